// Stand-in for the Baidu Cloud Push SDK (not the vendor's code): binds this device at once and answers the app's
// receiver with a broadcast, as the push service does; deliverMessage/deliverNotificationClick/deliverNotificationOpen play the push
// server's part (a test calls them to push a message or to tap a pushed notification).
package com.baidu.android.pushservice;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.net.URISyntaxException;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * 推送服务入口
 */
public class PushManager {

	private static final String PREFS = "baidu_push_standin";

	private static final Map<Integer, CustomPushNotificationBuilder> builders = new HashMap<Integer, CustomPushNotificationBuilder>();

	/**
	 * 绑定推送服务，结果通过广播 ACTION_RECEIVE（EXTRA_METHOD = METHOD_BIND）交给应用的 onBind
	 */
	public static void startWork(Context context, int loginType, String apiKey) {
		// The ids are derived from the api key and a device id kept in local prefs, rather than
		// assigned by a push server.
		Intent intent = newBroadcast(context, PushConstants.ACTION_RECEIVE);
		intent.putExtra(PushConstants.EXTRA_METHOD, PushConstants.METHOD_BIND);
		intent.putExtra(PushConstants.EXTRA_REQUEST_ID, Long.toString(System.nanoTime()));
		if (TextUtils.isEmpty(apiKey)) {
			intent.putExtra(PushConstants.EXTRA_ERROR_CODE, PushConstants.ERROR_NO_API_KEY);
		} else {
			String deviceId = deviceId(context);
			intent.putExtra(PushConstants.EXTRA_ERROR_CODE, 0);
			intent.putExtra(PushConstants.EXTRA_APP_ID, number(apiKey));
			intent.putExtra(PushConstants.EXTRA_USER_ID, number(apiKey + "/" + deviceId));
			intent.putExtra(PushConstants.EXTRA_CHANNEL_ID, number(deviceId));
		}
		context.sendBroadcast(intent);
	}

	/**
	 * 设置编号为id的通知栏样式
	 */
	public static void setNotificationBuilder(Context context, int id, CustomPushNotificationBuilder builder) {
		// The builder is only kept in the map and never read, so no notification is drawn in the
		// custom style, unlike the real SDK.
		builders.put(id, builder);
	}

	/** 推送一条透传消息（到应用的 onMessage） */
	public static void deliverMessage(Context context, String message, String customContent) {
		Intent intent = newBroadcast(context, PushConstants.ACTION_MESSAGE);
		intent.putExtra(PushConstants.EXTRA_PUSH_MESSAGE_STRING, message);
		intent.putExtra(PushConstants.EXTRA_CUSTOM_CONTENT, customContent);
		context.sendBroadcast(intent);
	}

	/** 点击一条推送的通知（到应用的 onNotificationClicked） */
	public static void deliverNotificationClick(Context context, String title, String description, String customContent) {
		Intent intent = newBroadcast(context, PushConstants.ACTION_RECEIVER_NOTIFICATION_CLICK);
		intent.putExtra(PushConstants.EXTRA_NOTIFICATION_TITLE, title);
		intent.putExtra(PushConstants.EXTRA_NOTIFICATION_CONTENT, description);
		intent.putExtra(PushConstants.EXTRA_CUSTOM_CONTENT, customContent);
		context.sendBroadcast(intent);
	}

	/**
	 * 点击一条打开自定义页面的通知：pkgContent 为推送时设置的 Intent URI（如 "#Intent;component=包名/.push.CustomActivity;end"），
	 * 页面从 extra 取通知的标题和内容
	 */
	public static void deliverNotificationOpen(Context context, String title, String description, String pkgContent)
			throws URISyntaxException {
		Intent intent = Intent.parseUri(pkgContent, 0);
		intent.putExtra(PushConstants.EXTRA_NOTIFICATION_TITLE, title);
		intent.putExtra(PushConstants.EXTRA_NOTIFICATION_CONTENT, description);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	private static Intent newBroadcast(Context context, String action) {
		Intent intent = new Intent(action);
		intent.setPackage(context.getPackageName());
		return intent;
	}

	/** 本设备的标识，第一次使用时生成并保存 */
	private static String deviceId(Context context) {
		SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
		String id = prefs.getString("device_id", null);
		if (id == null) {
			id = UUID.randomUUID().toString();
			prefs.edit().putString("device_id", id).commit();
		}
		return id;
	}

	/** 由文字得到固定的数字串 */
	private static String number(String text) {
		return Long.toString(UUID.nameUUIDFromBytes(text.getBytes(StandardCharsets.UTF_8))
				.getMostSignificantBits() & Long.MAX_VALUE);
	}
}
