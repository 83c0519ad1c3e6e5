/*
 * A started service that polls private letters once per second. onCreate loads the token and user
 * id from AppPreferences into the application. Each onStartCommand replaces the Timer with one
 * that runs LetterPollTask, which calls requestLetters. Each request carries
 * AppConfig.maxLetterId. onResponse stores the marked letters in AppConfig, moves maxLetterId to
 * the last letter's id and broadcasts "letterChatBroadcast".
 */
package com.zalmerix.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.zalmerix.bean.PrivateLetter;
import com.zalmerix.config.AppConfig;
import com.zalmerix.model.MyLettersModel;
import com.zalmerix.net.BaseApplacation;
import com.zalmerix.net.NetworkAccessTask;
import com.zalmerix.net.NetworkCallback;
import com.zalmerix.preference.AppPreferences;
import com.framework.device.DeviceInfo;
import com.framework.xmlparser.XPathParser;
import com.framework.xmlparser.XmlPaserJavaBean;

import java.util.HashMap;
import java.util.List;
import java.util.Timer;

public class LetterChatService extends Service implements NetworkCallback {

	private Timer timer;

	/**
	 * 用户登陆成功后返回的身份令牌
	 */
	public String tokenId = "";
	/**
	 * 用户GUID
	 */
	public String userId = "";
	public BaseApplacation application;
	private String broadcastAction = "letterChatBroadcast";

	@Override
	public IBinder onBind(Intent intent) {
		// Returning null means this service can only be started, not bound.
		return null;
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

	}

	@Override
	public void onStart(Intent intent, int startId) {

	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// The previous timer is cancelled, so repeated start calls do not stack several pollers.
		if (timer != null) {
			timer.cancel();
		}
		timer = new Timer();
		LetterPollTask timerTask = new LetterPollTask(this);
		// The first poll runs after one second, then every 1000 ms. Each tick starts a new
		// NetworkAccessTask whether or not the previous one has finished.
		timer.schedule(timerTask, 1000, 1000);

		return super.onStartCommand(intent, flags, startId);
	}

	/**
	 * 访问网络
	 */
	void requestLetters(boolean showDialog, String url) {
		String tag = "EnquiryPrivateLettersWithSomeone";
		String message = "正在提交,请稍候...";
		HashMap params = new HashMap();
		params.put("method", tag);
		params.put("tokenId", tokenId);
		// onResponse advances this shared value, so each poll sends the id of the last letter
		// already received.
		params.put("maxLetterId", AppConfig.maxLetterId);
		params.put("toAccountId", AppConfig.toAccountId);

		params.put("deviceType", "Andriod");
		params.put("applicationName", "ChinaeTaxApp");
		params.put("version", application.getVersion());// 版本号
		params.put("mode", "xml");
		// The service is both the callback and the context. The poller passes showDialog false, so
		// no dialog is built on the service context.
		NetworkAccessTask networkAccessTask = new NetworkAccessTask(params,
				tag,
				"http://203.0.113.10:8080/ChinaeTax/webservice/letter/privateLetterWebServiceAction.do?",
				this, showDialog, message, this);
		networkAccessTask.execute();
	}



	@Override
	public void onDestroy() {
		timer.cancel();
		super.onDestroy();
	}

	@Override
	public void onResponse(String response, String tag) {
		XPathParser parser = new XPathParser(response);
		XmlPaserJavaBean xmlPaserJavaBean = new XmlPaserJavaBean(parser,
				MyLettersModel.class);
		MyLettersModel model = (MyLettersModel) xmlPaserJavaBean.resolve();

		String code = model.getOutputHeader().getCode();
		// Only code "0" changes state. Any other code leaves AppConfig untouched.
		if (code.equals("0")) {
			// letters and newLetters are set to the same list object.
			AppConfig.newLetters = AppConfig.letters = markOwnMessages(model.getPrivateLetters(),
					application.getAccountId());

			// The last element is taken as the newest, so the list order matters. Letters with ids
			// 5, 6 and 7 set maxLetterId to 7. An empty reply sends no broadcast.
			if (AppConfig.letters.size() != 0) {
				AppConfig.maxLetterId = AppConfig.letters.get(
						AppConfig.letters.size() - 1).getLetterId();
				Intent intent = new Intent(broadcastAction);
				sendBroadcast(intent);
			}

		}

	}

	@Override
	public void onFailure(String response, String tag) {

	}

	/**
	 * Sets comMsg to true when a letter's fromAccountId equals accountId and false otherwise, in
	 * place, and returns the same list. For account A, letters from A and B become true and false.
	 * A null accountId throws.
	 */
	public List<PrivateLetter> markOwnMessages(
			List<PrivateLetter> privateLetter, String accountId) {
		for (int i = 0; i < privateLetter.size(); i++) {
			PrivateLetter pLetter;
			if (accountId.equals(privateLetter.get(i).getFromAccountId())) {
				pLetter = privateLetter.get(i);
				pLetter.setComMsg(true);
				privateLetter.set(i, pLetter);

			} else {
				pLetter = privateLetter.get(i);
				pLetter.setComMsg(false);
				privateLetter.set(i, pLetter);

			}

		}
		return privateLetter;

	}

}
