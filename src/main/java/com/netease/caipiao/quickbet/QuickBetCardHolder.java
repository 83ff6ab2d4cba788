/*
 * Builds a one-tap betting card for a single match whose game code starts with jczq or jclq.
 * getView binds the match to toggle buttons, preselects the lowest-odds outcome and shows the
 * bonus for a fixed stake. onClick keeps exactly one button checked, and the go button turns the
 * choice into an order for the pay flow. The bet, the buttons and the order fields are instance
 * state, so getView must run before any click, and calling getView again rebinds the holder to the
 * new view. placeQuickBet fills the order fields and goToPay reads them.
 */
package com.netease.caipiao.quickbet;

import android.app.Activity;
import android.content.Intent;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.netease.caipiao.R;
import com.netease.caipiao.common.activities.LoginActivity;
import com.netease.caipiao.common.context.AppContext2;
import com.netease.caipiao.common.types.GuessYouLikeBean.TypeQuickBet;
import com.netease.caipiao.common.types.LotteryType;
import com.netease.caipiao.common.types.bet.JCZQBetItem;
import com.netease.caipiao.common.util.ColorTextBuilder;
import com.netease.caipiao.common.util.StringUtils;
import com.netease.caipiao.publicservice.payservice.PayParamsBean;
import com.netease.caipiao.pay.PayHelper;

import java.util.HashMap;

public class QuickBetCardHolder implements OnClickListener {

    private Activity activity;
    private ToggleButton hostButton;
    private ToggleButton drawButton;
    private ToggleButton visitButton;
    private TextView bonusText;
    private TypeQuickBet bet;
    /**
     * Set true in getView when the code starts with jczq; it decides which odds field each button
     * stands for.
     */
    private boolean isJczq;
    /**
     * Holds the bet's own code after getView, then placeQuickBet replaces it with the single-match
     * play code sent to payment.
     */
    private String gameEn;
    private String gameExtra;
    private String stakeNumber;
    private String primaryStakeNumber;
    private String primaryBetTimes;
    private String pdStakeNumber;
    private String betTimes;
    private String amount;
    private String primarySchemeAmount;

    public QuickBetCardHolder(Activity activity) {
        this.activity = activity;
    }

    /**
     * Puts the name on its own line and adds the support rate at 0.8 scale; when checked, both
     * parts share the same red, otherwise the name is dark and the rate grey.
     */
    private SpannableString buildSpannable(String home, String rate, boolean isChecked){
        ColorTextBuilder builder = new ColorTextBuilder();
        int checkedColor = 0xffe71f3b;
        builder.append(home, isChecked ? checkedColor : 0xff3c3f47);
        builder.appendScaled(rate, 0.8f, isChecked ? checkedColor : 0xff868686);
        return builder.build();
    }

    /**
     * For jclq the first button shows the visiting team and the last shows the host, so the odds
     * are read crosswise. The result is multiplied by 20, the amount placeQuickBet sends; for
     * example, odds of 1.85 show as 37. With no button checked the bonus is 0.
     */
    private void updateBonus(){
        double bonus = 0;
        if(hostButton.isChecked()){
            bonus = StringUtils.parseDouble(isJczq ? bet.getHostOdds() : bet.getVisitOdds());
        }else if(drawButton.isChecked()){
            bonus = StringUtils.parseDouble(bet.getDrawOdds());
        }else if(visitButton.isChecked()){
            bonus = StringUtils.parseDouble(isJczq ? bet.getVisitOdds() : bet.getHostOdds());
        }
        bonus *= 20;
        bonusText.setText("奖金:" + StringUtils.formatAmount(bonus) + "元");
    }

    private void placeQuickBet(){
        gameExtra = "1_1";
        // Only a null or exact "0" concede value picks the plain code; "-1" or "0.0" picks the
        // handicap code.
        if (bet.getConcedeBall() == null || bet.getConcedeBall().equals("0"))
            gameEn = isJczq ? "jczq_spf_s" : "jclq_sf_s";
        else
            gameEn = isJczq ? "jczq_rqspf_s" : "jclq_rfsf_s";
        primaryStakeNumber = "";
        pdStakeNumber = "";
        primarySchemeAmount = "";
        primaryBetTimes = "";
        amount = "20";
        betTimes = "10";

        // The stake reads matchCode, then the SPF entry at the selected tag, then ":0"; for
        // example, code 001 with the first tag gives "001:" + SPF[0] + ":0".
        StringBuffer resultBuff = new StringBuffer(bet.getMatchCode() + ":");
        StringBuffer sfgg = new StringBuffer();
        sfgg.append(JCZQBetItem.SPF[getSelectedTag()]);
        resultBuff.append(sfgg.toString());
        resultBuff.append(":0");
        stakeNumber = resultBuff.toString();

        // The stake fields are filled even when there is no activity, but without one nothing is
        // started.
        if(activity == null)
            return;

        // A logged-out user is sent to login and the order is not paid here.
        if(!AppContext2.getInstance().getAccount().isLoggedIn()){
            Intent intent = new Intent(activity, LoginActivity.class);
            intent.setAction("login_from_pay");
            activity.startActivity(intent);
            return;
        }

        goToPay();
    }

