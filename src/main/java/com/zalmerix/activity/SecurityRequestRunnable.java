/*
 * Outcomes reach the settings screen as handler message codes: 1 for an empty reply or any
 * exception, and 2 carrying the reply string in obj.
 */
package com.zalmerix.activity;

import android.os.Message;

import com.zalmerix.net.HttpPoster;

import java.io.File;
import java.util.HashMap;

/**
 * 向安全服务提交参数和文件，结果通过界面的Handler返回
 *
 */
class SecurityRequestRunnable implements Runnable{
	
	final SettingPersonalActivity activity;
	private final HashMap params;
	private final File file;
	
	SecurityRequestRunnable(final SettingPersonalActivity activity, final HashMap params, File file){
		this.activity = activity;
		this.params = params;
		this.file = file;
	}

	@Override
	public void run() {
		try {
			String result = HttpPoster.post("http://203.0.113.1:8080/ChinaeTax/webservice/security/userSecurityWebServiceAction.do?", this.params, this.file);
			// A null reply fails this test and goes out as code 2.
			if("".equals(result)){	
				activity.handler.sendEmptyMessage(1);
			}else{
				Message msg = new Message();
				msg.what = 2;
				msg.obj = result;
				activity.handler.sendMessage(msg);
			}
		} catch (Exception e) {
			// Any exception is logged and reported as code 1, the same as an empty reply.
			e.printStackTrace();
			activity.handler.sendEmptyMessage(1);
		}
	}
	
}
