package com.zalmerix.push;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import com.baidu.frontia.api.FrontiaPushMessageReceiver;
import com.zalmerix.activity.SplashScreenActivity;
import com.zalmerix.config.AppConfig;
import com.zalmerix.preference.AppPreferences;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Push消息处理receiver。请编写您需要的回调函数， 一般来说： onBind是必须的，用来处理startWork返回值；
 * onMessage用来接收透传消息； onSetTags、onDelTags、onListTags是tag相关操作的回调；
 * onNotificationClicked在通知被点击时回调； onUnbind是stopWork接口的返回值回调
 * 
 */
public class MyPushMessageReceiver extends FrontiaPushMessageReceiver {
	public static final String TAG = MyPushMessageReceiver.class.getSimpleName();
	
	private SharedPreferences prefs;
	/**
	 * 调用PushManager.startWork后，sdk将对push
	 * server发起绑定请求，这个过程是异步的。绑定请求的结果通过onBind返回。 如果您需要用单播推送，需要把这里获取的channel
	 * id和user id上传到应用服务器中，再调用服务器的接口用该channel id和/或user id给单个手机或者用户推送。
	 * 
	 * @param context
	 *            BroadcastReceiver的执行Context
	 * @param errorCode
	 *            绑定接口返回值，0 - 成功
	 * @param appid
	 *            应用id。errorCode非0时为null
	 * @param userId
	 *            应用user id。errorCode非0时为null
	 * @param channelId
	 *            应用channel id。errorCode非0时为null
	 * @param requestId
	 *            向服务端发起的请求id。在追查问题时有用；
	 * @return none
	 */

	@Override
	public void onBind(Context context, int errorCode, String appid,
			String userId, String channelId, String requestId) {
		String responseString = "onBind errorCode=" + errorCode + " appid="
				+ appid + " userId=" + userId + " channelId=" + channelId
				+ " requestId=" + requestId;
		Log.d(TAG, responseString);

		// Only a successful bind sets the flag, but the ids below are written on every callback.
		// After a failed bind they are null, and putString with null removes those keys.
		if (errorCode == 0) {	
			// 绑定成功
			PushPrefs.saveBindFlag(context, true);	
		}
		
		
		// The ids go to the userInfo file, apart from the default preferences where PushPrefs
		// keeps the bind flag.
		prefs = context.getSharedPreferences("userInfo", Context.MODE_APPEND);
		SharedPreferences.Editor editor = prefs.edit();

		editor.putString("appid", appid);
		editor.putString("channel_id", channelId);
		editor.putString("user_id", userId);
		// commit writes synchronously, so the ids are stored before onBind returns.
		editor.commit();
	}

	/**
	 * 接收透传消息的函数。
	 * 
	 * @param context
	 *            上下文
	 * @param message
	 *            推送的消息
	 * @param customContentString
	 *            自定义内容,为空或者json字符串
	 */
	@Override
	public void onMessage(Context context, String message,
			String customContentString) {
		Log.v("devtrace",
				"============================" + customContentString
						+ "============================");
		String messageString = "透传消息 message=\"" + message
				+ "\" customContentString=" + customContentString;
		Log.d(TAG, messageString);
		// init runs before putString on every message, so the singleton has a context even when
		// this receiver is the first code to use it.
		AppPreferences.getInstance().init(context);
		// Every message writes the same marker value whatever its content, so readers can only
		// tell that some message arrived.
		AppPreferences.getInstance().putString("ziXunNum","zixunxiaoxi");
		// 自定义内容获取方式，mykey对应透传消息推送时自定义内容中设置的键
		if (!TextUtils.isEmpty(customContentString)) {
			JSONObject customJson = null;
			// Malformed custom content only prints a stack trace. The marker above has already
			// been written.
			try {
				customJson = new JSONObject(customContentString);
				if (customJson.isNull("mykey")) {
					customJson.getString("mykey");
				}
			} catch (JSONException e) {
				 e.printStackTrace();
			}
		}
	}

