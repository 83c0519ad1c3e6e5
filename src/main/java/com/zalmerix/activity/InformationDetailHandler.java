/*
 * On message code 1, refreshes the news detail screen's comment counter with the number of
 * remarks, so three remarks show as "3评论".
 */
package com.zalmerix.activity;

import android.os.Handler;
import android.os.Message;

class InformationDetailHandler extends Handler {
	final InformationDetailActivity activity;

	InformationDetailHandler(InformationDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		if (msg.what == 1) {
			activity.remarkCountView.setText(activity.news.getRemarks().size()
					+ "评论");
		}
	}
}
