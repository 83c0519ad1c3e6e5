/*
 * Turns mail-registration results into dialogs on this handler's thread, first closing the
 * progress dialog if it is still showing.
 */
package com.zalmerix.fragment;

import android.os.Handler;
import android.os.Message;

import com.framework.custom.dialog.PromptDialog;

class RegisterMailHandler extends Handler {

	RegisterMailHandler(RegisterMailFragment registermailfragment) {
		fragment = registermailfragment;
	}

	public void handleMessage(Message msg) {
		if (fragment.progressDialog.isShowing())
			fragment.progressDialog.cancel();
		super.handleMessage(msg);
		switch (msg.what) {
		// Code 1 shows a fixed failure prompt with no message object needed.
		case 1:
			(new PromptDialog(fragment.getActivity(), 1)).setTitleText("错误").setContentText("请求失败，请重试")
					.show();
			break;
		// Codes 2 and 3 call toString on msg.obj, so their senders must attach the server message;
		// 2 goes to the success dialog, 3 to a plain prompt.
		case 2:
			fragment.showSuccessDialog(msg.obj.toString());
			break;
		case 3:
			(new PromptDialog(fragment.getActivity())).setContentText(
					msg.obj.toString()).setTitleText("提示")
					.show();
			break;
		}
	}

	final RegisterMailFragment fragment;
}
