/*
 * Shows a saved collection of bet numbers and sends them on to bet confirmation. onCreate reads
 * "gameEn" and a JSON "collection" from the intent extras, parses it, and only then calls
 * initViews, because the adapter is built from both. The commit button leads to onClick, which
 * needs a current period for the game before it passes the numbers on as JSON.
 */
package com.netease.caipiao.common.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.netease.caipiao.common.adapter.StakeNumbersAdapter;
import com.netease.caipiao.common.json.JsonParser;
import com.netease.caipiao.common.types.Collection;
import com.netease.caipiao.common.util.BetTextFormatter;
import com.netease.caipiao.common.util.StringUtils;
import com.netease.caipiao.common.util.ToastUtil;

public class CollectionNumbersActivity extends BaseActivity implements View.OnClickListener {

    private String gameEn;
    private Collection collection;
    private ListView listView;
    private StakeNumbersAdapter adapter;

    private void initViews() {
        listView = (ListView) findViewById(R.id.bet_numbers_list);
        adapter = new StakeNumbersAdapter(this, gameEn);
        adapter.setNumbers(collection.getStakeNumbers());
        listView.setAdapter(adapter);
        // With no numbers, the button is disabled and never gets a listener, so onClick cannot run
        // on an empty list.
        if (adapter.getNumbers().size() == 0) {
            findViewById(R.id.bet_btn_commit).setEnabled(false);
        } else {
            findViewById(R.id.bet_btn_commit).setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View view) {
        String period = BetTextFormatter.getCurrentPeriod(gameEn);
        // An empty period means no issue is open for betting, so the user gets a toast and stays
        // on this screen.
        if (!StringUtils.isEmpty((CharSequence) period)) {
            Intent i = new Intent(this, BetConfirmActivity.class);
            i.putExtra("gameEn", gameEn);
            i.putExtra("bets", JsonParser.getInstance().toJson(adapter.getNumbers()));
            i.putExtra("period", period);
            startActivity(i);
            // Finishing here means going back from the confirm screen skips this screen.
            finish();
        } else
            ToastUtil.show(this, getString(R.string.bet_input_invalid));

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.collection_numbers_lottery_layout);
        Bundle bundle = getIntent().getExtras();
        gameEn = bundle.getString("gameEn");
        String s = bundle.getString("collection");
        JsonParser parser = JsonParser.getInstance();
        collection = parser.fromJson(s, Collection.class);
        initViews();

    }
}
