/*
 * Holds one private message from the XML response: its text, read flag and sender id, with each
 * messageItem child kept in messageItems through XPathTagBean. It also holds a local selection
 * flag that starts false.
 */
package com.zalmerix.model;

import com.framework.xmlparser.XPathTagBean;

import java.util.List;

/**
 * 私信消息
 */
public class Message {

	/** 消息内容 **/
	private String content;

	/** 是否已读(1已读) **/
	private String isRead;

	/** 来源用户id,空为系统 **/
	private String people;

	/** 消息项 **/
	@XPathTagBean("messageItem")
	private List<MessageItem> messageItems;

	/** 是否选中 **/
	private Boolean ischeck = false;

	public String getContent() {
		return content;
	}

	public String getIsRead() {
		return isRead;
	}

	public String getPeople() {
		return people;
	}

	public List<MessageItem> getMessageItems() {
		return messageItems;
	}

	public Boolean getIsIscheck() {
		return ischeck;
	}

	public void setIscheck(Boolean ischeck) {
		this.ischeck = ischeck;
	}
}
