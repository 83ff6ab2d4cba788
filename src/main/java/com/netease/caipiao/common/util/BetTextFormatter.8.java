package com.netease.caipiao.common.util;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Html;
import android.text.TextUtils;
import com.netease.caipiao.common.codec.StringCodec;
import com.netease.caipiao.common.context.AppContext;
import com.netease.caipiao.common.context.AppContext2;
import com.netease.caipiao.common.context.Lottery;
import com.netease.caipiao.common.json.JsonParser;
import com.netease.caipiao.common.services.GameSummaryService;
import com.netease.caipiao.common.services.model.GameSummary;
import com.netease.caipiao.common.types.LotteryGame;
import com.netease.caipiao.common.types.LotteryType;
import com.netease.caipiao.common.types.StakeNumber;
import com.netease.caipiao.common.types.bet.BJDCBetItem;
import com.netease.caipiao.common.types.bet.BetItem;
import com.netease.caipiao.common.types.bet.BetItemFactory;
import com.netease.caipiao.common.types.bet.SportsBetItem;
import com.netease.caipiao.jjc.types.MatchInfo;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Static helpers that turn bet codes into HTML fragments marked for drawn-number hits, map bet
 * items to play keys, and keep a per-game cache of bet items. Every highlight fragment starts with
 * a closing font tag for the one before it, so the first fragment closes nothing within its own
 * string.
 */
public final class BetTextFormatter {

    protected static final Html.ImageGetter imageGetter;

    private static HashMap<String, ArrayList<BetItem>> betItemCache = new HashMap<String, ArrayList<BetItem>>();
    private static Typeface typeface;

    private static String highlightPermutedChars(String chosen, String betted) {
        if (StringUtils.isEmpty(chosen)) {
            return betted == null ? "" : betted;
        }

        StringBuilder output = new StringBuilder();
        if (!StringUtils.isEmpty(betted)) {
            String[] chosenValues = chosen.split(" ");
            String[] bettedValues = betted.split(" ");
            if (chosenValues.length == bettedValues.length) {
                for (int i = 0; i < chosenValues.length; i++) {
                    for (int j = 0; j < bettedValues[i].length(); j++) {
                        char letter = bettedValues[i].charAt(j);
                        if (letter == chosenValues[i].charAt(0)) {
                            output.append("</font><font color='#c4110c'>").append("<b>").append(letter).append("</b>");
                        } else {
                            output.append("</font><font color='#959183'>").append(letter);
                        }
                    }
                    if (i != chosenValues.length - 1) {
                        output.append(" ");
                    }
                }
            }
        }
        return output.toString();
    }

    private static String highlightDigitsSimple(String chosen, String betted) {
        if (StringUtils.isEmpty(chosen)) {
            return betted == null ? "" : betted;
        }

        StringBuilder output = new StringBuilder();
        if (!StringUtils.isEmpty(betted)) {
            // The appended space ensures the last digit run is flushed by the else branch. Without
            // it, a trailing number would never be written.
            betted += " ";
            String tmp = "";
            for (int i = 0; i < betted.length(); i++) {
                String letter = betted.charAt(i) + "";
                if (Character.isDigit(betted.charAt(i))) {
                    tmp += letter;
                } else if (!StringUtils.isEmpty(tmp)) {
                    // This is a substring match. Token "2" counts as a hit when chosen holds "12",
                    // and "01" matches in "01 05 12".
                    boolean isChecked = chosen.contains(tmp);
                    if (isChecked) {
                        output.append("</font><font color='#c4110c'>").append("<b>").append(tmp).append("</b>");
                    } else {
                        output.append("</font><font color='#959183'>").append(tmp);
                    }
                    tmp = "";
                    output.append("</font><font color='#959183'>").append(letter);
                } else {
                    output.append("</font><font color='#959183'>").append(letter);
                }
            }
        }
        return output.toString();
    }

