/*
 * Any touch on the watched view closes the registration popup if it is showing, and nulls the
 * field.
 */
package com.zalmerix.fragment;

import android.view.MotionEvent;
import android.view.View;

class PopupTouchListener implements View.OnTouchListener {

	@Override
	public boolean onTouch(View arg0, MotionEvent arg1) {
		if (null != fragment.popupWindow && fragment.popupWindow.isShowing()) {
			fragment.popupWindow.dismiss();
			fragment.popupWindow = null;
		}
		// Returning false leaves the touch unconsumed, so the view still handles it normally.
		return false;
	}

	PopupTouchListener(RegisterMailFragment registermailfragment) {
		fragment = registermailfragment;
	}

	final RegisterMailFragment fragment;
}
