/*
 * Models one bet on a game whose groups each offer 12 numbers, under 21 integer rule codes: 0-6
 * are the pick-N rules, 7-11 the front-position rules, and 12-20 the dantuo forms of the pick-N
 * and group-select rules. parseRuleCode splits a rule code into betWay (0 or 50) and a normalized
 * subgame. init turns those into a group count and per-group pick limits, which getBetCount, the
 * hint methods and getStakeNumber read back. fromStakeNumber goes the other way, turning a
 * StakeNumber's text into a rule and chosen balls. For the QIAN2 and QIAN3 direct rules,
 * getBetCount fills ruleCombinations through genCount, and genBalls depends on that list being
 * filled first, since it reads it and then clears it.
 */
package com.netease.caipiao.common.types.bet;

import com.netease.caipiao.common.context.AppContext2;
import com.netease.caipiao.common.types.StakeNumber;
import com.netease.caipiao.common.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class KLCBetItem extends BetItem {

	public static final int KLC_RULE_REN2 = 0;
	public static final int KLC_RULE_REN3 = 1;
	public static final int KLC_RULE_REN4 = 2;
	public static final int KLC_RULE_REN5 = 3;
	public static final int KLC_RULE_REN6 = 4;
	public static final int KLC_RULE_REN7 = 5;
	public static final int KLC_RULE_REN8 = 6;

	public static final int KLC_RULE_QIAN1 = 7;
	public static final int KLC_RULE_QIAN2 = 8;
	public static final int KLC_RULE_QIAN2_ZUXUAN = 9;
	public static final int KLC_RULE_QIAN3 = 10;
	public static final int KLC_RULE_QIAN3_ZUXUAN = 11;

	public static final int KLC_RULE_REN2_DANTUO = 12;
	public static final int KLC_RULE_REN3_DANTUO = 13;
	public static final int KLC_RULE_REN4_DANTUO = 14;
	public static final int KLC_RULE_REN5_DANTUO = 15;
	public static final int KLC_RULE_REN6_DANTUO = 16;
	public static final int KLC_RULE_REN7_DANTUO = 17;
	public static final int KLC_RULE_REN8_DANTUO = 18;
	public static final int KLC_RULE_QIAN2_ZUXUAN_DANTUO = 19;
	public static final int KLC_RULE_QIAN3_ZUXUAN_DANTUO = 20;

	/**
	 * Cache of ordered picks built by genCount, one inner list per valid bet holding one number
	 * per group with no number repeated; genBalls consumes it and clears it.
	 */
	ArrayList<ArrayList<Integer>> ruleCombinations = new ArrayList<ArrayList<Integer>>();

	/**
	 * Numbers arrive space-separated and 1-based, so "01 05" becomes indexes 0 and 4 in the given
	 * group; an empty string leaves the group untouched, and a non-numeric token throws
	 * NumberFormatException to the caller.
	 */
	private void parseChosenBalls(int groupCount, String str) {
		if (StringUtils.isEmpty(str))
			return;

		String[] ks = str.split(" ");
		ArrayList<Integer> chosenBalls = new ArrayList<Integer>();
		for (int i = 0; i < ks.length; i++) {
			chosenBalls.add(Integer.parseInt(ks[i]) - 1);
		}
		setChosenBalls(chosenBalls, groupCount);
	}

	public KLCBetItem() {
		super("klc");
		ruleChoices = AppContext2.getInstance().getContext().getResources()
				.getTextArray(2131296339);
		ruleChoicesEn = AppContext2.getInstance().getContext().getResources()
				.getTextArray(2131296341);
		// Builds the groups for whatever ruleCode the superclass starts with.
		init(ruleCode);
	}

	public KLCBetItem(String channel) {
		super(channel);
		ruleChoices = AppContext2.getInstance().getContext().getResources()
				.getTextArray(2131296339);
		ruleChoicesEn = AppContext2.getInstance().getContext().getResources()
				.getTextArray(2131296341);
		// init runs with the inherited ruleCode first, and then the saved rule for this channel is
		// fetched and applied through switchRule.
		init(ruleCode);
		this.ruleCode = BetSetting.getInstance().getRuleCode(channel);
		switchRule(ruleCode);
	}

	@Override
	protected int getDefaultInterval() {
		return 10 * 60;
	}

	/**
	 * Tells whether every item in the list can share one rule, and expects a non-empty list
	 * because items.get(0) throws on an empty one. Front-position rules must match item0 exactly,
	 * except that QIAN2_ZUXUAN mixes with its dantuo form, and QIAN3_ZUXUAN does likewise. For
	 * pick-N rules, a normal code and its dantuo twin differ by exactly 12, so REN2 (0) and
	 * REN2_DANTUO (12) pass together, while REN2 and REN3 fail.
	 */
	public static boolean isSingleRule(ArrayList<BetItem> items) {
		BetItem item0 = items.get(0);
		// True for codes 7 to 11 and for 19 and above, meaning the front-position rules and their
		// dantuo forms; everything else is a pick-N rule.
		if (item0.getRuleCode() >= KLC_RULE_QIAN1
				&& (item0.getRuleCode() <= KLC_RULE_QIAN3_ZUXUAN || item0
						.getRuleCode() >= KLC_RULE_QIAN2_ZUXUAN_DANTUO)) {
			if (item0.getRuleCode() == KLC_RULE_QIAN2_ZUXUAN
					|| item0.getRuleCode() == KLC_RULE_QIAN2_ZUXUAN_DANTUO) {
				for (BetItem item : items) {
					if (item.getRuleCode() != KLC_RULE_QIAN2_ZUXUAN
							&& item.getRuleCode() != KLC_RULE_QIAN2_ZUXUAN_DANTUO) {
						return false;
					}
				}
			} else if (item0.getRuleCode() == KLC_RULE_QIAN3_ZUXUAN
					|| item0.getRuleCode() == KLC_RULE_QIAN3_ZUXUAN_DANTUO) {
				for (BetItem item : items) {
					if (item.getRuleCode() != KLC_RULE_QIAN3_ZUXUAN
							&& item.getRuleCode() != KLC_RULE_QIAN3_ZUXUAN_DANTUO) {
						return false;
					}
				}
			} else {
				for (BetItem item : items) {
					if (item0.getRuleCode() != item.getRuleCode()) {
						return false;
					}
				}
			}
		} else {
			for (BetItem item : items) {
				if (item0.getRuleCode() != item.getRuleCode()
						&& !(Math.abs(item0.getRuleCode()
								- item.getRuleCode()) == KLC_RULE_REN2_DANTUO && item
								.getRuleCode() != KLC_RULE_QIAN2_ZUXUAN_DANTUO)) {
					return false;
				}
			}
		}
		return true;
	}

	/**
	 * Maps a dantuo code to its normal rule and returns normal codes unchanged; for example 15
	 * (REN5_DANTUO) gives 3 (REN5), 19 gives 9, and any code outside 0 to 20 gives -1.
	 */
	public static int switchRuleToNormal(int ruleCode) {
		if (ruleCode >= KLC_RULE_REN2 && ruleCode <= KLC_RULE_QIAN3_ZUXUAN) {
			return ruleCode;
		} else if (ruleCode >= KLC_RULE_REN2_DANTUO
				&& ruleCode <= KLC_RULE_REN8_DANTUO) {
			return ruleCode - KLC_RULE_REN2_DANTUO;
		} else if (ruleCode == KLC_RULE_QIAN2_ZUXUAN_DANTUO) {
			return KLC_RULE_QIAN2_ZUXUAN;
		} else if (ruleCode == KLC_RULE_QIAN3_ZUXUAN_DANTUO) {
			return KLC_RULE_QIAN3_ZUXUAN;
		}
		return -1;
	}

	@Override
	public String betHint() {
		// A pick-N rule needs ruleCode + 2 numbers, so REN5 (3) asks for at least 5.
		if (ruleCode <= KLC_RULE_REN8) {
			return ("请至少选" + (ruleCode + 2) + "个号码");
		}
		if (ruleCode == KLC_RULE_QIAN1) {
			return "请至少选1个号码";
		} else if (ruleCode == KLC_RULE_QIAN2 || ruleCode == KLC_RULE_QIAN3) {
			return "每位至少选1个不同号码";
		} else if (ruleCode == KLC_RULE_QIAN2_ZUXUAN) {
			return "请至少选2个号码";
		} else if (ruleCode == KLC_RULE_QIAN3_ZUXUAN) {
			return "请至少选3个号码";
		} else {
			return super.betHint();
		}
	}

	/**
	 * Returns an HTML fragment of two ratios: numbers above 6 against the rest, then odd against
	 * even. For {1, 7, 12} that is 2:1 and 2:1. An empty array yields only the &nbsp; padding.
	 */
	public static String xingtai(int[] ks) {
		StringBuilder sb = new StringBuilder();
		int k0 = 0, k1 = 0, k2 = 0, k3 = 0;
		for (int i = 0; i < ks.length; i++) {
			if (ks[i] % 2 == 0) {
				k0++;
			} else {
				k1++;
			}
			if (ks[i] > 6) {
				k2++;
			} else {
				k3++;
			}
		}
		sb.append("&nbsp;&nbsp;");
		if (k2 > 0 || k3 > 0) {
			sb.append(k2 + ":" + k3);
		}
		sb.append("&nbsp;&nbsp;&nbsp;&nbsp;");
		if (k1 > 0 || k0 > 0) {
			sb.append(k1 + ":" + k0);
		}
		return sb.toString();
	}

	/**
	 * Only replaces the code; unlike switchRule, it does not rebuild groups, limits or subgame.
	 */
	public void changeRuleCode(int ruleCode) {
		this.ruleCode = ruleCode;
	}

	@Override
	public boolean fromStakeNumber(StakeNumber stakeNumber) {
		if (stakeNumber == null)
			return false;
		String subgame = stakeNumber.getExtra();
		String betWay = stakeNumber.getBetway();
		// SINGLE and MULTIPLE share one path because the group layout alone determines the bet;
		// only rules known to this method are accepted.
		if ("SINGLE".equals(betWay) || "MULTIPLE".equals(betWay)) {
			this.betWay = 0;
			if ("REN2".equals(subgame)) {
				this.ruleCode = KLC_RULE_REN2;
				this.subgame = KLC_RULE_REN2;
			} else if ("REN3".equals(subgame)) {
				this.ruleCode = KLC_RULE_REN3;
				this.subgame = KLC_RULE_REN3;
			} else if ("REN4".equals(subgame)) {
				this.ruleCode = KLC_RULE_REN4;
				this.subgame = KLC_RULE_REN4;
			} else if ("REN5".equals(subgame)) {
				this.ruleCode = KLC_RULE_REN5;
				this.subgame = KLC_RULE_REN5;
			} else if ("REN6".equals(subgame)) {
				this.ruleCode = KLC_RULE_REN6;
				this.subgame = KLC_RULE_REN6;
			} else if ("REN7".equals(subgame)) {
				this.ruleCode = KLC_RULE_REN7;
				this.subgame = KLC_RULE_REN7;
			} else if ("REN8".equals(subgame)) {
				this.ruleCode = KLC_RULE_REN8;
				this.subgame = KLC_RULE_REN8;
			} else if ("QIAN1_ZHIXUAN".equals(subgame)) {
				this.ruleCode = KLC_RULE_QIAN1;
				this.subgame = KLC_RULE_QIAN1;
			} else if ("QIAN2_ZHIXUAN".equals(subgame)) {
				this.ruleCode = KLC_RULE_QIAN2;
				this.subgame = KLC_RULE_QIAN2;
			} else if ("QIAN3_ZHIXUAN".equals(subgame)) {
				this.ruleCode = KLC_RULE_QIAN3;
				this.subgame = KLC_RULE_QIAN3;
			} else if ("QIAN2_ZUXUAN".equals(subgame)) {
				this.ruleCode = KLC_RULE_QIAN2_ZUXUAN;
				this.subgame = KLC_RULE_QIAN2_ZUXUAN;
			} else if ("QIAN3_ZUXUAN".equals(subgame)) {
				this.ruleCode = KLC_RULE_QIAN3_ZUXUAN;
				this.subgame = KLC_RULE_QIAN3_ZUXUAN;
			} else {// unknown game.
				return false;
			}
			switchRule(ruleCode);
			try {
				// Groups are separated by '|', so "01 02|03" puts 01 and 02 in group 0 and 03 in
				// group 1; a parse failure in any group makes the whole call return false.
				String[] sss = stakeNumber.getNumber().trim().split("\\|");
				int i = 0;
				for (String item : sss) {
					parseChosenBalls(i, item);
					i++;
				}
				return true;
			} catch (Exception e) {
				return false;
			}
		} else if ("DANTUO".equals(betWay)) {
			// Dantuo bets carry betWay 50, matching the split that parseRuleCode makes.
			this.betWay = 50;
			if ("REN2".equals(subgame)) {
				this.ruleCode = KLC_RULE_REN2_DANTUO;
			} else if ("REN3".equals(subgame)) {
				this.ruleCode = KLC_RULE_REN3_DANTUO;
			} else if ("REN4".equals(subgame)) {
				this.ruleCode = KLC_RULE_REN4_DANTUO;
			} else if ("REN5".equals(subgame)) {
				this.ruleCode = KLC_RULE_REN5_DANTUO;
			} else if ("REN6".equals(subgame)) {
				this.ruleCode = KLC_RULE_REN6_DANTUO;
			} else if ("REN7".equals(subgame)) {
				this.ruleCode = KLC_RULE_REN7_DANTUO;
			} else if ("REN8".equals(subgame)) {
				this.ruleCode = KLC_RULE_REN8_DANTUO;
			} else if ("QIAN2_ZUXUAN".equals(subgame)) {
				this.ruleCode = KLC_RULE_QIAN2_ZUXUAN_DANTUO;
			} else if ("QIAN3_ZUXUAN".equals(subgame)) {
				this.ruleCode = KLC_RULE_QIAN3_ZUXUAN_DANTUO;
			} else {
				return false;
			}
			switchRule(ruleCode);
			try {
				// Expects the "(dan)tuo" form written by getStakeNumber: "(01 02)03 04" drops the
				// leading character and splits on ')' into "01 02" as group 0 and "03 04" as group
				// 1.
				String[] sss = stakeNumber.getNumber().trim().substring(1)
						.split("\\)");
				int i = 0;
				for (String item : sss) {
					parseChosenBalls(i, item);
					i++;
				}
				return true;
			} catch (Exception e) {
				return false;
			}
		}
		return false;
	}

	@Override
	public ArrayList<BetItem> genBalls() {
		// Only the two direct front-position rules need splitting, because there a number chosen
		// in more than one group yields picks that are not allowed.
		if (ruleCode != KLC_RULE_QIAN2 && ruleCode != KLC_RULE_QIAN3) {
			return super.genBalls();
		}
		// The product of the group sizes counts every pick, repeats included; if it equals the
		// cached valid count, no pick was dropped and the item can stay whole.
		int count = 1;
		for (int i = 0; i < groupCount; i++) {
			count *= balls.get(i).size();
		}
		if (count == ruleCombinations.size()) {
			return super.genBalls();
		}
		ArrayList<BetItem> betItems = new ArrayList<BetItem>();
		int index = 0;
		// The first valid pick is written back into this item and the rest go into clones, so the
		// returned list holds one item per pick, each with one number per group.
		if (ruleCombinations.size() >= 1) {
			ArrayList<ArrayList<Integer>> mBalls = new ArrayList<ArrayList<Integer>>();
			for (int i = 0; i < groupCount; i++) {
				ArrayList<Integer> ball = new ArrayList<Integer>();
				ball.add(ruleCombinations.get(0).get(i));
				mBalls.add(ball);
			}
			setBalls(mBalls);
			betItems.add(this);
			index = 1;
		}
		for (int j = index; j < ruleCombinations.size(); j++) {
			ArrayList<ArrayList<Integer>> mBalls = new ArrayList<ArrayList<Integer>>();
			for (int i = 0; i < groupCount; i++) {
				ArrayList<Integer> ball = new ArrayList<Integer>();
				ball.add(ruleCombinations.get(j).get(i));
				mBalls.add(ball);
			}
			BetItem betItem = clone();
			betItem.setBalls(mBalls);
			betItems.add(betItem);
		}
		ruleCombinations.clear();
		return betItems;
	}

	/**
	 * Builds every ordered pick with one number from each group and no repeats, stores them in
	 * ruleCombinations and returns how many there are. With group 0 {1,2} and group 1 {1,3}, group
	 * 0 seeds [1] and [2]. The 1 from group 1 extends only [2] into [2,1], and 3 extends [1] into
	 * [1,3] and copies [2,1] into [2,3], so the count is 3 against a product of 4.
	 */
	public int genCount() {
		ruleCombinations.clear();
		int lastIndex = 0;
		for (int i = 0; i < groupCount; i++) {
			for (int j = 0; j < balls.get(i).size(); j++) {
				// lastIndex stays 0 for the whole first group, so each of its numbers starts its
				// own pick; lastIndex moves only after a group's last number, so copies added
				// within a group are not extended again by that same group.
				if (lastIndex == 0) {
					ArrayList<Integer> mBall = new ArrayList<Integer>();
					mBall.add(balls.get(i).get(j));
					ruleCombinations.add(mBall);
				}
				for (int k = 0; k < lastIndex; k++) {
					ArrayList<Integer> ball = ruleCombinations.get(k);
					// A size below i means the pick missed an earlier group; a size of exactly i
					// means it gets its first number for this group, and a larger size means an
					// earlier number already filled this position, so a copy is made with this
					// number in its place.
					if (ball.size() >= i && !ball.contains(balls.get(i).get(j))) {
						if (ball.size() == i) {
							ball.add(balls.get(i).get(j));
						} else {
							ArrayList<Integer> mBall = new ArrayList<Integer>(
									ball);
							mBall.set(i, balls.get(i).get(j));
							ruleCombinations.add(mBall);
						}
					}
				}
				if (j == balls.get(i).size() - 1) {
					lastIndex = ruleCombinations.size();
				}
			}
		}
		// Picks that could not be extended through every group are dropped, and i is stepped back
		// because each removal shifts the later entries down.
		for (int i = 0; i < ruleCombinations.size(); i++) {
			ArrayList<Integer> ball = ruleCombinations.get(i);
			if (ball.size() < groupCount) {
				ruleCombinations.remove(ball);
				i--;
			}
		}
		return ruleCombinations.size();
	}

	/**
	 * Reads maximumCounts, which init fills only for dantuo rules, so it expects a dantuo rule
	 * with its two groups. For REN5 dantuo the first line reads at least 1 and at most 4, and the
	 * second asks for at least 5 in total. Entries beyond index 1 stay null.
	 */
	public CharSequence[] generateKLCHintText() {
		CharSequence[] ss = new CharSequence[groupCount];
		for (int i = 0; i < groupCount; i++) {
			if (i == 0) {
				ss[i] = "我认为必出的号码"
						+ "  <font color='#808080'><small>至少选"
						+ minimumCounts.get(i)
						+ "个，最多"
						+ maximumCounts.get(i)
						+ "个"
						+ "</small></font>";
			} else if (i == 1) {
				ss[i] = "我认为可能出的号码"
						+ "  <font color='#808080'><small>胆码加拖码不少于"
						+ (maximumCounts.get(0) + 1) + "个</small></font>";
			}

		}
		if (groupCount > 0) {
			return ss;
		}
		return null;
	}

	public List<CharSequence[]> generateKLCRuleChoices() {
		List<CharSequence[]> ruleChoicesList = new ArrayList<CharSequence[]>();
		ruleChoicesList.add(AppContext2.getInstance().getContext().getResources()
				.getTextArray(2131296342));
		ruleChoicesList.add(AppContext2.getInstance().getContext().getResources()
				.getTextArray(2131296340));
		return ruleChoicesList;
	}

	public String[] generateKLCRuleChoicesCategory() {
		return new String[] { "普通投注", "胆拖投注" };
	}

	@Override
	public long getBetCount() {
		// Calling genCount here is what fills ruleCombinations for genBalls.
		if (ruleCode == KLC_RULE_QIAN2 || ruleCode == KLC_RULE_QIAN3) {
			return genCount();
		} else if (ruleCode < KLC_RULE_REN2_DANTUO) {
			return super.getBetCount();
		} else if (ruleCode == KLC_RULE_QIAN2_ZUXUAN_DANTUO) {
			// QIAN2 group-select dantuo needs exactly one dan number, and each tuo number pairs
			// with it, so 1 dan and 5 tuo give 5 bets.
			if (getChosenBallCount(0) != 1) {
				return 0;
			}
			if (getChosenBallCount(1) < 1) {
				return 0;
			}
			return getChosenBallCount(1);
		} else if (ruleCode == KLC_RULE_QIAN3_ZUXUAN_DANTUO) {
			// With 2 dan and 4 tuo, StringUtils.combinations receives (1, 4); either group being
			// empty, or fewer than 3 numbers in total, gives 0.
			if (getChosenBallCount(0) != 0 && getChosenBallCount(1) != 0
					&& getChosenBallCount(0) + getChosenBallCount(1) >= 3) {
				return StringUtils.combinations(3 - getChosenBallCount(0),
						getChosenBallCount(1));
			}
			return 0;
		} else {
			// The pick size is rebuilt from the code, so 15 (REN5_DANTUO) gives 5. With 2 dan and
			// 4 tuo the total of 6 exceeds 5, so combinations receives (3, 4); a total of exactly
			// 5 is one bet.
			int mode = ruleCode - KLC_RULE_REN2_DANTUO + 2;
			if (balls.get(0).size() >= minimumCounts.get(0)
					&& balls.get(0).size() <= maximumCounts.get(0)
					&& balls.get(1).size() >= minimumCounts.get(1)
					&& balls.get(1).size() <= maximumCounts.get(1)) {
				if (balls.get(0).size() + balls.get(1).size() >= mode) {
					if (balls.get(0).size() + balls.get(1).size() == mode) {
						return 1L;
					} else {
						return 1
								* StringUtils.combinations(mode
										- balls.get(0).size(), balls.get(1)
										.size());
					}
				}
			}
			return 0;
		}
	}

	@Override
	public boolean supportMissNumber() {
		return true;
	}

	@Override
	public void parseRuleCode(int ruleCode) {
		// 0: 普通投注, 50: 胆拖投注
		if (ruleCode <= KLC_RULE_QIAN3_ZUXUAN) {
			betWay = 0;
		} else {
			betWay = 50;
		}
		if (ruleCode == KLC_RULE_QIAN2_ZUXUAN_DANTUO) {
			subgame = KLC_RULE_QIAN2_ZUXUAN;
		} else if (ruleCode == KLC_RULE_QIAN3_ZUXUAN_DANTUO) {
			subgame = KLC_RULE_QIAN3_ZUXUAN;
		} else if (ruleCode >= KLC_RULE_REN2_DANTUO) {
			subgame = ruleCode - KLC_RULE_REN2_DANTUO;
		} else {
			subgame = ruleCode;
		}
	}

	@Override
	public void init(int ruleCode) {
		parseRuleCode(ruleCode);
		// All three limit lists are rebuilt from scratch, so they must stay in step with
		// groupCount; maximumCounts is left empty for normal bets.
		ballCounts.clear();
		minimumCounts.clear();
		maximumCounts.clear();
		if (this.betWay == 0) {
			switch (subgame) {
			case KLC_RULE_REN2:
			case KLC_RULE_REN3:
			case KLC_RULE_REN4:
			case KLC_RULE_REN5:
			case KLC_RULE_REN6:
			case KLC_RULE_REN7:
			case KLC_RULE_REN8: { // 任选 2~8
				groupCount = 1;
				// A pick-N rule sets subgame + 2 as its minimum, so REN2 (0) needs 2 numbers.
				minimumCounts.add(subgame + 2);
				ballCounts.add(12);
				break;
			}
			case KLC_RULE_QIAN1: { // 前一 直选
				groupCount = 1;
				ballCounts.add(12);
				minimumCounts.add(1);
				break;
			}
			case KLC_RULE_QIAN2: { // 前二 直选
				groupCount = 2;
				for (int i = 0; i < groupCount; i++) {
					ballCounts.add(12);
					minimumCounts.add(1);
				}
				break;
			}
			case KLC_RULE_QIAN2_ZUXUAN: { // 前二 组选
				groupCount = 1;
				ballCounts.add(12);
				minimumCounts.add(2);
				break;
			}
			case KLC_RULE_QIAN3: { // 前三 直选
				groupCount = 3;
				for (int i = 0; i < groupCount; i++) {
					ballCounts.add(12);
					minimumCounts.add(1);
				}
				break;
			}
			case KLC_RULE_QIAN3_ZUXUAN: { // 前三 组选
				groupCount = 1;
				ballCounts.add(12);
				minimumCounts.add(3);
				break;
			}
			}
		} else {
			// The dan limit keeps the dan group below the pick size: 1 for QIAN2 group-select, 2
			// for QIAN3 group-select, and subgame + 1 for pick-N rules, so REN4 dantuo (subgame 2)
			// allows at most 3 dan.
			groupCount = 2; // 胆码 和 拖码
			ballCounts.add(12);
			minimumCounts.add(1);
			if (subgame == KLC_RULE_QIAN2_ZUXUAN) {
				maximumCounts.add(1);
			} else if (subgame == KLC_RULE_QIAN3_ZUXUAN) {
				maximumCounts.add(2);
			} else {
				maximumCounts.add(subgame + 1);
			}
			ballCounts.add(12);
			minimumCounts.add(1);
			maximumCounts.add(11);
		}

		// Ball lists are replaced only when there are too few; when the old rule had more groups,
		// its lists and chosen numbers are kept.
		if (balls.size() < groupCount) {
			balls.clear();
			for (int i = 0; i < groupCount; i++) {
				balls.add(new ArrayList<Integer>());
			}
		}
	}

	@Override
	public CharSequence getRuleDesc() {
		// ruleChoices is indexed by the full rule code, so it needs an entry at every code in use,
		// dantuo codes included.
		StringBuilder sb = new StringBuilder(ruleChoices[ruleCode]);
		if (ruleCode >= KLC_RULE_REN2_DANTUO) {
			sb.append("胆拖");
		}
		return sb.toString();
	}

	@Override
	public CharSequence getRuleDescInOrder() {
		// Java allows default ahead of other cases; codes 7, 19 and 20 get fixed labels, and every
		// other code falls back to getRuleDesc.
		switch (ruleCode) {
		case KLC_RULE_QIAN1:
			return "前一直选";
		default:
			return getRuleDesc();
		case KLC_RULE_QIAN2_ZUXUAN_DANTUO:
			return "前二胆拖";
		case KLC_RULE_QIAN3_ZUXUAN_DANTUO:
			return "前三胆拖";
		}
	}

	@Override
	public String getStakeNumber(boolean withTag, String separator) {

		StringBuffer sb = new StringBuffer();
		// Normal bets join their groups with '|', the same separator fromStakeNumber splits on.
		if (betWay != 50) {
			for (int i = 0; i < groupCount; i++) {
				sb.append(getChosenString(i, " ")).append(i != groupCount - 1 ? "|" : "");
			}
		} else {
			// Calls getBetCount, so a dantuo bet worth exactly one ticket is written with dan and
			// tuo separated only by a space; otherwise the dan is wrapped in parentheses.
			if (getBetCount() == 1) { // 胆拖仅一注时不加括号
				sb.append(getChosenString(0, " ")).append(" ").append(getChosenString(1, " "));
			} else {
				sb.append("(").append(getChosenString(0, " ")).append(")").append(getChosenString(1, " "));
			}
		}
		if (withTag) {
			if (subgame == KLC_RULE_QIAN2_ZUXUAN || subgame == KLC_RULE_QIAN2
					|| subgame == KLC_RULE_QIAN2_ZUXUAN_DANTUO) {
				sb.append("[前二]");
			} else if (subgame == KLC_RULE_QIAN3_ZUXUAN
					|| subgame == KLC_RULE_QIAN3 || subgame == KLC_RULE_QIAN3_ZUXUAN_DANTUO) {
				sb.append("[前三]");
			} else {
				sb.append("[" + ruleChoices[ruleCode] + "]");
			}
		}
		return sb.toString();
	}

	@Override
	public void randomBet(Long missNumberId, int[] excludeIds) {
		// The direct front-position rules draw groupCount numbers from 12 in one call and give one
		// number to each group; other rules fall back to the superclass with null excludes.
		if (this.betWay == 0
				&& (subgame == KLC_RULE_QIAN1 || subgame == KLC_RULE_QIAN2 || subgame == KLC_RULE_QIAN3)) {
			ArrayList<Integer> dd = StringUtils.randomBalls(missNumberId, 12,
					groupCount);
			for (int i = 0; i < groupCount; i++) {
				ArrayList<Integer> b = this.balls.get(i);
				b.clear();
				b.add(dd.get(i));
			}
		} else {
			super.randomBet(missNumberId, null);
		}
	}

}
