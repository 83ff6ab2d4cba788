/*
 * Shows the prize details for one drawn lottery period, which arrives as a JSON PeriodInfo in the
 * launching intent. onCreate parses the period and its game key, then initViews binds the header,
 * draw time and buttons. For games where LotteryType.isGaopincai is true, initViews builds a fixed
 * prize table at once; otherwise it starts a loader whose result comes back through
 * onLotteryRequestCompleted and is rendered by buildPrizeTables or buildAwardTables. gameEn,
 * periodInfo, the two containers and the totals are shared across these steps, and the totals are
 * read again later when the share text is built. onClick routes taps to rules, match detail,
 * betting, the prize calculator, login or sharing.
 */
package com.netease.caipiao.common.activities;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.jalvatia.glsurfaceView.card.CardHelper;
import com.netease.caipiao.R;
import com.netease.caipiao.common.context.AppContext2;
import com.netease.caipiao.common.json.JsonParser;
import com.netease.caipiao.common.request.AwardDetailLoader;
import com.netease.caipiao.common.request.FootballAwardLoader;
import com.netease.caipiao.common.request.LoaderUtil;
import com.netease.caipiao.common.request.LotteryRequestListener;
import com.netease.caipiao.common.responses.AwardResponse;
import com.netease.caipiao.common.responses.FootballAwardResponse;
import com.netease.caipiao.common.responses.LotteryResponse;
import com.netease.caipiao.common.types.AwardLevel;
import com.netease.caipiao.common.types.LotteryGame;
import com.netease.caipiao.common.types.LotteryType;
import com.netease.caipiao.common.types.PeriodInfo;
import com.netease.caipiao.common.types.bet.KLPKBetItem;
import com.netease.caipiao.common.util.CommonUtil;
import com.netease.caipiao.common.util.DateUtil;
import com.netease.caipiao.common.util.LotteryUtil;
import com.netease.caipiao.common.util.ToastUtil;
import com.netease.caipiao.common.widget.TableCell;
import com.netease.caipiao.jjc.activities.MatchBetActivity;
import com.netease.caipiao.jjc.activities.VsDetailActivity;
import com.netease.caipiao.jjc.types.MatchInfo;
import com.netease.caipiao.publicservice.BaseShareModel;
import com.netease.caipiao.publicservice.WXShareModel;
import com.netease.caipiao.szc.activities.BettingActivity;

import java.lang.reflect.Array;
import java.util.ArrayList;

/**
 * Acts as the click listener for its own buttons and as the LotteryRequestListener for both
 * loaders, so every loader result arrives in onLotteryRequestCompleted on this instance.
 */
public class AwardDetailPeriodActivity extends BaseActivity implements View.OnClickListener, LotteryRequestListener {
    /**
     * 一系列的颜色值。
     */
    private final int whiteColor = 0xffffffff;
    /**
     * ARGB constants: opaque dark gray for value text and gray for labels and header rows.
     */
    private final int textDarkColor = 0xff3c3e45;
    private final int textGrayColor = 0xff8e8e8e;
    /**
     * Red accent passed to GridTable.setData for data cells and used as the text color of every
     * value view from createValueView.
     */
    private final int headerColor = 0xffd91d37;
    /**
     * Passed to TextView.setTextSize(float), which reads it as scaled pixels, so labels follow the
     * user's font scale.
     */
    private final float textSize = 15;
    /**
     * Pixel height of table rows, converted from 34dp in onCreate; it is set before initViews
     * runs, so every table built afterwards gets the final value.
     */
    private int cellHeight;

    /**
     * 玩法表头内容。
     */
    private String prizeHeader;
    /**
     * resultContainer holds the prize tables, the loading view or the error view; infoContainer
     * holds the totals table. Both are looked up in initViews before any build or load step,
     * because the builders add views to them directly.
     */
    private LinearLayout resultContainer, infoContainer;
    /**
     * Recreated on every build, so a second response never reuses a table that is already attached
     * to a container.
     */
    private com.netease.caipiao.common.widget.GridTable mainTable;
    private com.netease.caipiao.common.widget.GridTable prizeTable;
    /**
     * Parsed from the "period" extra; when it stays null, onCreate returns before initViews, so
     * the other methods can assume it is set.
     */
    private PeriodInfo periodInfo;
    private TextView ruleView;

    /**
     * Game key taken from periodInfo. It stays null when the parsed period has no game key; the
     * checks compare with "literal".equals(gameEn), so null simply falls through to the final else
     * branches.
     */
    String gameEn;
    /**
     * Each loader is kept so a new request can cancel the previous one of the same kind, and so
     * onDestroy can cancel both.
     */
    private AwardDetailLoader awardLoader;
    private FootballAwardLoader footballLoader;

    /**
     * Default to empty, which hasValue treats as absent; onLotteryRequestCompleted overwrites
     * them, and buildShareText reads totalSales when it builds the share text.
     */
    private String totalPrize = "";
    private String totalSales = "";
    /**
     * Set when the login screen is opened from this page; onStart checks it once on return and
     * then clears it.
     */
    private boolean pendingLogin;

    /**
     * Builds a header cell for the totals table: a white, centered LinearLayout holding one gray
     * label with 5dp of left padding.
     */
    private View createTextRow(int lImageId, String text) {
        LinearLayout ll = new LinearLayout(this);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);

        TextView tv = new TextView(this);
        lp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        tv.setLayoutParams(lp);
        tv.setText(text);
        tv.setTextSize(textSize);
        tv.setTextColor(textGrayColor);
        tv.setPadding(CommonUtil.dip2px(this, 5), 0, 0, 0);
        ll.addView(tv);

        ll.setBackgroundColor(whiteColor);

        ll.setGravity(Gravity.CENTER);

