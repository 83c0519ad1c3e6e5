/*
 * A CustomDialog whose with... setters forward to the CustomDialog setters and return this builder
 * for chaining. It adds an EffectType: on start, CustomDialog's own animation runs first if one is
 * set, and then the effect is started on the same panel, replacing it. Instances come only from
 * getInstance, because the constructor is private.
 */
package com.framework.custom.dialog.effects;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.View;

/**
 * 带动画效果的对话框（with... 写法），按钮 id 为 R.id.button1 / R.id.button2
 */
public class EffectDialogBuilder extends CustomDialog {

	private EffectType effect;

	private EffectDialogBuilder(Context context) {
		super(context);
	}

	public static EffectDialogBuilder getInstance(Context context) {
		return new EffectDialogBuilder(context);
	}

	public EffectDialogBuilder withTitle(CharSequence title) {
		setTitleText(title);
		return this;
	}

	public EffectDialogBuilder withTitleColor(String color) {
		setTitleColor(color);
		return this;
	}

	/** 标题下分隔线的颜色 */
	public EffectDialogBuilder withDividerColor(String color) {
		// Recolors the line that CustomDialog places under the title. The string must parse, for
		// example "#E0E0E0", or Color.parseColor throws.
		divider.setBackgroundColor(Color.parseColor(color));
		return this;
	}

	public EffectDialogBuilder withMessage(CharSequence message) {
		setMessage(message);
		return this;
	}

	public EffectDialogBuilder withMessageColor(String color) {
		setMessageColor(color);
		return this;
	}

	public EffectDialogBuilder withIcon(Drawable icon) {
		setIcon(icon);
		return this;
	}

	public EffectDialogBuilder setCancelableOnTouchOutside(boolean cancelable) {
		setCanceledOnTouchOutside(cancelable);
		return this;
	}

	public EffectDialogBuilder withDuration(int duration) {
		// Writes the shared duration field, which both the DialogAnimation and the effect use.
		this.duration = duration;
		return this;
	}

	public EffectDialogBuilder withEffect(EffectType effect) {
		this.effect = effect;
		return this;
	}

	public EffectDialogBuilder withButton1Text(CharSequence text) {
		setPositiveText(text);
		return this;
	}

	public EffectDialogBuilder setButton1Click(View.OnClickListener listener) {
		setPositiveListener(listener);
		return this;
	}

	public EffectDialogBuilder withButton2Text(CharSequence text) {
		setNegativeText(text);
		return this;
	}

	public EffectDialogBuilder setButton2Click(View.OnClickListener listener) {
		setNegativeListener(listener);
		return this;
	}

	@Override
	protected void onStart() {
		// super.onStart may already have started a DialogAnimation. The effect started after it
		// takes over the panel's animation, so only one of them plays.
		super.onStart();
		if (effect != null) {
			startAnimation(effect.create());
		}
	}
}