    private static String highlightDigitsPlain(String chosen, String betted) {
        if (StringUtils.isEmpty(chosen)) {
            return betted == null ? "" : betted;
        }

        StringBuilder output = new StringBuilder();
        if (!StringUtils.isEmpty(betted)) {
            betted += " ";
            String tmp = "";
            for (int i = 0; i < betted.length(); i++) {
                String letter = betted.charAt(i) + "";
                if (Character.isDigit(betted.charAt(i))) {
                    tmp += letter;
                } else if (!StringUtils.isEmpty(tmp)) {
                    // This is the same tokenizing as highlightDigitsSimple. Only the hit color
                    // differs.
                    boolean isChecked = chosen.contains(tmp);
                    if (isChecked) {
                        output.append("</font><font color='#0e57c4'>").append("<b>").append(tmp).append("</b>");
                    } else {
                        output.append("</font><font color='#959183'>").append(tmp);
                    }
                    tmp = "";
                    output.append("</font><font color='#959183'>").append(letter);
                } else {
                    output.append("</font><font color='#959183'>").append(letter);
                }
            }
        }
        return output.toString();
    }

    private static String highlightLastThreeNumbers(String chosen, String betted) {
        if (StringUtils.isEmpty(chosen)) {
            return betted == null ? "" : betted;
        }

        StringBuilder output = new StringBuilder();
        if (!StringUtils.isEmpty(betted)) {
            String[] chosenValues = chosen.split(" ");
            String[] bettedValues = betted.split(" ");
            int lastThree_start_pos = chosenValues.length - 3;
            if (lastThree_start_pos >= 0) {
                int matched = 0;
                String unmatched = "";
                String lastThreeNumbers = "";
                for (int i = lastThree_start_pos; i < chosenValues.length; i++) {
                    unmatched += chosenValues[i];
                    lastThreeNumbers += chosenValues[i];
                }

                // Highlighting applies only when the last three chosen numbers contain a pair.
                // Otherwise the whole bet is shown in the plain color.
                if (chosenValues[lastThree_start_pos].equals(chosenValues[lastThree_start_pos + 1])
                        || chosenValues[lastThree_start_pos].equals(chosenValues[lastThree_start_pos + 2])
                        || chosenValues[lastThree_start_pos + 1].equals(chosenValues[lastThree_start_pos + 2])) {
                    for (int i = 0; i < bettedValues.length; i++) {
                        String data = bettedValues[i];
                        // replace drops every copy of the matched value, not just one. With last
                        // three "3 3 5" and bet "3 5", "335" becomes "5" and then "", so matched
                        // reaches 2.
                        if (unmatched.contains(data)) {
                            matched++;
                            unmatched = unmatched.replace(data, "");
                        }
                    }

                    // Hits are shown only when exactly two bet values were found among the last
                    // three chosen numbers.
                    if (matched == 2) {
                        for (int i = 0; i < bettedValues.length; i++) {
                            String data = bettedValues[i];
                            if (lastThreeNumbers.contains(data)) {
                                output.append("</font><font color='#c4110c'>").append("<b> ").append(data).append("</b>");
                            } else {
                                output.append("</font><font color='#959183'> ").append(data);
                            }
                        }
                    } else {
                        output.append("</font><font color='#959183'>").append(betted);
                    }

                } else {
                    output.append("</font><font color='#959183'>").append(betted);
                }

            } else {
                output.append("</font><font color='#959183'>").append(betted);
            }
        }
        return output.toString();
    }

