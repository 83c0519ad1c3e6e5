package com.zalmerix.fragment;

import android.os.Handler;
import android.os.Message;

class CollectionStatusHandler extends Handler {

	CollectionStatusHandler(CollectionInfoFragment fragment, int position) {
		this.fragment = fragment;
		this.position = position;
	}

	public void handleMessage(Message msg) {
		if (msg.what == 0) {
			fragment.adapter.getItemAt(position).setIsRead("1");
			fragment.adapter.notifyDataSetChanged();
		}
	}

	private final int position;
	final CollectionInfoFragment fragment;
}
