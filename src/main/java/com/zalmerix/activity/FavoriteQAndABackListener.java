/*
 * Finishes the favourite Q&A screen whenever the attached view is clicked, returning to the
 * previous screen.
 */
package com.zalmerix.activity;

import android.view.View;

class FavoriteQAndABackListener implements View.OnClickListener{
	
	final FavoriteQAndAActivity activity;
	
	FavoriteQAndABackListener(final FavoriteQAndAActivity activity){
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}

}
