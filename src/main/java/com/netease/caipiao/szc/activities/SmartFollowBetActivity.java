/*
 * Turns a set of bets into a multi-period follow plan, with a number of times for each period,
 * shows it as a list, lets the user reshape it and sends it to payment. onCreate takes the bets
 * from a JSON extra or from AppContext2, and initViews builds the first plan. A normal entry
 * builds it through recalculatePlan; a continue-buy entry rebuilds it from the bought times in
 * buildPlanFromTimes, either at the first layout or after a prize update. Every later change (the
 * plan dialog, the period-count box, a row's times) rebuilds planItems and then runs
 * updateTotalText and refreshPlanView, so plan, planItems, followPeriod, profitRange and the edit
 * flags are state shared across all of them. A one-second tick keeps the countdown current and
 * fetches fresh follow periods when the current period moves on. Paying checks for a loss, then
 * the period, then login, and only then hands the parameters to PayHelper.
 */
package com.netease.caipiao.szc.activities;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.database.DataSetObservable;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.netease.caipiao.common.activities.BallsListActivity;
import com.netease.caipiao.common.activities.BaseActivity;
import com.netease.caipiao.common.activities.HelpActivity;
import com.netease.caipiao.common.activities.LoginActivity;
import com.netease.caipiao.common.bonus.BetCalculator;
import com.netease.caipiao.common.context.AppContext;
import com.netease.caipiao.common.context.AppContext2;
import com.netease.caipiao.common.json.JsonParser;
import com.netease.caipiao.common.request.LotteryRequestListener;
import com.netease.caipiao.common.request.FollowOrderRequest;
import com.netease.caipiao.common.responses.LotteryResponse;
import com.netease.caipiao.common.stat.EventTracker;
import com.netease.caipiao.common.types.FollowPeriod;
import com.netease.caipiao.common.types.LotteryGame;
import com.netease.caipiao.common.types.LotteryType;
import com.netease.caipiao.common.types.PeriodInfo;
import com.netease.caipiao.common.types.bet.BetItem;
import com.netease.caipiao.common.types.bet.BetItemFactory;
import com.netease.caipiao.common.types.bet.DynamicBonus;
import com.netease.caipiao.common.util.ActionConstants;
import com.netease.caipiao.common.util.BetTextFormatter;
import com.netease.caipiao.common.util.DialogFactory;
import com.netease.caipiao.common.util.StringUtils;
import com.netease.caipiao.common.util.ToastUtil;
import com.netease.caipiao.common.widget.AlertDialogBuilder;
import com.netease.caipiao.pay.PayHelper;
import com.netease.caipiao.publicservice.payservice.IPayValidation;
import com.netease.caipiao.publicservice.payservice.PayParamsBean;
import com.netease.caipiao.szc.adapter.PlanItemAdapter;
import com.netease.caipiao.szc.adapter.PlanItemChangeListener;
import com.netease.caipiao.szc.types.SmartFollowPlan;
import com.netease.caipiao.szc.types.SmartFollowPlanItem;
import com.netease.caipiao.trend.award.CountdownBanner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SmartFollowBetActivity extends BaseActivity
		implements View.OnClickListener, PlanItemChangeListener, PlanSelectListener {
	/**
	 * Rows of the plan; ScrollToItemTask and the selection-keeping code in recalculatePlan,
	 * refreshPlanPeriods and onTimesChanged also move it.
	 */
	ListView planList;
	private TextView totalText;
	/**
	 * Shows planItems.size() after each refresh; what the user types here becomes the plan's
	 * period count through updatePeriodCount.
	 */
	EditText periodCountEdit;
	private TextView rateText;
	private TextView periodText;
	private ToggleButton followToggle;

	private Button payButton;
	private Button ballsButton;
	private TextView calcButton;
	private CountdownBanner countdownBanner;

	private PlanItemAdapter planAdapter;
	/**
	 * Current plan rows. recalculatePlan and onTimesChanged replace the list with what
	 * BetCalculator returns, so every change hands the adapter the new list instead of relying on
	 * in-place edits.
	 */
	private List<SmartFollowPlanItem> planItems = new ArrayList<SmartFollowPlanItem>();
	/**
	 * Plan settings. The type is 0 for one target rate, 1 for a second rate from a second period
	 * on, and 2 for a target bonus amount, matching the radio buttons PlanCalculator indexes by
	 * type.
	 */
	SmartFollowPlan plan;

	String gameEn;
	private String gameExtra;
	private String source;
	/**
	 * Sum sent as the pay "amount": the last row's paid plus its pay, set by updateTotalText.
	 */
	private int totalAmount;
	private float maxProfit;
	private float minProfit;
	/**
	 * Per-row income range: [0] is the maximum, [1] the minimum. It stays null unless both profit
	 * extras are positive; continue-buy then fills it from BetCalculator.calculate.
	 */
	float[] profitRange;

	/**
	 * Set when the user changes a row's times; recalculatePlan clears it. While set,
	 * refreshPlanView shows the plan's actual lowest rate and leaving the screen asks for
	 * confirmation (dialog 4).
	 */
	private boolean userModified;
	/**
	 * Set by the period-count box and the plan dialog; it is never cleared here, so once set,
	 * leaving always asks for confirmation.
	 */
	private boolean periodCountEdited;
	/**
	 * False after recalculatePlan had to fall back to a limited plan; refreshPlanView then shows
	 * the real minimum, not the target.
	 */
	private boolean planValid = true;

	private PlanLifecycleHelper lifecycleHelper;

	/**
	 * Continue-buy entry: the plan comes from timesArray. buildPlanFromTimes clears it once the
	 * plan is built.
	 */
	private boolean continueBuy;
	private int followCount;
	/**
	 * Times per period from the earlier order; its length must equal followCount or the screen
	 * closes.
	 */
	private int[] timesArray;

	boolean autoRecalc = true;
	/**
	 * False until PlanToggleListener's first call, which it uses to show the plan's mode rather
	 * than set it.
	 */
	boolean toggleHandled = false;
	/**
	 * The first successful plan shows calc_success, every later one calc_tips.
	 */
	boolean firstRun = true;
	/**
	 * Set when paying sent the user to login; onResume retries the payment if the user is then
	 * logged in.
	 */
	boolean needLoginRetry = false;

	ArrayList<BetItem> betItems;
	/**
	 * Periods open for following and the caps on times and amount. refreshCurrentPeriod and
	 * PeriodRequestCallback re-read it from AppContext2.
	 */
	FollowPeriod followPeriod;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.smart_follow_bet_activity);
		// Registered before anything can call finish, so onDestroy can always unregister it, even
		// after an early exit.
		lifecycleHelper = new PlanLifecycleHelper(this);
		lifecycleHelper.register();
		// The launching intent must carry extras; every value below is read from this bundle.
		Bundle bundle = this.getIntent().getExtras();
		gameEn = bundle.getString("sf_gameEn");
		gameExtra = bundle.getString("sf_gameExtra");
		source = bundle.getString("sf_source");
		maxProfit = bundle.getFloat("sf_max_profit");
		minProfit = bundle.getFloat("sf_min_profit");

		continueBuy = bundle.getBoolean("is_continue_buy", false);

		if (continueBuy) {
			timesArray = bundle.getIntArray("times_array");
			followCount = bundle.getInt("follows");

		}

		// Both bounds are needed: for example, a maximum of 120 and a minimum of 30 give {120,
		// 30}, while a zero minimum leaves profitRange null.
		if (maxProfit > 0 && minProfit > 0) {
			profitRange = new float[2];
			profitRange[0] = maxProfit;
			profitRange[1] = minProfit;
		}

		String betsData = bundle.getString("sf_bets_data");

		// These arrays label tracked events; eventLabels is static so other code can use the same
		// tracker and labels.
		eventTracker = AppContext2.getInstance().getEventTracker();
		eventLabels = getResources().getTextArray(R.array.smart_follow_array);
		ballsEventLabels = getResources().getTextArray(R.array.balls_array);
		buttonEventLabels = getResources().getTextArray(R.array.bottom_array);

		// The JSON extra is parsed into the item class registered for this game; without it the
		// bets come from AppContext2, which is cleared once they are taken.
		if (!TextUtils.isEmpty(betsData)) {
			betItems = (ArrayList<BetItem>) JsonParser.getInstance().fromJson(betsData,
					ArrayList.class,
					BetItemFactory.getInstance().getItemClass(gameEn));
		} else {
			// Without bets there is nothing to plan, so the screen closes before any view is set
			// up.
			if (AppContext2.getInstance().getBetItems() == null
					|| AppContext2.getInstance().getBetItems().size() <= 0) {
				finish();
				return;
			}

			betItems = AppContext2.getInstance().getBetItems();
			AppContext2.getInstance().setBetItems((ArrayList<BetItem>) null);
		}

		initTitleBar();
		getBackButton().setOnClickListener(this);
		// The right title button shows the help icon and, in onClick, opens the smart-follow help
		// page.
		getRightButton().setCompoundDrawablesWithIntrinsicBounds(null, null,
                getResources().getDrawable(R.drawable.znzh_help), null);
		getRightButton().setVisibility(View.VISIBLE);
		getRightButton().setOnClickListener(this);
		getRightLayout().setVisibility(View.VISIBLE);
		if ("kuai2".equals(gameEn)) {
			eventTracker.addEvent("kuai2", buttonEventLabels[8]);
		}
		// Runs last, after the title bar and the event labels exist.
		initViews();
	}

    /**
     * Recolors the screen for KLPK games. It uses calcButton, followToggle and helpIcon, so it
     * must run after initViews has found them.
     */
    private void applyKlpkTheme() {
        if (gameEn != null && LotteryType.isKLPK(gameEn)) {
            findViewById(R.id.exi_bet_main_root).setBackgroundResource(R.drawable.page_bg_blue);
            getBackButton().setBackgroundResource(R.drawable.topbar_blue);
            getRightButton().setBackgroundResource(R.drawable.topbar_blue);
            findViewById(R.id.menu_layout).setBackgroundResource(R.drawable.toolbar_blue_bg);
            // Fixed ARGB text color; the same value is used for every label below and for the
            // switch.
            this.<TextView>findViewById(R.id.period_text).setTextColor(0xffb7e3ed);
            this.<TextView>findViewById(R.id.period_text).setBackgroundResource(R.drawable.yellow_round_rect_bg);
            calcButton.setPadding(StringUtils.dip2px(this, 14), StringUtils.dip2px(this, 4),
                    StringUtils.dip2px(this, 14), StringUtils.dip2px(this, 4));
            calcButton.setTextColor(this.getResources().getColor(
                    R.color.exi_bet_blue_color));
            calcButton.setCompoundDrawablesWithIntrinsicBounds(
                    0,
                    0,
                    R.drawable.exi_bet_button_calculate_blue, 0);
            calcButton.setCompoundDrawablePadding(StringUtils.dip2px(this, 8));

            this.<TextView>findViewById(R.id.spinner_text).setTextColor(0xffb7e3ed);
            this.<TextView>findViewById(R.id.end_hint).setTextColor(0xffb7e3ed);
            this.<TextView>findViewById(R.id.menu_ball).setTextColor(0xffb7e3ed);
            this.<TextView>findViewById(R.id.menu_time).setTextColor(0xffb7e3ed);
            this.<TextView>findViewById(R.id.menu_pay).setTextColor(0xffb7e3ed);
            this.<TextView>findViewById(R.id.menu_lucky).setTextColor(0xffb7e3ed);
            this.<TextView>findViewById(R.id.rate).setTextColor(0xffb7e3ed);
            this.<TextView>findViewById(R.id.followed_count_label).setTextColor(0xffb7e3ed);
            followToggle.setTextColor(0xffb7e3ed);
            followToggle.setCompoundDrawablesWithIntrinsicBounds
                    (getResources().getDrawable(R.drawable.follow_symbol_blue), null, null, null);
            helpIcon.setImageResource(R.drawable.help_icon_blue);
        }
    }

	/**
	 * Kuai3 counterpart of applyKlpkTheme, with the same ordering need. Both are called; each acts
	 * only when its game test matches gameEn.
	 */
	private void applyKuai3Theme() {
        if (gameEn != null && LotteryType.isKuai3(gameEn)) {
			findViewById(R.id.exi_bet_main_root).setBackgroundResource(R.drawable.page_bg_blue);
			getBackButton().setBackgroundResource(R.drawable.topbar_blue);
			getRightButton().setBackgroundResource(R.drawable.topbar_blue);
			findViewById(R.id.menu_layout).setBackgroundResource(R.drawable.toolbar_kuai3_bg);
			this.<TextView>findViewById(R.id.period_text).setTextColor(this.getResources().getColor(R.color.yellow));
			this.<TextView>findViewById(R.id.period_text).setBackgroundResource(R.drawable.period_bg);
			calcButton.setPadding(StringUtils.dip2px(this, 14), StringUtils.dip2px(this, 4),
				StringUtils.dip2px(this, 14), StringUtils.dip2px(this, 4));
			calcButton.setTextColor(this.getResources().getColor(
				R.color.smart_follow_item_blue_calc_text));
			calcButton.setCompoundDrawablesWithIntrinsicBounds(
				0,
				0,
				R.drawable.exi_bet_button_calculate, 0);
			calcButton.setCompoundDrawablePadding(StringUtils.dip2px(this, 8));

            this.<TextView>findViewById(R.id.spinner_text).setTextColor(getResources().getColor(R.color.yellow));
			this.<TextView>findViewById(R.id.end_hint).setTextColor(getResources().getColor(R.color.yellow));
			this.<TextView>findViewById(R.id.menu_ball).setTextColor(getResources().getColor(R.color.yellow));
			this.<TextView>findViewById(R.id.menu_time).setTextColor(getResources().getColor(R.color.yellow));
			this.<TextView>findViewById(R.id.menu_pay).setTextColor(getResources().getColor(R.color.yellow));
			this.<TextView>findViewById(R.id.menu_lucky).setTextColor(getResources().getColor(R.color.yellow));
			this.<TextView>findViewById(R.id.rate).setTextColor(getResources().getColor(R.color.dark_gray));
			this.<TextView>findViewById(R.id.followed_count_label).setTextColor(getResources().getColor(R.color.dark_gray));
            followToggle.setTextColor(getResources().getColor(R.color.dark_gray));
            followToggle.setCompoundDrawablesWithIntrinsicBounds
                    (getResources().getDrawable(R.drawable.follow_symbol_kuai3), null, null, null);
            helpIcon.setImageResource(R.drawable.help_icon_kuai3);
        }
	}

	/**
	 * Shared tracker and labels set in onCreate; the handlers below use labels 1, 2, 4 and 8.
	 */
	public static EventTracker eventTracker;
	public static CharSequence[] eventLabels;
	private CharSequence[] ballsEventLabels;
	private CharSequence[] buttonEventLabels;
	private ImageView helpIcon;
	/**
	 * Follow periods must already be cached for this game; without them the screen can't plan and
	 * closes with a network hint.
	 */
	private void initViews() {
		followPeriod = AppContext2.getInstance().getFollowPeriod(gameEn);
		if (followPeriod == null) {
			ToastUtil.show(this, getString(R.string.net_error_hint));
			this.finish();
			return;
		}

		planList = (ListView) findViewById(R.id.plan_list);
		calcButton = (TextView) findViewById(R.id.calc_button);
		payButton = (Button) findViewById(R.id.pay_button);
		totalText = (TextView) findViewById(R.id.total);
		rateText = (TextView) findViewById(R.id.rate);
		periodCountEdit = (EditText) findViewById(R.id.followed_count);
		periodText = (TextView) findViewById(R.id.period_text);
		ballsButton = (Button) findViewById(R.id.balls_button);
		// An empty footer row at the end of the plan list.
		final View padding = LayoutInflater.from(this).inflate(
				R.layout.list_footer_padding, null);
		planList.addFooterView(padding);
		ballsButton.setOnClickListener(this);
		calcButton.setOnClickListener(this);
		payButton.setOnClickListener(this);
		// The adapter reports each row's times edit to onTimesChanged.
		planAdapter = new PlanItemAdapter(this);
		planAdapter.setOnTimesChangedListener(this);
		planAdapter.setGameEn(gameEn);
		planList.setAdapter(planAdapter);
		planAdapter.setItems(planItems);
		helpIcon = (ImageView) findViewById(R.id.help_button);
		helpIcon.setOnClickListener(this);
		followToggle = (ToggleButton) findViewById(R.id.follow);
        // Themes run here because they need the views found above.
        applyKuai3Theme();
        applyKlpkTheme();
		// initPlan sets the default plan before the first build; a normal entry builds at once, a
		// continue-buy entry waits.
		initPlan();
		if (!continueBuy)
			recalculatePlan();
		else {

			// Games with added awards fetch prizes first: BonusUpdateCallback rebuilds once they
			// arrive, and the task posted 300 ms later builds the plan from the bought times in
			// any case. Other continue-buy games build at the first layout through
			// LayoutReadyListener.
			if (LotteryType.supportAddAward(gameEn )) {
				DynamicBonus.getInstance().updateBonus(gameEn , new BonusUpdateCallback(this));
				payButton.postDelayed(new DelayedInitTask(this), 300);
			}
		}
		// These listeners are attached after the first recalculatePlan, so the box text set by
		// that first refresh never reaches PeriodCountWatcher.
		periodCountEdit.setOnFocusChangeListener(new EditFocusListener(this));
		periodCountEdit.addTextChangedListener(new PeriodCountWatcher(this));
		periodCountEdit.setSelectAllOnFocus(true);
		periodCountEdit.setOnEditorActionListener(new EditorActionListener(this));

		addLayoutListener(new LayoutReadyListener(this));

		// setChecked(true) calls the listener only if the switch was unchecked; on that first call
		// PlanToggleListener shows the plan's mode instead of keeping true.
		followToggle.setOnCheckedChangeListener(new PlanToggleListener(this));
		followToggle.setChecked(true);
	}

	private FollowOrderRequest periodRequest;
	/**
	 * True from requestPeriods until PeriodRequestCallback runs; refreshCurrentPeriod won't start
	 * a second request meanwhile.
	 */
	boolean periodRequesting;

	/**
	 * Cancels any request still running, so only the latest answer reaches PeriodRequestCallback.
	 * With autoSelectAll true the plan takes the new periods on arrival; with false (from
	 * checkPeriodValid) it waits for dialog 7's confirm.
	 */
	private void requestPeriods(boolean autoSelectAll) {
		if (periodRequest != null)
			periodRequest.cancel();
		periodRequesting = true;
		periodRequest = new FollowOrderRequest();
		periodRequest.setCallback(new PeriodRequestCallback(this, autoSelectAll));
		periodRequest.request(gameEn);
	}

	/**
	 * A new dialog each time, filled from the current plan and capped at the number of open
	 * periods and at the times limit; the result comes back to onPlanSelected.
	 */
	final void startPlanCalc() {
		planCalculator = new PlanCalculator(this);
		planCalculator.setOnPlanSelectedListener(this);
		planCalculator.show(plan, followPeriod.getPeriods().length,
			followPeriod.getMaxTimes());
	}

	private PlanCalculator planCalculator;

	/**
	 * Rebuilds a continue-buy plan: row i gets timesArray[i], the bets' amount per time and the
	 * profitRange bounds, and the period name follows the order of followPeriod's periods.
	 * profitRange must be set first, which DelayedInitTask ensures.
	 */
	final void buildPlanFromTimes() {
		if (timesArray == null || timesArray.length <= 0
				|| timesArray.length != followCount) {
			ToastUtil.show(this, getString(R.string.continue_buy_error));
			finish();
			return;
		}
		planItems.clear();
		// The bets' amount for one time, cut to whole units by the int cast.
		int perPay = (int) BetCalculator.calcBetAmount(betItems);

		int length = timesArray.length;

		// Capped at the periods open now: 12 bought times with 8 open periods give 8 rows.
		if (followPeriod.getPeriods().length < timesArray.length)
			length = followPeriod.getPeriods().length;

		for (int i = 0; i < length; i++) {
			SmartFollowPlanItem item = new SmartFollowPlanItem();
			item.setTimes(timesArray[i]);
			item.setPerPay(perPay);

			item.setMaxPerIncome(profitRange[0]);
			item.setMinPerIncome(profitRange[1]);

			item.setPeriod(followPeriod.getPeriods()[i]);

			planItems.add(item);
		}
		// recalcItems returns the list the rest of the screen uses, so planItems is replaced, not
		// kept.
		planItems = BetCalculator.recalcItems(planItems);
		planAdapter.setItems(planItems);
		updateTotalText();
		refreshPlanView();

		ToastUtil.show(this, getString(R.string.continue_buy_success));
		// Clearing both means later builds show calc_tips and refreshPlanView stops treating the
		// plan as continue-buy.
		firstRun = false;
		continueBuy = false;
	}

	/**
	 * Default plan: type 0, one time at the start and a 30% target, over up to 10 periods; 25 open
	 * periods give 10 and 6 give 6. A follow_mode extra of 0 turns the mode off; any other value,
	 * or no extra (-1), turns it on.
	 */
	private void initPlan() {

		plan = new SmartFollowPlan();
		plan.setType(0);
		plan.setStartTimes(1);
		plan.setTargetRate(0.30f);
		// Without periods the screen closes, but plan keeps the defaults set above.
		if (followPeriod == null || followPeriod.getPeriods() == null) {
			ToastUtil.show(this, getString(R.string.net_error_hint));
			finish();
		} else {
			if (followPeriod.getPeriods().length >= 10)
				plan.setPeriodCount(10);
			else
				plan.setPeriodCount(followPeriod.getPeriods().length);

			if (getIntent().getExtras().getInt("follow_mode",
					-1) == 0)
				plan.setFollowMode(false);
			else
				plan.setFollowMode(true);
		}

	}

	/**
	 * Reads the box into the plan's period count. An empty box falls back to at most 10 periods,
	 * as initPlan does; the upper bound on typed values comes from PeriodCountWatcher.
	 */
	final void updatePeriodCount() {
		periodCountEdited = true;
		if (TextUtils.isEmpty(this.periodCountEdit.getText().toString())) {

			if (this.followPeriod.getPeriods().length <= 10)
				plan.setPeriodCount(this.followPeriod.getPeriods().length);
			else
				plan.setPeriodCount(10);
			return;
		}
		int periodCount = StringUtils.parseInt(this.periodCountEdit.getText()
				.toString());
		plan.setPeriodCount(periodCount);
	}

	/**
	 * Writes the rate line for the plan's type and makes the box and the plan's count match the
	 * rows. Before an edit it shows the target; after a continue-buy, a user edit or a limited
	 * plan, it shows the plan's real lowest value from getMinRateValue.
	 */
	private void refreshPlanView() {
		if (this.plan != null) {
			this.findViewById(R.id.followed_count_label).setVisibility(View.VISIBLE);
			this.periodCountEdit.setVisibility(View.VISIBLE);
			this.rateText.setVisibility(View.VISIBLE);
			String rateString = "";
			if (plan.getType() == 0) {
				// A target of 0.30 becomes 30 and is shown as "30%".
				int rate = (int) (plan.getTargetRate() * 100f);
				rateString = rate + "%";

				if (continueBuy || userModified || !planValid) {
					// The int cast drops the fraction toward zero: -12.7 shows as -12.
					int minRate = (int) getMinRateValue();

					// Negative values are wrapped in a font tag so Html.fromHtml shows them in the
					// set color.
					if (minRate < 0)
						rateString = "<font color='#B82325'>"
								+ minRate + "%</font>";
					else
						rateString = minRate + "%";
				} else {
					if (rate < 0)
						rateString = "<font color='#B82325'>" + rate
								+ "%</font>";
				}

				rateString = this.getResources().getString(
						R.string.exi_bet_after)
						+ " "
						+ this.getResources().getString(
								R.string.smart_follow_min_profit_rate)
						+ rateString;

				rateText.setText(Html.fromHtml(rateString));

			} else if (plan.getType() == 1) {

				if (continueBuy || userModified || !planValid) {
					int rate = (int) getMinRateValue();
					rateString = rate + "%";
					if (rate < 0)
						rateString = "<font color='#B82325'>" + rate
								+ "%</font>";
					rateString = this.getResources().getString(
							R.string.exi_bet_after)
							+ " "
							+ this.getResources().getString(
									R.string.smart_follow_min_profit_rate)
							+ rateString;
					rateText.setText(Html.fromHtml(rateString));
				} else {
					// Type 1 before any edit: both targets as whole percents around the second
					// period's number.
					int rate1 = (int) (plan.getTargetRate() * 100f);
					int rate2 = (int) (plan.getSecondTargetRate() * 100f);
					String rateString1 = this.getResources().getString(
							R.string.exi_bet_after)
							+ " 前"
							+ plan.getSecondPeriod()
							+ this.getResources().getString(
									R.string.exi_bet_after)
							+ rate1
							+ "%"
							+ "之后盈利率"
							+ rate2 + "%";
					rateText.setText(rateString1);
				}

			} else if (plan.getType() == 2) {

				if (continueBuy || userModified || !planValid) {

					// A float bonus such as 50.0 is shown as "50" by cutting at ".0".
					String minRate = getMinRateValue() + "";
					if (minRate.contains(".0"))
						minRate = minRate.substring(0, minRate.indexOf(".0"));
					if (getMinRateValue() < 0)
						minRate = "<font color='#B82325'>" + minRate
								+ "</font>";
					rateString = this.getResources().getString(
							R.string.exi_bet_after)
							+ " "
							+ this.getResources().getString(
									R.string.smart_follow_min_profit)
							+ minRate
							+ this.getResources().getString(
									R.string.smart_bonus_profit);
					rateText.setText(Html.fromHtml(rateString));
				} else {
					String rate = plan.getTargetBonus() + "";
					if (rate.contains(".0"))
						rate = rate.substring(0, rate.indexOf(".0"));
					if (plan.getTargetBonus() < 0)
						rate = "<font color='#B82325'>" + rate + "</font>";
					rateString = this.getResources().getString(
							R.string.exi_bet_after)
							+ " "
							+ this.getResources().getString(
									R.string.smart_follow_min_profit)
							+ rate
							+ this.getResources().getString(
									R.string.smart_bonus_profit);
					rateText.setText(Html.fromHtml(rateString));
				}

			}
			// A limited plan may hold fewer rows than asked for: asking for 10 and getting 7
			// leaves the box and the plan's count at 7.
			this.periodCountEdit.setText(this.planItems.size() + "");
			plan.setPeriodCount(this.planItems.size());
		} else {
			this.findViewById(R.id.followed_count_label).setVisibility(View.GONE);
			this.periodCountEdit.setVisibility(View.GONE);
			this.rateText.setVisibility(View.GONE);
		}
	}

	/**
	 * Lowest per-row value across the plan: the minimum profit for type 2, the minimum percentage
	 * otherwise. Rows of 15.2, 8.4 and 22 give 8.4. With no rows it falls back to the target (for
	 * type 1 the smaller of the two rates times 100); any other type gives 0.
	 */
	private float getMinRateValue() {
		float minRate = 0;
		if (plan.getType() == 2) {
			minRate = plan.getTargetBonus();
			if (planItems != null && planItems.size() > 0) {
				minRate = planItems.get(0).getMinProfit().floatValue();
				for (SmartFollowPlanItem item : planItems) {
					if (item.getMinProfit().floatValue() < minRate)
						minRate = item.getMinProfit().floatValue();
				}
			}
		} else {
			if (plan.getType() == 1) {
				if (plan.getTargetRate() > plan.getSecondTargetRate())
					minRate = plan.getSecondTargetRate() * 100;
				else
					minRate = plan.getTargetRate() * 100;

				if (planItems != null && planItems.size() > 0) {
					minRate = planItems.get(0).getMinPrecent();
					for (SmartFollowPlanItem item : planItems) {
						if (item.getMinPrecent() < minRate)
							minRate = item.getMinPrecent();
					}
				}

			} else if (plan.getType() == 0) {
				minRate = plan.getTargetRate() * 100;
				if (planItems != null && planItems.size() > 0) {
					minRate = planItems.get(0).getMinPrecent();
					for (SmartFollowPlanItem item : planItems) {
						if (item.getMinPrecent() < minRate)
							minRate = item.getMinPrecent();
					}
				}
			}
		}
		return minRate;
	}

	/**
	 * Rebuilds the whole plan from the bets and the current plan settings, shows how it went, then
	 * refreshes the list, the total and the rate line. It is the common end of the period box, the
	 * plan dialog and onNewIntent.
	 */
	final void recalculatePlan() {

		if (betItems == null || betItems.size() <= 0) {
			finish();
			return;
		}
		// initPlan only runs here when plan was never set.
		if (plan == null)
			initPlan();
		// canReachTarget chooses between the full plan and buildLimitedPlan; the outcome also sets
		// planValid, which changes what refreshPlanView shows.
		if (BetCalculator.canReachTarget(betItems, gameEn, plan, profitRange)){
			planValid = true;
			planItems = BetCalculator.buildPlan(plan, betItems, gameEn, followPeriod,
					profitRange);
			if (planItems != null && planItems.size() > 0) {
				// Only the last row is checked: above the amount cap it is dropped and dialog 3
				// shows the cap; above the times cap it is dropped and dialog 2 shows the new row
				// count.
				if (planItems.get(planItems.size() - 1).getPay() > followPeriod
						.getMaxAmount()) {
					planItems.remove(planItems.size() - 1);
					showDialog(3);
				} else if (planItems.get(planItems.size() - 1).getTimes() > followPeriod
						.getMaxTimes()) {
					planItems.remove(planItems.size() - 1);
					showDialog(2);
				} else {
					if (firstRun) {
						ToastUtil.show(this, getString(R.string.calc_success));
						firstRun = false;
					} else {
						ToastUtil.show(this, getString(R.string.calc_tips));
					}
				}
			}
			
		} else {
			planItems = BetCalculator.buildLimitedPlan(plan, betItems, gameEn, followPeriod,
					profitRange);
			// An unreachable bonus target gets dialog 8; an unreachable rate gets dialog 1, which
			// quotes the first row's rate. Both lead back to the plan dialog.
			if (plan.getType() == 2)
				showDialog(8);
			else
				showDialog(1);
			planValid = false;
		}
		// The selected position is kept across setItems so the list doesn't jump back to the top.
		int selectedPosition = planList.getSelectedItemPosition();
		planAdapter.setItems(planItems);
		planList.setSelection(selectedPosition);
		updateTotalText();
		// A freshly built plan counts as unedited, so the rate line shows the target again unless
		// the plan is limited.
		this.userModified = false;
		refreshPlanView();
	}

	/**
	 * Moves the existing rows onto the newly fetched periods in order and keeps their times. With
	 * 10 rows and 8 open periods, rows 0 to 7 get the new names and rows 8 and 9 are removed.
	 */
	final void refreshPlanPeriods() {

		if (planItems != null && followPeriod != null
				&& planItems.size() > 0
				&& followPeriod.getPeriods().length > 0) {
			int min = 0;
			if (planItems.size() < followPeriod.getPeriods().length)
				min = planItems.size();
			else
				min = followPeriod.getPeriods().length;

			for (int i = 0; i < min; i++) {
				planItems.get(i).setPeriod(followPeriod.getPeriods()[i]);
			}
			if (planItems.size() > min) {
				// No increment is needed: each remove shifts the next row down to index min until
				// the size equals min.
				for (int i = min; i < planItems.size();) {
					planItems.remove(i);
				}
			}
		}
		int selectedPosition = planList.getSelectedItemPosition();
		planAdapter.setItems(planItems);
		planList.setSelection(selectedPosition);

	}

	/**
	 * The total is read from the last row: paid 180 plus pay 40 shows 220 over however many rows
	 * there are. totalAmount is also the pay amount, so this must run after each change to the
	 * plan.
	 */
	private void updateTotalText() {
		if (planItems == null || planItems.size() <= 0) {
			totalText.setVisibility(View.INVISIBLE);
		} else {
			int paid = planItems.get(planItems.size() - 1).getPaid();
			totalAmount = paid
					+ planItems.get(planItems.size() - 1).getPay();
			String _Text = "<font color='#ffffff'>共追" + planItems.size()
					+ "期</font> " + totalAmount
					+ "元";
			totalText.setText(Html.fromHtml(_Text));
			totalText.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Checks the periods first; a user whose state is not 1 is sent to login and the payment is
	 * retried in onResume.
	 */
	final void checkLoginAndPay() {
		if (!checkPeriodValid())
			return;

		if (AppContext2.getInstance().getUser().getState() != 1) {
			Intent intent = new Intent(this, LoginActivity.class);
			intent.setAction("login_from_pay");
			startActivity(intent);
			needLoginRetry = true;
		} else
			submitPay();
	}

	/**
	 * Any row whose minimum profit or percentage is negative stops payment and shows dialog 6,
	 * whose pay button goes straight to checkLoginAndPay. An empty plan returns false without a
	 * dialog.
	 */
	final boolean validatePlan() {
		if (planItems != null && planItems.size() > 0) {
			for (int i = 0; i < planItems.size(); i++) {
				if (planItems.get(i).getMinProfit().floatValue() < 0
						|| planItems.get(i).getMinPrecent() < 0) {
					showDialog(6);
					return false;
				}
			}
			return true;
		} else
			return false;
	}

	/**
	 * Sales are treated as stopped when both the seconds left and the next period time are at or
	 * below 0. Otherwise the first row must be the current period: if not, dialog 7 shows and
	 * fresh periods are fetched without changing the plan until dialog 7 is confirmed.
	 */
	private boolean checkPeriodValid() {
		LotteryGame game = AppContext.getInstance().getLotteryGames()
				.getGameInfoByGameEn(gameEn);
		if (game != null
				&& game.getCurPeriod() != null
				&& game.getCurPeriod().getSecsRemaining() <= 0
				&& game.getCurPeriod().getNextPeriodTime() <= 0) {
			ToastUtil.show(this, getString(R.string.stop_hemai));
			return false;
		}

		if (planItems != null && planItems.size() > 0) {
			String period = planItems.get(0).getPeriod();
			if (!TextUtils.isEmpty(period)
					&& period.equals(BetTextFormatter
							.getCurrentPeriodName(gameEn))) {
				return true;
			} else {
				showDialog(7);
				requestPeriods(false);
				return false;
			}
		} else {
			showDialog(7);
			return false;
		}
	}

	/**
	 * Builds "period|times" pairs joined by commas: rows A with 2 times and B with 4 give
	 * "A|2,B|4". An empty list gives "".
	 */
	public static String joinPlanItems(List<SmartFollowPlanItem> planItems) {
		String result = "";
		for (int i = 0; i < planItems.size(); i++) {
			result += planItems.get(i).getPeriod() + "|"
					+ planItems.get(i).getTimes();
			if (i != planItems.size() - 1)
				result += ",";
		}
		return result;
	}

	/**
	 * Needs at least one row and one bet, since both first elements are read. The rows are also
	 * stored in AppContext2 for later screens.
	 */
	private void submitPay() {
		int followMode = 0;
		if (plan.isFollowMode())
			followMode = 1;
		int followTimes = planItems.size();

		AppContext2.getInstance().setFollowPlanItems(planItems);
		HashMap<String, String> payParams = new HashMap<String, String>();
		payParams.put("amount", totalAmount + "");
		payParams.put("gameEn", betItems.get(0).getGameEn());
		// The period is sent only when the first row has one and the game needs a period.
		if (!StringUtils.isEmpty(planItems.get(0).getPeriod()) && LotteryGame.needPeriod(gameEn))
			payParams.put("period", planItems.get(0).getPeriod());
		payParams.put("isWebPay", "1");
		if (!TextUtils.isEmpty(gameExtra))
			payParams.put("gameExtra", gameExtra);
		payParams.put("betTimes", "1");
		payParams.put("followTimes", followTimes + "");
		payParams.put("followMode", followMode + "");
		payParams.put("stakeNumber", BetItem.getStakeNumber(betItems));
		payParams.put("isWebPay", "1");
		payParams.put("followType", "4");
		payParams.put("followData", joinPlanItems(planItems));
		payParams.put("isLucky", "false");
		payParams.put("source", AppContext2.getInstance().getSource());
		
		PayParamsBean payParamsBean = new PayParamsBean();
		// More than one period is sent as order type 2 with coupon type 2; a single period uses
		// title type 0 and coupon type 1 and sets no order type.
		if(followTimes > 1){
			payParamsBean.setOrderTitle(PayHelper.getOrderTitle(this, 2, planItems.get(0).getPeriod(), gameEn));
			payParamsBean.setOrderType(2);
			payParamsBean.setCouponType(2);
		}else{
			payParamsBean.setOrderTitle(PayHelper.getOrderTitle(this, 0, planItems.get(0).getPeriod(), gameEn));
			payParamsBean.setCouponType(1);
		}
		payParamsBean.setPath("betFromPCNew_follow.html");
		payParamsBean.setParams(payParams);
		PayHelper.pay(payParamsBean, new PayResultCallback());
	}

	/**
	 * Runs every second while the screen is resumed: it updates the countdown and re-reads the
	 * follow periods. When the first follow period is not the current period and no request is
	 * running, it fetches new ones that replace the plan's periods.
	 */
	final void refreshCurrentPeriod() {

		this.periodText.setVisibility(View.INVISIBLE);
		final LotteryGame game = AppContext.getInstance().getLotteryGames()
				.getGameInfoByGameEn(gameEn);
		if (game != null) {
			PeriodInfo curPeriod = game.getCurPeriod();
			if (curPeriod != null) {
				// One banner per screen, created on the first tick, with game-specific colors.
				if (countdownBanner == null) {
					countdownBanner = new CountdownBanner(periodText, this, gameEn);
					if(LotteryType.isKuai3(gameEn)){
						countdownBanner.setPeriodColor("cef9e6");
						countdownBanner.setCountdownColor("ffd200");

					} else if(LotteryType.isKLPK(gameEn)) {
						countdownBanner.setPeriodColor("b7e3ed");
						countdownBanner.setCountdownColor("ffd200");
					}
				}
				countdownBanner.update(curPeriod);
				followPeriod = AppContext2.getInstance().getFollowPeriod(gameEn);
				if (followPeriod != null
						&& followPeriod.getPeriods() != null
						&& followPeriod.getPeriods().length > 0
						&& !followPeriod.getPeriods()[0]
						.equals(curPeriod.getPeroidName())
						&& !this.periodRequesting)
					requestPeriods(true);
			}
		}

		// removeCallbacks first, so a call from onResume and a pending tick can't run two chains
		// at once.
		if (!paused2) {
			handler.removeCallbacks(refreshTask);
			handler.postDelayed(refreshTask, 1000);
		}
	}

	private Handler handler = new Handler();
	private Runnable refreshTask = new PeriodRefreshTask(this);

	/**
	 * Set from the period_change extra in onNewIntent and cleared as soon as that request starts.
	 */
	private boolean paused = false;
	/**
	 * Set in onPause to stop the tick and cleared in onResume before the tick restarts.
	 */
	private boolean paused2;

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back after any edit asks for confirmation through dialog 4 instead of closing.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (userModified || periodCountEdited) {
				this.showDialog(4);
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Reuses the screen with new profit bounds and the bets now in AppContext2, then rebuilds. It
	 * writes into the profitRange array, so that array must already exist.
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		Bundle bundle = intent.getExtras();
		this.profitRange[0] = bundle.getFloat("sf_max_profit");
		this.profitRange[1] = bundle.getFloat("sf_min_profit");
		betItems = AppContext2.getInstance().getBetItems();

		// With period_change set, the periods are fetched again and replace the plan's periods
		// when they arrive.
		paused = bundle.getBoolean("period_change", false);
		if (this.paused) {
			requestPeriods(true);
			paused = false;
		}
		recalculatePlan();
	}

	@Override
	protected void onPause() {
		super.onPause();
		paused2 = true;
		handler.removeCallbacks(refreshTask);
	}

	/**
	 * Dialog 5 is built once, so its two texts are redone here on each show. The period is the
	 * current one, or else the first follow period. A period ending "23" shows 23 and "22"; one
	 * ending "10" gives 9, shown as "09"; one ending "01" gives 0 and the fixed end-of-sales text.
	 */
	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		switch (id){
			case 5 :
				String period = "";

				if (StringUtils.isEmpty(BetTextFormatter
						.getCurrentPeriodName(gameEn))) {
					if (AppContext2.getInstance().getFollowPeriod(gameEn) != null
							&& AppContext2.getInstance().getFollowPeriod(gameEn)
									.getPeriods().length > 0)
						period = AppContext2.getInstance()
								.getFollowPeriod(gameEn).getPeriods()[0];
				} else
					period = BetTextFormatter
							.getCurrentPeriodName(gameEn);
				View messageView = dialog.getWindow().getDecorView().findViewById(R.id.message);
				View typicalTextView = dialog.getWindow().getDecorView().findViewById(R.id.alert_stop_hemai_start_price);
				// Both views must be TextViews; otherwise the texts are left unchanged.
				if(messageView == null || !(messageView instanceof TextView))
					break;
				if(typicalTextView == null || !(typicalTextView instanceof TextView))
					break;
				((TextView)messageView).setText(this.getResources().getString(R.string.exi_bet_auto_stop_at)
						+ period.substring(period.length() - 2)
						+ this.getResources().getString(
								R.string.expired_hint));
				int intPeriod = StringUtils.parseInt(period.substring(period.length()-2)) - 1;
				if(intPeriod <= 0){
					((TextView)typicalTextView).setText("当前期次已截至");
				} else {
					String stopHemaiText = intPeriod <= 9 ? "0" + intPeriod: "" + intPeriod;
					((TextView)typicalTextView).setText(stopHemaiText + this.getResources().getString(
						R.string.see_award_dialog_item_suffix));
				}
				break;
			default :
				break;
		}
		super.onPrepareDialog(id, dialog);
	}

	/**
	 * Retries a payment that was stopped for login, then restarts the one-second tick.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		if (this.needLoginRetry) {
			if (AppContext2.getInstance().getUser().getState() == 1)
				this.checkLoginAndPay();
			needLoginRetry = false;
		}

		this.paused2 = false;
		refreshCurrentPeriod();
	}

	/**
	 * Applies a row's times edit from the adapter. Positions outside the list are ignored, and
	 * times above the follow limit are capped (with a limit of 50, 80 becomes 50). An unchanged
	 * value does nothing. The other rows are recomputed by recalcItems.
	 */
	@Override
	public void onTimesChanged(int position, int times, boolean resetTimes) {
		if (position < 0 || this.planItems.size() <= position)
			return;
		if (times > this.followPeriod.getMaxTimes())
			times = this.followPeriod.getMaxTimes();
		if (times == this.planItems.get(position).getTimes())
			return;
		// Logs the event only for the first edit, while userModified is still false.
		if (!userModified)
			eventTracker.addEvent("smart_follow", eventLabels[8]);
		userModified = true;
		this.planItems.get(position).setTimes(times);
		this.planItems = BetCalculator.recalcItems(planItems);
		int selectedPosition = planList.getSelectedItemPosition();
		planAdapter.setItems(planItems);
		planList.setSelection(selectedPosition);
		updateTotalText();
		refreshPlanView();
		// A row that is on screen is scrolled back into view after 200 ms, once the list has
		// redrawn.
		if (resetTimes && this.planList
				.getChildAt(position - this.planList.getFirstVisiblePosition()) != null) {
			planList.postDelayed(new ScrollToItemTask(this, position), 200);
		}
	}

	/**
	 * Listens on the content root; GlobalLayoutListener removes itself at the first layout, so the
	 * callback runs once.
	 */
	public final void addLayoutListener(final LayoutReadyCallback callback) {
		View root = getWindow().getDecorView().findViewById(
				android.R.id.content);
		root.getViewTreeObserver().addOnGlobalLayoutListener(
				new GlobalLayoutListener(this, root, callback));
	}

	/**
	 * The dialog's plan replaces the current one and counts as an edit for the exit prompt.
	 */
	@Override
	public void onPlanSelected(SmartFollowPlan plan) {
		this.periodCountEdited = true;
		this.plan = plan;
		recalculatePlan();
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		String extra;
		switch (v.getId()) {
			case R.id.help_button :
				this.showDialog(9);
				break;
			case R.id.calc_button :
				startPlanCalc();
				eventTracker.addEvent("smart_follow",
						eventLabels[2]);
				break;
			case R.id.common_activity_left : {
				// Leaves at once only when nothing was edited; otherwise dialog 4 asks.
				if (!this.userModified && !this.periodCountEdited)
					this.finish();
				else
					this.showDialog(4);
			}
				break;
			case R.id.common_activity_right :
				eventTracker.addEvent("smart_follow", eventLabels[1]);
				HelpActivity.openZnzhHelp(this);
				break;
			case R.id.balls_button : {
				eventTracker.addEvent("balls_list", this.ballsEventLabels[0]);
				intent = new Intent(this, BallsListActivity.class);
				intent.putExtra("gameEn", gameEn);
				intent.putExtra("warning", true);
				intent.putExtra("isGroupbuy", false);
				// More than 100 bets go through AppContext2; fewer are sent as a JSON extra.
				if (betItems.size() > 100)
					AppContext2.getInstance().setBetItems(betItems);
				else
					intent.putExtra("bets", JsonParser.getInstance().toJson(betItems));
				// Reads the first row, so the plan must hold at least one row here.
				extra = planItems.get(0).getPeriod();
				if (!StringUtils.isEmpty(extra)) {
					intent.putExtra("period", extra);

				}
				this.startActivity(intent);
			}
				break;
			case R.id.pay_button :
				eventTracker.addEvent("follow_pay",
						eventLabels[4]);
				// validatePlan runs first; on a loss, dialog 6's pay button calls checkLoginAndPay
				// without validating again.
				if (validatePlan())
					checkLoginAndPay();
				break;
			default :
				break;
		}

	}

	@Override
	protected void onDestroy() {
		// Pairs with register in onCreate, which ran before any possible early finish.
		lifecycleHelper.unregister();
		super.onDestroy();
	}

	/**
	 * Dialogs are cached by id after their first creation. Those whose text reads the plan (0, 1,
	 * 2, 8) are removed by their listeners, so the next show builds them again with new numbers;
	 * dialog 3 keeps the amount cap it was built with.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		int defaultTitleId = R.string.alert_hemai_times_limit;
		switch (id) {
			case 0 :
				return new AlertDialogBuilder(this)
						.setTitleRes(R.string.calc_error)
						.setMessageRes(R.string.calc_error_detail)
						.setNegativeButton(R.string.confirm,
								new DialogOkListener(this)).create();
			case 1 : {
				// Shows the first row's maximum percentage, or its minimum when that is positive,
				// rounded: a minimum of 12.6 shows 13.
				float maxRate = this.planItems.get(0).getMaxPrecent();
				if (planItems.get(0).getMinPrecent() > 0)
					maxRate = planItems.get(0).getMinPrecent();
				return new AlertDialogBuilder(this)
						.setTitleRes(R.string.alert_hemai_tips)
						.setMessageText(this.getString(R.string.max_times_exceed)
								+ Math.round(maxRate) + "%）")
						.setNegativeButton(R.string.confirm,
								new DialogRetryListener(this))
						.create();
			}
			case 2 : {
				// The title depends on the plan type; the message quotes the row count left after
				// recalculatePlan dropped the last row.
				return new AlertDialogBuilder(this).setTitleRes(
						plan.getType() == 2
								? defaultTitleId
								: R.string.alert_hemai_tips)
						.setMessageText(getString(R.string.exi_bet_year_rate_fix_start_limit)
								+ planItems.size()
								+ getString(R.string.hemai_times_limit_tip2))
						.setNegativeButton(R.string.confirm,
								new ContinueBuyDialogListener(this))
						.create();
			}
			case 3 : {
				return new AlertDialogBuilder(this).setTitleRes(
						R.string.hemai_amount_tip)
						.setMessageText(this.getResources()
								.getString(R.string.hemai_limit_tips)
								+ followPeriod.getMaxAmount()
								+ this.getResources().getString(
										R.string.yuan))
						.setNegativeButton(R.string.confirm, null).create();
			}
			case 4 : {
				return new AlertDialogBuilder(this)
						.setTitleRes(R.string.cancel_smart_follow)
						.setMessageRes(R.string.cancel_follow_hint)
						.setPositiveButton(R.string.confirm, new CancelPlanDialogListener(this))
						.setNegativeButton(R.string.cancel, null).create();
			}
			case 5 : {
				String period = "";

				if (StringUtils.isEmpty(BetTextFormatter
						.getCurrentPeriodName(gameEn))) {
					if (AppContext2.getInstance().getFollowPeriod(gameEn) != null
							&& AppContext2.getInstance().getFollowPeriod(gameEn)
									.getPeriods().length > 0)
						period = AppContext2.getInstance()
								.getFollowPeriod(gameEn).getPeriods()[0];
				} else
					period = BetTextFormatter
							.getCurrentPeriodName(gameEn);
				// With no period name no dialog is built here; the call falls through to
				// super.onCreateDialog.
				if (!TextUtils.isEmpty(period))
					return new AlertDialogBuilder(this)
							.setTitleText(period.substring(period.length() - 2)
									+ this.getResources().getString(
											R.string.see_award_dialog_item_suffix))
							.setMessageText(this.getResources().getString(
									R.string.exi_bet_auto_stop_at)
									+ period.substring(period.length() - 2)
									+ this.getResources().getString(
											R.string.expired_hint))
							.setNegativeButton(R.string.confirm,
									null).create();
				break;
			}
			case 6 : {
				return new AlertDialogBuilder(this)
						.setTitleRes(R.string.alert_profit_loss)
						.setMessageRes(R.string.alert_profit_loss_detail)
						.setPositiveButton(R.string.pay2,
								new PeriodExpiredPositiveListener(this))
						.setNegativeButton(R.string.cancel_pay,
								new PeriodExpiredNegativeListener(this))
						.create();

			}
			case 7 : {
				return new AlertDialogBuilder(this)
						.setTitleRes(R.string.expired_title)
						.setMessageRes(R.string.expired_hint2)
						.setNegativeButton(R.string.confirm,
								new LoginRequiredDialogListener(this))
						.create();
			}
			case 8 : {
				return new AlertDialogBuilder(this)
						.setTitleRes(R.string.alert_hemai_times_limit)
						.setMessageRes(R.string.hemai_times_limit_tip)
						.setNegativeButton(R.string.confirm,
								new TimesLimitDialogListener(this))
						.create();
			}
			case 9 :
				return DialogFactory.createHelpDialog(this,
						getString(R.string.help), getString(R.string.help_content));
			default :
				break;
		}
		return super.onCreateDialog(id);

	}

	/** Told once the screen's layout is ready. */
	interface LayoutReadyCallback {
		void onLayoutReady();
	}

	/** Closes the screen once the plan is paid. */
	private static class PlanLifecycleHelper extends BroadcastReceiver {
		private final SmartFollowBetActivity activity;

		PlanLifecycleHelper(SmartFollowBetActivity activity) {
			this.activity = activity;
		}

		void register() {
			// Only the pay-success broadcast is received.
			activity.registerReceiver(this, new IntentFilter(ActionConstants.ACTION_PAY_SUCCESS));
		}

		void unregister() {
			activity.unregisterReceiver(this);
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			activity.finish();
		}
	}

	/** Continue-buy: the bets' prizes from the server's prize table, once it is in. */
	private static class BonusUpdateCallback implements Runnable {
		private final SmartFollowBetActivity activity;

		BonusUpdateCallback(SmartFollowBetActivity activity) {
			this.activity = activity;
		}

		public void run() {
			// Replaces any range from the extras with one computed from the bets and the new
			// prizes.
			activity.profitRange = BetCalculator.calculate(activity.betItems, activity.gameEn);
			// A plan already built from the bought times, and not edited since, is built again
			// with these prizes.
			if (!activity.continueBuy && !activity.userModified && !activity.periodCountEdited
					&& !activity.isFinishing()) {
				// post puts the rebuild on the main thread's queue, after the code that is running
				// now.
				activity.continueBuy = true;
				activity.payButton.post(new DelayedInitTask(activity));
			}
		}
	}

	/** Continue-buy: the plan is built from the bought times, with the prizes known by now. */
	private static class DelayedInitTask implements Runnable {
		private final SmartFollowBetActivity activity;

		DelayedInitTask(SmartFollowBetActivity activity) {
			this.activity = activity;
		}

		public void run() {
			// A fallback when neither the extras nor the prize update set the range.
			if (activity.profitRange == null)
				activity.profitRange = BetCalculator.calculate(activity.betItems, activity.gameEn);
			activity.buildPlanFromTimes();
		}
	}

	/** Continue-buy of a game without added awards builds its plan at the first layout. */
	private static class LayoutReadyListener implements LayoutReadyCallback {
		private final SmartFollowBetActivity activity;

		LayoutReadyListener(SmartFollowBetActivity activity) {
			this.activity = activity;
		}

		public void onLayoutReady() {
			if (activity.continueBuy && !LotteryType.supportAddAward(activity.gameEn))
				new DelayedInitTask(activity).run();
		}
	}

	/** Hands the first layout of root to the callback, once. */
	private static class GlobalLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
		private final SmartFollowBetActivity activity;
		private final View root;
		private final LayoutReadyCallback callback;

		GlobalLayoutListener(SmartFollowBetActivity activity, View root, LayoutReadyCallback callback) {
			this.activity = activity;
			this.root = root;
			this.callback = callback;
		}

		@SuppressWarnings("deprecation")
		public void onGlobalLayout() {
			// Removed before the callback, since global layout fires again on each relayout.
			root.getViewTreeObserver().removeGlobalOnLayoutListener(this);
			// Does nothing when the screen is already closing.
			if (!activity.isFinishing())
				callback.onLayoutReady();
		}
	}

	/** A period count typed in is planned once the box loses focus. */
	private static class EditFocusListener implements View.OnFocusChangeListener {
		private final SmartFollowBetActivity activity;

		EditFocusListener(SmartFollowBetActivity activity) {
			this.activity = activity;
		}

		public void onFocusChange(View v, boolean hasFocus) {
			// Rebuilds only when the box differs from the row count: 10 rows and "10" in the box
			// do nothing.
			if (!hasFocus && !String.valueOf(activity.planItems.size()).equals(
					activity.periodCountEdit.getText().toString())) {
				activity.updatePeriodCount();
				activity.recalculatePlan();
			}
		}
	}

	/** Done on the keyboard plans the typed period count. */
	private static class EditorActionListener implements TextView.OnEditorActionListener {
		private final SmartFollowBetActivity activity;

		EditorActionListener(SmartFollowBetActivity activity) {
			this.activity = activity;
		}

		public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
			// Other actions return false so the default handling still runs.
			if (actionId != EditorInfo.IME_ACTION_DONE)
				return false;
			((InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE))
					.hideSoftInputFromWindow(v.getWindowToken(), 0);
			activity.updatePeriodCount();
			activity.recalculatePlan();
			return true;
		}
	}

	/** Keeps the typed period count within the periods open for following. */
	private static class PeriodCountWatcher implements TextWatcher {
		private final SmartFollowBetActivity activity;

		PeriodCountWatcher(SmartFollowBetActivity activity) {
			this.activity = activity;
		}

		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

		/**
		 * With 8 open periods, typing 12 shows a toast and the box becomes 8; the replace runs
		 * this method again, but 8 is not above 8, so it stops.
		 */
		public void afterTextChanged(Editable s) {
			int max = activity.followPeriod.getPeriods().length;
			if (StringUtils.parseInt(s.toString()) > max) {
				ToastUtil.show(activity, activity.getString(R.string.smart_follow_max_periods, max));
				s.replace(0, s.length(), String.valueOf(max));
			}
		}
	}

	/** The stop-on-win switch: the first call (from setup) shows the plan's mode, later ones set it. */
	private static class PlanToggleListener implements CompoundButton.OnCheckedChangeListener {
		private final SmartFollowBetActivity activity;

		PlanToggleListener(SmartFollowBetActivity activity) {
			this.activity = activity;
		}

		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			// The first call undoes the change and shows the plan's mode; each later call stores
			// the new state in the plan.
			if (!activity.toggleHandled) {
				activity.toggleHandled = true;
				buttonView.setChecked(activity.plan.isFollowMode());
				return;
			}
			activity.plan.setFollowMode(isChecked);
		}
	}

	/** The follow periods came back: the plan takes them now, or (when a period ran out at pay time) once the dialog is confirmed. */
	private static class PeriodRequestCallback implements LotteryRequestListener {
		private final SmartFollowBetActivity activity;
		private final boolean autoSelectAll;

		PeriodRequestCallback(SmartFollowBetActivity activity, boolean autoSelectAll) {
			this.activity = activity;
			this.autoSelectAll = autoSelectAll;
		}

		public void onLotteryRequestCompleted(LotteryResponse response) {
			// Cleared on every answer, so the next tick may ask again. A failed answer, or one
			// without periods, keeps the old followPeriod.
			activity.periodRequesting = false;
			FollowPeriod period = AppContext2.getInstance().getFollowPeriod(activity.gameEn);
			if (!response.isSuccessful() || period == null || period.getPeriods() == null)
				return;
			activity.followPeriod = period;
			if (autoSelectAll) {
				activity.refreshPlanPeriods();
				activity.updateTotalText();
			}
		}
	}

	/** Ticks the period countdown. */
	private static class PeriodRefreshTask implements Runnable {
		private final SmartFollowBetActivity activity;

		PeriodRefreshTask(SmartFollowBetActivity activity) {
			this.activity = activity;
		}

		public void run() {
			// refreshCurrentPeriod schedules the next tick itself.
			activity.refreshCurrentPeriod();
		}
	}

	/** Brings a row whose times were reset into view. */
	private static class ScrollToItemTask implements Runnable {
		private final SmartFollowBetActivity activity;
		private final int position;

		ScrollToItemTask(SmartFollowBetActivity activity, int position) {
			this.activity = activity;
			this.position = position;
		}

		public void run() {
			// position is the row the user reset, as reported to onTimesChanged.
			activity.planList.setSelection(position);
		}
	}

	/** Dialog to set the plan: periods, start times and the target (rate, two rates, or a bonus). */
	private static class PlanCalculator implements DialogInterface.OnClickListener {
		private final SmartFollowBetActivity activity;
		private PlanSelectListener listener;
		private View view;
		/**
		 * Open periods when the dialog was shown; the typed count is clamped to it.
		 */
		private int maxPeriods;
		private int maxTimes;

		PlanCalculator(SmartFollowBetActivity activity) {
			this.activity = activity;
		}

		void setOnPlanSelectedListener(PlanSelectListener listener) {
			this.listener = listener;
		}

		/**
		 * Fills the fields from the plan, rates as whole percents (0.30 shows 30). The plan's type
		 * must be 0, 1 or 2, since it indexes the radio buttons.
		 */
		void show(SmartFollowPlan plan, int maxPeriods, int maxTimes) {
			this.maxPeriods = maxPeriods;
			this.maxTimes = maxTimes;
			view = LayoutInflater.from(activity).inflate(R.layout.smart_follow_calculator, null);
			setText(R.id.calc_period_count, plan.getPeriodCount());
			setText(R.id.calc_start_times, plan.getStartTimes());
			setText(R.id.calc_target_rate, Math.round(plan.getTargetRate() * 100));
			setText(R.id.calc_second_period, plan.getSecondPeriod());
			setText(R.id.calc_second_rate, Math.round(plan.getSecondTargetRate() * 100));
			setText(R.id.calc_target_bonus, plan.getTargetBonus());
			int[] types = {R.id.calc_type_rate, R.id.calc_type_period_rate, R.id.calc_type_bonus};
			((RadioGroup) view.findViewById(R.id.calc_plan_type)).check(types[plan.getType()]);
			new AlertDialogBuilder(activity).setTitleRes(R.string.smart_follow_calc).setView(view)
					.setPositiveButton(R.string.confirm, this).setNegativeButton(R.string.cancel, null)
					.create().show();
		}

		private void setText(int id, int value) {
			((EditText) view.findViewById(id)).setText(String.valueOf(value));
		}

		private int value(int id) {
			return StringUtils.parseInt(((EditText) view.findViewById(id)).getText().toString());
		}

		/**
		 * Builds a new plan from the fields. The period count is kept between 1 and maxPeriods (0
		 * gives 1; 25 with 12 periods gives 12), and start times between 1 and maxTimes. Rates are
		 * divided by 100, so 30 becomes 0.30. The stop-on-win mode is copied from the current plan
		 * so the switch keeps its state.
		 */
		public void onClick(DialogInterface dialog, int which) {
			SmartFollowPlan plan = new SmartFollowPlan();
			int checked = ((RadioGroup) view.findViewById(R.id.calc_plan_type)).getCheckedRadioButtonId();
			plan.setType(checked == R.id.calc_type_bonus ? SmartFollowPlan.PLAN_PROFIT_BONUS
					: checked == R.id.calc_type_period_rate ? SmartFollowPlan.PLAN_PROFIT_RATE_PERIOD
					: SmartFollowPlan.PLAN_PROFIT_RATE);
			plan.setPeriodCount(Math.max(1, Math.min(value(R.id.calc_period_count), maxPeriods)));
			plan.setStartTimes(Math.max(1, Math.min(value(R.id.calc_start_times), maxTimes)));
			plan.setTargetRate(value(R.id.calc_target_rate) / 100f);
			plan.setSecondPeriod(value(R.id.calc_second_period));
			plan.setSecondTargetRate(value(R.id.calc_second_rate) / 100f);
			plan.setTargetBonus(value(R.id.calc_target_bonus));
			plan.setFollowMode(activity.plan.isFollowMode());
			if (listener != null)
				listener.onPlanSelected(plan);
		}
	}

	/** Dialog 0: closes. */
	private static class DialogOkListener implements DialogInterface.OnClickListener {
		private final SmartFollowBetActivity activity;

		DialogOkListener(SmartFollowBetActivity activity) {
			this.activity = activity;
		}

		public void onClick(DialogInterface dialog, int which) {
			// Removed, not just closed, so a later show builds it again.
			activity.removeDialog(0);
		}
	}

	/** Dialog 1 (the rate can't be met): the plan dialog again, for another target. */
	private static class DialogRetryListener implements DialogInterface.OnClickListener {
		private final SmartFollowBetActivity activity;

		DialogRetryListener(SmartFollowBetActivity activity) {
			this.activity = activity;
		}

		public void onClick(DialogInterface dialog, int which) {
			// The cached dialog is dropped so its next show quotes the new plan's rate.
			activity.removeDialog(1);
			activity.startPlanCalc();
		}
	}

	/** Dialog 2 (times over the limit): goes on with the shortened plan. */
	private static class ContinueBuyDialogListener implements DialogInterface.OnClickListener {
		private final SmartFollowBetActivity activity;

		ContinueBuyDialogListener(SmartFollowBetActivity activity) {
			this.activity = activity;
		}

		public void onClick(DialogInterface dialog, int which) {
			// Dropped so its next show quotes the new row count.
			activity.removeDialog(2);
		}
	}

	/** Dialog 4: leaves the plan. */
	private static class CancelPlanDialogListener implements DialogInterface.OnClickListener {
		private final SmartFollowBetActivity activity;

		CancelPlanDialogListener(SmartFollowBetActivity activity) {
			this.activity = activity;
		}

		public void onClick(DialogInterface dialog, int which) {
			// Confirms leaving: the screen closes without paying.
			activity.finish();
		}
	}

	/** Dialog 6 (a period would lose even when won): pays anyway. */
	private static class PeriodExpiredPositiveListener implements DialogInterface.OnClickListener {
		private final SmartFollowBetActivity activity;

		PeriodExpiredPositiveListener(SmartFollowBetActivity activity) {
			this.activity = activity;
		}

		public void onClick(DialogInterface dialog, int which) {
			// Goes straight to the period and login checks, skipping validatePlan.
			activity.checkLoginAndPay();
		}
	}

	/** Dialog 6: back to the plan. */
	private static class PeriodExpiredNegativeListener implements DialogInterface.OnClickListener {
		private final SmartFollowBetActivity activity;

		PeriodExpiredNegativeListener(SmartFollowBetActivity activity) {
			this.activity = activity;
		}

		public void onClick(DialogInterface dialog, int which) {
			dialog.dismiss();
		}
	}

	/** Dialog 7 (the first period ran out): the plan moves to the periods now on sale. */
	private static class LoginRequiredDialogListener implements DialogInterface.OnClickListener {
		private final SmartFollowBetActivity activity;

		LoginRequiredDialogListener(SmartFollowBetActivity activity) {
			this.activity = activity;
		}

		public void onClick(DialogInterface dialog, int which) {
			// Uses whatever followPeriod holds at the tap; the fetch started by checkPeriodValid
			// replaces it when its answer arrives.
			activity.refreshPlanPeriods();
			activity.updateTotalText();
		}
	}

	/** Dialog 8 (the bonus can't be met): the plan dialog again. */
	private static class TimesLimitDialogListener implements DialogInterface.OnClickListener {
		private final SmartFollowBetActivity activity;

		TimesLimitDialogListener(SmartFollowBetActivity activity) {
			this.activity = activity;
		}

		public void onClick(DialogInterface dialog, int which) {
			// Dropped before the plan dialog opens again, so its next show is built new.
			activity.removeDialog(8);
			activity.startPlanCalc();
		}
	}

	/** The plan's periods were checked before paying, so the pay sheet goes on as it is. */
	private static class PayResultCallback implements IPayValidation {
		/**
		 * Accepts every parameter set unchanged.
		 */
		public boolean paramValidation(DataSetObservable observable, HashMap<String, String> params) {
			return true;
		}
	}
}
