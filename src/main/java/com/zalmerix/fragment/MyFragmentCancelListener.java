/*
 * When the bound dialog button is pressed, cancels the dialog and does nothing else.
 */
package com.zalmerix.fragment;

import android.content.DialogInterface;

class MyFragmentCancelListener implements DialogInterface.OnClickListener {

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.cancel();
	}

	MyFragmentCancelListener(MyFrament myframent) {
		fragment = myframent;
	}

	final MyFrament fragment;
}
