/*
 * Searches group buys by the creator's nickname and shows the results page by page. The screen
 * switches between a list of past searches and a pull-to-refresh result list. Every search goes
 * through doSearch: a button tap, a history row, an empty-footer tap, a pull, a scroll to the end
 * or a broadcast. doSearch puts the query at the head of a ten-entry history saved in the default
 * shared preferences, marks the screen as searching and starts a request with a fresh
 * SearchResultHandler as listener. Only the handler still held in activeHandler applies its reply
 * to groupBuys, page and hasMore; older ones just end their pull.
 */
package com.netease.caipiao.common.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.netease.caipiao.common.adapter.BaseListAdapter;
import com.netease.caipiao.common.adapter.GroupBuySearchAdapter;
import com.netease.caipiao.common.context.AppContext2;
import com.netease.caipiao.common.json.JsonParser;
import com.netease.caipiao.common.requests.GroupBuySearchRequest;
import com.netease.caipiao.common.requests.LotteryRequestListener;
import com.netease.caipiao.common.responses.LotteryResponse;
import com.netease.caipiao.common.tracking.EventTracker;
import com.netease.caipiao.common.types.GroupBuyInfo;
import com.netease.caipiao.common.util.ActionConstants;
import com.netease.caipiao.common.util.ToastUtil;
import com.netease.caipiao.common.widget.ListViewEx;
import com.netease.caipiao.common.widget.LoadMoreFooter;
import com.netease.caipiao.common.widget.RefreshListener;
import com.netease.caipiao.common.widget.RefreshableView;

import java.util.ArrayList;
import java.util.List;

/**
 * 合买搜索界面
 */
public class GroupBuySearchActivity extends BaseActivity implements View.OnClickListener, RefreshListener {

