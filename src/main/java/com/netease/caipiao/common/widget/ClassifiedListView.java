/*
 * Shows a SectionedAdapter as one flat ListView. rebuildItems turns the section counts into a list
 * of ItemInfo rows, one header row per section followed by its items unless the section is
 * collapsed, and ClassifiedListAdapter serves views from that list. A second copy of each section
 * header lies in headerContainer above the list, and ListScrollListener shows only the copy for
 * the section at the top, and only when floatVisible is set. AdapterDataObserver rebuilds the rows
 * whenever the sectioned adapter reports a change. canFlickDown tells a pull-to-refresh parent
 * whether the list has scrolled away from its top.
 */
package com.netease.caipiao.common.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;

import com.netease.caipiao.common.adapter.SectionedAdapter;

import java.util.ArrayList;

public class ClassifiedListView extends FrameLayout implements AbsListView.OnScrollListener,
        AdapterView.OnItemClickListener, FlickDownCheckable {
    ListViewEx listView;
    FrameLayout headerContainer;
    /**
     * When false, every floating header stays invisible while scrolling.
     */
    boolean floatVisible;
    private ClassifiedListAdapter wrappedAdapter;
    SectionedAdapter adapter;
    private AdapterDataObserver adapterObserver = new AdapterDataObserver(this);
    /**
     * Flat row list shared with the adapter and the scroll listener; rebuildItems rebuilds it from
     * scratch.
     */
    ArrayList<ItemInfo> items = new ArrayList<ItemInfo>();
    private ItemClickListener itemClickListener;

    public ClassifiedListView(final Context context) {
        super(context);
        initViews();
    }

    public ClassifiedListView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public ClassifiedListView(final Context context, final AttributeSet attrs,
            final int defStyle) {
        super(context, attrs, defStyle);
        initViews();
    }

    private void initViews() {
        setWillNotDraw(false);
        final Context context = getContext();
        listView = new ListViewEx(context);
        // -1 and -2 are MATCH_PARENT and WRAP_CONTENT; headerContainer is added after the list, so
        // it draws on top of it.
        listView.setLayoutParams(new LayoutParams(-1, -1));
        listView.setOnScrollListener(this);
        listView.setCacheColorHint(0x00000000);
        addView(listView);
        headerContainer = new FrameLayout(context);
        headerContainer.setLayoutParams(new LayoutParams(-1, -2));
        addView(headerContainer);
        // Replaces the listener set above, since a ListView keeps only one scroll listener;
        // ListScrollListener forwards to this view's onScroll and onScrollStateChanged.
        listView.setOnScrollListener(new ListScrollListener(this));
    }

    final void rebuildItems() {
        // wrappedAdapter must already exist; setAdapter creates it before the first call.
        wrappedAdapter.notifyDataSetChanged();
        if (adapter != null) {
            items.clear();
            headerContainer.removeAllViews();
            if (adapter.getSectionCounts() != null) {
                // For counts {2, 3} with nothing collapsed, the rows are H0, 0/0, 0/1, H1, 1/0,
                // 1/1, 1/2, with headers at positions 0 and 3; with section 0 collapsed they
                // become H0, H1, 1/0, 1/1, 1/2.
                for (int section = 0; section < adapter.getSectionCounts().length; section++) {
                    final int sectionItemCount = adapter.getSectionCounts()[section];
                    final ItemInfo info = new ItemInfo();
                    info.header = true;
                    info.section = section;
                    info.index = 0;
                    info.position = items.size();
                    items.add(info);
                    // This header copy goes into the floating overlay, tagged with its ItemInfo so
                    // ListScrollListener can match its section; it starts invisible.
                    final View v = adapter.getHeaderView(info.position, section, null);
                    v.measure(-1, -2);
                    v.setTag(info);
                    v.setLayoutParams(new LayoutParams(-1, -2));
                    headerContainer.addView(v);
                    v.setVisibility(View.INVISIBLE);
                    for (int i = 0; i < sectionItemCount; i++) {
                        // A collapsed section keeps its header row but contributes no item rows.
                        if (!adapter.isCollapsed(section)) {
                            final ItemInfo i1 = new ItemInfo();
                            i1.header = false;
                            i1.section = section;
                            i1.index = i;
                            i1.position = items.size();
                            items.add(i1);
                        } else {
                            break;
                        }
                    }
                }
                // Notified again so the list picks up the rebuilt rows.
                wrappedAdapter.notifyDataSetChanged();
            }
        }
    }
    
    public ListViewEx getListView() {
        return listView;
    }

    public void setAdapter(final SectionedAdapter adapter) {
        // A null adapter is ignored and the current one stays; otherwise the observer moves from
        // the old adapter to the new one.
        if (adapter != null) {
            if (this.adapter != null) {
                this.adapter.unregisterObserver(adapterObserver);
            }
            this.adapter = adapter;
            this.adapter.registerObserver(adapterObserver);
            wrappedAdapter = new ClassifiedListAdapter(this);
            listView.setAdapter(wrappedAdapter);
            rebuildItems();
        }
    }

    @Override
    public boolean canFlickDown() {
        if (listView != null) {
            if (listView.getChildCount() > 0) {
                // A first row within 3 px of the top padding still counts as at the top: 2 px
                // below gives false, 3 px gives true. An empty list gives false.
                if (Math.abs(listView.getChildAt(0).getTop()
                        - listView.getListPaddingTop()) >= 3
                        || listView.getFirstVisiblePosition() != 0)
                    return true;
            }
        }
        return false;
    }

    @Override
    public void onItemClick(final AdapterView<?> parent, final View view,
            final int position, final long id) {
        // A header row is reported as its section with index 0.
        if (items != null) {
            if (items.size() > position) {
                final ItemInfo info = items.get(position);
                itemClickListener.onItemClick(info.section, info.index);
            }
        }
    }

    public void onScroll(final AbsListView view, final int firstVisibleItem,
            final int visibleItemCount, final int totalItemCount) {
        // Redraws on every scroll so the floating header overlay stays in step with the list.
        invalidate();
    }

    public void onScrollStateChanged(final AbsListView view,
            final int scrollState) {
    }

    public void setFloatVisible(final boolean floatVisible) {
        this.floatVisible = floatVisible;
    }

    interface ItemClickListener {
        void onItemClick(int section, int index);
    }

    /** Rebuilds the rows when the sectioned adapter reports a change. */
    private static class AdapterDataObserver extends DataSetObserver {
        private final ClassifiedListView view;

        AdapterDataObserver(ClassifiedListView view) {
            this.view = view;
        }

        @Override
        public void onChanged() {
            view.rebuildItems();
        }

        @Override
        public void onInvalidated() {
            view.rebuildItems();
        }
    }

    /** The flattened rows for the list: a header row per section, then its items; getItem gives the ItemInfo. */
    private static class ClassifiedListAdapter extends BaseAdapter {
        private final ClassifiedListView view;

        ClassifiedListAdapter(ClassifiedListView view) {
            this.view = view;
        }

        public int getCount() {
            return view.items.size();
        }

        public Object getItem(int position) {
            return view.items.get(position);
        }

        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getViewTypeCount() {
            // Header rows are type 0 and item rows type 1, so the list recycles header views only
            // into header rows and item views only into item rows.
            return 2;
        }

        @Override
        public int getItemViewType(int position) {
            return view.items.get(position).header ? 0 : 1;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            ItemInfo info = view.items.get(position);
            if (info.header) {
                // Header views are requested with the flat position, item views with section and
                // index.
                return view.adapter.getHeaderView(position, info.section, convertView);
            }
            return view.adapter.getItemView(info.section, info.index, convertView, parent);
        }
    }

    /** Floats the header of the section at the top of the list while it scrolls, when floatVisible is set. */
    private static class ListScrollListener implements AbsListView.OnScrollListener {
        private final ClassifiedListView view;

        ListScrollListener(ClassifiedListView view) {
            this.view = view;
        }

        public void onScrollStateChanged(AbsListView list, int scrollState) {
            view.onScrollStateChanged(list, scrollState);
        }

        public void onScroll(AbsListView list, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            // The ListView's own header views are subtracted so the position indexes items; for
            // example, one list header and firstVisibleItem 4 give row 3.
            int position = firstVisibleItem - view.listView.getHeaderViewsCount();
            // -1 matches no header, so all headers hide when floatVisible is off or the position
            // lies outside the rows.
            int section = view.floatVisible && position >= 0 && position < view.items.size() ? view.items.get(position).section : -1;
            for (int i = 0; i < view.headerContainer.getChildCount(); i++) {
                View header = view.headerContainer.getChildAt(i);
                header.setVisibility(((ItemInfo) header.getTag()).section == section ? View.VISIBLE : View.INVISIBLE);
            }
            view.onScroll(list, firstVisibleItem, visibleItemCount, totalItemCount);
        }
    }

}
