/*
 * Finishes a notice row's collapse. When the height animation ends, it sets the expanded flag on
 * the row's NoticeViewHolder and asks the adapter to redraw, so the list binds its rows again.
 */
package com.zalmerix.adapter;

import android.view.View;
import android.view.animation.Animation;

class NoticeAnimationListener implements Animation.AnimationListener {
    final FavoriteNoticeAdapter adapter;
    private final View itemView;

    NoticeAnimationListener(FavoriteNoticeAdapter adapter, View itemView) {
        this.adapter = adapter;
        this.itemView = itemView;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        ((FavoriteNoticeAdapter.NoticeViewHolder) itemView.getTag()).expanded = true;
        adapter.notifyDataSetChanged();

    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }
}
