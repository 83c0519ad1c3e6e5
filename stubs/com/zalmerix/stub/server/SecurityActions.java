/*
 * Part of the replacement for the app's web service (the real ChinaeTax service can't be had): not the real service.
 * security/userSecurityWebServiceAction.do: login, device registration, real-time notice status.
 */
package com.zalmerix.stub.server;

import java.util.Map;

class SecurityActions {

	/** 登录返回的用户字段 */
	static final String[] USER_FIELDS = { "id", "email", "name", "gender", "genderType", "province", "city",
			"industry", "workTime", "mobile", "company", "companyAddress", "expert", "member" };

	static void register(WebService ws) {
		ws.register("Login", true, SecurityActions::login);
		ws.register("RegistryLoginAccountInfo", SecurityActions::registryLoginAccountInfo);
		ws.register("GetWebUserRealTimeNoticeStatus", SecurityActions::realTimeNoticeStatus);
	}

	/** 登录：email 为用户名、手机号或邮箱 */
	static String login(Request request) {
		String account = request.get("email");
		Map<String, String> user = null;
		for (String field : new String[] { "name", "mobile", "email" }) {
			if (user == null && !account.isEmpty()) {
				user = request.store.find("user", field, account);
			}
		}
		if (user == null) {
			return Xml.fail("用户不存在");
		}
		if (!user.get("password").equals(request.get("password"))) {
			return Xml.fail("密码错误");
		}
		String token = request.store.openSession(user.get("id"));
		return Xml.ok(Xml.record("webUser", user, USER_FIELDS).replace("<webUser ",
				"<webUser tokenId=\"" + token + "\" "));
	}

	/** 登记设备 */
	static String registryLoginAccountInfo(Request request) {
		request.store.table("device").removeIf(d -> d.get("userId").equals(request.userId()));
		request.store.insert("device", "userId", request.userId(), "appTokenId", request.get("appTokenId"),
				"deviceImei", request.get("deviceImei"), "deviceModel", request.get("deviceModel"), "osVersion",
				request.get("osVersion"));
		return Xml.ok("");
	}

	/** 实时提醒：未读私信数 */
	static String realTimeNoticeStatus(Request request) {
		int unread = request.store.count("letter", "toUserId", request.userId(), "read", "0");
		return Xml.ok("<webUserRealTimeNoticeFlags>"
				+ Xml.element("webUserRealTimeNoticeFlag", "noticeType", "PRIVATE_LETTER", "noticeNewCount",
						String.valueOf(unread), "unReaded", String.valueOf(unread))
				+ "</webUserRealTimeNoticeFlags>");
	}
}
