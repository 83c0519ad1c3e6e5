/*
 * Part of the replacement for the app's web service (the real ChinaeTax service can't be had): not the real service.
 * knowledgebase/knowledgeBaseWebServiceAction.do: knowledge base list (search by title words) and entry;
 * news/newsWebServiceAction.do: news list with its top news, an article with its remarks, adding a remark.
 * Tables: knowledgeBase (id, title, content), news (aid, title, keywords, addTime, content, imgUrl, appImg, top="1"
 * for the top news), remark (id, aid, uid, uidName, content, time).
 */
package com.zalmerix.stub.server;

import java.util.Collections;
import java.util.List;
import java.util.Map;

class NewsActions {

	static final String[] NEWS_FIELDS = { "aid", "title", "keywords", "addTime", "imgUrl", "appImg" };

	static void register(WebService ws) {
		ws.register("EnquiryKnowledgeBasePageOutput", true, NewsActions::knowledgePage);
		ws.register("GetKnowledgeBaseById", true, NewsActions::knowledge);
		ws.register("EnquiryNewsPageOutput", true, NewsActions::newsPage);
		ws.register("GetNewDetailById", true, NewsActions::newsDetail);
		ws.register("AddNewsRemark", NewsActions::addRemark);
	}

	/** 知识库分页，title 为搜索词（空格分开，都要出现在标题里） */
	static String knowledgePage(Request request) {
		List<Map<String, String>> found = request.store.select("knowledgeBase",
				Store.hasWords("title", request.get("title")));
		return Xml.ok(Xml.page("knowledgeBase", found, request, "id", "title"));
	}

	static String knowledge(Request request) {
		Map<String, String> knowledge = request.store.find("knowledgeBase", "id", request.get("id"));
		if (knowledge == null) {
			return Xml.fail("该知识不存在");
		}
		return Xml.ok(Xml.record("knowledgeBase", knowledge));
	}

	/** 资讯分页（新的在前），置顶资讯单独放在 topNews */
	static String newsPage(Request request) {
		Map<String, String> top = request.store.find("news", "top", "1");
		List<Map<String, String>> news = request.store.select("news", n -> n != top);
		news.sort((a, b) -> b.get("addTime").compareTo(a.get("addTime")));
		return Xml.ok((top == null ? "" : "<topNews>" + Xml.record("news", top, NEWS_FIELDS) + "</topNews>")
				+ Xml.page("news", news, request, NEWS_FIELDS));
	}

	/** 资讯全文与评论（新的在前） */
	static String newsDetail(Request request) {
		Map<String, String> news = request.store.find("news", "aid", request.get("aid"));
		if (news == null) {
			return Xml.fail("该资讯不存在");
		}
		List<Map<String, String>> remarks = request.store.select("remark", "aid", news.get("aid"));
		Collections.reverse(remarks);
		return Xml.ok(Xml.record("news", news, "aid", "title", "keywords", "addTime", "content") + "<remarks>"
				+ Xml.records("remark", remarks, "uid", "uidName", "aid", "content") + "</remarks>");
	}

	static String addRemark(Request request) {
		String content = request.get("content").trim();
		if (content.isEmpty()) {
			return Xml.fail("评论不能为空");
		}
		if (request.store.find("news", "aid", request.get("aid")) == null) {
			return Xml.fail("该资讯不存在");
		}
		request.store.insert("remark", "aid", request.get("aid"), "uid", request.userId(), "uidName",
				request.user.get("name"), "content", content, "time", Store.now());
		return Xml.ok("");
	}
}
