/*
 * Holds one course's details as strings, including counts and Y/N flags. It nests its training and
 * its teacher in the two fields marked with XPathTagBean.
 */
package com.zalmerix.bean;

import com.framework.xmlparser.XPathTagBean;

/**
 * 课程
 */
public class Courselist {

	/** 课程id **/
	private String id;

	/** 课程名称 **/
	private String type;

	/** 课程教材 **/
	private String book;

	/** 课程图片 **/
	private String img;

	/** 移动端课程图片 **/
	private String appImg;

	/** 开课地点 **/
	private String siteName;

	/** 开课日期(yyyy-MM-dd) **/
	private String courseStartDate;

	/** 课程时长(分钟) **/
	private String hours;

	/** 可报名人数 **/
	private String allow;

	/** 已报名人数 **/
	private String beAllowed;

	/** 是否在报名期内(Y/N) **/
	private String courseAvailableTimeForApply;

	/** 当前用户是否已报名(Y/N) **/
	private String enrollCourse;

	/** 所属培训 **/
	@XPathTagBean("courseTrain")
	private CourseTrain courseTrain;

	/** 主讲人 **/
	@XPathTagBean("teacher")
	private Teacher teacher;

	public String getId() {
		return id;
	}

	public String getType() {
		return type;
	}

	public String getBook() {
		return book;
	}

	public String getImg() {
		return img;
	}

	/**
	 * The image fields are the only ones with setters, so their paths can be replaced after
	 * loading.
	 */
	public void setImg(String img) {
		this.img = img;
	}

	public String getAppImg() {
		return appImg;
	}

	public void setAppImg(String appImg) {
		this.appImg = appImg;
	}

	public String getSiteName() {
		return siteName;
	}

	public String getCourseStartDate() {
		return courseStartDate;
	}

	/**
	 * Returned as raw text; callers must parse it before doing arithmetic with the minutes.
	 */
	public String getHours() {
		return hours;
	}

	/**
	 * Capacity and enrolled count are both strings, so comparing them needs parsing first, since
	 * "9" sorts after "12" as text.
	 */
	public String getAllow() {
		return allow;
	}

	public String getBeAllowed() {
		return beAllowed;
	}

	/**
	 * Holds the text "Y" or "N", not a boolean, so callers compare strings.
	 */
	public String getCourseAvailableTimeForApply() {
		return courseAvailableTimeForApply;
	}

	public String getEnrollCourse() {
		return enrollCourse;
	}

	public CourseTrain getCourseTrain() {
		return courseTrain;
	}

	public Teacher getTeacher() {
		return teacher;
	}
}
