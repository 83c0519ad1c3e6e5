/*
 * Bundles a user's profile counts, a watched flag and the LoginWebUser they describe. Every field
 * starts null and counts are strings, so callers parse them and handle null. The class only stores
 * and returns values.
 */
package com.zalmerix.bean;

/***
 * 用户简介信息
 */
public class WebUserProfile {
	
	/**观察他人数量**/
	private String watchOtherCount;
	
	/**被他人观察数量**/
	private String watchedCount;
	
	/**跟踪问题的数量**/
	private String followQuestionCount;
	
	/**自己提问并有回答的问题数量**/
	private String ownQuestionAnswerCount;
	
	/**参加课程数量**/
	private String attendCourseCount;
	
	/**收藏数量**/
	private String favoritesCount ;
	
	/**是否观察了该用户1是 0否**/
	private String hasWatched;

	/**
	 * The user the counts belong to; null until setWebUser is called, and nothing ties it to the
	 * counts.
	 */
	private LoginWebUser webUser;

	public LoginWebUser getWebUser() {
		return webUser;
	}

	public void setWebUser(LoginWebUser webUser) {
		this.webUser = webUser;
	}

	public String getWatchOtherCount() {
		return watchOtherCount;
	}

	public void setWatchOtherCount(String watchOtherCount) {
		this.watchOtherCount = watchOtherCount;
	}

	public String getWatchedCount() {
		return watchedCount;
	}

	public void setWatchedCount(String watchedCount) {
		this.watchedCount = watchedCount;
	}

	public String getFollowQuestionCount() {
		return followQuestionCount;
	}

	public void setFollowQuestionCount(String followQuestionCount) {
		this.followQuestionCount = followQuestionCount;
	}

	public String getOwnQuestionAnswerCount() {
		return ownQuestionAnswerCount;
	}

	public void setOwnQuestionAnswerCount(String ownQuestionAnswerCount) {
		this.ownQuestionAnswerCount = ownQuestionAnswerCount;
	}

	public String getAttendCourseCount() {
		return attendCourseCount;
	}

	public void setAttendCourseCount(String attendCourseCount) {
		this.attendCourseCount = attendCourseCount;
	}

	/**
	 * Text count returned as stored; no parsing here, so null arrives unchanged when unset.
	 */
	public String getFavoritesCount() {
		return favoritesCount;
	}

	public void setFavoritesCount(String favoritesCount) {
		this.favoritesCount = favoritesCount;
	}

	/**
	 * Null when unset, which is neither documented value, so a check for "1" treats it as not
	 * watched.
	 */
	public String getHasWatched() {
		return hasWatched;
	}

	public void setHasWatched(String hasWatched) {
		this.hasWatched = hasWatched;
	}
}
