/*
 * Callback run once each bean is filled, receiving the node name or "Document", the bean, its node
 * (null at document level) and the parser.
 */
package com.framework.xmlparser;

public interface XmlPaserJavaBeanFilter {

	public static XmlPaserJavaBeanFilter Default = new XmlPaserJavaBeanFilter() {
		public void resolve(String key, Object value, XNode node, XPathParser xPathParser) {
		}
	};

	public void resolve(String key, Object value, XNode node, XPathParser xPathParser);
}
