/*
 * Holds only the header parsed from a response's output/head element, read and written through one
 * getter and setter.
 */
package com.zalmerix.model;

import com.zalmerix.xmlparser.OutputHeader;
import com.framework.xmlparser.XPathTagBean;

/**
 * 取消已提交课程
 * 
 * 
 */
public class CancelCoursePapckage {

	@XPathTagBean("output/head")
	private OutputHeader outputHeader;

	public OutputHeader getOutputHeader() {
		return outputHeader;
	}

	public void setOutputHeader(OutputHeader outputHeader) {
		this.outputHeader = outputHeader;
	}

}
