package com.zalmerix.callback;

/**
 * 聊天会话回调
 */
public interface ChatCallback {

	/**
	 * 聊天记录已刷新
	 */
	public void onChatRefresh();

	/**
	 * 聊天会话已关闭
	 */
	public void onChatClosed();
}
