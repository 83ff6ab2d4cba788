/*
 * Estimates a pair of bonus amounts for a list of bet items under one of two game keys, "ssc" or
 * anything else (handled with the jxssc table). computeBonusRange is the entry point: it chooses a
 * counting strategy by play type and turns the bet items into a pair of stake counts. Most play
 * types expand each item into stake strings and count how often identical strings repeat. Some
 * count per-position overlaps or fixed-position tuples instead. The apply*BonusRate methods then
 * multiply each count by bonus values read once from DynamicBonus when the class is initialized.
 */
package com.netease.caipiao.common.bonus;

import android.text.TextUtils;

import com.netease.caipiao.common.types.bet.BetItem;
import com.netease.caipiao.common.types.bet.DynamicBonus;
import com.netease.caipiao.common.util.BetTextFormatter;
import com.netease.caipiao.common.util.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class BonusCalculator {

    /**
     * Each constant is read from the DynamicBonus singleton by game key, play type and index, once
     * during class initialization, so DynamicBonus must already be usable when this class first
     * loads. Being primitive finals, these values do not follow later changes in DynamicBonus.
     */
    private static final float sscBonus8Index0 = DynamicBonus.getInstance()
            .getBonus("ssc", 8, 0);
    private static final float sscBonus8Index1 = DynamicBonus.getInstance()
            .getBonus("ssc", 8, 1);
    private static final float sscBonus8Index2 = DynamicBonus.getInstance()
            .getBonus("ssc", 8, 2);

    private static final float sscBonus7Index0 = DynamicBonus.getInstance()
            .getBonus("ssc", 7, 0);

    private static final float sscBonus3Index0 = DynamicBonus.getInstance()
            .getBonus("ssc", 3, 0);

    private static final float sscBonus5Index0 = DynamicBonus.getInstance()
            .getBonus("ssc", 5, 0);

    private static final float sscBonus6Index0 = DynamicBonus.getInstance()
            .getBonus("ssc", 6, 0);
    private static final float sscBonus1Index0 = DynamicBonus.getInstance()
            .getBonus("ssc", 1, 0);
    private static final float sscBonus2Index0 = DynamicBonus.getInstance()
            .getBonus("ssc", 2, 0);
    private static final float sscBonus0Index0 = DynamicBonus.getInstance()
            .getBonus("ssc", 0, 0);
    private static final float sscBonus9Index0 = DynamicBonus.getInstance()
            .getBonus("ssc", 9, 0);

    /**
     * Same lookup for the jxssc key. Play types 7 and 9 read more than one index here, which
     * applyJxsscBonusRate combines differently from the single-index types.
     */
    private static final float jxsscBonus9Index0 = DynamicBonus.getInstance()
            .getBonus("jxssc", 9, 0);
    private static final float jxsscBonus9Index1 = DynamicBonus.getInstance()
            .getBonus("jxssc", 9, 1);
    private static final float jxsscBonus9Index2 = DynamicBonus.getInstance()
            .getBonus("jxssc", 9, 2);

    private static final float jxsscBonus8Index0 = DynamicBonus.getInstance()
            .getBonus("jxssc", 8, 0);

    private static final float jxsscBonus7Index0 = DynamicBonus.getInstance()
            .getBonus("jxssc", 7, 0);
    private static final float jxsscBonus7Index1 = DynamicBonus.getInstance()
            .getBonus("jxssc", 7, 1);

    private static final float jxsscBonus3Index0 = DynamicBonus.getInstance()
            .getBonus("jxssc", 3, 0);

    private static final float jxsscBonus5Index0 = DynamicBonus.getInstance()
            .getBonus("jxssc", 5, 0);

    private static final float jxsscBonus6Index0 = DynamicBonus.getInstance()
            .getBonus("jxssc", 6, 0);
    private static final float jxsscBonus1Index0 = DynamicBonus.getInstance()
            .getBonus("jxssc", 1, 0);
    private static final float jxsscBonus2Index0 = DynamicBonus.getInstance()
            .getBonus("jxssc", 2, 0);
    private static final float jxsscBonus0Index0 = DynamicBonus.getInstance()
            .getBonus("jxssc", 0, 0);

    private static final float jxsscBonus10Index0 = DynamicBonus.getInstance()
            .getBonus("jxssc", 10, 0);

    private static final float jxsscBonus11Index0 = DynamicBonus.getInstance()
            .getBonus("jxssc", 11, 0);

    private static final float jxsscBonus12Index0 = DynamicBonus.getInstance()
            .getBonus("jxssc", 12, 0);

    /**
     * Expands every bet item into the cartesian product of its groups' chosen numbers,
     * concatenated into one string per stake. It then appends all items' stakes into one list,
     * keeping duplicates across items because computeTimesRange counts them. An item whose groups
     * include an empty array yields no stakes, and an item with no groups yields none either.
     */
    public static List<String> splitStakeNumbers(List<BetItem> betItemList) {
        System.out.println("start compute start 5 tongxuan***"
                + "**start split stakeNum:" + System.currentTimeMillis());

        List<String> stakeNumList = new ArrayList<String>();
        for (int i = 0; i < betItemList.size(); i++) {
            BetItem betItem = betItemList.get(i);
            List<String> stringList = new ArrayList<String>();
            for (int j = 0; j < betItem.getGroupCount(); j++) {
                String[] chosenNums = betItem
                        .getChosenNumbers(j);
                // Without the placeholder, chosenNums.length would throw on a null group. With it,
                // the group leaves the product size unchanged and puts "-" at that position of
                // every stake string.
                if (chosenNums == null) {
                    chosenNums = new String[1];
                    chosenNums[0] = "-"; // 未选号码的分组用“-”占位
                }
                // The first group seeds the partial stakes; each later group multiplies them.
                if (j == 0) {
                    for (int k = 0; k < chosenNums.length; k++) {
                        stringList.add(chosenNums[k]);
                    }
                } else {
                    // The new number is the outer loop, so for partial stakes ["1","2"] and group
                    // ["3","4"] the result is ["13","23","14","24"]: the size becomes old size
                    // times group size.
                    List<String> newlist = new ArrayList<String>();
                    for (int k = 0; k < chosenNums.length; k++) {
                        for (int l = 0; l < stringList.size(); l++) {
                            newlist.add(stringList.get(l) + chosenNums[k]);
                        }
                    }

                    // Replaces the partial list in place so the next group extends the full
                    // product built so far.
                    stringList.clear();
                    stringList.addAll(newlist);

                }
            }
            stakeNumList.addAll(stringList);

        }
        System.out.println("compute start 5 tongxuan***"
                + "**end split stakeNum:" + System.currentTimeMillis());
        return stakeNumList;
    }

    /**
     * Chooses how the jxssc path turns bet items into stake strings. Play types 0, 1, 3, 4 and 10
     * use the cartesian product, 2 uses unordered pairs, 5 uses doubled pairs and 6 uses triples.
     * Any other type returns an empty list, which computeTimesRange turns into {0, 0}.
     */
    public static List<String> splitByPlayType(List<BetItem> betItemList,
            int playType) {
        List<String> stakenums = new ArrayList<String>();
        if (playType == 0 || playType == 1 || playType == 3 || playType == 4
                || playType == 10) {
            stakenums = splitStakeNumbers(betItemList);
        } else if (playType == 2) {
            stakenums = buildPairCombos(betItemList);
        } else if (playType == 5) {
            stakenums = buildDuplicatePairCombos(betItemList);
        } else if (playType == 6) {
            stakenums = buildTripleCombos(betItemList);
        }
        return stakenums;
    }

    /**
     * Returns a two-element array of bonus amounts for the bet list. Element 0 comes from the
     * first count of the chosen strategy (the highest repeat count), and element 1 from the second
     * count. Any game string other than "ssc", including null, takes the jxssc branch.
     */
    public static float[] computeBonusRange(List<BetItem> betItemList,
            int playType, String game) {
        if ("ssc".equals(game)) {
            int repeat[] = new int[2];
            // For ssc play types 7 and 8, repeats are counted over whole stakes and the second
            // count is the number of identical tickets. All other ssc types go through string
            // splitting and computeTimesRange.
            if (playType == 8 || playType == 7) {
                repeat = countRepeatedStakes(betItemList);
                return applySscBonusRate(repeat, playType);
            } else {
                List<String> list = splitByPlayTypeSsc(betItemList, playType);
                repeat = computeTimesRange(list);
                return applySscBonusRate(repeat, playType);
            }
        } else {
            int[] repeat = new int[2];
            // Type 12 with exactly one item takes the range straight from BetTextFormatter instead
            // of simulating draws. With several items it enumerates candidate draws in
            // computeRen2Counts.
            if (playType == 12) {
                if (betItemList.size() == 1) {
                    float[] bonusRanges = BetTextFormatter
                            .getBonusRange(betItemList.get(0));
                    // The two elements from getBonusRange are swapped before returning.
                    return new float[] { bonusRanges[1], bonusRanges[0] };
                } else {
                    repeat = computeRen2Counts(betItemList);
                    return applyJxsscBonusRate(repeat, playType);
                }
            } else if (playType == 11) {
                // Type 11 sums, over the five positions, the highest repeat count of any single
                // number at that position.
                repeat = countPositionRepeats(betItemList);
                return applyJxsscBonusRate(repeat, playType);
            } else if (playType == 9 || playType == 8 || playType == 7) {
                repeat = countRepeatedStakes(betItemList);
                return applyJxsscBonusRate(repeat, playType);
            } else {
                // Remaining jxssc types: split into strings for the play type, then take the
                // highest and lowest repeat counts.
                List<String> list = splitByPlayType(betItemList, playType);
                repeat = computeTimesRange(list);
                return applyJxsscBonusRate(repeat, playType);
            }
        }
    }

    /**
     * Scales both counts by the ssc bonus for the play type. Unknown types, including 10 to 12,
     * return {0, 0}.
     */
    public static float[] applySscBonusRate(int repeat[], int playType) {
        float bonusRate[] = new float[2];
        bonusRate[0] = 0;
        bonusRate[1] = 0;
        switch (playType) {
        case 0:
            bonusRate[0] = repeat[0] * sscBonus0Index0;
            bonusRate[1] = repeat[1] * sscBonus0Index0;
            break;
        case 1:
            bonusRate[0] = repeat[0] * sscBonus1Index0;
            bonusRate[1] = repeat[1] * sscBonus1Index0;
            break;
        case 2:
            bonusRate[0] = repeat[0] * sscBonus2Index0;
            bonusRate[1] = repeat[1] * sscBonus2Index0;
            break;
        case 3:
            bonusRate[0] = repeat[0] * sscBonus3Index0;
            bonusRate[1] = repeat[1] * sscBonus3Index0;
            break;
        // Play types 4 and 5 share the bonus stored for type 5; no type-4 bonus is read.
        case 4:
        case 5:
            bonusRate[0] = repeat[0] * sscBonus5Index0;
            bonusRate[1] = repeat[1] * sscBonus5Index0;
            break;
        case 6:
            bonusRate[0] = repeat[0] * sscBonus6Index0;
            bonusRate[1] = repeat[1] * sscBonus6Index0;
            break;
        case 9:
            bonusRate[0] = repeat[0] * sscBonus9Index0;
            bonusRate[1] = repeat[1] * sscBonus9Index0;
            break;
        case 7:
            bonusRate[0] = repeat[0] * sscBonus7Index0;
            bonusRate[1] = repeat[1] * sscBonus7Index0;
            break;
        // Element 0 combines three bonus indexes, index 0 once and indexes 1 and 2 twice each;
        // element 1 uses index 2 alone. With hypothetical bonuses 10, 5 and 2 and counts {2, 1},
        // the results are 2*(10+10+4)=48 and 1*2=2.
        case 8:
            bonusRate[0] = repeat[0]
                    * (sscBonus8Index0 + sscBonus8Index1 * 2 + sscBonus8Index2 * 2);
            bonusRate[1] = repeat[1] * sscBonus8Index2;
            break;
        default:
            break;
        }
        return bonusRate;
    }

    /**
     * Same dispatch as splitByPlayType except that play type 9, not 10, uses the cartesian
     * product.
     */
    public static List<String> splitByPlayTypeSsc(List<BetItem> betItemList,
            int playType) {
        List<String> stakenums = new ArrayList<String>();
        if (playType == 0 || playType == 1 || playType == 3 || playType == 4
                || playType == 9) {
            stakenums = splitStakeNumbers(betItemList);
        } else if (playType == 2) {
            stakenums = buildPairCombos(betItemList);
        } else if (playType == 5) {
            stakenums = buildDuplicatePairCombos(betItemList);
        } else if (playType == 6) {
            stakenums = buildTripleCombos(betItemList);
        }
        return stakenums;
    }

    /**
     * Scales both counts by the jxssc bonus for the play type. Types outside 0 to 12 return {0,
     * 0}.
     */
    public static float[] applyJxsscBonusRate(int repeat[], int playType) {
        float bonusRate[] = new float[2];
        bonusRate[0] = 0;
        bonusRate[1] = 0;
        switch (playType) {
        case 0:
            bonusRate[0] = repeat[0] * jxsscBonus0Index0;
            bonusRate[1] = repeat[1] * jxsscBonus0Index0;
            break;
        case 1:
            bonusRate[0] = repeat[0] * jxsscBonus1Index0;
            bonusRate[1] = repeat[1] * jxsscBonus1Index0;
            break;
        case 2:
            bonusRate[0] = repeat[0] * jxsscBonus2Index0;
            bonusRate[1] = repeat[1] * jxsscBonus2Index0;
            break;
        case 3:
            bonusRate[0] = repeat[0] * jxsscBonus3Index0;
            bonusRate[1] = repeat[1] * jxsscBonus3Index0;
            break;
        // As in the ssc table, types 4 and 5 both use the type-5 bonus.
        case 4:
        case 5:
            bonusRate[0] = repeat[0] * jxsscBonus5Index0;
            bonusRate[1] = repeat[1] * jxsscBonus5Index0;
            break;
        case 6:
            bonusRate[0] = repeat[0] * jxsscBonus6Index0;
            bonusRate[1] = repeat[1] * jxsscBonus6Index0;
            break;
        // Type 9 here has the same three-index form as ssc type 8: element 0 uses index0 +
        // 2*index1 + 2*index2, and element 1 uses index 2 only.
        case 9:
            bonusRate[0] = repeat[0]
                    * (jxsscBonus9Index0 + jxsscBonus9Index1 * 2 + jxsscBonus9Index2 * 2);
            bonusRate[1] = repeat[1] * jxsscBonus9Index2;
            break;
        // Type 7 applies index 0 to the first count and index 1 to the second, unlike the
        // single-index types.
        case 7:
            bonusRate[0] = repeat[0] * jxsscBonus7Index0;
            bonusRate[1] = repeat[1] * jxsscBonus7Index1;
            break;
        case 8:
            bonusRate[0] = repeat[0] * jxsscBonus8Index0;
            bonusRate[1] = repeat[1] * jxsscBonus8Index0;
            break;
        case 10:
            bonusRate[0] = repeat[0] * jxsscBonus10Index0;
            bonusRate[1] = repeat[1] * jxsscBonus10Index0;
            break;
        case 11:
            bonusRate[0] = repeat[0] * jxsscBonus11Index0;
            bonusRate[1] = repeat[1] * jxsscBonus11Index0;
            break;
        case 12:
            bonusRate[0] = repeat[0] * jxsscBonus12Index0;
            bonusRate[1] = repeat[1] * jxsscBonus12Index0;
            break;
        default:
            break;
        }
        return bonusRate;
    }

    /**
     * Builds the same cartesian stakes as splitStakeNumbers and tallies every stake string across
     * all items in a map. Element 0 becomes the highest tally of any one stake, or 0 if no stakes
     * exist. Element 1 is the largest number of identical tickets from maxDuplicateTicketCount.
     */
    public static int[] countRepeatedStakes(List<BetItem> betItemList) {
        int repeat[] = new int[2];
        repeat[0] = 0;
        // This initial value is always overwritten by maxDuplicateTicketCount before returning.
        repeat[1] = 1;

        System.out.println("start compute start 5 " + "tongxuan***"
                + "**start split stakeNum:" + System.currentTimeMillis());

        HashMap<String, Integer> map = new HashMap<String, Integer>();

        for (int i = 0; i < betItemList.size(); i++) {
            BetItem betItem = betItemList.get(i);
            List<String> stringList = new ArrayList<String>();
            for (int j = 0; j < betItem.getGroupCount(); j++) {
                String[] chosenNums = betItem
                        .getChosenNumbers(j);
                if (chosenNums == null) {
                    chosenNums = new String[1];
                    chosenNums[0] = "-"; // 未选号码的分组用“-”占位
                }
                if (j == 0) {
                    for (int k = 0; k < chosenNums.length; k++) {
                        stringList.add(chosenNums[k]);
                    }
                } else {
                    List<String> newlist = new ArrayList<String>();
                    for (int k = 0; k < chosenNums.length; k++) {
                        for (int l = 0; l < stringList.size(); l++) {
                            newlist.add(stringList.get(l) + chosenNums[k]);
                        }
                    }

                    stringList.clear();
                    stringList.addAll(newlist);

                }
            }

            // Example: items giving ["12"] and ["12","32"] leave "12" with a tally of 2, so
            // element 0 ends as 2.
            for (String strNum : stringList) {
                // Tallies start at 1 and only grow, so the zero test never changes the outcome.
                // The first stake seen lifts element 0 from 0 to 1.
                if (map.get(strNum) == null || map.get(strNum) == 0) {
                    map.put(strNum, 1);
                    if (repeat[0] == 0) {
                        repeat[0] = 1;
                    }
                } else {
                    int mapChildSize = map.get(strNum) + 1;
                    map.put(strNum, mapChildSize);
                    if (repeat[0] < mapChildSize) {
                        repeat[0] = mapChildSize;
                    }
                }

            }

        }
        repeat[1] = maxDuplicateTicketCount(betItemList);
        System.out.println("compute start 5 tongxuan***"
                + "**end split stakeNum:" + System.currentTimeMillis());
        return repeat;
    }

    /**
     * For each group holding at least two numbers, emits every unordered pair in index order, for
     * example ["1","2","3"] gives "12","13","23" (n*(n-1)/2 strings). Numbers from different
     * groups are never paired, and smaller groups contribute nothing.
     */
    public static List<String> buildPairCombos(List<BetItem> betItemList) {
        List<String> combos = new ArrayList<String>();
        for (int i = 0; i < betItemList.size(); i++) {
            BetItem betItem = betItemList.get(i);
            List<String> list = new ArrayList<String>();
            for (int j = 0; j < betItem.getGroupCount(); j++) {
                String[] chosenNums = betItem
                        .getChosenNumbers(j);
                if (chosenNums != null && chosenNums.length >= 2) {
                    for (int k = 0; k < chosenNums.length; k++) {
                        // Starting l at k+1 makes each pair appear once, so k != l always holds
                        // inside.
                        for (int l = k + 1; l < chosenNums.length; l++) {
                            if (k != l)
                                list.add(chosenNums[k] + chosenNums[l]);
                        }
                    }

                }
            }
            combos.addAll(list);
        }
        return combos;
    }

    /**
     * For each group of at least two numbers, emits every ordered pair of distinct indexes as
     * first number, first number again, then second number. For example ["1","2"] gives "112" and
     * "221"; n numbers yield n*(n-1) strings.
     */
    public static List<String> buildDuplicatePairCombos(List<BetItem> betItemList) {
        List<String> combos = new ArrayList<String>();
        for (int i = 0; i < betItemList.size(); i++) {
            BetItem betItem = betItemList.get(i);
            List<String> list = new ArrayList<String>();
            for (int j = 0; j < betItem.getGroupCount(); j++) {
                String[] chosenNums = betItem
                        .getChosenNumbers(j);
                if (chosenNums != null && chosenNums.length >= 2) {
                    for (int k = 0; k < chosenNums.length; k++) {
                        for (int l = 0; l < chosenNums.length; l++) {
                            if (k != l)
                                list.add(chosenNums[k] + chosenNums[k]
                                        + chosenNums[l]);

                        }
                    }

                }
            }
            combos.addAll(list);
        }
        return combos;
    }

    /**
     * For each group of at least three numbers, emits every increasing index triple concatenated.
     * For example ["1","2","3","4"] gives "123","124","134","234" (n choose 3 strings).
     */
    public static List<String> buildTripleCombos(List<BetItem> betItemList) {
        List<String> combos = new ArrayList<String>();
        for (int i = 0; i < betItemList.size(); i++) {
            BetItem betItem = betItemList.get(i);
            List<String> list = new ArrayList<String>();
            for (int j = 0; j < betItem.getGroupCount(); j++) {
                String[] chosenNums = betItem
                        .getChosenNumbers(j);
                if (chosenNums != null && chosenNums.length >= 3) {
                    for (int k = 0; k < chosenNums.length; k++) {
                        for (int l = k + 1; l < chosenNums.length; l++) {
                            for (int m = l + 1; m < chosenNums.length; m++) {
                                if (k != l && l != m) {
                                    list.add(chosenNums[k] + chosenNums[l]
                                            + chosenNums[m]);

                                }

                            }

                        }
                    }

                }
            }
            combos.addAll(list);
        }
        return combos;
    }

    /**
     * Collects the parsed numbers chosen at each of the five positions across all items. Element 0
     * is the sum, over positions, of the highest number of times one value occurs there. Element 1
     * is the largest identical-ticket count.
     */
    public static int[] countPositionRepeats(List<BetItem> betItemList) {
        List<List<Integer>> conrrers = new ArrayList<List<Integer>>();
        // Exactly five position lists exist, so an item with more than five groups would make
        // conrrers.get(j) throw.
        for (int i = 0; i < 5; i++) {
            List<Integer> childList = new ArrayList<Integer>();
            conrrers.add(childList);
        }
        for (int i = 0; i < betItemList.size(); i++) {
            BetItem betItem = betItemList.get(i);
            for (int j = 0; j < betItem.getGroupCount(); j++) {
                String[] chosenNums = betItem
                        .getChosenNumbers(j);
                if (chosenNums != null) {
                    // Values are kept per position with duplicates, so a number picked by three
                    // items at one position appears three times.
                    for (int k = 0; k < chosenNums.length; k++) {
                        (conrrers.get(j)).add(StringUtils.parseInt(chosenNums[k],
                                -1));
                    }

                }
            }
        }

        int max[] = new int[2];

        // 每个位置取出现次数最多的号码，次数累加
        int total = 0;
        for (int i = 0; i < conrrers.size(); i++) {
            int tmax = 0;
            for (int j = 0; j < conrrers.get(i).size(); j++) {
                // Counting starts at the current entry and looks only forward. The first
                // occurrence of a value therefore sees its full count, and later occurrences see
                // smaller ones that cannot raise tmax.
                int tcount = 1;
                for (int k = j + 1; k < conrrers.get(i).size(); k++) {
                    if (conrrers.get(i).get(k) == conrrers.get(i).get(j)) {
                        tcount++;
                    }
                }
                if (tmax < tcount) {
                    tmax = tcount;
                }
            }

            // Example: position 0 holds [1,1,2] (max 2), position 1 holds [3,4] (max 1), and the
            // others are empty (0), so total is 3.
            total += tmax;
        }

        max[0] = total;
        max[1] = maxDuplicateTicketCount(betItemList);
        return max;
    }

    /**
     * Builds every two-position stake from each item as a five-slot tuple with -1 in the unused
     * slots. It then tries every combination of the distinct numbers seen per position as a draw,
     * and element 0 is the largest number of tuples one draw matches. Element 1 is the
     * identical-ticket count. If there are more than 5000 candidate draws, it gives up and returns
     * {0, 0}.
     */
    public static int[] computeRen2Counts(List<BetItem> betItemList) {
        int times[] = new int[2];
        // positionCombinatorics holds the stake tuples from all items. positionConrrers holds the
        // distinct parsed numbers per position across all items, which become the candidate draw
        // values.
        List<List<Integer>> positionCombinatorics = new ArrayList<List<Integer>>();
        List<List<Integer>> positionConrrers = new ArrayList<List<Integer>>();
        for (int i = 0; i < 5; i++) {
            List<Integer> childList = new ArrayList<Integer>();
            positionConrrers.add(childList);
        }
        System.out.println("start compute ren 2:" + System.currentTimeMillis());
        for (int i = 0; i < betItemList.size(); i++) {
            List<List<String>> childCombinatorics = new ArrayList<List<String>>();
            for (int l = 0; l < 5; l++) {
                List<String> childList = new ArrayList<String>();
                childCombinatorics.add(childList);
            }
            BetItem betItem = betItemList.get(i);

            // Each group index is used as a position index into five-slot lists, so more than five
            // groups would throw.
            for (int j = 0; j < betItem.getGroupCount(); j++) {
                String[] chosenNums = betItem
                        .getChosenNumbers(j);
                if (chosenNums != null) {
                    for (int k = 0; k < chosenNums.length; k++) {
                        (childCombinatorics.get(j)).add(chosenNums[k]);
                        // Only distinct values are kept per position, which bounds the number of
                        // candidate draws enumerated later.
                        if (!positionConrrers
                                .get(j)
                                .contains(
                                        StringUtils
                                                .parseInt(chosenNums[k], -1))) {
                            (positionConrrers.get(j)).add(StringUtils.parseInt(
                                    chosenNums[k], -1));
                        }
                    }

                }
            }
            System.out.println("start compute ren 2*****start split stakeNum:"
                    + System.currentTimeMillis());
            // 每两个位置的号码组成一注，其余位置填 -1
            for (int j = 0; j < childCombinatorics.size(); j++) {
                for (int k = j + 1; k < childCombinatorics.size(); k++) {
                    // Only position pairs where this item picked numbers on both sides produce
                    // stakes; each pair gives one tuple per combination of its numbers.
                    if (childCombinatorics.get(j).size() > 0
                            && childCombinatorics.get(k).size() > 0) {
                        for (int l = 0; l < childCombinatorics.get(j).size(); l++) {
                            for (int m = 0; m < childCombinatorics.get(k)
                                    .size(); m++) {

                                // Slots are filled in order 0 to 4, so add(j, …) and add(k, …)
                                // insert at the current end and every tuple has exactly five
                                // entries.
                                List<Integer> stringList = new ArrayList<Integer>();
                                for (int n = 0; n < 5; n++) {
                                    if (n == j) {
                                        stringList
                                                .add(
                                                        j,
                                                        StringUtils
                                                                .parseInt(
                                                                        childCombinatorics
                                                                                .get(j)
                                                                                .get(
                                                                                        l),
                                                                        -1));
                                    } else if (n == k) {
                                        stringList
                                                .add(
                                                        k,
                                                        StringUtils
                                                                .parseInt(
                                                                        childCombinatorics
                                                                                .get(k)
                                                                                .get(
                                                                                        m),
                                                                        -1));
                                    } else {
                                        stringList.add(n, -1);
                                    }
                                }
                                positionCombinatorics.add(stringList);
                                System.out
                                        .println("start compute ren 2*****start split stakeNum:"
                                                + positionCombinatorics.size()
                                                + "*****time:"
                                                + System.currentTimeMillis());
                            }
                        }
                    }
                }
            }

        }
        // Counts the candidate draws as the product of distinct values per position. Example: ten
        // numbers on each of four positions gives 10^4 = 10000, which exceeds the cap.
        int combinatoricsMax = 1;
        for (int i = 0; i < positionConrrers.size(); i++) {
            // An empty position gets a single -1 candidate so its nested loop still runs once and
            // the product is not zeroed.
            if (positionConrrers.get(i).size() == 0) {
                positionConrrers.get(i).add(-1);
            }
            combinatoricsMax = combinatoricsMax
                    * positionConrrers.get(i).size();

        }
        // The enumeration costs draws times tuples, so large selections return {0, 0} instead of a
        // count.
        if (combinatoricsMax > 5000) {
            times[0] = 0;
            times[1] = 0;
            return times;
        }
        System.out.println("start try all combinatorics:"
                + System.currentTimeMillis());
        // The first draw sets element 0 unconditionally; later draws only raise it.
        boolean isFrist = true;
        for (int i = 0; i < positionConrrers.get(0).size(); i++) {
            for (int j = 0; j < positionConrrers.get(1).size(); j++) {
                for (int k = 0; k < positionConrrers.get(2).size(); k++) {
                    for (int l = 0; l < positionConrrers.get(3).size(); l++) {
                        for (int m = 0; m < positionConrrers.get(4).size(); m++) {
                            boolean isSuit = false;
                            int tcount = 0;
                            int conrres[] = new int[5];
                            conrres[0] = positionConrrers.get(0).get(i);
                            conrres[1] = positionConrrers.get(1).get(j);
                            conrres[2] = positionConrrers.get(2).get(k);
                            conrres[3] = positionConrrers.get(3).get(l);
                            conrres[4] = positionConrrers.get(4).get(m);
                            // A tuple matches a draw when every slot is either -1 (an unused
                            // position) or equal to the draw's value there.
                            for (int n = 0; n < positionCombinatorics.size(); n++) {
                                isSuit = false;
                                for (int p = 0; p < 5; p++) {
                                    // A tuple shorter than five entries is treated as not
                                    // matching.
                                    if (positionCombinatorics.get(n).size() <= p) {
                                        isSuit = false;
                                        break;
                                    }
                                    if ((positionCombinatorics.get(n).get(p) == -1)) {
                                        isSuit = true;
                                    } else if (positionCombinatorics.get(n).get(
                                            p) == conrres[p]) {
                                        isSuit = true;
                                    } else {
                                        isSuit = false;
                                        break;
                                    }

                                }
                                if (isSuit) {
                                    tcount++;
                                }
                            }
                            // Example: item A picks 1 and 2 at positions 0 and 1, item B picks
                            // {1,3} and 2. Tuples are (1,2,-1,-1,-1) twice and (3,2,-1,-1,-1);
                            // draw (1,2,…) matches two, so element 0 is 2.
                            if (isFrist) {
                                times[0] = tcount;
                                isFrist = false;
                            } else if (times[0] < tcount) {
                                times[0] = tcount;
                            }
                        }
                    }
                }
            }
        }
        times[1] = maxDuplicateTicketCount(betItemList);
        System.out.println("end compute ren 2:" + System.currentTimeMillis());
        return times;
    }

    /**
     * Serializes each item by concatenating every non-null group's numbers, each group followed by
     * a comma. It returns the largest number of items sharing the same nonempty string, or 1 if
     * none repeat or the list is empty.
     */
    public static int maxDuplicateTicketCount(List<BetItem> betItemList) {
        int max = 1;
        List<String> stakeList = new ArrayList<String>();
        for (int i = 0; i < betItemList.size(); i++) {
            BetItem betItem = betItemList.get(i);
            String tempString = "";
            for (int j = 0; j < betItem.getGroupCount(); j++) {
                String[] chosenNums = betItem
                        .getChosenNumbers(j);
                // A null group adds nothing, not even the comma, so only non-null groups shape the
                // serialized string.
                if (chosenNums != null) {
                    for (int k = 0; k < chosenNums.length; k++) {
                        tempString += chosenNums[k];
                    }
                    tempString += ",";
                }
            }
            stakeList.add(tempString);
        }

        // Each string is compared only with later ones, so its first occurrence sees the full
        // count. Example: "12,3,", "12,3,", "4,5," gives 2.
        for (int i = 0; i < stakeList.size(); i++) {
            int tempCount = 1;
            String tempString = stakeList.get(i);
            for (int j = i + 1; j < stakeList.size(); j++) {
                // Items that serialize to an empty string are never counted as duplicates of each
                // other.
                if (!TextUtils.isEmpty(tempString)
                        && tempString.equals(stakeList.get(j))) {
                    tempCount++;
                }
            }

            if (max < tempCount) {
                max = tempCount;
            }

        }
        return max;
    }

    /**
     * Returns {highest, lowest} occurrence count among the distinct nonempty strings. Example:
     * ["12","12","34"] gives {2, 1}. An empty list gives {0, 0}; a list of only empty strings
     * keeps the starting {1, 1}.
     */
    public static int[] computeTimesRange(List<String> stringList) {
        System.out.println("start compute start 5 "
                + "tongxuan***" + "**start compute times:"
                + System.currentTimeMillis());

        int times[] = new int[2];
        if (stringList.size() > 0) {
            times[0] = 1;
            times[1] = 1;
            List<String> conrrerList = new ArrayList<String>();
            // The first distinct string sets both bounds; later ones can only widen them.
            boolean istFist = true;
            for (int i = 0; i < stringList.size(); i++) {
                int tempCount = 1;
                String tempString = stringList.get(i);
                if (!TextUtils.isEmpty(tempString)) {
                    // Strings already counted are skipped, so each distinct string contributes one
                    // count. The list lookup makes the whole scan quadratic in the number of
                    // stakes.
                    if (conrrerList.contains(tempString)) {
                        continue;
                    }
                    conrrerList.add(tempString);

                    // Counting starts at the first occurrence and scans forward, which covers
                    // every occurrence of the string.
                    for (int j = i + 1; j < stringList.size(); j++) {
                        if (tempString.equals(stringList.get(j))) {
                            tempCount++;
                        }
                    }
                    if (istFist) {
                        istFist = false;
                        times[0] = tempCount;
                        times[1] = tempCount;
                    } else {
                        if (tempCount > times[0]) {
                            times[0] = tempCount;
                        }
                        if (tempCount < times[1]) {
                            times[1] = tempCount;
                        }
                    }
                }

            }
        } else {
            times[0] = 0;
            times[1] = 0;
        }
        System.out.println("start compute start 5 "
                + "tongxuan***" + "**end compute times:"
                + System.currentTimeMillis());
        return times;
    }

}
