/*
 * Registration screen that switches between phone and e-mail sign-up fragments from a radio group
 * and toggles a camera panel. initViews shows the phone fragment, hides the mail fragment and
 * registers this activity for clicks and for checked changes. onCheckedChanged passes the chosen
 * fragment to showFragment, which hides both fragments and shows one. The camera button shows the
 * panel directly, or plays the scale animation and then hides it.
 */
package com.zalmerix.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.zalmerix.R;
import com.zalmerix.fragment.RegisterMailFragment;
import com.zalmerix.fragment.RegisterPhoneFragment;
import com.zalmerix.net.NetworkManager;

/**
 * 注册Activity
 *
 */
public class RegisterActivity extends BaseActivity implements View.OnClickListener,RadioGroup.OnCheckedChangeListener{

	/** 摄像机面板 */
	public LinearLayout cameraPanel;
	/** 手机注册RadioButton */
	private RadioButton phoneRadio;
	/** 邮箱注册RadioButton */
	private RadioButton mailRadio;
	/** 面板动画 */
	private Animation panelAnimation;
	/** 碎片管理 */
	private FragmentManager fragmentManager;
	/** 手机注册的碎片 */
	private RegisterPhoneFragment phoneFragment;
	/** 邮箱注册的碎片 */
	private RegisterMailFragment mailFragment;
	/** 摄像机按钮 */
	private ImageView cameraButton;
	private ImageView backButton;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ly_register);
		
		initViews();
		NetworkManager.addActivity(this);
	}
	
	/**
	 * 初始化视图控件
	 */
	private void initViews() {
		backButton=(ImageView)findViewById(R.id.rg_back);
		cameraButton=(ImageView)findViewById(R.id.rg_camer);
		cameraPanel=(LinearLayout)findViewById(R.id.layout);
		// Loaded once and replayed each time the panel is hidden.
		panelAnimation=AnimationUtils.loadAnimation(this, R.anim.back_scale_animation);
		backButton.setOnClickListener(this);
		
		phoneRadio=(RadioButton)findViewById(R.id.rbPhoneId);
		mailRadio=(RadioButton)findViewById(R.id.rbMailId);
		((RadioGroup) phoneRadio.getParent()).setOnCheckedChangeListener(this);
		
		fragmentManager = getSupportFragmentManager();
		// Both fragments are declared in the layout, so the fragment manager has already created
		// them by this point.
		phoneFragment = (RegisterPhoneFragment) 
				fragmentManager.findFragmentById(R.id.register_phoneId);
		mailFragment = (RegisterMailFragment) 
				fragmentManager.findFragmentById(R.id.register_mailId);
		// The starting state matches the rbPhoneId case: phone fragment visible, mail fragment
		// hidden.
		fragmentManager.beginTransaction().show(phoneFragment).hide(mailFragment).commit();
		
		cameraButton.setOnClickListener(this);
		
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		
		case R.id.rg_back:
			finish();
			break;
		case R.id.rg_camer:
			// A visible panel is hidden; a panel in any other state, INVISIBLE or GONE, is shown.
			if(cameraPanel.getVisibility()==View.VISIBLE){
				hideCameraPanel();
			}else {
				showCameraPanel();
				}
			break;
		}

	}
	
	/**
	 * 显示摄像机面板（当点击摄像机按钮的时候显示）
	 */
	private void showCameraPanel() {
		cameraPanel.setVisibility(View.VISIBLE);
	}
	
	/**
	 * 隐藏摄像机面板（当取消点击摄像机按钮的时候隐藏）
	 */
	private void hideCameraPanel() {
		
		// Starts the scale animation, then marks the panel INVISIBLE, which keeps its layout
		// space, unlike GONE.
		cameraPanel.startAnimation(panelAnimation);
		cameraPanel.setVisibility(View.INVISIBLE);
	}
	
	/**
	 * 当RadioButton被选择时，对其进行操作
	 * @param group
	 * @param checkedId 所选项的id
	 */
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {

		switch (checkedId) {
		case R.id.rbPhoneId:
			// Switching back to phone sign-up also hides the mail fragment's layout view before
			// the fragments are swapped.
			mailFragment.layout.setVisibility(View.GONE);
			showFragment(phoneFragment);
			break;
		case R.id.rbMailId:
			showFragment(mailFragment);
			break;
		}
	}

	/**
	 * 显示选择的fragment
	 * @param fragment
	 */
	private void showFragment(Fragment fragment) {
		// Hiding both fragments first leaves only the chosen one visible, whichever was showing
		// before.
		getSupportFragmentManager().beginTransaction().hide(phoneFragment)
				.hide(mailFragment).show(fragment).commit();
	}
}
