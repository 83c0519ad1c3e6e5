/*
 * A Runnable that posts the registration form and a file, parses the XML reply and reports back
 * through the fragment's handler. The codes match those RegisterMailHandler handles: 1 for an
 * empty reply or any exception, 2 with the server message when the reply code is "0", and 3 with
 * the message otherwise.
 */
package com.zalmerix.fragment;

import android.os.Message;

import com.zalmerix.model.XmlToAddCancle;
import com.zalmerix.net.HttpPoster;
import com.zalmerix.util.StringHelper;
import com.framework.xmlparser.XPathParser;
import com.framework.xmlparser.XmlPaserJavaBean;

import java.io.File;
import java.util.HashMap;

class RegisterMailUploadTask implements Runnable {
	final RegisterMailFragment fragment;
	private final File file;
	private final HashMap params;

	RegisterMailUploadTask(RegisterMailFragment registermailfragment,
			HashMap hashmap, File file1) {
		fragment = registermailfragment;
		params = hashmap;
		file = file1;
	}

	public void run() {
		try {
			String result = HttpPoster.post(
					"http://203.0.113.10:8080/ChinaeTax/webservice/security/userSecurityWebServiceAction.do?",
					params, file);
			// An empty reply is treated as a failure, the same as an exception.
			if ("".equals(result)) {
				fragment.handler.sendEmptyMessage(1);
			} else {
				XPathParser xml = new XPathParser(StringHelper.toUtf8Stream(result), "utf-8");
				XmlPaserJavaBean xmlPaserJavaBean = new XmlPaserJavaBean(xml,
						XmlToAddCancle.class);
				XmlToAddCancle object = (XmlToAddCancle) xmlPaserJavaBean
						.resolve();
				// The parsed header is also stored on the fragment, so this run writes shared
				// fragment state before the handler reads the message.
				fragment.outputHeader = object.getOutputHeader();

				if (fragment.outputHeader.getCode().equals("0")) {

					Message msg = new Message();
					msg.what = 2;
					msg.obj = fragment.outputHeader.getMessage();
					fragment.handler.sendMessage(msg);
				} else {
					Message msg = new Message();
					msg.what = 3;
					msg.obj = fragment.outputHeader.getMessage();
					fragment.handler.sendMessage(msg);
				}
			}
		} catch (Exception e) {
			// Any failure in posting, parsing or reading the header ends here and is reported as
			// code 1.
			e.printStackTrace();
			fragment.handler.sendEmptyMessage(1);
		}
	}
}
