/*
 * Effects for EffectDialogBuilder. create() returns a new Animation on each call, and the builder
 * sets its duration.
 */
package com.framework.custom.dialog.effects;

import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;

/**
 * EffectDialogBuilder 弹出时的动画效果
 */
public enum EffectType {

	/** 以底边为轴翻起（用纵向伸展表现） */
	RotateBottom {
		@Override
		Animation create() {
			AnimationSet set = new AnimationSet(true);
			// Height scales from 0 to full with the pivot at the horizontal center and the bottom
			// edge (pivot y 1 relative to self), so the panel rises up from its bottom while it
			// fades in.
			set.addAnimation(new ScaleAnimation(1f, 1f, 0f, 1f, Animation.RELATIVE_TO_SELF, 0.5f,
					Animation.RELATIVE_TO_SELF, 1f));
			set.addAnimation(new AlphaAnimation(0f, 1f));
			return set;
		}
	};

	/**
	 * 生成一次动画
	 */
	abstract Animation create();
}
