/*
 * Holds a user found by search, as an id and name.
 */
package com.zalmerix.bean;

/**
 * 用户(邀请回答时搜索的用户)
 */
public class webUser {

	/** 用户id **/
	private String id;

	/** 用户姓名 **/
	private String name;

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}
}
