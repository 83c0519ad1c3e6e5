/*
 * Runs a new question load task for every load-more request from the favourite Q&A list, because a
 * task instance cannot be reused.
 */
package com.zalmerix.activity;

import com.zalmerix.view.RefreshListView;

class FavoriteQAndARefreshListener implements RefreshListView.LoadMoreListener{
	
	final FavoriteQAndAActivity activity;
	
	FavoriteQAndARefreshListener(final FavoriteQAndAActivity activity){
		this.activity = activity;
	}

	@Override
	public void onLoadMore(RefreshListView refreshListView) {
		new FavoriteQAndALoadTask(this).execute();
	}

}
