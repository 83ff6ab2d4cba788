/*
 * Models a ticket with one-, two-, three- and five-position subgames plus a two-group attribute
 * subgame. parseRuleCode splits a rule code into a bet way (0–5) and a subgame, and init turns
 * that pair into the group count, balls per group and pick limits. fromStakeNumber chooses the
 * rule from a stake's extra and bet-way strings, then parses the number string into chosen balls.
 * getStakeNumber does the reverse, producing either a display string or, when order is set, an
 * order string that ends with the "#subgame#betway" suffix from buildRules. betHint builds the
 * prompt shown when a selection is incomplete.
 */
package com.netease.caipiao.common.types.bet;

import android.content.Context;

import com.netease.caipiao.common.context.AppContext2;
import com.netease.caipiao.common.types.StakeNumber;
import com.netease.caipiao.common.util.StringUtils;

import java.util.ArrayList;
import java.util.Collections;

/**
 * 时时彩投注实现
 */

@SuppressWarnings("rawtypes")
public class SSCBetItem extends BetItem {

	/**
	 * Read from the app-wide context holder when the object is created. The constructors load
	 * their text arrays through it, so that holder must already have a context.
	 */
	private Context context = AppContext2.getInstance().getContext();
	
	/**
	 * Subgame ids are used as indexes into ruleNames in buildRules, so their order must match that
	 * array.
	 */
	public static final int SSC_SUBGAME_STAR1 = 0;
	public static final int SSC_SUBGAME_STAR2 = 1;
	public static final int SSC_SUBGAME_STAR3 = 2;
	public static final int SSC_SUBGAME_STAR5 = 3;
	public static final int SSC_SUBGAME_DAXIAO_DANSHUANG = 4;

	/**
	 * In parseRuleCode, each rule code from 0 to 9 maps to exactly one pair of bet way and
	 * subgame.
	 */
	public static final int SSC_RULE_STAR1 = 0x00;
	public static final int SSC_RULE_STAR2_FU = 0x01;
	public static final int SSC_RULE_STAR2_ZUXUAN = 0x02;
	public static final int SSC_RULE_STAR3_FU = 0x03;
	public static final int SSC_RULE_STAR3_ZUSAN_SINGLE = 0x04;
	public static final int SSC_RULE_STAR3_ZUSAN_FU = 0x05;
	public static final int SSC_RULE_STAR3_ZULIU = 0x06;
	public static final int SSC_RULE_STAR5_FU = 0x07;
	public static final int SSC_RULE_STAR5_TONGXUAN = 0x08;
	public static final int SSC_RULE_DAXIAO_DANSHUANG = 0x09;


	/**
	 * 各玩法对应的规则文字
	 */
	private static String[] ruleNames = new String[] { "STAR_1", "STAR_2",
			"STAR_3", "STAR_5", "DAXIAO_DANSHUANG" };

	/**
	 * 生成规则字符串,参数为投注方式和玩法
	 */
	public String buildRules(int betWay, int subgame) {
		// For example, betWay 2 with subgame 2 gives "#STAR_3#ZUSAN".
		StringBuffer buff = new StringBuffer();
		buff.append("#");
		buff.append(ruleNames[subgame]);
		buff.append("#");
		// The bet way picks the suffix first. Only bet way 0 falls through to the subgame test,
		// which gives SINGLE for the one-position and attribute subgames and ZUHE for the rest.
		if (betWay == 5) {
			buff.append("TONGXUAN");
		} else if (betWay == 1) {
			buff.append("ZUXUAN_FU");
		} else if (betWay == 2) {
			buff.append("ZUSAN");
		} else if (betWay == 3) {
			buff.append("ZUSAN_FU");
		} else if (betWay == 4) {
			buff.append("ZULIU_FU");
		} else if (subgame == SSCBetItem.SSC_SUBGAME_STAR1 || subgame == SSCBetItem.SSC_SUBGAME_DAXIAO_DANSHUANG) {
			buff.append("SINGLE");
		} else {
			buff.append("ZUHE");
		}
		return buff.toString();
	}

	public SSCBetItem() {
		super("ssc");
		// Both arrays are loaded before init, and the first array also serves as the rule
		// descriptions.
		ruleChoices = context.getResources().getTextArray(2131296392);
		ruleChoicesEn = context.getResources().getTextArray(
				2131296393);
		ruleDescriptions = ruleChoices;
		init(ruleCode);
	}

