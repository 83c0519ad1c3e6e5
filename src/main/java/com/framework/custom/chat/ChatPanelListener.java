package com.framework.custom.chat;

/**
 * 聊天面板监听器
 *
 */
public interface ChatPanelListener {

	/**
	 * 发送文字
	 */
	public void onSendText(String message);

	/**
	 * 收到文字
	 */
	public void onReceiveText(String message);

	/**
	 * 点击工具栏项
	 */
	public void onToolItemClick(int imageId);
}
