/*
 * Shows open group buys in a list, fetching pages of 20 through GroupBuySearchRequest for the game
 * in "gameEn", or for all games when that extra is absent. onResume reloads page 1, and the scroll
 * listener asks for the next page near the end while more pages remain. The shared completion
 * callback either replaces groupBuys or extends it. The loading flag keeps scrolling from starting
 * a second request while one is pending. A tap sends the chosen item as JSON to the detail page,
 * and the right title button opens search.
 */
package com.netease.caipiao.common.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.netease.caipiao.common.adapter.GroupBuySearchAdapter;
import com.netease.caipiao.common.json.JsonParser;
import com.netease.caipiao.common.requests.GroupBuySearchRequest;
import com.netease.caipiao.common.requests.LotteryRequestListener;
import com.netease.caipiao.common.responses.LotteryResponse;
import com.netease.caipiao.common.types.GroupBuyInfo;
import com.netease.caipiao.common.types.LotteryType;
import com.netease.caipiao.common.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/** The group-buy hall (ntescaipiao://groupHall[?gameEn=]): the open group buys, 20 a page, of one game or all; a tap opens one. */
public class GroupBuyActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener,
        AbsListView.OnScrollListener, LotteryRequestListener {

    private String gameEn;
    private GroupBuySearchAdapter adapter;
    private TextView emptyView;
    final List<GroupBuyInfo> groupBuys = new ArrayList<GroupBuyInfo>();
    /**
     * The last page received; the next scroll load asks for page + 1.
     */
    int page = 1;
    /**
     * True while the last response's page is below its total page count.
     */
    boolean hasMore;
    boolean loading;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.group_buy_hall);
        gameEn = getIntent().getStringExtra("gameEn");
        setTitle(gameEn == null ? getString(R.string.group_buy_hall_title)
                : LotteryType.getGameStrByGameEn(this, gameEn) + getString(R.string.group_buy_hall_title));
        getRightButton().setVisibility(View.VISIBLE);
        getRightButton().setText(R.string.search);
        getRightButton().setOnClickListener(this);
        emptyView = (TextView) findViewById(R.id.group_buy_hall_empty);
        ListView list = (ListView) findViewById(R.id.group_buy_hall_list);
        adapter = new GroupBuySearchAdapter(this);
        adapter.setData(groupBuys);
        list.setAdapter(adapter);
        list.setOnItemClickListener(this);
        list.setOnScrollListener(this);
    }

    /** Every return here asks for the first page again: a group buy may have filled meanwhile. */
    @Override
    protected void onResume() {
        super.onResume();
        load(1);
    }

    private void load(int pageNo) {
        // Set before the request and cleared in the callback whether it succeeds or not, so
        // onScroll starts only one request at a time.
        loading = true;
        GroupBuySearchRequest request = new GroupBuySearchRequest();
        request.setListener(this);
        request.search(gameEn, null, pageNo, 20, null, null, false, null);
    }

    public void onLotteryRequestCompleted(LotteryResponse response) {
        loading = false;
        if (response.isSuccessful()) {
            GroupBuySearchRequest.SearchResponse result = (GroupBuySearchRequest.SearchResponse) response;
            // Page 1 replaces the list and later pages append: after pages 1 and 2 of 20 each, the
            // list holds 40.
            if (result.pageNo <= 1) {
                groupBuys.clear();
            }
            groupBuys.addAll(result.groupBuys);
            page = result.pageNo;
            hasMore = result.pageNo < result.totalPage;
            adapter.notifyDataSetChanged();
        } else if (response.getResultDesc() != null) {
            ToastUtil.show(this, response.getResultDesc());
        }
        // Also updated after failures, so an empty list shows the empty view either way.
        emptyView.setVisibility(groupBuys.isEmpty() ? View.VISIBLE : View.GONE);
    }

    public void onClick(View v) {
        startActivity(new Intent(this, GroupBuySearchActivity.class));
    }

    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        GroupBuyInfo info = groupBuys.get(position);
        Intent intent = new Intent(this, GroupBuyDetailActivity.class);
        intent.putExtra("groupBuyInfo", JsonParser.getInstance().toJson(info));
        intent.putExtra("gameEn", info.getGameEn());
        startActivity(intent);
    }

    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Fires when the last visible row reaches the end. With 40 rows, the first visible at 32
        // and 8 visible, 32 + 8 >= 40, so page 3 loads if hasMore.
        if (hasMore && !loading && totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount) {
            load(page + 1);
        }
    }
}
