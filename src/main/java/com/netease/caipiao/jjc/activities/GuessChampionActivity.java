/*
 * Runs a betting screen with two tabs: index 0 for game "jcgj" and index 1 for "jcgyj". Each tab
 * keeps its own team list, selection, multiple and sale period in parallel two-element arrays
 * chosen by currentIndex. Periods come from cached or requested game info through loadPeriods, and
 * team lists come from CGJMatchInfoRequest through onLotteryRequestCompleted; updateViewsByStatus
 * then picks the on-sale, not-started or closed layout. Picking teams or typing a multiple
 * refreshes the summary, and paying builds bet codes and passes the order to PayHelper, sending
 * the user to log in first if needed. A one-second countdown and a one-minute list refresh both
 * run on one Handler.
 */
package com.netease.caipiao.jjc.activities;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.RotateAnimation;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.netease.caipiao.common.R;
import com.netease.caipiao.common.activities.BaseActivity;
import com.netease.caipiao.common.activities.LoginActivity;
import com.netease.caipiao.common.activities.TranslucentActivity;
import com.netease.caipiao.common.adapter.BetListAdapter;
import com.netease.caipiao.common.context.AppContext;
import com.netease.caipiao.common.context.AppContext2;
import com.netease.caipiao.common.context.AppContextListener;
import com.netease.caipiao.common.context.Lottery;
import com.netease.caipiao.common.json.JsonParser;
import com.netease.caipiao.common.popup.ChoiceDialog;
import com.netease.caipiao.common.popup.OnChoiceListener;
import com.netease.caipiao.common.popup.OnGuideListener;
import com.netease.caipiao.common.net.LotteryRequestListener;
import com.netease.caipiao.common.responses.LotteryResponse;
import com.netease.caipiao.common.types.LotteryGame;
import com.netease.caipiao.common.types.LotteryType;
import com.netease.caipiao.common.types.RecommendMatchChoice;
import com.netease.caipiao.common.types.bet.BetItem;
import com.netease.caipiao.common.types.bet.CGJBetItem;
import com.netease.caipiao.common.types.bet.SportsBetItem;
import com.netease.caipiao.common.util.BetTextFormatter;
import com.netease.caipiao.common.util.DateUtil;
import com.netease.caipiao.common.util.SelectionModel;
import com.netease.caipiao.common.util.StringUtils;
import com.netease.caipiao.common.util.ToastUtil;
import com.netease.caipiao.common.widget.LoadMoreFooter;
import com.netease.caipiao.common.widget.RefreshListener;
import com.netease.caipiao.common.widget.RefreshableView;
import com.netease.caipiao.jjc.adapter.CGJMatchAdapter;
import com.netease.caipiao.jjc.adapter.ChampionAdapter;
import com.netease.caipiao.jjc.adapter.ChampionRunnerUpAdapter;
import com.netease.caipiao.jjc.requests.CGJMatchInfoRequest;
import com.netease.caipiao.jjc.responses.CGJGameResponse;
import com.netease.caipiao.jjc.responses.CGJMatchInfoResponse;
import com.netease.caipiao.jjc.types.CGJMatchInfo;
import com.netease.caipiao.jjc.types.CGJModel.MatchInfoWrapper;
import com.netease.caipiao.jjc.types.CGJPeriod;
import com.netease.caipiao.jjc.types.Clearance;
import com.netease.caipiao.jjc.types.LotteryCGJGame;
import com.netease.caipiao.pay.PayHelper;
import com.netease.caipiao.publicservice.payservice.PayParamsBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

