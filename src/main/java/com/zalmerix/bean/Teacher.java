/*
 * Holds a course teacher's name.
 */
package com.zalmerix.bean;

/**
 * 课程主讲人
 */
public class Teacher {

	/** 主讲人姓名 **/
	private String name;

	public String getName() {
		return name;
	}
}
