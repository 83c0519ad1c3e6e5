/*
 * Holds three unread notice counts, one each for push notices, system announcements and tax
 * reminders. They are strings defaulting to "", and the class is Serializable so the set can be
 * kept or passed whole.
 */
package com.zalmerix.bean;

import java.io.Serializable;

public class NoticeStatSession implements Serializable{

	/**
	 * Fixed at 1 so compatible changes keep older serialized copies readable.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * 未读推送消息数量
	 */
	private String pushNoticeUnReadCount = "";

	/**
	 * 未读系统公告数量
	 */
	private String sysNoticeUnReadCount = "";

	/**
	 * 未读报税提醒数量
	 */
	private String taxNoticeUnReadCount = "";

	public String getPushNoticeUnReadCount() {
		return pushNoticeUnReadCount;
	}

	public void setPushNoticeUnReadCount(String pushNoticeUnReadCount) {
		this.pushNoticeUnReadCount = pushNoticeUnReadCount;
	}

	public String getSysNoticeUnReadCount() {
		return sysNoticeUnReadCount;
	}

	public void setSysNoticeUnReadCount(String sysNoticeUnReadCount) {
		this.sysNoticeUnReadCount = sysNoticeUnReadCount;
	}

	public String getTaxNoticeUnReadCount() {
		return taxNoticeUnReadCount;
	}

	public void setTaxNoticeUnReadCount(String taxNoticeUnReadCount) {
		this.taxNoticeUnReadCount = taxNoticeUnReadCount;
	}
}
