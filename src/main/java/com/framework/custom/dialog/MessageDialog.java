/*
 * A PromptDialog whose setters return MessageDialog so calls can be chained. Type 1 shows the
 * error mark, type 2 the success mark, and any other value shows no mark.
 */
package com.framework.custom.dialog;

import android.content.Context;

/**
 * 消息对话框（1 错误，2 成功）
 */
public class MessageDialog extends PromptDialog {

	public MessageDialog(Context context, int type) {
		super(context, type);
	}

	public MessageDialog setTitle(String title) {
		setTitleText(title);
		return this;
	}

	public MessageDialog setMessage(String message) {
		setMessageText(message);
		return this;
	}
}
