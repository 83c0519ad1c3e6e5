/*
 * Holds the training a course belongs to: its name and HTML introduction.
 */
package com.zalmerix.bean;

/**
 * 课程所属的培训
 */
public class CourseTrain {

	/** 培训名称 **/
	private String type;

	/** 培训介绍(html) **/
	private String content;

	public String getType() {
		return type;
	}

	public String getContent() {
		return content;
	}
}
