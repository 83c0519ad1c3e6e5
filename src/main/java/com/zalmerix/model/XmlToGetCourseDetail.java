/*
 * Maps a single-course response: the header plus one Courselist from output/body/courselist, with
 * no paging data. The field shares its name with its type.
 */
package com.zalmerix.model;

import com.zalmerix.bean.Courselist;
import com.zalmerix.xmlparser.OutputHeader;
import com.framework.xmlparser.XPathTagBean;

/**
 * 该类使用xmlParserUtils解析XML文件进行赋值
 * */
public class XmlToGetCourseDetail {

	@XPathTagBean("output/body/courselist")
	private Courselist  Courselist;
	
	public Courselist getCourselist() {
		return Courselist;
	}

	public void setCourselist(Courselist courselist) {
		// Only letter case tells the field apart from the parameter here, so the assignment needs
		// no this.
		Courselist = courselist;
	}

	@XPathTagBean("output/head")
	private OutputHeader outputHeader;

	public OutputHeader getOutputHeader() {
		return outputHeader;
	}

	public void setOutputHeader(OutputHeader outputHeader) {
		this.outputHeader = outputHeader;
	}
	
}
