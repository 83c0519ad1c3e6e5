package com.zalmerix.adapter;

import android.view.View;

class NoticeDeleteListener2 implements View.OnClickListener {
    final NoticeAdapter2 adapter;
    private final int position;
    private final View itemView;

    NoticeDeleteListener2(NoticeAdapter2 adapter, int position,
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
