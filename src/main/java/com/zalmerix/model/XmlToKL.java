/*
 * Maps a paged knowledge-base response. It takes the header, the knowledgeBase elements under
 * output/body/pageOutput/results as a List, and the pageInfo beside them.
 */
package com.zalmerix.model;

import com.zalmerix.bean.KnowledgeBase;
import com.zalmerix.xmlparser.OutputHeader;
import com.zalmerix.xmlparser.PageInfo;
import com.framework.xmlparser.XPathTagBean;

import java.util.List;

/**
 * 该类使用xmlParserUtils解析XML文件进行赋值
 * */
public class XmlToKL {

	@XPathTagBean("output/body/pageOutput/results/knowledgeBase")
	private List<KnowledgeBase> knowledgeBase;
	
	@XPathTagBean("output/head")
	private OutputHeader outputHeader;
	
	/**
	 * Read from the same pageOutput node as the results, so the paging details and the current
	 * list come from one part of the response.
	 */
	@XPathTagBean("output/body/pageOutput/pageInfo")
	private PageInfo pageInfo;

	public List<KnowledgeBase> getKnowledgeBase() {
		return knowledgeBase;
	}

	public void setKnowledgeBase(List<KnowledgeBase> knowledgeBase) {
		this.knowledgeBase = knowledgeBase;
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
