/*
 * Shows Question entries with the asker's photo, the question text and the answer text, and wires
 * each photo to open the asker's page. The adapter hands itself and the bound position to a
 * QuestionAvatarClickListener, which reads the question back through getQuestion when clicked.
 * addQuestions appends and refreshes, while clear empties the list without a refresh.
 */
package com.zalmerix.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalmerix.R;
import com.zalmerix.bean.Question;
import com.zalmerix.net.BaseApplacation;
import com.zalmerix.util.AppHelper;

import java.util.List;

public class MyAnswerAdapter extends BaseAdapter {
	
	/**
	 * Package-private so QuestionAvatarClickListener can start its activity from this context.
	 */
	Context context;
	private List<Question> questions;
	private BaseApplacation app;
	public MyAnswerAdapter(Context context,List<Question> questions,BaseApplacation app) {
		this.context = context;
		this.questions = questions;
		this.app = app;
	}

	@Override
	public int getCount() {
		return questions.size();
	}
	
	@Override
	public Object getItem(int position) {
		return getQuestion(position);
	}

	public Question getQuestion(int position) {
		return questions.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public void addQuestions(List<Question> questions) {
		this.questions.addAll(questions);
		this.notifyDataSetChanged();
	}

	public void clear() {
		questions.clear();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		QuestionViewHolder holder = null;
		if (convertView == null) {
			holder = new QuestionViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.collect_queston_answer_list_item, null);
			holder.introduce = (TextView)convertView.findViewById(R.id.introduce);
			holder.noticeTime = (TextView)convertView.findViewById(R.id.noticeTimeId);
			holder.collectImg = (ImageView)convertView.findViewById(R.id.collect_question_imgId);
			holder.checkBox = (CheckBox) convertView.findViewById(R.id.checkbox);
			holder.holder = (ViewGroup) convertView.findViewById(R.id.holder);
			holder.collectNotice = (TextView)convertView.findViewById(R.id.notice_list_item_collectId);
			convertView.setTag(holder);
		} else {
			holder = (QuestionViewHolder) convertView.getTag();
		}
		getQuestion(position).getAnswer();
		holder.introduce.setText("问题: "+getQuestion(position).getContent());
		
		String photoUrl = "";
		// The photo belongs to the question's uid, the same id the avatar click passes on.
		photoUrl = AppHelper.buildFacePhotoUrl(context,getQuestion(position).getUid(),app);
		AppHelper.imageLoader.displayImage(photoUrl, holder.collectImg,AppHelper.peopleImageOptions, new AppHelper.FadeInImageListener());  
		// Each question must carry an answer; the literal sequence "<br> <br />" becomes a
		// newline, so "yes<br> <br />no" shows on two lines.
		holder.noticeTime.setText(getQuestion(position).getAnswer().getAnswer().replaceAll("<br> <br />", "\n"));
		// A new listener is created on every bind so a recycled row's photo always refers to its
		// current position.
		holder.collectImg.setOnClickListener(new QuestionAvatarClickListener(this,position));
		return convertView;  
	}
	public class QuestionViewHolder{
	    public TextView introduce;
	    public TextView noticeTime;
	    public CheckBox checkBox;
	    public ViewGroup holder;
	    public TextView collectNotice;
	    public ImageView collectImg;
	}
}
