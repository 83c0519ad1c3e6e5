package com.zalmerix.activity;

import android.widget.ListView;

import com.framework.custom.chat.ChatMessage;

class ChatReplyUiTask implements Runnable {

	ChatReplyUiTask(ChatReplyTask task, ChatMessage message) {
		this.task = task;
		this.message = message;
	}

	@Override
	public void run() {
		task.activity.chatAdapter.addChat(message);
		((ListView) task.activity.messageListView.getRefreshableView()).setSelection(task.activity.messageListView
				.getBottom());
	}

	final ChatReplyTask task;
	private final ChatMessage message;
}
