/*
 * Handles a tap on a private-letter row's delete area. It asks the server to delete all letters to
 * that row's account, then collapses the row view with an animation. It uses the position that was
 * fixed when the row was bound.
 */
package com.zalmerix.adapter;

import android.view.View;

class DeleteClickListener implements View.OnClickListener {

	private final int position;
	private final View view;
	final PrivateLetterAdapter adapter;

	DeleteClickListener(PrivateLetterAdapter adapter,int position, View view) {
		this.adapter = adapter;
		this.position = position;
		this.view = view;
	}

	@Override
	public void onClick(View v) {

		adapter.deleteLetters(adapter.getLetter(position).getToAccountId());

		// 删除动画效果
		adapter.removeWithAnimation(view, position);
	}

}
