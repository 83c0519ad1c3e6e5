/*
 * A bindable service that polls online-consultation chats every five seconds from onCreate.
 * ChatPollTask calls requestChats with ids from AppConfig. onResponse parses the XML, keeps other
 * users' chats through prepareChats and passes them to the ChatListener that a client sets after
 * binding through LocalBinder. While AppConfig.lastChatId is "0", a reply only records the newest
 * chat id. Code "99" stops polling.
 */
package com.zalmerix.service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import com.zalmerix.bean.OnlineConsultChat;
import com.zalmerix.config.AppConfig;
import com.zalmerix.chat.ChatListener;
import com.zalmerix.model.OnlineConsultChatModel;
import com.zalmerix.net.BaseApplacation;
import com.zalmerix.net.NetworkAccessTask;
import com.zalmerix.net.NetworkCallback;
import com.zalmerix.preference.AppPreferences;
import com.framework.device.DeviceInfo;
import com.framework.xmlparser.XPathParser;
import com.framework.xmlparser.XmlPaserJavaBean;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;

public class OnlineConsutingChatService extends Service implements
		NetworkCallback {

	/**
	 * Created once in onCreate. A cancelled Timer cannot be scheduled again, so after onDestroy or
	 * code "99" no polling happens until the service is recreated.
	 */
	private Timer pollTimer;

	/**
	 * 用户登陆成功后返回的身份令牌
	 */
	private String tokenId = "";
	/**
	 * 用户GUID
	 */
	private String userId = "";
	private BaseApplacation application;
	private String broadcastAction = "OnlineConsutingChatBroadcast";

	/**
	 * Null until setListener is called. Chat replies that arrive with no listener are dropped.
	 */
	private ChatListener listener;

	public void setListener(ChatListener listener) {
		this.listener = listener;
	}

	@Override
	public IBinder onBind(Intent intent) {
		// Each bind returns a new LocalBinder, whose getService gives this instance so the client
		// can call setListener.
		return new LocalBinder();
	}

	@Override
	public void onCreate() {
		application = (BaseApplacation) getApplication();

		AppPreferences.getInstance().init(this);
		// Authorization
		tokenId = AppPreferences.getInstance().getString("TokenId", "");
		// user
		userId = AppPreferences.getInstance().getString("UserId", "");
		application.setUserId(userId);
		application.setDeviceInfo(DeviceInfo.get(this));
		startPolling();

	}

    private void startPolling(){
        pollTimer = new Timer();
        ChatPollTask timerTask = new ChatPollTask(this);
        // The first poll runs after 1000 ms, then every 5000 ms.
        pollTimer.schedule(timerTask, 1000, 5000);

    }
	/**
	 * 访问网络
	 */
	final void requestChats(boolean showDialog, String consultId,
			String lastChatId) {
		String tag = "GetOnlineConsultChats";
		String message = "正在提交,请稍候...";
		HashMap params = new HashMap();
		params.put("method", tag);
		params.put("tokenId", tokenId);
		params.put("consultId", consultId);
		// ChatPollTask passes AppConfig.chatId here. onResponse updates AppConfig.lastChatId,
		// which is a separate field.
		params.put("lastChatId", lastChatId);
		params.put("deviceType", "Andriod");
		params.put("applicationName", "ChinaeTaxApp");
		params.put("version", application.getVersion());// 版本号
		params.put("mode", "xml");
		NetworkAccessTask networkAccessTask = new NetworkAccessTask(params,
				tag,
				"http://203.0.113.10:8080/ChinaeTax/webservice/consult/onlineConsultChatWebServiceAction.do?",
				this, showDialog, message, this);
		networkAccessTask.execute();
	}

	@Override
	public void onDestroy() {
		pollTimer.cancel();
		super.onDestroy();
	}

	@Override
	public void onResponse(String response, String tag) {
		XPathParser parser = new XPathParser(response);
		XmlPaserJavaBean xmlPaserJavaBean = new XmlPaserJavaBean(parser,
				OnlineConsultChatModel.class);
		OnlineConsultChatModel model = (OnlineConsultChatModel) xmlPaserJavaBean
				.resolve();

		String code = model.getOutputHeader().getCode();
		List<OnlineConsultChat> onlineConsultChats = model
				.getOnlineConsultChats();

		if (code.equals("0")) { // 返回数据成功

			if (listener != null && onlineConsultChats.size() != 0) {
				// When lastChatId is "0", the reply only sets it to the last chat's id, for
				// example "42" from chats 40, 41 and 42, and nothing is delivered. Later replies
				// go to the listener, and this branch leaves lastChatId as it is.
				if (!AppConfig.lastChatId.equals("0")) {
					// Each prepareChats call builds a fresh list from the same chats and sets the
					// same fields again, so the list delivered matches the one checked.
					if (prepareChats(onlineConsultChats) != null
							&& prepareChats(onlineConsultChats).size() != 0) {
						listener.onChatsReceived(prepareChats(onlineConsultChats));
					}
				} else {
					AppConfig.lastChatId = onlineConsultChats.get(
							onlineConsultChats.size() - 1).getChatId();
				}
			}

		} else if (code.equals("99")) {
			// Code "99" cancels the timer, and this instance sends no further polls.
			pollTimer.cancel();

		}

	}

	@Override
	public void onFailure(String response, String tag) {

	}

	public class LocalBinder extends Binder {

		public OnlineConsutingChatService getService() {
			return OnlineConsutingChatService.this;
		}
	}

	/**
	 * Keeps only chats whose createUid differs from the account id. It marks them as sent and
	 * incoming with state 1, sets type 1 for "IMAGE" or 0 otherwise, and parses createDate in the
	 * pattern yyyy-MM-dd HH:mm:ss.
	 */
	private List<OnlineConsultChat> prepareChats(List<OnlineConsultChat> chats) {

		List<OnlineConsultChat> newChats = new ArrayList<OnlineConsultChat>();

		try {
			for (OnlineConsultChat chat : chats) {
				// Only ParseException is caught below. A null createUid or chatType throws out to
				// onResponse.
				if (!chat.getCreateUid().equals(application.getAccountId())) {
					chat.setSendSucces(true);
					if (chat.getChatType().equals("IMAGE")) {
						chat.setType(1);
						chat.setState(1);
					} else {
						chat.setType(0);
						chat.setState(1);
					}
					chat.setIsSend(false);

					SimpleDateFormat sdf = new SimpleDateFormat(
							"yyyy-MM-dd HH:mm:ss");
					Date d = sdf.parse(chat.getCreateDate());
					chat.setTime(d);

					newChats.add(chat);
				}

			}

		} catch (ParseException e) {
			// A date that fails to parse ends the loop. Chats added before it are returned, and
			// the rest are dropped.
			e.printStackTrace();
		}

		return newChats;

	}
}
