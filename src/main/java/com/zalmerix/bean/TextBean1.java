package com.zalmerix.bean;

import java.util.List;

/**
 * XML解析文件
 *
 */
public class TextBean1 {
	public String tile;

	public List<TextBean2> list;
}
