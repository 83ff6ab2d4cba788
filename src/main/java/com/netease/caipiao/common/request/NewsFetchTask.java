package com.netease.caipiao.common.request;

import com.netease.caipiao.common.responses.NewsListResponse;

/** news/list: fetch(page, pageSize, category) a category's page; fetch() with no category the tools summary. */
public class NewsFetchTask extends LotteryRequest {

    public NewsFetchTask() {
        super("news/list", 45, NewsListResponse.class);
    }

    public void fetch(int page, int pageSize, String category) {
        setPage(page, pageSize);
        params.put("category", category);
        send();
    }

    public void request(int page, int pageSize, String category) {
        fetch(page, pageSize, category);
    }
}
