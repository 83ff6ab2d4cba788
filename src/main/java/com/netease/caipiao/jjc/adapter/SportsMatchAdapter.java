/*
 * Base list adapter for matches grouped into date sections. setMatches groups the list, optionally
 * moving top matches first, and gives each section a false flag. getView draws each section header
 * with an arrow chosen by that flag, and getFlatPosition maps a position to a row, leaving out the
 * matches of flagged sections. The protected helpers turn MatchInfo odds, ranks, counters and
 * history into styled texts, choosing lists and labels by betItem's rule code and game code.
 * Option taps reach toggleChoice, which flips the pick, redraws and notifies the
 * MatchItemListener; header taps go to clickListener.
 */
package com.netease.caipiao.jjc.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.netease.caipiao.R;
import com.netease.caipiao.common.adapter.OnItemActionListener;
import com.netease.caipiao.common.adapter.SectionedListAdapter;
import com.netease.caipiao.common.types.bet.JCBasketballBetItem;
import com.netease.caipiao.common.types.bet.SportsBetItem;
import com.netease.caipiao.common.util.ClearanceTextUtil;
import com.netease.caipiao.common.util.ColorTextBuilder;
import com.netease.caipiao.common.util.DateUtil;
import com.netease.caipiao.common.util.StringUtils;
import com.netease.caipiao.jjc.types.MatchInfo;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Subclasses supply isAvailable and use the span and text helpers below; getView here draws the
 * section header rows.
 */
public abstract class SportsMatchAdapter extends SectionedListAdapter<MatchInfo> implements View.OnClickListener {

    /**
     * Used for resources, strings, dp conversion and inflating the header layout.
     */
    protected final Context context;

    protected LayoutInflater inflater;

    /**
     * Its rule code and game code pick which odds lists, label tables and counter layouts the
     * helpers use, and it holds the picks that toggleChoice flips.
     */
    protected final SportsBetItem betItem;
    /**
     * One flag per section of the last grouping made by setMatches. isSelected reads it, getView
     * picks the arrow and spacer from it, and getFlatPosition leaves a flagged section's matches
     * out of the row count.
     */
    protected final List<Boolean> selectedFlags = new ArrayList<Boolean>();
    /**
     * The same list object passed to setMatches, not a copy; with topFirst, sortTopMatches
     * reorders it in place.
     */
    protected List<MatchInfo> matchList;
    /**
     * When true, setMatches moves top matches first and uses the top-first grouping, and getView
     * gives a top match's header the wider, padded top background.
     */
    protected boolean topFirst;
    /**
     * Read only by scheduleItemAction, which posts nothing while this is null.
     */
    protected OnItemActionListener dataAdapter;

    /**
     * Notified by toggleChoice after each pick change.
     */
    protected MatchItemListener itemListener;
    /**
     * Receives taps on header rows, passed on by onClick.
     */
    protected View.OnClickListener clickListener;
    /**
     * The three option listeners are shared by every row; each toggles a pick on the match stored
     * in the tapped view's tag.
     */
    protected final View.OnClickListener firstClickListener = new HomeClickHandler(this);
    protected final View.OnClickListener secondClickListener = new RoadClickHandler(this);
    protected final View.OnClickListener thirdClickListener = new DrawClickHandler(this);

    /**
     * 31 labels in three runs: 13 home-win scores ending in a catch-all (indexes 0-12), 5 draws
     * (13-17) and 13 away-win scores (18-30). formatSelections reads it by pick index for rule
     * code 2, so pick 13 gives "0:0".
     */
    public static final CharSequence[] SCORE_OPTIONS = {
            "1:0", "2:0", "2:1", "3:0", "3:1", "3:2", "4:0", "4:1", "4:2", "5:0", "5:1", "5:2", "胜其他", "0:0",
            "1:1", "2:2", "3:3", "平其他", "0:1", "0:2", "1:2", "0:3", "1:3", "2:3", "0:4", "1:4", "2:4", "0:5",
            "1:5", "2:5", "负其他",};

    /**
     * Nine labels indexed 0-8; formatSelections uses them for rule codes 4 and 28.
     */
    public static final CharSequence[] HALF_FULL_OPTIONS = { "胜胜", "胜平", "胜负", "平胜", "平平", "平负", "负胜", "负平",
            "负负" };

    /**
     * 54 labels made of five blocks: three plain result options (0-2), three handicap result
     * options (3-5), the 31 SCORE_OPTIONS labels (6-36), eight goal-count labels (37-44) and the
     * nine HALF_FULL_OPTIONS labels (45-53). formatSelections uses it for rule codes 5 and 7, so
     * pick 6 reads "1:0" and pick 45 reads the first half/full label.
     */
    public static final CharSequence[] MIXED_OPTIONS = { "主胜", "平", "主负", "让球胜", "让球平", "让球负", "1:0", "2:0", "2:1",
            "3:0", "3:1", "3:2", "4:0", "4:1", "4:2", "5:0", "5:1", "5:2", "胜其他", "0:0", "1:1", "2:2", "3:3",
            "平其他", "0:1", "0:2", "1:2", "0:3", "1:3", "2:3", "0:4", "1:4", "2:4", "0:5", "1:5", "2:5", "负其他",
            "0球", "1球", "2球", "3球", "4球", "5球", "6球", "7+球", "胜胜", "胜平", "胜负", "平胜", "平平", "平负", "负胜",
            "负平", "负负" };

    /**
     * Eight labels indexed 0-7; buildGoalSpan indexes this directly, so its index must stay within
     * 0..7.
     */
    public static final CharSequence[] GOAL_COUNT_OPTIONS = new CharSequence[] { "0", "1", "2", "3", "4", "5", "6",
            "7+" };

    /**
     * Four labels in the same order as buildHandicapSpan's indexes 0-3, which uses these same
     * texts as titles.
     */
    public static final CharSequence[] WIN_LOSE_OPTIONS = new CharSequence[] { "主不败", "主败", "主胜", "主不胜" };

    /**
     * Twelve labels: the same six ranges twice, at indexes 0-5 and 6-11.
     */
    public static final CharSequence[] GOAL_RANGE_OPTIONS = { "1-5", "6-10", "11-15", "16-20", "21-25", "26+", "1-5",
            "6-10", "11-15", "16-20", "21-25", "26+", };

    /**
     * 18 labels: four result options (0-3), two runs of the six ranges (4-9 and 10-15) and two
     * total-points options (16-17).
     */
    public static final CharSequence[] HANDICAP_OPTIONS = { "主胜", "主负", "让分主胜", "让分主负", "1-5", "6-10", "11-15", "16-20",
            "21-25", "26+", "1-5", "6-10", "11-15", "16-20", "21-25", "26+", "大分", "小分" };

    /**
     * Same 18-slot order as HANDICAP_OPTIONS, with each range prefixed by its side, so index 10 is
     * the first range of the second run.
     */
    public static final String[] BASKETBALL_LABELS = { "主胜", "主负", "让主胜", "让主负", "主胜1-5", "主胜6-10", "主胜11-15", "主胜16-20",
            "主胜21-25", "主胜26+", "客胜1-5", "客胜6-10", "客胜11-15", "客胜16-20", "客胜21-25", "客胜26+", "大分", "小分", };

    /**
     * 25 labels: ten home-win (0-9), five draw (10-14) and ten away-win (15-24); formatSelections
     * uses them for rule code 27.
     */
    public static final String[] SCORE_OPTIONS_ALT = { "1:0", "2:0", "2:1", "3:0", "3:1", "3:2", "4:0", "4:1", "4:2",
            "胜其他", "0:0", "1:1", "2:2", "3:3", "平其他", "0:1", "0:2", "1:2", "0:3", "1:3", "2:3", "0:4", "1:4", "2:4",
            "负其他", };

    /**
     * Four labels indexed 0-3.
     */
    public static final String[] ODD_EVEN_OPTIONS = { "上单", "上双", "下单", "下双", };

    /** The single-match correct-score options: the same 25 as SCORE_OPTIONS_ALT. */
    public static final CharSequence[] DC_SCORE_OPTIONS = SCORE_OPTIONS_ALT;

