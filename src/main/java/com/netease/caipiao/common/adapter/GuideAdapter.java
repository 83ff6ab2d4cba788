/*
 * Pages of a first-run guide: each position shows one drawable from pageIcons in an inflated page,
 * and the adapter also serves as the item click listener. Only the last page shows the
 * first_page_check view, and only a click on that last page reaches the close listener.
 */
package com.netease.caipiao.common.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.netease.caipiao.R;

/** The guide's pages, one image each; the last page shows the plugin checkbox, and a tap on it closes the guide. */
public class GuideAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {

    private final Context context;
    private final int[] pageIcons;
    private GuideCloseListener closeListener;

    public GuideAdapter(Context context, int[] pageIcons) {
        this.context = context;
        this.pageIcons = pageIcons;
    }

    public void setCloseListener(GuideCloseListener listener) {
        closeListener = listener;
    }

    @Override
    public int getCount() {
        return pageIcons.length;
    }

    @Override
    public Object getItem(int position) {
        return pageIcons[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View page = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.guide_page, parent, false);
        ((ImageView) page.findViewById(R.id.guide_image)).setImageResource(pageIcons[position]);
        // This is set on every bind so a recycled page hides the check again. With four icons,
        // only position 3 shows it.
        page.findViewById(R.id.first_page_check).setVisibility(
                position == pageIcons.length - 1 ? View.VISIBLE : View.GONE);
        return page;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Clicks on earlier pages, or with no listener set, are ignored.
        if (position == pageIcons.length - 1 && closeListener != null) {
            closeListener.onClose(view);
        }
    }
}
