/*
 * Sends a string map as a UTF-8 form POST to the address that AppConfig.url builds from the given
 * path, and returns the response body as text. Each call uses its own client with a 30-second
 * socket timeout.
 */
package com.zalmerix.net;

import android.util.Log;

import com.zalmerix.config.AppConfig;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

/**
 * Http工具类
 * 
 */
public class HttpUtil {

	/**
	 * 提交表单（post表单）
	 * 
	 * @param url
	 * @param params
	 * @return
	 * @throws IOException
	 */
	public static String postForm(String url, Map<String, String> params)
			throws IOException {

		// A new DefaultHttpClient is built on every call, so calls share no connection state.
		HttpClient httpClient = new DefaultHttpClient();
		HttpPost request = new HttpPost(AppConfig.url(url)); // 创建HttpPost对象
		request.addHeader("Content-Type",
				"application/x-www-form-urlencoded");
		// The value is in milliseconds, so 30000 lets a read wait 30 seconds before execute
		// throws.
		request.getParams().setParameter("http.socket.timeout", new Integer(30000));
		
		List<BasicNameValuePair> params_list = new ArrayList<BasicNameValuePair>();
		// A null key or value throws NullPointerException at toString, before any request is sent.
		for (Map.Entry<String, String> entry : params.entrySet()) {
			params_list.add(new BasicNameValuePair(entry.getKey().toString(),
					entry.getValue().toString()));
		}
		// The pairs are percent-encoded in map iteration order, so a map of a=1 and b=x y is sent
		// as "a=1&b=x+y".
		request.setEntity(new UrlEncodedFormEntity(params_list, "UTF-8"));
		
		HttpResponse response = httpClient.execute(request);
		int status = response.getStatusLine().getStatusCode();
		HttpEntity entity = response.getEntity();
		String result = null;
		// The result stays null when the response has no entity. Any status code returns the body
		// text.
		if (entity != null) {
			result = EntityUtils.toString(entity, "utf-8");
			
			Log.e("httpPost",result);
		}
		// The body has already been read into a string here, so aborting does not cut off the
		// returned text.
		request.abort();
		return result;
	}
}
