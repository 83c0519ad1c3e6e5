/*
 * Part of the replacement for the app's web service (the real ChinaeTax service can't be had): not the real service.
 * favorite/favoriteWebServiceAction.do: saving to favourites, counts and lists by kind, deleting.
 * Table favorite (userId, favoriteType, favoriteId, favoriteParentId, time). Kinds: ASW answer (parent: its question),
 * QUE question, NEW news, KNG knowledge, NPS/NSY/NTX notices. Lists: FQA = ASW and QUE (question elements with their
 * answer), FNTC = the notice kinds (notice elements), any other kind by itself. Each listed item carries
 * favoriteTypeAndId (kind_itemId), the key DeleteFavorites takes (comma separated).
 */
package com.zalmerix.stub.server;

import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class FavoriteActions {

	/** 收藏数量统计的种类（收藏夹页面所列） */
	static final String[] STAT_KINDS = { "NEW", "QUE", "ASW", "KNG" };

	static void register(WebService ws) {
		ws.register("SaveFavorite", FavoriteActions::save);
		ws.register("GetFavoritePageOutput", FavoriteActions::page);
		ws.register("DeleteFavorites", FavoriteActions::delete);
	}

	/** 收藏一项；同一项再收藏时答复已收藏 */
	static String save(Request r) {
		String type = r.get("favoriteType");
		String id = r.get("favoriteId");
		if (type.isEmpty() || id.isEmpty()) {
			return Xml.fail("收藏的内容不存在");
		}
		if (favoriteOf(r, type, id) != null) {
			return Xml.fail("您已收藏过该内容");
		}
		r.store.insert("favorite", "userId", r.userId(), "favoriteType", type, "favoriteId", id, "favoriteParentId",
				r.get("favoriteParentId"), "time", Store.now());
		return Xml.output("0", "收藏成功", "");
	}

	/**
	 * favoriteUserId（缺省为当前用户）的收藏：favoriteStats 为各种类的数量，pageOutput 为 favoriteType 种类的一页（新的在前）
	 */
	static String page(Request r) {
		String userId = r.get("favoriteUserId").isEmpty() ? r.userId() : r.get("favoriteUserId");
		StringBuilder stats = new StringBuilder("<favoriteStats>");
		for (String type : STAT_KINDS) {
			stats.append(Xml.element("favoriteStat", "favoriteType", type, "favoriteCount",
					String.valueOf(favorites(r.store, userId, type).size())));
		}
		List<Map<String, String>> favorites = favorites(r.store, userId, r.get("favoriteType"));
		Collections.reverse(favorites);
		return Xml.ok(stats.append("</favoriteStats>").append(Xml.page(favorites, r,
				f -> f.get("favoriteType").startsWith("N") && !"NEW".equals(f.get("favoriteType")) ? notice(r.store, f)
						: question(r.store, f))).toString());
	}

	/** 删除当前用户的收藏，favoriteIds 为以逗号分隔的 favoriteTypeAndId */
	static String delete(Request r) {
		int deleted = 0;
		for (String key : r.get("favoriteIds").split(",")) {
			int cut = key.trim().indexOf('_');
			Map<String, String> f = cut < 0 ? null
					: favoriteOf(r, key.trim().substring(0, cut), key.trim().substring(cut + 1));
			if (f != null) {
				r.store.table("favorite").remove(f);
				deleted++;
			}
		}
		if (deleted == 0) {
			return Xml.fail("要删除的收藏不存在");
		}
		return Xml.output("0", "删除成功", "");
	}

	/** 问答、资讯、知识的收藏：question 元素（资讯、知识以标题为 content），答案收藏内含 answer 元素 */
	private static String question(Store s, Map<String, String> f) {
		String type = f.get("favoriteType");
		Map<String, String> out = new LinkedHashMap<String, String>();
		Map<String, String> answer = null;
		if ("NEW".equals(type) || "KNG".equals(type)) {
			Map<String, String> item = "NEW".equals(type) ? s.find("news", "aid", f.get("favoriteId"))
					: s.find("knowledgeBase", "id", f.get("favoriteId"));
			out.put("id", f.get("favoriteId"));
			out.put("content", item == null ? "" : item.get("title"));
		} else {
			answer = "ASW".equals(type) ? s.find("answer", "id", f.get("favoriteId")) : null;
			String questionId = !"ASW".equals(type) ? f.get("favoriteId")
					: !f.getOrDefault("favoriteParentId", "").isEmpty() ? f.get("favoriteParentId")
							: answer == null ? "" : answer.get("qsid");
			Map<String, String> question = s.find("question", "id", questionId);
			if (question != null) {
				out.putAll(question);
				out.put("uidName", s.userName(question.get("uid")));
				out.put("answerNum", String.valueOf(s.count("answer", "qsid", questionId)));
				out.put("followNum", String.valueOf(s.count("questionFollow", "questionId", questionId)));
			}
			out.put("id", questionId);
		}
		out.put("favoriteType", type);
		out.put("favoriteTypeAndId", type + "_" + f.get("favoriteId"));
		out.put("createDate", f.getOrDefault("time", ""));
		if (answer == null) {
			return Xml.record("question", out);
		}
		Map<String, String> a = new LinkedHashMap<String, String>(answer);
		a.put("uidName", s.userName(answer.get("uid")));
		return Xml.recordWith("question", out, Xml.record("answer", a));
	}

	/** 通知的收藏：notice 元素 */
	private static String notice(Store s, Map<String, String> f) {
		Map<String, String> out = new LinkedHashMap<String, String>();
		out.put("noticeId", f.get("favoriteId"));
		out.put("noticeType", f.get("favoriteType").substring(1));
		out.put("noticeSubType", "");
		out.put("sendDate", f.getOrDefault("time", ""));
		Map<String, String> notice = s.find("notice", "noticeId", f.get("favoriteId"));
		if (notice != null) {
			out.putAll(notice);
		}
		out.put("favorited", "Y");
		out.put("favoriteTypeAndId", f.get("favoriteType") + "_" + f.get("favoriteId"));
		return Xml.record("notice", out);
	}

	/** 当前用户对 type 种类 id 一项的收藏 */
	static Map<String, String> favoriteOf(Request r, String type, String id) {
		return r.store.find("favorite", "userId", r.userId(), "favoriteType", type, "favoriteId", id);
	}

	/** userId 的 kind 种类收藏：FQA 为答案与问题，FNTC 为各种通知，其他为该种类本身 */
	static List<Map<String, String>> favorites(Store s, String userId, String kind) {
		List<String> types = "FQA".equals(kind) ? Arrays.asList("ASW", "QUE")
				: "FNTC".equals(kind) ? Arrays.asList("NPS", "NSY", "NTX") : Arrays.asList(kind);
		return s.select("favorite", f -> userId.equals(f.get("userId")) && types.contains(f.get("favoriteType")));
	}
}
