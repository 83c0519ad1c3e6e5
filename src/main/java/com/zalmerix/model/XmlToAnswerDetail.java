/*
 * Maps a single-answer response: the header plus one Answer taken from output/body/answer rather
 * than from a pageOutput list. The accessors are plain and accept null.
 */
package com.zalmerix.model;

import com.zalmerix.bean.Answer;
import com.zalmerix.xmlparser.OutputHeader;
import com.framework.xmlparser.XPathTagBean;

/**
 * 该类使用xmlParserUtils解析XML文件进行赋值
 * */
public class XmlToAnswerDetail {

	@XPathTagBean("output/body/answer")
	private Answer answer;

	@XPathTagBean("output/head")
	private OutputHeader outputHeader;
	
	public Answer getAnswer() {
		return answer;
	}

	public void setAnswer(Answer answer) {
		this.answer = answer;
	}

	public OutputHeader getOutputHeader() {
		return outputHeader;
	}

	public void setOutputHeader(OutputHeader outputHeader) {
		this.outputHeader = outputHeader;
	}
	
}
