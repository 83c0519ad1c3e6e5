/*
 * Clears the screen's popupWindow reference once the popup is dismissed, so later touch checks
 * find no popup.
 */
package com.zalmerix.activity;

import android.widget.PopupWindow;

class ModifyDismissListener implements PopupWindow.OnDismissListener {

	ModifyDismissListener(ModifyingDataActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onDismiss() {
		activity.popupWindow = null;
	}

	final ModifyingDataActivity activity;
}
