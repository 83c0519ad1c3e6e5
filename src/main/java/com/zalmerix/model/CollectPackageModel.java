/*
 * Maps the favourite notice list response: the header, the paging data, and one entry for each
 * notice element under the results.
 */
package com.zalmerix.model;

import com.zalmerix.bean.Notice;
import com.zalmerix.xmlparser.OutputHeader;
import com.zalmerix.xmlparser.PageInfo;
import com.framework.xmlparser.XPathTagBean;

import java.util.List;

/**
 * 收藏公告列表
 */
public class CollectPackageModel {

	/** 返回头(code、message) **/
	@XPathTagBean("output/head")
	private OutputHeader outputHeader;

	/** 分页信息 **/
	@XPathTagBean("output/body/pageOutput/pageInfo")
	private PageInfo pageInfo;

	/** 收藏的公告 **/
	@XPathTagBean("output/body/pageOutput/results/notice")
	private List<Notice> notices;

	public OutputHeader getOutputHeader() {
		return outputHeader;
	}

	public PageInfo getPageInfo() {
		return pageInfo;
	}

	/**
	 * Holds every notice element found under results, in document order.
	 */
	public List<Notice> getNotices() {
		return notices;
	}
}
