/*
 * Seven-position digit game in which each position is a group of ten digits. A stake holds one
 * token per position with its digits run together, so "12 3 4 5 6 7 8" puts 1 and 2 in the first
 * position. fromStakeNumber and getStakeNumber read and write this format, and PL5BetItem reuses
 * both with five groups.
 */
package com.netease.caipiao.common.types.bet;

import com.netease.caipiao.common.types.StakeNumber;

import java.util.ArrayList;

public class QXCBetItem extends BetItem {
	CharSequence[] gameNames = new CharSequence[] { "七星彩" };

	CharSequence singleLabel = "单式";

	public QXCBetItem() {
		super("qxc");

		ruleDescriptions = gameNames;
		init(ruleCode);
	}

	public QXCBetItem(String gameEn) {
		super(gameEn);

		ruleDescriptions = gameNames;
		init(ruleCode);
	}

	@Override
	public CharSequence getRuleDescInOrder() {
		// More than one bet shows label, and otherwise "单式".
		if (getBetCount() > 1)
			return label;
		else
			return singleLabel;
	}

	@Override
	public boolean fromStakeNumber(StakeNumber stakeNumber) {
		if (stakeNumber != null) {
			try {
				String betway = stakeNumber.getBetway();
				// Only SINGLE and MULTIPLE stakes are accepted.
				if ("SINGLE".equals(betway) || "MULTIPLE".equals(betway)) {
				} else {
					return false;
				}
				String[] items = stakeNumber.getNumber().trim().split(" ");
				for (int i = 0; i < items.length; i++) {
					ArrayList<Integer> arg = new ArrayList<Integer>();
					// Each character is parsed as one digit; a non-digit throws, and the catch
					// returns false.
					for (int j = 0; j < items[i].length(); j++) {
						char c = items[i].charAt(j);
						arg.add(Integer.parseInt(c + ""));
					}
					setChosenBalls(arg, i);
				}
				return true;
			} catch (Exception e) {
				return false;
			}
		}
		return false;
	}

	@Override
	public String getStakeNumber(boolean reverseParse, String splitter) {
		StringBuffer sb = new StringBuffer();
		// Digits of a group are joined with nothing between them and groups with one space, with
		// no trailing space.
		for (int k = 0; k < groupCount; k++) {
			ArrayList<Integer> arg = this.getChosenBalls(k);
			for (int i = 0; i < arg.size(); i++)
				sb.append(arg.get(i));
			if (k != groupCount - 1)
				sb.append(" ");
		}

		return sb.toString();
	}

	@Override
	public void init(int rule) {
		groupCount = 7;

		ballCounts.clear();
		minimumCounts.clear();

		for (int i = 0; i < groupCount; i++) {
			ballCounts.add(10);
			minimumCounts.add(1);
		}

		if (balls.size() < groupCount) {
			balls.clear();
			for (int i = 0; i < groupCount; i++) {
				balls.add(new ArrayList<Integer>());
			}
		}
	}

	@Override
	public boolean supportMissNumber() {
		return true;
	}
}
