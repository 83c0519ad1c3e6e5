/*
 * Finishes a private-letter row's collapse. When the animation ends it marks the row's ViewHolder,
 * taken from the view's tag, as slideDone and asks the adapter to redraw; the start and repeat
 * callbacks do nothing.
 */
package com.zalmerix.adapter;

import android.view.View;
import android.view.animation.Animation;

class SlideEndListener implements Animation.AnimationListener {
    private final View view;
    final PrivateLetterAdapter adapter;
    SlideEndListener(PrivateLetterAdapter adapter, View v) {
        this.adapter = adapter;
        view = v;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // The view must carry a PrivateLetterAdapter.ViewHolder tag, which getView sets on each
        // slide view it builds.
        PrivateLetterAdapter.ViewHolder tag = (PrivateLetterAdapter.ViewHolder)view.getTag();
        tag.slideDone = true;
        adapter.notifyDataSetChanged();
    }
}