	/**
	 * 接收通知点击的函数。
	 * 
	 * @param context
	 *            上下文
	 * @param title
	 *            推送的通知的标题
	 * @param description
	 *            推送的通知的描述
	 * @param customContentString
	 *            自定义内容，为空或者json字符串
	 */
	@Override
	public void onNotificationClicked(Context context, String title,
			String description, String customContentString) {
		String notifyString = "通知点击 title=\"" + title + "\" description=\""
				+ description + "\" customContent=" + customContentString;

		// 自定义内容获取方式，type和type_content对应通知推送时自定义内容中设置的键
		if (!TextUtils.isEmpty(customContentString)) {
			JSONObject customJson = null;
			try {
				customJson = new JSONObject(customContentString);
				if (customJson.isNull("type")) {
					customJson.getString("type_content");
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		openSplashActivity(context, notifyString);
	}

	/**
	 * setTags()的回调函数。
	 * 
	 * @param context
	 *            上下文
	 * @param errorCode
	 *            错误码。0表示某些tag已经设置成功；非0表示所有tag的设置均失败。
	 * @param sucessTags
	 *            设置成功的tag
	 * @param failTags
	 *            设置失败的tag
	 * @param requestId
	 *            分配给对云推送的请求的id
	 */
	@Override
	public void onSetTags(Context context, int errorCode,
			List<String> sucessTags, List<String> failTags, String requestId) {
		String responseString = "onSetTags errorCode=" + errorCode
				+ " sucessTags=" + sucessTags + " failTags=" + failTags
				+ " requestId=" + requestId;
		Log.d(TAG, responseString);
		
		
		
	}

	/**
	 * delTags()的回调函数。
	 * 
	 * @param context
	 *            上下文
	 * @param errorCode
	 *            错误码。0表示某些tag已经删除成功；非0表示所有tag均删除失败。
	 * @param sucessTags
	 *            成功删除的tag
	 * @param failTags
	 *            删除失败的tag
	 * @param requestId
	 *            分配给对云推送的请求的id
	 */
	@Override
	public void onDelTags(Context context, int errorCode,
			List<String> sucessTags, List<String> failTags, String requestId) {
		String responseString = "onDelTags errorCode=" + errorCode
				+ " sucessTags=" + sucessTags + " failTags=" + failTags
				+ " requestId=" + requestId;
		Log.d(TAG, responseString);
	}

	/**
	 * listTags()的回调函数。
	 * 
	 * @param context
	 *            上下文
	 * @param errorCode
	 *            错误码。0表示列举tag成功；非0表示失败。
	 * @param tags
	 *            当前应用设置的所有tag。
	 * @param requestId
	 *            分配给对云推送的请求的id
	 */
	@Override
	public void onListTags(Context context, int errorCode, List<String> tags,
			String requestId) {
		String responseString = "onListTags errorCode=" + errorCode + " tags="
				+ tags;
		Log.d(TAG, responseString);
	}

	/**
	 * PushManager.stopWork() 的回调函数。
	 * 
	 * @param context
	 *            上下文
	 * @param errorCode
	 *            错误码。0表示从云推送解绑定成功；非0表示失败。
	 * @param requestId
	 *            分配给对云推送的请求的id
	 */
	@Override
	public void onUnbind(Context context, int errorCode, String requestId) {
		String responseString = "onUnbind errorCode=" + errorCode
				+ " requestId = " + requestId;
		Log.d(TAG, responseString);
		
		// Only a successful unbind clears the flag. A failure leaves the earlier value.
		if (errorCode == 0) {
			// 解绑定成功
			PushPrefs.saveBindFlag(context, false);	
		}

	}

	/**
	 * 打开应用
	 * @param context
	 * @param message
	 */
	private void openSplashActivity(Context context, String message) {
		// Set before the launch so that code reading AppConfig.source afterwards sees this start
		// as coming from a push.
		AppConfig.source = "push";
			Intent intent = new Intent();
			intent.setClass(context.getApplicationContext(), SplashScreenActivity.class);
			// A receiver has no activity task, so FLAG_ACTIVITY_NEW_TASK is required to start an
			// activity from the application context.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.getApplicationContext().startActivity(intent);
		
	}
}
