/*
 * Builds the ball rows for the 快乐10分 panel, shows its prize hint and opens the popup that switches
 * rules. refreshBallRows chooses row labels and hint texts from the bet way and rule code. It then
 * fills each row view with omission values, ball style, chosen balls and a BallSelectListener that
 * carries the row index. collectCheckedBalls and restoreCheckedBalls read and write the 20 checked
 * states of the first row, skipping rule codes 4 to 7. showRuleDialog disables the panel and marks
 * the rule button, the popup's dismiss listener reverses both, and a picked rule is handed to
 * RuleSwitchListener.
 */
package com.netease.caipiao.szc.betrule;

import android.graphics.Color;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.netease.caipiao.R;
import com.netease.caipiao.common.adapter.RuleChoiceAdapter;
import com.netease.caipiao.common.popup.RulePopup;
import com.netease.caipiao.common.types.LotteryType;
import com.netease.caipiao.common.types.bet.DynamicBonus;
import com.netease.caipiao.common.types.bet.GDKLSFBetItem;
import com.netease.caipiao.common.util.StringUtils;
import com.netease.caipiao.common.widget.BetView;
import com.netease.caipiao.szc.activities.BallSelectListener;
import com.netease.caipiao.szc.activities.BettingActivity;

import java.util.List;

/**
 * 广东快乐10分彩票的上盘玩法选择界面
 */
public class KlsfRuleBetWay extends BaseBetPanel {

    public KlsfRuleBetWay(BettingActivity activity, String lotteryType) {
        super(activity, lotteryType);
    }

