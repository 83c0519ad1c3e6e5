/*
 * Ends the unanswered list's pull-to-refresh animation on message 1; other codes do nothing.
 */
package com.zalmerix.fragment;

import android.os.Handler;
import android.os.Message;

class UnAnswerRefreshHandler extends Handler {

	UnAnswerRefreshHandler(UnAnswerFragment unanswerfragment) {
		fragment = unanswerfragment;
	}

	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		if (msg.what == 1) {
			fragment.listView.onRefreshComplete();
		}
	}

	final UnAnswerFragment fragment;
}
