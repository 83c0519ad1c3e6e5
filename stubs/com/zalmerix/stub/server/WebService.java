/*
 * Part of the replacement for the app's web service (the real ChinaeTax service can't be had): not the real service.
 * A small HTTP server on 127.0.0.1 that answers the app's form posts with the XML its parsers read.
 */
package com.zalmerix.stub.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public class WebService {

	/** 一个接口方法 */
	public interface Action {
		String handle(Request request);
	}

	private final HttpServer server;
	private final Map<String, Action> actions = new HashMap<String, Action>();
	private final Map<String, Boolean> open = new HashMap<String, Boolean>();
	public final Store store;

	private WebService(int port, Store store) throws IOException {
		this.store = store;
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", this::serve);
		SecurityActions.register(this);
		NewsActions.register(this);
		RegistryActions.register(this);
		LetterActions.register(this);
		CourseActions.register(this);
		QuestionActions.register(this);
		FavoriteActions.register(this);
		NoticeActions.register(this);
		ConsultActions.register(this);
		ProfileActions.register(this);
	}

	/** 启动服务，port 为 0 时取任一空闲端口 */
	public static WebService start(int port, String seedFile) throws IOException {
		WebService ws = new WebService(port, Store.load(seedFile));
		ws.server.start();
		return ws;
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	public String getAddress() {
		return "http://127.0.0.1:" + getPort();
	}

	public void stop() {
		server.stop(0);
	}

	/** 登记一个要求登录的接口方法 */
	public void register(String method, Action action) {
		register(method, false, action);
	}

	/** 登记接口方法；withoutSession 为 true 时不检查 tokenId */
	public void register(String method, boolean withoutSession, Action action) {
		actions.put(method, action);
		open.put(method, withoutSession);
	}

	private void serve(HttpExchange exchange) throws IOException {
		String answer;
		try {
			Request request = parse(exchange);
			answer = dispatch(request);
		} catch (RuntimeException e) {
			e.printStackTrace();
			answer = Xml.output("1", "服务器错误：" + e.getMessage(), "");
		}
		// Xml.binary 的答复（图片等资源）以二进制发回
		boolean binary = answer.startsWith("data:");
		byte[] bytes = binary ? java.util.Base64.getDecoder().decode(answer.substring(answer.indexOf(',') + 1))
				: answer.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type",
				binary ? answer.substring(5, answer.indexOf(';')) : "text/xml; charset=utf-8");
		exchange.sendResponseHeaders(200, bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}

	String dispatch(Request request) {
		synchronized (store) {
			if (store.isOutdated(request.get("version"))) {
				return Xml.output("70", "请升级到最新版本", Xml.element("appUpgrade", "upgradeTitle",
						store.upgradeTitle, "upgradeUrl", store.upgradeUrl, "version", store.minVersion));
			}
			String method = request.get("method");
			Action action = actions.get(method);
			if (action == null) {
				return Xml.output("1", "未知的接口方法：" + method, "");
			}
			String token = request.get("tokenId");
			request.user = token.isEmpty() ? null : store.userByToken(token);
			if ((!token.isEmpty() || !open.get(method)) && request.user == null) {
				return Xml.output("92", "登录已过期，请重新登录", "");
			}
			return action.handle(request);
		}
	}

	private Request parse(HttpExchange exchange) throws IOException {
		Request request = new Request(store);
		String query = exchange.getRequestURI().getRawQuery();
		if (query != null) {
			decodeForm(query, request.params);
		}
		byte[] body = exchange.getRequestBody().readAllBytes();
		String type = exchange.getRequestHeaders().getFirst("Content-Type");
		if (type != null && type.startsWith("multipart/form-data")) {
			Multipart.parse(body, type.substring(type.indexOf("boundary=") + 9), request);
		} else {
			decodeForm(new String(body, StandardCharsets.UTF_8), request.params);
		}
		return request;
	}

	private static void decodeForm(String form, Map<String, String> into) {
		for (String pair : form.split("&")) {
			if (pair.isEmpty()) {
				continue;
			}
			int eq = pair.indexOf('=');
			String key = eq < 0 ? pair : pair.substring(0, eq);
			String value = eq < 0 ? "" : pair.substring(eq + 1);
			into.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
		}
	}

	/** 单独运行：java com.zalmerix.stub.server.WebService [port] [seed file] */
	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
		WebService ws = start(port, args.length > 1 ? args[1] : Store.DEFAULT_SEED);
		System.out.println("web service replacement listening on " + ws.getAddress());
	}
}
