package com.zalmerix.bean;

/**
 * XML解析文件
 *
 */
public class TextBean2 {
	public String tiele;

}
