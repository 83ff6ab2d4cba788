/*
 * Holds one match's schedule, teams, scores, per-option rate lists and settled results, and turns
 * an option index into display text or a rate string. The same index scheme connects
 * getContentNoMatterWhat (labels), getOddsNoMatterWhat (rates) and the two getResult overloads
 * (the winning index computed from final scores). Two matches are the same when both matchOrder
 * and matchDay match; equals, hashCode and key all use just these two fields. generateMatchCode
 * and the static toMatchOrder convert between a compact code and the matchOrder form.
 * convertToSingle builds a shallow copy that reads the single-pass lists in place of the mixed
 * ones.
 */
package com.netease.caipiao.jjc.types;

import android.text.TextUtils;

import com.netease.caipiao.common.types.bet.JCZQBetItem;
import com.netease.caipiao.common.util.ClearanceTextUtil;
import com.netease.caipiao.common.util.StringUtils;
import com.netease.caipiao.jjc.adapter.SportsMatchAdapter;

import java.util.ArrayList;

import org.codehaus.jackson.annotate.JsonProperty;

public class MatchInfo implements Cloneable, Comparable<MatchInfo> {
    /**
     * Thirty-one labels in three groups: thirteen where the first number is larger (ending with
     * "胜其他"), five equal scores (ending with "平其他"), and thirteen where the second number is
     * larger (ending with "负其他"). getScore indexes this array directly, so valid indices are 0 to
     * 30.
     */
    private static final String[] scoreLabels = {
            "1:0", "2:0", "2:1", "3:0", "3:1", "3:2",
            "4:0", "4:1", "4:2", "5:0", "5:1", "5:2", "胜其他",
            "0:0", "1:1", "2:2", "3:3", "平其他",
            "0:1", "0:2", "1:2", "0:3", "1:3", "2:3",
            "0:4", "1:4", "2:4", "0:5", "1:5", "2:5", "负其他",
    };

    /**
     * Eight labels for playCode 3; the last, "7+", matches getResult capping the goal total at 7,
     * so a result index always has a label here.
     */
    private static final String[] goalCountLabels = {
            "0", "1", "2", "3", "4", "5", "6", "7+",
    };

    /**
     * Nine labels returned unchanged by getContentNoMatterWhat for playCode 4; an index of 9 or
     * more throws.
     */
    private static final String[] halfFullLabels = {
            "胜胜", "胜平", "胜负", "平胜", "平平", "平负", "负胜", "负平", "负负",
    };

    /**
     * The index order here matches getOddsNoMatterWhat case 6 (index 0 reads spRQSPF[0], 1 reads
     * spSPF[2], 2 reads spSPF[0], 3 reads spRQSPF[2]) and the values getResult returns when playId
     * is 6.
     */
    private static final String[] handicapResultLabels = {
            "主不败", "主败", "主胜", "主不胜",
    };

    /**
     * Consulted only by isSupportSingleMix, and only when the first gameEns entry starts with
     * "jclq".
     */
    private static final String[] jclqPlayCodes = {
            "jclq_sf_s",
            "jclq_rfsf_s",
            "jclq_dxfc_s",
            "jclq_sfc_p",
    };

    /**
     * Consulted only by isSupportSingleMix when the first gameEns entry starts with "jczq"; an
     * entry must equal one of these five codes exactly.
     */
    private static final String[] jczqPlayCodes = {
            "jczq_spf_s",
            "jczq_rqspf_s",
            "jczq_bf_p",
            "jczq_zjq_s",
            "jczq_bcspf_s",
    };

    /**
     * Rebuilds the matchOrder form from a code like the one generateMatchCode produces: the digit
     * at index 8 picks the day numeral and everything from index 9 on is appended. Example:
     * "ABCDEFGH3017" gives digit 3, numeral "三", rest "017", result "周三017".
     */
    public static String toMatchOrder(String s) {
        StringBuilder builder = new StringBuilder();
        builder.append("周");
        // The character at index 8 must be a digit from 1 to 7. "0", "8" or "9" index outside the
        // seven-entry table and throw; a non-digit throws NumberFormatException; a string shorter
        // than nine characters throws StringIndexOutOfBoundsException.
        int day = Integer.parseInt(s.substring(8, 9));
        builder.append(chineseDayNumerals[day - 1]);
        builder.append(s.substring(9));
        return builder.toString();
    }

    private String mid;
    private String leagueName;
    /**
     * Compared as a plain string in compareTo, and has every "-" removed when it becomes the start
     * of matchCode.
     */
    private String matchDay;
    /**
     * generateMatchCode expects the character at index 1 to be one of the seven day numerals, and
     * appends everything from index 2 onward unchanged.
     */
    private String matchOrder;
    private String period;
    private String hostRank;
    private String visitRank;
    private String startTime;
    private String matchTime;
    private String deadlineTime;
    private String homeTeam;
    private String roadTeam;
    /**
     * Default to 0 when never set. The two three-way result branches check the scores string
     * first, but the score-label, goal-total and half/full branches of getResult read these values
     * without that check.
     */
    private int homeScore;
    private int roadScore;
    private int homeHalfScore;
    private int roadHalfScore;

    /**
     * Added to homeScore in the handicap result branch. Whole values print without a decimal in
     * concedeString. Only exactly 1 and -1 are used by getReturnRate and by the playId 6 branch of
     * getResult.
     */
    private float concede;
    private float tp;
    private int ifTop;
    private boolean ifHotMatch;

    private String halfScores;
    /**
     * A non-empty value marks the match finished in isFinished and is the condition for the
     * three-way result branches of getResult.
     */
    private String scores;
    // 近期战绩
    private String[] hostRecent = new String[3];
    private String[] visitRecent = new String[3];
    // 对阵历史记录
    private String[] historyScore = new String[3];
    private String[] totalHistoryArray;
    private String[] concedeBallHistoryArray;

