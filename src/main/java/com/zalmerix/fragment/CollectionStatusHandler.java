/*
 * On message 0, sets the status of the letter at the bound list position to "RD" and redraws the
 * letters list; other message codes are ignored.
 */
package com.zalmerix.fragment;

import android.os.Handler;
import android.os.Message;

class CollectionStatusHandler extends Handler {

	CollectionStatusHandler(MyLettersFragment fragment, int position) {
		this.fragment = fragment;
		this.position = position;
	}

	public void handleMessage(Message msg) {
		if (msg.what == 0) {
			fragment.adapter.getLetter(position).setStatus("RD");
			fragment.adapter.notifyDataSetChanged();
		}
	}

	private final int position;
	final MyLettersFragment fragment;
}
