/*
 * A read-only paging holder whose current page, page count and total count are kept as strings,
 * not numbers.
 */
package com.zalmerix.xmlparser;

/**
 * 分页信息 pageInfo：当前页、总页数、总条数
 */
public class PageInfo {

	private String currentPage;

	private String pageCounts;

	private String totalCounts;

	public String getCurrentPage() {
		return currentPage;
	}

	public String getPageCounts() {
		return pageCounts;
	}

	public String getTotalCounts() {
		return totalCounts;
	}
}
