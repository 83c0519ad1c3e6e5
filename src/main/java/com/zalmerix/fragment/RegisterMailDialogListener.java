/*
 * When the prompt's button is pressed, saves the entered email under the "username" preference and
 * finishes the host activity.
 */
package com.zalmerix.fragment;

import com.zalmerix.preference.AppPreferences;
import com.framework.custom.dialog.PromptDialog;

class RegisterMailDialogListener implements
		PromptDialog.OnButtonClickListener {

	@Override
	public void onClick(PromptDialog arg0) {
		AppPreferences.getInstance().putString("username",
				fragment.emailInput.getText().toString());
		fragment.getActivity().finish();
	}

	RegisterMailDialogListener(RegisterMailFragment registermailfragment) {
		fragment = registermailfragment;
	}

	final RegisterMailFragment fragment;
}
