/*
 * Part of the replacement for the app's web service (the real ChinaeTax service can't be had): not the real service.
 * Builds the service's answers: output/head (code, message) and output/body.
 */
package com.zalmerix.stub.server;

import java.util.List;
import java.util.Map;

class Xml {

	/** 整个应答 */
	static String output(String code, String message, String body) {
		return "<?xml version=\"1.0\" encoding=\"UTF-8\"?><output><head><code>" + code + "</code><message>"
				+ escape(message) + "</message></head><body>" + body + "</body></output>";
	}

	static String ok(String body) {
		return output("0", "操作成功", body);
	}

	static String fail(String message) {
		return output("1", message, "");
	}

	/** 元素，子元素依次为 name, value 对 */
	static String element(String tag, String... namesAndValues) {
		StringBuilder sb = new StringBuilder("<").append(tag).append('>');
		for (int i = 0; i < namesAndValues.length; i += 2) {
			sb.append(text(namesAndValues[i], namesAndValues[i + 1]));
		}
		return sb.append("</").append(tag).append('>').toString();
	}

	/** 文本元素 */
	static String text(String tag, String value) {
		return "<" + tag + ">" + escape(value) + "</" + tag + ">";
	}

	/** 一条记录：字段为属性；给了 fields 时只写这些字段 */
	static String record(String tag, Map<String, String> record, String... fields) {
		StringBuilder sb = new StringBuilder("<").append(tag);
		for (Map.Entry<String, String> field : record.entrySet()) {
			if (fields.length == 0 || java.util.Arrays.asList(fields).contains(field.getKey())) {
				sb.append(' ').append(field.getKey()).append("=\"").append(escape(field.getValue())).append('"');
			}
		}
		return sb.append("/>").toString();
	}

	static String records(String tag, List<Map<String, String>> records, String... fields) {
		StringBuilder sb = new StringBuilder();
		for (Map<String, String> record : records) {
			sb.append(record(tag, record, fields));
		}
		return sb.toString();
	}

	/**
	 * 分页：pageOutput/pageInfo 与 pageOutput/results/&lt;tag&gt;
	 */
	static String page(String tag, List<Map<String, String>> all, Request request, String... fields) {
		int pageSize = Math.max(1, request.getInt("pageSize", 10));
		int totalCount = all.size();
		int totalPage = Math.max(1, (totalCount + pageSize - 1) / pageSize);
		int currentPage = Math.max(1, request.getInt("currentPage", request.getInt("pageNo", 1)));
		int from = Math.min(totalCount, (currentPage - 1) * pageSize);
		int to = Math.min(totalCount, from + pageSize);
		return "<pageOutput>" + element("pageInfo", "currentPage", String.valueOf(currentPage), "pageSize",
				String.valueOf(pageSize), "pageCounts", String.valueOf(totalPage), "totalCounts",
				String.valueOf(totalCount)) + "<results>" + records(tag, all.subList(from, to), fields)
				+ "</results></pageOutput>";
	}

	static String escape(String value) {
		if (value == null) {
			return "";
		}
		return value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}
}
