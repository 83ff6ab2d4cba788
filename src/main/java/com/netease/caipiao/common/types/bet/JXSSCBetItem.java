/*
 * Models a bet on a five-position, digit-based lottery game with thirteen rule codes, converting
 * between a rule code, the per-position selections kept in the inherited balls lists, and the text
 * stake format carried by StakeNumber. parseRuleCode turns a rule code into betWay and subgame,
 * and init uses that pair to set groupCount and the per-group ball, minimum and maximum counts, so
 * it has to run after a rule change before selections are read or written. fromStakeNumber parses
 * stake text back into selections. getStakeNumber serializes them, either as submission text
 * ending in "#subgame#way" suffixes from buildRules or as display text. getBetCount, betHint and
 * randomBet work on the same groups.
 */
package com.netease.caipiao.common.types.bet;

import android.content.Context;

import com.netease.caipiao.common.context.AppContext2;
import com.netease.caipiao.common.types.StakeNumber;
import com.netease.caipiao.common.util.CombinationIterable;
import com.netease.caipiao.common.util.StringUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.Random;

public class JXSSCBetItem extends BetItem {

	public static final int SUBGAME_STAR1 = 0;
	public static final int SUBGAME_STAR2 = 1;
	public static final int SUBGAME_STAR3 = 2;
	public static final int SUBGAME_STAR4 = 3;
	public static final int SUBGAME_STAR5 = 4;
	public static final int SUBGAME_DAXIAO_DANSHUANG = 5;
	public static final int SUBGAME_REN1 = 6;
	public static final int SUBGAME_REN2 = 7;

	public static final int JXSSC_RULE_STAR1 = 0;
	public static final int JXSSC_RULE_STAR2_FU = 1;
	public static final int JXSSC_RULE_STAR2_ZUXUAN = 2;
	public static final int JXSSC_RULE_STAR3_FU = 3;
	public static final int JXSSC_RULE_STAR3_ZUSAN_SINGLE = 4;
	public static final int JXSSC_RULE_STAR3_ZUSAN_FU = 5;
	public static final int JXSSC_RULE_STAR3_ZULIU = 6;
	public static final int JXSSC_RULE_STAR4_FU = 7;
	public static final int JXSSC_RULE_STAR5_FU = 8;
	public static final int JXSSC_RULE_STAR5_TONGXUAN = 9;
	public static final int JXSSC_RULE_DAXIAO_DANSHUANG = 10;
	public static final int JXSSC_RULE_REN1 = 11;
	public static final int JXSSC_RULE_REN2 = 12;

	/**
	 * Indexed by subgame, not by rule code, so both "any position" subgames share the REN_XUAN
	 * name and only the way suffix from buildRules tells them apart.
	 */
	private static String[] ruleNames =
	    { "STAR_1", "STAR_2", "STAR_3", "STAR_4", "STAR_5", "DAXIAO_DANSHUANG", "REN_XUAN", "REN_XUAN" };

	private Context context = AppContext2.getInstance().getContext();

	public JXSSCBetItem() {
		this("jxssc");
	}

	public JXSSCBetItem(String lotteryCode) {
		super(lotteryCode);
		// Both choice arrays come from resource ids, and the descriptions reuse the localized
		// choices rather than a separate array.
		ruleChoices = context.getResources().getTextArray(2131296324);
		ruleChoicesEn = context.getResources().getTextArray(2131296325);
		ruleDescriptions = ruleChoices;

		// Builds the groups for the inherited ruleCode, so a new item is ready for selection
		// before any rule switch.
		init(ruleCode);
	}

	@Override
	protected int getDefaultInterval() {
		return 600;
	}

