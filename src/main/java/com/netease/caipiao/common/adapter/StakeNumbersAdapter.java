/*
 * Turns a game's StakeNumber list into BetItem rows, each showing the stake numbers over the rule
 * description and stake count. setNumbers builds one BetItem per stake through BetItemFactory for
 * the adapter's game and keeps only those that parse and have stakes. The kept items live in one
 * final list that is cleared and refilled on each call, and getNumbers hands that same list out.
 */
package com.netease.caipiao.common.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.netease.caipiao.common.types.StakeNumber;
import com.netease.caipiao.common.types.bet.BetItem;
import com.netease.caipiao.common.types.bet.BetItemFactory;

import java.util.ArrayList;
import java.util.List;

/** A game's saved stake numbers as bets, a row each: the numbers, the play and its stakes. */
public class StakeNumbersAdapter extends BaseAdapter {
    private final Context context;
    private final String gameEn;
    /**
     * Rebuilt by setNumbers; the adapter never replaces this list object.
     */
    private final ArrayList<BetItem> numbers = new ArrayList<BetItem>();

    public StakeNumbersAdapter(Context context, String gameEn) {
        this.context = context;
        this.gameEn = gameEn;
    }

    /** Keeps the stakes that make a bet of the game; the others are left out. */
    public void setNumbers(List<StakeNumber> stakeNumbers) {
        // Clearing first makes each call replace the previous rows rather than add to them.
        numbers.clear();
        for (StakeNumber stake : stakeNumbers) {
            // A fresh item is made per stake, so items never share parse state.
            BetItem item = BetItemFactory.getInstance().create(gameEn);
            // The checks run in order: a null from the factory, a stake that fails
            // fromStakeNumber, or one with zero bets is left out.
            if (item != null && item.fromStakeNumber(stake) && item.getBetCount() > 0) {
                numbers.add(item);
            }
        }
        notifyDataSetChanged();
    }

    /**
     * This is the live list, so changes made through it show on the next redraw.
     */
    public ArrayList<BetItem> getNumbers() {
        return numbers;
    }

    @Override
    public int getCount() {
        return numbers.size();
    }

    @Override
    public BetItem getItem(int position) {
        return numbers.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The stock two-line list row gives the text1 and text2 fields used below.
        View row = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_2, parent, false);
        // text1 holds the numbers joined by spaces; text2 holds the rule description, the count
        // and "注", e.g. a count of 3 ends in " 3注".
        BetItem item = getItem(position);
        ((TextView) row.findViewById(android.R.id.text1)).setText(item.getStakeNumber(false, " "));
        ((TextView) row.findViewById(android.R.id.text2)).setText(item.getRuleDescInOrder() + " " + item.getBetCount() + "注");
        return row;
    }
}
