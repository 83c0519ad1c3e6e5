/*
 * Holds one knowledge-base entry: an id, a title and HTML content.
 */
package com.zalmerix.bean;

/**
 * 知识库条目
 */
public class KnowledgeBase {

	/** 知识id **/
	private String id;

	/** 标题 **/
	private String title;

	/** 内容(html) **/
	private String content;

	public String getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public String getContent() {
		return content;
	}
}
