package com.netease.caipiao.szc.betrule;

import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.netease.caipiao.R;
import com.netease.caipiao.common.types.LotteryType;
import com.netease.caipiao.common.types.bet.DynamicBonus;
import com.netease.caipiao.common.types.bet.FeiyuBetItem;
import com.netease.caipiao.common.types.bet.JXSSCBetItem;
import com.netease.caipiao.common.types.bet.SSCBetItem;
import com.netease.caipiao.common.widget.BetView;
import com.netease.caipiao.szc.activities.BallSelectListener;
import com.netease.caipiao.szc.activities.BettingActivity;

/**
 * 多行选号的上盘玩法选择界面
 */
public class MultiRowBetWay extends BallBetWayBase {
	
	public MultiRowBetWay(BettingActivity activity, String lotteryType) {
		super(activity, lotteryType);
	}

    @Override
    protected void refreshBallRows() {
        CharSequence[] defaultRowLabels = activity.getResources().getTextArray(R.array.label_row_default);
        // A game with rows of its own names them in label_row_<gameEn> (ssq red and blue, dlt front and back, qxc's seven places).
        int gameLabels = activity.getResources().getIdentifier("label_row_" + lotteryType, "array", activity.getPackageName());
        if (gameLabels != 0) {
            defaultRowLabels = activity.getResources().getTextArray(gameLabels);
        }
        if (betItem.getBetWay() == 2) {
            defaultRowLabels = activity.getResources().getTextArray(R.array.label_row_sscsingle);
        }

        ruleButton.setVisibility(activity.canSwitchRule ? View.VISIBLE : View.GONE);
        ruleButton.setOnClickListener(activity);

        // Labels are taken from the end of the array. For example, 5 labels and 3 rows gives
        // labelStart 2, using labels 2, 3 and 4. rowCount must not exceed the number of labels.
        // 11选5 counts its places from the front of its five (万位 千位 百位), as its miss page does.
        int predefinedRows = defaultRowLabels.length;
        // 行数少于预设标签时，取末尾的标签
        int labelStart = LotteryType.isY11(lotteryType) ? predefinedRows - 5 : predefinedRows - rowCount;
        boolean allowMissNumber = betItem.supportMissNumber();
        int[][] balls = getSavedBalls();
        // A rule of fewer rows than the game's places (ssc's 一星, 二星) shows the last places, as its labels do: their omissions are the last rows.
        int skip = !LotteryType.isY11(lotteryType) && balls != null && balls.length > rowCount ? balls.length - rowCount : 0;
        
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
            View mA = theRow.findViewById(R.id.omit_current_row);
            View mB = theRow.findViewById(R.id.omit_max_row);
            View mC = theRow.findViewById(R.id.omit_avg_row);
            View mD = theRow.findViewById(R.id.omit_last_row);
            
            // All four miss views are used without null checks, so ballset_row must contain each
            // of them.
            mA.setVisibility(activity.showMissFirst ? View.VISIBLE : View.GONE);
            mB.setVisibility(activity.showMissSecond ? View.VISIBLE : View.GONE);
            mC.setVisibility(activity.showMissThird ? View.VISIBLE : View.GONE);
            mD.setVisibility(activity.showMissFourth ? View.VISIBLE : View.GONE);

            TextView hintText = (TextView) theRow.findViewById(R.id.ball_row_text);
            if (hintTexts != null) {
            	hintText.setText(hintTexts[i]);
            } else {
            	hintText.setVisibility(View.GONE);
            }
            TextView rowName = (TextView) theRow.findViewById(R.id.ball_row_label);
            // jxssc rule 0 keeps the array label even with one row, instead of 选号.
            boolean specialLotteryMissFix = ("jxssc".equals(lotteryType) && betItem.getRuleCode() == 0) ? true : false;
            if (rowCount == 1 && !specialLotteryMissFix) {
                rowName.setText("选号");
            } else {
                rowName.setText(defaultRowLabels[labelStart + i]);
            }
            if (rowName.getText().length() > 1) {
                rowName.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
            }  else {
            	rowName.setGravity(Gravity.CENTER);
            }
            
            if (allowMissNumber) {
            	mA.setOnClickListener(activity);
            	mB.setOnClickListener(activity);
            	mC.setOnClickListener(activity);
            	mD.setOnClickListener(activity);
            }
            BetView ballSet = (BetView) theRow.findViewById(R.id.ballset);
            if (!allowMissNumber) {
            	// Without miss numbers, all four omit flags are off and their values are cleared
            	// to null.
            	ballSet.setShowOmit(false, false, false, false);
            	ballSet.setBallValues(null, null, null, null);
                ViewGroup phaseNo = (ViewGroup) rowName.getParent();
                phaseNo.getChildAt(1).setVisibility(View.GONE);
            } else {
            	ballSet.setShowOmit(activity.showMissFirst, activity.showMissSecond, activity.showMissThird, activity.showMissFourth);
            	int [][] outA = getOmitsA();
            	int [][] outB = getOmitsB();
            	int [][] outC = getOmitsC();
				// Each of the four omit sources is chosen per row independently. A null source
				// stays null. A source with fewer rows than i + skip falls back to index 0, so a 1-entry
				// balls array feeds every row.
				ballSet.setBallValues(balls == null ? null : balls.length > i + skip ? balls[i + skip] : balls[0], 
						outA == null ? null : outA.length > i + skip ? outA[i + skip] : outA[0], 
						outB == null ? null : outB.length > i + skip ? outB[i + skip] : outB[0],
						outC == null ? null : outC.length > i + skip ? outC[i + skip] : outC[0]);
            }
            // A ball reads what it bets, as the confirm page names it: 大小单双 the options in the
            // balls' order (dxds_labels); 飞鱼 in every rule and subgame 5 of the others print the
            // label_num_blue texts. Every other subgame clears them.
            if (betItem instanceof SSCBetItem ? betItem.getSubgame() == SSCBetItem.SSC_SUBGAME_DAXIAO_DANSHUANG
                    : betItem instanceof JXSSCBetItem && betItem.getSubgame() == JXSSCBetItem.SUBGAME_DAXIAO_DANSHUANG) {
            	ballSet.setTextOnBall(activity.getResources().getTextArray(R.array.dxds_labels));
            } else if (betItem.getSubgame() == 5 || betItem instanceof FeiyuBetItem) {
            	ballSet.setTextOnBall(activity.getResources().getTextArray(R.array.label_num_blue));
            } else {
            	ballSet.setTextOnBall(null);
            }
            ballStyle = rowCount <= 3 ? 0 : 3;
            ballSet.setBallStyle(ballStyle);
            ballSet.setData(betItem.getChosenBalls(i), betItem.getTotalBallCount(i));
            ballSet.setSelectListener(new BallSelectListener(activity, i));
        }
    }

    @Override
    public void updateBonusHint() {
    	bonusText.setVisibility(View.VISIBLE);
        CharSequence[] ruleDesc = betItem.getRuleChoices();
        // The rule is named as the rule picker names it, by rule code. A code past the end of the
        // array hides the hint; a game without fixed prizes (ssq, dlt) shows the name alone.
        if (ruleDesc != null && ruleDesc.length > betItem.getRuleCode()) {
        	bonusText.setVisibility(View.VISIBLE);
        	if (DynamicBonus.getInstance().getGameBonus(lotteryType) == null) {
        		bonusText.setText(ruleDesc[betItem.getRuleCode()]);
        	} else {
        		bonusText.setText(Html.fromHtml(activity.getString(R.string.rule_remark, ruleDesc[betItem.getRuleCode()]) + "<font color='#C33F51'>" + DynamicBonus.getInstance().getJiajiangBonusString(lotteryType,betItem.getRuleCode()) + "</font>" + "元"));
        	}
        } else {
        	bonusText.setVisibility(View.GONE);
        }
    }
    
}
