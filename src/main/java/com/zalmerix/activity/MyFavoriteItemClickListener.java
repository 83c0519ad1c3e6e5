/*
 * Opens a favorites screen chosen by the type of the tapped row: 0 opens FavoriteInfoActivity, 1
 * opens FavoriteQAndAActivity and 2 opens FavoriteKnowledgeActivity.
 */
package com.zalmerix.activity;

import android.view.View;
import android.widget.AdapterView;

class MyFavoriteItemClickListener implements AdapterView.OnItemClickListener {

	MyFavoriteItemClickListener(MyFavoriteActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		MyFavoriteActivity.FavoriteType type = (MyFavoriteActivity.FavoriteType) parent
				.getItemAtPosition(position);
		switch (type.type) {
		case 0:
			activity.openActivity(FavoriteInfoActivity.class);
			break;
		case 1:
			activity.openActivity(FavoriteQAndAActivity.class);
			break;
		case 2:
			activity.openActivity(FavoriteKnowledgeActivity.class);
			break;
		// Other type values open nothing.
		default:
			break;
		}
	}

	final MyFavoriteActivity activity;
}
