package com.netease.caipiao.common.util;

import android.content.Context;

import com.netease.caipiao.common.types.LotteryType;
import com.netease.caipiao.common.types.StakeNumber;
import com.netease.caipiao.common.types.bet.JCBasketballBetItem;
import com.netease.caipiao.common.types.bet.JCZQBetItem;
import com.netease.caipiao.jjc.adapter.SportsMatchAdapter;
import com.netease.caipiao.jjc.types.Clearance;
import com.netease.caipiao.jjc.types.MatchInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/** Sports bets: order rule codes, pass-type (clearance) texts, option codes, odds and settling by score. */
public class ClearanceTextUtil {
    /** Half-time then full-time result (3 win, 1 draw, 0 loss), in the order of the odds lists. */
    public static final String[] HALF_FULL_CODES = { "33", "31", "30", "13", "11", "10", "03", "01", "00" };
    private static final String[] HALF_FULL_TEXTS = { "胜胜", "胜平", "胜负", "平胜", "平平", "平负", "负胜", "负平", "负负" };

    /** Game codes (by prefix) and their rule codes, as BetTextFormatter.getPlayKey maps them back. */
    private static final String[] RULE_GAMES = { "jczq_spf", "jczq_rqspf", "jczq_bf", "jczq_zjq", "jczq_bcspf",
            "jczq_mix", "jczq_exy", "jczq_singlemixed", "jczq_cyc", "jclq_sf", "jclq_rfsf", "jclq_sfc", "jclq_dxfc",
            "jclq_mix", "jclq_singlemixed", "football_dcspf", "football_dczjq", "football_dcbf", "football_dcbqcspf",
            "football_dcsxds", "football_dcsfgg" };
    private static final int[] RULE_CODES = { 0, 1, 2, 3, 4, 5, 6, 7, -1, 10, 11, 12, 13, 14, 15, 24, 26, 27, 28,
            29, 35 };

    // ---- rule code of an order ----

    /**
     * The bet rule code of a sports order, null for other games. Guess-one orders (activity 43)
     * are -1 and pick-one-of-two orders (activity 38 and 39) are 6, whatever their game code.
     */
    public static Integer getRuleType(String gameEn, String gameCn, int activityType) {
        if (activityType == LotteryType.GUESS_ONE_ACTIVITY_TYPE || StringUtils.contains(gameCn, "猜一场")) {
            return -1;
        }
        if (activityType == LotteryType.ER_XUAN_YI_ACTIVITY_TYPE
                || activityType == LotteryType.ER_XUAN_YI_ACTIVITY_TYPE_38 || StringUtils.contains(gameCn, "二选一")) {
            return 6;
        }
        for (int i = 0; gameEn != null && i < RULE_GAMES.length; i++) {
            if (gameEn.equals(RULE_GAMES[i]) || gameEn.startsWith(RULE_GAMES[i] + "_")) {
                return RULE_CODES[i];
            }
        }
        return null;
    }

    public static Integer getRuleCode(String gameEn, String gameCn, int activityType) {
        return getRuleType(gameEn, gameCn, activityType);
    }

    public static Integer getClearanceType(String gameEn, String gameCn, int activityType) {
        return getRuleType(gameEn, gameCn, activityType);
    }

    public static Integer resolveTypeCode(String gameEn, String gameCn, int activityType) {
        return getRuleType(gameEn, gameCn, activityType);
    }

    // ---- pass-type text ----

    /** "单关" for one match a ticket, else "M串N", such as "2串1" or "3串4". */
    public static String getClearanceText(Context context, Clearance clearance) {
        return clearance.getMatch() == 1 ? "单关" : clearance.getMatch() + "串" + clearance.getJoin();
    }

    public static String getClearanceName(Context context, Clearance clearance) {
        return getClearanceText(context, clearance);
    }

    public static String formatClearance(Context context, Clearance clearance) {
        return getClearanceText(context, clearance);
    }

