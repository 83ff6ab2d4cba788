/*
 * Keeps one sports bet selection and derives its pass modes ("clearances"), bet count and award
 * range from it. The selection is stored as per-match option lists keyed by "matchOrder_matchDay",
 * per-match dan flags under the same keys, and a sorted list of selected matches. Selection
 * mutators such as setChosen, setDan and removeMatch update these maps first and then call
 * refreshClearances. refreshClearances rebuilds the composite list and then the simple list from
 * chosenCount(), and notifies registered DataSetObservers. getBetCount and BetCalculator read the
 * checked clearances, splitting checked composite ones first. checkChosenMatch prunes selections
 * against AppContext's current match list.
 */
package com.netease.caipiao.common.types.bet;

import android.content.Context;
import android.database.DataSetObservable;
import android.database.DataSetObserver;
import android.text.TextUtils;
import android.util.Pair;

import com.netease.caipiao.common.context.AppContext;
import com.netease.caipiao.common.json.JsonHelper;
import com.netease.caipiao.common.types.StakeNumber;
import com.netease.caipiao.common.util.BetCalculator;
import com.netease.caipiao.common.util.ClearanceTextUtil;
import com.netease.caipiao.common.util.CombinationUtil;
import com.netease.caipiao.common.util.NumberUtil;
import com.netease.caipiao.jjc.types.Clearance;
import com.netease.caipiao.jjc.types.MatchInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Base type for sports bets; clone() builds a fresh instance through BetItemFactory instead of
 * copying fields.
 */
public class SportsBetItem extends BetItem implements Cloneable {

    /**
     * subRuleCode values: the constructor sets PASS_LEVEL, and SINGLE changes defaultClearances,
     * isSingle and which play-key table checkChosenMatch uses.
     */
    public static final int SUB_RULE_CODE_PASS_LEVEL = 0;
    public static final int SUB_RULE_CODE_SINGLE = 1;

    /**
     * Maps a matchKey string to that match's option indices; a list can stay empty after its last
     * option is unchecked, and chosenCount ignores such entries.
     */
    private Hashtable<String, ArrayList<Integer>> chosenNumbers = new Hashtable<String, ArrayList<Integer>>();
    /**
     * Dan flags under the same keys as chosenNumbers; isDan honours a flag only while the match
     * still has options.
     */
    private Hashtable<String, Boolean> danFlags = new Hashtable<String, Boolean>();
    /**
     * Kept in order by insertMatchSorted; it can still hold matches whose option list became
     * empty, which chosenMatches() filters out and clearZeroChoice removes.
     */
    private ArrayList<MatchInfo> selectedMatches;
    private int subRuleCode;
    /**
     * Read only by rebuildSimpleClearances, where for rule codes 5 or 14 it enables
     * adjustJcClearances.
     */
    protected boolean supportMix;

    /**
     * Fired by refreshClearances and clear() so attached views can redraw after selection or
     * clearance changes.
     */
    private final DataSetObservable dataObservable = new DataSetObservable();

    /**
     * Simple clearances are N-in-1 entries (join 1); rebuildSimpleClearances sizes the list so
     * that match counts run upward from minMatches().
     */
    private List<Clearance> simpleClearances = new ArrayList<Clearance>();
    /**
     * Composite clearances come from BetCalculator.createCompositeClearances; bet counting uses
     * them only after splitting checked ones into simple parts.
     */
    private List<Clearance> compositeClearances = new ArrayList<Clearance>();

    /**
     * Written by the calculateAdward variants and the setters; volatile so a reader on another
     * thread sees the last written value.
     */
    private volatile float maxAward;
    private volatile float minAward;

    // 奖金计算器
    private BetCalculator adwardCalculator = new BetCalculator();

    /**
     * True once checkClearance has run, meaning the clearance choice is treated as the user's own.
     * defaultClearances resets it after its own checks, and so do clear() and an empty bet count.
     * It suppresses defaults and the default suffix in generateClearancesStr.
     */
    private boolean clearanceChecked;

    /**
     * Subclasses pass the game name to BetItem; a new item starts with no matches and in
     * pass-level mode.
     */
    protected SportsBetItem(String gameEn) {
        super(gameEn);
        selectedMatches = new ArrayList<MatchInfo>();
        subRuleCode = SUB_RULE_CODE_PASS_LEVEL;
    }

    /**
     * Used by clone() to copy option lists into a new item directly, without list checks or a
     * clearance refresh; a null list is skipped.
     */
    private void putChosen(String matchKey, ArrayList<Integer> value) {
        if (value != null) {
            chosenNumbers.put(matchKey + "", value);
        }
    }

    // 按对阵顺序插入到已选对阵中
    private void insertMatchSorted(MatchInfo match, ArrayList<Integer> numbers) {
        // A match already present (by equals) or one with no options is left out, so unchecking
        // the last option never adds a match.
        if (!selectedMatches.contains(match) && null != numbers && numbers.size() > 0) {
            // 找到应该把它插入到哪个位置
            int pos = 0;
            for (MatchInfo m : selectedMatches) {
                if (TextUtils.isEmpty(match.getMatchCode())) {
                    int ch_posM = NumberUtil.parseInt(m.getMatchOrder(), -1);
                    int ch_posT = NumberUtil.parseInt(match.getMatchOrder(), -1);
                    if (ch_posM < ch_posT) {
                        pos++;
                    } else {
                        break;
                    }
                } else if (m.getMatchCode().compareTo(match.getMatchCode()) < 0) {
                    pos++;
                } else {
                    break;
                }
            }

            selectedMatches.add(pos, match);
        }
    }

    @Override
    public boolean isSports() {
        return true;
    }

    /**
     * Returns -1 here for every content string.
     */
    public int mapContentToIndex(String content) {
        return -1;
    }

    /**
     * Returns null here for every index.
     */
    public String mapIndexToContent(int index) {
        return null;
    }

    /**
     * Returns the live list, so callers see and can affect later changes.
     */
    public ArrayList<MatchInfo> getChosenMatches() {
        return selectedMatches;
    }

    /**
     * The old list is emptied before being replaced, so a list obtained earlier from
     * getChosenMatches ends up empty rather than holding the new matches.
     */
    public void setChosenMatches(List<MatchInfo> matches) {
        String gson = JsonHelper.getInstance().toJson(matches);
        selectedMatches.clear();
        // The JSON round trip builds selectedMatches from the serialized text, detached from the
        // caller's list; no sorting or clearance refresh happens here.
        selectedMatches = (ArrayList<MatchInfo>) JsonHelper.getInstance().fromJson(gson, ArrayList.class, MatchInfo.class);
    }

