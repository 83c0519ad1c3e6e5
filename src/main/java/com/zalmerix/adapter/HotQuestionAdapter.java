/*
 * Fills R.layout.hotques_item rows with a question's content, its number of follows and its number
 * of answers. Each inflated row is reused through a HotQuestionViewHolder stored as its tag. The
 * adapter only reads the list it was given and never changes it.
 */
package com.zalmerix.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zalmerix.R;
import com.zalmerix.bean.Question;
import com.zalmerix.net.BaseApplacation;

import java.util.List;

public class HotQuestionAdapter extends BaseAdapter {
	
	private List<Question> questions;
	private Context context;
	private BaseApplacation application;
	
	public HotQuestionAdapter(Context context, List<Question> questions, BaseApplacation application) {
		this.context = context;
		this.questions = questions;
		this.application = application;
	}

	@Override
	public int getCount() {
		
		return questions.size();
	}

	@Override
	public Object getItem(int position) {
		
		// Returns the boxed position rather than the Question, so callers must index the question
		// list themselves.
		return position;
	}

	@Override
	public long getItemId(int position) {
		
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		HotQuestionViewHolder holder;
		// Only a fresh row is inflated and searched for its views; a recycled row gives back its
		// holder from the tag.
		if (convertView == null) {
			holder = new HotQuestionViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.hotques_item, null);
			holder.title = (TextView) convertView.findViewById(R.id.hq_item_title);
			holder.answerCount = (TextView) convertView.findViewById(R.id.hq_item_tv2);
			holder.followCount = (TextView) convertView.findViewById(R.id.hq_item_tv1);
			convertView.setTag(holder);
		} else {
			holder = (HotQuestionViewHolder) convertView.getTag();
		}
		Question question = questions.get(position);
		holder.title.setText(question.getContent());
		// The counts are appended as text, for example 12 follows show as "12个关注" and 3 answers
		// show as "3个回答".
		holder.followCount.setText(question.getFollowNum() + "个关注");
		holder.answerCount.setText(question.getAnswerNum() + "个回答");
		return convertView;
	}
	
	class HotQuestionViewHolder {
		TextView title;
		TextView answerCount;
		TextView followCount;
	}
	
}
