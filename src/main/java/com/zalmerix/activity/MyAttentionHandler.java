/*
 * Ends the attention list's pull-to-refresh state on message code 1, reaching the list through the
 * refresh listener's activity reference.
 */
package com.zalmerix.activity;

import android.os.Handler;
import android.os.Message;

class MyAttentionHandler extends Handler {
	final MyAttentionActivity.RefreshListener listener;

	MyAttentionHandler(MyAttentionActivity.RefreshListener listener) {
		this.listener = listener;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		if (msg.what == 1) {
			listener.activity.attentionListView.onRefreshComplete();
		}
	}
}
