/*
 * Paged list of the tickets in one order. reload starts the refresh view's refresh; onRefresh
 * fetches page 0, and reaching the list bottom fetches the next page while pages remain. The
 * requesting flag allows only one fetch at a time. onTicketResult appends the tickets, moves
 * pageIndex on and keeps a loading footer while more pages exist.
 */
package com.netease.caipiao.common.activities;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.netease.caipiao.R;
import com.netease.caipiao.common.adapter.TicketAdapter;
import com.netease.caipiao.common.services.TicketListener;
import com.netease.caipiao.common.services.TicketService;
import com.netease.caipiao.common.util.ListViewUtils;
import com.netease.caipiao.common.util.ToastUtil;
import com.netease.caipiao.common.widget.RefreshListener;
import com.netease.caipiao.common.widget.RefreshableView;
import com.netease.caipiao.common.widget.ScrollListener;

/**
 * 定制票详情
 */

public class MakeSZCTicketDetailActivity extends BaseActivity implements
        OnClickListener, OnScrollListener, TicketListener, ScrollListener,
        RefreshListener {

    private String orderId, awardNumber;
    private String gameCode;
    /**
     * Index of the next page to fetch; it only advances on a successful result.
     */
    private int pageIndex;
    private ListView listView;
    private View footerView;
    private TicketAdapter adapter;
    /**
     * True while a fetch is running; onRefresh and the bottom-of-list fetch both return early
     * while it is set.
     */
    private boolean requesting;
    private View emptyView;
    private Button retryButton;
    private RefreshableView refreshView;
    /**
     * True from a reload until the next result comes in; while true, onScroll adds no footer.
     */
    private boolean refreshPending = true;
    private TicketService ticketService;

    /**
     * At most one footer exists. A null footerView means none is attached.
     */
    private void addFooter(ListView listView) {
        if (footerView == null) {
            footerView = getLayoutInflater().inflate(
                    R.layout.activity_less_ticket_footer, listView, false);
            footerView.setDrawingCacheEnabled(false);
            listView.addFooterView(footerView);
        }
    }

    /**
     * Clearing the reference makes the next addFooter inflate a fresh footer.
     */
    private void removeFooter(ListView listView) {
        if (footerView != null && listView.getFooterViewsCount() > 0) {
            listView.removeFooterView(footerView);
            footerView = null;
        }
    }

    private void reload() {
        refreshView.startRefresh();
        refreshPending = true;
    }


    @Override
    public void onRequestStart() {

    }

    /**
     * Every result ends the refresh and clears requesting. Code 100 appends a page, or replaces the list with the first. Codes
     * -116..-111 hide the whole list and show the message if one is given. Other codes show the
     * empty view on the first page and a toast on later ones.
     */
    @Override
    public void onTicketResult(int result, String message) {
        refreshView.onRefreshComplete();
        requesting = false;

        removeFooter(listView);
        // Clears the flag once the first result after a reload arrives.
        if (refreshPending) {
            refreshPending = !refreshPending;
        }
        if (result == 100) {

            // 成功
            if (listView.getVisibility() != View.VISIBLE)
                listView.setVisibility(View.VISIBLE);

            // the first page (a pull's too) replaces the list
            if (pageIndex == 0)
                adapter.setData(null);
            adapter.addTickets(ticketService.getTickets());
            adapter.notifyDataSetChanged();

            // With 3 pages, the first success sets pageIndex to 1 and adds a footer, as does the
            // second. The third sets it to 3, so no footer is added and onScroll stops fetching.
            ++pageIndex;
            if (pageIndex < ticketService.getPageCount()) {
                addFooter(listView);
            }
        } else if (result >= -116
                && result <= -111) {
            // 票出错
            findViewById(R.id.refreshable_view).setVisibility(View.GONE);
            if (!TextUtils.isEmpty(message)) {
                TextView errorTextView = (TextView) this.findViewById(R.id.error_message);
                errorTextView.setVisibility(View.VISIBLE);
                errorTextView.setText(message);
            }
        } else {
            // A failed later page leaves pageIndex unchanged, so the next scroll to the bottom
            // asks for the same page again.
            if (pageIndex == 0) {
                emptyView.setVisibility(View.VISIBLE);
                listView.setVisibility(View.GONE);
            } else {
                ToastUtil.show(this, "加载失败，请重试");
            }
        }
    }

    @Override
    public void onRefresh(RefreshableView view) {
        // A pull during a running fetch is ignored.
        if (requesting) {
            return;
        }
        emptyView.setVisibility(View.GONE);
        listView.setVisibility(View.VISIBLE);
        requesting = true;
        // Resetting to page 0 makes the result replace the list instead of appending to it.
        pageIndex = 0;
        ticketService.fetchTickets(this.orderId, pageIndex);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.empty_retry_button:
                reload();
                break;
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_less_ticketdetail);

        setTitle(getString(R.string.lottery_ticket_status));
        initTitleBar();

        Bundle localBundle = getIntent().getExtras();
        // The intent must carry extras; the bundle is used without a null check.
        this.orderId = localBundle.getString("orderid");
        this.awardNumber = localBundle.getString("awardNumber");
        this.gameCode = localBundle.getString("gameEn");

        ticketService = new TicketService();
        ticketService.setListener(this);

        emptyView = findViewById(R.id.empty_holder);
        // A clickable empty view takes touches, so they do not reach the views under it.
        emptyView.setClickable(true);
        retryButton = (Button) findViewById(R.id.empty_retry_button);
        retryButton.setOnClickListener(this);

        listView = (ListView) findViewById(R.id.ticket_list);
        adapter = new TicketAdapter(this, this.gameCode, this.orderId);
        adapter.setAwardNumber(awardNumber);

        // a footer is added before setAdapter and removed again, so footers can be added later
        addFooter(listView);
        listView.setAdapter(adapter);
        listView.setOnScrollListener(this);
        removeFooter(listView);

        refreshView = (RefreshableView) findViewById(R.id.refreshable_view);
        refreshView.setRefreshListener(this);
        refreshView.setScrollListener(this);
        refreshView.setRefreshEnabled(true);

        reload();
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {
        // Runs on every scroll event. addFooter does nothing when a footer is already attached.
        if (!refreshPending && pageIndex < ticketService.getPageCount()) {
            addFooter(listView);
        }
        if (ListViewUtils.isAtBottom(view)) {
            // Reaching the bottom fetches the next page while pages remain, unless a request is
            // already running.
            if (requesting || pageIndex >= ticketService.getPageCount()) {
                return;
            }
            requesting = true;
            ticketService.fetchTickets(this.orderId, pageIndex);
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }
}
