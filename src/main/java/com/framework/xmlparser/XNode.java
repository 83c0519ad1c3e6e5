/*
 * Wraps one DOM node together with the parser that produced it, so XPath queries can be run with
 * this node as their context. Queries go back through XPathParser's package-level overloads, and
 * the node's children and attributes are rebuilt as new collections on every call.
 */
package com.framework.xmlparser;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * XPathParser解析出的一个节点
 * @Package com.framework.xmlparser
 */
public class XNode {

	/**
	 * Shared with every child XNode, so they all query through the same parser.
	 */
	private final XPathParser xpathParser;

	private final Node node;

	public XNode(XPathParser xpathParser, Node node) {
		this.xpathParser = xpathParser;
		this.node = node;
	}

	public Node getNode() {
		return node;
	}

	/**
	 * 节点（标签）名
	 */
	public String getName() {
		return node.getNodeName();
	}

	/**
	 * 以本节点为起点取一个节点，没有时返回null
	 */
	public XNode evalNode(String expression) {
		// The expression is evaluated relative to this node, so "a/b" looks beneath it, not
		// beneath the document root.
		return xpathParser.evalNode(node, expression);
	}

	/**
	 * 以本节点为起点取节点列表
	 */
	public List<XNode> evalNodes(String expression) {
		return xpathParser.evalNodes(node, expression);
	}

	/**
	 * 子元素节点
	 */
	public List<XNode> getChildren() {
		List<XNode> children = new ArrayList<XNode>();
		NodeList nodeList = node.getChildNodes();
		// Only element children are kept; text, comment and whitespace nodes are skipped, so <a> x
		// <b/></a> yields just b.
		for (int i = 0; i < nodeList.getLength(); i++) {
			Node child = nodeList.item(i);
			if (child.getNodeType() == Node.ELEMENT_NODE) {
				children.add(new XNode(xpathParser, child));
			}
		}
		return children;
	}

	/**
	 * 属性（每次返回新的Properties）
	 */
	public Properties getAttributes() {
		// A new Properties is built per call, so changing it does not affect the DOM or later
		// calls.
		Properties attributes = new Properties();
		NamedNodeMap attributeNodes = node.getAttributes();
		for (int i = 0; i < attributeNodes.getLength(); i++) {
			Node attribute = attributeNodes.item(i);
			attributes.put(attribute.getNodeName(), attribute.getNodeValue());
		}
		return attributes;
	}
}