	public SSCBetItem(String lotteryCode) {
		super(lotteryCode);
		ruleChoices = context.getResources().getTextArray(2131296392);
		ruleChoicesEn = context.getResources().getTextArray(
				2131296393);
		ruleDescriptions = ruleChoices;
		init(ruleCode);
	}

	@Override
	public boolean fromStakeNumber(StakeNumber stakeNumber) {
		if (stakeNumber != null) {
			try {
				String ballsinfo = stakeNumber.getNumber();
				if (StringUtils.isEmpty(ballsinfo)) {
					return false;
				}
				String temp = stakeNumber.getExtra();
				String betway = stakeNumber.getBetway();

				// The extra field names the subgame and the bet-way string names the variant. Any
				// pair not listed returns false before any numbers are parsed.
				if ("STAR_1".equals(temp)) {
					if ("SINGLE".equals(betway))
						ruleCode = SSCBetItem.SSC_RULE_STAR1;
					else {
						return false;
					}
				} else if ("STAR_2".equals(temp)) {
					this.subgame = SSCBetItem.SSC_SUBGAME_STAR2;
					if ("SINGLE".equals(betway) || "ZUHE".equals(betway))
						ruleCode = SSCBetItem.SSC_RULE_STAR2_FU;
					else if ("ZUXUAN".equals(betway)
							|| "ZUXUAN_FU".equals(betway))
						ruleCode = SSCBetItem.SSC_RULE_STAR2_ZUXUAN;
					else {
						return false;
					}
				} else if ("STAR_3".equals(temp)) {
					this.subgame = SSCBetItem.SSC_SUBGAME_STAR3;
					if ("SINGLE".equals(betway) || "ZUHE".equals(betway))
						ruleCode = SSCBetItem.SSC_RULE_STAR3_FU;
					else {
						if ("ZUSAN_FU".equals(betway))
							ruleCode = SSCBetItem.SSC_RULE_STAR3_ZUSAN_FU;
						else if ("ZUSAN".equals(betway))
							ruleCode = SSCBetItem.SSC_RULE_STAR3_ZUSAN_SINGLE;
						else if ("ZULIU".equals(betway)
								|| "ZULIU_FU".equals(betway))
							ruleCode = SSCBetItem.SSC_RULE_STAR3_ZULIU;
						else {
							return false;
						}
					}
				} else if ("STAR_5".equals(temp)) {
					if ("SINGLE".equals(betway) || "ZUHE".equals(betway))
						ruleCode = SSCBetItem.SSC_RULE_STAR5_FU;
					else if ("TONGXUAN".equals(betway))
						ruleCode = SSCBetItem.SSC_RULE_STAR5_TONGXUAN;
					else {
						return false;
					}
				} else if ("DAXIAO_DANSHUANG".equals(temp)) {
					if ("SINGLE".equals(betway)) {
						ruleCode = SSCBetItem.SSC_RULE_DAXIAO_DANSHUANG;
					} else {
						return false;
					}
				} else {
					return false;
				}
				try {
					// After the rule is switched, the branch is chosen by the betWay field rather
					// than by the betway string.
					this.switchRule(ruleCode);
					if (betWay == 0 || betWay == 5) {
						/**
						 * 时时彩标准,大小单双,通选
						 */
						String number = stakeNumber.getNumber();
						// Only the text after the last "_" is kept, so an order string such as "_
						// _ _ 1 2" becomes "1 2". An underscore at index 0 is not stripped.
						int flag = number.lastIndexOf("_");
						if (flag > 0) {
							number = number.substring(flag + 1).trim();
						} else {
							number = number.trim();
						}
						String[] groupStrs = number.split(" ");
						for (int i = 0; i < groupStrs.length; i++) {
							ArrayList<Integer> chosen = new ArrayList<Integer>();
							// Each character is read as one digit. A non-digit throws, and the
							// catch below turns that into a false result. For the attribute
							// subgame, each digit is first mapped to its index.
							for (int t = 0; t < groupStrs[i].length(); t++) {
								char c = groupStrs[i].charAt(t);
								int val = Integer.parseInt(c + "");
								if ("DAXIAO_DANSHUANG".equals(temp)) {
									val = daxiaoDanshuang2Index(val);
								}
								chosen.add(val);
							}
							setChosenBalls(chosen, i);
						}
						return true;
					} else if ("ZULIU".equals(betway) || "ZUXUAN".equals(betway) || "ZUSAN".equals(betway)) {
						/**
						 * 三星组三单式,二星组选单式,组六
						 */
						String number = stakeNumber.getNumber();
						int flag = number.lastIndexOf("_");
						if (flag > 0) {
							number = number.substring(flag + 1).trim();
						} else {
							number = number.trim();
						}
						String[] groupStrs = number.split(" ");
						ArrayList<Integer> chosen = new ArrayList<Integer>();
						for (int i = 0; i < groupStrs.length; i++) {
							int val = Integer.parseInt(groupStrs[i]);
							chosen.add(val);
						}

						if ("ZUSAN".equals(betway)) {
							// 组三: 排序后按重复的号码区分二同号和单号
							Collections.sort(chosen);
							// After sorting, the repeated value goes to group 0 and the single
							// value to group 1. For example, "3 5 3" sorts to [3,3,5] and gives 3
							// and 5, while "3 5 5" gives 5 and 3. With three different values, the
							// two smallest are used. The values are appended to whatever the
							// groups already hold.
							if (chosen.get(0) == chosen.get(1)) {
								((ArrayList<Integer>) getChosenBalls(0)).add(chosen.get(0));
								((ArrayList<Integer>) getChosenBalls(1)).add(chosen.get(2));
							} else {
								if (chosen.get(1) == chosen.get(2)) {
									// 后组
									((ArrayList<Integer>) getChosenBalls(0)).add(chosen.get(1));
									((ArrayList<Integer>) getChosenBalls(1)).add(chosen.get(0));
								} else {
									((ArrayList<Integer>) getChosenBalls(0)).add(chosen.get(0));
									((ArrayList<Integer>) getChosenBalls(1)).add(chosen.get(1));
								}
							}

						} else {
							setChosenBalls(chosen, 0);
						}
						return true;
					} else if ("ZULIU_FU".equals(betway) || "ZUSAN_FU".equals(betway) || "ZUXUAN_FU".equals(betway)) {
						/**
						 * 复式
						 */
						String[] groupStrs = stakeNumber.getNumber().trim().split(" ");
						ArrayList<Integer> chosen = new ArrayList<Integer>();
						for (int t = 0; t < groupStrs.length; t++) {
							int val = Integer.parseInt(groupStrs[t]);
							// Duplicates are dropped while order is kept, so "1 2 2 5" gives [1,
							// 2, 5].
							if (!chosen.contains(val))
								chosen.add(val);
						}
						this.setChosenBalls(chosen, 0);
						return true;
					}
					// A bet way that matches none of the branches above still reports success,
					// with no balls set.
					return true;
				} catch (Exception e) {

				}
			} catch (Exception e) {

			}
		}
		return false;
	}

