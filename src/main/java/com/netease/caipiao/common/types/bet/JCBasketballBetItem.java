/*
 * Handles a basketball sports bet whose rule codes 10 to 15 decide how each match's selection
 * indexes map to the result codes in SF, SFC, DXF or MIX. switchRule turns a menu position 0 to 5
 * into one of those codes, and getStakeNumber, mapContentToIndex and mapIndexToContent all read
 * ruleCode to pick the table. The clearance limits and allSelectionsValid depend on the mixed
 * index layout: 0 to 3 for win/lose and handicap win/lose, 4 to 15 for margin bands, and 16 and 17
 * for the remaining pair.
 */
package com.netease.caipiao.common.types.bet;

import com.netease.caipiao.common.context.AppContext2;
import com.netease.caipiao.common.util.StringUtils;
import com.netease.caipiao.jjc.types.Clearance;
import com.netease.caipiao.jjc.types.MatchInfo;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Set;

public class JCBasketballBetItem extends SportsBetItem {
	/**
	 * Codes start at 10, so getRuleDescInOrder subtracts 10 to index ruleChoices. Code 15 is used
	 * below with no named constant.
	 */
	public static final int JCBASKETBALL_RULE_NORMAL = 10;
	public static final int JCBASKETBALL_RULE_RFSF = 11;
	public static final int JCBASKETBALL_RULE_SFC = 12;
	public static final int JCBASKETBALL_RULE_DXF = 13;
	public static final int JCBASKETBALL_RULE_MIX = 14;

    public static final String[] SF = new String[]{"3", "0"}; // 主胜，主负，让分主胜，让分主负
    public static final String[] SFC = new String[]{"31", "32", "33", "34", "35", "36", "01", "02", "03", "04", "05", "06"};// 主胜1-5，
																													// 6-10,
																													// 11-15,
																													// 16-20,
																													// 21-25,
																													// 26+,
																													// 客胜1-5，
																													// 6-10,
																													// 11-15,
																													// 16-20,
																													// 21-25,
																													// 26+
    public static final String[] DXF = new String[]{"2", "1"};
    /**
     * Indexes 0-1 repeat SF and 4-15 repeat SFC, in the same order as lqMixText.
     */
    public static final String[] MIX = new String[] { "3", "0", "1003", "1000", "31", "32", "33", "34", "35", "36", "01", "02", "03", "04", "05", "06", "102", "101" };

    /**
     * Linear search returning the position in MIX, so "31" gives 4; it returns -1 when the code is
     * absent.
     */
    public static int getMixIndex(String ruleString) {
    	for (int i = 0; i < MIX.length; i++) {
    		if (MIX[i].equals(ruleString)) {
    			return i;
    		}
    	}
    	return -1;
    }

	protected JCBasketballBetItem() {
		super("jclq");
		this.ruleChoices = AppContext2.getInstance().getContext().getResources().getTextArray(R.array.bet_ruletype_ch_jclq);
		this.ruleCode = JCBASKETBALL_RULE_NORMAL;
		this.ruleDescriptions = ruleChoices;
		
		this.maxPrice = 200 * 10000;
	}

	protected JCBasketballBetItem(String gameEn) {
		super(gameEn);
		this.ruleChoices = AppContext2.getInstance().getContext().getResources().getTextArray(R.array.bet_ruletype_ch_jclq);
		this.ruleCode = JCBASKETBALL_RULE_NORMAL;
		this.ruleDescriptions = ruleChoices;

		this.maxPrice = 200 * 10000;
	}

	/**
	 * Checks each chosen selection against the plays its match offers, using the mixed index
	 * ranges; an index outside 0 to 17 passes unchecked. minMatches relies on this to allow a
	 * single match in mixed play.
	 */
	protected static boolean allSelectionsValid(SportsBetItem item) {
		for (MatchInfo matchInfo : item.chosenMatches()) {
			for (Integer selection : item.getChosen(matchInfo)) {
				if (selection.equals(0) || selection.equals(1)) {
					if (!matchInfo.containGameEn("jclq_sf_s")) {
						return false;
					}
				} else if (selection.equals(2) || selection.equals(3)) {
					if (!matchInfo.containGameEn("jclq_rfsf_s")) {
						return false;
					}
				} else if (selection.equals(16) || selection.equals(17)) {
					if (!matchInfo.containGameEn("jclq_dxfc_s")) {
						return false;
					}
				} else if (selection.intValue() >= 4 && selection.intValue() <= 15) {
					if (!matchInfo.containGameEn("jclq_sfc_p")) {
						return false;
					}
				}
			}
		}
		return true;
	}

