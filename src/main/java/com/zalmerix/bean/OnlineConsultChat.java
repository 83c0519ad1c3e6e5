/*
 * Holds one chat message in an online consultation, with both server fields and display state.
 * type and state are separate codes for display and delivery. The boxed state and sendSucces stay
 * null until set.
 */
package com.zalmerix.bean;

import java.util.Date;

/**
 * 在线咨询的一条聊天
 */
public class OnlineConsultChat {

	/** 聊天id **/
	private String chatId;

	/** 咨询id **/
	private String consultId;

	/** 聊天类型(MSG文本、IMAGE图片) **/
	private String chatType;

	/** 聊天内容(文本或图片路径) **/
	private String chatInfo;

	/** 发送人id **/
	private String createUid;

	/** 发送时间(yyyy-MM-dd HH:mm:ss) **/
	private String createDate;

	/** 发送时间 **/
	private Date time;

	/** 显示类型(0文本、1图片) **/
	private int type;

	/** 发送状态(0发送中、1已送达) **/
	private Integer state;

	/** 是否自己发送 **/
	private boolean isSend;

	/** 是否发送成功 **/
	private Boolean sendSucces;

	/** 图片是否在本地(true) **/
	private boolean isRemove;

	public String getChatId() {
		return chatId;
	}

	public void setChatId(String chatId) {
		this.chatId = chatId;
	}

	public String getConsultId() {
		return consultId;
	}

	public void setConsultId(String consultId) {
		this.consultId = consultId;
	}

	public String getChatType() {
		return chatType;
	}

	public void setChatType(String chatType) {
		this.chatType = chatType;
	}

	public String getChatInfo() {
		return chatInfo;
	}

	public void setChatInfo(String chatInfo) {
		this.chatInfo = chatInfo;
	}

	public String getCreateUid() {
		return createUid;
	}

	public void setCreateUid(String createUid) {
		this.createUid = createUid;
	}

	public String getCreateDate() {
		return createDate;
	}

	public void setCreateDate(String createDate) {
		this.createDate = createDate;
	}

	public Date getTime() {
		return time;
	}

	public void setTime(Date time) {
		this.time = time;
	}

	/**
	 * Display code: 0 draws text and 1 draws an image, kept apart from the MSG/IMAGE text in
	 * chatType.
	 */
	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	/**
	 * Can return null when no state has been set, so unboxing it into an int would throw.
	 */
	public Integer getState() {
		return state;
	}

	public void setState(Integer state) {
		this.state = state;
	}

	public boolean getIsSend() {
		return isSend;
	}

	public void setIsSend(boolean isSend) {
		this.isSend = isSend;
	}

	/**
	 * Returns null until setSendSucces is first called, because the field is a boxed Boolean.
	 */
	public Boolean getSendSucces() {
		return sendSucces;
	}

	/**
	 * Takes a primitive, so once a value is set it can never be put back to null.
	 */
	public void setSendSucces(boolean sendSucces) {
		this.sendSucces = sendSucces;
	}

	/**
	 * True when the image path in chatInfo refers to a local file.
	 */
	public boolean getIsRemove() {
		return isRemove;
	}

	public void setIsRemove(boolean isRemove) {
		this.isRemove = isRemove;
	}
}