    /**
     * Order matters: equalsGameEns compares entry by entry, and isSupportSingleMix chooses the
     * code family from the first entry alone.
     */
    private String[] gameEns;

    /**
     * Starts with six null slots; setBetCounter replaces the whole array and does not copy it.
     */
    private String[] betCounter = new String[6];

    // 混合过关
    private ArrayList<String> spSPF = new ArrayList<String>();
    /**
     * The mixed-pass lists start empty rather than null, so the size checks in getOddsNoMatterWhat
     * and the index reads in getReturnRate work before data arrives. A setter can still store
     * null, except setSpZjq, which ignores it.
     */
    private ArrayList<String> spRQSPF = new ArrayList<String>();
    private ArrayList<String> spZjq = new ArrayList<String>();
    private ArrayList<String> spScore = new ArrayList<String>();
    private ArrayList<String> spBCSPF = new ArrayList<String>();
    private ArrayList<String> spOthers = new ArrayList<String>();

    // 单场过关
    private ArrayList<String> spSPFSingle = new ArrayList<String>();
    /**
     * The single-pass lists are not read by the odds and result methods directly; convertToSingle
     * moves them into the mixed-pass fields of a copy.
     */
    private ArrayList<String> spRQSPFSingle = new ArrayList<String>();
    private ArrayList<String> spBCSPFSingle = new ArrayList<String>();
    private ArrayList<String> spZjqSingle = new ArrayList<String>();

    private String handicapText;
    /**
     * Fallback rates read at index 0, 1 and 2 (sp3, sp1, sp0) by getOddsNoMatterWhat cases 0 and 1
     * when the matching list does not hold exactly three entries.
     */
    private String sp3;
    private String sp1;
    private String sp0;

    private String odds3;
    private String odds1;
    private String odds0;

    private boolean closed;

    // 结果
    private String spfResult;
    /**
     * isCanceled tests spfResult, zjqResult, bqcResult and sxdsResult for the exact text "取消"; the
     * *ResultSp fields only have accessors.
     */
    private String spfResultSp;
    private String bfResultSp;
    private String zjqResult;
    private String zjqResultSp;
    private String bqcResult;
    private String bqcResultSp;
    private String sxdsResult;
    private String sxdsResultSp;

    private String hostId;
    private String visitId;

    private String gameType;

    // 命中
    private String hisHitCount;
    // 提示
    private String hint;

    /**
     * isCanceled needs this to equal "取消" exactly, while isFinished only needs it to contain "取消",
     * so a longer text can mark the match finished without marking it canceled.
     */
    private String lotResCn;

    private String matchLiveStatus;

    /**
     * Stays null until generateMatchCode or setMatchCode runs, and toString then prints "null" in
     * its place.
     */
    private String matchCode;
    // 当前比分
    private String scoreSoFar;
    private String matchTimeSoFar;

    private String midStatus;
    /**
     * The four list-based rate lists read by getOddsNoMatterWhat for play codes 10 to 13. Each
     * read is bounds-checked and gives "" instead of throwing.
     */
    private ArrayList<String> spSf = new ArrayList<String>();
    private ArrayList<String> spRfsf = new ArrayList<String>();
    private ArrayList<String> spDxfc = new ArrayList<String>();
    private ArrayList<String> spSfc = new ArrayList<String>();
    // 单场过关
    private ArrayList<String> spSfSingle = new ArrayList<String>();
    private ArrayList<String> spRfsfSingle = new ArrayList<String>();
    private ArrayList<String> spDxfcSingle = new ArrayList<String>();
    private ArrayList<String> spSxds = new ArrayList<String>();

    private String[] spRfsfHistoryArray;
    private String[] spDxfcHistoryArray;
    private boolean showInfo;

    /**
     * Orders matches by matchDay alone, comparing the strings character by character. Two
     * different matches on the same day compare as 0 even though equals is false, and a null
     * matchDay on either side throws NullPointerException.
     */
    @Override
    public int compareTo(MatchInfo another) {
        return this.matchDay.compareTo(another.getMatchDay());
    }

    /**
     * Seven entries, where position plus one is the day digit. toMatchOrder uses it digit to
     * numeral, and chineseDayToDigit uses it numeral to digit.
     */
    private static final String[] chineseDayNumerals = {"一", "二", "三", "四", "五", "六", "日",};

    /**
     * Gives 1 / (1/sp1 + 1/sp2). Example: 2.0 and 2.0 give 4.0 / 4.0 = 1.0; 1.5 and 3.0 give 4.5 /
     * 4.5 = 1.0. Float division means a zero sum gives Infinity or NaN instead of an exception.
     */
    private float combineReciprocal(float sp1, float sp2) {
        return sp1 * sp2 / (sp1 + sp2);
    }

    /**
     * Scans the seven numerals in order and returns the position plus one as text, for example "三"
     * gives "3" and "日" gives "7". Any other input returns null, which generateMatchCode then
     * concatenates as the text "null".
     */
    private String chineseDayToDigit(String matchDay) {
        int number = 1;
        for (String s : chineseDayNumerals) {
            if (s.equals(matchDay))
                return String.valueOf(number);

            number++;
        }
        return null;
    }

    /**
     * Object.clone makes a shallow copy, so the clone shares every array and list with the
     * original until a field is reassigned.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    /**
     * Prints whole values without a fraction, for example -1.0f gives "-1". Other values use the
     * default float form, for example 0.5f gives "0.5".
     */
    public String concedeString() {
        if (concede == (int) concede)
            return (int) concede + "";
        else
            return concede + "";
    }