    private static String highlightSumMatches(String chosen, String betted) {
        if (StringUtils.isEmpty(chosen)) {
            return betted == null ? "" : betted;
        }

        StringBuilder output = new StringBuilder();
        if (!StringUtils.isEmpty(betted)) {
            String[] chosenValues = chosen.split(" ");
            String[] bettedValues = betted.split(" ");
            int sum = 0;
            for (int i = 0; i < chosenValues.length; i++) {
                // Every chosen token must be an integer, or parseInt throws NumberFormatException.
                // For chosen "1 2 4" the sum is 7, and only bet values equal to "7" are marked.
                sum += Integer.parseInt(chosenValues[i]);
            }
            for (int j = 0; j < bettedValues.length; j++) {
                String value = bettedValues[j];
                if (value.equals(sum + "")) {
                    output.append("</font><font color='#c4110c'>").append("<b>").append(value).append("</b>");
                } else {
                    output.append("</font><font color='#959183'>").append(value);
                }
                if (j != bettedValues.length - 1) {
                    output.append(" ");
                }
            }
        }
        return output.toString();
    }

    private static String highlightTripleConsecutive(String chosen, String betted) {
        if (StringUtils.isEmpty(chosen)) {
            return betted == null ? "" : betted;
        }

        StringBuilder output = new StringBuilder();
        if (!StringUtils.isEmpty(betted)) {
            // The test runs on the drawn numbers in chosen. betted only gates whether any output
            // is produced. The label is the same fixed text either way.
            String[] bettedValues = chosen.split(" ");
            // 转成同一列表中的数字，后一位数字减去前一位数字，取出值等于1的数字
            boolean flag = false;
            // Each value must be exactly one more than the previous one. "3 4 5" sets the flag,
            // while "5 4 3" or a single value leaves it false.
            for (int i = 0; i < bettedValues.length - 1; i++) {
                if (Integer.parseInt(bettedValues[i]) == Integer.parseInt(bettedValues[i + 1]) - 1) {
                    flag = true;
                } else {
                    flag = false;
                    break;
                }
            }
            if (flag) {
                output.append("</font><font color='#c4110c'>").append("<b>").append("三连号通选").append("</b>");
            } else {
                output.append("</font><font color='#959183'>").append("三连号通选");
            }
        }
        return output.toString();
    }

    private static String highlightTripleSame(String chosen, String betted) {
        if (StringUtils.isEmpty(chosen)) {
            return betted == null ? "" : betted;
        }

        StringBuilder output = new StringBuilder();
        if (!StringUtils.isEmpty(betted)) {
            String[] bettedValues = chosen.split(" ");
            boolean flag = false;
            // All drawn values must be equal. A single value never enters the loop, so the flag
            // stays false.
            for (int i = 0; i < bettedValues.length - 1; i++) {
                if (bettedValues[i].equals(bettedValues[i + 1])) {
                    flag = true;
                } else {
                    flag = false;
                    break;
                }
            }
            if (flag) {
                output.append("</font><font color='#c4110c'>").append("<b>").append("三同号通选").append("</b>");
            } else {
                output.append("</font><font color='#959183'>").append("三同号通选");
            }
        }
        return output.toString();
    }

    private static String highlightTailMatches(String chosen, String bet, int lastChars) {
        if (StringUtils.isEmpty(chosen)) {
            return bet == null ? "" : bet;
        }

        StringBuilder output = new StringBuilder();
        if (!StringUtils.isEmpty(bet)) {
            String[] chosenValues = chosen.split(" ");
            String[] bettedValues = bet.split(" ");
            // Only the last lastChars chosen values count. With lastChars 2 and chosen "1 2 3 4",
            // checkedValues is "34", so bet "4 3" highlights both.
            int startPosition = chosenValues.length - lastChars;
            if (bettedValues.length <= chosenValues.length && startPosition >= 0) {
                String checkedValues = "";
                for (int i = startPosition; i < chosenValues.length; i++) {
                    checkedValues += chosenValues[i];
                }
                for (int i = 0; i < bettedValues.length; i++) {
                    String value = bettedValues[i];
                    if (checkedValues.contains(value)) {
                        output.append("</font><font color='#c4110c'>").append("<b>").append(value).append("</b>");
                        // Each hit consumes one occurrence, so a repeated bet value is marked only
                        // as many times as it appears in the tail. replaceFirst takes a regex,
                        // which is harmless for digit strings.
                        checkedValues = checkedValues.replaceFirst(value, "");
                    } else {
                        output.append("</font><font color='#959183'>").append(value);
                    }
                    if (i != bettedValues.length - 1) {
                        output.append(" ");
                    }
                }
            } else {
                output.append("</font><font color='#959183'>").append(bet);
            }
        }
        return output.toString();
    }