    /**
     * Returns the tag of the first checked button as an index into JCZQBetItem.SPF. For jclq the
     * tags are swapped (2 on the first button, 0 on the last), so the index follows the team, not
     * the button position. It returns 0 when no button is checked.
     */
    private int getSelectedTag(){
        if(hostButton.isChecked()){
            return (Integer) hostButton.getTag();
        }else if(drawButton.isChecked()){
            return (Integer) drawButton.getTag();
        }else if(visitButton.isChecked()){
            return (Integer) visitButton.getTag();
        }
        return 0;
    }

	/**
	 * Copies the order fields into the pay request. The optional entries are added only when
	 * non-empty, and placeQuickBet sets them to empty strings just before calling. When
	 * pdStakeNumber is present, extraBetType is added along with it.
	 */
	private void goToPay(){
		if(activity == null){
			return;
		}
        int followMode = 0;
        int followTimes =1;
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("amount", amount + "");
		params.put("gameEn", gameEn);

		params.put("betTimes", betTimes + "");
		params.put("followMode", followMode+"");
		params.put("followTimes", followTimes + "");
        params.put("isWebPay", "1");
		
		if(! TextUtils.isEmpty(gameExtra))
		    params.put("gameExtra", gameExtra);
		params.put("stakeNumber", stakeNumber);
		if (!TextUtils.isEmpty(primaryStakeNumber)) 
		    params.put("primaryStakeNumber", primaryStakeNumber);
		if (!TextUtils.isEmpty(pdStakeNumber)) {
		    params.put("pdStakeNumber", pdStakeNumber);
		    params.put("extraBetType", "6");
		}
		if(!StringUtils.isEmpty(primaryBetTimes)) {
			params.put("primaryBetTimes", primaryBetTimes);
		}
		if(!StringUtils.isEmpty(primarySchemeAmount)) {
			params.put("primarySchemeAmount", primarySchemeAmount);
		}
		params.put("source", "2");
		
		PayParamsBean paramBean = new PayParamsBean();
		paramBean.setOrderTitle(LotteryType.getGameStrByGameEn(activity, gameEn));
		paramBean.setCouponType(1);
		paramBean.setPath("betFromPCNew.html");
		paramBean.setParams(params);
		PayHelper.startPay(activity, paramBean);
	}

