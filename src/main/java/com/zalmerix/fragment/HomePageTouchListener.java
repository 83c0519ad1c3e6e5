/*
 * Any touch on the watched view closes the home page's share popup if it is showing, and clears
 * the field.
 */
package com.zalmerix.fragment;

import android.view.MotionEvent;
import android.view.View;

class HomePageTouchListener implements View.OnTouchListener {

	HomePageTouchListener(NewHomePageFragment newhomepagefragment) {
		fragment = newhomepagefragment;
	}

	@Override
	public boolean onTouch(View arg0, MotionEvent arg1) {
		if (null != fragment.sharePopup && fragment.sharePopup.isShowing()) {
			fragment.sharePopup.dismiss();
			fragment.sharePopup = null;
		}
		// Returning false leaves the touch unconsumed, so normal handling goes on.
		return false;
	}

	final NewHomePageFragment fragment;
}
