/*
 * Builds the stake string for a win/lose parlay sports bet over the chosen matches. It needs at
 * least three matches and caps the price at a fixed 2000000. Each match contributes its order, its
 * chosen outcome codes and a banker flag.
 */
package com.netease.caipiao.common.types.bet;

import com.netease.caipiao.R;
import com.netease.caipiao.common.context.AppContext2;
import com.netease.caipiao.jjc.types.MatchInfo;

import java.util.ArrayList;

public class ShengFuGuoGuanBetItem extends SportsBetItem {
	
	/**
	 * Selection indexes 0, 1 and 2 map to outcome codes "3", "1" and "0".
	 */
	private final String[] resultCodes = { "3", "1", "0" };

	protected ShengFuGuoGuanBetItem() {
		super("football_dcsfgg");
		
		// The rule labels double as descriptions, and the rule stays 0 because init does nothing.
		ruleChoices = AppContext2.getInstance().getContext().getResources().getTextArray(R.array.text_sfgg_rule);
		ruleDescriptions = ruleChoices;
		ruleCode = 0;
	}

	protected ShengFuGuoGuanBetItem(String prefix) {
		super(prefix);
		
		ruleChoices = AppContext2.getInstance().getContext().getResources().getTextArray(R.array.text_sfgg_rule);
		ruleDescriptions = ruleChoices;
		ruleCode = 0;
	}


	@Override
	public String getStakeNumber(boolean expand, String split) {
		StringBuilder sb = new StringBuilder();
		String s;
		// Each match becomes "order:codes:banker", with the codes dot-joined, the banker flag "1"
		// or "0", and matches separated by spaces. For example, order 5 with indexes 0 and 2 as
		// banker gives "5:3.0:1". trim drops the trailing space.
		for(MatchInfo m : chosenMatches()) {
			ArrayList<Integer> result = (ArrayList<Integer>)getChosen(m);
			sb.append(m.getMatchOrder());
			sb.append(":");
			boolean first = true;
			for(int i : result)
			{
				if(!first)
					sb.append(".");
				else first = false;
				sb.append(resultCodes[i]);
			}
			s = "0";
			if(isDan(m))
				s = "1";
			sb.append(":");
			sb.append(s);
			sb.append(" ");
		}
		return sb.toString().trim();
	}

	@Override
	public long getMaxPrice() {
		return 2000000;
	}

	@Override
	public int minMatches() {
		return 3;
	}

	@Override
	public void init(int ruleCode) {
	}

	

}
