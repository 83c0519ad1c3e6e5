/*
 * Builds an animated dialog in code: a white panel with an optional icon-and-title row, a divider,
 * a message, and up to two equal-width buttons with ids R.id.button1 and R.id.button2. The setters
 * return this for chaining and only store values or change views. The icon and each button stay
 * hidden until their setter is called. When the dialog starts, onStart plays the chosen
 * DialogAnimation on the panel for duration milliseconds through startAnimation, which
 * EffectDialogBuilder also uses for its own effects.
 */
package com.framework.custom.dialog.effects;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalmerix.R;

/**
 * 带动画的自定义对话框：图标、标题、分隔线、内容，确定（R.id.button1）与取消（R.id.button2）按钮
 */
public class CustomDialog extends Dialog {

	/**
	 * The root panel. Animations and the background color apply to it, and subclasses reach it
	 * directly.
	 */
	protected final LinearLayout contentLayout;
	private final ImageView iconView;
	private final TextView titleView;
	/**
	 * Protected so that a subclass can recolor the line under the title.
	 */
	protected final View divider;
	private final TextView messageView;
	private final Button positiveButton;
	private final Button negativeButton;
	/**
	 * Null means no animation plays when the dialog starts.
	 */
	private DialogAnimation animation;
	/**
	 * Animation length in milliseconds, 700 by default. It is read each time onStart plays an
	 * animation, so a change takes effect the next time the dialog is shown.
	 */
	protected int duration = 700;

	protected CustomDialog(Context context) {
		super(context);
		// Must come before setContentView, because window features cannot be requested after
		// content is added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		int pad = (int) (16 * context.getResources().getDisplayMetrics().density);

		contentLayout = new LinearLayout(context);
		contentLayout.setOrientation(LinearLayout.VERTICAL);
		contentLayout.setPadding(pad, pad, pad, pad);
		contentLayout.setBackgroundColor(Color.WHITE);

		LinearLayout titleLayout = new LinearLayout(context);
		titleLayout.setGravity(Gravity.CENTER_VERTICAL);
		iconView = new ImageView(context);
		iconView.setVisibility(View.GONE);
		iconView.setPadding(0, 0, pad / 2, 0);
		// The icon is 32 dp square (twice the padding), for example 64 pixels at density 2.0. Its
		// right padding leaves a gap before the title.
		titleLayout.addView(iconView, new LinearLayout.LayoutParams(pad * 2, pad * 2));
		titleView = new TextView(context);
		titleView.setTextSize(18);
		titleView.setTypeface(Typeface.DEFAULT_BOLD);
		titleLayout.addView(titleView);
		contentLayout.addView(titleLayout);

		divider = new View(context);
		divider.setBackgroundColor(Color.LTGRAY);
		// The divider is 1 pixel high and full width, with half the padding above and below it.
		LinearLayout.LayoutParams lineParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1);
		lineParams.setMargins(0, pad / 2, 0, pad / 2);
		contentLayout.addView(divider, lineParams);

		messageView = new TextView(context);
		messageView.setTextSize(16);
		messageView.setPadding(0, 0, 0, pad);
		contentLayout.addView(messageView);

		LinearLayout buttonLayout = new LinearLayout(context);
		positiveButton = new Button(context);
		positiveButton.setId(R.id.button1);
		positiveButton.setVisibility(View.GONE);
		// Width 0 with weight 1 splits the row equally between the visible buttons. A GONE button
		// takes no space, so a single shown button fills the whole row.
		buttonLayout.addView(positiveButton, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		negativeButton = new Button(context);
		negativeButton.setId(R.id.button2);
		negativeButton.setVisibility(View.GONE);
		buttonLayout.addView(negativeButton, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		contentLayout.addView(buttonLayout);

		setContentView(contentLayout);
	}

	/**
	 * Static factory, because the constructor is protected.
	 */
	public static CustomDialog create(Context context) {
		return new CustomDialog(context);
	}

	public CustomDialog setTitleText(CharSequence title) {
		titleView.setText(title);
		return this;
	}

	public CustomDialog setTitleColor(String color) {
		// Color.parseColor accepts strings such as "#FF0000" and throws IllegalArgumentException
		// for a string it cannot parse.
		titleView.setTextColor(Color.parseColor(color));
		return this;
	}

	/** 对话框背景色 */
	public CustomDialog setBackgroundColor(String color) {
		contentLayout.setBackgroundColor(Color.parseColor(color));
		return this;
	}

	public CustomDialog setMessage(CharSequence message) {
		messageView.setText(message);
		return this;
	}

	public CustomDialog setMessageColor(String color) {
		messageView.setTextColor(Color.parseColor(color));
		return this;
	}

	/** 标题图标 */
	public CustomDialog setIcon(Drawable icon) {
		iconView.setImageDrawable(icon);
		// Setting an icon always makes the icon view visible, even if the drawable passed is null.
		iconView.setVisibility(View.VISIBLE);
		return this;
	}

	/** 点击对话框外部时是否关闭 */
	public CustomDialog setCancelableOnTouch(boolean cancelable) {
		setCanceledOnTouchOutside(cancelable);
		return this;
	}

	/** 动画时长（毫秒） */
	public CustomDialog setDuration(int duration) {
		this.duration = duration;
		return this;
	}

	public CustomDialog setAnimation(DialogAnimation animation) {
		this.animation = animation;
		return this;
	}

	public CustomDialog setPositiveText(CharSequence text) {
		positiveButton.setText(text);
		// The button appears only once its text is set. Setting a listener alone leaves it hidden.
		positiveButton.setVisibility(View.VISIBLE);
		return this;
	}

	public CustomDialog setPositiveListener(View.OnClickListener listener) {
		// No listener is set by default, so pressing a button without one does nothing, not even
		// dismissing the dialog.
		positiveButton.setOnClickListener(listener);
		return this;
	}

	public CustomDialog setNegativeText(CharSequence text) {
		negativeButton.setText(text);
		negativeButton.setVisibility(View.VISIBLE);
		return this;
	}

	public CustomDialog setNegativeListener(View.OnClickListener listener) {
		negativeButton.setOnClickListener(listener);
		return this;
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Runs on every show, and create() builds a fresh animation each time.
		if (animation != null) {
			startAnimation(animation.create());
		}
	}

	/** 在对话框内容上播放动画 */
	protected void startAnimation(Animation anim) {
		// Overrides any duration the Animation already had; with the default, the animation runs
		// 700 ms.
		anim.setDuration(duration);
		contentLayout.startAnimation(anim);
	}
}
