/*
 * Switches the main screen to the letters tab: it unchecks the home and mine radios, shows the
 * letters fragment, checks the message radio and sets its pressed background.
 */
package com.zalmerix.activity;

import android.view.View;

import com.zalmerix.R;

class MainTabClickListener implements
		android.view.View.OnClickListener {

	MainTabClickListener(MainActivity activity) {
		this.activity = activity;
	}

	public void onClick(View v) {
		activity.homeRadio.setChecked(false);
		activity.mineRadio.setChecked(false);
		activity.showFragment(activity.lettersFragment);
		activity.messageRadio.setChecked(true);
		activity.messageLayout
				.setBackgroundResource(R.drawable.home_tab_message_down);
	}

	final MainActivity activity;
}
