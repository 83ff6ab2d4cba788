/*
 * Shows the match list and ticket details passed in as JSON strings in the intent extras. onCreate
 * parses those strings into lists before initViews gives them to the adapter.
 */
package com.netease.caipiao.jjc.activities;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;

import com.netease.caipiao.R;
import com.netease.caipiao.common.activities.BaseActivity;
import com.netease.caipiao.common.json.JsonParser;
import com.netease.caipiao.jjc.adapter.DgpAdapter;
import com.netease.caipiao.jjc.types.DGPInfo.Detail;
import com.netease.caipiao.jjc.types.MatchInfo;

import java.util.ArrayList;

public class DgpDetailActivity extends BaseActivity {

    private ListView listView;
    /**
     * Stays an empty list when the "matchs" extra is missing or empty, so the adapter never gets
     * null.
     */
    private ArrayList<MatchInfo> matches = new ArrayList<>();
    private ArrayList<Detail> details = new ArrayList<>();
    private int ticketStatus;
    private DgpAdapter adapter;

    private void initViews() {

        listView = (ListView) findViewById(R.id.result_list_view);
        View listPadView = getLayoutInflater().inflate(R.layout.dgp_detail_list_foot_view, listView, false);
        listView.addFooterView(listPadView);
        adapter = new DgpAdapter(this);
        listView.setAdapter(adapter);

        // These hand over the lists that onCreate has just parsed, so initViews must run after
        // parsing. Run any earlier, the adapter would keep the empty starting lists.
        adapter.setMatches(matches);
        adapter.setTicketStatus(ticketStatus);
        adapter.setDetails(details);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dgp_detail);

        Bundle extras = getIntent().getExtras();
        // The key is read exactly as "ticketStutas", so the sender must use this spelling.
        ticketStatus = extras.getInt("ticketStutas");
        String matchesStr = extras.getString("matchs");
        if (!TextUtils.isEmpty(matchesStr)) {
            // The element class is passed to the parser so each JSON item becomes a MatchInfo.
            matches = (ArrayList<MatchInfo>) JsonParser.getInstance().fromJson(matchesStr, ArrayList.class, MatchInfo.class);
        }
        String detailStr = extras.getString("detail");
        if (!TextUtils.isEmpty(detailStr)) {
            details = (ArrayList<Detail>) JsonParser.getInstance().fromJson(detailStr, ArrayList.class, Detail.class);
        }
        initViews();
        showRetryView();
    }

}