	@Override
	public String betHint() {
		// Hints depend only on the rule, except for the big/small/odd/even rule and the positional
		// rules, which name the positions still empty.
		if ((ruleCode == JXSSC_RULE_STAR2_ZUXUAN) || (ruleCode == JXSSC_RULE_STAR3_ZUSAN_SINGLE)
		    || (ruleCode == JXSSC_RULE_STAR3_ZUSAN_FU)) {
			return "请至少选择2个号码";
		} else if (ruleCode == JXSSC_RULE_STAR3_ZULIU) {
			return "请至少选择3个号码";
		} else if (ruleCode == JXSSC_RULE_REN2) {
			return "请在任两位各至少选取1个号码";
		} else if (ruleCode == JXSSC_RULE_DAXIAO_DANSHUANG) {
			// This rule has exactly two groups, tens then units; if the group count differs, the
			// method falls through to the base hint.
			if (balls.size() == 2) {
				StringBuilder sb = new StringBuilder();
				if (balls.get(0).size() == 0) {
					sb.append("十位");
				} else if (balls.get(1).size() == 0) {
					sb.append("个位");
				}
				return "请在" + sb.toString() + "至少选择一种属性";
			}
		} else if ((ruleCode != JXSSC_RULE_STAR1) && (ruleCode != JXSSC_RULE_REN1)) {
			// Groups fill the rightmost positions, so group i maps to name i + (5 - groupCount).
			// For example, with 3 groups, group 0 is the hundreds position and group 2 the units
			// position.
			int deficitGroupCount = groupCount;
			int cnt = 0;
			String posStr = "";
			for (int i = 0; i < deficitGroupCount; i++) {
				if (balls.get(i).size() == 0) {
					cnt++;
					String[] pos = new String[]{ "万位", "千位", "百位", "十位", "个位" };
					posStr += pos[i + (5 - deficitGroupCount)] + "、";
				}
			}
			// One empty position asks for a single number and several ask for at least one each;
			// the substring drops the trailing separator.
			if (cnt == 1) {
				String header = "请在" + posStr.substring(0, posStr.length() - 1);
				return header + "，选择1个号码";
			} else {
				String header = "请在" + posStr.substring(0, posStr.length() - 1);
				return header + "，至少各选择1个号码";
			}
		}
		return super.betHint();
	}

	/**
	 * Combines the tens choice (0–3) and the units choice (0–3) into one row-major index, for
	 * example shi=1, ge=2 gives 1*4+2 = 6, and returns the two-character code at that index;
	 * parseDxds maps such a code back.
	 */
	public String buildDxds(int shi, int ge) {
		String[] dxdsStr = new String[]{
		    "03", "02", "12", "13", "01", "00", "08", "09",
		    "14", "10", "04", "05", "15", "11", "06", "07" };

		return dxdsStr[shi * 4 + ge];
	}

	/**
	 * Builds the "#subgame#way" suffix. Way codes 1 to 5 name grouped or all-round bets directly,
	 * and way 0 depends on the subgame, for example buildRules(2, SUBGAME_STAR3) gives
	 * "#STAR_3#ZUSAN" and buildRules(0, SUBGAME_REN2) gives "#REN_XUAN#SSC_REN_2".
	 */
	public String buildRules(int wayCode, int subgame) {
		StringBuffer sb = new StringBuffer();
		sb.append("#");
		sb.append(ruleNames[subgame]);
		sb.append("#");
		if (wayCode == 5) {
			sb.append("TONGXUAN");
		} else if (wayCode == 1) {
			sb.append("ZUXUAN");
		} else if (wayCode == 3) {
			sb.append("ZUSAN_FU");
		} else if (wayCode == 2) {
			sb.append("ZUSAN");
		} else if (wayCode == 4) {
			sb.append("ZULIU_FU");
		} else {
			if (subgame == SUBGAME_DAXIAO_DANSHUANG) {
				sb.append("SINGLE");
			} else if (subgame == SUBGAME_REN1) {
				sb.append("SSC_REN_1");
			} else if (subgame == SUBGAME_REN2) {
				sb.append("SSC_REN_2");
			} else
				sb.append("MULTIPLE");
		}

		return sb.toString();
	}

