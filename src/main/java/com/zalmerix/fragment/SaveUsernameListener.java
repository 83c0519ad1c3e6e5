/*
 * Dialog button callback that saves the phone field's text as the "username" preference, then
 * finishes the fragment's activity.
 */
package com.zalmerix.fragment;

import com.zalmerix.preference.AppPreferences;
import com.framework.custom.dialog.PromptDialog;

/**
 * 
 * 保存注册用的用户名
 */
class SaveUsernameListener implements PromptDialog.OnButtonClickListener {
	final RegisterPhoneFragment fragment;

	SaveUsernameListener(RegisterPhoneFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(PromptDialog dialog) {

		AppPreferences.getInstance().putString("username", fragment.phoneInput.getText().toString());

		// The text is read and stored before the activity is finished.
		fragment.getActivity().finish();
	}
}
