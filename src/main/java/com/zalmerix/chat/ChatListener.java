package com.zalmerix.chat;

import com.zalmerix.bean.OnlineConsultChat;

import java.util.List;

/**
 * 在线咨询聊天监听器
 */
public interface ChatListener {

	/**
	 * 收到新的聊天记录
	 */
	public void onChatsReceived(List<OnlineConsultChat> chats);

	/**
	 * 消息已送达
	 */
	public void onMessageDelivered(String msg);
}
