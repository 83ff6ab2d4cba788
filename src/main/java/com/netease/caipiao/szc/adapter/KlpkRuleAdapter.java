package com.netease.caipiao.szc.adapter;

import android.content.Context;

import com.netease.caipiao.common.adapter.RuleChoiceAdapter;

import java.util.List;

/** The happy-poker rules in their category rows. */
public class KlpkRuleAdapter extends RuleChoiceAdapter {

    public KlpkRuleAdapter(Context context) {
        super(context);
    }

    public void setRules(List<CharSequence[]> rules, String[] categories) {
        setChoices(rules, categories);
    }

    /** Codes of the rules to mark. */
    public void setRecentRules(List<?> rules) {
        setRuleInfos(rules);
    }
}
