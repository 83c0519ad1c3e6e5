/*
 * Maps a comment-list response: the output/head element becomes a header with a code and a
 * message, and each output/body/comments/comment element becomes one entry of the comment list.
 */
package com.zalmerix.model;

import com.zalmerix.bean.Comment;
import com.zalmerix.xmlparser.OutputHeader;
import com.framework.xmlparser.XPathTagBean;

import java.util.List;

/**
 * 答案的评论列表(该类使用xmlParserUtils解析XML文件进行赋值)
 */
public class XmlToComments {

	/** 返回头(code、message) **/
	@XPathTagBean("output/head")
	private OutputHeader outputHeader;

	/** 评论列表 **/
	@XPathTagBean("output/body/comments/comment")
	private List<Comment> mComments;

	public OutputHeader getOutputHeader() {
		return outputHeader;
	}

	public List<Comment> getmComments() {
		return mComments;
	}
}
