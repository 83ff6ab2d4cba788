/*
 * Credit records, each a map of strings, shown in an inflated row that reads the keys desc,
 * credits and time.
 */
package com.netease.caipiao.common.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.netease.caipiao.R;

import java.util.HashMap;
import java.util.List;

/** The credit records: what earned or spent them, how many, when. */
public class CreditsAdapter extends BaseListAdapter<HashMap<String, String>> {

    public CreditsAdapter(Context context) {
        super(context);
    }

    /**
     * Returns the live list, not a copy. A caller who changes it must call refresh so the list
     * redraws.
     */
    public List<HashMap<String, String>> getData() {
        return items;
    }

    public void refresh() {
        notifyDataSetChanged();
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView : inflater.inflate(R.layout.credits_list_item, parent, false);
        // A key missing from the record gives null for that field.
        HashMap<String, String> record = getItem(position);
        ((TextView) view.findViewById(R.id.credit_desc)).setText(record.get("desc"));
        ((TextView) view.findViewById(R.id.credit_amount)).setText(record.get("credits"));
        ((TextView) view.findViewById(R.id.credit_time)).setText(record.get("time"));
        return view;
    }
}
