/*
 * Part of the replacement for the app's web service (the real ChinaeTax service can't be had): not the real service.
 * security/webUserProfileWebServiceAction.do: a user's profile with its counts, following other users;
 * security/userSecurityWebServiceAction.do: Update (name, gender and the rest, with the avatar file), Logout,
 * GetAccountUserFacePhoto; common/generalTookitWebServiceAction.do: DownloadResourceByPath.
 * Tables: watchOther (userId follows otherUserId), resource (path, contentType, data in Base64); a user's avatar is
 * the resource named by its facePhoto field. Counts come from the other areas' tables: question, answer,
 * questionFollow, favorite, enrolment, course.
 */
package com.zalmerix.stub.server;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

class ProfileActions {

	/** Update 可修改的资料字段（name、gender 另行处理） */
	static final String[] EDITABLE_FIELDS = { "email", "province", "city", "industry", "workTime", "mobile",
			"company", "companyAddress" };

	static void register(WebService ws) {
		ws.register("GetWebUserNewProfileByUserId", ProfileActions::newProfile);
		ws.register("GetWebUserProfileByUserId", ProfileActions::profile);
		ws.register("GetWebUserForWatchPageOutput", ProfileActions::watchPage);
		ws.register("AddOrCancelWatchOther", ProfileActions::addOrCancelWatch);
		ws.register("Update", ProfileActions::update);
		ws.register("Logout", ProfileActions::logout);
		ws.register("GetAccountUserFacePhoto", true, ProfileActions::facePhoto);
		ws.register("DownloadResourceByPath", true, ProfileActions::downloadResource);
	}

	/** 个人主页：关注数与按组（问答、收藏、课程）列出的各项数量 */
	static String newProfile(Request r) {
		Map<String, String> u = r.store.find("user", "id", r.get("userId"));
		if (u == null) {
			return Xml.fail("用户不存在");
		}
		String id = u.get("id");
		Store s = r.store;
		String items = "<optionItems>"
				+ item("问答", option("提问", questions(s, id), "QueAnw-Que"),
						option("回答", answeredQuestions(s, id), "QueAnw-Anw"),
						option("关注的问题", s.select("questionFollow", f -> id.equals(f.get("userId"))).size(), "QueAnw-FAQ"))
				+ item("收藏", option("通知公告", favorites(s, id, "NPS", "NSY", "NTX"), "Favorite-Notice"),
						option("问答", favorites(s, id, "ASW", "QUE"), "Favorite-QA"),
						option("资讯", favorites(s, id, "NEW"), "Favorite-New"))
				+ item("课程", option("已报名", enrolments(s, id, false), "Course-AD"),
						option("已开课", enrolments(s, id, true), "Course-ST"))
				+ "</optionItems>";
		return Xml.ok("<webUserNewProfile hasWatched=\"" + hasWatched(r, id) + "\" watchedCount=\""
				+ watchers(s, id).size() + "\" watchOtherCount=\"" + watched(s, id).size() + "\">" + webUser(u)
				+ items + "</webUserNewProfile>");
	}

	/** 用户简介：关注数、关注的问题、有人回答的提问、报名的课程、收藏的数量 */
	static String profile(Request r) {
		Map<String, String> u = r.store.find("user", "id", r.get("userId"));
		if (u == null) {
			return Xml.fail("用户不存在");
		}
		String id = u.get("id");
		Store s = r.store;
		int answered = s.select("question", q -> id.equals(q.get("uid"))
				&& !s.select("answer", a -> q.get("id").equals(a.get("qsid"))).isEmpty()).size();
		return Xml.ok("<webUserProfile watchOtherCount=\"" + watched(s, id).size() + "\" watchedCount=\""
				+ watchers(s, id).size() + "\" followQuestionCount=\""
				+ s.select("questionFollow", f -> id.equals(f.get("userId"))).size() + "\" ownQuestionAnswerCount=\""
				+ answered + "\" attendCourseCount=\"" + enrolments(s, id, false) + "\" favoritesCount=\""
				+ s.select("favorite", f -> id.equals(f.get("userId"))).size() + "\" hasWatched=\""
				+ hasWatched(r, id) + "\">" + webUser(u) + "</webUserProfile>");
	}

	/** userId 关注的人（type=WatchOther）或关注 userId 的人（BeWatched），分页 */
	static String watchPage(Request r) {
		String id = r.get("userId");
		if (r.store.find("user", "id", id) == null) {
			return Xml.fail("用户不存在");
		}
		List<String> ids;
		switch (r.get("type").trim()) {
		case "WatchOther":
			ids = watched(r.store, id);
			break;
		case "BeWatched":
			ids = watchers(r.store, id);
			break;
		default:
			return Xml.fail("未知的关注类型：" + r.get("type"));
		}
		List<Map<String, String>> users = new ArrayList<Map<String, String>>();
		for (String userId : ids) {
			users.add(publicUser(r.store.find("user", "id", userId)));
		}
		return Xml.ok(Xml.page("webUser", users, r, "id", "name", "gender"));
	}

