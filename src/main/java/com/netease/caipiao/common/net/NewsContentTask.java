/*
 * Sends a type-47 request whose operation is the url passed to load. It then runs the reply's
 * content through News.formatBody and stores the result in the News object given at construction.
 */
package com.netease.caipiao.common.net;

import com.netease.caipiao.common.request.LotteryRequest;
import com.netease.caipiao.common.responses.LotteryResponse;
import com.netease.caipiao.publicservice.News;

/** Loads a news item's article from its url (news/content/<id>) into the item's inner content. */
public class NewsContentTask extends LotteryRequest {
    private final News news;

    public NewsContentTask(News news) {
        // The operation starts out null, so load must set it before sending.
        super(null, 47, NewsContentResponse.class);
        this.news = news;
    }

    public void load(String url) {
        op = url;
        send();
    }

    @Override
    protected void onParsed(LotteryResponse response) {
        // A failed reply, or one without content, leaves the news item's inner content as it was.
        if (response.isSuccessful() && ((NewsContentResponse) response).getContent() != null) {
            news.setInnerContent(News.formatBody(((NewsContentResponse) response).getContent()));
        }
    }

    /** The article's HTML body. */
    public static class NewsContentResponse extends LotteryResponse {
        private String content;

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }
    }
}