    /**
     * A null or empty gameEn, or a null gameEns, gives false. The two single-mixed codes are not
     * looked up in gameEns; they are answered by isSupportSingleMix. Every other code needs an
     * exact, case-sensitive match.
     */
    public boolean containGameEn(String gameEn) {
        if (!TextUtils.isEmpty(gameEn) && gameEns != null) {
            if ("jczq_singlemixed_s".equals(gameEn) || "jclq_singlemixed_s".equals(gameEn)) {
                return isSupportSingleMix();
            } else {
                for (String s : gameEns) {
                    if (gameEn.equals(s)) return true;
                }
            }
        }

        return false;
    }

    /**
     * The copy's mixed-pass fields point to this match's single-pass lists, so the same list
     * objects appear in both instances and changes through either are seen by both. spScore,
     * spSfc, spOthers and spSxds stay shared as they are. The class implements Cloneable, so
     * super.clone does not throw here and the null return is not reached through it.
     */
    public MatchInfo convertToSingle() {
        try {
            MatchInfo matchInfo = (MatchInfo) clone();
            matchInfo.setSpSPF(spSPFSingle);
            matchInfo.setSpRQSPF(spRQSPFSingle);
            // Assigning the field directly skips setSpZjq's null check, so a null spZjqSingle
            // becomes a null spZjq on the copy.
            matchInfo.spZjq = spZjqSingle;
            matchInfo.setSpBCSPF(spBCSPFSingle);
            matchInfo.setSpSf(spSfSingle);
            matchInfo.setSpRfsf(spRfsfSingle);
            matchInfo.setSpDxfc(spDxfcSingle);
            return matchInfo;
        } catch (CloneNotSupportedException e) {
            return null;
        }
    }

    /**
     * Null-safe on each field: two nulls count as equal, and a null on one side only does not.
     * Non-MatchInfo arguments, including null, give false.
     */
    @Override
    public boolean equals(Object o) {
        boolean result = false;
        if (o instanceof MatchInfo) {
            MatchInfo other = (MatchInfo) o;
            if (this.matchOrder == null) {
                if (other.matchOrder != null)
                    return false;
            } else {
                if (!this.matchOrder.equals(other.matchOrder))
                    return false;
            }

            if (this.matchDay == null) {
                if (other.matchDay != null)
                    return false;
            } else {
                if (!this.matchDay.equals(other.matchDay))
                    return false;
            }

            result = true;
        }

        return result;
    }

    /**
     * Compares in order, entry by entry, so the same codes in a different order count as
     * different. A null gameEns gives false; a null argument, or a null entry in it, throws
     * NullPointerException.
     */
    public boolean equalsGameEns(String[] newGameEns) {
        if (gameEns == null || newGameEns.length != gameEns.length)
            return false;

        for (int i = 0; i < gameEns.length; i++) {
            if (!newGameEns[i].equals(gameEns[i]))
                return false;
        }

        return true;
    }

    /**
     * Stores and returns matchDay without dashes, then the digit for matchOrder's day numeral,
     * then the rest of matchOrder. Example: matchDay "AB-CD" and matchOrder "周三017" give "ABCD" +
     * "3" + "017" = "ABCD3017". toMatchOrder turns a code laid out this way back into "周三017". A
     * null field throws.
     */
    public String generateMatchCode() {
        matchCode = matchDay.replace("-", "") + chineseDayToDigit(matchOrder.substring(1, 2)) + matchOrder.substring(2);
        return matchCode;
    }

    public String[] getBetCounter() {
        return betCounter;
    }

    public String getBfResultSp() {
        return bfResultSp;
    }

    public String getBqcResult() {
        return bqcResult;
    }

    public String getBqcResultSp() {
        return bqcResultSp;
    }

    public float getConcede() {
        return concede;
    }

    public String[] getConcedeBallHistoryArray() {
        return concedeBallHistoryArray;
    }

    /**
     * Returns the display label for option index in the given play. The "jclq" family uses codes
     * 10 to 15; any other gameEn, including null, falls through to codes 0 to 7. An index outside
     * the chosen table throws instead of returning null; unknown codes return null.
     */
    public String getContentNoMatterWhat(String gameEn, int playCode, int index) {
        if ("jclq".equals(gameEn)) {
            switch (playCode) {
                case 10:
                    return index == 0 ? "主胜" : "主负";
                case 11:
                    return index == 0 ? "让主胜" : "让主负";
                case 12:
                    // The play-12 labels sit four places into the shared label array, so index 0
                    // reads element 4. Plays 14 and 15 read the same array from element 0.
                    return SportsMatchAdapter.BASKETBALL_LABELS[index + 4];
                case 13:
                    return index == 0 ? "大分" : "小分";
                case 14:
                case 15:
                    return SportsMatchAdapter.BASKETBALL_LABELS[index];
                default:
                    return null;
            }
        }

        // 其余玩法按竞彩足球处理
        switch (playCode) {
            case 0:
                if (index == 0)
                    return "胜";
                if (index == 1)
                    return "平";
                return "负";
            // The label is the outcome text plus the formatted concede in brackets, so the same
            // index shows different text whenever the concede changes.
            case 1: {
                String prefix;
                if (index == 0)
                    prefix = "胜(";
                else if (index == 1)
                    prefix = "平(";
                else
                    prefix = "负(";
                return prefix + StringUtils.formatNumber(concedeString()) + ")";
            }
            case 2:
                return getScore(index);
            case 3:
                return goalCountLabels[index];
            case 4:
                return halfFullLabels[index];
            case 5:
            // In the mixed plays, only indices 3, 4 and 5 carry the concede in brackets. Every
            // other index returns the shared MIXED_OPTIONS entry as it is.
            case 7: {
                String prefix;
                if (index == 3)
                    prefix = "胜(";
                else if (index == 4)
                    prefix = "平(";
                else if (index == 5)
                    prefix = "负(";
                else
                    return (String) SportsMatchAdapter.MIXED_OPTIONS[index];
                return prefix + StringUtils.formatNumber(concedeString()) + ")";
            }
            case 6:
                return handicapResultLabels[index];
            default:
                return null;
        }
    }