    @Override
    protected void refreshBallRows() {
        CharSequence[] defaultRowLabels = activity.getResources().getTextArray(R.array.label_row_default);
        // Bet way 2 takes the single-place labels. Bet way 50 replaces any label set with its own
        // two labels further down.
        if (betItem.getBetWay() == 2) {
            defaultRowLabels = activity.getResources().getTextArray(R.array.label_row_sscsingle);
        }
        // Bet way 50 is the 胆拖 layout: rule switching is turned off, so the rule button is hidden
        // below. Its rows are named 胆码 and 拖码.
        if (betItem.getBetWay() == 50) {
            prepareDefaultRows();
            activity.canSwitchRule = false;
            
            if (LotteryType.isKLSF(lotteryType)) {
                // The cast requires betItem to be a GDKLSFBetItem. For other lottery types,
                // hintTexts keeps whatever value it already had.
                hintTexts = ((GDKLSFBetItem) betItem).generateKLSFHintText();
            }
            
            defaultRowLabels = new String[] { "胆码", "拖码" };
        } else {
            prepareRuleRows();
        }

        ruleButton.setVisibility(activity.canSwitchRule ? View.VISIBLE : View.GONE);
        ruleButton.setOnClickListener(activity);

        boolean allowMissNumber = betItem.supportMissNumber();
        int[][] balls = getSavedBalls();
        // rowCount and rowViews come from the prepare call above. When needsInflate is false,
        // rowViews must already hold rowCount inflated rows from an earlier pass.
        for (int i = 0; i < rowCount; i++) {
            View theRow = null;
            if (needsInflate) {
                theRow = LayoutInflater.from(activity).inflate(R.layout.ballset_row, null);
                rowContainer.addView(theRow);
                rowViews[i] = theRow;
            } else {
                theRow = rowViews[i];
            }
            if (i == rowCount - 1) {
                // 把最后一个row的分隔线去掉
                View dashLine = theRow.findViewById(R.id.ball_row_dash_line);
                if (dashLine != null) {
                    dashLine.setVisibility(View.GONE);
                }
            }
            View miss = theRow.findViewById(R.id.omit_current_row);
            if (miss != null) {
                miss.setVisibility(allowMissNumber ? View.VISIBLE : View.GONE);
            }

            TextView hintText = (TextView) theRow.findViewById(R.id.ball_row_text);
            if (hintTexts != null) {
                hintText.setTextColor(Color.BLACK);
                // hintTexts needs an entry for every row, and each entry is parsed as HTML.
                hintText.setText(Html.fromHtml(hintTexts[i].toString()));
                
                // For KLSF rule codes 4 and above, the hint moves down 8dp and the label block
                // moves down 68dp. The casts rely on those views sitting in a LinearLayout and a
                // RelativeLayout in ballset_row.
                if (LotteryType.isKLSF(lotteryType) && betItem.getRuleCode() >= 4) {
                    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) hintText.getLayoutParams();
                    layoutParams.topMargin = StringUtils.dpToPx(activity, 8);
                    hintText.setLayoutParams(layoutParams);
                    
                    RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) theRow.findViewById(R.id.ball_row_label_layout).getLayoutParams();
                    lp.topMargin = StringUtils.dpToPx(activity, 68);
                    theRow.findViewById(R.id.ball_row_label_layout).setLayoutParams(lp);
                }
            } else {
                hintText.setVisibility(View.GONE);
            }
            TextView rowName = (TextView) theRow.findViewById(R.id.ball_row_label);
            // A single row is always labelled 选号. Otherwise row i takes label i, so the label
            // array needs at least rowCount entries.
            if (rowCount == 1) {
                rowName.setText("选号");
            } else {
                rowName.setText(defaultRowLabels[0 + i]);
            }
            // Labels longer than one character are left-aligned; a single character is centred.
            if (rowName.getText().length() > 1) {
                rowName.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
            } else {
                rowName.setGravity(Gravity.CENTER);
            }
            if (allowMissNumber) {
                // The omission toggle is wired only when omissions are supported.
                miss.setOnClickListener(activity);
            }
            BetView ballSet = (BetView) theRow.findViewById(R.id.ballset);
            if (!allowMissNumber) {
                ballSet.setShowOmit(false);
                ViewGroup phaseNo = (ViewGroup) rowName.getParent();
                // Without omissions, the second child of the label's parent is hidden as well as
                // the omission values.
                phaseNo.getChildAt(1).setVisibility(View.GONE);
            } else {
                // With no saved omissions, the row gets one empty value array. Rows past the end
                // of balls reuse balls[0]: with one saved row and two rows shown, row 1 also gets
                // balls[0].
                if (balls == null) {
                    ballSet.setShowOmit(true);
                    ballSet.setBallValues(new int[][] { {} });
                } else {
                	ballSet.setShowOmit(true);
                	if (i >= balls.length) {
                		ballSet.setBallValues(new int [][] { balls[0] });
                	} else {
                		ballSet.setBallValues(new int [][] { balls[i]});
                	}
                }
            }
            // Three rows or fewer use style 0; more rows use style 3.
            ballStyle = rowCount <= 3 ? 0 : 3;
            ballSet.setBallStyle(ballStyle);
            int ruleCode = betItem.getRuleCode();
            // Only the second row (index 1) under rule codes 4 to 7 gets a choose-all button, and
            // its clicks go to the activity.
            if (i == 1 && ruleCode >= 4 && ruleCode <= 7) {
                ballSet.setHasChooseAllButton(true);
                ballSet.setClickListener(activity);
            } else {
                ballSet.setHasChooseAllButton(false);
            }
            ballSet.setData(betItem.getChosenBalls(i), betItem.getTotalBallCount(i));
            ballSet.setSelectListener(new BallSelectListener(activity, i));
        }
    }

    @Override
    public boolean[] collectCheckedBalls() {
        if (LotteryType.isKLSF(lotteryType)) {
            // Rule codes 4 to 7 save no checked states, so the caller gets null, the same as for
            // non-KLSF types.
            if (betItem.getRuleCode() >= 4 && betItem.getRuleCode() <= 7) {
                return null;
            }
            // The first row's BetView must report at least 20 checked states.
            boolean[] ck = new boolean[20];
            BetView buttons = (BetView) rowContainer.getChildAt(0).findViewById(R.id.ballset);
            for (int i = 0; i < 20; i++) {
                ck[i] = buttons.getCheckedStates().get(i);
            }
            return ck;
        }
        return null;
    }

    @Override
    public void restoreCheckedBalls(boolean[] ck) {
        if (ck != null && LotteryType.isKLSF(lotteryType)) {
            if (betItem.getRuleCode() >= 4 && betItem.getRuleCode() <= 7) {
                return;
            }
            // An array of any length other than 20 is ignored, which keeps the loop below inside
            // both arrays.
            if (ck.length != 20) {
                return;
            }

            BetView buttons = (BetView) rowContainer.getChildAt(0).findViewById(R.id.ballset);
            for (int i = 0; i < 20; i++) {
                buttons.setChecked(i, ck[i]);
            }
            // Called once, with index 0, after all 20 states are written.
            buttons.onBallToggled(0);
        }
    }

    @Override
    public void updateBonusHint() {
        bonusText.setVisibility(View.VISIBLE);

        // 规则提示
        int optRuleIndex = GDKLSFBetItem.switchRuleToNormal(betItem.getRuleCode());
        CharSequence[] ruleHints = activity.getResources().getTextArray(R.array.description_rule_klsf);
        // switchRuleToNormal maps the rule code to an index into the description array, and that
        // index must be in range.
        String selectedRuleName = ruleHints[optRuleIndex].toString();
        // When the mapped index differs from the rule code, the part after the full-width comma is
        // used, but only when there is exactly one such comma. For example, "A，B" becomes "B".
        if (optRuleIndex != betItem.getRuleCode()) {
            if (selectedRuleName.split("，").length == 2) {
                selectedRuleName = ruleHints[optRuleIndex].toString().split("，")[1];
            }
        } 
        if (optRuleIndex >= 0) {
            // The hint is the rule name followed by the bonus for the actual rule code, in red,
            // with 元.
            bonusText.setText(Html.fromHtml(selectedRuleName + "<font color='#C33F51'>"
                    + DynamicBonus.getInstance().getJiajiangBonusString(lotteryType,
                            betItem.getRuleCode()) + "元" + "</font>"));
        } else {
            bonusText.setVisibility(View.GONE);
        }
    }
    
    @Override
    public void showRuleDialog (View anchor) {
        // The panel stays disabled and the rule button stays selected until
        // RulePopupDismissListener runs.
        setPanelEnabled(false);
        activity.eventLogger.addEvent("switch_betway", this.lotteryType);

        ((View) activity.ruleButton.getParent()).setSelected(true);
        activity.ruleButton.setSelected(true);

        final RulePopup dialog = new RulePopup(activity);
        RuleChoiceAdapter adapter = new RuleChoiceAdapter(activity);

        List<CharSequence[]> choices = ((GDKLSFBetItem) betItem).generateKLSFRuleChoices();

        adapter.setChoices(choices, ((GDKLSFBetItem) betItem).generateKLSFRuleChoicesCategory());
        List ruleInfos = activity.getMoreAwardRules();
        // Extra award rules reach the adapter only when the list is non-empty.
        if (ruleInfos.size() > 0) {
            adapter.setRuleInfos(ruleInfos);
        }
        int ruleCode = betItem.getRuleCode();
        int row = 0;
        // The flat rule code becomes a category row and a column. Codes below the first category's
        // length are in row 0; the rest are in row 1, offset by that length. For example, with 8
        // first-category choices, code 10 becomes row 1, column 2.
        if (ruleCode < choices.get(0).length) {
            row = 0;
        } else {
            row = 1;
            ruleCode -= choices.get(0).length;
        }
        dialog.setSelection(row, ruleCode);
        dialog.setTextSize(14.0F);
        dialog.setAdapter(adapter);
        dialog.setBackgroundResource(R.drawable.bg_note_spinner_tip);
        dialog.showAt(anchor);
        // Both listeners are attached after showAt. Selection goes to RuleSwitchListener, which
        // saves and restores balls for each rule.
        dialog.setOnRuleSelectedListener(new RuleSwitchListener(this, adapter));
        dialog.setOnDismissListener(new RulePopupDismissListener(this));
    }    

    /** The rule popup closed: the panel takes clicks again and the rule title is no longer marked. */
    private static final class RulePopupDismissListener implements PopupWindow.OnDismissListener {
        private final KlsfRuleBetWay panel;

        RulePopupDismissListener(KlsfRuleBetWay panel) {
            this.panel = panel;
        }

        @Override
        public void onDismiss() {
            // Re-enables the panel that showRuleDialog disabled before showing the popup.
            panel.setPanelEnabled(true);
            ((View) panel.activity.ruleButton.getParent()).setSelected(false);
            panel.activity.ruleButton.setSelected(false);
        }
    }
}
