/*
 * Ends the letters list's pull-to-refresh animation on message 1; any other message code does
 * nothing.
 */
package com.zalmerix.fragment;

import android.os.Handler;
import android.os.Message;

class MyLettersRefreshHandler extends Handler {

	MyLettersRefreshHandler(MyLettersFragment myletterfragment) {
		fragment = myletterfragment;
	}

	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		if (msg.what == 1) {
			fragment.listView.onRefreshComplete();
		}
	}

	final MyLettersFragment fragment;
}