    public String getDeadlineTime() {
        return deadlineTime;
    }

    public String[] getGameEns() {
        return gameEns;
    }

    public String getGameType() {
        return gameType;
    }

    public String getHalfScores() {
        return halfScores;
    }

    public String getHandicapText() {
        return handicapText;
    }

    public String getHint() {
        return hint;
    }

    public String getHisHitCount() {
        return hisHitCount;
    }

    public String[] getHistoryScore() {
        return historyScore;
    }

    public int getHomeHalfScore() {
        return homeHalfScore;
    }

    public int getHomeScore() {
        return homeScore;
    }

    public String getHomeTeam() {
        return homeTeam;
    }

    public String getHostId() {
        return hostId;
    }

    public String getHostRank() {
        return hostRank;
    }

    public String[] getHostRecent() {
        return hostRecent;
    }

    public int getIfTop() {
        return ifTop;
    }

    public String getLeagueName() {
        return leagueName;
    }

    public String getLotResCn() {
        return lotResCn;
    }

    public String getMatchCode() {
        return matchCode;
    }

    public String getMatchDay() {
        return matchDay;
    }

    public String getMatchLiveStatus() {
        return matchLiveStatus;
    }

    public String getMatchOrder() {
        return matchOrder;
    }

    public String getMatchTime() {
        return matchTime;
    }

    public String getMatchTimeSoFar() {
        return matchTimeSoFar;
    }

    public String getMid() {
        return mid;
    }

    public String getMidStatus() {
        return midStatus;
    }

    public String getOdds0() {
        return odds0;
    }

    public String getOdds1() {
        return odds1;
    }

    public String getOdds3() {
        return odds3;
    }

    /**
     * Returns the rate string for option index in the given play of a family; gameEn must be
     * exactly "jczq" or "jclq". Unknown families or codes return null, while cases 2, 3 and 4
     * throw for an index outside their list.
     */
    public String getOddsNoMatterWhat(String gameEn, int playCode, int index) {
        if ("jczq".equals(gameEn)) {
            switch (playCode) {
                // Builds the four play-6 options from the two three-entry lists, as listed next to
                // the play-6 labels. Either list shorter than three makes that index fall through
                // to null.
                case 6:
                    if (index == 0 && getSpRQSPF().size() >= 3)
                        return getSpRQSPF().get(0);
                    if (index == 1 && getSpSPF().size() >= 3)
                        return getSpSPF().get(2);
                    if (index == 2 && getSpSPF().size() >= 3)
                        return getSpSPF().get(0);
                    if (index == 3 && getSpRQSPF().size() >= 3)
                        return getSpRQSPF().get(2);
                    break;
                case 5:
                    return ClearanceTextUtil.formatOdds(this, index);
                case 7:
                    return ClearanceTextUtil.formatOddsAlt(this, index);
                // The list wins only when it has exactly three entries; otherwise the sp3/sp1/sp0
                // fallback is used, and a null there becomes "". An index above 2 throws
                // ArrayIndexOutOfBoundsException.
                case 0: {
                    CharSequence[] sps = new CharSequence[]{getSp3(), getSp1(), getSp0()};
                    if (getSpSPF().size() == 3) {
                        sps[index] = getSpSPF().get(index);
                    }
                    if (sps[index] == null) {
                        sps[index] = "";
                    }
                    return sps[index].toString();
                }
                // Cases 4, 2 and 3 read their list without a bounds check, so an empty list throws
                // IndexOutOfBoundsException.
                case 4:
                    return getSpBCSPF().get(index);
                case 1: {
                    CharSequence[] sps = new CharSequence[]{getSp3(), getSp1(), getSp0()};
                    if (getSpRQSPF().size() == 3) {
                        sps[index] = getSpRQSPF().get(index);
                    }
                    if (sps[index] == null) {
                        sps[index] = "";
                    }
                    return sps[index].toString();
                }
                case 2:
                    return getSpScore().get(index);
                case 3:
                    return getSpZjq().get(index);
            }
        } else if ("jclq".equals(gameEn)) {
            switch (playCode) {
                case 10:
                    // The "jclq" list reads check bounds and return "" for an out-of-range index
                    // or an empty list.
                    return index >= 0 && index < getSpSf().size() ? getSpSf().get(index) : "";
                case 11:
                    return index >= 0 && index < getSpRfsf().size() ? getSpRfsf().get(index) : "";
                case 12:
                    return index >= 0 && index < getSpSfc().size() ? getSpSfc().get(index) : "";
                case 13:
                    return index >= 0 && index < getSpDxfc().size() ? getSpDxfc().get(index) : "";
                case 14:
                    return ClearanceTextUtil.formatJclqOdds(this, index);
                case 15:
                    return ClearanceTextUtil.formatJclqOddsAlt(this, index);
            }
        }
        return null;
    }

    public String getPeriod() {
        return period;
    }

