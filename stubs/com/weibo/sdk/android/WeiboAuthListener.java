// Stand-in for the Sina Weibo Android SDK (not the vendor's code): the app's callbacks for the authorization.
package com.weibo.sdk.android;

import android.os.Bundle;

public interface WeiboAuthListener {

	/** 授权成功，values 里有 access_token 和 expires_in（秒） */
	void onComplete(Bundle values);

	void onWeiboException(WeiboException e);

	void onError(WeiboDialogError e);

	void onCancel();
}