    private static String highlightTrailingTokens(String chosen, String bet, int lastTokens) {
        if (StringUtils.isEmpty(chosen)) {
            return bet == null ? "" : bet;
        }

        StringBuilder output = new StringBuilder();
        if (!StringUtils.isEmpty(bet)) {
            String[] chosenValues = chosen.split(" ");
            String[] bettedValues = bet.split(" ");
            int start_pos_chosen = chosenValues.length - lastTokens;
            String values_bet[] = new String[lastTokens];
            // bet must hold at least lastTokens space-separated tokens. Fewer throws
            // ArrayIndexOutOfBoundsException before the length check below runs.
            for (int i = 0; i < lastTokens; i++) {
                values_bet[i] = bettedValues[i + bettedValues.length - lastTokens];
            }

            if (values_bet.length > chosenValues.length || start_pos_chosen < 0) {
                output.append("</font><font color='#959183'>").append(bet);
            } else {
                for (int j = 0; j < values_bet.length; j++) {
                    String data = values_bet[j] + " ";
                    for (int n = 0; n < data.length(); n++) {
                        String letter = data.charAt(n) + "";
                        // This is reached only when the start offset plus j passes the end of
                        // chosenValues. The current character is then dropped.
                        if (j + start_pos_chosen >= chosenValues.length) {
                            continue;
                        }
                        // Each character of the token is matched against the chosen value at the
                        // same tail position, so a match is per digit, not per whole number.
                        boolean isChecked = chosenValues[j + start_pos_chosen].contains(letter);
                        if (isChecked) {
                            output.append("</font><font color='#c4110c'>").append("<b>").append(letter).append("</b>");
                        } else {
                            output.append("</font><font color='#959183'>").append(letter);
                        }
                    }
                    if (j != values_bet.length - 1) {
                        output.append(" ");
                    }
                }
            }
        }
        return output.toString();
    }

    private static String highlightDigitsRemoving(String chosen, String betted) {
        if (StringUtils.isEmpty(chosen)) {
            return betted == null ? "" : betted;
        }

        StringBuilder output = new StringBuilder();
        if (!StringUtils.isEmpty(betted)) {
            betted += " ";
            String tmp = "";
            for (int i = 0; i < betted.length(); i++) {
                String letter = betted.charAt(i) + "";
                if (Character.isDigit(betted.charAt(i))) {
                    tmp += letter;
                } else if (!StringUtils.isEmpty(tmp)) {
                    boolean isChecked = chosen.contains(tmp);
                    if (isChecked) {
                        output.append("</font><font color='#c4110c'>").append("<b>").append(tmp).append("</b>");
                        // Remove first checked number from chosen string to
                        // handle duplicates
                        chosen = chosen.replaceFirst(tmp, "");
                    } else {
                        output.append("</font><font color='#959183'>").append(tmp);
                    }
                    tmp = "";
                    output.append("</font><font color='#959183'>").append(letter);
                } else {
                    output.append("</font><font color='#959183'>").append(letter);
                }
            }
        }
        return output.toString();
    }

