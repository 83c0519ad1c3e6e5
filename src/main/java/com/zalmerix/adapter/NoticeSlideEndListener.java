/*
 * Finishes a notice row's collapse animation. It marks the row's ViewHolder, taken from the view's
 * tag, as slideDone and asks the adapter to redraw; the start and repeat callbacks do nothing.
 */
package com.zalmerix.adapter;

import android.view.View;
import android.view.animation.Animation;

class NoticeSlideEndListener implements Animation.AnimationListener {

    private final View view;
    final NoticeAdapter adapter;

    NoticeSlideEndListener(NoticeAdapter adapter, View v) {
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
        // The view passed in must carry a NoticeAdapter.ViewHolder tag, which getView sets on
        // every SlideView it builds.
        NoticeAdapter.ViewHolder tag = (NoticeAdapter.ViewHolder) view.getTag();
        tag.slideDone = true;
        adapter.notifyDataSetChanged();
    }

}
