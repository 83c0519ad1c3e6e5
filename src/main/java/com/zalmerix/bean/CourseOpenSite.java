/*
 * Holds one city where a course is held, as an id and name pair.
 */
package com.zalmerix.bean;

/**
 * 课程开课地点(城市)
 */
public class CourseOpenSite {

	/** 地点id **/
	private String siteId;

	/** 地点名称 **/
	private String siteName;

	public String getSiteId() {
		return siteId;
	}

	public String getSiteName() {
		return siteName;
	}
}
