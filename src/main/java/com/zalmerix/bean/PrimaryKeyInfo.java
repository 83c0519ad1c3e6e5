/*
 * Holds the primary key returned for a newly created record.
 */
package com.zalmerix.bean;

/**
 * 新增记录的主键
 */
public class PrimaryKeyInfo {

	/** 主键 **/
	private String primaryKey;

	public String getPrimaryKey() {
		return primaryKey;
	}
}
