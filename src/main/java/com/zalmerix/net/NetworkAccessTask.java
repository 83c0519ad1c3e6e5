/*
 * Runs one form POST on an AsyncTask worker thread and hands the text to a NetworkCallback on the
 * UI thread. doRequest turns failures into two fixed marker strings, and onPostExecute compares
 * against them to choose between onFailure and onResponse. Before onResponse is called,
 * handleUpgradeCode parses the reply as XML and may consume it: header code 70 opens an upgrade
 * dialog, 92 sends the user to LoginActivity, and a parse failure shows a toast. An optional
 * progress dialog is shown in onPreExecute and dismissed on completion or cancellation.
 */
package com.zalmerix.net;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.util.Log;
import android.view.LayoutInflater;
import android.widget.Toast;

import com.zalmerix.R;
import com.zalmerix.activity.LoginActivity;
import com.zalmerix.bean.AppUpgrade;
import com.zalmerix.model.ForcedToUpgradeModel;
import com.framework.upgrade.UpgradeDialog;
import com.framework.xmlparser.XPathParser;
import com.framework.xmlparser.XmlPaserJavaBean;

import java.util.Map;

import org.apache.http.conn.ConnectTimeoutException;

public class NetworkAccessTask extends AsyncTask<String, Integer, String>
{
	private Context context;
	private Map params;
	private NetworkCallback callback;
	private String tag;
	private String url;
	/**
	 * When true, doRequest skips the POST and returns a fixed cancel string. That string is not
	 * one of the failure markers, so it goes down the onResponse path.
	 */
	private boolean cancelled;
	private boolean showDialog;
	private String message;
	private Dialog progressDialog;


	/**
	 * 构造一个网络访问任务
	 * 
	 * @param params
	 */
	public NetworkAccessTask(Map params, String tag, String url,
			NetworkCallback callback, boolean showDialog, String message,
			Context context)
	{
		// Logging params.toString() means a null params map throws here, in the constructor.
		Log.e("ABNetworkAccess:URL", url);
		Log.e("ABNetworkAccess:map", params.toString());
		this.params = params;
		System.out.print(this.params);
		this.tag = tag;
		this.url = url;
		this.callback = callback;
		this.showDialog = showDialog;
		this.context = context;
		cancelled = false;
		if (showDialog)
		{
			this.message = message;
		}
	}

	@Override
	protected String doInBackground(String... urls)
	{
		// doRequest posts to the url field given to the constructor, not to the arguments passed
		// to execute.
		return doRequest(urls);
	}

	protected String doRequest(String... urls)
	{
		String response = null;
		try
		{
			if (cancelled)
			{
				response = "网络访问已取消";
			} else
			{
				response = HttpPoster.post(url, params, "utf-8");
				Log.e("ABNetworkAccess:" + tag, response);
			}
		} catch (ConnectTimeoutException e)
		{
			// ConnectTimeoutException must be caught before Exception or the compiler rejects it
			// as unreachable. It maps to the timeout marker, and every other exception maps to the
			// error marker.
			response = "网络访问超时";
		} catch (Exception e)
		{
			e.printStackTrace();
			response = "网络访问错误";
		}
		return response;
	}

	@Override
	protected void onPreExecute()
	{
		if (showDialog)
		{
			progressDialog = new Dialog(context, R.style.framework_dialog_parent_style);
			progressDialog.setContentView(LayoutInflater.from(context).inflate(R.layout.framework_dialog, null));
			// The back key can dismiss the dialog, but that does not cancel the AsyncTask.
			progressDialog.setCancelable(true);
			progressDialog.show();
		}

	}

	@Override
	protected void onPostExecute(String response)
	{
		
		if (showDialog)
		{
			// The dialog exists only when showDialog was true in onPreExecute, so the same flag
			// guards dismiss.
			progressDialog.dismiss();
		}
		// Only these two exact strings count as failures. Any other text, including an empty body,
		// goes through the upgrade check.
		if (response.equals("网络访问错误") || response.equals("网络访问超时"))
		{
			this.callback.onFailure(response, tag);
		} else
		{
			// A true result means handleUpgradeCode consumed the reply, so the callback's
			// onResponse is skipped.
			if (!handleUpgradeCode(response)){
				this.callback.onResponse(response, tag);
			}
		
		}
	}

	@Override
	protected void onProgressUpdate(Integer... values)
	{
		
	}

	@Override
	protected void onCancelled(String response){
		if (showDialog)
		{
			progressDialog.dismiss();
		}
		// onCancelled(String) receives whatever doInBackground returned and reports it as a
		// failure.
		this.callback.onFailure(response, tag);
	}
	/**
	 * 检测升级码
	 * 
	 * @param response
	 * @return
	 */
	public boolean handleUpgradeCode(String response) {
		boolean flag = false;
		try {

			XPathParser parser = new XPathParser(response);
			XmlPaserJavaBean xmlPaserJavaBean = new XmlPaserJavaBean(parser,
					ForcedToUpgradeModel.class);

			ForcedToUpgradeModel model = (ForcedToUpgradeModel) xmlPaserJavaBean
					.resolve();
			String code = model.getOutputHeader().getCode();
			// For code 70, the title and URL from AppUpgrade are passed to UpgradeDialog, and the
			// reply counts as handled.
			if (code.equals("70")) {

				AppUpgrade appUpgrade = model.getAppUpgrade();
				final String upgradeTitle = appUpgrade.getUpgradeTitle();
				final String upgradeUrl = appUpgrade.getUpgradeUrl();
				String Version = appUpgrade.getVersion();
				flag = true;

				
				new UpgradeDialog(context, upgradeTitle, upgradeUrl).show();
			 
			}
			// For code 92, the session is cleared, LoginActivity is started from this task's
			// context, and the header message is shown as a toast.
			if (code.equals("92")) {
				NetworkManager.clearSession();
				flag = true;
				NetworkManager.clearSession();
				Intent apply=new Intent(context,LoginActivity.class);
				context.startActivity(apply);
				Toast.makeText(context, model.getOutputHeader().getMessage(), Toast.LENGTH_LONG).show();
			}
		} catch (Exception e) {
			e.printStackTrace();
			Log.e("devtrace", String.valueOf(e.getMessage()));
			// Any reply that cannot be resolved into a ForcedToUpgradeModel with a header code is
			// also marked as handled, so onResponse never sees it.
			flag = true;
			Toast.makeText(context, "1.0后台未提供接口，等待2.0版本发布", Toast.LENGTH_LONG).show();
		}
		return flag;
	}
	
	
	
}
