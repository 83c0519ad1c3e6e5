/*
 * Maps a response that lists course open sites. It takes the header plus the courseOpenSite
 * elements under output/body/courseOpenSites into a List.
 */
package com.zalmerix.model;

import com.zalmerix.bean.CourseOpenSite;
import com.zalmerix.xmlparser.OutputHeader;
import com.framework.xmlparser.XPathTagBean;

import java.util.List;

/**
 * 该类使用xmlParserUtils解析XML文件进行赋值
 * */
public class XmlToGetCity {
	@XPathTagBean("output/head")
	private OutputHeader outputHeader;

	@XPathTagBean("output/body/courseOpenSites/courseOpenSite")
	private List<CourseOpenSite> mCourseOpenSite;
	
	public OutputHeader getOutputHeader() {
		return outputHeader;
	}

	public void setOutputHeader(OutputHeader outputHeader) {
		this.outputHeader = outputHeader;
	}

	/**
	 * The m prefix carries into the accessor names getmCourseOpenSite and setmCourseOpenSite, so
	 * callers use those exact names.
	 */
	public List<CourseOpenSite> getmCourseOpenSite() {
		return mCourseOpenSite;
	}

	public void setmCourseOpenSite(List<CourseOpenSite> mCourseOpenSite) {
		this.mCourseOpenSite = mCourseOpenSite;
	}
}
