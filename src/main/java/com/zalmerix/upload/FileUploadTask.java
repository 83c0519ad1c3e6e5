package com.zalmerix.upload;

import android.content.Context;

import com.zalmerix.net.HttpPoster;
import com.zalmerix.net.NetworkAccessTask;
import com.zalmerix.net.NetworkCallback;

import java.io.File;
import java.util.Map;

/**
 * 以multipart表单上传一个文件，结果和普通网络访问一样交给回调的onResponse/onFailure，tag为参数中的method
 *
 */
public class FileUploadTask extends NetworkAccessTask {

	private Map params;
	private String url;
	private File file;

	public FileUploadTask(Map params, String url, File file, NetworkCallback callback, Context context) {
		super(params, (String) params.get("method"), url, callback, false, null, context);
		this.params = params;
		this.url = url;
		this.file = file;
	}

	@Override
	protected String doRequest(String... urls) {
		try {
			String response = HttpPoster.post(url, params, file);
			// 空结果视为上传失败
			return response == null || response.length() == 0 ? "网络访问错误" : response;
		} catch (Exception e) {
			e.printStackTrace();
			return "网络访问错误";
		}
	}
}
