/*
 * Entry screen that shows nothing. It initializes the AppPreferences singleton, which must happen
 * before any read, then opens LoginActivity when the stored "TokenId" is null or empty and
 * MainActivity otherwise, finishing itself in both cases.
 */
package com.zalmerix.activity;

import android.content.Intent;
import android.os.Bundle;

import com.zalmerix.preference.AppPreferences;

public class SplashScreenActivity extends BaseActivity {

	private String token = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		AppPreferences.getInstance().init(this);
		openNextScreen();
	}

	private void openNextScreen() {
		String tokenId = AppPreferences.getInstance().getString("TokenId", "");
		if (tokenId == null || tokenId.equals("")) {
			startActivity(new Intent(SplashScreenActivity.this,
					LoginActivity.class));
			finish();
		} else {
			startActivity(new Intent(SplashScreenActivity.this,
					MainActivity.class));
			finish();
		}
	}

}