    /**
     * Its label reads cancel while the input is empty and search once it holds text; a tap with an
     * empty input closes the screen.
     */
    TextView searchButton;
    EditText searchInput;
    HistoryAdapter historyAdapter;
    /**
     * Past queries, newest first, capped at ten; doSearch may replace it with a sublist, so
     * showHistory hands the current object to historyAdapter again each time.
     */
    List<String> history;
    TextView emptyHint;
    RefreshableView refreshableView;
    ListViewEx resultListView;
    GroupBuySearchAdapter resultAdapter;
    /**
     * Attached as a footer only while groupBuys is empty after a reply; setFailed tells it whether
     * that reply failed.
     */
    LoadMoreFooter noResultView; // 搜索结果为空时显示
    /**
     * Non-null exactly while attached, so addFooter and removeFooter each act at most once per
     * search.
     */
    private View loadingFooter; // 加载更多对应的footer
    ListView historyListView;
    private GroupBuySearchRequest searchRequest;
    /**
     * Replaced on every doSearch; a reply reaching any older handler is ignored apart from ending
     * its pull.
     */
    private SearchResultHandler activeHandler; // 当前请求的结果处理者
    List<GroupBuyInfo> groupBuys = new ArrayList<GroupBuyInfo>();
    /**
     * Set by doSearch and cleared only by the active handler's reply; the scroll, empty-footer,
     * pull and broadcast paths do nothing while it is true.
     */
    boolean searching; // 是否正在搜索中
    /**
     * Next page to request, counting from 1: reset to 1 for a new search and set to the returned
     * pageNo + 1 after each success.
     */
    int page = 1;
    /**
     * True while the last successful page was below totalPage; a failed reply clears it, which
     * stops loading from the list's bottom.
     */
    boolean hasMore;
    private SearchStateHelper stateHelper;
    EventTracker userInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        titleBarType = 0;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.groupbuy_search);
        findViewById(R.id.back).setOnClickListener(this);
        searchButton = (TextView) findViewById(R.id.search);
        searchButton.setOnClickListener(this);
        // A missing or empty stored value gives an empty list; the null check only matters if the
        // parser returns null.
        history = loadHistory();
        if (history == null) {
            history = new ArrayList<String>();
        }
        // The list is stored newest first, so the first ten entries are the newest ten.
        if (history != null && history.size() > 10) {
            history = history.subList(0, 10);
        }
        historyAdapter = new HistoryAdapter(this, this, history);
        searchInput = (EditText) findViewById(R.id.search_text);
        historyListView = (ListView) findViewById(R.id.history_result);
        historyListView.setAdapter(historyAdapter);

        searchInput.addTextChangedListener(new SearchTextWatcher(this));
        // After 300 ms the screen switches to the history with the cancel label, and showHistory
        // brings the keyboard up 200 ms after that.
        searchInput.postDelayed(new InitialLoadTask(this), 300);

        emptyHint = (TextView) findViewById(R.id.message);
        refreshableView = (RefreshableView) findViewById(R.id.scroll_view);
        refreshableView.setRefreshEnabled(true);
        refreshableView.setRefreshListener(this);

        // The no-result footer is built once, with its picture and text, and reused for every
        // empty result.
        noResultView = new LoadMoreFooter(this);
        noResultView.setContent(R.drawable.no_result_bg, "暂无相关合买方案");
        noResultView.setOnClickListener(new EmptyViewClickListener(this));
        resultAdapter = new GroupBuySearchAdapter(this);
        resultListView = (ListViewEx) findViewById(R.id.result_list);
        // Adding a footer before setAdapter makes the list wrap its adapter for footers, which
        // older Android versions need before footers can be added later. Removing it right away
        // leaves the list without a footer until a search returns nothing.
        resultListView.addFooterView(noResultView);
        resultListView.setAdapter(resultAdapter);
        resultListView.removeFooterView(noResultView);
        resultAdapter.init();
        resultListView.setOnScrollListener(new ResultScrollListener(this));
        resultListView.setOnItemClickListener(new ResultItemClickListener(this));
        // Registered here and unregistered in onDestroy; onCreate has no early return, so the pair
        // always matches.
        stateHelper = new SearchStateHelper(this);
        stateHelper.register();
        userInfo = AppContext2.getInstance().getEventTracker();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        stateHelper.unregister();
    }

    /**
     * Reads the JSON array stored under groupbuy_creaters, the same key saveHistory writes.
     */
    public ArrayList<String> loadHistory() {
        String recordJson = PreferenceManager.getDefaultSharedPreferences(this).getString("groupbuy_creaters", "");
        ArrayList<String> record = new ArrayList<String>();
        if (!TextUtils.isEmpty(recordJson)) {
            record = JsonParser.getInstance().fromJson(recordJson, ArrayList.class);
        }
        return record;
    }

    /**
     * A pull while a search is running, or with a blank input, only ends the pull 50 ms later; a
     * blank input also shows a toast. Otherwise the pull restarts at page 1, and the reply ends
     * the pull and stamps the update time.
     */
    @Override
    public void onRefresh(RefreshableView view) {
        if (searching) {
            refreshableView.postDelayed(new RefreshStopTask(this), 50);
            return;
        }
        String query = searchInput.getText().toString().trim();
        if (TextUtils.isEmpty(query)) {
            refreshableView.postDelayed(new RefreshStopTask(this), 50);
            ToastUtil.show(this, "请输入发起人昵称");
            return;
        }
        doSearch(false, true, query);
    }

    /**
     * isLoadMore keeps page, so the next page is fetched; otherwise page goes back to 1.
     * isOnRefresh tells the handler to end the pull. The query moves to the head of the history,
     * with any earlier copy removed first: history [b, a] and query a give [a, b]. The history is
     * cut to ten and saved before the request goes out for page page with 20 rows.
     */
    final void doSearch(boolean isLoadMore, boolean isOnRefresh, String query) {
        if (!isLoadMore) {
            page = 1;
        }
        prepareSearch();
        if (history.contains(query)) {
            history.remove(query);
        }
        // 把最新的查询关键词加到第一条
        history.add(0, query);
        if (history.size() > 10) { // 只存储最新的10条搜索记录
            history = history.subList(0, 10);
        }
        saveHistory(history);
        searching = true;
        // The loading footer stays until the active handler's reply removes it; a stale reply
        // leaves it in place.
        addFooter(resultListView);
        searchRequest = new GroupBuySearchRequest();
        // A new handler for each search, so a slower reply to an earlier query finds activeHandler
        // changed and leaves the list alone.
        activeHandler = new SearchResultHandler(this, isOnRefresh, query);
        searchRequest.setListener(activeHandler);
        searchRequest.search(null, null, page, 20, null, null, true, query);
    }

    private void addFooter(ListViewEx list) {
        if (loadingFooter == null) {
            // Inflated with the list as parent so it gets list layout params, but not attached
            // (false) until addFooterView below.
            loadingFooter = getLayoutInflater().inflate(R.layout.load_more_footer_layout, list, false);
            loadingFooter.setDrawingCacheEnabled(false);
            list.addFooterView(loadingFooter);
        }
    }

    final void removeFooter(ListViewEx list) {
        if (loadingFooter != null) {
            // Clearing the field lets the next addFooter inflate a fresh view.
            list.removeFooterView(loadingFooter);
            loadingFooter = null;
        }
    }

    /**
     * Empties the results and hides both footers and the empty hint. Callers run it before a
     * first-page search, so old rows are gone while page 1 loads.
     */
    final void resetResults() {
        removeFooter(resultListView);
        resultListView.removeFooterView(noResultView);
        groupBuys.clear();
        resultAdapter.setData(groupBuys);
        // Cleared here; the handler sets it back to the query on a successful reply.
        resultAdapter.setKeyword("");
        emptyHint.setVisibility(View.GONE);
    }

    /**
     * Shows the history in place of the results and focuses the input with the keyboard 200 ms
     * later.
     */
    final void showHistory() {
        historyAdapter.setData(history);
        historyListView.setVisibility(View.VISIBLE);
        historyAdapter.notifyDataSetChanged();
        refreshableView.setVisibility(View.GONE);
        searchInput.postDelayed(new ShowKeyboardTask2(this), 200);
    }

    private void prepareSearch() {
        historyListView.setVisibility(View.GONE);
        refreshableView.setVisibility(View.VISIBLE);
        hideKeyboard();
    }

    final void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // The keyboard is hidden only when the input method manager reports itself active; the
        // search input's window token selects the window.
        if (imm.isActive()) {
            imm.hideSoftInputFromWindow(searchInput.getWindowToken(), 0);
        }
    }

    /**
     * A null or empty list is stored as an empty string, which loadHistory reads back as an empty
     * list. commit writes synchronously. The lock on the activity keeps concurrent callers from
     * interleaving their writes.
     */
    public void saveHistory(List<String> history) {
        synchronized (this) {
            String str = "";
            if (history != null && history.size() > 0) {
                str = JsonParser.getInstance().toJson(history);
            }
            SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(this).edit();
            editor.putString("groupbuy_creaters", str);
            editor.commit();
        }
    }

    public void updateRefreshTime() {
        long now = System.currentTimeMillis();
        refreshableView.setLastUpdateTime(now);
    }

    @Override
    public void onClick(View v) {
        // The back control does not leave the screen: it clears the results and the input and
        // returns to the history. The search control closes the screen when the input is empty,
        // shows a toast for whitespace only, and otherwise starts a first-page search on the
        // trimmed text.
        switch (v.getId()) {
        case R.id.back:
            searchButton.setText(getResources().getString(R.string.search));
            resetResults();
            // When the field held text, clearing it fires SearchTextWatcher, which sets the cancel
            // label and resets the results as well.
            searchInput.setText("");
            searchInput.requestFocus();
            showHistory();
            return;
        case R.id.search:
            String search = searchInput.getText().toString();
            if (TextUtils.isEmpty(search)) {
                finish();
                return;
            }
            if (TextUtils.isEmpty(search.trim())) { // 只输入了空白
                ToastUtil.show(this, "请输入发起人昵称");
                return;
            }
            resetResults();
            doSearch(false, false, search.trim());
            return;
        }
    }

    /** The searched nicknames, newest first; a tap searches one again. */
    private static class HistoryAdapter extends BaseListAdapter<String> {
        private final GroupBuySearchActivity activity;

        HistoryAdapter(GroupBuySearchActivity activity, Context context, List<String> history) {
            super(context);
            this.activity = activity;
            layoutId = R.layout.groupbuy_search_history_item;
            setData(history);
        }

        /**
         * Reuses the recycled row when there is one. Each bind sets a new click listener that
         * captures this row's query, so a reused row searches its current text. The row layout's
         * root must be a TextView for the cast.
         */
        public View getView(int position, View v, ViewGroup parent) {
            if (v == null) {
                v = inflater.inflate(layoutId, parent, false);
            }
            final String query = getItem(position);
            ((TextView) v).setText(query);
            v.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    // Setting non-empty text fires SearchTextWatcher, which sets the search label
                    // before the search starts.
                    activity.searchInput.setText(query);
                    activity.resetResults();
                    activity.doSearch(false, false, query);
                }
            });
            return v;
        }
    }

    /** An empty field: the button closes the page and the history comes back; text: the button searches. */
    private static class SearchTextWatcher implements TextWatcher {
        private final GroupBuySearchActivity activity;

        SearchTextWatcher(GroupBuySearchActivity activity) {
            this.activity = activity;
        }

        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        /**
         * Runs after every edit, including setText calls made by this class; emptying the field
         * also drops the shown results.
         */
        public void afterTextChanged(Editable s) {
            if (s.length() == 0) {
                activity.searchButton.setText(R.string.common_cancel);
                activity.resetResults();
                activity.showHistory();
            } else {
                activity.searchButton.setText(R.string.search);
            }
        }
    }

    /** The page opens on the history with the keyboard up. */
    private static class InitialLoadTask implements Runnable {
        private final GroupBuySearchActivity activity;

        InitialLoadTask(GroupBuySearchActivity activity) {
            this.activity = activity;
        }

        public void run() {
            activity.searchButton.setText(R.string.common_cancel);
            activity.showHistory();
        }
    }

    /** A tap on "nothing found" (or on a failed search) searches again. */
    private static class EmptyViewClickListener implements View.OnClickListener {
        private final GroupBuySearchActivity activity;

        EmptyViewClickListener(GroupBuySearchActivity activity) {
            this.activity = activity;
        }

        /**
         * Does nothing while a search is running or the input is blank; otherwise it starts again
         * from page 1.
         */
        public void onClick(View v) {
            String query = activity.searchInput.getText().toString().trim();
            if (!activity.searching && !TextUtils.isEmpty(query)) {
                activity.resetResults();
                activity.doSearch(false, false, query);
            }
        }
    }

    private static class RefreshStopTask implements Runnable {
        private final GroupBuySearchActivity activity;

        RefreshStopTask(GroupBuySearchActivity activity) {
            this.activity = activity;
        }

        public void run() {
            // Ends a pull that started no search; onRefresh posts it 50 ms later instead of
            // calling it inline.
            activity.refreshableView.finishRefresh();
        }
    }

    /** A page of results: the first page (or a pull) replaces the list, a later one adds to it; none at all shows the empty footer. */
    private static class SearchResultHandler implements LotteryRequestListener {
        private final GroupBuySearchActivity activity;
        private final boolean isOnRefresh;
        private final String query;

        SearchResultHandler(GroupBuySearchActivity activity, boolean isOnRefresh, String query) {
            this.activity = activity;
            this.isOnRefresh = isOnRefresh;
            this.query = query;
        }

        /**
         * The active handler clears searching and the loading footer, ends its pull and stamps the
         * time, then applies the reply. page still holds what doSearch sent, because a later
         * doSearch would have replaced activeHandler. So page 1 replaces the list and later pages
         * append to it. Example: a reply with pageNo 2 of totalPage 3 leaves page 3 and hasMore
         * true; pageNo 3 of 3 leaves hasMore false.
         */
        public void onLotteryRequestCompleted(LotteryResponse response) {
            if (activity.activeHandler != this) {
                if (isOnRefresh) {
                    activity.refreshableView.finishRefresh();
                }
                return;
            }
            activity.searching = false;
            activity.removeFooter(activity.resultListView);
            if (isOnRefresh) {
                activity.refreshableView.finishRefresh();
                activity.updateRefreshTime();
            }
            // Taken off first and added back at the end only if the list is still empty, so it is
            // never attached twice.
            activity.resultListView.removeFooterView(activity.noResultView);
            if (response.isSuccessful()) {
                GroupBuySearchRequest.SearchResponse result = (GroupBuySearchRequest.SearchResponse) response;
                if (activity.page == 1) {
                    activity.groupBuys.clear();
                }
                activity.groupBuys.addAll(result.groupBuys);
                activity.hasMore = result.pageNo < result.totalPage;
                activity.page = result.pageNo + 1;
                activity.resultAdapter.setKeyword(query);
                activity.resultAdapter.setData(activity.groupBuys);
                // Clears any failed look the empty footer had from an earlier reply.
                activity.noResultView.setFailed(false);
            } else {
                // A failed page asks no more from the list's bottom; a pull or a new search asks
                // again.
                activity.hasMore = false;
                activity.noResultView.setFailed(true);
                if (!TextUtils.isEmpty(response.getResultDesc())) {
                    ToastUtil.show(activity, response.getResultDesc());
                }
            }
            // Checked after both success and failure, so a failed first page also shows the
            // footer, marked as failed, and a tap on it retries.
            if (activity.groupBuys.isEmpty()) {
                activity.resultListView.addFooterView(activity.noResultView);
            }
        }
    }

    /** Scrolled to the end: the next page, if there is one. */
    private static class ResultScrollListener implements AbsListView.OnScrollListener {
        private final GroupBuySearchActivity activity;

        ResultScrollListener(GroupBuySearchActivity activity) {
            this.activity = activity;
        }

        public void onScrollStateChanged(AbsListView view, int scrollState) {
        }

        /**
         * Called on every scroll step. The guards keep it to one request per page: more pages, no
         * search running, a non-empty list, the last item visible and a non-blank input.
         * totalItemCount includes footer rows, and doSearch sets searching at once, so repeated
         * calls wait for the reply.
         */
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            String query = activity.searchInput.getText().toString().trim();
            if (activity.hasMore && !activity.searching && totalItemCount > 0
                    && firstVisibleItem + visibleItemCount >= totalItemCount && !TextUtils.isEmpty(query)) {
                activity.doSearch(true, false, query);
            }
        }
    }

    /** A result opens its group buy. */
    private static class ResultItemClickListener implements AdapterView.OnItemClickListener {
        private final GroupBuySearchActivity activity;

        ResultItemClickListener(GroupBuySearchActivity activity) {
            this.activity = activity;
        }

        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Positions also count footer rows, so the bound check skips taps on the loading or
            // empty footer. The item goes to the detail screen as JSON together with its game
            // code.
            if (position < activity.groupBuys.size()) {
                GroupBuyInfo info = activity.groupBuys.get(position);
                Intent intent = new Intent(activity, GroupBuyDetailActivity.class);
                intent.putExtra("groupBuyInfo", JsonParser.getInstance().toJson(info));
                intent.putExtra("gameEn", info.getGameEn());
                activity.startActivity(intent);
            }
        }
    }

    /** A group buy bought up (or bought into) from a result: the results are asked again. */
    private static class SearchStateHelper extends BroadcastReceiver {
        private final GroupBuySearchActivity activity;

        SearchStateHelper(GroupBuySearchActivity activity) {
            this.activity = activity;
        }

        void register() {
            // Listens for three actions: group buy full, group buy done and pay success.
            IntentFilter filter = new IntentFilter(ActionConstants.groupBuyFullAction);
            filter.addAction(ActionConstants.groupBuyDoneAction);
            filter.addAction(ActionConstants.ACTION_PAY_SUCCESS);
            activity.registerReceiver(this, filter);
        }

        void unregister() {
            activity.unregisterReceiver(this);
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            String query = activity.searchInput.getText().toString().trim();
            if (!activity.searching && !TextUtils.isEmpty(query) && !activity.groupBuys.isEmpty()) {
                activity.doSearch(false, false, query);
            }
        }
    }

    private static class ShowKeyboardTask2 implements Runnable {
        private final GroupBuySearchActivity activity;

        ShowKeyboardTask2(GroupBuySearchActivity activity) {
            this.activity = activity;
        }

        public void run() {
            // Focus comes first, because showSoftInput targets the focused view.
            activity.searchInput.requestFocus();
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(INPUT_METHOD_SERVICE);
            imm.showSoftInput(activity.searchInput, 0);
        }
    }
}
