/*
 * Public tile string and TextItemBean list, both null until assigned.
 */
package com.zalmerix.bean;

import java.util.List;

/**
 * XML解析文件
 *
 */
public class TextListBean {
	public String tile;

	public List<TextItemBean> list;
}