	/**
	 * Codes 10 to 15 map to ruleChoices 0 to 5, and any other code yields an empty string.
	 */
	private CharSequence getRuleText(int vRuleCode) {
		CharSequence runCode = "";
		switch (vRuleCode) {
		case JCBASKETBALL_RULE_NORMAL:
			runCode = ruleChoices[0];
			break;
		case JCBASKETBALL_RULE_RFSF:
			runCode = ruleChoices[1];
			break;
		case JCBASKETBALL_RULE_SFC:
			runCode = ruleChoices[2];
			break;
		case JCBASKETBALL_RULE_DXF:
			runCode = ruleChoices[3];
			break;
		case JCBASKETBALL_RULE_MIX:
			runCode = ruleChoices[4];
			break;
		case 15:
			runCode = ruleChoices[5];
			break;
		}
		return runCode;
	}

	@Override
	public boolean fitForAdvancedOptimization() {
		// Mixed codes are excluded outright. Otherwise exactly one simple clearance must be
		// checked, with no composite ones, and its match count must equal the number of chosen
		// matches; a 3-match clearance with 3 matches chosen returns true.
		if (ruleCode == JCBASKETBALL_RULE_MIX || ruleCode == 15) {
			return false;
		}
		if (getCheckedCompositeCount() != 0) {
			return false;
		}
		Iterator<Clearance> c = getClearances().iterator();
		Clearance r = null;
		while (c.hasNext()) {
			Clearance l = c.next();
			if (l.isChecked()) {
				if (r == null) {
					r = l;
				} else {
					return false;
				}
			}
		}
		if (r != null) {
			return r.getMatch() == this.chosenCount();
		} else {
			return false;
		}
	}

	@Override
	public CharSequence getRuleDesc() {
		if (ruleChoices == null) {
			return "";
		}
		return getRuleText(ruleCode);
	}

	@Override
	public CharSequence getRuleDescInOrder() {
		// For example, SFC (12) reads ruleChoices[2].
		return ruleChoices[ruleCode - JCBASKETBALL_RULE_NORMAL];
	}

	@Override
	public String getStakeNumber(boolean secondaryOptimization, String vPartnerToken) {
		// Each match becomes "matchCode:codes:flag", with codes joined by "." and flag 1 for a
		// banker match. For match code M, selections [0, 1] under code 10 give "M:3.0:0". Entries
		// are space-separated, and trim drops the last space.
		StringBuilder s = new StringBuilder();
		ArrayList<MatchInfo> matchInfoList = this.chosenMatches();
		for (int i = 0; i < matchInfoList.size(); i++) {
			MatchInfo match = matchInfoList.get(i);
			ArrayList<Integer> chosen = this.getChosen(match);
			s.append(match.getMatchCode() + ":");
			String temp = "";
			for (Integer integer : chosen) {
				// The first code gets no leading dot; this works because every table entry is
				// non-empty.
				if (!StringUtils.isEmpty(temp)) {
					temp += ".";
				}
				if (ruleCode == JCBASKETBALL_RULE_NORMAL) {	
					// 不让分
					temp += SF[integer];
				} else if (ruleCode == JCBASKETBALL_RULE_RFSF) {
					// 让分
					temp += SF[integer];
				} else if (ruleCode == JCBASKETBALL_RULE_SFC) {
					temp += SFC[integer];
				} else if (ruleCode == JCBASKETBALL_RULE_DXF) {
					temp += DXF[integer];
				} else if (ruleCode == JCBASKETBALL_RULE_MIX || ruleCode == 15) {
					temp += MIX[integer];
				}
			}
			s.append(temp);
			s.append(":");
			s.append(isDan(match) ? "1" : "0");
			s.append(" ");
		}
		return s.toString().trim();
	}

	/**
	 * Left empty, so rule setup comes from the constructor and switchRule.
	 */
	@Override
	public void init(int vRuleCode) {
	}

	@Override
	public boolean isSupportCompositeClearance() {
		return getSubRuleCode() == 0;
	}

	/*
	 * 主客队
	 * 3：主胜
	 * 0：客胜
	 * 主客队让球
	 * 1003：主客队让球主胜
	 * 1000：主客队让球客胜
	 * 大小盘
	 * 2：大分
	 * 1：小分
	 * 胜分差
	 * 31：主胜1-5分 
	 * 32：主胜6-10分 
	 * 33：主胜11-15分 
	 * 34：主胜16-20分 
	 * 35：主胜21-25分 
	 * 36：主胜大于25分 
	 * 01：客胜1-5分 
	 * 02：客胜6-10分 
	 * 03：客胜11-15分 
	 * 04：客胜16-20分
	 * 05：客胜21-25分
	 * 
	 * @see com.netease.caipiao.common.types.bet.SportsBetItem#mapContentToIndex(java.lang.String)
	 */
	@Override
	public int mapContentToIndex(String ballCode) {
		// Codes 31 to 34 share the tables of the normal codes, and any other rule code gives -1.
		switch (ruleCode) {
		case JCBASKETBALL_RULE_NORMAL:
		case JCBASKETBALL_RULE_RFSF:
		case 31:
		case 34:
			return indexOfString(SF, ballCode);
		case JCBASKETBALL_RULE_SFC:
		case 32:
			return indexOfString(SFC, ballCode);
		case JCBASKETBALL_RULE_DXF:
		case 33:
			return indexOfString(DXF, ballCode);
		case JCBASKETBALL_RULE_MIX:
		case 15:
			return indexOfString(MIX, ballCode);
		}
		return -1;
	}
	
