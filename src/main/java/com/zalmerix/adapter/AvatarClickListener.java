/*
 * Opens the sender's profile screen when a chat avatar is tapped. It passes the sender id of the
 * letter at the stored position and the user name held by the adapter's application object.
 * ChatAdapter creates one listener per bound row.
 */
package com.zalmerix.adapter;

import android.content.Intent;
import android.view.View;

import com.zalmerix.activity.MyFramentActivity;

class AvatarClickListener implements View.OnClickListener {

	private final int position;
	final ChatAdapter adapter;

	AvatarClickListener(ChatAdapter adapter,int position) {
		this.adapter = adapter;
		this.position = position;
	}

	@Override
	public void onClick(View v) {

		Intent intent = new Intent(adapter.activity,MyFramentActivity.class);
		intent.putExtra("userid", adapter.getLetter(position).getFromAccountId());
		intent.putExtra("username",adapter.appInfo.getUserName());
		adapter.activity.startActivity(intent);
	}

}
