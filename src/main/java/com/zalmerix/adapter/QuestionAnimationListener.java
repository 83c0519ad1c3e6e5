package com.zalmerix.adapter;

import android.view.View;
import android.view.animation.Animation;

class QuestionAnimationListener implements Animation.AnimationListener {
    final QuestionAdapter3 adapter;
    private final View itemView;

    QuestionAnimationListener(QuestionAdapter3 adapter, View itemView) {
        this.adapter = adapter;
        this.itemView = itemView;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        ((QuestionAdapter3.QuestionViewHolder) itemView.getTag()).expanded = true;
        adapter.notifyDataSetChanged();

    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }
}
