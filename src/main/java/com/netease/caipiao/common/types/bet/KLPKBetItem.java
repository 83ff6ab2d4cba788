/*
 * Models one bet selection for a card-draw lottery game with twelve rule codes: a group pick (0),
 * single picks for pairs, triples, same suit, straights and straight flushes (1–5), and pick-one
 * to pick-six (6–11). init(rule) sets up the ball groups and the minimum and maximum count for
 * each group of a rule. fromStakeNumber parses a server stake into a rule code and chosen values.
 * getStakeNumber renders either display text or the server form, and getBetCount derives the bet
 * total from the group sizes. genBalls splits a single pick whose second group is ticked into an
 * extra group-pick item.
 */
package com.netease.caipiao.common.types.bet;

import android.content.Context;

import com.jalvatia.glsurfaceView.card.CardHelper;
import com.netease.caipiao.common.context.AppContext2;
import com.netease.caipiao.common.types.StakeNumber;
import com.netease.caipiao.common.util.StringUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class KLPKBetItem extends BetItem {
	/**
	 * Taken from the app singleton when the object is built; the constructors use it to read the
	 * rule label arrays from resources.
	 */
	Context context = AppContext2.getInstance().getContext();

	/**
	 * Rank labels indexed 0–12; pair, triple, straight and pick-N values index this array when
	 * shown.
	 */
	public static final String[] NORMAL = { "A", "2", "3", "4", "5", "6", "7", "8", "9", "10", "J", "Q", "K" };
	public static final String[] BAO_XUAN = { "对子包选", "豹子包选", "同花包选", "顺子包选", "同花顺包选" };
	public static final String[] BAO_XUAN_DES = { "对子", "豹子", "同花", "顺子", "同花顺" };
	public static final String[] TONG_HUA = { "黑桃", "红桃", "梅花", "方块" };
	public static final String[] TONG_HUA_SHUN = { "黑桃顺子", "红桃顺子", "梅花顺子", "方块顺子" };

	public static final int KLPK3_RULE_BAOXUAN = 0;
	public static final int KLPK3_RULE_DUIZI = 1;
	public static final int KLPK3_RULE_BAOZI = 2;
	public static final int KLPK3_RULE_TONGHUA = 3;
	public static final int KLPK3_RULE_SHUNZI = 4;
	public static final int KLPK3_RULE_TONGHUASHUN = 5;
	public static final int KLPK3_RULE_REN1 = 6;
	public static final int KLPK3_RULE_REN2 = 7;
	public static final int KLPK3_RULE_REN3 = 8;
	public static final int KLPK3_RULE_REN4 = 9;
	public static final int KLPK3_RULE_REN5 = 10;
	public static final int KLPK3_RULE_REN6 = 11;
	/**
	 * Number of bonus entries scanned for each of rules 0–5 when generateKlpk3RuleChoices looks
	 * for each rule's highest bonus.
	 */
	private int[] ballCounts2 = new int[] { 5, 2, 2, 2, 2, 2 };

	// 单选玩法对应的包选序号
	public static int genBaoxuanMap(int k) {
		int i;
		switch (k) {
		case KLPK3_RULE_BAOZI:
			i = 1;
			break;
		case KLPK3_RULE_TONGHUA:
			i = 2;
			break;
		case KLPK3_RULE_SHUNZI:
			i = 3;
			break;
		case KLPK3_RULE_TONGHUASHUN:
			i = 4;
			break;
		default:
			i = 0;
		}
		return i;
	}

	public KLPKBetItem() {
		super("klpk");

		// Both arrays are indexed by ruleCode, so their entries must follow the order of constants
		// 0–11; ruleChoicesEn[ruleCode] becomes the bracketed tag in getStakeNumbertoServer.
		ruleChoices = context.getResources().getTextArray(2131296344);
		ruleChoicesEn = context.getResources().getTextArray(2131296345);
		// Field initializers run after super() and before this body, so betTypeNames is already
		// filled here.
		ruleDescriptions = betTypeNames;
	}

	public KLPKBetItem(String gameEn) {
		super(gameEn);

		ruleChoices = context.getResources().getTextArray(2131296344);
		ruleChoicesEn = context.getResources().getTextArray(2131296345);
		ruleDescriptions = betTypeNames;
	}

	CharSequence[] betTypeNames = new CharSequence[] { "包选", "猜对子", "猜豹子", "猜同花", "猜顺子", "猜同花顺", "任选一", "任选二", "任选三", "任选四", "任选五", "任选六" };
	CharSequence[] wayNames = new CharSequence[] { "单式", "胆拖" };

	@Override
	protected int getDefaultInterval() {
		return 600;
	}

	@Override
	public CharSequence getRuleDescInOrder() {
		if (ruleCode == KLPK3_RULE_DUIZI)
			return "对子单选";
		if (ruleCode == KLPK3_RULE_BAOZI)
			return "豹子单选";
		if (ruleCode == KLPK3_RULE_TONGHUA)
			return "同花单选";
		if (ruleCode == KLPK3_RULE_SHUNZI)
			return "顺子单选";
		if (ruleCode == KLPK3_RULE_TONGHUASHUN)
			return "同花顺单选";
		return super.getRuleDescInOrder();
	}

	@Override
	public boolean fromStakeNumber(StakeNumber stakeNumber) {
		// Banker/drag stakes are rejected, since no rule here has a banker group.
		if ("DANTUO".equals(stakeNumber.getBetway()))
			return false;

		try {
			// Group-pick values arrive as space-separated 1-based codes; each is decremented and
			// passed through CardHelper.fromServerCode before it goes into group 0.
			if ("BX".equals(stakeNumber.getExtra())) // 如果是包选，直接跳出
			{
				ruleCode = KLPK3_RULE_BAOXUAN;
				switchRule(ruleCode);
				final String[] items = stakeNumber.getNumber().split(" ");
				for (int i = 0; i < items.length; i++) {
					int choosed = Integer.parseInt(items[i]) -1;
					getChosenBalls(0).add(CardHelper.fromServerCode(choosed));
				}
				return true;
			}
			
			// Stays true only when the extra tag matches one of the eleven tags below; an unknown
			// tag reaches the final return false.
			boolean parsed = true;
			if ("DUIZI_DX".equals(stakeNumber.getExtra())) // 对子单选
				ruleCode = KLPK3_RULE_DUIZI;
			else if ("BAOZI_DX".equals(stakeNumber.getExtra())) // 豹子单选
				ruleCode = KLPK3_RULE_BAOZI;
			else if ("TONGHUA_DX".equals(stakeNumber.getExtra())) // 同花单选
				ruleCode = KLPK3_RULE_TONGHUA;
			else if ("TONGHUASHUN_DX".equals(stakeNumber.getExtra())) // 同花顺单选
				ruleCode = KLPK3_RULE_TONGHUASHUN;
			else if ("SHUNZI_DX".equals(stakeNumber.getExtra())) // 顺子单选
				ruleCode = KLPK3_RULE_SHUNZI;
			else if ("REN1".equals(stakeNumber.getExtra())) // 任选
				ruleCode = KLPK3_RULE_REN1;
			else if ("REN2".equals(stakeNumber.getExtra())) // 任选
				ruleCode = KLPK3_RULE_REN2;
			else if ("REN3".equals(stakeNumber.getExtra())) // 任选
				ruleCode = KLPK3_RULE_REN3;
			else if ("REN4".equals(stakeNumber.getExtra())) // 任选
				ruleCode = KLPK3_RULE_REN4;
			else if ("REN5".equals(stakeNumber.getExtra())) // 任选
				ruleCode = KLPK3_RULE_REN5;
			else if ("REN6".equals(stakeNumber.getExtra())) // 任选
				ruleCode = KLPK3_RULE_REN6;
			else
				parsed = false;

			if (parsed) {
				switchRule(ruleCode);
				// Values are 1-based in the stake string, so "1 13" stores 0 and 12, which show as
				// A and K for pick rules.
				final String[] items = stakeNumber.getNumber().split(" ");
				for (int i = 0; i < items.length; i++) {
					getChosenBalls(0).add(Integer.parseInt(items[i]) - 1);
				}
				return true;
			}
		} catch (Exception e) {
			return false;
		}
		return false;
	}

	@Override
	public String getStakeNumber(boolean reverseParse, String splitter) {
		if (reverseParse) {
			return getStakeNumbertoServer();
		} else {
			StringBuffer sb = new StringBuffer();
			int i;
			switch (ruleCode) {
			case KLPK3_RULE_BAOXUAN:

				Iterator<Integer> it = balls.get(0).iterator();
				while (it.hasNext()) {
					i = it.next();
					sb.append(BAO_XUAN[i]).append("  ");
				}
				break;
			case KLPK3_RULE_DUIZI:
				it = balls.get(0).iterator();
				while (it.hasNext()) {
					i = it.next();
					sb.append(NORMAL[i]).append(NORMAL[i]).append("  ");
				}
				break;
			case KLPK3_RULE_BAOZI:
				it = balls.get(0).iterator();
				while (it.hasNext()) {
					i = it.next();
					sb.append(NORMAL[i]).append(NORMAL[i]).append(NORMAL[i]).append("  ");
				}
				break;
			case KLPK3_RULE_TONGHUA:
				it = balls.get(0).iterator();
				while (it.hasNext()) {
					i = it.next();
					sb.append(TONG_HUA[i]).append("  ");
				}
				break;
			case KLPK3_RULE_TONGHUASHUN:
				it = balls.get(0).iterator();
				while (it.hasNext()) {
					i = it.next();
					sb.append(TONG_HUA_SHUN[i]).append("  ");
				}
				break;
			case KLPK3_RULE_SHUNZI:
				it = balls.get(0).iterator();
				while (it.hasNext()) {
					i = it.next();
					// A straight shows three consecutive ranks from its start, wrapping at 13: a
					// start of 11 gives Q, K, A.
					for (int j = 0; j < 3; j++) {
						sb.append(NORMAL[(j + i) % 13]);
					}
					sb.append("  ");
				}
				break;
			case KLPK3_RULE_REN1:
			case KLPK3_RULE_REN2:
			case KLPK3_RULE_REN3:
			case KLPK3_RULE_REN4:
			case KLPK3_RULE_REN5:
			case KLPK3_RULE_REN6:
				it = balls.get(0).iterator();
				while (it.hasNext()) {
					i = it.next();
					sb.append(NORMAL[i]).append("  ");
				}
				break;
			}
			return sb.toString();
		}
	}

	/**
	 * Produces the chosen values followed by "[tag]". Group-pick values go through
	 * CardHelper.toServerCode, each followed by a space, while other rules use getChosenString on
	 * group 0.
	 */
	public String getStakeNumbertoServer() {
		StringBuffer sb = new StringBuffer();
		if (ruleCode == KLPK3_RULE_BAOXUAN) {
			List<Integer> chosenBalls = getChosenBalls(0);
			for (int i : chosenBalls) {
				sb.append(CardHelper.toServerCode(i) + " ");
			}
		} else
			sb.append(this.getChosenString(0, " "));
		sb.append("[").append(ruleChoicesEn[ruleCode]).append("]");
		return sb.toString();
	}

	@Override
	public long getBetCount() {
		// Sums over groups that reach their minimum. For example, REN2 with 4 ranks chosen adds
		// combination(2, 4). In a two-group single pick, a ticked second group adds combination(1,
		// 1) as well.
		long betCount = 0;
		int i;
		int min;
		for (i = 0; i < groupCount; i++) {
			min = minimumCounts.get(i);
			if (balls.get(i).size() >= min)
				betCount += StringUtils.combination(min, balls.get(i).size());
		}
		return betCount;
	}

	@Override
	public void init(int rule) {
		// The limits are rebuilt on each call. groupCount starts at 1, so an unknown rule leaves
		// one group with no limits.
		ballCounts.clear();
		minimumCounts.clear();
		maximumCounts.clear();
		groupCount = 1;
		switch (rule) {
		case KLPK3_RULE_BAOXUAN:
			ballCounts.add(5);
			minimumCounts.add(1);
			maximumCounts.add(5);
			break;
		// Single picks get a second group of one slot, which addBaoxuanItems reads as the matching
		// group-pick toggle.
		case KLPK3_RULE_DUIZI:
		case KLPK3_RULE_BAOZI:
			ballCounts.add(13);
			minimumCounts.add(1);
			maximumCounts.add(13);
			ballCounts.add(1);
			minimumCounts.add(1);
			maximumCounts.add(1);
			groupCount = 2;
			break;
		case KLPK3_RULE_REN1:
		case KLPK3_RULE_REN2:
		case KLPK3_RULE_REN3:
		case KLPK3_RULE_REN4:
		case KLPK3_RULE_REN5:
		case KLPK3_RULE_REN6:
			ballCounts.add(13);
			// The minimum equals N for pick-N: REN1 gives 1, and REN6 gives 6.
			minimumCounts.add(rule - KLPK3_RULE_REN1 + 1);
			maximumCounts.add(13);
			break;
		case KLPK3_RULE_TONGHUA:
		case KLPK3_RULE_TONGHUASHUN:
			groupCount = 2;
			ballCounts.add(4);
			minimumCounts.add(1);
			maximumCounts.add(4);
			ballCounts.add(1);
			minimumCounts.add(1);
			maximumCounts.add(1);
			break;

		case KLPK3_RULE_SHUNZI:
			// Twelve straight starts (0–11), matching the wrap in the straight display.
			ballCounts.add(12);
			minimumCounts.add(1);
			maximumCounts.add(12);
			ballCounts.add(1);
			minimumCounts.add(1);
			maximumCounts.add(1);
			groupCount = 2;
			break;
		default:
			break;
		}
		// Groups are recreated only when there are too few of them. Switching to a rule with the
		// same or fewer groups keeps the existing selections.
		if (balls.size() < groupCount) {
			balls.clear();
			for (int i = 0; i < groupCount; i++) {
				balls.add(new ArrayList<Integer>());
			}
		}
	}

	@Override
	public ArrayList<BetItem> genBalls() {
		ArrayList<BetItem> items = new ArrayList<BetItem>();
		switch (ruleCode) {
		case KLPK3_RULE_BAOXUAN:
		case KLPK3_RULE_REN1:
		case KLPK3_RULE_REN2:
		case KLPK3_RULE_REN3:
		case KLPK3_RULE_REN4:
		case KLPK3_RULE_REN5:
		case KLPK3_RULE_REN6:
			items.add(this);
			break;
		case KLPK3_RULE_DUIZI:
		case KLPK3_RULE_BAOZI:
		case KLPK3_RULE_TONGHUA:
		case KLPK3_RULE_SHUNZI:
		case KLPK3_RULE_TONGHUASHUN:
			addBaoxuanItems(items, genBaoxuanMap(ruleCode));
			break;
		}
		return items;
	}

	/**
	 * If both groups have picks, a clone turned into a group pick holding rule is added, then this
	 * item with group 1 cleared. With only group 0, just this item is added, group 1 cleared. With
	 * only group 1, this item itself becomes that group pick. With neither, nothing is added.
	 */
	private void addBaoxuanItems(ArrayList<BetItem> items, int rule) {
		if (getBalls().get(0).size() > 0) {
			if (getBalls().get(1).size() > 0) {
				BetItem others = this.clone();
				others.getBalls().get(1).clear();
				others.setRuleCode(KLPK3_RULE_BAOXUAN);
				others.getBalls().get(0).clear();
				others.getBalls().get(0).add(rule);
				items.add(others);
			}
			getBalls().get(1).clear();
			items.add(this);
		} else if (getBalls().get(1).size() > 0) {
			getBalls().get(1).clear();
			setRuleCode(KLPK3_RULE_BAOXUAN);
			getBalls().get(0).add(rule);
			items.add(this);
		}
	}

	@Override
	public void randomBet(Long count, int[] allBalls) {
		// CardHelper.randomCards fills num. Group 0 is replaced by num[1][6] values copied from
		// num[1] starting at index 7.
		int[][] num = new int[2][13];
		CardHelper.randomCards(ruleCode, num);
		ArrayList cp = new ArrayList();
		for (int i = 0; i < num[1][6]; i++) {
			cp.add(num[1][i + 6 + 1]);
		}
		balls.set(0, cp);
	}

	@Override
	public boolean supportMissNumber() {
		return false;
	}

	/**
	 * Builds two arrays of HTML labels. The first covers rules 0–5, each with its highest bonus
	 * over ballCounts2[i] entries. The second covers rules 6–11, each with its bonus.
	 */
	public List<CharSequence[]> generateKlpk3RuleChoices() {
		List<CharSequence[]> result = new ArrayList<CharSequence[]>();
		float[] maxBonusBaoxuan = new float[12];

		for (int i = 0; i < 6; ++i) {
			maxBonusBaoxuan[i] = 0.0f;
			for (int j = 0; j < ballCounts2[i]; j++) {
				float bonus = DynamicBonus.getInstance().getBonus(gameEn, i, j);
				if (maxBonusBaoxuan[i] < bonus) {
					maxBonusBaoxuan[i] = bonus;
				}
			}
		}
		String[] baoxuanChoice = new String[6];
		for (int i = 0; i < baoxuanChoice.length; ++i) {
			baoxuanChoice[i] = "<font color='#8dc0c8'><big>" + ruleChoices[i] + "</big></font><br><font color='#8dc0c8'><small>最高奖</small></font><font color='#deb324'><small>" + StringUtils.formatDecimal(maxBonusBaoxuan[i]) + "元</small></font>";
		}
		result.add(baoxuanChoice);

		// 任选玩法的奖金取最后一项
		for (int i = 6; i < maxBonusBaoxuan.length; ++i) {
			maxBonusBaoxuan[i] = 0.0f;
			for (int j = 0; j < 6; j++) {
				float bonus = DynamicBonus.getInstance().getBonus(gameEn, i, j);
				maxBonusBaoxuan[i] = bonus;
			}
		}
		String[] renxuanChoice = new String[6];
		for (int i = 0; i < renxuanChoice.length; ++i) {
			renxuanChoice[i] = "<font color='#8dc0c8'><big>" + ruleChoices[i + baoxuanChoice.length] + "</big></font><br><font color='#8dc0c8'><small>奖金</small></font><font color='#deb324'><small>" + StringUtils.formatDecimal(maxBonusBaoxuan[i + baoxuanChoice.length]) + "元</small></font>";
		}
		result.add(renxuanChoice);

		return result;
	}

	public String[] generateKlpk3RuleChoicesCategory() {
		return new String[] { "", "" };
	}

	@Override
	public String getNumberByIndex(int index, int value) {
		String s = "" + (index + 1);
		if (index + 1 < 10) {
			s = "0" + s;
		}
		return s;
	}
}
