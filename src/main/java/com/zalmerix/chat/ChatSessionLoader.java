/*
 * Asks the server for the current online-consultation session and parses the XML reply into an
 * OnlineConsultChatModel. A header code of "0" replaces the shared AppConfig.chatRecords and
 * triggers onChatRefresh; any other code triggers onChatClosed. setCallback must be called before
 * a reply arrives, because onResponse calls the callback without checking for null. Network
 * failures are only logged, so the callback hears nothing in that case.
 */
package com.zalmerix.chat;

import android.util.Log;

import com.zalmerix.activity.BaseActivity;
import com.zalmerix.callback.ChatCallback;
import com.zalmerix.config.AppConfig;
import com.zalmerix.model.OnlineConsultChatModel;
import com.zalmerix.net.NetworkAccessTask;
import com.zalmerix.net.NetworkCallback;
import com.framework.xmlparser.XPathParser;
import com.framework.xmlparser.XmlPaserJavaBean;

import java.util.HashMap;
import java.util.Map;

/**
 * 载入当前的在线咨询会话，聊天记录存入AppConfig.chatRecords后通知回调
 */
public class ChatSessionLoader implements NetworkCallback {

	private BaseActivity activity;
	private ChatCallback callback;

	public ChatSessionLoader(BaseActivity activity) {
		this.activity = activity;
	}

	public void setCallback(ChatCallback callback) {
		this.callback = callback;
	}

	/**
	 * 请求当前会话
	 */
	public void load() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("method", "OnlineConsultChatInitPage");
		// The token and app version are read from the activity at call time, so each call to load
		// sends the current values.
		params.put("tokenId", activity.tokenId);
		params.put("deviceType", "Andriod");
		params.put("applicationName", "ChinaeTaxApp");
		params.put("version", activity.app.getVersion());
		params.put("mode", "xml");
		// The method name doubles as the request tag passed back to onResponse and onFailure.
		new NetworkAccessTask(params, "OnlineConsultChatInitPage",
				"http://203.0.113.10:8080/ChinaeTax/webservice/consult/onlineConsultChatWebServiceAction.do?", this,
				false, null, activity).execute();
	}

	@Override
	public void onResponse(String response, String tag) {
		XmlPaserJavaBean xmlPaser = new XmlPaserJavaBean(new XPathParser(response), OnlineConsultChatModel.class);
		OnlineConsultChatModel model = (OnlineConsultChatModel) xmlPaser.resolve();
		if (model.getOutputHeader().getCode().equals("0")) {// 会话进行中
			// The whole shared list is replaced, not merged, so other screens reading chatRecords
			// see the new session's messages.
			AppConfig.chatRecords = model.getOnlineConsultChats();
			callback.onChatRefresh();
		} else {// 没有进行中的会话
			callback.onChatClosed();
		}
	}

	@Override
	public void onFailure(String response, String tag) {
		// Only logged; neither callback method is invoked on failure.
		Log.e("ChatSessionLoader", response);
	}
}
