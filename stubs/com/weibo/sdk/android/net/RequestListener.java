// Stand-in for the Sina Weibo Android SDK (not the vendor's code): the app's callbacks for a Weibo API request.
package com.weibo.sdk.android.net;

import com.weibo.sdk.android.WeiboException;

import java.io.IOException;

public interface RequestListener {

	/** 请求成功，response 为返回的 JSON */
	void onComplete(String response);

	void onIOException(IOException e);

	void onError(WeiboException e);
}
