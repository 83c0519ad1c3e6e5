// Stand-in for the Baidu Cloud Push SDK (not the vendor's code): keeps the custom notification style the app sets.
package com.baidu.android.pushservice;

import android.content.Context;

/**
 * 自定义通知栏样式
 */
public class CustomPushNotificationBuilder {

	private int layoutId;
	private int iconId;
	private int titleId;
	private int textId;
	private int notificationFlags;
	private int notificationDefaults;
	private int statusbarIcon;
	private int layoutDrawable;

	/**
	 * Stores settings only; the SDK builds notifications from them.
	 */
	public CustomPushNotificationBuilder(Context context, int layoutId, int iconId, int titleId, int textId) {
		this.layoutId = layoutId;
		this.iconId = iconId;
		this.titleId = titleId;
		this.textId = textId;
	}

	public void setNotificationFlags(int flags) {
		this.notificationFlags = flags;
	}

	public void setNotificationDefaults(int defaults) {
		this.notificationDefaults = defaults;
	}

	public void setStatusbarIcon(int icon) {
		this.statusbarIcon = icon;
	}

	public void setLayoutDrawable(int drawable) {
		this.layoutDrawable = drawable;
	}
}
