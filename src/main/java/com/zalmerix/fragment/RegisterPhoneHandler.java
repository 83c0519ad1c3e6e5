/*
 * Updates the phone-registration screen from messages posted to this handler, reading and changing
 * the fragment's progress dialog, send-code button and countdown timer; the value of msg.what
 * chooses the branch.
 */
package com.zalmerix.fragment;

import android.os.Handler;
import android.os.Message;

import com.zalmerix.R;
import com.framework.custom.dialog.PromptDialog;

class RegisterPhoneHandler extends Handler {
	final RegisterPhoneFragment fragment;

	RegisterPhoneHandler(RegisterPhoneFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		
		// Every incoming message first dismisses the progress dialog if it is showing.
		if (fragment.progressDialog != null && fragment.progressDialog.isShowing()) {
			fragment.progressDialog.cancel();
		}

		// Values 1 to 99 are countdown ticks, e.g. what=45 puts "45" on the send-code button.
		if (msg.what > 0 && msg.what < 100) {
			fragment.sendCodeButton.setText(msg.what + "");
		} else if (msg.what == 100) {
			new PromptDialog(fragment.getActivity(), 1).setTitleText("错误").setMessageText("请求失败，请重试").show();
		} else if (msg.what == 101) {
			// Codes 101 and 102 call toString on msg.obj, so they need a non-null obj.
			fragment.showSuccessDialog(msg.obj.toString());
		} else if (msg.what == 102) {
			new PromptDialog(fragment.getActivity()).setTitleText(" 提  示 ").setMessageText(msg.obj.toString()).show();
		} else {
			// Zero, negative or above-102 values end the countdown: the button becomes a
			// re-enabled resend button and the timer is cancelled.
			fragment.sendCodeButton.setText("重发");

			fragment.sendCodeButton.setEnabled(true);

			fragment.sendCodeButton.setBackgroundResource(R.drawable.complete_btn);

			fragment.countdownTimer.cancel();
		}
	}
}
