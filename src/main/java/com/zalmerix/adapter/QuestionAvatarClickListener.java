/*
 * Handles a click on a question's avatar by opening MyFramentActivity with the asker's id and
 * name, or shows a toast naming the user anonymous when the answer's anonymous flag is "1".
 */
package com.zalmerix.adapter;

import android.content.Intent;
import android.view.View;

import com.zalmerix.activity.MyFramentActivity;
import com.zalmerix.util.AppHelper;

class QuestionAvatarClickListener implements View.OnClickListener {
    private final int position;
	final MyAnswerAdapter adapter;

    QuestionAvatarClickListener(MyAnswerAdapter adapter, int position) {
    	this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
    	// The question is looked up by index at click time, so if the list changed since binding,
    	// whatever now sits at that position is used.
    	if(!adapter.getQuestion(position).getAnswer().getAnonymous().equals("1")){
    		Intent intent = new Intent(adapter.context,MyFramentActivity.class);
	        
    		adapter.getQuestion(position).getAnswer().getUid();
			intent.putExtra("userid", adapter.getQuestion(position).getUid());
			intent.putExtra("username", adapter.getQuestion(position).getUidName());
			adapter.context.startActivity(intent);
    	}else{
    		AppHelper.showToast(adapter.context,"此用户为匿名用户！");
    	}
    }
}
