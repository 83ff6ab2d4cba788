/*
 * Models a bet on a 20-number draw game with two rules: a plain pick of 2 to 20 numbers, or a
 * banker-and-drag pick split across two groups. The constructors load the rule choice labels from
 * app resources, and `init` sizes the group limits for a rule. `fromStakeNumber` restores a
 * selection from a stored stake string, and `getStakeNumber` serialises it back. The remaining
 * methods build display text, such as hint markup per group, rule labels and zero-padded ball
 * captions.
 */
package com.netease.caipiao.common.types.bet;

import android.content.Context;

import com.netease.caipiao.R;
import com.netease.caipiao.common.context.AppContext2;
import com.netease.caipiao.common.types.StakeNumber;
import com.netease.caipiao.common.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class K2BetItem extends BetItem {

	/**
	 * Display names indexed by rule code; also installed as the rule descriptions.
	 */
	CharSequence[] playTypeNames = new CharSequence[] { "快2", "快2胆拖" };
	/**
	 * Short rule names looked up by `ruleCode` in `getRuleDescInOrder`.
	 */
	CharSequence[] ruleNames = new CharSequence[] { "单式", "胆拖" };

	Context context = null;

	/**
	 * 投注单式
	 */
	public static final int K2_RULE_NORMAL = 0;
	/**
	 * 投注胆拖
	 */
	public static final int K2_RULE_DANTUO = 1;

	/**
	 * Returned by `getDefaultInterval`.
	 */
	protected static int maxBetAmount = 300;

	public K2BetItem() {
		super("kuai2");
		context = AppContext2.getInstance().getContext();

		ruleChoices = context.getResources().getTextArray(
				R.array.two_choices_default);
		ruleChoicesEn = context.getResources().getTextArray(
				R.array.two_choices_default_en);

		ruleDescriptions = playTypeNames;
	}

	public K2BetItem(String code) {
		super(code);
		context = AppContext2.getInstance().getContext();

		ruleChoices = context.getResources().getTextArray(
				R.array.two_choices_default);
		ruleChoicesEn = context.getResources().getTextArray(
				R.array.two_choices_default_en);

		ruleDescriptions = playTypeNames;
	}

	@Override
	protected int getDefaultInterval() {
		return maxBetAmount;
	}

	@Override
	public void init(int rule) {
		// Limit lists are rebuilt from empty so repeated calls never stack entries from a previous
		// rule.
		ballCounts.clear();
		minimumCounts.clear();
		maximumCounts.clear();

		if (rule == K2_RULE_NORMAL) {
			groupCount = 1;
			ballCounts.add(20);
			minimumCounts.add(2);
			maximumCounts.add(20);
		} else if (rule == K2_RULE_DANTUO) {
			// Group 0 holds exactly one banker number and group 1 holds 1 to 19 drag numbers, both
			// drawn from the same 20 balls.
			groupCount = 2;
			ballCounts.add(20);
			minimumCounts.add(1);
			maximumCounts.add(1);
			ballCounts.add(20);
			minimumCounts.add(1);
			maximumCounts.add(19);
		}
		// Selection lists are rebuilt only when there are too few, so existing choices survive
		// when enough lists already exist.
		if (balls.size() < groupCount) {
			balls.clear();
			for (int i = 0; i < groupCount; i++) {
				balls.add(new ArrayList<Integer>());
			}
		}
	}

	@Override
	public boolean fromStakeNumber(StakeNumber item) {
		if (item != null) {
			try {
				String bw = item.getBetway();
				if (!StringUtils.isEmpty(item.getNumber())) {
					
					// Only SINGLE and MULTIPLE stakes are accepted, and they always map to the
					// plain rule.
					if ("SINGLE".equals(bw) || "MULTIPLE".equals(bw)) {
						setRuleCode(0);
					} else {
						return false;
					}
					// Groups are separated by colons and numbers within a group by spaces, so "01
					// 05:03" yields group 0 {01, 05} and group 1 {03}.
					String[] numbers = item.getNumber().split(":");
					for (int i = 0; i < numbers.length; i++) {
						setChosenNumbers(i, numbers[i].split(" "));
					}
					return true;
				} else {
					return false;
				}
			} catch (Exception e) {
			}
		}
		return false;
	}

	public CharSequence[] generateK2HintText() {
		CharSequence[] hint = new CharSequence[groupCount];
		for (int i = 0; i < groupCount; i++) {
			if (i == 0) {
				// Group 0 gets the banker prompt, and group 1 gets a prompt that embeds its
				// current minimum and maximum counts.
				hint[i] = ("<font color='#ffffff'><small>我认为必出的号码 </small></font>"
						+ "<font color='#9bc0a5'><small>请选择1个</small></font>");
			} else if (i == 1) {
				hint[i] = (" <font color='#ffffff'><small>我认为可能出的号码</small></font>"
						+ "<font color='#9bc0a5'><small>至少选"
						+ minimumCounts.get(i) + "个,最多" + maximumCounts.get(i)
						+ "个</small></font>");
			}
		}
		if (groupCount > 0)
			return hint;
		else
			return null;
	}

	public List<CharSequence[]> generateK2RuleChoices() {
		List<CharSequence[]> choices = new ArrayList<CharSequence[]>();
		choices.add(ruleChoices);
		return choices;
	}

	public String[] generateK2RuleChoicesCategory() {
		return new String[] { "" };
	}

	@Override
	public CharSequence getRuleDescInOrder() {
		// A plain-rule selection covering more than one bet shows the inherited `label` instead of
		// the rule name.
		if(ruleCode == 0 && getBetCount() > 1){
			return label;
		}
		return ruleNames[ruleCode];
	}

	@Override
	public String getStakeNumber(boolean autoAllocate, String splitor) {
		if (ruleCode == K2_RULE_NORMAL) {
			return super.getStakeNumber(autoAllocate, splitor);
		}

		// Banker-and-drag stakes are written as the parenthesised banker group followed by the
		// drag group.
		StringBuffer item = new StringBuffer();
		item.append("(");
		item.append(getChosenString(0, " "));
		item.append(")");
		item.append(getChosenString(1, " "));

		return item.toString();
	}

	public static String[] getTextOnBall() {
		String[] dataset = new String[20];
		for (int i = 0; i < dataset.length; i++) {
			// Indices 0 to 8 are padded, so i=8 gives "09" and i=9 gives "10".
			if (i < 9) {
				dataset[i] = "0" + (i + 1);
			} else {
				dataset[i] = "" + (i + 1);
			}
		}
		return dataset;
	}

	@Override
	public boolean supportMissNumber() {
		return true;
	}

}
