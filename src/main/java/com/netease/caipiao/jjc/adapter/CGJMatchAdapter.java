/*
 * Abstract list adapter for champion-guess teams: each row shows a subclass's label and the odds,
 * and is activated when the SelectionModel marks its position. A row tap toggles that position in
 * the model and redraws the list. When the hosting context is an OnItemClickListener, the tap is
 * also forwarded there. setSelectionModel must be called before the list draws, since getView
 * reads the model for every row.
 */
package com.netease.caipiao.jjc.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.netease.caipiao.R;
import com.netease.caipiao.common.util.SelectionModel;
import com.netease.caipiao.jjc.types.CGJMatchInfo;

/** Teams of a champion guess with their odds; a tap picks or drops one and tells the screen through onItemClick. */
public abstract class CGJMatchAdapter extends BaseAdapter implements View.OnClickListener {
    protected final Context context;
    protected CGJMatchInfo[] items;
    protected SelectionModel selection;

    public CGJMatchAdapter(Context context, CGJMatchInfo[] items) {
        this.context = context;
        this.items = items;
    }

    public void setItems(CGJMatchInfo[] items) {
        this.items = items;
        notifyDataSetChanged();
    }

    public void setSelectionModel(SelectionModel selection) {
        this.selection = selection;
    }

    /** The text of a row's team. */
    protected abstract CharSequence getLabel(CGJMatchInfo item);

    @Override
    public int getCount() {
        // items must not be null; setItems replaces the whole array.
        return items.length;
    }

    @Override
    public CGJMatchInfo getItem(int position) {
        return items[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.cgj_team_item, parent, false);
        CGJMatchInfo item = items[position];
        ((TextView) row.findViewById(R.id.cgj_team_name)).setText(getLabel(item));
        ((TextView) row.findViewById(R.id.cgj_team_sp)).setText(String.valueOf(item.getSp()));
        row.setActivated(selection.isSelected(position));
        // The position is stored on the view and rewritten on each reuse, so the one shared click
        // listener knows which row was tapped.
        row.setTag(position);
        row.setOnClickListener(this);
        return row;
    }

    @Override
    public void onClick(View v) {
        int position = (Integer) v.getTag();
        selection.setSelected(position, !selection.isSelected(position));
        notifyDataSetChanged();
        // The parent passed on is null and the id equals the position, so the receiver can only
        // rely on the view and the position.
        if (context instanceof AdapterView.OnItemClickListener) {
            ((AdapterView.OnItemClickListener) context).onItemClick(null, v, position, position);
        }
    }
}
