/*
 * Logs the user out: onPreExecute shows a waiting dialog, doInBackground posts a form carrying the
 * session token, and onPostExecute parses the XML reply on the main thread. A reply code of "0"
 * resets the network manager and opens the login screen, and any other code shows the server's
 * message as a short toast. AsyncTask allows only one execute per instance.
 */
package com.zalmerix.fragment;

import android.app.AlertDialog;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Toast;

import com.zalmerix.R;
import com.zalmerix.activity.LoginActivity;
import com.zalmerix.model.CancelCoursePapckage;
import com.zalmerix.net.HttpUtil;
import com.zalmerix.net.NetworkManager;
import com.framework.xmlparser.XPathParser;
import com.framework.xmlparser.XmlPaserJavaBean;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.HashMap;

class LogoutTask extends AsyncTask<Void, Void, Void> {
	private AlertDialog dialog;
	private String response;
	private CancelCoursePapckage cancelPackage;

	protected Void doInBackground(Void... params) {
		HashMap<String, String> param = new HashMap<String, String>();
		try {
			param.put("method", "Logout");
			param.put("tokenId", fragment.tokenId);
			param.put("applicationName", "ChinaeTaxApp");
			param.put("version", "1.0");
			param.put("mode", "xml");
			// If this throws, response stays null, and onPostExecute treats that the same as an
			// empty reply.
			response = HttpUtil.postForm(
					"http://203.0.113.10:8080/ChinaeTax/webservice/security/userSecurityWebServiceAction.do",
					param);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	protected void onPostExecute(Void result) {
		// The dialog created in onPreExecute is closed whatever the outcome, including an empty or
		// failed reply.
		dialog.dismiss();
		if (!TextUtils.isEmpty(response)) {
			try {
				InputStream is = new ByteArrayInputStream(response.getBytes());
				XPathParser xml = new XPathParser(is, "utf-8");
				XmlPaserJavaBean xmlPaserJavaBean = new XmlPaserJavaBean(xml,
						CancelCoursePapckage.class);
				cancelPackage = (CancelCoursePapckage) xmlPaserJavaBean
						.resolve();
				// Parse errors or a reply without a header are caught below and only printed,
				// leaving the user on this screen.
				if (cancelPackage.getOutputHeader().getCode().equals("0")) {
					NetworkManager.reset();
                    fragment.openActivity(LoginActivity.class);
				} else {
					Toast.makeText(fragment.getActivity(),
							cancelPackage.getOutputHeader().getMessage(),
                            Toast.LENGTH_SHORT).show();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	protected void onPreExecute() {
		dialog = new AlertDialog.Builder(fragment.getActivity()).create();
		View view = LayoutInflater.from(fragment.getActivity()).inflate(
				R.layout.exit_dialog_layout, null);
		dialog.setView(view);
		dialog.show();
	}

	LogoutTask(MyFrament myframent) {
		fragment = myframent;
	}

	final MyFrament fragment;
}
