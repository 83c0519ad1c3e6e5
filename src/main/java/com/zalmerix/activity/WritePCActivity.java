/*
 * Edits a free-text description on the answer-writing layout. On creation it preloads any text
 * passed as the miaoshu extra, hides the bottom controls and divider, and titles the screen "添加描述"
 * (add description). onClick finishes for the back id. For the right-button id it checks the text
 * and returns it to the caller.
 */
package com.zalmerix.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.zalmerix.R;
import com.zalmerix.net.NetworkManager;
import com.zalmerix.util.AppHelper;
import com.zalmerix.util.StringHelper;

public class WritePCActivity extends BaseActivity implements View.OnClickListener {

	private EditText contentEdit;
	private CheckBox anonymousCheckBox;
	private Button modifyButton;

	private String description = "";

	private RelativeLayout bottomLayout;
	private View dividerLine;

	private String defaultDesc = "添加描述";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.writeanswer);
		initViews();
		initContent();
		NetworkManager.checkNetwork(this);
	}

	private void initContent() {
		Intent intent = getIntent();
		// Without the extra, the editor starts empty and description stays "".
		if (intent.hasExtra("miaoshu")) {
			description = intent.getStringExtra("miaoshu");
			contentEdit.setText(description);
		}

		// 去除按钮
		bottomLayout.setVisibility(View.GONE);
		dividerLine.setVisibility(View.GONE);

		titleText.setText(defaultDesc);
		rightButton.setBackgroundResource(R.drawable.confirm_btn);
	}

	private void initViews() {
		initTitleBar(this);

		contentEdit = (EditText) findViewById(R.id.wa_et);
		contentEdit.setFilters(new InputFilter[] { new InputFilter.LengthFilter(
				700) });
		contentEdit.setFocusable(true);
		contentEdit.setFocusableInTouchMode(true);
		contentEdit.requestFocus();
		anonymousCheckBox = (CheckBox) findViewById(R.id.wa_cb_nmcb);
		modifyButton = (Button) findViewById(R.id.wa_bt_xgms);

		bottomLayout = (RelativeLayout) findViewById(R.id.rl_bottom);
		dividerLine = findViewById(R.id.line);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tb_iv_back:
			finish();
			break;
		case R.id.tb_iv_right:
			// Blank input shows a prompt toast and keeps the screen open with no result set.
			if (StringHelper.isBlank(contentEdit.getText().toString())) {
				AppHelper.showToast(this, "请输入描述！");
				return;
			}
			Intent subIntent = new Intent();
			subIntent.putExtra("data", contentEdit.getText().toString());
			// The caller receives result code 20 with the entered text under "data"; the back path
			// finishes without setting any result.
			setResult(20, subIntent);
			finish();
			break;
		default:
			break;
		}
	}

}
