/*
 * Displays a notification's title and content, taken from intent extras, in a layout that is
 * looked up by name at runtime.
 */
package com.zalmerix.push;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.widget.TextView;

public class CustomActivity extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Resources resource = this.getResources();
		String pkgName = this.getPackageName();

		// Resource ids are resolved by name with getIdentifier. The package must contain layout
		// "custom_activity" and ids "title" and "content", because a missing name resolves to 0.
		setContentView(resource.getIdentifier("custom_activity", "layout",
				pkgName));

		TextView title = (TextView) findViewById(resource.getIdentifier(
				"title", "id", pkgName));
		TextView contentTxt = (TextView) findViewById(resource.getIdentifier(
				"content", "id", pkgName));

        Intent it = getIntent();
        // A missing extra gives null, which setText shows as empty text.
        String titleValue = it.getStringExtra("notification_title");
        String contentValue = it.getStringExtra("notification_content");
        
        title.setText(titleValue);
        contentTxt.setText(contentValue);
        
	}
}
