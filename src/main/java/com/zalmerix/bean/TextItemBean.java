/*
 * A single public string field, tiele, with no accessors or default.
 */
package com.zalmerix.bean;

/**
 * XML解析文件
 *
 */
public class TextItemBean {
	public String tiele;

}
