/*
 * Shows the issued tickets of one order as a paged list. onCreate sets up the list and asks for
 * the first page. Each response turns its tickets into text rows appended to rows, and onScroll
 * asks for the next page when the last row comes into view. pageNumber, pageCount and loading are
 * shared by the response and scroll callbacks, and together they decide whether another request
 * may start.
 */
package com.netease.caipiao.jjc.activities;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.netease.caipiao.R;
import com.netease.caipiao.common.activities.BaseActivity;
import com.netease.caipiao.common.request.LotteryRequestListener;
import com.netease.caipiao.common.responses.LotteryResponse;
import com.netease.caipiao.common.types.LotteryType;
import com.netease.caipiao.jjc.requests.MatchTicketRequest;
import com.netease.caipiao.jjc.responses.MatchTicketResponse;
import com.netease.caipiao.jjc.types.TicketDetailInfo;
import com.netease.caipiao.jjc.types.TicketDetailJson;
import com.netease.caipiao.jjc.types.TicketListInfo;

import java.util.ArrayList;

/** The tickets of a sports order (extras gameEn, orderid), a page at a time. */
public class MatchTicketDetailActivity extends BaseActivity implements LotteryRequestListener,
        AbsListView.OnScrollListener {

    private final ArrayList<String> rows = new ArrayList<String>();
    private ArrayAdapter<String> adapter;
    private TextView emptyText;
    /**
     * The last page received; it is 0 until the first response, so the first request asks for page
     * 1.
     */
    private int pageNumber;
    private int pageCount = 1;
    /**
     * Set while a request is out, so the repeated onScroll calls start at most one request.
     */
    private boolean loading;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.vs_detail_activity);
        setTitle(LotteryType.getGameStrByGameEn(this, getIntent().getStringExtra("gameEn")) + " 出票详情");
        emptyText = (TextView) findViewById(R.id.vs_detail_empty);
        adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, rows);
        ListView list = (ListView) findViewById(R.id.vs_detail_list);
        list.setAdapter(adapter);
        list.setOnScrollListener(this);
        loadPage();
    }

    private void loadPage() {
        loading = true;
        emptyText.setVisibility(View.VISIBLE);
        emptyText.setText("正在获取出票详情…");
        MatchTicketRequest request = new MatchTicketRequest();
        request.setListener(this);
        // Pages are 1-based: after page 2 arrives pageNumber is 2, and the next call asks for page
        // 3.
        request.request(getIntent().getStringExtra("orderid"), pageNumber + 1);
    }

    @Override
    public void onLotteryRequestCompleted(LotteryResponse response) {
        // Cleared before the checks, so after a failure a later scroll to the end retries the same
        // page, since pageNumber is unchanged.
        loading = false;
        TicketDetailJson data = ((MatchTicketResponse) response).getData();
        if (!response.isSuccessful() || data == null) {
            emptyText.setText(TextUtils.isEmpty(response.getResultDesc()) ? "获取出票详情失败" : response.getResultDesc());
            return;
        }
        pageNumber = data.getPageNumber();
        pageCount = data.getPageCount();
        for (TicketDetailInfo ticket : data.getCombination()) {
            StringBuilder sb = new StringBuilder();
            for (TicketListInfo m : ticket.getMatch()) {
                sb.append(m.getMatchOrder()).append("  ").append(m.getStakeNumber()).append(" @").append(m.getOdds())
                        .append('\n');
            }
            // Each ticket becomes one row: a line per match, then count, times, state (status 1 is
            // printed, anything else printing) and prize, with -- when the prize is empty.
            sb.append(ticket.getCount()).append("注 ").append(ticket.getTimes()).append("倍  ")
                    .append(ticket.getTicketStatus() == 1 ? "已出票" : "出票中").append("  奖金：")
                    .append(TextUtils.isEmpty(ticket.getPrize()) ? "--" : ticket.getPrize());
            rows.add(sb.toString());
        }
        adapter.notifyDataSetChanged();
        // The placeholder stays only when no page has produced any row, and its text is then the
        // no-tickets message.
        emptyText.setVisibility(rows.isEmpty() ? View.VISIBLE : View.GONE);
        emptyText.setText("暂无出票信息");
    }

    @Override
    public void onScroll(AbsListView view, int first, int visible, int total) {
        // total > 0 skips the empty list, whose first page onCreate already requested. With
        // pageCount 3 and page 3 loaded, 3 < 3 fails and loading stops.
        if (!loading && total > 0 && first + visible >= total && pageNumber < pageCount) {
            loadPage();
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int state) {
    }
}
