/*
 * Holds a paged course-list response: courselist elements from the results, the head header and
 * the pageInfo element. Getters and setters pass the fields through unchanged.
 */
package com.zalmerix.model;

import com.zalmerix.bean.Courselist;
import com.zalmerix.xmlparser.OutputHeader;
import com.zalmerix.xmlparser.PageInfo;
import com.framework.xmlparser.XPathTagBean;

import java.util.List;

/**
 * 获取已提交课程接口
 * 
 */
public class CourseListUserPapckage {

    /**
     * The list is read from pageOutput/results while pageInfo comes from its sibling under the
     * same pageOutput, so both describe one page.
     */
    @XPathTagBean("output/body/pageOutput/results/courselist")
    private List<Courselist> courselists;

    @XPathTagBean("output/head")
    private OutputHeader outputHeader;

    @XPathTagBean("output/body/pageOutput/pageInfo")
    private PageInfo pageInfo;

    public List<Courselist> getCourselists() {
        return courselists;
    }

    public void setCourselists(List<Courselist> courselists) {
        this.courselists = courselists;
    }

    public OutputHeader getOutputHeader() {
        return outputHeader;
    }

    public void setOutputHeader(OutputHeader outputHeader) {
        this.outputHeader = outputHeader;
    }

    public PageInfo getPageInfo() {
        return pageInfo;
    }

    public void setPageInfo(PageInfo pageInfo) {
        this.pageInfo = pageInfo;
    }

}
