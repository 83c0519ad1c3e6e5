/*
 * Dialog button handler that dismisses the dialog and then closes the invitation screen, whichever
 * button was pressed.
 */
package com.zalmerix.activity;

import android.content.DialogInterface;

class InvitationExitDialogListener implements
		android.content.DialogInterface.OnClickListener {

	InvitationExitDialogListener(InvitationUserActivity activity) {
		this.activity = activity;
	}

	public void onClick(DialogInterface dialog, int which) {
		dialog.cancel();
		activity.finish();
	}

	final InvitationUserActivity activity;
}
