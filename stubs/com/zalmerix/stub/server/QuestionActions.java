/*
 * Part of the replacement for the app's web service (the real ChinaeTax service can't be had): not the real service.
 * question/questionAnswerWebServiceAction.do: questions, answers, comments, follows, praises, invitations
 * (and security's GetLoginWebUserLimitList, the user search of the invitation screen).
 * Tables: question (uid, content, postscript, anonymous, createDate), answer (qsid, uid, answer, anonymous, createDate),
 * answerComment (answerId, uid, plainComment, plainAt), questionFollow (questionId, userId), answerPraise (answerId, userId),
 * questionInvite (questionId, userId, inviteUserId). Counts (answerNum, followNum, commentNum, praiseNum) are counted.
 */
package com.zalmerix.stub.server;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

class QuestionActions {

	static void register(WebService ws) {
		ws.register("EnquiryQuestionPageOutput", QuestionActions::enquiryQuestions);
		ws.register("GetQuestionById", QuestionActions::questionById);
		ws.register("GetAnswerPageOutput", QuestionActions::answerPage);
		ws.register("QuestionAnswerDetail", QuestionActions::answerDetail);
		ws.register("GetAnswerCommentsByAnswerId", QuestionActions::comments);
		ws.register("GetQuestionFollowWebUserPageOutput", QuestionActions::followers);
		ws.register("SaveQuestion", QuestionActions::saveQuestion);
		ws.register("SaveOrUpdateQuestionAnswer", QuestionActions::saveOrUpdateAnswer);
		ws.register("AddAnswerCommentForAnswerId", QuestionActions::addComment);
		ws.register("AddOrCancelQuestionFollow", QuestionActions::addOrCancelFollow);
		ws.register("SaveAnswerPraise", QuestionActions::savePraise);
		ws.register("GetLoginWebUserLimitList", QuestionActions::searchUsers);
		ws.register("InviteWebUsersAskQuestion", QuestionActions::inviteUsers);
	}

	/**
	 * 问题列表，按 type：HOT 热门（回答加关注多的在前）、UnAnswer 未回答、ALL 按 content 中的词搜索，
	 * userId 的 UnderAccountQues 提问、UnderAccountAnws 回答过的（带其答案）、FollowAccount 关注的
	 */
	static String enquiryQuestions(Request r) {
		Store s = r.store;
		String userId = r.get("userId");
		List<Map<String, String>> list = newestFirst(s.table("question"));
		Function<Map<String, String>, String> render = q -> question(q, r, null);
		switch (r.get("type")) {
		case "HOT":
			list.sort(Comparator.comparingInt((Map<String, String> q) -> -s.count("answer", "qsid", q.get("id"))
					- s.count("questionFollow", "questionId", q.get("id"))));
			break;
		case "UnAnswer":
			list.removeIf(q -> s.count("answer", "qsid", q.get("id")) > 0);
			break;
		case "ALL":
			list.removeIf(Store.hasWords("content", r.get("content")).negate());
			break;
		case "UnderAccountQues":
			list.removeIf(q -> !userId.equals(q.get("uid")));
			break;
		case "UnderAccountAnws":
			list.removeIf(q -> answerOf(s, q.get("id"), userId) == null);
			render = q -> question(q, r, answer(answerOf(s, q.get("id"), userId), r));
			break;
		case "FollowAccount":
			list.removeIf(q -> followOf(s, q.get("id"), userId) == null);
			break;
		default:
			return Xml.fail("未知的问题类型：" + r.get("type"));
		}
		return Xml.ok(Xml.page(list, r, render));
	}

	/** 一个问题 */
	static String questionById(Request r) {
		Map<String, String> q = r.store.find("question", "id", r.get("questionId"));
		if (q == null) {
			return Xml.fail("问题不存在");
		}
		return Xml.ok(question(q, r, null));
	}

	/** 问题的答案，分页 */
	static String answerPage(Request r) {
		Map<String, String> q = r.store.find("question", "id", r.get("questionId"));
		if (q == null) {
			return Xml.fail("问题不存在");
		}
		return Xml.ok(Xml.page(r.store.select("answer", "qsid", q.get("id")), r, a -> answer(a, r)));
	}

	/** 答案详情：answerId 的答案，或当前用户对 questionId 的答案 */
	static String answerDetail(Request r) {
		Map<String, String> a = r.get("answerId").isEmpty() ? answerOf(r.store, r.get("questionId"), r.userId())
				: r.store.find("answer", "id", r.get("answerId"));
		if (a == null) {
			return Xml.fail("答案不存在");
		}
		return Xml.ok(answer(a, r));
	}

