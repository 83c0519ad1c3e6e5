/*
 * Builds an object graph from an XML document by walking fields marked with XPathTagBean. resolve
 * starts at document level with a new instance of the given class. For each marked field, the
 * XPath is evaluated against the current node, or against the whole document at the top, and the
 * field is filled as a collection, a string or a nested bean. Nested beans are filled recursively.
 * At each node, attribute values and child element texts are first copied into fields of matching
 * name. After the marked fields are done, the filter receives the node name, or "Document" at the
 * top.
 */
package com.framework.xmlparser;

import com.zalmerix.model.PageoutputPapckage;
import com.zalmerix.util.StringHelper;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Properties;

public class XmlPaserJavaBean {

	private final static Properties Empty_Properties = new Properties();

	private Object xmlResolveBean;

	private XPathParser xPathParser;

	/**
	 * Holds only one filter; addXmlPaserJavaBeanFilter replaces this do-nothing default rather
	 * than adding to it.
	 */
	private XmlPaserJavaBeanFilter xmlPaserJavaBeanFilter = XmlPaserJavaBeanFilter.Default;

	public XmlPaserJavaBean(XPathParser xPathParser, Class classBean) {
		this.xmlResolveBean = ConstructorUtils.newInstance(classBean);
		this.xPathParser = xPathParser;
	}

	public void addXmlPaserJavaBeanFilter(XmlPaserJavaBeanFilter xmlPaserFilter) {
		this.xmlPaserJavaBeanFilter = xmlPaserFilter;
	}

	public Object resolve() {
		resolveObject(xmlResolveBean, null);
		// Runs after the whole tree is built, freeing this thread's cached field lists.
		XNodeJavaBeanResolver.getInstance().clear();
		return xmlResolveBean;
	}

	private Object resolveObject(Object target, XNode node) {
		if (!TypeChecker.isNull(node)) {
			// Plain values are copied first, so a marked field that also matches a child tag name
			// ends up with the marked result.
			XNodeJavaBeanResolver.getInstance().populate(getXmlNodeAttributesAndChildrenTagBodies(node), target);
		}
		Field[] xpathTagFields = ClassUtils.getAllFieldsAsClassByAnnotation(target.getClass(), XPathTagBean.class);
		for (Field field : xpathTagFields) {
			resolveObjectField(field, target, node);
		}

		String key = !TypeChecker.isNull(node) ? node.getName() : "Document";
		// Nested beans reach the filter before their parent, because marked fields recurse before
		// this call.
		this.xmlPaserJavaBeanFilter.resolve(key, target, node, xPathParser);

		return target;
	}

	private Class getTagNodeBeanClassName(Field field, XPathTagBean xPathTagBean) {
		if (xPathTagBean.beanClass() == Object.class) {
			// An explicit beanClass wins. Otherwise, a field whose generic type text has no '<'
			// uses its declared type, and a parameterized field loads the name found between the
			// angle brackets, as in List<com.a.Item>.
			if (TypeChecker.isNull(field.getGenericType()) || !field.getGenericType().toString().contains("<")) {
				return field.getType();
			} else {
				return ClassUtils.forName(StringHelper.splitBetween(field.getGenericType().toString(), "<", ">")[0]);
			}
		}
		return xPathTagBean.beanClass();
	}

	public void resolveObjectField(Field field, Object target, XNode node) {
		XPathTagBean xPathTagBean = field.getAnnotation(XPathTagBean.class);
		// A collection field always receives a new ArrayList holding one new bean per matched
		// node; it is empty when nothing matches.
		if (Collection.class.isAssignableFrom(field.getType())) {
			List<XNode> tagBeanNodeList = evalNodes(node, xPathTagBean.value());
			List valueArrayList = new ArrayList(tagBeanNodeList.size());
			Class targetBeanClassName = getTagNodeBeanClassName(field, xPathTagBean);
			for (XNode tagNode : tagBeanNodeList) {
				Object tagNodeBean = ConstructorUtils.newInstance(targetBeanClassName);
				resolveObject(tagNodeBean, tagNode);
				valueArrayList.add(tagNodeBean);
			}
			XNodeJavaBeanResolver.getInstance().setFieldValue(target, field, Empty_Properties, valueArrayList);
		} else {
			XNode tagBeanNode = evalNode(node, xPathTagBean.value());
			// A String field gets the node's text content; it is left untouched when no node
			// matches.
			if (field.getType() == String.class) {
				if (!TypeChecker.isNull(tagBeanNode)) {
					XNodeJavaBeanResolver.getInstance().setFieldValue(target, field, Empty_Properties,
							tagBeanNode.getNode().getTextContent());
				}
			} else {
				Class targetBeanClassName = getTagNodeBeanClassName(field, xPathTagBean);
				// Any other field always receives a new instance, left as its constructor made it
				// when no node matches.
				Object tagNodeBean = ConstructorUtils.newInstance(targetBeanClassName);
				if (!TypeChecker.isNull(tagBeanNode)) {
					resolveObject(tagNodeBean, tagBeanNode);
				}
				XNodeJavaBeanResolver.getInstance().setFieldValue(target, field, Empty_Properties, tagNodeBean);
			}
		}
	}

	private XNode evalNode(XNode node, String tagName) {
		if (!TypeChecker.isNull(node)) {
			return node.evalNode(tagName);
		}
		return xPathParser.evalNode(tagName);
	}

	private List<XNode> evalNodes(XNode node, String tagName) {
		if (!TypeChecker.isNull(node)) {
			return node.evalNodes(tagName);
		}
		return xPathParser.evalNodes(tagName);
	}

	private Properties getXmlNodeAttributesAndChildrenTagBodies(XNode node) {
		Properties bean = node.getAttributes();
		List<XNode> children = node.getChildren();
		for (XNode _node : children) {
			// Properties.put replaces existing entries, so a child tag overrides an attribute of
			// the same name, and a later repeated tag overrides an earlier one.
			bean.put(_node.getNode().getNodeName(), _node.getNode().getTextContent());
		}
		return bean;
	}

	public static void main(String[] args) throws UnsupportedEncodingException {
		XPathParser parser = new XPathParser(XmlPaserJavaBean.class.getResourceAsStream("messageWebServiceAction.do.xml"), "utf-8");
		XmlPaserJavaBean xmlPaser = new XmlPaserJavaBean(parser, PageoutputPapckage.class);
		PageoutputPapckage packInfo = (PageoutputPapckage) xmlPaser.resolve();
	}
}
