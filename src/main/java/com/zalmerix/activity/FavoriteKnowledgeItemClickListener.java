/*
 * Answers a tap on a favourite-knowledge row with a short toast showing the row's adapter
 * position; the item itself is not looked up.
 */
package com.zalmerix.activity;

import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

class FavoriteKnowledgeItemClickListener implements android.widget.AdapterView.OnItemClickListener{
	
	final FavoriteKnowledgeActivity activity;
	
	FavoriteKnowledgeItemClickListener(final FavoriteKnowledgeActivity activity){
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		//点击某一项的监听器
		Toast.makeText(activity, String.valueOf(position), Toast.LENGTH_SHORT).show();
	}

}
