/*
 * Whenever the registration popup is dismissed, clears the fragment's reference so later null
 * checks see no popup.
 */
package com.zalmerix.fragment;

import android.widget.PopupWindow;

class PopupDismissListener implements PopupWindow.OnDismissListener {

	@Override
	public void onDismiss() {
		fragment.popupWindow = null;
	}

	PopupDismissListener(RegisterMailFragment registermailfragment) {
		fragment = registermailfragment;
	}

	final RegisterMailFragment fragment;
}
