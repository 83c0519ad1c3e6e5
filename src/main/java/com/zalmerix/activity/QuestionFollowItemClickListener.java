/*
 * Opens the tapped user's profile screen, passing the user's id and name as the userid and
 * username extras.
 */
package com.zalmerix.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.zalmerix.bean.LoginWebUser;

class QuestionFollowItemClickListener implements AdapterView.OnItemClickListener {

	QuestionFollowItemClickListener(QuestionFollowActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Reading the row through parent.getItemAtPosition lets the list's own adapter resolve it,
		// so no index offset is applied.
		LoginWebUser item = (LoginWebUser) parent.getItemAtPosition(position);// 列表所示的那一项
		Intent intent = new Intent(activity, MyFramentActivity.class);
		intent.putExtra("userid", item.getId());
		intent.putExtra("username", item.getName());
		activity.startActivity(intent);
	}

	final QuestionFollowActivity activity;
}
