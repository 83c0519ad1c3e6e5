package com.zalmerix.fragment;

import android.widget.CompoundButton;

class PhoneCheckedListener implements CompoundButton.OnCheckedChangeListener {

	@Override
	public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
		if (arg1) {
			fragment.gender = "2";
			fragment.maleButton.setChecked(false);
		}
	}

	PhoneCheckedListener(RegisterMailFragment registermailfragment) {
		fragment = registermailfragment;
	}

	final RegisterMailFragment fragment;
}
