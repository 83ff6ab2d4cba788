/*
 * Shows two news categories as ViewPager pages, each a pull-to-refresh list with its own adapter,
 * fetch task, loading flag and footers, all held in parallel arrays indexed by category. Selecting
 * a tab (a tap, a swipe through the page listener, or once in onCreate) shows the category from
 * cache or fetches its first page. A pull to refresh or a tap on the footer refetches page 1 and
 * replaces the items, while reaching the bottom of a list asks for page + 1. Each fetch's
 * NewsLoadListener merges the reply into the adapter, caches it by category key and decides
 * whether more can load. Tapping an item opens NewsContentActivity with the whole list.
 */
package com.netease.caipiao.common.activities;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Checkable;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ToggleButton;

import com.netease.caipiao.common.adapter.NewsAdapter;
import com.netease.caipiao.common.json.JsonParser;
import com.netease.caipiao.common.request.LotteryRequestListener;
import com.netease.caipiao.common.request.NewsFetchTask;
import com.netease.caipiao.common.util.ListViewUtils;
import com.netease.caipiao.common.responses.LotteryResponse;
import com.netease.caipiao.common.responses.NewsListResponse;
import com.netease.caipiao.common.util.StringUtils;
import com.netease.caipiao.common.widget.LoadMoreFooter;
import com.netease.caipiao.common.widget.RefreshListener;
import com.netease.caipiao.common.widget.RefreshableView;
import com.netease.caipiao.common.widget.TabSelectListener;
import com.netease.caipiao.common.widget.ToggleGroup;
import com.netease.caipiao.publicservice.News;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

