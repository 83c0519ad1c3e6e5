/*
 * Shows an upgrade prompt whose positive button opens the download address in a viewer activity,
 * and whose negative button only closes the dialog.
 */
package com.framework.upgrade;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

/**
 * 升级对话框：显示升级标题，“立即升级”用浏览器打开下载地址
 */
public class UpgradeDialog extends AlertDialog {

	public UpgradeDialog(final Context context, String title, final String url) {
		super(context);
		setTitle(title);
		setMessage("新版本下载地址：" + url);
		setButton(BUTTON_POSITIVE, "立即升级", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
				// Starting an activity from a non-Activity context without FLAG_ACTIVITY_NEW_TASK
				// throws, so the flag is added only in that case.
				if (!(context instanceof Activity)) {
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				}
				context.startActivity(intent);
			}
		});
		// A null listener means the button just dismisses the dialog.
		setButton(BUTTON_NEGATIVE, "以后再说", (DialogInterface.OnClickListener) null);
	}
}
