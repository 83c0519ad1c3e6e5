// Stand-in for the Sina Weibo Android SDK (not the vendor's code): publishes a status with a picture. It checks the token and
// the text (onError), reads the picture file (onIOException), and answers onComplete with the created status as JSON.
package com.weibo.sdk.android.api;

import android.text.TextUtils;

import com.weibo.sdk.android.Oauth2AccessToken;
import com.weibo.sdk.android.WeiboException;
import com.weibo.sdk.android.net.RequestListener;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.atomic.AtomicLong;

/**
 * 微博接口
 */
public class StatusesAPI {

	private static final AtomicLong nextId = new AtomicLong(1);

	private Oauth2AccessToken accessToken;

	public StatusesAPI(Oauth2AccessToken accessToken) {
		this.accessToken = accessToken;
	}

	/**
	 * 发布一条带图片的微博
	 * 
	 * @param content
	 *            微博文字
	 * @param file
	 *            图片路径
	 * @param lat
	 *            纬度
	 * @param lon
	 *            经度
	 */
	public void upload(String content, String file, String lat, String lon, RequestListener listener) {
		// This calls the listener before returning, on the caller's thread; the real SDK calls it
		// later from a worker thread.
		if (accessToken == null || !accessToken.isSessionValid()) {
			listener.onError(new WeiboException("invalid access_token"));
			return;
		}
		if (TextUtils.isEmpty(content)) {
			listener.onError(new WeiboException("content is empty"));
			return;
		}
		long picSize = 0;
		try {
			InputStream in = new FileInputStream(new File(file));
			try {
				byte[] buffer = new byte[8192];
				int n;
				while ((n = in.read(buffer)) > 0) {
					picSize += n;
				}
			} finally {
				in.close();
			}
		} catch (IOException e) {
			listener.onIOException(e);
			return;
		}
		try {
			JSONObject status = new JSONObject();
			status.put("id", nextId.getAndIncrement());
			status.put("created_at", System.currentTimeMillis());
			status.put("text", content);
			status.put("pic_size", picSize);
			status.put("lat", lat);
			status.put("lon", lon);
			listener.onComplete(status.toString());
		} catch (JSONException e) {
			listener.onError(new WeiboException(e.getMessage()));
		}
	}
}
