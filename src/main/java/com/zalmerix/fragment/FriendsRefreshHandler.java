/*
 * Ends the friends list's pull-to-refresh animation when message 1 arrives; any other message code
 * does nothing.
 */
package com.zalmerix.fragment;

import android.os.Handler;
import android.os.Message;

class FriendsRefreshHandler extends Handler {

	FriendsRefreshHandler(FriendsFragment friendsfragment) {
		fragment = friendsfragment;
	}

	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		if (msg.what == 1) {
			fragment.listView.onRefreshComplete();
		}
	}

	final FriendsFragment fragment;
}
