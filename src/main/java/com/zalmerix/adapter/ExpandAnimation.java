/*
 * Animates a view's height between zero and a given height, growing it when expanding and
 * shrinking it otherwise, and sets its visibility on the last frame.
 */
package com.zalmerix.adapter;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

class ExpandAnimation extends Animation {
    private final int targetHeight;
    private final View targetView;
    private final boolean expanding;

    ExpandAnimation(View v, boolean down, int height) {
        targetView = v;
        expanding = down;
        targetHeight = height;
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        if (interpolatedTime == 1) {
            targetView.setVisibility(expanding ? View.VISIBLE : View.GONE);
        } else {
            // Height scales linearly with progress. With a height of 200 at time 0.25, expanding
            // gives 50 and collapsing gives 200 - 50 = 150.
            int dimen = expanding ? (int) (targetHeight * interpolatedTime) :
                targetHeight - (int) (targetHeight * interpolatedTime);
            targetView.getLayoutParams().height = dimen;
            targetView.requestLayout();
        }
    }

    @Override
    public boolean willChangeBounds() {
        return true;
    }
}
