/*
 * Models one lottery bet as groups of chosen ball indices in balls, with each group's size,
 * minimum and maximum held in ballCounts, minimumCounts and maximumCounts, which subclasses fill
 * in through init(ruleCode). Selections go out as text through getStakeNumber, with groups joined
 * by ":" and numbers by spaces. fromStakeNumber and setChosenNumbers read that same form back, so
 * the two must stay in step. getBetCount, randomBet and chosenCount all read the same balls,
 * groupCount and minimumCounts state. switchRule sets ruleCode, clears balls and then calls init,
 * so the groups are rebuilt for the new rule.
 */
package com.netease.caipiao.common.types.bet;

import com.netease.caipiao.common.context.AppContext2;
import com.netease.caipiao.common.services.GameSummaryService;
import com.netease.caipiao.common.services.model.GameSummary;
import com.netease.caipiao.common.types.StakeNumber;
import com.netease.caipiao.common.util.StringUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.codehaus.jackson.annotate.JsonIgnore;

public abstract class BetItem {

    public static final int BET_WAY_NORMAL = 0;

    public static final int BET_WAY_ZUXUAN = 1;

    public static final int BET_WAY_ZUSAN_SINGLE = 2;

    public static final int BET_WAY_ZUSAN_FU = 3;

    public static final int BET_WAY_ZULIU = 4;
    
    public static final int BET_WAY_TONGXUAN = 5;

    public static final int BET_WAY_DAN_TUO = 50;

    /** ID */
    protected long itemId;

    public static final int DEFAULT_DELAY = 60 * 9;// 9分钟

    protected long maxPrice = 990000L;// 单个bet_item最大价格

    protected int ruleCode;

    protected CharSequence ruleDescriptions[];

    protected CharSequence[] ruleChoicesEn;

    protected CharSequence[] ruleChoices;

    CharSequence label = "\u590d\u5f0f";

    public int getMaxRandomChoices(int order) {
        return getMaximumCount(order);
    }

    /** 获取正确投注方式 **/
    public int getBetWay() {
        return betWay;
    }

    protected int betWay = BET_WAY_NORMAL;

    protected int subgame;

    protected String gameEn;

    protected String gameCategory;

    protected ArrayList<Integer> ballCounts = new ArrayList<Integer>();

    protected ArrayList<Integer> minimumCounts = new ArrayList<Integer>();

    protected ArrayList<Integer> maximumCounts = new ArrayList<Integer>();

    /** 是否机选 **/
    public boolean isRandom;

    protected int groupCount;

    protected ArrayList<ArrayList<Integer>> balls = new ArrayList<ArrayList<Integer>>();

    public static final int DEFAULT_INTERVAL = 60 * 10;// 10分钟

    public abstract void init(int ruleCode);

    protected BetItem(String gameEn) {
        // itemId is still 0 here, so hashCode() falls back to the identity hash unless a subclass
        // overrides it. gameEn must be assigned before loadGameCategory, which looks the game up
        // by it.
        itemId = hashCode();
        this.gameEn = gameEn;
        loadGameCategory();
        ruleChoices = new CharSequence[] { AppContext2.getInstance().getContext().getString(2131494189) };
        ruleDescriptions = new CharSequence[] { AppContext2.getInstance().getContext().getString(2131494189) };
        ruleCode = BetSetting.getInstance().getRuleCode(gameEn);
    }

    protected static final void copyBalls(BetItem src, BetItem dst) {
        // Each new list is installed through setChosenBalls before it is filled, so it is sorted
        // while still empty and then receives src values in src order. Groups beyond
        // dst.balls.size() are silently dropped.
        for (int i = 0; i < src.balls.size(); ++i) {
            ArrayList<Integer> ballsToBeAdd = new ArrayList<Integer>();
            dst.setChosenBalls(ballsToBeAdd, i);
            ArrayList<Integer> ballsForCopy = src.balls.get(i);
            for (int value : ballsForCopy)
                ballsToBeAdd.add(value);
        }
    }

    public static String getStakeNumber(ArrayList<BetItem> betList) {
        return getStakeNumber(betList, ",");
    }

