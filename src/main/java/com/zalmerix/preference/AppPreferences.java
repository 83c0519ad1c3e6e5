/*
 * A single shared wrapper over the private userInfo SharedPreferences file. init or setContext
 * must run before any get or put, because prefs stays null until then. Each put commits
 * synchronously, and addActivity only forwards to NetworkManager.
 */
package com.zalmerix.preference;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.zalmerix.net.NetworkManager;

/**
 * 应用偏好设置（单例），保存在SharedPreferences文件userInfo中
 */
public class AppPreferences {

	/** SharedPreferences文件名 */
	private static final String NAME = "userInfo";

	private static AppPreferences instance = new AppPreferences();

	private SharedPreferences prefs;

	private AppPreferences() {
	}

	public static AppPreferences getInstance() {
		return instance;
	}

	/**
	 * 用上下文打开偏好设置文件
	 */
	public void init(Context context) {
		// Because the application context is used, the stored handle does not refer to the
		// caller's activity.
		prefs = context.getApplicationContext().getSharedPreferences(NAME,
				Context.MODE_PRIVATE);
	}

	public void setContext(Context context) {
		init(context);
	}

	public String getString(String key, String defValue) {
		return prefs.getString(key, defValue);
	}

	public void putString(String key, String value) {
		prefs.edit().putString(key, value).commit();
	}

	public void putInt(String key, int value) {
		prefs.edit().putInt(key, value).commit();
	}

	/**
	 * 记下界面，退出登录时一并关闭
	 */
	public void addActivity(Activity activity) {
		NetworkManager.addActivity(activity);
	}
}
