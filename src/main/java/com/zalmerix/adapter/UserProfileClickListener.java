/*
 * Handles a tap on an answer's author. Unless the answer is anonymous, it opens the profile screen
 * with the author's id and name as extras, and otherwise it shows a toast.
 */
package com.zalmerix.adapter;

import android.content.Intent;
import android.view.View;

import com.zalmerix.activity.MyFramentActivity;
import com.zalmerix.bean.Answer;
import com.zalmerix.util.AppHelper;

class UserProfileClickListener implements View.OnClickListener {
    final AnswerAdapter adapter;
    private final Answer answer;

    UserProfileClickListener(AnswerAdapter answerAdapter,Answer answer) {
        super();
        this.adapter = answerAdapter;
        this.answer = answer;

    }

    @Override
    public void onClick(View v) {

        // Only the exact string "1" marks an answer as anonymous, so any other value opens the
        // profile. getAnonymous must not be null.
        if(!answer.getAnonymous().equals("1")) {
            Intent intent = new Intent(adapter.context, MyFramentActivity.class);
            intent.putExtra("userid", answer.getUid());
            intent.putExtra("username",answer.getUidName());
            adapter.context.startActivity(intent);
        }else{
            AppHelper.showToast(adapter.context, "此用户为匿名用户！");
        }
    }
}
