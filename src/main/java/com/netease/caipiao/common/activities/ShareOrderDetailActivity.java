/*
 * Shows one shared lottery order and lets the viewer copy it. ShareOrderManager is asked to load
 * the order by the intent's id on every resume, on pull-to-refresh and after a successful payment;
 * onOrderLoaded picks an adapter (match list, DGP list or plain stake list) and then redraws the
 * header, footer and bottom bar through updateHeader, updateBody and updateActionButton. For a
 * sports order the footer shows a prize estimate from calculatePrize, built from the parsed
 * options and dan matches. While its matches are open, the bottom button opens a dialog that pays
 * the order at one of six multiples. For other games in their current period, editable multiple
 * and period fields keep betTimes, followTimes and totalAmount in step, and confirm either hands
 * the pay parameters to PayHelper or sends the user to log in. Long prize sums run on a worker
 * thread or an AsyncTask and post back to the UI thread, and a one-second Handler loop refreshes
 * the sale countdown until onDestroy stops it.
 */
package com.netease.caipiao.common.activities;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.util.Pair;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.jalvatia.glsurfaceView.card.CardHelper;
import com.netease.caipiao.R;
import com.netease.caipiao.common.adapter.NormalStakeAdapter;
import com.netease.caipiao.common.context.AppContext;
import com.netease.caipiao.common.context.GlobalContext;
import com.netease.caipiao.common.bonus.BetCalculator;
import com.netease.caipiao.common.types.FollowerInfo;
import com.netease.caipiao.common.types.LotteryGame;
import com.netease.caipiao.common.types.LotteryInfo;
import com.netease.caipiao.common.types.LotteryType;
import com.netease.caipiao.common.types.StakeNumber;
import com.netease.caipiao.common.types.bet.BetItem;
import com.netease.caipiao.common.types.bet.BetItemFactory;
import com.netease.caipiao.common.types.bet.DLTBetItem;
import com.netease.caipiao.common.types.bet.JCBasketballBetItem;
import com.netease.caipiao.common.types.bet.JCZQBetItem;
import com.netease.caipiao.common.types.bet.K3BetItem;
import com.netease.caipiao.common.types.bet.KLCBetItem;
import com.netease.caipiao.common.types.bet.KLPKBetItem;
import com.netease.caipiao.common.types.bet.PrizeOptimizationBetItem;
import com.netease.caipiao.common.types.bet.SportsBetItem;
import com.netease.caipiao.common.types.order.LotteryOrder;
import com.netease.caipiao.common.util.ActionConstants;
import com.netease.caipiao.common.util.BetTextFormatter;
import com.netease.caipiao.common.util.ClearanceTextUtil;
import com.netease.caipiao.common.util.DialogFactory;
import com.netease.caipiao.common.util.StringUtils;
import com.netease.caipiao.common.util.ToastUtil;
import com.netease.caipiao.common.widget.CircleImageView;
import com.netease.caipiao.common.widget.KeyBoardListenerEditText;
import com.netease.caipiao.common.widget.OrderAnimationView;
import com.netease.caipiao.common.widget.RefreshListener;
import com.netease.caipiao.common.widget.RefreshableView;
import com.netease.caipiao.jjc.activities.BonusOptimizeDetailActivity;
import com.netease.caipiao.jjc.adapter.DgpAdapter;
import com.netease.caipiao.jjc.adapter.MatchListAdapter;
import com.netease.caipiao.jjc.share.ShareOrderListener;
import com.netease.caipiao.jjc.share.ShareOrderManager;
import com.netease.caipiao.jjc.types.Clearance;
import com.netease.caipiao.jjc.types.DGPInfo;
import com.netease.caipiao.jjc.types.MatchInfo;
import com.netease.caipiao.pay.PayHelper;
import com.netease.caipiao.publicservice.payservice.PayParamsBean;
import com.netease.image.loader.ImageLoader;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Acts as its own click, checkbox, pull-to-refresh and order-load listener. onClick therefore
 * dispatches by view id for the header, footer, bottom bar and multiple dialog alike, and
 * onOrderLoaded is the single entry point for fresh order data.
 */
