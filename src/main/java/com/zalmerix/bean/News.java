/*
 * Holds one news item. Image paths can be rewritten through setters, and remarks are attached
 * after the detail load.
 */
package com.zalmerix.bean;

import java.util.List;

/**
 * 资讯
 */
public class News {

	/** 资讯id **/
	private String aid;

	/** 标题 **/
	private String title;

	/** 关键字(列表中的简介) **/
	private String keywords;

	/** 发布时间 **/
	private String addTime;

	/** 内容(html) **/
	private String content;

	/** 图片 **/
	private String imgUrl;

	/** 移动端图片 **/
	private String appImg;

	/** 评论列表(由详情接口的remarks填入) **/
	private List<Remark> remarks;

	public String getAid() {
		return aid;
	}

	public String getTitle() {
		return title;
	}

	public String getKeywords() {
		return keywords;
	}

	public String getAddTime() {
		return addTime;
	}

	public String getContent() {
		return content;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}

	public String getAppImg() {
		return appImg;
	}

	public void setAppImg(String appImg) {
		this.appImg = appImg;
	}

	public List<Remark> getRemarks() {
		return remarks;
	}

	/**
	 * Stores the given list reference itself, so later changes to that list show through this news
	 * item.
	 */
	public void setRemarks(List<Remark> remarks) {
		this.remarks = remarks;
	}
}
