/*
 * Fetches favourite-info items in the background and appends them to the screen's list on the main
 * thread.
 */
package com.zalmerix.activity;

import android.os.AsyncTask;

import com.zalmerix.bean.FavoriteInfo;

import java.util.List;

class FavoriteInfoLoadTask extends AsyncTask<Void, Void, Void>{
	
	final FavoriteInfoRefreshListener owner;
	List<FavoriteInfo> items;
	
	FavoriteInfoLoadTask(final FavoriteInfoRefreshListener owner){
		super();
		this.owner = owner;
	}
	
	@Override
	protected void onPreExecute() {

	}
	
	@Override
	protected Void doInBackground(Void... params) {
		// The batch is held in a field because the result type is Void; onPostExecute reads it
		// afterward.
		items = owner.activity.loadInfos();
		return null;
	}
	
	@Override
	protected void onPostExecute(Void result) {
		owner.activity.infos.addAll(items);
		owner.activity.adapter.notifyDataSetChanged();		
	}

}
