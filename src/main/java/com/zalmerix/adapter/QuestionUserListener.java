/*
 * Opens the profile screen for the user of a favourited question when that user's photo is tapped.
 * If the captured answer marks the user as anonymous, it shows a toast instead.
 */
package com.zalmerix.adapter;

import android.content.Intent;
import android.view.View;

import com.zalmerix.activity.MyFramentActivity;
import com.zalmerix.bean.Answer;
import com.zalmerix.util.AppHelper;

class QuestionUserListener implements View.OnClickListener {
    final FavoriteQuestionAdapter adapter;
    private final Answer answer;
    private final int position;

    QuestionUserListener(FavoriteQuestionAdapter adapter, final Answer answer, int position) {
        this.adapter = adapter;
        this.answer = answer;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        String isAnonymous = answer.getAnonymous();
        // Only the exact value "1" counts as anonymous. A null value would throw here, because
        // equals is called on it.
        if(!isAnonymous.equals("1")){
            Intent intent = new Intent(adapter.activity, MyFramentActivity.class);
            intent.putExtra("userid", adapter.getQuestion(position).getUid());
            intent.putExtra("username", adapter.getQuestion(position).getUidName());
            adapter.activity.startActivity(intent);
        }
        else
            AppHelper.showToast(adapter.activity, "此用户为匿名用户！");
    }
}
