/*
 * Passes chat callbacks on to the online consulting screen: a refresh hands over the shared
 * AppConfig.chatRecords with false as the first argument, and a closed chat does nothing.
 */
package com.zalmerix.activity;

import com.zalmerix.callback.ChatCallback;
import com.zalmerix.config.AppConfig;

/**
 * 在线咨询聊天记录回调
 */
class OnlineChatCallback implements ChatCallback {

	OnlineChatCallback(OnlineConsultingChatActivity activity) {
		this.activity = activity;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.zalmerix.callback.ChatCallback#onChatRefresh()
	 */
	@Override
	public void onChatRefresh() {
		activity.onChatRefresh(false, AppConfig.chatRecords);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.zalmerix.callback.ChatCallback#onChatClosed()
	 */
	@Override
	public void onChatClosed() {
	}

	final OnlineConsultingChatActivity activity;
}
