/*
 * Updates the notice list on the handler's thread.
 */
package com.zalmerix.activity;

import android.os.Handler;
import android.os.Message;

class NoticeHandler extends Handler {
	final NoticeListActivity activity;

	NoticeHandler(NoticeListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
		// Code 0 marks the notice at selectedPosition as read with "1" and redraws the list; code
		// 1 ends pull-to-refresh.
		case 0: // 阅读
			activity.adapter.getNotice(activity.selectedPosition).setReaded("1");
			activity.adapter.notifyDataSetChanged();
			break;
		case 1:
			activity.listView.onRefreshComplete();
			break;
		}
	}
}
