/*
 * Shows one follow (multi-period) order and lets the user pay, cancel its remaining periods,
 * delete it, bet again or continue the same follow. onCreate parses the order JSON from the intent
 * extras and initViews draws the header from that copy, then requestOrderInfo fetches the full
 * detail. Its reply (response type 62) replaces the order field, splits the sub-orders into
 * adapter sections and redraws the header through updateOrderView. updateOrderView tags the two
 * bottom buttons, and onClick reads those tags to choose an action. Continuing a follow fetches
 * continue-buy data into continueBuyNumbers and betItems, which goToBetConfirm and the nested
 * callbacks read to open the confirm page or the smart follow page. For some games the header also
 * shows a projected bonus built from the first sub-order's stakes.
 */
package com.netease.caipiao.common.activities;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.netease.caipiao.R;
import com.netease.caipiao.common.bonus.BetCalculator;
import com.netease.caipiao.common.context.AppContext;
import com.netease.caipiao.common.context.AppContext2;
import com.netease.caipiao.common.json.JsonParser;
import com.netease.caipiao.common.requests.DeleteOrderRequest;
import com.netease.caipiao.common.requests.FollowDetailRequest;
import com.netease.caipiao.common.requests.FollowOrderRequest;
import com.netease.caipiao.common.requests.FollowSummaryRequest;
import com.netease.caipiao.common.requests.LotteryRequestListener;
import com.netease.caipiao.common.requests.OrderDetailRequest;
import com.netease.caipiao.common.responses.FollowOrderResponse;
import com.netease.caipiao.common.responses.LotteryResponse;
import com.netease.caipiao.common.services.GameIconProvider;
import com.netease.caipiao.common.services.GameSummaryService;
import com.netease.caipiao.common.types.ContinueBuyStakeNumbers;
import com.netease.caipiao.common.types.LotteryGame;
import com.netease.caipiao.common.types.LotteryType;
import com.netease.caipiao.common.types.StakeNumber;
import com.netease.caipiao.common.types.UserSession;
import com.netease.caipiao.common.types.bet.BetItem;
import com.netease.caipiao.common.types.bet.BetItemFactory;
import com.netease.caipiao.common.types.bet.KLCBetItem;
import com.netease.caipiao.common.types.order.FollowOrder;
import com.netease.caipiao.common.types.order.OrderSummary;
import com.netease.caipiao.common.util.ActionConstants;
import com.netease.caipiao.common.util.BetTextFormatter;
import com.netease.caipiao.common.util.ControlUtils;
import com.netease.caipiao.common.util.DialogFactory;
import com.netease.caipiao.common.util.LoadingManager;
import com.netease.caipiao.common.util.StringUtils;
import com.netease.caipiao.common.util.ToastUtil;
import com.netease.caipiao.common.widget.AlertDialogBuilder;
import com.netease.caipiao.common.widget.ClassifiedListView;
import com.netease.caipiao.common.widget.ItemInfo;
import com.netease.caipiao.common.widget.OrderAnimationView;
import com.netease.caipiao.common.widget.RefreshListener;
import com.netease.caipiao.common.widget.RefreshableView;
import com.netease.caipiao.pay.PayHelper;
import com.netease.caipiao.publicservice.payservice.PayParamsBean;
import com.netease.caipiao.szc.adapter.FollowListAdapter;
import com.netease.image.loader.ImageLoader;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class FollowActivity extends BaseActivity implements OnClickListener, OnItemClickListener, OnItemLongClickListener, LotteryRequestListener, RefreshListener {
	/**
	 * The order on screen. It starts as the copy parsed from the intent and is replaced by each
	 * successful type-62 reply. The nested listeners read it at the time they run, so they always
	 * see the latest copy.
	 */
	FollowOrder order;
	/**
	 * Filled by FollowDetailCallback. goToBetConfirm and FollowRequestCallback read its periods,
	 * times and stake numbers.
	 */
	ContinueBuyStakeNumbers continueBuyNumbers;
	/**
	 * Bet items converted from continueBuyNumbers' stake numbers. They are handed to AppContext2
	 * rather than to the intent before the next page opens.
	 */
	ArrayList<BetItem> betItems;
	private String orderSource;

	private RefreshableView refreshView;
	private Button primaryButton;
	private Button secondaryButton;
	private ClassifiedListView listView;
	private FollowListAdapter followAdapter;
	private OrderAnimationView animationView;
	/**
	 * The delete footer. initViews shows it only when both canDelete and supportDelete are true.
	 * After each detail reply it is shown only when canDelete and the order's isDeletable are both
	 * true.
	 */
	View footerBar;
	/**
	 * Looked up again on every updateOrderView call. It is shown only when there are incomplete
	 * periods left to cancel.
	 */
	View cancelView;
	private int statusIcon;
	/**
	 * The continue-buy request still in flight. requestContinueBuy cancels it before starting a
	 * new one, and FollowDetailCallback clears it, so at most one is pending.
	 */
	FollowDetailRequest detailRequest;
	/**
	 * Registered in onCreate and unregistered in onDestroy. Its onReceive refetches the detail.
	 */
	private OrderReceiverHolder receiver;
	/**
	 * Comes from the "canDelete" extra and defaults to true. It takes part in every decision about
	 * showing the footer.
	 */
	private boolean canDelete = true;
	/**
	 * Comes from the "surportDelete" extra and defaults to false. It is only consulted in
	 * initViews.
	 */
	private boolean supportDelete = false;
	/**
	 * Set by a successful type-42 reply. The next type-62 reply then broadcasts the status change,
	 * and every type-62 reply resets it.
	 */
	boolean hasDeleted = false;
	OrderSummary summary = null;

	public FollowActivity() {
		super();
	}
	
	/**
	 * Projects a bonus from the first sub-order's stakes. The stakes are grouped by their times
	 * string. For each group, element 0 of BetCalculator's result is multiplied by the group's
	 * times. Example: group "1" yields 10 and group "2" yields 5, so bonus = 10*1 + 5*2 = 20. That
	 * bonus is then scaled to each other sub-order by the ratio of its amount to the first one's.
	 * Any followMode other than 0 or 1 returns 0.
	 */
	private float calculateProfit(ArrayList<OrderSummary> followList, String lottery, int followMode, String stopBonus){
		OrderSummary order = followList.get(0);
		ArrayList<StakeNumber> stakeNumbers = order.getStakeNumbers();
		HashMap<String, ArrayList<StakeNumber>> timesMap = new HashMap<String, ArrayList<StakeNumber>>();
		for(StakeNumber sn : stakeNumbers){
			String times = sn.getTimes();
			ArrayList<StakeNumber> list;
			if(timesMap.containsKey(times)){
				list = timesMap.get(times);
				list.add(sn);
			}else{
				list = new ArrayList<StakeNumber>();
				list.add(sn);
				timesMap.put(times, list);
			}
			// The check runs after each insertion, so the third distinct times value returns at
			// once. At most two groups ever reach the bonus loop.
			if(timesMap.size() >= 3){ //倍数种类达到3种时不计算收益
				return 0;
			}
		}
		
		float bonus = 0;
		for(String key : timesMap.keySet()){
			ArrayList<StakeNumber> list = timesMap.get(key);
			ArrayList<BetItem> betItems = toBetItems(list);
			float[] mPF = BetCalculator.calculate(betItems, lottery);
			float betItemProfit = mPF[0];
			// The key is the times string itself, parsed as a float to act as the multiplier.
			bonus += (betItemProfit * StringUtils.parseFloat(key));
		}
		
		   float maxBonus = 0;
		   // Mode 1 reports the largest single projected payout among unsettled periods. Example:
		   // bonus 20, first amount 4, an unsettled period with amount 8 gives 20*8/4 = 40.
		   if(followMode == 1){
				for(OrderSummary summary : followList){
					if(!isSettled(summary)){
					//已开奖的期次不需要计算最高中奖金额
						float currentOrderBonus  = bonus * summary.getAmount()/order.getAmount();
						if(currentOrderBonus > maxBonus){
							maxBonus = currentOrderBonus;
						}
					}
				}
		   }else if(followMode == 0){
			   // Mode 0 reports a running total. Each settled period adds its real bonus plus its
			   // predicted bonus, with a missing or unparsable value counting as 0. Each unsettled
			   // period adds its scaled projection.
			   float hasAwardAmount = 0;
			   for(OrderSummary item : followList){
				   if(isSettled(item)){
					   float bouns2 = StringUtils.parseFloatOrDefault(item.getBonus(), 0);
					   float predictBouns = StringUtils.parseFloatOrDefault(item.getPredictBonus(),0);
					   hasAwardAmount = predictBouns+bouns2+hasAwardAmount;
				   }else{
					   float returnMoney = bonus * item.getAmount()/order.getAmount();
					   hasAwardAmount = returnMoney+hasAwardAmount;
				   }
			   }
			   maxBonus = hasAwardAmount;
		   }	
		return maxBonus;
	}
	
	/**
	 * Builds one new BetItem per stake number from the factory for the order field's game, not for
	 * any game passed in. Stakes the item refuses in fromStakeNumber are dropped, and so is any
	 * stake for which the factory returns null. A null list gives null, and an empty list gives an
	 * empty list.
	 */
	private ArrayList<BetItem> toBetItems(ArrayList<StakeNumber> sns){
		if (sns == null) return null;
		ArrayList<BetItem> items = new ArrayList<BetItem>();
		for(int i = 0; i < sns.size(); i++){
			BetItem bi = BetItemFactory.getInstance().create(order.getGameEn());
			if(bi != null && bi.fromStakeNumber(sns.get(i))){
				items.add(bi);
			}
		}
		return items;
	}
	
	/**
	 * Puts every order into a single section so the adapter shows one group. It is used for order
	 * types 7 and 11.
	 */
	private List<List<OrderSummary>> wrapInGroup(List<OrderSummary> orders){
		List<OrderSummary> all = new ArrayList<OrderSummary>();
		all.addAll(orders);
		List<List<OrderSummary>> groups = new ArrayList<List<OrderSummary>>();
		groups.add(all);
		return groups;
	}
	
	private void updateFollowProfitView(final FollowOrder order){
		// The layout is hidden first, so every early return below leaves it hidden.
		findViewById(R.id.follow_profit_layout).setVisibility(View.GONE);
		// Only order types 2 and 8, with follow types 1, 3, 4 or 6, and the listed games get a
		// projection.
		if(order.getType() != 2 && order.getType() != 8){
			return;
		}
		if (order.getFollowType() != 1 && order.getFollowType() != 3 && order.getFollowType() != 6 && order.getFollowType() != 4) {
			return;
		}
		
		if ("jxssc".equals(order.getGameEn()) ||
				"ssc".equals(order.getGameEn()) ||
				LotteryType.isY11(order.getGameEn()) ||
				LotteryType.isKuai3(order.getGameEn()) ||
				"kuai2".equals(order.getGameEn()) ||
				LotteryType.isKLPK(order.getGameEn()) ||
				LotteryType.isFeiyu(order.getGameEn())||
				LotteryType.isKLSF(order.getGameEn()) || 
				LotteryType.isKLC(order.getGameEn())){
			
			ArrayList<OrderSummary> followList = order.getFollows();
			if(followList==null || followList.size() <= 0){
				return;
			}
			//所有的订单已开奖，不需要计算收益
			boolean allHasPrize = true;
			// Scans from the newest end and stops at the first unsettled period. If every period
			// is settled there is nothing left to project.
			for (int i = followList.size() - 1; i >= 0; i--) {
				OrderSummary orderSummary = followList.get(i);
				if(!isSettled(orderSummary)) {
					allHasPrize = false;
					break;
				}
			}
			
			// Follow mode 2 never shows a projection, since calculateProfit has no branch for it.
			if( order.getFollowMode() != 2 && !allHasPrize) {
				OrderSummary orderSummary = followList.get(0);
				ArrayList<StakeNumber> stakeNumbers = orderSummary.getStakeNumbers();
				// Orders of 100 or more stake numbers are skipped before any conversion or
				// calculation is done.
				if(stakeNumbers !=null && stakeNumbers.size()>=100){
					return;
				}
				
				ArrayList<BetItem> betItems = toBetItems(orderSummary.getStakeNumbers());
				if (betItems == null) return;
	
				// Mixed play rules cannot be combined by calculateProfit, so no projection is
				// shown for them.
				if(!isSameRuleBets(betItems, order.getGameEn())) return;
				
				float maxBonus = calculateProfit(followList, order.getGameEn(), order.getFollowMode(), order.getStopAwardAmount());
				// calculateProfit returns 0 when it gives up. Anything under this tiny threshold,
				// zero included, therefore counts as nothing to show.
				final float InlineXE = 0.0000001F;
				if(maxBonus<InlineXE){
					return;
				}
				
				findViewById(R.id.follow_profit_layout).setVisibility(View.VISIBLE);
				TextView profitTextView = (TextView)findViewById(R.id.profit_value_textView);
				// Shows at most one decimal place, for example 40 gives "40" and 12.34 gives
				// "12.3".
				DecimalFormat df = new DecimalFormat("#.#");
				String profitValue  = ""+df.format(maxBonus)+getString(R.string.yuan);
				profitTextView.setText(profitValue);
				// Tapping the value opens information dialog 9.
				profitTextView.setOnClickListener(this);
			}
		}
	}
	
	/**
	 * Redraws the whole header and the bottom buttons from followOrder. initViews calls it with no
	 * animation, and each detail reply calls it with animation. Views are reused between calls, so
	 * each section resets its views before a branch re-shows them. The projection section runs
	 * last because it only touches its own layout.
	 */
	private void updateOrderView(final FollowOrder followOrder, final boolean animation) {
		TextView textView;
		findViewById(R.id.order_stop_image_view).setVisibility(View.GONE);
		findViewById(R.id.isHaveImageJump).setVisibility(View.GONE);
		String gameEn = followOrder.getGameEn();
		// The icon is looked up by the game name that follows this prefix. The name text still
		// uses gameCn.
		if(gameEn != null && 
				gameEn.startsWith("schemamarket_vg_")){
			gameEn = gameEn.substring("schemamarket_vg_".length());
		}
		GameIconProvider.getInstance().loadIcon(gameEn, (ImageView) findViewById(R.id.game_icon), followOrder.getGameCn());
		findViewById(R.id.game_icon).setOnClickListener(this);
		
		textView = (TextView) findViewById(R.id.game_name_textView);
		textView.setOnClickListener(this);
		textView.setText(followOrder.getGameCn());
		String tempString = "";
		int imageRes = 0;
		// Exactly one of tempString and imageRes ends up set. Mode 1 gets the back-gear label and
		// mode 2 with a positive stop amount gets text, for example "500" gives "中500元后停止". Mode 2
		// without a stop amount gets the prize-stop label, and any other mode gets the in-order
		// label.
		if (followOrder.getFollowMode() == 1) {
			tempString = "";
			imageRes = R.string.follow_back_gear_code;
		} else {
			if (followOrder.getFollowMode() == 2) {
				if (StringUtils.parseInt(followOrder.getStopAwardAmount()) > 0) {
					tempString = "中"+StringUtils.parseInt(followOrder.getStopAwardAmount())+"元后停止";
					imageRes = 0;
				} else {
					tempString = "";
					imageRes = R.string.follow_prize_stop_code;
				}
			} else {
				tempString = "";
				imageRes = R.string.follow_in_order_code;
			}
		}
		
		TextView tv = (TextView) findViewById(R.id.phase_val_textView);
		// Only types 2 and 8 show the follow-method row. Any other type blanks the phase text.
		if(followOrder.getType() == 2 || followOrder.getType() == 8){
			
			LinearLayout ll = (LinearLayout)findViewById(R.id.follow_method_layout);
			ll.setVisibility(View.VISIBLE);
			TextView tv2 = (TextView)findViewById(R.id.follow_method_textView);
			if(TextUtils.isEmpty(tempString)){
				String valueText = getString(R.string.follow_total_phase);
				String valueText2 = getString(R.string.follow_phase_separator) + followOrder.getTotalPeriod() + getString(R.string.innings_format);
				String allText = ""+valueText+valueText2;
				tv.setText(allText);
				String uString 	= imageRes == 0 ? "" : getString(imageRes) ;
				tv2.setText(uString);
			}else{
				String valueText = getString(R.string.follow_total_phase);
				String valueText2 = getString(R.string.follow_phase_separator) + followOrder.getTotalPeriod() + getString(R.string.innings_format);
				String allText = ""+valueText+valueText2;
				tv.setText(allText);
				tv2.setText(tempString);
			}
			
			// The help icon and the click handler are keyed on the displayed text. onClick matches
			// the same three texts to dialogs 6, 7 and 8, so the two checks must change together.
			// The prize-stop label gets neither.
			String strText = tv2.getText().toString();
			if(strText.equals(getResources().getString(R.string.follow_back_gear_code))||strText.contains("元后停止")||strText.equals(getResources().getString(R.string.follow_in_order_code))){
				tv2.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.qmsm), null);
				ll.setOnClickListener(this);
			}else{
				tv2.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
				ll.setOnClickListener(null);
			}
		}else{
			tv.setText("");
		}
		
		tv = (TextView) findViewById(R.id.amount_text_view);
		// The float amount is rounded half-up to two places before formatMoney, for example 2.5
		// becomes "2.50".
		tv.setText(StringUtils.formatMoney(new BigDecimal(followOrder.getAmount()).setScale(2,
			BigDecimal.ROUND_HALF_UP).toString()));

		TextView tvStatus = (TextView) findViewById(R.id.order_status_text_view);
		String status = LotteryType.getStatus(followOrder);
		// An exact "中奖" is shown in red. A longer status starting with "中奖" is split by
		// substring(2): those two characters are coloured and the rest is grey.
		if(status.equals("中奖")){
			tvStatus.setText(status);
			tvStatus.setTextColor(getResources().getColor(R.color.red_color));
		}else if(status.startsWith("中奖")){
			tvStatus.setText(Html.fromHtml("<font color='#C33F51'>中奖</font>"+"<font color='#989898'>&nbsp;"+status.substring(2)+"</font>"));
		}else{
			if (status.equals("已退款") && 
					!StringUtils.isEmpty(followOrder.getRefundAmount())
					&& followOrder.getAmount() != 0) {
				float refundAmount = StringUtils.parseFloat(followOrder.getRefundAmount());
				// A partial refund rewrites the status text. For example, amount 10 with refund
				// "4" gives "投注部分成功（已退款4.0元）", because a concatenated float prints as 4.0.
				if (refundAmount != followOrder.getAmount()) {
					status = "投注部分成功（已退款" + refundAmount +"元）";
				}
			}
			tvStatus.setText(status);
		}

		updateOrderImage(animation);

		TextView textBouns = ((TextView)findViewById(R.id.bonus_text_view));
		// For type 11 this writes a new bonus value into the order object itself, before the bonus
		// text below reads it.
		if(followOrder.getType() == 11){
			followOrder.setBonus(followOrder.getRealBouns() + followOrder.getCopyCommissionAmount() + "");
		}
		// When prizes are being sent, the sent and unsent counts choose the text. Some of each
		// gives the partial-payout text, none sent yet gives "--", and all sent gives the paid
		// bonus. Zero of both gives 0.00.
		if(followOrder.getSendingPrize() == 1){
			if(followOrder.getSentCount() > 0 && followOrder.getUnsentCount() >0){
				String wholeText = "已派" + followOrder.getBonus();
				String strText = "部分派奖";
				textBouns.setText(StringUtils.formatSentBonus(wholeText, strText));
				
			}else if(followOrder.getSentCount() == 0 && followOrder.getUnsentCount() >0){
				textBouns.setText("--");		
			}else if(followOrder.getSentCount() > 0 && followOrder.getUnsentCount() == 0){
				String sth = "已派" + followOrder.getBonus();
				textBouns.setText(StringUtils.formatSentBonus(sth,""));
				
			}else{
				textBouns.setText(StringUtils.formatMoney("0.00").toString());
			}
		}else{
			// Otherwise, a winning order with a positive bonus shows it in red, and one without a
			// value yet shows "奖金计算中". A non-winning order shows 0.00 once it is "未中奖" or
			// complete, and "--" while it is still pending.
			if(followOrder.isAward()){
				if(followOrder.getBonusValue() > 0){
				String bonus = StringUtils.formatAmount(followOrder.getBonusValue());
				textBouns.setTextColor(getResources().getColor(R.color.red_color));
				textBouns.setText(StringUtils.formatMoney(bonus));
				}else{
					textBouns.setTextColor(getResources().getColor(R.color.red_color));
					textBouns.setText("奖金计算中");
				}
			}else{
				if ("未中奖".equals(status)) {
					textBouns.setText(StringUtils.formatMoney("0.00"));
				} else if (LotteryType.isComplete(status)) {
					textBouns.setText(StringUtils.formatMoney("0.00"));
				} else {
					
					textBouns.setText("--");
				}
			}
		}
		// This is the baseline for the buttons: the separator, the cancel button and the primary
		// button with its parent are all hidden. The secondary button is labelled "<game>投注". The
		// branches below re-show parts of it.
		findViewById(R.id.service_area_separator_line_top).setVisibility(View.GONE);
		cancelView = findViewById(R.id.cancel_button);
		primaryButton.setVisibility(View.GONE);
		secondaryButton
				.setText(LotteryType.getTopLevelGameCnByGameEn(this, followOrder.getGameEn()) + "投注");
		secondaryButton.setOnClickListener(this);
		cancelView.setVisibility(View.GONE);
		((View)primaryButton.getParent()).setVisibility(View.GONE);
		// An unpaid order, other than types 7 and 9, gets the pay and cancel labels. The tags 3
		// and 4 are what onClick dispatches on.
		if (followOrder.needPay() && followOrder.getType() != 7 &&
				followOrder.getType() != 9) {
			findViewById(R.id.service_area_separator_line_top).setVisibility(View.VISIBLE);
			((View)primaryButton.getParent()).setVisibility(View.VISIBLE);
			primaryButton.setVisibility(View.VISIBLE);
			primaryButton.setTag(3);
			primaryButton.setText(getString(R.string.button_pay));
			primaryButton.setOnClickListener(this);
			secondaryButton.setText(getString(R.string.button_cancel));
			secondaryButton.setTag(4);
		} else if((followOrder.getType()==2 || followOrder.getType()==8) && 
				(followOrder.getFollowType() == 1 || followOrder.getFollowType() == 3 ||
				followOrder.getFollowType() == 4 || followOrder.getFollowType() == 6)){
			
			if(ControlUtils.isRestricted(followOrder.getGameEn()) && !ControlUtils.isUnlocked(followOrder.getGameEn())) {
				findViewById(R.id.service_area_separator_line_top).setVisibility(View.GONE);
			}else {
				findViewById(R.id.service_area_separator_line_top).setVisibility(View.VISIBLE);
				((View)primaryButton.getParent()).setVisibility(View.VISIBLE);
				if(GameSummaryService.getInstance().isBetEnabled(followOrder.getGameEn())) {
					primaryButton.setVisibility(View.VISIBLE);
					secondaryButton.setVisibility(View.VISIBLE);
					primaryButton.setText("继续投注本次追号");
					primaryButton.setTag(1);
					primaryButton.setOnClickListener(this);
					secondaryButton.setTag(2);

				}else {
					primaryButton.setVisibility(View.GONE);
					secondaryButton.setVisibility(View.GONE);
				}
				// A blank game string means openLotteryBet would do nothing, so the separator is
				// hidden for it.
				if (TextUtils.isEmpty(LotteryType.getGameStrByGameEn(this, followOrder.getGameEn()))) {
					findViewById(R.id.service_area_separator_line_top).setVisibility(View.GONE);
				}
			}
		} else {
			// Any other order keeps the bet-again button with tag 2. The button is shown for
			// sports games or games with betting enabled, and only when the game is not locked.
			if (!ControlUtils.isRestricted(followOrder.getGameEn()) || ControlUtils.isUnlocked(followOrder.getGameEn())) {
				secondaryButton.setTag(2);
				if(!StringUtils.isEmpty(LotteryType.getGameStrByGameEn(this, followOrder.getGameEn()))){
					findViewById(R.id.service_area_separator_line_top).setVisibility(View.VISIBLE);
					primaryButton.setVisibility(View.GONE);
				}
				if (TextUtils.isEmpty(LotteryType.getGameStrByGameEn(this, followOrder.getGameEn()))) {
					findViewById(R.id.service_area_separator_line_top).setVisibility(View.GONE);
				}
				if(LotteryGame.isSportsGame(followOrder.getGameEn()) ||
						GameSummaryService.getInstance().isBetEnabled(followOrder.getGameEn())){
					
					secondaryButton.setVisibility(View.VISIBLE);
				}else {
					secondaryButton.setVisibility(View.GONE);
				}
			} else {
				findViewById(R.id.service_area_separator_line_top).setVisibility(View.GONE);
			}
			
		}
		
		// The cancel button needs an order with nothing to pay that is cancelable and a second
		// section that is not empty. That section holds the sub-orders splitByFinished did not
		// class as followable.
		if (!followOrder.needPay() && followOrder.cancelable() &&
				followAdapter.getTitles() != null && followAdapter.getTitles().length > 1 && ((List) followAdapter.getGroups().get(1)).size() > 0) {
			// Feiyu games do not force the separator visible here. The blank-game-string check
			// below can still hide it.
			if(!(LotteryType.isFeiyu(followOrder.getGameEn()))){
				findViewById(R.id.service_area_separator_line_top).setVisibility(View.VISIBLE);
			}
			if (TextUtils.isEmpty(LotteryType.getGameStrByGameEn(this, followOrder.getGameEn()))) {
				findViewById(R.id.service_area_separator_line_top).setVisibility(View.GONE);
			}
			cancelView.setVisibility(View.VISIBLE);
			cancelView.setOnClickListener(this);
		}
		
		// Types 11 and 7 show the creator in the maker row, and type 8 shows the package name
		// instead.
		if (followOrder.getType() == 11 || followOrder.getType() == 7) {
			View makerView = findViewById(R.id.maker_view);
			makerView.setVisibility(View.VISIBLE);
			((TextView)makerView.findViewById(R.id.maker_title_text_view)).setText("定制发起人");
			((TextView)makerView.findViewById(R.id.maker_value_text_view)).setText(followOrder.getCreater());
		} else if (followOrder.getType() == 8) {
			View makerView = findViewById(R.id.maker_view);
			makerView.setVisibility(View.VISIBLE);
			((TextView)makerView.findViewById(R.id.maker_title_text_view)).setText("套餐名称");
			((TextView)makerView.findViewById(R.id.maker_value_text_view)).setText(followOrder.getFollowName());
		}
		// The commission and real-profit rows are shown for type 11, for profit-amount orders and
		// for launched orders.
		if(followOrder.getType() == 11||followOrder.isProfitAmount()||followOrder.isIfLaunchOrder()){
			View commissionView = findViewById(R.id.commission_view);
			commissionView.setVisibility(View.VISIBLE);
			((TextView)commissionView.findViewById(R.id.maker_title_text_view)).setText("抄单佣金");
			((TextView)commissionView.findViewById(R.id.maker_value_text_view)).setText(followOrder.getCopyCommissionAmount() + "元");
			
			View profitView = findViewById(R.id.profit_view);
			profitView.setVisibility(View.VISIBLE);
			((TextView)profitView.findViewById(R.id.maker_title_text_view)).setText("实际收益");
			((TextView)profitView.findViewById(R.id.maker_value_text_view)).setText(followOrder.getRealBouns() + "元");
		}
		// Runs after the buttons, because it only changes the projection layout.
		updateFollowProfitView(followOrder);
	}
	
	/**
	 * Fetches the game's followable periods. FollowRequestCallback hides the loading shown here
	 * and opens the smart follow page if any periods exist.
	 */
	private void requestOrderDetail(String gameEn) {
		FollowOrderRequest request = new FollowOrderRequest();
		showLoading();
		request.setCallback(new FollowRequestCallback(this, gameEn));
		request.request(gameEn);
	}

	/**
	 * Reads the order field, not a parameter, so callers must assign the field before calling
	 * updateOrderView. A final image status of "1", "2" or "3" overrides everything else. Without
	 * it and without prize sending, nothing is drawn when animation is false, which is the case
	 * for the first draw from the intent copy.
	 */
	private void updateOrderImage(boolean animation) {
		String value = "";
		if (order.isAward()) {
			if (order.getBonusValue() > 0) {
				value = StringUtils.formatAmount(order.getBonusValue());
			}
		}
		if ("1".equals(order.getImageStatusFinal())) {
			animationView.showPending();
		} else if ("2".equals(order.getImageStatusFinal())) {
			animationView.showWon(order.getGameEn(), order.getGameCn(), value);
		} else if("3".equals(order.getImageStatusFinal())) {
			animationView.showNotWon();
		} else {
			String status = LotteryType.getStatus(order);
			if (order.getSendingPrize() == 1) {
				if (order.getSentCount() > 0 && order.getUnsentCount() > 0) {
					animationView.showWon(order.getGameEn(), order.getGameCn(),value);
				} else if (order.getSentCount() == 0 && order.getUnsentCount() > 0) {
					animationView.showPending();
				} else if (order.getSentCount() > 0 && order.getUnsentCount() == 0) {
					animationView.showWon(order.getGameEn(), order.getGameCn(), value);
				} else {
					animationView.showNotWon();
				}
			} else {
				if (order.isAward() && animation) {
					animationView.showWon(order.getGameEn(), order.getGameCn(),value);
				} else if ("未中奖".equals(status) && animation) {
					animationView.showNotWon();
				} else if (LotteryType.isComplete(status) && animation) {
					animationView.showNotWon();
				} else if (animation) {
					animationView.showPending();
				}
			}
		}
		
		String imgUrl = order.getOrderDetailImageUrl();
		// The detail picture appears only when a URL is present. It gets a jump click only when a
		// jump URL is also set.
		if(!TextUtils.isEmpty(imgUrl)){
			ImageView iv = (ImageView)findViewById(R.id.activity_order_detail_imageview);
			iv.setVisibility(View.VISIBLE);
			ImageLoader.load(this, imgUrl, 0).into(iv);
			
			if (!TextUtils.isEmpty(order.getImageJumpUrl())) {
				iv.setOnClickListener(new ImageJumpClickListener(this));
			}
		}
	}

	/**
	 * Decides whether all bet items follow rules that calculateProfit can combine. For the games
	 * checked here, a null or empty list gives false. Kuai3, kuai2, KLPK and Feiyu accept any
	 * non-empty list. Every other game gets true, even for a null list.
	 */
	private boolean isSameRuleBets(ArrayList<BetItem> betItems, String gameEn) {
		boolean canShowProfit = false;
		if ("jxssc".equals(gameEn) || "ssc".equals(gameEn) ||
				LotteryType.isY11(gameEn)||LotteryType.isKLSF(gameEn)||
				LotteryType.isKLC(gameEn)) {
			  if(betItems==null) return canShowProfit;
			  if (betItems.size()<= 0) return false;
			if (LotteryType.isY11(gameEn)) {
				BetItem compareItem = betItems.get(0);
				// For a first rule code below 7 or from 12 to 18, the other codes must be equal or
				// differ by exactly 12, and not be 19. Example: a first code of 3 accepts 3 and 15
				// but rejects 4. Codes 7 to 11 and 19 and above fall to the pairings below.
				if ((compareItem.getRuleCode() < 7) || 
				    (compareItem.getRuleCode() > 11 && compareItem.getRuleCode() < 19)) {
					// 规则号相同或相差12（19除外）的投注可合并计算
					for (BetItem betItem : betItems) {
						if (compareItem.getRuleCode() != betItem.getRuleCode()
								&& (Math.abs(compareItem.getRuleCode()
										- betItem.getRuleCode()) != 12 || betItem
										.getRuleCode() == 19)) {
							return false;
						}
					}
				} else {
					// Codes 9 and 19 may mix with each other, as may 11 and 20. Any other first
					// code needs every item to have that same code.
					if (compareItem.getRuleCode() == 9 
							|| compareItem.getRuleCode() == 19) {
						for (BetItem betItem : betItems) {
							if (betItem.getRuleCode() != 9
									&& betItem.getRuleCode() != 19) {
								return false;
							}
						}
					} else if (compareItem.getRuleCode() == 11
							|| compareItem.getRuleCode() == 20) {
						for (BetItem betItem : betItems) {
							if (betItem.getRuleCode() != 11
									&& betItem.getRuleCode() != 20) {
								return false;
							}
						}
					} else {
						for (BetItem betItem : betItems) {
							if (compareItem.getRuleCode() != betItem
									.getRuleCode()) {
								return false;
							}
						}
					}
				}
			} else if ("jxssc".equals(gameEn) || "ssc".equals(gameEn)) {
				BetItem compareItem = betItems.get(0);
				for (BetItem betItem : betItems) {
					if (compareItem.getRuleCode() != betItem.getRuleCode()) {
						return false;
					}
				}
			
			} else if (LotteryType.isKLSF(gameEn)) {
				// KLSF accepts equal rule codes or codes that differ by exactly 4, each compared
				// with the first item.
				BetItem compareItem = betItems.get(0);
				for (BetItem betItem : betItems) {
					if (compareItem.getRuleCode() != betItem.getRuleCode() && 
							Math.abs(compareItem.getRuleCode()
									- betItem.getRuleCode()) != 4 ) {
						return false;
					}
				}
			}else if(LotteryType.isKLC(gameEn)) {
				// KLC delegates the whole check, skipping the shared true below.
				canShowProfit = KLCBetItem.isSingleRule(betItems);
				return canShowProfit;
			}
			canShowProfit = true;
		} else if (LotteryType.isKuai3(gameEn) || "kuai2".equals(gameEn) ||
				LotteryType.isKLPK(gameEn) || LotteryType.isFeiyu(gameEn)) {
			  if(betItems==null) return false;
			  if (betItems.size()<= 0) return false;
			canShowProfit = true;
		} else {
			canShowProfit = true;
		}
		return canShowProfit;
	}

	/**
	 * Section 0 holds the orders isFollowable accepts and section 1 holds the rest. The detail
	 * reply prints both sizes in the section titles.
	 */
	private List<List<OrderSummary>> splitByFinished(List<OrderSummary> orders) {
		List<OrderSummary> finished = new ArrayList<OrderSummary>();
		List<OrderSummary> incomplete = new ArrayList<OrderSummary>();
		for (OrderSummary order : orders) {
			if (isFollowable(order)) {
				finished.add(order);
			} else {
				incomplete.add(order);
			}
		}
		List<List<OrderSummary>> groups = new ArrayList<List<OrderSummary>>();
		groups.add(finished);
		groups.add(incomplete);
		return groups;
	}

	/**
	 * Statuses 0, 1 and 2 are never settled, and 4 always is. Status 5 counts as settled when
	 * there is no refund or the refund equals the amount; for example, amount 10 with refund "10"
	 * is settled. A partial refund such as "4" leaves the answer to hasPrize, and so does status
	 * 6. Any other status is unsettled.
	 */
	private boolean isSettled(OrderSummary order) {
		int status = order.getStatus();
		if (status == 0 || status == 1 || status == 2) {
			return false;
		}else if (status == 4) {
			return true;
		} else if (status == 5) {
			if (StringUtils.isEmpty(order.getRefundAmount()) || Math.abs(StringUtils.parseFloat(order.getRefundAmount())) <= 0.0000001F){
				return true;
			}
			float rValue = StringUtils.parseFloat(order.getRefundAmount());
			float finishValue = Math.abs(order.getAmount() - rValue);
			if(finishValue > 0.0000001F) {
				return hasPrize(order);
			}else{
				return true;
			}
		}else if (status == 6) {
			return hasPrize(order);
		}else {
			return false;
		}
	}

	/**
	 * Only whether predictBonus parses into a positive prize matters here. An unparsable value is
	 * caught and leaves prize null, and a value over 10000 is divided down but stays positive.
	 * With prizes being sent, any sent count decides. Otherwise prize status 1 or an unlisted
	 * status means true, and 4 means false. Status 0 defers to the predict status: 1 is true, and
	 * 2 or 3 are true only with a positive prize.
	 */
	private boolean hasPrize(OrderSummary order){
		int sendingPrize = order.getSendingPrize();
		int prizeStatus = order.getPrizeStatus();
		int predictStatus = order.getPredictPrizeStatus();
		String predictBonus = order.getPredictBonus();
		BigDecimal prize = null;
		if (!StringUtils.isEmpty(predictBonus)) {
			try {
				prize = new BigDecimal(predictBonus);
				if(prize.floatValue() > 10000){
					prize = prize.divide(new BigDecimal(10000));
		        	prize = prize.setScale(2, RoundingMode.FLOOR);
		        	predictBonus = prize.toString()+"万";
				}
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
			
		}
		

		if(sendingPrize == 1){
			if(order.getSentCount() > 0){
				return true;
			}else{
				return false;
			}
		}
		
		if (prizeStatus == 0) {
			if (predictStatus == 1) {
				return true;
			}else if (predictStatus == 0) {
				return false;
			} else if ((predictStatus == 2 || predictStatus == 3)&& !(prize!=null) ) {
				return false;
			} else if ((predictStatus == 2 || predictStatus == 3) && (prize!=null && prize.floatValue() > 0)) {
				return true;
			}else{
				return false;
			}
		} else if (prizeStatus == 1) {
			return true;
		} else if (prizeStatus == 4) {
			return false;
		} else {
			return true;
		}
	}

	/**
	 * Needs the order field to be set already; onCreate only calls this after parsing one. It
	 * draws the intent copy without animation and then asks for the full detail.
	 */
	private void initViews() {
		refreshView = (RefreshableView) findViewById(R.id.refresh_view);
		refreshView.setRefreshEnabled(true);
		refreshView.setOnRefreshListener(this);
		primaryButton = (Button) findViewById(R.id.row_two_button1);
		secondaryButton = (Button) findViewById(R.id.bet_button);
		listView = (ClassifiedListView) findViewById(R.id.listView);
		listView.setFloatVisible(true);
				
		View headerView = LayoutInflater.from(this).inflate(R.layout.service_header, null);
		// The header and footer are added before setAdapter, which older ListView versions
		// require.
		listView.getListView().addHeaderView(headerView);
		listView.getListView().addFooterView(View.inflate(this, R.layout.common_list_footer, null));
		// The adapter must exist before updateOrderView runs, because updateOrderView reads its
		// titles and groups.
		followAdapter = new FollowListAdapter(this);
		listView.setAdapter(followAdapter);
		listView.getListView().setOnItemClickListener(this);
		animationView = (OrderAnimationView)findViewById(R.id.animation_view);	
		updateOrderView(order, false);
		requestOrderInfo();
		footerBar = findViewById(R.id.footer_bar);
		footerBar.setOnClickListener(new ExpandClickListener(this));
		if (canDelete&&supportDelete) {
			footerBar.setVisibility(View.VISIBLE);
		} else {
			footerBar.setVisibility(View.GONE);
		}
	}

	/**
	 * Type 8 is sent as type 2 in the delete request. The reply comes back as type 84 in
	 * onLotteryRequestCompleted.
	 */
	final void deleteOrder() {
		DeleteOrderRequest request = new DeleteOrderRequest();
		LoadingManager.getInstance().show(this, getString(R.string.loading_deleting), false);
		int type = order.getType();
		if (type == 8) {
			type = 2;
		}
		request.setOrder(type, order.getId());
		request.setShowError(false);
		request.execute(this);
	}

	private void enableBetButton() {
			secondaryButton.setEnabled(true);
	}
	
	/**
	 * Does nothing when there is no order. It runs on create, on pull-to-refresh, on a pay-success
	 * broadcast and after a successful cancel, and its reply is type 62.
	 */
	final void requestOrderInfo() {
		if (order != null) {
			OrderDetailRequest request = new OrderDetailRequest();
			request.setOrder(order.getType(), order.getId());
			request.execute(this);
			showLoading();
		}
	}

	/**
	 * Started from the cancel dialog. Its reply is handled in onLotteryRequestCompleted, without
	 * the request's own error display.
	 */
	final void requestFollowSummary() {
		FollowSummaryRequest request = new FollowSummaryRequest();
		request.setOrder(order.getType(), order.getId());
		request.setShowError(false);
		request.execute(this);
		showLoading();
	}

	/**
	 * Sends moneyToPay as the amount and puts the order id under the key PayHelper picks for the
	 * order type. The isWebPay and source values are fixed, and coupons are turned off. The period
	 * is used as the payment title.
	 */
	private void payOrder() {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("amount", "" + order.moneyToPay());
		params.put("gameEn", order.getGameEn());
		params.put("period", order.getPeriod());
		params.put(PayHelper.getOrderIdKey(order.getType()), order.getId());
		params.put("isWebPay", "1");
		params.put("source", "9");
		PayParamsBean paramsBean = new PayParamsBean();
		paramsBean.setOrderTitle(order.getPeriod());
		paramsBean.setCouponUsable(false);
		paramsBean.setPath(PayHelper.getPayPath(order.getType()));
		paramsBean.setParams(params);
		PayHelper.startPay(this, paramsBean);
	}

	/**
	 * An order without an id cannot be continued, so nothing is sent.
	 */
	private void requestContinueBuy() {
		if (TextUtils.isEmpty(order.getId())) return;
		if (detailRequest != null) {
			detailRequest.cancel();
		}
		detailRequest = new FollowDetailRequest();
		showLoading();
		detailRequest.setOrder(order.getId(), order.getType());
		detailRequest.execute(new FollowDetailCallback(this));
	}

	/**
	 * Pays only with a session in state 1 that has an id. Otherwise it opens the login page, and
	 * payment does not resume from here afterwards.
	 */
	public void payOrLogin() {
		UserSession session = AppContext2.getInstance().getSession();
		if (session != null && session.getState() == 1 && !TextUtils.isEmpty(session.getId())) {
			payOrder();
		} else {
			startActivity(new Intent(this, LoginActivity.class));
		}
	}

	@Override
	public void onRefresh(RefreshableView refreshableView) {
		requestOrderInfo();
	}
	
	/**
	 * Each of types 1, 3 and 4 has its own excluded statuses, for example type 3 with status 2
	 * gives false. Every other type gives false, so all its sub-orders land in section 1.
	 */
	boolean isFollowable(OrderSummary order) {
		int status = order.getStatus();
		int type = order.getType();
		if (type == 1) {
			return status == 0 || status == 1 || status == 8 ? false : true;
		} else if (type == 3) {
			return status == 1 || status == 2 || status == 11 ? false : true;
		} else if (type == 4) {
			return status == 0 || status == 1 ? false : true;
		} else {
			return false;
		}
	}
	
	public void openLotteryBet() {
		// A blank game string or a sale status of 2 or 3 in AppContext's map stops the bet page
		// from opening.
		if (TextUtils.isEmpty(LotteryType.getGameStrByGameEn(this, order.getGameEn())))
			return;
		Integer stop = (Integer) AppContext.getInstance().getSaleStatus().get(order.getGameEn());
		if(stop != null && (stop.intValue() == 2 || stop.intValue() == 3)){
			Toast.makeText(this, "抱歉，该彩种暂停销售", Toast.LENGTH_SHORT).show();
			return;
		}
		BetTextFormatter.openBetPage(this, LotteryType.convertBetGameEn(order.getGameEn()));
	}

	/**
	 * Does nothing until both betItems and continueBuyNumbers are set. Per-period times that
	 * differ, for the listed games with combinable rules, go to the smart follow page through
	 * requestOrderDetail. Everything else opens the confirm page with the bet items passed through
	 * AppContext2, then closes this page.
	 */
	public void goToBetConfirm() {
		if (betItems == null || continueBuyNumbers == null) {
			return;
		}
		String phaseText = BetTextFormatter.getCurrentPeriod(order.getGameEn());
		
		boolean interleave = false;
		if (continueBuyNumbers.getPeriods() > 0 && continueBuyNumbers.getTimes() != null ) {
			// Compares each times entry with the one before it, for example [1,1,2] sets
			// interleave. An array of one element or none never does.
			for (int i = 1; i < continueBuyNumbers.getTimes().length; i++) {
				if (continueBuyNumbers.getTimes()[i] != continueBuyNumbers.getTimes()[i - 1]){
					interleave = true;
					break;
				}
					
			}
		}
		
		if( "jxssc".equals(order.getGameEn()) || "ssc".equals(order.getGameEn()) ||
				LotteryType.isY11(order.getGameEn()) ||
				LotteryType.isKuai3(order.getGameEn()) || 
			"kuai2".equals(order.getGameEn())||
			LotteryType.isKLPK(order.getGameEn())||
				LotteryType.isFeiyu(order.getGameEn())||LotteryType.isKLSF(order.getGameEn())) {
			boolean b = isSameRuleBets(betItems, order.getGameEn());
			// interleave can only be true when the times array is non-null, so reading its length
			// here does not throw.
			if(interleave && b && continueBuyNumbers.getPeriods() > 0 && continueBuyNumbers.getTimes().length > 0) {
				requestOrderDetail(order.getGameEn());
				return;
			}
		}

		Intent intent = new Intent(this, BetConfirmActivity.class);
		intent.putExtra("gameEn", order.getGameEn());
		AppContext2.getInstance().setBetItems(betItems);
		intent.putExtra("period", phaseText);
		intent.putExtra("follows", continueBuyNumbers.getPeriods());
		intent.putExtra("continue_buy_follow_mode", continueBuyNumbers.getFollowMode());
		
		if ("dlt".equals(order.getGameEn())) {
			StakeNumber[] stakeNumbers = continueBuyNumbers.getStakeNumbers();
			if (stakeNumbers != null) {
				for (int i = 0; i < stakeNumbers.length; i++) {
					// For dlt, any stake tagged "ZHUIJIA" sets the append extra.
					if ("ZHUIJIA".equals(stakeNumbers[i].getExtra())) {
						intent.putExtra("append", true);
						break;
					}
				}
			}
		} else if("kl8".equals(order.getGameEn())){
			//解析续买记录信息，判断飞盘投注
			StakeNumber[] stakeNumbers = continueBuyNumbers.getStakeNumbers();
			if (stakeNumbers != null) {
				for (int i = 0; i < stakeNumbers.length; i++) {
					// For kl8, any stake tagged "FEIPAN" sets the frisbee extra.
					if ("FEIPAN".equals(stakeNumbers[i].getExtra())) {
						intent.putExtra("frisbee", true);
						break;
					}
				}
			}
		}
		// The times extra is sent only when every period has the same times and it is above 1.
		// Example: [3,3,3] sends 3, while [1,1] sends nothing.
		if(!interleave && continueBuyNumbers.getTimes() !=null
				&& continueBuyNumbers.getTimes().length > 0 && continueBuyNumbers.getTimes()[0] > 1) {
			intent.putExtra("times", continueBuyNumbers.getTimes()[0]);
		}
		AppContext2.getInstance().setBetOrigin("9");
		startActivity(intent);
		finish();
	}
	
	@Override
	public void onClick(View v) {
		// What the two bottom buttons do depends on the tag updateOrderView last set on them, and
		// a missing tag falls to the default branch.
		switch (v.getId()) {
		//left bottom button, pay button
		case R.id.row_two_button1:
			Integer tag1 = (Integer)v.getTag();
			if(tag1!=null && tag1.intValue() == 2){
				if (TextUtils.isEmpty(LotteryType.getGameStrByGameEn(this, order.getGameEn()))) {
					break;
				}
				if(GameSummaryService.getInstance().isBetEnabled(order.getGameEn())) {
					Integer stop1 = (Integer) AppContext.getInstance().getSaleStatus().get(order.getGameEn());
					if (stop1 != null && (stop1.intValue() == 2 || stop1.intValue() == 3)) {
						Toast.makeText(this, "抱歉，该彩种暂停销售", Toast.LENGTH_SHORT).show();
						// return and break both end the handling here, because nothing follows the
						// switch.
						return;
					}
					BetTextFormatter.openBetPage(this, LotteryType.convertBetGameEn(order.getGameEn()));
				}
			}else if (tag1!=null && tag1.intValue() == 3) {
				showDialog(2);
			}else if(tag1!=null && tag1.intValue() == 1){
				if (TextUtils.isEmpty(LotteryType.getGameStrByGameEn(this, order.getGameEn()))) {
					break;
				}
				if(GameSummaryService.getInstance().isBetEnabled(order.getGameEn())) {
					Integer stop1 = (Integer) AppContext.getInstance().getSaleStatus().get(order.getGameEn());
					if (stop1 != null && (stop1.intValue() == 2 || stop1.intValue() == 3)) {
						Toast.makeText(this, "抱歉，该彩种暂停销售", Toast.LENGTH_SHORT).show();
						return;
					}
					requestContinueBuy();
				}
			}else {
				payOrLogin();
			}
			break;
		//right bottom button
		case R.id.bet_button:
			Integer tag2 = (Integer)v.getTag();
			if (tag2!=null && tag2.intValue() == 4) {
				payOrLogin();
			}else if(tag2!=null && tag2.intValue() == 2){
				if(LotteryGame.isSportsGame(order.getGameEn())||GameSummaryService.getInstance().isBetEnabled(order.getGameEn())) {
					openLotteryBet();
				}
			}
			break;
		case R.id.cancel_button:
			showDialog(2);
			break;
		case R.id.game_name_textView:
		case R.id.game_icon:
			// The game name and icon open the bet page unless the game is locked, or it is not a
			// sports game and betting is disabled.
			if((ControlUtils.isRestricted(order.getGameEn())&&!ControlUtils.isUnlocked(order.getGameEn())) || (!LotteryGame.isSportsGame(order.getGameEn()) && !GameSummaryService.getInstance().isBetEnabled(order.getGameEn()))){
				break;
			}
			openLotteryBet();
			break;
		case R.id.follow_method_layout:
			// The branch is chosen by matching the text set in updateOrderView, so the two must
			// use the same strings.
			String strName = ((TextView)findViewById(R.id.follow_method_textView)).getText().toString();
			if(strName.equals(getResources().getString(R.string.follow_back_gear_code))){
				showDialog(6);
				break;
			}else if(strName.contains("元后停止")){
				showDialog(7);
				break;
			}else if(strName.equals(getResources().getString(R.string.follow_in_order_code))){
				showDialog(8);
				break;
			}else{
				break;
			}
		case R.id.profit_value_textView:
			showDialog(9);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_follow);
		setTitle(R.string.follow_title);
		Bundle bundle = getIntent().getExtras();
		// The extras are read before the order is parsed. The "surportDelete" key must match what
		// the sender puts in the intent.
		statusIcon = bundle.getInt("statusIcon", 0);
		String sOrder = bundle.getString("order");
		supportDelete = bundle.getBoolean("surportDelete", false);
		canDelete = bundle.getBoolean("canDelete", true);
		// Registered before the order is parsed, so onDestroy can always unregister it.
		receiver = new OrderReceiverHolder(this);
		receiver.register();
		if (sOrder != null) {
			order = JsonParser.getInstance().fromJson(sOrder, FollowOrder.class);
			orderSource=order.getSource();
			// The order type indexes the group-header string array to pick the page title.
			setTitle(getResources().getStringArray(R.array.follow_orders_group_header)[order.getType()]);
			initViews();
		}
		setupNavigationBar();
	}

	/**
	 * 2 取消订单，5 删除订单，6-9 追号说明
	 */
	@Override
    public Dialog onCreateDialog(int id) {  	
    	
    	// Dialogs are created through showDialog, which builds each id once and reuses it. Id 2
    	// confirms the cancel, 3 offers a retry of continue-buy, 5 confirms the delete, and 6 to 9
    	// explain the follow modes and the projection.
    	if (id == 2) {
    		return new AlertDialogBuilder(this).setTitle("取消订单").setMessage("是否取消全部未完成订单？").setPositiveButton("确定", new CancelOrderListener(this)).setNegativeButton("取消", null).create();
    	} else if (id == 3) {
    		return new AlertDialogBuilder(this)
		    	.setTitle(getString(R.string.warning))
		    	.setMessage(getString(R.string.fail_to_pay))
		    	.setPositiveButton("确定", new ContinueBuyDialogListener(this))
		    	.setNegativeButton("取消", null)
		    	.create();
	    } else if (id == 4) {
    		return new AlertDialogBuilder(this)
		    	.setTitle(getString(R.string.follow_canceled))
		    	.setMessage(getString(R.string.follow_state_owner_unpay))
		    	.setPositiveButton("确定", null)
		    	.create();
	    } else if (id == 5) {
	    	return new AlertDialogBuilder(this).setTitle("删除本订单").setMessage("删除后本订单信息将无法还原").setPositiveButton("确定", new DeleteOrderListener(this)).setNegativeButton("取消", null).create();
		} else if (id == 6) {
			return DialogFactory.createInfoDialog(this, getResources().getString(R.string.follow_back_gear_title),
					getResources().getString(R.string.follow_back_gear_message));
		}else if (id == 7) {
			return DialogFactory.createInfoDialog(this, getResources().getString(R.string.follow_ukey_title),
					getResources().getString(R.string.follow_ukey_message));
		}else if (id == 8 ) {
			return DialogFactory.createInfoDialog(this, getResources().getString(R.string.follow_in_order_title),
					getResources().getString(R.string.follow_in_order_message));
		}else if (id == 9 ) {
			return DialogFactory.createInfoDialog(this, getResources().getString(R.string.follow_live_one_title),
					getResources().getString(R.string.follow_live_one_message));
		}else{
			// Ids not handled here produce no dialog.
			return null;
		}
    }

	@Override
	protected void onDestroy() {
		super.onDestroy();
		receiver.unregister();
	}
	
	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int arg2, long arg3) {
		// The header and footer added in initViews are items with null data, so they end in the
		// null check below.
		if (adapterView == null || adapterView.getAdapter() == null) {
			return;
		}
		ItemInfo itemInfo =(ItemInfo)adapterView.getAdapter().getItem(arg2);
		// Section headers are not openable. Neither are the items in the second section of types 2
		// and 8.
		if (itemInfo == null || itemInfo.header ||
				(itemInfo.section == 1 && 
						(order.getType() == 2|| order.getType() == 8))) {
			return;
		}
		// The sub-order is stamped with the parent's game and id before its own detail page opens.
		OrderSummary temp = followAdapter.getOrder(itemInfo.section, itemInfo.index);
		temp.setGameEn(order.getGameEn());
		temp.setGameCn(order.getGameCn());
		temp.setSubOrder(true);
		temp.setFollowOrderId(order.getId());
		OrderSummary.gotoDetail(temp, this, true);
	}
	
	@Override
	public boolean onItemLongClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		// Returns true, which consumes long presses so no further handling happens.
		return true;
	}
	
	@Override
	 public void onLotteryRequestCompleted(LotteryResponse response) {
		// Every reply first ends the pull-to-refresh and the loading display and re-enables the
		// bet button.
		refreshView.finishRefresh();
		hideLoading();
		enableBetButton();
		try {
			// Type 84 is the delete reply. Success broadcasts the deletion and closes the page. On
			// failure an expired session is handled once through the global flag, then the
			// server's text or a generic message is shown.
			if(response.getResponseType()==84){
				if(response.isSuccessful()){
					Intent intent = new Intent();
					intent.setAction(ActionConstants.ACTION_ORDER_DELETED);
					intent.setPackage(getPackageName());
					sendBroadcast(intent);
					this.finish();
					return;
				}else {
					if (response.isSessionExpired()) {
						if(!AppContext2.sessionExpiredHandled){
							AppContext2.sessionExpiredHandled=true;
							UserSession session = AppContext2.getInstance().getSession();
							if (session != null) {
								session.setState(0);
							}
							Intent i = new Intent(ActionConstants.ACTION_SESSION_EXPIRED);
							i.setPackage(getPackageName());
							AppContext2.getInstance().getContext().sendBroadcast(i);
						}
					}
					if(!StringUtils.isEmpty(response.getResultDesc())){
						ToastUtil.show(this,response.getResultDesc());
						return;
					}else if (StringUtils.isEmpty(response.getResultDesc())&&!response.isSessionExpired()) {
						ToastUtil.show(this,"删除失败，请重试");
						return;
					}
				}
			}else if (response.getResponseType() == 42) {
				// Type 42 is the cancel reply. Success refetches the detail and marks the next
				// detail reply to broadcast the status change.
				if (response.isSuccessful()) {
					hasDeleted = true;					
					requestOrderInfo();
				} else {
					if (response.isSessionExpired()) {
						if(!AppContext2.sessionExpiredHandled){
							AppContext2.sessionExpiredHandled=true;
							UserSession session = AppContext2.getInstance().getSession();
							if (session != null) {
								session.setState(0);
							}
							Intent intent = new Intent(ActionConstants.ACTION_SESSION_EXPIRED);
							intent.setPackage(getPackageName());
							AppContext2.getInstance().getContext().sendBroadcast(intent);
						}
					} else if (StringUtils.isEmpty(response.getResultDesc())) {
						ToastUtil.show(this,getString(R.string.order_delete_failed));
					}
				}
			} else if (response.getResponseType() == 62) {
				if (response.isSuccessful()) {
					FollowOrderResponse followDetailResponse = (FollowOrderResponse)response;
					// These values are copied out first because the order field is replaced by the
					// server's copy below.
					String source = order.getSource();
					int type = order.getType();
					String id = order.getId();
					String cn = order.getGameCn();
					int status=order.getStatus();
					int prizeStatus=order.getPrizeStatus();
					order = followDetailResponse.getOrder();
					if(order != null){
						order.setType(type);
						order.setId(id);
						order.setSource(source);
						order.setGameCn(cn);
						// A zero status or prize status from the server keeps the local one. For
						// example, server 0 with local 4 keeps 4.
						if(order.getStatus()==0){
							order.setStatus(status);
						}
						if(order.getPrizeStatus()==0){
							order.setPrizeStatus(prizeStatus);
						}
						long time = System.currentTimeMillis();
						refreshView.setRefreshTime(Long.valueOf(time));
						followAdapter.setOrderType(order.getType());
						if(canDelete&&order.isDeletable()){
							footerBar.setVisibility(View.VISIBLE);
							footerBar.invalidate();
						}else{
							footerBar.setVisibility(View.GONE);
						}
						if(order.getType() == 2 || order.getType() == 8 || order.getType() == 9){						
							// Follow types get two sections titled with their counts. For example,
							// 5 followable and 3 other sub-orders give "...       5" and "...
							// 3" followed by the innings suffix.
							List<List<OrderSummary>> groups = splitByFinished(order.getFollows());
							String strOne = getString(R.string.follow_deal_one_time);
							String strFirst = strOne + "       "+ groups.get(0).size() + getString(R.string.innings_format);							
							String strTwo = getString(R.string.follow_deal_second_time);
							String strsecond = strTwo +"       " + groups.get(1).size() +getString(R.string.innings_format);
							followAdapter.setTitles(new String[] { strFirst, strsecond });
							followAdapter.setGroups(groups);
							followAdapter.refresh();
						} else if(order.getType() == 7 || order.getType() == 11){
							if(order.getType() == 11){
								// Type 11 sub-order statuses are translated before display.
								for(OrderSummary temp: order.getFollows()){
									temp.setStatus(OrderSummary.statusTranslate(temp.getStatus(), temp.getType()));
								}
							}
							List<List<OrderSummary>> groups = wrapInGroup(order.getFollows());
							String content = "已成功认购" + groups.get(0).size() + "次";
							followAdapter.setTitles(new String[] { content });
							followAdapter.setGroups(groups);
							followAdapter.refresh();
						}
						// Runs after the adapter is refreshed, so the cancel-button check sees the
						// new groups.
						updateOrderView(order,true);
						
						if(hasDeleted){
							Intent intent = new Intent();
							intent.setAction(ActionConstants.ACTION_ORDER_STATUS_CHANGED);
							intent.putExtra("id", order.getId());
							intent.putExtra("type", order.getType());
							intent.putExtra("status", order.getStatus());
							intent.setPackage(getPackageName());
							sendBroadcast(intent);
						}
					}
				} else if (response.isSessionExpired()) {
					if(!AppContext2.sessionExpiredHandled){
						AppContext2.sessionExpiredHandled=true;
						UserSession session = AppContext2.getInstance().getSession();
						if (session != null) {
							session.setState(0);
						}
						Intent i = new Intent(ActionConstants.ACTION_SESSION_EXPIRED);
						i.setPackage(getPackageName());
						AppContext2.getInstance().getContext().sendBroadcast(i);
					}
				} else if(response.isNetworkError()){
					ToastUtil.showWithIcon(FollowActivity.this, getString(R.string.connection_down),false,R.drawable.clockwarning);	
				}
				// Cleared after every type-62 reply, so one cancel leads to at most one status
				// broadcast.
				hasDeleted = false;
			}
		} catch (Exception e) {
			// 界面更新失败时忽略
		}
	}
	

	/** Periods with differing times: once the game has periods to follow, the smart follow page plans them. */
	private static class FollowRequestCallback implements LotteryRequestListener {
		private final FollowActivity activity;
		private final String gameEn;

		FollowRequestCallback(FollowActivity activity, String gameEn) {
			this.activity = activity;
			this.gameEn = gameEn;
		}

		public void onLotteryRequestCompleted(LotteryResponse response) {
			activity.hideLoading();
			// Assumes the reply to a FollowOrderRequest is an AwardListResponse. An empty period
			// list is treated the same as a failed request.
			if (!response.isSuccessful()
					|| ((com.netease.caipiao.common.responses.AwardListResponse) response).getPeriods().isEmpty()) {
				ToastUtil.show(activity, "暂无可追期次，请稍后再试");
				return;
			}
			Intent intent = new Intent(activity, com.netease.caipiao.szc.activities.SmartFollowBetActivity.class);
			intent.putExtra("sf_gameEn", gameEn);
			intent.putExtra("is_continue_buy", true);
			// The per-period times array and the period count are forwarded so the next page can
			// plan them.
			intent.putExtra("times_array", activity.continueBuyNumbers.getTimes());
			intent.putExtra("follows", activity.continueBuyNumbers.getPeriods());
			AppContext2.getInstance().setBetItems(activity.betItems);
			activity.startActivity(intent);
			activity.finish();
		}
	}

	/** The order's picture opens the page it links to. */
	private static class ImageJumpClickListener implements OnClickListener {
		private final FollowActivity activity;

		ImageJumpClickListener(FollowActivity activity) {
			this.activity = activity;
		}

		public void onClick(View v) {
			// Reads the order field at click time, so after a refresh it follows the newest
			// order's jump URL.
			AppContext2.getInstance().getRouter().openUri(activity.order.getImageJumpUrl(), null);
		}
	}

	/** The delete footer asks first. */
	private static class ExpandClickListener implements OnClickListener {
		private final FollowActivity activity;

		ExpandClickListener(FollowActivity activity) {
			this.activity = activity;
		}

		public void onClick(View v) {
			activity.showDialog(5);
		}
	}

	/** What continuing the follow needs; then the confirm page (or the smart follow page) opens. */
	private static class FollowDetailCallback implements LotteryRequestListener {
		private final FollowActivity activity;

		FollowDetailCallback(FollowActivity activity) {
			this.activity = activity;
		}

		public void onLotteryRequestCompleted(LotteryResponse response) {
			activity.hideLoading();
			// Cleared so a later requestContinueBuy does not cancel a request that has already
			// finished.
			activity.detailRequest = null;
			if (response.isSuccessful()) {
				activity.continueBuyNumbers = ((com.netease.caipiao.common.responses.FollowDetailResponse) response).getContinueBuy();
				StakeNumber[] stakes = activity.continueBuyNumbers.getStakeNumbers();
				// Null stakes give null betItems, and goToBetConfirm then returns without doing
				// anything.
				activity.betItems = activity.toBetItems(stakes == null ? null : new ArrayList<StakeNumber>(java.util.Arrays.asList(stakes)));
				activity.goToBetConfirm();
			} else if (!response.isSessionExpired()) {
				// Any failure other than an expired session shows dialog 3, whose confirm button
				// asks again.
				activity.showDialog(3);
			}
		}
	}

	/** A payment made elsewhere has the detail fetched again. */
	private static class OrderReceiverHolder extends android.content.BroadcastReceiver {
		private final FollowActivity activity;

		OrderReceiverHolder(FollowActivity activity) {
			this.activity = activity;
		}

		void register() {
			activity.registerReceiver(this, new android.content.IntentFilter(ActionConstants.ACTION_PAY_SUCCESS));
		}

		void unregister() {
			activity.unregisterReceiver(this);
		}

		@Override
		public void onReceive(android.content.Context context, Intent intent) {
			// Any pay-success broadcast refetches the detail. It does not check which order was
			// paid.
			activity.requestOrderInfo();
		}
	}

	/** Confirmed: the periods not yet bet are cancelled (type 42). */
	private static class CancelOrderListener implements android.content.DialogInterface.OnClickListener {
		private final FollowActivity activity;

		CancelOrderListener(FollowActivity activity) {
			this.activity = activity;
		}

		public void onClick(android.content.DialogInterface dialog, int which) {
			// The reply arrives in the activity's onLotteryRequestCompleted.
			activity.requestFollowSummary();
		}
	}

	/** Asks again for what continuing the follow needs. */
	private static class ContinueBuyDialogListener implements android.content.DialogInterface.OnClickListener {
		private final FollowActivity activity;

		ContinueBuyDialogListener(FollowActivity activity) {
			this.activity = activity;
		}

		public void onClick(android.content.DialogInterface dialog, int which) {
			activity.requestContinueBuy();
		}
	}

	/** Confirmed: the order is deleted (type 84). */
	private static class DeleteOrderListener implements android.content.DialogInterface.OnClickListener {
		private final FollowActivity activity;

		DeleteOrderListener(FollowActivity activity) {
			this.activity = activity;
		}

		public void onClick(android.content.DialogInterface dialog, int which) {
			// Shows the deleting message, then sends the request. The reply closes the page on
			// success.
			activity.deleteOrder();
		}
	}
}
