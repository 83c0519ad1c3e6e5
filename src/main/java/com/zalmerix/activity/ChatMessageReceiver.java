/*
 * On the chat broadcast, appends the pending letters from AppConfig to an open chat screen,
 * scrolls to the last row and stores that row's letter id.
 */
package com.zalmerix.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.zalmerix.config.AppConfig;

/**
 * 消息接收广播
 */
class ChatMessageReceiver extends BroadcastReceiver {

	ChatMessageReceiver(MySomeOnesChatActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if (action.equals(activity.chatBroadcastAction)) {
			if (AppConfig.newLetters.size() == 0)
				return;
			activity.adapter.addLetters(AppConfig.newLetters);
			activity.listView.onRefreshComplete();
			activity.listView.getRefreshableView()
					.setSelection(activity.adapter.getCount() - 1);
			AppConfig.newLetters = null;
			// With 10 rows the last letter is at index 9, and its id becomes
			// AppConfig.lastLetterId.
			AppConfig.lastLetterId = activity.adapter.getLetter(
					activity.adapter.getCount() - 1).getLetterId();
		}
	}

	final MySomeOnesChatActivity activity;
}
