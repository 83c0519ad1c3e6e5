/*
 * Part of the replacement for the app's web service (the real ChinaeTax service can't be had): not the real service.
 * One request: its form fields, uploaded files and the session's user.
 */
package com.zalmerix.stub.server;

import java.util.HashMap;
import java.util.Map;

public class Request {

	final Store store;
	final Map<String, String> params = new HashMap<String, String>();
	final Map<String, byte[]> files = new HashMap<String, byte[]>();
	/** 会话用户，无会话时为 null */
	Map<String, String> user;

	Request(Store store) {
		this.store = store;
	}

	/** 表单字段，缺省为空串 */
	String get(String name) {
		String value = params.get(name);
		return value == null ? "" : value;
	}

	int getInt(String name, int defaultValue) {
		try {
			return Integer.parseInt(get(name).trim());
		} catch (NumberFormatException e) {
			return defaultValue;
		}
	}

	String userId() {
		return user.get("id");
	}
}
