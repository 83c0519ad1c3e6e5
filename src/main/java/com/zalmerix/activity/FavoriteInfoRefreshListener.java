/*
 * Starts a fresh load task whenever the favourite-info list asks for more rows, since an AsyncTask
 * instance can run only once.
 */
package com.zalmerix.activity;

import com.zalmerix.view.RefreshListView;

class FavoriteInfoRefreshListener implements RefreshListView.LoadMoreListener{
	
	final FavoriteInfoActivity activity;
	
	FavoriteInfoRefreshListener(final FavoriteInfoActivity activity){
		this.activity = activity;
	}

	@Override
	public void onLoadMore(RefreshListView refreshListView) {
		new FavoriteInfoLoadTask(this).execute();
	}

}
