/*
 * Ends the refresh state of the favourite question list when it receives a message whose what is
 * 1.
 */
package com.zalmerix.activity;

import android.os.Handler;
import android.os.Message;

class CollectListHandler extends Handler {
	final CollectQuestionAnswerListActivity activity;

	CollectListHandler(CollectQuestionAnswerListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		// Other message codes are ignored.
		if (msg.what == 1) {
			activity.refreshListView.onRefreshComplete();
		}
	}
}
