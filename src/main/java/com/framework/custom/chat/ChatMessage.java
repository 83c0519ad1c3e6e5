package com.framework.custom.chat;

import com.zalmerix.bean.OnlineConsultChat;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 聊天面板的一条消息，以在线咨询记录的形式放入聊天列表
 *
 */
public class ChatMessage extends OnlineConsultChat {

	/**
	 * 构造函数
	 * 
	 * @param type 消息类型：0文字，1图片，2表情
	 * @param state 发送状态：0发送中，1已发送
	 * @param fromUserName 发送者
	 * @param fromUserAvatar 发送者头像（列表按发送者取头像）
	 * @param toUserName 接收者
	 * @param toUserAvatar 接收者头像
	 * @param content 内容
	 * @param isSend 是否自己发送
	 * @param sendSucces 是否发送成功
	 * @param time 时间
	 */
	public ChatMessage(int type, int state, String fromUserName, String fromUserAvatar, String toUserName,
			String toUserAvatar, String content, boolean isSend, boolean sendSucces, Date time) {
		setChatId("");
		setConsultId("");
		setType(type);
		// Only type 1 is tagged IMAGE; types 0 and 2 are both sent as MSG.
		setChatType(type == 1 ? "IMAGE" : "MSG");
		setState(state);
		setCreateUid(fromUserName);
		setChatInfo(content);
		setIsSend(isSend);
		setSendSucces(sendSucces);
		setTime(time);
		// time must not be null, or format throws. A new formatter is made for each message.
		setCreateDate(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(time));
		setIsRemove(false);
	}
}
