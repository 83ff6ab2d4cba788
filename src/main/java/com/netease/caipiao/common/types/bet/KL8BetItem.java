/*
 * Models a bet on an 80-number draw game where rule codes 0 to 9 mean picking 1 to 10 numbers.
 * `init` sets the minimum count to rule+1 and a rule-specific maximum. An optional frisbee mode,
 * honoured only for rule codes 0 to 6, raises the unit price and changes the stake tag.
 * `fromStakeNumber` and `getStakeNumber` convert between a selection and stake strings, and
 * auto-allocation expands a selection into every minimum-size combination.
 */
package com.netease.caipiao.common.types.bet;

import com.netease.caipiao.R;
import com.netease.caipiao.common.context.AppContext2;
import com.netease.caipiao.common.types.StakeNumber;
import com.netease.caipiao.common.util.CombinationIterable;
import com.netease.caipiao.common.util.StringUtils;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * 快乐八
 */
public class KL8BetItem extends BetItem implements Cloneable {

	/**
	 * Read through `isFrisbeeMode`, which ignores this flag for rule codes above 6.
	 */
	private boolean frisbeeMode = false;

	public static final int KL8_RULE_REN1 = 0, KL8_RULE_REN2 = 1,
			KL8_RULE_REN3 = 2, KL8_RULE_REN4 = 3, KL8_RULE_REN5 = 4,
			KL8_RULE_REN6 = 5, KL8_RULE_REN7 = 6, KL8_RULE_REN8 = 7,
			KL8_RULE_REN9 = 8, KL8_RULE_REN10 = 9;

	public KL8BetItem() {
		super("kl8");

		ruleChoices = AppContext2.getInstance().getContext().getResources()
				.getTextArray(R.array.ten_choices_default);
		ruleChoicesEn = AppContext2.getInstance().getContext().getResources()
				.getTextArray(R.array.ten_choices_default_en);
		ruleDescriptions = ruleChoices;

		init(ruleCode);
	}

	public KL8BetItem(String code) {
		super(code);

		ruleChoices = AppContext2.getInstance().getContext().getResources()
				.getTextArray(R.array.ten_choices_default);
		ruleChoicesEn = AppContext2.getInstance().getContext().getResources()
				.getTextArray(R.array.ten_choices_default_en);
		ruleDescriptions = ruleChoices;

		init(ruleCode);
	}

	@Override
	protected int getDefaultInterval() {
		return 300;
	}

	@Override
	public void init(int rule) {
		groupCount = 1;
		ballCounts.clear();
		minimumCounts.clear();
		maximumCounts.clear();
		ballCounts.add(80);
		// The rule code is zero-based, so rule 4 requires 5 numbers and, falling to the last
		// branch, allows at most 11.
		minimumCounts.add(rule + 1);
		if (rule == KL8_RULE_REN10) {
			maximumCounts.add(13);
		} else if (rule == KL8_RULE_REN9 || rule == KL8_RULE_REN8
				|| rule == KL8_RULE_REN4) {
			maximumCounts.add(12);
		} else if (rule == KL8_RULE_REN3) {
			maximumCounts.add(15);
		} else if (rule == KL8_RULE_REN2) {
			maximumCounts.add(32);
		} else if (rule == KL8_RULE_REN1) {
			maximumCounts.add(80);
		} else {
			maximumCounts.add(11);
		}
		if (balls.size() < groupCount) {
			balls.clear();
			for (int i = 0; i < groupCount; i++) {
				balls.add(new ArrayList<Integer>());
			}
		}
	}

	public boolean isFrisbeeMode() {
		if (ruleCode >= 0 && ruleCode <= 6)
			return frisbeeMode;
		else
			return false;
	}

	@Override
	public BetItem clone() {
		KL8BetItem KL8BetItem = (KL8BetItem) super.clone();
		// The frisbee flag is set explicitly on the copy after the base clone.
		KL8BetItem.setFrisbeeMode(frisbeeMode);
		return KL8BetItem;
	}

	public void setFrisbeeMode(boolean frisbeeMode) {
		this.frisbeeMode = frisbeeMode;
	}

	@Override
	public boolean fromStakeNumber(StakeNumber item) {
		if (item != null) {
			try {
				String extra = item.getExtra();
				int code;
				if (!StringUtils.isEmpty(extra)) {
					// The extra field carries a one-based rule number, so "3" switches to rule
					// code 2.
					code = Integer.parseInt(extra) - 1;
					switchRule(code);
				} else {
					return false;
				}
				if (code > 9)
					return false;
				String bw = item.getBetway();
				if ("SPECIAL".equals(bw)) {
					this.frisbeeMode = true;
					// SPECIAL is rewritten to SINGLE so the base parser accepts it, then the
					// original bet way is restored on the item.
					item.setBetway("SINGLE");
				}
				boolean result = super.fromStakeNumber(item);
				item.setBetway(bw);
				return result;
			} catch (Exception e) {
			}
		}
		return false;
	}

	@Override
	public int unitPrice() {
		return isFrisbeeMode() ? 4 : 2;
	}

	@Override
	public String getStakeNumber(boolean autoAllocate, String splitor) {
		StringBuffer item = new StringBuffer();
		if (autoAllocate) {
			int chosenCount = getChosenBallCount(0);
			int chosenMin = minimumCounts.get(0);
			int ballCount = ballCounts.get(0);
			// With fewer chosen balls than the minimum, nothing is appended and an empty string is
			// returned.
			if (chosenMin <= chosenCount) {
				// Each combination is an index array into the chosen balls. For example, 3 balls
				// under rule code 1 give 3 entries like "a b#SINGLE#2", joined by the splitter.
				Iterator iterator = new CombinationIterable(chosenMin,
						chosenCount).iterator();
				while (iterator.hasNext()) {
					int[] is = (int[]) iterator.next();
					for (int i = 0; i < chosenMin; i++) {
						item.append(getNumberByIndex(
								balls.get(0).get(is[i]).intValue(), ballCount));
						if (i != (chosenMin - 1)) {
							item.append(" ");
						}
					}
					if (isFrisbeeMode())
						item.append("#SPECIAL#");
					else
						item.append("#SINGLE#");
					item.append(this.ruleCode + 1);
					if (iterator.hasNext()) {
						item.append(splitor);
					}

				}
			}
			return item.toString();
		} else {
			return super.getStakeNumber(false, splitor);
		}
	}

	@Override
	public int getMaxRandomChoices(int rulecode) {
		// While the current rule code is 0, random picks are capped at 40.
		if (ruleCode == 0) {
			return 40;
		} else {
			return super.getMaxRandomChoices(rulecode);
		}
	}

	@Override
	public CharSequence getRuleDescInOrder() {
		if (isFrisbeeMode()) {
			return super.getRuleDescInOrder() + "-飞盘";
		} else {
			return super.getRuleDescInOrder();
		}
	}

}