	/**
	 * 获取投注号码,参数为是否生成完整字符串和单式投注时不同注之间的分隔符,空格或换行符
	 */
	@Override
	public String getStakeNumber(boolean order, String orderResultText) {
		StringBuffer meeting = new StringBuffer();
		// Bet way 2 writes group 0 twice and then group 1. With 3 and 5 chosen this gives "_ _ 3 3
		// 5#STAR_3#ZUSAN" for an order and "- - 3 3 5" for display.
		if (betWay == 2) {
			meeting.append("" + getChosenString(0, "") + " ");
			meeting.append("" + getChosenString(0, "") + " ");
			meeting.append(getChosenString(1, ""));
			if (order) {
				StringBuffer buff = new StringBuffer();
				buff.append("_ _ ");
				buff.append(meeting);
				buff.append(buildRules(betWay, this.subgame));
				return buff.toString();
			} else {
				StringBuffer buff = new StringBuffer();
				buff.append("- - ");
				buff.append(meeting);
				return buff.toString();
			}
		} else {
			if (order) {
				StringBuffer buff = new StringBuffer();
				if (betWay == 0) {
					if (subgame == SSC_SUBGAME_STAR1) {
						// Each chosen digit is its own bet, such as "_ _ _ _ 7#STAR_1#SINGLE",
						// with orderResultText between bets. This branch returns early, so the
						// suffix added after the branches is not written twice.
						ArrayList<Integer> chosen = balls.get(0);
						for (int i = 0; i < chosen.size(); i++) {
							int ball = chosen.get(i);
							buff.append("_ _ _ _ ");
							buff.append(ball);
							buff.append(buildRules(betWay, this.subgame));
							if (i != chosen.size() - 1) {
								buff.append(orderResultText);
							}
						}
						return buff.toString();
					} else if (subgame == SSCBetItem.SSC_SUBGAME_DAXIAO_DANSHUANG) {
						// Only the first choice of each group is used, mapped back to its code.
						// The suffix added after the branches then gives, for example, "2
						// 5#DAXIAO_DANSHUANG#SINGLE". If either group is empty, only the suffix is
						// written.
						if (balls.get(0).size() > 0 && balls.get(1).size() > 0) {
							int ball1 = balls.get(0).get(0);
							int ball2 = balls.get(1).get(0);
							ball1 = indext2DaxiaoDanshuang(ball1);
							ball2 = indext2DaxiaoDanshuang(ball2);
							buff.append(ball1 + " " + ball2);
						}
					}else {
						// Pads the five positions from the left. With two groups, positions 5 to 3
						// are "_" and the last two hold groups 0 and 1, as in "_ _ _ x y".
						for (int i = 5; i > 0; i--) {
							if (i <= this.groupCount)
								buff.append(getChosenString(this.groupCount - i, ""));
							else
								buff.append("_");
							if (i != 1)
								buff.append(" ");
						}
					}
				} else if (betWay == 5) {
					// Expands the five groups into every single combination. Each combination
					// except the last gets its own suffix and separator; the last takes the suffix
					// added after the branches. Two choices in group 0 and one in each other group
					// give two bets.
					for (int b0 = 0; b0 < balls.get(0).size(); b0++) {
						for (int b1 = 0; b1 < balls.get(1).size(); b1++) {
							for (int b2 = 0; b2 < balls.get(2).size(); b2++) {
								for (int b3 = 0; b3 < balls.get(3).size(); b3++) {
									for (int b4 = 0; b4 < balls.get(4).size(); b4++) {
										int v0 = balls.get(0).get(b0);
										int v1 = balls.get(1).get(b1);
										int v2 = balls.get(2).get(b2);
										int v3 = balls.get(3).get(b3);
										int v4 = balls.get(4).get(b4);
										buff.append(v0 + " ");
										buff.append(v1 + " ");
										buff.append(v2 + " ");
										buff.append(v3 + " ");
										buff.append(v4);
										if (b0 != balls.get(0).size() - 1
												|| b1 != balls.get(1).size() - 1
												|| b2 != balls.get(2).size() - 1
												|| b3 != balls.get(3).size() - 1
												|| b4 != balls.get(4).size() - 1) {
											buff.append(buildRules(betWay, this.subgame));
											buff.append(orderResultText);
										}
									}
								}
							}
						}
					}
				} else {
					buff.append(getChosenString(0, " "));
				}
				buff.append(buildRules(betWay, this.subgame));
				return buff.toString();
			} else {
				StringBuffer buff = new StringBuffer();
				if (betWay == 0 || betWay == 5) {
					for (int i = 0; i < groupCount; i++) {
						CharSequence currentBalls = getChosenString(i, "");
						if (subgame == SSCBetItem.SSC_SUBGAME_DAXIAO_DANSHUANG) {
							// For the attribute subgame, each group shows the text-array entry
							// indexed by its first chosen number instead of its digits.
							CharSequence[] ss = AppContext2.getInstance().getContext().getResources().getTextArray(2131296271);
							String[] numbers = getChosenNumbers(i);
							if (numbers != null && numbers.length > 0) {
								currentBalls = ss[Integer.parseInt(numbers[0])];	
							}
						}
						buff.append(currentBalls);
						if (i != groupCount - 1)
							buff.append(" ");
					}
					if (subgame != SSCBetItem.SSC_SUBGAME_DAXIAO_DANSHUANG) {
						// Prefixes one "- " for each unused position so the display always spans
						// five positions; with two groups the prefix is "- - - ".
						for (int i = 0; i < 5 - groupCount; i++) {
							buff.insert(0, "- ");
						}	
					}
				} else {
					buff.append(getChosenString(0, " "));
				}
				return buff.toString();
			}
		}
	}

