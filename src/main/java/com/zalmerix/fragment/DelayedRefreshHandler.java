/*
 * Ends the letters list's pull-to-refresh animation when message 1 arrives on this handler's
 * thread; any other code does nothing.
 */
package com.zalmerix.fragment;

import android.os.Handler;
import android.os.Message;

class DelayedRefreshHandler extends Handler {

	DelayedRefreshHandler(MyLettersFragment fragment) {
		this.fragment = fragment;
	}

	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		if (msg.what == 1) {
			fragment.listView.onRefreshComplete();
		}
	}

	final MyLettersFragment fragment;
}
