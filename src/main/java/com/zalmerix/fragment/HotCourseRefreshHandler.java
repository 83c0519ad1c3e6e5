/*
 * When message 1 arrives, stops the hot course list's pull-to-refresh animation; any other message
 * code does nothing.
 */
package com.zalmerix.fragment;

import android.os.Handler;
import android.os.Message;

class HotCourseRefreshHandler extends Handler {

	HotCourseRefreshHandler(HotCourseFragment hotcoursefragment) {
		fragment = hotcoursefragment;
	}

	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		if (msg.what == 1) {
			fragment.listView.onRefreshComplete();
		}
	}

	final HotCourseFragment fragment;
}
