/*
 * Handles messages for the answer list screen: code 1 ends the list's pull-to-refresh state, and
 * other codes are ignored.
 */
package com.zalmerix.activity;

import android.os.Handler;
import android.os.Message;

class AnswerQuestionHandler extends Handler {
	final AnswerQuestionActivity activity;

	AnswerQuestionHandler(AnswerQuestionActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		if (msg.what == 1) {
			activity.listView.onRefreshComplete();
		}
	}
}
