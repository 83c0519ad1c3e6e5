/*
 * Represents one private letter: sender and receiver ids, receiver name, letter id, source, text,
 * read status and send date, most paired with a ...Type tag. Beside the data it keeps a separately
 * set display date, the boolean isComMsg, and view state made of a MyLetersSlideView reference and
 * a checked flag. All strings start as "", so getters return null only after a setter was given
 * null. Nothing is derived or validated; each getter returns exactly what its setter stored.
 */
package com.zalmerix.bean;

import com.zalmerix.view.MyLetersSlideView;

import java.io.Serializable;

public class PrivateLetter implements Serializable{

	/**
	 * Explicit serial version; keep it unchanged across compatible field changes so stored letters
	 * still load.
	 */
	private static final long serialVersionUID = -4050762793421674361L;

	/**
	 * 来源账户id
	 */
	private String fromAccountId = "";
	
	/**来源账户id数据类型**/
	private String fromAccountIdType = "";
	
	/**
	 * 私信Id
	 */
	private String letterId = "";
	
	/**私信Id数据类型**/
	private String letterIdType = "";
	
	/**私信来源**/
	private String letterSource = "";
	
	/**私信内容**/
	private String message = "";
	
	/**私信状态(0表示未读1表示已读)**/
	private String status = "";
	
	/**发送日期**/
	private String sendDate = "";
	
	/**发送日期数据类型**/
	private String sendDateType = "";
	
	/**
	 * 接收的账户ID
	 */
	private String toAccountId = "";
	
	/**接收的账户ID数据类型**/
	private String toAccountIdType = "";
	
	/**
	 * 接收的账户姓名
	 */
	private String toAccountName = "";
	
	/**
	 * Kept apart from sendDate, so the raw value and the shown text can differ; nothing here
	 * derives one from the other.
	 */
	private String formatSendDate = "";
	
	public String getFormatSendDate() {
		return formatSendDate;
	}

	public void setFormatSendDate(String formatSendDate) {
		this.formatSendDate = formatSendDate;
	}

	public boolean isComMsg() {
		return isComMsg;
	}

	public void setComMsg(boolean isComMsg) {
		this.isComMsg = isComMsg;
	}

	/**
	 * Starts false. The accessors isComMsg and setComMsg follow the boolean bean naming rule, so
	 * the property name is comMsg.
	 */
	private boolean isComMsg = false;

	public String getSendDate() {
		return sendDate;
	}

	public void setSendDate(String sendDate) {
		this.sendDate = sendDate;
	}

	public String getSendDateType() {
		return sendDateType;
	}

	public void setSendDateType(String sendDateType) {
		this.sendDateType = sendDateType;
	}

	/**
	 * Public as well as reachable through the accessors below, so either path sets the same
	 * reference.
	 */
	public MyLetersSlideView slideView;
	
	/**
	 * Selection flag with no text default; it starts false.
	 */
	private boolean ischeck;

	public MyLetersSlideView getSlideView() {
		return slideView;
	}

	public void setSlideView(MyLetersSlideView slideView) {
		this.slideView = slideView;
	}

	public boolean isIscheck() {
		return ischeck;
	}

	public void setIscheck(boolean ischeck) {
		this.ischeck = ischeck;
	}

	public String getFromAccountId() {
		return fromAccountId;
	}

	public void setFromAccountId(String fromAccountId) {
		this.fromAccountId = fromAccountId;
	}

	public String getFromAccountIdType() {
		return fromAccountIdType;
	}

	public void setFromAccountIdType(String fromAccountIdType) {
		this.fromAccountIdType = fromAccountIdType;
	}

	public String getLetterId() {
		return letterId;
	}

	public void setLetterId(String letterId) {
		this.letterId = letterId;
	}

	public String getLetterIdType() {
		return letterIdType;
	}

	public void setLetterIdType(String letterIdType) {
		this.letterIdType = letterIdType;
	}

	public String getLetterSource() {
		return letterSource;
	}

	public void setLetterSource(String letterSource) {
		this.letterSource = letterSource;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	/**
	 * Empty until set, which matches neither documented status value.
	 */
	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getToAccountId() {
		return toAccountId;
	}

	public void setToAccountId(String toAccountId) {
		this.toAccountId = toAccountId;
	}

	public String getToAccountIdType() {
		return toAccountIdType;
	}

	public void setToAccountIdType(String toAccountIdType) {
		this.toAccountIdType = toAccountIdType;
	}

	public String getToAccountName() {
		return toAccountName;
	}

	public void setToAccountName(String toAccountName) {
		this.toAccountName = toAccountName;
	}
}
