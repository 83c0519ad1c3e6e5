/*
 * Opens the answer screen for a tapped question, passing that question's id under the "ques_id"
 * extra.
 */
package com.zalmerix.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

class AskQuestionItemClickListener implements android.widget.AdapterView.OnItemClickListener{
	
	final AskQuestionActivity activity;
	
	AskQuestionItemClickListener(final AskQuestionActivity activity){
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent = new Intent(activity, AnswerQuestionActivity.class);
		// The offset treats row 0 as a non-question row, so row 1 reads questions index 0.
		intent.putExtra("ques_id", activity.questions.get(position - 1).getId());
		activity.startActivity(intent);		
	}

}
