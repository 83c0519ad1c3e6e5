/*
 * Holds a favourited news item's name, publisher and publish time, with plain getters and setters.
 */
package com.zalmerix.bean;

/**
 * 收藏的资讯
 */
public class FavoriteInfo {

	/** 资讯名称 **/
	private String infoName;

	/** 发布者 **/
	private String publisher;

	/** 发布时间 **/
	private String publishTime;

	public String getInfoName() {
		return infoName;
	}

	public void setInfoName(String infoName) {
		this.infoName = infoName;
	}

	public String getPublisher() {
		return publisher;
	}

	public void setPublisher(String publisher) {
		this.publisher = publisher;
	}

	public String getPublishTime() {
		return publishTime;
	}

	public void setPublishTime(String publishTime) {
		this.publishTime = publishTime;
	}
}
