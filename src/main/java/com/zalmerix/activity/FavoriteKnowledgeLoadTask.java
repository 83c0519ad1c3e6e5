/*
 * Loads favourite-knowledge strings in the background, then appends them to the screen's items and
 * refreshes its adapter on the main thread.
 */
package com.zalmerix.activity;

import android.os.AsyncTask;

import java.util.List;

class FavoriteKnowledgeLoadTask extends AsyncTask<Void, Void, Void>{
	
	final FavoriteKnowledgeRefreshListener owner;
	List<String> items;
	
	FavoriteKnowledgeLoadTask(final FavoriteKnowledgeRefreshListener owner){
		super();
		this.owner = owner;
	}
	
	@Override
	protected void onPreExecute() {

	}
	
	@Override
	protected Void doInBackground(Void... params) {
		items = owner.activity.loadItems();
		return null;
	}
	
	@Override
	protected void onPostExecute(Void result) {
		// Appending rather than replacing keeps the rows already shown.
		owner.activity.items.addAll(items);
		owner.activity.adapter.notifyDataSetChanged();
	}

}
