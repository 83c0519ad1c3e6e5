/*
 * When the male option becomes checked, records gender "1" and unchecks the female button; being
 * unchecked does nothing here.
 */
package com.zalmerix.fragment;

import android.widget.CompoundButton;

class MaleCheckedListener implements CompoundButton.OnCheckedChangeListener {

	@Override
	public void onCheckedChanged(CompoundButton arg0, boolean isChecked) {
		if (isChecked) {
			fragment.gender = "1";
			fragment.femaleButton.setChecked(false);
		}
	}

	MaleCheckedListener(RegisterMailFragment registermailfragment) {
		fragment = registermailfragment;
	}

	final RegisterMailFragment fragment;
}
