/*
 * Builds a simple alert dialog in code: an optional status mark, a bold title, a message and one
 * confirm button, stacked vertically. The type passed to the constructor decides the mark once.
 * Title and message are set later through chainable setters. The button reads confirmListener at
 * click time, so the listener can be set or replaced after the dialog is built.
 */
package com.framework.custom.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 提示对话框：状态标记（1 错误，2 成功，其它为普通提示）、标题、内容和“确定”按钮。
 * 点“确定”时有监听器则交给监听器，否则关闭对话框。
 */
public class PromptDialog extends Dialog {

	/** “确定”按钮的监听器 */
	public interface OnButtonClickListener {
		void onClick(PromptDialog dialog);
	}

	private final TextView titleView;
	private final TextView messageView;
	private OnButtonClickListener confirmListener;

	public PromptDialog(Context context) {
		this(context, 0);
	}

	public PromptDialog(Context context, int type) {
		super(context);
		// Must run before setContentView, because a window feature cannot be requested once
		// content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// This is 16 dp of padding in pixels, for example 32 at density 2.0. Half of it separates
		// the message from the title.
		int pad = (int) (16 * context.getResources().getDisplayMetrics().density);

		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setGravity(Gravity.CENTER_HORIZONTAL);
		layout.setPadding(pad, pad, pad, pad);

		// Only types 1 and 2 get a mark. Type 0, which the one-argument constructor passes, and
		// any other value show none.
		if (type == 1 || type == 2) {
			// 状态标记：错误为红色叉，成功为绿色勾
			TextView statusView = new TextView(context);
			statusView.setTextSize(36);
			statusView.setText(type == 1 ? "✕" : "✓");
			statusView.setTextColor(type == 1 ? Color.rgb(0xF2, 0x74, 0x74) : Color.rgb(0xA5, 0xDC, 0x86));
			layout.addView(statusView);
		}

		titleView = new TextView(context);
		titleView.setTextSize(19);
		titleView.setTypeface(Typeface.DEFAULT_BOLD);
		titleView.setGravity(Gravity.CENTER);
		layout.addView(titleView);

		messageView = new TextView(context);
		messageView.setTextSize(15);
		messageView.setGravity(Gravity.CENTER);
		messageView.setPadding(0, pad / 2, 0, pad);
		layout.addView(messageView);

		Button confirmButton = new Button(context);
		confirmButton.setText("确定");
		confirmButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A listener replaces the default close, so it must call dismiss itself if the
				// dialog should go away.
				if (confirmListener != null) {
					confirmListener.onClick(PromptDialog.this);
				} else {
					dismiss();
				}
			}
		});
		layout.addView(confirmButton);

		setContentView(layout);
	}

	public PromptDialog setTitleText(String title) {
		titleView.setText(title);
		return this;
	}

	public PromptDialog setMessageText(String message) {
		messageView.setText(message);
		return this;
	}

	/** 内容文字（同 setMessageText） */
	public PromptDialog setContentText(String content) {
		// Forwards to setMessageText. StatusDialog overrides this method to return its own type.
		return setMessageText(content);
	}

	public PromptDialog setConfirmListener(OnButtonClickListener listener) {
		confirmListener = listener;
		return this;
	}
}
