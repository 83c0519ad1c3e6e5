// Stand-in for the Sina Weibo Android SDK (not the vendor's code): the user grants the app at once; authorize answers the
// listener's onComplete with a Bundle holding a new access_token and expires_in (seconds).
package com.weibo.sdk.android;

import android.content.Context;
import android.os.Bundle;

import java.util.UUID;

/**
 * 微博授权入口
 */
public class Weibo {

	/** 令牌有效期（秒） */
	private static final long EXPIRES_IN = 7 * 24 * 3600;

	private static Weibo instance;

	private String appKey;

	public static synchronized Weibo getInstance(String appKey, String redirectUrl) {
		// redirectUrl is not used here, unlike the real SDK.
		if (instance == null) {
			instance = new Weibo();
		}
		instance.appKey = appKey;
		return instance;
	}

	public void authorize(Context context, WeiboAuthListener listener) {
		Bundle values = new Bundle();
		values.putString("access_token", appKey + "." + UUID.randomUUID().toString().replace("-", ""));
		values.putString("expires_in", String.valueOf(EXPIRES_IN));
		listener.onComplete(values);
	}
}
