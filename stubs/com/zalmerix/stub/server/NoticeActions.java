/*
 * Part of the replacement for the app's web service (the real ChinaeTax service can't be had): not the real service.
 * notice/noticeWebServiceAction.do: notices by kind with unread counts, reading, deleting, a notice's page.
 * Table notice (noticeId, noticeType SY system / TX tax / PS push, noticeSubType QI QA question, CO course, FL follower,
 * noticeTypeText, noticeTitle, noticeContent, sendDate, noticeRelatedSourceId, userId: its reader, "" = every user).
 * Each user's read and deleted notices: tables noticeRead and noticeDeleted (userId, noticeId).
 */
package com.zalmerix.stub.server;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class NoticeActions {

	static void register(WebService ws) {
		ws.register("EnquiryNoticePageOutput", NoticeActions::page);
		ws.register("ReadNotices", NoticeActions::read);
		ws.register("DeleteNotices", NoticeActions::delete);
		ws.register("ReviewNotice", NoticeActions::review);
	}

	/** noticeType 种类（缺省为全部）的一页通知（新的在前），及各种类的未读数 */
	static String page(Request r) {
		String type = r.get("noticeType");
		List<Map<String, String>> notices = new ArrayList<Map<String, String>>();
		for (Map<String, String> n : visible(r)) {
			if (type.isEmpty() || type.equals(n.get("noticeType"))) {
				Map<String, String> out = new LinkedHashMap<String, String>(n);
				out.remove("userId");
				out.put("sendDateType", "1");
				out.put("readed", Xml.flag(isRead(r, n)));
				boolean favorited = FavoriteActions.favoriteOf(r, "N" + n.get("noticeType"), n.get("noticeId")) != null;
				out.put("favorited", favorited ? "1" : "");
				notices.add(out);
			}
		}
		notices.sort((a, b) -> b.get("sendDate").compareTo(a.get("sendDate")));
		return Xml.ok("<noticePackage>" + Xml.page("notice", notices, r) + Xml.record("noticeStatSession",
				Store.record("pushNoticeUnReadCount", unread(r, "PS"), "sysNoticeUnReadCount", unread(r, "SY"),
						"taxNoticeUnReadCount", unread(r, "TX")))
				+ "</noticePackage>");
	}

	/** 标为已读，noticeIds 以逗号分隔 */
	static String read(Request r) {
		List<Map<String, String>> notices = chosen(r, r.get("noticeIds"));
		if (notices.isEmpty()) {
			return Xml.fail("通知不存在");
		}
		for (Map<String, String> n : notices) {
			if (!isRead(r, n)) {
				r.store.insert("noticeRead", "userId", r.userId(), "noticeId", n.get("noticeId"));
			}
		}
		return Xml.ok("");
	}

	/** 删除（只对当前用户），noticeIds 以逗号分隔 */
	static String delete(Request r) {
		List<Map<String, String>> notices = chosen(r, r.get("noticeIds"));
		if (notices.isEmpty()) {
			return Xml.fail("要删除的通知不存在");
		}
		for (Map<String, String> n : notices) {
			r.store.insert("noticeDeleted", "userId", r.userId(), "noticeId", n.get("noticeId"));
		}
		return Xml.output("0", "删除成功", "");
	}

	/** 通知的页面（XHTML，在详情页的WebView中打开） */
	static String review(Request r) {
		List<Map<String, String>> found = chosen(r, r.get("noticeId"));
		Map<String, String> n = found.isEmpty() ? null : found.get(0);
		String title = n == null ? "通知不存在" : n.get("noticeTitle");
		String body = n == null ? "" : "<p>" + Xml.escape(n.get("sendDate")) + "</p><div>" + Xml.escape(n.get("noticeContent")) + "</div>";
		return "<?xml version=\"1.0\" encoding=\"UTF-8\"?><html xmlns=\"http://www.w3.org/1999/xhtml\"><head><title>"
				+ Xml.escape(title) + "</title></head><body><h3>" + Xml.escape(title) + "</h3>" + body + "</body></html>";
	}

	/** 当前用户可见（发给他或所有人、未删除）的通知 */
	private static List<Map<String, String>> visible(Request r) {
		return r.store.select("notice", n -> (n.getOrDefault("userId", "").isEmpty() || n.get("userId").equals(r.userId()))
				&& r.store.find("noticeDeleted", "userId", r.userId(), "noticeId", n.get("noticeId")) == null);
	}

	/** 可见通知中 noticeIds（以逗号分隔）所指的 */
	private static List<Map<String, String>> chosen(Request r, String noticeIds) {
		List<String> ids = Arrays.asList(noticeIds.split(","));
		List<Map<String, String>> found = new ArrayList<Map<String, String>>();
		for (Map<String, String> n : visible(r)) {
			if (ids.contains(n.get("noticeId"))) {
				found.add(n);
			}
		}
		return found;
	}

	private static boolean isRead(Request r, Map<String, String> n) {
		return r.store.find("noticeRead", "userId", r.userId(), "noticeId", n.get("noticeId")) != null;
	}

	private static String unread(Request r, String type) {
		int count = 0;
		for (Map<String, String> n : visible(r)) {
			if (type.equals(n.get("noticeType")) && !isRead(r, n)) {
				count++;
			}
		}
		return String.valueOf(count);
	}
}
