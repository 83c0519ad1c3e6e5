/*
 * Holds a response carrying the header and a list of webUserRealTimeNoticeFlag elements read from
 * output/body/webUserRealTimeNoticeFlags.
 */
package com.zalmerix.model;

import com.zalmerix.bean.WebUserRealTimeNoticeFlag;
import com.zalmerix.xmlparser.OutputHeader;
import com.framework.xmlparser.XPathTagBean;

import java.util.List;

/**
 * 私信 Bottom 标签
 * 
 */

public class MyLetterBottomTagModel {

	@XPathTagBean("output/head")
	private OutputHeader outputHeader;
	
	/**
	 * Each webUserRealTimeNoticeFlag child of the wrapper element becomes one list entry; the
	 * wrapper itself is not mapped to a field. The getter and setter pass the same list reference
	 * through.
	 */
	@XPathTagBean("output/body/webUserRealTimeNoticeFlags/webUserRealTimeNoticeFlag")
	private List<WebUserRealTimeNoticeFlag> webUserRealTimeNoticeFlagList;
	
	public OutputHeader getOutputHeader() {
		return outputHeader;
	}

	public void setOutputHeader(OutputHeader outputHeader) {
		this.outputHeader = outputHeader;
	}

	public List<WebUserRealTimeNoticeFlag> getWebUserRealTimeNoticeFlagList() {
		return webUserRealTimeNoticeFlagList;
	}

	public void setWebUserRealTimeNoticeFlagList(List<WebUserRealTimeNoticeFlag> webUserRealTimeNoticeFlagList) {
		this.webUserRealTimeNoticeFlagList = webUserRealTimeNoticeFlagList;
	}

	
	
}