	/** 关注（type=Add）或取消关注（Cancel）用户 watherOtherUserId */
	static String addOrCancelWatch(Request r) {
		String other = r.get("watherOtherUserId");
		if (r.store.find("user", "id", other) == null) {
			return Xml.fail("用户不存在");
		}
		if (other.equals(r.userId())) {
			return Xml.fail("不能关注自己");
		}
		List<Map<String, String>> found = r.store.select("watchOther",
				w -> r.userId().equals(w.get("userId")) && other.equals(w.get("otherUserId")));
		if ("Add".equals(r.get("type"))) {
			if (!found.isEmpty()) {
				return Xml.fail("已关注该用户");
			}
			r.store.insert("watchOther", "userId", r.userId(), "otherUserId", other);
			return Xml.output("0", "关注成功", "");
		}
		if (found.isEmpty()) {
			return Xml.fail("尚未关注该用户");
		}
		r.store.table("watchOther").removeAll(found);
		return Xml.output("0", "已取消关注", "");
	}

	/** 修改资料：用户名不能为空、不能与他人重复；gender 1 男 2 女；带文件时作为头像 */
	static String update(Request r) {
		String name = r.get("name").trim();
		if (name.isEmpty()) {
			return Xml.fail("用户名不能为空");
		}
		Map<String, String> other = r.store.find("user", "name", name);
		if (other != null && other != r.user) {
			return Xml.fail("用户名已存在");
		}
		r.user.put("name", name);
		if (r.get("gender").matches("[12]")) {
			r.user.put("genderType", r.get("gender"));
			r.user.put("gender", "1".equals(r.get("gender")) ? "男" : "女");
		}
		for (String field : EDITABLE_FIELDS) {
			if (r.params.containsKey(field)) {
				r.user.put(field, r.get(field));
			}
		}
		byte[] photo = r.files.get("file");
		if (photo != null && photo.length > 0) {
			String path = "face/" + r.userId() + ".jpg";
			r.store.table("resource").removeIf(res -> path.equals(res.get("path")));
			r.store.insert("resource", "path", path, "contentType", "image/jpeg", "data",
					Base64.getEncoder().encodeToString(photo));
			r.user.put("facePhoto", path);
		}
		return Xml.output("0", "修改成功", "");
	}

	/** 退出登录：结束会话 */
	static String logout(Request r) {
		r.store.closeSession(r.get("tokenId"));
		return Xml.output("0", "已退出登录", "");
	}

	/** 用户头像（图片本身） */
	static String facePhoto(Request r) {
		Map<String, String> u = r.store.find("user", "id", r.get("userId"));
		if (u == null || u.get("facePhoto") == null) {
			return Xml.fail("该用户没有头像");
		}
		return resource(r, u.get("facePhoto"));
	}

	/** 按路径下载资源 */
	static String downloadResource(Request r) {
		return resource(r, r.get("resourcePath"));
	}

	/** 资源作为 data:内容类型;base64,数据 交给 WebService 以二进制答复 */
	private static String resource(Request r, String path) {
		Map<String, String> res = r.store.find("resource", "path", path);
		if (res == null) {
			return Xml.fail("资源不存在：" + path);
		}
		return "data:" + res.get("contentType") + ";base64," + res.get("data");
	}

	private static String webUser(Map<String, String> u) {
		return Xml.record("webUser", publicUser(u), "id", "name", "gender");
	}

	/** 应答中的用户：gender 为 1 男 2 女 */
	private static Map<String, String> publicUser(Map<String, String> u) {
		Map<String, String> out = new java.util.LinkedHashMap<String, String>();
		out.put("id", u.get("id"));
		out.put("name", u.get("name"));
		out.put("gender", u.getOrDefault("genderType", "1"));
		return out;
	}

	private static String hasWatched(Request r, String id) {
		return watchers(r.store, id).contains(r.userId()) ? "Y" : "N";
	}

	/** id 关注的人 */
	private static List<String> watched(Store s, String id) {
		List<String> ids = new ArrayList<String>();
		for (Map<String, String> w : s.select("watchOther", w -> id.equals(w.get("userId")))) {
			ids.add(w.get("otherUserId"));
		}
		return ids;
	}

	/** 关注 id 的人 */
	private static List<String> watchers(Store s, String id) {
		List<String> ids = new ArrayList<String>();
		for (Map<String, String> w : s.select("watchOther", w -> id.equals(w.get("otherUserId")))) {
			ids.add(w.get("userId"));
		}
		return ids;
	}

	private static int questions(Store s, String id) {
		return s.select("question", q -> id.equals(q.get("uid"))).size();
	}

	/** 回答过的问题数 */
	private static int answeredQuestions(Store s, String id) {
		Set<String> questionIds = new HashSet<String>();
		for (Map<String, String> a : s.select("answer", a -> id.equals(a.get("uid")))) {
			questionIds.add(a.get("qsid"));
		}
		return questionIds.size();
	}

	private static int favorites(Store s, String id, String... types) {
		List<String> kinds = Arrays.asList(types);
		return s.select("favorite", f -> id.equals(f.get("userId")) && kinds.contains(f.get("favoriteType"))).size();
	}

	/** 报名的课程数；started 时只算已开课的 */
	private static int enrolments(Store s, String id, boolean started) {
		String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
		return s.select("enrolment", e -> {
			if (!id.equals(e.get("userId"))) {
				return false;
			}
			Map<String, String> c = s.find("course", "id", e.get("courseId"));
			return !started || c != null && c.get("courseStartDate").substring(0, 10).compareTo(today) <= 0;
		}).size();
	}

	private static String item(String name, String... options) {
		return "<profileItem itemName=\"" + name + "\"><options>" + String.join("", options)
				+ "</options></profileItem>";
	}

	private static String option(String name, int count, String type) {
		return "<option optionName=\"" + name + "\" optionCount=\"" + count + "\" optionType=\"" + type + "\"/>";
	}
}