public class ShareOrderDetailActivity extends BaseActivity implements View.OnClickListener,
		CompoundButton.OnCheckedChangeListener, RefreshListener, ShareOrderListener {

	/**
	 * Tapping this bar folds or unfolds the plain stake list through updateEmptyState; for sports
	 * orders normalAdapter stays null and the tap only sets the arrow to point down.
	 */
	private ViewGroup sharerBar;

	private View headerView;
	private CircleImageView sharerAvatar;
	private TextView sharerNameView;
	private LinearLayout statusLayout;
	private TextView statusView;
	private TextView estimatedTimeView;
	/**
	 * Shown in place of the status row when the order's prize status is a win.
	 */
	private OrderAnimationView animationView;
	private LinearLayout periodLayout;

	private TextView totalStakeView;
	private TextView countdownView;

	private TextView followCountView;

	private TextView betDescriptionView;
	private TextView amountView;
	private TextView showDetailView;

	private TextView totalAmountView;
	private Button confirmButton;

	private View footerView;
	private ListView orderListView;
	private MatchListAdapter sportsAdapter;

	/**
	 * Used only for orders whose rule code is -1; every other sports order uses sportsAdapter.
	 */
	private DgpAdapter dgpAdapter;
	private Button actionButton;
	private RefreshableView refreshView;
	/**
	 * Taken from the intent extra at creation; while it is null, onResume and onRefresh show a
	 * toast and finish instead of loading.
	 */
	private String shareOrderId;
	/**
	 * Optional intent extra, passed on to payment only when it is non-empty.
	 */
	private String postId;

	/**
	 * Created in onOrderLoaded for non-sports games only and null for sports orders, which is why
	 * the fold handlers check it first.
	 */
	private NormalStakeAdapter normalAdapter;

	// 跟单奖金优化和查看跟单奖金显示
	LinearLayout optimizeLayout;

	/**
	 * Dialog multiples indexed by selectedIndex, in the same order as toggleIds and
	 * multipleToggles; all three arrays must keep six entries.
	 */
	private static final int[] multiples = { 1, 5, 10, 20, 50, 100 };
	private int[] toggleIds = { R.id.multiple_bet_toggle_1, R.id.multiple_bet_toggle_5, R.id.multiple_bet_toggle_10,
			R.id.multiple_bet_toggle_20, R.id.multiple_bet_toggle_50, R.id.multiple_bet_toggle_100 };

	/**
	 * Filled by bindMultipleToggles when the multiple dialog is first built; until then the slots
	 * are null, and only the dialog's own toggle clicks read them.
	 */
	private ToggleButton[] multipleToggles = new ToggleButton[6];

	Dialog optimizeDialog;
	/**
	 * Index into multiples; starting at 1 makes 5 the preselected multiple.
	 */
	private int selectedIndex = 1;
	/**
	 * Dialog views, bound once in showOptimizeDialog and rewritten by updatePrizeTexts whenever
	 * the multiple changes.
	 */
	private TextView dialogBetCountView;
	private TextView dialogTotalCostView;
	private TextView dialogPrizeRangeView;
	private Button dialogConfirmButton;
	private TextView agreementView;
	/**
	 * Registered in initViews and unregistered in onDestroy; each pay-success broadcast it
	 * receives reloads the order.
	 */
	private OrderLoader loader;
	/**
	 * Null until ShareOrderManager delivers a loaded order; every update method draws an empty
	 * state while it is null.
	 */
	LotteryOrder order;
	// 优化投注
	private final Hashtable<MatchInfo, ArrayList<String>> chosenByMatch = new Hashtable<MatchInfo, ArrayList<String>>();
	/**
	 * Filled together with chosenByMatch by ClearanceTextUtil.parseChosen in onOrderLoaded; both
	 * feed the adapters and the prize calculation.
	 */
	private final ArrayList<MatchInfo> danMatches = new ArrayList<MatchInfo>();
	/**
	 * Clearance texts of a sports order joined by updateBody, reused as the pass description in
	 * the multiple dialog.
	 */
	private String betSummary = "";
	private TextView prizeOptimizeTitleView;
	private RelativeLayout bonusOptimizeLayout;
	private View bonusOptimizeDivider;
	/**
	 * Stored rounded by showPrizeRange, then scaled by the chosen multiple in updatePrizeTexts.
	 */
	private double minPrize;
	private double maxPrize;
	/**
	 * At most one background prize calculation is kept; starting a new one cancels the previous,
	 * so a stale result is not shown.
	 */
	private AsyncTask<Void, Void, Integer> calculateTask;
	/**
	 * amountText, gameEn, gameExtra, betTimesText and extraBetType are the payment fields:
	 * prepareOrderParams or the follow confirm branch fills them just before doPay reads them.
	 */
	private String amountText;
	/**
	 * Set from the loaded order; the follow, pool and limit helpers all look the game up by it.
	 */
	String gameEn;
	private String gameExtra;
	private String betTimesText;
	private String extraBetType = "";
	private String sharerImg = "";
	private String sharerName = "";
	private ArrayList<FollowerInfo> followers;
	/**
	 * Twenty avatar slots, one per id in avatarIds; updateBody fills as many as there are
	 * followers, up to twenty, and hides the rest.
	 */
	private CircleImageView[] followerAvatars = new CircleImageView[20];
	TextView moreFollowersView;
	ToggleButton followOneMonthToggle;
	ToggleButton followThreeMonthsToggle;
	ToggleButton followMaxToggle;
	/**
	 * Preset period counts for the three-digit games (a month, three months, the most);
	 * setupFollowToggles overwrites the last entry with the game's follow limit.
	 */
	final int followDays[] = { 30, 90, 365 };
	/**
	 * The same presets for the lotto games; the last entry is likewise overwritten by the follow
	 * limit.
	 */
	final int[] followIssues = { 14, 40, 154 };
	private int[] avatarIds = { R.id.follow_avatar_1, R.id.follow_avatar_2, R.id.follow_avatar_3, R.id.follow_avatar_4,
			R.id.follow_avatar_5, R.id.follow_avatar_6, R.id.follow_avatar_7, R.id.follow_avatar_8,
			R.id.follow_avatar_9, R.id.follow_avatar_10, R.id.follow_avatar_11, R.id.follow_avatar_12,
			R.id.follow_avatar_13, R.id.follow_avatar_14, R.id.follow_avatar_15, R.id.follow_avatar_16,
			R.id.follow_avatar_17, R.id.follow_avatar_18, R.id.follow_avatar_19, R.id.follow_avatar_20 };

	// 低频彩跟单
	private int followMode;
	/**
	 * The watchers keep both at least 1; updateBetSummary multiplies both into totalAmount, and
	 * doPay sends the follow fields only when followTimes is above 1.
	 */
	int followTimes = 1;
	int betTimes = 1;
	/**
	 * dialogContentLayout carries the slide-in and slide-out animations; a tap on
	 * dialogConfirmLayout closes the dialog.
	 */
	private LinearLayout dialogConfirmLayout;
	private LinearLayout dialogContentLayout;
	/**
	 * Multiple field; its watcher, focus listener and keyboard listener are attached in
	 * setupFollowViews.
	 */
	KeyBoardListenerEditText timesEdit;
	EditText followTimesEdit;
	/**
	 * Set once the follow controls are built; while true, updatePrizePool hides the prize range
	 * and updateFollowVisibility may show it again.
	 */
	boolean followEnabled;
	TextView betSummaryView;
	/**
	 * A single instance is reused, so removeCallbacks can find and drop the pending tick.
	 */
	private final Runnable countdownRunnable = new CountdownRunnable(this);
	/**
	 * Set in onDestroy so a tick that is already running does not post the next one.
	 */
	private boolean countdownStopped;

	Handler uiHandler = new Handler();

	/**
	 * Passed to Html.fromHtml for the formatted ssq award numbers.
	 */
	protected final Html.ImageGetter imageGetter = new ImageGetterImpl(this);
	/**
	 * Lets setupFollowViews reset the follow mode and inputs only on the first build, so the
	 * reload on every resume keeps what the user typed.
	 */
	boolean firstLoad = true;
	/**
	 * Latest total from updateBetSummary; the confirm click checks it against the 2,000,000 cap
	 * and sends it as the amount.
	 */
	BigInteger totalAmount;
	/**
	 * Created with the activity on the main thread, so results posted from LoadStakeTask's worker
	 * thread are handled on the UI thread.
	 */
	Handler updateHandler = new UpdateHandler(this);
	/**
	 * Single watcher instances, so setupFollowViews can remove and re-add them without stacking
	 * duplicates.
	 */
	TextWatcher timesWatcher = new TimesTextWatcher(this);
	TextWatcher followTimesWatcher = new FollowTimesTextWatcher(this);

	/**
	 * Registers the pay receiver, wires the title button, pull-to-refresh, header and footer, then
	 * draws the empty state while order is still null; the real data arrives later through
	 * onOrderLoaded.
	 */
	private void initViews() {
		loader = new OrderLoader(this);
		loader.start();

		Button titleBarActionButton = getRightButton();
		titleBarActionButton.setVisibility(View.VISIBLE);
		titleBarActionButton.setOnClickListener(this);

		refreshView = (RefreshableView) findViewById(R.id.share_order_refresh_view);
		refreshView.setRefreshEnabled(true);
		refreshView.setRefreshListener(this);

		initHeaderView();
		initFooterView();

		actionButton = (Button) findViewById(R.id.to_buy_button);
		actionButton.setOnClickListener(this);

		orderListView = (ListView) findViewById(R.id.dgp_list);
		// Header and footer are added before setAdapter, which older ListView versions require.
		orderListView.addHeaderView(headerView);
		orderListView.addFooterView(footerView);
		// A placeholder adapter; onOrderLoaded replaces it with one that matches the game.
		sportsAdapter = new MatchListAdapter(this);

		orderListView.setAdapter(sportsAdapter);

		totalAmountView = (TextView) findViewById(R.id.total_amount);

		betSummaryView = (TextView) findViewById(R.id.bet_summary);

		confirmButton = (Button) findViewById(R.id.confirm_button);

		timesEdit = (KeyBoardListenerEditText) findViewById(R.id.multiple_bet_edit);
		followTimesEdit = (EditText) findViewById(R.id.edit_follow_times);

		// With order still null, these draw the empty header, footer and bottom bar.
		updateHeader();
		updateBody();
		updateActionButton();
	}

	/**
	 * Looks up the header views once; updateHeader, showAwardNumber and updateSportsInfo fill them
	 * later.
	 */
	private void initHeaderView() {
		headerView = getLayoutInflater().inflate(R.layout.share_order_detail_header, orderListView, false);

		sharerAvatar = (CircleImageView) headerView.findViewById(R.id.sharer_avatar);
		sharerNameView = (TextView) headerView.findViewById(R.id.sharer_name);
		statusLayout = (LinearLayout) headerView.findViewById(R.id.order_status_layout);
		statusView = (TextView) headerView.findViewById(R.id.order_status);
		estimatedTimeView = (TextView) headerView.findViewById(R.id.estimated_award_time);
		animationView = (OrderAnimationView) headerView.findViewById(R.id.animation_layout);

		sharerBar = (ViewGroup) headerView.findViewById(R.id.sharer_bar);
		sharerBar.setOnClickListener(this);

		periodLayout = (LinearLayout) headerView.findViewById(R.id.period_layout);

		totalStakeView = (TextView) headerView.findViewById(R.id.order_total_stake);
		countdownView = (TextView) headerView.findViewById(R.id.order_countdown);
	}

	/**
	 * Looks up the footer views and sizes the follower avatars against the screen width.
	 */
	private void initFooterView() {
		footerView = getLayoutInflater().inflate(R.layout.share_order_detail_footer, orderListView, false);

		betDescriptionView = (TextView) footerView.findViewById(R.id.order_amount);

		optimizeLayout = (LinearLayout) footerView.findViewById(R.id.bonus_optimize_state);
		amountView = (TextView) footerView.findViewById(R.id.bet_amount);
		followCountView = (TextView) footerView.findViewById(R.id.follow_count);

		bonusOptimizeLayout = (RelativeLayout) footerView.findViewById(R.id.bonus_optimize_layout);
		bonusOptimizeLayout.setOnClickListener(this);

		prizeOptimizeTitleView = (TextView) footerView.findViewById(R.id.bonus_optimize_more_bonus);
		bonusOptimizeDivider = footerView.findViewById(R.id.bonus_optimize_divider);
		showDetailView = (TextView) footerView.findViewById(R.id.show_detail);
		showDetailView.setOnClickListener(new ShowDetailClickListener(this));

		// Each avatar and the more marker are a ninth of the screen wide, for example 120 px on a
		// 1080 px screen.
		int width = getWindowManager().getDefaultDisplay().getWidth();

		for (int i = 0; i < 20; i++) {
			followerAvatars[i] = (CircleImageView) footerView.findViewById(avatarIds[i]);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width / 9, width / 9);
			params.leftMargin = 5;
			// Slots 0, 7 and 14 each start a row of seven and get a 20 px left margin instead of
			// 5.
			if (i == 0 || i == 7 || i == 14) {
				params.leftMargin = 20;
			}
			params.rightMargin = 5;
			followerAvatars[i].setLayoutParams(params);
			// Hidden until updateBody knows how many followers there are; INVISIBLE keeps the row
			// spacing.
			followerAvatars[i].setVisibility(View.INVISIBLE);
		}

		moreFollowersView = (TextView) footerView.findViewById(R.id.more_followers);
		moreFollowersView.setWidth(width / 9);
		moreFollowersView.setHeight(width / 9);
		moreFollowersView.setVisibility(View.INVISIBLE);
	}

	/**
	 * Toggles the plain stake list and sets the arrow. It points up only when the adapter exists,
	 * is expanded and has rows; otherwise it points down, which includes every sports order.
	 */
	private void updateEmptyState() {
		if (normalAdapter != null) {
			normalAdapter.toggleExpand();
		}
		ImageView arrowView = (ImageView) sharerBar.findViewById(R.id.expand_arrow);
		if (normalAdapter != null && !normalAdapter.isCollapsed() && normalAdapter.getCount() != 0) {
			arrowView.setBackgroundResource(R.drawable.arrow_up);
		} else {
			arrowView.setBackgroundResource(R.drawable.arrow_down);
		}
	}

	/**
	 * Win statuses 2 to 4 show the win animation. Otherwise a ticket status of 0 or 1 shows the
	 * status text and the estimated draw time, and any other state hides both.
	 */
	private void updateHeader() {
		if (order != null) {
			String prizeStatusStr = getPrizeStatusText(order.getPrizeStatus());
			if (order.getPrizeStatus() == 2 || order.getPrizeStatus() == 3 || order.getPrizeStatus() == 4) {
				statusLayout.setVisibility(View.GONE);
				animationView.setVisibility(View.VISIBLE);
				animationView.show(order.getGameEn(), order.getGameCn(), "");
			} else if (order.getTicketStatus() == 0 || order.getTicketStatus() == 1) {
				statusLayout.setVisibility(View.VISIBLE);
				animationView.setVisibility(View.GONE);
				statusView.setText(prizeStatusStr);
				String estimateTime = order.getEstimatedAwardTime();
				if (!TextUtils.isEmpty(estimateTime)) {
					// The draw suffix is added only when a time is known, so an empty time leaves
					// the line blank.
					estimatedTimeView.setText(estimateTime + "开奖");
				} else {
					estimatedTimeView.setText(estimateTime);
				}
			} else {
				statusLayout.setVisibility(View.GONE);
				animationView.setVisibility(View.GONE);
			}

			// The default avatar resource is given to ImageLoader as the fallback image.
			ImageLoader.load(this, sharerImg, R.drawable.ic_mine_default_avatar).into(sharerAvatar);

			if (!TextUtils.isEmpty(sharerName)) {
				sharerNameView.setText(sharerName + "的彩票分享");
			} else {
				sharerNameView.setText("**的彩票分享");
			}

			// Only non-sports orders get the period, countdown and award-number rows.
			if (!LotteryGame.isSportsGame(order.getGameEn())) {
				updateSportsInfo();
			}
		} else {
			statusLayout.setVisibility(View.GONE);
			animationView.setVisibility(View.GONE);
			sharerAvatar.setImageResource(R.drawable.ic_mine_default_avatar);
			sharerNameView.setText("**的彩票分享");
		}
	}

	/**
	 * Static bridge to showPrizeRange for code that holds only an activity reference; d is the
	 * maximum and d1 the minimum.
	 */
	static void access$1900(ShareOrderDetailActivity shareorderdetailactivity, double d, double d1) {
		shareorderdetailactivity.showPrizeRange(d, d1);
	}

	/**
	 * Fills the award number row, or hides the row and its divider when the string is empty.
	 * Kuai3, KLPK and ssq orders each get their own layout; every other game gets the plain
	 * formatted numbers.
	 */
	private void showAwardNumber(String awardNumbers) {
		headerView.findViewById(R.id.award_number_divider).setVisibility(View.VISIBLE);
		headerView.findViewById(R.id.optimize_view).setVisibility(View.VISIBLE);
		TextView winingCodes = (TextView) headerView.findViewById(R.id.order_winning_numbers);
		if (!StringUtils.isEmpty(awardNumbers)) {
			if (LotteryType.isKuai3(order.getGameEn())) {
				winingCodes.setText(Html.fromHtml(BetTextFormatter.formatNumbers(awardNumbers, ":")));
				// The form text is computed from the space-separated numbers and shown only when
				// it is non-empty.
				String forms = K3BetItem.xingTaiForOrder(awardNumbers.split(" "));
				if (!TextUtils.isEmpty(forms)) {
					TextView temp = (TextView) headerView.findViewById(R.id.order_k3_xing_tai);
					temp.setVisibility(View.VISIBLE);
					temp.setText("  " + forms);
				}
			} else if (LotteryType.isKLPK(order.getGameEn())) {
				// Indexed by the suit part of each card that CardHelper.toCards returns.
				int[] suitIcons = { R.drawable.k3_suit_heart, R.drawable.k3_suit_spade, R.drawable.k3_suit_club,
						R.drawable.k3_suit_diamond };

				TextView[] numericViews = new TextView[3];
				numericViews[0] = (TextView) headerView.findViewById(R.id.order_card_numeric_0);
				numericViews[1] = (TextView) headerView.findViewById(R.id.order_card_numeric_1);
				numericViews[2] = (TextView) headerView.findViewById(R.id.order_card_numeric_2);

				String[] codeTexts = awardNumbers.split(" ");
				int[] codes = new int[3];

				// Loaded from assets on each call and applied to all three card views below.
				Typeface tf = Typeface.createFromAsset(getAssets(), "AmericanTypewriterStd-Med.otf");

				// Expects at least three space-separated codes in the award string.
				for (int i = 0; i < 3; i++) {
					codes[i] = StringUtils.parseInt(codeTexts[i]);
				}

				int[][] cards = CardHelper.toCards(codes);

				for (int i = 0; i < 3; i++) {
					numericViews[i].setVisibility(View.VISIBLE);
					numericViews[i].setText(KLPKBetItem.NORMAL[cards[i][1]]);
					// An even suit index colours the card red, an odd one dark.
					if (cards[i][0] % 2 == 0) {
						numericViews[i].setTextColor(getResources().getColor(R.color.red));
					} else {
						numericViews[i].setTextColor(getResources().getColor(R.color.dark));
					}
					numericViews[i].setCompoundDrawablesWithIntrinsicBounds(getResources()
							.getDrawable(suitIcons[cards[i][0]]), null, null, null);
					numericViews[i].setTypeface(tf);
				}
				// The cards are drawn in their own views, so the plain text row is cleared.
				winingCodes.setText("");

				// The form name is looked up from the three cards together.
				String forms = CardHelper.FORM_NAMES[CardHelper.getFormIndex(cards)];
				if (!TextUtils.isEmpty(forms)) {
					TextView temp = (TextView) headerView.findViewById(R.id.order_k3_xing_tai);
					temp.setVisibility(View.VISIBLE);
					temp.setText(" (" + forms + ")");
				}
			} else if ("ssq".equals(order.getGameEn())) {
				// The ssq formatter also marks the lucky blue number; imageGetter resolves any
				// images in its HTML.
				winingCodes.setText(Html.fromHtml(BetTextFormatter.formatSsqNumbers(awardNumbers, order.getLuckyBlue(), ":"),
						imageGetter, null));
				// The numbers take this activity as click listener only when a lucky blue number
				// exists.
				if (!StringUtils.isEmpty(order.getLuckyBlue())) {
					winingCodes.setOnClickListener(this);
				}
				// The lucky-blue award description row shows only when the order carries one, and
				// it is also clickable.
				if (!StringUtils.isEmpty(order.getLuckyBlueAwardDes())) {
					headerView.findViewById(R.id.ll_lucky_award_des).setVisibility(View.VISIBLE);
					TextView luckyAwardView = (TextView) headerView.findViewById(R.id.tv_lucky_award_des);
					luckyAwardView.setText(order.getLuckyBlueAwardDes());
					luckyAwardView.setOnClickListener(this);
				} else {
					headerView.findViewById(R.id.ll_lucky_award_des).setVisibility(View.GONE);
				}
			} else {
				winingCodes.setText(Html.fromHtml(BetTextFormatter.formatNumbers(awardNumbers, ":")));
			}
		} else {
			headerView.findViewById(R.id.award_number_divider).setVisibility(View.GONE);
			headerView.findViewById(R.id.optimize_view).setVisibility(View.GONE);
		}
	}

	/**
	 * Shows the game name, period and countdown for the order's period; the countdown runs only
	 * while that period is still the game's current one.
	 */
	private void updateSportsInfo() {
		periodLayout.setVisibility(View.VISIBLE);
		headerView.findViewById(R.id.period_divider).setVisibility(View.VISIBLE);

		if (!TextUtils.isEmpty(order.getGameCn())) {
			TextView gameNameView = (TextView) periodLayout.findViewById(R.id.period_game_name);
			gameNameView.setText(order.getGameCn());
		}

		if (!TextUtils.isEmpty(order.getPeriod())) {
			TextView periodView = (TextView) periodLayout.findViewById(R.id.period_name);
			periodView.setText(getString(R.string.pf_period_prefix) + order.getPeriod()
					+ this.getString(R.string.period_postfix));
		}

		LotteryInfo lotteryInfo = AppContext.getInstance().getLotteryInfo();
		LotteryGame game = lotteryInfo.getGameInfoByGameEn(gameEn);
		// A matching period name means the order's period is still on sale.
		if (game != null && game.getCurPeriod() != null && !TextUtils.isEmpty(order.getPeriod())
				&& order.getPeriod().equals(game.getCurPeriod().getPeroidName())) {
			startCountdown();
		} else {
			// A known game whose current period differs shows the stop-sale text; an unknown game
			// shows nothing.
			if (game != null && game.getCurPeriod() != null) {
				countdownView.setText(getString(R.string.stopping_sale));
			} else {
				countdownView.setText("");
			}
		}

		if (!TextUtils.isEmpty(order.getAwardNumber())) {
			showAwardNumber(order.getAwardNumber());
		}

		// A zero stake total leaves the row's text empty without changing its visibility.
		if (order.getTotalStakeNum() > 0) {
			totalStakeView.setText(order.getTotalStakeNum() + getString(R.string.order_total_suffix));
			totalStakeView.setVisibility(View.VISIBLE);
		} else {
			totalStakeView.setText("");
		}

		sharerBar.setVisibility(View.VISIBLE);
		headerView.findViewById(R.id.period_divider).setVisibility(View.VISIBLE);
		headerView.findViewById(R.id.dgp_layout).setVisibility(View.VISIBLE);
		headerView.findViewById(R.id.sysc_02802).setVisibility(View.VISIBLE);
	}

	/**
	 * Draws once, then schedules CountdownRunnable to call this again a second later. The pending
	 * tick is removed first, so repeated calls (one per reload) do not run parallel loops.
	 */
	final void startCountdown() {
		updateCountdown();
		if (!countdownStopped) {
			uiHandler.removeCallbacks(countdownRunnable);
			uiHandler.postDelayed(countdownRunnable, 1000L);
		}
	}

	/**
	 * Hides the countdown when the game or its current period is unknown. It shows the stop-sale
	 * text when the order's period is not current or no seconds remain, and otherwise writes the
	 * remaining time in red HTML.
	 */
	private void updateCountdown() {
		LotteryInfo lotteryInfo = AppContext.getInstance().getLotteryInfo();
		if (order == null || lotteryInfo == null) {
			return;
		}
		LotteryGame game = lotteryInfo.getGameInfoByGameEn(order.getGameEn());
		if (game != null && game.getCurPeriod() != null) {
			countdownView.setVisibility(View.VISIBLE);
		} else {
			countdownView.setVisibility(View.GONE);
			return;
		}

		if (TextUtils.isEmpty(order.getPeriod()) || !order.getPeriod().equals(game.getCurPeriod().getPeroidName())) {
			countdownView.setText(getString(R.string.stopping_sale));
			return;
		}

		// A count at or below zero means sales have closed.
		if (game == null || game.getCurPeriod() == null || game.getCurPeriod().getSecsRemaining() <= 0) {
			countdownView.setText(getString(R.string.stopping_sale));
			return;
		} else {
			int secondsRemaining = game.getCurPeriod().getSecsRemaining();
			StringBuffer text = new StringBuffer();

			// The remaining prompt is prefixed only when the current period has a name.
			if (secondsRemaining > 0 && game.getCurPeriod().getPeroidName() != null) {
				text.append(getString(R.string.remaining_prompt));
			}
			text.append("<font color='#b3253b'>");
			// 最多显示两个时间单位
			int count = 0;
			// Units are taken largest first and at most two are written. Example: 90061 s gives 1
			// day and 1 hour and stops; 125 s gives 2 minutes and 5 seconds; 3600 s gives 1 hour
			// and then 0 seconds, because seconds are always added while fewer than two units are
			// written.
			int tmp = secondsRemaining / 86400;
			if (tmp > 0) {
				text.append(tmp);
				text.append(getString(R.string.day_suffix));
				count++;
			}

			tmp = secondsRemaining % 86400;
			tmp /= 3600;
			if (tmp > 0) {
				text.append(tmp);
				text.append(getString(R.string.hour_suffix));
				count++;
			}
			if (count < 2) {
				tmp = secondsRemaining % 86400;
				tmp %= 3600;
				tmp /= 60;
				// A zero minute count is skipped and does not count as one of the two units.
				if (tmp > 0) {
					text.append(tmp);
					text.append(getString(R.string.minute_suffix));
					count++;
				}
				if (count < 2) {
					tmp = secondsRemaining % 86400;
					tmp %= 3600;
					tmp %= 60;
					text.append(tmp);
					text.append(getString(R.string.second_suffix));
				}
			}
			text.append("</font>");

			countdownView.setText(Html.fromHtml(text.toString()));
		}
	}

	/**
	 * Fills the footer. Non-sports orders get the follow section and an asynchronous prize check;
	 * sports orders get the pass summary, the optimization link and a prize estimate. Both get the
	 * follower count and avatars.
	 */
	private void updateBody() {
		if (order != null) {
			if (!LotteryGame.isSportsGame(order.getGameEn())) {
				// 非竞彩玩法隐藏跟单奖金优化
				bonusOptimizeLayout.setVisibility(View.GONE);
				footerView.findViewById(R.id.bonus_optimize_divider2).setVisibility(View.GONE);
				footerView.findViewById(R.id.period_divider).setVisibility(View.VISIBLE);
				optimizeLayout.setVisibility(View.GONE);
				// Outside the current period the follow section is hidden and nothing is
				// calculated.
				if (isCurrentPeriod()) {
					// For a followable stake set, the prize range is computed on a worker thread
					// and shown through updateHandler; otherwise the show-detail link appears
					// instead.
					if (isFollowable(order.getStakeNumbers(), order.getGameEn())) {
						showDetailView.setVisibility(View.GONE);
						startAsyncCheck(order.getStakeNumbers(), order.getGameEn());
					} else {
						showDetailView.setVisibility(View.VISIBLE);
					}
				} else {
					showDetailView.setVisibility(View.GONE);
					footerView.findViewById(R.id.follow_section).setVisibility(View.GONE);
				}
				Integer count = order.getFollowNum();
				SpannableStringBuilder style = new SpannableStringBuilder("已有 " + count + " 人参与跟单");
				// The red span starts after the three leading characters and covers the count's
				// digits; with 12 followers it spans indexes 3 to 5.
				style.setSpan(new ForegroundColorSpan(Color.RED), 3, count.toString().length() + 3,
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				followCountView.setText(style);
			} else {
				// Optimization values 1 and 2 show the bonus link with different titles; any other
				// value hides it.
				if (order.getPrizeOptimization() == 1) {
					bonusOptimizeLayout.setVisibility(View.VISIBLE);
					bonusOptimizeDivider.setVisibility(View.VISIBLE);
					prizeOptimizeTitleView.setText(getString(R.string.more_bonus));
				} else if (order.getPrizeOptimization() == 2) {
					bonusOptimizeLayout.setVisibility(View.VISIBLE);
					bonusOptimizeDivider.setVisibility(View.VISIBLE);
					prizeOptimizeTitleView.setText(getString(R.string.more_bonus) + getString(R.string.bonus_view_more_bonus));
				} else {
					bonusOptimizeLayout.setVisibility(View.GONE);
					prizeOptimizeTitleView.setText(getString(R.string.more_bonus));
					bonusOptimizeDivider.setVisibility(View.GONE);
				}
				int activityType = ClearanceTextUtil.getRuleCode(order.getGameEn(), order.getGameCn(),
						order.getIntActivityType());
				// Rebuilt from empty on each load, so reloads do not append to the old text.
				betSummary = "";
				// Rule code -1 is always summarised as 2串1; otherwise each distinct clearance text
				// from the stake extras is joined with 、.
				if (activityType == -1) {
					betSummary += "2串1";
				} else {
					int counter = 0;
					for (StakeNumber stakeNumber : order.getStakeNumbers()) {
						if (!StringUtils.isEmpty(stakeNumber.getExtra())) {
							String extra = ClearanceTextUtil.getClearanceText(this, Clearance.parse(stakeNumber.getExtra()));
							// The contains check runs on the whole joined string, so a text
							// already present, even inside a longer one, is not added again.
							if (!betSummary.contains(extra)) {
								if (counter != 0) {
									betSummary += "、";
								}
								betSummary += extra;
								counter++;
							}
						}
					}
				}
				betDescriptionView.setText(betSummary);
				// A prize estimate is shown only while the order waits for its draw and its
				// matches are not finished.
				if (order.getPrizeStatus() == 0 && !order.isMatchFinish()) {
					optimizeLayout.setVisibility(View.VISIBLE);
					calculatePrize(activityType, order);
				} else {
					optimizeLayout.setVisibility(View.GONE);
					amountView.setText("");
				}
				Integer count = order.getFollowNum();
				SpannableStringBuilder style = new SpannableStringBuilder("已有 " + count + " 人参与跟单");
				style.setSpan(new ForegroundColorSpan(Color.RED), 3, count.toString().length() + 3,
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				followCountView.setText(style);
			}

			// At most twenty avatars are filled; further followers only turn on the more marker.
			int followerLimit = order.getFollowersInfo().size() > 20 ? 20 : order.getFollowersInfo().size();

			int i;
			for (i = 0; i < followerLimit; i++) {
				followerAvatars[i].setVisibility(View.VISIBLE);

				ImageLoader.load(this, order.getFollowersInfo().get(i).getFollowerImgUrl(),
						R.drawable.ic_mine_default_avatar).into(followerAvatars[i]);
			}
			// Leftover slots are hidden, so a shorter list after a reload leaves no stale avatars.
			while (i < 20) {
				followerAvatars[i].setVisibility(View.INVISIBLE);
				i++;
			}
			if (order.getFollowersInfo().size() > 20) {
				moreFollowersView.setVisibility(View.VISIBLE);
			} else {
				moreFollowersView.setVisibility(View.INVISIBLE);
			}
		} else {
			bonusOptimizeLayout.setVisibility(View.GONE);
			prizeOptimizeTitleView.setText(getString(R.string.more_bonus));
			bonusOptimizeDivider.setVisibility(View.GONE);
			betDescriptionView.setText("");
			amountView.setText("");

			final SpannableStringBuilder style = new SpannableStringBuilder("已有 " + 0 + " 人参与跟单");

			// With a count of 0, the red span covers the single digit at index 3.
			style.setSpan(new ForegroundColorSpan(Color.RED), 3, 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			followCountView.setText(style);

			for (int i = 0; i < 20; i++) {
				followerAvatars[i].setVisibility(View.INVISIBLE);
			}
		}
	}

	/**
	 * Estimates the prize range of a sports order waiting for its draw, choosing a branch by rule
	 * code, game prefix and optimization flag: the -1 pairing case, plain jczq, optimized jczq or
	 * jclq, or plain jclq. Exceptions in the jczq and jclq branches return without touching the
	 * amount text, while one in the -1 branch shows zeros.
	 */
	private void calculatePrize(int activityType, LotteryOrder lotteryorder1) {
		if (activityType == -1 && lotteryorder1.getPrizeOptimization() == 0 && lotteryorder1.getPrizeStatus() == 0) {
			// 二选一：用户场次与配对场次分开计算
			JCZQBetItem jczqbetitem = (JCZQBetItem) BetItemFactory.getInstance().create("jczq");
			jczqbetitem.setRuleCode(0);
			List<MatchInfo> list = new ArrayList<MatchInfo>();
			List<MatchInfo> list1 = new ArrayList<MatchInfo>();
			// Matches are indexed by their generated code so that DGP entries, which carry codes,
			// can find them.
			Map<String, MatchInfo> map = new HashMap<String, MatchInfo>();
			// Maps each auto match's key to the win multiple found for it below.
			Map<String, Integer> map1 = new HashMap<String, Integer>();
			for (MatchInfo matchinfo : lotteryorder1.getMatches()) {
				map.put(matchinfo.generateMatchCode(), matchinfo);
			}

			// The base multiple comes from the first DGP entry whose win and other multiples add
			// up to non-zero.
			int i = 0;
			Hashtable<String, ArrayList<Integer>> hashtable = new Hashtable<String, ArrayList<Integer>>();
			for (DGPInfo dgpinfo : lotteryorder1.getDgp()) {
				int k = 0;
				int j = 0;
				MatchInfo matchinfo1 = map.get(dgpinfo.userMatch.getMatchCode());
				list.add(matchinfo1);
				ArrayList<Integer> arraylist = new ArrayList<Integer>();
				// The user's bet codes are comma separated; each becomes an option index for that
				// match.
				String s1[] = dgpinfo.userMatch.getBetCode().split(",");
				for (String s : s1) {
					arraylist.add(Integer.valueOf(jczqbetitem.mapContentToIndex(s)));
				}

				hashtable.put(matchinfo1.key(), arraylist);
				MatchInfo matchinfo2 = map.get(dgpinfo.autoMatch.getMatchCode());
				list1.add(matchinfo2);
				// 取配对场次胜（3/10003）与非胜选项各自的首个倍数
				for (Object detailObject : dgpinfo.getDetails()) {
					DGPInfo.Detail detail = (DGPInfo.Detail) detailObject;
					DGPInfo.Couple couple = (DGPInfo.Couple) detail.getCuples().get(0);
					// The auto match's couple is the first one when the codes match, otherwise the
					// second.
					if (couple.getMatchCode().equals(dgpinfo.autoMatch.getMatchCode())) {
						if (couple.getBetCode().equals("10003") || couple.getBetCode().equals("3")) {
							if (j == 0) {
								j = detail.getPairTimes();
							}
						} else if (k == 0) {
							k = detail.getPairTimes();
						}
					} else {
						DGPInfo.Couple couple1 = (DGPInfo.Couple) detail.getCuples().get(1);
						if (couple1.getBetCode().equals("10003") || couple1.getBetCode().equals("3")) {
							if (j == 0) {
								j = detail.getPairTimes();
							}
						} else if (k == 0) {
							k = detail.getPairTimes();
						}
					}
				}
				map1.put(matchinfo2.key(), Integer.valueOf(j));
				if (i == 0) {
					i = k + j;
				}
			}
			jczqbetitem.setChosenMatches(list);
			jczqbetitem.setChosen(hashtable);
			float af2[] = new float[2];
			try {
				// On an exception af2 stays at zeros, and the range shows as 0.
				BetTextFormatter.calculateDgpPrize(af2, jczqbetitem, list1, map1, i);
			} catch (Exception exception3) {
			}
			// af2[1] is passed as the maximum and af2[0] as the minimum.
			showPrizeRange(af2[1], af2[0]);
			return;
		}
		if (lotteryorder1.getGameEn().startsWith("jczq") && lotteryorder1.getPrizeOptimization() == 0
				&& lotteryorder1.getPrizeStatus() == 0) {
			JCZQBetItem jczqbetitem1 = (JCZQBetItem) BetItemFactory.getInstance().create("jczq");
			jczqbetitem1.setRuleCode(ClearanceTextUtil.getRuleCode(lotteryorder1.getGameEn(), lotteryorder1.getGameCn(),
					lotteryorder1.getIntActivityType()).intValue());
			// A game code ending in s switches the item to sub rule 1.
			if (lotteryorder1.getGameEn().endsWith("s")) {
				jczqbetitem1.setSubRuleCode(1);
			}
			jczqbetitem1.setChosenMatches(lotteryorder1.getMatches());
			// Dan matches are flagged by the same key the chosen options use, so the bet item can
			// pair the two.
			Hashtable<String, Boolean> hashtable1 = new Hashtable<String, Boolean>();
			for (MatchInfo matchinfo3 : danMatches) {
				hashtable1.put(jczqbetitem1.matchKey(matchinfo3, false), true);
			}

			jczqbetitem1.setDan(hashtable1);
			Hashtable<String, ArrayList<Integer>> hashtable2 = new Hashtable<String, ArrayList<Integer>>();
			for (Map.Entry<MatchInfo, ArrayList<String>> entry1 : chosenByMatch.entrySet()) {
				ArrayList<Integer> arraylist1 = new ArrayList<Integer>();
				for (String s3 : entry1.getValue()) {
					arraylist1.add(Integer.valueOf(jczqbetitem1.mapContentToIndex(s3)));
				}
				hashtable2.put(jczqbetitem1.matchKey(entry1.getKey(), false), arraylist1);
			}

			jczqbetitem1.setChosen(hashtable2);
			// Distinct clearances from the stake extras, each marked checked; duplicates are
			// dropped through Clearance equality.
			List<Clearance> list2 = new ArrayList<Clearance>();
			for (StakeNumber stakenumber : lotteryorder1.getStakeNumbers()) {
				String s8 = stakenumber.getExtra();
				if (!TextUtils.isEmpty(s8)) {
					Clearance clearance = Clearance.parse(s8);
					clearance.setChecked(true);
					if (!list2.contains(clearance)) {
						list2.add(clearance);
					}
				}
			}

			jczqbetitem1.setClearances(list2);
			// Rule 5 is computed by PrizeCalcTask off the main thread. Cancelling the running task
			// stops its onPostExecute from firing, so only the newest result is shown.
			if (jczqbetitem1.getRuleCode() == 5) {
				if (calculateTask != null) {
					calculateTask.cancel(true);
				}
				calculateTask = new PrizeCalcTask(this, jczqbetitem1).execute(new Void[0]);
				return;
			}
			try {
				// The pair's second is passed as the maximum and its first as the minimum.
				Pair<Float, Float> pair = jczqbetitem1.calculateAdward();
				showPrizeRange(((Float) pair.second).floatValue(), ((Float) pair.first).floatValue());
				return;
			} catch (Exception exception2) {
				return;
			}
		}
		// Optimized orders list each single bet separately, and the range is built from those
		// bets.
		if ((lotteryorder1.getGameEn().startsWith("jczq") || lotteryorder1.getGameEn().startsWith("jclq"))
				&& lotteryorder1.getPrizeOptimization() > 0 && lotteryorder1.getPrizeStatus() == 0) {
			try {
				SportsBetItem sportsbetitem = (SportsBetItem) BetItemFactory.getInstance().create(
						lotteryorder1.getGameEn().startsWith("jczq") ? "jczq" : "jclq");
				sportsbetitem.setRuleCode(ClearanceTextUtil.getRuleCode(lotteryorder1.getGameEn(),
						lotteryorder1.getGameCn(), lotteryorder1.getIntActivityType()).intValue());
				sportsbetitem.setChosenMatches(lotteryorder1.getMatches());
				Hashtable<String, ArrayList<Integer>> hashtable3 = new Hashtable<String, ArrayList<Integer>>();
				for (Map.Entry<MatchInfo, ArrayList<String>> entry2 : chosenByMatch.entrySet()) {
					ArrayList<Integer> arraylist2 = new ArrayList<Integer>();
					for (String s9 : entry2.getValue()) {
						arraylist2.add(Integer.valueOf(sportsbetitem.mapContentToIndex(s9)));
					}
					hashtable3.put(sportsbetitem.matchKey(entry2.getKey(), false), arraylist2);
				}

				sportsbetitem.setChosen(hashtable3);
				List<PrizeOptimizationBetItem> list3 = new ArrayList<PrizeOptimizationBetItem>();
				stakeLoop:
				for (StakeNumber stakenumber1 : lotteryorder1.getStakeNumbers()) {
					PrizeOptimizationBetItem prizeoptimizationbetitem = new PrizeOptimizationBetItem();
					List<Integer> list4 = new ArrayList<Integer>();
					List<Integer> list5 = new ArrayList<Integer>();
					// A stake number is space-separated matchCode:option pairs; the code gives the
					// match's index and the option its index for the game.
					String as1[] = stakenumber1.getNumber().split(" ");
					for (String s10 : as1) {
						String as3[] = s10.split(":");
						String s11 = as3[0];
						int i2 = sportsbetitem.getChosenMatches().size();
						for (int j3 = 0; j3 < i2; j3++) {
							if (((MatchInfo) sportsbetitem.getChosenMatches().get(j3)).generateMatchCode().equals(s11)) {
								list4.add(Integer.valueOf(j3));
								break;
							}
						}

						list5.add(Integer.valueOf(sportsbetitem.mapContentToIndex(as3[1])));
					}

					// 相同的单注只累加倍数
					for (PrizeOptimizationBetItem prizeoptimizationbetitem1 : list3) {
						if (prizeoptimizationbetitem1.getMatchIndexList().equals(list4)
								&& prizeoptimizationbetitem1.getBettingSchemeList().equals(list5)) {
							int k2 = prizeoptimizationbetitem1.getCount();
							prizeoptimizationbetitem1.setCount(Integer.parseInt(stakenumber1.getTimes()) + k2);
							continue stakeLoop;
						}
					}
					prizeoptimizationbetitem.setMatchIndexList(list4);
					prizeoptimizationbetitem.setBettingSchemeList(list5);
					// The prize per unit is 2 times the product of the chosen odds; odds 1.5 and
					// 2.0 give 2 × 1.5 × 2.0 = 6.0.
					double d = 2D;
					for (int k1 = 0; k1 < list4.size(); k1++) {
						d *= StringUtils.parseDouble(((MatchInfo) lotteryorder1.getMatches().get(list4.get(k1)))
								.getOddsNoMatterWhat(sportsbetitem.getGameEn(), sportsbetitem.getRuleCode(), list5.get(k1)));
					}

					prizeoptimizationbetitem.setPrize(d);
					prizeoptimizationbetitem.setCount(Integer.parseInt(stakenumber1.getTimes()));
					list3.add(prizeoptimizationbetitem);
				}

				// The maximum is the larger of the formatter's estimate and the smallest bet's
				// total prize; the minimum is the smallest positive total. An empty list makes
				// Collections.min throw, and the catch returns.
				showPrizeRange(Math.max(BetTextFormatter.calculateMaxPrize(sportsbetitem, list3),
						((PrizeOptimizationBetItem) Collections.min(list3)).getTotalPrize()), findMinPrize(list3));
				return;
			} catch (Exception exception) {
				return;
			}
		}
		// Plain jclq mirrors the plain jczq branch, with rule 14 handed to LottoCalcTask.
		if (lotteryorder1.getGameEn().startsWith("jclq") && lotteryorder1.getPrizeOptimization() == 0
				&& lotteryorder1.getPrizeStatus() == 0) {
			JCBasketballBetItem jcbasketballbetitem = (JCBasketballBetItem) BetItemFactory.getInstance().create("jclq");
			jcbasketballbetitem.setRuleCode(ClearanceTextUtil.getRuleCode(lotteryorder1.getGameEn(),
					lotteryorder1.getGameCn(), lotteryorder1.getIntActivityType()).intValue());
			jcbasketballbetitem.setChosenMatches(lotteryorder1.getMatches());
			Hashtable<String, Boolean> hashtable4 = new Hashtable<String, Boolean>();
			for (MatchInfo matchinfo4 : danMatches) {
				hashtable4.put(jcbasketballbetitem.matchKey(matchinfo4, false), true);
			}

			jcbasketballbetitem.setDan(hashtable4);
			Hashtable<String, ArrayList<Integer>> hashtable5 = new Hashtable<String, ArrayList<Integer>>();
			for (Map.Entry<MatchInfo, ArrayList<String>> entry4 : chosenByMatch.entrySet()) {
				ArrayList<Integer> arraylist5 = new ArrayList<Integer>();
				for (String s12 : entry4.getValue()) {
					arraylist5.add(Integer.valueOf(jcbasketballbetitem.mapContentToIndex(s12)));
				}
				hashtable5.put(jcbasketballbetitem.matchKey(entry4.getKey(), false), arraylist5);
			}

			jcbasketballbetitem.setChosen(hashtable5);
			List<Clearance> list6 = new ArrayList<Clearance>();
			for (StakeNumber stakenumber2 : lotteryorder1.getStakeNumbers()) {
				String s14 = stakenumber2.getExtra();
				if (!TextUtils.isEmpty(s14)) {
					Clearance clearance1 = Clearance.parse(s14);
					clearance1.setChecked(true);
					if (!list6.contains(clearance1)) {
						list6.add(clearance1);
					}
				}
			}

			jcbasketballbetitem.setClearances(list6);
			if (jcbasketballbetitem.getRuleCode() == 14) {
				if (calculateTask != null) {
					calculateTask.cancel(true);
				}
				calculateTask = new LottoCalcTask(this, jcbasketballbetitem).execute(new Void[0]);
				return;
			}
			try {
				Pair<Float, Float> pair1 = jcbasketballbetitem.calculateAdward();
				showPrizeRange(((Float) pair1.second).floatValue(), ((Float) pair1.first).floatValue());
				return;
			} catch (Exception exception1) {
				return;
			}
		}
	}

	/**
	 * Returns the smallest positive total prize. The first item seeds d, and while d is not
	 * positive the next item replaces it. Example: totals 0, 12, 8 give 0, then 12, then 8. An
	 * empty list gives 0.
	 */
	private double findMinPrize(List<PrizeOptimizationBetItem> list) {
		double d = 0.0D;
		for (PrizeOptimizationBetItem prizeoptimizationbetitem : list) {
			if (d > 0.0D) {
				if (prizeoptimizationbetitem.getTotalPrize() > 0.0D && prizeoptimizationbetitem.getTotalPrize() < d) {
					d = prizeoptimizationbetitem.getTotalPrize();
				}
				continue;
			}
			d = prizeoptimizationbetitem.getTotalPrize();
		}

		return d;
	}

	/**
	 * Takes the maximum first and the minimum second and stores both rounded. It writes one amount
	 * when they are equal, when the minimum is 0 (the maximum alone) or when both format the same;
	 * otherwise it writes min-max with the yuan suffix.
	 */
	private void showPrizeRange(double d, double d1) {
		minPrize = StringUtils.roundPrize(d1);
		maxPrize = StringUtils.roundPrize(d);
		if (d1 == d) {
			if (d1 == 0.0D) {
				amountView.setText(StringUtils.formatPrize(d1) + getString(R.string.yuan));
			} else {
				amountView.setText(StringUtils.formatPrize(d1) + getString(R.string.yuan));
			}
		} else if (d1 == 0.0D) {
			amountView.setText(StringUtils.formatPrize(d) + getString(R.string.yuan));
		} else if (StringUtils.formatPrize(d1).equals(StringUtils.formatPrize(d))) {
			amountView.setText(StringUtils.formatPrize(d1) + getString(R.string.yuan));
		} else {
			amountView.setText(StringUtils.formatPrize(d1) + "-" + StringUtils.formatPrize(d) + getString(R.string.yuan));
		}
	}

	/**
	 * Builds one bet item per stake with the order's game. A null list, or a game the factory
	 * cannot build, gives null; stakes that fail to parse are left out.
	 */
	private ArrayList<BetItem> toBetItems(ArrayList<StakeNumber> arraylist) {
		if (arraylist == null) {
			return null;
		}
		ArrayList<BetItem> arraylist1 = new ArrayList<BetItem>();
		for (int i = 0; i < arraylist.size(); i++) {
			BetItem betitem = BetItemFactory.getInstance().create(order.getGameEn());
			if (betitem == null) {
				return null;
			}
			// A dlt stake whose extra is ZHUIJIA is flagged as an appending bet before it is
			// parsed.
			if ("dlt".equals(order.getGameEn())
					&& arraylist.get(i).getExtra() != null
					&& "ZHUIJIA".equals((arraylist.get(i)).getExtra())) {
				((DLTBetItem) betitem).setAppendingBet(true);
			}
			if (betitem.fromStakeNumber(arraylist.get(i))) {
				arraylist1.add(betitem);
			}
		}

		return arraylist1;
	}

	/**
	 * True only for the listed high-frequency games whose every stake parses, with further rules
	 * on how rule codes may mix within one order; any other game returns false.
	 */
	private boolean isFollowable(final ArrayList<StakeNumber> stakeNumbers, final String s) {
		if (!LotteryType.isKuai3(s) && !"kuai2".equals(s) && !LotteryType.isKLPK(s) && !LotteryType.isFeiyu(s)
				&& !"jxssc".equals(s) && !"ssc".equals(s) && !LotteryType.isY11(s) && !LotteryType.isKLSF(s)
				&& !LotteryType.isKLC(s)) {
			return false;
		} else {
			ArrayList<BetItem> groupFromStakeNumbers = null;
			// Any stake that cannot be built or parsed makes the order unfollowable.
			for (int i = 0; i < stakeNumbers.size(); i++) {
				BetItem betitem = BetItemFactory.getInstance().create(order.getGameEn());
				if (betitem == null) {
					return false;
				}
				if (!betitem.fromStakeNumber(stakeNumbers.get(i))) {
					return false;
				}
			}
			groupFromStakeNumbers = toBetItems(stakeNumbers);

			if ("jxssc".equals(s) || "ssc".equals(s) || LotteryType.isY11(s) || LotteryType.isKLSF(s)
					|| LotteryType.isKLC(s)) {
				if (groupFromStakeNumbers == null || groupFromStakeNumbers.size() <= 0) {
					return false;
				}
				// For y11, the first bet's rule code decides which codes may appear alongside it.
				if (LotteryType.isY11(s)) {
					BetItem betitem2 = groupFromStakeNumbers.get(0);
					// For codes below 7 or from 12 to 18, the others must equal it or differ by
					// exactly 12 and not be 19; a first code of 3 accepts 15 but rejects 4.
					if (betitem2.getRuleCode() < 7 || betitem2.getRuleCode() > 11
							&& betitem2.getRuleCode() < 19) {
						BetItem betitem8;
						for (Iterator<BetItem> iterator = groupFromStakeNumbers.iterator(); iterator.hasNext(); ) {
							betitem8 = iterator.next();
							if (betitem2.getRuleCode() != betitem8.getRuleCode()) {
								if (Math.abs(betitem2.getRuleCode() - betitem8.getRuleCode()) == 12) {
									if (betitem8.getRuleCode() == 19) {
										return false;
									}
								} else {
									return false;
								}
							}
						}
						return true;
					} else if (betitem2.getRuleCode() == 9 || betitem2.getRuleCode() == 19) {
						BetItem betitem9;
						for (Iterator<BetItem> iterator1 = groupFromStakeNumbers.iterator(); iterator1.hasNext(); ) {
							betitem9 = iterator1.next();
							if (betitem9.getRuleCode() != 9 && betitem9.getRuleCode() != 19) {
								return false;
							}
						}
						return true;
					} else if (betitem2.getRuleCode() == 11 || betitem2.getRuleCode() == 20) {
						BetItem betitem10;
						for (Iterator<BetItem> iterator2 = groupFromStakeNumbers.iterator(); iterator2.hasNext(); ) {
							betitem10 = iterator2.next();
							if (betitem10.getRuleCode() != 11 && betitem10.getRuleCode() != 20) {
								return false;
							}
						}
						return true;
					} else {
						// Any other first code requires every bet to share it.
						BetItem betitem3;
						for (Iterator<BetItem> iterator6 = groupFromStakeNumbers.iterator(); iterator6
								.hasNext(); ) {
							betitem3 = iterator6.next();
							if (betitem2.getRuleCode() != betitem3.getRuleCode()) {
								return false;
							}
						}

						return true;
					}
				} else if ("jxssc".equals(s) || "ssc".equals(s)) {
					// ssc and jxssc require one rule code throughout.
					BetItem betitem3 = groupFromStakeNumbers.get(0);
					for (Iterator<BetItem> iterator3 = groupFromStakeNumbers.iterator(); iterator3
							.hasNext(); ) {
						BetItem betitem4 = iterator3.next();
						if (betitem3.getRuleCode() != betitem4.getRuleCode()) {
							return false;
						}
					}
				} else if (LotteryType.isKLSF(s)) {
					// KLSF allows equal codes or codes exactly 4 apart, so 1 and 5 mix but 1 and 2
					// do not.
					BetItem betitem4 = groupFromStakeNumbers.get(0);
					for (Iterator<BetItem> iterator4 = groupFromStakeNumbers.iterator(); iterator4
							.hasNext(); ) {
						BetItem betitem5 = iterator4.next();
						if (betitem4.getRuleCode() != betitem5.getRuleCode()
								&& Math.abs(betitem4.getRuleCode() - betitem5.getRuleCode()) != 4) {
							return false;
						}
					}
				} else if (LotteryType.isKLC(s)
						&& !KLCBetItem.isSingleRule(groupFromStakeNumbers)) {
					// Reached when KLCBetItem does not confirm a single rule for the whole list.
					return false;
				}
			} else if (LotteryType.isKuai3(s) || "kuai2".equals(s) || LotteryType.isKLPK(s)
					|| LotteryType.isFeiyu(s)) {
				// Kuai3, kuai2, KLPK and feiyu only need a non-empty parsed list.
				if (groupFromStakeNumbers == null) {
					return false;
				}
				if (groupFromStakeNumbers.size() <= 0) {
					return false;
				}
			}
			return true;
		}
	}

	/**
	 * Starts a new thread on each call; LoadStakeTask posts the range back through updateHandler.
	 */
	private void startAsyncCheck(final ArrayList<StakeNumber> stakeNumbers, final String gameEn) {
		Thread thread = new Thread(new LoadStakeTask(this, stakeNumbers, gameEn));
		thread.start();
	}

	/**
	 * Runs on LoadStakeTask's thread. Stakes are grouped by their times string and each group's
	 * range from BetCalculator is summed. A third distinct multiple returns {0, 0} at once: times
	 * 1, 1, 2 give two groups, while 1, 2, 5 stop at the third stake.
	 */
	final float[] calculateGroupPrize(ArrayList<StakeNumber> arraylist, String s) {
		float af[] = new float[2];
		float f = 0.0F;
		HashMap<String, ArrayList<StakeNumber>> hashmap = new HashMap<String, ArrayList<StakeNumber>>();
		for (StakeNumber stakenumber : arraylist) {
			if (hashmap.containsKey(stakenumber.getTimes())) {
				hashmap.get(stakenumber.getTimes()).add(stakenumber);
			} else {
				ArrayList<StakeNumber> arraylist1 = new ArrayList<StakeNumber>();
				arraylist1.add(stakenumber);
				hashmap.put(stakenumber.getTimes(), arraylist1);
			}
			// 倍数超过两种时不计算奖金
			if (hashmap.size() >= 3) {
				return af;
			}
		}
		float f1 = 0.0F;
		for (String s1 : hashmap.keySet()) {
			float af1[] = BetCalculator.calculate(toBetItems(hashmap.get(s1)), s);
			f += af1[0];
			f1 += af1[1];
		}

		af[0] = f;
		af[1] = f1;
		return af;
	}

	/**
	 * Status 0 and any unknown status give the waiting text.
	 */
	private String getPrizeStatusText(int status) {
		switch (status) {
			case 0:
				return "等待开奖";
			case 1:
				return "未中奖";
			case 2:
			case 3:
			case 4:
				return "已中奖";
		}
		return "等待开奖";
	}

	/**
	 * Needs a loaded order; true only when the game's current period name equals the order's
	 * period.
	 */
	private boolean isCurrentPeriod() {
		LotteryGame game = AppContext.getInstance().getLotteryInfo().getGameInfoByGameEn(order.getGameEn());
		if (game != null && game.getCurPeriod() != null && !TextUtils.isEmpty(order.getPeriod())
				&& order.getPeriod().equals(game.getCurPeriod().getPeroidName())) {
			return true;
		}
		return false;
	}

	/**
	 * Code 100 means a successful load. Any other code, or a null order, redraws the empty state
	 * and shows a network toast.
	 */
	@Override
	public void onOrderLoaded(int i) {
		refreshView.onRefreshComplete();
		if (i == 100) {
			order = ShareOrderManager.getInstance().getOrder();
			if (order != null) {
				gameEn = order.getGameEn();
				ArrayList<StakeNumber> arraylist = order.getStakeNumbers();
				followers = order.getFollowersInfo();

				sharerImg = order.getSharerImg();
				sharerName = order.getSharerName();
				// Sports orders parse options and dan matches first, then pick an adapter by rule
				// code: -1 gets the DGP list, any other code a match list from
				// MatchListAdapter.create.
				if (LotteryGame.isSportsGame(gameEn)) {
					int j = ClearanceTextUtil.getRuleCode(order.getGameEn(), order.getGameCn(), order.getIntActivityType());
					ClearanceTextUtil.parseChosen(order.getGameEn(), chosenByMatch, danMatches, order.getMatches(),
							arraylist);
					sportsAdapter = MatchListAdapter.create(this, j);
					if (j == -1) {
						dgpAdapter = new DgpAdapter(this);
						dgpAdapter.setGameEn(order.getGameEn());
						// The list is filled only for upload types below 13; otherwise the
						// previous adapter stays.
						if (order.getUploadOrderType() < 13) {
							dgpAdapter.setDgpList(order.getDgp());
							dgpAdapter.setMatches(order.getMatches());
							dgpAdapter.setDanMatches(danMatches);
							dgpAdapter.setTicketStatus(order.getTicketStatus());
							orderListView.setAdapter(dgpAdapter);
						}
					} else {
						sportsAdapter.setRuleCode(j);
						sportsAdapter.setGameEn(order.getGameEn());
						if (order.getUploadOrderType() < 13) {
							sportsAdapter.setMatches(order.getMatches());
							sportsAdapter.setChosen(chosenByMatch);
							sportsAdapter.setDanMatches(danMatches);
							sportsAdapter.setTicketStatus(order.getTicketStatus());
							orderListView.setAdapter(sportsAdapter);
						}
					}
				} else {
					// Other games show their stakes in share mode, with the award number passed
					// along.
					normalAdapter = new NormalStakeAdapter(this, gameEn);
					normalAdapter.setShareMode(true);
					normalAdapter.setStakeNumbers(arraylist);
					normalAdapter.setAwardNumber(order.getAwardNumber());
					orderListView.setAdapter(normalAdapter);
				}

				// Redrawn in this order after every successful load.
				updateHeader();
				updateBody();
				updateActionButton();
			} else {
				updateHeader();
				updateBody();
				updateActionButton();
				ToastUtil.show(this, "网络不给力");
			}
		} else {
			updateHeader();
			updateBody();
			updateActionButton();
			ToastUtil.show(this, "网络不给力");
		}
	}

	/**
	 * The button's tag tells onClick what to do: 0 opens the multiple dialog, 1 opens the bet
	 * page, and 2 (no order yet) matches neither branch there.
	 */
	private void updateActionButton() {
		if (order != null) {
			if (LotteryGame.isSportsGame(order.getGameEn())) {
				// A drawn or finished sports order gets tag 1; an open one gets tag 0.
				if (order.getPrizeStatus() > 0 || order.isMatchFinish()) {
					actionButton.setText(R.string.more_bonus_prompt);
					actionButton.setTag("1");
				} else {
					actionButton.setText(R.string.optimize_prompt);
					actionButton.setTag("0");
				}
			} else {
				// Outside the current period the buy button with tag 1 shows; inside it, the
				// follow panel replaces the button.
				if (!isCurrentPeriod()) {
					findViewById(R.id.lottery_bet_button_layout).setVisibility(View.VISIBLE);
					findViewById(R.id.follow_layout).setVisibility(View.GONE);
					actionButton.setText(R.string.buy_prompt);
					actionButton.setTag("1");
				} else {
					findViewById(R.id.lottery_bet_button_layout).setVisibility(View.GONE);
					findViewById(R.id.follow_layout).setVisibility(View.VISIBLE);
					findViewById(R.id.confirm_button).setOnClickListener(this);
					setupFollowViews();
					updateBetSummary();
				}
			}
		} else {
			actionButton.setText(R.string.optimize_prompt);
			actionButton.setTag("2");
		}
	}

	/**
	 * Wires the multiple and period fields, the follow-mode checkbox and the info link. Watchers
	 * are removed before being added, so repeated calls do not stack them.
	 */
	private void setupFollowViews() {
		confirmButton.setText(R.string.follow_judan_prompt);
		confirmButton.setOnClickListener(this);

		findViewById(R.id.bet_layout).setVisibility(View.INVISIBLE);

		timesEdit.setSelectAllOnFocus(true);
		// 2 is InputType.TYPE_CLASS_NUMBER, which gives a numeric keypad.
		timesEdit.setInputType(2);
		timesEdit.removeTextChangedListener(timesWatcher);
		timesEdit.addTextChangedListener(timesWatcher);
		timesEdit.setOnFocusChangeListener(new AmountFocusListener(this));

		timesEdit.setVisibilityListener(new KeyboardVisibilityListener(this));

		followEnabled = true;
		findViewById(R.id.follow_times_layout).setVisibility(View.VISIBLE);

		followTimesEdit.setSelectAllOnFocus(true);
		followTimesEdit.setInputType(2);
		followTimesEdit.removeTextChangedListener(followTimesWatcher);
		followTimesEdit.addTextChangedListener(followTimesWatcher);
		followTimesEdit.setOnFocusChangeListener(new FollowFocusListener(this));

		findViewById(R.id.sysc_1).setVisibility(View.VISIBLE);
		findViewById(R.id.follow_cb).setVisibility(View.VISIBLE);
		((CheckBox) findViewById(R.id.follow_cb)).setChecked(followMode == 1);
		((CheckBox) findViewById(R.id.follow_cb)).setOnCheckedChangeListener(this);

		findViewById(R.id.follow_content).setVisibility(View.VISIBLE);
		findViewById(R.id.follow_content).setOnClickListener(this);
		// High-frequency games default to follow mode 1. Clearing the fields once fires their
		// watchers, which recompute the totals.
		if (firstLoad) {
			if (LotteryType.isGaopincai(gameEn)) {
				followMode = 1;
			} else {
				followMode = 0;
			}
			((CheckBox) findViewById(R.id.follow_cb)).setChecked(followMode == 1);
			followTimes = 1;
			followTimesEdit.setText("");
			timesEdit.setText("");
			firstLoad = false;
		}
	}

	/**
	 * Totals the note count, takes the first positive times as the order's own multiple, and
	 * scales the order amount by the user's multiple and period count. Example: amount 40 at times
	 * 2, multiple 3 and 5 periods give 40 / 2 × 3 × 5 = 300.
	 */
	final void updateBetSummary() {
		int count = 0;
		int timesPerNote = 0;
		totalAmount = BigInteger.ZERO;
		for (StakeNumber stakeNumber : order.getStakeNumbers()) {
			count += StringUtils.parseInt(stakeNumber.getBetNumber());
			if (timesPerNote <= 0) {
				timesPerNote = StringUtils.parseInt(stakeNumber.getTimes());
			}
		}

		// Without a positive times value or amount, the total stays 0.
		if (timesPerNote != 0 && order.getAmount() > 0.0F) {
			// The amount is cut to a whole number before the division, and the division itself
			// truncates.
			totalAmount = BigInteger.valueOf((long) order.getAmount());
			totalAmount = totalAmount.divide(BigInteger.valueOf(timesPerNote));
		}

		// BigInteger keeps large multiple × period products from overflowing before the 2,000,000
		// check on confirm.
		totalAmount = totalAmount.multiply(BigInteger.valueOf(betTimes)).multiply(BigInteger.valueOf(followTimes));

		StringBuilder summary = new StringBuilder();
		summary.append(count + " " + getString(R.string.pf_note));
		summary.append(" " + betTimes + " " + this.getString(R.string.multiple_suffix));
		summary.append(" " + followTimes + " " + this.getString(R.string.period_postfix));
		betSummaryView.setVisibility(View.VISIBLE);
		betSummaryView.setText(summary);

		StringBuilder amountSummary = new StringBuilder();
		amountSummary.append("<font color='#F3CE6B'>");
		amountSummary.append("  " + getString(R.string.total_amount) + " " + totalAmount + " "
				+ getString(R.string.yuan));
		amountSummary.append("</font> ");

		totalAmountView.setText(Html.fromHtml(amountSummary.toString()));
	}

	/**
	 * The game's multiple limit, or 99999 when none is set.
	 */
	final int getMaxTimes2() {
		int maxTimes = AppContext.getInstance().getLotteryInfo().getMaxTimes(gameEn);
		if (maxTimes < 1) {
			maxTimes = 99999;
		}
		return maxTimes;
	}

	/**
	 * The game's follow-period limit, at least 1.
	 */
	final int getMaxFollows() {
		int totalFollows = AppContext.getInstance().getLotteryInfo().getTotalFollows(gameEn);
		if (totalFollows < 1) {
			totalFollows = 1;
		}
		return totalFollows;
	}

	/**
	 * Runs when the multiple field gains focus. For ssq and dlt with a known pool it shows how
	 * many multiples would empty the pool; other games hide the pool row.
	 */
	final void updatePrizePool() {
		String poolAmount;
		LotteryInfo lotteryInfo = AppContext.getInstance().getLotteryInfo();
		LotteryGame game = lotteryInfo.getGameInfoByGameEn(gameEn);
		if (game != null && game.getCurPeriod() != null) {
			poolAmount = StringUtils.formatAwardPool(game.getAwardPool());
		} else {
			poolAmount = "";
		}

		if (!TextUtils.isEmpty(poolAmount) && ("ssq".equals(gameEn) || "dlt".equals(gameEn))) {
			findViewById(R.id.follow_prize_pool_layout).setVisibility(View.VISIBLE);

			// 按单注最高 500 万计算掏空奖池所需倍数
			int requiredMultiple = (int) ((Double.valueOf(game.getAwardPool()) + 5000000 - 1) / 5000000);
			TextView tv = (TextView) findViewById(R.id.prize_pool_amount_view);
			String prizePoolTips = "投<font color='#c4110c'>" + requiredMultiple + "倍</font>可以掏空奖池<font color='#c4110c'>"
					+ poolAmount + "元</font>";
			tv.setText(Html.fromHtml(prizePoolTips));
		} else {
			findViewById(R.id.follow_prize_pool_layout).setVisibility(View.GONE);
		}
		if (followEnabled) {
			findViewById(R.id.prize_range_layout).setVisibility(View.GONE);
		}
		// The follow presets are hidden while the multiple is being typed.
		findViewById(R.id.follow_tips_layout).setVisibility(View.GONE);
	}

	/**
	 * Runs when the period field gains focus or changes. It shows presets for three-digit and
	 * lotto games, and the prize range once more than one period is entered.
	 */
	final void updateFollowVisibility() {
		if (isSanDigitGame() || isLottoGame()) {
			setupFollowToggles();
			findViewById(R.id.follow_prize_pool_layout).setVisibility(View.GONE);
		} else {
			findViewById(R.id.follow_tips_layout).setVisibility(View.GONE);
			findViewById(R.id.follow_prize_pool_layout).setVisibility(View.GONE);
		}

		// Non-numeric text, including empty text, leaves the layouts as they are.
		try {
			int numFollowing = Integer.parseInt(followTimesEdit.getText().toString());
			if (followEnabled && numFollowing > 1) {
				findViewById(R.id.prize_range_layout).setVisibility(View.VISIBLE);
				findViewById(R.id.optimize_view).setVisibility(View.GONE);
			}
		} catch (Exception exception) {
			// 输入不是数字时保持原样
		}
	}

	final boolean isSanDigitGame() {
		if ("x3d".equals(gameEn) || "pl3".equals(gameEn) || "pl5".equals(gameEn)) {
			return true;
		}
		return false;
	}

	final boolean isLottoGame() {
		if ("ssq".equals(gameEn) || "dlt".equals(gameEn) || "qlc".equals(gameEn) || "qxc".equals(gameEn)) {
			return true;
		}
		return false;
	}

	/**
	 * Resets the three presets. They show only when the follow limit exceeds the three-month
	 * preset (90 or 40), and the max preset then carries that limit.
	 */
	private void setupFollowToggles() {
		followOneMonthToggle = (ToggleButton) findViewById(R.id.follow_one_month_toggle);
		followThreeMonthsToggle = (ToggleButton) findViewById(R.id.follow_three_months_toggle);
		followMaxToggle = (ToggleButton) findViewById(R.id.follow_max_toggle);

		followOneMonthToggle.setChecked(false);
		followThreeMonthsToggle.setChecked(false);
		followMaxToggle.setChecked(false);

		if (isSanDigitGame()) {
			if (getMaxFollows() <= 90) {
				findViewById(R.id.follow_tips_layout).setVisibility(View.GONE);
				return;
			}

			// The max preset becomes the game's follow limit, which is above 90 here.
			followDays[2] = getMaxFollows();

			followOneMonthToggle
					.setText(Html.fromHtml("<font color='#795425'>追一个月</font><br/><font color='#90806e'>"
							+ followDays[0] + "期</font>"));
			followThreeMonthsToggle
					.setText(Html.fromHtml("<font color='#795425'>追三个月</font><br/><font color='#90806e'>"
							+ followDays[1] + "期</font>"));
			followMaxToggle
					.setText(Html.fromHtml("<font color='#795425'>最大</font><br/><font color='#90806e'>"
							+ followDays[2] + "期</font>"));
			// setTextOff and setTextOn supply the labels the toggle swaps to when its checked
			// state changes; setText only sets the current one.
			followOneMonthToggle
					.setTextOff(Html
							.fromHtml("<font color='#795425'>追一个月</font><br/><font color='#90806e'>"
									+ followDays[0] + "期</font>"));
			followThreeMonthsToggle
					.setTextOff(Html
							.fromHtml("<font color='#795425'>追三个月</font><br/><font color='#90806e'>"
									+ followDays[1] + "期</font>"));
			followMaxToggle.setTextOff(Html.fromHtml("<font color='#795425'>最大</font><br/><font color='#90806e'>"
					+ followDays[2] + "期</font>"));
			followOneMonthToggle
					.setTextOn(Html.fromHtml("<font color='#B01E35'>追一个月<br/>" + followDays[0] + "期</font>"));
			followThreeMonthsToggle.setTextOn(Html.fromHtml("<font color='#B01E35'>追三个月<br/>" + followDays[1]
					+ "期</font>"));
			followMaxToggle.setTextOn(Html.fromHtml("<font color='#B01E35'>最大<br/>" + followDays[2] + "期</font>"));

		} else if (isLottoGame()) {
			if (getMaxFollows() <= 40) {
				findViewById(R.id.follow_tips_layout).setVisibility(View.GONE);
				return;
			}

			followIssues[2] = getMaxFollows();

			followOneMonthToggle
					.setText(Html.fromHtml("<font color='#795425'>追一个月</font><br/><font color='#90806e'>"
							+ followIssues[0] + "期</font>"));
			followThreeMonthsToggle
					.setText(Html.fromHtml("<font color='#795425'>追三个月</font><br/><font color='#90806e'>"
							+ followIssues[1] + "期</font>"));
			followMaxToggle
					.setText(Html.fromHtml("<font color='#795425'>最大</font><br/><font color='#90806e'>"
							+ followIssues[2] + "期</font>"));
			followOneMonthToggle
					.setTextOff(Html
							.fromHtml("<font color='#795425'>追一个月</font><br/><font color='#90806e'>"
									+ followIssues[0] + "期</font>"));
			followThreeMonthsToggle
					.setTextOff(Html
							.fromHtml("<font color='#795425'>追三个月</font><br/><font color='#90806e'>"
									+ followIssues[1] + "期</font>"));
			followMaxToggle.setTextOff(Html
					.fromHtml("<font color='#795425'>最大</font><br/><font color='#90806e'>" + followIssues[2]
							+ "期</font>"));
			followOneMonthToggle.setTextOn(Html.fromHtml("<font color='#B01E35'>追一个月<br/>" + followIssues[0]
					+ "期</font>"));
			followThreeMonthsToggle.setTextOn(Html.fromHtml("<font color='#B01E35'>追三个月<br/>" + followIssues[1]
					+ "期</font>"));
			followMaxToggle.setTextOn(Html.fromHtml("<font color='#B01E35'>最大<br/>" + followIssues[2] + "期</font>"));
		}

		// Listeners are bound only when the presets are shown; the early returns skip them.
		followOneMonthToggle.setOnClickListener(new OneMonthClickListener(this));
		followThreeMonthsToggle.setOnClickListener(new ThreeMonthsClickListener(this));
		followMaxToggle.setOnClickListener(new MaxClickListener(this));

		findViewById(R.id.follow_tips_layout).setVisibility(View.VISIBLE);
	}

	/**
	 * Binds the six toggles from the dialog view and checks only the one at selectedIndex.
	 */
	private void bindMultipleToggles(View v) {
		for (int i = 0; i < toggleIds.length; i++) {
			multipleToggles[i] = (ToggleButton) v.findViewById(toggleIds[i]);
			multipleToggles[i].setOnClickListener(this);
			multipleToggles[i].setChecked(false);
		}
		multipleToggles[selectedIndex].setChecked(true);
	}

	/**
	 * The dialog is built once and cached; later calls only reapply the window settings and replay
	 * the slide-in.
	 */
	private void showOptimizeDialog() {
		if (optimizeDialog == null) {
			View view = View.inflate(this, R.layout.prize_optimize_dialog_content, null);
			optimizeDialog = new Dialog(this, R.style.DialogStyle);

			bindMultipleToggles(view);
			TextView betCodeView = (TextView) view.findViewById(R.id.bet_method);
			// Uses the betSummary built by updateBody.
			String text = "总共" + order.getMatches().size() + "场比赛" + ", 串关方式：" + betSummary;
			betCodeView.setText(text);
			dialogBetCountView = (TextView) view.findViewById(R.id.prize_dialog_bet_count);
			dialogTotalCostView = (TextView) view.findViewById(R.id.total_cost_text);
			agreementView = (TextView) view.findViewById(R.id.user_agreement);
			agreementView.setOnClickListener(this);
			dialogPrizeRangeView = (TextView) view.findViewById(R.id.dialog_prize_range_text);
			dialogConfirmButton = (Button) view.findViewById(R.id.prize_optimize_confirm_button);
			dialogConfirmButton.setOnClickListener(this);
			updatePrizeTexts();

			View iconClose = view.findViewById(R.id.icon_close);
			iconClose.setOnClickListener(this);

			dialogConfirmLayout = (LinearLayout) view.findViewById(R.id.dialog_confirm_layout);
			dialogConfirmLayout.setOnClickListener(new DialogConfirmClickListener(this));
			dialogContentLayout = (LinearLayout) view.findViewById(R.id.dialog_confirm_content_layout);

			optimizeDialog.setOnCancelListener(new DialogCancelListener(this));
			optimizeDialog.setContentView(view);
			optimizeDialog.setCanceledOnTouchOutside(true);
		}

		optimizeDialog.setCancelable(true);
		Window window = optimizeDialog.getWindow();
		WindowManager.LayoutParams attr = window.getAttributes();
		// A full-screen window with no dimming, anchored at the bottom.
		attr.dimAmount = 0;
		attr.width = WindowManager.LayoutParams.FILL_PARENT;
		attr.height = WindowManager.LayoutParams.FILL_PARENT;
		window.setGravity(Gravity.BOTTOM);
		window.setAttributes(attr);
		window.setWindowAnimations(R.anim.dialog_animation_from_bottom);
		// Back is routed through DialogKeyListener, so closing also plays the slide-out.
		optimizeDialog.setOnKeyListener(new DialogKeyListener(this));

		optimizeDialog.show();
		Animation an = AnimationUtils.loadAnimation(this, R.anim.profile_ad_submit_anim_show);
		dialogContentLayout.startAnimation(an);
	}

	/**
	 * The unit note count is amount ÷ jcBetTimes ÷ 2, scaled by the multiple. Example: 40 yuan,
	 * jcBetTimes 2 and multiple 5 give 10 × 5 = 50 notes, costing 100.
	 */
	private void updatePrizeTexts() {
		if (order != null) {
			long amount = (long) order.getAmount();
			int bets = order.getJcBetTimes();
			long times = amount / bets / 2;
			times *= multiples[selectedIndex];

			dialogBetCountView.setText(times + "注 ");
			dialogTotalCostView.setText("共" + times * 2 + "元");

			// The range is scaled by the multiple; one value is shown when both ends format the
			// same.
			if (!StringUtils.formatPrize(minPrize).equals(StringUtils.formatPrize(maxPrize))) {
				dialogPrizeRangeView.setText("奖金范围：" + StringUtils.formatAmount(minPrize * multiples[selectedIndex])
						+ "~" + StringUtils.formatAmount(maxPrize * multiples[selectedIndex]) + "元");
			} else {
				dialogPrizeRangeView.setText("奖金范围：" + StringUtils.formatAmount(minPrize * multiples[selectedIndex])
						+ "元");
			}
		}
	}

	/**
	 * A user who is not logged in goes to the login screen with the login_from_pay action, and
	 * nothing is paid on that call.
	 */
	private void payIfLoggedIn() {
		if (GlobalContext.getInstance().getAccount().isLoggedIn()) {
			doPay();
		} else {
			Intent appcontext = new Intent(this, LoginActivity.class);
			appcontext.setAction("login_from_pay");
			startActivity(appcontext);
		}
	}

	/**
	 * Assembles the web pay request from the fields filled earlier; the follow page is used only
	 * for a non-sports game followed for more than one period.
	 */
	private void doPay() {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("amount", amountText + "");
		params.put("gameEn", gameEn);
		params.put("betTimes", betTimesText + "");
		// Follow mode and period count are sent only with more than one period.
		if (followTimes > 1) {
			params.put("followMode", followMode + "");
			params.put("followTimes", followTimes + "");
		}
		params.put("isWebPay", "1");
		if (!TextUtils.isEmpty(gameExtra)) {
			params.put("gameExtra", gameExtra);
		}
		params.put("extraBetType", extraBetType);
		params.put("shareOrderId", shareOrderId);
		if (!TextUtils.isEmpty(postId)) {
			params.put("postId", postId);
		}
		params.put("source", "11");
		// The period is sent only for games that need it.
		if (!TextUtils.isEmpty(order.getPeriod()) && LotteryGame.needPeriod(order.getGameEn())) {
			params.put("period", order.getPeriod());
		}

		PayParamsBean payParamsBean = new PayParamsBean();
		payParamsBean.setOrderTitle(LotteryType.getGameStrByGameEn(this, gameEn));
		payParamsBean.setCouponType(1);
		if (LotteryGame.isSportsGame(gameEn) || followTimes <= 1) {
			payParamsBean.setPath("shareOrder_bet.html");
		} else {
			payParamsBean.setPath("shareOrder_follow.html");
		}
		payParamsBean.setParams(params);
		PayHelper.pay(this, payParamsBean);
	}

	/**
	 * Fills the payment fields for the sports multiple dialog; a non-positive amount leaves the
	 * previous values in place.
	 */
	private void prepareOrderParams() {
		long amount = (long) order.getAmount();
		int times = order.getJcBetTimes();
		// Example: amount 40, jcBetTimes 2 and multiple 5 give 40 / 2 × 5 = 100.
		amount = (amount / times) * multiples[selectedIndex];
		if (amount > 0) {
			amountText = amount + "";
			gameEn = order.getGameEn();
			gameExtra = "";
			betTimesText = "";
			extraBetType = "";

			int activityType = ClearanceTextUtil.getRuleCode(order.getGameEn(), order.getGameCn(),
					order.getIntActivityType());
			// Rule -1 sends 2_1; otherwise each distinct raw stake extra is joined, with the same
			// substring check as in updateBody.
			if (activityType == -1) {
				gameExtra += "2_1";
			} else {
				int counter = 0;
				for (StakeNumber sn : order.getStakeNumbers()) {
					if (!StringUtils.isEmpty(sn.getExtra())) {
						String extra = sn.getExtra();
						if (!gameExtra.contains(extra)) {
							if (counter != 0) {
								gameExtra += "、";
							}
							gameExtra += extra;
							counter++;
						}
					}
				}
			}

			betTimesText = multiples[selectedIndex] + "";

			// Rule -1 gives type 6; rule 6 gives 3, or 2 with optimization; any other rule gives 1
			// with optimization and stays empty without it.
			if (activityType == -1) {
				extraBetType = String.valueOf(6);
			} else if (activityType == 6) {
				extraBetType = String.valueOf(3);
				if (order.getPrizeOptimization() > 0) {
					extraBetType = String.valueOf(2);
				}
			} else {
				if (order.getPrizeOptimization() > 0) {
					extraBetType = String.valueOf(1);
				}
			}
		}
	}

	/**
	 * Pull-to-refresh reloads the same id; a missing id ends the activity.
	 */
	@Override
	public void onRefresh(RefreshableView refreshableView) {
		if (shareOrderId != null) {
			ShareOrderManager.getInstance().load(shareOrderId);
		} else {
			ToastUtil.show(this, "分享订单Id为空，请返回后重新进入");
			finish();
		}
	}

	/**
	 * Plays the slide-out; AnimationEndListener dismisses the dialog when the animation ends, so
	 * the panel is not cut off mid-animation.
	 */
	final void dismissDialog() {
		if (dialogContentLayout != null && optimizeDialog != null && optimizeDialog.isShowing()) {
			Animation an = AnimationUtils.loadAnimation(this, R.anim.profile_ad_submit_anim_hide);
			an.setAnimationListener(new AnimationEndListener(this));
			dialogContentLayout.startAnimation(an);
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		switch (buttonView.getId()) {
		case R.id.follow_cb:
			// followMode is read from isChecked, so it stays in step with the checkbox state.
			followMode = isChecked ? 1 : 0;
			break;
		}
	}

	/**
	 * Dispatches every click by view id; many of the ids belong to the header, footer or dialog.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_bar_left_button:
			finish();
			break;
		case R.id.sharer_bar:
			updateEmptyState();
			break;
		case R.id.to_buy_button:
			// The tag set by updateActionButton decides the action.
			if (v.getTag() != null) {
				if (v.getTag().equals("0")) {
					showOptimizeDialog();
				} else if (v.getTag().equals("1")) {
					if (LotteryGame.isSportsGame(order.getGameEn())) {
						Integer activityType4Share = ClearanceTextUtil.getRuleCode(order.getGameEn(), order.getGameCn(),
								order.getIntActivityType());
						// jczq rule -1 and rule 6 open their own bet pages; other rules, and jclq,
						// open the page for the order's game.
						if (order.getGameEn().startsWith("jczq")) {
							if (activityType4Share == -1) {
								BetTextFormatter.openSportsBetPage(this, LotteryType.convertBetGameEn(order.getGameEn()),
										"jczq_cyc_p");
							} else if (activityType4Share == 6) {
								BetTextFormatter.openSportsBetPage(this, LotteryType.convertBetGameEn(order.getGameEn()),
										"jczq_exy_p");
							} else {
								BetTextFormatter.openSportsBetPage(this, LotteryType.convertBetGameEn(order.getGameEn()),
										order.getGameEn());
							}
						} else if (order.getGameEn().startsWith("jclq")) {
							BetTextFormatter.openSportsBetPage(this, LotteryType.convertBetGameEn(order.getGameEn()),
									order.getGameEn());
						}
					} else if (!TextUtils.isEmpty(LotteryType.getGameStrByGameEn(this, order.getGameEn()))) {
						// A non-sports game opens its bet page only when it has a display name.
						BetTextFormatter.openBetPage(this, LotteryType.convertBetGameEn(order.getGameEn()));
					}
				}
			}
			break;
		case R.id.user_agreement:
			Bundle bundle = new Bundle();
			bundle.putString("title", getString(R.string.pf_user_agreement));
			GlobalContext.getInstance().getRouter().openUri("http://lottery.example/m/help/agreement.jsp", bundle);
			break;
		case R.id.prize_optimize_confirm_button:
			// The same amount as in prepareOrderParams, checked against the 2,000,000 cap before
			// paying.
			long amount = (long) order.getAmount();
			int jcBetTimes = order.getJcBetTimes();
			amount = (amount / jcBetTimes) * multiples[selectedIndex];
			if (amount > 2000000) {
				ToastUtil.show(this, getString(R.string.order_over_two_million) + "200万元");

			} else {
				prepareOrderParams();
				payIfLoggedIn();
			}
			break;
		// Each multiple toggle clears the others, checks itself and refreshes the dialog texts.
		case R.id.multiple_bet_toggle_1:
			selectedIndex = 0;
			for (int i = 0; i < toggleIds.length; i++) {
				multipleToggles[i].setChecked(false);
			}
			multipleToggles[selectedIndex].setChecked(true);
			updatePrizeTexts();
			break;
		case R.id.multiple_bet_toggle_5:
			selectedIndex = 1;
			for (int i = 0; i < toggleIds.length; i++) {
				multipleToggles[i].setChecked(false);
			}
			multipleToggles[selectedIndex].setChecked(true);
			updatePrizeTexts();
			break;
		case R.id.multiple_bet_toggle_10:
			selectedIndex = 2;
			for (int i = 0; i < toggleIds.length; i++) {
				multipleToggles[i].setChecked(false);
			}
			multipleToggles[selectedIndex].setChecked(true);
			updatePrizeTexts();
			break;
		case R.id.multiple_bet_toggle_20:
			selectedIndex = 3;
			for (int i = 0; i < toggleIds.length; i++) {
				multipleToggles[i].setChecked(false);
			}
			multipleToggles[selectedIndex].setChecked(true);
			updatePrizeTexts();
			break;
		case R.id.multiple_bet_toggle_50:
			selectedIndex = 4;
			for (int i = 0; i < toggleIds.length; i++) {
				multipleToggles[i].setChecked(false);
			}
			multipleToggles[selectedIndex].setChecked(true);
			updatePrizeTexts();
			break;
		case R.id.multiple_bet_toggle_100:
			selectedIndex = 5;
			for (int i = 0; i < toggleIds.length; i++) {
				multipleToggles[i].setChecked(false);
			}
			multipleToggles[selectedIndex].setChecked(true);
			updatePrizeTexts();
			break;
		case R.id.bonus_optimize_layout:
			Intent intent = new Intent();
			intent.setClass(this, BonusOptimizeDetailActivity.class);
			intent.putExtra("orderid", order.getId());
			intent.putExtra("gameEn", order.getGameEn());
			Integer activityType = ClearanceTextUtil.getRuleCode(order.getGameEn(), order.getGameCn(),
					order.getIntActivityType());
			// oneInTwo is true only for rule code 6.
			intent.putExtra("oneInTwo", Integer.valueOf(6).equals(activityType));
			intent.putExtra("prizeOptimize", String.valueOf(order.getPrizeOptimization()));
			startActivity(intent);
			break;
		case R.id.icon_close:
			if (optimizeDialog != null && optimizeDialog.isShowing()) {
				dismissDialog();
			}
			break;
		case R.id.confirm_button:

			// If the period has ended since the panel was drawn, the footer and button are
			// refreshed instead of paying.
			if (!isCurrentPeriod()) {
				updateBody();
				updateActionButton();
				ToastUtil.show(this, getString(R.string.period_end_refresh_tip));
			} else {
				// The fields are read again here, but the amount is the total from the last
				// updateBetSummary.
				betTimes = StringUtils.parseIntOrDefault(timesEdit.getText().toString(), 1);
				followTimes = StringUtils.parseIntOrDefault(followTimesEdit.getText().toString(), 1);

				if (totalAmount.longValue() > 2000000) {
					ToastUtil.show(this, getString(R.string.order_over_two_million) + "200万元");
				} else {
					gameEn = order.getGameEn();
					amountText = totalAmount.toString();
					betTimesText = betTimes + "";
					payIfLoggedIn();
				}
			}
			break;
		case R.id.follow_content:
			// Built through onCreateDialog with id 13.
			showDialog(13);
			break;
		}

	}

	@Override
	protected void onCreate(final Bundle bundle) {
		super.onCreate(bundle);

		setContentView(R.layout.share_order_detail);
		// A null extra leaves the field null, which onResume turns into a toast and finish.
		String shareOrderId = getIntent().getStringExtra("sharer_order_id");
		postId = getIntent().getStringExtra("postId");
		if (shareOrderId != null) {
			this.shareOrderId = shareOrderId;
		}
		initViews();
	}

	/**
	 * Only id 13, an info dialog about following, is built here.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog d = null;
		switch (id) {
		case 13:
			d = DialogFactory.createInfoDialog(this, getString(R.string.dialog_follow_detail_title),
					getString(R.string.follow_details));
			break;
		default:
			d = super.onCreateDialog(id);
		}
		return d;
	}

	/**
	 * Stops the countdown loop and unregisters the pay receiver, which also clears the manager's
	 * listener.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		countdownStopped = true;
		uiHandler.removeCallbacks(countdownRunnable);
		loader.stop();
	}

	/**
	 * Reloads on every resume, so returning from payment or login shows current data; the listener
	 * set here is what routes the result to onOrderLoaded.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		if (shareOrderId != null) {
			ShareOrderManager.getInstance().load(shareOrderId);
		} else {
			ToastUtil.show(this, "分享订单Id为空，请返回后重新进入");
			finish();
		}
		ShareOrderManager.getInstance().setListener(this);
	}

	@Override
	protected void onStart() {
		super.onStart();
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	}

	/** A payment made from this page: the shared order is asked again (its followers changed). */
	private static class OrderLoader extends BroadcastReceiver {
		private final ShareOrderDetailActivity activity;

		OrderLoader(ShareOrderDetailActivity activity) {
			this.activity = activity;
		}

		void start() {
			activity.registerReceiver(this, new IntentFilter(ActionConstants.ACTION_PAY_SUCCESS));
		}

		void stop() {
			activity.unregisterReceiver(this);
			ShareOrderManager.getInstance().setListener(null);
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			// Reloads only when an id is known; onOrderLoaded then redraws with the new followers.
			if (activity.shareOrderId != null) {
				ShareOrderManager.getInstance().load(activity.shareOrderId);
			}
		}
	}

	/** The countdown's tick, once a second. */
	private static class CountdownRunnable implements Runnable {
		private final ShareOrderDetailActivity activity;

		CountdownRunnable(ShareOrderDetailActivity activity) {
			this.activity = activity;
		}

		public void run() {
			// Each tick redraws and schedules the next one until onDestroy sets countdownStopped.
			activity.startCountdown();
		}
	}

	/** An img src in the order texts is a drawable resource id. */
	private static class ImageGetterImpl extends BetTextFormatter.ResourceImageGetter {
		/**
		 * Takes the activity but keeps no reference to it.
		 */
		ImageGetterImpl(ShareOrderDetailActivity activity) {
		}
	}

	/** The prize range of the followed stakes, worked out by LoadStakeTask: {max, min}. */
	private static class UpdateHandler extends Handler {
		private final ShareOrderDetailActivity activity;

		UpdateHandler(ShareOrderDetailActivity activity) {
			this.activity = activity;
		}

		@Override
		public void handleMessage(Message msg) {
			// prize[0] is the maximum and prize[1] the minimum, as calculateGroupPrize fills them.
			float[] prize = (float[]) msg.obj;
			activity.optimizeLayout.setVisibility(View.VISIBLE);
			activity.showPrizeRange(prize[0], prize[1]);
		}
	}

	/** Works out the prize range of the stakes off the main thread. */
	private static class LoadStakeTask implements Runnable {
		private final ShareOrderDetailActivity activity;
		private final ArrayList<StakeNumber> stakeNumbers;
		private final String gameEn;

		LoadStakeTask(ShareOrderDetailActivity activity, ArrayList<StakeNumber> stakeNumbers, String gameEn) {
			this.activity = activity;
			this.stakeNumbers = stakeNumbers;
			this.gameEn = gameEn;
		}

		public void run() {
			// Runs on the worker thread; only the message send reaches the UI handler.
			float[] prize = activity.calculateGroupPrize(stakeNumbers, gameEn);
			activity.updateHandler.obtainMessage(0, prize).sendToTarget();
		}
	}

	/** The multiple typed: kept within the game's most, the amount follows. */
	private static class TimesTextWatcher implements TextWatcher {
		private final ShareOrderDetailActivity activity;

		TimesTextWatcher(ShareOrderDetailActivity activity) {
			this.activity = activity;
		}

		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

		public void afterTextChanged(Editable s) {
			int max = activity.getMaxTimes2();
			// Parsed with a default of 1.
			int times = StringUtils.parseIntOrDefault(s.toString(), 1);
			// Over the limit, the field is rewritten to the limit, which fires this watcher again
			// with that value; the return skips the oversized one. With a limit of 50 and 80
			// typed: toast, field becomes 50, and the second pass sets 50.
			if (times > max) {
				ToastUtil.show(activity, "最多" + max + "倍");
				activity.timesEdit.setText(String.valueOf(max));
				activity.timesEdit.setSelection(activity.timesEdit.getText().length());
				return;
			}
			// Zero or below becomes 1; the summary is redrawn only once an order exists.
			activity.betTimes = Math.max(1, times);
			if (activity.order != null) {
				activity.updateBetSummary();
			}
		}
	}

	/** The periods to follow typed: kept within the game's most, the amount and the follow tips follow. */
	private static class FollowTimesTextWatcher implements TextWatcher {
		private final ShareOrderDetailActivity activity;

		FollowTimesTextWatcher(ShareOrderDetailActivity activity) {
			this.activity = activity;
		}

		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

		public void afterTextChanged(Editable s) {
			int max = activity.getMaxFollows();
			int follows = StringUtils.parseIntOrDefault(s.toString(), 1);
			// The same clamp as for the multiple, against the game's follow limit.
			if (follows > max) {
				ToastUtil.show(activity, "最多追" + max + "期");
				activity.followTimesEdit.setText(String.valueOf(max));
				activity.followTimesEdit.setSelection(activity.followTimesEdit.getText().length());
				return;
			}
			activity.followTimes = Math.max(1, follows);
			if (activity.order != null) {
				activity.updateBetSummary();
				// Entering more than one period may reveal the prize range.
				activity.updateFollowVisibility();
			}
		}
	}

	/** Typing the multiple: the prize pool tip shows. */
	private static class AmountFocusListener implements View.OnFocusChangeListener {
		private final ShareOrderDetailActivity activity;

		AmountFocusListener(ShareOrderDetailActivity activity) {
			this.activity = activity;
		}

		public void onFocusChange(View v, boolean hasFocus) {
			// Acts only once an order is loaded.
			if (hasFocus && activity.order != null) {
				activity.updatePrizePool();
			}
		}
	}

	/** Typing the periods: the follow presets show. */
	private static class FollowFocusListener implements View.OnFocusChangeListener {
		private final ShareOrderDetailActivity activity;

		FollowFocusListener(ShareOrderDetailActivity activity) {
			this.activity = activity;
		}

		public void onFocusChange(View v, boolean hasFocus) {
			if (hasFocus && activity.order != null) {
				activity.updateFollowVisibility();
			}
		}
	}

	/** The keyboard gone (-1): the tips above the fields go too. */
	private static class KeyboardVisibilityListener implements com.netease.caipiao.common.widget.KeyboardVisibilityListener {
		private final ShareOrderDetailActivity activity;

		KeyboardVisibilityListener(ShareOrderDetailActivity activity) {
			this.activity = activity;
		}

		public void onVisibilityChanged(int state) {
			// -1 is the hidden-keyboard state reported by the widget.
			if (state == -1) {
				activity.findViewById(R.id.follow_tips_layout).setVisibility(View.GONE);
				activity.findViewById(R.id.follow_prize_pool_layout).setVisibility(View.GONE);
			}
		}
	}

	/** A follow preset (a month, three months, the most): its periods go in the field, its button alone checked. */
	private static class FollowPresetListener implements View.OnClickListener {
		private final ShareOrderDetailActivity activity;
		private final int index;

		FollowPresetListener(ShareOrderDetailActivity activity, int index) {
			this.activity = activity;
			this.index = index;
		}

		public void onClick(View v) {
			// Three-digit games read followDays, all others followIssues. Setting the field text
			// fires FollowTimesTextWatcher, which updates followTimes and the totals.
			int periods = activity.isSanDigitGame() ? activity.followDays[index] : activity.followIssues[index];
			ToggleButton[] toggles = { activity.followOneMonthToggle, activity.followThreeMonthsToggle, activity.followMaxToggle };
			for (int i = 0; i < toggles.length; i++) {
				// Exactly one preset stays checked.
				toggles[i].setChecked(i == index);
			}
			activity.followTimesEdit.setText(String.valueOf(periods));
		}
	}

	private static class OneMonthClickListener extends FollowPresetListener {
		OneMonthClickListener(ShareOrderDetailActivity activity) {
			super(activity, 0);
		}
	}

	private static class ThreeMonthsClickListener extends FollowPresetListener {
		ThreeMonthsClickListener(ShareOrderDetailActivity activity) {
			super(activity, 1);
		}
	}

	private static class MaxClickListener extends FollowPresetListener {
		MaxClickListener(ShareOrderDetailActivity activity) {
			super(activity, 2);
		}
	}

	/** "Show detail": the stakes unfold (or fold). */
	private static class ShowDetailClickListener implements View.OnClickListener {
		private final ShareOrderDetailActivity activity;

		ShowDetailClickListener(ShareOrderDetailActivity activity) {
			this.activity = activity;
		}

		public void onClick(View v) {
			if (activity.normalAdapter != null) {
				activity.updateEmptyState();
			}
		}
	}

	/** The prize range of a jczq order of rule 5 (many combinations) worked out off the main thread. */
	private static class PrizeCalcTask extends AsyncTask<Void, Void, Integer> {
		private final ShareOrderDetailActivity activity;
		private final SportsBetItem betItem;
		private Pair<Float, Float> range;

		PrizeCalcTask(ShareOrderDetailActivity activity, SportsBetItem betItem) {
			this.activity = activity;
			this.betItem = betItem;
		}

		@Override
		protected Integer doInBackground(Void... params) {
			try {
				// An exception leaves range null, so onPostExecute shows nothing.
				range = betItem.calculateAdward();
			} catch (Exception exception) {
				range = null;
			}
			return 0;
		}

		@Override
		protected void onPostExecute(Integer result) {
			// The pair's second is passed as the maximum and its first as the minimum.
			if (range != null) {
				activity.showPrizeRange(range.second, range.first);
			}
		}
	}

	/** The same for a jclq order of rule 14. */
	private static class LottoCalcTask extends PrizeCalcTask {
		LottoCalcTask(ShareOrderDetailActivity activity, JCBasketballBetItem betItem) {
			super(activity, betItem);
		}
	}

	/** A tap beside the multiple panel closes it. */
	private static class DialogConfirmClickListener implements View.OnClickListener {
		private final ShareOrderDetailActivity activity;

		DialogConfirmClickListener(ShareOrderDetailActivity activity) {
			this.activity = activity;
		}

		public void onClick(View v) {
			activity.dismissDialog();
		}
	}

	/** Cancelled: the panel's animation is dropped, so the next show starts clean. */
	private static class DialogCancelListener implements DialogInterface.OnCancelListener {
		private final ShareOrderDetailActivity activity;

		DialogCancelListener(ShareOrderDetailActivity activity) {
			this.activity = activity;
		}

		public void onCancel(DialogInterface dialog) {
			// Clears the content animation so the next show starts from rest.
			activity.dialogContentLayout.clearAnimation();
		}
	}

	/** Back closes the multiple panel with its animation. */
	private static class DialogKeyListener implements DialogInterface.OnKeyListener {
		private final ShareOrderDetailActivity activity;

		DialogKeyListener(ShareOrderDetailActivity activity) {
			this.activity = activity;
		}

		public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
			if (keyCode == KeyEvent.KEYCODE_BACK) {
				// Back is consumed on both key down and key up, so the dialog's own cancel does
				// not run; dismissal starts on release.
				if (event.getAction() == KeyEvent.ACTION_UP) {
					activity.dismissDialog();
				}
				return true;
			}
			return false;
		}
	}

	/** The panel has slid out: the dialog goes. */
	private static class AnimationEndListener implements Animation.AnimationListener {
		private final ShareOrderDetailActivity activity;

		AnimationEndListener(ShareOrderDetailActivity activity) {
			this.activity = activity;
		}

		public void onAnimationStart(Animation animation) {
		}

		public void onAnimationRepeat(Animation animation) {
		}

		public void onAnimationEnd(Animation animation) {
			// Dismissed only after the slide-out, so the panel animates away first.
			activity.optimizeDialog.dismiss();
		}
	}
}
