/*
 * Opens the image preview screen when a chat photo is tapped, passing that chat's info string as
 * the "ImgURL" extra.
 */
package com.zalmerix.adapter;

import android.content.Intent;
import android.view.View;

import com.zalmerix.activity.ImgPreviewActivity;
import com.zalmerix.bean.OnlineConsultChat;

class ChatImageClickListener implements View.OnClickListener {
    final OnlineConsultChatAdapter adapter;
    private final OnlineConsultChat chat;

    ChatImageClickListener(OnlineConsultChatAdapter adapter,OnlineConsultChat chat) {
        super();
        this.adapter = adapter;
        this.chat = chat;
    }

    @Override
    public void onClick(View v) {
        Intent startImgIntent = new Intent(adapter.context, ImgPreviewActivity.class);
        startImgIntent.putExtra("ImgURL",
                chat.getChatInfo());
        // Uses the adapter's package-private context, so the preview starts from the screen that
        // hosts the chat list.
        adapter.context.startActivity(startImgIntent);
    }
}
