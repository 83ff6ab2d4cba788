package com.netease.caipiao.common.responses;

import com.netease.caipiao.publicservice.News;

import java.util.ArrayList;
import java.util.List;

/** news/list: one page of a category's news (pageNo, totalCount of the category), or the tools summary. */
public class NewsListResponse extends LotteryResponse {
    private List<News> news = new ArrayList<News>();
    private int pageNo;
    private int totalCount;

    public List<News> getNews() {
        return news;
    }

    public void setNews(List<News> news) {
        this.news = news;
    }

    public int getPageNo() {
        return pageNo;
    }

    public void setPageNo(int pageNo) {
        this.pageNo = pageNo;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }
}
