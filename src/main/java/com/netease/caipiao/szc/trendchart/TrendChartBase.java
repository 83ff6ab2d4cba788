package com.netease.caipiao.szc.trendchart;

import android.content.res.Configuration;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.netease.caipiao.R;
import com.netease.caipiao.common.types.TrendGraphInfo;
import com.netease.caipiao.common.types.bet.BetItem;
import com.netease.caipiao.szc.activities.TrendChartsNewActivity;
import com.netease.caipiao.szc.types.HotCold;
import com.netease.caipiao.szc.types.HotCold$HotColdBean;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * One game's trend chart in TrendChartsViewDialog. Tab 0 is the hot/cold tab, the others each
 * chart the numbers firstValue..firstValue+count-1 of one trend against the draws; the pick row
 * under the chart fills the bet group of the trend shown (ball index = number - firstValue).
 */
public abstract class TrendChartBase {

    public BetItem betItem;
    public int ruleCode;
    /** The rule the tabs were built for. */
    int playType;
    TrendChartsNewActivity activity;
    String lotteryType;
    TrendChartViews views;
    int trendIndex;
    int orientation = Configuration.ORIENTATION_PORTRAIT;
    private LinearLayout pickRow;
    private View pickBar;
    private int pickGroup = -1, pickTrend;

    abstract String[] getTrendNames();

    abstract int getFirstValue(int trend);

    abstract int getValueCount(int trend);

    /** The numbers of the trend that the draw hit. */
    abstract int[] getHits(int[] winner, int trend);

    /** The bet group the trend's picks fill, -1 none. */
    abstract int getPickGroup(int trend);

    abstract HotCold$HotColdBean getHotColdBean(HotCold hotCold);

    public abstract String getEventId();

    /** The trend whose numbers the hot/cold tab shows. */
    int getHotColdTrend() {
        return 1;
    }

    String getLabel(int trend, int value) {
        return getValueCount(trend) >= 10 && getFirstValue(trend) > 0 && value < 10 ? "0" + value : String.valueOf(value);
    }

    public TrendChartViews createViews(View root, TrendChartsNewActivity activity, BetItem betItem, String lotteryType, int ruleCode) {
        this.activity = activity;
        this.betItem = betItem;
        this.lotteryType = lotteryType;
        this.ruleCode = ruleCode;
        this.playType = ruleCode;
        while (betItem.getBalls().size() < betItem.getGroupCount()) {
            betItem.getBalls().add(new ArrayList<Integer>());
        }
        views = new TrendChartViews();
        LinearLayout tabs = (LinearLayout) root.findViewById(R.id.trend_tabs);
        String[] names = getTrendNames();
        views.trendButtons = new ToggleButton[names.length];
        for (int i = 0; i < names.length; i++) {
            ToggleButton button = new ToggleButton(activity);
            button.setTextOn(names[i]);
            button.setTextOff(names[i]);
            button.setChecked(false);
            tabs.addView(button, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
            views.trendButtons[i] = button;
        }
        views.tipView = root.findViewById(R.id.trend_tip);
        views.chartView = (TrendChartView) root.findViewById(R.id.trend_chart);
        views.scrollView = (HorizontalScrollView) root.findViewById(R.id.trend_pick_scroll);
        pickRow = (LinearLayout) root.findViewById(R.id.trend_pick_row);
        pickBar = root.findViewById(R.id.trend_pick_bar);
        root.findViewById(R.id.trend_pick_label).getLayoutParams().width = views.chartView.getLabelWidth();
        return views;
    }

    public void selectTrend(int index) {
        trendIndex = index;
    }

    public int getTrendCount() {
        return views.trendButtons.length;
    }

    public boolean needsScrollSync() {
        return true;
    }

    /** Linked line, miss number, analysis, period order, hot/cold, guide. */
    public boolean[] getSettingsVisibility() {
        return new boolean[]{true, true, true, true, false, true};
    }

    public void setOrientation(int orientation) {
        this.orientation = orientation;
    }

    /** The tip takes room only in portrait. */
    public void refreshLayout() {
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            views.tipView.setVisibility(View.GONE);
        }
        views.chartView.requestLayout();
    }