    /**
     * Returns the winning option index for gameEn, or -1 when nothing can be decided. gameEn must
     * not be null, since it is the receiver of equals. The three-way plays return -1 while the
     * scores string is empty.
     */
    public int getResult(String gameEn) {
        int result = -1;

        if (gameEn.equals("jczq_spf_p") || gameEn.equals("jczq_spf_s") || gameEn.equals("jczq_cyc_p")) {
            if (!StringUtils.isEmpty(getScores())) {
                if (getHomeScore() > getRoadScore())
                    return 0; // 3
                else if (getHomeScore() == getRoadScore())
                    return 1; // 1
                else
                    return 2; // 0
            }
        } else if (gameEn.equals("jczq_rqspf_p") || gameEn.equals("jczq_rqspf_s")) {
            // The concede is added to the home score before comparing. Example: 1:1 with concede
            // -1 compares 0.0 with 1, giving index 2; with concede 1 it compares 2.0 with 1,
            // giving index 0.
            if (!StringUtils.isEmpty(getScores())) {
                if ((getHomeScore() + getConcede()) > getRoadScore())
                    return 0; // 3
                else if ((getHomeScore() + getConcede()) == getRoadScore())
                    return 1; // 1
                else
                    return 2; // 0
            }
        } else if (gameEn.equals("jczq_bf_p")) {
            // Builds a two-digit key from the score, with fallbacks for the "other" groups.
            // Examples: 2:1 gives "21"; 4:2 gives "42"; 6:0 or 5:3 gives "90"; 4:4 gives "99"; 1:5
            // gives "15"; 0:6 gives "09".
            String symbol = "";
            if (getHomeScore() > getRoadScore()) {
                if (getHomeScore() > 0 && getHomeScore() < 4) {
                    symbol = Integer.toString(getHomeScore()) + Integer.toString(getRoadScore());
                } else if (getHomeScore() >= 4 && getHomeScore() <= 5 && getRoadScore() <= 2 && getRoadScore() >= 0) {
                    symbol = Integer.toString(getHomeScore()) + Integer.toString(getRoadScore());
                } else {
                    symbol = "90";
                }
            } else if (getHomeScore() == getRoadScore()) {
                if (getHomeScore() >= 0 && getHomeScore() <= 3) {
                    symbol = Integer.toString(getHomeScore()) + Integer.toString(getRoadScore());
                } else {
                    symbol = "99";
                }
            } else if (getHomeScore() < getRoadScore()) {
                if (getRoadScore() > 0 && getRoadScore() < 4) {
                    symbol = Integer.toString(getHomeScore()) + Integer.toString(getRoadScore());
                } else if (getRoadScore() >= 4 && getRoadScore() <= 5 && getHomeScore() <= 2 && getHomeScore() >= 0) {
                    symbol = Integer.toString(getHomeScore()) + Integer.toString(getRoadScore());
                } else {
                    symbol = "09";
                }
            }
            // The loop does not stop early, so if SCORE repeats a key the last matching position
            // is returned. A key not in SCORE leaves -1.
            for (int i = 0; i < JCZQBetItem.SCORE.length; i++) {
                if (JCZQBetItem.SCORE[i].equals(symbol)) {
                    result = i;
                }
            }
            return result;
        } else if (gameEn.equals("jczq_zjq_p") || gameEn.equals("jczq_zjq_s")) {
            // Capped at 7 so the index lines up with the "7+" label. Example: 4 + 5 = 9 becomes 7.
            int value = getHomeScore() + getRoadScore();
            if (value > 7)
                value = 7;

            return value;
        } else if (gameEn.equals("jczq_bcspf_p") || gameEn.equals("jczq_bcspf_s")) {
            // Joins the half-time and full-time outcomes, each as "3", "1" or "0". Example: 1:0 at
            // the half and 1:1 at full time gives "31", which is then looked up in
            // HALF_FULL_CODES, with the last match winning.
            String first = "";
            if (getHomeHalfScore() > getRoadHalfScore())
                first = "3";
            else if (getHomeHalfScore() == getRoadHalfScore())
                first = "1";
            else
                first = "0";

            String last = "";
            if (getHomeScore() > getRoadScore())
                last = "3";
            else if (getHomeScore() == getRoadScore())
                last = "1";
            else
                last = "0";

            String key = first + last;
            for (int i = 0; i < ClearanceTextUtil.HALF_FULL_CODES.length; i++) {
                if (ClearanceTextUtil.HALF_FULL_CODES[i].equals(key))
                    result = i;
            }

            return result;
        }

        return result;
    }

