/*
 * Shows expert news in a four-page ViewPager: pages 0–2 are news slots, each a pull-to-refresh
 * ListView filled by NewsFetchTask, and page 3 lists the remaining tab categories, each opening
 * MoreExpertActivity. loadTabs reads the tab keys from the "expert_tabs" preference, or uses the
 * default order, and takes the first three keys other than "more" as categoryKeys. onTabSelected
 * and the page listener keep the checked tab, currentTab and the shown page in step. A slot
 * fetches page 1 when first shown, the next page when scrolled to the bottom, and page 1 again on
 * refresh; NewsFetchCallback merges each answer, caches it by category and sets the footers. The
 * edit button saves the order and starts EditListOrderActivity, and an OK result reloads tabs,
 * lists and the expert page.
 */
package com.netease.caipiao.common.activities;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Parcelable;
import android.preference.PreferenceManager;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.Checkable;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.netease.caipiao.common.adapter.NewsAdapter;
import com.netease.caipiao.common.json.JsonParser;
import com.netease.caipiao.common.request.LotteryRequestListener;
import com.netease.caipiao.common.responses.LotteryResponse;
import com.netease.caipiao.common.responses.NewsListResponse;
import com.netease.caipiao.common.request.NewsFetchTask;
import com.netease.caipiao.common.util.ListViewUtils;
import com.netease.caipiao.common.util.StringUtils;
import com.netease.caipiao.common.widget.LoadMoreFooter;
import com.netease.caipiao.common.widget.RefreshListener;
import com.netease.caipiao.common.widget.RefreshableView;
import com.netease.caipiao.common.widget.TabSelectListener;
import com.netease.caipiao.common.widget.ToggleGroup;
import com.netease.caipiao.publicservice.News;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.List;

