/*
 * Describes a football bet item whose selections are stored per match as integer play indices,
 * which ruleCode resolves through one of the static string tables. The tables map between indices
 * and content, and allChosenPlaysOffered and maxClearance read the MIX index ranges: 0-2, 3-5,
 * 6-36, 37-44 and 45-53. The rule code and sub-rule code also set the match limits, the clearance
 * limit, the price cap and whether optimization is allowed. getStakeNumber uses mapIndexToContent
 * to turn the chosen indices into the submitted stake text.
 */
package com.netease.caipiao.common.types.bet;

import com.netease.caipiao.common.context.AppContext2;
import com.netease.caipiao.common.util.StringUtils;
import com.netease.caipiao.jjc.types.Clearance;
import com.netease.caipiao.jjc.types.MatchInfo;

import java.util.ArrayList;
import java.util.Map;

public class JCZQBetItem extends SportsBetItem {

	public static final String[] SPF = new String[] { "3", "1", "0" };
	public static final String[] ZJQ = new String[] { "0", "1", "2", "3",
			"4", "5", "6", "7" };
	public static final String[] SCORE = new String[] { "10", "20", "21", "30",
			"31", "32", "40", "41", "42", "50", "51", "52", "90", "00", "11",
			"22", "33", "99", "01", "02", "12", "03", "13", "23", "04", "14",
			"24", "05", "15", "25", "09" };
	public static final String[] BCSPF = new String[] { "33", "31", "30", "13",
			"11", "10", "03", "01", "00" };
	/**
	 * Holds 54 entries in fixed slices: 0-2, 3-5, 6-36 (the 31 SCORE values), 37-44 and 45-53.
	 * Other methods compare play indices against these bounds, so adding or reordering entries
	 * shifts every range check.
	 */
	public static final String[] MIX = new String[] { "3", "1", "0", "10003",
		"10001", "10000", "10", "20", "21", "30", "31", "32", "40", "41", "42", "50",
		"51", "52", "90", "00", "11", "22", "33", "99", "01", "02", "12", "03", "13", "23",
		"04", "14", "24", "05", "15", "25", "09", "100", "101", "102", "103", "104",
		"105", "106", "107", "1033", "1031", "1030", "1013", "1011", "1010", "1003", "1001", "1000" };
	public static final String[] EXY = new String[] { "10003", "0", "3", "10000" };

	protected JCZQBetItem() {
		super("jczq");
		// Loads the rule labels from a resource text array and uses the same array for the
		// descriptions.
		this.ruleChoices = AppContext2.getInstance().getContext().getResources().getTextArray(2131296316);
		ruleDescriptions = ruleChoices;
		this.maxPrice = 2000000L;
	}

	protected JCZQBetItem(String id) {
		super(id);
		this.ruleChoices = AppContext2.getInstance().getContext().getResources().getTextArray(2131296316);
		ruleDescriptions = ruleChoices;
		this.maxPrice = 2000000L;
	}

	/**
	 * Returns false as soon as any chosen play index falls in a MIX slice that its match does not
	 * offer. Indices outside 0-53 are not checked, and having no chosen matches gives true.
	 */
	protected static boolean allChosenPlaysOffered(SportsBetItem betItem) {
		for (MatchInfo matchInfo : betItem.chosenMatches()) {
			for (int play : betItem.getChosen(matchInfo)) {
				if (play == 0
						|| play == 1
						|| play == 2) {
					if (!matchInfo.containGameEn("jczq_spf_s")) {
						return false;
					}
				} else if (play == 3
						|| play == 4
						|| play == 5) {
					if (!matchInfo.containGameEn("jczq_rqspf_s")) {
						return false;
					}
				} else if (play >= 6 && play <= 36) {
					if (!matchInfo.containGameEn("jczq_bf_p")) {
						return false;
					}
				} else if (play >= 37 && play <= 44) {
					if (!matchInfo.containGameEn("jczq_zjq_s")) {
						return false;
					}
				} else if (play >= 45 && play <= 53) {
					if (!matchInfo.containGameEn("jczq_bcspf_s")) {
						return false;
					}
				}
			}
		}
		return true;
	}

	@Override
	public boolean fitForAdvancedOptimization() {
		// 这两种玩法不支持优化
		if (ruleCode == 5 || ruleCode == 7) {
			return false;
		}

		// Single bets other than rule 2 qualify only with at most one chosen match.
		if (isSingle() && ruleCode != 2) {
			return chosenCount() < 2;
		}

		if (getCheckedCompositeCount() != 0) {
			return false;
		}

		// Exactly one checked clearance is allowed; a second one rejects optimization at once.
		Clearance clearance = null;
		for (Clearance c : getClearances()) {
			if (c.isChecked()) {
				if (clearance == null) {
					clearance = c;
				} else {
					return false;
				}
			}
		}

		if (clearance != null) {
			// The single checked clearance must cover every chosen match, for example 3 of 3
			// matches.
			return clearance.getMatch() == chosenCount();
		} else {
			return false;
		}
	}