    /**
     * Same branches as the one-argument overload for every named gameEn, so a change to one should
     * be made in both to keep their results the same. playId is only read when gameEn matches none
     * of those codes.
     */
    public int getResult(String gameEn, int playId) {
        int result = -1;

        if (gameEn.equals("jczq_spf_p") || gameEn.equals("jczq_spf_s") || gameEn.equals("jczq_cyc_p")) {
            if (!StringUtils.isEmpty(getScores())) {
                if (getHomeScore() > getRoadScore())
                    return 0; // 胜
                else if (getHomeScore() == getRoadScore())
                    return 1; // 平
                else
                    return 2; // 负
            }
        } else if (gameEn.equals("jczq_rqspf_p") || gameEn.equals("jczq_rqspf_s")) {
            if (!StringUtils.isEmpty(getScores())) {
                if ((getHomeScore() + getConcede()) > getRoadScore())
                    return 0; // 胜
                else if ((getHomeScore() + getConcede()) == getRoadScore())
                    return 1; // 平
                else
                    return 2; // 负
            }
        } else if (gameEn.equals("jczq_bf_p")) {
            String symbol = "";
            if (getHomeScore() > getRoadScore()) {
                if (getHomeScore() > 0 && getHomeScore() < 4) {
                    symbol = Integer.toString(getHomeScore()) + Integer.toString(getRoadScore());
                } else if (getHomeScore() >= 4 && getHomeScore() <= 5 && getRoadScore() <= 2 && getRoadScore() >= 0) {
                    symbol = Integer.toString(getHomeScore()) + Integer.toString(getRoadScore());
                } else {
                    symbol = "90";
                }
            } else if (getHomeScore() == getRoadScore()) {
                if (getHomeScore() >= 0 && getHomeScore() <= 3) {
                    symbol = Integer.toString(getHomeScore()) + Integer.toString(getRoadScore());
                } else {
                    symbol = "99";
                }
            } else if (getHomeScore() < getRoadScore()) {
                if (getRoadScore() > 0 && getRoadScore() < 4) {
                    symbol = Integer.toString(getHomeScore()) + Integer.toString(getRoadScore());
                } else if (getRoadScore() >= 4 && getRoadScore() <= 5 && getHomeScore() <= 2 && getHomeScore() >= 0) {
                    symbol = Integer.toString(getHomeScore()) + Integer.toString(getRoadScore());
                } else {
                    symbol = "09";
                }
            }
            for (int i = 0; i < JCZQBetItem.SCORE.length; i++) {
                if (JCZQBetItem.SCORE[i].equals(symbol)) {
                    result = i;
                }
            }
            return result;
        } else if (gameEn.equals("jczq_zjq_p") || gameEn.equals("jczq_zjq_s")) {
            int value = getHomeScore() + getRoadScore();
            if (value > 7)
                value = 7;

            return value;
        } else if (gameEn.equals("jczq_bcspf_p") || gameEn.equals("jczq_bcspf_s")) {
            String first = "";
            if (getHomeHalfScore() > getRoadHalfScore())
                first = "3";
            else if (getHomeHalfScore() == getRoadHalfScore())
                first = "1";
            else
                first = "0";

            String last = "";
            if (getHomeScore() > getRoadScore())
                last = "3";
            else if (getHomeScore() == getRoadScore())
                last = "1";
            else
                last = "0";

            String key = first + last;
            for (int i = 0; i < ClearanceTextUtil.HALF_FULL_CODES.length; i++) {
                if (ClearanceTextUtil.HALF_FULL_CODES[i].equals(key))
                    result = i;
            }

            return result;
        } else if (playId == 6) {
            float concedePoint = getConcede();
            if (concedePoint == -1) {
                // 主队让一球
                if (getHomeScore() > getRoadScore()) {
                    return 2;
                } else {
                    return 3;
                }
            } else if (concedePoint == 1) {
                if (getHomeScore() < getRoadScore()) {
                    return 1;
                } else {
                    return 0;
                }
            }
        }

        return result;
    }

    /**
     * Combines the rates of the two play-6 options that cover every outcome for the current
     * concede: spRQSPF[0] with spSPF[2] for concede 1, and spRQSPF[2] with spSPF[0] for concede
     * -1. Example: "1.5" and "3.0" give 1.0. Another concede, a missing entry or text that does
     * not parse returns 0, because the exception is swallowed.
     */
    public float getReturnRate() {
        float returnRate = 0;
        try {
            if (concede == 1) {
                returnRate = combineReciprocal(Float.parseFloat(getSpRQSPF().get(0)), Float.parseFloat(getSpSPF().get(2)));
            } else if (concede == -1) {
                returnRate = combineReciprocal(Float.parseFloat(getSpRQSPF().get(2)), Float.parseFloat(getSpSPF().get(0)));
            }
        } catch (Exception e) {
        }
        return returnRate;
    }

    public int getRoadHalfScore() {
        return roadHalfScore;
    }

    public int getRoadScore() {
        return roadScore;
    }

    public String getRoadTeam() {
        return roadTeam;
    }

    /**
     * Valid indices are 0 to 30; anything else throws ArrayIndexOutOfBoundsException.
     */
    public String getScore(int index) {
        return scoreLabels[index];
    }

    public String getScoreSoFar() {
        return scoreSoFar;
    }

    public String getScores() {
        return scores;
    }

    public String getSp0() {
        return sp0;
    }

    public String getSp1() {
        return sp1;
    }

    public String getSp3() {
        return sp3;
    }

    public ArrayList<String> getSpBCSPF() {
        return spBCSPF;
    }

    public ArrayList<String> getSpBCSPFSingle() {
        return spBCSPFSingle;
    }

    public ArrayList<String> getSpDxfc() {
        return spDxfc;
    }

    public String[] getSpDxfcHistoryArray() {
        return spDxfcHistoryArray;
    }

    public ArrayList<String> getSpDxfcSingle() {
        return spDxfcSingle;
    }

    public ArrayList<String> getSpOthers() {
        return spOthers;
    }

    public ArrayList<String> getSpRQSPF() {
        return spRQSPF;
    }

    public ArrayList<String> getSpRQSPFSingle() {
        return spRQSPFSingle;
    }

    public ArrayList<String> getSpRfsf() {
        return spRfsf;
    }

    public String[] getSpRfsfHistoryArray() {
        return spRfsfHistoryArray;
    }

    public ArrayList<String> getSpRfsfSingle() {
        return spRfsfSingle;
    }

    public ArrayList<String> getSpSPF() {
        return spSPF;
    }

    public ArrayList<String> getSpSPFSingle() {
        return spSPFSingle;
    }

    public ArrayList<String> getSpScore() {
        return spScore;
    }

    public ArrayList<String> getSpSf() {
        return spSf;
    }

    public ArrayList<String> getSpSfSingle() {
        return spSfSingle;
    }

    public ArrayList<String> getSpSfc() {
        return spSfc;
    }

    public ArrayList<String> getSpSxds() {
        return spSxds;
    }

    public ArrayList<String> getSpZjq() {
        return spZjq;
    }

    public ArrayList<String> getSpZjqSingle() {
        return spZjqSingle;
    }

    public String getSpfResult() {
        return spfResult;
    }

    public String getSpfResultSp() {
        return spfResultSp;
    }

    public String getStartTime() {
        return startTime;
    }

    public String getSxdsResult() {
        return sxdsResult;
    }

    public String getSxdsResultSp() {
        return sxdsResultSp;
    }

    public String[] getTotalHistoryArray() {
        return totalHistoryArray;
    }

