/*
 * Animates a view's height between zero and a given height, then at the end either shows the view
 * or hides it with GONE. PrivateLetterAdapter.collapseView builds it, and the delete path uses it
 * to shrink a row.
 */
package com.zalmerix.adapter;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

class CollapseAnimation extends Animation {
	private final View view;
	private final boolean expand;
	private final int startHeight;

	CollapseAnimation(View v, boolean expand, int measuredHeight) {
		this.view = v;
		this.expand = expand;
		this.startHeight = measuredHeight;
	}

	@Override
	protected void applyTransformation(float interpolatedTime, Transformation t) {
		// At the final frame an expanding view gets its full height back; a collapsing view is
		// only set GONE and keeps the height the last frame left.
		if (interpolatedTime == 1) {
			view.setVisibility(expand ? View.VISIBLE : View.GONE);
			if (expand) {
				view.getLayoutParams().height = startHeight;
				view.requestLayout();
			}
		} else {
			// The height changes linearly with interpolated time: with startHeight 200 and time
			// 0.25, expanding gives 50 and collapsing gives 200 - 50 = 150.
			int height = expand ? (int) (startHeight * interpolatedTime) : startHeight
					- (int) (startHeight * interpolatedTime);

			view.getLayoutParams().height = height;
			view.requestLayout();
		}
	}

	@Override
	public boolean willChangeBounds() {
		return true;
	}
}
