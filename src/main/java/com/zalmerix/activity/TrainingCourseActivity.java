/*
 * Shows the trainingcourse layout under BaseActivity's title bar and sets the back button image
 * and the title text. onClick has no cases, so any click routed to it does nothing.
 */
package com.zalmerix.activity;

import android.os.Bundle;
import android.view.View;

import com.zalmerix.R;

public class TrainingCourseActivity extends BaseActivity implements View.OnClickListener{

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.trainingcourse);
		initTitleBar(this);
		initTitle();
	}

	private void initTitle() {
		backButton.setBackgroundResource(R.drawable.back_news);
		titleText.setText("最新资讯");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		}
		
	}
}