	/** 答案的评论 */
	static String comments(Request r) {
		if (r.store.find("answer", "id", r.get("answerId")) == null) {
			return Xml.fail("答案不存在");
		}
		StringBuilder sb = new StringBuilder("<comments>");
		for (Map<String, String> c : r.store.select("answerComment", "answerId", r.get("answerId"))) {
			Map<String, String> out = new LinkedHashMap<String, String>(c);
			out.put("uidName", r.store.userName(c.get("uid")));
			sb.append(Xml.record("comment", out, "uid", "uidName", "plainAt", "plainComment"));
		}
		return Xml.ok(sb.append("</comments>").toString());
	}

	/** 关注问题的用户，分页 */
	static String followers(Request r) {
		List<Map<String, String>> users = new ArrayList<Map<String, String>>();
		for (Map<String, String> f : r.store.select("questionFollow", "questionId", r.get("questionId"))) {
			users.add(r.store.user(f.get("userId")));
		}
		return Xml.ok(Xml.page("webUser", users, r, "id", "name", "gender"));
	}

	/** 提问；带 inviteUserId 时同时邀请该用户回答 */
	static String saveQuestion(Request r) {
		if (r.get("content").trim().isEmpty()) {
			return Xml.fail("问题内容不能为空");
		}
		Map<String, String> q = r.store.insert("question", "uid", r.userId(), "content", r.get("content"),
				"postscript", r.get("postscript"), "anonymous", anonymous(r), "createDate", Store.now());
		if (!r.get("inviteUserId").isEmpty()) {
			r.store.insert("questionInvite", "questionId", q.get("id"), "userId", r.userId(), "inviteUserId",
					r.get("inviteUserId"));
		}
		return Xml.output("0", "提问成功", "");
	}

	/** 回答问题；带 id 时修改自己的这个答案 */
	static String saveOrUpdateAnswer(Request r) {
		if (r.get("answer").trim().isEmpty()) {
			return Xml.fail("回答内容不能为空");
		}
		if (r.store.find("question", "id", r.get("qsid")) == null) {
			return Xml.fail("问题不存在");
		}
		if (r.get("id").isEmpty()) {
			r.store.insert("answer", "qsid", r.get("qsid"), "uid", r.userId(), "answer", r.get("answer"),
					"anonymous", anonymous(r), "createDate", Store.now());
			return Xml.output("0", "回答成功", "");
		}
		Map<String, String> a = r.store.find("answer", "id", r.get("id"));
		if (a == null || !r.userId().equals(a.get("uid"))) {
			return Xml.fail("答案不存在");
		}
		a.put("answer", r.get("answer"));
		a.put("anonymous", anonymous(r));
		return Xml.output("0", "修改成功", "");
	}

	/** 评论答案 */
	static String addComment(Request r) {
		if (r.get("comment").trim().isEmpty()) {
			return Xml.fail("评论内容不能为空");
		}
		if (r.store.find("answer", "id", r.get("answerId")) == null) {
			return Xml.fail("答案不存在");
		}
		r.store.insert("answerComment", "answerId", r.get("answerId"), "uid", r.userId(), "plainComment",
				r.get("comment"), "plainAt", Store.now());
		return Xml.output("0", "评论成功", "");
	}

	/** 关注（operationType=Add）或取消关注（Cancel）问题 */
	static String addOrCancelFollow(Request r) {
		String questionId = r.get("questionId");
		if (r.store.find("question", "id", questionId) == null) {
			return Xml.fail("问题不存在");
		}
		Map<String, String> follow = followOf(r.store, questionId, r.userId());
		if ("Add".equals(r.get("operationType"))) {
			if (follow != null) {
				return Xml.fail("已关注该问题");
			}
			r.store.insert("questionFollow", "questionId", questionId, "userId", r.userId());
			return Xml.output("0", "关注成功", "");
		}
		if (follow == null) {
			return Xml.fail("尚未关注该问题");
		}
		r.store.table("questionFollow").remove(follow);
		return Xml.output("0", "已取消关注", "");
	}

