/*
 * Two string fields, an unread count and its type tag, with no defaults, so getters return null
 * until set. Nothing is parsed or checked.
 */
package com.zalmerix.bean;

/**
 * 私信首页接口返回的数据包模型
 *
 */
public class MessagePageOutputPackage {

	/**
	 * 未读私信数量
	 */
	private String messageUnreadCount;
	
	/**未读私信数量数据类型**/
	private String messageUnreadCountType;

	public String getMessageUnreadCount() {
		return messageUnreadCount;
	}

	public void setMessageUnreadCount(String messageUnreadCount) {
		this.messageUnreadCount = messageUnreadCount;
	}

	public String getMessageUnreadCountType() {
		return messageUnreadCountType;
	}

	public void setMessageUnreadCountType(String messageUnreadCountType) {
		this.messageUnreadCountType = messageUnreadCountType;
	}
}
