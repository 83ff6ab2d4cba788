/*
 * Five-position digit game that reuses the stake parsing and rendering of QXCBetItem. init shapes
 * five groups of ten digits, each needing at least one pick, and missing-number support is
 * switched on.
 */
package com.netease.caipiao.common.types.bet;

import java.util.ArrayList;

public class PL5BetItem extends QXCBetItem {
	CharSequence[] betTypeNames = new CharSequence[] { "排列5" };

	public PL5BetItem() {
		super("pl5");

		ruleDescriptions = betTypeNames;
		// Runs after the labels are set, so the five groups exist before any selection.
		init(ruleCode);
	}

	public PL5BetItem(String gameEn) {
		super(gameEn);

		ruleDescriptions = betTypeNames;
		init(ruleCode);
	}

	@Override
	public void init(int rule) {
		groupCount = 5;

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