	/**
	 * 根据规则代码初始化各组号码数量和选号限制
	 * 
	 * @param ruleCode
	 *            规则代码
	 */
	@Override
	public void init(int ruleCode) {
		this.parseRuleCode(ruleCode);
		this.ballCounts.clear();
		this.minimumCounts.clear();
		this.maximumCounts.clear();

		// Each group has ten balls by default; the attribute subgame uses four.
		int ballCount = 10;
		if (betWay == 0 || betWay == 5) {
			if (this.subgame == SSC_SUBGAME_STAR1) {
				this.groupCount = 1;
			} else if (this.subgame == SSC_SUBGAME_STAR2) {
				this.groupCount = 2;
			} else if (this.subgame == SSC_SUBGAME_STAR3) {
				this.groupCount = 3;
			} else if (this.subgame == SSC_SUBGAME_STAR5) {
				this.groupCount = 5;
			} else if (this.subgame == SSC_SUBGAME_DAXIAO_DANSHUANG) {
				this.groupCount = 2;
				ballCount = 4;
			}
			for (int i = 0; i < this.groupCount; i++) {
				ballCounts.add(ballCount);
				minimumCounts.add(1);
			}
		} else {
			// The group-selection ways use a single pool of ten, and only bet way 1 sets a maximum
			// (10). Bet way 2 uses two groups with a minimum of one pick each.
			if (betWay == 1) {
				this.groupCount = 1;
				this.ballCounts.add(10);
				this.minimumCounts.add(2);
				this.maximumCounts.add(10);
			} else if (betWay == 3) {
				this.groupCount = 1;
				this.ballCounts.add(10);
				this.minimumCounts.add(2);
			} else if (betWay == 2) {
				this.groupCount = 2;
				this.ballCounts.add(10);
				this.ballCounts.add(10);
				this.minimumCounts.add(1);
				this.minimumCounts.add(1);
			} else if (betWay == 4) {
				this.groupCount = 1;
				ballCounts.add(10);
				minimumCounts.add(3);
			}
		}
		// The ball lists are recreated, clearing earlier picks, only when there are too few of
		// them. Otherwise existing picks and any extra lists stay.
		if (balls.size() < this.groupCount) {
			balls.clear();
			for (int i = 0; i < this.groupCount; i++) {
				balls.add(new ArrayList<Integer>());
			}
		}
	}

