/*
 * A Runnable that shows a short share-success toast, using the home page's main activity as
 * context.
 */
package com.zalmerix.fragment;

import android.widget.Toast;

class ShareSuccessToast implements Runnable {

	ShareSuccessToast(NewHomePageFragment newhomepagefragment) {
		fragment = newhomepagefragment;
	}

	public void run() {
		Toast.makeText(fragment.mainActivity, "分享成功!！",
				Toast.LENGTH_SHORT).show();
	}

	final NewHomePageFragment fragment;
}
