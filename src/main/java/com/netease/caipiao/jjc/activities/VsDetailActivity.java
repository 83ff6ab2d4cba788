/*
 * Lists the matches of one period of a game, fetched by game and period, and under each shows the
 * result and the stake's pick taken from intent extras. The i-th result and the i-th pick are
 * paired with the i-th match by position, so their strings must list the matches in the same order
 * as the response.
 */
package com.netease.caipiao.jjc.activities;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.netease.caipiao.R;
import com.netease.caipiao.common.activities.BaseActivity;
import com.netease.caipiao.common.request.LotteryRequestListener;
import com.netease.caipiao.common.responses.LotteryResponse;
import com.netease.caipiao.common.types.LotteryType;
import com.netease.caipiao.jjc.request.JjcRequestJclq;
import com.netease.caipiao.jjc.response.MatchDataResponse;
import com.netease.caipiao.jjc.types.MatchInfo;

import java.util.ArrayList;
import java.util.List;

/** The matches of a 14-match game's period with their results and a stake's picks (extras gameEn, period, awardNumber, StakeNo). */
public class VsDetailActivity extends BaseActivity implements LotteryRequestListener {

    private TextView emptyText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.vs_detail_activity);
        String gameEn = getIntent().getStringExtra("gameEn");
        String period = getIntent().getStringExtra("period");
        setTitle(LotteryType.getGameStrByGameEn(this, gameEn) + (TextUtils.isEmpty(period) ? "" : " 第" + period + "期"));
        emptyText = (TextView) findViewById(R.id.vs_detail_empty);
        emptyText.setText("正在获取对阵…");
        JjcRequestJclq request = new JjcRequestJclq();
        request.setListener(this);
        request.request(gameEn, period);
    }

    @Override
    public void onLotteryRequestCompleted(LotteryResponse response) {
        // On failure the loading text is replaced by the server's message, or by a default when it
        // has none, and no list is shown.
        if (!response.isSuccessful()) {
            emptyText.setText(TextUtils.isEmpty(response.getResultDesc()) ? "获取对阵失败" : response.getResultDesc());
            return;
        }
        List<MatchInfo> matches = ((MatchDataResponse) response).matches;
        String[] results = split(getIntent().getStringExtra("awardNumber"));
        String[] picks = split(getIntent().getStringExtra("StakeNo"));
        ArrayList<String> rows = new ArrayList<String>();
        for (int i = 0; i < matches.size(); i++) {
            MatchInfo m = matches.get(i);
            String row = (i + 1) + ". " + m.getHomeTeam() + " VS " + m.getRoadTeam();
            if (!TextUtils.isEmpty(m.getScores())) {
                row += "  " + m.getScores();
            }
            // A result or pick string shorter than the match list leaves the remaining rows with
            // -.
            row += "\n赛果：" + (i < results.length ? results[i] : "-") + "  投注：" + (i < picks.length ? picks[i] : "-");
            rows.add(row);
        }
        // When there are rows, the placeholder text is cleared rather than hidden.
        emptyText.setText(rows.isEmpty() ? "暂无对阵" : "");
        ((ListView) findViewById(R.id.vs_detail_list)).setAdapter(new ArrayAdapter<String>(this,
                android.R.layout.simple_list_item_1, rows));
    }

    /** A result or stake string a match each: space separated groups, or one character a match. */
    private static String[] split(String s) {
        // Null or empty input gives no entries, so every row shows -.
        if (TextUtils.isEmpty(s)) {
            return new String[0];
        }
        // Trimming first keeps a leading space from giving an empty first group in the space/comma
        // split.
        s = s.trim();
        // Separated text splits on runs of spaces and commas, "3, 1 0" giving 3, 1, 0. Otherwise
        // each character is one entry, "310" giving 3, 1, 0, and the (?!^) keeps split from
        // producing an empty entry before the first character.
        return s.contains(" ") || s.contains(",") ? s.split("[ ,]+") : s.split("(?!^)");
    }
}
