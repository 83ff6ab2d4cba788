/*
 * Shows a paged, pull-to-refresh news list for one category taken from the intent. loadNews starts
 * a NewsFetchTask, and NewsLoadCallback merges each page into newsList, gives the adapter a copy
 * and chooses which footer shows. The loading flag gates the next page that scrolling to the
 * bottom asks for: it is set when a fetch starts and cleared only while items remain.
 * Pull-to-refresh and the retry footer both reload from page 1 and replace the list.
 */
package com.netease.caipiao.common.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.netease.caipiao.common.adapter.NewsAdapter;
import com.netease.caipiao.common.request.NewsFetchTask;
import com.netease.caipiao.common.json.JsonParser;
import com.netease.caipiao.common.request.LotteryRequestListener;
import com.netease.caipiao.common.responses.LotteryResponse;
import com.netease.caipiao.common.responses.NewsListResponse;
import com.netease.caipiao.common.util.ListViewUtils;
import com.netease.caipiao.common.util.StringUtils;
import com.netease.caipiao.common.widget.LoadMoreFooter;
import com.netease.caipiao.common.widget.RefreshListener;
import com.netease.caipiao.common.widget.RefreshableView;
import com.netease.caipiao.publicservice.News;

import java.util.ArrayList;
import java.util.List;

