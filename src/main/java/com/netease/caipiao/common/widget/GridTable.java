package com.netease.caipiao.common.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A table of rows of cells, each cell as wide as its span. Lines between cells and around the
 * table are the table's colour showing through gaps of the border width.
 */
public class GridTable extends LinearLayout {
    private int cellHeight;
    private int borderWidth;
    private int borderColor;
    private boolean outerBorder;
    private boolean rowLines;
    private boolean columnLines;
    private View[][] cellViews = new View[0][];

    public GridTable(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setCellHeight(int cellHeight) {
        this.cellHeight = cellHeight;
    }

    /** A frame of the width round the table; with grid also lines between the cells. */
    public void setBorder(int width, int color, boolean grid) {
        borderWidth = width;
        borderColor = color;
        outerBorder = true;
        rowLines = grid;
        columnLines = grid;
    }

    /** Lines of the width between rows and/or between columns, no frame. */
    public void setCellBorder(int width, int color, boolean betweenRows, boolean betweenColumns) {
        borderWidth = width;
        borderColor = color;
        outerBorder = false;
        rowLines = betweenRows;
        columnLines = betweenColumns;
    }

    /** Text cells, one a string, centred in the colour and size (sp) given. */
    public void setData(String[][] data, int textColor, float textSize) {
        TableCell[][] cells = new TableCell[data.length][];
        for (int i = 0; i < data.length; i++) {
            cells[i] = new TableCell[data[i].length];
            for (int j = 0; j < data[i].length; j++) {
                TextView text = new TextView(getContext());
                text.setText(data[i][j]);
                text.setGravity(Gravity.CENTER);
                text.setTextColor(textColor);
                text.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
                cells[i][j] = new TableCell(text, 1);
            }
        }
        setCells(cells);
    }

    public void setCells(TableCell[][] cells) {
        removeAllViews();
        setBackgroundColor(borderWidth > 0 ? borderColor : Color.TRANSPARENT);
        int frame = outerBorder ? borderWidth : 0;
        setPadding(frame, frame, frame, frame);
        cellViews = new View[cells.length][];
        for (int i = 0; i < cells.length; i++) {
            LinearLayout row = new LinearLayout(getContext());
            LinearLayout.LayoutParams rowParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            rowParams.topMargin = i > 0 && rowLines ? borderWidth : 0;
            addView(row, rowParams);
            cellViews[i] = new View[cells[i].length];
            for (int j = 0; j < cells[i].length; j++) {
                View view = cells[i][j].view;
                view.setMinimumHeight(cellHeight);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, cells[i][j].span);
                params.leftMargin = j > 0 && columnLines ? borderWidth : 0;
                row.addView(view, params);
                cellViews[i][j] = view;
            }
        }
    }

    public View[][] getCellViews() {
        return cellViews;
    }
}
