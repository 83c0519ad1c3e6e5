/*
 * Records one question invitation: who invited, who was invited, which question, when, and whether
 * it was answered. The four-argument constructor sets only inviter, question, invitee and time,
 * leaving id, isAnswer and createDate null.
 */
package com.zalmerix.bean;

public class QuestionInvite  {

	private static final long serialVersionUID = 1L;
	
	private String id;
	
	/**邀请用户id**/
	private String iuid;

	/**被邀请用户id**/
	private String uid;
	
	/**问题id**/
	private String qsid;

	/**邀请时间**/
	private String ctime;

	/**是否回复0：未回复；1：已回复**/
	private String isAnswer;
	
	private String createDate;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getIuid() {
		return iuid;
	}

	public void setIuid(String iuid) {
		this.iuid = iuid;
	}

	public String getQsid() {
		return qsid;
	}

	public void setQsid(String qsid) {
		this.qsid = qsid;
	}

	public String getCtime() {
		return ctime;
	}

	public void setCtime(String ctime) {
		this.ctime = ctime;
	}

	public String getIsAnswer() {
		return isAnswer;
	}

	public void setIsAnswer(String isAnswer) {
		this.isAnswer = isAnswer;
	}

	public String getCreateDate() {
		return createDate;
	}

	public void setCreateDate(String createDate) {
		this.createDate = createDate;
	}

	public static long getSerialversionuid() {
		return serialVersionUID;
	}

	public QuestionInvite() {
		super();
	}

	/**
	 * Parameter order is inviter, question, invitee, time, which differs from the field order;
	 * swapping iuid and uid compiles silently because both are strings.
	 */
	public QuestionInvite(String iuid, String qsid, String uid, String ctime) {
		super();
		this.iuid = iuid;
		this.qsid = qsid;
		this.uid = uid;
		this.ctime = ctime;
	}
	
	
    
    
}