	/**
	 * 根据规则代码设置投注方式和玩法;
	 * 投注方式: 0标准, 1组选复式, 2组三单式, 3组三复式, 4组六, 5通选
	 * 
	 * @param ruleCode
	 *            规则代码
	 */
	@Override
	public void parseRuleCode(int ruleCode) {
		// An unknown code leaves betWay and subgame unchanged.
		switch (ruleCode) {
		case SSC_RULE_STAR1:
			this.betWay = 0;
			this.subgame = SSC_SUBGAME_STAR1;
			break;
		case SSC_RULE_STAR2_FU:
			this.betWay = 0;
			this.subgame = SSC_SUBGAME_STAR2;
			break;
		case SSC_RULE_STAR2_ZUXUAN:
			this.betWay = 1;
			this.subgame = SSC_SUBGAME_STAR2;
			break;
		case SSC_RULE_STAR3_FU:
			this.betWay = 0;
			this.subgame = SSC_SUBGAME_STAR3;
			break;
		case SSC_RULE_STAR3_ZUSAN_SINGLE:
			this.betWay = 2;
			this.subgame = SSC_SUBGAME_STAR3;
			break;
		case SSC_RULE_STAR3_ZUSAN_FU:
			this.betWay = 3;
			this.subgame = SSC_SUBGAME_STAR3;
			break;
		case SSC_RULE_STAR3_ZULIU:
			this.betWay = 4;
			this.subgame = SSC_SUBGAME_STAR3;
			break;
		case SSC_RULE_STAR5_FU:
			this.betWay = 0;
			this.subgame = SSC_SUBGAME_STAR5;
			break;
		case SSC_RULE_STAR5_TONGXUAN:
			this.betWay = 5;
			this.subgame = SSC_SUBGAME_STAR5;
			break;
		case SSC_RULE_DAXIAO_DANSHUANG:
			this.betWay = 0;
			this.subgame = SSC_SUBGAME_DAXIAO_DANSHUANG;
			break;
		default:
			break;
		}
	}
	