    public float getTp() {
        return tp;
    }

    public String getVisitId() {
        return visitId;
    }

    public String getVisitRank() {
        return visitRank;
    }

    public String[] getVisitRecent() {
        return visitRecent;
    }

    public String getZjqResult() {
        return zjqResult;
    }

    public String getZjqResultSp() {
        return zjqResultSp;
    }

    /**
     * Mixes the same two fields as equals, skipping a null field, so equal objects always hash
     * alike.
     */
    @Override
    public int hashCode() {
        int hash = 17;
        if (matchOrder != null)
            hash = 31 * hash + matchOrder.hashCode();
        if (matchDay != null)
            hash = 31 * hash + matchDay.hashCode();

        return hash;
    }

    /**
     * True if any of the five result fields is exactly "取消"; the comparison is called on the
     * constant, so null fields are fine.
     */
    public boolean isCanceled() {
        if ("取消".equals(getLotResCn())
                || "取消".equals(getSpfResult())
                || "取消".equals(getZjqResult())
                || "取消".equals(getBqcResult())
                || "取消".equals(getSxdsResult())) {
            return true;
        }

        return false;
    }

    public boolean isClosed() {
        return closed;
    }

    /**
     * A cancel text anywhere in lotResCn, or any non-empty scores string, counts as finished. A
     * canceled match therefore counts as finished even with no scores.
     */
    public boolean isFinished() {
        if ((!TextUtils.isEmpty(lotResCn) && lotResCn.contains("取消"))
                || !TextUtils.isEmpty(scores)) {
            return true;
        }

        return false;
    }

    public boolean isIfHotMatch() {
        return ifHotMatch;
    }

    public boolean isShowInfo() {
        return showInfo;
    }

    /*
	 * 判断该场赛事是否支持单场过关
     */
    public boolean isSupportSingleMix() {
        // A null or empty gameEns gives false before the first entry is read.
        if (gameEns == null || gameEns.length == 0)
            return false;

        // The family is taken from the first entry only, so later entries are checked against that
        // family's list even if they belong to the other family. Example: {"jczq_bf_p"} gives
        // true, because that code is in jczqPlayCodes.
        String fisrt = gameEns[0];
        if (fisrt.startsWith("jczq")) {
            for (String gameEn : gameEns) {
                for (String playCode : jczqPlayCodes) {
                    if (gameEn.equals(playCode)) {
                        return true;
                    }
                }
            }
        } else if (fisrt.startsWith("jclq")) {
            for (String gameEn : gameEns) {
                for (String playCode : jclqPlayCodes) {
                    if (gameEn.equals(playCode)) {
                        return true;
                    }
                }
            }
        }

        return false;
    }

    /**
     * Built from the same two fields as equals; null fields appear as "null" in the text.
     */
    public String key() {
        return getMatchOrder() + "_" + getMatchDay();
    }

    public void setBetCounter(String[] betCounter) {
        this.betCounter = betCounter;
    }

    public void setBfResultSp(String bfResultSp) {
        this.bfResultSp = bfResultSp;
    }

    public void setBqcResult(String bqcResult) {
        this.bqcResult = bqcResult;
    }

    public void setBqcResultSp(String bqcResultSp) {
        this.bqcResultSp = bqcResultSp;
    }

    public void setClosed(boolean closed) {
        this.closed = closed;
    }

    public void setConcede(float concede) {
        this.concede = concede;
    }

    public void setConcedeBallHistoryArray(String[] concedeBallHistoryArray) {
        this.concedeBallHistoryArray = concedeBallHistoryArray;
    }

    public void setDeadlineTime(String deadlineTime) {
        this.deadlineTime = deadlineTime;
    }

    public void setGameEns(String[] gameEns) {
        this.gameEns = gameEns;
    }

    public void setGameType(String gameType) {
        this.gameType = gameType;
    }

    public void setHalfScores(String halfScores) {
        this.halfScores = halfScores;
    }

    public void setHandicapText(String handicapText) {
        this.handicapText = handicapText;
    }

    public void setHint(String hint) {
        this.hint = hint;
    }

    public void setHisHitCount(String hisHitCount) {
        this.hisHitCount = hisHitCount;
    }

    public void setHistoryScore(String[] historyScore) {
        this.historyScore = historyScore;
    }

    public void setHomeHalfScore(int homeHalfScore) {
        this.homeHalfScore = homeHalfScore;
    }

    public void setHomeScore(int homeScore) {
        this.homeScore = homeScore;
    }

    /**
     * Jackson 1.x uses this annotation to fill homeTeam from the JSON key "teamA"; the other team
     * fields are mapped the same way to "teamAId", "teamB" and "teamBId".
     */
    @JsonProperty("teamA")
    public void setHomeTeam(String homeTeam) {
        this.homeTeam = homeTeam;
    }

    @JsonProperty("teamAId")
    public void setHostId(String hostId) {
        this.hostId = hostId;
    }

    public void setHostRank(String hostRank) {
        this.hostRank = hostRank;
    }

    public void setHostRecent(String[] hostRecent) {
        this.hostRecent = hostRecent;
    }

    public void setIfHotMatch(boolean ifHotMatch) {
        this.ifHotMatch = ifHotMatch;
    }

    public void setIfTop(int ifTop) {
        this.ifTop = ifTop;
    }

    public void setLeagueName(String leagueName) {
        this.leagueName = leagueName;
    }

    public void setLotResCn(String lotResCn) {
        this.lotResCn = lotResCn;
    }

    public void setMatchCode(String matchCode) {
        this.matchCode = matchCode;
    }

    public void setMatchDay(String matchDay) {
        this.matchDay = matchDay;
    }

    public void setMatchLiveStatus(String matchLiveStatus) {
        this.matchLiveStatus = matchLiveStatus;
    }

