/*
 * Part of the replacement for the app's web service (the real ChinaeTax service can't be had): not the real service.
 * Builds the service's answers: output/head (code, message) and output/body.
 */
package com.zalmerix.stub.server;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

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
		return start(tag, record, fields) + "/>";
	}

	/** 一条记录，内含子元素 children */
	static String recordWith(String tag, Map<String, String> record, String children, String... fields) {
		return start(tag, record, fields) + ">" + children + "</" + tag + ">";
	}

	private static String start(String tag, Map<String, String> record, String... fields) {
		StringBuilder sb = new StringBuilder("<").append(tag);
		for (Map.Entry<String, String> field : record.entrySet()) {
			if (fields.length == 0 || Arrays.asList(fields).contains(field.getKey())) {
				sb.append(' ').append(field.getKey()).append("=\"").append(escape(field.getValue())).append('"');
			}
		}
		return sb.toString();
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
		return page(all, request, record -> record(tag, record, fields));
	}

	/** 分页：pageOutput/pageInfo 与 pageOutput/results（当页各条由 render 写出） */
	static String page(List<Map<String, String>> all, Request request, Function<Map<String, String>, String> render) {
		int pageSize = Math.max(1, request.getInt("pageSize", 10));
		int totalCount = all.size();
		int totalPage = Math.max(1, (totalCount + pageSize - 1) / pageSize);
		int currentPage = Math.max(1, request.getInt("currentPage", 1));
		int from = Math.min(totalCount, (currentPage - 1) * pageSize);
		StringBuilder sb = new StringBuilder("<pageOutput>").append(element("pageInfo", "currentPage",
				String.valueOf(currentPage), "pageSize", String.valueOf(pageSize), "pageCounts",
				String.valueOf(totalPage), "totalCounts", String.valueOf(totalCount))).append("<results>");
		for (Map<String, String> record : all.subList(from, Math.min(totalCount, from + pageSize))) {
			sb.append(render.apply(record));
		}
		return sb.append("</results></pageOutput>").toString();
	}

	/** 是否：Y 或 N */
	static String flag(boolean yes) {
		return yes ? "Y" : "N";
	}

	/** 二进制答复（图片等）："data:类型;base64,数据"，由 WebService 解码发回 */
	static String binary(String contentType, String base64) {
		return "data:" + contentType + ";base64," + base64;
	}

	static String escape(String value) {
		if (value == null) {
			return "";
		}
		return value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}
}
