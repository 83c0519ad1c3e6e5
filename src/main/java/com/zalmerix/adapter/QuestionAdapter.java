/*
 * Binds Question beans to rows showing the question text, its follower count and its answer count.
 * addQuestions appends a page and redraws at once, while clearQuestions empties the list without
 * notifying the view. A clear followed by an add therefore causes a single redraw.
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

import java.util.List;

public class QuestionAdapter extends BaseAdapter{
	
	private Context context;
	private List<Question> questions;
	
	public QuestionAdapter(Context context, List<Question> questions){
		this.context = context;
		this.questions = questions;
	}

	@Override
	public int getCount() {
		return questions.size();
	}

	@Override
	public Object getItem(int position) {
		return getQuestion(position);
	}
	
	/**
	 * Reads straight from the backing list, so a position outside 0..size-1 throws
	 * IndexOutOfBoundsException.
	 */
	public Question getQuestion(int pos){
       return questions.get(pos);
    }
	
	public void addQuestions(List<Question> questions){
       this.questions.addAll(questions);
       this.notifyDataSetChanged();
    }
	
	/**
	 * Does not call notifyDataSetChanged; the view updates on the next addQuestions or redraw.
	 */
	public void clearQuestions(){
       this.questions.clear();
    }

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		QuestionViewHolder holder;
       
		// A new row caches its three TextViews in a holder tag, and a recycled row reuses them.
		if(convertView == null){
			holder = new QuestionViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_question_list, null);
			holder.titleView = (TextView) convertView.findViewById(R.id.tv_question);
			holder.concernedView = (TextView) convertView.findViewById(R.id.tv_concerned_count);
			holder.answeredView = (TextView) convertView.findViewById(R.id.tv_answered_count);
			
			convertView.setTag(holder);
		} else {
			holder = (QuestionViewHolder) convertView.getTag();
		}
		
		Question question = questions.get(position);
		
		// update the ui
		holder.titleView.setText( question.getContent());
		// The counts are joined to suffix labels, so a follower count of 5 shows as "5" followed
		// by the label.
		holder.concernedView.setText(question.getFollowNum()+"人关注");
		holder.answeredView.setText(question.getAnswerNum() + "人回答");
		return convertView;
	}
	
	static class QuestionViewHolder{
		TextView titleView;
		TextView concernedView;
		TextView answeredView;
	}

}
