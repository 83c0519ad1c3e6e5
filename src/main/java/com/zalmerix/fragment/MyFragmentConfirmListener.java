/*
 * Pressing the bound dialog button calls the fragment's logout, whichever button or dialog fired
 * it.
 */
package com.zalmerix.fragment;

import android.content.DialogInterface;

class MyFragmentConfirmListener implements DialogInterface.OnClickListener {

	@Override
	public void onClick(DialogInterface arg0, int arg1) {
		fragment.logout();
	}

	MyFragmentConfirmListener(MyFrament myframent) {
		fragment = myframent;
	}

	final MyFrament fragment;
}
