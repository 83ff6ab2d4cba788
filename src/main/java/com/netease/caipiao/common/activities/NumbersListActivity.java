/*
 * Lists a bet's stake numbers, taken from a JSON extra or else from AppContext2, with the award
 * number shown above them when there is one and the game is neither football_dcspf nor one
 * LotteryType.isCgj accepts. Tapping a row opens VsDetailActivity for football_sfc and football_9,
 * passing the game, award number, stake number and period that are present. Any other game opens
 * NumbersListDetailActivity, only when the row has a number and match info came in. The static
 * teams field is cleared on destroy.
 */
package com.netease.caipiao.common.activities;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.TextView;

import com.netease.caipiao.common.context.AppContext2;
import com.netease.caipiao.common.json.JsonParser;
import com.netease.caipiao.common.types.LotteryGame;
import com.netease.caipiao.common.types.LotteryType;
import com.netease.caipiao.common.types.StakeNumber;
import com.netease.caipiao.common.util.BetTextFormatter;
import com.netease.caipiao.common.util.StringUtils;
import com.netease.caipiao.jjc.activities.VsDetailActivity;
import com.netease.caipiao.jjc.types.MatchInfo;
import com.netease.caipiao.jjc.types.Team;

import java.util.ArrayList;
import java.util.List;

public class NumbersListActivity extends BaseActivity implements OnItemClickListener {
	private ListView listView;

	private StakeNumberAdapter2 adapter;
	ArrayList<MatchInfo> matchInfos;
	String gameEn;
	String awardNumber;
	private String period;
	/**
	 * Static, so it outlives any one instance; onDestroy sets it to null.
	 */
	public static List<Team> teams;

	private void initViews() {
		listView = (ListView) findViewById(R.id.number_list);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);

		if (!("football_dcspf".equals(gameEn)) && !(LotteryType.isCgj(gameEn))) {

			if (!StringUtils.isEmpty(awardNumber)) {
				findViewById(R.id.openAwardArea).setVisibility(View.VISIBLE);
				TextView tv = (TextView) findViewById(R.id.txtOpenAward);
				// The award number is formatted as a highlighted pair split on ":".
				tv.setText(Html.fromHtml(BetTextFormatter.formatHighlightedPair(awardNumber, ":")));
				((TextView) findViewById(R.id.openAwardTitle)).setText(this
						.getString(R.string.paiForm_title_kjhm)
						+ ":");
			}
		}

		// 显示即开即中详情
		if (LotteryGame.isSportsGame(gameEn)) {
			findViewById(R.id.tv_instantlyResult).setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 解析stakeNo
	 */
	public ArrayList<String> parseNumbers(MatchInfo matchInfo, String stakeNumbers) {
		ArrayList<String> al = null;
		// A null or empty input returns null rather than an empty list.
		if (!StringUtils.isEmpty(stakeNumbers)) {
			al = new ArrayList<String>();
			String numbers = stakeNumbers;
			// The dot is escaped because split takes a regular expression; "01.05.09" gives 01, 05
			// and 09.
			String[] numberResults = numbers.split("\\.");
			for (int i = 0; i < numberResults.length; i++) {
				al.add(numberResults[i]);
			}
		}
		return al;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ui_numbers_list);
		Bundle extras = getIntent().getExtras();
		String stakeNumberList = extras.getString("bets");
		gameEn = extras.getString("gameEn");
		period = extras.getString("period");
		awardNumber = extras.getString("awardNumber");
		adapter = new StakeNumberAdapter2(this, this);
		// The bets extra wins, the app context's stake numbers are the fallback, and with neither
		// the adapter stays as built.
		if (!StringUtils.isEmpty(stakeNumberList)) {
			ArrayList<StakeNumber> list = (ArrayList<StakeNumber>) JsonParser.getInstance().fromJson(
					stakeNumberList, ArrayList.class, StakeNumber.class);
			adapter.setStakeNumbers(list);

		} else if (AppContext2.getInstance().getStakeNumbers() != null) {
			List<StakeNumber> list = (List<StakeNumber>) AppContext2.getInstance().getStakeNumbers();
			adapter.setStakeNumbers(list);
		}
		String matchInfoStr = extras.getString("matches");
		if (!StringUtils.isEmpty(matchInfoStr)) {
			// Matches are optional here; without them the detail page is never opened.
			matchInfos = (ArrayList<MatchInfo>) JsonParser.getInstance().fromJson(matchInfoStr, ArrayList.class,
					MatchInfo.class);
		}
		initViews();
		setupTitleBar();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		teams = null;
	}

	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if ("football_sfc".equals(gameEn) || "football_9".equals(gameEn)) {// 胜负彩、任选9
			Intent intent = new Intent(this, VsDetailActivity.class);
			intent.putExtra("gameEn", gameEn);
			if (!StringUtils.isEmpty(awardNumber)) {
				intent.putExtra("awardNumber", awardNumber);
			}
			StakeNumber selected = adapter.getItem(position);
			// Parts that are empty are left out of the extras rather than passed empty.
			if (!StringUtils.isEmpty(selected.getNumber())) {
				intent.putExtra("StakeNo", selected.getNumber());
			}
			if (!StringUtils.isEmpty(period)) {
				intent.putExtra("period", period);
			}
			startActivity(intent);
		} else {
			Intent intent = new Intent(this, NumbersListDetailActivity.class);
			intent.putExtra("gameEn", gameEn);
			StakeNumber selected = adapter.getItem(position);
			// The detail page needs both a stake number and at least one match; otherwise the tap
			// does nothing.
			if (!StringUtils.isEmpty(selected.getNumber())) {
				intent.putExtra("stake_number", selected.getNumber());
				if(matchInfos != null && matchInfos.size() > 0){
					intent.putExtra("matches", JsonParser.getInstance().toJson(matchInfos));
					startActivity(intent);
				}
				
			}
		}
	}
}
