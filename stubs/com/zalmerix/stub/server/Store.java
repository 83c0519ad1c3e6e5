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

	/** 新增一条记录，给它一个新的 id */
	public Map<String, String> insert(String table, String... namesAndValues) {
		Map<String, String> record = new LinkedHashMap<String, String>();
		record.put("id", String.valueOf(nextId++));
		for (int i = 0; i < namesAndValues.length; i += 2) {
			record.put(namesAndValues[i], namesAndValues[i + 1]);
		}
		table(table).add(record);
		return record;
	}

	public Map<String, String> find(String table, String field, String value) {
		for (Map<String, String> record : table(table)) {
			if (value != null && value.equals(record.get(field))) {
				return record;
			}
		}
		return null;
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
		return find("user", "id", sessions.get(token));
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
}
