/*
 * Lists games by their English codes, stored through setGames as the base adapter's data, and
 * shows each code as its Chinese name in a single-line row.
 */
package com.netease.caipiao.szc.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.netease.caipiao.common.adapter.BaseListAdapter;
import com.netease.caipiao.common.types.LotteryType;

import java.util.List;

/** Games by their Chinese names, one a row; an item is the game's English code. */
public class GameListAdapter extends BaseListAdapter<String> {

    public GameListAdapter(Context context) {
        super(context);
    }

    public void setGames(List<String> games) {
        setData(games);
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled view is cast as it is, so it must be the TextView this method inflated.
        TextView view = (TextView) (convertView != null ? convertView
                : inflater.inflate(android.R.layout.simple_list_item_1, parent, false));
        view.setText(LotteryType.getGameStrByGameEn(context, getItem(position)));
        return view;
    }
}
