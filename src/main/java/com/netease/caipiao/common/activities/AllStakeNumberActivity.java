/*
 * Shows all stake numbers for one stake or order as a paged list. readArguments picks the id from
 * the intent extras and requests page 0 through StakeService, which reports back through
 * onStakeLoaded. Each success hands the service's numbers to the adapter, advances page and keeps
 * a loading footer while pages remain. Reaching the bottom while scrolling loads the next page,
 * and refresh or the retry button start over from page 0. The loading flag keeps scroll events
 * from starting a second request while one is pending.
 */
package com.netease.caipiao.common.activities;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.Button;
import android.widget.ListView;

import com.netease.caipiao.common.services.StakeCallback;
import com.netease.caipiao.common.services.StakeService;
import com.netease.caipiao.common.util.ListViewUtils;
import com.netease.caipiao.common.util.ToastUtil;
import com.netease.caipiao.common.widget.RefreshListener;
import com.netease.caipiao.common.widget.RefreshableView;

public class AllStakeNumberActivity extends BaseActivity implements
        View.OnClickListener, OnScrollListener, StakeCallback, RefreshListener {

    private ListView listView;

    private StakeNumberAdapter adapter;
    private StakeService stakeService;
    private String gameCode;
    private String awardNumber;
    private String stakeId;
    private View footerView;

    private int page;
    private View emptyView;
    private Button retryButton;
    /**
     * -2 means the id is read from the orderid extra instead of lottStakeId; the value is also
     * passed to every loadStakeNumbers call.
     */
    private int status;
    private boolean loading;

    private void readArguments() {
        // The starting intent must carry extras; getInt on a null bundle would throw.
        Bundle bundle = getIntent().getExtras();
        status = bundle.getInt("status");
        if (status == -2) {
            stakeId = bundle.getString("orderid");
        } else {
            stakeId = bundle.getString("lottStakeId");
        }
        awardNumber = bundle.getString("awardNumber");
        gameCode = bundle.getString("gameEn");
        listView = (ListView) findViewById(R.id.list_view);
        listView.setOnScrollListener(this);
        adapter = new StakeNumberAdapter(this, gameCode, awardNumber);
        // The footer is added before setAdapter and removed right after, so the list is set up to
        // accept the footer when it is added again later.
        addFooter(listView);
        listView.setAdapter(adapter);
        removeFooter(listView);
        emptyView = findViewById(R.id.empty_stake_number);
        emptyView.setClickable(true);
        retryButton = (Button) findViewById(R.id.retry_button);
        retryButton.setOnClickListener(this);
        requestPage(page);
    }

    /**
     * Does nothing while a footer is attached; after removeFooter clears the field, a fresh footer
     * is inflated.
     */
    private void addFooter(final ListView listView) {
        if (footerView == null) {
            LayoutInflater inflater = getLayoutInflater();
            footerView = inflater.inflate(R.layout.list_view_footer, listView,
                    false);
            footerView.setDrawingCacheEnabled(false);
            listView.addFooterView(footerView);
        }
    }

    private void removeFooter(final ListView listView) {
        if ((footerView != null) && (listView.getFooterViewsCount() > 0)) {
            listView.removeFooterView(footerView);
            footerView = null;
        }
    }

    private void reload() {
        page = 0;
        requestPage(page);
    }

    private void requestPage(int pageIndex) {
        loading = true;
        addFooter(listView);
        stakeService.loadStakeNumbers(stakeId, pageIndex, status);
    }

    @Override
    public void onStakeLoaded(int errorCode) {
        loading = false;
        removeFooter(listView);
        switch (errorCode) {
        case 1:
            listView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
            adapter.setData(stakeService.getStakeNumbers());
            adapter.notifyDataSetChanged();
            // page counts loaded pages and is the next index to ask for. With 3 pages, after the
            // first success page is 1 and the footer stays; after the third it is 3 and no footer
            // is added.
            page++;
            if (page < stakeService.getPageCount()) {
                addFooter(listView);
            }
            break;
        // Code 3 on the first page swaps the list for the empty view with its retry button; on
        // later pages the loaded rows stay and only a toast is shown.
        case 3:
            if (page == 0) {
                listView.setVisibility(View.GONE);
                emptyView.setVisibility(View.VISIBLE);
            } else {
                ToastUtil.show(AllStakeNumberActivity.this, "加载失败，请重试");
            }
            break;
        default:
            break;
        }
    }

    @Override
    public void onRefresh(RefreshableView view) {
        reload();
    }

    @Override
    public void onClick(View v) {
        // Only the retry button registers this listener, so every click is a retry.
        listView.setVisibility(View.VISIBLE);
        emptyView.setVisibility(View.GONE);
        reload();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_all_stake_number);
        setTitle(getString(R.string.hint_all_stake_number));
        initTitleBar();
        stakeService = new StakeService();
        stakeService.setCallback(this);
        readArguments();
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
            int visibleItemCount, int totalItemCount) {
        // Keeps the footer attached while pages remain; addFooter ignores repeat calls.
        if (page < stakeService.getPageCount()) {
            addFooter(listView);
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        switch (scrollState) {
        case OnScrollListener.SCROLL_STATE_IDLE:
        case OnScrollListener.SCROLL_STATE_FLING:
            // Loads the next page when scrolling settles or flings at the bottom, with no request
            // pending and pages remaining.
            if (ListViewUtils.isScrolledToBottom(view) && !loading
                    && page < stakeService.getPageCount()) {
                requestPage(page);
            }
            break;
        default:
            break;
        }
    }
}
