/*
 * Finishes a question row's collapse. When the height animation ends, it sets the expanded flag on
 * the row's QuestionViewHolder and asks the adapter to redraw all rows.
 */
package com.zalmerix.adapter;

import android.view.View;
import android.view.animation.Animation;

class QuestionAnimationListener implements Animation.AnimationListener {
    final FavoriteQuestionAdapter adapter;
    private final View itemView;

    QuestionAnimationListener(FavoriteQuestionAdapter adapter, View itemView) {
        this.adapter = adapter;
        this.itemView = itemView;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        ((FavoriteQuestionAdapter.QuestionViewHolder) itemView.getTag()).expanded = true;
        adapter.notifyDataSetChanged();

    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }
}
