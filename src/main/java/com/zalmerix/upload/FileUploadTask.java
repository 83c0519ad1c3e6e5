/*
 * doRequest uploads through HttpPoster's multipart post and turns any exception or empty reply
 * into a fixed error text. onPostExecute first lets the parent deliver the result, then parses it
 * as a primary-key response. Only a header code of "0" stores the key in AppConfig.consultId and
 * tells the callback, cast to ChatListener, that the file's path was delivered.
 */
package com.zalmerix.upload;

import android.content.Context;

import com.zalmerix.chat.ChatListener;
import com.zalmerix.config.AppConfig;
import com.zalmerix.model.OnlinePrimaryKeyInfoModel;
import com.zalmerix.net.HttpPoster;
import com.zalmerix.net.NetworkAccessTask;
import com.zalmerix.net.NetworkCallback;
import com.framework.xmlparser.BuilderException;
import com.framework.xmlparser.XPathParser;
import com.framework.xmlparser.XmlPaserJavaBean;

import java.io.File;
import java.util.Map;

/**
 * 以multipart表单上传一个文件，结果和普通网络访问一样交给回调的onResponse/onFailure，tag为参数中的method；
 * 上传成功后记下咨询ID，并告诉回调（在线咨询页）这个文件已送达
 *
 */
public class FileUploadTask extends NetworkAccessTask {

	private Map params;
	private String url;
	private File file;
	private NetworkCallback callback;

	public FileUploadTask(Map params, String url, File file, NetworkCallback callback, Context context) {
		// The parent receives the value under "method" in params as the tag.
		super(params, (String) params.get("method"), url, callback, false, null, context);
		this.params = params;
		this.url = url;
		this.file = file;
		this.callback = callback;
	}

	@Override
	protected void onPostExecute(String response) {
		super.onPostExecute(response);
		try {
			OnlinePrimaryKeyInfoModel model = (OnlinePrimaryKeyInfoModel) new XmlPaserJavaBean(
					new XPathParser(response), OnlinePrimaryKeyInfoModel.class).resolve();
			if (model.getOutputHeader().getCode().equals("0")) {
				AppConfig.consultId = model.getPrimaryKeyInfo().getPrimaryKey();
				((ChatListener) callback).onMessageDelivered(file.getPath());
			}
		} catch (BuilderException e) {
			// 网络错误等非xml结果已交给onFailure
		}
	}

	@Override
	protected String doRequest(String... urls) {
		try {
			// The urls argument is ignored; the url, params and file given to the constructor are
			// sent instead.
			String response = HttpPoster.post(url, params, file);
			// 空结果视为上传失败
			return response == null || response.length() == 0 ? "网络访问错误" : response;
		} catch (Exception e) {
			e.printStackTrace();
			return "网络访问错误";
		}
	}
}
