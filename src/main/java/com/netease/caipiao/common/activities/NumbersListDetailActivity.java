/*
 * Pairs each bet of a stake string with its match and lists the pairs. The stake splits on spaces
 * into "order:pick" parts; each order goes through resolveNumber and is compared with the match
 * orders from the matches extra, and the first equal one yields a row with teams, score and pick.
 * Parts without a colon, with an empty order or with no equal match are dropped. Without a matches
 * extra the activity finishes and its list stays empty.
 */
package com.netease.caipiao.common.activities;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.netease.caipiao.common.adapter.BaseListAdapter;

import com.netease.caipiao.common.json.JsonParser;
import com.netease.caipiao.common.util.StringUtils;
import com.netease.caipiao.jjc.types.MatchInfo;

import java.util.ArrayList;

public class NumbersListDetailActivity extends BaseActivity {
	private ListView listView;
	private MatchNumberAdapter adapter;
	private ArrayList<MatchNumberItem> items;
	private String stakeNumbers;
	private ArrayList<MatchInfo> matches;
	String gameEn;

	private String resolveNumber(String gameEn, String num) {
		// Only games whose code contains jczq or jclq, with orders of at least 12 characters, are
		// rewritten; all others pass through.
		if(gameEn.contains("jczq")||gameEn.contains("jclq")){
			if(!StringUtils.isEmpty(num)&&num.length()>=12){
			// The character at index 8 is read as a digit, less one, and clamped to 0..7; a
			// non-digit there makes parseInt throw.
			int idx = Integer.parseInt(num.substring(8,9)) - 1;
			if(idx<0)idx = 0;
			if(idx>7)idx = 7;
			// The working_days entry at that index modulo the array length gets the text from
			// index 9 on appended: "ABCDEFGH3XYZ" picks entry 2 and appends XYZ.
			CharSequence[] numbers = this.getResources().getTextArray(R.array.working_days);
			int i = numbers.length;
			String result = num.substring(9,num.length());
			return numbers[idx%i]+result;
			}
		}
		return num;
	}

	private void initViews() {
		if(gameEn!=null&&gameEn.startsWith("jclq")){
			((TextView)this.findViewById(R.id.guest_team)).setText("客队");
			((TextView)this.findViewById(R.id.host_team)).setText("主队");
		}
		listView = (ListView) findViewById(R.id.number_detail_list);
		adapter = new MatchNumberAdapter(this, this);
		listView.setAdapter(adapter);
		items = buildItems();
		adapter.setItems(items);
	}

	private ArrayList<MatchNumberItem> buildItems() {
		ArrayList<MatchNumberItem> items = new ArrayList<MatchNumberItem>();

		// A null or empty stake, or no matches, gives an empty list, so the adapter shows nothing.
		if ((stakeNumbers == null || TextUtils.isEmpty(stakeNumbers))
				|| (matches == null || matches.size() <= 0)) {
			return items;
		}

		// E.g. "A1:3 A2:1" gives two parts; "A1:3" splits into order A1 and pick 3, and any third
		// colon part is ignored.
		String[] strs = stakeNumbers.split(" ");
		for (int i = 0; i < strs.length; i++) {
			String numbers = strs[i];
			String[] result = numbers.split(":");
			if (result.length < 2)
				continue;
			
			String num = resolveNumber(gameEn,result[0]);
			if (TextUtils.isEmpty(num))
				continue;
			// Only the first match with an equal order is used, so one part yields at most one
			// row.
			for (MatchInfo mt : matches) {
				if (num.equals(mt.getMatchOrder())) {
					MatchNumberItem item = new MatchNumberItem(this);
					item.setHomeTeam(mt.getHomeTeam());
					item.setRoadTeam(mt.getRoadTeam());
					item.setScores(mt.getScores());
					item.setBetNumber(result[1]);
					item.setMatchOrder(num);
					items.add(item);
					break;
				}
			}
		}
		return items;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ui_numbers_list_detail);
		Bundle extras = getIntent().getExtras();
		gameEn = extras.getString("gameEn");
		stakeNumbers = extras.getString("stake_number");
		String matchInfoStr = extras.getString("matches");
		if (!TextUtils.isEmpty(matchInfoStr)) {
			matches = (ArrayList<MatchInfo>) JsonParser.getInstance().fromJson(matchInfoStr, ArrayList.class, MatchInfo.class);
		}else{
			this.finish();
		}
		setupTitleBar();
		initViews();
	}

	/** One bet of the stake: the match it names and what was picked on it. */
	private static class MatchNumberItem {
		String homeTeam;
		String roadTeam;
		String scores;
		String betNumber;
		String matchOrder;

		MatchNumberItem(NumbersListDetailActivity activity) {
		}

		void setHomeTeam(String homeTeam) {
			this.homeTeam = homeTeam;
		}

		void setRoadTeam(String roadTeam) {
			this.roadTeam = roadTeam;
		}

		void setScores(String scores) {
			this.scores = scores;
		}

		void setBetNumber(String betNumber) {
			this.betNumber = betNumber;
		}

		void setMatchOrder(String matchOrder) {
			this.matchOrder = matchOrder;
		}
	}

	/** A row a bet: the match (order, teams, score when played) over the pick. */
	private static class MatchNumberAdapter extends BaseListAdapter<MatchNumberItem> {

		MatchNumberAdapter(NumbersListDetailActivity activity, android.content.Context context) {
			super(context);
			// The platform two-line layout: text1 holds order and teams, text2 the pick.
			layoutId = android.R.layout.simple_list_item_2;
		}

		void setItems(ArrayList<MatchNumberItem> items) {
			setData(items);
		}

		@Override
		public View getView(int position, View v, ViewGroup parent) {
			// A view handed back by the list is reused; only a null one is inflated.
			if (v == null) {
				v = inflater.inflate(layoutId, parent, false);
			}
			MatchNumberItem item = getItem(position);
			// An empty score puts " VS " between the teams; a score such as 2:1 shows as " 2:1 ".
			String score = StringUtils.isEmpty(item.scores) ? " VS " : " " + item.scores + " ";
			((TextView) v.findViewById(android.R.id.text1)).setText(item.matchOrder + "  " + item.homeTeam + score + item.roadTeam);
			((TextView) v.findViewById(android.R.id.text2)).setText(item.betNumber);
			return v;
		}
	}
}
