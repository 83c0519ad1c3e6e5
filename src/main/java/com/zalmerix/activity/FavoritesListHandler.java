/*
 * Handles messages on the creating thread's looper for the favourites list; code 1 ends its
 * refresh state and other codes do nothing.
 */
package com.zalmerix.activity;

import android.os.Handler;
import android.os.Message;

class FavoritesListHandler extends Handler{
	
	final FavoritesList activity;
	
	FavoritesListHandler(final FavoritesList activity){
		super();
		this.activity = activity;
	}
	
	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		if(msg.what == 1){
			activity.listView.onRefreshComplete();
		}
	}

}
