/*
 * Shows a three-page guide with suggested bets. It fetches a game list and match data in parallel
 * and hands both to the page adapter once neither request is pending. The tab buttons, the pager
 * and a row of dot indicators are kept in step through currentPage. A bet confirmed on a page goes
 * through a login check and is then sent to payment, built from the first selected bet.
 * Pull-to-refresh, a tap on the empty view and a once-a-minute period check all restart the
 * loading.
 */
package com.netease.caipiao.common.activities;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ToggleButton;

import com.netease.caipiao.common.adapter.BetConfirmListener;
import com.netease.caipiao.common.adapter.NewUserGuidPageAdapter;
import com.netease.caipiao.common.context.AppContext;
import com.netease.caipiao.common.context.GlobalContext;
import com.netease.caipiao.common.event.EventTracker;
import com.netease.caipiao.common.requests.LoaderUtil;
import com.netease.caipiao.common.requests.LotteryListRequest;
import com.netease.caipiao.common.requests.LotteryRequestListener;
import com.netease.caipiao.common.responses.LotteryResponse;
import com.netease.caipiao.common.responses.NewUserAideResponse;
import com.netease.caipiao.common.types.LotteryGame;
import com.netease.caipiao.common.types.LotteryType;
import com.netease.caipiao.common.types.NewUserAideLottery;
import com.netease.caipiao.common.types.bet.BetItem;
import com.netease.caipiao.common.types.bet.DynamicBonus;
import com.netease.caipiao.common.types.bet.SportsBetItem;
import com.netease.caipiao.common.util.BetTextFormatter;
import com.netease.caipiao.common.util.LifecycleHelper;
import com.netease.caipiao.common.util.ReloadCallback;
import com.netease.caipiao.common.util.StringUtils;
import com.netease.caipiao.common.util.ToastUtil;
import com.netease.caipiao.common.widget.RefreshListener;
import com.netease.caipiao.common.widget.RefreshableView;
import com.netease.caipiao.common.widget.RefreshableViewPagerEx;
import com.netease.caipiao.jjc.requests.JjcRequest;
import com.netease.caipiao.jjc.responses.MatchDataResponse;
import com.netease.caipiao.jjc.types.MatchInfo;
import com.netease.caipiao.pay.PayHelper;
import com.netease.caipiao.publicservice.payservice.PayParamsBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class NewUserAideActivity extends EventBaseActivity implements View.OnClickListener,
		CompoundButton.OnCheckedChangeListener, BetConfirmListener, LotteryRequestListener, ReloadCallback, RefreshListener {
	/**
	 * Indexed by tab, in the same order as tabButtonIds and the pager's pages.
	 */
	private int[] titleResIds = new int[] {R.string.new_user_aide_tab_ssq, R.string.new_user_aide_tab_cjdlt, R.string.new_user_aide_tab_zcrx9};
	private int[] tabButtonIds = new int[] {R.id.new_user_aide_tab1, R.id.new_user_aide_tab2, R.id.new_user_aide_tab3};
	/**
	 * Package-visible so the page-change listener can check and disable the selected tab.
	 */
	ToggleButton[] tabButtons = new ToggleButton[tabButtonIds.length];
	private LinearLayout indicatorContainer;
	private LinearLayout.LayoutParams selectedIndicatorParams;
	private LinearLayout.LayoutParams unselectedIndicatorParams;

	private RefreshableView refreshView;

	NewUserGuidPageAdapter pageAdapter;
	RefreshableViewPagerEx viewPager;
	int currentPage;

	/**
	 * Set when paying needs a login first; onResume places the bet if the login succeeded and
	 * clears the flag either way.
	 */
	private boolean pendingLogin;
	private int betTimes = 1;
	private ArrayList<BetItem> selectedBets = new ArrayList<BetItem>();

	private LotteryListRequest lotteryRequest;
	private JjcRequest matchRequest;

	/**
	 * Set to 2 by loadData and decremented per response; the results are only combined when it
	 * reaches 0.
	 */
	private int pendingRequests;

	private LifecycleHelper lifecycleHelper;

	List<List<NewUserAideLottery>> lotteryGroups;
	List<MatchInfo> matchInfos;

	private View emptyView;

	private EventTracker eventLogger;
	private CharSequence[] pageLabels;

    private ScheduleHelper scheduleHelper;

	/**
	 * The selected dot gets full size and the selected drawable; the others are shrunk to two
	 * thirds.
	 */
	private void highlightIndicator(int index) {
		int childCount = indicatorContainer.getChildCount();
		for(int i = 0; i < childCount; i++) {
			if(i == index) {
				indicatorContainer.getChildAt(i).setLayoutParams(selectedIndicatorParams);
				indicatorContainer.getChildAt(i).setBackgroundResource(R.drawable.indicator_selected_gray);
			} else {
				indicatorContainer.getChildAt(i).setLayoutParams(unselectedIndicatorParams);
				indicatorContainer.getChildAt(i).setBackgroundResource(R.drawable.indicator_unselected);
			}
		}
	}

	private void setupViewPager() {
		viewPager = (RefreshableViewPagerEx) findViewById(R.id.new_user_aide_viewpager);
		pageAdapter = new NewUserGuidPageAdapter(this, this);
		viewPager.setAdapter(pageAdapter);
		viewPager.setCurrentItem(0);
		// A limit of 3 keeps all pages alive while swiping.
		viewPager.setOffscreenPageLimit(3);

		viewPager.setOnPageChangeListener(new NewUserAideActivity$MyOnPageChangeListener(this));
	}

	private void loadData() {
		emptyView.setVisibility(View.GONE);
		// Any earlier requests are cancelled before the new pair starts.
		LoaderUtil.cancel(lotteryRequest);
		LoaderUtil.cancel(matchRequest);
		lotteryRequest = new LotteryListRequest();
		lotteryRequest.setListener(this);
		lotteryRequest.execute();
		matchRequest = new JjcRequest();
		matchRequest.setListener(this);
		matchRequest.execute();
		pendingRequests = 2;
	}

	/**
	 * For each suggested game that supports extra awards, the bonus table is updated; its callback
	 * refreshes the current page.
	 */
	private void updateBonuses() {
		if (lotteryGroups != null && lotteryGroups.size() > 0) {
			for (List<NewUserAideLottery> group : lotteryGroups) {
				for (NewUserAideLottery lottery : group) {
					String gameEn = lottery.getGameEn();
					if (LotteryType.supportAddAward(gameEn)) {
						DynamicBonus.getInstance().updateBonus(gameEn, new BonusUpdateCallback(this));
					}
				}
			}
		}
	}

	@Override
	public void onRefresh(RefreshableView view) {
		loadData();
	}

	@Override
	public void onBetConfirmed(ArrayList<BetItem> betItems, int times) {
		// Replaces the selection with the page's bets and multiple, then goes to payment.
		selectedBets = betItems;
		betTimes = times;
		onPayClicked();
	}

	@Override
	public void onReload() {
		pageAdapter.refreshPage(currentPage, true);
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Uncheck events are ignored. The tag is the tab index set in onCreate. For example, when
		// tab 0 is checked in onCreate while currentPage is 0, the loop takes the else branch for
		// every button, and the lines after it check and disable button 0 again.
		if(isChecked) {
			Integer id = (Integer) buttonView.getTag();
            for(int i = 0; i < tabButtonIds.length; i++) {
                if(id == i && id != currentPage) {
                    currentPage = id;
                    viewPager.setCurrentItem(id);
                } else {
                    tabButtons[i].setChecked(false);
                    tabButtons[i].setEnabled(true);
                }
            }
			tabButtons[currentPage].setChecked(true);
			tabButtons[currentPage].setEnabled(false);
			pageAdapter.refreshPage(currentPage, false);
			goToNextPage();
			highlightIndicator(currentPage);
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.common_empty_view:
				refreshView.startRefresh();
				break;
			case R.id.titlebar_backward_img:
				finish();
				break;
		}
	}

	@Override
	protected void onCreate(Bundle bundle) {
        // The window feature is requested before setContentView, which Android requires.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(bundle);
		setContentView(R.layout.new_user_aide_activity);

		lifecycleHelper = new LifecycleHelper(this);
		lifecycleHelper.register();

		setTitle(R.string.menu_new_user_aide);

		emptyView = findViewById(R.id.common_empty_view);
		emptyView.setOnClickListener(this);

		findViewById(R.id.titlebar_backward_img).setOnClickListener(this);

		refreshView = (RefreshableView) findViewById(R.id.new_user_aide_refresh_view);
		refreshView.setRefreshEnabled(true);
		refreshView.setRefreshListener(this);

		eventLogger = GlobalContext.getInstance().getEventTracker();
		// Indexed as currentPage + 1 when a tab is selected and currentPage + 4 when buying, so
		// with three pages indexes 1 to 6 must exist.
		pageLabels = getResources().getTextArray(R.array.page_labels);

		for (int i = 0; i < tabButtons.length; i++) {
			tabButtons[i] = (ToggleButton) findViewById(tabButtonIds[i]);
			tabButtons[i].setChecked(false);
			tabButtons[i].setTag(i);
			String title = getString(titleResIds[i]);
			// The checked text is shown larger.
			tabButtons[i].setTextOn(Html.fromHtml("<big>" + title + "</big>"));
			tabButtons[i].setTextOff(title);
		}

		// The dot row is overlaid at the bottom center, 20 dp above the edge.
		indicatorContainer = new LinearLayout(this);
		indicatorContainer.setOrientation(LinearLayout.HORIZONTAL);
		indicatorContainer.setGravity(Gravity.CENTER);

		final FrameLayout.LayoutParams containerLayout = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.WRAP_CONTENT);
		containerLayout.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
		containerLayout.bottomMargin = StringUtils.dipToPx(this, 20);

		addContentView(indicatorContainer, containerLayout);

		int indicatorSize = StringUtils.dipToPx(this, 12);
		selectedIndicatorParams = new LinearLayout.LayoutParams(indicatorSize, indicatorSize);
		selectedIndicatorParams.leftMargin = indicatorSize;
		// With a 12 dp size, the selected dot is 12 dp and the others are 8 dp, each with a 12 dp
		// left margin.
		unselectedIndicatorParams = new LinearLayout.LayoutParams(indicatorSize * 2 / 3, indicatorSize * 2 / 3);
		unselectedIndicatorParams.leftMargin = indicatorSize;

		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		params.leftMargin = indicatorSize;

		// One dot per tab; highlightIndicator replaces these initial params.
		for(int i = 0; i < tabButtonIds.length; i++) {
			View indicator = new View(this);
			indicatorContainer.addView(indicator, params);
		}

		setupViewPager();

		// Listeners are attached after the pager exists, because checking the first tab runs
		// onCheckedChanged, which moves the pager, refreshes the page and highlights the dot.
		for(ToggleButton button : tabButtons) {
			button.setOnCheckedChangeListener(this);
		}
		tabButtons[currentPage].setChecked(true);

		// Starting the refresh view calls onRefresh, which starts both requests.
		refreshView.startRefresh();

        scheduleHelper = new ScheduleHelper(this);
        // Stopped in onDestroy.
        scheduleHelper.start();
	}

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (scheduleHelper != null) {
            scheduleHelper.stop();
        }
        if (lifecycleHelper != null) {
			lifecycleHelper.unregister();
		}
    }

    @Override
	public void onLotteryRequestCompleted(LotteryResponse response) {
		pendingRequests--;
		if(response.isSuccessful()) {
			// Responses of type 46 are read as match data; any other successful response is read
			// as the guide list.
			if(response.getResponseType() == 46) {
				matchInfos = ((MatchDataResponse) response).matches;
				GlobalContext.getInstance().setMatchInfos(matchInfos);
			} else {
				NewUserAideResponse aideResponse = (NewUserAideResponse) response;
				// The list's title is kept in the default preferences.
				PreferenceManager.getDefaultSharedPreferences(this).edit().putString("new_user_aide_title", aideResponse.getTitle()).commit();
				lotteryGroups = aideResponse.getLotteryGroups();
				updateBonuses();
			}
		} else {
			// A network error shows the empty view only when the adapter has nothing yet, so old
			// content stays visible; a server error always shows it.
			if(response.isNetworkError()) {
				if (!pageAdapter.hasData()) {
					emptyView.setVisibility(View.VISIBLE);
				}
				ToastUtil.showIconToast(this, getString(R.string.network_error), false, R.drawable.toast_failed);
			} else if(response.isServerError()) {
				emptyView.setVisibility(View.VISIBLE);
				ToastUtil.showTextToast(this, getString(R.string.server_error));
			}
		}
		if(pendingRequests == 0) {
			refreshView.onRefreshComplete();
			// The data is handed over only when both lists are present, possibly from earlier
			// loads. Only matches offering "jczq_spf_p" are passed. The page is shown 200 ms
			// later.
			if(lotteryGroups != null && matchInfos != null) {
				List<MatchInfo> fixedOddInfo = new ArrayList<MatchInfo>();
				for(MatchInfo match : matchInfos) {
					String[] gameEns = match.getGameEns();
					for(String gameEn : gameEns) {
						if("jczq_spf_p".equals(gameEn)) {
							fixedOddInfo.add(match);
							break;
						}
					}
				}
				pageAdapter.setData(new Object[]{lotteryGroups, fixedOddInfo});
				refreshView.postDelayed(new RefreshDelayTask(this), 200);
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (lifecycleHelper != null) {
			lifecycleHelper.attach(this);
		}
		if (pendingLogin) {
			if(GlobalContext.getInstance().getUserSession().isLoggedIn()) {
				placeBet();
			}
			pendingLogin = false;
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	}

	@Override
	protected void onStop() {
		super.onStop();
		if (lifecycleHelper != null) {
			lifecycleHelper.detach(this);
		}
	}

	private void goToNextPage() {
		// Moves the pager to the current page and logs that page's label.
		viewPager.setCurrentItem(currentPage);
		eventLogger.addEvent("xzs_events", (pageLabels[currentPage + 1]));
	}

	private void trackPurchaseEvent() {
		eventLogger.addEvent("xzs_events", (pageLabels[currentPage + 4]));
	}

	private void onPayClicked() {
		trackPurchaseEvent();
		// Without a login, the login screen opens and the bet waits for onResume.
		if(!GlobalContext.getInstance().getUserSession().isLoggedIn()) {
			Intent intent = new Intent(this, LoginActivity.class);
			intent.setAction("login_from_pay");
			startActivity(intent);
			pendingLogin = true;
		} else {
			placeBet();
		}
	}

	private void placeBet() {
        submitBet();
	}

    private void submitBet() {
        // Reads the first selected bet, so selectedBets must not be empty. Game states 2 and 3
        // stop here with a toast.
        Integer status = AppContext.getInstance().getGameStates().get(selectedBets.get(0).getGameEn());
        if(status != null && (status == 2 || status == 3)) {
            ToastUtil.showToast(this, R.string.outdate_outtime_prepare);
            return;
        }
        String gameEn = selectedBets.get(0).getGameEn();
        String currentPeriod = BetTextFormatter.getCurrentPeriodName(gameEn);
        String gameExtra = "";
        if (selectedBets.get(0) instanceof SportsBetItem) {
            ((SportsBetItem) selectedBets.get(0)).resetClearanceChoose();
            ((SportsBetItem) selectedBets.get(0)).getDan().clear();
            gameExtra = BetTextFormatter.getClearanceCodes((SportsBetItem) selectedBets.get(0));
            if("jczq".equals(gameEn)){
                gameEn = "jczq_spf_p";
            }
        } else {
            // 非体育彩票需要检查期号，如期号为空，无法继续支付
            if(StringUtils.isEmpty(currentPeriod)) {
                ToastUtil.showToast(this, R.string.prepare_bet_failed);
                return;
            }
        }
        HashMap<String, String> params_bet_times = new HashMap<String, String>();
        params_bet_times.put("amount", String.valueOf(totalAmount()));
        params_bet_times.put("isWebPay", "1");

        // 玩法12且首个过关方式选中时，按胜分差玩法下单
        if (selectedBets.get(0) instanceof SportsBetItem && selectedBets.get(0).getRuleCode() == 12
                &&((SportsBetItem) selectedBets.get(0)).getAllClearances().get(0).isChecked()){
            params_bet_times.put("gameEn", "jclq_sfc_s");
        }else{
            params_bet_times.put("gameEn", BetTextFormatter.getPlayKey(selectedBets.get(0)));
        }

        if (selectedBets.get(0) instanceof SportsBetItem && selectedBets.get(0).getRuleCode() == 6) {
            params_bet_times.put("extraBetType","3");
        }

        params_bet_times.put("betTimes", betTimes+"");
        params_bet_times.put("followTimes", "1");
        params_bet_times.put("followMode", "0");
        params_bet_times.put("stakeNumber", BetItem.getStakeNumber(selectedBets));
        if (!TextUtils.isEmpty(gameExtra))
            params_bet_times.put("gameExtra", gameExtra);
        // A period is sent only for games that need one.
        if (!TextUtils.isEmpty(currentPeriod) && LotteryGame.needPeriod(selectedBets.get(0).getGameEn()))
            params_bet_times.put("period", currentPeriod);
        params_bet_times.put("source", "8");

        PayParamsBean paramsBean = new PayParamsBean();
        // The order title uses gameEn, which for jczq was renamed above.
        paramsBean.setOrderTitle(PayHelper.buildOrderTitle(this,0, currentPeriod, gameEn));
        paramsBean.setCouponType(1);
        paramsBean.setPath("betFromPCNew.html");
        paramsBean.setParams(params_bet_times);
        PayHelper.startPay(this,paramsBean);
    }

    private int totalAmount() {
		// Counts bet items, not stakes: for example, 3 items at 2 times give 3 × 2 × 2 = 12.
		return selectedBets.size() * betTimes * 2;
	}

	/** The server's prize table is in: the page shows the prizes again. */
	private static class BonusUpdateCallback implements Runnable {
		private final NewUserAideActivity activity;

		BonusUpdateCallback(NewUserAideActivity activity) {
			this.activity = activity;
		}

		public void run() {
			activity.pageAdapter.refreshPage(activity.currentPage, false);
		}
	}

	/** Shows the current page once the new data has been laid out. */
	private static class RefreshDelayTask implements Runnable {
		private final NewUserAideActivity activity;

		RefreshDelayTask(NewUserAideActivity activity) {
			this.activity = activity;
		}

		public void run() {
			activity.viewPager.setCurrentItem(activity.currentPage);
			activity.pageAdapter.refreshPage(activity.currentPage, false);
		}
	}

	/** While the screen lives, reloads the suggestions when the game list's periods have moved on (checked each minute). */
	private static class ScheduleHelper implements Runnable {
		private static final long INTERVAL = 60 * 1000;
		private final NewUserAideActivity activity;
		/**
		 * Created on the thread that builds the helper, the UI thread in onCreate, so run executes
		 * there.
		 */
		private final Handler handler = new Handler();
		private String periods;

		ScheduleHelper(NewUserAideActivity activity) {
			this.activity = activity;
		}

		void start() {
			// Records the baseline periods, so the first check only reloads if they have moved on.
			periods = currentPeriods();
			handler.postDelayed(this, INTERVAL);
		}

		void stop() {
			handler.removeCallbacks(this);
		}

		private String currentPeriods() {
			return BetTextFormatter.getCurrentPeriodName("ssq") + "," + BetTextFormatter.getCurrentPeriodName("dlt");
		}

		public void run() {
			String now = currentPeriods();
			// The ssq and dlt period names are joined and compared as one string. A change starts
			// a refresh, which reloads both requests.
			if (!now.equals(periods)) {
				periods = now;
				activity.refreshView.startRefresh();
			}
			// Always reposts, so the check continues until stop removes it.
			handler.postDelayed(this, INTERVAL);
		}
	}
}