    /** Back to the first rows and columns. */
    public void reset() {
        views.chartView.scrollToOffset(0, 0, true);
    }

    /** A new trend has other columns: back to the first. */
    public void prepareTrendChange() {
        views.chartView.scrollToOffset(0, views.chartView.getOffY(), true);
    }

    /**
     * Charts the last maxPeriod draws of infos (oldest first, or newest first when the dialog's
     * period order is 1) for the trend selected; a hit shows its number, another cell the draws
     * since the number last came (when missNumber). With analysis, rows of the hits and the
     * longest miss of each number follow. The hot/cold tab shows each number's count in the last
     * 30, 50 or 100 draws (by maxPeriod) and its current miss.
     */
    public void showTrend(ArrayList<TrendGraphInfo> infos, HotCold hotCold, boolean linkedLine, int maxPeriod, boolean analysis, boolean missNumber) {
        int trend = trendIndex == 0 ? getHotColdTrend() : trendIndex;
        int first = getFirstValue(trend);
        int count = getValueCount(trend);
        String[] columns = new String[count];
        for (int c = 0; c < count; c++) {
            columns[c] = getLabel(trend, first + c);
        }
        List<TrendGraphInfo> rows = new ArrayList<TrendGraphInfo>();
        if (infos != null) {
            rows.addAll(infos.subList(Math.max(0, infos.size() - maxPeriod), infos.size()));
        }
        int[] miss = new int[count], maxMiss = new int[count], hits = new int[count];
        List<String> labels = new ArrayList<String>();
        List<String[]> cells = new ArrayList<String[]>();
        List<boolean[]> marks = new ArrayList<boolean[]>();
        for (TrendGraphInfo info : rows) {
            String[] rowCells = new String[count];
            boolean[] rowMarks = new boolean[count];
            int[] winner = info.getWinnerNumber();
            if (winner != null && winner.length > 0) {
                for (int value : getHits(winner, trend)) {
                    if (value - first >= 0 && value - first < count) {
                        rowMarks[value - first] = true;
                    }
                }
            }
            for (int c = 0; c < count; c++) {
                if (winner == null || winner.length == 0) {
                    rowCells[c] = c == 0 ? activity.getString(R.string.trend_waiting) : "";
                } else if (rowMarks[c]) {
                    rowCells[c] = columns[c];
                    miss[c] = 0;
                    hits[c]++;
                } else {
                    miss[c]++;
                    maxMiss[c] = Math.max(maxMiss[c], miss[c]);
                    rowCells[c] = missNumber ? String.valueOf(miss[c]) : "";
                }
            }
            labels.add(info.getPeriod() == null ? "" : info.getPeriod().substring(Math.max(0, info.getPeriod().length() - 3)));
            cells.add(rowCells);
            marks.add(rowMarks);
        }
        if (activity.trendDialog != null && activity.trendDialog.getPeriodOrder() == 1) {
            Collections.reverse(labels);
            Collections.reverse(cells);
            Collections.reverse(marks);
        }
        if (trendIndex == 0) {
            labels.clear();
            cells.clear();
            marks.clear();
            HotCold$HotColdBean bean = hotCold == null ? null : getHotColdBean(hotCold);
            int[] hot = bean == null ? null : maxPeriod == 30 ? bean.getHotCold30() : maxPeriod == 50 ? bean.getHotCold50() : bean.getHotCold100();
            int periods = maxPeriod == 30 || maxPeriod == 50 ? maxPeriod : 100;
            addRow(labels, cells, marks, activity.getString(R.string.trend_hot_cold, periods), hot == null ? new int[count] : hot, count);
            addRow(labels, cells, marks, activity.getString(R.string.trend_current_miss), miss, count);
        } else if (analysis) {
            addRow(labels, cells, marks, activity.getString(R.string.trend_hit_count), hits, count);
            addRow(labels, cells, marks, activity.getString(R.string.trend_max_miss), maxMiss, count);
        }
        views.chartView.setData(columns, labels.toArray(new String[labels.size()]), cells.toArray(new String[cells.size()][]),
                marks.toArray(new boolean[marks.size()][]), linkedLine && trendIndex != 0);
        pickTrend = trend;
        pickGroup = getPickGroup(trend);
        if (pickGroup >= betItem.getGroupCount() || pickGroup >= 0 && betItem.getTotalBallCount(pickGroup) != count) {
            pickGroup = -1;
        }
        refreshBalls();
    }

