/*
 * Keeps a list of compound buttons and turns a click on any of them into select. select checks the
 * clicked button, unchecks all the others and passes the button and its index to the listener. The
 * three setters store the same single listener, so the last one set wins.
 */
package com.netease.caipiao.common.widget;

import android.view.View;
import android.widget.CompoundButton;

import java.util.ArrayList;
import java.util.List;

/** Buttons of which exactly one is checked: a tap checks it, unchecks the others and tells the listener. */
public class ToggleGroup {
    private final List<CompoundButton> buttons = new ArrayList<CompoundButton>();
    private TabSelectListener listener;

    public void addButton(final CompoundButton button) {
        buttons.add(button);
        button.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The index is looked up at click time and is the button's position in the order
                // buttons were added.
                select(buttons.indexOf(button));
            }
        });
    }

    private void select(int index) {
        for (int i = 0; i < buttons.size(); i++) {
            buttons.get(i).setChecked(i == index);
        }
        if (listener != null) {
            listener.onTabSelected(this, buttons.get(index), index);
        }
    }

    public void setTabSelectListener(TabSelectListener listener) {
        this.listener = listener;
    }

    public void setOnTabSelectListener(TabSelectListener listener) {
        setTabSelectListener(listener);
    }

    public void setOnTabSelectedListener(TabSelectListener listener) {
        setTabSelectListener(listener);
    }
}
