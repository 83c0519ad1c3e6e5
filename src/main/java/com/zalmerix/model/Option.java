/*
 * A read-only entry under a profile group, with a name, a count and a type; all three are kept as
 * strings, the count included.
 */
package com.zalmerix.model;

/**
 * 个人资料分组下的一项
 */
public class Option {

	/** 名称 **/
	private String optionName;

	/** 数量 **/
	private String optionCount;

	/** 类型(如QueAnw-Que) **/
	private String optionType;

	public String getOptionName() {
		return optionName;
	}

	public String getOptionCount() {
		return optionCount;
	}

	public String getOptionType() {
		return optionType;
	}
}
