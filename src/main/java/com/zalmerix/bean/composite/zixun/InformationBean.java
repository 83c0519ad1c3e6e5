/*
 * Maps the news list response. The single top item comes from topNews, while the page of items
 * comes from pageOutput/results, together with its paging data.
 */
package com.zalmerix.bean.composite.zixun;

import com.zalmerix.bean.News;
import com.zalmerix.xmlparser.OutputHeader;
import com.zalmerix.xmlparser.PageInfo;
import com.framework.xmlparser.XPathTagBean;

import java.util.List;

/**
 * 资讯列表接口返回的数据包
 */
public class InformationBean {

	/** 返回头(code、message) **/
	@XPathTagBean("output/head")
	private OutputHeader outputHeader;

	/** 分页信息 **/
	@XPathTagBean("output/body/pageOutput/pageInfo")
	private PageInfo pageInfo;

	/** 置顶资讯 **/
	@XPathTagBean("output/body/topNews/news")
	private News news;

	/** 资讯列表 **/
	@XPathTagBean("output/body/pageOutput/results/news")
	private List<News> news1;

	public OutputHeader getOutputHeader() {
		return outputHeader;
	}

	public PageInfo getPageInfo() {
		return pageInfo;
	}

	/**
	 * Returns the one pinned news item, not the page entries.
	 */
	public News getNews() {
		return news;
	}

	/**
	 * Returns the paged items, held separately from the pinned item returned by getNews.
	 */
	public List<News> getNews1() {
		return news1;
	}
}
