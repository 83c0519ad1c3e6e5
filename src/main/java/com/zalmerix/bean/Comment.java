/*
 * Holds one comment on an answer: commenter id and name, time and text, all exposed through
 * getters only.
 */
package com.zalmerix.bean;

/**
 * 答案的评论
 */
public class Comment {

	/** 评论人id **/
	private String uid;

	/** 评论人姓名 **/
	private String uidName;

	/** 评论时间 **/
	private String plainAt;

	/** 评论内容 **/
	private String plainComment;

	public String getUid() {
		return uid;
	}

	public String getUidName() {
		return uidName;
	}

	public String getPlainAt() {
		return plainAt;
	}

	public String getPlainComment() {
		return plainComment;
	}
}
