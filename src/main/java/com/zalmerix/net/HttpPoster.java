/*
 * Sends POST requests to AppConfig.url of the given url, either as a URL-encoded form or as a
 * multipart form with an optional file, and returns the whole response body as a string. Both post
 * methods call open, which sets the timeouts and headers and then connects, and then read, which
 * drains the response and disconnects. The request body must be written and its stream closed
 * between those two calls.
 */
package com.zalmerix.net;

import com.zalmerix.config.AppConfig;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

import org.apache.http.conn.ConnectTimeoutException;

/**
 * 向web服务提交表单（发往AppConfig.server）
 */
public class HttpPoster {

	/**
	 * Each part begins with a line of two dashes and this boundary, and the body ends with the
	 * boundary followed by two dashes, as multipart framing requires.
	 */
	private static final String BOUNDARY = "----ChinaeTaxFormBoundary7MA4YWxk";

	/**
	 * 提交表单（application/x-www-form-urlencoded）
	 * 
	 * @param url 地址
	 * @param params 参数
	 * @param charset 编码
	 * @return 返回内容
	 */
	public static String post(String url, Map params, String charset)
			throws IOException {
		StringBuilder body = new StringBuilder();
		// Keys and values pass through String.valueOf, so a null value is sent as the text null.
		// With UTF-8, the map {a=1, b=x y} gives a=1&b=x+y, in the map's iteration order.
		for (Object key : params.keySet()) {
			// The ampersand goes before every pair except the first, so the body has no trailing
			// separator.
			if (body.length() > 0) {
				body.append('&');
			}
			body.append(URLEncoder.encode(String.valueOf(key), charset)).append('=')
					.append(URLEncoder.encode(String.valueOf(params.get(key)), charset));
		}
		HttpURLConnection conn = open(url, "application/x-www-form-urlencoded; charset=" + charset);
		OutputStream out = conn.getOutputStream();
		// The body is encoded with the same charset that the Content-Type header names.
		out.write(body.toString().getBytes(charset));
		out.close();
		return read(conn, charset);
	}

	/**
	 * 提交带文件的表单（multipart/form-data），文件不存在时只提交参数
	 * 
	 * @param url 地址
	 * @param params 参数
	 * @param file 文件（表单字段名file）
	 * @return 返回内容
	 */
	public static String post(String url, Map params, File file)
			throws IOException {
		HttpURLConnection conn = open(url, "multipart/form-data; boundary=" + BOUNDARY);
		OutputStream out = conn.getOutputStream();
		// Each parameter becomes its own part, its value joined in as text; the parts are always
		// written as UTF-8.
		for (Object key : params.keySet()) {
			out.write(("--" + BOUNDARY + "\r\n"
					+ "Content-Disposition: form-data; name=\"" + key + "\"\r\n\r\n"
					+ params.get(key) + "\r\n").getBytes("utf-8"));
		}
		// A null or missing file is skipped, which leaves a form that holds only the parameters.
		if (file != null && file.exists()) {
			out.write(("--" + BOUNDARY + "\r\n"
					+ "Content-Disposition: form-data; name=\"file\"; filename=\"" + file.getName() + "\"\r\n"
					+ "Content-Type: application/octet-stream\r\n\r\n").getBytes("utf-8"));
			try (InputStream in = new FileInputStream(file)) {
				byte[] buffer = new byte[4096];
				int len;
				while ((len = in.read(buffer)) != -1) {
					out.write(buffer, 0, len);
				}
			}
			// A CRLF ends the file's part before the closing boundary line.
			out.write("\r\n".getBytes("utf-8"));
		}
		out.write(("--" + BOUNDARY + "--\r\n").getBytes("utf-8"));
		out.close();
		return read(conn, "utf-8");
	}

	private static HttpURLConnection open(String url, String contentType)
			throws IOException {
		// The address opened is AppConfig.url(url), not url itself.
		HttpURLConnection conn = (HttpURLConnection) new URL(AppConfig.url(url)).openConnection();
		conn.setConnectTimeout(15000);
		conn.setReadTimeout(30000);
		conn.setDoOutput(true);
		conn.setRequestMethod("POST");
		conn.setRequestProperty("Content-Type", contentType);
		try {
			conn.connect();
		} catch (SocketTimeoutException e) {
			// A connect timeout reaches the caller as ConnectTimeoutException carrying the
			// caller's url; other IOExceptions propagate unchanged.
			throw new ConnectTimeoutException("连接超时: " + url);
		}
		return conn;
	}

	private static String read(HttpURLConnection conn, String charset)
			throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		// getInputStream throws IOException for an HTTP error status, so such replies reach the
		// caller as exceptions; disconnect runs in either case.
		try (InputStream in = conn.getInputStream()) {
			byte[] buffer = new byte[4096];
			int len;
			while ((len = in.read(buffer)) != -1) {
				bytes.write(buffer, 0, len);
			}
		} finally {
			conn.disconnect();
		}
		// The reply is buffered whole and decoded only at the end, so multi-byte characters split
		// across 4096-byte reads stay intact.
		return bytes.toString(charset);
	}
}
