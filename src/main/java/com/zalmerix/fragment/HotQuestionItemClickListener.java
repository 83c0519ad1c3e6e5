/*
 * Tapping a row in the hot question list opens the answer screen, passing that question's id as
 * the "ques_id" extra.
 */
package com.zalmerix.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.zalmerix.activity.AnswerQuestionActivity;

class HotQuestionItemClickListener implements AdapterView.OnItemClickListener {

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
		Intent intent = new Intent(fragment.activity,
				AnswerQuestionActivity.class);
		// Row positions run one ahead of the questions list, so tapping position 1 reads index 0.
		intent.putExtra("ques_id",
				fragment.questions.get(position - 1).getId());
		fragment.startActivity(intent);
	}

	HotQuestionItemClickListener(HotQuestionFragment hotquestionfragment) {
		fragment = hotquestionfragment;
	}

	final HotQuestionFragment fragment;
}
