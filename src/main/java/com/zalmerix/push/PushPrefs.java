/*
 * Static helpers that read a string from the application's manifest meta-data, and store the push
 * bind flag and a log text in the default shared preferences.
 */
package com.zalmerix.push;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.preference.PreferenceManager;

public class PushPrefs {

	public static String emptyValue = "";

	/**
	 * 获取AndroidManifest中meta-data的数据
	 * 
	 * @param context
	 * @param key
	 * @return
	 */
	public static String getMetaData(Context context, String key) {
		// Stays null when context or key is null, the package is not found, there is no meta-data
		// bundle, or the key has no string value.
		String value = null;
		if (context != null && key != null) {
			try {
				PackageManager pm = context.getPackageManager();
				ApplicationInfo ai = pm.getApplicationInfo(context.getPackageName(),
						PackageManager.GET_META_DATA);
				Bundle bd = null;
				if (ai != null) {
					bd = ai.metaData;
				}
				if (bd != null) {
					value = bd.getString(key);
				}
			} catch (PackageManager.NameNotFoundException e) {

			}
		}

		return value;
	}

	public static void saveBindFlag(Context context, boolean bind_flag) {
		final SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(
				context).edit();
		// The flag is stored as the string "ok" or "not", not as a boolean, so readers must
		// compare against those strings.
		String bind = "ok";
		if (!bind_flag) {
			bind = "not";
		}
		editor.putString("bind_flag", bind);
		// commit writes synchronously and blocks until the value is persisted.
		editor.commit();
	}


	public static void saveLogText(Context context, String logText) {
		final SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(
				context).edit();
		editor.putString("log_text", logText);
		editor.commit();
	}

}
