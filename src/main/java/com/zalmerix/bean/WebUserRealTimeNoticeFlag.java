/*
 * Reports, for one notice type, a count of new items and a flag about unread items. Its fields are
 * strings starting empty, and the class is Serializable.
 */
package com.zalmerix.bean;

import java.io.Serializable;

/***
 * 展示是否有最新的获取通知
 *
 */
public class WebUserRealTimeNoticeFlag implements Serializable{ 
	
	/**
	 * Fixed serial version so compatible changes keep stored copies readable.
	 */
	private static final long serialVersionUID = 1L;

	/**消息类型（0表示私信1表示系统提示2表示跟踪问题3表示回复的问题4表示回复的追问5表示收到研讨6表示官方告知7表示官方问答）*/
	private String noticeType = "";

	/**新增数量*/
	private String noticeNewCount = "";
	
	/**新增数量数据类型**/
	private String noticeNewCountType = "";
	
	/**消息项中是否不存在未读的项0否1是**/
	private String unReaded = "";

	public String getNoticeType() {
		return noticeType;
	}

	public void setNoticeType(String noticeType) {
		this.noticeType = noticeType;
	}

	/**
	 * Text count paired with noticeNewCountType; no parsing happens here.
	 */
	public String getNoticeNewCount() {
		return noticeNewCount;
	}

	public void setNoticeNewCount(String noticeNewCount) {
		this.noticeNewCount = noticeNewCount;
	}

	public String getNoticeNewCountType() {
		return noticeNewCountType;
	}

	public void setNoticeNewCountType(String noticeNewCountType) {
		this.noticeNewCountType = noticeNewCountType;
	}

	/**
	 * Empty until set, which matches neither documented value.
	 */
	public String getUnReaded() {
		return unReaded;
	}

	public void setUnReaded(String unReaded) {
		this.unReaded = unReaded;
	}
}
