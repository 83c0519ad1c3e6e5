/*
 * Parses XML once, from a string or from a decoded stream, into a DOM Document, then answers XPath
 * queries against it. The public methods start at the document root. The package-level overloads
 * take any context node, which is how XNode runs relative queries. Parse and evaluation errors are
 * rethrown as BuilderException, carrying the cause and the failing expression.
 */
package com.framework.xmlparser;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import javax.xml.namespace.QName;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * XPath解析器：把xml读成DOM文档，用XPath表达式取节点
 * @Package com.framework.xmlparser
 */
public class XPathParser {

	private final Document document;

	/**
	 * One XPath object serves every query made through this parser and all its XNodes.
	 */
	private final XPath xpath = XPathFactory.newInstance().newXPath();

	/**
	 * 由xml字符串构造
	 * @param xml xml内容
	 */
	public XPathParser(String xml) {
		this.document = createDocument(new InputSource(new StringReader(xml)));
	}

	/**
	 * 由xml输入流构造
	 * @param inputStream xml输入流
	 * @param encoding 编码
	 */
	public XPathParser(InputStream inputStream, String encoding)
			throws UnsupportedEncodingException {
		// An unknown encoding name throws UnsupportedEncodingException here, before any parsing is
		// attempted.
		this.document = createDocument(new InputSource(new InputStreamReader(inputStream, encoding)));
	}

	/**
	 * 从文档根取一个节点，没有时返回null
	 */
	public XNode evalNode(String expression) {
		return evalNode(document, expression);
	}

	/**
	 * 从文档根取节点列表
	 */
	public List<XNode> evalNodes(String expression) {
		return evalNodes(document, expression);
	}

	XNode evalNode(Object root, String expression) {
		// With XPathConstants.NODE, a query that matches nothing yields null, which is passed
		// through as null rather than as an empty XNode.
		Node node = (Node) evaluate(expression, root, XPathConstants.NODE);
		return node == null ? null : new XNode(this, node);
	}

	List<XNode> evalNodes(Object root, String expression) {
		// A query with no matches gives an empty NodeList, so the returned list is empty, not
		// null.
		NodeList nodes = (NodeList) evaluate(expression, root, XPathConstants.NODESET);
		List<XNode> xnodes = new ArrayList<XNode>(nodes.getLength());
		for (int i = 0; i < nodes.getLength(); i++) {
			xnodes.add(new XNode(this, nodes.item(i)));
		}
		return xnodes;
	}

	private Object evaluate(String expression, Object root, QName returnType) {
		try {
			return xpath.evaluate(expression, root, returnType);
		} catch (Exception e) {
			// Any evaluation exception, such as a malformed expression, is wrapped with the
			// expression text so the failing query can be identified.
			throw new BuilderException("Error evaluating XPath '" + expression + "'. Cause: " + e, e);
		}
	}

	private Document createDocument(InputSource inputSource) {
		try {
			// A new factory and builder are made per parser, with default settings.
			return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(inputSource);
		} catch (Exception e) {
			throw new BuilderException("Error creating document instance. Cause: " + e, e);
		}
	}
}
