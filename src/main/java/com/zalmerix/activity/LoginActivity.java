/*
 * Shows the login screen, or on first run opens WelcomeActivity when the "yindao" value in the
 * "userInfo" preferences is empty, and builds the login screen once that screen returns. The login
 * button checks that both fields are filled, then posts the credentials through NetworkAccessTask
 * with the tag "login". onResponse parses the XML reply into a LoginBean. On code "0" it stores
 * the username, TokenId, UserId and name, opens MainActivity and finishes. Any other code shows
 * the server message in a CustomDialog whose buttons route back to onClick. Setup also starts the
 * push service and copies icon.png to external storage.
 */
package com.zalmerix.activity;

import android.app.Notification;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.baidu.android.pushservice.CustomPushNotificationBuilder;
import com.baidu.android.pushservice.PushConstants;
import com.baidu.android.pushservice.PushManager;
import com.zalmerix.R;
import com.zalmerix.bean.LoginBean;
import com.zalmerix.preference.AppPreferences;
import com.zalmerix.model.XmlToBean;
import com.zalmerix.net.NetworkAccessTask;
import com.zalmerix.net.NetworkCallback;
import com.zalmerix.net.NetworkManager;
import com.zalmerix.push.PushPrefs;
import com.zalmerix.util.AppHelper;
import com.zalmerix.util.StreamSaver;
import com.zalmerix.util.StringHelper;
import com.framework.device.DeviceInfo;
import com.framework.custom.dialog.MessageDialog;
import com.framework.custom.dialog.effects.CustomDialog;
import com.framework.custom.dialog.effects.DialogAnimation;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.util.HashMap;
import java.util.Map;

