/*
 * Click handler for a favourited question row. It reads the favourite id of the question at the
 * position captured when the row was bound, asks the adapter to send the delete request, and then
 * shrinks the captured row.
 */
package com.zalmerix.adapter;

import android.view.View;

class QuestionDeleteListener implements View.OnClickListener {
    final FavoriteQuestionAdapter adapter;
    private final int position;
    private final View itemView;

    QuestionDeleteListener(FavoriteQuestionAdapter adapter, int position,
            View itemView) {
        this.adapter = adapter;
        this.position = position;
        this.itemView = itemView;
    }

    @Override
    public void onClick(View v) {
        String favoriteId = this.adapter.getQuestion(position).getFavoriteTypeAndId();
        this.adapter.deleteFavorites(favoriteId);
        this.adapter.collapseView(itemView, position);
    }
}
