/*
 * Holds a favourited question with its follower and answer counts, which default to 0 when unset.
 */
package com.zalmerix.bean;

/**
 * 收藏的问答
 */
public class MyConcernedQuestion {

	/** 问题 **/
	private String question;

	/** 关注人数 **/
	private int concernCount;

	/** 回答人数 **/
	private int answerCount;

	public String getQuestion() {
		return question;
	}

	public void setQuestion(String question) {
		this.question = question;
	}

	public int getConcernCount() {
		return concernCount;
	}

	public void setConcernCount(int concernCount) {
		this.concernCount = concernCount;
	}

	public int getAnswerCount() {
		return answerCount;
	}

	public void setAnswerCount(int answerCount) {
		this.answerCount = answerCount;
	}
}
