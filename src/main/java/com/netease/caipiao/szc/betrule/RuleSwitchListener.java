/*
 * Applies a rule picked in the rule popup to the owning panel. If the rule is unchanged, nothing
 * happens. Otherwise the old bet item is saved under its rule code, the new rule is applied, and
 * any balls saved earlier for it are restored. The panel is then redrawn and the choice is stored
 * in BetSetting.
 */
package com.netease.caipiao.szc.betrule;

import com.netease.caipiao.common.adapter.RuleChoiceAdapter;
import com.netease.caipiao.common.popup.OnRuleSelectedListener;
import com.netease.caipiao.common.popup.RulePopup;
import com.netease.caipiao.common.types.bet.BetItem;
import com.netease.caipiao.common.types.bet.BetSetting;

/**
 * 选号规则切换事件监听
 */
class RuleSwitchListener implements OnRuleSelectedListener {
    final RuleChoiceAdapter ruleAdapter;
    final BaseBetPanel owner;

    RuleSwitchListener(BaseBetPanel owner, RuleChoiceAdapter adapter) {
        this.owner = owner;
        this.ruleAdapter = adapter;
    }

    @Override
    public void onRuleSelected(RulePopup dialog, int row, int which) {
        // 检查规则是否有变化，如果没有，就不要刷新了
        int currentRuleCode = owner.betItem.getRuleCode();
        int ruleCode = this.ruleAdapter.getRuleCode(row, which);
        // Picking the rule already in use does nothing: no logging, saving or redraw.
        if (currentRuleCode == ruleCode) {
            return;
        }

        // 更换投注规则
        owner.activity.eventLogger.addEvent("betting_page", owner.activity.eventLabels[9]);
        // A clone of the current item is stored under the current rule code as a string, so coming
        // back to this rule brings its balls back.
        owner.savedItems.put(currentRuleCode + "", owner.betItem.clone());
        owner.betItem.switchRule(ruleCode);
        owner.activity.ballPanel.onRuleChanged(ruleCode);

        // The new rule's balls come from the saved item only if that rule was used before;
        // otherwise the switched item keeps its own balls.
        BetItem existing = owner.savedItems.get(ruleCode + "");
        if (existing != null) {
            owner.betItem.setBalls(existing.getBalls());
        }

        owner.activity.refreshBallState();
        owner.updatePanel();

        // The rule code is stored per game.
        BetSetting.getInstance().storeRuleCode(owner.betItem.getGameEn(), ruleCode);

        owner.activity.updateBetSummary();

        // Both branches refresh the bet panel. Only in input mode, outside random mode, is random
        // picking set: enabled for every game except kl8.
        if (!owner.activity.isInputMode()) {
            owner.activity.refreshBetPanel();
        } else {
            owner.activity.refreshBetPanel();
            if (!owner.activity.isRandomMode()) {
                if (!"kl8".equals(owner.lotteryType)) {
                    owner.activity.setRandomEnabled(true);
                } else {
                    owner.activity.setRandomEnabled(false);
                }
            }
        }
    }
}
