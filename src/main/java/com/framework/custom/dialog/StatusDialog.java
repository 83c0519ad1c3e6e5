/*
 * A PromptDialog that narrows the return type of its setters to StatusDialog, so chained calls
 * keep the subclass type. Type 1 shows the error mark and type 2 the success mark.
 */
package com.framework.custom.dialog;

import android.content.Context;

/**
 * 带状态标记的提示对话框（1 错误，2 成功）
 */
public class StatusDialog extends PromptDialog {

	public StatusDialog(Context context, int type) {
		super(context, type);
	}

	@Override
	public StatusDialog setTitleText(String title) {
		super.setTitleText(title);
		return this;
	}

	@Override
	public StatusDialog setContentText(String content) {
		super.setContentText(content);
		return this;
	}

	/**
	 * Same as setConfirmListener, but returns this StatusDialog for chaining.
	 */
	public StatusDialog setConfirmClickListener(OnButtonClickListener listener) {
		setConfirmListener(listener);
		return this;
	}
}