    /** A 12-digit match code ("201403155001") as its weekday order ("周五001"); other text as it is. */
    public static String format(String matchOrder) {
        if (matchOrder != null && matchOrder.length() > 9 && matchOrder.charAt(8) >= '1' && matchOrder.charAt(8) <= '7') {
            return MatchInfo.toMatchOrder(matchOrder);
        }
        return matchOrder;
    }

    // ---- stakes ----

    /** The match a stake leg names, by match code, or by match order in the single-match games. */
    public static MatchInfo findMatchInfo(List<MatchInfo> matches, String key, String gameEn) {
        for (int i = 0; matches != null && i < matches.size(); i++) {
            MatchInfo m = matches.get(i);
            if (key.equals(m.getMatchCode())
                    || (gameEn != null && gameEn.startsWith("football_dc") && key.equals(m.getMatchOrder()))) {
                return m;
            }
        }
        return null;
    }

    /**
     * Reads the stakes' legs ("code:3.1:1", the last part 1 for a banker match) into the options
     * picked per match and the banker matches, each once. Legs of matches not listed are skipped.
     */
    public static void fillMatchChoices(String gameEn, Map<MatchInfo, ArrayList<String>> choices,
            List<MatchInfo> dans, List<MatchInfo> matches, List<StakeNumber> stakes) {
        for (StakeNumber stake : stakes) {
            if (StringUtils.isEmpty(stake.getNumber())) {
                continue;
            }
            for (String leg : stake.getNumber().trim().split(" +")) {
                String[] parts = leg.split(":");
                MatchInfo match = parts.length < 2 ? null : findMatchInfo(matches, parts[0], gameEn);
                if (match == null) {
                    continue;
                }
                ArrayList<String> options = choices.get(match);
                if (options == null) {
                    options = new ArrayList<String>();
                    choices.put(match, options);
                }
                for (String option : parts[1].split("[.,]")) {
                    if (option.length() > 0 && !options.contains(option)) {
                        options.add(option);
                    }
                }
                if (parts.length > 2 && "1".equals(parts[2]) && !dans.contains(match)) {
                    dans.add(match);
                }
            }
        }
    }

    public static void parseChosen(String gameEn, Map<MatchInfo, ArrayList<String>> choices, List<MatchInfo> dans,
            List<MatchInfo> matches, List<StakeNumber> stakes) {
        fillMatchChoices(gameEn, choices, dans, matches, stakes);
    }

    public static void fillMatchData(String gameEn, Map<MatchInfo, ArrayList<String>> choices, List<MatchInfo> dans,
            List<MatchInfo> matches, List<StakeNumber> stakes) {
        fillMatchChoices(gameEn, choices, dans, matches, stakes);
    }

    public static void fillSelections(String gameEn, Map<MatchInfo, ArrayList<String>> choices, List<MatchInfo> dans,
            List<MatchInfo> matches, List<StakeNumber> stakes) {
        fillMatchChoices(gameEn, choices, dans, matches, stakes);
    }

    // ---- football pools (14 matches): stakes like "31 (0) - 3", results like "3 1 * 0" ----

    /** The picks of each match, banker brackets dropped: "31 (0) - 3" gives [31, 0, -, 3]. */
    public static ArrayList<String> parseSelectedBalls(String number) {
        ArrayList<String> list = new ArrayList<String>();
        for (String part : number.trim().split(" +")) {
            list.add(part.replace("(", "").replace(")", ""));
        }
        return list;
    }

    public static ArrayList<String> parseResults(String number) {
        return parseSelectedBalls(number);
    }

    /** Each match's result, 3, 1 or 0 from its score, "*" while it has none, joined by spaces. */
    public static String buildAwardNumber(List<MatchInfo> matches) {
        StringBuilder sb = new StringBuilder();
        for (MatchInfo m : matches) {
            if (sb.length() > 0) {
                sb.append(' ');
            }
            sb.append(StringUtils.isEmpty(m.getScores()) ? "*" : resultCode(m.getHomeScore(), m.getRoadScore(), 0));
        }
        return sb.toString();
    }