    public void setMatchOrder(String matchOrder) {
        this.matchOrder = matchOrder;
    }

    public void setMatchTime(String matchTime) {
        this.matchTime = matchTime;
    }

    public void setMatchTimeSoFar(String matchTimeSoFar) {
        this.matchTimeSoFar = matchTimeSoFar;
    }

    public void setMid(String mid) {
        this.mid = mid;
    }

    public void setMidStatus(String midStatus) {
        this.midStatus = midStatus;
    }

    public void setOdds0(String odds0) {
        this.odds0 = odds0;
    }

    public void setOdds1(String odds1) {
        this.odds1 = odds1;
    }

    public void setOdds3(String odds3) {
        this.odds3 = odds3;
    }

    public void setPeriod(String period) {
        this.period = period;
    }

    public void setRoadHalfScore(int roadHalfScore) {
        this.roadHalfScore = roadHalfScore;
    }

    public void setRoadScore(int roadScore) {
        this.roadScore = roadScore;
    }

    @JsonProperty("teamB")
    public void setRoadTeam(String roadTeam) {
        this.roadTeam = roadTeam;
    }

    public void setScoreSoFar(String scoreSoFar) {
        this.scoreSoFar = scoreSoFar;
    }

    public void setScores(String scores) {
        this.scores = scores;
    }

    public void setShowInfo(boolean showInfo) {
        this.showInfo = showInfo;
    }

    public void setSp0(String sp0) {
        this.sp0 = sp0;
    }

    public void setSp1(String sp1) {
        this.sp1 = sp1;
    }

    public void setSp3(String sp3) {
        this.sp3 = sp3;
    }

    public void setSpBCSPF(ArrayList<String> spBCSPF) {
        this.spBCSPF = spBCSPF;
    }

    public void setSpBCSPFSingle(ArrayList<String> spBCSPFSingle) {
        this.spBCSPFSingle = spBCSPFSingle;
    }

    public void setSpDxfc(ArrayList<String> spDxfc) {
        this.spDxfc = spDxfc;
    }

    public void setSpDxfcHistoryArray(String[] spDxfcHistoryArray) {
        this.spDxfcHistoryArray = spDxfcHistoryArray;
    }

    public void setSpDxfcSingle(ArrayList<String> spDxfcSingle) {
        this.spDxfcSingle = spDxfcSingle;
    }

    public void setSpOthers(ArrayList<String> spOthers) {
        this.spOthers = spOthers;
    }

    public void setSpRQSPF(ArrayList<String> spRQSPF) {
        this.spRQSPF = spRQSPF;
    }

    public void setSpRQSPFSingle(ArrayList<String> spRQSPFSingle) {
        this.spRQSPFSingle = spRQSPFSingle;
    }

    public void setSpRfsf(ArrayList<String> spRfsf) {
        this.spRfsf = spRfsf;
    }

    public void setSpRfsfHistoryArray(String[] spRfsfHistoryArray) {
        this.spRfsfHistoryArray = spRfsfHistoryArray;
    }

    public void setSpRfsfSingle(ArrayList<String> spRfsfSingle) {
        this.spRfsfSingle = spRfsfSingle;
    }

    public void setSpSPF(ArrayList<String> spSPF) {
        this.spSPF = spSPF;
    }

    public void setSpSPFSingle(ArrayList<String> spSPFSingle) {
        this.spSPFSingle = spSPFSingle;
    }

    public void setSpScore(ArrayList<String> spScore) {
        this.spScore = spScore;
    }

    public void setSpSf(ArrayList<String> spSf) {
        this.spSf = spSf;
    }

    public void setSpSfSingle(ArrayList<String> spSfSingle) {
        this.spSfSingle = spSfSingle;
    }

    public void setSpSfc(ArrayList<String> spSfc) {
        this.spSfc = spSfc;
    }

    public void setSpSxds(ArrayList<String> spSxds) {
        this.spSxds = spSxds;
    }

    /**
     * A null argument is ignored and the current list is kept, so spZjq set through this setter
     * never becomes null; convertToSingle assigns the field directly and can still make it null.
     */
    public void setSpZjq(ArrayList<String> spZjq) {
        if (spZjq != null)
            this.spZjq = spZjq;
    }

    public void setSpZjqSingle(ArrayList<String> spZjqSingle) {
        this.spZjqSingle = spZjqSingle;
    }

    public void setSpfResult(String spfResult) {
        this.spfResult = spfResult;
    }

    public void setSpfResultSp(String spfResultSp) {
        this.spfResultSp = spfResultSp;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public void setSxdsResult(String sxdsResult) {
        this.sxdsResult = sxdsResult;
    }

    public void setSxdsResultSp(String sxdsResultSp) {
        this.sxdsResultSp = sxdsResultSp;
    }

    public void setTotalHistoryArray(String[] totalHistoryArray) {
        this.totalHistoryArray = totalHistoryArray;
    }

    public void setTp(float tp) {
        this.tp = tp;
    }

    @JsonProperty("teamBId")
    public void setVisitId(String visitId) {
        this.visitId = visitId;
    }

    public void setVisitRank(String visitRank) {
        this.visitRank = visitRank;
    }

    public void setVisitRecent(String[] visitRecent) {
        this.visitRecent = visitRecent;
    }

    public void setZjqResult(String zjqResult) {
        this.zjqResult = zjqResult;
    }

    public void setZjqResultSp(String zjqResultSp) {
        this.zjqResultSp = zjqResultSp;
    }

    /**
     * Joins homeTeam, matchCode, "m" and matchOrder with no separators; matchCode appears as
     * "null" until it has been generated or set.
     */
    @Override
    public String toString() {
        return homeTeam + getMatchCode() + "m" + getMatchOrder();
    }
}
