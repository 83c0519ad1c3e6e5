/*
 * Handles messages for the followed-questions list: code 1 ends its pull-to-refresh state, and
 * other codes are ignored.
 */
package com.zalmerix.activity;

import android.os.Handler;
import android.os.Message;

class MyConcernedHandler extends Handler {
	final MyConcernedQustionActivity activity;

	MyConcernedHandler(MyConcernedQustionActivity activity) {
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