    /**
     * {matches with a result, banker matches hit, other matches hit}. A result entry counts by
     * its last character, so "31" reads as 1.
     */
    public static int[] countHits(String number, String result, List<String> selected) {
        int[] counts = new int[3];
        String[] stakes = number.trim().split(" +");
        String[] results = StringUtils.isEmpty(result) ? new String[0] : result.trim().split(" +");
        if (selected == null) {
            selected = parseSelectedBalls(number);
        }
        for (int i = 0; i < stakes.length && i < results.length && i < selected.size(); i++) {
            String r = results[i].substring(results[i].length() - 1);
            if (!"310".contains(r)) {
                continue;
            }
            counts[0]++;
            if (selected.get(i).contains(r)) {
                counts[stakes[i].startsWith("(") ? 1 : 2]++;
            }
        }
        return counts;
    }

    // ---- option texts ----

    /** Basketball win margin code ("31".."36" home, "01".."06" road) as its text. */
    public static String getSfcText(String code) {
        int i = Arrays.asList(JCBasketballBetItem.SFC).indexOf(code);
        return i < 0 ? code : JCBasketballBetItem.lqSfcText[i].toString();
    }

    /** Basketball total code: "2" big, "1" small. */
    public static String getDxfcText(String code) {
        return "2".equals(code) ? "大分" : "1".equals(code) ? "小分" : code;
    }

    public static String getBqcspfText(String code) {
        int i = Arrays.asList(HALF_FULL_CODES).indexOf(code);
        return i < 0 ? code : HALF_FULL_TEXTS[i];
    }

    /** Over/under and odd/even codes "1".."4": 上单, 上双, 下单, 下双. */
    public static String getSxdsText(String code) {
        int i = StringUtils.parseInt(code, 0) - 1;
        return i >= 0 && i < SportsMatchAdapter.ODD_EVEN_OPTIONS.length ? SportsMatchAdapter.ODD_EVEN_OPTIONS[i] : code;
    }

    /** A score code as a score: "10" gives "1:0"; "90", "99", "09" give 胜其他, 平其他, 负其他. */
    public static String optionToScore(String code) {
        if ("90".equals(code)) {
            return "胜其他";
        } else if ("99".equals(code)) {
            return "平其他";
        } else if ("09".equals(code)) {
            return "负其他";
        }
        return code != null && code.length() == 2 ? code.charAt(0) + ":" + code.charAt(1) : code;
    }

    /** A score as shown among the options: one not listed becomes 胜其他, 平其他 or 负其他. */
    public static String formatScore(String score) {
        String[] parts = score.split(":");
        if (parts.length != 2) {
            return score;
        }
        String code = scoreCode(StringUtils.parseInt(parts[0], 0), StringUtils.parseInt(parts[1], 0));
        return optionToScore(code);
    }

    /** Index of a score code in the odds list of the pass-level score play. */
    public static int getBfSpIndex(String code) {
        return Arrays.asList(JCZQBetItem.SCORE).indexOf(code);
    }

    /** Index of a score code in the single-match game's score odds, whose list has no 5-goal scores. */
    public static int getDcbfSpIndex(String code) {
        return Arrays.asList(SportsMatchAdapter.SCORE_OPTIONS_ALT).indexOf(optionToScore(code));
    }

    /** Index of an option code in a match's other-odds list, -1 when the game has none. */
    public static int getSpIndex(String gameEn, String code) {
        if ("football_dcbqcspf".equals(gameEn)) {
            return Arrays.asList(HALF_FULL_CODES).indexOf(code);
        } else if ("football_dcsxds".equals(gameEn)) {
            return StringUtils.parseInt(code, 0) - 1;
        } else if ("football_dczjq".equals(gameEn)) {
            return StringUtils.parseInt(code, -1);
        } else if (gameEn.startsWith("jclq_sfc")) {
            return Arrays.asList(JCBasketballBetItem.SFC).indexOf(code);
        } else if (gameEn.startsWith("jclq_dxfc")) {
            return Arrays.asList(JCBasketballBetItem.DXF).indexOf(code);
        }
        return Arrays.asList(JCZQBetItem.SPF).indexOf(code);
    }

