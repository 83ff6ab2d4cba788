/*
 * Three pages for a pager, each a ListView whose adapter is kept in pages while that page is live.
 * Pages 0 and 1 list the suggested games of groups 0 and 1, with a random bet drawn and cached per
 * game in bets. Page 2 lists matches with three toggle choices collected into one SportsBetItem.
 * Change buttons drop a cached bet so the redraw draws a new one, and pay buttons hand the bet to
 * the BetConfirmListener with multiple 1. setData and refreshPage reset cached bets or picks and
 * redraw only pages that exist.
 */
package com.netease.caipiao.common.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.netease.caipiao.R;
import com.netease.caipiao.common.types.LotteryType;
import com.netease.caipiao.common.types.NewUserAideLottery;
import com.netease.caipiao.common.types.bet.BetItem;
import com.netease.caipiao.common.types.bet.BetItemFactory;
import com.netease.caipiao.common.types.bet.DynamicBonus;
import com.netease.caipiao.common.types.bet.SportsBetItem;
import com.netease.caipiao.common.util.BetTextFormatter;
import com.netease.caipiao.common.util.ToastUtil;
import com.netease.caipiao.jjc.types.MatchInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The new-user assistant's pages, each a list tagged with its position: pages 0 and 1 the suggested
 * games of the first two groups, each with a random bet to change or pay; page 2 the jczq matches,
 * a result picked a match, paid together.
 */
public class NewUserGuidPageAdapter extends PagerAdapter {
    private final Context context;
    private final BetConfirmListener listener;
    /**
     * Null until setData runs, which is what hasData checks.
     */
    private List<List<NewUserAideLottery>> groups;
    private List<MatchInfo> matches;
    /**
     * Holds one cached random bet per suggested game, so a row keeps its numbers across redraws
     * until it is changed or reloaded.
     */
    private final HashMap<NewUserAideLottery, BetItem> bets = new HashMap<NewUserAideLottery, BetItem>();
    /**
     * The picks of page 2. It is made on the first toggle and set back to null on reload or new
     * data.
     */
    private SportsBetItem matchBet;
    /**
     * One slot per page, null while that page has no view. Slots are set in instantiateItem and
     * cleared in destroyItem.
     */
    private final BaseAdapter[] pages = new BaseAdapter[3];

    public NewUserGuidPageAdapter(Context context, BetConfirmListener listener) {
        this.context = context;
        this.listener = listener;
    }

    /** {the groups of suggested games, the matches}. */
    @SuppressWarnings("unchecked")
    public void setData(Object[] data) {
        groups = (List<List<NewUserAideLottery>>) data[0];
        matches = (List<MatchInfo>) data[1];
        bets.clear();
        matchBet = null;
        for (int i = 0; i < pages.length; i++) {
            refreshPage(i, false);
        }
    }

    public boolean hasData() {
        return groups != null;
    }

    /** Shows the page again; reload draws new random bets (or clears the picked results). */
    public void refreshPage(int page, boolean reload) {
        // Pages 0 and 1 drop their group's cached bets, so betOf draws new ones at the next bind.
        // Any other page with reload clears the match picks.
        if (reload && page < 2) {
            for (NewUserAideLottery lottery : group(page)) {
                bets.remove(lottery);
            }
        } else if (reload) {
            matchBet = null;
        }
        // Pages with no live adapter, or out of range, are only reset, not redrawn.
        if (page >= 0 && page < pages.length && pages[page] != null) {
            pages[page].notifyDataSetChanged();
        }
    }

    private List<NewUserAideLottery> group(int page) {
        // Missing groups give an empty list, so page 1 is empty when there is only one group.
        return groups != null && page < groups.size() ? groups.get(page) : new ArrayList<NewUserAideLottery>();
    }

    /** The row's random bet, drawn once for its suggested play. */
    private BetItem betOf(NewUserAideLottery lottery) {
        BetItem bet = bets.get(lottery);
        if (bet == null) {
            // -100 is passed on as is when the suggestion has no rule name.
            int rule = -100;
            if (!TextUtils.isEmpty(lottery.getRule())) {
                // The rule name becomes a rule code through a bet item made for the same game.
                rule = BetItemFactory.getInstance().create(lottery.getGameEn()).getRuleByRuleName(lottery.getRule());
            }
            bet = BetTextFormatter.createRandomBets(1, lottery.getGameEn(), rule).get(0);
            bets.put(lottery, bet);
        }
        return bet;
    }

    @Override
    public int getCount() {
        return pages.length;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the ListView itself as the page key.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ListView list = new ListView(context);
        list.setTag(position);
        if (position < 2) {
            pages[position] = new LotteryPage(position);
        } else {
            MatchPage page = new MatchPage();
            Button pay = new Button(context);
            pay.setText(R.string.new_user_aide_match_bet);
            pay.setOnClickListener(page);
            // The footer is added before setAdapter, which ListView on older Android requires for
            // footers. Its clicks reach MatchPage.onClick, which treats any view that is not a
            // toggle as pay.
            list.addFooterView(pay);
            pages[position] = page;
        }
        list.setAdapter(pages[position]);
        container.addView(list);
        return list;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
        // Cleared so refreshPage stops notifying an adapter whose list is gone.
        pages[position] = null;
    }

    /** Suggested games of one group. */
    private class LotteryPage extends BaseAdapter implements View.OnClickListener {
        private final int page;

