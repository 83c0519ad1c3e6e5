/*
 * Plain value holder for one answer to a question, with no parsing annotations; each field is set
 * and read through a matching getter and setter with no checks.
 */
package com.zalmerix.model;

import java.util.Date;

/**
 * 问答详情
 * 
 */
public class QustionAnswer {

	private String id; // ID
	private String qsid; // 所属问题的ID
	private String uid; // 发布此回答的用户ID
	private String uidName; // 发布此回答的用户名称
	private String anonymous; // 是否匿名标识
	private String answer; // 回答
	/**
	 * The counts are kept as String, so callers must parse them before doing arithmetic; a
	 * non-numeric value is stored unchanged.
	 */
	private String commentNum; // 评论数
	private String praiseNum; // 被赞数量
	/**
	 * getCreateDate hands back this Date object itself, so changing it through the returned
	 * reference changes the stored date.
	 */
	private Date createDate; // 创建时间
    
	
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getQsid() {
		return qsid;
	}
	public void setQsid(String qsid) {
		this.qsid = qsid;
	}
	public String getUid() {
		return uid;
	}
	public void setUid(String uid) {
		this.uid = uid;
	}
	public String getUidName() {
		return uidName;
	}
	public void setUidName(String uidName) {
		this.uidName = uidName;
	}
	public String getAnonymous() {
		return anonymous;
	}
	public void setAnonymous(String anonymous) {
		this.anonymous = anonymous;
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
	
	public String getPraiseNum() {
		return praiseNum;
	}
	public void setPraiseNum(String praiseNum) {
		this.praiseNum = praiseNum;
	}
	public Date getCreateDate() {
		return createDate;
	}
	public void setCreateDate(Date createDate) {
		this.createDate = createDate;
	}
}