    /**
     * Keeps the context and bet item for all later rendering. dataAdapter may be null; in the code
     * here it only gates scheduleItemAction.
     */
    public SportsMatchAdapter(Context context, SportsBetItem betItem, OnItemActionListener dataAdapter) {
        this.context = context;
        this.betItem = betItem;
        inflater = LayoutInflater.from(this.context);
        this.dataAdapter = dataAdapter;
    }

    /**
     * Draws the header row of section childPosition: the match day in the full Chinese-locale date
     * format, the section's match count, and an arrow and spacer chosen by the section's flag. A
     * recycled view is reused only when its tag is a MatchViewHolder; any other view is replaced
     * by a newly inflated header.
     */
    @Override
    public View getView(int groupPosition, int childPosition, View convertView) {

        MatchViewHolder holder;
        if (convertView != null && convertView.getTag() instanceof MatchViewHolder) {
            holder = ((MatchViewHolder) convertView.getTag());
        } else {
            convertView = View.inflate(context, R.layout.item_match_filter, null);
            holder = new MatchViewHolder();
            holder.textView = (TextView) convertView.findViewById(R.id.FL_match_date_time);
            convertView.setTag(holder);
            // The listener is attached once per inflated view; the section it belongs to comes
            // from the tag that is reset on every bind below.
            holder.textView.setOnClickListener(this);
        }
        // Reset on every bind because recycled views move between sections, so the view handed to
        // onClick carries the section it currently shows.
        holder.textView.setTag(childPosition);

        // The date comes from the match that getSectionItem returns for this section and position
        // 0.
        MatchInfo match = getSectionItem(childPosition, 0);
        // A top match gets the top background with a 50dp left inset instead of 8dp. Padding is
        // set in both branches because a recycled view keeps the previous section's padding.
        if (topFirst && match.getIfTop() == 1) {
            holder.textView.setBackgroundResource(R.drawable.filter_bg_top_match);
            holder.textView.setPadding(StringUtils.dip2px(context, 50), StringUtils.dip2px(context, 4),
                    StringUtils.dip2px(context, 8), StringUtils.dip2px(context, 4));
        } else {
            holder.textView.setBackgroundResource(R.color.text_color_darker);
            holder.textView.setPadding(StringUtils.dip2px(context, 8), StringUtils.dip2px(context, 4),
                    StringUtils.dip2px(context, 8), StringUtils.dip2px(context, 4));
        }
        // Parses the yyyy-MM-dd day into the millisecond time that Date.setTime expects.
        final long time = DateUtil.parse(match.getMatchDay(), "yyyy-MM-dd");
        Date date = new Date();
        date.setTime(time);
        DateFormat df = DateFormat.getDateInstance(DateFormat.FULL, Locale.CHINA);

        // E.g. a section with 5 matches shows the formatted date, a space, 5 and the fixed suffix.
        holder.textView.setText(df.format(date) + " " + getSectionCounts()[childPosition] + "场可投");
        // Unflagged section: right arrow and a 4dp spacer; flagged section: down arrow and a 1dp
        // line. setBounds is needed because setCompoundDrawables uses the drawable's own bounds.
        if (!isSelected(childPosition)) {
            Drawable drawable = context.getResources().getDrawable(R.drawable.filter_date_arrow_right);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            holder.textView.setCompoundDrawables(null, null, drawable, null);

            LinearLayout.LayoutParams noLine = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, StringUtils.dip2px(context, 4));
            convertView.findViewById(R.id.drop_down_view).setLayoutParams(noLine);
        } else {
            Drawable drawable = context.getResources().getDrawable(R.drawable.filter_date_arrow_down);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            holder.textView.setCompoundDrawables(null, null, drawable, null);

            LinearLayout.LayoutParams line = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    StringUtils.dip2px(context, 1));
            convertView.findViewById(R.id.drop_down_view).setLayoutParams(line);
        }
        return convertView;
    }

    /**
     * Reads the section flag. index must be below the section count of the last setMatches, or the
     * list lookup throws.
     */
    @Override
    public boolean isSelected(int index) {
        return selectedFlags.get(index);
    }

    /**
     * Subclasses decide whether a tapped option view may change picks; toggleChoice does nothing
     * when this returns false.
     */
    protected abstract boolean isAvailable(View view);

    /**
     * Adds a plus sign only to positive values: 2.5 gives "+2.5", -1.5 gives "-1.5" and 0 gives
     * "0.0" through float-to-string.
     */
    protected String formatConcede(float concede) {
        if (concede <= 0) {
            return concede + "";
        }
        return "+" + Math.abs(concede);
    }

    /**
     * Joins the labels of the picked indexes with single spaces, reading the table chosen by the
     * rule code; a pick outside that table throws. E.g. rule code 2 with picks [0, 13] gives "1:0
     * 0:0". A rule code that matches no branch adds no labels, only the separators.
     */
    protected String formatSelections(ArrayList<Integer> selected) {
        StringBuilder res = new StringBuilder();
        for (int i = 0; i < selected.size(); ++i) {

            if (betItem.getRuleCode() == 5 || betItem.getRuleCode() == 7) {
                res.append(MIXED_OPTIONS[selected.get(i)]);
            } else if (betItem.getRuleCode() == 4
                    || betItem.getRuleCode() == 28) {
                res.append(HALF_FULL_OPTIONS[selected.get(i)]);
            } else if (betItem.getRuleCode() == 2) {
                res.append(SCORE_OPTIONS[selected.get(i)]);
            } else if (betItem.getRuleCode() == 12) {
                // Basketball rule codes read label tables kept on JCBasketballBetItem.
                res.append(JCBasketballBetItem.lqSfcText[selected.get(i)]);
            } else if (betItem.getRuleCode() == 14
                    || betItem.getRuleCode() == 15) {
                res.append(JCBasketballBetItem.lqMixText[selected.get(i)]);
            } else if (betItem.getRuleCode() == 27) {
                res.append(SCORE_OPTIONS_ALT[selected.get(i)]);
            }
            // No separator follows the last label.
            if (i != selected.size() - 1) {
                res.append(" ");
            }

        }
        return res.toString();
    }

    /**
     * Returns "--" for a null array, an index past its end, or an empty or whitespace-only entry.
     * E.g. {"12", " "} gives "12" at 0, "--" at 1 and "--" at 2.
     */
    protected String valueOrDash(String[] values, int index) {
        if (values == null || values.length - 1 < index) {
            return "--";
        }

        if (TextUtils.isEmpty(values[index]) || TextUtils.isEmpty(values[index].trim())) {
            return "--";
        }

        return values[index];
    }

    /**
     * Team name and a space at full size, then the bracketed rank at 0.8 size, both in the fixed
     * color value. Team "A" with rank "3" gives "A [3]"; an empty rank leaves just "A ".
     */
    protected Spanned buildRankSpanned(String team, String rank) {
        String rankStr;
        if (StringUtils.isEmpty(rank)) {
            rankStr = "";
        } else {
            rankStr = String.format("[%1$s]", rank);
        }
        return buildTwoLineSpan(team + " ", rankStr, 10086);
    }

    /**
     * Top text at 0.8 size, then bottom text at full size on the same line, in one color; null or
     * empty parts become empty strings before appending.
     */
    private SpannableString buildColoredSpan(String topText, String bottomText, int color) {
        if (android.text.TextUtils.isEmpty(bottomText)) {
            bottomText = "";
        }
        if (android.text.TextUtils.isEmpty(topText)) {
            topText = "";
        }

        ColorTextBuilder topTeamStr = ColorTextBuilder.create();
        topTeamStr.append(topText, 0.8f, color);
        topTeamStr.append(bottomText, color);
        return topTeamStr.build();
    }

    /**
     * Rebuilds the sections from the given list and redraws. A null list only stores the reference
     * and topFirst; the old sections and flags stay. Otherwise the flags are cleared and refilled
     * with one false per group, so every section starts unflagged after each call.
     */
    public void setMatches(List<MatchInfo> all, boolean topFirst) {
        matchList = all;
        this.topFirst = topFirst;
        if (matchList != null) {
            selectedFlags.clear();
            List res = new ArrayList<MatchInfo>();
            if (topFirst) {
                // Must run before the grouping. It reorders matchList, which is the same object as
                // all, so groupMatchesTopFirst receives the top matches first.
                sortTopMatches();
                res = StringUtils.groupMatchesTopFirst(all);
            } else {
                res = StringUtils.groupMatches(all);
            }
            // Keeps selectedFlags the same length as the section list, which isSelected and
            // getFlatPosition index by section.
            for (int i = 0; i < res.size(); i++) {
                selectedFlags.add(false);
            }
            setSections(res);
            refresh();
        }
    }

    /**
     * Moves each match with ifTop 1 to the front of matchList in place, keeping order within both
     * groups. Walking backwards means remove(i) leaves the indexes not yet visited unchanged, and
     * inserting each found match at 0 restores its order: [A, B*, C, D*] becomes [B*, D*, A, C].
     */
    protected void sortTopMatches() {
        List<MatchInfo> top = new ArrayList<MatchInfo>();
        for (int i = matchList.size() - 1; i >= 0; --i) {
            MatchInfo info = matchList.get(i);
            if (info.getIfTop() == 1) {
                matchList.remove(i);
                top.add(0, info);
            }
        }
        if (top.size() > 0) {
            matchList.addAll(0, top);
        }
    }

    /**
     * Fills one row's counter views, with type choosing the layout. Types 1 and 2 fill two views;
     * type 1 reorders them by rule code, and rule codes 14 and 15 use the eleven-view basketball
     * layout. Type 3 fills two rows of three, and any other type fills three views. Each counter
     * goes through valueOrDash, so missing entries show "--".
     */
    protected void setBetCounterTexts(MatchInfo match, TextView[] mBetCounterTexts, int type) {
        boolean is2x4 = type == 2;
        boolean is2x2 = type == 1;
        boolean is2x3 = type == 3;
        if (is2x4 || is2x2) {
            String text0 = valueOrDash(match.getBetCounter(), 0);
            String text1 = valueOrDash(match.getBetCounter(), 1);
            if (is2x2) {
                // Two-view mapping per rule code: 10 shows counters 1 then 0, 11 shows 3 then 2,
                // 13 shows 4 then 5; other codes keep 0 then 1.
                if (betItem.getRuleCode() == 10) {
                    text0 = valueOrDash(match.getBetCounter(), 1);
                    text1 = valueOrDash(match.getBetCounter(), 0);
                } else if (betItem.getRuleCode() == 11) {
                    text0 = valueOrDash(match.getBetCounter(), 3);
                    text1 = valueOrDash(match.getBetCounter(), 2);
                } else if (betItem.getRuleCode() == 13) {
                    text0 = valueOrDash(match.getBetCounter(), 4);
                    text1 = valueOrDash(match.getBetCounter(), 5);
                } else if (betItem.getRuleCode() == 14
                        || betItem.getRuleCode() == 15) {
                    // Rule code 15 uses a copy with unavailable pairs blanked, which valueOrDash
                    // then shows as "--"; rule code 14 reads the counters as given.
                    String[] betCounter;

                    if (betItem.getRuleCode() == 15) {
                        betCounter = filterBetCounter(match);
                    } else {
                        betCounter = match.getBetCounter();
                    }
                    // For these two rule codes, mBetCounterTexts must hold at least 11 views in
                    // this fixed order.
                    TextView sfTextWin = mBetCounterTexts[0];
                    TextView sfTextLose = mBetCounterTexts[1];
                    TextView rfTextWin = mBetCounterTexts[2];
                    TextView rfTextLose = mBetCounterTexts[3];
                    TextView tpTextWin = mBetCounterTexts[4];
                    TextView tpTextLose = mBetCounterTexts[5];
                    TextView spfStateText = mBetCounterTexts[6];
                    TextView rfspfStateText = mBetCounterTexts[7];
                    TextView dxfcStateText = mBetCounterTexts[8];
                    TextView mixStateText = mBetCounterTexts[9];
                    TextView closeText = mBetCounterTexts[10];
                    // Rule code 14 checks the game codes ending in _p and rule code 15 those
                    // ending in _s; each of the three option groups is hidden, together with its
                    // state label, when the match lacks its code.
                    if (betItem.getRuleCode() == 14) {

                        if (!match.containGameEn("jclq_sf")) {
                            spfStateText.setVisibility(View.GONE);
                            sfTextWin.setVisibility(View.GONE);
                            sfTextLose.setVisibility(View.GONE);

                        } else {
                            spfStateText.setVisibility(View.VISIBLE);
                            sfTextWin.setVisibility(View.VISIBLE);
                            sfTextLose.setVisibility(View.VISIBLE);
                        }

                        if (!match.containGameEn("jclq_rfsf_p")) {
                            rfspfStateText.setVisibility(View.GONE);
                            rfTextWin.setVisibility(View.GONE);
                            rfTextLose.setVisibility(View.GONE);

                        } else {
                            rfspfStateText.setVisibility(View.VISIBLE);
                            rfTextWin.setVisibility(View.VISIBLE);
                            rfTextLose.setVisibility(View.VISIBLE);
                        }

                        if (!match.containGameEn("jclq_dxfc_p")) {
                            dxfcStateText.setVisibility(View.GONE);
                            tpTextWin.setVisibility(View.GONE);
                            tpTextLose.setVisibility(View.GONE);

                        } else {
                            dxfcStateText.setVisibility(View.VISIBLE);
                            tpTextWin.setVisibility(View.VISIBLE);
                            tpTextLose.setVisibility(View.VISIBLE);
                        }

                        // When all three groups are hidden, the mix state and close texts are
                        // shown in their place; otherwise those two are hidden.
                        if (spfStateText.getVisibility() == View.GONE && rfspfStateText.getVisibility() == View.GONE
                                && dxfcStateText.getVisibility() == View.GONE) {
                            mixStateText.setVisibility(View.VISIBLE);
                            closeText.setVisibility(View.VISIBLE);
                        } else {
                            mixStateText.setVisibility(View.GONE);
                            closeText.setVisibility(View.GONE);
                        }
                    } else if (betItem.getRuleCode() == 15) {

                        if (!match.containGameEn("jclq_sf_s")) {
                            spfStateText.setVisibility(View.GONE);
                            sfTextWin.setVisibility(View.GONE);
                            sfTextLose.setVisibility(View.GONE);
                        } else {
                            spfStateText.setVisibility(View.VISIBLE);
                            sfTextWin.setVisibility(View.VISIBLE);
                            sfTextLose.setVisibility(View.VISIBLE);
                        }

                        if (!match.containGameEn("jclq_rfsf_s")) {
                            rfspfStateText.setVisibility(View.GONE);
                            rfTextWin.setVisibility(View.GONE);
                            rfTextLose.setVisibility(View.GONE);
                        } else {
                            rfspfStateText.setVisibility(View.VISIBLE);
                            rfTextWin.setVisibility(View.VISIBLE);
                            rfTextLose.setVisibility(View.VISIBLE);
                        }

                        if (!match.containGameEn("jclq_dxfc_s")) {
                            dxfcStateText.setVisibility(View.GONE);
                            tpTextWin.setVisibility(View.GONE);
                            tpTextLose.setVisibility(View.GONE);
                        } else {
                            dxfcStateText.setVisibility(View.VISIBLE);
                            tpTextWin.setVisibility(View.VISIBLE);
                            tpTextLose.setVisibility(View.VISIBLE);
                        }
                        if (spfStateText.getVisibility() == View.GONE && rfspfStateText.getVisibility() == View.GONE
                                && dxfcStateText.getVisibility() == View.GONE) {
                            mixStateText.setVisibility(View.VISIBLE);
                            closeText.setVisibility(View.VISIBLE);
                        } else {
                            mixStateText.setVisibility(View.GONE);
                            closeText.setVisibility(View.GONE);
                        }
                    }
                    // The win view of the first two groups takes the odd counter (1 and 3) and the
                    // lose view the even one; the third group shows counter 4 then 5. Each group
                    // has its own fixed color value.
                    sfTextWin.setText(ColorTextBuilder.create().append(valueOrDash(betCounter, 1), -12828857).build());
                    sfTextLose.setText(ColorTextBuilder.create().append(valueOrDash(betCounter, 0), -12828857).build());
                    rfTextWin.setText(ColorTextBuilder.create().append(valueOrDash(betCounter, 3), -9459414).build());
                    rfTextLose.setText(ColorTextBuilder.create().append(valueOrDash(betCounter, 2), -9459414).build());
                    tpTextWin.setText(ColorTextBuilder.create().append(valueOrDash(betCounter, 4), -22011).build());
                    tpTextLose.setText(ColorTextBuilder.create().append(valueOrDash(betCounter, 5), -22011).build());
                    // Returns here so the two-view assignment below does not overwrite the first
                    // two views.
                    return;
                }
            }
            mBetCounterTexts[0].setText(text0);
            mBetCounterTexts[1].setText(text1);
            return;
        }
        // Types 1 and 2 have returned above, so the else branch below handles only type 3.
        if (!is2x3 && !is2x4) {

            // Rule code 1 reads counters 3-5; all other codes read 0-2.
            int offset = 0;

            if (betItem.getRuleCode() == 1) {
                offset = 3;
            } else if (betItem.getRuleCode() == 0) {
                offset = 0;
            } else if (betItem.getRuleCode() == 24) {
                offset = 0;
            }

            for (int i = 0; i < 3; i++) {
                mBetCounterTexts[i].setText(valueOrDash(match.getBetCounter(), offset + i));
            }
        } else {
            // For rule code 7, each row of three is shown only when the match has three
            // single-match odds and offers the matching game code. Otherwise the row's parent is
            // hidden, and its texts are left as they were.
            if (betItem.getRuleCode() == 7) {
                if (match.getSpSPFSingle().size() >= 3 && match.containGameEn("jczq_spf_s")) {
                    ((View) mBetCounterTexts[0].getParent()).setVisibility(View.VISIBLE);
                    for (int i = 0; i < 3; i++) {
                        mBetCounterTexts[i].setText(valueOrDash(match.getBetCounter(), i));
                    }
                } else {
                    ((View) mBetCounterTexts[0].getParent()).setVisibility(View.GONE);
                }
                if (match.getSpRQSPFSingle().size() < 3 || !match.containGameEn("jczq_rqspf_s")) {
                    ((View) mBetCounterTexts[3].getParent()).setVisibility(View.GONE);
                } else {
                    ((View) mBetCounterTexts[3].getParent()).setVisibility(View.VISIBLE);
                    for (int i = 3; i < 6; i++) {
                        mBetCounterTexts[i].setText(valueOrDash(match.getBetCounter(), i));
                    }
                }
            } else {
                // Other rule codes fill six views from counters 0-5.
                for (int i = 0; i < 6; i++) {
                    mBetCounterTexts[i].setText(valueOrDash(match.getBetCounter(), i));
                }
            }
        }
    }

    /**
     * Returns a copy of the six counters with a pair set to "" when its single-match odds list has
     * fewer than two entries or the match lacks the game code; cloning keeps the match's own array
     * unchanged. A missing array, or one shorter than six, gives six nulls, which valueOrDash
     * turns into "--".
     */
    private String[] filterBetCounter(MatchInfo match) {
        String[] betCounter_ = new String[6];
        if (match.getBetCounter() == null || match.getBetCounter().length < 6) {
            return betCounter_;
        }
        String[] tempBetCounter = match.getBetCounter().clone();

        if (match.getSpSfSingle().size() < 2 || !match.containGameEn("jclq_sf_s")) {
            tempBetCounter[0] = "";
            tempBetCounter[1] = "";
        }
        if (match.getSpRfsfSingle().size() < 2 || !match.containGameEn("jclq_rfsf_s")) {
            tempBetCounter[2] = "";
            tempBetCounter[3] = "";
        }
        if (match.getSpDxfcSingle().size() < 2 || !match.containGameEn("jclq_dxfc_s")) {
            tempBetCounter[4] = "";
            tempBetCounter[5] = "";
        }
        betCounter_ = tempBetCounter;
        return betCounter_;
    }

    /**
     * Home-style two-line text: the bracketed rank and a space at 0.8 size and the team name, then
     * a new line with the title, a space and the odds at 0.8 size. Empty odds print "0.00". E.g.
     * rank "5", team "A", title "T", odds "1.85" gives "[5] A" over "T 1.85". White mode paints
     * both lines white; otherwise the first line takes the hot-match color value or black, and the
     * second a fixed color value.
     */
    private SpannableString buildTeamSpan(String rank, String homeTeam, String title, String odds_,
            boolean isHotMatch, boolean mode_) {
        ColorTextBuilder topTeamStr = ColorTextBuilder.create();

        String odds = odds_;
        if (StringUtils.isEmpty(odds)) {
            odds = "0.00";
        }
        String rankStr;
        if (!StringUtils.isEmpty(rank)) {
            rankStr = "[" + rank + "] ";
        } else {
            rankStr = "";
        }
        int top;
        int bottom;
        if (!mode_) {
            if (isHotMatch) {
                top = -3981487;
            } else {
                top = Color.BLACK;
            }
            bottom = -11316397;
        } else {
            top = Color.WHITE;
            bottom = Color.WHITE;
        }

        topTeamStr.append(rankStr, 0.8f, top);
        topTeamStr.append(homeTeam, top);
        topTeamStr.append("\n" + title + " ", bottom);
        topTeamStr.append(odds, 0.8f, bottom);
        return topTeamStr.build();

    }

    /**
     * Like buildTeamSpan but with the rank after the name: "B [7]" over "T 2.10". The space after
     * the name is added only when there is a rank, so a name without a rank has no trailing space.
     */
    private SpannableString buildRoadTeamSpan(String rank, String homeTeam, String title, String odds_,
            boolean isHotMatch, boolean mode_) {
        ColorTextBuilder topTeamStr = ColorTextBuilder.create();

        String odds = odds_;
        if (StringUtils.isEmpty(odds)) {
            odds = "0.00";
        }
        String rankStr;
        if (!StringUtils.isEmpty(rank)) {

            rankStr = "[" + rank + "]";
            homeTeam = homeTeam + " ";
        } else {
            rankStr = "";
        }
        int top;
        int bottom;
        if (!mode_) {
            if (isHotMatch) {
                top = -3981487;
            } else {
                top = Color.BLACK;
            }
            bottom = -11316397;
        } else {
            top = Color.WHITE;
            bottom = Color.WHITE;
        }
        topTeamStr.append(homeTeam, top);
        topTeamStr.append(rankStr, 0.8f, top);
        topTeamStr.append("\n" + title + " ", bottom);
        topTeamStr.append(odds, 0.8f, bottom);
        return topTeamStr.build();
    }

    /**
     * Builds two lines: the first argument in color top3, then a space and the second argument in
     * color top2, then a new line with the odds at 0.8 size in top3. buildRfsfSpan passes its
     * title and handicap text here.
     */
    protected SpannableString buildThreeLineSpan(String rank, String homeTeam, String odds, int top3, int top2) {
        String rankStr;
        if (android.text.TextUtils.isEmpty(rank)) {
            rankStr = "";
        } else {
            rankStr = rank;
        }

        if (android.text.TextUtils.isEmpty(odds)) {
            odds = "";
        }

        ColorTextBuilder topTeamStr = ColorTextBuilder.create();
        topTeamStr.append(rankStr, top3);
        topTeamStr.append(" " + homeTeam, top2);
        topTeamStr.append("\n");
        topTeamStr.append(odds, 0.8f, top3);
        return topTeamStr.build();
    }

    /**
     * Puts both parts on one line with no break: the first at full size and the second at 0.8
     * size, in one color; null or empty parts become "". Callers pass a label ending in spaces
     * followed by the odds, e.g. "平  " then "3.20".
     */
    protected SpannableString buildTwoLineSpan(String rank, String homeTeam, int top) {

        if (android.text.TextUtils.isEmpty(homeTeam)) {
            homeTeam = "";
        }
        if (android.text.TextUtils.isEmpty(rank)) {
            rank = "";
        }
        ColorTextBuilder topTeamStr = ColorTextBuilder.create();
        topTeamStr.append(rank, top);
        topTeamStr.append(homeTeam, 0.8f, top);
        return topTeamStr.build();
    }

    /**
     * Bracketed rank at 0.8 size, then a space and the team at full size, via buildColoredSpan;
     * with no rank only " team" remains.
     */
    protected SpannableString buildRankSpan(String rank, String team) {

        String rankStr;
        if (StringUtils.isEmpty(rank)) {
            rankStr = "";
        } else {
            rankStr = String.format("[%1$s]", rank);
        }

        return buildColoredSpan(rankStr, " " + team, 10086);
    }

    /**
     * Builds the head-to-head line, or returns null when the hit count is missing or the first two
     * (home) or three (away) history counts are not all filled. The prefix names getHomeTeam in
     * both cases. The win count is entry 0, the draw count entry 1 (away only) and the loss count
     * the last entry, each in its own fixed color value.
     */
    private SpannableString buildHistoryHitText(final MatchInfo match, boolean home) {
        int index = home ? 2 : 3;
        ColorTextBuilder text = ColorTextBuilder.create();
        if (!StringUtils.isEmpty(match.getHisHitCount())
                && hasFilledCounts(match.getHistoryScore(), index)) {
            String prefix = context.getString(R.string.latest_history) + match.getHisHitCount()
                    + context.getString(R.string.field) + match.getHomeTeam();
            text.append(prefix);
            text.append(match.getHistoryScore()[0] + context.getString(R.string.win), -39570);
            if (!home) {
                text.append(match.getHistoryScore()[1] + context.getString(R.string.flat), -8399128);
            }
            text.append(match.getHistoryScore()[match.getHistoryScore().length - 1] + context.getString(R.string.lose),
                    -7543945);

            return text.build();
        }
        return null;
    }

    protected void setHistoryText(final MatchInfo match, TextView historyText, boolean home) {
        SpannableString res = buildHistoryHitText(match, home);
        // Shows the built text unless StringUtils.isEmpty reports it empty; then the no-history
        // string resource is used.
        if (!StringUtils.isEmpty(res)) {
            historyText.setText(res);
        } else {
            historyText.setText(R.string.no_history_txt);
        }
    }

    /**
     * Fewer than one pick shows the tap prompt on white; one or more shows sum through the
     * selected_count_format resource on the tinted background.
     */
    protected void setCountText(final MatchInfo match, TextView selectedText, int sum, int primaryCount) {

        if (sum < 1) {
            selectedText.setText(R.string.click_to_bet);
            selectedText.setBackgroundColor(Color.WHITE);
        } else {
            selectedText.setText(String.format(context.getString(R.string.selected_count_format), sum));
            selectedText.setBackgroundColor(0xffe1d2c9);
        }
    }

    protected void setSummaryText(final MatchInfo match, TextView summary, int type) {
        summary.setText(buildRecentText(match, type));
    }

    /**
     * Builds the recent-form summary. Types 1 and 2 use both teams' win and loss counts (entries 0
     * and 1); type 3 adds the draw count at entry 1, which moves the loss count to entry 2. Type 1
     * lists the visiting counts first and joins the halves with " | "; types 2 and 3 list the host
     * first and join with a comma. Any other type, a null array or an unfilled count gives the
     * loading string instead.
     */
    private String buildRecentText(final MatchInfo match, int type) {
        String result = "";

        if (match.getHostRecent() != null && match.getVisitRecent() != null) {
            switch (type) {
                case 1:
                    if (hasFilledCounts(match.getHostRecent(), 2) && hasFilledCounts(match.getVisitRecent(), 2)) {
                        result = context.getString(R.string.latest_6_season)
                                + match.getVisitRecent()[0]
                                + context.getString(R.string.win)
                                + match.getVisitRecent()[1]
                                + context.getString(R.string.lose)
                                + " | "
                                + context.getString(R.string.abroad) + match.getHostRecent()[0]
                                + context.getString(R.string.win) + match.getHostRecent()[1]
                                + context.getString(R.string.lose);
                    }
                    break;
                case 2:
                    if (hasFilledCounts(match.getHostRecent(), 2) && hasFilledCounts(match.getVisitRecent(), 2)) {
                        result = context.getString(R.string.abroad) + match.getHostRecent()[0]
                                + context.getString(R.string.win) + match.getHostRecent()[1]
                                + context.getString(R.string.lose) + "," + context.getString(R.string.latest_6_season)
                                + match.getVisitRecent()[0] + context.getString(R.string.win)
                                + match.getVisitRecent()[1] + context.getString(R.string.lose);
                    }
                    break;
                case 3:
                    if (hasFilledCounts(match.getHostRecent(), 3) && hasFilledCounts(match.getVisitRecent(), 3)) {
                        result = context.getString(R.string.abroad) + match.getHostRecent()[0]
                                + context.getString(R.string.win) + match.getHostRecent()[1]
                                + context.getString(R.string.flat) + match.getHostRecent()[2]
                                + context.getString(R.string.lose) + "," + context.getString(R.string.latest_6_season)
                                + match.getVisitRecent()[0] + context.getString(R.string.win)
                                + match.getVisitRecent()[1] + context.getString(R.string.flat)
                                + match.getVisitRecent()[2] + context.getString(R.string.lose);
                    }
                    break;
            }
        }

        if (StringUtils.isEmpty(result)) {
            result = context.getString(R.string.count_data_is_loading);
        }
        return result;
    }

    /**
     * True when arr has at least length entries and none of the first length entries is empty.
     * Later entries are not checked, so {"3", "1", ""} passes for length 2.
     */
    private boolean hasFilledCounts(String[] arr, int length) {
        if (arr == null || arr.length < length) {
            return false;
        }
        for (int i = 0; i < length; ++i) {
            if (StringUtils.isEmpty(arr[i])) {
                return false;
            }
        }
        return true;
    }

    /**
     * Writes odds3, odds1 and odds0 to views 0, 1 and 2, showing "-" for a missing value; texts
     * needs at least three views.
     */
    protected void setOddsTexts(final MatchInfo match, TextView[] texts) {

        if (TextUtils.isEmpty(match.getOdds3())) {
            texts[0].setText("-");
        } else {
            texts[0].setText(match.getOdds3());
        }

        if (TextUtils.isEmpty(match.getOdds1())) {
            texts[1].setText("-");
        } else {
            texts[1].setText(match.getOdds1());
        }

        if (TextUtils.isEmpty(match.getOdds0())) {
            texts[2].setText("-");
        } else {
            texts[2].setText(match.getOdds0());
        }

    }

    /**
     * Win-only layout: type 0 gives the home team with sp3, type 2 the road team with sp0, and any
     * other type returns null. A rank is shown only when both teams have one, so ranks appear on
     * both sides or on neither.
     */
    protected SpannableString buildWinSpan(final MatchInfo m, int type, boolean isWhiteMode) {

        CharSequence[] options = new CharSequence[3];
        options[0] = m.getSp3();
        options[1] = m.getSp1();
        options[2] = m.getSp0();

        if (type == 0) {

            String rank = "";
            if (!TextUtils.isEmpty(m.getHostRank()) && !TextUtils.isEmpty(m.getVisitRank())) {
                rank = m.getHostRank();
            }
            SpannableString str = buildTeamSpan(rank, m.getHomeTeam(), "胜", StringUtils.toSafeString(options[type]),
                    m.isIfHotMatch(), isWhiteMode);
            return str;
        } else if (type == 2) {

            String rank = "";
            if (!TextUtils.isEmpty(m.getHostRank()) && !TextUtils.isEmpty(m.getVisitRank())) {
                rank = m.getVisitRank();
            }
            SpannableString str = buildRoadTeamSpan(rank, m.getRoadTeam(), "胜", StringUtils.toSafeString(options[type]),
                    m.isIfHotMatch(), isWhiteMode);
            return str;
        }
        return null;

    }

    /**
     * Builds the home, middle or road option text for type 0, 1 or 2, labelled from the
     * lottery_spf_description array. Odds default to sp3, sp1 and sp0. football_dcsfgg is handed
     * to buildWinSpan instead, which returns null for the middle.
     */
    protected SpannableString buildMainSpan(final MatchInfo m, int type, boolean isWhiteMode) {

        CharSequence[] options = new CharSequence[3];
        options[0] = m.getSp3();
        options[1] = m.getSp1();
        options[2] = m.getSp0();
        if ("football_dcsfgg".equals(betItem.getGameEn())) {
            return buildWinSpan(m, type, isWhiteMode);
        }
        // For jczq, rule codes 0 and -1 take the getSpSPF odds and rule code 1 the getSpRQSPF
        // odds, but only when the list has exactly three entries; otherwise the defaults stay.
        if (betItem.getGameEn().equals("jczq")) {

            if ((betItem.getRuleCode() == 0 || betItem.getRuleCode() == -1) && m.getSpSPF().size() == 3) {
                for (int i = 0; i < 3; i++) {
                    options[i] = m.getSpSPF().get(i);
                }
            } else if (betItem.getRuleCode() == 1 && m.getSpRQSPF().size() == 3) {
                for (int i = 0; i < 3; i++) {
                    options[i] = m.getSpRQSPF().get(i);
                }
            }
        }
        // Only the slot for this type is replaced, and type must be 0..2 for this index. A null
        // value becomes "" so that toString below has a value.
        if (options[type] == null) {
            options[type] = "";
        }
        CharSequence[] desc = this.context.getResources().getTextArray(R.array.lottery_spf_description);
        if (type == 0) {
            String rank = "";
            if ("jczq".equals(betItem.getGameEn()) || "football_dcspf".equals(betItem.getGameEn())) {
                if (!TextUtils.isEmpty(m.getHostRank()) && !TextUtils.isEmpty(m.getVisitRank())) {
                    rank = m.getHostRank();
                }
            }
            SpannableString str = buildTeamSpan(rank, m.getHomeTeam(), desc[type].toString(), options[type].toString(),
                    m.isIfHotMatch(), isWhiteMode);
            return str;
        } else if (type == 1) {
            // The middle option shows "VS" with no rank and never uses the hot-match color.
            SpannableString str = buildTeamSpan("", "VS", desc[type].toString(), options[type].toString(), false,
                    isWhiteMode);

            return str;
        } else if (type == 2) {
            String rank = "";
            if ("jczq".equals(betItem.getGameEn()) || "football_dcspf".equals(betItem.getGameEn())) {
                if (!TextUtils.isEmpty(m.getHostRank()) && !TextUtils.isEmpty(m.getVisitRank())) {
                    rank = m.getVisitRank();
                }
            }
            SpannableString str = buildRoadTeamSpan(rank, m.getRoadTeam(), desc[type].toString(), options[type]
                    .toString(), m.isIfHotMatch(), isWhiteMode);
            return str;

        }
        return null;
    }

    /**
     * Indexes 0-2 take the getSpSPF odds and 3-5 the getSpRQSPF odds at index % 3, with the label
     * also chosen by index % 3. E.g. index 4 gives the draw label with getSpRQSPF().get(1). The
     * odds stay null, and print as "", unless the chosen list has exactly three entries.
     */
    protected SpannableString buildSpfSpan(final MatchInfo match, int index, boolean isWhiteMode) {

        String desc = null;
        if (index % 3 == 0) {
            desc = "主胜 ";
        } else if (index % 3 == 1) {
            desc = "平 ";
        } else if (index % 3 == 2) {
            desc = "客胜 ";
        }

        String odds = null;
        if (index >= 0 && index < 6) {
            if (match.getSpSPF().size() == 3 && index < 3) {
                odds = match.getSpSPF().get(index);
            } else if (match.getSpRQSPF().size() == 3 && index >= 3) {
                odds = match.getSpRQSPF().get(index % 3);
            }
        }
        // The label already ends in a space, so two spaces separate it from the odds.
        desc += " ";
        return buildTwoLineSpan(desc, odds, isWhiteMode ? Color.WHITE : Color.BLACK);
    }

    /**
     * Same mapping as buildSpfSpan, but reading getSpSPFSingle and getSpRQSPFSingle.
     */
    protected SpannableString buildSpfSingleSpan(final MatchInfo match, int index, boolean isWhiteMode) {
        String desc = null;
        if (index % 3 == 0) {
            desc = "主胜 ";
        } else if (index % 3 == 1) {
            desc = "平 ";
        } else if (index % 3 == 2) {
            desc = "客胜 ";
        }

        String odds = null;
        if (index >= 0 && index < 6) {
            if (match.getSpSPFSingle().size() == 3 && index < 3) {
                odds = match.getSpSPFSingle().get(index);
            } else if (match.getSpRQSPFSingle().size() == 3 && index >= 3) {
                odds = match.getSpRQSPFSingle().get(index % 3);
            }
        }
        desc += " ";
        return buildTwoLineSpan(desc, odds, isWhiteMode ? Color.WHITE : Color.BLACK);
    }

    /**
     * Index 0 is the home option and index 1 the road option; rule code 10 titles both with the
     * win string, other codes use their own strings. Rule code 15 reads the single-match list.
     * With withTeam the team layouts are used, which print missing odds as "0.00"; without it the
     * title is stacked over the odds, which print as nothing. Other indexes return null.
     */
    protected SpannableString buildSfSpan(final MatchInfo match, int index, boolean isWhiteMode, boolean withTeam) {
        final boolean concede = betItem.getRuleCode() == 10;
        final boolean single = betItem.getRuleCode() == 15;
        String odds = "";
        if (!single && index >= 0 && index < match.getSpSf().size()) {
            odds = match.getSpSf().get(index);
        } else if (single && index >= 0 && index < match.getSpSfSingle().size()) {
            odds = match.getSpSfSingle().get(index);
        }

        if (index == 0) {
            final String title = context.getString(concede ? R.string.win : R.string.positive_letters);
            if (withTeam) {
                return buildTeamSpan("", match.getHomeTeam(), title, odds, match.isIfHotMatch(), isWhiteMode);
            }
            return buildStackedSpan(title, odds, isWhiteMode ? Color.WHITE : Color.BLACK);
        } else if (index == 1) {
            final String title = context.getString(concede ? R.string.win : R.string.lose_qualitative_terms);
            if (withTeam) {
                return buildRoadTeamSpan("", match.getRoadTeam(), title, odds, match.isIfHotMatch(), isWhiteMode);
            }
            return buildStackedSpan(title, odds, isWhiteMode ? Color.WHITE : Color.BLACK);
        }

        return null;
    }

    /**
     * The label from GOAL_COUNT_OPTIONS plus a space, then the getSpZjq odds, which are "" when
     * the list has no entry at index.
     */
    protected SpannableString buildGoalSpan(final MatchInfo match, int index, boolean isWhiteMode) {
        String odds = "";
        if (index >= 0 && index < match.getSpZjq().size()) {
            odds = match.getSpZjq().get(index);
        }

        String goalText = GOAL_COUNT_OPTIONS[index].toString() + " ";
        return buildTwoLineSpan(goalText, odds, isWhiteMode ? Color.WHITE : Color.BLACK);

    }

    /**
     * Colors every given view red for a hot match and blue otherwise, using color resources; with
     * no views nothing changes.
     */
    protected void setTeamColors(MatchInfo m, TextView... texts) {
        if (m.isIfHotMatch()) {
            for (TextView text : texts) {
                text.setTextColor(context.getResources().getColor(R.color.text_color_red));
            }
        } else {
            for (TextView text : texts) {
                text.setTextColor(context.getResources().getColor(R.color.text_color_blue));
            }
        }
    }

    /**
     * Home (0) or road (1) option with the handicap. Rule code 11 titles both with the win string
     * and, in the team layouts, tags the names with home and away markers. Rule code 15 reads the
     * single-match odds. Other indexes return null.
     */
    protected SpannableString buildRfsfSpan(final MatchInfo match, int index, boolean isWhiteMode, boolean withTeam) {
        final boolean concede = betItem.getRuleCode() == 11;
        final boolean single = betItem.getRuleCode() == 15;

        String odds = "";
        if (!single && index >= 0 && index < match.getSpRfsf().size()) {
            odds = match.getSpRfsf().get(index);
        } else if (single && index >= 0 && index < match.getSpRfsfSingle().size()) {
            odds = match.getSpRfsfSingle().get(index);
        }

        if (index == 0) {
            if (withTeam) {
                final String title = context.getString(concede ? R.string.win : R.string.win_conceded);
                final String homeTeam = concede ? match.getHomeTeam() + "(主)" : match.getHomeTeam();
                return buildTeamSpan("", homeTeam, title, odds, match.isIfHotMatch(), isWhiteMode);
            } else {

                // The handicap text is colored by sign: a positive value gets a plus and one fixed
                // color value, zero prints nothing in black, and a negative value keeps
                // concedeString's text in another color value. If concedeString() gives "3.5" for
                // a positive handicap, the first line reads the title, then " +3.5". White mode
                // overrides the color.
                String concedeStr;
                int concedeColor;
                if (match.getConcede() > 0) {
                    concedeColor = -4313023;
                    concedeStr = "+" + match.concedeString();
                } else if (match.getConcede() == 0) {
                    concedeStr = "";
                    concedeColor = Color.BLACK;
                } else {
                    concedeColor = -9459414;
                    concedeStr = match.concedeString();
                }

                final String title = context.getString(concede ? R.string.win : R.string.win_conceded);
                final int titleColor = isWhiteMode ? Color.WHITE : Color.BLACK;
                if (isWhiteMode) {
                    concedeColor = Color.WHITE;
                }

                return buildThreeLineSpan(title, concedeStr, odds, titleColor, concedeColor);

            }
        } else if (index == 1) {
            if (withTeam) {
                final String title = context.getString(concede ? R.string.win : R.string.lose_conceded);
                final String roadTeam = concede ? match.getRoadTeam() + "(客)" : match.getRoadTeam();
                return buildRoadTeamSpan("", roadTeam, title, odds, match.isIfHotMatch(), isWhiteMode);
            } else {

                // The road option passes an empty handicap text, so the sign color only tints the
                // separating space.
                int concedeColor;
                if (match.getConcede() > 0) {
                    concedeColor = -4313023;
                } else if (match.getConcede() == 0) {
                    concedeColor = Color.BLACK;
                } else {
                    concedeColor = -9459414;
                }
                final String title = context.getString(concede ? R.string.win : R.string.lose_conceded);
                final int titleColor = isWhiteMode ? Color.WHITE : Color.BLACK;
                if (isWhiteMode) {
                    concedeColor = Color.WHITE;
                }

                return buildThreeLineSpan(title, "", odds, titleColor, concedeColor);

            }
        }

        return null;

    }

    /**
     * The four titles match WIN_LOSE_OPTIONS. Index 0 is home with getSpRQSPF entry 0, 1 is road
     * with getSpSPF entry 2, 2 is home with getSpSPF entry 0 (else getSpRQSPF entry 0), and 3 is
     * road with getSpRQSPF entry 2. A list with fewer than three entries gives "" odds, which the
     * team spans print as "0.00". Other indexes return null.
     */
    protected SpannableString buildHandicapSpan(final MatchInfo match, int index, boolean isWhiteMode) {

        if (index == 0) {
            String rank = "";
            if (!StringUtils.isEmpty(match.getHostRank()) && !StringUtils.isEmpty(match.getVisitRank())) {
                rank = match.getHostRank();
            }
            return buildTeamSpan(rank, match.getHomeTeam(), "主不败", match.getSpRQSPF().size() >= 3 ? match.getSpRQSPF()
                    .get(0) : "", match.isIfHotMatch(), isWhiteMode);

        } else if (index == 1) {
            String rank = "";
            if (!StringUtils.isEmpty(match.getHostRank()) && !StringUtils.isEmpty(match.getVisitRank())) {
                rank = match.getVisitRank();
            }
            return buildRoadTeamSpan(rank, match.getRoadTeam(), "主败",
                    match.getSpSPF().size() >= 3 ? match.getSpSPF().get(2) : "", match.isIfHotMatch(), isWhiteMode);

        } else if (index == 2) {
            String rank = "";
            if (!StringUtils.isEmpty(match.getHostRank()) && !StringUtils.isEmpty(match.getVisitRank())) {
                rank = match.getHostRank();
            }
            return buildTeamSpan(rank, match.getHomeTeam(), "主胜", match.getSpSPF().size() >= 3 ? match.getSpSPF()
                    .get(0) : match.getSpRQSPF().size() >= 3 ? match.getSpRQSPF().get(0) : "", match.isIfHotMatch(),
                    isWhiteMode);
        } else if (index == 3) {
            String rank = "";
            if (!StringUtils.isEmpty(match.getHostRank()) && !StringUtils.isEmpty(match.getVisitRank())) {
                rank = match.getVisitRank();
            }
            return buildRoadTeamSpan(rank, match.getRoadTeam(), "主不胜",
                    match.getSpRQSPF().size() >= 3 ? match.getSpRQSPF().get(2) : "", match.isIfHotMatch(), isWhiteMode);
        }

        return null;
    }

    /**
     * The title is a fixed label plus getTp() for index 0 or 1, and empty for other indexes. Odds
     * come from getSpDxfc, or from getSpDxfcSingle for rule code 15, and are "" when the index is
     * out of range.
     */
    protected SpannableString buildSizeSpan(final MatchInfo match, int index, boolean isWhiteMode) {
        final boolean single = betItem.getRuleCode() == 15;
        String odds = "";
        if (!single && index >= 0 && index < match.getSpDxfc().size()) {
            odds = match.getSpDxfc().get(index);
        } else if (single && index >= 0 && index < match.getSpDxfcSingle().size()) {
            odds = match.getSpDxfcSingle().get(index);
        }

        String title = "";
        if (index == 0) {
            title = "大于 " + match.getTp();
        } else if (index == 1) {
            title = "小于 " + match.getTp();
        }

        for (int i = 4; i < GOAL_RANGE_OPTIONS.length; ++i) {

        }

        return buildStackedSpan(title, odds, isWhiteMode ? Color.WHITE : Color.BLACK);

    }

    /**
     * Like buildSfSpan with withTeam set, except that it always reads getSpSf and the team names
     * always carry the home and away markers.
     */
    protected SpannableString buildHandicapSideSpan(final MatchInfo match, int index, boolean isWhiteMode) {
        final boolean concede = betItem.getRuleCode() == 10;

        String odds = "";
        if (index >= 0 && index < match.getSpSf().size()) {
            odds = match.getSpSf().get(index);
        }

        if (index == 0) {
            final String title = context.getString(concede ? R.string.win : R.string.positive_letters);
            return buildTeamSpan("", match.getHomeTeam() + "(主)", title, odds, match.isIfHotMatch(), isWhiteMode);
        } else if (index == 1) {
            final String title = context.getString(concede ? R.string.win : R.string.lose_qualitative_terms);
            return buildRoadTeamSpan("", match.getRoadTeam() + "(客)", title, odds, match.isIfHotMatch(), isWhiteMode);
        }

        return null;
    }

    /**
     * Top text at full size, a line break, then the bottom text at 0.8 size, all in one color;
     * null or empty parts become "".
     */
    protected SpannableString buildStackedSpan(String top, String bottom, int color) {
        String topStr;
        if (TextUtils.isEmpty(top)) {
            topStr = "";
        } else {
            topStr = top;
        }

        if (TextUtils.isEmpty(bottom)) {
            bottom = "";
        }

        ColorTextBuilder topTeamStr = ColorTextBuilder.create();
        topTeamStr.append(topStr, color);
        topTeamStr.append("\n");
        topTeamStr.append(bottom, 0.8f, color);
        return topTeamStr.build();
    }

    public MatchItemListener getItemListener() {
        return itemListener;
    }

    public void setClickListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public void setItemListener(MatchItemListener itemListener) {
        this.itemListener = itemListener;
    }

    /**
     * Passes header taps to clickListener; nothing happens while it is unset.
     */
    @Override
    public void onClick(View view) {
        if (clickListener != null) {
            clickListener.onClick(view);
        }
    }

    public List<MatchInfo> getMatchList() {
        return matchList;
    }

    /**
     * Three-line title made of heading, phase and time, with lines two and three at 0.8 size. E.g.
     * "L", "P" and "T" give "L\nP\nT", and the size span runs from 1 to 5, starting at the first
     * line break.
     */
    protected void setTitleText(MatchInfo match, TextView titleText, boolean hasInfo) {
        String time;
        String phase = match.getMatchOrder();
        time = match.getMatchTime();
        // With a deadline, the time is the deadline plus a suffix resource and the phase is the
        // raw match order. Without one, the phase goes through ClearanceTextUtil.format, and only
        // football_dcspf adds a suffix to the match time.
        if (!TextUtils.isEmpty(match.getDeadlineTime())) {
            time = match.getDeadlineTime() + context.getResources().getString(R.string.daifenghao);
        } else {
            phase = ClearanceTextUtil.format(match.getMatchOrder());
            if ("football_dcspf".equals(betItem.getGameEn())) {

                time = match.getMatchTime() + context.getResources().getString(R.string.kaijiang);
            } else {
                time = match.getMatchTime();
            }
        }
        String title;
        // football_dcsfgg uses the match order plus game type as the heading and moves the league
        // name into the phase line, replacing the phase chosen above.
        if ("football_dcsfgg".equals(betItem.getGameEn())) {
            title = match.getMatchOrder() + match.getGameType();
            phase = match.getLeagueName();

        } else {
            title = match.getLeagueName();
        }
        final StringBuilder ss = new StringBuilder(title);
        final int pos = ss.length();
        ss.append("\n" + phase + "\n" + time);
        SpannableString title_ = new SpannableString(ss.toString());
        title_.setSpan(new RelativeSizeSpan(0.8f), pos, ss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        titleText.setText(title_);
        // Icon id 0 clears any bottom drawable left on a recycled view; with hasInfo, the icon
        // follows isShowInfo.
        int titleIconId = 0;
        if (hasInfo) {

            if (match.isShowInfo()) {
                titleIconId = R.drawable.select_more_information_show;
            } else {
                titleIconId = R.drawable.select_more_information;
            }
        }
        titleText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, titleIconId);
    }

    /**
     * Returns the view's DetailViewHolder, or tags the view with a new one whose view fields are
     * still null, so the caller has to fill them on first use.
     */
    protected DetailViewHolder getDetailHolder(View view) {
        if (view.getTag() instanceof DetailViewHolder) {
            return (DetailViewHolder) view.getTag();
        } else {
            final DetailViewHolder holder = new DetailViewHolder(this);

            view.setTag(holder);
            return holder;
        }
    }

    /**
     * 3 gives "+3", 0 gives "0" and -2 gives "-2".
     */
    protected String formatSignedInt(int number) {
        if (number <= 0) {
            return number + "";
        }
        return "+" + Math.abs(number);
    }

    /**
     * Posts a redraw for a visible view after 100 ms when delayed is set, else with no delay;
     * nothing is posted while the view is not visible or dataAdapter is null.
     */
    private void scheduleItemAction(View view, boolean delayed) {
        if (view.getVisibility() == View.VISIBLE && dataAdapter != null && view.getVisibility() == View.VISIBLE
                && dataAdapter != null) {
            ItemActionTask task = new ItemActionTask(this, view);
            long delay;
            if (delayed) {
                delay = 100L;
            } else {
                delay = 0L;
            }
            view.postDelayed(task, delay);
        }
    }

    // Row of the position in the flattened list: one header row per section plus the items of
    // sections whose flag is not set; -1 if its section is flagged or the position is out of range.
    public int getFlatPosition(int position) {
        int section = 0;
        int[] counts = getSectionCounts();
        int rows = 0;
        // E.g. counts {3, 2} with no flags and position 4: section 0 does not contain it (rows
        // becomes 4, position becomes 1), then section 1 returns 5 + 1 = 6, its second item after
        // its header at row 4.
        while (section < counts.length) {
            int next = rows + 1;
            if (position < counts[section]) {
                if (isSelected(section)) {
                    return -1;
                }
                return next + position;
            }
            // remaining is the position within the later sections; a flagged section adds only its
            // header row.
            int remaining = position - counts[section];
            int total = next;
            if (!isSelected(section)) {
                total = next + counts[section];
            }
            section++;
            rows = total;
            position = remaining;
        }
        return -1;
    }

    /**
     * Resets every section flag without redrawing; refresh has to be called afterwards for the
     * headers to change.
     */
    public void clearSelections() {
        int size = selectedFlags.size();
        for (int i = 0; i < size; i++) {
            if (selectedFlags.get(i)) {
                selectedFlags.set(i, false);
            }
        }
    }


    /**
     * Picks or drops option index of the match in the view's tag (when the view is available),
     * then lets the bet item choose its default pass types, redraws and tells the item listener.
     */
    protected void toggleChoice(View view, int index) {
        if (!isAvailable(view)) {
            return;
        }
        // Option views must carry their MatchInfo as tag; any other tag makes this cast throw.
        MatchInfo match = (MatchInfo) view.getTag();
        // Flips the pick, then recomputes the default pass types before refresh, so the redraw and
        // the listener see both changes.
        betItem.setChosen(match, index, !betItem.isChoiceChecked(match, index));
        betItem.defaultClearances();
        refresh();
        if (itemListener != null) {
            itemListener.onMatchChanged(match);
        }
    }

    /** Told when the picks of a match change or a match asks for its options dialog. */
    public interface MatchItemListener {
        /**
         * Called by toggleChoice after the redraw, with the match whose pick changed.
         */
        void onMatchChanged(MatchInfo match);

        void onMatchClicked(MatchInfo match);
    }

    /** The header row's views. */
    protected static class MatchViewHolder {
        /**
         * Set once when the header view is inflated; its tag is rebound to the section index on
         * every getView.
         */
        TextView textView;
    }

    /** The views of a match row. */
    protected static class DetailViewHolder {
        protected final SportsMatchAdapter adapter;
        public TextView titleText;
        public TextView selectedText;
        public TextView[] choiceTexts;

        DetailViewHolder(SportsMatchAdapter adapter) {
            this.adapter = adapter;
        }
    }

    /** The home side's option (index 0). */
    private static class HomeClickHandler implements View.OnClickListener {
        private final SportsMatchAdapter adapter;

        HomeClickHandler(SportsMatchAdapter adapter) {
            this.adapter = adapter;
        }

        @Override
        public void onClick(View v) {
            adapter.toggleChoice(v, 0);
        }
    }

    /** The road side's option: index 1 in the two-way basketball plays, else 2. */
    private static class RoadClickHandler implements View.OnClickListener {
        private final SportsMatchAdapter adapter;

        RoadClickHandler(SportsMatchAdapter adapter) {
            this.adapter = adapter;
        }

        @Override
        public void onClick(View v) {
            int rule = adapter.betItem.getRuleCode();
            // E.g. rule code 11 toggles index 1 and rule code 0 toggles index 2.
            adapter.toggleChoice(v, rule == 10 || rule == 11 || rule == 13 ? 1 : 2);
        }
    }

    /** The draw (index 1). */
    private static class DrawClickHandler implements View.OnClickListener {
        private final SportsMatchAdapter adapter;

        DrawClickHandler(SportsMatchAdapter adapter) {
            this.adapter = adapter;
        }

        @Override
        public void onClick(View v) {
            adapter.toggleChoice(v, 1);
        }
    }

    /** Redraws the list for a row that is still shown. */
    private static class ItemActionTask implements Runnable {
        private final SportsMatchAdapter adapter;
        private final View view;

        ItemActionTask(SportsMatchAdapter adapter, View view) {
            this.adapter = adapter;
            this.view = view;
        }

        @Override
        public void run() {
            // Checked again at run time because the view may have been hidden during the delay.
            if (view.getVisibility() == View.VISIBLE) {
                adapter.refresh();
            }
        }
    }
}
