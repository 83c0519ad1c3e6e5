/*
 * Holds a page of question results from output/body/pageOutput, with the header and the pageInfo
 * element; it maps the same three paths as ConcernedQustionPapckage, with the list field named
 * list.
 */
package com.zalmerix.model;

import com.zalmerix.bean.Question;
import com.zalmerix.xmlparser.OutputHeader;
import com.zalmerix.xmlparser.PageInfo;
import com.framework.xmlparser.XPathTagBean;

import java.util.List;

/**
 * 问题收藏列表
 */
public class PageoutputQestionColect {

	/**
	 * Each question child of results becomes one Question entry in the list.
	 */
	@XPathTagBean("output/body/pageOutput/results/question")
	private List<Question> list;
	
	@XPathTagBean("output/head")
	private OutputHeader outputHeader;

	@XPathTagBean("output/body/pageOutput/pageInfo")
	private PageInfo pageInfo;

	public List<Question> getList() {
		return list;
	}

	public void setList(List<Question> list) {
		this.list = list;
	}

	public OutputHeader getOutputHeader() {
		return outputHeader;
	}

	public void setOutputHeader(OutputHeader outputHeader) {
		this.outputHeader = outputHeader;
	}

	public PageInfo getPageInfo() {
		return pageInfo;
	}

	public void setPageInfo(PageInfo pageInfo) {
		this.pageInfo = pageInfo;
	}
	
	
	
	
}
