package com.zalmerix.config;

import com.zalmerix.bean.OnlineConsultChat;
import com.zalmerix.bean.PrivateLetter;

import java.util.List;

/**
 * 应用配置：服务器地址及各界面共用的状态
 */
public class AppConfig {

	/** web服务地址（https://主机:端口），所有请求都发往这里 */
	public static String server = "https://203.0.113.10:8080";

	/** 私信：轮询取到的私信 */
	public static List<PrivateLetter> letters;
	/** 私信：待显示的新私信 */
	public static List<PrivateLetter> newLetters;
	/** 私信：已取到的最大私信ID */
	public static String maxLetterId = "";
	/** 私信：最后显示的私信ID */
	public static String lastLetterId = "";
	/** 私信：当前私信ID */
	public static String currentLetterId = "";
	/** 私信：对方账号ID */
	public static String toAccountId = "";
	/** 私信：当前对方账号ID */
	public static String currentToAccountId = "";

	/** 通知标记 */
	public static String noticeFlag = "";
	/** 打开来源（如push） */
	public static String source = "";

	/** 在线咨询：咨询ID */
	public static String consultId = "";
	/** 在线咨询：当前聊天ID */
	public static String chatId = "0";
	/** 在线咨询：最后收到的聊天ID */
	public static String lastChatId = "0";
	/** 在线咨询：聊天记录 */
	public static List<OnlineConsultChat> chatRecords;

	/**
	 * 把地址中的 http://主机:端口 换成 server
	 * 
	 * @param url 代码中写的地址
	 * @return 发往server的地址
	 */
	public static String url(String url) {
		return url.replaceFirst("^http://[^/]+", server);
	}
}