    public View getView(ViewGroup parent, TypeQuickBet typeQuickBet){
        bet = typeQuickBet;
        View view = activity.getLayoutInflater()
                .inflate(R.layout.list_item_type_quick_bet_card, parent, false);

        gameEn = bet.getGameEn();
        
        hostButton = (ToggleButton) view.findViewById(R.id.quick_bet_home_button);
        drawButton = (ToggleButton) view.findViewById(R.id.quick_bet_draw_button);
        visitButton = (ToggleButton) view.findViewById(R.id.quick_bet_visit_button);
        bonusText = (TextView) view.findViewById(R.id.quick_bet_bonus);
        TextView hiddenButton = (TextView) view.findViewById(R.id.quick_bet_hidden_tag);

        String hostName = bet.getHostName();
        String hostVote = bet.getWinRate() + "%支持";
        String visitName = bet.getVisitName();
        String visitVote = bet.getLostRate() + "%支持";

        // For jczq, the concede value is added to the host name with an explicit sign, so 1 shows
        // as " +1" and -1 shows as " -1"; 0 adds nothing.
        if(gameEn.startsWith("jczq")){
            isJczq = true;
            int diffScore = StringUtils.parseInt(bet.getConcedeBall(), 0);
            if(diffScore > 0){
                hostName += " +" + diffScore;
            }else if(diffScore < 0){
                hostName += " " + diffScore;
            }

            drawButton.setVisibility(View.VISIBLE);
            hiddenButton.setVisibility(View.GONE);

            hostButton.setTextOn(buildSpannable(hostName + "\n", hostVote, true));
            hostButton.setTextOff(buildSpannable(hostName + "\n", hostVote, false));
            visitButton.setTextOn(buildSpannable(visitName + "\n", visitVote, true));
            visitButton.setTextOff(buildSpannable(visitName + "\n", visitVote, false));
            drawButton.setTextOn(buildSpannable("平\n", bet.getDrawRate() + "%支持", true));
            drawButton.setTextOff(buildSpannable("平\n", bet.getDrawRate() + "%支持", false));

            float hostOdd = StringUtils.parseFloat(bet.getHostOdds(), 0.0f);
            float drawOdd = StringUtils.parseFloat(bet.getDrawOdds(), 0.0f);
            float visitOdd = StringUtils.parseFloat(bet.getVisitOdds(), 0.0f);
            // Odds that fail to parse count as 0 and so become the minimum. Ties go to host first,
            // then draw: odds of 1.5, 3.2 and 1.5 check only the host button.
            float minOdd = Math.min(Math.min(hostOdd, drawOdd), visitOdd);
            hostButton.setChecked(minOdd == hostOdd);
            drawButton.setChecked(!hostButton.isChecked() && minOdd == drawOdd);
            visitButton.setChecked(!(hostButton.isChecked() || drawButton.isChecked()) && minOdd == visitOdd);

            hostButton.setTag(0);
            drawButton.setTag(1);
            visitButton.setTag(2);
        }else if(gameEn.startsWith("jclq")){
            hiddenButton.setVisibility(View.VISIBLE);
            drawButton.setVisibility(View.GONE);

            // The basketball concede value is parsed as a float, so 5 shows as " +5.0".
            float diffScore = StringUtils.parseFloat(bet.getConcedeBall(), 0.0f);
            if(diffScore > 0){
                hostName += " +" + diffScore;
            }else if(diffScore < 0){
                hostName += " " + diffScore;
            }

            // basketball shows the visiting team on the first button
            hostButton.setTextOn(buildSpannable(visitName + "\n", visitVote, true));
            hostButton.setTextOff(buildSpannable(visitName + "\n", visitVote, false));
            visitButton.setTextOn(buildSpannable(hostName + "\n", hostVote, true));
            visitButton.setTextOff(buildSpannable(hostName + "\n", hostVote, false));

            float hostOdd = StringUtils.parseFloat(bet.getHostOdds(), 0f);
            float visitOdd = StringUtils.parseFloat(bet.getVisitOdds(), 0f);
            float minOdd = Math.min(hostOdd, visitOdd);
            // The last button shows the host team, so it is checked when the host odds are lowest,
            // ties included; otherwise the first button is checked.
            visitButton.setChecked(minOdd == hostOdd);
            hostButton.setChecked(!visitButton.isChecked());

            // The draw button keeps no tag here and is hidden, so getSelectedTag can only return 2
            // or 0 for jclq.
            hostButton.setTag(2);
            visitButton.setTag(0);
        }

        // Runs after the preselection, so the card opens showing the bonus for the preselected
        // outcome.
        updateBonus();

        TextView goButton = (TextView) view.findViewById(R.id.quick_bet_go_button);
        // The tag is not read by this holder's onClick; placeQuickBet works from the bet field.
        goButton.setTag(bet);
        goButton.setOnClickListener(this);

        hostButton.setOnClickListener(this);
        drawButton.setOnClickListener(this);
        visitButton.setOnClickListener(this);

        return view;
    }

    @Override
    public void onClick(View v) {
        // A ToggleButton flips its own state before the listener runs. Setting all three states
        // here keeps exactly one checked, and re-checks a button the user tapped while it was
        // already on.
        switch (v.getId()){
        case R.id.quick_bet_home_button:
            hostButton.setChecked(true);
            drawButton.setChecked(false);
            visitButton.setChecked(false);
            updateBonus();
            break;
        case R.id.quick_bet_draw_button:
            hostButton.setChecked(false);
            drawButton.setChecked(true);
            visitButton.setChecked(false);
            updateBonus();
            break;
        case R.id.quick_bet_visit_button:
            hostButton.setChecked(false);
            drawButton.setChecked(false);
            visitButton.setChecked(true);
            updateBonus();
            break;
        case R.id.quick_bet_go_button:
            placeQuickBet();
            break;
        }
    }
}
