/*
 * Handles a tap on a notice row's holder area. It sends the server delete request for that row's
 * notice id, then starts the row's collapse animation through the adapter.
 */
package com.zalmerix.adapter;

import android.view.View;

class NoticeDeleteListener implements View.OnClickListener {

	private final int position;
	private final View view;
	final NoticeAdapter adapter;

	NoticeDeleteListener(NoticeAdapter adapter, int position, View view) {
		this.adapter = adapter;
		this.position = position;
		this.view = view;
	}

	@Override
	public void onClick(View v) {

		adapter.deleteNotices(adapter.getNotice(position).getNoticeId());

		// 删除动画效果
		adapter.removeWithAnimation(view, position);
	}

}
