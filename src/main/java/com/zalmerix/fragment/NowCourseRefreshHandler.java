/*
 * Ends the current course list's pull-to-refresh animation on message 1; other codes do nothing.
 */
package com.zalmerix.fragment;

import android.os.Handler;
import android.os.Message;

class NowCourseRefreshHandler extends Handler {

	NowCourseRefreshHandler(NowCourseFragment nowcoursefragment) {
		fragment = nowcoursefragment;
	}

	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		if (msg.what == 1) {
			fragment.listView.onRefreshComplete();
		}
	}

	final NowCourseFragment fragment;
}
