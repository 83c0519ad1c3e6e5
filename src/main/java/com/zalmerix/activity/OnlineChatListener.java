/*
 * Handles the chat panel. Sent and received text are each wrapped in a ChatMessage, added to the
 * adapter and scrolled to. Each message is then handed to a ChatReplyTask, which shows the same
 * message again after one to three seconds.
 */
package com.zalmerix.activity;

import android.widget.Toast;

import com.framework.custom.chat.ChatMessage;
import com.framework.custom.chat.ChatPanelListener;

import java.util.Date;

/**
 * 聊天面板监听
 */
class OnlineChatListener implements ChatPanelListener {

	OnlineChatListener(OnlineConsultingChatActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onSendText(String message) {
		System.out.println("===============" + message);
		// Sent text is built with 0 as the first constructor argument and received text with 2;
		// both carry the current time.
		ChatMessage entity = new ChatMessage(0,
				1, "Tom", "avatar", "Jerry",
				"avatar", message, true, true, new Date());
		activity.chatAdapter.addChat(entity);
		activity.messageListView.getRefreshableView().setSelection(activity.messageListView
				.getBottom());
		new Thread(new ChatReplyTask(activity, entity)).start();
	}

	@Override
	public void onReceiveText(String message) {
		System.out.println("===============" + message);
		ChatMessage entity = new ChatMessage(2,
				1, "Tomcat", "avatar",
				"Jerry", "avatar", message, true, true, new Date());
		activity.chatAdapter.addChat(entity);
		activity.messageListView.getRefreshableView().setSelection(activity.messageListView
				.getBottom());
		new Thread(new ChatReplyTask(activity, entity)).start();
	}

	@Override
	public void onToolItemClick(int imageId) {
		System.out.println("===============" + imageId);
		// Every tool item reaches the default branch, which shows a toast naming its image id.
		switch (imageId) {
		default:
			Toast.makeText(activity, "Do some thing here, index :" + imageId,
					1000).show();
			break;
		}
	}

	final OnlineConsultingChatActivity activity;
}
