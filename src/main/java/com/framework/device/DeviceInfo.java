/*
 * Gathers the device model, maker, OS release, SDK level and current display metrics into a new
 * string map on each call.
 */
package com.framework.device;

import android.content.Context;
import android.os.Build;
import android.util.DisplayMetrics;

import java.util.HashMap;
import java.util.Map;

/**
 * 设备信息
 */
public class DeviceInfo {

	/**
	 * 取设备信息：型号、厂商、系统版本、屏幕宽高与密度
	 */
	public static Map<String, String> get(Context context) {
		// Metrics come from the context's resources, so width and height are in pixels for the
		// current configuration and orientation.
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		Map<String, String> info = new HashMap<String, String>();
		info.put("model", Build.MODEL);
		info.put("manufacturer", Build.MANUFACTURER);
		info.put("osVersion", Build.VERSION.RELEASE);
		info.put("sdkInt", String.valueOf(Build.VERSION.SDK_INT));
		info.put("screenWidth", String.valueOf(dm.widthPixels));
		info.put("screenHeight", String.valueOf(dm.heightPixels));
		// The float is kept as text, so a density of 2 appears as "2.0".
		info.put("density", String.valueOf(dm.density));
		return info;
	}

	/**
	 * Alias for get, returning the same kind of map.
	 */
	public static Map<String, String> getDeviceInfo(Context context) {
		return get(context);
	}
}
