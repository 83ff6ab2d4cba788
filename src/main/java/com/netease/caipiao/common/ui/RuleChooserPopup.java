package com.netease.caipiao.common.ui;

import android.content.Context;
import android.content.res.ColorStateList;
import android.view.View;
import android.widget.TextView;

import com.netease.caipiao.common.popup.RulePopup;

/** The rule popup of the happy-poker page: a title over the rule rows, shown at its anchor. */
public class RuleChooserPopup extends RulePopup {

    private final TextView title;
    private String gameType;

    public RuleChooserPopup(Context context) {
        super(context);
        title = new TextView(context);
    }

    /** The game whose rules are offered. */
    public void setGameType(String gameType) {
        this.gameType = gameType;
    }

    public void setTextColor(ColorStateList colors) {
        title.setTextColor(colors);
    }

    public void setBackground(int resId) {
        setBackgroundResource(resId);
    }

    public void setTitle(int resId) {
        title.setText(resId);
    }

    /** Shows the popup below anchor. */
    public void setAnchor(View anchor) {
        showAt(anchor);
        content.addView(title, 0);
    }
}
