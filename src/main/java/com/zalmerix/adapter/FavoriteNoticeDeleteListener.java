/*
 * Click handler for a favourited notice row. It reads the favourite id of the notice at the
 * position captured when the row was bound, asks the adapter to send the delete request, and then
 * starts the collapse animation on the captured row view.
 */
package com.zalmerix.adapter;

import android.view.View;

class FavoriteNoticeDeleteListener implements View.OnClickListener {
    final FavoriteNoticeAdapter adapter;
    private final int position;
    private final View itemView;

    FavoriteNoticeDeleteListener(FavoriteNoticeAdapter adapter, int position,
            View itemView) {
        this.adapter = adapter;
        this.position = position;
        this.itemView = itemView;
    }

    @Override
    public void onClick(View v) {
        String favoriteId = this.adapter.getNotice(position).getFavoriteTypeAndId();
        this.adapter.deleteFavorites(favoriteId);
        this.adapter.collapseView(itemView, position);
    }
}
