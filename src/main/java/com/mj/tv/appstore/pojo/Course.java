/*
 * Describes one page of a paged course listing. The paging values are stored as given: nothing
 * here checks that nextPage follows pageNo or that hasNext agrees with totalPages.
 */
package com.mj.tv.appstore.pojo;

import java.util.ArrayList;
import java.util.List;
import java.io.Serializable;

/**
 * One page of a topic's courses (/topics/course/...).
 */
public class Course implements Serializable {
    private static final long serialVersionUID = 1L;
    /**
     * These are boxed Integers, so an unset page value is null rather than 0.
     */
    private Integer pageNo;
    private Integer totalPages;
    private Integer nextPage;
    private Integer prePage;
    private boolean hasNext;
    /**
     * Starts as an empty ArrayList, so a fresh Course can be iterated without a null check;
     * setResultRes can still set it to null.
     */
    private List<CourseResultRes> resultRes = new ArrayList<CourseResultRes>();

    public Integer getPageNo() {
        return pageNo;
    }

    public void setPageNo(Integer pageNo) {
        this.pageNo = pageNo;
    }

    public Integer getTotalPages() {
        return totalPages;
    }

    public void setTotalPages(Integer totalPages) {
        this.totalPages = totalPages;
    }

    public Integer getNextPage() {
        return nextPage;
    }

    public void setNextPage(Integer nextPage) {
        this.nextPage = nextPage;
    }

    public Integer getPrePage() {
        return prePage;
    }

    public void setPrePage(Integer prePage) {
        this.prePage = prePage;
    }

    public boolean isHasNext() {
        return hasNext;
    }

    public void setHasNext(boolean hasNext) {
        this.hasNext = hasNext;
    }

    public List<CourseResultRes> getResultRes() {
        return resultRes;
    }

    public void setResultRes(List<CourseResultRes> resultRes) {
        this.resultRes = resultRes;
    }
}
