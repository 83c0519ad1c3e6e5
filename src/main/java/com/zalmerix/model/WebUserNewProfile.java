/*
 * Holds one user's profile view: a LoginWebUser, a list of ProfileItem entries, and a run of
 * String counters. Each counter is paired with a String field whose name ends in Type. Only
 * webUser and profileItem carry @XPathTagBean paths. The counters and hasWatched have none and,
 * within this class, change only through their setters. Every accessor is a plain get or set with
 * no checks, so any field stays null until something assigns it. The list setter keeps the
 * caller's list reference rather than a copy.
 */
package com.zalmerix.model;

import com.zalmerix.bean.LoginWebUser;
import com.framework.xmlparser.XPathTagBean;

import java.util.List;

/**
 * 该类使用xmlParserUtils解析XML文件进行赋值
 * */
public class WebUserNewProfile{

	/**
	 * A bare element name with no output/ prefix, unlike the paths used by the other wrappers in
	 * this package.
	 */
	@XPathTagBean("webUser")
	private LoginWebUser webUser;
	
	/**
	 * Two-step path: profileItem elements nested under optionItems. The field is a List, so
	 * several such elements can be held.
	 */
	@XPathTagBean("optionItems/profileItem")
	private List<ProfileItem> profileItem;
	
	/**
	 * Kept as a String like every field below it, so callers compare or parse the text themselves;
	 * null means it was never set.
	 */
	private String hasWatched;
	/**
	 * From here on each counter has a matching field ending in Type. Both are Strings and nothing
	 * here links or checks the pair, so setting one leaves the other as it was.
	 */
	private String watchedCount;
	private String watchedCountType;
	private String personalLetterCount;
	private String personalLetterCountType;
	private String watchOtherCount;
	private String watchOtherCountType;
	private String ownQuestionCount;
	private String ownQuestionCountType;
	private String attendCourseCount;
	private String attendCourseCountType;
	private String attendStartCourseCount;
	private String attendStartCourseCountType;
	
	
	/**
	 * A second group of counter and Type pairs, with the same String-only storage and no
	 * validation as the group above.
	 */
	private String followQuestionCount;
	private String followQuestionCountType;
	private String favoriteQuestionAnswerCount;
	private String favoriteQuestionAnswerCountType;
	private String favoriteNoticeCount;
	private String favoriteNoticeCountType;
	private String favoriteNewCount;
	private String favoriteNewCountType;
	private String ownAnswerQuestionCount;
	private String ownAnswerQuestionCountType;

	
	/**
	 * The accessors below all follow one pattern: the getter returns the stored reference and the
	 * setter overwrites it, accepting null or any text, numeric or not.
	 */
	public String getAttendCourseCount() {
		return attendCourseCount;
	}
	public void setAttendCourseCount(String attendCourseCount) {
		this.attendCourseCount = attendCourseCount;
	}
	public String getAttendCourseCountType() {
		return attendCourseCountType;
	}
	public void setAttendCourseCountType(String attendCourseCountType) {
		this.attendCourseCountType = attendCourseCountType;
	}
	public String getAttendStartCourseCount() {
		return attendStartCourseCount;
	}
	public void setAttendStartCourseCount(String attendStartCourseCount) {
		this.attendStartCourseCount = attendStartCourseCount;
	}
	public String getAttendStartCourseCountType() {
		return attendStartCourseCountType;
	}
	public void setAttendStartCourseCountType(String attendStartCourseCountType) {
		this.attendStartCourseCountType = attendStartCourseCountType;
	}
	public String getFavoriteNewCount() {
		return favoriteNewCount;
	}
	public void setFavoriteNewCount(String favoriteNewCount) {
		this.favoriteNewCount = favoriteNewCount;
	}
	public String getFavoriteNewCountType() {
		return favoriteNewCountType;
	}
	public void setFavoriteNewCountType(String favoriteNewCountType) {
		this.favoriteNewCountType = favoriteNewCountType;
	}
	public String getFavoriteNoticeCount() {
		return favoriteNoticeCount;
	}
	public void setFavoriteNoticeCount(String favoriteNoticeCount) {
		this.favoriteNoticeCount = favoriteNoticeCount;
	}
	public String getFavoriteNoticeCountType() {
		return favoriteNoticeCountType;
	}
	public void setFavoriteNoticeCountType(String favoriteNoticeCountType) {
		this.favoriteNoticeCountType = favoriteNoticeCountType;
	}
	public String getFavoriteQuestionAnswerCount() {
		return favoriteQuestionAnswerCount;
	}
	public void setFavoriteQuestionAnswerCount(String favoriteQuestionAnswerCount) {
		this.favoriteQuestionAnswerCount = favoriteQuestionAnswerCount;
	}
	public String getFavoriteQuestionAnswerCountType() {
		return favoriteQuestionAnswerCountType;
	}
	/**
	 * The parameter is wrapped onto its own line, but this is the same plain setter as the others.
	 */
	public void setFavoriteQuestionAnswerCountType(
			String favoriteQuestionAnswerCountType) {
		this.favoriteQuestionAnswerCountType = favoriteQuestionAnswerCountType;
	}
	public String getFollowQuestionCount() {
		return followQuestionCount;
	}
	public void setFollowQuestionCount(String followQuestionCount) {
		this.followQuestionCount = followQuestionCount;
	}
	public String getFollowQuestionCountType() {
		return followQuestionCountType;
	}
	public void setFollowQuestionCountType(String followQuestionCountType) {
		this.followQuestionCountType = followQuestionCountType;
	}
	public String getHasWatched() {
		return hasWatched;
	}
	public void setHasWatched(String hasWatched) {
		this.hasWatched = hasWatched;
	}
	public String getOwnAnswerQuestionCount() {
		return ownAnswerQuestionCount;
	}
	public void setOwnAnswerQuestionCount(String ownAnswerQuestionCount) {
		this.ownAnswerQuestionCount = ownAnswerQuestionCount;
	}
	public String getOwnAnswerQuestionCountType() {
		return ownAnswerQuestionCountType;
	}
	public void setOwnAnswerQuestionCountType(String ownAnswerQuestionCountType) {
		this.ownAnswerQuestionCountType = ownAnswerQuestionCountType;
	}
	public String getOwnQuestionCount() {
		return ownQuestionCount;
	}
	public void setOwnQuestionCount(String ownQuestionCount) {
		this.ownQuestionCount = ownQuestionCount;
	}
	public String getOwnQuestionCountType() {
		return ownQuestionCountType;
	}
	public void setOwnQuestionCountType(String ownQuestionCountType) {
		this.ownQuestionCountType = ownQuestionCountType;
	}
	public String getPersonalLetterCount() {
		return personalLetterCount;
	}
	public void setPersonalLetterCount(String personalLetterCount) {
		this.personalLetterCount = personalLetterCount;
	}
	public String getPersonalLetterCountType() {
		return personalLetterCountType;
	}
	public void setPersonalLetterCountType(String personalLetterCountType) {
		this.personalLetterCountType = personalLetterCountType;
	}
	public String getWatchOtherCount() {
		return watchOtherCount;
	}
	public void setWatchOtherCount(String watchOtherCount) {
		this.watchOtherCount = watchOtherCount;
	}
	public String getWatchOtherCountType() {
		return watchOtherCountType;
	}
	public void setWatchOtherCountType(String watchOtherCountType) {
		this.watchOtherCountType = watchOtherCountType;
	}
	public String getWatchedCount() {
		return watchedCount;
	}
	public void setWatchedCount(String watchedCount) {
		this.watchedCount = watchedCount;
	}
	public String getWatchedCountType() {
		return watchedCountType;
	}
	public void setWatchedCountType(String watchedCountType) {
		this.watchedCountType = watchedCountType;
	}
	/**
	 * Returns whatever was last stored through setWebUser or the mapped path, or null if neither
	 * has run.
	 */
	public LoginWebUser getWebUser() {
		return webUser;
	}
	public void setWebUser(LoginWebUser webUser) {
		this.webUser = webUser;
	}
	public List<ProfileItem> getProfileItem() {
		return profileItem;
	}
	/**
	 * Stores the given list itself, so later adds or removes the caller makes on it show through
	 * getProfileItem; null is accepted.
	 */
	public void setProfileItem(List<ProfileItem> profileItem) {
		this.profileItem = profileItem;
	}
	
	
	
}
