/*
 * Handles messages for the course list screen: code 1 ends the list's pull-to-refresh state, and
 * other codes are ignored.
 */
package com.zalmerix.activity;

import android.os.Handler;
import android.os.Message;

class MyCourseHandler extends Handler {
	final MyCourseActivity activity;

	MyCourseHandler(MyCourseActivity activity) {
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
