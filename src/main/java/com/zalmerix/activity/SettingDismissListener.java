/*
 * Forgets the personal settings screen's popup reference after the popup is dismissed, so touch
 * handling finds none.
 */
package com.zalmerix.activity;

import android.widget.PopupWindow;

class SettingDismissListener implements PopupWindow.OnDismissListener {

	SettingDismissListener(SettingPersonalActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onDismiss() {
		activity.popupWindow = null;
	}

	final SettingPersonalActivity activity;
}
