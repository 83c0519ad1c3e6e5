/*
 * A Runnable that posts the phone registration form and a file, parses the XML reply and reports
 * through the fragment's handler. It sends 100 for an empty reply or any exception, 101 with the
 * server message when the reply code is "0", and 102 with the message otherwise.
 */
package com.zalmerix.fragment;

import android.os.Message;

import com.zalmerix.model.RegisterPhoneModel;
import com.zalmerix.net.HttpPoster;
import com.framework.xmlparser.XPathParser;
import com.framework.xmlparser.XmlPaserJavaBean;

import java.io.File;
import java.util.HashMap;

class RegisterPhoneUploadTask implements Runnable {
	final RegisterPhoneFragment fragment;
	private final File file;
	private final HashMap params;

	RegisterPhoneUploadTask(RegisterPhoneFragment registerphonefragment,
			HashMap hashmap, File file1) {
		fragment = registerphonefragment;
		params = hashmap;
		file = file1;
	}

	public void run() {
		try {
			String result = HttpPoster.post(
					"http://203.0.113.10:8080/ChinaeTax/webservice/security/userSecurityWebServiceAction.do?",
					params, file);
			if ("".equals(result)) {
				fragment.handler.sendEmptyMessage(100);
			} else {
				// The reply string goes to the parser directly, with no stream or explicit
				// encoding.
				XPathParser xml = new XPathParser(result);
				XmlPaserJavaBean xmlPaserJavaBean = new XmlPaserJavaBean(xml,
						RegisterPhoneModel.class);
				RegisterPhoneModel object = (RegisterPhoneModel) xmlPaserJavaBean
						.resolve();
				if (object.getOutputHeader().getCode().equals("0")) {
					Message msg = new Message();
					msg.what = 101;
					msg.obj = object.getOutputHeader().getMessage();
					fragment.handler.sendMessage(msg);
				} else {
					Message msg = new Message();
					msg.what = 102;
					msg.obj = object.getOutputHeader().getMessage();
					fragment.handler.sendMessage(msg);
				}

			}

		} catch (Exception e) {
			// Posting, parsing and header errors all end here and are reported as code 100.
			e.printStackTrace();
			fragment.handler.sendEmptyMessage(100);
		}
	}
}