    public static String getStakeNumber(ArrayList<BetItem> betList, String sep) {
        String result = "";
        for (int i = 0; i < betList.size(); ++i) {
            // Each item gets zhuiahao true and the same sep as its sp argument. The items are then
            // joined by sep, for example "a,b" with the default ",".
            result += betList.get(i).getStakeNumber(true, sep);
            if (i != betList.size() - 1)
                result += sep;
        }
        return result;
    }

    protected void loadGameCategory() {
        GameSummary gameSummary = GameSummaryService.getInstance().getGameSummary(gameEn);
        // With no summary, gameCategory keeps its previous value, which is null right after
        // construction.
        if (gameSummary != null) {
            this.gameCategory = gameSummary.getCategory();
        }
    }

    protected void setChosenNumbers(int order, String[] strs) {

        balls.get(order).clear();
        for (int i = 0; i < strs.length; i++) {
            int value = Integer.parseInt(strs[i]);
            // Groups with more than 10 balls use 1-based text, so the value is shifted to a
            // 0-based index. For example, "05" in a 33-ball group becomes 4, while "5" in a
            // 10-ball group stays 5. This mirrors getNumberByIndex. A non-numeric string throws
            // NumberFormatException.
            if (getTotalBallCount(order) > 10) {
                value--;
            }
            balls.get(order).add(value);
        }
    }

    protected String[] splitParenthesized(String str) {
        String[] result = new String[2];
        // Matches the first parenthesised run of digits, "|" and spaces. For example, "(01 02) 03
        // 04" gives ["01 02", "03 04"]. substring strips only one bracket from each side. replace
        // removes every occurrence of the match. With no match, the result is [null, str].
        String regEx = "\\(+[0-9|\\s]+\\)+";
        Pattern p = Pattern.compile(regEx);
        Matcher m = p.matcher(str);
        String matchedStr;
        if (m.find()) {
            matchedStr = m.group(0);
            result[0] = matchedStr.substring(1, matchedStr.length() - 1).trim();
            result[1] = str.replace(matchedStr, "").trim();
        } else {
            result[0] = null;
            result[1] = str;
        }
        return result;
    }

    protected int getDefaultInterval() {
        return DEFAULT_INTERVAL;
    }

    public String betHint() {
        return AppContext2.getInstance().getContext().getString(2131494138);
    }

    public int chosenCount() {
        int count = 0;
        // Counts groups whose chosen size has reached that group's minimum, not the number of
        // balls chosen.
        for (int i = 0; i < groupCount; i++)
            if (balls.get(i).size() >= minimumCounts.get(i))
                count++;
        return count;
    }

    public void clear() {
        for (int i = 0; i < groupCount; ++i)
            getChosenBalls(i).clear();
    }

    @Override
    public BetItem clone() {
        // Only the balls are copied. The copy's id comes from the item the factory builds, so
        // equals() does not match it to this item.
        BetItem newItem = BetItemFactory.getInstance().create(this.gameEn, this.ruleCode);
        copyBalls(this, newItem);
        return newItem;
    }

    @Override
    public boolean equals(Object other) {
        if (!(other instanceof BetItem))
            return false;
        BetItem otherItem = (BetItem) other;
        // Equality rests only on itemId, consistent with hashCode below. Items with identical
        // selections but different ids are not equal.
        return itemId == otherItem.getId();
    }

