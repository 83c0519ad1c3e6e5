/*
 * Keeps a static, duplicate-free list of registered activities and ties it to the session saved in
 * AppPreferences. init must open the preferences before clearSession, reset or logout runs. reset
 * blanks TokenId and UserId, finishes each registered activity and empties the list; logout also
 * opens LoginActivity in a new task.
 */
package com.zalmerix.net;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.zalmerix.activity.LoginActivity;
import com.zalmerix.preference.AppPreferences;
import com.zalmerix.util.AppHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 网络与会话管理：检查网络、清除登录会话、记下打开的界面以便退出时关闭
 */
public class NetworkManager {

	/** 记下的界面 */
	private static final List<Activity> activities = new ArrayList<Activity>();

	/**
	 * 初始化：打开保存会话的偏好设置
	 */
	public static void init(Context context) {
		AppPreferences.getInstance().init(context);
	}

	/**
	 * 记下界面
	 */
	public static void register(Activity activity) {
		addActivity(activity);
	}

	/**
	 * 不再记下界面
	 */
	public static void unregister(Activity activity) {
		activities.remove(activity);
	}

	public static void addActivity(Activity activity) {
		// contains compares with equals, so registering the same activity twice keeps one entry.
		if (!activities.contains(activity)) {
			activities.add(activity);
		}
	}

	/**
	 * 检查网络，不可用时提示
	 * 
	 * @return 网络是否可用
	 */
	public static boolean checkNetwork(Context context) {
		boolean available = AppHelper.isNetworkAvailable(context);
		if (!available) {
			Toast.makeText(context, "网络不可用，请检查网络设置", Toast.LENGTH_LONG).show();
		}
		return available;
	}

	/**
	 * 清除保存的登录会话（TokenId、UserId）
	 */
	public static void clearSession() {
		AppPreferences.getInstance().putString("TokenId", "");
		AppPreferences.getInstance().putString("UserId", "");
	}

	/**
	 * 退出登录：清除会话、关闭记下的界面，回到登录界面
	 */
	public static void logout() {
		// The context is taken from the last registered activity before reset empties the list; if
		// none is registered, no login screen is started.
		Context context = activities.isEmpty() ? null : activities.get(activities.size() - 1).getApplicationContext();
		reset();
		if (context != null) {
			// NEW_TASK lets an application context start an activity, and CLEAR_TASK drops
			// whatever back stack remains.
			context.startActivity(new Intent(context, LoginActivity.class)
					.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
		}
	}

	/**
	 * 注销后重置：清除会话并关闭记下的界面
	 */
	public static void reset() {
		clearSession();
		for (Activity activity : activities) {
			activity.finish();
		}
		// The list is cleared after the loop, not changed inside it, which avoids modifying it
		// while iterating.
		activities.clear();
	}
}
