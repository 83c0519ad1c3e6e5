/*
 * Answers each load-more request from the favourite-knowledge list by running a new load task, as
 * an AsyncTask instance can execute only once.
 */
package com.zalmerix.activity;

import com.zalmerix.view.RefreshListView;

class FavoriteKnowledgeRefreshListener implements RefreshListView.LoadMoreListener{
	
	final FavoriteKnowledgeActivity activity;
	
	FavoriteKnowledgeRefreshListener(final FavoriteKnowledgeActivity activity){
		this.activity = activity;
	}

	@Override
	public void onLoadMore(RefreshListView refreshListView) {
		new FavoriteKnowledgeLoadTask(this).execute();		
	}

}
