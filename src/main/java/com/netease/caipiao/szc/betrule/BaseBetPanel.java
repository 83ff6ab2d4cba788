package com.netease.caipiao.szc.betrule;

import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.netease.caipiao.R;
import com.netease.caipiao.common.adapter.RuleChoiceAdapter;
import com.netease.caipiao.common.context.LotteryContext;
import com.netease.caipiao.common.data.StringCodec;
import com.netease.caipiao.common.popup.RulePopup;
import com.netease.caipiao.common.types.bet.BetItem;
import com.netease.caipiao.common.types.bet.FeiyuBetItem;
import com.netease.caipiao.common.types.bet.K2BetItem;
import com.netease.caipiao.common.types.bet.K3BetItem;
import com.netease.caipiao.common.types.bet.KLCBetItem;
import com.netease.caipiao.common.types.bet.Y11BetItem;
import com.netease.caipiao.common.util.BetTextFormatter;
import com.netease.caipiao.common.widget.BetPanelListener;
import com.netease.caipiao.common.widget.BetView;
import com.netease.caipiao.szc.activities.BettingActivity;
import com.netease.caipiao.szc.views.bet.BetPanelFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/** Bet area of the betting page: the rule's hint and bet-way button over one row view per ball group. */
public abstract class BaseBetPanel {

    protected final BettingActivity activity;
    /** The game (gameEn); both names are used by the panels. */
    protected final String gameType;
    protected final String lotteryType;
    protected BetItem betItem;
    private final View panelView;
    /** Holds the row views; both names are used by the panels. */
    protected final LinearLayout ballContainer;
    protected final LinearLayout rowContainer;
    /** The panel's bet-way (rule) button; both names are used by the panels. */
    protected final Button betWayButton;
    protected final Button ruleButton;
    protected final TextView bonusText;
    /** The row views as last refreshed, read by the activity (null until a refresh). */
    public View[] groupViews;
    protected View[] rowViews;
    protected int rowCount;
    /** True while the rows of the shown rule still have to be inflated. */
    protected boolean needsInflate = true;
    protected CharSequence[] hintTexts;
    protected int ballStyle;
    /** The balls chosen under each rule code left, restored when the user switches back. */
    protected final HashMap<String, BetItem> savedItems = new HashMap<String, BetItem>();
    protected BetPanelListener listener;

    protected BaseBetPanel(BettingActivity activity, String gameEn) {
        this.activity = activity;
        this.gameType = gameEn;
        this.lotteryType = gameEn;
        panelView = LayoutInflater.from(activity).inflate(R.layout.bet_panel, null);
        ballContainer = (LinearLayout) panelView.findViewById(R.id.bet_panel_rows);
        rowContainer = ballContainer;
        betWayButton = (Button) panelView.findViewById(R.id.rule_container);
        ruleButton = betWayButton;
        bonusText = (TextView) panelView.findViewById(R.id.bet_panel_hint);
    }

    public void setBetItem(BetItem betItem) {
        this.betItem = betItem;
    }

    public View getView() {
        return panelView;
    }

    public void setListener(BetPanelListener listener) {
        this.listener = listener;
    }

    /** The page is built: shows the rule on the title. */
    public void onEnter() {
        updatePanel();
    }

    /** Writes the chosen rule on the page title's rule button. */
    public void updatePanel() {
        activity.ruleButton.setText(betItem.getRuleDesc());
    }

    public void refresh() {
        prepareRuleRows();
        refreshView();
        needsInflate = false;
        groupViews = rowViews;
    }

    protected void refreshView() {
        refreshBallRows();
        updateBetInfo();
    }

    protected void refreshBallRows() {
    }

    protected void updateBetInfo() {
        updateBonusHint();
    }

    /** The rule's description under the rule button. */
    public void updateBonusHint() {
        bonusText.setVisibility(View.VISIBLE);
        bonusText.setText(betItem.getRuleDescInOrder());
    }

    /**
     * One row a group of the bet item; new rows are inflated when the count changes. A dan-tuo
     * rule's rows say which holds the dan and which the tuo, with their counts; rows whose hint a
     * plain rule hid are not reused for them.
     */
    protected void prepareRuleRows() {
        CharSequence[] hints = betItem.getBetWay() != 50 ? null
                : betItem instanceof Y11BetItem ? ((Y11BetItem) betItem).generateY11HintText()
                : betItem instanceof FeiyuBetItem ? ((FeiyuBetItem) betItem).generateFeiyuHintText()
                : betItem instanceof KLCBetItem ? ((KLCBetItem) betItem).generateKLCHintText() : null;
        needsInflate |= hints != null && hintTexts == null;
        prepareRows(betItem.getGroupCount());
        for (int i = 0; hints != null && i < hints.length; i++) {
            hints[i] = Html.fromHtml(hints[i].toString());
        }
        hintTexts = hints;
    }

    /** The two rows of a dan-tuo bet: dan and tuo. */
    protected void prepareDefaultRows() {
        prepareRows(2);
    }

    private void prepareRows(int count) {
        if (rowViews == null || rowViews.length != count || needsInflate) {
            ballContainer.removeAllViews();
            rowViews = new View[count];
            needsInflate = true;
        }
        rowCount = count;
    }

    /** The game's current omission of each ball of the shown rule, a row a group; null without data for this period. */
    protected int[][] getSavedBalls() {
        return omits(BetTextFormatter.getRuleKey(betItem));
    }

