/*
 * Finishes the favourite-info screen whenever the attached view is clicked, returning to the
 * previous screen.
 */
package com.zalmerix.activity;

import android.view.View;

class FavoriteInfoBackListener implements View.OnClickListener{
	
	final FavoriteInfoActivity activity;
	
	FavoriteInfoBackListener(final FavoriteInfoActivity activity){
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}

}