	@Override
	public String mapIndexToContent(int index) {
		// index must lie within the chosen table. Other rule codes return null.
		if (ruleCode == JCBASKETBALL_RULE_NORMAL || ruleCode == JCBASKETBALL_RULE_RFSF) {
			return SF[index];
		} else if (ruleCode == JCBASKETBALL_RULE_SFC) {
			return SFC[index];
		} else if (ruleCode == JCBASKETBALL_RULE_DXF) {
			return DXF[index];
		} else if (ruleCode == JCBASKETBALL_RULE_MIX || ruleCode == 15) {
			return MIX[index];
		}
		return null;
	}

	@Override
	public int maxClearance() {
		// Sub-rule 1 allows a single clearance only, and SFC caps at 4.
		if (getSubRuleCode() == 1) {
			return 1;
		}
		if (ruleCode == JCBASKETBALL_RULE_SFC) {
			return Math.min(4, chosenCount());
		}
		// In mixed play, one margin-band selection (index 4 to 15) anywhere lowers the cap from 8
		// to 4. Such a pick across 6 chosen matches gives min(4, 6) = 4.
		if (ruleCode == JCBASKETBALL_RULE_MIX || ruleCode == 15) {
			Hashtable<String, ArrayList<Integer>> h = getChosen();
			Set<String> keys = h.keySet();
			int ans = 8;
			for (String matchCode : keys) {
				ArrayList<Integer> items = h.get(matchCode);
				for (int i = 0; i < items.size(); i++) {
					int t;
					if (items.get(i) >= 0 && items.get(i) < 4) {
						// 胜负、让球胜负
						t = 8;
					} else if (items.get(i) >= 4 && items.get(i) < 16) {
						// 胜分差
						t = 4;
					} else if (items.get(i) >= 16 && items.get(i) < 18) {
						// 大小盘
						t = 8;
					} else {
						t = 8;
					}
					if (ans > t) {
						ans = t;
					}
				}
			}
			return Math.min(ans, chosenCount());
		}
		return Math.min(8, chosenCount());
	}

	@Override
	public int maxMatches() {
		// Sub-rule 0 caps at 15 matches, and other sub-rules have no cap.
		return getSubRuleCode() == 0 ? 15 : Integer.MAX_VALUE;
	}

	@Override
	public int minMatches() {
		// && binds tighter than ||, so mixed play needs supportMix and all selections valid, while
		// SFC, code 15 or sub-rule 1 each allow one match on their own.
		if (ruleCode == JCBASKETBALL_RULE_MIX && supportMix && allSelectionsValid(this)
				|| (ruleCode == JCBASKETBALL_RULE_SFC || ruleCode == 15 || getSubRuleCode() == 1)) {
			return 1;
		}
		return 2;
	}

	@Override
	public void switchRule(int newRuleCode) {
		// Positions 0 to 5 become codes 10 to 15. Any other value, such as a code that is already
		// 12, passes through unchanged.
		switch (newRuleCode) {
		case 0:
			newRuleCode = JCBASKETBALL_RULE_NORMAL;
			break;
		case 1:
			newRuleCode = JCBASKETBALL_RULE_RFSF;
			break;
		case 2:
			newRuleCode = JCBASKETBALL_RULE_SFC;
			break;
		case 3:
			newRuleCode = JCBASKETBALL_RULE_DXF;
			break;
		case 4:
			newRuleCode = JCBASKETBALL_RULE_MIX;
			break;
		case 5:
			newRuleCode = 15;
			break;
		}
		super.switchRule(newRuleCode);
	}

	/**
	 * Labels follow the order of SFC, so the same index picks both the code and its text.
	 */
	public static CharSequence[] lqSfcText = new CharSequence[] {
		// 主场
		"主胜1-5",
		"主胜6-10",
		"主胜11-15",
		"主胜16-20",
		"主胜21-25",
		"主胜26+",
		// 客场
		"客胜1-5",
		"客胜6-10",
		"客胜11-15",
		"客胜16-20",
		"客胜21-25",
		"客胜26+"
	};


	/**
	 * Labels follow the order of MIX, index for index.
	 */
	public static CharSequence[] lqMixText = new CharSequence[] {
		"主胜",
		"主负",
		"让分主胜",
		"让分主负",
		// 主场
		"主胜1-5",
		"主胜6-10",
		"主胜11-15",
		"主胜16-20",
		"主胜21-25",
		"主胜26+",
		// 客场
		"客胜1-5",
		"客胜6-10",
		"客胜11-15",
		"客胜16-20",
		"客胜21-25",
		"客胜26+",
		// 大分小分
		"大分",
		"小分"
	};
}
