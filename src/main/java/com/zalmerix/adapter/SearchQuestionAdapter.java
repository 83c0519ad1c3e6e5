/*
 * Lists question search results as one line of text per question, reusing rows through a holder
 * kept in the row's tag.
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

/**
 * The question list is held by reference and must not be null, since getCount calls size on it.
 */
public class SearchQuestionAdapter extends BaseAdapter {

    private Context context;
    private List<Question> questions;

    public SearchQuestionAdapter(Context context, List<Question> questions){
        super();
        this.context = context;
        this.questions = questions;
    }

    class QuestionViewHolder{
        TextView contentText;
    }

    @Override
    public int getCount() {
        return questions.size();
    }

    @Override
    public Object getItem(int position) {
        // Gives back the index, not the Question, so the caller looks the question up in the list.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        QuestionViewHolder holder = null;
        if(convertView == null){
            holder = new QuestionViewHolder();
            // Uses the same text view id, kl_item_tv, as the course site row, but inflates its own
            // layout.
            View itemView = LayoutInflater.from(this.context).inflate(R.layout.askquestiion_item, null);
            holder.contentText = (TextView)itemView.findViewById(R.id.kl_item_tv);
            convertView = itemView;
            convertView.setTag(holder);
        }else{
            holder = (QuestionViewHolder)convertView.getTag();
        }
        // The text is set on every bind so recycled rows show the current question.
        holder.contentText.setText(questions.get(position).getContent());
        return convertView;
    }
}
