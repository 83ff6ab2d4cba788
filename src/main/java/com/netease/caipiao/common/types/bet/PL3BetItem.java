package com.netease.caipiao.common.types.bet;

/** Pai-lie-3: three positions of digits 0-9 with the same plays (direct, group-3, group-6) as 3D. */
public class PL3BetItem extends X3DBetItem {
	CharSequence[] pl3RuleTitles = { "排列3直选", "排列3组三单式", "排列3组三复式", "排列3组六" };

	public PL3BetItem() {
		this("pl3");
	}

	public PL3BetItem(String gameEn) {
		super(gameEn);
		ruleDescriptions = pl3RuleTitles;
	}
}