    /** 是否能从投注号码中恢复投注项 **/
    public boolean fromStakeNumber(StakeNumber stakeNumber) {

        try {
            if (stakeNumber == null) {
                return false;
            }
            String betTypeStr = stakeNumber.getBetway();
            if (StringUtils.isEmpty(stakeNumber.getNumber())) {
                return false;
            }
            if (!"SINGLE".equals(betTypeStr) && !"MULTIPLE".equals(betTypeStr)) {
                return false;
            }
            String number = stakeNumber.getNumber();

            // Expects the format from getStakeNumber, for example "01 05:03". Group j is filled
            // from part j. Any parse or index error, such as more parts than groups, is caught
            // below and reported as false.
            String[] splits = number.split(":");
            for (int j = 0; j < splits.length; ++j) {
                String[] greppedList = splits[j].split(" ");
                setChosenNumbers(j, greppedList);
            }

            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public ArrayList<BetItem> genBalls() {
        ArrayList<BetItem> result = new ArrayList<BetItem>();
        result.add(this);
        return result;
    }

    public ArrayList<ArrayList<Integer>> getBalls() {
        return balls;
    }

    public long getBetCount() {
        long amount = 0;

        // Gives 0 unless there is exactly one list per group and every group meets its minimum.
        // Otherwise it is the product over groups of StringUtils.combination(minimum, chosen).
        // BET_WAY_ZUSAN_FU doubles the result.
        if (balls != null && balls.size() == groupCount) {
            amount = 1;
            for (int i = 0; i < groupCount; i++) {
                int k = minimumCounts.get(i);
                if (balls.get(i).size() < k) {
                    amount = 0;
                    break;
                }
                amount *= StringUtils.combination(k, balls.get(i).size());
            }

            if (betWay == BET_WAY_ZUSAN_FU) {
                amount *= 2;
            }
        }
        return amount;
    }

    public final int getChosenBallCount(int order) {
        if (order >= 0 && order < balls.size())
            return balls.get(order).size();
        else
            return 0;
    }

    public final ArrayList<Integer> getChosenBalls(int order) {
        if (order >= 0 && order < balls.size())
            return balls.get(order);
        else
            return null;
    }

    public final String[] getChosenNumbers(int order) {
        if (order >= 0 && order < balls.size()) {
            int totalBallCount = ballCounts.get(order);
            int count = balls.get(order).size();
            // Returns null for an empty or out-of-range group, whereas getChosenString returns ""
            // in both cases.
            if (count <= 0)
                return null;
            String[] chosenStrings = new String[count];
            for (int i = 0; i < count; ++i)
                chosenStrings[i] = getNumberByIndex(balls.get(order).get(i), totalBallCount);
            return chosenStrings;
        } else
            return null;
    }

    public final String getChosenString(int order, String sep) {
        StringBuffer result = new StringBuffer();
        if (order >= 0 && order < balls.size()) {
            int totalBallCount = ballCounts.get(order);
            int count = balls.get(order).size();
            if (count <= 0) {
                return "";
            }
            for (int i = 0; i < count; ++i) {
                result.append(getNumberByIndex(balls.get(order).get(i), totalBallCount));
                if (i != count - 1 && !StringUtils.isEmpty(sep)) {
                    result.append(sep);
                }
            }
        }
        return result.toString();
    }

    public final int getDelayTime() {
        GameSummary gameSummary = GameSummaryService.getInstance().getGameSummary(gameEn);
        if (gameSummary != null) {
            // Subtracts the game's delay from the possibly overridden interval. For example, 600 −
            // 120 gives 480. Without a summary, the method returns the fixed 540.
            return (int) (getDefaultInterval() - gameSummary.getDelayTime());
        } else {
            return (int) (DEFAULT_DELAY);
        }
    }

    public String getGameCategory() {
        return gameCategory;
    }

    public String getGameEn() {
        return gameEn;
    }

    public final int getGroupCount() {
        return groupCount;
    }

    public long getId() {
        return itemId;
    }
    
    public long getMaxPrice(){
        return this.maxPrice;
    }

    public final int getMaximumCount(int order) {
        if (order >= 0 && order < maximumCounts.size())
            return maximumCounts.get(order);
        else
            return ballCounts.get(order);
    }

    public final int getMinimumCount(int order) {
        if (order >= 0 && order < minimumCounts.size())
            return minimumCounts.get(order);
        else
            return 1;
    }

    public String getNumberByIndex(int index, int total) {
        // Groups of more than 10 balls show 1-based, two-digit numbers: index 4 gives "05" and
        // index 11 gives "12". Smaller groups show the bare index, so 4 gives "4".
        if (total > 10) {
            String number = (index + 1) + "";
            if (index + 1 < 10) {
                number = "0" + number;
            }
            return number;
        } else {
            return index + "";
        }
    }

    public int getRuleByJiajiangRule(String chooseRuleName) {
        if (ruleChoicesEn != null && ruleChoicesEn.length > 0) {
            for (int i = 0; i < ruleChoicesEn.length; i++) {
                String name = ruleChoicesEn[i].toString();
                if (name.equals(chooseRuleName)) {
                    return i;
                }
            }
        }
        // Returns -1 when not found, while getRuleByRuleName below returns the current ruleCode
        // instead.
        return -1;
    }

    public int getRuleByRuleName(String ruleName) {
        if (ruleChoicesEn != null && ruleChoicesEn.length > 0) {
            for (int i = 0; i < ruleChoicesEn.length; i++) {
                String name = ruleChoicesEn[i].toString();
                if (name.equals(ruleName)) {
                    return i;
                }
            }
        }
        return ruleCode;

    }

    @JsonIgnore
    public CharSequence[] getRuleChoices() {
        return ruleChoices;
    }

    public CharSequence[] getRuleChoicesEn() {
        return this.ruleChoicesEn;
    }

    public int getRuleCode() {
        return ruleCode;
    }

    @JsonIgnore
    public CharSequence getRuleDesc() {
        // Uses ruleCode directly as an array index, so it must lie within ruleDescriptions.
        // Subclasses whose codes are not indices override this.
        return ruleDescriptions[ruleCode];
    }

    @JsonIgnore
    public CharSequence getRuleDescInOrder() {
        return ruleChoices[ruleCode];
    }

    public String getStakeNumber(boolean zhuiahao, String sp) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < groupCount; ++i) {
            if (i > 0)
                sb.append(":");
            // Produces the format that fromStakeNumber parses. For example, two groups give "01 05
            // 12:03 07". Both parameters are ignored here.
            sb.append(getChosenString(i, " "));
        }
        return sb.toString();
    }

