/*
 * Checks mobile-number format by delegating entirely to AppHelper.isValidMobile.
 */
package com.framework.validation;

import com.zalmerix.util.AppHelper;

/**
 * 输入格式校验
 */
public class InputValidator {

	/**
	 * 是否为大陆手机号：11 位，以 1 开头，第二位为有效号段（规则同 AppHelper.isValidMobile）
	 */
	public static boolean isMobileNumber(String mobile) {
		return AppHelper.isValidMobile(mobile);
	}
}
