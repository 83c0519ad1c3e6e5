/*
 * Each timer tick posts the current countdown value to the phone-registration fragment's handler
 * as the message code.
 */
package com.zalmerix.fragment;

import android.os.Message;

import java.util.TimerTask;

class CountdownTimerTask extends TimerTask {
	int countdown = 59;

	CountdownTimerTask(RegisterPhoneFragment registerphonefragment) {
		fragment = registerphonefragment;
	}

	public void run() {
		Message msg = new Message();
		// Sends first, then decrements, so the first run sends 59, the next 58, and so on.
		msg.what = countdown--;
		fragment.handler.sendMessage(msg);
	}

	final RegisterPhoneFragment fragment;
}
