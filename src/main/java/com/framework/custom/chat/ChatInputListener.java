package com.framework.custom.chat;

/**
 * 聊天输入框监听器：发送文字、语音和选择表情
 *
 */
public interface ChatInputListener {

	/**
	 * 发送文字消息
	 */
	public void onSendMessage(String msg);

	/**
	 * 发送录音
	 */
	public void onSendRecording(String recording);

	/**
	 * 选中表情
	 */
	public void onFaceSelected(int index);
}
