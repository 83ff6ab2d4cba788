package com.netease.caipiao.common.adapter;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/** The rules RulePopup offers, in category rows (a code counts across rows); rules with an added award are marked. */
public class RuleChoiceAdapter {

    protected final Context context;
    private List<CharSequence[]> choices = new ArrayList<CharSequence[]>();
    private String[] categories;
    private List<?> ruleInfos = new ArrayList<Object>();

    public RuleChoiceAdapter(Context context) {
        this.context = context;
    }

    public void setChoices(List<CharSequence[]> choices, String[] categories) {
        this.choices = choices;
        this.categories = categories;
    }

    /** Codes of the rules with an added award. */
    public void setRuleInfos(List<?> ruleInfos) {
        this.ruleInfos = ruleInfos;
    }

    public int getRowCount() {
        return choices.size();
    }

    public CharSequence[] getChoices(int row) {
        return choices.get(row);
    }

    public String getCategory(int row) {
        return categories == null || row >= categories.length ? null : categories[row];
    }

    public boolean hasAddedAward(int row, int which) {
        return ruleInfos.contains(getRuleCode(row, which));
    }

    public int getRuleCode(int row, int which) {
        int code = which;
        for (int i = 0; i < row; i++) {
            code += choices.get(i).length;
        }
        return code;
    }
}
