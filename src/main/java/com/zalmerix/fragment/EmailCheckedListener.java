package com.zalmerix.fragment;

import android.widget.CompoundButton;

class EmailCheckedListener implements CompoundButton.OnCheckedChangeListener {

	@Override
	public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
		if (arg1) {
			fragment.gender = "1";
			fragment.femaleButton.setChecked(false);
		}
	}

	EmailCheckedListener(RegisterMailFragment registermailfragment) {
		fragment = registermailfragment;
	}

	final RegisterMailFragment fragment;
}
