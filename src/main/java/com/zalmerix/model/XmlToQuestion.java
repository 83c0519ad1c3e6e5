/*
 * Maps a paged question-list response. It takes the header, the question elements under
 * output/body/pageOutput/results as a List, and the pageInfo from the same pageOutput node.
 */
package com.zalmerix.model;

import com.zalmerix.bean.Question;
import com.zalmerix.xmlparser.OutputHeader;
import com.zalmerix.xmlparser.PageInfo;
import com.framework.xmlparser.XPathTagBean;

import java.util.List;

/**
 * 该类使用xmlParserUtils解析XML文件进行赋值
 * */
public class XmlToQuestion {

	/**
	 * Null until set; the setter stores the caller's list reference as it is.
	 */
	@XPathTagBean("output/body/pageOutput/results/question")
	private List<Question> question;

	@XPathTagBean("output/head")
	private OutputHeader outputHeader;
	
	@XPathTagBean("output/body/pageOutput/pageInfo")
	private PageInfo pageInfo;
	
	public List<Question> getQuestion() {
		return question;
	}

	public void setQuestion(List<Question> question) {
		this.question = question;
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
