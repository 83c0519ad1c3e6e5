/*
 * Sends an invitation to the tapped user by passing that user's id to the invitation screen.
 */
package com.zalmerix.activity;

import android.view.View;
import android.widget.AdapterView;

import com.zalmerix.bean.webUser;

class InvitationUserItemClickListener implements AdapterView.OnItemClickListener {

	InvitationUserItemClickListener(InvitationUserActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Here the row position indexes webUsers directly, with no header offset.
		webUser user = activity.webUsers.get(position);
		activity.inviteUsers(user.getId());
	}

	final InvitationUserActivity activity;
}
