/*
 * Groups MatchInfo rows into sections for SectionedAdapter. titles and sections are parallel
 * lists, index i of one matching index i of the other, and getSectionCounts tells the base class
 * how many rows each section has. Either setter rebuilds both lists and then calls notifyChanged.
 * Headers are plain TextViews and match rows are two-line list items. The adapter itself listens
 * for row clicks and forwards the tapped match to the context.
 */
package com.netease.caipiao.common.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.netease.caipiao.jjc.types.MatchInfo;

import java.util.ArrayList;
import java.util.List;

/** Settled matches in sections by day (or the selected period): a row a match with its score; a tap goes to the OnMatchClickListener context. */
public class AwardMatchAdapter extends SectionedAdapter implements View.OnClickListener {
    private final Context context;
    /**
     * Only setMatches reads it, so it must be set before that call to change the title.
     */
    private String selectedPeriod;
    private final List<String> titles = new ArrayList<String>();
    private final List<List<MatchInfo>> sections = new ArrayList<List<MatchInfo>>();

    public AwardMatchAdapter(Context context, String gameEn) {
        this.context = context;
    }

    public void setSelectedPeriod(String period) {
        selectedPeriod = period;
    }

    /** One day's or the selected period's matches, in one section. */
    public void setMatches(List<MatchInfo> matches) {
        titles.clear();
        sections.clear();
        // An empty or null list leaves no sections at all.
        if (matches != null && matches.size() > 0) {
            String day = matches.get(0).getMatchDay();
            // The first match's day names the section unless a period is selected, in which case a
            // period label is used instead.
            titles.add(TextUtils.isEmpty(selectedPeriod) ? day : "第" + selectedPeriod + "期");
            sections.add(new ArrayList<MatchInfo>(matches));
        }
        notifyChanged();
    }

    /** Matches of several days, a section a day in the order the days first come. */
    public void setMultiDayMatches(List<MatchInfo> matches) {
        titles.clear();
        sections.clear();
        for (MatchInfo match : matches) {
            // A linear search of the day titles: days A, B, A give section A with the first and
            // third match and section B with the second.
            int i = titles.indexOf(match.getMatchDay());
            if (i < 0) {
                titles.add(match.getMatchDay());
                sections.add(new ArrayList<MatchInfo>());
                i = titles.size() - 1;
            }
            sections.get(i).add(match);
        }
        notifyChanged();
    }

    public MatchInfo getMatch(int section, int index) {
        return sections.get(section).get(index);
    }

    @Override
    public int[] getSectionCounts() {
        int[] counts = new int[sections.size()];
        for (int i = 0; i < counts.length; i++) {
            counts[i] = sections.get(i).size();
        }
        return counts;
    }

    @Override
    public View getHeaderView(int position, int section, View convertView) {
        // A recycled view is reused only when it is a TextView, as headers are.
        TextView view = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
        int padding = (int) (8 * context.getResources().getDisplayMetrics().density);
        view.setPadding(padding, padding / 2, padding, padding / 2);
        view.setBackgroundColor(0xFFEEEEEE);
        // The title followed by the section's match count.
        view.setText(titles.get(section) + "  共" + sections.get(section).size() + "场");
        return view;
    }

    @Override
    public View getItemView(int section, int index, View convertView, ViewGroup parent) {
        View v = convertView;
        // A recycled header is a TextView and cannot serve as a match row, so a fresh two-line row
        // is inflated instead.
        if (v == null || v instanceof TextView) {
            v = LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_2, parent, false);
        }
        MatchInfo match = getMatch(section, index);
        String time = match.getMatchTime() == null ? "" : match.getMatchTime();
        ((TextView) v.findViewById(android.R.id.text1)).setText(match.getMatchOrder() + "  " + match.getLeagueName() + "  " + time);
        // Canceled matches show a cancel label in place of the score.
        String score = match.isCanceled() ? "取消" : match.getScores();
        ((TextView) v.findViewById(android.R.id.text2)).setText(match.getHomeTeam() + "  " + score + "  " + match.getRoadTeam());
        v.setTag(match);
        v.setOnClickListener(this);
        return v;
    }

    @Override
    public void onClick(View v) {
        // If the context does not implement OnMatchClickListener, taps do nothing.
        if (context instanceof OnMatchClickListener) {
            ((OnMatchClickListener) context).onMatchClick((MatchInfo) v.getTag());
        }
    }
}