public class ExpertRecommendActivity extends BaseActivity implements
		OnClickListener, OnScrollListener, OnItemClickListener,
		RefreshListener, TabSelectListener {

	/**
	 * Default tab order. Index i pairs with entry i of R.array.news_tab_titles in onCreate, so
	 * that array needs at least these twelve entries. "more" marks the tab skipped when news
	 * categories are picked.
	 */
	private final static String[] defaultTabKeys = new String[] { "ssq", "dlt",
			"sfcForecast_HomePage", "more", "welfare", "expert", "football",
			"sports", "competitive", "basketball", "jqcForecast_HomePage",
			"league" };

	private ViewPager viewPager;
	private List<View> viewList;

	int tabWidth, tabGap;

	/**
	 * Per-slot footer shown when a slot has no data or its fetch failed. Tapping it reloads page 1
	 * for the slot held in its tag.
	 */
	LoadMoreFooter[] emptyViews = new LoadMoreFooter[3];

	final NewsAdapter[] newsAdapters = new NewsAdapter[3];

	final ListView[] listViews = new ListView[3];

	int currentPage = 1;

	/** Page reached by each news slot, with the same indexes as listViews. */
	final int[] slotPages = { 1, 1, 1 };

	private final int pageSize = 20;

	/**
	 * Last loaded items per category key, so switching back to a tab restores its list without a
	 * fetch. Each successful answer replaces the entry, and entries are never removed.
	 */
	final Hashtable<String, CachedPage> pageCache = new Hashtable<String, CachedPage>();

	/**
	 * Running or last fetch per slot, kept so a newer fetch and onDestroy can cancel it.
	 */
	private final NewsFetchTask[] fetchTasks = new NewsFetchTask[3];

	final RefreshableView[] refreshViews = new RefreshableView[3];

	/**
	 * True while a slot's fetch runs, after a failed fetch, and once all totalCount items are
	 * held. While it is set, reaching the list bottom starts no fetch.
	 */
	final boolean[] loading = { false, false, false };

	/**
	 * Pages 0–2 are the news slots and page 3 the expert list; this order is the ViewPager page
	 * order and matches the tab button indexes.
	 */
	private final LinearLayout[] pageLayouts = new LinearLayout[4];

	/**
	 * Load-more footer per slot, null when not attached, so addFooter and removeFooter each act at
	 * most once in a row.
	 */
	private final View[] footerViews = new View[3];

	private Button editButton;

	/**
	 * Every tab key in user order, set by loadTabs; updateTabButtons may replace the array.
	 */
	String[] tabNames;

	/**
	 * Tab key to display title, filled in onCreate from the resource array.
	 */
	final Hashtable<String, String> tabTitles = new Hashtable<String, String>();

	/**
	 * Selected news slot (0–2), or 3 after the page listener selects the expert page; onScroll and
	 * onRefresh read it.
	 */
	int currentTab = 0;

	private ToggleGroup toggleGroup = new ToggleGroup();

	/**
	 * Buttons 0–2 label the news slots; button 3 selects the expert page and keeps its layout
	 * text.
	 */
	final ToggleButton[] tabButtons = new ToggleButton[4];

	/**
	 * Keys of the three news slots, indexed like listViews.
	 */
	final String[] categoryKeys = new String[3];

	private ListView expertList;

	ExpertListAdapter expertAdapter;

	private void loadTabs() {
		tabNames = new String[defaultTabKeys.length];
		for (int i = 0; i < defaultTabKeys.length; i++)
			tabNames[i] = defaultTabKeys[i];

		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(this);
		String str = prefs.getString("expert_tabs", null);
		// Saved entries overwrite from index 0 with "buySkills_HomePage" dropped, and later
		// indexes keep their defaults. Example: a saved "dlt,ssq" gives dlt, ssq,
		// sfcForecast_HomePage, more, welfare and so on.
		if (str != null) {
			String[] ts = str.split(",");
			for (int i = 0, k = 0; i < ts.length; i++) {
				if (!"buySkills_HomePage".equals(ts[i]))
					tabNames[k++] = ts[i];
			}
		}
		// the first tabs other than "more" become the news categories
		for (int i = 0, k = 0; k < categoryKeys.length; i++) {
			// With the default order "more" sits at index 3, so the slots get ssq, dlt and
			// sfcForecast_HomePage.
			if (!tabNames[i].equals("more")) {
				categoryKeys[k] = tabNames[i];
				k++;
			}
		}
	}

	private void loadCategory(int position) {
		if (position < 0 || position >= tabNames.length)
			return;
		String title = categoryKeys[position];
		// Passing forRefresh makes the answer replace the slot's items instead of appending to
		// them.
		fetchNews(1, pageSize, title, true, position);
	}

	/**
	 * Any running fetch for the slot is cancelled first (it will not answer), and the new one
	 * takes its place. The empty-data view is removed before fetching so it does not
	 * show under a loading list.
	 */
	private void fetchNews(int page, int count, String category,
			boolean forRefresh, int position) {
		if (fetchTasks[position] != null) {
			fetchTasks[position].cancel();
			requested[position] = false;
		}
		if (!requested[position]) {
			requested[position] = true;
			// loading keeps the scroll handlers from asking for another page until the callback
			// decides whether more remain.
			loading[position] = true;
			fetchTasks[position] = new NewsFetchTask();
			listViews[position].removeFooterView(emptyViews[position]);
			// Fresh params: a footer the list took off keeps its "recycled" mark and, put back, would
			// be attached without the window (its taps then never run).
			emptyViews[position].setLayoutParams(new AbsListView.LayoutParams(
					AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
			// The callback carries category, mode and slot, so the answer lands in the slot that
			// asked even if the user has changed tabs since.
			fetchTasks[position]
					.setCallback(new NewsFetchCallback(this, category, forRefresh,
							position));
			fetchTasks[position].fetch(page, count, category);
		}
	}

	/**
	 * Set while a slot's fetch runs; its answer clears it.
	 */
	final boolean[] requested = { false, false, false };

	private void addFooter(ListView listView, int position) {
		// A footer is inflated anew each time it is attached; a non-null entry means it is already
		// on the list, so repeated calls add nothing.
		if (footerViews[position] == null) {
			footerViews[position] = View.inflate(this,
					R.layout.loadmore_footer, null);
			footerViews[position].setDrawingCacheEnabled(false);
			listView.addFooterView(footerViews[position]);
		}
	}

	private void updateTabButtons(String[] categoryNames, int selected) {
		tabNames = categoryNames;

		// Walks the keys, skipping "more", until three buttons are labelled; both on and off texts
		// are set so the label stays the same when checked.
		for (int i = 0, k = 0; k < tabButtons.length - 1; i++) {
			if (!categoryNames[i].equals("more")) {
				String title = tabTitles.get(categoryNames[i]);
				ToggleButton button = (ToggleButton) tabButtons[k];
				button.setTextOff(title);
				button.setTextOn(title);
				k++;
			}
		}

	}

	final void removeFooter(ListView listView, int position) {
		// Clearing the entry lets a later addFooter inflate and attach a fresh footer.
		if (footerViews[position] != null) {
			listView.removeFooterView(footerViews[position]);
			footerViews[position] = null;
		}
	}

	private void saveTabs() {
		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(this);
		SharedPreferences.Editor edit = prefs.edit();
		// Joins tabNames with commas, the form loadTabs splits, e.g. "ssq,dlt,...,league". commit
		// writes synchronously, before onClick starts the editor.
		String str = "";
		for (int i = 0; i < tabNames.length; i++) {
			str += tabNames[i];
			if (i != tabNames.length - 1) {
				str += ",";
			}
		}
		edit.putString("expert_tabs", str);
		edit.commit();
	}

	private void initViews() {
		pageLayouts[0] = (LinearLayout) LayoutInflater.from(this).inflate(
				R.layout.expert_news_list_activity, null);
		pageLayouts[1] = (LinearLayout) LayoutInflater.from(this).inflate(
				R.layout.expert_news_list_activity, null);
		pageLayouts[2] = (LinearLayout) LayoutInflater.from(this).inflate(
				R.layout.expert_news_list_activity, null);
		pageLayouts[3] = (LinearLayout) LayoutInflater.from(this).inflate(
				R.layout.expert_squarelist_activity, null);
		// The title bar's right button serves as the edit button, and its click goes to onClick.
		editButton = getTitleRightButton();
		editButton.setText(this.getResources().getString(
				R.string.newsContentActivityEditButtonText));
		editButton.setOnClickListener(this);
		getTitleRightView().setVisibility(View.VISIBLE);
		initTitleBar();
		expertList = (ListView) pageLayouts[3].findViewById(R.id.list);
		// reload reads tabNames and categoryKeys, so loadTabs must run first, as onCreate does.
		expertAdapter = new ExpertListAdapter(ExpertRecommendActivity.this);
		expertAdapter.reload();
		expertList.setAdapter(expertAdapter);
		expertList.setOnItemClickListener(new ExpertItemClickListener(this));
		for (int i = 0; i < 3; i++) {
			refreshViews[i] = (RefreshableView) pageLayouts[i]
					.findViewById(R.id.refresh);
			refreshViews[i].setRefreshEnabled(true);
			refreshViews[i].setRefreshListener(this);
			listViews[i] = (ListView) pageLayouts[i]
					.findViewById(R.id.news_list);
			listViews[i].setOnScrollListener(this);
			listViews[i].setOnItemClickListener(this);
			newsAdapters[i] = new NewsAdapter(this);
			// The footer is added before setAdapter, which older ListView versions require for
			// footer views.
			addFooter(listViews[i], i);
			listViews[i].setAdapter(newsAdapters[i]);
			// The slot index in the tag is how the scroll handlers find the slot's flags, page and
			// category.
			listViews[i].setTag(i);
			listViews[i].setDivider(new ColorDrawable(0xFFF4F2EE));
			listViews[i].setDividerHeight(2);
			// Created here but attached only after a failed or empty answer.
			emptyViews[i] = new LoadMoreFooter(this);
			emptyViews[i].setIconAndText(R.drawable.loadmore_failure, "暂无相关数据");
			emptyViews[i].setTag(i);
			emptyViews[i].setOnClickListener(this);
		}

		// Buttons join the group in page order, matching the pageLayouts indexes.
		toggleGroup = new ToggleGroup();
		toggleGroup
				.addButton((tabButtons[0] = (ToggleButton) findViewById(R.id.tab_button1)));
		toggleGroup
				.addButton((tabButtons[1] = (ToggleButton) findViewById(R.id.tab_button2)));
		toggleGroup
				.addButton((tabButtons[2] = (ToggleButton) findViewById(R.id.tab_button3)));
		toggleGroup
				.addButton((tabButtons[3] = (ToggleButton) findViewById(R.id.tab_button4)));
		updateTabButtons(tabNames, 0);
		// The listener is attached only after this, so these changes call no onTabSelected;
		// onCreate selects tab 0 itself.
		for (int i = 0; i < tabButtons.length; i++) {
			tabButtons[i].setChecked(false);
		}
		tabButtons[0].setChecked(true);
		toggleGroup.setOnTabSelectListener(this);
		View[] indicationViews = new View[tabNames.length + 1];
		boolean[] indicationStatus = new boolean[tabNames.length + 1];
		for (int i = 0; i < indicationViews.length; i++) {
			View view = null;
			if (i == 0) {
				view = View.inflate(this, R.layout.indication_icon_view, null);
				TextView label = (TextView) view
						.findViewById(R.id.indication_icon_label);
				label.setText(R.string.indication_information_text);
				indicationStatus[i] = false;
			} else {
				if (tabNames[i - 1].equals("more")) {
					view = View
							.inflate(this, R.layout.indication_icon_view, null);
					TextView label = (TextView) view
							.findViewById(R.id.indication_icon_label);
					label.setText(tabTitles.get(tabNames[i - 1]));
					indicationStatus[i] = true;
				} else {
					view = View
							.inflate(this, R.layout.indication_view, null);
					TextView label = (TextView) view
							.findViewById(R.id.indication_label);
					label.setText(tabTitles.get(tabNames[i - 1]));
					indicationStatus[i] = true;
				}
			}
			indicationViews[i] = view;
		}
		// Runs last because it needs all four page layouts.
		initViewPager();
	}

	private void initViewPager() {
		viewPager = (ViewPager) findViewById(R.id.viewpager);

		viewList = new ArrayList<View>();

		// This order makes page index equal slot index for 0–2, with the expert list at 3.
		viewList.add(pageLayouts[0]);
		viewList.add(pageLayouts[1]);
		viewList.add(pageLayouts[2]);
		viewList.add(pageLayouts[3]);

		MyPagerAdapter adapter = new MyPagerAdapter(this, viewList);

		viewPager.setAdapter(adapter);

		// Set before the listener is attached, so this call reports no page selection.
		viewPager.setCurrentItem(0);

		viewPager.setOnPageChangeListener(new MyOnPageChangeListener(this));

	}

	@Override
	public void onRefresh(RefreshableView view) {
		// Reloads page 1 of the selected slot; the callback's onRefreshComplete ends the pull
		// state.
		loadCategory(currentTab);
	}

	/**
	 * checkedId 0–2 selects a news slot. Higher ids (the expert page) only show the edit button
	 * and leave currentTab unchanged. A cached category restores its list, page index and loading flag, and adds
	 * the footer only when fewer items than totalCount are held. Otherwise the list is cleared and
	 * a fetch starts.
	 */
	@Override
	public void onTabSelected(ToggleGroup group, Checkable checkable, int checkedId) {
		if (checkedId >= categoryKeys.length) {
			editButton.setVisibility(View.VISIBLE);
		} else {
			currentTab = checkedId;
			editButton.setVisibility(View.GONE);
			String category = categoryKeys[currentTab];
			refreshViews[checkedId].setVisibility(View.VISIBLE);
			refreshViews[checkedId].setRefreshEnabled(true);
			if (pageCache.containsKey(category)) {
				CachedPage page = pageCache.get(category);
				newsAdapters[checkedId].setNewsList(page.newsList);
				slotPages[checkedId] = page.pageIndex;
				// Example: 40 cached of 55 clears loading and adds the footer; 55 of 55 sets
				// loading, so scrolling asks for no more.
				loading[checkedId] = page.newsList.size() >= page.totalCount;
				if (page.newsList.size() < page.totalCount)
					addFooter(listViews[checkedId], checkedId);
			} else {
				// For an unseen category the list is emptied and page 1 is fetched without the
				// refresh flag; appending to an emptied adapter gives just that page.
				addFooter(listViews[checkedId], checkedId);
				newsAdapters[checkedId].clearNews();
				fetchNews(1, pageSize, category.toString(), false,
						checkedId);
			}
		}
		// For ids 0–2 currentTab already equals checkedId, so the page listener sees no swipe. For
		// 3 it does, and its nested call only shows the edit button again.
		viewPager.setCurrentItem(checkedId);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 10 is the request code onClick uses to start EditListOrderActivity; other results are
		// ignored.
		if (requestCode == 10 && resultCode == Activity.RESULT_OK) {
			loadTabs();
			updateTabButtons(tabNames, currentTab);
			for (int i = 0; i < tabButtons.length; i++) {
				tabButtons[i].setChecked(false);
			}
			tabButtons[currentTab].setChecked(true);
			// Adapters are emptied but pageCache is kept, so reselecting the current tab restores
			// a cached category and fetches only an uncached one.
			for (int i = 0; i < categoryKeys.length; i++) {
				newsAdapters[i].clearNews();
			}
			onTabSelected(toggleGroup, tabButtons[currentTab], currentTab);

			// Rebuilds the expert page from the new tabNames and categoryKeys.
			expertAdapter.reload();
		}
	}

	@Override
	public void onClick(View v) {
		// The order is written to "expert_tabs" before the editor starts; an OK result makes
		// onActivityResult read it back.
		if (v.equals(editButton)) {
			saveTabs();
			Intent intent = new Intent(this, EditListOrderActivity.class);
			startActivityForResult(intent, 10);
		} else if (v == emptyViews[0] || v == emptyViews[1]
				|| v == emptyViews[2]) {
			// The footer's tag is its slot, so the tap reloads that slot from page 1.
			loadCategory((Integer) v.getTag());
			return;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.expert_recommend_activity);
		CharSequence[] tabTitles = getResources().getTextArray(
				R.array.news_tab_titles);
		this.tabTitles.clear();
		for (int i = 0; i < defaultTabKeys.length; i++) {
			this.tabTitles.put(defaultTabKeys[i], tabTitles[i].toString());
		}
		// Order matters: titles are filled before initViews labels the tabs, loadTabs runs before
		// initViews needs the slot keys, and selecting tab 0 comes last to load the first slot.
		loadTabs();
		initViews();
		onTabSelected(toggleGroup, tabButtons[0], 0);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The slot is found by comparing the clicked list with each slot's ListView.
		for (int i = 0; i < listViews.length; i++) {
			if (listViews[i] == parent) {
				News news = newsAdapters[i].getItem(position);
				// A null item, or one with an empty URL, opens nothing; otherwise the whole slot
				// list goes as JSON with the tapped index.
				if (news != null && !StringUtils.isEmpty(news.getUrl())) {
					Intent intent = new Intent();
					intent.setClass(this, NewsContentActivity.class);
					intent.putExtra("news", JsonParser.getInstance().toJson(
							newsAdapters[i].getNewsList()));
					intent.putExtra("index", position);
					// category carries the slot's display title, not its key.
					intent.putExtra("category",
							tabTitles.get(categoryKeys[i]));
					intent.putExtra("title", getTitle());
					ExpertRecommendActivity.this.startActivity(intent);
				}
			}
		}
	}

	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// Fetches the next page only for the list on the current tab, once it reaches the bottom
		// while that slot's loading flag is clear (no fetch running and more to load).
		if (ListViewUtils.isAtBottom(view) && !loading[(Integer) view.getTag()]
				&& (Integer) view.getTag() == currentTab) {
			String category = categoryKeys[(Integer) view.getTag()];
			// Example: with slotPages at 2 this asks for page 3 of 20 items, and the callback then
			// sets slotPages to the page number answered.
			fetchNews(slotPages[(Integer) view.getTag()] + 1, pageSize, category, false,
					(Integer) view.getTag());
		}
	}

	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// A finger drag is ignored. When a scroll stops or flings, the bottom check runs for any
		// news slot, not only the current one.
		switch (scrollState) {
		case OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
			break;
		case OnScrollListener.SCROLL_STATE_IDLE:
		case OnScrollListener.SCROLL_STATE_FLING:
			if (ListViewUtils.isAtBottom(view) && !loading[(Integer) view.getTag()]
					&& (Integer) view.getTag() < categoryKeys.length) {
				String category = categoryKeys[(Integer) view.getTag()];
				fetchNews(slotPages[(Integer) view.getTag()] + 1, pageSize, category,
						false, (Integer) view.getTag());
			}
			break;
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Locks portrait each time the activity starts.
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	}

	@Override
	protected void onDestroy() {
		// Cancelling before super keeps any answer from reaching this activity's views after it is
		// destroyed.
		for (int i = 0; i < fetchTasks.length; i++) {
			if (fetchTasks[i] != null) {
				fetchTasks[i].cancel();
			}
		}
		super.onDestroy();
	}

	/**
	 * Keeps the tab checks and currentTab in step with the shown page.
	 */
	public class MyOnPageChangeListener implements OnPageChangeListener {
		ExpertRecommendActivity activity;

		int baseOffset, doubleOffset, tripleOffset;

		public MyOnPageChangeListener(ExpertRecommendActivity activity) {
			this.activity = activity;
			this.baseOffset = activity.tabWidth * 2 + activity.tabGap;
			this.doubleOffset = baseOffset * 2;
			this.tripleOffset = baseOffset * 3;
		}

		@Override
		public void onPageSelected(int position) {
			// Position 0–3 indexes tabButtons directly. All tabs are unchecked first so exactly
			// one stays on.
			// A swipe (not a tab tap, which set currentTab first) selects the page's tab.
			boolean swiped = activity.currentTab != position;
			activity.currentTab = position;
			System.out.println("selectg=" + position);
			for (int i = 0; i < activity.tabButtons.length; i++) {
				activity.tabButtons[i].setChecked(false);
			}
			activity.tabButtons[position].setChecked(true);
			if (swiped)
				activity.onTabSelected(null, activity.tabButtons[position], position);
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}
	}

	/**
	 * Serves the four prebuilt page views. Each view is added and removed as it is, so a page's
	 * list, adapter and footers survive when the pager drops the page.
	 */
	public class MyPagerAdapter extends PagerAdapter {

		public List<View> pageViews;

		ExpertRecommendActivity activity;

		public MyPagerAdapter(ExpertRecommendActivity activity,
				List<View> pageViews) {
			super();
			this.activity = activity;
			this.pageViews = pageViews;
		}

		/**
		 * The view stays in pageViews, so instantiateItem can add the same view back.
		 */
		@Override
		public void destroyItem(View arg0, int arg1, Object arg2) {
			((ViewPager) arg0).removeView(pageViews.get(arg1));
		}

		@Override
		public void finishUpdate(View arg0) {
		}

		@Override
		public int getCount() {
			return pageViews.size();
		}

		@Override
		public Object instantiateItem(View arg0, int arg1) {
			((ViewPager) arg0).addView(pageViews.get(arg1), 0);
			return pageViews.get(arg1);
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == (arg1);
		}

		@Override
		public void restoreState(Parcelable arg0, ClassLoader arg1) {
		}

		@Override
		public Parcelable saveState() {
			// No state is returned, so restoreState has nothing to read.
			return null;
		}

		@Override
		public void startUpdate(View arg0) {
		}
	}

	/** A category's items held, the page reached and the category's total. */
	static class CachedPage {
		/**
		 * The callback hands this same list object to the adapter.
		 */
		final List<News> newsList;
		final int pageIndex;
		final int totalCount;

		CachedPage(List<News> newsList, int pageIndex, int totalCount) {
			this.newsList = newsList;
			this.pageIndex = pageIndex;
			this.totalCount = totalCount;
		}
	}

	/** A page came for a slot: replaces (forRefresh) or extends its items, caches them and sets the footers. */
	private static class NewsFetchCallback implements LotteryRequestListener {
		private final ExpertRecommendActivity activity;
		private final String category;
		private final boolean forRefresh;
		private final int position;

		NewsFetchCallback(ExpertRecommendActivity activity, String category, boolean forRefresh, int position) {
			this.activity = activity;
			this.category = category;
			this.forRefresh = forRefresh;
			this.position = position;
		}

		@Override
		public void onLotteryRequestCompleted(LotteryResponse response) {
			activity.requested[position] = false;
			// loading stays set after a failure or once all are held, so the list's bottom asks no
			// more; the retry tap and a refresh load again.
			activity.refreshViews[position].onRefreshComplete();
			ListView list = activity.listViews[position];
			// On failure the load-more footer goes and the failed empty view takes its place as a
			// retry; fetchNews removes it again before the next fetch.
			if (!response.isSuccessful()) {
				activity.removeFooter(list, position);
				activity.emptyViews[position].setFailed(true);
				list.addFooterView(activity.emptyViews[position]);
				return;
			}
			NewsListResponse newsResponse = (NewsListResponse) response;
			List<News> news = new ArrayList<News>();
			// A refresh drops the old items; every other answer appends to what the adapter holds.
			if (!forRefresh) {
				news.addAll(activity.newsAdapters[position].getNewsList());
			}
			news.addAll(newsResponse.getNews());
			activity.newsAdapters[position].setNewsList(news);
			// An empty page leaves slotPages unchanged, so the next scroll asks for the same page
			// number again.
			if (!newsResponse.getNews().isEmpty()) {
				activity.slotPages[position] = newsResponse.getPageNo();
			}
			activity.pageCache.put(category, new CachedPage(news, activity.slotPages[position], newsResponse.getTotalCount()));
			// Example: 20 held, page 2 adds 20, total 45: 40 < 45, so loading clears and the
			// footer stays. Page 3 adds 5: 45 >= 45, so loading stays set and the footer is
			// removed.
			activity.loading[position] = news.size() >= newsResponse.getTotalCount();
			if (news.size() < newsResponse.getTotalCount()) {
				activity.addFooter(list, position);
			} else {
				activity.removeFooter(list, position);
			}
			// With no items held at all, the no-data view is attached as a tappable footer.
			if (news.isEmpty()) {
				activity.emptyViews[position].setIconAndText(R.drawable.loadmore_failure, "暂无相关数据");
				list.addFooterView(activity.emptyViews[position]);
			}
		}
	}

	/** The "more" page: the tabs after the three shown ones, each opening its own list. */
	private static class ExpertListAdapter extends BaseAdapter {
		private final ExpertRecommendActivity activity;
		final List<String> keys = new ArrayList<String>();

		ExpertListAdapter(ExpertRecommendActivity activity) {
			this.activity = activity;
		}

		/**
		 * Keeps the tab order but leaves out "more" and the three slot keys. It must be called
		 * again when the tabs change, as onActivityResult does.
		 */
		void reload() {
			keys.clear();
			for (String key : activity.tabNames) {
				if (!"more".equals(key) && !Arrays.asList(activity.categoryKeys).contains(key)) {
					keys.add(key);
				}
			}
			notifyDataSetChanged();
		}

		public int getCount() {
			return keys.size();
		}

		public String getItem(int position) {
			return keys.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				// Rows reuse convertView and show each key's display title.
				convertView = LayoutInflater.from(activity).inflate(android.R.layout.simple_list_item_1, parent, false);
			}
			((TextView) convertView.findViewById(android.R.id.text1)).setText(activity.tabTitles.get(keys.get(position)));
			return convertView;
		}
	}

	/** Opens the tapped category's list (MoreExpertActivity: "title" the key, "title_text" its name). */
	private static class ExpertItemClickListener implements OnItemClickListener {
		private final ExpertRecommendActivity activity;

		ExpertItemClickListener(ExpertRecommendActivity activity) {
			this.activity = activity;
		}

		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			String key = activity.expertAdapter.getItem(position);
			Intent intent = new Intent(activity, MoreExpertActivity.class);
			intent.putExtra("title", key);
			intent.putExtra("title_text", activity.tabTitles.get(key));
			activity.startActivity(intent);
		}
	}
}