    private static String highlightDigitGroups(String chosenDan, String chosenTuo, String betted) {
        boolean danNonEmpty = !StringUtils.isEmpty(chosenDan);
        boolean tuoNonEmpty = !StringUtils.isEmpty(chosenTuo);

        StringBuilder output = new StringBuilder();
        if (!StringUtils.isEmpty(betted)) {
            betted += " ";
            String tmp = "";
            for (int i = 0; i < betted.length(); i++) {
                String letter = betted.charAt(i) + "";
                if (Character.isDigit(betted.charAt(i))) {
                    tmp += letter;
                } else if (!StringUtils.isEmpty(tmp)) {
                    // A number found in chosenDan wins over chosenTuo. A number in both is shown
                    // only in the dan color.
                    if (danNonEmpty && chosenDan.contains(tmp)) {
                        output.append("</font><font color='#c4110c'>").append("<b>").append(tmp).append("</b>");
                    } else if (tuoNonEmpty && chosenTuo.contains(tmp)) {
                        output.append("</font><font color='#0e57c4'>").append("<b>").append(tmp).append("</b>");
                    } else {
                        output.append("</font><font color='#959183'>").append(tmp);
                    }
                    tmp = "";
                    output.append("</font><font color='#959183'>").append(letter);
                } else {
                    output.append("</font><font color='#959183'>").append(letter);
                }
            }
        }

        return output.toString();
    }

