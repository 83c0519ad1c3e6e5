/*
 * A Runnable that shows a short share-failure toast, using the home page's main activity as
 * context.
 */
package com.zalmerix.fragment;

import android.widget.Toast;

class ShareFailToast implements Runnable {

	ShareFailToast(NewHomePageFragment newhomepagefragment) {
		fragment = newhomepagefragment;
	}

	public void run() {
		Toast.makeText(fragment.mainActivity, "分享失败！",
				Toast.LENGTH_SHORT).show();
	}

	final NewHomePageFragment fragment;
}