    /** The result of a finished match in the form the game's options are shown in; "" without a score. */
    public static String getResultText(String gameEn, MatchInfo m) {
        if (StringUtils.isEmpty(m.getScores())) {
            return "";
        }
        int h = m.getHomeScore();
        int a = m.getRoadScore();
        if (gameEn.contains("bqcspf") || gameEn.contains("bcspf")) {
            String code = resultCode(m.getHomeHalfScore(), m.getRoadHalfScore(), 0) + resultCode(h, a, 0);
            return "football_dcbqcspf".equals(gameEn) ? getBqcspfText(code) : code;
        } else if (gameEn.contains("sxds")) {
            return (h + a >= 3 ? "上" : "下") + ((h + a) % 2 == 1 ? "单" : "双");
        } else if (gameEn.contains("zjq")) {
            return String.valueOf(Math.min(h + a, 7));
        } else if (gameEn.contains("_bf") || gameEn.startsWith("football_dcbf")) {
            return scoreCode(h, a);
        } else if (gameEn.startsWith("jclq_sfc")) {
            return getSfcText(marginCode(h - a));
        } else if (gameEn.startsWith("jclq_dxfc")) {
            return h + a > m.getTp() ? "大分" : "小分";
        }
        return resultCode(h + m.getConcede(), a, 0);
    }

    // ---- odds ----

    private static String sp(List<String> list, int index) {
        String s = list != null && index >= 0 && index < list.size() ? list.get(index) : null;
        return s == null ? "" : s;
    }

    /** Odds of a football mixed-play option (0-2 result, 3-5 handicap, 6-36 score, 37-44 goals, 45-53 half/full). */
    public static String formatOdds(MatchInfo m, int index) {
        if (index < 3) {
            return sp(m.getSpSPF(), index);
        } else if (index < 6) {
            return sp(m.getSpRQSPF(), index - 3);
        } else if (index < 37) {
            return sp(m.getSpScore(), index - 6);
        } else if (index < 45) {
            return sp(m.getSpZjq(), index - 37);
        }
        return sp(m.getSpBCSPF(), index - 45);
    }

    /** As formatOdds, from the single-match odds. */
    public static String formatOddsAlt(MatchInfo m, int index) {
        if (index < 3) {
            return sp(m.getSpSPFSingle(), index);
        } else if (index < 6) {
            return sp(m.getSpRQSPFSingle(), index - 3);
        } else if (index < 37) {
            return sp(m.getSpScore(), index - 6);
        } else if (index < 45) {
            return sp(m.getSpZjqSingle(), index - 37);
        }
        return sp(m.getSpBCSPFSingle(), index - 45);
    }

    /** Odds of a basketball mixed-play option (0-1 result, 2-3 handicap, 4-15 margin, 16-17 total). */
    public static String formatJclqOdds(MatchInfo m, int index) {
        if (index < 2) {
            return sp(m.getSpSf(), index);
        } else if (index < 4) {
            return sp(m.getSpRfsf(), index - 2);
        } else if (index < 16) {
            return sp(m.getSpSfc(), index - 4);
        }
        return sp(m.getSpDxfc(), index - 16);
    }

    public static String formatJclqOddsAlt(MatchInfo m, int index) {
        if (index < 2) {
            return sp(m.getSpSfSingle(), index);
        } else if (index < 4) {
            return sp(m.getSpRfsfSingle(), index - 2);
        } else if (index < 16) {
            return sp(m.getSpSfc(), index - 4);
        }
        return sp(m.getSpDxfcSingle(), index - 16);
    }

    public static String getMixedSpText(MatchInfo m, int index) {
        return formatOdds(m, index);
    }

    public static String getSingleMixedSpText(MatchInfo m, int index) {
        return formatOddsAlt(m, index);
    }

    public static String getBasketballMixedSpText(MatchInfo m, int index) {
        return formatJclqOdds(m, index);
    }

    public static String getBasketballSingleMixedSpText(MatchInfo m, int index) {
        return formatJclqOddsAlt(m, index);
    }

    /** Odds of a pick-one-of-two option (主不败, 主败, 主胜, 主不胜). */
    public static String getOneInTwoSp(MatchInfo m, int index) {
        return m.getOddsNoMatterWhat("jczq", 6, index);
    }

