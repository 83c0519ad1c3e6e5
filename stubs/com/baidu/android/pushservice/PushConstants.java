// Stand-in for the Baidu Cloud Push SDK (not the vendor's code): the login type the app names, and the
// broadcast actions and extras by which the stand-in PushManager reaches the app's FrontiaPushMessageReceiver.
package com.baidu.android.pushservice;

/**
 * 推送常量
 */
public class PushConstants {

	/** 以api key方式登录 */
	public static final int LOGIN_TYPE_API_KEY = 0;

	/** 绑定、解绑和tag操作的结果（extra EXTRA_METHOD 说明是哪一种） */
	public static final String ACTION_RECEIVE = "com.baidu.android.pushservice.action.RECEIVE";
	/** 透传消息 */
	public static final String ACTION_MESSAGE = "com.baidu.android.pushservice.action.MESSAGE";
	/** 通知被点击 */
	public static final String ACTION_RECEIVER_NOTIFICATION_CLICK = "com.baidu.android.pushservice.action.notification.CLICK";

	public static final String EXTRA_METHOD = "method";
	public static final String METHOD_BIND = "method_bind";
	public static final String METHOD_UNBIND = "method_unbind";
	public static final String METHOD_SET_TAGS = "method_set_tags";
	public static final String METHOD_DEL_TAGS = "method_del_tags";
	public static final String METHOD_LIST_TAGS = "method_list_tags";

	/** int，0 为成功 */
	public static final String EXTRA_ERROR_CODE = "error_msg";
	public static final String EXTRA_APP_ID = "appid";
	public static final String EXTRA_USER_ID = "user_id";
	public static final String EXTRA_CHANNEL_ID = "channel_id";
	public static final String EXTRA_REQUEST_ID = "request_id";
	/** ArrayList&lt;String&gt; */
	public static final String EXTRA_SUCCESS_TAGS = "success_tags";
	public static final String EXTRA_FAIL_TAGS = "fail_tags";
	public static final String EXTRA_TAGS = "tags";

	public static final String EXTRA_PUSH_MESSAGE_STRING = "message_string";
	public static final String EXTRA_NOTIFICATION_TITLE = "notification_title";
	public static final String EXTRA_NOTIFICATION_CONTENT = "notification_content";
	public static final String EXTRA_CUSTOM_CONTENT = "custom_content";

	/** 绑定失败：没有api key */
	public static final int ERROR_NO_API_KEY = 1;
}