    public int getSubgame() {
        return subgame;
    }

    public final int getTotalBallCount(int order) {
        if (order >= 0 && order < ballCounts.size())
            return ballCounts.get(order);
        else
            return 0;
    }

    @Override
    public int hashCode() {
        if (itemId == 0)
            return super.hashCode();
        return (int) (itemId ^ (itemId >>> 32));
    }

    /** 判断是否是足彩 **/
    public boolean isSports() {
        return false;
    }

    public boolean isNotBlank() {
        for (int i = 0; i < getGroupCount(); i++) {
            if (getChosenBallCount(i) > 0)
                return true;
        }
        return false;
    }

    public boolean isTheSameBet(BetItem other) {
        if (other == null)
            return false;
        if (!gameEn.equals(other.getGameEn()))
            return false;
        if (other.getRuleCode() != ruleCode)
            return false;
        if (balls.size() != other.getBalls().size())
            return false;
        // The comparison is order-sensitive, element by element, so the same numbers in a
        // different order count as different bets.
        for (int i = 0; i < balls.size(); ++i) {
            ArrayList<Integer> b1 = balls.get(i);
            ArrayList<Integer> b2 = other.getBalls().get(i);
            if (b1.size() != b2.size())
                return false;
            for (int j = 0; j < b1.size(); ++j)
                if (!b1.get(j).equals(b2.get(j)))
                    return false;
        }
        return true;
    }

    public boolean lessForOne() {
        // True only when something is chosen but not yet enough to form a single bet.
        if (getBetCount() > 0)
            return false;
        else {
            for (int i = 0; i < getBalls().size(); i++) {
                int ballCount = getChosenBallCount(i);
                if (ballCount > 0) {
                    return true;
                }
            }
        }
        return false;
    }

    /** 解析玩法 */
    public void parseRuleCode(int ruleCode) {

    }