    /**
     * Merges the given keys into chosenNumbers through a JSON copy of each list. Keys absent from
     * the argument are kept, and clearances are not rebuilt.
     */
    public void setChosen(Hashtable<String, ? extends List<Integer>> hashtable) {
        if (hashtable != null) {
            for (String s : hashtable.keySet()) {
                List<Integer> list = hashtable.get(s);
                String json = JsonHelper.getInstance().toJson(list);
                chosenNumbers.put(s, (ArrayList<Integer>) JsonHelper.getInstance().fromJson(json, ArrayList.class, Integer.class));
            }
        }
    }

    /**
     * 获取选项
     *
     * @param match
     * @return
     */
    public ArrayList<Integer> getChosen(MatchInfo match) {
        String key = null;
        ArrayList<Integer> nums = new ArrayList<Integer>();
        key = matchKey(match, false);
        if (key != null && chosenNumbers.containsKey(key)) {
            nums = chosenNumbers.get(key);
        }
        return nums;
    }

    /**
     * Same lookup by a ready-made key, as isTheSameBet uses for another item's keys.
     */
    public ArrayList<Integer> getChosen(String key) {
        ArrayList<Integer> nums = new ArrayList<Integer>();
        if (key != null && chosenNumbers.containsKey(key)) {
            nums = chosenNumbers.get(key);
        }
        return nums;
    }

    /**
     * Exposes the live table; resetClearanceChoose and checkChosenMatch iterate it.
     */
    public Hashtable<String, ArrayList<Integer>> getChosen() {
        return chosenNumbers;
    }

    /**
     * Behaves exactly like getChosen(MatchInfo): no list-membership check, live list or a new
     * empty one.
     */
    public ArrayList<Integer> getChosenNoMatterWhat(MatchInfo match) {
        ArrayList<Integer> nums = new ArrayList<Integer>();
        String key = matchKey(match, false);
        if (key != null && chosenNumbers.containsKey(key)) {
            nums = chosenNumbers.get(key);
        }
        return nums;
    }

    /**
     * Live dan table keyed like chosenNumbers.
     */
    public Hashtable<String, Boolean> getDan() {
        return danFlags;
    }

    /**
     * 点击选项
     *
     * @param match
     * @param num
     * @param checked
     */
    public void setChosen(MatchInfo match, int num, boolean checked) {
        String key = null;
        key = matchKey(match);
        if (key != null) {
            ArrayList<Integer> nums = new ArrayList<Integer>();
            if (chosenNumbers.containsKey(key)) {
                nums = chosenNumbers.get(key);
            } else {
                chosenNumbers.put(key, nums);
            }
            if (checked) {
                if (!nums.contains(num)) {
                    nums.add(num);
                    insertMatchSorted(match, nums);
                    refreshClearances();
                }
            } else {
                if (nums.contains(num)) {
                    // The Integer cast selects remove(Object), deleting the option value rather
                    // than the element at index num.
                    nums.remove((Integer) num);
                    // After removal the list may be empty; insertMatchSorted then adds nothing,
                    // and an already selected match stays in selectedMatches.
                    insertMatchSorted(match, nums);
                    refreshClearances();
                    return;
                }
            }
        }
    }

    /**
     * 设置对阵的选项
     *
     * @param match
     * @param num
     */
    public void setChosen(MatchInfo match, ArrayList<Integer> num) {
        String key = null;
        key = matchKey(match);
        if (key != null) {
            ArrayList<Integer> nums = new ArrayList<Integer>();
            nums.addAll(num);
            chosenNumbers.put(key, nums);
            insertMatchSorted(match, num);
            refreshClearances();
            if (allUnchecked(simpleClearances)) {
                defaultClearances();
            }
            // Rule codes 2 and 12 equal MATCH_SCORE and MATCH_LQ_SFC. For those jczq/jclq rules,
            // once more than two simple clearances exist, the first one is unchecked.
            if (("jczq".equals(getGameEn()) && getRuleCode() == 2) || ("jclq".equals(getGameEn()) && getRuleCode() == 12)) {
                if (simpleClearances != null && simpleClearances.size() > 2)
                    simpleClearances.get(0).setChecked(false);
            }
        }
    }

    /**
     * Adds one option without the AppContext membership check that setChosen uses. It never
     * removes an option, and it refreshes only when the option was new.
     */
    public void setChosenNoMatterWhat(MatchInfo match, int num) {
        String key = null;
        key = matchKey(match, false);
        if (key != null) {
            ArrayList<Integer> nums = new ArrayList<Integer>();
            if (chosenNumbers.containsKey(key)) {
                nums = chosenNumbers.get(key);
            } else {
                chosenNumbers.put(key, nums);
            }
            if (!nums.contains(num)) {
                nums.add(num);
                insertMatchSorted(match, nums);
                refreshClearances();
            }
        }
    }