    public static List<BetItem> parseBetItems(String gameEn, String betCode) {
        List<BetItem> items = new ArrayList<BetItem>();
        BetItemFactory factory = BetItemFactory.getInstance();
        Class<? extends BetItem> betItemClass = factory.getItemClass(gameEn);
        if (betItemClass == null || betCode == null)
            return items;
        // The format is "number,betway[,extra]" with entries separated by ';'. Entries with fewer
        // than two fields are skipped, and fields after the third are ignored.
        String[] betItems = betCode.split(";");
        if (betItems == null)
            return items;
        for (int i = 0; i < betItems.length; i++) {
            if (betItems[i] != null) {
                try {
                    StakeNumber stakeNumber = new StakeNumber();
                    String[] betItemStrs = betItems[i].split(",");
                    if (betItemStrs == null || betItemStrs.length <= 1) {
                        continue;
                    }
                    stakeNumber.setNumber(betItemStrs[0]);
                    stakeNumber.setBetway(betItemStrs[1]);
                    if (betItemStrs.length == 3) {
                        stakeNumber.setExtra(betItemStrs[2]);
                    }
                    // The item class needs an accessible no-arg constructor. Instantiation
                    // failures are only printed, and that entry is left out.
                    BetItem item = betItemClass.newInstance();
                    // Items that reject their stake number are dropped silently, so the result may
                    // be shorter than the entry count.
                    if (item.fromStakeNumber(stakeNumber)) {
                        items.add(item);
                    }
                } catch (InstantiationException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
            }
        }
        return items;
    }

    /**
     * matches is read by the same index as the chosen matches, so it must be at least as long.
     * Only matches that are finished and not cancelled on both sides are compared.
     */
    private static boolean isAnyWinningSelection(SportsBetItem betItem, List<MatchInfo> matches) {
        for (int i = 0, len = betItem.getChosenMatches().size(); i < len; i++) {
            MatchInfo chosenMatch = betItem.getChosenMatches().get(i);
            MatchInfo actualMatch = matches.get(i);
            // 未结束的比赛不算
            if (!chosenMatch.isFinished())
                continue;
            // 已取消的比赛不算
            if (isMatchCancelled(chosenMatch))
                continue;
            if (!actualMatch.isFinished() || isMatchCancelled(actualMatch))
                continue;
            // 任意选中一项即中奖
            if (betItem.getChosen(chosenMatch).contains(chosenMatch.getResult("jczq_cyc_p"))) {
                // One correct pick in any counted match is enough to return true.
                return true;
            }
        }
        return false;
    }

    /**
     * Lists every way to pick one option from each listed match, like a mixed-radix counter. With
     * 2 and 3 options, total is 6; for i=4 the first index is 4/1%2=0, scale becomes 2, and the
     * second index is 4/2%3=2.
     */
    private static List<List<Integer>> combinations(SportsBetItem betItem, List<Integer> availableItems) {
        List<List<Integer>> ids = new ArrayList<List<Integer>>();
        // The product of option counts grows fast. Many matches with many options each can
        // overflow int, and any match with zero options makes total 0, which yields no
        // combinations.
        int total = 1;
        for (int i : availableItems) {
            total *= betItem.getChosen(betItem.getChosenMatches().get(i)).size();
        }
        for (int i = 0; i < total; i++) {
            List<Integer> id = new ArrayList<Integer>();
            int scale = 1;
            for (int j : availableItems) {
                ArrayList<Integer> chosen = betItem.getChosen(betItem.getChosenMatches().get(j));
                int cc = i / scale % chosen.size();
                scale *= chosen.size();
                id.add(chosen.get(cc));
            }
            ids.add(id);
        }
        return ids;
    }

    public static int getMaxPeriods(BetItem betItem) {
        String gameEN = betItem.getGameEn();
        GameSummary summary = GameSummaryService.getInstance().getSummary(gameEN);
        if (summary != null) {
            return summary.getMaxPeriods();
        }
        // This fixed value is used when no summary exists for the game.
        return 78;
    }

    public static String getCurrentPeriodName(String gameEN) {
        // All DCZQ games read their period from the "football_dcspf" game entry. Returns null when
        // the game has no info.
        if(BJDCBetItem.isDCZQ(gameEN)){
            gameEN = "football_dcspf";
        }
        LotteryGame gameInfo = AppContext.getInstance().getGameData().getGameInfoByGameEn(gameEN);
        if (gameInfo != null) {
            return gameInfo.getCurPeriodName();
        }
        return null;
    }

    /**
     * Returns null for any game that is not Y11. Rule codes 11/20 and 9/19 share tab keys, and any
     * other Y11 rule code falls back to the general tab.
     */
    public static String getHotColdTabKey(String gameEn, int ruleCode) {
        String tabKey = null;
        if (LotteryType.isY11(gameEn)) {
            if (ruleCode == 7) {
                tabKey = "qian1HotCold_danshi";
            } else if (ruleCode == 8) {
                tabKey = "qian2HotCold_zhixuan";
            } else if (ruleCode == 10) {
                tabKey = "qian3HotCold_zhixuan";
            } else if (ruleCode == 11 || ruleCode == 20) {
                tabKey = "qian3HotCold_zuxuan";
            } else if (ruleCode == 9 || ruleCode == 19) {
                tabKey = "qian2HotCold_zuxuan";
            } else {
                tabKey = "renxuanHotCold_general";
            }
        }
        return tabKey;
    }

    public static String encodeBetItem(BetItem betItem) {
        String ruleKey = getRuleKey(betItem);
        // Returns null when there is no rule key, so callers must handle null.
        if (!TextUtils.isEmpty(ruleKey)) {
            return StringCodec.encode(ruleKey);
        }
        return null;
    }

    public static String encodeBetItemAlt(BetItem betItem) {
        String ruleKey = getRuleKey(betItem);
        if (!TextUtils.isEmpty(ruleKey)) {
            return StringCodec.encodeAlt(ruleKey);
        }
        return null;
    }

    public static String encodeBetItemAlt2(BetItem betItem) {
        String ruleKey = getRuleKey(betItem);
        if (!TextUtils.isEmpty(ruleKey)) {
            return StringCodec.encodeAlt2(ruleKey);
        }
        return null;
    }

    public static String getPlayKey(BetItem item) {
        if ("jczq".equals(item.getGameEn())) {
            if (item.getRuleCode() == 0) {
                // These casts assume jczq and jclq items are SportsBetItem. Other item types throw
                // ClassCastException here.
                if (((SportsBetItem) item).getSubRuleCode() == 0) {
                    return "jczq_spf_p";
                } else {
                    return "jczq_spf_s";
                }

            } else if (item.getRuleCode() == 1) {

                if (((SportsBetItem) item).getSubRuleCode() == 0) {
                    return "jczq_rqspf_p";
                } else {
                    return "jczq_rqspf_s";
                }
            } else if (item.getRuleCode() == 3) {
                if (((SportsBetItem) item).getSubRuleCode() == 0) {
                    return "jczq_zjq_p";
                } else {
                    return "jczq_zjq_s";
                }
            } else if (item.getRuleCode() == 2) {
                // Rule codes 2 and 12 have no single-play variant, so the sub-rule code is not
                // consulted.
                return "jczq_bf_p";
            } else if (item.getRuleCode() == 4) {
                if (((SportsBetItem) item).getSubRuleCode() == 0) {
                    return "jczq_bcspf_p";
                } else {
                    return "jczq_bcspf_s";
                }

            } else if (item.getRuleCode() == 5 || item.getRuleCode() == 6 || item.getRuleCode() == -1 || item.getRuleCode() == 7)
                return "jczq_mix_p";

        } else if ("jclq".equals(item.getGameEn())) {
            if (item.getRuleCode() == 10) {
                if (((SportsBetItem) item).getSubRuleCode() == 0)
                    return "jclq_sf";
                else
                    return "jclq_sf_s";
            } else if (item.getRuleCode() == 11) {
                if (((SportsBetItem) item).getSubRuleCode() == 0)
                    return "jclq_rfsf_p";
                else
                    return "jclq_rfsf_s";
            } else if (item.getRuleCode() == 12)
                return "jclq_sfc_p";
            else if (item.getRuleCode() == 13) {
                if (((SportsBetItem) item).getSubRuleCode() == 0)
                    return "jclq_dxfc_p";
                else
                    return "jclq_dxfc_s";
            } else if (item.getRuleCode() == 14 || item.getRuleCode() == 15)
                return "jclq_mix_p";
        } else if ("football_dcspf".equals(item.getGameEn())) {
            if(item.getRuleCode() == 24)
            	return "football_dcspf";
            else if(item.getRuleCode() == 27)
            	return "football_dcbf";
            else if(item.getRuleCode() == 26)
            	return "football_dczjq";
            else if(item.getRuleCode() == 28)
            	return "football_dcbqcspf";
            else if(item.getRuleCode() == 29)
            	return "football_dcsxds";
        }
        // Used when the game or rule code is not mapped above, including unmapped jczq and jclq
        // rule codes.
        return item.getGameEn();
    }

    public static String getSingleMixedPlayKey(BetItem item) {
        String playKey = getPlayKey(item);
        // This relies on getPlayKey mapping rule code 7 to "jczq_mix_p" and 15 to "jclq_mix_p".
        // Changing those mappings changes this result.
        if ("jczq_mix_p".equals(playKey) && item.getRuleCode() == 7) {
            return "jczq_singlemixed_s";
        } else if ("jclq_mix_p".equals(playKey) && item.getRuleCode() == 15) {
            return "jclq_singlemixed_s";
        }
        return playKey;
    }

    public static boolean isInternalChannel(String versionChannel) {
        if (!"ntescaipiao".equals(versionChannel) && !"caipiao163".equals(versionChannel)) {
            return false;
        }
        return true;
    }

    public static boolean isQuickLottery(String gameEn) {
        if ("dlt".equals(gameEn) || "ssq".equals(gameEn) || "qxc".equals(gameEn) || "qlc".equals(gameEn)) {
            return true;
        }
        return false;
    }

    public static void removeFromCache(String key) {
        // Preferences are rewritten only when the key exists. The whole remaining cache is saved
        // as JSON under "cache_betitem".
        if (betItemCache.containsKey(key)) {
            betItemCache.remove(key);
            Lottery lottery = (Lottery) AppContext2.getInstance().getLottery();
            String json = JsonParser.getInstance().toJson(betItemCache);
            lottery.getPreferences().putString("cache_betitem", json);
        }
    }

    public static ArrayList<BetItem> getCachedBetItems(String gameen) {
        // Returns null when nothing is cached for the game.
        return betItemCache.get(gameen);
    }

    public static void loadCachedBetItems(String from) {
        openDeepLink(from, (Context) null, true);
    }
}
