/*
 * Shows a profile edit layout whose return row closes the screen, passing result code 2 and an
 * Intent with no extras to the caller.
 */
package com.zalmerix.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.zalmerix.R;

public class ProfileEditActivity extends Activity implements View.OnClickListener {

	private LinearLayout returnLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.profile_edit_info);
		initViews();
	}

	private void initViews() {
		returnLayout = (LinearLayout) findViewById(R.id.ll_return);
		returnLayout.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_return:
			Intent result = new Intent();
			// The caller's onActivityResult receives resultCode 2, not RESULT_OK (-1), so it must
			// check for 2 explicitly.
			setResult(2, result);
			finish();
			break;
		default:
			break;
		}
	}

}