public class LoginActivity extends BaseActivity implements
		View.OnClickListener, NetworkCallback {

	private String tag = "LoginActivity";
	private EditText nameEdit, passwordEdit;
	private Button loginButton,registerButton;
	private SharedPreferences prefs;
	private TextView messageView = null;
	/**
	 * Null until showMessageDialog first runs; the dialog's two buttons are handled by onClick
	 * through the button1 and button2 ids.
	 */
	public CustomDialog dialog;//自定义对话框dialog

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		app.setDeviceInfo(DeviceInfo.getDeviceInfo(this));

		prefs = getSharedPreferences("userInfo",MODE_PRIVATE);
		// An empty default marks the first run: the guide opens with request code 1 and no layout
		// is set here, so every view field stays null until onActivityResult builds the screen.
		String guideDone=prefs.getString("yindao", "");
		if(guideDone.equals("")){
			Intent welcome=new Intent(LoginActivity.this,WelcomeActivity.class);
			startActivityForResult(welcome, 1);	
				}else{
			setContentView(R.layout.login);
			AppPreferences.getInstance().init(this);
			
			initViews();
			checkIconFile();
			NetworkManager.register(this);
			initPush();
		}
	}
	//引导页返回后初始化登录页面
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data){
		// Neither requestCode nor resultCode is checked, so any result that returns rebuilds the
		// login screen and starts push.
		super.onActivityResult(requestCode, resultCode, data);
		setContentView(R.layout.login);
		AppPreferences.getInstance().init(this);
		initViews();
		checkIconFile();
		initPush();
			
		
	}

	private void initPush() {
		Resources resource = this.getResources();
		String pkgName = this.getPackageName();
		
		// Starts the push service with the API-key login type, reading the key from the "api_key"
		// metadata through PushPrefs.
		PushManager.startWork(getApplicationContext(),
				PushConstants.LOGIN_TYPE_API_KEY, PushPrefs.getMetaData(this, "api_key"));
		
		// The layout and view ids are looked up by name at runtime; getIdentifier returns 0 for a
		// name that is not found.
		CustomPushNotificationBuilder cBuilder = new CustomPushNotificationBuilder(
				this.getApplicationContext(), 
				resource.getIdentifier(
						"notification_custom_builder", "layout", pkgName),
						resource.getIdentifier("notification_icon", "id", pkgName),
						resource.getIdentifier("notification_title", "id", pkgName),
						resource.getIdentifier("notification_text", "id", pkgName)
						);
		
		// 设置通知栏样式
		cBuilder.setNotificationFlags(Notification.FLAG_AUTO_CANCEL);
		cBuilder.setNotificationDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE);
		cBuilder.setStatusbarIcon(this.getApplicationInfo().icon);
		cBuilder.setLayoutDrawable(resource.getIdentifier("simple_notification_icon", "drawable", pkgName));
		// Registers this builder under notification builder id 1.
		PushManager.setNotificationBuilder(this, 1, cBuilder);
		
	}
	
	@Override
	public void onResume(){
		super.onResume();
		// nameEdit is still null while the guide is showing, so this guard skips prefilling until
		// initViews has run; the name comes from the one saved by the last successful login.
		if (nameEdit != null){
			AppPreferences.getInstance().putInt("sixin", 20150301);
			String name = AppPreferences.getInstance().getString("username", "");
			nameEdit.setText(name);
		}
	}
	@Override
	public void onStop() {
		super.onStop();
	}
	
	private void checkIconFile(){
		// The icon is copied from assets only when the external storage root has no icon.png yet;
		// an IOException is only printed, so the login screen still opens.
		File icon = new File(Environment.getExternalStorageDirectory().toString() + "/icon.png");
		if (!icon.exists()){
			try {
				InputStream is = this.getResources().getAssets().open("icon.png");
				StreamSaver.saveStream(is, Environment.getExternalStorageDirectory().toString() + "/icon.png");
			} catch (IOException e) {
				e.printStackTrace();
			}
			
		}
	}

	/**
	 * 初始化页面
	 */
	private void initViews() {
		nameEdit = (EditText) findViewById(R.id.login_et_name);
		passwordEdit = (EditText) findViewById(R.id.login_et_password);
		loginButton = (Button) findViewById(R.id.login_bt_load);
		loginButton.setOnClickListener(this);
		registerButton=(Button) findViewById(R.id.login_bt_register);
		registerButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.login_bt_load:
			String username = nameEdit.getText().toString();
			String password = passwordEdit.getText().toString();
			// If either field is empty, a toast is shown and no request is sent.
			if ("".equals(username) || "".equals(password)) {
				AppHelper.showToast(this, "用户名和密码不能为空！");
			} else {
				login(username, password);
			}
			break;
		case R.id.login_bt_register:
			Intent intent=new Intent(LoginActivity.this,RegisterActivity.class);
			startActivity(intent);
			break;
		// The positive and negative buttons of the dialog built in showMessageDialog both end here
		// and dismiss it.
		case R.id.button1:
			dialog.dismiss();
		case R.id.button2:
			dialog.dismiss();
		default:
			break;
		}
	}

	private void login(String username, String password) {
		String url = "http://203.0.113.10:8080/ChinaeTax/webservice/security/userSecurityWebServiceAction.do?";
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("method", "Login");
		params.put("email", username);
		params.put("password", password);
		params.put("deviceType", "Andriod");
		params.put("applicationName", "ChinaeTaxApp");
		params.put("version", app.getVersion());
		// "xml" asks for the reply format that onResponse parses with XmlToBean.
		params.put("mode", "xml");
		// The tag "login" is passed back to onResponse to pick the handler; true shows a progress
		// message while the request runs.
		new NetworkAccessTask(params, "login", url, this, true, "正在提交,请稍候...",
				this).execute();
	}

	@Override
	public void onResponse(String result, String Tag) {
	//返回登录成功与用户信息
		if (Tag.equals("login")){
			try {
				InputStream sr = StringHelper.toUtf8Stream(result);
				LoginBean lb = XmlToBean.XmlToLB(sr);
				// "0" is the only code treated as success; any other code, including null, goes to
				// the message dialog.
				String code = lb.getCode();
			
					//登陆成功进入首页
					if ("0".equals(code)) {
					//保存登录用户名
						AppPreferences.getInstance().putString("username", nameEdit.getText().toString());
					//储存客户端返回TokenId	
						AppPreferences.getInstance().putString("TokenId", lb.getTokenId());	
					//储存服务器返回userId
						AppPreferences.getInstance().putString("UserId", lb.getId());
						app.setUserId(lb.getId());
						app.setUserName(lb.getName());
						AppPreferences.getInstance().putString("name", lb.getName());
						Intent intent = new Intent(this, MainActivity.class);
						startActivity(intent);
						// Finishing removes the login screen, so going back from MainActivity does
						// not return here.
						LoginActivity.this.finish();
						}//登录失败返回对应信息
					else {
						showMessageDialog(lb.getMessage());
				}			
			} catch (Exception e) {
				// A reply that fails to decode or parse ends here, and the raw response text is
				// shown as the dialog message.
				MessageDialog dialog = new MessageDialog(LoginActivity.this, 1);
				dialog.setTitle("提示").setMessage(result).show();
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onFailure(String strDtails, String Tag) {
		// Shown for every failed request whatever its tag, with the failure details as the
		// message.
		AppHelper.showDialog(this, "登陆失败", strDtails);
	}

	/**
	 * 显示提示对话框
	 * 
	 * @param message
	 *            提示信息
	 */
	public void showMessageDialog(String message) {
		// Each call replaces the dialog field with a new dialog, so onClick dismisses only the
		// latest one.
		DialogAnimation animation = DialogAnimation.Shake;//对话框动画
		dialog = CustomDialog.create(LoginActivity.this);
		dialog.setTitleText("提示")
				.setTitleColor("#111111")
				.setBackgroundColor("#efefef")
				.setMessage(message)
				.setMessageColor("#111111")
				.setIcon(getResources().getDrawable(R.drawable.icon))
				.setCancelableOnTouch(true).setDuration(600)
				.setAnimation(animation).setPositiveText("确  定")
				.setPositiveListener(this).setNegativeText("取  消")
				.setNegativeListener(this).show();
	}

	@Override
	public void onDestroy() {
		// Clears the push log text by saving PushPrefs.emptyValue before the activity is torn
		// down.
		PushPrefs.saveLogText(getApplicationContext(), PushPrefs.emptyValue);
		super.onDestroy();
	}
}
