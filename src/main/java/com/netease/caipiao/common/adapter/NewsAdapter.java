/*
 * Binds News items to rows inflated from news_list_item, each showing a title, a digest and a line
 * that joins source and update time. Lists come in through setNews and setData, and are read back
 * from the inherited items list. The alias methods (setNewsList, getNewsList, getItems, clearNews,
 * reset) all route to the same few calls, so callers may use any of those names. getItem returns
 * null for positions outside the list instead of throwing.
 */
package com.netease.caipiao.common.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.netease.caipiao.R;
import com.netease.caipiao.publicservice.News;

import java.util.ArrayList;
import java.util.List;

/** News rows (title, digest, source and time) of the news and expert lists. */
public class NewsAdapter extends BaseListAdapter<News> {

    public NewsAdapter(Context context) {
        super(context);
        // layoutId has to be set here, before any getView call inflates it.
        layoutId = R.layout.news_list_item;
    }

    public void setNews(List<News> news) {
        setData(news);
    }

    public void setNewsList(List<News> news) {
        setNews(news);
    }

    public List<News> getNews() {
        return items;
    }

    public List<News> getNewsList() {
        return getNews();
    }

    public List<News> getItems() {
        return getNews();
    }

    public void clear() {
        // Clearing goes through setNews with a fresh empty list, so it takes the same path as
        // loading new data.
        setNews(new ArrayList<News>());
    }

    public void clearNews() {
        clear();
    }

    public void reset() {
        clear();
    }

    /** Null past the items (a footer row). */
    @Override
    public News getItem(int position) {
        // Both ends are checked: with 3 items, positions -1 and 3 both give null.
        return position >= 0 && position < items.size() ? items.get(position) : null;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A row is inflated only when the list has no recycled view to reuse.
        if (convertView == null) {
            convertView = inflater.inflate(layoutId, parent, false);
        }
        // The time line joins source and time with two spaces: source "A" and time "10:30" give "A
        // 10:30"; a null source gives just "10:30"; both null give "".
        News news = getItem(position);
        ((TextView) convertView.findViewById(R.id.news_title)).setText(news.getTitle());
        ((TextView) convertView.findViewById(R.id.news_digest)).setText(news.getDigest());
        ((TextView) convertView.findViewById(R.id.news_time)).setText(
                (news.getSource() == null ? "" : news.getSource() + "  ")
                        + (news.getUpdateTime() == null ? "" : news.getUpdateTime()));
        return convertView;
    }
}