	@Override
	public boolean fromStakeNumber(StakeNumber stakeNumber) {
		boolean succ = true;

		// A missing stake or empty number text rejects the stake without touching the current
		// selections.
		if ((stakeNumber == null) || (StringUtils.isEmpty(stakeNumber.getNumber()))) {
			succ = false;
			return succ;
		}

		// The extra field carries the subgame name and betway carries the way; together they
		// choose the rule code, and any pair that is not listed fails.
		String number = stakeNumber.getExtra();
		String betWayStr = stakeNumber.getBetway();
		if ("STAR_1".equals(number)) {
			if (("SINGLE".equals(betWayStr)) || ("MULTIPLE".equals(betWayStr))) {
				ruleCode = JXSSC_RULE_STAR1;
			} else {
				succ = false;
			}
		} else if ("STAR_2".equals(number)) {
			if (("SINGLE".equals(betWayStr)) || ("MULTIPLE".equals(betWayStr))) {
				ruleCode = JXSSC_RULE_STAR2_FU;
			} else if ("ZUXUAN".equals(betWayStr)) {
				ruleCode = JXSSC_RULE_STAR2_ZUXUAN;
			} else {
				succ = false;
			}
		} else if ("STAR_3".equals(number)) {
			if (("SINGLE".equals(betWayStr)) || ("MULTIPLE".equals(betWayStr))) {
				ruleCode = JXSSC_RULE_STAR3_FU;
			} else if ("ZUSAN_FU".equals(betWayStr)) {
				ruleCode = JXSSC_RULE_STAR3_ZUSAN_FU;
			} else if ("ZUSAN".equals(betWayStr)) {
				ruleCode = JXSSC_RULE_STAR3_ZUSAN_SINGLE;
			} else if (("ZULIU".equals(betWayStr)) || ("ZULIU_FU".equals(betWayStr))) {
				ruleCode = JXSSC_RULE_STAR3_ZULIU;
			} else {
				succ = false;
			}
			if (succ) subgame = SUBGAME_STAR3;
		} else if ("STAR_4".equals(number)) {
			if (("SINGLE".equals(betWayStr)) || ("MULTIPLE".equals(betWayStr))) {
				ruleCode = JXSSC_RULE_STAR4_FU;
			} else {
				succ = false;
			}
		} else if ("STAR_5".equals(number)) {
			if (("SINGLE".equals(betWayStr)) || ("MULTIPLE".equals(betWayStr))) {
				ruleCode = JXSSC_RULE_STAR5_FU;
			} else if ("TONGXUAN".equals(betWayStr)) {
				ruleCode = JXSSC_RULE_STAR5_TONGXUAN;
			} else {
				succ = false;
			}
		} else if ("DAXIAO_DANSHUANG".equals(number)) {
			if ("SINGLE".equals(betWayStr)) {
				ruleCode = JXSSC_RULE_DAXIAO_DANSHUANG;
			} else {
				succ = false;
			}
		} else if ("REN_XUAN".equals(number)) {
			if ("SSC_REN_1".equals(betWayStr)) {
				ruleCode = JXSSC_RULE_REN1;
			} else if ("SSC_REN_2".equals(betWayStr)) {
				ruleCode = JXSSC_RULE_REN2;
			} else {
				succ = false;
			}
		} else {
			succ = false;
		}

		if (!succ) return succ;

		try {
			// Resets groups for the chosen rule before any selection is parsed, so the parsing
			// below writes into lists of the right size.
			switchRule(ruleCode);

			if ((subgame == SUBGAME_REN1) || (subgame == SUBGAME_REN2)) {
				// Positional "any" stakes are space-separated positions, one digit per character.
				// Positions past groupCount are ignored, and an empty position such as "-" yields
				// nothing or is skipped by the inner catch.
				String[] bets = stakeNumber.getNumber().split(" ");
				for (int i = 0; (i < bets.length) && (i < groupCount); i++) {
					// a malformed position is skipped, the rest are still read
					try {
						for (int j = 0; j < bets[i].length(); j++) {
							int ballCode = Integer.parseInt("" + bets[i].charAt(j));
							getChosenBalls(i).add(Integer.valueOf(ballCode));
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				return succ;
			}

			int index;
			// Plain and all-round stakes lead with underscores for unused positions, so everything
			// up to the last "_" is cut away. For example "_ _ 1 23 4" keeps "1 23 4", which gives
			// groups {1}, {2,3} and {4}.
			if ((betWay == 0) || (betWay == 5)) {
				int _index = stakeNumber.getNumber().lastIndexOf("_");
				index = _index >= 0 ? _index + 1 : 0;
				String[] bets = stakeNumber.getNumber().substring(index).trim().split(" ");
				if ("DAXIAO_DANSHUANG".equals(number)) {
					// A big/small/odd/even stake is a single code that parseDxds splits into its
					// tens and units choices.
					setChosenBalls(parseDxds(bets[0], 0), 0);
					setChosenBalls(parseDxds(bets[0], 1), 1);
				} else {
					for (int i = 0; i < bets.length; i++) {
						ArrayList choice = new ArrayList();
						for (int j = 0; j < bets[i].length(); j++) {
							char numberChar = bets[i].charAt(j);
							choice.add(Integer.parseInt("" + numberChar));
						}
						setChosenBalls(choice, i);
					}
				}
			} else if ("ZUSAN_FU".equals(betWayStr) || "ZULIU_FU".equals(betWayStr)
			    || "ZUXUAN".equals(betWayStr)) {
				// Grouped compound stakes list one digit per token in a single group, and repeated
				// digits are stored once.
				String[] bets = stakeNumber.getNumber().trim().split(" ");
				ArrayList choice = new ArrayList();
				for (int i = 0; i < bets.length; i++) {
					int ballCode = Integer.parseInt(bets[i]);
					if (!choice.contains(Integer.valueOf(ballCode)))
						choice.add(Integer.valueOf(ballCode));
				}
				setChosenBalls(choice, 0);

			} else if ("ZUSAN".equals(betWayStr) || "ZULIU".equals(betWayStr)) {
				String sbuffer = stakeNumber.getNumber();
				int _index = sbuffer.lastIndexOf("_");
				index = _index > 0 ? _index + 1 : 0;
				String[] bets = sbuffer.substring(index).trim().split(" ");
				ArrayList<Integer> choice = new ArrayList<Integer>();
				for (int i = 0; i < bets.length; i++)
					choice.add(Integer.valueOf(Integer.parseInt(bets[i])));

				// A group-three single stake has three digits with one repeated; after sorting,
				// the repeated digit goes to group 0 and the other to group 1. For example "7 3 7"
				// sorts to 3 7 7, giving group 0 {7} and group 1 {3}, and "3 3 7" gives group 0
				// {3} and group 1 {7}.
				if ("ZUSAN".equals(betWayStr)) {
					Collections.sort(choice);
					if (choice.get(0) != choice.get(1)) {
						if (choice.get(1) == choice.get(2)) {
							getChosenBalls(0).add(choice.get(1));
							getChosenBalls(1).add(choice.get(0));
						} else {
							getChosenBalls(0).add(choice.get(0));
							getChosenBalls(1).add(choice.get(1));
						}
					} else {
						getChosenBalls(0).add(choice.get(0));
						getChosenBalls(1).add(choice.get(2));
					}
				} else {
					setChosenBalls(choice, 0);
				}

			}
		} catch (Exception e) {
			// Any parse error, such as a non-digit token or too few ZUSAN digits, reports failure,
			// but the selections already set are kept.
			succ = false;
		}

		return succ;
	}

	@Override
	public long getBetCount() {
		long cnt = 0L;
		// For "any one", each chosen ball is its own bet, so the count is the sum of ball counts
		// over all positions.
		if (ruleCode != JXSSC_RULE_REN1) {
			if (ruleCode == JXSSC_RULE_REN2) {
				// For "any two", each pair of non-empty positions contributes the product of their
				// counts. For example counts 2, 3 and 1 give 2*3 + 2*1 + 3*1 = 11, and fewer than
				// two non-empty positions give 0.
				ArrayList<Integer> selectNums = new ArrayList<Integer>();
				for (int i = 0; i < groupCount; i++) {
					int num = getChosenBallCount(i);
					if (num > 0) {
						selectNums.add(Integer.valueOf(num));
					}
				}
				if (selectNums.size() >= 2) {
					for (int i = 0; i < selectNums.size() - 1; i++) {
						for (int j = i + 1; j < selectNums.size(); j++) {
							cnt += ((Integer) selectNums.get(i)).intValue()
							    * ((Integer) selectNums.get(j)).intValue();
						}
					}
				}
			} else {
				cnt = super.getBetCount();
			}
		} else {
			for (int i = 0; i < groupCount; i++) {
				cnt += getChosenBallCount(i);
			}
		}
		return cnt;
	}

	@Override
	public String getStakeNumber(boolean buildRules, String splitCode) {
		StringBuffer sb = new StringBuffer();
		// Group-three single writes the pair digit twice, then the odd digit, behind two
		// placeholders for the unused positions. For example group 0 {3} and group 1 {7} give "_ _
		// 3 3 7#STAR_3#ZUSAN".
		if (betWay == 2) {
			String stakeNumber = getChosenString(0, "") + " ";
			stakeNumber += getChosenString(0, "") + " ";
			stakeNumber += getChosenString(1, "");
			if (buildRules) {
				sb.append("_ _ ");
				sb.append(stakeNumber);
				sb.append(buildRules(betWay, subgame));
			} else {
				sb.append("- - ");
				sb.append(stakeNumber);
			}
		} else if (buildRules) {
			int j;
			// Two-star grouped bets expand into one stake per 2-combination of the chosen balls,
			// each with its own suffix and separated by splitCode. For example {1,4,6} yields
			// three stakes, and fewer than two balls yield an empty string.
			if (ruleCode == JXSSC_RULE_STAR2_ZUXUAN) {
				j = getChosenBallCount(0);
				CombinationIterable iterable = new CombinationIterable(2, j);
				if (2 <= j) {
					Iterator it = iterable.iterator();
					while (it.hasNext()) {
						int[] idx = (int[]) it.next();
						sb.append(
						    getChosenBalls(0).get(idx[0]) + " "
						        + getChosenBalls(0).get(idx[1]) + "#"
						        + ruleNames[SUBGAME_STAR2] + "#"
						        + "ZUXUAN");
						if (it.hasNext()) {
							sb.append(splitCode);
						}
					}
				}
			} else if ((ruleCode != JXSSC_RULE_REN1) && (ruleCode != JXSSC_RULE_REN2)) {
				if (betWay == 0) {
					if (subgame == SUBGAME_STAR1) {
						// one stake per chosen ball, each with its own rule suffix
						ArrayList stars = balls.get(0);
						for (int i = 0; i < stars.size(); i++) {
							sb.append("_ _ _ _ ");
							sb.append(stars.get(i));
							sb.append(buildRules(betWay, subgame));
							if (i != stars.size() - 1) {
								sb.append(splitCode);
							}
						}
						return sb.toString();
					}
					if (subgame == SUBGAME_DAXIAO_DANSHUANG) {
						// Written only when both the tens and the units group hold a choice;
						// otherwise just the suffix follows.
						if ((balls.get(0).size() > 0) && (balls.get(1).size() > 0)) {
							sb.append(buildDxds(((Integer) balls.get(0).get(0)).intValue(),
							    ((Integer) balls.get(1).get(0)).intValue()));
						}
					} else {
						// Always writes five slots and fills the rightmost groupCount of them from
						// the groups in order. For example 3 groups give "_ _ a b c".
						for (int i = 5; i > 0; i--) {
							if (i <= groupCount) {
								sb.append(getChosenString(groupCount - i, ""));
							} else {
								sb.append("_");
							}

							if (i != 1) {
								sb.append(" ");
							}
						}
					}
				} else if (betWay == 5) {
					// All-round bets are expanded to every five-digit combination of the chosen
					// balls. Each one except the last gets its suffix and splitCode here, and the
					// last one gets its suffix at the shared append below.
					for (int i1 = 0; i1 < ((ArrayList) this.balls.get(0)).size(); i1++) {
						for (int i2 = 0; i2 < ((ArrayList) this.balls.get(1)).size(); i2++) {
							for (int i3 = 0; i3 < ((ArrayList) this.balls.get(2)).size(); i3++) {
								for (int i4 = 0; i4 < ((ArrayList) this.balls.get(3)).size(); i4++) {
									for (int i5 = 0; i5 < ((ArrayList) this.balls.get(4)).size(); i5++) {
										int b1 = ((Integer) this.balls.get(0).get(i1))
										    .intValue();
										int b2 = ((Integer) this.balls.get(1).get(i2))
										    .intValue();
										int b3 = ((Integer) this.balls.get(2).get(i3))
										    .intValue();
										int b4 = ((Integer) this.balls.get(3).get(i4))
										    .intValue();
										int b5 = ((Integer) this.balls.get(4).get(i5))
										    .intValue();
										sb.append(b1 + " ");
										sb.append(b2 + " ");
										sb.append(b3 + " ");
										sb.append(b4 + " ");
										sb.append(b5);
										if ((i1 != ((ArrayList) this.balls
										    .get(0)).size() - 1) || (i2 != ((ArrayList) this.balls
										        .get(1)).size() - 1) || (i3 != ((ArrayList) this.balls
										            .get(2)).size() - 1) || (i4 != ((ArrayList) this.balls
										                .get(3)).size() - 1) || (i5 != ((ArrayList) this.balls
										                    .get(4)).size() - 1)) {
											sb.append(buildRules(betWay, subgame));
											sb.append(splitCode);
										}
									}
								}
							}
						}
					}
				} else {
					// Grouped compound and group-six bets use one group, written with its balls
					// separated by spaces.
					sb.append(getChosenString(0, " "));
				}
				sb.append(buildRules(betWay, subgame));
			} else {
				// "Any" bets write every position, with "-" for an empty one, so position order is
				// kept for parsing back.
				for (int i = 0; i < groupCount; i++) {
					String stake = getChosenString(i, "");
					if (StringUtils.isEmpty(stake))
						sb.append("-");
					else {
						sb.append(stake);
					}
					if (i != groupCount - 1)
						sb.append(" ");
				}
				sb.append(buildRules(betWay, subgame));
			}
		} else {
			if (((betWay == 5) || (betWay == 0))
			    && (subgame == SUBGAME_DAXIAO_DANSHUANG)) {
				// Display form for big/small/odd/even shows the label from a resource array at the
				// chosen code in place of the raw number.
				CharSequence[] chars = AppContext2.getInstance().getContext().getResources()
				    .getTextArray(2131296271);
				for (int i = 0; i < groupCount; i++) {
					CharSequence stake = getChosenString(i, "");
					String[] b = getChosenNumbers(i);
					if ((b != null) && (b.length > 0)) {
						stake = chars[Integer.parseInt(b[0])];
					}
					sb.append(stake);
					if (i != groupCount - 1)
						sb.append(" ");
				}
			} else if ((betWay == 5)
			    || (betWay == 0)) {
				// Display form pads to five slots with "-" for unused and empty positions,
				// matching the submission layout without a suffix.
				for (int i = 5; i > 0; i--) {
					if (i <= groupCount) {
						String stake = getChosenString(groupCount - i, "");
						if (StringUtils.isEmpty(stake))
							stake = "-";
						sb.append(stake);
					} else {
						sb.append("-");
					}

					if (i != 1)
						sb.append(" ");
				}
			} else {
				sb.append(getChosenString(0, " "));
			}
		}
		return sb.toString();
	}

	@Override
	public void init(int ruleCode) {
		// Sets betWay and subgame first, because everything below depends on that pair; the count
		// lists are rebuilt from empty each time.
		parseRuleCode(ruleCode);
		this.ballCounts.clear();
		this.minimumCounts.clear();
		this.maximumCounts.clear();
		// "Any" subgames always use all five positions and set no minimum, which matches
		// getBetCount accepting any non-empty positions.
		if ((subgame == SUBGAME_REN1) || (subgame == SUBGAME_REN2)) {
			groupCount = 5;
			for (int i = 0; i < groupCount; i++) {
				this.ballCounts.add(Integer.valueOf(10));
			}
		} else if ((betWay == 5) || (betWay == 0)) {
			int ballCount = 10;
			switch (subgame) {
				case 0:
					groupCount = 1;
					ballCount = 10;
					break;
				case 1:
					groupCount = 2;
					ballCount = 10;
					break;
				case 2:
					groupCount = 3;
					ballCount = 10;
					break;
				case 3:
					groupCount = 4;
					ballCount = 10;
					break;
				case 4:
					groupCount = 5;
					ballCount = 10;
					break;
				// Big/small/odd/even uses two groups of four choices, tens and units, which is the
				// 0–3 range buildDxds expects.
				case 5:
					groupCount = 2;
					ballCount = 4;
			}

			for (int i = 0; i < groupCount; i++) {
				this.ballCounts.add(Integer.valueOf(ballCount));
				this.minimumCounts.add(Integer.valueOf(1));
			}
		} else if (betWay == 1) {
			groupCount = 1;
			this.ballCounts.add(Integer.valueOf(10));
			this.minimumCounts.add(Integer.valueOf(2));
			this.maximumCounts.add(Integer.valueOf(10));
		} else if (betWay == 3) {
			groupCount = 1;
			this.ballCounts.add(Integer.valueOf(10));
			this.minimumCounts.add(Integer.valueOf(2));
			this.maximumCounts.add(Integer.valueOf(10));

		} else if (betWay == 2) {
			groupCount = 2;
			this.ballCounts.add(Integer.valueOf(10));
			this.ballCounts.add(Integer.valueOf(10));
			this.minimumCounts.add(Integer.valueOf(1));
			this.minimumCounts.add(Integer.valueOf(1));
		} else if (betWay == 4) {
			groupCount = 1;
			this.ballCounts.add(Integer.valueOf(10));
			this.minimumCounts.add(Integer.valueOf(3));
			this.maximumCounts.add(Integer.valueOf(10));
		}

		// Ball lists are recreated only when there are too few, which clears every selection. When
		// there are already enough, existing selections and any extra lists stay in place.
		if (this.balls.size() < groupCount) {
			this.balls.clear();
			for (int i = 0; i < groupCount; i++)
				this.balls.add(new ArrayList());
		}
	}

	/**
	 * Turns a combined code back into one side of the pair. It looks up a two-digit entry and
	 * takes its tens digit for index 0 or its units digit for index 1, for example an entry 21
	 * gives 2 and 1. Empty text returns an empty list.
	 */
	public ArrayList<Integer> parseDxds(String bet, int index) {
		ArrayList choice = new ArrayList();
		if (!StringUtils.isEmpty(bet)) {
			int[] balls = new int[]{
			    11, 10, 1, 0, 22, 23, 32, 33,
			    12, 13, 21, 31, 2, 3, 20, 30 };

			int ballCode = Integer.parseInt(bet);
			if (index == 0)
				ballCode = balls[ballCode] / 10;
			else {
				ballCode = balls[ballCode] % 10;
			}

			choice.add(Integer.valueOf(ballCode));
		}
		return choice;
	}

	@Override
	public void parseRuleCode(int ruleCode) {
		// Rule codes that are not listed leave betWay and subgame unchanged. betWay 0 is a plain
		// or compound bet, 1 grouped, 2 group-three single, 3 group-three compound, 4 group-six
		// and 5 all-round, matching the way codes in buildRules.
		switch (ruleCode) {
			case 0:
				betWay = 0;
				subgame = SUBGAME_STAR1; // 一星
				break;
			case 1:
				betWay = 0;
				subgame = SUBGAME_STAR2; // 两星
				break;
			case 2:
				betWay = 1; // 组选
				subgame = SUBGAME_STAR2; // 两星
				break;
			case 3:
				betWay = 0;
				subgame = SUBGAME_STAR3; // 三星
				break;
			case 4:
				betWay = 2; // 组三单式
				subgame = SUBGAME_STAR3; // 三星
				break;
			case 5:
				betWay = 3; // 组三复式
				subgame = SUBGAME_STAR3; // 三星
				break;
			case 6:
				betWay = 4; // 组六
				subgame = SUBGAME_STAR3; // 三星
				break;
			case 7:
				betWay = 0;
				subgame = SUBGAME_STAR4; // 四星
				break;
			case 8:
				betWay = 0;
				subgame = SUBGAME_STAR5; // 五星
				break;
			case 9:
				betWay = 5; // 通选
				subgame = SUBGAME_STAR5; // 五星
				break;
			case 10:
				betWay = 0;
				subgame = SUBGAME_DAXIAO_DANSHUANG; // 大小单双
				break;
			case 11:
				betWay = 0;
				subgame = SUBGAME_REN1; // 任一
				break;
			case 12:
				betWay = 0;
				subgame = SUBGAME_REN2; // 任二
				break;
		}
	}

	@Override
	public void randomBet(Long seed, int[] ruleCodeScope) {
		Random rand;
		// For "any" rules, 1 or 2 distinct positions (ruleCode - REN1 + 1) are picked from five,
		// all groups are cleared, and each picked position gets one random digit from 0 to 9. The
		// same seed drives both the position choice and the digit generator, so a given seed
		// repeats the result.
		if ((ruleCode == JXSSC_RULE_REN1) || (ruleCode == JXSSC_RULE_REN2)) {
			if (seed == null) {
				rand = new Random();
			} else {
				rand = new Random(seed.longValue());
			}
			ArrayList postions = StringUtils.randomPositions(seed, 5, ruleCode - JXSSC_RULE_REN1 + 1);
			for (int i = 0; i < groupCount; i++) {
				balls.get(i).clear();
			}
			for (int i = 0; i < postions.size(); i++) {
				int pos = ((Integer) postions.get(i)).intValue();
				balls.get(pos).add(Integer.valueOf(rand.nextInt(10)));
			}
		} else
			super.randomBet(seed, ruleCodeScope);
	}

	@Override
	public boolean supportMissNumber() {
		return true;
	}
}
