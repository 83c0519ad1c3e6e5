/*
 * Holds a notice-package response like NoticeListModel, with the header, noticeStatSession and
 * pageInfo at the same paths, but binds the results element to one Notice instead of a list.
 */
package com.zalmerix.model;

import com.zalmerix.bean.Notice;
import com.zalmerix.bean.NoticeStatSession;
import com.zalmerix.xmlparser.OutputHeader;
import com.zalmerix.xmlparser.PageInfo;
import com.framework.xmlparser.XPathTagBean;

public class NoticePackageModel {
	@XPathTagBean("output/head")
	private OutputHeader outputHeader;
	/**
	 * The path stops at results rather than results/notice, so the results element itself is bound
	 * to this single Notice field.
	 */
	@XPathTagBean("output/body/noticePackage/pageOutput/results")
	private Notice notice;
	@XPathTagBean("output/body/noticePackage/noticeStatSession")
	private NoticeStatSession noticeStatSession;

	/**
	 * pageInfo sits inside pageOutput next to results.
	 */
	@XPathTagBean("output/body/noticePackage/pageOutput/pageInfo")
	private PageInfo pageInfo;

	public PageInfo getPageInfo() {
		return pageInfo;
	}

	public void setPageInfo(PageInfo pageInfo) {
		this.pageInfo = pageInfo;
	}

	public Notice getNotice() {
		return notice;
	}

	public void setNotice(Notice notice) {
		this.notice = notice;
	}

	public NoticeStatSession getNoticeStatSession() {
		return noticeStatSession;
	}

	public void setNoticeStatSession(NoticeStatSession noticeStatSession) {
		this.noticeStatSession = noticeStatSession;
	}

	public OutputHeader getOutputHeader() {
		return outputHeader;
	}

	public void setOutputHeader(OutputHeader outputHeader) {
		this.outputHeader = outputHeader;
	}

}
