/*
 * Holds a user-profile response: the header, the webUserProfile element as a WebUserProfile, and
 * its nested webUser element as a LoginWebUser.
 */
package com.zalmerix.model;

import com.zalmerix.bean.LoginWebUser;
import com.zalmerix.bean.WebUserProfile;
import com.zalmerix.xmlparser.OutputHeader;
import com.framework.xmlparser.XPathTagBean;

/**
 * 用户信息
 * 
 */
public class UserPapckage {

	@XPathTagBean("output/head")
	private OutputHeader outputHeader;

	/**
	 * This path is inside output/body/webUserProfile, which is also mapped below, so the webUser
	 * subtree is read both here and as part of the profile element.
	 */
	@XPathTagBean("output/body/webUserProfile/webUser")
	private LoginWebUser webUser;

	@XPathTagBean("output/body/webUserProfile")
	private WebUserProfile webUserProfile;

	public WebUserProfile getWebUserProfile() {
		return webUserProfile;
	}

	public void setWebUserProfile(WebUserProfile webUserProfile) {
		this.webUserProfile = webUserProfile;
	}

	public OutputHeader getOutputHeader() {
		return outputHeader;
	}

	public void setOutputHeader(OutputHeader outputHeader) {
		this.outputHeader = outputHeader;
	}

	public LoginWebUser getWebUser() {
		return webUser;
	}

	public void setWebUser(LoginWebUser webUser) {
		this.webUser = webUser;
	}

}