	/** 赞答案，每人一次 */
	static String savePraise(Request r) {
		String answerId = r.get("answerId");
		if (r.store.find("answer", "id", answerId) == null) {
			return Xml.fail("答案不存在");
		}
		if (praiseOf(r.store, answerId, r.userId()) != null) {
			return Xml.fail("已赞过该答案");
		}
		r.store.insert("answerPraise", "answerId", answerId, "userId", r.userId());
		return Xml.output("0", "点赞成功", "");
	}

	/** 按用户名、邮箱或手机号找用户，至多 maxCount 个 */
	static String searchUsers(Request r) {
		String keyword = r.get("accountInfo").trim();
		StringBuilder sb = new StringBuilder("<webUsers>");
		int max = r.getInt("maxCount", 100);
		for (Map<String, String> u : r.store.select("user", u -> !keyword.isEmpty()
				&& (u.get("name").contains(keyword) || u.getOrDefault("email", "").contains(keyword)
						|| u.getOrDefault("mobile", "").contains(keyword)))) {
			if (max-- > 0) {
				sb.append(Xml.record("webUser", u, "id", "name"));
			}
		}
		return Xml.ok(sb.append("</webUsers>").toString());
	}

	/** 邀请用户（inviteUserIds 以逗号分隔）回答问题 */
	static String inviteUsers(Request r) {
		String questionId = r.get("questionId");
		if (r.store.find("question", "id", questionId) == null) {
			return Xml.fail("问题不存在");
		}
		if (r.get("inviteUserIds").trim().isEmpty()) {
			return Xml.fail("请选择要邀请的用户");
		}
		for (String id : r.get("inviteUserIds").split(",")) {
			r.store.insert("questionInvite", "questionId", questionId, "userId", r.userId(), "inviteUserId",
					id.trim());
		}
		return Xml.output("0", "邀请成功", "");
	}

	/** 问题元素：计数、当前用户是否回答过/关注，匿名时不露提问人；answerXml 为其中的答案 */
	private static String question(Map<String, String> q, Request r, String answerXml) {
		Store s = r.store;
		Map<String, String> out = new LinkedHashMap<String, String>(q);
		out.put("uidName", s.userName(q.get("uid")));
		out.put("ctime", q.get("createDate"));
		out.put("answerNum", String.valueOf(s.count("answer", "qsid", q.get("id"))));
		out.put("followNum", String.valueOf(s.count("questionFollow", "questionId", q.get("id"))));
		out.put("supportAnswer", Xml.flag(answerOf(s, q.get("id"), r.userId()) != null));
		out.put("followQuestion", Xml.flag(followOf(s, q.get("id"), r.userId()) != null));
		hideIfAnonymous(out);
		return answerXml == null ? Xml.record("question", out) : Xml.recordWith("question", out, answerXml);
	}

	/** 答案元素：计数、当前用户能否赞，匿名时不露回答人 */
	private static String answer(Map<String, String> a, Request r) {
		Store s = r.store;
		Map<String, String> out = new LinkedHashMap<String, String>(a);
		out.put("uidName", s.userName(a.get("uid")));
		out.put("commentNum", String.valueOf(s.count("answerComment", "answerId", a.get("id"))));
		out.put("praiseNum", String.valueOf(s.count("answerPraise", "answerId", a.get("id"))));
		out.put("canPraiseAnwser", Xml.flag(praiseOf(s, a.get("id"), r.userId()) == null));
		hideIfAnonymous(out);
		return Xml.record("answer", out);
	}

	private static void hideIfAnonymous(Map<String, String> out) {
		if ("1".equals(out.get("anonymous"))) {
			out.put("uid", "");
			out.put("uidName", "匿名用户");
		}
	}

	private static List<Map<String, String>> newestFirst(List<Map<String, String>> table) {
		List<Map<String, String>> list = new ArrayList<Map<String, String>>(table);
		list.sort(Comparator.comparingInt((Map<String, String> m) -> -Store.id(m)));
		return list;
	}

	private static String anonymous(Request r) {
		return "1".equals(r.get("anonymous")) ? "1" : "0";
	}

	private static Map<String, String> answerOf(Store s, String questionId, String userId) {
		return s.find("answer", "qsid", questionId, "uid", userId);
	}

	private static Map<String, String> followOf(Store s, String questionId, String userId) {
		return s.find("questionFollow", "questionId", questionId, "userId", userId);
	}

	private static Map<String, String> praiseOf(Store s, String answerId, String userId) {
		return s.find("answerPraise", "answerId", answerId, "userId", userId);
	}
}
