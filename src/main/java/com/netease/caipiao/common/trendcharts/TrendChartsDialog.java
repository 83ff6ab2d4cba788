/*
 * Fills the whole window with a chart built from one game and rule's BetItem. setGame makes a
 * toggle tab per ball group, setTrendList and setChosenNumbers supply the draws and picks, and
 * refreshChart turns them into the column, row, cell and mark arrays handed to TrendChartView. A
 * pick row appears under the chart only on tab 0, and its balls write their states straight into
 * chosenNumbers. The chart keeps the pick row aligned through the scroll listener callbacks.
 * setGame must come before refreshChart, which does nothing while there is no BetItem.
 */
package com.netease.caipiao.common.trendcharts;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ToggleButton;

import com.netease.caipiao.R;
import com.netease.caipiao.common.types.TrendGraphInfo;
import com.netease.caipiao.common.types.bet.BetItem;
import com.netease.caipiao.common.types.bet.BetItemFactory;
import com.netease.caipiao.common.widget.AlertDialogBuilder;
import com.netease.caipiao.szc.trendchart.TrendChartView;

import java.util.ArrayList;

/**
 * Full-screen trend chart of the games without a chart of their own: a tab per ball group of the
 * rule, each charting the group's numbers against the draws (a game with a group per drawn number
 * charts that number, the others every number drawn), with the first group's numbers to pick.
 */
public class TrendChartsDialog extends Dialog implements TrendChartScrollListener {

    private BetItem betItem;
    /**
     * Index of the group shown; setCurrentTab keeps it among the existing tabs, and it is 0 when
     * there are none.
     */
    private int currentTab;
    private ArrayList<TrendGraphInfo> trendList;
    /**
     * One checked state per column of the first group; held by reference, so the pick balls change
     * the caller's array unless refreshPicks replaces it.
     */
    private boolean[] chosenNumbers;
    private final LinearLayout tabs;
    private final TrendChartView chartView;
    private final View pickBar;
    private final LinearLayout pickRow;
    /**
     * The pick row's scroll container; it moves only through onChange.
     */
    private final View pickScroll;

    public TrendChartsDialog(Context context) {
        super(context, R.style.BetDialog);
        setContentView(R.layout.trend_charts_dialog);
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        getWindow().setAttributes(params);
        tabs = (LinearLayout) findViewById(R.id.trend_tabs);
        chartView = (TrendChartView) findViewById(R.id.trend_chart);
        pickBar = findViewById(R.id.trend_pick_bar);
        pickRow = (LinearLayout) findViewById(R.id.trend_pick_row);
        pickScroll = findViewById(R.id.trend_pick_scroll);
        // The label cell before the picks takes the chart's label width, so the first ball starts
        // where the first column does.
        findViewById(R.id.trend_pick_label).getLayoutParams().width = chartView.getLabelWidth();
        chartView.setScrollListener(this);
        // The pick row follows the chart's columns and is not scrolled by itself.
        pickScroll.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
    }

