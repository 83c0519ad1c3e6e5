/*
 * Carries one answer or follow-up record as plain string fields, most of them paired with a
 * matching ...Type string, and only stores and returns values with no checking or parsing. Every
 * field starts as an empty string, so an unset field reads as "" rather than null. The one
 * exception is canPraiseAnwser, which starts as "N". Callers fill it through setters and read it
 * back through getters in any order.
 */
package com.zalmerix.bean;

public class Answer {

	/**
	 * One field serves both kinds of id, so the value alone does not say which kind it is; read
	 * idType with it.
	 */
	private String id = "";
	
	private String idType = "";//0表示追问id，1表示答案ID
	
	private String qsid = "";
	
	/**
	 * Each ...Type field travels with the field above it. Nothing here checks that a value and its
	 * type tag agree, so set both together.
	 */
	private String qsidType = "";
	
	private String uid = "";
	
	private String uidType = "";
	
	private String uidName = "";
	
	private String answer = "";

	/**
	 * Counts are kept as text, so arithmetic needs parsing first, and an unset count is "" rather
	 * than "0".
	 */
	private String commentNum = "";
	
	private String commentNumType = "";

	private String praiseNum = "";
	
	private String praiseNumType = "";

	private String anonymous = "";
	
	private String anonymousType = "";

	/**
	 * Stored as whatever text the source supplies; createDateType travels beside it and no date
	 * conversion happens here.
	 */
	private String createDate = "";
	
	private String createDateType = "";
	
	/**
	 * Unlike every other field this one starts as "N", so an answer whose source never sets it
	 * still reports "N" rather than an empty string.
	 */
	private String canPraiseAnwser = "N";

	public String getCanPraiseAnwser() {
		return canPraiseAnwser;
	}

	public void setCanPraiseAnwser(String canPraiseAnwser) {
		this.canPraiseAnwser = canPraiseAnwser;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getIdType() {
		return idType;
	}

	public void setIdType(String idType) {
		this.idType = idType;
	}

	public String getQsid() {
		return qsid;
	}

	public void setQsid(String qsid) {
		this.qsid = qsid;
	}

	public String getQsidType() {
		return qsidType;
	}

	public void setQsidType(String qsidType) {
		this.qsidType = qsidType;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getUidType() {
		return uidType;
	}

	public void setUidType(String uidType) {
		this.uidType = uidType;
	}

	public String getUidName() {
		return uidName;
	}

	public void setUidName(String uidName) {
		this.uidName = uidName;
	}

	public String getAnswer() {
		return answer;
	}

	public void setAnswer(String answer) {
		this.answer = answer;
	}

	public String getCommentNum() {
		return commentNum;
	}

	public void setCommentNum(String commentNum) {
		this.commentNum = commentNum;
	}

	public String getCommentNumType() {
		return commentNumType;
	}

	public void setCommentNumType(String commentNumType) {
		this.commentNumType = commentNumType;
	}

	public String getPraiseNum() {
		return praiseNum;
	}

	public void setPraiseNum(String praiseNum) {
		this.praiseNum = praiseNum;
	}

	public String getPraiseNumType() {
		return praiseNumType;
	}

	public void setPraiseNumType(String praiseNumType) {
		this.praiseNumType = praiseNumType;
	}

	public String getAnonymous() {
		return anonymous;
	}

	public void setAnonymous(String anonymous) {
		this.anonymous = anonymous;
	}

	public String getAnonymousType() {
		return anonymousType;
	}

	public void setAnonymousType(String anonymousType) {
		this.anonymousType = anonymousType;
	}

	public String getCreateDate() {
		return createDate;
	}

	public void setCreateDate(String createDate) {
		this.createDate = createDate;
	}

	public String getCreateDateType() {
		return createDateType;
	}

	public void setCreateDateType(String createDateType) {
		this.createDateType = createDateType;
	}
	
}
