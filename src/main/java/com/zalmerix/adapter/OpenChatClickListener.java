/*
 * Opens the profile screen for the other party of a private-letter row when its avatar is tapped,
 * passing that letter's recipient id and name. PrivateLetterAdapter creates one listener per bound
 * row, with that row's position.
 */
package com.zalmerix.adapter;

import android.content.Intent;
import android.view.View;

import com.zalmerix.activity.MyFramentActivity;

class OpenChatClickListener implements View.OnClickListener {

	private final int position;
	final PrivateLetterAdapter adapter;

	OpenChatClickListener(PrivateLetterAdapter adapter,int position) {
		this.adapter = adapter;
		this.position = position;
	}

	@Override
	public void onClick(View v) {

		// The intent uses the fragment's activity as its context but is started through the
		// fragment.
		Intent intent = new Intent(adapter.fragment.getActivity(),MyFramentActivity.class);
		intent.putExtra("userid", adapter.getLetter(position).getToAccountId());
		intent.putExtra("username",adapter.getLetter(position).getToAccountName());
		adapter.fragment.startActivity(intent);
	}

}
