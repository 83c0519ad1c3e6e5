/*
 * Runs the XML-to-bean parser on a bundled asset when the screen is created. It opens the asset,
 * builds an XPathParser with UTF-8 and converts the parsed XML into a PageoutputPapckage, with an
 * XmlPathDemoBeanFilter attached. It then logs the current page and the header code under the txs
 * tag.
 */
package com.zalmerix.activity;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import com.zalmerix.model.PageoutputPapckage;
import com.framework.xmlparser.XPathParser;
import com.framework.xmlparser.XmlPaserJavaBean;

import java.io.InputStream;

/**
 * xml解析示例
 */
public class XmlPathDemo extends Activity {
	private InputStream xmlStream;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		parseAssetXml();
	}

	/**
	 * 解析assets文件夹下xml文件
	 */
	private void parseAssetXml() {
		try {
			xmlStream = getResources().getAssets().open(
					"messageWebServiceAction.do.xml");
			// 由xml输入流构造一XPathParser对象
			XPathParser parser = new XPathParser(xmlStream, "utf-8");

			// 将xmlparser对象和要转换成的类class传递给XmlPaserJavaBean构造函数
			XmlPaserJavaBean paserJavaBean = new XmlPaserJavaBean(parser,
					PageoutputPapckage.class);
			// 过滤器
			paserJavaBean
					.addXmlPaserJavaBeanFilter(new XmlPathDemoBeanFilter(this));
			// 转换开始，并输出结果
			PageoutputPapckage message = (PageoutputPapckage) paserJavaBean
					.resolve();
			Log.v("txs", message.getPageInfo().getCurrentPage());

			Log.v("txs", message.getOutputHeader().getCode());
		} catch (Exception e) {
			// Any failure, including a missing asset, is printed and not rethrown, so onCreate
			// still completes.
			e.printStackTrace();
		}
	}
}
