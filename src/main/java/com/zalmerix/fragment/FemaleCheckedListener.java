/*
 * Sets the registration gender to "2" and unchecks the male button when the female button becomes
 * checked. Unchecking it changes nothing.
 */
package com.zalmerix.fragment;

import android.widget.CompoundButton;

class FemaleCheckedListener implements CompoundButton.OnCheckedChangeListener {

	@Override
	public void onCheckedChanged(CompoundButton arg0, boolean isChecked) {
		if (isChecked) {
			fragment.gender = "2";
			// Clearing the other button keeps the two choices mutually exclusive.
			fragment.maleButton.setChecked(false);
		}
	}

	FemaleCheckedListener(RegisterMailFragment registermailfragment) {
		fragment = registermailfragment;
	}

	final RegisterMailFragment fragment;
}