        LotteryPage(int page) {
            this.page = page;
        }

        public int getCount() {
            return group(page).size();
        }

        public NewUserAideLottery getItem(int position) {
            return group(page).get(position);
        }

        public long getItemId(int position) {
            return position;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            View row = convertView != null ? convertView
                    : LayoutInflater.from(context).inflate(R.layout.new_user_aide_lottery_item, parent, false);
            NewUserAideLottery lottery = getItem(position);
            BetItem bet = betOf(lottery);
            ((TextView) row.findViewById(R.id.aide_game_name)).setText(
                    LotteryType.getGameStrByGameEn(context, lottery.getGameEn()));
            String desc = lottery.getGameRecom() == null ? "" : lottery.getGameRecom();
            // Bonus text is added only when the game's bonus for this bet's rule is above zero.
            if (DynamicBonus.getInstance().getBonus(lottery.getGameEn(), bet.getRuleCode()) > 0) {
                desc = context.getString(R.string.new_user_aide_bonus, desc,
                        DynamicBonus.getInstance().getJiajiangBonusString(lottery.getGameEn(), bet.getRuleCode()));
            }
            ((TextView) row.findViewById(R.id.aide_game_desc)).setText(desc);
            ((TextView) row.findViewById(R.id.aide_numbers)).setText(bet.getStakeNumber(false, " "));
            View change = row.findViewById(R.id.aide_change);
            // Both buttons carry the row's game, so the shared onClick knows which bet to change
            // or pay.
            change.setTag(lottery);
            change.setOnClickListener(this);
            View pay = row.findViewById(R.id.aide_bet);
            pay.setTag(lottery);
            pay.setOnClickListener(this);
            return row;
        }

        public void onClick(View v) {
            NewUserAideLottery lottery = (NewUserAideLottery) v.getTag();
            if (v.getId() == R.id.aide_change) {
                // Dropping the cached bet makes getView draw a new one on the redraw.
                bets.remove(lottery);
                notifyDataSetChanged();
            } else {
                ArrayList<BetItem> items = new ArrayList<BetItem>();
                // Pays the cached bet shown on the row, alone, with multiple 1.
                items.add(betOf(lottery));
                listener.onBetConfirmed(items, 1);
            }
        }
    }

    /** The jczq matches: win, draw or lose a match; the footer pays the picks. */
    private class MatchPage extends BaseAdapter implements View.OnClickListener {
        private final int[] choiceIds = {R.id.aide_match_win, R.id.aide_match_draw, R.id.aide_match_lose};
        private final int[] choiceTexts = {R.string.new_user_aide_win, R.string.new_user_aide_draw,
                R.string.new_user_aide_lose};

        public int getCount() {
            return matches == null ? 0 : matches.size();
        }

        public MatchInfo getItem(int position) {
            return matches.get(position);
        }

        public long getItemId(int position) {
            return position;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            View row = convertView != null ? convertView
                    : LayoutInflater.from(context).inflate(R.layout.new_user_aide_match_item, parent, false);
            MatchInfo match = getItem(position);
            ((TextView) row.findViewById(R.id.aide_match_teams)).setText(match.getMatchOrder() + " "
                    + match.getHomeTeam() + " VS " + match.getRoadTeam());
            // Odds line up with choiceIds by position: sp3 with win, sp1 with draw, sp0 with lose.
            // The index i is the choice passed to the bet.
            String[] odds = {match.getSp3(), match.getSp1(), match.getSp0()};
            for (int i = 0; i < choiceIds.length; i++) {
                ToggleButton choice = (ToggleButton) row.findViewById(choiceIds[i]);
                // The same text is used for on and off, so toggling only changes the checked look.
                // Missing odds give an empty value.
                String text = context.getString(choiceTexts[i], odds[i] == null ? "" : odds[i]);
                choice.setTextOn(text);
                choice.setTextOff(text);
                // The checked state comes from matchBet on every bind, since rows are recycled.
                choice.setChecked(matchBet != null && matchBet.isChoiceChecked(match, i));
                choice.setTag(new Object[] {match, i});
                choice.setOnClickListener(this);
            }
            return row;
        }

        public void onClick(View v) {
            // A ToggleButton has already flipped its checked state when onClick runs, so isChecked
            // reads the new state.
            if (v instanceof ToggleButton) {
                Object[] tag = (Object[]) v.getTag();
                if (matchBet == null) {
                    matchBet = (SportsBetItem) BetItemFactory.getInstance().create("jczq", 0);
                }
                ArrayList<Integer> picked = new ArrayList<Integer>();
                if (((ToggleButton) v).isChecked()) {
                    // Only this index is passed, or an empty list when unchecked. The redraw then
                    // shows each choice as matchBet reports it.
                    picked.add((Integer) tag[1]);
                }
                matchBet.setChosen((MatchInfo) tag[0], picked);
                notifyDataSetChanged();
                return;
            }
            if (matchBet != null) {
                // Called before counting, so chosenCount sees the bet after this step.
                matchBet.clearZeroChoice();
            }
            // With nothing picked, a toast is shown and nothing is paid.
            if (matchBet == null || matchBet.chosenCount() == 0) {
                ToastUtil.show(context, context.getString(R.string.new_user_aide_no_match));
                return;
            }
            ArrayList<BetItem> items = new ArrayList<BetItem>();
            items.add(matchBet);
            listener.onBetConfirmed(items, 1);
        }
    }
}