	/**
	 * 开奖号码形态描述(大小单双、组六/组三/豹子)
	 */
	public static String xingtai(int[] chosen) {
		// Elements from index 3 get a size and parity tag each, 5 to 9 being 大. For five numbers
		// the last three are matched. Example: {1,2,3,8,5} gives "&nbsp;大双&nbsp;大单&nbsp;组六".
		StringBuilder bui = new StringBuilder();
		for (int i = 3; i < chosen.length; i++) {
			int value = chosen[i];
			if (value > 4) {
				bui.append("&nbsp;大");
			} else {
				bui.append("&nbsp;小");
			}
			if (value % 2 == 0) {
				bui.append("双");
			} else {
				bui.append("单");
			}
		}
		if (chosen.length == 5) {
			int s1 = 0;
			// Counts equal pairs among the last three values: position 2 is compared with 3, or
			// with 4 when those differ, and position 3 is compared with 4. {x,x,7,7,7} counts 2
			// (豹子) and {x,x,3,5,3} counts 1 (组三). Any length other than 5 adds no group tag.
			for (int i = 2; i < 5; i++) {
				String s = chosen[i] + "";
				if (i < 3) {
					if (s.equals(chosen[i + 1] + "")) {
						s1++;
					} else {
						if (s.equals(chosen[i + 2] + "")) {
							s1++;
						}
					}
				} else {
					if (i < 4) {
						if (s.equals(chosen[i + 1] + "")) {
							s1++;
						}
					}
				}
			}
			if (s1 == 0) {
				bui.append("&nbsp;组六");
			} else if (s1 == 1) {
				bui.append("&nbsp;组三");
			} else if (s1 == 2) {
				bui.append("&nbsp;豹子");
			}
		}
		return bui.toString();
	}

	@Override
	protected int getDefaultInterval() {
		// Returns 600.
		return 10 * 60;
	}
	
	/**
	 * 检查至少选取玩法数目号码
	 * @return 提示文本
	 */
	@Override
	public String betHint() {
		if (ruleCode == SSC_RULE_STAR2_ZUXUAN || ruleCode == SSC_RULE_STAR3_ZUSAN_SINGLE ||
				ruleCode == SSC_RULE_STAR3_ZUSAN_FU) {
			return "请至少选择2个号码";
		} else if (ruleCode == SSC_RULE_STAR3_ZULIU) {
			return "请至少选择3个号码";
		} else if (ruleCode == SSC_RULE_DAXIAO_DANSHUANG) {
			// When both groups are empty, only 十位 is named.
			if (balls.size() == 2) {
				StringBuilder buff = new StringBuilder();
				if (balls.get(0).size() == 0) {
					buff.append("十位");
				} else if (balls.get(1).size() == 0) {
					buff.append("个位");
				}
				return "请在" + buff.toString() + "至少选择一种属性";
			}
		} else {
			if (ruleCode != SSC_RULE_STAR1) {
				int size = balls.size();
				String[] texts = new String[] { "万位", "千位", "百位", "十位", "个位" };
				String hint = "";
				int n = 0;
				for (int i = 0; i < size; i++) {
					if (balls.get(i).size() == 0) {
						// Position names are aligned to the right end, so with three groups index
						// 0 maps to 百位. A single missing group gets the one-pick wording.
						hint += texts[i + 5 - size] + "、";
						n++;
					}
				}
				if (n == 1) {
					hint = hint.substring(0, hint.length() - 1);
					return "请在" + hint + "，选择1个号码";
				} else {
					hint = hint.substring(0, hint.length() - 1);
					return "请在" + hint + "，至少各选择1个号码";
				}
			}
		}
		// Reached for the one-position rule, and for the attribute rule when there are not exactly
		// two groups.
		return super.betHint();
	}
	
	@Override
	public boolean supportMissNumber() {
		return true;
	}

	/**
	 * Maps codes 2, 1, 5 and 4 to indices 0 to 3 and returns any other value unchanged.
	 */
	public int daxiaoDanshuang2Index(int val) {
		if (val == 2) {
			return 0;
		} else if (val == 1) {
			return 1;
		} else if (val == 5) { 
			return 2;
		} else if (val == 4) {
			return 3;
		}
		return val;
	}
	
	/**
	 * The inverse of daxiaoDanshuang2Index for indices 0 to 3; any other value is returned
	 * unchanged.
	 */
	public int indext2DaxiaoDanshuang(int val) {
		if (val == 0) {
			return 2;
		} else if (val == 1) {
			return 1;
		} else if (val == 2) {
			return 5;
		} else if (val == 3) {
			return 4;
		}
		return val;
	}
}
