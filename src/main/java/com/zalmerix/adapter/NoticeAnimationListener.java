package com.zalmerix.adapter;

import android.view.View;
import android.view.animation.Animation;

class NoticeAnimationListener implements Animation.AnimationListener {
    final NoticeAdapter2 adapter;
    private final View itemView;

    NoticeAnimationListener(NoticeAdapter2 adapter, View itemView) {
        this.adapter = adapter;
        this.itemView = itemView;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        ((NoticeAdapter2.NoticeViewHolder) itemView.getTag()).expanded = true;
        adapter.notifyDataSetChanged();

    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }
}
