/*
 * Models a bet on a pick-from-20 number game with eight rules: codes 0 to 3 are plain picks of 2
 * to 5 numbers, and codes 4 to 7 are their dan-tuo forms, which use a banker group and a drag
 * group. parseRuleCode turns a rule code into betWay (0 or 50) and subgame, and init then sets the
 * group count and each group's minimum and maximum from those values. fromStakeNumber reads a
 * stake string back into the chosen balls, and getStakeNumber writes them out in the same layout.
 * getBetCount and genCount count the stakes the selection makes.
 */
package com.netease.caipiao.common.types.bet;

import com.netease.caipiao.common.context.AppContext2;
import com.netease.caipiao.common.types.StakeNumber;
import com.netease.caipiao.common.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class GDKLSFBetItem extends BetItem {

	public static final int KLSF_RULE_REN2 = 0;
	public static final int KLSF_RULE_REN3 = 1;
	public static final int KLSF_RULE_REN4 = 2;
	public static final int KLSF_RULE_REN5 = 3;
	public static final int KLSF_RULE_REN2_DANTUO = 4;
	public static final int KLSF_RULE_REN3_DANTUO = 5;
	public static final int KLSF_RULE_REN4_DANTUO = 6;
	public static final int KLSF_RULE_REN5_DANTUO = 7;

	/**
	 * Holds the tuples built by genCount, one number per group. It is cleared and rebuilt on every
	 * call, so it only reflects the last count.
	 */
	ArrayList<ArrayList<Integer>> combinations = new ArrayList<ArrayList<Integer>>();

	protected GDKLSFBetItem() {
		super("kl10");
		this.ruleChoices = AppContext2.getInstance().getContext().getResources().getTextArray(R.array.bet_ruletype_ch_gdklsf);
		this.ruleChoicesEn = AppContext2.getInstance().getContext().getResources().getTextArray(R.array.bet_ruletype_en_gdklsf);
		// Runs after the rule-name arrays are set and lays out the groups for the inherited
		// ruleCode.
		init(ruleCode);
	}

	protected GDKLSFBetItem(String gameEn) {
		super(gameEn);
		this.ruleChoices = AppContext2.getInstance().getContext().getResources().getTextArray(R.array.bet_ruletype_ch_gdklsf);
		this.ruleChoicesEn = AppContext2.getInstance().getContext().getResources().getTextArray(R.array.bet_ruletype_en_gdklsf);
		init(ruleCode);
	}

	/**
	 * Stake strings carry 1-based numbers while balls are stored 0-based, so "01 05" becomes [0,
	 * 4]. An empty string leaves the group as it was. A non-numeric token throws, and
	 * fromStakeNumber catches it.
	 */
	private void parseChosenBalls(int chosenPosition, String betNumber) {
		if (!StringUtils.isEmpty(betNumber)) {
			String[] splitNumber = betNumber.split(" ");
			ArrayList<Integer> chosenBalls = new ArrayList<Integer>();
			for (int i = 0; i < splitNumber.length; i++) {
				chosenBalls.add(Integer.parseInt(splitNumber[i]) - 1);
			}
			this.setChosenBalls(chosenBalls, chosenPosition);
		}
	}

	/**
	 * Maps a dan-tuo code to its plain counterpart, so 6 (REN4 dan-tuo) gives 2 (REN4). Every
	 * other value comes back unchanged.
	 */
	public static int switchRuleToNormal(int rule) {
		if (rule >= 4 && rule <= 7) {
			return rule - 4;
		} else {
			return rule;
		}
	}

	@Override
	protected int getDefaultInterval() {
		return 600;
	}

	/**
	 * Sets only the field: betWay, subgame and the group limits stay as the last init left them
	 * until init is called.
	 */
	public void changeRuleCode(int rule) {
		ruleCode = rule;
	}

	@Override
	public boolean fromStakeNumber(StakeNumber stakeNumber) {
		boolean result = false;
		if (stakeNumber != null) {
			String subGameS = stakeNumber.getExtra();
			String vBetWay = stakeNumber.getBetway();
			// Single and multiple stakes share the plain layout, where each "|"-separated part
			// fills one group.
			if ("SINGLE".equals(vBetWay) || "MULTIPLE".equals(vBetWay)) {
				betWay = 0;
				if ("REN2".equals(subGameS)) {
					ruleCode = KLSF_RULE_REN2;
					subgame = KLSF_RULE_REN2;
				} else if ("REN3".equals(subGameS)) {
					ruleCode = KLSF_RULE_REN3;
					subgame = KLSF_RULE_REN3;
				} else if ("REN4".equals(subGameS)) {
					ruleCode = KLSF_RULE_REN4;
					subgame = KLSF_RULE_REN4;
				} else if ("REN5".equals(subGameS)) {
					ruleCode = KLSF_RULE_REN5;
					subgame = KLSF_RULE_REN5;
				} else {
					// An unknown sub-game name rejects the whole stake before any ball is parsed.
					return false;
				}
				switchRule(ruleCode);
				try {
					String[] vChosenString = stakeNumber.getNumber().trim().split("\\|");

					for (int i = 0; i < vChosenString.length; i++) {
						parseChosenBalls(i, vChosenString[i]);
					}
					result = true;
				} catch (Exception e) {
					return false;
				}
			} else if ("DANTUO".equals(vBetWay)) {
				betWay = 50;
				if ("REN2".equals(subGameS)) {
					ruleCode = KLSF_RULE_REN2_DANTUO;
				} else if ("REN3".equals(subGameS)) {
					ruleCode = KLSF_RULE_REN3_DANTUO;
				} else if ("REN4".equals(subGameS)) {
					ruleCode = KLSF_RULE_REN4_DANTUO;
				} else if ("REN5".equals(subGameS)) {
					ruleCode = KLSF_RULE_REN5_DANTUO;
				} else {
					return false;
				}
				switchRule(ruleCode);

				String[] newRows;
				try {
					// Drops the leading character, then splits on ")". For example, "(01 02)03 04
					// 05" gives "01 02" for the banker group (0-based [0, 1]) and "03 04 05" for
					// the drag group ([2, 3, 4]).
					String newNumbers = stakeNumber.getNumber().trim().substring(1);
					newRows = newNumbers.split("\\)");

					for (int i = 0; i < newRows.length; i++) {
						parseChosenBalls(i, newRows[i]);
					}
					result = true;
				} catch (Exception e) {
					return false;
				}
			}
		}
		// Stays false for a null stake or for a bet way other than the three handled.
		return result;
	}

	/**
	 * Counts ordered tuples that take one number from each group with no number used twice. Each
	 * group extends the tuples left by the groups before it: a tuple exactly i long gets the
	 * number appended, and a longer one is copied with position i replaced. Trace with groups [1,
	 * 2] and [2, 3]: group 0 gives [1] and [2]; ball 2 extends [1] to [1, 2] and skips [2]; ball 3
	 * copies [1, 2] to [1, 3] and extends [2] to [2, 3]. The result is 3.
	 */
	public int genCount() {
		combinations.clear();
		int oldCount = 0;
		for (int i = 0; i < groupCount; i++) {
			for (int j = 0; j < balls.get(i).size(); j++) {
				if (oldCount == 0) {
					ArrayList<Integer> newArray = new ArrayList<Integer>();
					newArray.add(balls.get(i).get(j));
					combinations.add(newArray);
				}
				for (int k = 0; k < oldCount; k++) {
					ArrayList<Integer> data = combinations.get(k);
					if (data.size() >= i && !data.contains(balls.get(i).get(j))) {
						if (data.size() == i) {
							data.add(balls.get(i).get(j));
						} else {
							ArrayList<Integer> newArray = new ArrayList<Integer>(data);
							newArray.set(i, balls.get(i).get(j));
							combinations.add(newArray);
						}
					}
				}
				// oldCount moves only after the group's last ball, so tuples made for this group
				// are not extended again by its other balls.
				if (j == balls.get(i).size() - 1) {
					oldCount = combinations.size();
				}
			}
		}
		// Drops tuples that never reached full length because later numbers repeated ones they
		// already held. The index advances only when nothing was removed.
		for (int i = 0; i < combinations.size();) {
			ArrayList<Integer> data = combinations.get(i);
			if (data.size() < groupCount) {
				combinations.remove(data);
			} else {
				i++;
			}
		}
		return combinations.size();
	}

	public CharSequence[] generateKLSFHintText() {
		CharSequence[] betNumberPrompt;
		betNumberPrompt = new CharSequence[groupCount];
		for (int i = 0; i < groupCount; i++) {
			if (i == 0) {
				// Only the banker group of a dan-tuo rule gets a prompt showing its limits; for
				// plain rules, entry 0 stays null.
				if (ruleCode >= KLSF_RULE_REN2_DANTUO) {
					betNumberPrompt[i] = "我认为必出的号码   <font color='#808080'><small>至少选择" + this.minimumCounts.get(i) + "个,最多" + maximumCounts.get(i)
							+ "个</small></font>";
				}
			} else if (i == 1) {
				betNumberPrompt[i] = "";
			}
		}
		return groupCount > 0 ? betNumberPrompt : null;
	}

	/**
	 * Plain rules come first and dan-tuo rules second, matching the order of the two labels from
	 * generateKLSFRuleChoicesCategory.
	 */
	public List<CharSequence[]> generateKLSFRuleChoices() {
		List<CharSequence[]> items = new ArrayList<CharSequence[]>();
		items.add(AppContext2.getInstance().getContext().getResources().getTextArray(R.array.bet_ruletype_ch_partner_gdklsf));
		items.add(AppContext2.getInstance().getContext().getResources().getTextArray(R.array.bet_ruletype_ch_dantuo_gdklsf));
		return items;
	}

	@Override
	public long getBetCount() {
		if (ruleCode < KLSF_RULE_REN2_DANTUO) {
			return super.getBetCount();
		} else {
			// Local count of numbers per stake, shadowing the field: code 4 gives 2 and code 7
			// gives 5.
			int subgame = ruleCode - KLSF_RULE_REN2_DANTUO + 2;
			// Both groups must sit within their limits and together hold at least that many
			// numbers; otherwise no stake is counted.
			if (balls.get(0).size() >= minimumCounts.get(0) && balls.get(0).size() <= maximumCounts.get(0) && balls.get(1).size() >= minimumCounts.get(1)
					&& balls.get(1).size() <= maximumCounts.get(1) && balls.get(0).size() + balls.get(1).size() >= subgame) {
				if (balls.get(0).size() + balls.get(1).size() == subgame) {
					return 1;
				} else {
					// The banker numbers appear in every stake, so only the remainder is drawn
					// from the drag group. For REN3 dan-tuo with 1 banker and 4 drag numbers, this
					// passes 2 and 4.
					int combineCount = StringUtils.combination(subgame - balls.get(0).size(), balls.get(1).size());
					return combineCount;
				}
			} else {
				return 0;
			}
		}
	}

	public String[] generateKLSFRuleChoicesCategory() {
		return new String[] { "普通投注", "胆拖投注" };
	}

	@Override
	public CharSequence getRuleDesc() {
		// ruleChoices is indexed by ruleCode directly, so it needs an entry for every code up to
		// 7.
		StringBuilder ruleDesc = new StringBuilder(ruleChoices[ruleCode]);
		if (ruleCode >= KLSF_RULE_REN2_DANTUO) {
			ruleDesc.append("胆拖");
		}
		return ruleDesc.toString();
	}

	@Override
	public CharSequence getRuleDescInOrder() {
		return getRuleDesc();
	}

	@Override
	public String getStakeNumber(boolean secondaryOptimization, String vPartnerToken) {
		StringBuffer content = new StringBuffer();
		// The plain layout joins groups with "|", the inverse of the split in fromStakeNumber.
		if (betWay != 50) {
			for (int i = 0; i < groupCount; i++) {
				content.append(this.getChosenString(i, " "));
				if (i != groupCount - 1) {
					content.append("|");
				}
			}
		} else {
			// 胆拖
			if (getBetCount() == 1) {
				// A single stake is written with banker and drag numbers run together. Otherwise
				// banker numbers go in brackets before the drag numbers, the form fromStakeNumber
				// reads after dropping the first character.
				content.append(this.getChosenString(0, " "));
				content.append(" ");
				content.append(this.getChosenString(1, " "));
			} else {
				content.append("(");
				content.append(this.getChosenString(0, " "));
				content.append(")");
				content.append(this.getChosenString(1, " "));
			}
		}
		if (secondaryOptimization) {
			content.append("[" + ruleChoices[ruleCode] + "]");
		}
		return content.toString();
	}

	@Override
	public void init(int vRuleCode) {
		// Must run first, because the layout below is chosen from the betWay and subgame it sets.
		parseRuleCode(vRuleCode);
		ballCounts.clear();
		minimumCounts.clear();
		maximumCounts.clear();

		if (betWay != 0) {
			groupCount = 2;

			ballCounts.add(20);
			minimumCounts.add(1);
			// The banker group may hold at most one fewer number than a stake needs, from 1 for
			// REN2 up to 4 for REN5.
			switch (vRuleCode) {
			case KLSF_RULE_REN2_DANTUO:
				maximumCounts.add(1);
				break;
			case KLSF_RULE_REN3_DANTUO:
				maximumCounts.add(2);
				break;
			case KLSF_RULE_REN4_DANTUO:
				maximumCounts.add(3);
				break;
			case KLSF_RULE_REN5_DANTUO:
				maximumCounts.add(4);
				break;
			default:
				maximumCounts.add(subgame + 1);
			}
			ballCounts.add(20);
			minimumCounts.add(1);
			maximumCounts.add(19);
		} else {
			// Plain rules use one group of 20 with a minimum of 2 to 5 numbers. No maximum is
			// added, so maximumCounts stays empty here.
			switch (subgame) {
			case KLSF_RULE_REN2:
				groupCount = 1;
				minimumCounts.add(2);
				ballCounts.add(20);
				break;
			case KLSF_RULE_REN3:
				groupCount = 1;
				minimumCounts.add(3);
				ballCounts.add(20);
				break;
			case KLSF_RULE_REN4:
				groupCount = 1;
				minimumCounts.add(4);
				ballCounts.add(20);
				break;
			case KLSF_RULE_REN5:
				groupCount = 1;
				minimumCounts.add(5);
				ballCounts.add(20);
				break;
			}
		}

		// Ball lists are rebuilt only when there are too few, so moving from two groups to one
		// keeps both existing lists and their picks.
		if (balls.size() < groupCount) {
			balls.clear();
			for (int i = 0; i < groupCount; i++) {
				balls.add(new ArrayList<Integer>());
			}
		}
	}

	@Override
	public void parseRuleCode(int vRuleCode) {
		// Codes 0 to 3 give betWay 0 and anything above gives 50. subgame gets the same mapping as
		// switchRuleToNormal.
		if (vRuleCode <= KLSF_RULE_REN5) {
			betWay = 0;
		} else {
			betWay = 50;
		}

		if (vRuleCode == KLSF_RULE_REN2_DANTUO) {
			subgame = 0;
		} else if (vRuleCode == KLSF_RULE_REN3_DANTUO) {
			subgame = 1;
		} else if (vRuleCode == KLSF_RULE_REN4_DANTUO) {
			subgame = 2;
		} else if (vRuleCode == KLSF_RULE_REN5_DANTUO) {
			subgame = 3;
		} else {
			subgame = vRuleCode;
		}
	}

	@Override
	public void randomBet(Long count, int[] countPerGroup) {
		// The given per-group counts are dropped and null is passed on.
		super.randomBet(count, null);
	}

	@Override
	public boolean supportMissNumber() {
		return true;
	}
}