    private static void addRow(List<String> labels, List<String[]> cells, List<boolean[]> marks, String label, int[] values, int count) {
        String[] rowCells = new String[count];
        for (int c = 0; c < count; c++) {
            rowCells[c] = c < values.length ? String.valueOf(values[c]) : "";
        }
        labels.add(label);
        cells.add(rowCells);
        marks.add(new boolean[count]);
    }

    /** The pick row shows the bet item's balls of the trend's group, one button under each column. */
    public void refreshBalls() {
        pickRow.removeAllViews();
        pickBar.setVisibility(pickGroup < 0 ? View.GONE : View.VISIBLE);
        if (pickGroup >= 0) {
            List<Integer> chosen = betItem.getChosenBalls(pickGroup);
            int first = getFirstValue(pickTrend);
            for (int i = 0; i < getValueCount(pickTrend); i++) {
                ToggleButton ball = new ToggleButton(activity);
                ball.setTextOn(getLabel(pickTrend, first + i));
                ball.setTextOff(getLabel(pickTrend, first + i));
                ball.setChecked(chosen.contains(i));
                ball.setPadding(0, 0, 0, 0);
                ball.setOnCheckedChangeListener(new BallCheckListener(this, pickGroup, i));
                pickRow.addView(ball, new LinearLayout.LayoutParams(views.chartView.getCellWidth(), LinearLayout.LayoutParams.WRAP_CONTENT));
            }
        }
        refreshBetInfo();
    }

    /** The stakes and amount of the balls picked; the bet button confirms while there is a pick row, else it goes back to betting. */
    public void refreshBetInfo() {
        long count = betItem.getBetCount();
        ((TextView) activity.trendDialog.findViewById(R.id.trend_bet_info)).setText(
                activity.getString(R.string.trend_bet_info, count, count * betItem.unitPrice()));
        ((Button) activity.trendDialog.findViewById(R.id.btn_trend_bet)).setText(pickGroup >= 0 ? R.string.dialog_confirm : R.string.trend_back_to_bet);
    }

    /** The checked states of the first group's balls, as the betting page keeps them. */
    public boolean[] getChosenNumbers() {
        boolean[] states = new boolean[betItem.getTotalBallCount(0)];
        for (int ball : betItem.getChosenBalls(0)) {
            if (ball < states.length) {
                states[ball] = true;
            }
        }
        return states;
    }

    public void setChosenNumbers(boolean[] states) {
        if (states == null) {
            return;
        }
        ArrayList<Integer> balls = new ArrayList<Integer>();
        for (int i = 0; i < states.length && i < betItem.getTotalBallCount(0); i++) {
            if (states[i]) {
                balls.add(i);
            }
        }
        betItem.setChosenBalls(balls, 0);
        refreshBalls();
    }

    /** A ball of the pick row: into or out of its group, within the group's most. */
    private static class BallCheckListener implements CompoundButton.OnCheckedChangeListener {
        private final TrendChartBase chart;
        private final int group, ball;

        BallCheckListener(TrendChartBase chart, int group, int ball) {
            this.chart = chart;
            this.group = group;
            this.ball = ball;
        }

        @Override
        public void onCheckedChanged(CompoundButton button, boolean isChecked) {
            ArrayList<Integer> balls = chart.betItem.getChosenBalls(group);
            if (isChecked && !balls.contains(ball)) {
                if (balls.size() >= chart.betItem.getMaximumCount(group)) {
                    button.setChecked(false);
                    return;
                }
                balls.add(ball);
                Collections.sort(balls);
            } else if (!isChecked) {
                balls.remove(Integer.valueOf(ball));
            }
            chart.refreshBetInfo();
        }
    }
}
