/*
 * Holds a user's id, name and gender, and is Serializable so it can travel in a Bundle or be
 * stored.
 */
package com.zalmerix.bean;

import java.io.Serializable;

/**
 * 用户
 */
public class LoginWebUser implements Serializable {

	/**
	 * A fixed version id keeps serialized copies readable as long as the field set stays the same.
	 */
	private static final long serialVersionUID = 1L;

	/** 用户id **/
	private String id;

	/** 用户姓名 **/
	private String name;

	/** 性别(1男) **/
	private String gender;

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getGender() {
		return gender;
	}
}
