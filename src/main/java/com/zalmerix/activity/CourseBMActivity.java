/*
 * Collects a name and phone number for one course, sends an apply request to the course web
 * service, and hands the outcome back to the screen that started it. The course id arrives as the
 * intent extra "courseid". The submit button validates the input, then submitApplication posts the
 * request and onResponse parses the XML reply. The back arrow, the back key and a successful reply
 * all leave through finishWithResult. That method always returns result code 20 with a "bm" extra,
 * which is "Y" only after the server answered code "0".
 */
package com.zalmerix.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.zalmerix.R;
import com.zalmerix.model.XmlToAddCancle;
import com.zalmerix.net.NetworkAccessTask;
import com.zalmerix.net.NetworkCallback;
import com.zalmerix.util.AppHelper;
import com.zalmerix.util.StringHelper;
import com.zalmerix.xmlparser.OutputHeader;
import com.framework.xmlparser.XPathParser;
import com.framework.xmlparser.XmlPaserJavaBean;

import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;

/*
 * 报名
 */

public class CourseBMActivity extends BaseActivity implements
		View.OnClickListener, NetworkCallback {
	private EditText name, phone;
	private Button commit;
	private OutputHeader outputHeader;
	/**
	 * Stays empty when the intent carries no "courseid" extra, and is then sent as an empty cid.
	 */
	private String cid = "";
	/**
	 * Request type sent with every submission; nothing here changes it, so this screen only ever
	 * applies.
	 */
	private String type = "add";
	/**
	 * Value returned to the caller as the "bm" extra; it flips to "Y" once in onResponse and is
	 * never reset.
	 */
	private String bm = "N";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.coursebm);
		initViews();
		readCourseId();
	}

	private void readCourseId() {
		Intent intent = this.getIntent();
		if (intent.hasExtra("courseid")) {
			cid = intent.getStringExtra("courseid");
		}
	}

	private void initViews() {
		initTitleBar(this);
		titleText.setText("填写信息");
		name = (EditText) findViewById(R.id.bm_name);
		phone = (EditText) findViewById(R.id.bm_phone);
		commit = (Button) findViewById(R.id.bm_bt_commit);
		commit.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tb_iv_back:
			finishWithResult();
			break;
		case R.id.bm_bt_commit:
			// Both fields must be non-empty before the phone format is checked; text made only of
			// spaces passes this test.
			if (name.getText().toString().equals("")
					|| phone.getText().toString().equals("")) {
				AppHelper.showToast(CourseBMActivity.this, "信息不能为空！");
			} else {
				if (AppHelper.isValidMobile(phone.getText().toString())) {
					submitApplication();
				} else {
					AppHelper.showToast(CourseBMActivity.this, "请填写正确的手机号码！");
				}
			}
			break;
		}
	}

	public void finishWithResult() {
		Intent intent = new Intent();
		intent.putExtra("bm", bm);
		// Result code 20 is the code CourseDetailActivity.onActivityResult checks before it reads
		// "bm".
		this.setResult(20, intent);
		this.finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back-key event is taken over, so the caller still receives a result;
		// repeated events fall through to the default handling.
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& event.getRepeatCount() == 0) {
			finishWithResult();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	private void submitApplication() {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("method", "ApplyOrCancelAttendCourse");
		params.put("tokenId", tokenId);
		params.put("cid", cid);
		params.put("type", type);
		params.put("candidateName", name.getText().toString());
		params.put("candidateTelNo", phone.getText().toString());
		params.put("deviceType", "Andriod");
		params.put("applicationName", "ChinaeTaxApp");
		params.put("version", app.getVersionName());
		params.put("mode", "xml");
		new NetworkAccessTask(params, "coursebmadd",
				"http://203.0.113.10:8080/ChinaeTax/webservice/course/courseWebServiceAction.do", this, true, "正在提交,请稍候...",
				this).execute();
	}

	@Override
	public void onResponse(String result, String tagName) {
		try {
			InputStream inputStream = StringHelper.toUtf8Stream(result);
			XmlPaserJavaBean xml;
			XPathParser parser = new XPathParser(inputStream, "utf-8");
			xml = new XmlPaserJavaBean(parser, XmlToAddCancle.class);
			XmlToAddCancle xmlAddOrCancel = (XmlToAddCancle) xml.resolve();
			this.outputHeader = xmlAddOrCancel.getOutputHeader();
			// Server code "0" means success, and bm is set before finishWithResult so the returned
			// extra carries "Y"; any other code only logs the message and leaves the form open.
			if ("0".equals(this.outputHeader.getCode())) {
				bm = "Y";
				AppHelper.showToast(this, this.outputHeader.getMessage());
				finishWithResult();
			} else {
				Log.e("resturned,error：" + tagName,this.outputHeader.getMessage());
			}
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
	}

	@Override
	public void onFailure(String cause, String tagName) {}
}
