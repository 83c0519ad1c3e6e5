/*
 * Maps a single-question response: the header plus one Question from output/body/question, with no
 * paging data. The accessors are plain and accept null.
 */
package com.zalmerix.model;

import com.zalmerix.bean.Question;
import com.zalmerix.xmlparser.OutputHeader;
import com.framework.xmlparser.XPathTagBean;

/**
 * 该类使用xmlParserUtils解析XML文件进行赋值
 * */
public class XmlToQuestionDetail {

	@XPathTagBean("output/head")
	private OutputHeader outputHeader;
	
	@XPathTagBean("output/body/question")
	private Question question;

	public OutputHeader getOutputHeader() {
		return outputHeader;
	}

	public void setOutputHeader(OutputHeader outputHeader) {
		this.outputHeader = outputHeader;
	}

	public Question getQuestion() {
		return question;
	}

	public void setQuestion(Question question) {
		this.question = question;
	}
	
	
}
