/*
 * Animates a view's height from zero up to a target height or from the target down to zero. At the
 * final frame it sets the view's visibility instead of its height: VISIBLE when expanding and GONE
 * when collapsing. The target is fixed at construction, so callers must measure the view before
 * they build the animation.
 */
package com.zalmerix.adapter;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

class NoticeSlideAnimation extends Animation {
    private final boolean expanding;
    private final View view;
    private final int targetHeight;

    NoticeSlideAnimation(View view, boolean expanding, int tempHeight) {
        this.view = view;
        this.expanding = expanding;
        targetHeight = tempHeight;
    }

    @Override
    protected void applyTransformation(float interpolatedTime,
            Transformation t) {
        if (interpolatedTime == 1) {
            if (expanding) {
                view.setVisibility(View.VISIBLE);
            } else {
                view.setVisibility(View.GONE);
            }
        } else {
            // For example, with a target of 120 and an interpolated time of 0.25, collapsing gives
            // 120 - 30 = 90 and expanding gives 30. The cast truncates fractional pixels.
            final int newHeight = expanding ? (int) (targetHeight * interpolatedTime)
                    : targetHeight - (int) (targetHeight * interpolatedTime);
            view.getLayoutParams().height = newHeight;
            view.requestLayout();
        }
    }

    @Override
    public boolean willChangeBounds() {
        // Tells the animation framework that this animation changes the view's bounds, not only
        // how it is drawn.
        return true;
    }
}
