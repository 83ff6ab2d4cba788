/*
 * Fills the screen with a shaded popup whose top holds a grid of choices. The grid is rebuilt from
 * the adapter on every showBelow. The setters only store values, which take effect at the next
 * show. A tap on a cell records its position, tells the choice listener and then the item
 * listener, and dismisses. Every close runs one internal dismiss listener, which tells the guide
 * listener before any listener given to setOnDismissListener.
 */
package com.netease.caipiao.common.popup;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.netease.caipiao.common.adapter.BetListAdapter;

/**
 * Drop-down grid of choices shown below an anchor, over a shade. A tap selects the choice, tells
 * the listeners and closes the popup; closing tells the guide listener.
 */
public class ChoiceDialog extends PopupWindow {
    private final Context context;
    private BetListAdapter adapter;
    /**
     * Passed to the adapter on each show and updated by every tap, so a reopened grid highlights
     * the last pick.
     */
    private int selectedIndex;
    private float textSize = 14;
    private int selectedBackground;
    /**
     * 0 means none; showBelow then paints the grid plain white.
     */
    private int shadowBackground;
    private AdapterView.OnItemClickListener itemClickListener;
    private OnChoiceListener choiceListener;
    private OnGuideListener guideListener;
    private PopupWindow.OnDismissListener dismissListener;

    public ChoiceDialog(Context context) {
        super(context);
        this.context = context;
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setFocusable(true);
        setOutsideTouchable(true);
        // A half-transparent black shade covers the part of the screen outside the grid.
        setBackgroundDrawable(new ColorDrawable(0x80000000));
        // Registered on super, so the overriding setOnDismissListener below cannot replace it;
        // that override only stores a second listener, which is called after the guide listener.
        super.setOnDismissListener(new PopupWindow.OnDismissListener() {
            public void onDismiss() {
                if (guideListener != null) {
                    guideListener.onDismissed();
                }
                if (dismissListener != null) {
                    dismissListener.onDismiss();
                }
            }
        });
    }

    public void setAdapter(BetListAdapter adapter) {
        this.adapter = adapter;
    }

    public void setSelectedIndex(int index) {
        selectedIndex = index;
    }

    /**
     * Same effect as setSelectedIndex.
     */
    public void setSelection(int index) {
        setSelectedIndex(index);
    }

    public void setTextSize(float size) {
        textSize = size;
    }

    public void setSelectedBackground(int resId) {
        selectedBackground = resId;
    }

    /** Drawn under the grid, over the shaded rest of the screen. */
    public void setShadowBackground(int resId) {
        shadowBackground = resId;
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        itemClickListener = listener;
    }

    public void setOnChoiceListener(OnChoiceListener listener) {
        choiceListener = listener;
    }

    public void setOnGuideListener(OnGuideListener listener) {
        guideListener = listener;
    }

    @Override
    public void setOnDismissListener(PopupWindow.OnDismissListener listener) {
        dismissListener = listener;
    }

    public void showBelow(View anchor) {
        // setAdapter must have been called before this, or this line throws a
        // NullPointerException.
        adapter.setSelectedIndex(selectedIndex);
        adapter.setTextSize(textSize);
        adapter.setSelectedBackground(selectedBackground);
        // A new grid and layout are made on each call, so settings changed since the last show
        // apply.
        GridView grid = new GridView(context);
        grid.setNumColumns(adapter.getNumColumns());
        grid.setAdapter(adapter);
        if (shadowBackground != 0) {
            grid.setBackgroundResource(shadowBackground);
        } else {
            grid.setBackgroundColor(0xffffffff);
        }
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selectedIndex = position;
                if (choiceListener != null) {
                    choiceListener.onChoiceSelected(ChoiceDialog.this, position);
                }
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(parent, view, position, id);
                }
                // Dismissing fires the internal dismiss listener, so the guide and dismiss
                // listeners run after the choice and item listeners.
                dismiss();
            }
        });
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.addView(grid, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        // A tap on the layout outside the grid closes the popup without making a choice.
        content.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dismiss();
            }
        });
        setContentView(content);
        showAsDropDown(anchor);
    }
}
