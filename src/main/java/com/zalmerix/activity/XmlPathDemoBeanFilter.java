/*
 * Plugs into the XML parser as its bean filter for the demo; resolve has an empty body, so it
 * leaves each node and bean untouched.
 */
package com.zalmerix.activity;

import com.framework.xmlparser.XNode;
import com.framework.xmlparser.XPathParser;
import com.framework.xmlparser.XmlPaserJavaBeanFilter;

class XmlPathDemoBeanFilter implements XmlPaserJavaBeanFilter{
	
	final XmlPathDemo demo;
	
	XmlPathDemoBeanFilter(final XmlPathDemo demo){
		this.demo = demo;
	}

	@Override
	public void resolve(String currentNodeName, Object javaBean,
			XNode currNode, XPathParser parser) {

	}

}
