/*
 * Reads a login-style XML reply with a pull parser. The text of any code and message elements is
 * copied into a new LoginBean and everything else is ignored. The caller owns and closes the
 * stream, and parse errors propagate.
 */
package com.zalmerix.model;

import android.util.Xml;

import com.zalmerix.bean.LoginBean;

import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;

public class XmlAPPTokenBean {
	public static LoginBean XmlToLB(InputStream stream) throws Exception {
		LoginBean bean = new LoginBean();
		XmlPullParser parser =Xml.newPullParser();
		parser.setInput(stream, "utf-8");
		int event = parser.getEventType();
		while(event!=XmlPullParser.END_DOCUMENT){
			switch (event) {
			case XmlPullParser.START_TAG:
				if("code".equals(parser.getName())){
					bean.setCode(parser.nextText());
				}
				if("message".equals(parser.getName())){
					bean.setMessage(parser.nextText());
				}
				break;
		    }
			event=parser.next();
		}
		return bean;
	}
}
