/*
 * Ends the refresh state of the favourite notice list when it receives a message whose what is 1.
 */
package com.zalmerix.activity;

import android.os.Handler;
import android.os.Message;

class CollectNoticeHandler extends Handler {
	final CollectNoticeListInfoActivity activity;

	CollectNoticeHandler(CollectNoticeListInfoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		// Messages with any other code pass through without effect.
		if (msg.what == 1) {
			activity.listView.onRefreshComplete();
		}
	}
}