    /**
     * Unlike isChoiceChecked(MatchInfo), this returns false for a match that is not in the current
     * match list.
     */
    public boolean isChoiceChecked(MatchInfo match, int num) {
        String key = null;
        key = matchKey(match);
        if (key != null) {
            ArrayList<Integer> nums = new ArrayList<Integer>();
            if (chosenNumbers.containsKey(key)) {
                nums = chosenNumbers.get(key);
                if (nums.contains(num)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Returns a new list holding only options in the inclusive range 4 to 15; for example [1, 5,
     * 15, 16] gives [5, 15]. An unknown match gives an empty list.
     */
    public ArrayList<Integer> getLqSfcChosen(MatchInfo match) {
        String key = null;
        ArrayList<Integer> nums = new ArrayList<Integer>();
        ArrayList<Integer> numbs = new ArrayList<Integer>();
        key = matchKey(match, false);
        if (key != null && chosenNumbers.containsKey(key)) {
            nums = chosenNumbers.get(key);
            for (int num : nums) {
                if (num >= 4 && num <= 15) {
                    numbs.add(num);
                }
            }
            return numbs;
        }
        return new ArrayList<Integer>();
    }

    /**
     * True when the match has any option, whether or not it is still in AppContext's list.
     */
    public boolean isChoiceChecked(MatchInfo match) {
        ArrayList<Integer> nums = getChosen(match);
        if (nums.size() > 0) {
            return true;
        }
        return false;
    }

    /**
     * A stored flag counts only while the match still has options, so a dan on an emptied match
     * reads as false.
     */
    public boolean isDan(MatchInfo match) {
        String key = null;
        boolean dan = false;
        key = matchKey(match, false);
        if (key != null && getChosen(match).size() > 0 && danFlags.containsKey(key)) {
            dan = danFlags.get(key).booleanValue();
        }
        return dan;
    }

    /**
     * 设置拖胆
     *
     * @param match
     * @param danFlag
     */
    public void setDan(MatchInfo match, boolean danFlag) {
        String key = matchKey(match);
        if (key != null) {
            if (getChosen(match).size() > 0
                    && (!danFlags.containsKey(key) || !danFlags.get(key).equals(danFlag))) {
                danFlags.put(key, danFlag);
                refreshClearances();
            }
        }
    }

    /**
     * 设置拖胆
     *
     * @param danFlag
     */
    public void setDan(Hashtable<String, Boolean> danFlag) {
        if (danFlag != null) {
            for (String s : danFlag.keySet()) {
                String d = danFlag.get(s) + "";
                Boolean b = Boolean.valueOf(d);
                danFlags.put(s, b);
            }
        }
    }

    /**
     * 获取字符串在数组中的索引
     *
     * @param arr
     * @param s
     * @return
     */
    public int indexOfString(String[] arr, String s) {
        int index = 0;
        for (String i : arr) {
            if (i.equals(s)) {
                return index;
            }
            index++;
        }
        return -1;
    }

    /**
     * 选项数
     *
     * @return
     */
    @Override
    public int chosenCount() {
        int count = 0;
        for (String key : chosenNumbers.keySet()) {
            ArrayList<Integer> list = chosenNumbers.get(key);
            if (list.size() > 0) {
                count++;
            }
        }
        return count;
    }

    /**
     * 拖胆数
     *
     * @return 胆码的数量
     */
    public int danCount() {
        int count = 0;
        for (String key : chosenNumbers.keySet()) {
            if (danFlags.containsKey(key)) {
                if (danFlags.get(key).booleanValue()) {
                    count++;
                }
            }
        }
        return count;
    }

    /**
     * 己选对阵
     *
     * @return
     */
    public ArrayList<MatchInfo> chosenMatches()
    {
        ArrayList<MatchInfo> lstMatches = new ArrayList<MatchInfo>();
        for (MatchInfo info : selectedMatches)
        {
            if  (getChosen(info).size() > 0) {
                lstMatches.add(info);
            }
        }
        return lstMatches;
    }

    /**
     * 对阵在比赛列表中的位置
     *
     * @param m
     * @return
     */
    public int indexOfMatch(MatchInfo m) {
        List<MatchInfo> matches = AppContext.getInstance().getMatches();
        if (matches != null) {
            return matches.indexOf(m);
        }
        return -1;
    }

    /**
     * 注数
     *
     * @return
     */
    @Override
    public long getBetCount() {
        ArrayList<MatchInfo> chosenMatches;
        long bet = 0;

        // Example: options 2 and 3 on two matches give 5 bets under this rule.
        if (ruleCode == MATCH_GUESS_ONE_P) {
            for (Iterator<MatchInfo> iterator = selectedMatches.iterator(); iterator.hasNext(); ) {
                MatchInfo info = iterator.next();
                bet += getChosen(info).size();
            }
        } else {
            chosenMatches = chosenMatches();
            if (chosenMatches != null && chosenMatches.size() >= minMatches()) {
                // Maps an option count to how many non-dan matches have that many options; for
                // matches with 2, 2 and 3 options it holds {2: 2, 3: 1}.
                Hashtable<Integer, Integer> setsCount = new Hashtable<Integer, Integer>();
                ArrayList<MatchInfo> danMatches = new ArrayList<MatchInfo>();
                ArrayList<MatchInfo> normalMatches = new ArrayList<MatchInfo>();
                List<Clearance> splitClearances;

                // 将胆码和非胆码对阵分类
                for (int i = 0; i < chosenMatches.size(); i++) {
                    MatchInfo info = chosenMatches.get(i);
                    if (isDan(info)) {
                        danMatches.add(info);
                    } else {
                        normalMatches.add(info);
                        int key = getChosen(info).size();

                        int count = 0;
                        if (setsCount.containsKey(key)) {
                            count = setsCount.get(key).intValue();
                        }
                        setsCount.put(key, count + 1);
                    }
                }

                long a = 1;// 胆码部分的注数
                for (int j = 0; j < danMatches.size(); j++) {
                    a *= getChosen(danMatches.get(j)).size();
                }

                splitClearances = getAllSplitClearances();// 得到拆分的过关信息
                for (int i = 0; i < splitClearances.size(); i++) {
                    Clearance clearance = splitClearances.get(i);
                    int mixCount = clearance.getMatch();
                    int joinCount = clearance.getJoin();

                    // Together with the next check, this counts only checked clearances that need
                    // more matches than there are dan matches; the dans fill the rest of each
                    // combination.
                    if ((joinCount != 1 && mixCount <= danMatches.size())
                            || !clearance.isChecked()) {
                        continue;
                    } else {
                        if (!clearance.isChecked() || mixCount <= danMatches.size()) {
                            continue;
                        }

                        int mixDan = mixCount - danMatches.size();
                        if (normalMatches.size() < mixDan) {
                            continue;
                        }

                        // sets[k] holds an option count and nbrs[k] the number of matches having
                        // it; both are filled in the same key-set pass, so equal indices refer to
                        // the same group.
                        int[] sets = new int[setsCount.keySet().size()];
                        int[] nbrs = new int[setsCount.keySet().size()];

                        int k = 0;
                        Set<Integer> keySets = setsCount.keySet();
                        for (Iterator<Integer> iterator = keySets.iterator(); iterator.hasNext();) {
                            int n = iterator.next();
                            sets[k] = n;
                            nbrs[k] = setsCount.get(n).intValue();
                            k++;
                        }

                        // Each result is read as how many matches to take from each group, with
                        // mixDan in total; a null result skips this clearance.
                        ArrayList<int[]> mixResults = CombinationUtil.combinations(nbrs, mixDan);
                        if (mixResults == null) {
                            continue;
                        }

                        if (mixResults != null && mixResults.size() > 0) {
                            for (int[] mixResult : mixResults) {
                                long b = 1;
                                long c = 1;
                                // Example: with no dans and groups sets=[2,3], nbrs=[2,1] under a
                                // 2-in-1, distributions [2,0] and [1,1] give 2·2 + 2·2·3 = 16.
                                // That equals picking any two of three matches with 2, 2 and 3
                                // options: 4 + 6 + 6.
                                for (int j = 0; j < mixResult.length; j++) {
                                    long f = 1;
                                    c = NumberUtil.combination(mixResult[j], nbrs[j]);
                                    for (int d = 0; d < mixResult[j]; d++) {
                                        f *= sets[j];
                                    }
                                    b *= f * c;
                                }
                                // Multiplying by a adds the dan options to every combination of
                                // this distribution.
                                long sub = a * b;
                                bet += sub;
                            }
                        }
                    }
                }
            }
        }

        return bet;
    }

    @Override
    public boolean isNotBlank() {
        if (chosenCount() == 0) {
            return false;
        }

        return true;
    }

    /**
     * 对阵的选项键，仅当对阵在比赛列表中时返回
     *
     * @param match
     * @return
     */
    public String matchKey(MatchInfo match) {
        return matchKey(match, true);
    }

    /**
     * The key is matchOrder + "_" + matchDay; for order "3" on day "5" it is "3_5". It is null for
     * a null match, or when checkContain is set and AppContext's list lacks the match.
     */
    public String matchKey(MatchInfo match, boolean checkContain) {
        if (match != null) {
            if (checkContain) {
                if (AppContext.getInstance().getMatches().contains(match)) {
                    return match.getMatchOrder() + "_" + match.getMatchDay();
                }
            } else {
                return match.getMatchOrder() + "_" + match.getMatchDay();
            }
        }
        return null;
    }

    // 默认最少的投注场次
    public int minMatches() {
        return 1;
    }

    // 默认的最大投注场次
    public int maxMatches() {
        return 15;
    }

    // 清除所有选项，拖胆等
    @Override
    public void clear() {
        for (MatchInfo match : AppContext.getInstance().getMatches()) {
            setDan(match, false);
        }
        chosenNumbers.clear();
        danFlags.clear();
        clearanceChecked = false;
        rebuildSimpleClearances();
        rebuildCompositeClearances();
        dataObservable.notifyChanged();
    }

    /**
     * Defaults are skipped when any composite clearance is checked, or when a checked N-in-1
     * already covers all chosen matches. Otherwise they apply only if at most one simple clearance
     * is checked and the user has not chosen one. Example: 3 chosen with only 3-in-1 checked
     * returns false.
     */
    private boolean shouldApplyDefaultClearance() {
        // 已选混合过关时不应用默认值
        for (Clearance clear : compositeClearances) {
            if (clear.isChecked()) {
                return false;
            }
        }

        int chosenCount = chosenCount();
        int count = 0;
        for (int size = simpleClearances.size(), i = 0; i < size; i++) {
            Clearance clear;
            clear = simpleClearances.get(i);
            if (clear.isChecked()) {
                count++;
                if (clear.getMatch() == chosenCount) {
                    // 已选中与场次数相同的普通过关时不应用默认值
                    if (clear.getJoin() == 1) {
                        return false;
                    }
                }
            }
        }

        // 最多选中一种过关方式且用户未手动修改时应用默认值
        return count <= 1 && !clearanceChecked;
    }

    /**
     * Single mode just checks the first simple clearance. football_dcsfgg gives up above 3 chosen
     * matches, and other games above 2, unless they hit the rule 7/15 branch. Otherwise the
     * checked clearance moves to the N-in-1 that matches the chosen count.
     */
    public void defaultClearances() {
        // 单关默认选中第一个过关方式
        if (getSubRuleCode() == SUB_RULE_CODE_SINGLE) {
            if (simpleClearances.iterator().hasNext()) {
                Clearance clearance = simpleClearances.get(0);
                clearance.setChecked(true);
                refreshClearances();
            }
            return;
        }

        if ("football_dcsfgg".equals(gameEn)) {
            if (chosenCount() > 3) {
                return;
            }
        }
        else if ((getRuleCode() == 7 || getRuleCode() == 15) && !clearanceChecked) {
            for (Clearance clear : simpleClearances) {
                if(clear.getMatch() != 1){
                    clear.setChecked(false);
                    break;
                }
                clear.setChecked(true);
            }
            refreshClearances();
            return;
        }
        else {
            if (chosenCount() > 2) {
                return;
            }
        }

        if (shouldApplyDefaultClearance()) {
            int chosenCount = chosenCount();
            int size = simpleClearances.size();
            int i;
            // Walks up to the clearance whose match count equals the chosen count and unchecks any
            // checked ones before it. Example: 2 chosen with [1-in-1 checked, 2-in-1] ends with
            // only 2-in-1 checked.
            for (i = 0; i < size; i++) {
                Clearance clear = simpleClearances.get(i);
                if (clear.getMatch() == chosenCount) {
                    break;
                }
                if (clear.isChecked()) {
                    checkClearance(i, false, false);
                    // checkClearance marks the choice as the user's; resetting the flag keeps this
                    // as a default that later calls may replace.
                    clearanceChecked = false;
                }
            }
            // With no exact match the last, largest clearance is chosen. On an empty list i
            // becomes -1, which checkClearance rejects.
            if (i == size) {
                i--;
            }
            checkClearance(i, true, false);
            clearanceChecked = false;
            refreshClearances();
        }

        // With zero bets the choice is not kept as the user's, so defaults may apply again later.
        if (getBetCount() == 0) {
            clearanceChecked = false;
            return;
        }
    }

    /**
     * Rebuilds composite, then simple, then applies defaults to the fresh lists.
     */
    public void initClearances() {
        rebuildCompositeClearances();
        rebuildSimpleClearances();
        defaultClearances();
    }

    /**
     * Drops dans that the checked clearances no longer allow, then rebuilds clearances and
     * notifies observers.
     */
    public void checkChoice() {
        updateDanState();
        refreshClearances();
    }

    public List<Clearance> getClearances() {
        return simpleClearances;
    }

    public List<Clearance> getCompositeClearances() {
        return compositeClearances;
    }

    /**
     * Each map entry maps a position in the chosen list to that clearance's current state, and the
     * clearance is set to the opposite. Positions must be valid indices. Only dan state is
     * updated; lists are not rebuilt and observers are not notified.
     */
    public void cancelClearances(HashMap<Integer, Boolean> clears, boolean composite) {
        List<Clearance> clearances = composite ? compositeClearances : simpleClearances;
        Iterator<Integer> it = clears.keySet().iterator();
        while (it.hasNext()) {
            int pos = it.next();
            boolean state = clears.get(pos);
            Clearance clearance = clearances.get(pos);
            clearance.setChecked(!state);
        }
        updateDanState();
    }

    /**
     * Stores a JSON copy and replaces the list object; lists obtained earlier from
     * getCompositeClearances keep the old entries. A null argument is ignored.
     */
    public void setCompositeClearances(List<Clearance> compositeClearances) {
        if (compositeClearances != null) {
            String gson = JsonHelper.getInstance().toJson(compositeClearances);
            this.compositeClearances = (List<Clearance>) JsonHelper.getInstance().fromJson(gson, ArrayList.class, Clearance.class);
        }
    }

    /**
     * Same JSON copy for simple clearances; a null argument leaves the current list in place.
     */
    public void setClearances(List<Clearance> clearances) {
        if (clearances != null) {
            String gson = JsonHelper.getInstance().toJson(clearances);
            this.simpleClearances = (List<Clearance>) JsonHelper.getInstance().fromJson(gson, ArrayList.class, Clearance.class);
        }
    }

    public boolean isClearanceChecked() {
        return clearanceChecked;
    }

    public void setClearanceChecked(boolean clearanceChecked) {
        this.clearanceChecked = clearanceChecked;
    }

    /**
     * 用于设置过关策略
     *
     * @param position 过关方式的下标
     */
    public void checkClearance(int position, boolean isChecked, boolean composite) {
        clearanceChecked = true;

        List<Clearance> clearances = composite ? compositeClearances : simpleClearances;
        if (position < 0 || position >= clearances.size()) {
            return;
        }

        Clearance clearance = clearances.get(position);

        if (clearance.isChecked() != isChecked) {
            clearance.setChecked(isChecked);
            updateDanState();
            refreshClearances();
        }
    }

    /**
     * Target length is maxClearance() - minMatches() + 1. Missing entries are appended as
     * unchecked N-in-1 with match minMatches() + index. Extra entries are trimmed from the end, so
     * the remaining ones keep their checked state. Example: 3 chosen with the default minimum
     * gives 1-, 2- and 3-in-1. Dropping to 2 chosen removes only the 3-in-1.
     */
    private void rebuildSimpleClearances() {

        if (chosenCount() < minMatches()) {
            simpleClearances.clear();
        } else {

            // Rule codes 5 and 14 equal MATCH_MIX_P and MATCH_LQ_MIX.
            if (getRuleCode() == 5 || getRuleCode() == 14) {
                if (supportMix) {
                    adjustJcClearances();
                }
            }

            int size = maxClearance() - minMatches() + 1;// 长度

            if (simpleClearances.size() < size) {
                for (int i = simpleClearances.size(); i < size; i++) {
                    Clearance cr = new Clearance();
                    cr.setJoin(1);
                    cr.setMatch(minMatches() + i);
                    cr.setChecked(false);
                    simpleClearances.add(cr);
                }
            } else if (simpleClearances.size() > size) {
                while (simpleClearances.size() != size) {
                    simpleClearances.remove(simpleClearances.size() - 1);
                }
            }
        }
    }

    /**
     * Keeps existing composite entries that fit the chosen count and only extends the list upward
     * from the last entry. maxPass limits only that extension. An empty list restarts at
     * startPass, with no maxPass check.
     */
    private void rebuildCompositeClearances() {

        // 混合过关
        if (isSupportCompositeClearance()) {
            int maxPass = 6;
            int startPass = 3;

            if ("football_dcspf".equals(getGameEn())) {
                // 从2场开始，比分玩法最多到3场
                startPass = 2;
                // Rule code 27 equals DC_SCORE; under it the continuation stops at 3 matches.
                maxPass = getRuleCode() == 27 ? 3 : 6;
            } else if ("football_dcsfgg".equals(getGameEn())) {
                startPass = 3;
            } else if ("jczq".equals(getGameEn()) && getRuleCode() == 2) {
                startPass = 3;
                maxPass = 4;
            } else if ("jclq".equals(getGameEn()) && getRuleCode() == 12) {
                startPass = 3;
                maxPass = 4;
            } else {
                startPass = 3;
                maxPass = 8;
            }

            if (chosenCount() < minMatches()) {
                compositeClearances.clear();
            } else {
                int chosenCount = chosenCount();
                // 移除场次大于chosenCount的过关方式
                for (int i = compositeClearances.size() - 1; i >= 0; i--) {
                    Clearance clearance = compositeClearances.get(i);
                    if (clearance.getMatch() > chosenCount) {
                        compositeClearances.remove(clearance);
                    }
                }
                int size = compositeClearances.size();
                int start = -1;
                if (size > 0) {// 找到下一次开始的场次
                    Clearance lastClear = compositeClearances.get(size - 1);
                    // Example: with the last entry at 4 matches, 5 chosen and maxPass 8,
                    // generation continues from 5; with the last entry at maxPass nothing is
                    // added.
                    if (lastClear.getMatch() < chosenCount && lastClear.getMatch() < maxPass) {
                        start = lastClear.getMatch() + 1;
                    }
                } else {
                    start = startPass;
                }
                if (start != -1 && start <= chosenCount) {
                    compositeClearances.addAll(BetCalculator.createCompositeClearances(this, start));
                }
            }
        } else {
            compositeClearances.clear();
        }
    }

    /**
     * Returns true here; it gates composite rebuilding, getAllClearances and clearance splitting.
     */
    public boolean isSupportCompositeClearance() {
        return true;
    }

    /**
     * For mixed football or basketball items, 1-match clearances are removed when the subclass
     * check on the chosen plays fails. Entries above the chosen count are also removed. An
     * unchecked 1-in-1 is put back at the front when the check passes. An empty or wholly
     * unchecked list clears clearanceChecked so defaults can apply again.
     */
    private void adjustJcClearances() {
        if (this instanceof JCZQBetItem) {
            for (Iterator<Clearance> iterator = simpleClearances.iterator(); iterator.hasNext();) {
                Clearance clearance = iterator.next();
                if (!JCZQBetItem.allChosenPlaysOffered(this) && clearance.getMatch() == 1) {
                    iterator.remove();
                }

                if (clearance.getMatch() > chosenCount()) {
                    iterator.remove();
                }
            }

            if (simpleClearances.size() == 0) {
                clearanceChecked = false;
            } else if (allUnchecked(simpleClearances)) {
                clearanceChecked = false;
            }

            if (JCZQBetItem.allChosenPlaysOffered(this) && simpleClearances.size() > 0) {
                Clearance clear = simpleClearances.get(0);
                if (clear.getMatch() != 1) {
                    Clearance clearance = new Clearance();
                    clearance.setJoin(1);
                    clearance.setMatch(1);
                    clearance.setChecked(false);
                    simpleClearances.add(0, clearance);
                }
            }
        } else if (this instanceof JCBasketballBetItem) {
            for (Iterator<Clearance> iterator = simpleClearances.iterator(); iterator.hasNext();) {
                Clearance clearance = iterator.next();
                if (!JCBasketballBetItem.allSelectionsValid(this) && clearance.getMatch() == 1) {
                    iterator.remove();
                    continue;
                }

                if (clearance.getMatch() > chosenCount()) {
                    iterator.remove();
                }
            }

            if (simpleClearances.size() == 0) {
                clearanceChecked = false;
            } else if (allUnchecked(simpleClearances)) {
                clearanceChecked = false;
            }

            if (JCBasketballBetItem.allSelectionsValid(this) && simpleClearances.size() > 0) {
                Clearance clear = simpleClearances.get(0);
                if (clear.getMatch() != 1) {
                    Clearance clearance = new Clearance();
                    clearance.setJoin(1);
                    clearance.setMatch(1);
                    clearance.setChecked(false);
                    simpleClearances.add(0, clearance);
                }
            }
        }
    }

    /**
     * Reports whether every entry of simpleClearances is unchecked; an empty list counts as all
     * unchecked.
     */
    private boolean allUnchecked(List<Clearance> clears) {
        for (Clearance clear : simpleClearances) {
            if (clear.isChecked()) {
                return false;
            }
        }
        return true;
    }

    /**
     * Both lists are rebuilt from the current chosen count before observers hear of the change.
     */
    private void refreshClearances() {
        rebuildCompositeClearances();
        rebuildSimpleClearances();
        this.dataObservable.notifyChanged();
    }

    /**
     * All dans are dropped when the largest checked clearance spans every chosen match, or when
     * the smallest needs no more matches than there are dans. With nothing checked, min stays -1
     * and dans are always dropped. Example: 4 chosen, 1 dan, only 2-in-1 checked keeps the dan;
     * adding 4-in-1 drops it.
     */
    private void updateDanState() {
        int countAll = chosenCount();

        int countChoose = 0;// 默认的过关方式

        int min = -1;
        int max = -1;

        List<Clearance> clears = getAllSplitClearances();
        for (int i = 0; i < clears.size(); i++) {
            Clearance clear = clears.get(i);
            if (clear.isChecked()) {
                countChoose++;
                max = max < clear.getMatch() ? clear.getMatch() : max;
                min = min != -1 ? (min > clear.getMatch() ? clear.getMatch() : min) : clear
                        .getMatch();
            }
        }

        int danCount = danCount();

        // 最大过关场次等于已选场次，或最少过关场次不大于胆的个数时，取消所有胆
        if (max == countAll || min <= danCount) {
            List<MatchInfo> chosenMatches = chosenMatches();
            for (MatchInfo info : chosenMatches) {
                // setDan(false) also rebuilds clearances for each match whose flag changes.
                setDan(info, false);
            }
        }
    }

    /**
     * Returns a new list holding the same Clearance objects, with simple entries first and unsplit
     * composites after them.
     */
    public List<Clearance> getAllClearances() {
        List<Clearance> clearances = new ArrayList<Clearance>();
        clearances.addAll(simpleClearances);
        if (isSupportCompositeClearance()) {
            clearances.addAll(compositeClearances);
        }
        return clearances;
    }

    /**
     * 获取普通过关方式及被选中的混合过关拆分后的过关方式
     *
     * @return
     */
    public List<Clearance> getAllSplitClearances() {
        List<Clearance> clearances = new ArrayList<Clearance>();

        clearances.addAll(simpleClearances);
        if (isSupportCompositeClearance()) {
            Clearance composClearance;
            List<Clearance> splitClearances;
            int size = compositeClearances.size();
            String gameEn = getGameEn();
            for (int i = 0; i < size; i++) {
                composClearance = compositeClearances.get(i);
                if (composClearance.isChecked()) {
                    // 将composClearance拆分为若干个clearance
                    splitClearances = BetCalculator.splitClearance(composClearance,
                            gameEn, this);
                    clearances.addAll(splitClearances);
                }
            }
        }

        return clearances;
    }

    /**
     * Iterates backwards so index removal does not skip entries; it prunes only matches without
     * options and does not rebuild clearances.
     */
    public void clearZeroChoice() {
        MatchInfo info;
        for (int i = selectedMatches.size() - 1; i > -1; i--) {
            info = selectedMatches.get(i);
            if (getChosen(info).size() == 0) {
                selectedMatches.remove(i);
                chosenNumbers.remove(matchKey(info, false));
            }
        }
    }

    /**
     * matchKey checks list membership, so for a match no longer listed the options and dan flag
     * stay and only the selectedMatches entry goes. initClearances then re-derives the lists and
     * defaults.
     */
    public void removeMatch(MatchInfo match) {
        String key = matchKey(match);
        if (key != null && chosenNumbers.containsKey(key)) {
            setDan(match, false);
            chosenNumbers.remove(key);
        }
        selectedMatches.remove(match);
        if (getBetCount() == 0) {
            clearanceChecked = false;
        }
        initClearances();
    }

    // 根据所选选项限制可用的最大过关场次
    public void resetClearanceChoose() {
        int start = 0;
        List<Clearance> simple = new ArrayList<Clearance>();
        simple.addAll(getClearances());
        List<Clearance> composite = new ArrayList<Clearance>();
        composite.addAll(getCompositeClearances());
        Hashtable<String, ArrayList<Integer>> chosen = getChosen();
        int maxPass = 8;
        for (String key : chosen.keySet()) {
            ArrayList<Integer> nums = chosen.get(key);
            for (int i = 0; i < nums.size(); i++) {
                int num = nums.get(i).intValue();
                int limit;
                if (num >= 0 && num < 6) {
                    limit = 8;
                } else if (num >= 6 && num < 37) {
                    limit = 4;
                } else if (num >= 6 && num < 37) {
                    limit = 4;
                } else if (num >= 37 && num < 45) {
                    limit = 6;
                } else if (num >= 45 && num < 54) {
                    limit = 4;
                } else {
                    limit = 8;
                }
                if (maxPass > limit) {
                    maxPass = limit;
                }
            }
        }
        simpleClearances.clear();
        for (int i = 0; i < simple.size(); i++) {
            Clearance clearance = simple.get(i);
            if (clearance.getMatch() <= maxPass) {
                simpleClearances.add(clearance);
            }
        }
        compositeClearances.clear();
        for (int i = start; i < composite.size(); i++) {
            Clearance clearance = composite.get(i);
            if (clearance.getMatch() <= maxPass) {
                compositeClearances.add(clearance);
            }
        }
    }

    // 篮彩根据所选选项限制可用的最大过关场次
    public void resetLQClearanceChoose() {
        int start = 0;
        List<Clearance> simple = new ArrayList<Clearance>();
        simple.addAll(getClearances());
        List<Clearance> composite = new ArrayList<Clearance>();
        composite.addAll(getCompositeClearances());
        Hashtable<String, ArrayList<Integer>> chosen = getChosen();
        int maxPass = 8;
        for (String key : chosen.keySet()) {
            ArrayList<Integer> nums = chosen.get(key);
            for (int i = 0; i < nums.size(); i++) {
                int num = nums.get(i).intValue();
                int limit;
                if (num >= 0 && num < 4) {
                    limit = 8;
                } else if (num >= 4 && num < 16) {
                    limit = 4;
                } else if (num >= 16 && num < 18) {
                    limit = 8;
                } else {
                    limit = 8;
                }
                if (maxPass > limit) {
                    maxPass = limit;
                }
            }
        }
        simpleClearances.clear();
        for (int i = 0; i < simple.size(); i++) {
            Clearance clearance = simple.get(i);
            if (clearance.getMatch() <= maxPass) {
                simpleClearances.add(clearance);
            }
        }
        compositeClearances.clear();
        for (int i = start; i < composite.size(); i++) {
            Clearance clearance = composite.get(i);
            if (clearance.getMatch() <= maxPass) {
                compositeClearances.add(clearance);
            }
        }
    }

    /**
     * Observers are called from dataObservable.notifyChanged in refreshClearances and clear().
     */
    public void registerDataSetObserver(DataSetObserver observer) {
        this.dataObservable.registerObserver(observer);
    }

    public void unregisterDataSetObserver(DataSetObserver observer) {
        this.dataObservable.unregisterObserver(observer);
    }

    /**
     * Detaches every observer at once.
     */
    public void unRegisterAll() {
        dataObservable.unregisterAll();
    }

    /**
     * Joins the names of checked clearances, simple and then composite, with commas and trims the
     * trailing comma. With none checked it returns "过关方式". With exactly one checked N-in-1 that
     * was not the user's choice, "（默认）" is appended when it spans at least maxClearance() matches
     * or the rule is 7 or 15.
     */
    public String generateClearancesStr() {
        List<Clearance> clears = getAllClearances();
        String clearStr = "";
        Context context = AppContext.getInstance().getContext();
        int size = clears.size(), join = -1, count = 0, choosedMatch = -1, maxClear = maxClearance();
        for (int i = 0; i < size; i++) {
            Clearance clear = clears.get(i);
            if (clear.isChecked()) {
                choosedMatch = clear.getMatch();
                join = clear.getJoin();
                clearStr += ClearanceTextUtil.getClearanceName(context, clear);
                clearStr += ",";
                count++;
            }
        }
        if (count > 0) {
            clearStr = clearStr.substring(0, clearStr.length() - 1);
        }

        if (count == 0) {
            clearStr = "过关方式";
        } else if (count == 1 && choosedMatch >= maxClear && join == 1 && !clearanceChecked) {
            clearStr += "（默认）";
        } else if (count == 1 && join == 1 && !clearanceChecked) {
            if (getRuleCode() == 7 || getRuleCode() == 15) {
                clearStr += "（默认）";
            }
        }
        return clearStr;
    }

    public float getMaxAdward() {
        return maxAward;
    }

    public float getMinAdward() {
        return minAward;
    }

    /**
     * Runs the shared calculator under this item's lock and caches the result. The maximum is
     * raised to the minimum when the calculator returns them inverted, so the returned pair is
     * (min, max) with min ≤ max.
     */
    public Pair<Float, Float> calculateAdward() {
        synchronized (this) {
            adwardCalculator.calculate(this);
            maxAward = adwardCalculator.getMaxAward();
            minAward = adwardCalculator.getMinAward();
            if (minAward > maxAward) {
                maxAward = minAward;
            }
            return Pair.create(minAward, maxAward);
        }
    }

    /**
     * Same caching, but the calculator works from the given award list, and no lock is taken.
     */
    public void calculateAdward(List<Float> adwards) {
        adwardCalculator.calculateWithAwards(this, adwards);
        maxAward = adwardCalculator.getMaxAward();
        minAward = adwardCalculator.getMinAward();
        if (minAward > maxAward) {
            maxAward = minAward;
        }
    }

    /**
     * Same as calculateAdward() without the lock or the returned pair.
     */
    public void calculateAwardNew() {
        adwardCalculator.calculate(this);
        maxAward = adwardCalculator.getMaxAward();
        minAward = adwardCalculator.getMinAward();
        if (minAward > maxAward) {
            maxAward = minAward;
        }
    }

    public void setMaxAdward(float maxAdward) {
        this.maxAward = maxAdward;
    }

    public void setMinAdward(float minAdward) {
        this.minAward = minAdward;
    }

    /**
     * Defaults to the chosen count, so the simple list runs from minMatches() up to every chosen
     * match.
     */
    public int maxClearance() {
        return chosenCount();
    }

    @Override
    public void init(int totalCount) {

    }

    @Override
    public boolean fromStakeNumber(StakeNumber number) {
        return false;
    }

    @Override
    public BetItem clone() {
        super.clone();
        SportsBetItem b = (SportsBetItem) BetItemFactory.getInstance().create(gameEn, ruleCode);
        Iterator<String> i = chosenNumbers.keySet().iterator();
        while (i.hasNext()) {
            String k = i.next();
            ArrayList<Integer> values = chosenNumbers.get(k);
            ArrayList<Integer> vclone = new ArrayList<Integer>();
            for (int n = 0; n < values.size(); n++) {
                vclone.add(values.get(n));
            }
            b.putChosen(k, vclone);
        }
        return b;
    }

    /**
     * True when every chosen option on every match falls in one band of 0–2, 3–5, 6–36, 37–44 or
     * 45–53; options outside all bands are ignored. Example: {1, 4} spans bands 0 and 1 and
     * returns false; an empty selection returns true.
     */
    public boolean isJczqMixAllSame() {
        boolean flag = true;
        int balanceFlag = -1;
        int[][] beginAndEnd = new int[][] { { 0, 2 }, { 3, 5 }, { 6, 36 }, { 37, 44 }, { 45, 53 } };
        Iterator<String> i = chosenNumbers.keySet().iterator();
        while (i.hasNext()) {
            String k = i.next();
            ArrayList<Integer> values = chosenNumbers.get(k);
            for (Integer v : values) {
                for (int j = 0; j < beginAndEnd.length; j++) {
                    if (v >= beginAndEnd[j][0] && v <= beginAndEnd[j][1]) {
                        if (balanceFlag == -1) {
                            balanceFlag = j;
                        }
                        if (balanceFlag != j)
                            return false;
                    }
                }
            }
        }
        return flag;
    }

    /**
     * Rule codes compared with ruleCode. Literal codes used elsewhere match these constants: 2 is
     * MATCH_SCORE, 5 MATCH_MIX_P, 7 MATCH_SINGLE_MIX, 12 MATCH_LQ_SFC, 14 MATCH_LQ_MIX, 15
     * MATCH_LQ_SINGLE_MIX and 27 DC_SCORE.
     */
    public static final int DC_SPF = 24;
    public static final int DC_ZJQ = 26;
    public static final int DC_SCORE = 27;
    public static final int DC_HALF_FULL = 28;
    public static final int DC_SXDS = 29;
    public static final int DC_SFGG = 35;

    public static final int MATCH_SPF = 0;
    public static final int MATCH_SPF_RQ = 1;
    public static final int MATCH_SCORE = 2;
    public static final int MATCH_TOTAL_GOALS = 3;
    public static final int MATCH_HALF_FULL = 4;
    public static final int MATCH_MIX_P = 5;
    public static final int MATCH_EXY_P = 6;
    public static final int MATCH_SINGLE_MIX = 7;
    /**
     * Under this rule getBetCount counts each option on each selected match as one bet.
     */
    public static final int MATCH_GUESS_ONE_P = -1;// 猜对任意一场
    /** 篮彩单关混合过关 */
    public static final int MATCH_LQ_SINGLE_MIX = 15;

    /** 篮彩玩法 */
    public static final int MATCH_LQ_SF = 10;
    public static final int MATCH_LQ_RFSF = 11;
    public static final int MATCH_LQ_SFC = 12;
    public static final int MATCH_LQ_DXF = 13;
    public static final int MATCH_LQ_MIX = 14;

    public static final int MATCH_LQ_SF_S = 34;
    public static final int MATCH_LQ_RFSF_S = 31;
    public static final int MATCH_LQ_SFC_S = 32;
    public static final int MATCH_LQ_DXF_S = 33;

    /**
     * 选择的注数是否适合最优化
     */
    public boolean fitForAdvancedOptimization() {
        return false;
    }

    /**
     * True in single mode for the listed rules, and true in any mode for MATCH_SCORE and
     * MATCH_LQ_SFC.
     */
    public boolean isSingle() {
        if (subRuleCode == SUB_RULE_CODE_SINGLE && (ruleCode == MATCH_SPF || ruleCode == MATCH_SPF_RQ
                || ruleCode == MATCH_TOTAL_GOALS || ruleCode == MATCH_HALF_FULL || ruleCode == MATCH_LQ_SF
                || ruleCode == MATCH_LQ_RFSF || ruleCode == MATCH_LQ_DXF)) {
            return true;
        } else if (ruleCode == MATCH_SCORE || ruleCode == MATCH_LQ_SFC) {
            return true;
        }
        return false;
    }

    /**
     * Counts checked simple clearances only; composites are counted separately below.
     */
    public int getCheckedSimpleCount() {
        int count = 0;

        for (Clearance clear : simpleClearances) {
            if (clear.isChecked()) {
                count++;
            }
        }

        return count;
    }

    public int getCheckedCompositeCount() {
        int count = 0;

        for (Clearance clear : compositeClearances) {
            if (clear.isChecked()) {
                count++;
            }
        }

        return count;
    }

    public int getSubRuleCode() {
        return subRuleCode;
    }

    public void setSupportMix(boolean supportMix) {
        this.supportMix = supportMix;
    }

    @Override
    public void switchRule(int rule) {
        int oldRule = ruleCode;
        if (rule != oldRule) {
            super.switchRule(rule);
            chosenNumbers.clear();
            simpleClearances.clear();
            compositeClearances.clear();
        }
    }

    public void setSubRuleCode(int code) {
        subRuleCode = code;
    }

    /**
     * 竞彩足球过关玩法对应的玩法标识
     */
    private static String[] primaryPlayKeys = {"jczq_spf_p", "jczq_rqspf_p", "jczq_bf_p", "jczq_zjq_p",
            "jczq_bcspf_p", "jczq_mix_p", "jczq_exy_p", "jczq_cyc_p", "jczq_singlemixed_s"};

    /**
     * 竞彩足球单关玩法对应的玩法标识
     */
    private static final String[] secondaryPlayKeys = {"jczq_spf_s", "jczq_rqspf_s", null, "jczq_zjq_s",
            "jczq_bcspf_s"};

    /**
     * 检查已选对阵是否仍在当前比赛列表中
     */
    public boolean checkChosenMatch() {
        boolean refresh = false;
        String key;
        String playKey = getGameEn();

        // 当前比赛列表
        List<MatchInfo> lst = AppContext.getInstance().getMatches();
        // 状态有效的比赛列表
        List<MatchInfo> newLst = null;

        boolean flag = false;

        if ("jczq".equals(gameEn)) {
            if (getSubRuleCode() == SUB_RULE_CODE_PASS_LEVEL) {
                playKey = primaryPlayKeys[ruleCode];
            } else {
                playKey = secondaryPlayKeys[ruleCode];
            }
            flag = true;
        }

        Map<String, MatchInfo> sLst = new HashMap<String, MatchInfo>();
        for (MatchInfo num : lst) {
            sLst.put(matchKey(num, false), num);
        }

        newLst = new ArrayList<MatchInfo>();
        // Keys are copied to an array so entries can be removed from chosenNumbers inside the
        // loop.
        String[] ss = new String[chosenNumbers.size()];
        chosenNumbers.keySet().toArray(ss);
        for (int i = 0; i < ss.length; i++) {
            String k = ss[i];
            if (sLst.containsKey(k)) {
                if (flag) {
                    MatchInfo info = (MatchInfo) sLst.get(k);
                    if (!info.containGameEn(playKey)) {
                        refresh = true;
                        chosenNumbers.remove(k);
                    }
                }
            } else {
                refresh = true;
                chosenNumbers.remove(k);
            }
        }

        // 重新生成已选MatchInfo
        for (MatchInfo num : selectedMatches) {
            key = matchKey(num, false);
            if (sLst.containsKey(key)) {
                if (flag) {
                    MatchInfo info = (MatchInfo) sLst.get(key);
                    if (!info.containGameEn(playKey)) {
                        continue;
                    }
                }
                newLst.add((MatchInfo) sLst.get(key));
            }
        }
        // 已选场次数变化时也需要刷新
        if (newLst.size() != chosenMatches().size()) {
            refresh = true;
        }
        selectedMatches.clear();
        selectedMatches.addAll(newLst);

        ss = new String[danFlags.size()];
        danFlags.keySet().toArray(ss);
        for (int i = 0; i < ss.length; i++) {
            String k = ss[i];
            if (sLst.containsKey(k)) {
                // A dan flag is kept only when its match is listed and, for jczq, still offers the
                // play key; every other flag is removed.
                if (!(flag && !((MatchInfo) sLst.get(k)).containGameEn(playKey))) {
                    continue;
                }
            }
            refresh = true;
            danFlags.remove(k);
        }
        return refresh;
    }

    // 玩法和所有选项都相同时视为同一注
    @Override
    public boolean isTheSameBet(BetItem other) {
        if (other instanceof SportsBetItem) {
            SportsBetItem o = (SportsBetItem) other;
            if (getRuleCode() != o.getRuleCode()) {
                return false;
            }

            int chosenCount = chosenCount();
            int otherChosenCount = o.chosenCount();
            if (chosenCount != otherChosenCount) {
                return false;
            }

            Set<String> chosenMatches = chosenNumbers.keySet();
            for (Iterator<String> iterator = chosenMatches.iterator(); iterator.hasNext();) {
                String key = iterator.next();

                ArrayList<Integer> plays = chosenNumbers.get(key);
                ArrayList<Integer> otherPlays = o.getChosen(key);
                if (plays.size() != otherPlays.size()) {
                    return false;
                }

                for (int i = 0; i < plays.size(); i++) {
                    int offer = plays.get(i);
                    if (!otherPlays.contains(offer)) {
                        return false;
                    }
                }
            }
            return true;
        }

        return false;
    }

    @Override
    public String toString() {
        return "rulecode: " + ruleCode + " dan: " + danFlags + " chosen: " + chosenNumbers + " match: "
                + selectedMatches + " clear: " + simpleClearances;
    }
}