    /** Largest omissions. */
    protected int[][] getOmitsA() {
        return omits(BetTextFormatter.encodeBetItem(betItem));
    }

    protected int[][] getOmitsB() {
        return omits(BetTextFormatter.encodeBetItemAlt(betItem));
    }

    protected int[][] getOmitsC() {
        return omits(BetTextFormatter.encodeBetItemAlt2(betItem));
    }

    private int[][] omits(String key) {
        StringCodec codec = LotteryContext.getInstance().getOmitCodec(gameType);
        if (key == null || codec == null || codec.omitMap == null
                || codec.period == null || !codec.period.equals(BetPanelFactory.getPeriodKey(activity.period, gameType))) {
            return null;
        }
        return codec.omitMap.get(key);
    }

    public boolean[] getChosenStates() {
        return getCheckedBalls();
    }

    public boolean[] getCheckedBalls() {
        return collectCheckedBalls();
    }

    /** The checked states of the first row's balls. */
    public boolean[] collectCheckedBalls() {
        if (rowViews == null || rowViews.length == 0 || rowViews[0] == null) {
            return null;
        }
        ArrayList<Boolean> states = ((BetView) rowViews[0].findViewById(R.id.ballset)).getCheckedStates();
        boolean[] checked = new boolean[states.size()];
        for (int i = 0; i < checked.length; i++) {
            checked[i] = states.get(i);
        }
        return checked;
    }

    public void setChosenStates(boolean[] checked) {
        restoreChecked(checked);
    }

    public void restoreChecked(boolean[] checked) {
        restoreCheckedBalls(checked);
    }

    /** Checks the first row's balls as given and tells the row's listener. */
    public void restoreCheckedBalls(boolean[] checked) {
        if (checked == null || rowViews == null || rowViews.length == 0 || rowViews[0] == null) {
            return;
        }
        BetView balls = (BetView) rowViews[0].findViewById(R.id.ballset);
        for (int i = 0; i < checked.length; i++) {
            balls.setChecked(i, checked[i]);
        }
        balls.onBallToggled(0);
    }

    /** Keeps the balls chosen under ruleCode for a later switch back to it. */
    public void saveRuleState(int ruleCode, BetItem item) {
        savedItems.put(ruleCode + "", item.clone());
    }

    public void showRuleSelector(View anchor) {
        onBetWayClick(anchor);
    }

    public void onBetWayClick(View v) {
        showRuleDialog(v);
    }

    /**
     * Offers the game's rules in a rule popup below anchor, a row a category where the bet item
     * lists them so; a pick switches to it.
     */
    public void showRuleDialog(View anchor) {
        RulePopup popup = new RulePopup(activity);
        RuleChoiceAdapter adapter = new RuleChoiceAdapter(activity);
        List<CharSequence[]> choices = new ArrayList<CharSequence[]>();
        if (betItem instanceof Y11BetItem) {
            choices = ((Y11BetItem) betItem).generateY11RuleChoices();
            adapter.setChoices(choices, ((Y11BetItem) betItem).generateY11RuleChoicesCategory());
        } else if (betItem instanceof FeiyuBetItem) {
            choices = ((FeiyuBetItem) betItem).generateFeiyuRuleChoices();
            adapter.setChoices(choices, ((FeiyuBetItem) betItem).generateFeiyuRuleChoicesCategory());
        } else if (betItem instanceof KLCBetItem) {
            choices = ((KLCBetItem) betItem).generateKLCRuleChoices();
            adapter.setChoices(choices, ((KLCBetItem) betItem).generateKLCRuleChoicesCategory());
        } else if (betItem instanceof K3BetItem) {
            choices = ((K3BetItem) betItem).generateK3RuleChoices();
            adapter.setChoices(choices, ((K3BetItem) betItem).generateK3RuleChoicesCategory());
        } else if (betItem instanceof K2BetItem) {
            choices = ((K2BetItem) betItem).generateK2RuleChoices();
            adapter.setChoices(choices, ((K2BetItem) betItem).generateK2RuleChoicesCategory());
        } else {
            choices.add(betItem.getRuleChoices());
            adapter.setChoices(choices, null);
        }
        adapter.setRuleInfos(activity.getMoreAwardRules());
        // The rule code counts across the rows: the row that holds it, and its place there.
        int row = 0;
        int which = betItem.getRuleCode();
        while (row < choices.size() - 1 && which >= choices.get(row).length) {
            which -= choices.get(row++).length;
        }
        popup.setSelection(row, which);
        popup.setAdapter(adapter);
        popup.showAt(anchor);
        popup.setOnRuleSelectedListener(new RuleSwitchListener(this, adapter));
    }

    public void setShowing(boolean showing) {
        setPanelEnabled(showing);
    }

    /** Rows take no clicks while a rule popup covers the panel. */
    public void setPanelEnabled(boolean enabled) {
        if (rowViews != null) {
            for (View row : rowViews) {
                if (row != null) {
                    row.setEnabled(enabled);
                }
            }
        }
    }

    /** Marks a rule hint as met (the Y11 rules' ball counts). */
    public void setRuleHint(boolean enable) {
        bonusText.setSelected(enable);
    }

    public void onGameInfoUpdated(String gameEn) {
        refresh();
    }

    public void destroy() {
        savedItems.clear();
    }
}
