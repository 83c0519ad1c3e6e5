// Stand-in for the Baidu Mobile Statistics SDK (not the vendor's code): takes the app's settings and page
// events and records nothing; with debug on, it logs the page events.
package com.baidu.mobstat;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.util.Log;

/**
 * 百度统计（替身）：不记录、不发送任何数据
 */
public class StatService {

	private static final String TAG = "StatService";

	private static int sessionTimeOut;
	private static int logSenderDelayed;
	private static SendStrategyEnum sendStrategy;
	private static boolean debugOn;

	public static void setSessionTimeOut(int seconds) {
		sessionTimeOut = seconds;
	}

	public static void setLogSenderDelayed(int seconds) {
		logSenderDelayed = seconds;
	}

	public static void setSendLogStrategy(Context context, SendStrategyEnum strategy,
			int timeInterval, boolean onlyWifi) {
		// timeInterval and onlyWifi are ignored here; the real SDK uses them to schedule sending.
		sendStrategy = strategy;
	}

	public static void setDebugOn(boolean on) {
		debugOn = on;
	}

	public static void onResume(Context context) {
		log("onResume", context);
	}

	public static void onPause(Context context) {
		log("onPause", context);
	}

	public static void onResume(Fragment fragment) {
		log("onResume", fragment);
	}

	public static void onPause(Fragment fragment) {
		log("onPause", fragment);
	}

	private static void log(String event, Object page) {
		if (debugOn) {
			Log.d(TAG, event + " " + page.getClass().getSimpleName() + " (sessionTimeOut=" + sessionTimeOut
					+ ", logSenderDelayed=" + logSenderDelayed + ", strategy=" + sendStrategy + ")");
		}
	}
}