    public void randomBet(Long seed, int[] bc) {

        if (betWay == BetItem.BET_WAY_ZUSAN_SINGLE) {
            ArrayList<Integer> ball = new ArrayList<Integer>();
            // Candidates are group 0's indices. StringUtils.randomPick supplies groupCount values,
            // and each group receives exactly one of them.
            int count = getTotalBallCount(0);
            for (int i = 0; i < count; ++i)
                ball.add(i);
            ArrayList<Integer> selected = StringUtils.randomPick(seed, ball, groupCount, true);
            for (int i = 0; i < groupCount; ++i) {
                ArrayList<Integer> bl = balls.get(i);
                bl.clear();
                bl.add(selected.get(i));
            }
        } else {
            Random rand;
            if (seed == null) {
                rand = new Random();
            } else {
                rand = new Random(seed);
            }
            for (int i = 0; i < groupCount; ++i) {
                Integer[] selected = new Integer[ballCounts.get(i)];
                for (int j = 0; j < selected.length; ++j)
                    selected[j] = j;
                // Fisher–Yates shuffle of 0..total−1, then the first count values are taken. A
                // non-null seed repeats the same picks. bc must hold at least groupCount entries,
                // and no count may exceed the group's total.
                for (int j = 0; j < selected.length; ++j) {
                    int k = rand.nextInt(selected.length - j);
                    Integer tmp = selected[j + k];
                    selected[j + k] = selected[j];
                    selected[j] = tmp;
                }
                int count;
                if (bc != null)
                    count = bc[i];
                else
                    count = minimumCounts.get(i);
                ArrayList<Integer> ball = new ArrayList<Integer>();
                for (int j = 0; j < count; ++j)
                    ball.add(selected[j]);
                Collections.sort(ball);
                balls.set(i, ball);
            }
        }
    }

    public final void randomBet(int[] bc) {
        randomBet(null, bc);
    }

    public void setBalls(ArrayList<ArrayList<Integer>> balls) {
        // The caller's list itself is stored, so later changes to it show up here.
        if (balls != null)
            this.balls = balls;
    }

    public final void setChosenBalls(ArrayList<Integer> ballStrs, int order) {

        if (order >= 0 && order < balls.size()) {
            // Sorts the caller's list in place before storing it. An out-of-range order is
            // ignored.
            Collections.sort(ballStrs);
            balls.set(order, ballStrs);
        }
    }

    public void setGameCategory(String gameCategory) {
        this.gameCategory = gameCategory;
    }

    public void setGameEn(String gameEn) {
        this.gameEn = gameEn;
    }

    public void setId(long itemId) {
        this.itemId = itemId;
    }

    public void setRuleCode(int ruleCode) {
        this.ruleCode = ruleCode;
        init(ruleCode);
    }

    /** 是否支持遗漏 */
    public boolean supportMissNumber() {
        return false;
    }

    /** 切换玩法 **/
    public void switchRule(int choice) {
        int choiceCode = 0;
        if (gameEn.startsWith("jclq")) {
            // Rules for games starting with "jclq" are offset by 10. For example, with 3 rule
            // choices, 12 is kept, while 13 or 5 falls back to the default rule.
            if (choice - 10 >= 0) {
                choiceCode = choice;
                if (choiceCode - 10 >= ruleChoices.length) {
                    choiceCode = BetSetting.getInstance().defaultRuleCode(gameEn);// 客户端没有的玩法，选择默认玩法
                }
            } else {
                choiceCode = BetSetting.getInstance().defaultRuleCode(gameEn);
            }
        } else if (BJDCBetItem.isDCZQ(gameEn)) {
            choiceCode = BJDCBetItem.parseRealRuleCode(choice);
        } else {
            if (choice >= 0) {
                choiceCode = choice;
                if (choiceCode >= ruleChoices.length) {
                    choiceCode = BetSetting.getInstance().defaultRuleCode(gameEn);// 客户端没有的玩法，选择默认玩法
                }
            } else {
                choiceCode = BetSetting.getInstance().defaultRuleCode(gameEn);
            }
        }
        // ruleCode is set before parseRuleCode and init so both see the new rule. balls is emptied
        // first so init can rebuild the groups.
        this.ruleCode = choiceCode;
        parseRuleCode(choiceCode);
        balls.clear();
        init(choiceCode);
    }

    /** 投注单位价格 **/
    public int unitPrice() {
        return 2;
    }

}
