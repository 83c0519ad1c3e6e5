package com.zalmerix.activity;

import android.os.Handler;
import android.os.Message;

class MyAttentionHandler extends Handler {
	final MyAttentionActivity.RefreshListener holder;

	MyAttentionHandler(MyAttentionActivity.RefreshListener holder) {
		this.holder = holder;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		if (msg.what == 1) {
			holder.activity.attentionListView.onRefreshComplete();
		}
	}
}
