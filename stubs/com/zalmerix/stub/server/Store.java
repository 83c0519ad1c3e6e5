/*
 * Part of the replacement for the app's web service (the real ChinaeTax service can't be had): not the real service.
 * The service's data, in memory: tables of records (field name -> value), seeded from stubs/seed-data.xml,
 * where each element under the root is one record of the table named by its tag, its attributes the fields.
 */
package com.zalmerix.stub.server;

import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Predicate;

import javax.xml.parsers.DocumentBuilderFactory;

public class Store {

	public static final String DEFAULT_SEED = "stubs/seed-data.xml";

	private final Map<String, List<Map<String, String>>> tables = new HashMap<String, List<Map<String, String>>>();
	private final Map<String, String> sessions = new HashMap<String, String>();
	private int nextId = 1000;
	public String minVersion = "";
	String upgradeTitle = "";
	String upgradeUrl = "";

	static Store load(String seedFile) throws IOException {
		Store store = new Store();
		try (InputStream in = new FileInputStream(new File(seedFile))) {
			Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in).getDocumentElement();
			store.minVersion = root.getAttribute("minVersion");
			store.upgradeTitle = root.getAttribute("upgradeTitle");
			store.upgradeUrl = root.getAttribute("upgradeUrl");
			for (Node node = root.getFirstChild(); node != null; node = node.getNextSibling()) {
				if (node.getNodeType() == Node.ELEMENT_NODE) {
					Map<String, String> record = new LinkedHashMap<String, String>();
					NamedNodeMap attributes = node.getAttributes();
					for (int i = 0; i < attributes.getLength(); i++) {
						record.put(attributes.item(i).getNodeName(), attributes.item(i).getNodeValue());
					}
					store.table(node.getNodeName()).add(record);
				}
			}
		} catch (IOException e) {
			throw e;
		} catch (Exception e) {
			throw new IOException(e);
		}
		return store;
	}

	/** 一张表（没有时新建） */
	public List<Map<String, String>> table(String name) {
		List<Map<String, String>> table = tables.get(name);
		if (table == null) {
			table = new ArrayList<Map<String, String>>();
			tables.put(name, table);
		}
		return table;
	}

	/** 一条记录（不入表），字段依次为 name, value 对 */
	static Map<String, String> record(String... namesAndValues) {
		Map<String, String> record = new LinkedHashMap<String, String>();
		for (int i = 0; i < namesAndValues.length; i += 2) {
			record.put(namesAndValues[i], namesAndValues[i + 1]);
		}
		return record;
	}

	/** 新增一条记录，给它一个新的 id */
	public Map<String, String> insert(String table, String... namesAndValues) {
		Map<String, String> record = record("id", String.valueOf(nextId++));
		record.putAll(record(namesAndValues));
		table(table).add(record);
		return record;
	}

	/** 各字段都等于所给值（name, value 对）的第一条记录，没有时为 null */
	public Map<String, String> find(String table, String... namesAndValues) {
		List<Map<String, String>> found = select(table, namesAndValues);
		return found.isEmpty() ? null : found.get(0);
	}

	/** 各字段都等于所给值（name, value 对）的记录 */
	public List<Map<String, String>> select(String table, String... namesAndValues) {
		return select(table, record -> {
			for (int i = 0; i < namesAndValues.length; i += 2) {
				if (namesAndValues[i + 1] == null || !namesAndValues[i + 1].equals(record.get(namesAndValues[i]))) {
					return false;
				}
			}
			return true;
		});
	}

	public List<Map<String, String>> select(String table, Predicate<Map<String, String>> where) {
		List<Map<String, String>> found = new ArrayList<Map<String, String>>();
		for (Map<String, String> record : table(table)) {
			if (where.test(record)) {
				found.add(record);
			}
		}
		return found;
	}

	/** 各字段都等于所给值（name, value 对）的记录数 */
	int count(String table, String... namesAndValues) {
		return select(table, namesAndValues).size();
	}

	Map<String, String> user(String id) {
		return find("user", "id", id);
	}

	/** 用户名，用户不存在时为空串 */
	String userName(String id) {
		Map<String, String> user = user(id);
		return user == null ? "" : user.get("name");
	}

	/** 建立会话，返回 tokenId */
	String openSession(String userId) {
		String token = UUID.randomUUID().toString().replace("-", "");
		sessions.put(token, userId);
		return token;
	}

	void closeSession(String token) {
		sessions.remove(token);
	}

	Map<String, String> userByToken(String token) {
		return user(sessions.get(token));
	}

	/** 客户端版本低于最低版本时需升级 */
	boolean isOutdated(String version) {
		if (minVersion.isEmpty() || version == null || version.isEmpty()) {
			return false;
		}
		String[] have = version.split("\\.");
		String[] need = minVersion.split("\\.");
		for (int i = 0; i < Math.max(have.length, need.length); i++) {
			int a = i < have.length ? Integer.parseInt(have[i].replaceAll("\\D", "0")) : 0;
			int b = i < need.length ? Integer.parseInt(need[i].replaceAll("\\D", "0")) : 0;
			if (a != b) {
				return a < b;
			}
		}
		return false;
	}

	static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	/** 记录的数字 id */
	static int id(Map<String, String> record) {
		return Integer.parseInt(record.get("id"));
	}

	/** field 含有 words 中每个词（空格分开）的记录 */
	static Predicate<Map<String, String>> hasWords(String field, String words) {
		String[] each = words.trim().split("\\s+");
		return record -> {
			for (String word : each) {
				if (!record.get(field).contains(word)) {
					return false;
				}
			}
			return true;
		};
	}
}
