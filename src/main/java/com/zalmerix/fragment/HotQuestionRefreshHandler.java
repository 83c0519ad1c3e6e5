/*
 * When message 1 arrives, stops the hot question list's pull-to-refresh animation; other message
 * codes do nothing.
 */
package com.zalmerix.fragment;

import android.os.Handler;
import android.os.Message;

class HotQuestionRefreshHandler extends Handler {

	HotQuestionRefreshHandler(HotQuestionFragment hotquestionfragment) {
		fragment = hotquestionfragment;
	}

	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		if (msg.what == 1) {
			fragment.listView.onRefreshComplete();
		}
	}

	final HotQuestionFragment fragment;
}
