// Stand-in for the Sina Weibo Android SDK (not the vendor's code): an error of a Weibo request.
package com.weibo.sdk.android;

public class WeiboException extends Exception {

	public WeiboException(String message) {
		super(message);
	}
}
