/*
 * Maps a paged course-list response. It takes the header, the courselist elements under
 * output/body/pageOutput/results as a List, and the pageInfo from the same pageOutput node.
 */
package com.zalmerix.model;

import com.zalmerix.bean.Courselist;
import com.zalmerix.xmlparser.OutputHeader;
import com.zalmerix.xmlparser.PageInfo;
import com.framework.xmlparser.XPathTagBean;

import java.util.List;

/**
 * 该类使用xmlParserUtils解析XML文件进行赋值
 * */
public class XmlToGetCourse {
	@XPathTagBean("output/body/pageOutput/results/courselist")
	private List<Courselist> Courselist;
	
	@XPathTagBean("output/head")
	private OutputHeader outputHeader;
	
	@XPathTagBean("output/body/pageOutput/pageInfo")
	private PageInfo pageInfo;

	public List<Courselist> getCourselist() {
		return Courselist;
	}

	public void setCourselist(List<Courselist> courselist) {
		// The field Courselist and the parameter courselist differ only in letter case, so this
		// plain assignment reaches the field. Renaming either one to match the other would turn
		// this line into a self-assignment.
		Courselist = courselist;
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
