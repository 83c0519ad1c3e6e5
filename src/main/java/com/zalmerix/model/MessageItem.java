/*
 * A read-only holder for the single value of one private message item.
 */
package com.zalmerix.model;

/**
 * 私信消息的一项
 */
public class MessageItem {

	/** 项的值 **/
	private String value;

	public String getValue() {
		return value;
	}
}
