/*
 * Part of the replacement for the app's web service (the real ChinaeTax service can't be had): not the real service.
 * letter/privateLetterWebServiceAction.do: private letters — inbox, conversation with someone, send, delete.
 * Table "letter": id, fromUserId, toUserId, content, time, read ("0" unread by toUserId, "1" read), source,
 * fromDeleted / toDeleted ("1" once that side deleted the conversation).
 */
package com.zalmerix.stub.server;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class LetterActions {

	static void register(WebService ws) {
		ws.register("EnquiryPrivateAccountLetterList", LetterActions::letterList);
		ws.register("EnquiryPrivateLettersWithSomeone", LetterActions::lettersWithSomeone);
		ws.register("SendPrivateLetter", LetterActions::sendLetter);
		ws.register("DeletePrivateAccountLetters", LetterActions::deleteLetters);
	}

	/** 私信列表：每个通信对象一行（最新一封），有未读时状态为未读，新的在前 */
	static String letterList(Request request) {
		String me = request.userId();
		Map<String, Map<String, String>> newest = new LinkedHashMap<String, Map<String, String>>();
		for (Map<String, String> letter : visible(request, me)) {
			String other = other(letter, me);
			if (!newest.containsKey(other) || Store.id(letter) > Store.id(newest.get(other))) {
				newest.put(other, letter);
			}
		}
		List<Map<String, String>> rows = new ArrayList<Map<String, String>>(newest.values());
		rows.sort((a, b) -> Store.id(b) - Store.id(a));
		StringBuilder sb = new StringBuilder();
		for (Map<String, String> letter : rows) {
			String other = other(letter, me);
			boolean unread = !request.store.select("letter", l -> other.equals(l.get("fromUserId"))
					&& me.equals(l.get("toUserId")) && "0".equals(l.get("read")) && !"1".equals(l.get("toDeleted")))
					.isEmpty();
			sb.append(privateLetter(request, letter, other, unread));
		}
		return Xml.ok("<privateLetters>" + sb + "</privateLetters>");
	}

	/** 与某人的私信：id 大于 maxLetterId 的，旧的在前；对方发来的都记为已读 */
	static String lettersWithSomeone(Request request) {
		String me = request.userId();
		String other = request.get("toAccountId");
		if (request.store.user(other) == null) {
			return Xml.fail("用户不存在");
		}
		int maxLetterId = request.getInt("maxLetterId", 0);
		StringBuilder sb = new StringBuilder();
		for (Map<String, String> letter : visible(request, me)) {
			if (other.equals(other(letter, me)) && Store.id(letter) > maxLetterId) {
				if (me.equals(letter.get("toUserId"))) {
					letter.put("read", "1");
				}
				sb.append(privateLetter(request, letter, other, false));
			}
		}
		return Xml.ok("<privateLetters>" + sb + "</privateLetters>");
	}

	/** 发私信：内容不能为空，收信人须存在 */
	static String sendLetter(Request request) {
		String content = request.get("message").trim();
		if (content.isEmpty()) {
			return Xml.fail("私信内容不能为空");
		}
		if (request.store.user(request.get("toAccountId")) == null) {
			return Xml.fail("收信人不存在");
		}
		// 私信自成一个递增序列：客户端以“最大私信ID+1”认出自己刚发的一封
		int next = 1;
		for (Map<String, String> letter : request.store.table("letter")) {
			next = Math.max(next, Store.id(letter) + 1);
		}
		Map<String, String> letter = new LinkedHashMap<String, String>();
		letter.put("id", String.valueOf(next));
		letter.put("fromUserId", request.userId());
		letter.put("toUserId", request.get("toAccountId"));
		letter.put("content", content);
		letter.put("time", Store.now());
		letter.put("read", "0");
		letter.put("source", request.get("letterSource"));
		request.store.table("letter").add(letter);
		return Xml.ok("");
	}

	/** 删除与 toAccountIds（逗号分隔）的私信：只从自己这边删去，对方仍看得到 */
	static String deleteLetters(Request request) {
		String me = request.userId();
		for (String other : request.get("toAccountIds").split(",")) {
			for (Map<String, String> letter : visible(request, me)) {
				if (other.equals(other(letter, me))) {
					if (me.equals(letter.get("fromUserId"))) {
						letter.put("fromDeleted", "1");
					}
					if (me.equals(letter.get("toUserId"))) {
						letter.put("toDeleted", "1");
						letter.put("read", "1");
					}
				}
			}
		}
		return Xml.ok("");
	}

	/** 该用户还看得到的私信，按 id 升序 */
	private static List<Map<String, String>> visible(Request request, String me) {
		List<Map<String, String>> letters = request.store.select("letter",
				l -> me.equals(l.get("fromUserId")) && !"1".equals(l.get("fromDeleted"))
						|| me.equals(l.get("toUserId")) && !"1".equals(l.get("toDeleted")));
		letters.sort((a, b) -> Store.id(a) - Store.id(b));
		return letters;
	}

	private static String other(Map<String, String> letter, String me) {
		return me.equals(letter.get("fromUserId")) ? letter.get("toUserId") : letter.get("fromUserId");
	}

	/** 一封私信（PrivateLetter 的字段）；toAccountId/toAccountName 总是对方，status RD 为已读 */
	private static String privateLetter(Request request, Map<String, String> letter, String other, boolean unread) {
		String time = letter.get("time");
		Map<String, String> bean = new LinkedHashMap<String, String>();
		bean.put("letterId", letter.get("id"));
		bean.put("fromAccountId", letter.get("fromUserId"));
		bean.put("toAccountId", other);
		bean.put("toAccountName", request.store.userName(other));
		bean.put("letterSource", letter.get("source"));
		bean.put("message", letter.get("content"));
		bean.put("status", unread ? "UR" : "RD");
		bean.put("sendDate", time);
		bean.put("formatSendDate", time.length() >= 16 ? time.substring(5, 16) : time);
		return Xml.record("privateLetter", bean);
	}
}