    public void setGame(String gameEn, int ruleType) {
        // A null BetItem leaves zero groups, so no tabs are built and refreshChart returns at
        // once.
        betItem = BetItemFactory.getInstance().create(gameEn, ruleType);
        tabs.removeAllViews();
        int groups = betItem == null ? 0 : betItem.getGroupCount();
        for (int g = 0; g < groups; g++) {
            ToggleButton tab = new ToggleButton(getContext());
            // A single group gets the plain number tab name; several groups are numbered from 1,
            // so group 0 shows as tab 1.
            String name = groups == 1 ? getContext().getString(R.string.trend_number_tab) : getContext().getString(R.string.trend_group_tab, g + 1);
            tab.setTextOn(name);
            tab.setTextOff(name);
            // The tag carries the group index that the click handler reads back.
            tab.setTag(g);
            tab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setCurrentTab((Integer) v.getTag());
                    refreshChart();
                }
            });
            // Zero width with weight 1 splits the bar evenly among the tabs.
            tabs.addView(tab, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        }
    }

    /**
     * Clamps into 0 to tabs minus one: with 3 tabs, 5 becomes 2 and -1 becomes 0; with no tabs,
     * any value becomes 0.
     */
    public void setCurrentTab(int tab) {
        currentTab = Math.max(0, Math.min(tab, tabs.getChildCount() - 1));
    }

    public void setTrendList(ArrayList<TrendGraphInfo> list) {
        trendList = list;
    }

    public ArrayList<TrendGraphInfo> getTrendList() {
        return trendList;
    }

    public void setChosenNumbers(boolean[] chosen) {
        chosenNumbers = chosen;
    }

    /** The checked states of the first group's numbers (null before any). */
    public boolean[] getChosenNumbers() {
        return chosenNumbers;
    }

    /** The draws (oldest first) against the numbers of the tab's group; the misses count since a number last came. */
    public void refreshChart() {
        if (betItem == null) {
            return;
        }
        // Re-checks only the current tab, which undoes the toggle a click applies, so clicking the
        // current tab cannot leave it unchecked.
        for (int g = 0; g < tabs.getChildCount(); g++) {
            ((ToggleButton) tabs.getChildAt(g)).setChecked(g == currentTab);
        }
        int count = betItem.getTotalBallCount(currentTab);
        String[] columns = new String[count];
        for (int c = 0; c < count; c++) {
            columns[c] = betItem.getNumberByIndex(c, count);
        }
        int rows = trendList == null ? 0 : trendList.size();
        String[] labels = new String[rows];
        String[][] cells = new String[rows][count];
        boolean[][] marks = new boolean[rows][count];
        // Running miss counts per column, carried down the rows, so each row's count includes the
        // misses in the draws before it.
        int[] miss = new int[count];
        for (int r = 0; r < rows; r++) {
            TrendGraphInfo info = trendList.get(r);
            int[] winner = info.getWinnerNumber();
            labels[r] = info.getPeriod();
            for (int c = 0; c < count; c++) {
                if (winner == null || winner.length == 0) {
                    // A draw without numbers shows the waiting text in its first cell only, leaves
                    // its marks false and keeps every miss count unchanged.
                    cells[r][c] = c == 0 ? getContext().getString(R.string.trend_waiting) : "";
                    continue;
                }
                // With more than 10 columns the values start at 1, otherwise at 0: with 11
                // columns, column 0 stands for 1; with 10 columns, it stands for 0.
                int value = count > 10 ? c + 1 : c;
                // When the draw has one number per group, only the number at the tab's index is
                // tested (tab 1 of a 3-group game reads winner[1]); otherwise every drawn number
                // is tested.
                boolean positional = winner.length == betItem.getGroupCount();
                for (int w = positional ? currentTab : 0; w < (positional ? currentTab + 1 : winner.length); w++) {
                    // A value of 100 or more is compared by its last two digits, so 103 marks the
                    // column whose value is 3.
                    marks[r][c] |= (winner[w] >= 100 ? winner[w] % 100 : winner[w]) == value;
                }
                // A hit resets the column's miss count to 0 and shows the number; a miss adds one
                // and shows the count, so a count of 2 followed by a miss shows 3.
                miss[c] = marks[r][c] ? 0 : miss[c] + 1;
                cells[r][c] = marks[r][c] ? columns[c] : String.valueOf(miss[c]);
            }
        }
        chartView.setData(columns, labels, cells, marks, false);
        refreshPicks(columns);
    }

    private void refreshPicks(String[] columns) {
        pickRow.removeAllViews();
        // The picks belong to the first group only; on other tabs the row is emptied and the bar
        // hidden.
        pickBar.setVisibility(currentTab == 0 ? View.VISIBLE : View.GONE);
        if (currentTab != 0) {
            return;
        }
        // A missing or wrong-length array is replaced by one sized to the columns that keeps the
        // overlapping leading states: 5 old states against 11 columns copy 5, and the other 6
        // start unchecked. Callers must then read getChosenNumbers, not the array they passed in.
        if (chosenNumbers == null || chosenNumbers.length != columns.length) {
            boolean[] chosen = new boolean[columns.length];
            for (int i = 0; chosenNumbers != null && i < chosenNumbers.length && i < chosen.length; i++) {
                chosen[i] = chosenNumbers[i];
            }
            chosenNumbers = chosen;
        }
        for (int i = 0; i < columns.length; i++) {
            ToggleButton ball = new ToggleButton(getContext());
            ball.setTextOn(columns[i]);
            ball.setTextOff(columns[i]);
            ball.setChecked(chosenNumbers[i]);
            ball.setPadding(0, 0, 0, 0);
            final int index = i;
            ball.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton button, boolean isChecked) {
                    // Writes straight into the shared array; no refresh follows a pick.
                    chosenNumbers[index] = isChecked;
                }
            });
            // Each ball takes the chart's cell width, so it sits under its column.
            pickRow.addView(ball, new LinearLayout.LayoutParams(chartView.getCellWidth(), LinearLayout.LayoutParams.WRAP_CONTENT));
        }
    }

    /** The period on sale changed while the chart was open: the user is told which one is on sale now. */
    public void onPeriodChanged(String current, String old) {
        // An empty old period gets the generic closed title instead of naming the period; an empty
        // current period gets the message without a number.
        String title = TextUtils.isEmpty(old) ? "当前期次已截止" : old + "期已截止";
        String message = TextUtils.isEmpty(current) ? "投注时请确认期次" : "当前是" + current + "期，投注时请确认期次";
        new AlertDialogBuilder(getContext()).setTitle(title).setMessage(message).setPositiveButton("确定", null).create().show();
    }

    public void onOrientationChanged(int orientation) {
        // The chart returns to its origin before it is rebuilt for the new layout.
        chartView.scrollToOffset(0, 0, true);
        refreshChart();
    }

    @Override
    public void onChange(View view, int left, int top) {
        // The pick row scrolls by the negated left offset, so a chart offset of -120 gives the row
        // a scrollX of 120 and keeps the balls under their columns.
        pickScroll.scrollTo(-left, 0);
    }

    @Override
    public void onMeasure(View view, int left, int top) {
        // The measured offsets go straight back to the chart through scrollToOffset; the pick row
        // is not moved here.
        chartView.scrollToOffset(left, top, true);
    }
}