public class MoreExpertActivity extends BaseActivity implements AbsListView.OnScrollListener,
		AdapterView.OnItemClickListener, RefreshListener {

	RefreshableView refreshableView;
	ListView listView;
	LoadMoreFooter loadMoreFooter;
	NewsAdapter adapter;
	boolean loading = false;
	private NewsFetchTask fetchTask = null;
	/**
	 * page holds the last page number received, and total the server's item count; every request
	 * asks for pageSize items.
	 */
	int page = 1;
	int pageSize = 20;
	int total;
	/**
	 * Collects every page received; the adapter always gets a new copy of it, never this list
	 * itself.
	 */
	List<News> newsList = new ArrayList<>();
	private String titleText;
	private String category;
	/**
	 * The loading footer; it is non-null exactly while it is added to the list, so addFooter and
	 * removeFooter can be called repeatedly.
	 */
	private View footerView;

	private void initViews() {
		setTitle(titleText);
		refreshableView = (RefreshableView) findViewById(R.id.refreshable_listview_container);
		refreshableView.setRefreshEnabled(true);
		refreshableView.setRefreshListener(this);
		listView = (ListView) findViewById(R.id.listview);
		listView.setOnScrollListener(this);
		listView.setOnItemClickListener(this);
		adapter = new NewsAdapter(this);

		addFooter(listView);

		// Adding loadMoreFooter before setAdapter and removing it right away lets the list take it
		// again later, because older platform versions accept footers only if one was present when
		// setAdapter ran.
		loadMoreFooter = new LoadMoreFooter(this);
		loadMoreFooter.setOnClickListener(new FooterRetryListener(this));
		listView.addFooterView(loadMoreFooter);
		listView.setAdapter(adapter);
		listView.removeFooterView(loadMoreFooter);

		refreshableView.setVisibility(View.VISIBLE);
		refreshableView.setRefreshEnabled(true);
		// This adds nothing, because footerView was already set by the earlier call.
		addFooter(listView);
		adapter.reset();
		loadNews(page, pageSize, category, false);
	}

	private void loadNews(int page, int pageSize, String category, boolean isReloadDb) {
		// Any earlier fetch is cancelled before fetchTask is replaced, so only the newest request
		// is kept.
		if (fetchTask != null) {
			fetchTask.cancel();
		}
		loading = true;
		fetchTask = new NewsFetchTask();
		fetchTask.setListener(new NewsLoadCallback(this, category, isReloadDb));
		fetchTask.request(page, pageSize, category);
	}

	private void addFooter(ListView listView) {
		if (footerView == null) {
			footerView = View.inflate(this, R.layout.loading_more_listview_footer, null);
			footerView.setDrawingCacheEnabled(false);
			listView.addFooterView(footerView);
		}
	}

	private void removeFooter(ListView listView) {
		if (footerView != null) {
			listView.removeFooterView(footerView);
			footerView = null;
		}
	}
	
	private void refreshData() {
		// Always asks for page 1 with isReloadDb set, so the callback clears newsList before
		// adding the reply.
		loadNews(1, pageSize, category, true);
	}

	@Override
	public void onRefresh(RefreshableView view) {
		refreshData();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// category comes from the title extra and the shown title from title_text; both must be
		// read before initViews, which uses them.
		category = getIntent().getStringExtra("title");
		titleText = getIntent().getStringExtra("title_text");
		setContentView(R.layout.news_listview);
		initViews();
		setupTitleBar();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		News news = adapter.getItem(position);
		if (news != null && !StringUtils.isEmpty(news.getUrl())) {
			Intent intent = new Intent(this, NewsContentActivity.class);
			// The whole item list goes as JSON together with the tapped index, so the content
			// screen receives every item along with the position that was tapped.
			intent.putExtra("news", JsonParser.getInstance().toJson(adapter.getItems()));
			intent.putExtra("index", position);
			intent.putExtra("category", category);
			startActivity(intent);
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// This and onScrollStateChanged can both request the next page; loading stops a second
		// request while one is pending.
		if (ListViewUtils.isScrolledToBottom(view)) {
			if (!loading) {
				loadNews(page + 1, pageSize, category, false);
			}
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		switch (scrollState) {
		case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
		case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
			if (ListViewUtils.isScrolledToBottom(view)) {
				if (!loading) {
					loadNews(page + 1, pageSize, category, false);
				}
			}
			break;
		}

	}

	/** A page came: replaces (isReloadDb) or extends the items; the loading footer stays while more remain. */
	private static class NewsLoadCallback implements LotteryRequestListener {
		private final MoreExpertActivity activity;
		private final String category;
		private final boolean isReloadDb;

		NewsLoadCallback(MoreExpertActivity activity, String category, boolean isReloadDb) {
			this.activity = activity;
			this.category = category;
			this.isReloadDb = isReloadDb;
		}

		@Override
		public void onLotteryRequestCompleted(LotteryResponse response) {
			// loading stays set after a failure or once all are held, so the list's bottom asks no
			// more; the retry tap and a refresh load again.
			activity.refreshableView.onRefreshComplete();
			// The retry or empty footer is removed first, so each outcome adds it back only when
			// it needs it.
			activity.listView.removeFooterView(activity.loadMoreFooter);
			if (!response.isSuccessful()) {
				activity.removeFooter(activity.listView);
				activity.loadMoreFooter.setFailed(true);
				activity.listView.addFooterView(activity.loadMoreFooter);
				return;
			}
			NewsListResponse newsResponse = (NewsListResponse) response;
			if (isReloadDb) {
				activity.newsList.clear();
			}
			activity.newsList.addAll(newsResponse.getNews());
			if (!newsResponse.getNews().isEmpty()) {
				// page moves only on a non-empty reply, so after an empty page the next request
				// asks for the same page number again.
				activity.page = newsResponse.getPageNo();
			}
			activity.total = newsResponse.getTotalCount();
			// For example, with a total of 45 and pages of 20, the list holds 20, then 40 (loading
			// is cleared both times and the footer stays), then 45, when loading stays set and the
			// footer is removed.
			activity.loading = activity.newsList.size() >= activity.total;
			activity.adapter.setNews(new ArrayList<News>(activity.newsList));
			if (activity.newsList.size() < activity.total) {
				activity.addFooter(activity.listView);
			} else {
				activity.removeFooter(activity.listView);
			}
			// An empty result shows the footer in its empty state in place of the loading footer.
			if (activity.newsList.isEmpty()) {
				activity.loadMoreFooter.setEmpty(true);
				activity.listView.addFooterView(activity.loadMoreFooter);
			}
		}
	}

	/** The failure footer was tapped: the list loads again from page 1. */
	private static class FooterRetryListener implements View.OnClickListener {
		private final MoreExpertActivity activity;

		FooterRetryListener(MoreExpertActivity activity) {
			this.activity = activity;
		}

		public void onClick(View v) {
			// Swaps the failure footer for the loading footer before reloading page 1 through
			// refreshData.
			activity.listView.removeFooterView(activity.loadMoreFooter);
			activity.addFooter(activity.listView);
			activity.refreshData();
		}
	}
}
