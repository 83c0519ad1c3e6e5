package com.framework.custom.chat;

/**
 * 表情项
 *
 */
public class FaceItem {

	/**
	 * 表情序号，45为删除键
	 */
	public int id;

	/**
	 * 表情名称，即表情图片的drawable资源名
	 */
	public String name;
}
