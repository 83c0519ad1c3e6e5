/*
 * Describes one app upgrade notice: publish date and how to read it, upgrade mode, title, link and
 * version, all strings that start empty. It is Serializable, so a whole instance can be stored or
 * passed on and restored later.
 */
package com.zalmerix.bean;

import java.io.Serializable;

/***
 * 更新提示信息实体类
 *
 */
public class AppUpgrade  implements Serializable{

    /**
     * Fixed at 1, so instances serialized before a compatible field change still deserialize;
     * changing this value breaks that.
     */
    private static final long serialVersionUID = 1L;

    /**
     * 发布日期(格式 yyyyMMdd)
     */
     private String publishDate = "";

    /**
     * 发布日期类型(0系统日期、1自定义文本)
     */
    private String publishDateType = "";

    /**
     * 升级模式（0表示不用使用；1表示强制升级；2表示建议升级;3表示文字提示 ）
     */
    private String upgradeMode = "";

    /**
     * 升级标题
     */
    private String upgradeTitle = "";

    /**
     * 升级链接 
     */
    private String upgradeUrl = "";

    /**
     * app版本,字符串
     */
    private String version = "";






	public String getPublishDate() {
		return publishDate;
	}

	public void setPublishDate(String publishDate) {
		this.publishDate = publishDate;
	}

	public String getPublishDateType() {
		return publishDateType;
	}

	public void setPublishDateType(String publishDateType) {
		this.publishDateType = publishDateType;
	}

	public String getUpgradeMode() {
		return upgradeMode;
	}

	public void setUpgradeMode(String upgradeMode) {
		this.upgradeMode = upgradeMode;
	}

	public String getUpgradeTitle() {
		return upgradeTitle;
	}

	public void setUpgradeTitle(String upgradeTitle) {
		this.upgradeTitle = upgradeTitle;
	}

	public String getUpgradeUrl() {
		return upgradeUrl;
	}

	public void setUpgradeUrl(String upgradeUrl) {
		this.upgradeUrl = upgradeUrl;
	}

	/**
	 * The version is plain text, so ordering versions needs parsing elsewhere, because string
	 * comparison puts "10" before "9".
	 */
	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}
}
