/*
 * Each constant builds a new Animation through create(), which CustomDialog calls every time the
 * dialog starts. The dialog sets the duration, not this enum.
 */
package com.framework.custom.dialog.effects;

import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.CycleInterpolator;
import android.view.animation.TranslateAnimation;

/**
 * CustomDialog 弹出时的动画效果
 */
public enum DialogAnimation {

	/** 左右抖动 */
	Shake {
		@Override
		Animation create() {
			// Moves right by 15 pixels. CycleInterpolator(4) repeats the motion as a sine wave
			// four times within the duration, which produces the shake.
			Animation shake = new TranslateAnimation(0, 15, 0, 0);
			shake.setInterpolator(new CycleInterpolator(4));
			return shake;
		}
	},

	/** 从底部滑入 */
	SlideBottom {
		@Override
		Animation create() {
			AnimationSet set = new AnimationSet(true);
			// The Y offset runs from one full own height below the final position (1 relative to
			// self) to 0, while the alpha fades in from 0 to 1.
			set.addAnimation(new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
					Animation.RELATIVE_TO_SELF, 1f, Animation.RELATIVE_TO_SELF, 0));
			set.addAnimation(new AlphaAnimation(0f, 1f));
			return set;
		}
	};

	/**
	 * 生成一次动画
	 */
	abstract Animation create();
}
