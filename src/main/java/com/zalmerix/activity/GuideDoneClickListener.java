/*
 * Ends the welcome guide by saving a seen flag in preferences, then finishing the screen with a
 * cancelled result.
 */
package com.zalmerix.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;

class GuideDoneClickListener implements View.OnClickListener{
	
	final WelcomeActivity activity;
	
	GuideDoneClickListener(final WelcomeActivity activity){
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		SharedPreferences.Editor editor = activity.prefs.edit();
		editor.putString("yindao", "1");
		// commit() writes the flag synchronously, so it is stored before the screen closes.
		editor.commit();
		Intent intent = new Intent(activity.getApplicationContext(),LoginActivity.class);
		activity.setResult(Activity.RESULT_CANCELED, intent);
		activity.finish();
	}

}
