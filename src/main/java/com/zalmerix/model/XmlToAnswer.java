/*
 * Maps a paged answer-list response. It takes the header, the answer elements under
 * output/body/pageOutput/results, and the pageInfo from the same pageOutput node.
 */
package com.zalmerix.model;

import com.zalmerix.bean.Answer;
import com.zalmerix.xmlparser.OutputHeader;
import com.zalmerix.xmlparser.PageInfo;
import com.framework.xmlparser.XPathTagBean;

import java.util.List;

/**
 * 该类使用xmlParserUtils解析XML文件进行赋值
 * */
public class XmlToAnswer {

	/**
	 * Declared as a List so that each answer element on this path can be kept. The field is null
	 * until set.
	 */
	@XPathTagBean("output/body/pageOutput/results/answer")
	private List<Answer> answer;
	
	@XPathTagBean("output/head")
	private OutputHeader outputHeader;
	
	@XPathTagBean("output/body/pageOutput/pageInfo")
	private PageInfo pageInfo;

	public List<Answer> getAnswer() {
		return answer;
	}

	public void setAnswer(List<Answer> answer) {
		this.answer = answer;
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
