/*
 * Feeds a sectioned list with a follow order's periods. groups holds one list of orders per
 * section and titles holds the headers; both are set from outside, and refresh redraws the list.
 * getSectionCounts sizes each section from groups. getItemView reads each row's order through
 * getOrder and greys it out in every section but 0 when the order type is 2 or 8.
 */
package com.netease.caipiao.szc.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.netease.caipiao.common.adapter.SectionedAdapter;
import com.netease.caipiao.common.types.order.OrderSummary;

import java.util.ArrayList;
import java.util.List;

/** The periods of a follow order in titled groups: a row a period with its amount and status. */
public class FollowListAdapter extends SectionedAdapter {
    private final Context context;
    private String[] titles;
    /**
     * Starts empty, so the counts are an empty array until setGroups is called.
     */
    private List<List<OrderSummary>> groups = new ArrayList<List<OrderSummary>>();
    private int orderType;

    public FollowListAdapter(Context context) {
        this.context = context;
    }

    /** The follow's order type: in a chase (2) or plan (8) the periods still to come (section 1) don't open (FollowActivity.onItemClick), so their rows show disabled. */
    public void setOrderType(int orderType) {
        this.orderType = orderType;
    }

    public String[] getTitles() {
        return titles;
    }

    public void setTitles(String[] titles) {
        this.titles = titles;
    }

    public List<List<OrderSummary>> getGroups() {
        return groups;
    }

    public void setGroups(List<List<OrderSummary>> groups) {
        this.groups = groups;
    }

    /**
     * Out-of-range section or index throws from List.get.
     */
    public OrderSummary getOrder(int section, int index) {
        return groups.get(section).get(index);
    }

    public void refresh() {
        notifyChanged();
    }

    @Override
    public int[] getSectionCounts() {
        // One count per group, in order: groups of 3 and 5 orders give {3, 5}.
        int[] counts = new int[groups.size()];
        for (int i = 0; i < counts.length; i++) {
            counts[i] = groups.get(i).size();
        }
        return counts;
    }

    @Override
    public View getHeaderView(int position, int section, View convertView) {
        TextView view = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
        // 8dp in pixels: at density 2 this is 16 px at the sides and 8 px above and below.
        int padding = (int) (8 * context.getResources().getDisplayMetrics().density);
        view.setPadding(padding, padding / 2, padding, padding / 2);
        view.setBackgroundColor(0xFFEEEEEE);
        // A null or too-short titles array gives an empty header instead of an exception.
        view.setText(titles != null && section < titles.length ? titles[section] : "");
        return view;
    }

    @Override
    public View getItemView(int section, int index, View convertView, ViewGroup parent) {
        View v = convertView;
        // A recycled TextView is a header view built by getHeaderView, so a fresh two-line row is
        // inflated instead of reusing it.
        if (v == null || v instanceof TextView) {
            v = LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_2, parent, false);
        }
        OrderSummary order = getOrder(section, index);
        ((TextView) v.findViewById(android.R.id.text1)).setText("第" + order.getPeriod() + "期  " + order.getAmount() + "元");
        ((TextView) v.findViewById(android.R.id.text2)).setText(order.getStatusDescForListItem());
        // Rows of section 0 are always enabled; other sections are enabled unless the order type
        // is 2 or 8.
        boolean opens = section == 0 || (orderType != 2 && orderType != 8);
        v.findViewById(android.R.id.text1).setEnabled(opens);
        v.findViewById(android.R.id.text2).setEnabled(opens);
        return v;
    }
}
