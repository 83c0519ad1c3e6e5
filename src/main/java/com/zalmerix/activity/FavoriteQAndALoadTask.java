/*
 * Builds followed questions on a background thread, then appends them to the screen's list and
 * notifies its adapter on the main thread.
 */
package com.zalmerix.activity;

import android.os.AsyncTask;

import com.zalmerix.bean.MyConcernedQuestion;

import java.util.List;

class FavoriteQAndALoadTask extends AsyncTask<Void, Void, Void>{
	
	final FavoriteQAndARefreshListener owner;
	List<MyConcernedQuestion> items;
	
	FavoriteQAndALoadTask(final FavoriteQAndARefreshListener owner){
		super();
		this.owner = owner;
	}
	
	@Override
	protected void onPreExecute() {

	}
	
	@Override
	protected Void doInBackground(Void... params) {
		// The batch is stored in a field because the result type is Void.
		items = owner.activity.createQuestions();
		return null;
	}
	
	@Override
	protected void onPostExecute(Void result) {
		owner.activity.questions.addAll(items);
		owner.activity.adapter.notifyDataSetChanged();		
	}

}
