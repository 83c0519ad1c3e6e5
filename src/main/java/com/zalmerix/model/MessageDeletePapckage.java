/*
 * Response holder that maps only the output/head header, with no body content, through one getter
 * and setter.
 */
package com.zalmerix.model;

import com.zalmerix.xmlparser.OutputHeader;
import com.framework.xmlparser.XPathTagBean;

/**
 * 删除消息
 * 
 */
public class MessageDeletePapckage {

	@XPathTagBean("output/head")
	private OutputHeader outputHeader;

	public OutputHeader getOutputHeader() {
		return outputHeader;
	}

	public void setOutputHeader(OutputHeader outputHeader) {
		this.outputHeader = outputHeader;
	}

}
