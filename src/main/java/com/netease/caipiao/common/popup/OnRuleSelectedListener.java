package com.netease.caipiao.common.popup;

/** Told by RulePopup which rule was picked: its category row and its place in the row. */
public interface OnRuleSelectedListener {
    void onRuleSelected(RulePopup dialog, int row, int which);
}
