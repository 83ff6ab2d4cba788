/*
 * Shows the prize-optimisation breakdown of one order, fetched from the server for the signed-in
 * user. onCreate reads the order from the intent extras, builds the list and starts a request
 * through loadData. The result arrives in onLotteryRequestCompleted, which fills the shared
 * optimizeInfos list and hands it to the adapter. On failure a retry footer is shown, and either
 * the footer or a tap around the list calls loadData again.
 */
package com.netease.caipiao.jjc.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.netease.caipiao.R;
import com.netease.caipiao.common.activities.BaseActivity;
import com.netease.caipiao.common.context.AppContext2;
import com.netease.caipiao.common.listener.LotteryRequestListener;
import com.netease.caipiao.common.responses.LotteryResponse;
import com.netease.caipiao.common.widget.LoadMoreFooter;
import com.netease.caipiao.jjc.adapter.BonusOptimizeAdapter;
import com.netease.caipiao.jjc.request.BonusOptimizeRequest;
import com.netease.caipiao.jjc.response.BonusOptimizeResponse;
import com.netease.caipiao.jjc.types.BonusOptimizeParserJson.BonusOptimizeInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class BonusOptimizeDetailActivity extends BaseActivity implements View.OnClickListener,LotteryRequestListener {

    private ListView listView;
    private LoadMoreFooter retryFooter;
    private View loadingFooter;
    private BonusOptimizeAdapter adapter;

    private String userName;
    private String orderId;
    private String gameEn;
    private String prizeOptimize;
    private View headerView;

    private boolean oneInTwo;

    /**
     * Filled only by a successful response, so while it is empty ContentClickListener treats the
     * page as still waiting for data.
     */
    private List<BonusOptimizeInfo> optimizeInfos = new ArrayList<BonusOptimizeInfo>();

    private void initViews() {

        listView = (ListView) findViewById(R.id.listview);

        headerView = getLayoutInflater().inflate(R.layout.bonus_optimize_header, listView, false);
        adapter = new BonusOptimizeAdapter(this);

        // Added before setAdapter and taken out again at the end, so the list is set up to accept
        // footers that are added later.
        retryFooter = new LoadMoreFooter(this);
        retryFooter.setOnClickListener(this);
        listView.addFooterView(retryFooter);
        // This replaces the listener set two lines up, so taps on the footer go to
        // RetryClickListener.
        retryFooter.setOnClickListener(new RetryClickListener(this));

        listView.addHeaderView(headerView);
        headerView.setVisibility(View.GONE);

        listView.setAdapter(adapter);
        listView.removeFooterView(retryFooter);
    }

    private void addLoadingFooter(ListView listView) {
        // Only one spinner is attached at a time, even when loadData runs again before a response
        // arrives.
        if( loadingFooter == null ) {
            loadingFooter = View.inflate(this, com.netease.mpay.widget.R.layout.nepay__simple_loading, null);
            loadingFooter.setDrawingCacheEnabled(false);
            listView.addFooterView(loadingFooter);
        }
    }

    private void removeLoadingFooter(ListView listView) {
        if( loadingFooter != null ) {
            listView.removeFooterView(loadingFooter);
            // Cleared so the next addLoadingFooter inflates and attaches a new spinner.
            loadingFooter = null;
        }
    }

    final void loadData() {

        addLoadingFooter(listView);

        BonusOptimizeRequest request = new BonusOptimizeRequest();
        // The list's own loading footer shows progress instead of the request's loading display.
        request.setShowLoading(false);
        request.setRequestListener(this);
        request.execute(userName,orderId, prizeOptimize);
    }


    @Override
    public void showRetryView() {
        listView.setVisibility(View.VISIBLE);
        retryFooter.setVisibility(View.VISIBLE);
        ((View) listView.getParent()).setOnClickListener( new ContentClickListener(this));
    }

    @Override
    public void onClick(View v) {
        if( v instanceof LoadMoreFooter ){
            loadData();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bonus_optimize_detail);
        userName = AppContext2.getInstance().getAccount().getUser();
        Bundle extras = getIntent().getExtras();
        orderId = extras.getString("orderid");
        gameEn = extras.getString("gameEn");
        prizeOptimize = extras.getString("prizeOptimize");
        oneInTwo = extras.getBoolean("oneInTwo");
        initViews();
        loadData();
        // Runs after loadData has started the request, so the tap-to-reload handler is ready while
        // the first response is pending.
        showRetryView();

    }

    @Override
    public void onLotteryRequestCompleted(LotteryResponse response) {

        // Both footers are removed first, so a retry that fails again never attaches the retry
        // footer twice.
        removeLoadingFooter(listView);
        listView.removeFooterView(retryFooter);
        if( response.isSuccessful() ){
            headerView.setVisibility(View.VISIBLE);
            BonusOptimizeResponse optimizeResponse = (BonusOptimizeResponse) response;

            optimizeInfos.clear();
            Collections.addAll(optimizeInfos, optimizeResponse.getResultData().getData());
            //得到0奖金组的索引值 , 并添加一条数据
            int position = 0;
            // Stops at the first entry whose times is 0. If no entry has times 0, position ends
            // equal to size.
            for ( ; position < optimizeInfos.size(); position++) {
                if( optimizeInfos.get(position).getTimes() == 0 ) {
                    break;
                }
            }
            // For example, times of 3, 1, 0, 0 stop at position 2, and an entry of item type 1
            // goes in there, giving five rows. When no entry has times 0, nothing is inserted.
            if( position != optimizeInfos.size() ) {
                BonusOptimizeInfo bonusOptimizeInfo = new BonusOptimizeInfo();
                bonusOptimizeInfo.setItemType(1);
                optimizeInfos.add(position, bonusOptimizeInfo);
            }

            adapter.setData(optimizeInfos);
            adapter.setGameInfo(gameEn, oneInTwo);

        }else{
            headerView.setVisibility(View.GONE);
            retryFooter.setFailed(true);
            listView.addFooterView(retryFooter);
        }
    }

    /** The retry footer reloads the breakdown. */
    private static class RetryClickListener implements View.OnClickListener {
        private final BonusOptimizeDetailActivity activity;

        RetryClickListener(BonusOptimizeDetailActivity activity) {
            this.activity = activity;
        }

        public void onClick(View v) {
            activity.loadData();
        }
    }

    /** A tap on the page around the list reloads too, while nothing has come. */
    private static class ContentClickListener implements View.OnClickListener {
        private final BonusOptimizeDetailActivity activity;

        ContentClickListener(BonusOptimizeDetailActivity activity) {
            this.activity = activity;
        }

        public void onClick(View v) {
            if (activity.optimizeInfos.isEmpty()) {
                activity.loadData();
            }
        }
    }
}
