/*
 * Timer tick that asks the chat service to fetch chats for AppConfig.consultId, and skips the tick
 * while that id is empty.
 */
package com.zalmerix.service;

import com.zalmerix.config.AppConfig;

import java.util.TimerTask;

class ChatPollTask extends TimerTask {

	final OnlineConsutingChatService service;

	ChatPollTask(OnlineConsutingChatService service) {
		this.service = service;

	}

	@Override
	public void run() {
		try {
			if (!AppConfig.consultId.equals("")) {
				service.requestChats(false, AppConfig.consultId,
						AppConfig.chatId);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
