/*
 * Keeps process-wide state that screens share: the logged-in user's id and name, device info,
 * unread and notice counts, and flags that tell lists to reload. onCreate sets up the global
 * ImageLoader so that each image it fetches from the network goes through AppConfig.url, the same
 * address mapping HttpPoster uses. Some flags have two setter names that write one field.
 */
package com.zalmerix.net;

import android.app.Application;
import android.content.pm.PackageManager;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.zalmerix.config.AppConfig;

import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

/**
 * 应用：保存当前用户、设备信息及各界面共用的状态
 */
public class BaseApplacation extends Application {

	/** 当前登录用户ID */
	private String userId;
	private String userName;
	/** 设备信息 */
	private Map<String, String> deviceInfo;
	/** 未读数 */
	private String unreadCount;
	/** 私信通知数 */
	private String noticeCount;
	private boolean haveQuestion;
	private boolean unansweredShown;
	/** 报名有变（课程列表需要刷新） */
	private boolean enrollmentChanged;
	/** 问题有变（问题列表需要重新加载） */
	private boolean questionsChanged;
	/** 回答有变 */
	private boolean answersChanged;
	/** 评论有变 */
	private boolean commentsChanged;

	@Override
	public void onCreate() {
		super.onCreate();
		// AppHelper.imageLoader 供各列表加载头像、图片
		ImageLoader.getInstance().init(new ImageLoaderConfiguration.Builder(this)
				.imageDownloader(new BaseImageDownloader(this) {
					@Override
					protected InputStream getStreamFromNetwork(String imageUri, Object extra) throws IOException {
						// 图片地址同样发往设置的服务器
						return super.getStreamFromNetwork(AppConfig.url(imageUri), extra);
					}
				}).build());
	}

	/**
	 * 应用版本号（清单中的versionName）
	 */
	public String getVersion() {
		try {
			// Flags 0 asks only for basic package info, which is enough to read versionName.
			return getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			// When the lookup fails, callers get an empty string rather than null.
			return "";
		}
	}

	public String getVersionName() {
		// An alias of getVersion that returns the same string.
		return getVersion();
	}

	/**
	 * 当前登录用户ID（没有getUserId：Context已有int getUserId()）
	 */
	public String getAccountId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public void setDeviceInfo(Map<String, String> deviceInfo) {
		this.deviceInfo = deviceInfo;
	}

	public void setUnreadCount(String unreadCount) {
		this.unreadCount = unreadCount;
	}

	public void setNoticeCount(String noticeCount) {
		this.noticeCount = noticeCount;
	}

	public void setHaveQuestion(boolean haveQuestion) {
		this.haveQuestion = haveQuestion;
	}

	public void setUnansweredShown(boolean unansweredShown) {
		this.unansweredShown = unansweredShown;
	}

	public void setEnrollmentChanged(boolean enrollmentChanged) {
		this.enrollmentChanged = enrollmentChanged;
	}

	/**
	 * 报名有变，课程界面需要刷新
	 */
	public boolean needsRefresh() {
		return enrollmentChanged;
	}

	public void setNeedsRefresh(boolean needsRefresh) {
		// Writes the same field as setEnrollmentChanged, so either name raises or clears the
		// course-refresh flag that needsRefresh reads.
		this.enrollmentChanged = needsRefresh;
	}

	public void setQuestionsChanged(boolean questionsChanged) {
		this.questionsChanged = questionsChanged;
	}

	/**
	 * 问题有变，问题列表需要重新加载
	 */
	public boolean isDataChanged() {
		return questionsChanged;
	}

	public void setDataChanged(boolean dataChanged) {
		// Writes the same field as setQuestionsChanged, so either name sets the question-reload
		// flag that isDataChanged reads.
		this.questionsChanged = dataChanged;
	}

	public void setAnswersChanged(boolean answersChanged) {
		this.answersChanged = answersChanged;
	}

	public void setCommentsChanged(boolean commentsChanged) {
		this.commentsChanged = commentsChanged;
	}
}
