/*
 * Phone-number registration form with SMS verification. The send-code button checks the number
 * with InputValidator, disables itself, starts a one-second countdown Timer and asks the server
 * for a code. onResponse parses each reply into RegisterPhoneModel and keeps its PrimaryKeyInfo on
 * success. Committing checks that the fields are filled, then submitRegistration sends them with
 * that key, shows a modal dialog and runs RegisterPhoneUploadTask on a new thread. The key is sent
 * only if a code request succeeded before the commit.
 */
package com.zalmerix.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.zalmerix.R;
import com.zalmerix.bean.PrimaryKeyInfo;
import com.zalmerix.model.RegisterPhoneModel;
import com.zalmerix.net.BaseApplacation;
import com.zalmerix.net.NetworkAccessTask;
import com.zalmerix.net.NetworkCallback;
import com.zalmerix.net.NetworkManager;
import com.zalmerix.preference.AppPreferences;
import com.zalmerix.util.AppHelper;
import com.framework.custom.dialog.StatusDialog;
import com.framework.validation.InputValidator;
import com.framework.xmlparser.XPathParser;
import com.framework.xmlparser.XmlPaserJavaBean;

import java.io.File;
import java.util.HashMap;
import java.util.Timer;

public class RegisterPhoneFragment extends BaseFragment implements
		View.OnClickListener, NetworkCallback {
	Button sendCodeButton;
	private EditText codeInput;
	EditText phoneInput;
	private EditText passwordInput;
	private EditText nameInput;
	private BaseApplacation app;
	private Button commitButton;
	Dialog progressDialog;
	Timer countdownTimer;
	/**
	 * Stays null until a code request succeeds, and is replaced by each later success.
	 */
	private PrimaryKeyInfo primaryKeyInfo = null;
	private View rootView;

	/**
	 * Same temp image path as the email form; this form has no picker, so the file is passed
	 * whether or not it exists.
	 */
	private String tempImagePath = Environment.getExternalStorageDirectory()
			.toString() + "/temp.jpg";
	final Handler handler = new RegisterPhoneHandler(this);

	@SuppressWarnings("unused")
	void showSuccessDialog(String message) {
		// 注册成功后弹出的对话框
		StatusDialog dialog = new StatusDialog(getActivity(), 2);
		dialog.setTitleText("注册成功").setContentText(message)
				.setConfirmClickListener(new SaveUsernameListener(this)).show();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.registerphonefrgment, null);
		return rootView;
	}

	@Override
	public void onResume() {
		super.onResume();
		StatService.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		StatService.onPause(this);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		AppPreferences.getInstance().init(getActivity());
		NetworkManager.init(getActivity());
		app = (BaseApplacation) getActivity().getApplication();
		sendCodeButton = (Button) rootView.findViewById(R.id.registerPhonebtnId);
		commitButton = (Button) rootView.findViewById(R.id.regisPcommit);
		nameInput = (EditText) rootView.findViewById(R.id.regisPhoneNameId);
		phoneInput = (EditText) rootView.findViewById(R.id.registerPhoneNumId);
		codeInput = (EditText) rootView.findViewById(R.id.regisYZMId);
		passwordInput = (EditText) rootView.findViewById(R.id.regisPhonePwordId);
		sendCodeButton.setOnClickListener(this);
		commitButton.setOnClickListener(this);
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.registerPhonebtnId: // 验证码
			// 首先要判断填写的手机号格式是否正确
			String phoneNumber = phoneInput.getText().toString();
			// The button is disabled and the countdown started before the request is sent, so
			// repeated taps cannot send another request while it runs.
			if (phoneNumber != null && !phoneNumber.equals("")) {
				if (InputValidator.isMobileNumber(phoneNumber)) {
					sendCodeButton.setEnabled(false);
					sendCodeButton.setBackgroundResource(R.drawable.activity_wb_bg);
					startCountdown();
					// false means no waiting dialog is shown for the code request.
					this.sendVerificationCode(false);
				} else {
					Toast.makeText(getActivity(), "请输入正确手机号", Toast.LENGTH_LONG)
							.show();
				}
			} else {
				Toast.makeText(getActivity(), "请输入手机号", Toast.LENGTH_LONG).show();
			}
			break;
		case R.id.regisPcommit:
			// 首先要判断是否填写了手机号
			String phoneNum = phoneInput.getText().toString();
			// Fields are checked in order (phone, name, password, code) and only the first empty
			// one is reported; the phone format is not checked again here.
			if (phoneNum != null && !phoneNum.equals("")) {
				if (nameInput.getText().toString().equals("")) {
					Toast.makeText(getActivity(), "请输入用户名", Toast.LENGTH_LONG)
							.show();
				} else if (passwordInput.getText().toString().equals("")) {
					Toast.makeText(getActivity(), "请输入密码", Toast.LENGTH_LONG)
							.show();
				} else if (codeInput.getText().toString().equals("")) {
					Toast.makeText(getActivity(), "请输入验证码", Toast.LENGTH_LONG)
							.show();
				} else {
					submitRegistration();
				}
			} else {
				Toast.makeText(getActivity(), "请输入手机号", Toast.LENGTH_LONG).show();
			}
			break;
		}
	}

	/**
	 * 发送验证码
	 * 
	 * @param showDialog
	 *            是否显示等待框
	 */
	private void sendVerificationCode(boolean showDialog) {
		HashMap<String, String> texts = new HashMap<String, String>();
		texts.put("method", "SendRegistryVerficationCode");
		texts.put("mobile", phoneInput.getText().toString());
		texts.put("applicationName", "ChinaeTaxApp");
		texts.put("version", app.getVersion());
		texts.put("mode", "xml");
		// onResponse does not look at the tag, so every reply arriving there is handled as a reply
		// to this code request.
		new NetworkAccessTask(texts, "SendRegistryVerficationCode",
				"http://203.0.113.1:8080/ChinaeTax/webservice/security/userSecurityWebServiceAction.do?",
				this, showDialog, "正在提交,请稍候...",
				getActivity()).execute();
	}

	/**
	 * 提交注册信息
	 */
	public void submitRegistration() {
		HashMap<String, String> texts = new HashMap<String, String>();
		texts.put("method", "Registry");
		texts.put("email", phoneInput.getText().toString()); // 这里把输入的手机号填进了邮件哪里
		texts.put("password", passwordInput.getText().toString()); // 输入密码
		texts.put("name", nameInput.getText().toString()); // 输入用户名
		texts.put("gender", "1");
		texts.put("verificationCode", codeInput.getText().toString()); // 输入验证码
		texts.put("registerMode", "MobileRegistry"); // 注册方式：手机注册
		texts.put("mobile", phoneInput.getText().toString()); // 输入手机号
		// Without a successful code request, the verificationHashcode key is left out of the map
		// entirely rather than sent empty.
		if (primaryKeyInfo != null) {
			texts.put("verificationHashcode", primaryKeyInfo.getPrimaryKey()); // 将验证码哈希赋值过来
		}
		texts.put("applicationName", "ChinaeTaxApp");
		texts.put("version", app.getVersion());
		texts.put("mode", "xml");

		File file = new File(tempImagePath);
		showProgressDialog(); // 显示等待框
		submitInBackground(texts, file); // 在后台线程中提交注册信息
	}

	/**
	 * 在后台线程中提交用户信息
	 */
	private void submitInBackground(HashMap<String, String> texts, File file) {
		new Thread(new RegisterPhoneUploadTask(this, texts, file)).start();
	}

	/**
	 * 显示等待框
	 */
	private void showProgressDialog() {
		// Built once and reused; it cannot be cancelled, so it stays up while the upload thread
		// runs.
		if (progressDialog == null) {
			progressDialog = new Dialog(getActivity(),
					R.style.framework_dialog_parent_transparent_style);
			LayoutInflater inflater = LayoutInflater.from(getActivity());
			View framework_layout = inflater.inflate(R.layout.framework_dialog,
					null);
			progressDialog.setContentView(framework_layout);
			progressDialog.setCancelable(false);
		}
		progressDialog.show();
	}

	public void startCountdown() {
		// A new Timer is created on every call; it first fires after 1000 ms and then every 1000
		// ms, on the Timer's own thread rather than the main thread.
		countdownTimer = new Timer();
		countdownTimer.schedule(new CountdownTimerTask(this), 1000, 1000);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

	}

	@Override
	public void onResponse(String data, String tag) {
		// The parser reads the reply string directly, and the model maps its output header and
		// primary-key info.
		XPathParser xPathParser = new XPathParser(data);
		XmlPaserJavaBean xmlPaserJavaBean = new XmlPaserJavaBean(xPathParser,
				RegisterPhoneModel.class);
		RegisterPhoneModel registerPhoneModel = (RegisterPhoneModel) xmlPaserJavaBean
				.resolve();
		String code = registerPhoneModel.getOutputHeader().getCode();
		String message = registerPhoneModel.getOutputHeader().getMessage();
		// A code of "0" means success; any other code shows the server's message as a toast.
		if (code.equals("0")) { // 返回的值为0,说明交互成功
			// 获取验证码哈希
			primaryKeyInfo = registerPhoneModel.getPrimaryKeyInfo();
		} else{
			Toast.makeText(getActivity(), message, Toast.LENGTH_LONG).show();
		}
	}

	@Override
	public void onFailure(String response, String tag) {
		// Shows the raw failure response in a dialog; primaryKeyInfo keeps whatever value it
		// already had.
		AppHelper.showDialog(getActivity(), "连接服务器错误", response);
	}
}
