/*
 * Models one notice entry with ids, type and subtype codes, title, content, send date and read and
 * favorite marks. All of these are strings defaulting to "", so unset getters return empty text
 * rather than null. Beside the data it holds a SlideView reference and a boolean check flag, which
 * have no string default. The class is Serializable, and callers fill and read it only through its
 * setters and getters, apart from the public slideView field.
 */
package com.zalmerix.bean;

import com.framework.custom.pulltorefresh.swipepullrefresh.SlideView;

import java.io.Serializable;

public class Notice implements Serializable {

    /**
     * Fixed at 1 so compatible field changes keep previously serialized notices readable.
     */
    private static final long serialVersionUID = 1L;
    /**
     * 消息ID
     */
    private String noticeId = "";
    /**
     * 消息类型
     * 0表示推送、1系统公告、2报税提醒
     */
    private String noticeType = "";

    /**
     * 消息子类型(主要对系统公告,报税提醒起作用)
     */
    private String noticeSubType = "";

    /**
     * 消息子类型文本
     */
    private String noticeTypeText = "";

    /**
     * 消息标题
     */
    private String noticeTitle = "";

    /**
     * 消息文本
     */
    private String noticeContent = "";

    /**
     * 发送日期
     */
    private String sendDate = "";

    /**
     * 发送日期类型
     * 0:yyyy-MM-dd ,1:yyyy-MM-dd HH:mm:ss
     */
    private String sendDateType = "";

    /**
     * 消息状态
     * 1：已读   0：未读
     */
    private String readed = "";

    /**
     * 已收藏标志 ;1表示已收藏
     */
    private String favorited = "";
    /***
     * 收藏的项目和项目在数据库中的Id,以_连接
     */
    private String favoriteTypeAndId = "";
    /***
     * 消息相关的研讨id
     */
    private String noticeRelatedSourceId = "";
    /**
     * Returned exactly as stored; no lookup of the related record happens here.
     */
    public String getNoticeRelatedSourceId() {
		return noticeRelatedSourceId;
	}

	public void setNoticeRelatedSourceId(String noticeRelatedSourceId) {
		this.noticeRelatedSourceId = noticeRelatedSourceId;
	}

	/**
	 * Public as well as reachable through getSlideView and setSlideView, so either path reads or
	 * replaces the same reference.
	 */
	public SlideView slideView;
    /**
     * A plain boolean that starts false, unlike the text fields that start as "".
     */
    private boolean ischeck;
	/**
	 * Returns the joined type and id text as stored; it is neither split nor checked here.
	 */
	public String getFavoriteTypeAndId() {
		return favoriteTypeAndId;
	}

	public void setFavoriteTypeAndId(String favoriteTypeAndId) {
		this.favoriteTypeAndId = favoriteTypeAndId;
	}

	public String getNoticeId() {
        return noticeId;
    }

    public void setNoticeId(String noticeId) {
        this.noticeId = noticeId;
    }

    public String getNoticeType() {
        return noticeType;
    }

    public void setNoticeType(String noticeType) {
        this.noticeType = noticeType;
    }

    public SlideView getSlideView() {
        return slideView;
    }

    public void setSlideView(SlideView slideView) {
        this.slideView = slideView;
    }

    public boolean isIscheck() {
        return ischeck;
    }

    public void setIscheck(boolean ischeck) {
        this.ischeck = ischeck;
    }

    public String getNoticeSubType() {
		return noticeSubType;
	}

	public void setNoticeSubType(String noticeSubType) {
		this.noticeSubType = noticeSubType;
	}

	public String getNoticeTypeText() {
		return noticeTypeText;
	}

	public void setNoticeTypeText(String noticeTypeText) {
		this.noticeTypeText = noticeTypeText;
	}

	public String getNoticeTitle() {
        return noticeTitle;
    }

    public void setNoticeTitle(String noticeTitle) {
        this.noticeTitle = noticeTitle;
    }

    public String getNoticeContent() {
        return noticeContent;
    }

    public void setNoticeContent(String noticeContent) {
        this.noticeContent = noticeContent;
    }

    public String getSendDate() {
        return sendDate;
    }

    public void setSendDate(String sendDate) {
        this.sendDate = sendDate;
    }

    /**
     * Tells how to read sendDate, which is raw text; no parsing or formatting happens in this
     * class.
     */
    public String getSendDateType() {
        return sendDateType;
    }

    public void setSendDateType(String sendDateType) {
        this.sendDateType = sendDateType;
    }

    /**
     * Stays "" until set, which is neither documented status, so callers must decide how to treat
     * an entry whose status never arrived.
     */
    public String getReaded() {
        return readed;
    }

    public void setReaded(String readed) {
        this.readed = readed;
    }

    /**
     * Empty until set; only "1" has a documented meaning.
     */
    public String getFavorited() {
        return favorited;
    }

    public void setFavorited(String favorited) {
        this.favorited = favorited;
    }
}
