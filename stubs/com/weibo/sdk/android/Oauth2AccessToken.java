// Stand-in for the Sina Weibo Android SDK (not the vendor's code): an access token and when it runs out.
package com.weibo.sdk.android;

import android.text.TextUtils;

/**
 * 授权令牌
 */
public class Oauth2AccessToken {

	private String token;
	private long expiresTime;

	/**
	 * @param token
	 *            access_token
	 * @param expiresIn
	 *            有效期（秒）
	 */
	public Oauth2AccessToken(String token, String expiresIn) {
		this.token = token;
		this.expiresTime = TextUtils.isEmpty(expiresIn) ? 0 : System.currentTimeMillis() + Long.parseLong(expiresIn) * 1000;
	}

	/** 令牌存在且未过期 */
	public boolean isSessionValid() {
		return !TextUtils.isEmpty(token) && System.currentTimeMillis() < expiresTime;
	}
}
