/*
 * Static string helpers: one trims and turns null or any-case "null" into an empty string; the
 * other accepts only 11-digit strings starting 13, 15 or 18.
 */
package com.framework.util;

import android.text.TextUtils;

public class StringUtils {
	/**
	 * 去除首尾空格，null 或 "null" 时返回空字符串
	 */
	public static String trimNullToEmpty(String s) {
		if (s == null || "null".equalsIgnoreCase(s.trim())) {
			return "";
		}
		return s.trim();
	}
	
	/**
	 * 是否手机号码
	 */
	public static boolean isPhoneNumber(String s){
		if (TextUtils.isEmpty(s)) {
			return false;
		}
		
		String regex = "[1][358]\\d{9}";
		return s.matches(regex);
	}
}
