/*
 * Maps a single knowledge-base entry response. It takes the header plus one KnowledgeBase from
 * output/body/knowledgeBase, as a single object rather than a list, with no paging data.
 */
package com.zalmerix.model;

import com.zalmerix.bean.KnowledgeBase;
import com.zalmerix.xmlparser.OutputHeader;
import com.framework.xmlparser.XPathTagBean;

/**
 * 该类使用xmlParserUtils解析XML文件进行赋值
 * */
public class XmlToKLD {

	@XPathTagBean("output/head")
	private OutputHeader outputHeader;
	
	@XPathTagBean("output/body/knowledgeBase")
	private KnowledgeBase knowledgeBase;

	public OutputHeader getOutputHeader() {
		return outputHeader;
	}

	public void setOutputHeader(OutputHeader outputHeader) {
		this.outputHeader = outputHeader;
	}

	public KnowledgeBase getKnowledgeBase() {
		return knowledgeBase;
	}

	public void setKnowledgeBase(KnowledgeBase knowledgeBase) {
		this.knowledgeBase = knowledgeBase;
	}
	
	
	
}