public class GuessChampionActivity extends BaseActivity implements
		AppContextListener, OnChoiceListener,
		OnGuideListener, LotteryRequestListener, RefreshListener, TextWatcher,
		OnClickListener, OnItemClickListener, Runnable {

	/**
	 * Indexed like the tabs, so gameEns[currentIndex] names the game of the visible tab when the
	 * order title is built.
	 */
	private static String[] gameEns = new String[] { "jcgj", "jcgyj" };

	// loadthing
	private View progressView;
	private View hintView;
	// head
	private View headerView;
	private View firstTabBadge;
	private View secondTabBadge;
	private View secondTabHint;
	private Button tabButton;
	private ImageView arrowImage;
	// body
	private ListView listView;
	private RefreshableView refreshView;
	private LoadMoreFooter moreFooter;
	// bottom
	private View optionsPanel;
	private TextView countdownText;
	private TextView selectedTeamsText;
	private TextView ellipsisText;
	private TextView selectedCountText;
	private TextView prizeText;
	private EditText timesInput;

	private View payView;
	// not start
	private View notStartView;
	// close
	private View closedView;
	private View infoView;
	// data
	private CGJMatchAdapter[] adapters;
	private CGJMatchInfo[][] matchInfos;
	/**
	 * Slot 0 holds the "jcgj" period and slot 1 the "jcgyj" period; both stay null until
	 * loadPeriods finds them, and several callers test periods[0] for null to tell whether game
	 * info has arrived yet.
	 */
	private CGJPeriod[] periods = new CGJPeriod[2];
	private SelectionModel[] selections;
	/**
	 * Upper limit for the typed multiple; the value here is only used until loadPeriods replaces
	 * it with the game's own limit.
	 */
	private int maxTimes = 99;
	/**
	 * Bet multiple per tab, kept at 1 or more by afterTextChanged, so switching tabs restores that
	 * tab's own multiple.
	 */
	private int[] multiples = new int[] { 1, 1 };
	/**
	 * Index into every per-tab array (adapters, matchInfos, selections, periods, multiples), so it
	 * must stay 0 or 1.
	 */
	private int currentIndex;
	private String[] tabNames;

	/**
	 * True while the full list of selected teams is shown below a short hint; it is reset when the
	 * tab changes or when the list no longer overflows.
	 */
	private boolean expanded;
	/**
	 * Set when the login screen is opened from the pay button, so onResume can finish the payment
	 * once the user comes back logged in.
	 */
	private boolean pendingLogin;
	/**
	 * Shared by the countdown runnable (this activity) and RefreshTimer, so it must exist before
	 * RefreshTimer.start is called.
	 */
	private Handler handler;
	private RefreshTimer refreshTimer;

	private ArrayList<RecommendMatchChoice> recommendChoices;

	/**
	 * Looks up and wires every view once. The tab header is inflated into the ListView as a header
	 * but stays hidden until refreshListHeader finds teams to show.
	 */
	private void bindViews() {
		arrowImage = (ImageView) findViewById(R.id.betlist_list_more_image);
		progressView = findViewById(R.id.progress_container);
		hintView = findViewById(R.id.hint_container);
		listView = (ListView) findViewById(R.id.list_view);
		headerView = getLayoutInflater().inflate(R.layout.chs_tab_menu, listView, false);
		listView.addHeaderView(headerView);
		headerView.setVisibility(View.GONE);
		firstTabBadge = headerView.findViewById(R.id.first_tab_confirm);
		secondTabHint = headerView.findViewById(R.id.second_tab_confirm);
		secondTabBadge = headerView.findViewById(R.id.second_tab_unconfirm);
		findViewById(R.id.title_tab_layout).setOnClickListener(this);
		tabButton = (Button) findViewById(R.id.title_tab);
		moreFooter = new LoadMoreFooter(this);
		moreFooter.setOnClickListener(this);
		moreFooter.setContent(R.drawable.list_expand_more, getString(R.string.click_to_load_more));
		moreFooter.setTopMargin(StringUtils.dipToPx(this, 24));
		refreshView = (RefreshableView) findViewById(R.id.refresh_view);
		refreshView.setRefreshListener(this);
		refreshView.setRefreshEnabled(true);
		findViewById(R.id.title_back).setOnClickListener(this);
		selectedTeamsText = (TextView) findViewById(R.id.selected_info);
		selectedTeamsText.setOnClickListener(this);
		ellipsisText = (TextView) findViewById(R.id.selected_teams);
		selectedCountText = (TextView) findViewById(R.id.selection_count);
		prizeText = (TextView) findViewById(R.id.prize_range);
		timesInput = (EditText) findViewById(R.id.times_edit_text);
		timesInput.addTextChangedListener(this);
		optionsPanel = findViewById(R.id.chs_options);
		findViewById(R.id.clear).setOnClickListener(this);
		payView = findViewById(R.id.title_button);
		payView.setOnClickListener(this);
		// time countdown
		countdownText = (TextView) findViewById(R.id.countdown);
		// unstart
		notStartView = findViewById(R.id.champion_not_started);
		notStartView.findViewById(R.id.champion_go_to_another).setOnClickListener(this);
		// close
		closedView = findViewById(R.id.champion_closed);
		closedView.findViewById(R.id.champion_go_to_football).setOnClickListener(this);
		closedView.findViewById(R.id.champion_go_to_basket).setOnClickListener(this);
		infoView = findViewById(R.id.chs_content);
		
	}

	/**
	 * Starts both tabs with empty team arrays so that adapters, selections and updateViewsByStatus
	 * can read matchInfos before any response arrives. The two tabs use different adapter classes,
	 * and each adapter shares its SelectionModel with this activity so that taps in the list and
	 * the summary agree.
	 */
	private void initAdapters() {
		adapters = new CGJMatchAdapter[2];
		matchInfos = new CGJMatchInfo[2][];
		selections = new SelectionModel[2];
		matchInfos[0] = new CGJMatchInfo[0];
		matchInfos[1] = new CGJMatchInfo[0];
		adapters[0] = new ChampionAdapter(this, matchInfos[0]);
		adapters[1] = new ChampionRunnerUpAdapter(this, matchInfos[1]);
		for (int i = 0; i < adapters.length; i++) {
			selections[i] = new SelectionModel(0);
			adapters[i].setSelectionModel(selections[i]);
		}
	}

	/**
	 * Copies the game's maximum multiple and keeps only periods whose period string is "201401",
	 * sorting them into slot 0 or 1 by game code. Periods for any other game code are ignored, and
	 * a slot with no match keeps its earlier value.
	 */
	private void loadPeriods(LotteryCGJGame game) {
		maxTimes = game.getMaxTimes();
		for (CGJPeriod p : game.getPeriods()) {
			if ("201401".equals(p.getPeriod())) {
				if ("jcgj".equals(p.getGameEn())) {
					periods[0] = p;
				} else if ("jcgyj".equals(p.getGameEn())) {
					periods[1] = p;
				}
			}
		}
	}

	/**
	 * Swaps the list to the current tab's adapter and shows the header only when that tab has
	 * teams. The two badges and the hint swap visibility to mark which tab is active.
	 */
	private void refreshListHeader() {
		listView.setAdapter(adapters[currentIndex]);
		headerView.setVisibility(matchInfos[currentIndex].length > 0 ? View.VISIBLE
				: View.GONE);
		if (currentIndex == 1) {
			firstTabBadge.setVisibility(View.INVISIBLE);
			secondTabBadge.setVisibility(View.VISIBLE);
			secondTabHint.setVisibility(View.VISIBLE);
		} else {
			firstTabBadge.setVisibility(View.VISIBLE);
			secondTabBadge.setVisibility(View.INVISIBLE);
			secondTabHint.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Joins the names of the selected teams in list order with a full-width comma, then cuts the
	 * trailing separator. For example, selecting indices 0 and 2 first gives "A，C，" and returns
	 * "A，C". With nothing selected it returns the fixed prompt instead.
	 */
	private String buildSelectedTeams() {
		String teams = "";
		if (selections[currentIndex].getSelectedCount() > 0) {
			for (int i = 0; i < matchInfos[currentIndex].length; i++) {
				if (selections[currentIndex].isSelected(i)) {
					teams += matchInfos[currentIndex][i] + "，";
				}
			}
			teams = teams.substring(0, teams.length() - 1);
		} else {
			teams = "投注球队";
		}
		return teams;
	}

	/**
	 * The text is set first without an arrow so its layout can be measured. If the layout is still
	 * null (not laid out yet), nothing else changes. When the first line is ellipsized, a
	 * collapsed state keeps the full text with a down arrow, while an expanded state shows a short
	 * hint with an up arrow and puts the whole list in ellipsisText. The arrow is what lets
	 * onClick toggle this state.
	 */
	private void refreshSelectionText() {
		selectedTeamsText.setText(buildSelectedTeams());
		selectedTeamsText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
		if (selectedTeamsText.getLayout() != null) {
			if (selectedTeamsText.getLayout().getEllipsisCount(0) > 0) {
				if (!expanded) {
					selectedTeamsText.setText(buildSelectedTeams());
					selectedTeamsText.setCompoundDrawablesWithIntrinsicBounds(0,
							0, R.drawable.trend_analysis_arrow_down_holo_light,
							0);
					ellipsisText.setVisibility(View.GONE);
				} else {
					selectedTeamsText.setText(R.string.chs_short_hint);
					selectedTeamsText.setCompoundDrawablesWithIntrinsicBounds(0,
							0, R.drawable.trend_analysis_arrow_up_holo_light, 0);
					ellipsisText.setText(buildSelectedTeams());
				}
			} else {
				expanded = false;
				ellipsisText.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Finds the lowest and highest sp among the selected teams, starting both from the first
	 * selected one. Each payout is sp × multiple × 2. For example, with multiple 3 and sp values
	 * 4.5 and 12.0 it returns "27.00 - 72.00", while a single team with sp 5 gives "30.00". With
	 * nothing selected it would give "0.00", but refreshSummary only calls it when at least one
	 * team is picked.
	 */
	private String computePrizeRange() {
		float max = 0, min = 0;
		boolean first = true;
		for (int i = 0; i < selections[currentIndex].getCount(); i++) {
			if (selections[currentIndex].isSelected(i)) {
				float odd = matchInfos[currentIndex][i].getSp();
				if (first) {
					max = odd;
					min = odd;
					first = false;
				} else {
					min = Math.min(min, odd);
					max = Math.max(max, odd);
				}
			}
		}
		if (max == min) {
			return formatMoney(multiples[currentIndex] * max * 2);
		} else {
			return formatMoney(multiples[currentIndex] * min * 2) + " - "
					+ formatMoney(multiples[currentIndex] * max * 2);
		}
	}

	/**
	 * Each selected team counts as one bet per unit of multiple, at 2 per bet. For example, 2
	 * teams at multiple 3 show 6 bets and a cost of 12; with no selection the hint is shown and
	 * the prize line is hidden.
	 */
	private void refreshSummary() {
		int count = selections[currentIndex].getSelectedCount();
		if (count > 0) {
			selectedCountText.setText("已选" + count + "个球队，"
					+ (count * multiples[currentIndex]) + "注，"
					+ (count * 2 * multiples[currentIndex]) + "元");
			prizeText.setText("奖金范围： " + computePrizeRange() + " 元");
			prizeText.setVisibility(View.VISIBLE);
		} else {
			selectedCountText.setText(R.string.chs_hint);
			prizeText.setVisibility(View.GONE);
		}
	}

	/**
	 * Same figure as the cost shown by refreshSummary: multiple × 2 × selected teams. It is sent
	 * as the order amount.
	 */
	private int calcTotalAmount() {
		return multiples[currentIndex] * 2
				* selections[currentIndex].getSelectedCount();
	}

	/**
	 * Locale.US forces a dot as the decimal separator whatever the device locale is.
	 */
	private String formatMoney(float money) {
		return String.format(Locale.US, "%.2f", money);
	}

	/**
	 * Fetches both tabs' team lists in the background, with no progress dialog; the answer arrives
	 * in onLotteryRequestCompleted.
	 */
	private void requestPeriods() {
		CGJMatchInfoRequest req = new CGJMatchInfoRequest();
		req.setShowProgress(false);
		req.setListener(this);
		req.send();
	}

	/**
	 * Acts only for an on-sale period (status 0); a null period is ignored. A remaining time of -1
	 * shows the fixed sale end time instead of a countdown. When the countdown reaches 0, game
	 * info is requested again so the new status can be loaded. Because this runs every second,
	 * that request repeats while the value stays 0.
	 */
	private void updateCountdown(CGJPeriod p) {
		if (p != null && p.getStatus() == 0) {
			if (p.getRemaining() == -1) {
				countdownText.setText("停售时间：" + p.getSaleEnd());
			} else {
				countdownText.setText(Html.fromHtml("距玩法截止还剩：<font color=\"#FF0000\">"
						+ DateUtil.formatRemaining(p.getRemaining()) + "</font>"));
				if (p.getRemaining() == 0) {
					openFallbackPage();
				}
			}

		}
	}

	/**
	 * Asks AppContext for fresh game info; onGameInfoResponse handles a CGJGameResponse result.
	 */
	private void openFallbackPage() {
		AppContext.getInstance().requestGameInfo();
	}

	/**
	 * true turns the arrow from 180° back to 0° and false turns it from 0° to 180°, pivoting on
	 * the center of the list_arrow drawable's minimum size. Fill-after keeps the final angle once
	 * the 250 ms animation ends. Nothing happens if the arrow is missing or not visible.
	 */
	private void rotateArrow(Boolean leftOf) {
		if (arrowImage == null || arrowImage.getVisibility() != View.VISIBLE)
			return;
		int arrowIconHeight = getResources().getDrawable(R.drawable.list_arrow).getMinimumHeight();
		int arrowIconWidth = getResources().getDrawable(R.drawable.list_arrow).getMinimumWidth();
		RotateAnimation animation = null;
		arrowImage.clearAnimation();
		if (leftOf == true) {
			animation = new RotateAnimation(180f, 0, arrowIconWidth / 2, arrowIconHeight / 2);
		} else {
			animation = new RotateAnimation(0, 180f, arrowIconWidth / 2, arrowIconHeight / 2);
		}
		animation.setFillAfter(true);
		animation.setFillEnabled(true);
		animation.setDuration(250);
		arrowImage.startAnimation(animation);
	}
	
	/**
	 * Reads periods[currentIndex] without a null check, so callers must ensure it has been loaded.
	 * Status 0 shows the betting UI, 4 shows the sale-start time and 2 shows the closed page; any
	 * other status leaves the views as they were.
	 */
	private void updateViewsByStatus() {
		CGJPeriod p = periods[currentIndex];
		switch (p.getStatus()) {
		case 0:// sale
			countdownText.setVisibility(View.VISIBLE);
			infoView.setVisibility(View.VISIBLE);
			refreshSummary();
			if(matchInfos[currentIndex].length>0){
				optionsPanel.setVisibility(View.VISIBLE);
				refreshSelectionText();
			} else {
				optionsPanel.setVisibility(View.GONE);
				ellipsisText.setVisibility(View.GONE);
			}
			notStartView.setVisibility(View.GONE);
			closedView.setVisibility(View.GONE);
			updateCountdown(p);
			break;
		case 4:// not start
			hideStatusViews();
			((TextView) notStartView.findViewById(R.id.champion_time)).setText(DateUtil.formatSaleStart(p
					.getSaleStart()));
			notStartView.setVisibility(View.VISIBLE);
			closedView.setVisibility(View.GONE);
			break;
		case 2:// close
			hideStatusViews();
			closedView.setVisibility(View.VISIBLE);
			notStartView.setVisibility(View.GONE);
			break;
		}
	}

	private void hideStatusViews() {
		countdownText.setVisibility(View.GONE);
		infoView.setVisibility(View.GONE);
		ellipsisText.setVisibility(View.GONE);
		optionsPanel.setVisibility(View.GONE);
	}

	/**
	 * When not logged in, it opens the login screen and sets pendingLogin so onResume can retry
	 * the payment; otherwise it pays at once.
	 */
	private void checkLoginThenPay() {
		if (!AppContext2.getInstance().getAccount().isLoggedIn()) {
			Intent i = new Intent(GuessChampionActivity.this, LoginActivity.class);
			i.setAction("login_from_pay");
			startActivity(i);
			pendingLogin = true;
		} else {
			submitBet();
		}
	}

	private void hideHintView() {
		hintView.setVisibility(View.GONE);
	}

	/**
	 * Always produces a one-item list, because the whole tab's selection forms a single bet for
	 * that tab's game code.
	 */
	private ArrayList<BetItem> buildBetItems() {
		ArrayList<BetItem> results = new ArrayList<BetItem>();
		String gameEn = currentIndex == 0 ? "jcgj" : "jcgyj";
		results.add(new CGJBetItem(gameEn, buildBetCodes()));
		return results;
	}

	/**
	 * Appends "01*" plus the team code for each selected team in list order, with commas only
	 * between entries: counter < amount - 1 skips the comma after the last one. For example,
	 * selecting teams coded X and Z gives "01*X,01*Z".
	 */
	private String buildBetCodes() {
		StringBuilder betCode = new StringBuilder();
		int counter = 0;
		int amount = selections[currentIndex].getSelectedCount();
		int n = selections[currentIndex].getCount();
		for (int i = 0; i < n; i++) {
			if (selections[currentIndex].isSelected(i)) {
				betCode.append("01*" + matchInfos[currentIndex][i].getTeamCode());
				if (counter < amount - 1)
					betCode.append(",");
				counter++;
			}
		}
		return betCode.toString();
	}

	/**
	 * Builds the pay request from the first bet item: amount, multiple (betTimes), stake count and
	 * game code. A period is added only when the period is non-empty and the game needs one. The
	 * order title comes from gameEns for the current tab.
	 */
	private void submitBet() {
		ArrayList<BetItem> betList = buildBetItems();
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("amount", calcTotalAmount() + "");
		params.put("isWebPay", "1");
		if (betList.get(0) instanceof SportsBetItem
				&& betList.get(0).getRuleCode() == 12
				&& ((Clearance) ((SportsBetItem) betList.get(0))
						.getAllClearances().get(0)).isChecked()) {
			params.put("gameEn", "jclq_sfc_s");
		} else {
			params.put("gameEn", BetTextFormatter.getGameEn(betList.get(0)));
		}
		if (betList.get(0) instanceof SportsBetItem
				&& betList.get(0).getRuleCode() == 6) {
			params.put("extraBetType", "3");
		}
		params.put("betTimes", multiples[currentIndex] + "");
		params.put("followTimes", "1");
		params.put("followMode", "0");
		params.put("stakeNumber", BetItem.getStakeNumber(betList));
		if (!TextUtils.isEmpty(periods[currentIndex].getPeriod())
				&& LotteryGame.needPeriod(betList.get(0).getGameEn()))
			params.put("period", periods[currentIndex].getPeriod());
		PayParamsBean ppb = new PayParamsBean();
		ppb.setOrderTitle(LotteryType.getGameStrByGameEn(this,
				gameEns[currentIndex]));
		ppb.setCouponType(1);
		ppb.setPath("betFromPCNew.html");
		ppb.setParams(params);
		PayHelper.pay(this, ppb);
	}

	/**
	 * The footer is removed before being added so it never appears twice. The adapter is set again
	 * so the ListView picks up the footer; a click on it starts a refresh in onClick.
	 */
	private void showEmptyFooter() {
		moreFooter.setEmpty(true);
		listView.removeFooterView(moreFooter);
		listView.addFooterView(moreFooter);
		listView.setAdapter(adapters[currentIndex]);
	}

	/**
	 * The guide_cgj setting starts at 0, so the translucent guide opens once and then the flag is
	 * set to 1.
	 */
	private void showGuideOnce() {
		Lottery lottery = (Lottery) getApplication();
		if (lottery.getSettings().getInt("guide_cgj") == 0) {
			Intent intent = new Intent(this, TranslucentActivity.class);
			startActivity(intent);
			lottery.getSettings().putInt("guide_cgj", 1);
		}
	}

	/**
	 * Without any period loaded, game info must come first, and onGameInfoResponse then asks for
	 * the team list. Otherwise the team list is requested directly. The footer is taken off so it
	 * does not linger during the reload.
	 */
	@Override
	public void onRefresh(RefreshableView refreshableView) {
		listView.removeFooterView(moreFooter);
		if (periods[0] == null) {
			openFallbackPage();
		} else {
			requestPeriods();
		}
	}

	/**
	 * Any other response type is ignored. On success, the progress view still being visible means
	 * the first team list has not been loaded yet, so it is requested here. On failure, the empty
	 * footer appears only if no period was ever loaded.
	 */
	@Override
	public void onGameInfoResponse(String identify, LotteryResponse response) {
		if (response instanceof CGJGameResponse) {
			refreshView.finishRefresh();
			CGJGameResponse resp = (CGJGameResponse) response;
			if (resp.isSuccessful()) {
				loadPeriods((LotteryCGJGame) resp.getGame());
				updateViewsByStatus();
				if (progressView.getVisibility() == View.VISIBLE) {
					requestPeriods();
				}
			} else {
				if (periods[0] == null) {
					progressView.setVisibility(View.GONE);
					showEmptyFooter();
				}
			}

		}
	}

	/**
	 * Also called with a null dialog from the "go to another" button. If that tab's period is not
	 * loaded yet, only the tab label changes. Setting the multiple text triggers afterTextChanged,
	 * which refreshes the summary for the new tab.
	 */
	@Override
	public void onChoiceSelected(ChoiceDialog dialog, int position) {
		if (position != currentIndex) {
			expanded = false;
		}
		currentIndex = position;
		tabButton.setText(tabNames[currentIndex]);
		if (periods[currentIndex] != null) {
			updateViewsByStatus();
			refreshListHeader();
			timesInput.setText(String.valueOf(multiples[currentIndex]));
		}
	}

	/**
	 * Undoes the selected state and arrow turn applied when the tab dialog was opened in onClick.
	 */
	@Override
	public void onDismissed() {
		((View) tabButton.getParent()).setSelected(false);
		tabButton.setSelected(false);
		rotateArrow(true);
	}

	/**
	 * An empty field counts as 1 and values below 1 are raised to 1 without changing the text. A
	 * value above maxTimes has its text replaced with maxTimes. That edit runs this method again
	 * with the capped value, which then passes both checks. For example, with a limit of 99,
	 * typing 150 leaves "99" and multiple 99.
	 */
	@Override
	public void afterTextChanged(Editable s) {
		if (s.length() == 0) {
			multiples[currentIndex] = 1;
		} else {
			multiples[currentIndex] = Integer.parseInt(s.toString());
			if (multiples[currentIndex] < 1) {
				multiples[currentIndex] = 1;
			}
			if (multiples[currentIndex] > maxTimes) {
				String max = String.valueOf(maxTimes);
				s.replace(0, s.length(), max, 0, max.length());
				multiples[currentIndex] = maxTimes;
			}
		}
		refreshSummary();
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

	}

	/**
	 * The load-more footer is checked before the switch because it is matched by type, not by id.
	 */
	@Override
	public void onClick(View v) {
		if (v instanceof LoadMoreFooter) {
			refreshView.startRefresh();
			return;
		}
		switch (v.getId()) {
		case R.id.clear:
			selections[currentIndex].clear();
			refreshSelectionText();
			refreshSummary();
			adapters[currentIndex].notifyDataSetChanged();
			break;
		case R.id.title_back:// back
			finish();
			break;
		case R.id.champion_go_to_football:
			Intent i = new Intent(GuessChampionActivity.this,
					MatchBetActivity.class);
			i.putExtra("gameEn", "jczq");
			startActivity(i);
			finish();
			break;
		case R.id.champion_go_to_basket:
			i = new Intent(GuessChampionActivity.this, MatchBetActivity.class);
			i.putExtra("gameEn", "football_dcspf");
			startActivity(i);
			finish();
			break;
		case R.id.champion_go_to_another:
			// 1 - currentIndex flips between the two tabs (0↔1).
			onChoiceSelected(null, 1 - currentIndex);
			break;
		case R.id.title_tab_layout:// tab
			((View) tabButton.getParent()).setSelected(true);
			tabButton.setSelected(true);
			rotateArrow(false);
			ChoiceDialog dialog = new ChoiceDialog(this);
			dialog.setSelection(currentIndex);
			BetListAdapter adapter = new BetListAdapter(this);
			adapter.setItems(getResources().getStringArray(R.array.football_bet_tab_titles));
			adapter.setNumColumns(3);
			dialog.setTextSize(16.0F);
			dialog.setAdapter(adapter);
			dialog.setShadowBackground(R.drawable.bet_bg_shadow);
			dialog.showBelow(findViewById(R.id.title_bar));
			dialog.setOnGuideListener((OnGuideListener)this);
			dialog.setOnChoiceListener((OnChoiceListener)this);
			break;
		case R.id.title_button:
			// Paying with no team selected only shows a toast.
			if (selections[currentIndex].getSelectedCount() == 0) {
				ToastUtil.show(this, "请至少选择1个球队再付款");
				break;
			}
			checkLoginThenPay();
			break;
		case R.id.selected_info:
			// The right-hand drawable is present only when refreshSelectionText found the text
			// ellipsized, so taps on text that fits do nothing.
			if (selectedTeamsText.getCompoundDrawables()[2] != null) {
				if (expanded) {
					expanded = false;
					selectedTeamsText.setCompoundDrawablesWithIntrinsicBounds(
							0,
							0,
							R.drawable.trend_analysis_arrow_down_holo_light, 0);
					ellipsisText.setVisibility(View.GONE);
					refreshSelectionText();
				} else {
					expanded = true;
					selectedTeamsText.setCompoundDrawablesWithIntrinsicBounds(
							0,
							0,
							R.drawable.trend_analysis_arrow_up_holo_light, 0);
					ellipsisText.setVisibility(View.VISIBLE);
					ellipsisText.setText(buildSelectedTeams());
					refreshSelectionText();
				}
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Order matters here. bindViews must run before the tab label is set, and initAdapters before
	 * updateViewsByStatus, which reads matchInfos. Without a cached CGJ game, game info is
	 * requested and onGameInfoResponse continues the load. Otherwise periods are applied now and
	 * the team list is requested. Recommended teams passed in switch to tab 0 and wait until the
	 * team list arrives. The handler must exist before RefreshTimer starts.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		uiState = 0;
		super.onCreate(savedInstanceState);
		setContentView(R.layout.chs);
		tabNames = getResources().getStringArray(
				R.array.football_bet_tab_titles);
		bindViews();
		if ("jcgyj".equals(getIntent().getStringExtra("gameEn"))) {
			currentIndex = 1;
			tabButton.setText(tabNames[1]);
		}
		progressView.setVisibility(View.VISIBLE);
		initAdapters();
		AppContext.getInstance().addListener(this);
		// The game list keeps jcgj as a plain game; only game info gives it with its periods.
		LotteryGame cached = AppContext.getInstance().getGameInfoCache().getGameInfoByGameEn("jcgj");
		LotteryCGJGame game = cached instanceof LotteryCGJGame ? (LotteryCGJGame) cached : null;
		if (game == null) {
			openFallbackPage();
		} else {
			loadPeriods(game);
			updateViewsByStatus();
			requestPeriods();
		}
		// preselect teams passed in as recommendations
		String info = getIntent().getStringExtra("match_info");
		if (!TextUtils.isEmpty(info)) {
			currentIndex = 0;
			recommendChoices = (ArrayList) JsonParser.getInstance().parseList(info, ArrayList.class,
					RecommendMatchChoice.class);
		}
		handler = new Handler();
		refreshTimer = new RefreshTimer(this);
		refreshTimer.start();
	}

	/**
	 * Stops the one-minute refresh and unregisters from AppContext so no callbacks reach this
	 * activity after it is destroyed.
	 */
	@Override
	protected void onDestroy() {
		if (refreshTimer != null) {
			refreshTimer.stop();
		}
		super.onDestroy();
		AppContext.getInstance().removeListener(this);
	}

	/**
	 * The adapter has already toggled the selection; this only updates the selected-teams text and
	 * the summary.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		refreshSelectionText();
		refreshSummary();
	}

	/**
	 * Responses of type 11 only hide the hint and leave the refresh and progress state alone. On
	 * success, only entries for period "201401" replace a tab's team list, and both tabs' adapters
	 * and selections get their lists. Recommendations are applied right after tab 0's selection is
	 * sized. If the request fails while the current tab has no teams and is on sale, the betting
	 * panel gives way to the empty footer.
	 */
	@Override
	public void onLotteryRequestCompleted(LotteryResponse response) {
		hideHintView();
		if (response.getResponseType() == 11)
			return;
		refreshView.finishRefresh();
		progressView.setVisibility(View.GONE);
		if (response.isSuccessful()) {
			for (MatchInfoWrapper e : ((CGJMatchInfoResponse) response).getModel().getData()) {
				if ("201401".equals(e.getPeriod()))
				{
					if ("jcgj".equals(e.getGameEn())) {
						matchInfos[0] = e.getMatchInfo();
					} else if ("jcgyj".equals(e.getGameEn())) {
						matchInfos[1] = e.getMatchInfo();
					}
				}
			}
			for (int i = 0; i < 2; i++) {
				adapters[i].setItems(matchInfos[i]);
				selections[i].setItems(matchInfos[i]);
				if (i == 0)
					applyRecommendations();
			}
			if (periods[currentIndex].getStatus() == 0) {
				optionsPanel.setVisibility(View.VISIBLE);
				refreshListHeader();
				if (currentIndex == 0 && matchInfos[0].length > 0) {
					showGuideOnce();
				}
				refreshSelectionText();
				refreshSummary();
			}
		} else {
			if(matchInfos[currentIndex].length==0 && periods[currentIndex].getStatus() == 0){
				optionsPanel.setVisibility(View.GONE);
				ellipsisText.setVisibility(View.GONE);
				headerView.setVisibility(View.GONE);
				showEmptyFooter();
			}
		}
	}

	/**
	 * Runs only once team list 0 and its selection are both non-empty. Each recommended match code
	 * selects at most the first team with that code. Codes with no matching team are skipped. The
	 * list is then cleared so later refreshes do not select the same teams again.
	 */
	private void applyRecommendations() {
		if (recommendChoices != null && recommendChoices.size() > 0) {
			if (matchInfos != null && matchInfos[0] != null
					&& matchInfos[0].length > 0) {
				if (selections != null && selections[0] != null
						&& selections[0].getCount() > 0) {
					for (RecommendMatchChoice c : recommendChoices) {
						loop: for (CGJMatchInfo r : matchInfos[0]) {
							if (r != null
									&& r.getTeamCode().equals(c.getMatchCode())) {
								selections[0].select(c.getMatchCode());
								break loop;
							}
						}
					}
					selections[0].setItems(matchInfos[0]);
					recommendChoices = null;
				}
			}
		}
	}

	/**
	 * Stops the one-second countdown while the screen is not visible; onResume posts it again.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		handler.removeCallbacks(this);
	}

	/**
	 * The countdown is refreshed at once, then every second through run. A pending payment goes
	 * ahead only if the login succeeded, and the flag is cleared either way.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		updateCountdown(periods[currentIndex]);
		handler.postDelayed(this, 1000l);
		if (pendingLogin) {
			if (AppContext2.getInstance().getAccount().isLoggedIn()) {
				submitBet();
			}
			pendingLogin = false;
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	}

	/**
	 * Reposts itself every second until onPause removes it.
	 */
	@Override
	public void run() {
		updateCountdown(periods[currentIndex]);
		handler.postDelayed(this, 1000l);
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}
	
	/** Asks for the teams' odds again every minute while the screen lives. */
	private static class RefreshTimer implements Runnable {
		/**
		 * Strong reference to the activity; stop must be called in onDestroy so the Handler
		 * releases this timer.
		 */
		private final GuessChampionActivity activity;

		RefreshTimer(GuessChampionActivity activity) {
			this.activity = activity;
		}

		void start() {
			activity.handler.postDelayed(this, 60000L);
		}

		void stop() {
			activity.handler.removeCallbacks(this);
		}

		@Override
		public void run() {
			// Nothing is requested until game info has filled periods[0], but the timer keeps
			// rescheduling itself.
			if (activity.periods[0] != null) {
				activity.requestPeriods();
			}
			start();
		}
	}
}
