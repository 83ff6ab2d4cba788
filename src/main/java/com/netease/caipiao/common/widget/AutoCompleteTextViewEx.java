package com.netease.caipiao.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AutoCompleteTextView;
import android.widget.Filterable;

/** Account input whose suggestion list can be filtered and shown on demand, even for empty text. */
public class AutoCompleteTextViewEx extends AutoCompleteTextView {

    public AutoCompleteTextViewEx(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Filters the adapter by text and shows the list at once. */
    public void filterBy(String text) {
        if (getAdapter() instanceof Filterable && getWindowToken() != null) {
            ((Filterable) getAdapter()).getFilter().filter(text);
            showDropDown();
        }
    }

    public void refreshDropDown(String text) {
        filterBy(text);
    }
}
