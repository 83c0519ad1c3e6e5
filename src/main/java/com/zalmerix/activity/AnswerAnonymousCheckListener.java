/*
 * Mirrors a checkbox state into the owning answer screen's anonymous flag, stored as the string
 * "1" when checked and "0" otherwise.
 */
package com.zalmerix.activity;

import android.widget.CompoundButton;

class AnswerAnonymousCheckListener implements   CompoundButton.OnCheckedChangeListener{
	
	final WriteAnswerActivity activity;
	
	AnswerAnonymousCheckListener(final WriteAnswerActivity parent){
		this.activity = parent;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if(isChecked){
			activity.anonymous = "1";
		}else{
			activity.anonymous = "0";
		}
	}
}