    public static String getMixSp(MatchInfo m, int mixIndex) {
        return mixIndex < 0 ? "" : formatJclqOdds(m, mixIndex);
    }

    /** The basketball mixed-play text the score settles for the play of mixIndex; "" without a score. */
    public static String getMixResult(MatchInfo m, int mixIndex) {
        if (mixIndex < 0 || StringUtils.isEmpty(m.getScores())) {
            return "";
        }
        int d = m.getHomeScore() - m.getRoadScore();
        String text;
        if (mixIndex < 2) {
            text = d > 0 ? "主胜" : "主负";
        } else if (mixIndex < 4) {
            text = d + m.getConcede() > 0 ? "让分主胜" : "让分主负";
        } else if (mixIndex < 16) {
            text = getSfcText(marginCode(d));
        } else {
            text = m.getHomeScore() + m.getRoadScore() > m.getTp() ? "大分" : "小分";
        }
        return text;
    }

    // ---- whether two options of one match can both win ----

    /**
     * Whether two football mixed-play options (indices as in formatOdds) can win together, that is
     * whether some half-time and full-time score settles both. handicap is taken off the home score
     * for the handicap options.
     */
    public static boolean isCompatibleResult(int first, int second, float handicap) {
        for (int h = 0; h <= 7; h++) {
            for (int a = 0; a <= 7; a++) {
                for (int hh = 0; hh <= h; hh++) {
                    for (int ha = 0; ha <= a; ha++) {
                        if (footballHit(first, hh, ha, h, a, handicap) && footballHit(second, hh, ha, h, a, handicap)) {
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }

    /** As isCompatibleResult for basketball mixed-play options (indices as in formatJclqOdds). */
    public static boolean isCompatibleMixedResult(int first, int second, float handicap) {
        if (first >= 16 || second >= 16) {
            // The total line does not bound the margin: only big and small exclude each other.
            return !(first >= 16 && second >= 16 && first != second);
        }
        for (int d = -100; d <= 100; d++) {
            if (d != 0 && basketballHit(first, d, handicap) && basketballHit(second, d, handicap)) {
                return true;
            }
        }
        return false;
    }

    private static boolean footballHit(int index, int hh, int ha, int h, int a, float handicap) {
        if (index < 3) {
            return JCZQBetItem.SPF[index].equals(resultCode(h, a, 0));
        } else if (index < 6) {
            return JCZQBetItem.SPF[index - 3].equals(resultCode(h, a, handicap));
        } else if (index < 37) {
            return JCZQBetItem.SCORE[index - 6].equals(scoreCode(h, a));
        } else if (index < 45) {
            return index - 37 == Math.min(h + a, 7);
        }
        return HALF_FULL_CODES[index - 45].equals(resultCode(hh, ha, 0) + resultCode(h, a, 0));
    }

    private static boolean basketballHit(int index, int d, float handicap) {
        if (index < 2) {
            return index == 0 ? d > 0 : d < 0;
        } else if (index < 4) {
            return index == 2 ? d - handicap > 0 : d - handicap < 0;
        }
        return JCBasketballBetItem.MIX[index].equals(marginCode(d));
    }

    /** "3", "1" or "0" for the home side winning, drawing or losing once handicap is taken off. */
    private static String resultCode(float home, float road, float handicap) {
        float d = home - handicap - road;
        return d > 0 ? "3" : d == 0 ? "1" : "0";
    }

    /** The score code of a final score, "90", "99" or "09" for one not listed among the options. */
    private static String scoreCode(int h, int a) {
        String code = "" + h + a;
        if (h < 10 && a < 10 && Arrays.asList(JCZQBetItem.SCORE).contains(code) && !"90".equals(code)
                && !"99".equals(code) && !"09".equals(code)) {
            return code;
        }
        return h > a ? "90" : h == a ? "99" : "09";
    }

    /** Basketball margin code: "3" or "0" for the winner, then the 5-point band 1 to 6. */
    private static String marginCode(int d) {
        return (d > 0 ? "3" : "0") + Math.min((Math.abs(d) - 1) / 5 + 1, 6);
    }
}
