/*
 * Hosts two question lists as fragments declared in the layout and shows exactly one at a time,
 * switching them from a radio group. initViews shows the hot-question fragment, hides the friends
 * fragment and attaches a checked-change listener built with this activity. onTabChecked maps a
 * checked id to a fragment, and showFragment makes that fragment the visible one. The back icon
 * finishes the activity and the right icon opens the question-asking screen.
 */
package com.zalmerix.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.zalmerix.R;
import com.zalmerix.fragment.FriendsFragment;
import com.zalmerix.fragment.HotQuestionFragment;
import com.zalmerix.net.NetworkManager;

public class QuestionActivity extends BaseActivity implements
		View.OnClickListener {

	private RadioButton hotRadioButton, friendsRadioButton;
	private FragmentManager fragmentManager;
	private HotQuestionFragment hotQuestionFragment;
	private FriendsFragment friendsFragment;
	public RadioGroup questionRadioGroup;
	private ImageView backButton, rightButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.question);

		initViews();
		NetworkManager.addActivity(this);
	}

	private void initViews() {
		backButton = (ImageView) findViewById(R.id.question_iv_back);
		rightButton = (ImageView) findViewById(R.id.question_iv_right);
		backButton.setOnClickListener(this);
		rightButton.setOnClickListener(this);
		questionRadioGroup = (RadioGroup) findViewById(R.id.question_rg);
		hotRadioButton = (RadioButton) findViewById(R.id.ques_rb1);
		friendsRadioButton = (RadioButton) findViewById(R.id.ques_rb2);
		fragmentManager = getSupportFragmentManager();
		// Both fragments are declared in the layout, so these lookups return instances the
		// fragment manager already created; the transactions below use them directly with no null
		// check.
		hotQuestionFragment = (HotQuestionFragment) fragmentManager
				.findFragmentById(R.id.HotQuestionFragment);
		friendsFragment = (FriendsFragment) fragmentManager
				.findFragmentById(R.id.FriendsFragment);
		// Sets the starting state to match the ques_rb1 case of onTabChecked: hot list shown,
		// friends list hidden.
		fragmentManager.beginTransaction().show(hotQuestionFragment)
				.hide(friendsFragment).commit();
		questionRadioGroup
				.setOnCheckedChangeListener(new QuestionCheckedListener(this));

	}

	/**
	 * 当RadioButton被选择时，对其进行操作
	 * 
	 * @param group
	 *            group
	 * @param checkedId
	 *            所选项的id
	 */
	final void onTabChecked(RadioGroup group, int checkedId) {
		// Any id other than the two tab buttons matches no case and leaves the current fragment on
		// screen.
		switch (checkedId) {
		case R.id.ques_rb1:
			showFragment(hotQuestionFragment);
			break;
		case R.id.ques_rb2:
			showFragment(friendsFragment);
			break;
		}
	}

	@Override
	public void onResume() {
		super.onResume();

	}

	/**
	 * 显示选择的fragment
	 * 
	 * @param fragment
	 */
	private void showFragment(Fragment fragment) {
		// Hides both fragments before showing the chosen one, so the result is the same whichever
		// fragment was visible before; showing the fragment that is already visible does nothing
		// harmful.
		getSupportFragmentManager().beginTransaction()
				.hide(hotQuestionFragment).hide(friendsFragment).show(fragment)
				.commit();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.question_iv_back:
			finish();
			break;
		case R.id.question_iv_right:
			startActivity(new Intent(this,AskQuestionActivity.class));
			break;
		}
	}
}
