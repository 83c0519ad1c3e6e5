/*
 * On a worker thread, posts the form parameters and a file, then reports to the screen's handler:
 * message 2 carries the response text, and message 1 signals failure.
 */
package com.zalmerix.activity;

import android.os.Message;

import com.zalmerix.net.HttpPoster;

import java.io.File;
import java.util.HashMap;

class ModifyUploadTask implements Runnable {

	ModifyUploadTask(ModifyingDataActivity activity, HashMap params,
			File uploadFile) {
		this.activity = activity;
		this.params = params;
		this.uploadFile = uploadFile;
	}

	public void run() {
		try {
			String result = HttpPoster
					.post("http://203.0.113.10:8080/app/webservice/security/userSecurityWebServiceAction.do?",
							params, uploadFile);
			// An empty response is handled the same way as an exception; both send code 1.
			if ("".equals(result)) {
				activity.handler.sendEmptyMessage(1);
			} else {
				Message msg = new Message();
				msg.what = 2;
				msg.obj = result;
				activity.handler.sendMessage(msg);
			}
		} catch (Exception e) {
			e.printStackTrace();
			activity.handler.sendEmptyMessage(1);
		}
	}

	final ModifyingDataActivity activity;
	private final HashMap params;
	private final File uploadFile;
}
