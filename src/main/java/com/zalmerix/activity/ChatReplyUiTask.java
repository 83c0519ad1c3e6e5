/*
 * Runs on the UI thread to add a chat message to the chat adapter and move the message list's
 * selection toward the bottom.
 */
package com.zalmerix.activity;

import com.framework.custom.chat.ChatMessage;

class ChatReplyUiTask implements Runnable {

	ChatReplyUiTask(ChatReplyTask task, ChatMessage message) {
		this.task = task;
		this.message = message;
	}

	@Override
	public void run() {
		task.activity.chatAdapter.addChat(message);
		task.activity.messageListView.getRefreshableView().setSelection(task.activity.messageListView
				.getBottom());
	}

	final ChatReplyTask task;
	private final ChatMessage message;
}
