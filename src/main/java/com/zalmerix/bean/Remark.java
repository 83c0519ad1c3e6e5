/*
 * Holds one comment on a news item: commenter, news id and text.
 */
package com.zalmerix.bean;

/**
 * 资讯评论
 */
public class Remark {

	/** 评论人id **/
	private String uid;

	/** 评论人姓名 **/
	private String uidName;

	/** 资讯id **/
	private String aid;

	/** 评论内容 **/
	private String content;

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

	/**
	 * The news id can be set but has no getter.
	 */
	public void setAid(String aid) {
		this.aid = aid;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}
}
