/*
 * Tests XML-to-bean parsing three ways: the XmlPathDemo screen's log output, how XmlPaserJavaBean
 * fills a PageoutputPapckage from partial XML, and that XPathParser rejects text that is not XML.
 */
package com.zalmerix.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.zalmerix.model.PageoutputPapckage;
import com.framework.xmlparser.XPathParser;
import com.framework.xmlparser.XmlPaserJavaBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

/** Job: XmlPathDemo parses its asset; and the XML-to-bean parser's edge cases. */
@RunWith(RobolectricTestRunner.class)
public class XmlPathDemoTest {

	@Test
	public void demoParsesAssetAndLogsPageAndCode() {
		Robolectric.setupActivity(XmlPathDemo.class);
		List<String> logged = new ArrayList<String>();
		// Collects everything logged under the tag txs while the activity was set up. The page
		// value must come before the code.
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("txs")) {
			logged.add(item.msg);
		}
		assertEquals(List.of("1", "0"), logged);
	}

	@Test
	public void missingPartsStayEmptyAndListsFillFromAttributesAndChildren() {
		// The two message elements use the two forms the parser fills from: attributes on the
		// element, and child elements.
		String xml = "<output><head><code>0</code></head><body><messagePageOutputPackage><pageOutput><results>"
				+ "<message content=\"a\" isRead=\"1\"/><message><content>b</content></message>"
				+ "</results></pageOutput></messagePageOutputPackage></body></output>";
		PageoutputPapckage page = (PageoutputPapckage) new XmlPaserJavaBean(new XPathParser(xml),
				PageoutputPapckage.class).resolve();
		assertEquals("0", page.getOutputHeader().getCode());
		// Elements absent from the XML leave their fields null. The page info object itself still
		// exists, but its current page is null.
		assertNull(page.getOutputHeader().getMessage());
		assertNull(page.getPageInfo().getCurrentPage());
		assertEquals(2, page.getMessages().size());
		assertEquals("a", page.getMessages().get(0).getContent());
		assertEquals("b", page.getMessages().get(1).getContent());
	}

	@Test(expected = RuntimeException.class)
	public void unparsableAnswerIsRefused() {
		// A plain-text reply is rejected in the constructor with a RuntimeException.
		new XPathParser("网络访问错误");
	}
}
