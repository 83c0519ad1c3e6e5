/*
 * Runs on a worker thread: it waits a random one to three seconds, then posts the message back to
 * the chat screen's UI thread for display.
 */
package com.zalmerix.activity;

import com.framework.custom.chat.ChatMessage;

import java.util.Random;

class ChatReplyTask implements Runnable {

	ChatReplyTask(OnlineConsultingChatActivity activity,
			ChatMessage message) {
		this.activity = activity;
		this.message = message;
	}

	@Override
	public void run() {
		try {
			// 随机等待1到3秒后在界面线程显示回复
			Thread.sleep((new Random().nextInt(3) + 1) * 1000);
			activity.runOnUiThread(new ChatReplyUiTask(this, message));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	final OnlineConsultingChatActivity activity;
	private final ChatMessage message;
}
