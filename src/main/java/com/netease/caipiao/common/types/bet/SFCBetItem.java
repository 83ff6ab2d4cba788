/*
 * Models a ticket of 14 groups with three options in each. Both constructors set the rule
 * descriptions and then call init, so the group lists exist before a stake is parsed.
 * fromStakeNumber fills the groups from a space-separated stake string, and getStakeNumber writes
 * them back in the same layout.
 */
package com.netease.caipiao.common.types.bet;

import com.netease.caipiao.common.types.StakeNumber;

import java.util.ArrayList;

/**
 * 胜负彩投注实现
 */
public class SFCBetItem extends BetItem {

	/**
	 * 玩法描述
	 */
	CharSequence[] resultOptions = { "胜负彩" };

	/**
	 * 单式描述
	 */
	CharSequence singleText = "单式";

	public SFCBetItem() {
		super("football_sfc");
		ruleDescriptions = resultOptions;
		init(ruleCode);
	}

	public SFCBetItem(String lotteryCode) {
		super(lotteryCode);
		ruleDescriptions = resultOptions;
		init(ruleCode);
	}

	@Override
	public boolean fromStakeNumber(StakeNumber stakeNumber) {
		if (stakeNumber != null) {
			try {
				String betWay = stakeNumber.getBetway();
				if (!betWay.equals("SINGLE") && !betWay.equals("MULTIPLE"))
					return false;
				String num = stakeNumber.getNumber().trim();
				String[] groupStrs = num.split(" ");
				for (int i = 0; i < groupStrs.length; i++) {
					ArrayList<Integer> chosen = new ArrayList<Integer>();
					// A group written as "-" stays empty. Otherwise each character becomes an
					// option index: '1' gives 1, '0' gives 2 and any other character gives 0, so
					// "310" yields [0, 1, 2].
					if (!groupStrs[i].equals("-")) {
						for (int t = 0; t < groupStrs[i].length(); t++) {
							int ball = 0;
							char ballChar = groupStrs[i].charAt(t);
							if (ballChar == '1') {
								ball = 1;
							} else if (ballChar == '0') {
								ball = 2;
							}
							chosen.add(ball);
						}
					}
					// Group i of the string fills group i, so a string with fewer than 14 parts
					// leaves the later groups untouched.
					setChosenBalls(chosen, i);
				}
				return true;
			} catch (Exception e) {

			}
		}
		// A null stake, an unsupported bet way or any exception while parsing ends here with
		// false.
		return false;
	}

	@Override
	public CharSequence getRuleDescInOrder() {
		// More than one bet shows the inherited label; a single bet shows the single-bet text.
		if (getBetCount() > 1) {
			return label;
		} else {
			return singleText;
		}
	}

	@Override
	public boolean isSports() {
		return true;
	}

	@Override
	public String getStakeNumber(boolean order, String orderResultText) {
		StringBuffer buff = new StringBuffer();
		for (int i = 0; i < this.groupCount; ++i) {
			ArrayList<Integer> currentBalls = getChosenBalls(i);
			if (currentBalls.size() == 0)
				buff.append("-");
			else {
				for (int j = 0; j < currentBalls.size(); ++j) {
					Integer ball = currentBalls.get(j);
					// Reverses the parse mapping, so indices 0, 1 and 2 print as "3", "1" and "0".
					// An empty group prints "-", and groups are joined by single spaces, as in
					// "310 - 1".
					String val = new String[] { "3", "1", "0" }[ball];
					buff.append(val);
				}
			}
			if (i != groupCount - 1)
				buff.append(" ");
		}
		return buff.toString();
	}

	@Override
	public void init(int ruleCode) {
		this.groupCount = 14;
		ballCounts.clear();
		minimumCounts.clear();
		this.maximumCounts.clear();
		for (int i = 0; i < this.groupCount; i++) {
			ballCounts.add(3);
			minimumCounts.add(1);
		}
		// The ball lists are rebuilt only when there are fewer than 14 of them, so existing picks
		// survive a repeated init.
		if (balls.size() < this.groupCount) {
			balls.clear();
			for (int b = 0; b < this.groupCount; b++) {
				balls.add(new ArrayList<Integer>());
			}
		}
	}
}
