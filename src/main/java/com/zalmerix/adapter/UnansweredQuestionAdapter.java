/*
 * Shows each question's content as a title, plus its follower and answer counts, each count
 * followed by a fixed Chinese suffix. Rows are reused through a holder kept in the row's tag.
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

/**
 * The question list is kept by reference and must be non-null, and the application object is
 * stored alongside it.
 */
public class UnansweredQuestionAdapter extends BaseAdapter {

    private Context context;
    private List<Question> questions;
    private BaseApplacation app;

    public UnansweredQuestionAdapter(Context context, List<Question> questions, BaseApplacation app){
        super();
        this.context = context;
        this.questions = questions;
        this.app = app;
    }

    class UnansweredViewHolder{
        TextView titleText;
        TextView followText;
        TextView answerText;
    }

    @Override
    public int getCount() {
        return questions.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the index instead of the Question.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        UnansweredViewHolder holder = null;
        // Inflation and view lookups happen only for a fresh row, and reused rows read the cached
        // holder from their tag.
        if(convertView == null){
            holder = new UnansweredViewHolder();
            View itemView = LayoutInflater.from(this.context).inflate(R.layout.unanswer_item, null);
            holder.titleText = (TextView)itemView.findViewById(R.id.unanswer_item_tv_title);
            holder.followText = (TextView)itemView.findViewById(R.id.unanswer_item_tv_gz);
            holder.answerText = (TextView)itemView.findViewById(R.id.unanswer_item_tv_hd);
            convertView = itemView;
            convertView.setTag(holder);
        }else{
            holder = (UnansweredViewHolder)convertView.getTag();
        }
        Question question = questions.get(position);
        holder.titleText.setText(question.getContent());
        // The count is joined to the suffix, so a follow count of 3 becomes "3人关注". The answer
        // line below is built the same way.
        holder.followText.setText(question.getFollowNum() + "人关注");
        holder.answerText.setText(question.getAnswerNum() + "人回答");
        return convertView;
    }
}
