/*
 * Opens the answer detail screen when an answer row is tapped, passing the answer's id and the
 * question text as extras.
 */
package com.zalmerix.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.zalmerix.bean.Answer;

class AnswerQuestionItemClickListener implements AdapterView.OnItemClickListener {

	AnswerQuestionItemClickListener(AnswerQuestionActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Row positions run one ahead of the answers list, so tapping position 1 reads
		// answers.get(0).
		Answer answer = activity.answers.get(position - 1);
		Intent intent = new Intent(activity, AnswerDetailActivity.class);
		intent.putExtra("answer_id", answer.getId());
		intent.putExtra("title", activity.question.getContent());
		activity.startActivity(intent);
	}

	final AnswerQuestionActivity activity;
}