        return ll;
    }

    /**
     * Builds one titled block of the kl8 prize list. A RowTitleView with weight 1 sits beside a
     * two-column GridTable with weight 2, so the title takes a third of the row width and the
     * table two thirds.
     */
    private View createTableRow(String header, String[][] cells) {
        LinearLayout lytMain = new LinearLayout(this);
        RowTitleView headerText = new RowTitleView(this, this, header);

        final int iValueCellPadding = CommonUtil.dip2px(this, 6);

        // RowTitleView sets LinearLayout.LayoutParams in its constructor, so this cast matches;
        // only the weight is adjusted here.
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) headerText.getLayoutParams();
        lp.weight = 1;

        com.netease.caipiao.common.widget.GridTable gridTable = new com.netease.caipiao.common.widget.GridTable(this);
        LinearLayout.LayoutParams lp2 = (LinearLayout.LayoutParams) gridTable.getLayoutParams();
        // Zero width plus weight 2 lets the LinearLayout split the leftover space 1:2 with the
        // title cell.
        lp2.width = 0;
        lp2.weight = 2;

        gridTable.setCellBorder(1, 0xffd7d4c8, true, false);
        // The cell views exist only after setData, so the styling loop below must run after this
        // call.
        gridTable.setData(cells, headerColor, textSize);

        View[][] tableCells = gridTable.getCellViews();

        // Every row gets a white background and 6dp of vertical padding on both cells. Only the
        // first column is darkened, so the prize column keeps the color given by setData. Each row
        // of cells is expected to have at least two entries; all kl8 blocks pass exactly two.
        for (int i = 0; i < tableCells.length; ++i) {
            tableCells[i][0].setBackgroundColor(whiteColor);
            tableCells[i][1].setBackgroundColor(whiteColor);
            tableCells[i][0].setPadding(0, iValueCellPadding, 0, iValueCellPadding);
            tableCells[i][1].setPadding(0, iValueCellPadding, 0, iValueCellPadding);
            ((TextView) tableCells[i][0]).setTextColor(textDarkColor);
        }

        lytMain.addView(headerText);
        lytMain.addView(gridTable);

        return lytMain;
    }

    /**
     * Plain style: the last column of each data row keeps the color that setData applied.
     */
    private void fillTable(com.netease.caipiao.common.widget.GridTable table, String[][] data) {
        fillStyledTable(table, data, false);
    }

    /**
     * Fills the table, then restyles it. Every cell turns white, the header row (i == 0) turns
     * gray, and data cells turn dark. When highlightLastColumn is false, the last column is
     * skipped and keeps the color from setData. Example with three columns and false: in row 2,
     * columns 0 and 1 turn dark and column 2 keeps the red passed to setData.
     */
    private void fillStyledTable(com.netease.caipiao.common.widget.GridTable table,
            String[][] data, boolean highlightLastColumn) {
        table.setData(data, headerColor, textSize);

        View[][] views = table.getCellViews();
        for (int i = 0; i < views.length; i++) {
            for (int j = 0; j < views[i].length; j++) {
                views[i][j].setBackgroundColor(whiteColor);
                if (i == 0) {
                    ((TextView) views[i][j]).setTextColor(textGrayColor);
                } else if (highlightLastColumn || j != views[i].length - 1) {
                    ((TextView) views[i][j]).setTextColor(textDarkColor);
                }
            }
        }
    }

    /**
     * Chooses the prize layout from gameEn. The listed game families get fixed in-code tables and
     * ignore all three arguments, which is why initViews can pass nulls for them. Every other game
     * gets a totals table plus a table built from the server's award levels. The parameters shadow
     * the fields of the same names.
     */
    private void buildPrizeTables(String totalPrize, String totalSales,
            ArrayList<AwardLevel> levels) {

        // 6dp top margin, applied only to the server-driven prize table in the final branch.
        int iValueCellPadding = CommonUtil.dip2px(this, 6);

        // Both tables are created up front. The fixed-table branches use only prizeTable, and the
        // final branch may use both.
        mainTable = new com.netease.caipiao.common.widget.GridTable(this);
        mainTable.setCellHeight(cellHeight);
        mainTable.setBorder(0, 0xffd8d8d8, false);

        prizeTable = new com.netease.caipiao.common.widget.GridTable(this);
        prizeTable.setBorder(1, 0xffd8d8d8, true);
        prizeTable.setCellHeight(cellHeight);

        // Each fixed branch has the same shape: a header row whose last column is prizeHeader,
        // then one row per award. fillTable turns the header gray and leaves the prize column in
        // the setData color.
        if ("jxssc".equals(gameEn)) {
            String cellTitle = prizeHeader;
            String[][] cells = {
                    {
                            "奖项",
                            cellTitle
                    }, {
                            "五星奖",
                            "116000"
                    }, {
                            "五星通选一等奖",
                            "20000"
                    }, {
                            "五星通选二等奖",
                            "200"
                    }, {
                            "五星通选三等奖",
                            "30"
                    }, {
                            "四星一等奖",
                            "10000"
                    }, {
                            "四星二等奖",
                            "88"
                    }, {
                            "三星奖",
                            "1160"
                    }, {
                            "组三奖",
                            "385"
                    }, {
                            "组六奖",
                            "190"
                    }, {
                            "二星奖",
                            "116"
                    }, {
                            "二星和值",
                            "116"
                    }, {
                            "二星组选(对子)",
                            "116"
                    }, {
                            "二星组选",
                            "58"
                    }, {
                            "一星奖",
                            "11"
                    }, {
                            "大小单双",
                            "4"
                    }
            };
            fillTable(prizeTable, cells);
            resultContainer.addView(prizeTable);
        } else if ("ssc".equals(gameEn)) {
            String cellTitle = prizeHeader;
            String[][] cells = {
                    {
                            "奖项",
                            cellTitle
                    }, {
                            "五星奖",
                            "100000"
                    }, {
                            "五星通选一等奖",
                            "20000"
                    }, {
                            "五星通选二等奖",
                            "200"
                    }, {
                            "五星通选三等奖",
                            "20"
                    }, {
                            "三星奖",
                            "1000"
                    }, {
                            "组三奖",
                            "320"
                    }, {
                            "组六奖",
                            "160"
                    }, {
                            "二星奖",
                            "100"
                    }, {
                            "二星和值",
                            "100"
                    }, {
                            "二星组选(对子)",
                            "100"
                    }, {
                            "二星组选",
                            "50"
                    }, {
                            "一星奖",
                            "10"
                    }, {
                            "大小单双",
                            "4"
                    }
            };
            fillTable(prizeTable, cells);
            resultContainer.addView(prizeTable);
        } else if ("kuai2".equals(gameEn)) {
            String cellTitle = prizeHeader;

            String[][] cells = {
                    {
                            "奖项",
                            "中奖条件",
                            cellTitle
                    }, {
                            "一等奖",
                            "选2个号，猜中开奖的全部两个号码（顺序不限）",
                            "75元"
                    }, {
                            "二等奖",
                            "选2个号，猜中开奖的任意一个号码",
                            "4元"
                    }
            };
            fillTable(prizeTable, cells);
            resultContainer.addView(prizeTable);
        } else if (LotteryType.isKLPK(gameEn)) {
            String cellTitle = prizeHeader;

            String[][] cells = {
                    {
                            "奖项",
                            cellTitle
                    }, {
                            "对子包选",
                            "7"
                    }, {
                            "同花包选",
                            "22"
                    }, {
                            "顺子包选",
                            "33"
                    }, {
                            "豹子包选",
                            "500"
                    }, {
                            "同花顺包选",
                            "535"
                    }, {
                            "对子单选",
                            "88"
                    }, {
                            "同花单选",
                            "90"
                    }, {
                            "顺子单选",
                            "400"
                    }, {
                            "豹子单选",
                            "6400"
                    }, {
                            "同花顺单选",
                            "2150"
                    }, {
                            "任选一",
                            "5"
                    }, {
                            "任选二",
                            "33"
                    }, {
                            "任选三",
                            "116"
                    }, {
                            "任选四",
                            "46"
                    }, {
                            "任选五",
                            "22"
                    }, {
                            "任选六",
                            "12"
                    },
            };
            fillTable(prizeTable, cells);
            resultContainer.addView(prizeTable);
        } else if (LotteryType.isY11(gameEn)) {
            String cellTitle = prizeHeader;
            String[][] cells = {
                    {
                            "奖项",
                            cellTitle
                    }, {
                            "前一(任选一)",
                            "13"
                    }, {
                            "前二",
                            "130"
                    }, {
                            "前二组选",
                            "65"
                    }, {
                            "前三",
                            "1170"
                    }, {
                            "前三组选",
                            "195"
                    }, {
                            "任选二",
                            "6"
                    }, {
                            "任选三",
                            "19"
                    }, {
                            "任选四",
                            "78"
                    }, {
                            "任选五",
                            "540"
                    }, {
                            "任选六",
                            "90"
                    }, {
                            "任选七",
                            "26"
                    }, {
                            "任选八",
                            "9"
                    }
            };
            fillTable(prizeTable, cells);
            resultContainer.addView(prizeTable);
        } else if (LotteryType.isKuai3(gameEn)) {
            String cellTitle = prizeHeader;

            String[][] cells = {
                    {
                            "奖项",
                            cellTitle
                    }, {
                            "和值",
                            "9-240"
                    }, {
                            "三同号通选",
                            "40"
                    }, {
                            "三同号单选",
                            "240"
                    }, {
                            " 三不同号",
                            "40"
                    }, {
                            "三连号通选",
                            "10"
                    }, {
                            "二同号复选",
                            "15"
                    }, {
                            "二同号单选",
                            "80"
                    }, {
                            "二不同号",
                            "8"
                    }
            };
            fillTable(prizeTable, cells);
            resultContainer.addView(prizeTable);
        } else if ("kl8".equals(gameEn)) {
            String cellTitle = prizeHeader;
            String[][] cells = {
                    {
                            "玩法",
                            "猜中个数",
                            cellTitle
                    }
            };
            fillTable(prizeTable, cells);
            resultContainer.addView(prizeTable);

            String[][] cells2 = {
                    {
                            "10个",
                            "最高500万"
                    }, {
                            "0个",
                            "10"
                    }
            };
            // Each block lists the matched counts for that pick size with their prizes. The blocks
            // are added in descending order, from the 10-number pick down to the 1-number pick.
            View tableRow = createTableRow("选10", cells2);
            resultContainer.addView(tableRow);
            String[][] rows3 = {
                    {
                            "9个",
                            "50000"
                    }, {
                            "8个",
                            "5000"
                    }, {
                            "7个",
                            "400"
                    }, {
                            "6个",
                            "40"
                    }, {
                            "5个",
                            "6"
                    }, {
                            "0个",
                            "2"
                    }
            };
            tableRow = createTableRow("选 9", rows3);
            resultContainer.addView(tableRow);
            String[][] cells4 = {
                    {
                            "8个",
                            "20000"
                    }, {
                            "7个",
                            "700"
                    }, {
                            "6个",
                            "40"
                    }, {
                            "5个",
                            "10"
                    }, {
                            "4个",
                            "4"
                    }, {
                            "0个",
                            "2"
                    }
            };
            tableRow = createTableRow("选 8", cells4);
            resultContainer.addView(tableRow);
            String[][] cells5 = {
                    {
                            "7个",
                            "8000"
                    }, {
                            "6个",
                            "160"
                    }, {
                            "5个",
                            "25"
                    }, {
                            "4个",
                            "4"
                    }, {
                            "0个",
                            "2"
                    }
            };
            tableRow = createTableRow("选 7", cells5);
            resultContainer.addView(tableRow);
            String[][] cells6 = {
                    {
                            "6个",
                            "600"
                    }, {
                            "5个",
                            "50"
                    }, {
                            "4个",
                            "8"
                    }, {
                            "3个",
                            "4"
                    }
            };
            tableRow = createTableRow("选 6", cells6);
            resultContainer.addView(tableRow);
            String[][] cells7 = {
                    {
                            "5个",
                            "250"
                    }, {
                            "4个",
                            "40"
                    }, {
                            "3个",
                            "4"
                    }
            };
            tableRow = createTableRow("选 5", cells7);
            resultContainer.addView(tableRow);
            String[][] cells8 = {
                    {
                            "4个",
                            "40"
                    }, {
                            "3个",
                            "10"
                    }, {
                            "2个",
                            "2"
                    }
            };
            tableRow = createTableRow("选 4", cells8);
            resultContainer.addView(tableRow);
            String[][] cells9 = {
                    {
                            "3个",
                            "30"
                    }, {
                            "2个",
                            "4"
                    }
            };
            tableRow = createTableRow("选 3", cells9);
            resultContainer.addView(tableRow);

            String[][] cells10 = {
                    {
                            "2个",
                            "16"
                    }
            };
            tableRow = createTableRow("选 2", cells10);
            resultContainer.addView(tableRow);
            String[][] cells11 = {
                    {
                            "1个",
                            "4"
                    }
            };
            tableRow = createTableRow("选 1", cells11);
            resultContainer.addView(tableRow);
        } else if (LotteryType.isFeiyu(gameEn)) {
            String cellTitle = prizeHeader;

            String[][] cells = {
                    {
                            "奖项",
                            cellTitle
                    }, {
                            "任选一",
                            "3.5"
                    }, {
                            "任选二",
                            "12"
                    }, {
                            "任选三",
                            "75"
                    }, {
                            "直选一",
                            "10"
                    }, {
                            "直选二",
                            "75"
                    }, {
                            "直选三",
                            "450"
                    }
            };
            fillTable(prizeTable, cells);
            resultContainer.addView(prizeTable);
        } else if (LotteryType.isKLSF(gameEn)) {
            String cellTitle = prizeHeader;

            String[][] cells = {
                    {
                            "奖项",
                            cellTitle
                    }, {
                            "任选二",
                            "8"
                    }, {
                            "任选三",
                            "24"
                    }, {
                            "任选四",
                            "80"
                    }, {
                            "任选五",
                            "320"
                    }
            };
            fillTable(prizeTable, cells);
            resultContainer.addView(prizeTable);
        } else if (LotteryType.isKLC(gameEn)) {
            String cellTitle = prizeHeader;

            String[][] cells = {
                    {
                            "玩法",
                            cellTitle
                    }, {
                            "任选二",
                            "7"
                    }, {
                            "任选三",
                            "25"
                    }, {
                            "任选四",
                            "115"
                    }, {
                            "任选五",
                            "930"
                    }, {
                            "任选六",
                            "155"
                    }, {
                            "任选七",
                            "44"
                    }, {
                            "任选八",
                            "16"
                    }, {
                            "选前一",
                            "14"
                    }, {
                            "前二直选",
                            "155"
                    }, {
                            "前二组选",
                            "77"
                    }, {
                            "前三直选",
                            "1550"
                    }, {
                            "前三组选",
                            "255"
                    }
            };
            fillTable(prizeTable, cells);
            resultContainer.addView(prizeTable);
        } else {
            if (hasValue(totalPrize) && hasValue(totalSales)) {
                TableCell[][] tableCells = (TableCell[][]) Array.newInstance(TableCell.class, 2, 2);
                tableCells[0][0] = new TableCell(
                        createTextRow(2130837982, getString(2131493012)), 1);
                tableCells[0][1] = new TableCell(
                        createTextRow(2130837981, getString(2131493005)), 1);
                // Removes everything from the first '.' onward before formatting, so a sales
                // figure of "12345678.50" is passed to formatMoney as "12345678". The prize total
                // in the next line is formatted without this step.
                String temp = totalSales.replaceAll("\\..*", "");
                tableCells[1][0] = new TableCell(createValueView(CommonUtil.formatMoney(totalPrize)), 1);
                tableCells[1][1] = new TableCell(createValueView(CommonUtil.formatMoney(temp)), 1);
                mainTable.setCells(tableCells);
                infoContainer.addView(mainTable);
            } else if (hasValue(totalPrize)) {
                TableCell[][] tableCells = (TableCell[][]) Array.newInstance(TableCell.class, 2, 1);
                tableCells[0][0] = new TableCell(
                        createTextRow(2130837982, getString(2131493012)), 1);
                tableCells[1][0] = new TableCell(createValueView(CommonUtil.formatMoney(totalPrize)), 1);
                mainTable.setCells(tableCells);
                infoContainer.addView(mainTable);
            } else if (hasValue(totalSales)) {
                TableCell[][] tableCells = (TableCell[][]) Array.newInstance(TableCell.class, 2, 1);
                tableCells[0][0] = new TableCell(
                        createTextRow(2130837981, getString(2131493005)), 1);
                String temp = totalSales.replaceAll("\\..*", "");
                tableCells[1][0] = new TableCell(createValueView(CommonUtil.formatMoney(temp)), 1);
                mainTable.setCells(tableCells);
                infoContainer.addView(mainTable);
            }

            // One header row plus one row per award level, with three columns. For example, 6
            // levels give a 7×3 array. Rows 1..n mirror the list order.
            String[][] rows = (String[][]) Array.newInstance(String.class, levels.size() + 1, 3);
            rows[0][0] = getString(2131492985);
            rows[0][1] = getString(2131492984);
            rows[0][2] = prizeHeader;

            for (int i = 0; i < levels.size(); ++i) {
                rows[1 + i][0] = levels.get(i).getLevelName();
                rows[1 + i][1] = levels.get(i).getCount();
                // Whatever follows the first '.' in the formatted bonus is removed, so a formatted
                // value such as "1000.00" is shown as "1000".
                String temp = CommonUtil.formatMoney(levels.get(i).getBonus()).replaceAll("\\..*", "");
                rows[1 + i][2] = temp;
            }

            // The margin is set on the table's existing layout params before it is attached; the
            // cast expects GridTable to carry LinearLayout params, as resultContainer is a
            // LinearLayout.
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) prizeTable.getLayoutParams();
            lp.topMargin = iValueCellPadding;
            fillTable(prizeTable, rows);
            resultContainer.addView(prizeTable);
        }
    }

    /**
     * Builds the football layout. It has a totals grid with one column per game whose prize total
     * has a value, then up to three bordered tables: main-game levels, sub-game levels, and the
     * match list with results.
     */
    private void buildAwardTables(String mainTotalPrize, ArrayList<AwardLevel> mainAwardList, String subTotalPrize,
                                  ArrayList<AwardLevel> subAwardList, ArrayList<MatchInfo> matchList) {
        int iValueCellPadding = CommonUtil.dip2px(this, 6);

        mainTable = new com.netease.caipiao.common.widget.GridTable(this);
        mainTable.setCellHeight(cellHeight);
        mainTable.setBorder(0, 0xffd8d8d8, false);

        String mainGameName = getString(2131494602);
        String subGameName = getString(2131493435);

        // Each inner list is one column: [label, formatted total]. Columns are added only for
        // totals that hasValue accepts.
        ArrayList<ArrayList<String>> matrix = new ArrayList<ArrayList<String>>(2);
        if (hasValue(mainTotalPrize)) {
            ArrayList<String> col = new ArrayList<String>();
            col.add(mainGameName + getString(2131494513) + "(" + getString(2131495090) + ")");
            col.add(CommonUtil.formatMoney(mainTotalPrize));
            matrix.add(col);
        }

        if (hasValue(subTotalPrize)) {
            ArrayList<String> col = new ArrayList<String>();
            col.add(subGameName + getString(2131494513) + "(" + getString(2131495090) + ")");
            col.add(CommonUtil.formatMoney(subTotalPrize));
            matrix.add(col);
        }

        // Transposes the columns into a 2×size grid. For example, with only the main total
        // present, size is 1: cell [0][0] holds the label and cell [1][0] holds the value. The
        // label is a value view recolored gray and centered so it reads as a header.
        int size = matrix.size();
        if (size > 0) {
            TableCell[][] cells = (TableCell[][]) Array.newInstance(TableCell.class, 2, size);
            for (int i = 0; i < size; ++i) {
                ArrayList<String> col = matrix.get(i);
                TextView tv = (TextView) createValueView(col.get(0));
                tv.setTextColor(textGrayColor);
                tv.setGravity(Gravity.CENTER);
                cells[0][i] = new TableCell(tv, 1);
                cells[1][i] = new TableCell(createValueView(col.get(1)), 1);
            }
            mainTable.setCells(cells);
            infoContainer.addView(mainTable);
        }

        // Each builder returns null for a null or empty list. The length > 1 checks below also
        // require at least one data row after the header, so empty sections add nothing.
        String[][] mainAwardData = buildLevelRows(mainAwardList, mainGameName);
        String[][] subAwardData = buildLevelRows(subAwardList, subGameName);
        String[][] matchAwardData = buildMatchRows(matchList);

        if (mainAwardData != null && mainAwardData.length > 1) {
            com.netease.caipiao.common.widget.GridTable table = new com.netease.caipiao.common.widget.GridTable(this);
            table.setBorder(1, 0xffd8d8d8, true);
            table.setCellHeight(cellHeight);
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) table.getLayoutParams();
            lp.topMargin = iValueCellPadding;
            fillTable(table, mainAwardData);
            resultContainer.addView(table);
        }

        if (subAwardData != null && subAwardData.length > 1) {
            com.netease.caipiao.common.widget.GridTable table = new com.netease.caipiao.common.widget.GridTable(this);
            table.setBorder(1, 0xffd8d8d8, true);
            table.setCellHeight(cellHeight);
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) table.getLayoutParams();
            lp.topMargin = iValueCellPadding;
            fillTable(table, subAwardData);
            resultContainer.addView(table);
        }

        if (matchAwardData != null && matchAwardData.length > 1) {
            com.netease.caipiao.common.widget.GridTable table = new com.netease.caipiao.common.widget.GridTable(this);
            table.setBorder(1, 0xffd8d8d8, true);
            table.setCellHeight(cellHeight);
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) table.getLayoutParams();
            lp.topMargin = iValueCellPadding;
            // Passing true darkens every data column, including the last one (the away team), so
            // no column of the match table keeps the accent color.
            fillStyledTable(table, matchAwardData, true);
            resultContainer.addView(table);
        }
    }

    /**
     * Builds the match table: a header row from a string-array resource, then one row per match
     * with order, home team, result and away team. Results come from periodInfo's award number
     * split on single spaces, one token per match in list order.
     */
    private String[][] buildMatchRows(ArrayList<MatchInfo> matchList) {
        if (matchList == null || matchList.size() == 0) {
            return null;
        }
        String[][] matchRows = (String[][]) Array.newInstance(String.class, matchList.size() + 1, 4);
        matchRows[0] = getResources().getStringArray(2131296383);
        String[] awardNo = null;
        if (!TextUtils.isEmpty(periodInfo.getAwardNo())) {
            awardNo = periodInfo.getAwardNo().split(" ");
        }
        int length = matchList.size();
        for (int i = 0; i < length; ++i) {
            MatchInfo entry = matchList.get(i);
            // Falls back to the 1-based position when the match has no order text, so the third
            // match shows "3".
            matchRows[1 + i][0] = TextUtils.isEmpty(entry.getMatchOrder()) ? (i + 1) + "" : entry.getMatchOrder();
            matchRows[1 + i][1] = entry.getHomeTeam();
            // When there are fewer result tokens than matches, the extra rows show "--". For
            // example, "3 1 0" against five matches leaves rows 4 and 5 as "--". With no award
            // number at all, every row shows "--".
            matchRows[1 + i][2] = (awardNo != null && awardNo.length > i) ? awardNo[i] : "--";
            matchRows[1 + i][3] = entry.getRoadTeam();
        }
        return matchRows;
    }

    /**
     * Same layout as the final branch of buildPrizeTables, except the first header cell carries
     * the game name passed in as sub, so the main and sub tables can be told apart.
     */
    private String[][] buildLevelRows(ArrayList<AwardLevel> awardList, String sub) {
        if (awardList == null || awardList.size() == 0) {
            return null;
        }
        String[][] rows = (String[][]) Array.newInstance(String.class, awardList.size() + 1, 3);
        rows[0][0] = sub;
        rows[0][1] = getString(2131492984);
        rows[0][2] = prizeHeader;

        for (int i = 0; i < awardList.size(); ++i) {
            rows[1 + i][0] = awardList.get(i).getLevelName();
            rows[1 + i][1] = awardList.get(i).getCount();
            String temp = CommonUtil.formatMoney(awardList.get(i).getBonus()).replaceAll("\\..*", "");
            rows[1 + i][2] = temp;
        }
        return rows;
    }

    /**
     * Value cell for the totals tables: 16sp accent text on white, top-aligned and horizontally
     * centered. buildAwardTables recolors some of these cells to serve as labels.
     */
    private View createValueView(String value) {
        TextView tv = new TextView(this);
        tv.setText(value);
        tv.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
        tv.setTextSize(16);
        tv.setTextColor(headerColor);
        tv.setBackgroundColor(whiteColor);
        return tv;
    }

    /**
     * Wires the screen in a fixed order. It sets the rules link and period header, formats the
     * draw time, and configures one or two bet buttons. It then looks up both containers, because
     * the build and load steps that follow write into them.
     */
    private void initViews() {
        ruleView = (TextView) findViewById(R.id.award_info_rules);
        ruleView.setText(2131493671);
        ruleView.setOnClickListener(this);

        LotteryUtil.bindPeriodHeader(this, findViewById(R.id.award_info_frame), gameEn, periodInfo, true, false, true, true, true, true);

        TextView awardTime = (TextView) findViewById(R.id.award_info_time);
        // Three time formats. Games accepted by useFormattedAwardTime go through DateUtil. Games
        // where isGaopincai is true drop the text after the last ':', so "20:30:00" shows "20:30".
        // All others show the first space-separated token and leave the view unchanged when there
        // is no space.
        if (LotteryUtil.useFormattedAwardTime(gameEn)) {
            awardTime.setText(DateUtil.formatAwardTime(periodInfo.getAwardTime()));
        } else if (LotteryType.isGaopincai(gameEn)) {
            int iPos = periodInfo.getAwardTime().lastIndexOf(":");
            if (iPos > 0) {
                awardTime.setText(periodInfo.getAwardTime().subSequence(0, iPos));
            } else {
                awardTime.setText(periodInfo.getAwardTime());
            }
        } else {
            String[] strings = periodInfo.getAwardTime().split(" ");
            if (strings != null && strings.length > 1) {
                awardTime.setText(strings[0]);
            }
        }
        awardTime.setTextSize(14);

        TextView periodView = (TextView) findViewById(R.id.award_info_period);
        TextView gameName = (TextView) findViewById(R.id.award_info_title);
        gameName.setTextSize(16);
        periodView.setTextSize(14);

        TextView bet = (TextView) findViewById(R.id.award_info_bet);
        bet.setText(getString(2131493045) + LotteryType.getGameStrByGameEn(this, gameEn));
        bet.setOnClickListener(this);

        // The second button is shown only for two groups. For "ssq" and "dlt" it opens the prize
        // calculator (see onClick). For the two football games it bets on the other football game.
        // The main bet button is restyled to share the row with weight 1.
        TextView buttonSubGame = (TextView) findViewById(R.id.award_info_bet_sub);
        if ("ssq".equals(gameEn) || "dlt".equals(gameEn)) {
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
            lp.rightMargin = 0;
            lp.leftMargin = 0;
            bet.setLayoutParams(lp);
            bet.setTextColor(0xffbdbdbd);
            bet.setBackgroundResource(2130837641);

            buttonSubGame.setOnClickListener(this);
            buttonSubGame.setVisibility(View.VISIBLE);
        } else if ("football_sfc".equals(gameEn) || "football_9".equals(gameEn)) {
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
            lp.rightMargin = 0;
            lp.leftMargin = 0;
            bet.setLayoutParams(lp);
            bet.setTextColor(0xffbdbdbd);
            bet.setBackgroundResource(2130837641);
            // Both football games label the main button with one fixed game name and the second
            // button with the other, whichever football game this page shows.
            bet.setText(getString(2131493045) + getString(2131494602));
            buttonSubGame.setText(getString(2131493045) + getString(2131493435));
            buttonSubGame.setOnClickListener(this);
            buttonSubGame.setVisibility(View.VISIBLE);
        } else {
            buttonSubGame.setVisibility(View.GONE);
        }
        findViewById(R.id.award_info_request).setOnClickListener(this);
        resultContainer = (LinearLayout) findViewById(R.id.award_table_container);
        infoContainer = (LinearLayout) findViewById(R.id.award_info);
        // Fixed-table games build their table at once without a request. They also get the
        // title-bar button, except those where isFeiyu is true. Every other game waits for the
        // loader, and the button is shown when a successful response arrives.
        if (LotteryType.isGaopincai(gameEn)) {
            // 高频彩不需要加载
            buildPrizeTables(null, null, null);
            if(!LotteryType.isFeiyu(gameEn)) {
                showQueryButton();
            }
        } else {
            loadAwardData();
        }
    }

    /**
     * Clears both containers and shows a loading view in resultContainer. It then starts one of
     * two loaders; the previous loader of the same kind is cancelled first, so only one request of
     * each kind is outstanding. The loading view is removed by onLotteryRequestCompleted, which
     * clears the containers before rendering.
     */
    private void loadAwardData() {
        resultContainer.removeAllViews();
        infoContainer.removeAllViews();
        // 开始加载奖表数据
        View awardLoading = View.inflate(this, 2130903248, null);
        ProgressBar progressBar = (ProgressBar) awardLoading.findViewById(R.id.progress);
        TextView loadingMessage = (TextView) awardLoading.findViewById(R.id.message);
        awardLoading.setVisibility(View.VISIBLE);
        awardLoading.findViewById(2131559713).setVisibility(View.VISIBLE);
        // The same params object is given to both the progress bar and the message, so both get a
        // 3dp left margin and a 100dp top margin.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        lp.setMargins(CommonUtil.dip2px(this, 3), CommonUtil.dip2px(this, 100), 0, 0);
        progressBar.setLayoutParams(lp);
        loadingMessage.setLayoutParams(lp);
        resultContainer.addView(awardLoading);
        if ("football_sfc".equals(gameEn) || "football_9".equals(gameEn)) {
            LoaderUtil.cancel(footballLoader);
            footballLoader = new FootballAwardLoader();
            // The football loader receives only the period name. The other loader takes both game
            // and period from periodInfo rather than from the gameEn field.
            footballLoader.setPeriod(periodInfo.getPeroidName());
            footballLoader.setListener(this);
            footballLoader.start(false);
        } else {
            LoaderUtil.cancel(awardLoader);
            awardLoader = new AwardDetailLoader();
            awardLoader.setGameAndPeriod(periodInfo.getGameEn(), periodInfo.getPeroidName());
            awardLoader.setListener(this);
            awardLoader.start(false);
        }
    }

    /**
     * Treats null, "" and the exact string "0" as no value. For example, a sales total of "0"
     * hides the sales column, while "0.00" would still count as a value.
     */
    private boolean hasValue(String entry) {
        return !(TextUtils.isEmpty(entry) || "0".equals(entry));
    }

    /**
     * Turns the title bar's right button into an icon-only button, shows it and routes its taps to
     * onClick.
     */
    private void showQueryButton() {
        getTitleRightButton().setText("");
        Drawable pic = getResources().getDrawable(2130837988);
        getTitleRightButton().setCompoundDrawablesWithIntrinsicBounds(null, null, pic, null);
        getTitleRightLayout().setVisibility(View.VISIBLE);
        getTitleRightButton().setVisibility(View.VISIBLE);
        getTitleRightButton().setOnClickListener(this);
    }

    /**
     * Packs the Weibo text and the WeChat share model into one BaseShareModel. It is serialized to
     * JSON because the intent extra carries it as a string.
     */
    private void shareAward() {
        BaseShareModel shareModel = new BaseShareModel();
        shareModel.setShareStrWeibo(buildWeiboText());
        shareModel.setWxShareModel(buildWxShareModel());

        Intent intent = new Intent(this, ShareCommonActivity.class);
        intent.putExtra("share_type", 4);
        intent.putExtra("share_model", JsonParser.getInstance().toJson(shareModel));
        startActivity(intent);
    }

    /**
     * The share link is built from the configured share server host, with gameEn and the period
     * name as query parameters, so the shared page opens on the same draw.
     */
    private WXShareModel buildWxShareModel() {
        WXShareModel wxShareModel = new WXShareModel();
        String gameName = LotteryType.getGameStrByGameEn(this, gameEn);
        wxShareModel.setContent(buildShareText());
        wxShareModel.setTitle(gameName + "开奖啦");
        wxShareModel.setLocalIconId(2130837857);
        String path = "http://" + AppContext2.getInstance().getConfig().getShareServer().getUrl() + "/";
        wxShareModel.setUrl((path)
                + "awardLevelDetails_share.html?gameEn="
                + gameEn + "&period=" + periodInfo.getPeroidName());
        return wxShareModel;
    }

    /**
     * Builds the share text as game name, period, and then the winning numbers in a game-specific
     * format. The award number is split on ':' into front and back parts. The four branches that
     * read numbers[1] rely on the award number containing that separator.
     */
    private String buildShareText() {
        String gameName = LotteryType.getGameStrByGameEn(this, gameEn);
        String content = gameName + getString(2131494302) + getString(2131494792)
                + periodInfo.getPeroidName();
        content += getString(2131494305) + getString(2131492996) + getString(2131494762);

        String[] numbers = periodInfo.getAwardNo().split(":");
        if ("ssq".equals(gameEn)) {
            content += getString(2131494944) + " " + numbers[0];
            content += " " + getString(2131494942) + " " + numbers[1];
        } else if ("dlt".equals(gameEn)) {
            content += getString(2131494943) + " " + numbers[0];
            content += " " + getString(2131494940) + " " + numbers[1];
        } else if ("qlc".equals(gameEn)) {
            content += getString(2131494941) + " " + numbers[0];
            content += " " + getString(2131494945) + " " + numbers[1];
        } else if ("kl8".equals(gameEn)) {
            content += numbers[0];
            content += " " + getString(2131492977) + numbers[1];
        } else if (LotteryType.isKLPK(gameEn)) {
            if (numbers.length == 1) {
                String[] the3 = numbers[0].split(" ");
                if (the3.length == 3) {
                    int[] cards = new int[3];
                    for (int i = 0; i < 3; ++i) {
                        cards[i] = Integer.parseInt(the3[i]);
                    }
                    int[][] arrangeCards = null;
                    arrangeCards = CardHelper.sortCards(cards);
                    for (int i = 0; i < 3; ++i) {
                        content += " " + KLPKBetItem.TONG_HUA[arrangeCards[i][0]] + KLPKBetItem.NORMAL[arrangeCards[i][1]];
                    }
                }
            }
        } else {
            // Other games append the raw award number unchanged.
            content += periodInfo.getAwardNo();
        }

        // 只有双色球、大乐透、七星彩附带销售额
        if ("ssq".equals(gameEn) || "dlt".equals(gameEn) || "qxc".equals(gameEn)) {
            content += '\n';
            // Uses the totalSales field set by the last successful response. Before any response
            // it is still "", which is what formatMoney then receives.
            content += getString(2131493004) + CommonUtil.formatMoney(totalSales) + getString(2131495090);
        }
        return content;
    }

    /**
     * Weibo text is the shared text plus two extra resource strings appended to the end.
     */
    private String buildWeiboText() {
        String content = buildShareText();
        content += getString(2131494763) + getString(2131494939);
        return content;
    }

    /**
     * Dispatches by view id. The title-bar button registered in showQueryButton also lands here
     * and is matched only by whichever case has its id.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.award_info_rules:
                openRules();
                break;

            case R.id.award_info_view_match_detail:
            case R.id.award_info_bonus_view_match_detail:
                openMatchDetail();
                break;
            case R.id.award_info_bet_sub:
                // On the football pages this button always bets on "football_9" and the main bet
                // button always on "football_sfc". This does not depend on which of the two games
                // the page shows.
                if ("football_sfc".equals(gameEn) || "football_9".equals(gameEn)) {
                    openBetting("football_9");
                } else {
                    // For "ssq" and "dlt", an analytics event is logged first. Then the in-app
                    // router opens the prize calculator URI with this page's game and period.
                    if ("ssq".equals(gameEn)) {
                        AppContext2.getInstance().getAnalytics().addEvent("cal_prize_ssq", this.getString(2131493405));
                    } else if ("dlt".equals(gameEn)) {
                        AppContext2.getInstance().getAnalytics().addEvent("cal_prize_dlt", this.getString(2131493405));
                    }
                    Uri uri = Uri.parse("ntescaipiao://calculatePrize?gameEn="
                            + gameEn + "&period=" + periodInfo.getPeroidName());
                    AppContext2.getInstance().getRouter().openUri(uri, null);
                }
                break;
            case R.id.award_info_request:
                requireLogin();
                break;
            case R.id.award_info_bet:
                // 去购彩
                if ("football_sfc".equals(gameEn) || "football_9".equals(gameEn)) {
                    openBetting("football_sfc");
                } else {
                    betCurrentGame();
                }
                break;
            case R.id.current_award_info_share_cai:
                AppContext2.getInstance().getAnalytics().addEvent(getString(2131493860), getString(2131493868));
                shareAward();
                break;
            default:
        }
    }

    /**
     * The timestamp query parameter changes on every tap, so each opening requests a distinct URL.
     * The bundle gives the opened page its title.
     */
    private void openRules() {
        Bundle params = new Bundle();
        params.putString("title", getResources().getString(2131493671));
        AppContext2.getInstance().getRouter().openUri(
                "http://static.example/swdp/game_rule/lingjiang.html?time="
                        + System.currentTimeMillis(), params);
    }

    // 打开已开奖赛事详情页面
    private void openMatchDetail() {
        Intent intent = new Intent(this, VsDetailActivity.class);
        intent.putExtra("gameEn", gameEn);
        // Extras are added only when non-empty, so the detail page receives only the values this
        // period actually has.
        if (!CommonUtil.isEmpty(periodInfo.getAwardNo())) {
            intent.putExtra("awardNumber", periodInfo.getAwardNo());
        }
        if (!CommonUtil.isEmpty(periodInfo.getPeroidName())) {
            intent.putExtra("period", periodInfo.getPeroidName());
        }
        startActivity(intent);
    }

    /**
     * Opens the login screen when the user state is not 1. The flag is set so that onStart, which
     * runs when this activity returns to the foreground, knows the user came back from that
     * screen.
     */
    public void requireLogin() {
        if (AppContext2.getInstance().getUser().getState() != 1) {
            Intent intent = new Intent(this, LoginActivity.class);
            intent.setAction("login_from_award_info");
            startActivity(intent);
            pendingLogin = true;
        }
    }

    /**
     * The parameter shadows the gameEn field, so callers can bet on a game other than the one
     * displayed. The current open period comes from LotteryUtil. Sports games go to
     * MatchBetActivity, others to BettingActivity. With no open period, a toast is shown instead
     * of starting anything.
     */
    public void openBetting(String gameEn) {
        String period = LotteryUtil.getCurrentPeriod(gameEn);
        if (!CommonUtil.isEmpty((CharSequence) period)) {
            Intent intent = new Intent(this, BettingActivity.class);
            if (LotteryGame.isSportsGame(gameEn)) {
                intent = new Intent(this, MatchBetActivity.class);
            }
            intent.putExtra("gameEn", gameEn);
            intent.putExtra("period", period);
            startActivity(intent);
        } else {
            ToastUtil.show(this, 2131493857);
        }
    }

    public void betCurrentGame() {
        openBetting(gameEn);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Read before super.onCreate and dereferenced directly, so the launching intent must carry
        // an extras bundle or this line throws.
        String periodStr = this.getIntent().getExtras().getString("period");
        super.onCreate(savedInstanceState);
        // cellHeight and prizeHeader must be set before initViews, because the table builders read
        // both.
        cellHeight = CommonUtil.dip2px(this, 34);
        prizeHeader = getString(2131492983);
        setContentView(2130903058);
        // With an empty period string, periodInfo stays null. The title bar is never initialized,
        // and the method returns after inflating the layout, leaving the screen without data.
        if (!CommonUtil.isEmpty((CharSequence) periodStr)) {
            periodInfo = JsonParser.getInstance().fromJson(periodStr, PeriodInfo.class);
            if (periodInfo != null && !TextUtils.isEmpty(periodInfo.getGameEn())) {
                gameEn = periodInfo.getGameEn();
            }
            setTitle(getString(2131493000));
            initTitleBar();
        }
        if (periodInfo == null) {
            return;
        }

        initViews();
    }

    @Override
    public void onLotteryRequestCompleted(LotteryResponse response) {
        // Clearing first removes the loading view added by loadAwardData. On success, the response
        // type picks the builder. A successful response of any other type leaves both containers
        // empty. On failure, an inflated message view is shown instead.
        resultContainer.removeAllViews();
        infoContainer.removeAllViews();
        if (response.isSuccessful()) {
            if (response instanceof AwardResponse) {
                AwardResponse awardResponse = (AwardResponse) response;
                ArrayList<AwardLevel> list = awardResponse.getAwardLevels();
                // Stored in the fields, not just passed on, so buildShareText can later include
                // the sales total.
                totalPrize = awardResponse.getTotalPrize();
                totalSales = awardResponse.getTotalSales();
                buildPrizeTables(totalPrize, totalSales, list);
                showQueryButton();
            } else if (response instanceof FootballAwardResponse) {
                FootballAwardResponse footBallResponse = (FootballAwardResponse) response;
                buildAwardTables(footBallResponse.getMainTotalPrize(), footBallResponse.getMainAwardLevels(),
                        footBallResponse.getSubTotalPrize(), footBallResponse.getSubAwardLevels(),
                        footBallResponse.getMatches());
                showQueryButton();
            }
        } else {
            View view = View.inflate(this, 2130903243, null);
            ((TextView) view.findViewById(2131559707)).setText(2131494148);
            resultContainer.addView(view);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Reacts only on the first onStart after requireLogin opened the login screen. The flag is
        // cleared on every onStart, so later starts skip this check.
        if (pendingLogin) {
            if (AppContext2.getInstance().getUser().isLoggedIn()) {
                requireLogin();
            }
        }
        pendingLogin = false;
    }

    @Override
    protected void onDestroy() {
        // Both loaders are cancelled because either kind may be pending, depending on which game
        // the page shows.
        LoaderUtil.cancel(footballLoader);
        LoaderUtil.cancel(awardLoader);
        super.onDestroy();
    }

    /** The title cell on the left of a kl8 table row. */
    private static class RowTitleView extends TextView {

        /**
         * Width 0 with MATCH_PARENT height lets the weight set in createTableRow decide the width
         * and stretch the title to the full height of its block. The activity parameter gives
         * access to its private style fields.
         */
        RowTitleView(AwardDetailPeriodActivity activity, Context context, String title) {
            super(context);
            setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT));
            setText(title);
            setGravity(Gravity.CENTER);
            setTextSize(activity.textSize);
            setTextColor(activity.textDarkColor);
            setBackgroundColor(activity.whiteColor);
        }
    }
}
