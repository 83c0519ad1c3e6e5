/*
 * Holds one question record: id, asker and asker name, expert flag, text, postscript, area,
 * anonymity, lock and shield flags, answer and follow counts, times and latest answer, all as
 * strings. A nested Answer object sits in the answer field, which carries the XPathTagBean
 * annotation with the value "answer". It also stores favorite data, support and follow markers, a
 * public SlideView and a boolean check flag. Most string fields start null, while content,
 * postscript, area and favoriteTypeAndId start empty, so callers need null checks on the rest.
 * Each getter returns exactly what its setter stored.
 */
package com.zalmerix.bean;

import com.framework.custom.pulltorefresh.swipepullrefresh.SlideView;
import com.framework.xmlparser.XPathTagBean;

/**
 * 问题信息实体类
 *
 */
public class Question {

    private static final long serialVersionUID = 1L;

    /**
     * 问题id
     */
    private String id;

    /**
     * 问题创建者id
     */
    private String uid;

    /**
     * No default, so null until set, unlike content and area below.
     */
    private String uidName;

    /**
     * 问题受邀答疑的专家标识 (0：无专家；1：有专家；)
     */
    private String touid;

    /**
     * 问题标题
     */
    private String content = "";
    /**
     * 注释
     */
    private String postscript = "";
    /**
     * 所在地区
     */
    private String area = "";
    /**
     * 问题是否是匿名提问 (1：匿名提问，0：不是匿名提问)
     */
    private String anonymous;

    /**
     * 问题是否锁定即：问题补充不能再追问 (1:锁定，0：没有锁定)
     */
    private String locking;

    /**
     * 是否屏蔽问题答案 (1：屏蔽，0：没有屏蔽)
     */
    private String shield;

    /**
     * 问题被回复的总条数
     */
    private String answerNum;

    /**
     * 问题被关注的总次数
     */
    private String followNum;

    /**
     * 追问时间
     */
    private String ctime;

    /**
     * 最后回答时间
     */
    private String lastTime;

    /**
     * 最新的回复内容
     */
    private String lastAnswer;

    /**
     * Holds a nested Answer object rather than text; it stays null until set or filled by whatever
     * reads the annotation.
     */
    @XPathTagBean("answer")
    private Answer answer;

    /**
     * Both start null, unlike favoriteTypeAndId, which starts empty.
     */
    private String favoriteType;
    private String createDate;

    public String getFavoriteTypeAndId() {
        return favoriteTypeAndId;
    }

    public void setFavoriteTypeAndId(String favoriteTypeAndId) {
        this.favoriteTypeAndId = favoriteTypeAndId;
    }

    /**
     * Starts as "" rather than null, unlike most fields in this class.
     */
    private String favoriteTypeAndId = "";

    /**
     * Public and also reachable through getSlideView and setSlideView, which touch the same
     * reference.
     */
    public SlideView slideView;
    /**
     * Selection flag that starts false.
     */
    private boolean ischeck;


    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getUidName() {
        return uidName;
    }

    public void setUidName(String uidName) {
        this.uidName = uidName;
    }

    /**
     * Null until setTouid runs, which is neither documented flag value.
     */
    public String getTouid() {
        return touid;
    }


    public SlideView getSlideView() {
        return slideView;
    }

    public void setSlideView(SlideView slideView) {
        this.slideView = slideView;
    }

    public boolean isIscheck() {
        return ischeck;
    }

    public void setIscheck(boolean ischeck) {
        this.ischeck = ischeck;
    }

    public void setTouid(String touid) {
        this.touid = touid;
    }

    public String getPostscript() {
        return postscript;
    }

    public void setPostscript(String postscript) {
        this.postscript = postscript;
    }

    public String getAnonymous() {
        return anonymous;
    }

    public void setAnonymous(String anonymous) {
        this.anonymous = anonymous;
    }

    /**
     * Null if never set, so neither the locked nor the unlocked value is reported.
     */
    public String getLocking() {
        return locking;
    }

    public void setLocking(String locking) {
        this.locking = locking;
    }

    public String getShield() {
        return shield;
    }

    public void setShield(String shield) {
        this.shield = shield;
    }

    /**
     * Counts are text: parse before arithmetic and expect null when unset.
     */
    public String getAnswerNum() {
        return answerNum;
    }

    public void setAnswerNum(String answerNum) {
        this.answerNum = answerNum;
    }

    public String getFollowNum() {
        return followNum;
    }

    public void setFollowNum(String followNum) {
        this.followNum = followNum;
    }

    public String getCtime() {
        return ctime;
    }

    public void setCtime(String ctime) {
        this.ctime = ctime;
    }

    public String getLastTime() {
        return lastTime;
    }

    public void setLastTime(String lastTime) {
        this.lastTime = lastTime;
    }

    public String getLastAnswer() {
        return lastAnswer;
    }

    public void setLastAnswer(String lastAnswer) {
        this.lastAnswer = lastAnswer;
    }

    /**
     * Returns the nested object itself, so changes made through it show up in this question.
     */
    public Answer getAnswer() {
        return answer;
    }

    public void setAnswer(Answer answer) {
        this.answer = answer;
    }

    public String getFavoriteType() {
        return favoriteType;
    }

    public void setFavoriteType(String favoriteType) {
        this.favoriteType = favoriteType;
    }

    public String getCreateDate() {
        return createDate;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public static long getSerialversionuid() {
        return serialVersionUID;
    }

    /**
     * Both start null and have no documented values here.
     */
    private String supportAnswer;

    private String followQuestion;

    /**
     * @return the supportAnswer
     */
    public String getSupportAnswer() {
        return supportAnswer;
    }

    /**
     * @param supportAnswer the supportAnswer to set
     */
    public void setSupportAnswer(String supportAnswer) {
        this.supportAnswer = supportAnswer;
    }

    /**
     * @return the followQuestion
     */
    public String getFollowQuestion() {
        return followQuestion;
    }

    /**
     * @param followQuestion the followQuestion to set
     */
    public void setFollowQuestion(String followQuestion) {
        this.followQuestion = followQuestion;
    }

    public String getArea() {
        return area;
    }

    public void setArea(String area) {
        this.area = area;
    }

    /**
     * Starts as "" rather than null, so an unset question still yields empty text.
     */
    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

}
