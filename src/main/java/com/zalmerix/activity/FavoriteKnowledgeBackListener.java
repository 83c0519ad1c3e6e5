/*
 * Finishes the favourite-knowledge screen whenever the attached view is clicked, returning to the
 * previous screen.
 */
package com.zalmerix.activity;

import android.view.View;

class FavoriteKnowledgeBackListener implements View.OnClickListener{
	
	final FavoriteKnowledgeActivity activity;
	
	FavoriteKnowledgeBackListener(final FavoriteKnowledgeActivity activity){
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}

}
