/*
 * Shows favourited questions as swipeable rows, each built as a SlideView that wraps
 * R.layout.collect_queston_answer_list_item. The hosting CollectQuestionAnswerListActivity
 * receives the slide events and clicks on the collect view. Each row shows the question content,
 * the asker's face photo and the answer text. Tapping the photo runs a QuestionUserListener.
 * Tapping the holder view runs a QuestionDeleteListener, which sends the delete request through
 * deleteFavorites and then shrinks the row with animateHeight and QuestionSlideAnimation. Edit
 * mode and selectAll drive the checkboxes through each Question's ischeck flag.
 */
package com.zalmerix.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalmerix.R;
import com.zalmerix.activity.CollectQuestionAnswerListActivity;
import com.zalmerix.bean.Answer;
import com.zalmerix.bean.Question;
import com.zalmerix.preference.AppPreferences;
import com.zalmerix.net.BaseApplacation;
import com.zalmerix.net.NetworkAccessTask;
import com.zalmerix.net.NetworkCallback;
import com.zalmerix.util.AppHelper;
import com.framework.custom.pulltorefresh.swipepullrefresh.SlideView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class FavoriteQuestionAdapter extends BaseAdapter implements NetworkCallback {
	/**
	 * Package-visible so that QuestionUserListener can start activities and show toasts from it.
	 */
	CollectQuestionAnswerListActivity activity;
	private BaseApplacation application;
	private List<Question> questions;
	private boolean editMode = false;
	/**
	 * When true, getView stores each row's SlideView on its Question and resets it.
	 */
	private boolean slideEnabled = true;
	private String tokenId = "";

	public FavoriteQuestionAdapter(CollectQuestionAnswerListActivity activity, List<Question> questions, BaseApplacation application, boolean slideEnabled) {
		this.activity = activity;
		this.questions = questions;
		this.application = application;
		this.slideEnabled = slideEnabled;
		AppPreferences.getInstance().init(activity);
		tokenId = AppPreferences.getInstance().getString("TokenId", "");
	}

	/**
	 * A null page is ignored, so the list is neither changed nor redrawn.
	 */
	public void addQuestions(List<Question> data) {
		if (data != null) {
			questions.addAll(data);
			notifyDataSetChanged();
		}
	}

	public void clearQuestions() {
		questions.clear();
	}

	/**
	 * 全选
	 */
	public void selectAll(Boolean isCheck) {

		// Each question's flag is set in place, and the refresh that follows redraws every visible
		// checkbox.
		for (int i = 0; i < questions.size(); i++) {
			Question qus = questions.get(i);
			qus.setIscheck(isCheck);
			questions.set(i, qus);
		}

		notifyDataSetChanged();
	}


	@Override
	public int getCount() {
		return questions.size();
	}

	@Override
	public Object getItem(int position) {
		return getQuestion(position);
	}

	@Override
	public long getItemId(int arg0) {
		return 0;
	}

	public void enterEditMode() {
		editMode = true;
		notifyDataSetChanged();
	}

	public void exitEditMode() {
		editMode = false;
		notifyDataSetChanged();
	}

	/**
	 * Matches are collected first and then removed together, because removing while iterating the
	 * list would throw ConcurrentModificationException. Each comma-separated piece is compared
	 * exactly with getFavoriteTypeAndId.
	 */
	public void removeFavorites(String favoriteIds) {
		List<Question> removeList = new ArrayList<Question>();
		for (Question question : questions) {
			for (String favoriteId : favoriteIds.split(",")) {
				if (question.getFavoriteTypeAndId().equals(favoriteId)) {
					removeList.add(question);
				}
			}
		}
		questions.removeAll(removeList);
		notifyDataSetChanged();
	}

	public Question getQuestion(int index) {
		return questions.get(index);
	}

	@SuppressWarnings("static-access")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		QuestionViewHolder holder;
		// Rows returned here are always SlideViews, so a recycled convertView can be cast
		// directly.
		SlideView slideView = (SlideView) convertView;
		if (slideView == null) {
			holder = new QuestionViewHolder();
			View itemView = LayoutInflater.from(activity).inflate(R.layout.collect_queston_answer_list_item, null);
			slideView = new SlideView(activity);
			slideView.addContentView(itemView);
			holder.title = (TextView) slideView.findViewById(R.id.introduce);
			holder.time = (TextView) slideView.findViewById(R.id.noticeTimeId);
			holder.image = (ImageView) slideView.findViewById(R.id.collect_question_imgId);
			holder.checkBox = (CheckBox) slideView.findViewById(R.id.checkbox);
			holder.holder = (ViewGroup) slideView.findViewById(R.id.holder);
			holder.collectView = (TextView) slideView.findViewById(R.id.notice_list_item_collectId);
			holder.expanded = false;
			slideView.setOnSlideListener(activity);
			slideView.setTag(holder);
		} else {
			holder = (QuestionViewHolder) slideView.getTag();
		}

		// Listeners and position tags are set again on every bind, because a recycled row may have
		// belonged to another question.
		holder.holder.setOnClickListener(new QuestionDeleteListener(this, position, slideView));
		holder.collectView.setTag(position);
		holder.holder.setTag(position);
		holder.collectView.setOnClickListener(activity);

		if (slideEnabled) {
			// The question keeps a reference to the row that now shows it, and that row is reset.
			getQuestion(position).slideView = slideView;
			getQuestion(position).slideView.reset();
		}

		if (editMode) {
			holder.checkBox.setVisibility(View.VISIBLE);
		} else {
			holder.checkBox.setVisibility(View.GONE);
		}

		// The answer is read without a null check, so every question in the list must carry an
		// answer with non-null text.
		Answer answer = getQuestion(position).getAnswer();
		holder.title.setText("问题: " + getQuestion(position).getContent());
		AppHelper.imageLoader.displayImage(AppHelper.buildFacePhotoUrl(this.activity, getQuestion(position).getUid(), application), holder.image, AppHelper.peopleImageOptions, new AppHelper.FadeInImageListener());
		// Line-break tags are stripped so the answer text shows as plain text in the time view.
		holder.time.setText(getQuestion(position).getAnswer().getAnswer().replaceAll("<br />", ""));
		holder.checkBox.setChecked(questions.get(position).isIscheck());
		// The listener captures this bind's answer and position, so the photo opens the user for
		// the row as it is now shown.
		holder.image.setOnClickListener(new QuestionUserListener(this, answer, position));
		return slideView;
	}

	public List<Question> getQuestions() {
		return questions;
	}


	public class QuestionViewHolder {
		public boolean expanded;
		public ViewGroup holder;
		public TextView title;
		public TextView time;
		public TextView collectView;
		public ImageView image;
		public CheckBox checkBox;

	}

	/**
	 * Sends the delete request with this adapter as the callback. The callbacks below do nothing,
	 * so the local list changes only through removeFavorites.
	 */
	final void deleteFavorites(String favoriteId) {
		HashMap valueMap = new HashMap();
		valueMap.put("method", "DeleteFavorites");
		valueMap.put("tokenId", tokenId);
		valueMap.put("applicationName", "ChinaeTaxApp");
		valueMap.put("version", application.getVersion());
		valueMap.put("deviceType", "Andriod");
		valueMap.put("favoriteIds", favoriteId);
		valueMap.put("mode", "xml");
		// 提交数据
		new NetworkAccessTask(valueMap, "DeleteNotices", "http://203.0.113.10:8080/ChinaeTax/webservice/favorite/favoriteWebServiceAction.do?", this, false, "正在提交,请稍候...",
				activity).execute();
	}

	@Override
	public void onResponse(String response, String methodName) {
	}

	@Override
	public void onFailure(String error, String methodName) {
	}
	void collapseView(View itemView, int position) {
        animateHeight(itemView, new QuestionAnimationListener(this, itemView), 0, false,
                250);
    }

    /**
     * A height of 0 makes the animation start from the measured height. For example, a 150 px row
     * collapses to 0 over the 250 ms given by collapseView and is then hidden.
     */
    public static void animateHeight(final View view,
            Animation.AnimationListener listener, int mHeight,
            boolean expanding, int duration) {

        int tempHeight = mHeight;
        if (tempHeight == 0) {
            tempHeight = view.getMeasuredHeight();
        }

        Animation animation = new QuestionSlideAnimation(view, expanding,
                tempHeight);
        if (listener != null) {
            animation.setAnimationListener(listener);
        }
        animation.setDuration(duration);
        view.startAnimation(animation);
    }
}