	@Override
	public long getMaxPrice() {
		// Rule -1 is capped at 500000 instead of the base limit.
		if (ruleCode == -1)
			return 500000L;
		return super.getMaxPrice();
	}

	@Override
	public boolean isSupportCompositeClearance() {
		return (getSubRuleCode() == 0);
	}

	@Override
	public int maxClearance() {
		// Sub-rule 1 always allows only one clearance, whatever the rule code.
		if (getSubRuleCode() == 1) {
			return 1;
		}

		if (ruleCode == 0
				|| ruleCode == 1
				|| ruleCode == 6)
			return Math.min(8, chosenCount());
		else if (ruleCode != 2
				&& ruleCode != 4) {
			if (ruleCode == 5 || ruleCode == 7) {
				int clearance = 8;
				for (Map.Entry<String, ArrayList<Integer>> entry : getChosen()
						.entrySet()) {
					for (int playIndex : entry.getValue()) {
						// The tightest slice among all chosen indices wins. For example, indices 0
						// and 40 give min(8, 6) = 6, and with 5 chosen matches the result is then
						// min(6, 5) = 5.
						clearance = Math.min(clearance,
								(playIndex >= 6 && playIndex < 37) ? 4
										: ((playIndex >= 37 && playIndex < 45) ? 6
												: ((playIndex >= 45 && playIndex < 54) ? 4
														: 8)));
					}
				}
				return Math.min(clearance, chosenCount());
			} else {
				return Math.min(6, chosenCount());
			}
		} else
			return Math.min(4, chosenCount());
	}

	@Override
	public int maxMatches() {
		if (getSubRuleCode() == 0) {
			return 15;
		}
		return Integer.MAX_VALUE;
	}

	@Override
	public int minMatches() {
		// 混选过关玩法，如果所有单关对应的玩法均支持，则允许1场过关投注
		if (ruleCode == 5 && supportMix && allChosenPlaysOffered(this)) {
			return 1;
		}
		return (ruleCode == 2 || ruleCode == -1 || ruleCode == 7 || getSubRuleCode() == 1) ? 1 : 2;
	}

	@Override
	public int mapContentToIndex(String content) {
		// Unknown rule codes give -1, so callers must handle a missing index.
		if (ruleCode == 0 || ruleCode == 1 || ruleCode == -1)
			return indexOfString(SPF, content);
		else if (ruleCode == 3)
			return indexOfString(ZJQ, content);
		else if (ruleCode == 2)
			return indexOfString(SCORE, content);
		else if (ruleCode == 4)
			return indexOfString(BCSPF, content);
		else if (ruleCode == 5 || ruleCode == 7)
			return indexOfString(MIX, content);
		else if (ruleCode == 6)
			return indexOfString(EXY, content);
		return -1;
	}

	@Override
	public String mapIndexToContent(int playIndex) {
		// An index past the end of the selected table throws ArrayIndexOutOfBoundsException, and
		// an unknown rule code gives null.
		if (ruleCode == 0 || ruleCode == 1 || ruleCode == -1)
			return SPF[playIndex];
		else if (ruleCode == 3)
			return ZJQ[playIndex];
		else if (ruleCode == 2)
			return SCORE[playIndex];
		else if (ruleCode == 4)
			return BCSPF[playIndex];
		else if (ruleCode == 5 || ruleCode == 7)
			return MIX[playIndex];
		else if (ruleCode == 6)
			return EXY[playIndex];
		return null;
	}

	/**
	 * Linear search that returns the first equal entry, or -1; a null value never matches.
	 */
	public static int getEXYIndex(String value) {
		for (int i = 0; i < EXY.length; i ++) {
			if (EXY[i].equals(value)) {
				return i;
			}
		}
		return -1;
	}

	public static int getMixIndex(String value) {
		for (int i = 0; i < MIX.length; i ++) {
			if (MIX[i].equals(value)) {
				return i;
			}
		}
		return -1;
	}

	@Override
	public String getStakeNumber(boolean isFilter, String filterKey) {
		StringBuilder sb = new StringBuilder();

		for (MatchInfo matchInfo : chosenMatches()) {
			ArrayList<Integer> chosen = getChosen(matchInfo);

			// Each match is written as code:contents:danFlag, for example "X:3.1:1" for two picks
			// on a dan match, and the matches are separated by spaces.
			sb.append(matchInfo.getMatchCode() + ":");
			String t = "";
			for (int i : chosen) {
				if (!StringUtils.isEmpty(t)) {
					t += ".";
				}
				t += mapIndexToContent(i);
			}
			sb.append(t).append(":").append(isDan(matchInfo) ? "1" : "0").append(" ");
		}
		// trim drops the space after the last match, and no chosen matches gives an empty string.
		return sb.toString().trim();
	}
}