public class NewsActivity extends BaseActivity implements OnClickListener, OnScrollListener,
		OnItemClickListener, RefreshListener, TabSelectListener {
	/**
	 * Their count sizes every per-category array below and must match the two toggle buttons bound
	 * in initViews.
	 */
	private final static String[] categoryKeys = { "focusNews_HomePage", "news" };
	/**
	 * Set by onTabSelected and the page listener; refresh and scroll paging read it.
	 */
	int currentIndex;
	String[] categories;
	private CharSequence[] categoryNames;
	private ToggleGroup toggleGroup = new ToggleGroup();
	ToggleButton[] toggleButtons = new ToggleButton[categoryKeys.length];
	private ViewPager viewPager;
	private List<View> pageList;
	private LinearLayout[] pageViews = new LinearLayout[categoryKeys.length];

	/**
	 * categories copies categoryKeys; each entry is both the fetch category and the cache key.
	 */
	private void initCategories() {
		categories = new String[categoryKeys.length];
		for (int i = 0; i < categoryKeys.length; i++)
			categories[i] = categoryKeys[i];
	}

	private void loadCategory(int categoryIdx) {
		// An out-of-range index does nothing, so no fetch is made for an unknown category.
		if (categoryIdx < 0 || categoryIdx >= categories.length)
			return;
		// Refresh restarts at page 1 with clear set, so the listener replaces the items instead of
		// appending.
		fetchNews(1, pageSize, categories[categoryIdx], true, categoryIdx);
	}

	private void fetchNews(int page, int pageSize, String category, boolean clear, int idx) {
		// Only one task per category is kept: an earlier one is cancelled before the new task
		// replaces it.
		if (fetchTasks[idx] != null)
			fetchTasks[idx].cancel();
		// Blocks scroll paging for this category until the listener sets the flag from the reply.
		loading[idx] = true;
		fetchTasks[idx] = new NewsFetchTask();
		fetchTasks[idx].setFetchListener(new NewsLoadListener(this, category, clear, idx));
		fetchTasks[idx].fetch(page, pageSize, category);
	}

	final void addFooter(ListView list, int idx) {
		// A non-null footerViews entry marks the load-more view as attached, so repeated calls add
		// it once; removeFooter nulls it, and the next add inflates a fresh view.
		if (footerViews[idx] == null) {
			footerViews[idx] = View.inflate(this, R.layout.ui_load_more, null);
			footerViews[idx].setDrawingCacheEnabled(false);
			list.addFooterView(footerViews[idx]);
		}
	}

	final void removeFooter(ListView list, int idx) {
		if (footerViews[idx] != null) {
			list.removeFooterView(footerViews[idx]);
			footerViews[idx] = null;
		}
	}

	/**
	 * page is one number for all categories: a cache hit in onTabSelected or a load of the shown
	 * category sets it, and scroll paging asks for page + 1.
	 */
	int page = 1, pageSize = 20;
	/**
	 * Maps a category key to the items held so far, letting a tab switch show them without a
	 * fetch.
	 */
	Hashtable<String, NewsCacheEntry> cache = new Hashtable<String, NewsCacheEntry>();
	NewsAdapter[] adapters = new NewsAdapter[categoryKeys.length];

	private NewsFetchTask[] fetchTasks = new NewsFetchTask[categoryKeys.length];
	RefreshableView[] refreshViews = new RefreshableView[categoryKeys.length];
	ListView[] listViews = new ListView[categoryKeys.length];
	LoadMoreFooter[] footers = new LoadMoreFooter[categoryKeys.length];
	/**
	 * A true entry stops scroll paging for that category; fetchNews sets it, and it stays true
	 * after a failure or once all items are held.
	 */
	boolean[] loading = new boolean[categoryKeys.length];
	private View[] footerViews = new View[categoryKeys.length];

	private void initViews() {

		// Each category gets its own inflated copy of one layout, so the lookups below find that
		// page's refresh root and list.
		for (int i = 0; i < pageViews.length; i++)
			pageViews[i] = (LinearLayout) LayoutInflater.from(this).inflate(
					R.layout.ui_main_pullable_layout, null);

		for (int i = 0; i < categories.length; i++) {
			refreshViews[i] = (RefreshableView) pageViews[i]
					.findViewById(R.id.refresh_root);
			refreshViews[i].setRefreshEnabled(true);
			refreshViews[i].setRefreshListener(this);
			listViews[i] = (ListView) pageViews[i].findViewById(R.id.lv_main);
			listViews[i].setDivider(new ColorDrawable(0xfff4f2ee));
			listViews[i].setDividerHeight(2);
			listViews[i].setOnScrollListener(this);
			listViews[i].setOnItemClickListener(this);
			adapters[i] = new NewsAdapter(this);
			addFooter(listViews[i], i);
			footers[i] = new LoadMoreFooter(this);
			footers[i].setEmptyHint(R.drawable.icon7, "暂无数据");
			footers[i].setOnClickListener(this);

			// the footer is attached before setAdapter so the list accepts footer changes later
			listViews[i].addFooterView(footers[i]);
			listViews[i].setAdapter(adapters[i]);
			// The tag carries the category index; the scroll callbacks read it back to know which
			// list moved.
			listViews[i].setTag(i);
			listViews[i].removeFooterView(footers[i]);
		}

		// Buttons 0 and 1 are bound by fixed ids, matching the two category keys.
		toggleButtons[0] = (ToggleButton) findViewById(R.id.news_toggle);
		toggleButtons[1] = (ToggleButton) findViewById(R.id.activity_toggle);
		toggleGroup.addButton(toggleButtons[0]);
		toggleGroup.addButton(toggleButtons[1]);
		toggleGroup.setOnTabSelectedListener(this);

		setupTitleBar();
		initPager();
	}

	private void initPager() {
		viewPager = (ViewPager) findViewById(R.id.news_viewpager);
		pageList = new ArrayList<View>();
		for (int i = 0; i < pageViews.length; i++)
			pageList.add(pageViews[i]);
		viewPager.setAdapter(new NewsActivity$MyPagerAdapter(this, pageList));
		viewPager.setCurrentItem(0);
		viewPager.setOnPageChangeListener(new NewsActivity$MyOnPageChangeListener(this));
	}

	@Override
	public void onRefresh(RefreshableView view) {
		this.loadCategory(currentIndex);
	}

	@Override
	public void onTabSelected(final ToggleGroup group, Checkable tb, int index) {
		this.currentIndex = index;

		// The load-more view is dropped first and comes back only if the cache shows more items
		// exist or nothing is cached.
		this.removeFooter(this.listViews[index], index);
		this.refreshViews[index].setVisibility(View.GONE);
		CharSequence text = this.categories[this.currentIndex];
		this.refreshViews[index].setVisibility(View.VISIBLE);
		this.refreshViews[index].setRefreshEnabled(true);
		// E.g. 40 items cached of a total of 45 at page 2: the adapter shows the 40, page becomes
		// 2 and the load-more view returns, so scrolling asks for page 3.
		if (this.cache.containsKey(text)) {
			NewsCacheEntry list = this.cache.get(text);
			adapters[index].setNews(list.news);
			page = list.page;
			if (list.news.size() < list.totalCount) {
				this.addFooter(listViews[index], index);
			}
		} else {
			// With nothing cached, the footer is shown, the adapter is emptied, and the first
			// page is fetched without clearing.
			this.addFooter(listViews[index], index);
			adapters[index].clear();
			this.fetchNews(1, pageSize, text.toString(), false, index);
		}
		// This fires onPageSelected, but currentIndex already equals index there, so that listener
		// does not call this method again.
		this.viewPager.setCurrentItem(index);
	}

	@Override
	public void onClick(View view) {
		// Only a LoadMoreFooter, showing its empty or failed hint, reaches here; it reloads the
		// shown category from page 1.
		if (view instanceof LoadMoreFooter) {
			onRefresh(null);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ui_news);
		categoryNames = getResources().getTextArray(R.array.news_category_values);
		initCategories();
		initViews();
		// The cache is empty at creation, so this first selection fetches category 0's first page.
		onTabSelected(toggleGroup, toggleButtons[0], 0);
	}

	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

		// The tapped list is found by identity; its full item list goes along as JSON with the
		// tapped position, so the reader can move between neighbouring items.
		for (int i = 0; i < listViews.length; i++) {

			if (listViews[i] == parent) {
				News news = adapters[i].getItem(position);
				// Items with no url open nothing.
				if (news != null && !StringUtils.isEmpty(news.getUrl())) {
					Intent intent = new Intent(this, NewsContentActivity.class);
					String newsJson = JsonParser.getInstance().toJson(adapters[i].getNews());
					intent.putExtra("news", newsJson);
					intent.putExtra("index", position);
					intent.putExtra("category", categoryNames[currentIndex].toString());
					startActivity(intent);
				}
			}
		}
	}
	
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
			int totalItemCount) {
		// This runs on every scroll callback while at the bottom; the loading flag keeps it from
		// starting a fetch each time, and only the shown category's list pages.
		if (ListViewUtils.isScrolledToBottom(view)) {
			if (currentIndex == (Integer) view.getTag()) {
				if (loading[(Integer) view.getTag()])
					return;
				String text = this.categories[(Integer) view.getTag()];
				// E.g. page 2 reached asks for page 3 without clear, so the listener appends.
				int newPage = page + 1;
				fetchNews(newPage, pageSize, text, false, (Integer) view.getTag());
			}
		}

	}

	public void onScrollStateChanged(AbsListView view, int scrollState) {
		switch (scrollState) {
		// Idle and fling both run the bottom check, like onScroll but without comparing the tag to
		// currentIndex.
		case OnScrollListener.SCROLL_STATE_IDLE:
		case OnScrollListener.SCROLL_STATE_FLING:
			if (ListViewUtils.isScrolledToBottom(view)) {
				if (loading[(Integer) view.getTag()])
					return;
				String text = this.categories[(Integer) view.getTag()];
				int newPage = page + 1;
				fetchNews(newPage, pageSize, text, false, (Integer) view.getTag());
			}
			break;
		case OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
			break;
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	}

	@Override
	protected void onDestroy() {
		// Every pending fetch is cancelled before the activity is destroyed.
		for (int i = 0; i < fetchTasks.length; i++) {
			if (fetchTasks[i] != null)
				fetchTasks[i].cancel();
		}
		super.onDestroy();
	}

	/** A category's items held, the page reached and the category's total. */
	static class NewsCacheEntry {
		final List<News> news;
		/**
		 * The last page that brought items, or 1 until one does.
		 */
		final int page;
		/**
		 * The server's total; fewer held items means more can be loaded.
		 */
		final int totalCount;

		NewsCacheEntry(List<News> news, int page, int totalCount) {
			this.news = news;
			this.page = page;
			this.totalCount = totalCount;
		}
	}

	/** A page came: replaces (clear) or extends the category's items, caches them and sets the footers. */
	private static class NewsLoadListener implements LotteryRequestListener {
		private final NewsActivity activity;
		private final String category;
		/**
		 * True from refresh, replacing the items; false from tab selection and scroll paging,
		 * appending them.
		 */
		private final boolean clear;
		private final int idx;

		NewsLoadListener(NewsActivity activity, String category, boolean clear, int idx) {
			this.activity = activity;
			this.category = category;
			this.clear = clear;
			this.idx = idx;
		}

		@Override
		public void onLotteryRequestCompleted(LotteryResponse response) {
			// loading stays set after a failure or once all are held, so the list's bottom asks no
			// more; a refresh loads again.
			activity.refreshViews[idx].onRefreshComplete();
			ListView list = activity.listViews[idx];
			// The LoadMoreFooter is detached first and re-added only for a failure or an empty
			// result.
			list.removeFooterView(activity.footers[idx]);
			if (!response.isSuccessful()) {
				// On failure the load-more view goes and the footer shows its failed state;
				// tapping it refreshes through onClick.
				activity.removeFooter(list, idx);
				activity.footers[idx].setFailed(true);
				list.addFooterView(activity.footers[idx]);
				return;
			}
			NewsListResponse newsResponse = (NewsListResponse) response;
			// A new list takes the merged items for both adapter and cache, e.g. 20 held plus 20
			// new gives 40 when not clearing.
			List<News> news = new ArrayList<News>();
			if (!clear) {
				news.addAll(activity.adapters[idx].getNews());
			}
			news.addAll(newsResponse.getNews());
			activity.adapters[idx].setNews(news);
			NewsCacheEntry previous = activity.cache.get(category);
			// An empty reply keeps the previous page: with page 2 cached, the next scroll asks for
			// page 3 again.
			int catPage = previous != null ? previous.page : 1;
			if (!newsResponse.getNews().isEmpty()) {
				catPage = newsResponse.getPageNo();
			}
			// page is shared, so only a reply for the shown category updates it.
			if (idx == activity.currentIndex) {
				activity.page = catPage;
			}
			activity.cache.put(category, new NewsCacheEntry(news, catPage, newsResponse.getTotalCount()));
			// With 40 held of 45, loading turns false and the load-more view stays; at 45 of 45
			// loading stays true and it is removed.
			activity.loading[idx] = news.size() >= newsResponse.getTotalCount();
			if (news.size() < newsResponse.getTotalCount()) {
				activity.addFooter(list, idx);
			} else {
				activity.removeFooter(list, idx);
			}
			// An empty category shows the empty hint footer instead of a blank list.
			if (news.isEmpty()) {
				activity.footers[idx].setEmptyHint(R.drawable.icon7, "暂无数据");
				list.addFooterView(activity.footers[idx]);
			}
		}
	}
}
