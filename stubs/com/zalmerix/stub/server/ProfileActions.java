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

import java.util.ArrayList;
import java.util.Base64;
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
		Map<String, String> u = r.store.user(r.get("userId"));
		if (u == null) {
			return Xml.fail("用户不存在");
		}
		String id = u.get("id");
		Store s = r.store;
		String items = "<optionItems>"
				+ item("问答", option("提问", s.count("question", "uid", id), "QueAnw-Que"),
						option("回答", answeredQuestions(s, id), "QueAnw-Anw"),
						option("关注的问题", s.count("questionFollow", "userId", id), "QueAnw-FAQ"))
				+ item("收藏",
						option("通知公告", FavoriteActions.favorites(s, id, "FNTC").size(), "Favorite-Notice"),
						option("问答", FavoriteActions.favorites(s, id, "FQA").size(), "Favorite-QA"),
						option("资讯", FavoriteActions.favorites(s, id, "NEW").size(), "Favorite-New"))
				+ item("课程", option("已报名", CourseActions.enrolled(s, id, false).size(), "Course-AD"),
						option("已开课", CourseActions.enrolled(s, id, true).size(), "Course-ST"))
				+ "</optionItems>";
		return Xml.ok(Xml.recordWith("webUserNewProfile", Store.record(
				"hasWatched", hasWatched(r, id),
				"watchedCount", String.valueOf(watchers(s, id).size()),
				"watchOtherCount", String.valueOf(watched(s, id).size())), webUser(u) + items));
	}

	/** 用户简介：关注数、关注的问题、有人回答的提问、报名的课程、收藏的数量 */
	static String profile(Request r) {
		Map<String, String> u = r.store.user(r.get("userId"));
		if (u == null) {
			return Xml.fail("用户不存在");
		}
		String id = u.get("id");
		Store s = r.store;
		int answered = s.select("question",
				q -> id.equals(q.get("uid")) && s.count("answer", "qsid", q.get("id")) > 0).size();
		return Xml.ok(Xml.recordWith("webUserProfile", Store.record(
				"watchOtherCount", String.valueOf(watched(s, id).size()),
				"watchedCount", String.valueOf(watchers(s, id).size()),
				"followQuestionCount", String.valueOf(s.count("questionFollow", "userId", id)),
				"ownQuestionAnswerCount", String.valueOf(answered),
				"attendCourseCount", String.valueOf(CourseActions.enrolled(s, id, false).size()),
				"favoritesCount", String.valueOf(s.count("favorite", "userId", id)),
				"hasWatched", hasWatched(r, id)), webUser(u)));
	}

	/** userId 关注的人（type=WatchOther）或关注 userId 的人（BeWatched），分页 */
	static String watchPage(Request r) {
		String id = r.get("userId");
		if (r.store.user(id) == null) {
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
			users.add(publicUser(r.store.user(userId)));
		}
		return Xml.ok(Xml.page("webUser", users, r, "id", "name", "gender"));
	}

	/** 关注（type=Add）或取消关注（Cancel）用户 watherOtherUserId */
	static String addOrCancelWatch(Request r) {
		String other = r.get("watherOtherUserId");
		if (r.store.user(other) == null) {
			return Xml.fail("用户不存在");
		}
		if (other.equals(r.userId())) {
			return Xml.fail("不能关注自己");
		}
		List<Map<String, String>> found = r.store.select("watchOther", "userId", r.userId(), "otherUserId", other);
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
		Map<String, String> u = r.store.user(r.get("userId"));
		if (u == null || u.get("facePhoto") == null) {
			return Xml.fail("该用户没有头像");
		}
		return resource(r, u.get("facePhoto"));
	}

	/** 按路径下载资源 */
	static String downloadResource(Request r) {
		return resource(r, r.get("resourcePath"));
	}

	/** 资源以二进制答复 */
	private static String resource(Request r, String path) {
		Map<String, String> res = r.store.find("resource", "path", path);
		if (res == null) {
			return Xml.fail("资源不存在：" + path);
		}
		return Xml.binary(res.get("contentType"), res.get("data"));
	}

	private static String webUser(Map<String, String> u) {
		return Xml.record("webUser", publicUser(u), "id", "name", "gender");
	}

	/** 应答中的用户：gender 为 1 男 2 女 */
	private static Map<String, String> publicUser(Map<String, String> u) {
		return Store.record("id", u.get("id"), "name", u.get("name"), "gender", u.getOrDefault("genderType", "1"));
	}

	private static String hasWatched(Request r, String id) {
		return Xml.flag(watchers(r.store, id).contains(r.userId()));
	}

	/** id 关注的人 */
	private static List<String> watched(Store s, String id) {
		return watch(s, "userId", id, "otherUserId");
	}

	/** 关注 id 的人 */
	private static List<String> watchers(Store s, String id) {
		return watch(s, "otherUserId", id, "userId");
	}

	/** field 为 id 的关注记录的另一方 */
	private static List<String> watch(Store s, String field, String id, String other) {
		List<String> ids = new ArrayList<String>();
		for (Map<String, String> w : s.select("watchOther", field, id)) {
			ids.add(w.get(other));
		}
		return ids;
	}

	/** 回答过的问题数 */
	private static int answeredQuestions(Store s, String id) {
		Set<String> questionIds = new HashSet<String>();
		for (Map<String, String> a : s.select("answer", a -> id.equals(a.get("uid")))) {
			questionIds.add(a.get("qsid"));
		}
		return questionIds.size();
	}

	private static String item(String name, String... options) {
		return Xml.recordWith("profileItem", Store.record("itemName", name),
				"<options>" + String.join("", options) + "</options>");
	}

	private static String option(String name, int count, String type) {
		return Xml.record("option", Store.record("optionName", name, "optionCount", String.valueOf(count),
				"optionType", type));
	}
}
