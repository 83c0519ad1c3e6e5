/*
 * Part of the replacement for the app's web service (the real ChinaeTax service can't be had): not the real service.
 * security/userSecurityWebServiceAction.do: registration by phone (with an SMS verification code) and by e-mail.
 */
package com.zalmerix.stub.server;

import java.util.Map;
import java.util.Random;
import java.util.UUID;

class RegistryActions {

	private static final Random RANDOM = new Random();

	static void register(WebService ws) {
		ws.register("SendRegistryVerficationCode", true, RegistryActions::sendVerificationCode);
		ws.register("Registry", true, RegistryActions::registry);
	}

	/**
	 * 发送注册验证码：短信无法真发，验证码记在 verificationCode 表（mobile, code, hashcode）；
	 * 应答 primaryKeyInfo/primaryKey 为验证码哈希，注册时带回
	 */
	static String sendVerificationCode(Request request) {
		String mobile = request.get("mobile");
		if (!mobile.matches("[1][358]\\d{9}")) {
			return Xml.fail("手机号格式不正确");
		}
		if (request.store.find("user", "mobile", mobile) != null) {
			return Xml.fail("该手机号已注册");
		}
		String code = String.format("%06d", RANDOM.nextInt(1000000));
		String hashcode = UUID.randomUUID().toString().replace("-", "");
		request.store.insert("verificationCode", "mobile", mobile, "code", code, "hashcode", hashcode, "time",
				Store.now());
		return Xml.ok(Xml.element("primaryKeyInfo", "primaryKey", hashcode));
	}

	/** 注册：MobileRegistry 须带正确的验证码；用户名、手机号、邮箱已被使用时拒绝 */
	static String registry(Request request) {
		String name = request.get("name").trim();
		String password = request.get("password");
		String mobile = "";
		String email = "";
		if (name.isEmpty() || password.isEmpty()) {
			return Xml.fail("用户名和密码不能为空");
		}
		if ("MobileRegistry".equals(request.get("registerMode"))) {
			mobile = request.get("mobile");
			Map<String, String> sent = request.store.find("verificationCode", "hashcode",
					request.get("verificationHashcode"));
			if (sent == null || !sent.get("mobile").equals(mobile)
					|| !sent.get("code").equals(request.get("verificationCode"))) {
				return Xml.fail("验证码错误");
			}
			if (request.store.find("user", "mobile", mobile) != null) {
				return Xml.fail("该手机号已注册");
			}
		} else {
			email = request.get("email");
			if (!email.contains("@")) {
				return Xml.fail("邮箱格式不正确");
			}
			if (request.store.find("user", "email", email) != null) {
				return Xml.fail("该邮箱已注册");
			}
		}
		if (request.store.find("user", "name", name) != null) {
			return Xml.fail("用户名已存在");
		}
		boolean female = "2".equals(request.get("gender"));
		request.store.insert("user", "name", name, "password", password, "email", email, "mobile", mobile,
				"gender", female ? "女" : "男", "genderType", female ? "2" : "1");
		if (!mobile.isEmpty()) {
			request.store.table("verificationCode").removeIf(v -> v.get("mobile").equals(request.get("mobile")));
		}
		return Xml.output("0", "注册成功，请登录", "");
	}
}
