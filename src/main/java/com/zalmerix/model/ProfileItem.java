/*
 * A named profile group whose options come from the options/option elements through XPathTagBean;
 * neither field has a setter.
 */
package com.zalmerix.model;

import com.framework.xmlparser.XPathTagBean;

import java.util.List;

/**
 * 个人资料的一个分组
 */
public class ProfileItem {

	/** 分组名称 **/
	private String itemName;

	/** 分组下的各项 **/
	@XPathTagBean("options/option")
	private List<Option> option;

	public String getItemName() {
		return itemName;
	}

	public List<Option> getOption() {
		return option;
	}
}
