/*
 * Empty activity: onCreate only calls the superclass and sets no content view.
 */
package com.zalmerix.activity;

import android.app.Activity;
import android.os.Bundle;

public class TaxQueryActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
}
