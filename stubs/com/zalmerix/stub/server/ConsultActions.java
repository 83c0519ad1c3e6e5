/*
 * Part of the replacement for the app's web service (the real ChinaeTax service can't be had): not the real service.
 * consult/onlineConsultChatWebServiceAction.do: online consulting chat between a user and a consultant.
 * Table "consult": id, userId, consultantId, online ("1" while the user is in the chat, "0" once he left), createDate.
 * Table "consultChat": chatId (numbered 1, 2, ... within its consultation), consultId, chatType (MSG|IMAGE), chatInfo
 * (the text, or the stored picture's path ending in .tmp), createUid, createDate.
 * Table "consultResource": path, data (the picture, Base64).
 * The consultant (a user with consultant="true") answers through the same methods, into the consultations given to him.
 */
package com.zalmerix.stub.server;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Base64;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

class ConsultActions {

	static final String[] CHAT_FIELDS = { "chatId", "consultId", "chatType", "chatInfo", "createUid", "createDate" };

	/** 缩略图的最大边长 */
	static final int THUMBNAIL_SIZE = 120;

	static void register(WebService ws) {
		ws.register("OnlineConsultChatInitPage", ConsultActions::initPage);
		ws.register("SendOnlineConsultChatMessage", ConsultActions::sendMessage);
		ws.register("SendOnlineConsultChatResource", ConsultActions::sendResource);
		ws.register("GetOnlineConsultChats", ConsultActions::chats);
		ws.register("UpdateOnlineConsultOffline", ConsultActions::offline);
		ws.register("DownloadOnlineConsultChatResource", true, ConsultActions::download);
	}

	/** 进行中的咨询（用户本人的，或分给这位顾问的，最新的一个）及其全部记录；没有时 code 1，message 为欢迎语 */
	static String initPage(Request request) {
		String me = request.userId();
		Map<String, String> current = null;
		for (Map<String, String> consult : request.store.table("consult")) {
			if ("1".equals(consult.get("online")) && isParty(consult, me)) {
				current = consult;
			}
		}
		if (current == null) {
			return Xml.fail("您好，请问有什么可以帮您？");
		}
		return Xml.ok(chatsXml(chatsAfter(request, current.get("id"), 0)));
	}

	/** 发文字：内容不能为空 */
	static String sendMessage(Request request) {
		String chatInfo = request.get("chatInfo");
		if (chatInfo.trim().isEmpty()) {
			return Xml.fail("咨询内容不能为空");
		}
		return send(request, "MSG", chatInfo);
	}

	/** 发图片：文件部分名为 file，存下后记录里是它的路径 */
	static String sendResource(Request request) {
		byte[] picture = request.files.get("file");
		if (picture == null || picture.length == 0) {
			return Xml.fail("请选择要发送的图片");
		}
		String path = "consult" + request.store.table("consultResource").size() + ".tmp";
		request.store.insert("consultResource", "path", path, "data", Base64.getEncoder().encodeToString(picture));
		return send(request, "IMAGE", path);
	}

	/**
	 * 记入咨询：用户本人或其顾问在进行中的咨询里发言；用户没有进行中的咨询（consultId 为空、未知或已离线）时开一个新的，
	 * 分给一位顾问。返回咨询ID。
	 */
	private static String send(Request request, String chatType, String chatInfo) {
		String me = request.userId();
		Map<String, String> consult = request.store.find("consult", "id", request.get("consultId"));
		if (consult != null && "1".equals(consult.get("online"))) {
			if (!isParty(consult, me)) {
				return Xml.fail("无权在此咨询中发言");
			}
		} else if ("true".equals(request.user.get("consultant"))) {
			return Xml.fail("咨询不存在或已结束");
		} else {
			Map<String, String> consultant = request.store.find("user", "consultant", "true");
			if (consultant == null) {
				return Xml.fail("暂无在线顾问，请稍后再试");
			}
			consult = request.store.insert("consult", "userId", me, "consultantId", consultant.get("id"), "online",
					"1", "createDate", Store.now());
		}
		String consultId = consult.get("id");
		request.store.insert("consultChat", "chatId", String.valueOf(chatsAfter(request, consultId, 0).size() + 1),
				"consultId", consultId, "chatType", chatType, "chatInfo", chatInfo, "createUid", me, "createDate",
				Store.now());
		return Xml.ok(Xml.element("primaryKeyInfo", "primaryKey", consultId));
	}

	/** 咨询里 chatId 大于 lastChatId 的记录；用户已离线时 code 99（轮询就此停止） */
	static String chats(Request request) {
		Map<String, String> consult = party(request);
		if (consult == null) {
			return Xml.fail("咨询不存在");
		}
		if (!"1".equals(consult.get("online"))) {
			return Xml.output("99", "咨询已结束", "");
		}
		return Xml.ok(chatsXml(chatsAfter(request, consult.get("id"), request.getInt("lastChatId", 0))));
	}

	/** 用户离开咨询：记为离线 */
	static String offline(Request request) {
		Map<String, String> consult = party(request);
		if (consult == null || !request.userId().equals(consult.get("userId"))) {
			return Xml.fail("咨询不存在");
		}
		consult.put("online", "0");
		return Xml.ok(Xml.element("primaryKeyInfo", "primaryKey", consult.get("id")));
	}

	/** 取图片（path）；smaller 为 true 时给缩略图 */
	static String download(Request request) {
		Map<String, String> resource = request.store.find("consultResource", "path", request.get("path"));
		if (resource == null) {
			return Xml.fail("图片不存在");
		}
		byte[] picture = Base64.getDecoder().decode(resource.get("data"));
		if ("true".equals(request.get("smaller"))) {
			picture = thumbnail(picture);
		}
		return Xml.binary("application/octet-stream", Base64.getEncoder().encodeToString(picture));
	}

	private static byte[] thumbnail(byte[] picture) {
		try {
			BufferedImage image = ImageIO.read(new ByteArrayInputStream(picture));
			if (image == null || Math.max(image.getWidth(), image.getHeight()) <= THUMBNAIL_SIZE) {
				return picture;
			}
			double scale = (double) THUMBNAIL_SIZE / Math.max(image.getWidth(), image.getHeight());
			int width = Math.max(1, (int) (image.getWidth() * scale));
			int height = Math.max(1, (int) (image.getHeight() * scale));
			BufferedImage small = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
			small.getGraphics().drawImage(image.getScaledInstance(width, height, java.awt.Image.SCALE_SMOOTH), 0, 0,
					null);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			ImageIO.write(small, "png", out);
			return out.toByteArray();
		} catch (IOException e) {
			return picture;
		}
	}

	/** consultId 所指、调用者是其用户或顾问的咨询 */
	private static Map<String, String> party(Request request) {
		Map<String, String> consult = request.store.find("consult", "id", request.get("consultId"));
		return consult != null && isParty(consult, request.userId()) ? consult : null;
	}

	/** me 是咨询的用户或其顾问 */
	private static boolean isParty(Map<String, String> consult, String me) {
		return me.equals(consult.get("userId")) || me.equals(consult.get("consultantId"));
	}

	private static String chatsXml(List<Map<String, String>> chats) {
		return "<onlineConsultChats>" + Xml.records("onlineConsultChat", chats, CHAT_FIELDS) + "</onlineConsultChats>";
	}

	private static List<Map<String, String>> chatsAfter(Request request, String consultId, int lastChatId) {
		return request.store.select("consultChat",
				c -> consultId.equals(c.get("consultId")) && Integer.parseInt(c.get("chatId")) > lastChatId);
	}
}
