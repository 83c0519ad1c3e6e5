/*
 * Holds a user-profile response: the output/head header and the output/body/webUserNewProfile
 * element bound to one WebUserNewProfile object.
 */
package com.zalmerix.model;

import com.zalmerix.xmlparser.OutputHeader;
import com.framework.xmlparser.XPathTagBean;

/**
 * 用户信息
 * 
 */
public class UserPapckageNew {

	@XPathTagBean("output/head")
	private OutputHeader outputHeader;

	/**
	 * Unlike UserPapckage, no nested webUser element is mapped separately.
	 */
	@XPathTagBean("output/body/webUserNewProfile")
	private WebUserNewProfile webUserNewProfile;

	public OutputHeader getOutputHeader() {
		return outputHeader;
	}

	public void setOutputHeader(OutputHeader outputHeader) {
		this.outputHeader = outputHeader;
	}

	public WebUserNewProfile getWebUserNewProfile() {
		return webUserNewProfile;
	}

	public void setWebUserNewProfile(WebUserNewProfile webUserNewProfile) {
		this.webUserNewProfile = webUserNewProfile;
	}

}
