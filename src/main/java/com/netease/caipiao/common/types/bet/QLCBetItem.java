/*
 * Bet selection for a thirty-number lottery with a normal rule (one group, 7 to 24 numbers) and a
 * banker/drag rule (group 0 holds 1–6 bankers, group 1 at least 2 drags). fromStakeNumber reads
 * colon-separated groups or a parenthesised banker part. getStakeNumber writes banker stakes as
 * "(bankers)drags". getBetCount counts banker/drag bets itself and defers normal ones to BetItem.
 */
package com.netease.caipiao.common.types.bet;

import android.content.Context;

import com.netease.caipiao.common.context.AppContext2;
import com.netease.caipiao.common.types.StakeNumber;
import com.netease.caipiao.common.util.StringUtils;

import java.util.ArrayList;

public class QLCBetItem extends BetItem {
	CharSequence[] betTypeNames = new CharSequence[] { "七乐彩", "七乐彩胆拖" };

	CharSequence[] wayNames = new CharSequence[] { "单式", "胆拖" };

	private Context context = AppContext2.getInstance().getContext();

	public static final int QLC_RULE_NORMAL = 0;
	public static final int QLC_RULE_DANTUO = 1;

	public QLCBetItem() {
		super("qlc");

		ruleChoices = context.getResources().getTextArray(2131296274);
		ruleChoicesEn = context.getResources().getTextArray(2131296275);
		ruleDescriptions = betTypeNames;
		init(ruleCode);
	}

	public QLCBetItem(String gameEn) {
		super(gameEn);

		ruleChoices = context.getResources().getTextArray(2131296274);
		ruleChoicesEn = context.getResources().getTextArray(2131296275);
		ruleDescriptions = betTypeNames;
		init(ruleCode);
	}

	@Override
	public long getBetCount() {
		if (ruleCode == QLC_RULE_NORMAL) {
			return super.getBetCount();
		} else {
			// Banker/drag counts only with 1–6 bankers, at least 2 drags and at least 8 numbers in
			// all. For example, 2 bankers and 6 drags gives combination(5, 6).
			if (balls.get(0).size() < 1 || balls.get(0).size() > 6)
				return 0;
			if (balls.get(1).size() < 2 || balls.get(0).size() + balls.get(1).size() < 8)
				return 0;
			return StringUtils.combination(7 - balls.get(0).size(), balls.get(1).size());
		}
	}

	@Override
	public CharSequence getRuleDescInOrder() {
		if (ruleCode == QLC_RULE_NORMAL) {
			// A normal selection with more than one bet shows label; a single normal bet and any
			// banker bet show the wayNames entry for ruleCode.
			if (getBetCount() > 1)
				return label;
		}

		return wayNames[ruleCode];
	}

	@Override
	public boolean fromStakeNumber(StakeNumber stakeNumber) {
		if (stakeNumber != null) {
			try {
				String betway = stakeNumber.getBetway();
				// An empty number is rejected before the bet way is checked.
				if (StringUtils.isEmpty((CharSequence) stakeNumber.getNumber())) {
					return false;
				}
				if ("SINGLE".equals(betway) || "MULTIPLE".equals(betway)) {
					setRuleCode(QLC_RULE_NORMAL);
					String[] items = stakeNumber.getNumber().split(":");
					for (int i = 0; i < items.length; i++) {
						setChosenNumbers(i, items[i].split(" "));
					}
					return true;
				} else if ("DANTUO".equals(betway)) {
					setRuleCode(QLC_RULE_DANTUO);
				} else {
					return false;
				}
				// A null first part from splitParenthesized is rejected, and then group 0 takes
				// the banker part and group 1 the drag part.
				String[] items = splitParenthesized(stakeNumber.getNumber());
				if (items[0] == null)
					return false;
				setChosenNumbers(0, items[0].trim().split(" "));
				setChosenNumbers(1, items[1].trim().split(" "));
				return true;
			} catch (Exception e) {
				return false;
			}
		}
		return false;
	}

	@Override
	public String getStakeNumber(boolean reverseParse, String splitter) {
		if (ruleCode == QLC_RULE_NORMAL) {
			return super.getStakeNumber(reverseParse, splitter);
		} else {
			StringBuffer sb = new StringBuffer();
			// Writes the same parenthesised banker form that fromStakeNumber reads back.
			sb.append("(" + this.getChosenString(0, " ") + ")");
			sb.append(this.getChosenString(1, " "));
			return sb.toString();
		}
	}

	@Override
	public void init(int rule) {
		ballCounts.clear();
		minimumCounts.clear();
		maximumCounts.clear();
		if (rule == QLC_RULE_NORMAL) {
			groupCount = 1;
			ballCounts.add(30);
			minimumCounts.add(7);
			maximumCounts.add(24);
		} else {
			groupCount = 2;
			ballCounts.add(30);
			minimumCounts.add(1);
			maximumCounts.add(6);
			ballCounts.add(30);
			// The drag group gets no maximum, so maximumCounts has only one entry in this mode.
			minimumCounts.add(2);
		}

		if (balls.size() < groupCount) {
			balls.clear();
			for (int i = 0; i < groupCount; i++) {
				balls.add(new ArrayList<Integer>());
			}
		}
	}

}
