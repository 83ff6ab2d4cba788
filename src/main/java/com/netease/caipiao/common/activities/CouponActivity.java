/*
 * Shows the user's coupons in three tabs, with a summary header, code redemption and a path from a
 * coupon to betting. Each tab index 0–2 selects its own slot in parallel arrays: layout, list,
 * adapter, request, page count, loaded flag, footer and empty view. Lists fill 20 items per
 * request as a tab is scrolled to the bottom. A tap or swipe clears a tab and reloads it from page
 * 1, while refreshPage reloads in one request everything a tab already shows. Tapping a coupon
 * opens a dialog of the games it applies to, and picking one goes to that game's betting screen. A
 * receiver reloads the lists and summary after a code is validated elsewhere or after a successful
 * sign-in.
 */
package com.netease.caipiao.common.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.netease.caipiao.common.adapter.CouponActionListener;
import com.netease.caipiao.common.adapter.CouponListAdapter;
import com.netease.caipiao.common.context.AppContext;
import com.netease.caipiao.common.context.AppContext2;
import com.netease.caipiao.common.context.Lottery;
import com.netease.caipiao.common.json.JsonParser;
import com.netease.caipiao.common.request.CouponListRequest;
import com.netease.caipiao.common.request.CouponListRequest.CouponListResponse;
import com.netease.caipiao.common.request.CouponSummaryRequest;
import com.netease.caipiao.common.request.CouponSummaryRequest.CouponSummaryResponse;
import com.netease.caipiao.common.request.LotteryRequestListener;
import com.netease.caipiao.common.request.SmsCodeRequest;
import com.netease.caipiao.common.responses.LotteryResponse;
import com.netease.caipiao.common.responses.SmsCodeResponse;
import com.netease.caipiao.common.services.HallCardService;
import com.netease.caipiao.common.types.Coupon;
import com.netease.caipiao.common.types.LotteryGame;
import com.netease.caipiao.common.types.PlayFrequence;
import com.netease.caipiao.common.types.UserSession;
import com.netease.caipiao.common.util.ActionConstants;
import com.netease.caipiao.common.util.BetTextFormatter;
import com.netease.caipiao.common.util.ControlUtils;
import com.netease.caipiao.common.util.ListViewUtils;
import com.netease.caipiao.common.util.LoadingManager;
import com.netease.caipiao.common.util.StringUtils;
import com.netease.caipiao.common.util.ToastUtil;
import com.netease.caipiao.common.widget.CustomAlertDialog;
import com.netease.caipiao.common.widget.MorePopup;
import com.netease.caipiao.jjc.activities.GuessChampionActivity;
import com.netease.caipiao.jjc.activities.MatchBetActivity;
import com.netease.caipiao.jjc.types.LotteryCGJGame;
import com.netease.caipiao.szc.activities.BettingActivity;
import com.netease.caipiao.szc.adapter.GameListAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * The activity listens for its own buttons, list scrolling, coupon taps from the list adapters,
 * and the redemption request's reply.
 */
public class CouponActivity extends BaseActivity implements OnClickListener, OnScrollListener, CouponActionListener, LotteryRequestListener {
    TextView emptyTip;
    CustomAlertDialog alertDialog;
    GameListAdapter couponAdapter;
    private ArrayList<String> gameList;
    private PlayFrequence playFrequence;
    private ViewPager viewPager;
    private List<View> pageViews;
    /**
     * Package-private so the page-change listener's constructor can read them.
     */
    int gapWidth;
    int gapHeight;

    /**
     * Folds game variants into the single name used by the game list. Any name starting with
     * "jczq" or "jclq" becomes that prefix. Other "football_dc" names become "football_dcspf", but
     * "football_dcsfgg" is tested first so it keeps its own name.
     */
    private String normalizeGame(String gameEn) {
        if (gameEn.startsWith("jczq"))
            return "jczq";
        else if (gameEn.startsWith("jclq"))
            return "jclq";
        else if (gameEn.equals("football_dcsfgg"))
            return gameEn;
        else if (gameEn.startsWith("football_dc"))
            return "football_dcspf";
        return gameEn;
    }

    /**
     * Lists the games a coupon applies to, in hall order. "ALLGAME" returns every betting game.
     * Otherwise the comma list is normalized and de-duplicated, and the filtered hall list is
     * walked keeping only the games it names. Names missing from that list are dropped, so the
     * result may be empty.
     */
    private ArrayList<String> getAvailableGames(Coupon coupon) {
        ArrayList<String> sortGamesEx = getCouponGames();
        if ("ALLGAME".equals(coupon.getRelatedGame()))
            return sortGamesEx;

        ArrayList<String> availableGames = new ArrayList<String>();
        ArrayList<String> relatedGames = new ArrayList<String>();
        String[] gameArray = coupon.getRelatedGame().split(",");
        if (gameArray != null) {
            for (String gameEn : gameArray) {
                // 统一竞彩gameen
                String game = normalizeGame(gameEn);

                if (!relatedGames.contains(game))
                    relatedGames.add(game);
            }

            for (String gameName : sortGamesEx) {
                if (relatedGames.contains(gameName) && !availableGames.contains(gameName)) {
                    availableGames.add(gameName);
                }
            }
        }

        return availableGames;
    }

    /**
     * Sorts in place and returns the same list object.
     */
    private ArrayList<String> sortGames(ArrayList<String> gameArrayList) {
        Collections.sort(gameArrayList, new GameOrderComparator(this, HallCardService.getInstance().getGameOrder()));

        return gameArrayList;
    }

    TextView[] tipTexts = new TextView[3];
    View[] emptyViews = new View[3];
    View[] dividers = new View[3];
    CouponListRequest[] pageLoaders = new CouponListRequest[3];
    boolean loading = false;
    CouponListAdapter[] pageAdapters = new CouponListAdapter[3];
    int currentTab;
    /**
     * Server coupon type for each tab index; the selected tab's value is kept in currentType.
     */
    private int[] couponTypes = { 1, 7, 6 };
    ListView[] pageListViews = new ListView[3];
    private LinearLayout[] pageLayouts = new LinearLayout[4];
    /**
     * Pages already held per tab; the next scroll load asks for this number plus 1.
     */
    int[] pageNumbers = new int[3];
    int pageSize = 20;
    /**
     * True blocks scroll loading for a tab: set when a request starts, and kept after the last
     * page or a failed load.
     */
    boolean[] pageLoaded = new boolean[3];
    View[] footers = new View[3];
    private String couponCode;
    boolean cacheLoaded;
    private CouponReceiver receiver;

    /**
     * Reloads everything the tab already shows in a single request from page 1. With 45 items
     * loaded it asks for 60, with 5 it asks for 20.
     */
    private void refreshPage(int type) {
        int size = pageAdapters[type].getCount();
        size = (size + pageSize - 1) / pageSize * pageSize;
        // An empty tab rounds to 0, so it is raised to one full page; 40 items ask for exactly 40.
        if (size < pageSize)
            size = pageSize;
        // Any request still pending for this tab is cancelled before the new one replaces it in
        // pageLoaders.
        if (pageLoaders[type] != null)
            pageLoaders[type].cancel();
        emptyViews[type].setVisibility(View.GONE);
        pageLoaders[type] = new CouponListRequest();
        // Callers pass currentTab, whose server type currentType already holds.
        pageLoaders[type].setParams(1, size, currentType);
        pageLoaders[type].setCacheEnabled(false);
        pageLoaders[type].request(new FlickDownable(this, type));
        showLoadingView();
        // Set before the reply so scrolling cannot start a second load while this one runs.
        pageLoaded[type] = true;
    }

    /**
     * index is a 1-based page number, and type is the tab index whose arrays the result fills.
     */
    private void loadPage(int index, int size, int type) {
        if (pageLoaders[type] != null)
            pageLoaders[type].cancel();
        pageLoaders[type] = new CouponListRequest();
        pageLoaders[type].setParams(index, size, couponTypes[type]);
        PageLoadListener listener = new PageLoadListener(this, type);
        pageLoaders[type].setCacheEnabled(false);
        pageLoaders[type].request(listener);
        showLoadingView();

        // The empty-list wording follows the selected tab's type, not the tab being loaded.
        if (currentType == 1)
            tipTexts[type].setText(R.string.empty_coupon);
        else
            tipTexts[type].setText(R.string.empty_score);

        emptyViews[type].setVisibility(View.GONE);
        pageLoaded[type] = true;
    }

    /**
     * Fetches the coupon counts for the header; caching is off so the counts are fresh.
     */
    private void loadCouponList() {
        CouponSummaryRequest request = new CouponSummaryRequest();
        request.setCacheEnabled(false);
        request.setListener(new CouponSummaryListener(this));
        request.send();
    }

    /**
     * Opens betting for a game picked from a coupon's dialog. A null status counts as open. Status
     * 2 stops here with the game's own stop text, or the generic stop_sale text. Any other nonzero
     * status shows its message and goes on. With no cached bets the game's betting screen opens;
     * with cached bets the user goes straight to confirmation.
     */
    final void openGame(String game) {
        Integer gameCode = AppContext.getInstance().getGameStatus(game);
        LotteryGame gameInfo = AppContext.getInstance().getLotteryConfig().getGameInfoByGameEn(game);
        if (gameCode != null && gameCode == 2) {
            if (gameInfo != null && !StringUtils.isEmpty((CharSequence) gameInfo.getStopDes()))
                ToastUtil.show(this, gameInfo.getStopDes());
            else
                ToastUtil.showRes(this, (int) R.string.stop_sale);
            return;
        }
        if (gameCode != null && gameCode != 0)
            ToastUtil.show(this, (String) AppContext.getInstance().getStatusMessages().get(gameCode));

        // Games that need no period pass a null period.
        String period = LotteryGame.needPeriod(game) ? BetTextFormatter.getCurrentPeriod(game) : null;
        ArrayList stakeNumberList = BetTextFormatter.getCachedBets(game);

        if (stakeNumberList == null) {
            Intent intent;
            if ("jcgj".equals(game)) {
                // Expects the config entry for "jcgj" to be a LotteryCGJGame; a nonempty champion
                // stop text blocks entry.
                LotteryCGJGame lottery = (LotteryCGJGame) AppContext.getInstance().getLotteryConfig().getGameInfoByGameEn(game);
                if (!TextUtils.isEmpty(lottery.getCyjStopDes())) {
                    ToastUtil.show(this, lottery.getCyjStopDes());
                    return;
                }
                intent = new Intent(this, GuessChampionActivity.class);
            } else if (LotteryGame.isSportsGame(game)) {
                intent = new Intent(this, MatchBetActivity.class);
            } else
                intent = new Intent(this, BettingActivity.class);

            intent.putExtra("gameEn", game);
            intent.putExtra("period", period);
            AppContext2.getInstance().setEntrySource("1");
            startActivity(intent);
            return;
        }

        // The cache is emptied before leaving, so these bets are offered once only.
        BetTextFormatter.clearCachedBets(game);
        Intent intent = new Intent(this, BetConfirmActivity.class);
        intent.putExtra("gameEn", game);
        intent.putExtra("bets", JsonParser.getInstance().toJson(stakeNumberList));
        intent.putExtra("period", period);
        intent.putExtra("warning", true);
        intent.putExtra("alert_cahce", true);
        AppContext2.getInstance().setEntrySource("1");
        startActivity(intent);
    }

    /**
     * Builds three identical tab pages and starts their first loads, the pager, the title, the
     * sign-in check and the summary request. Pages load first for the selected tab, then for
     * whichever of tabs 0 and 1 it is not. Tab 2 therefore loads only when it starts selected or
     * is tapped. pageNumbers start at 0, so each of these asks for page 1.
     */
    private void initPages() {
        pageLayouts[0] = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.coupon_page_layout, null);
        pageLayouts[1] = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.coupon_page_layout, null);
        pageLayouts[2] = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.coupon_page_layout, null);
        for (int i = 0; i < 3; i++) {
            footers[i] = View.inflate(this, R.layout.footer, null);
            footers[i].setDrawingCacheEnabled(false);
            emptyViews[i] = pageLayouts[i].findViewById(R.id.empty_view);
            dividers[i] = pageLayouts[i].findViewById(R.id.divider);
            tipTexts[i] = (TextView) emptyViews[i].findViewById(R.id.tip);
            // Placeholder; loadPage sets the real empty text before any result arrives.
            tipTexts[i].setText("暂无相关红包信息");
            pageListViews[i] = (ListView) pageLayouts[i].findViewById(R.id.list_view);
            pageListViews[i].addFooterView(footers[i]);
            // The tab index is stored on the list so the scroll callbacks can find the tab's
            // arrays.
            pageListViews[i].setTag(i);
            // The adapter's second flag is true only on tab 1 and its third only on tab 0.
            pageAdapters[i] = new CouponListAdapter(this, cacheLoaded, i == 1, i == 0);
            pageListViews[i].setAdapter(pageAdapters[i]);
            pageListViews[i].setOnScrollListener(this);
            pageAdapters[i].setCouponActionListener(this);
        }

        findViewById(R.id.intro_buy_coupon).setOnClickListener(this);
        if (!cacheLoaded) {
            loadPage(pageNumbers[currentTab] + 1, pageSize, currentTab);
            if (currentTab != 0)
                loadPage(pageNumbers[0] + 1, pageSize, 0);
            if (currentTab != 1)
                loadPage(pageNumbers[1] + 1, pageSize, 1);
        }
        initViewPager();

        setupTitle();
        UserSession session = AppContext2.getInstance().getSession();
        // Without a signed-in session the login screen opens on top, but the page loads above are
        // already sent. The receiver reloads after a successful sign-in broadcast.
        if (session == null || session.getState() != 1) {
            Intent intent = new Intent();
            Lottery app = (Lottery) getApplication();
            app.setPendingAction((String) null);
            intent.setClass(this, LoginActivity.class);
            startActivity(intent);
        }

        loadCouponList();
    }

    /**
     * Redeems couponCode. Blank codes stop with a toast, and a missing session opens login instead
     * of sending. The reply comes back to this activity's onLotteryRequestCompleted.
     */
    private void exchangeCoupon() {
        if (StringUtils.isEmpty((CharSequence) couponCode)) {
            ToastUtil.show(this, "兑换码不能为空");
        } else {
            UserSession session = AppContext2.getInstance().getSession();
            if (session == null || session.getState() != 1) {
                Intent intent = new Intent();
                Lottery app = (Lottery) getApplication();
                app.setPendingAction((String) null);
                intent.setClass(this, LoginActivity.class);
                startActivity(intent);
                return;
            }
            SmsCodeRequest smsRequest = new SmsCodeRequest();
            LoadingManager.getInstance().show(this, getString(R.string.loading), false);
            smsRequest.setCouponCode(couponCode);
            smsRequest.setCacheEnabled(false);
            smsRequest.request(this);
        }
    }

    /**
     * Sends the coupon-changed broadcast to this app's package only, then reloads the visible tab
     * in full.
     */
    final void refreshCoupons() {
        Intent intent = new Intent();
        intent.setAction(ActionConstants.ACTION_COUPON_CHANGED);
        intent.setPackage(getPackageName());
        sendBroadcast(intent);
        refreshPage(currentTab);
    }

    /**
     * Betting games from the play list, without "jcgj" and without games that are controlled but
     * not enabled, sorted in hall order.
     */
    private ArrayList<String> getCouponGames() {
        ArrayList<String> result = new ArrayList<String>();
        for (String game : gameList) {
            if ("jcgj".equals(game))
                continue;
            if (ControlUtils.isControlled(game) && !ControlUtils.isEnabled(game))
                continue;
            result.add(game);
        }
        sortGames(result);
        return result;
    }

    /**
     * Pages are added in tab order, so a page index is a tab index. The current item is set before
     * the listener is attached, so it does not replay a tab tap.
     */
    private void initViewPager() {
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        pageViews = new ArrayList<View>();
        pageViews.add(pageLayouts[0]);
        pageViews.add(pageLayouts[1]);
        pageViews.add(pageLayouts[2]);
        viewPager.setAdapter(new CouponActivity$MyPagerAdapter(this, pageViews));
        viewPager.setCurrentItem(currentTab);
        viewPager.setOnPageChangeListener(new CouponActivity$MyOnPageChangeListener(this));
    }

    /**
     * Tab 0 by default, or tab 1 when coupons are waiting and the coupon count is 0. A "whichTab"
     * extra from 0 to 2 wins over both; -1 or out-of-range values are ignored.
     */
    public void initCurrentTab() {
        UserSession session = AppContext2.getInstance().getSession();
        currentTab = 0;
        if (session != null && session.getWaitingCouponNum() > 0 && session.getCoupon() == 0)
            currentTab = 1;

        Intent intent = getIntent();
        if (intent != null) {
            int tab = intent.getIntExtra("whichTab", -1);
            if (tab >= 0 && tab <= 2) {
                currentTab = tab;
            }
        }
    }

    @Override
    public void onCouponAction(int type, Coupon coupon) {
        // Only action -1 is handled. Any open dialog is dismissed first, so only one shows at a
        // time.
        if (type == -1) {
            if (alertDialog != null && alertDialog.isShowing())
                alertDialog.dismiss();

            View view = LayoutInflater.from(this).inflate(R.layout.alert_coupon_layout, null);
            ListView tipListView = (ListView) view.findViewById(R.id.tip_content);
            TextView couponInfo = (TextView) view.findViewById(R.id.alert_coupon_info);
            TextView couponTip = (TextView) view.findViewById(R.id.coupon_tip);
            tipListView.setOnItemClickListener(new GameItemClickListener(this));
            // 红包
            int type2 = coupon.getType();
            String title;
            // For type 1 the title reads threshold then amount; with 100 and 10 that is the coupon
            // text, 100, the available text, then 10.
            if (type2 == 1) {
                title = getString(R.string.coupon) + coupon.getThreshold() + getString(R.string.available) + coupon.getAmount();
            } else
                title = coupon.getAmount() + getString(R.string.scores_available);

            couponInfo.setText(title + " 红包");
            couponTip.setText("可投注以下彩种，请选择");
            // The shared couponAdapter is refilled for each dialog; GameItemClickListener reads
            // the games from it.
            couponAdapter.setGames(getAvailableGames(coupon));
            tipListView.setAdapter(couponAdapter);
            alertDialog = new CustomAlertDialog(this);
            alertDialog.setNegativeButton("取消", null);
            alertDialog.setCustomView(view);
            alertDialog.show();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
        case R.id.coupon_common:
        case R.id.coupon_score:
        case R.id.coupon_group:
            if (pageLoaders[currentTab] != null)
                pageLoaders[currentTab].cancel();
            // The chosen tab's button is checked and disabled so it cannot be tapped again, and
            // the others are re-enabled.
            for (int i = 0; i < tabButtons.length; i++) {
                if (view == tabButtons[i]) {
                    tabButtons[i].setEnabled(false);
                    tabButtons[i].setChecked(true);
                    currentType = couponTypes[i];
                    currentTab = i;
                } else {
                    tabButtons[i].setEnabled(true);
                    tabButtons[i].setChecked(false);
                }
            }
            // The list is cleared and page 1 asked for directly; the reply then recounts
            // pageNumbers from the items held.
            pageNumbers[currentTab] = 1;
            pageAdapters[currentTab].clear();
            loadPage(pageNumbers[currentTab], pageSize, currentTab);
            // Swiping the pager ends up back here through the page-change listener.
            viewPager.setCurrentItem(currentTab);
            break;
        case R.id.view_coupon:
        case R.id.to_view_coupon: {
            Intent intent = new Intent(this, RedeemCouponActivity.class);
            intent.putExtra("isNeedGoBack", true);
            startActivity(intent);
            if (couponPopup != null)
                couponPopup.dismiss();
            break;
        }
        case R.id.internal_get_coupon_help: {
            Bundle bundle = new Bundle();
            bundle.putString("title", "红包帮助");
            AppContext2.getInstance().getNavigator().openUri("http://help.example/coupon_help.html", bundle);
            if (couponPopup != null)
                couponPopup.dismiss();
            break;
        }
        case R.id.intro_buy_coupon:
            ((Lottery) getApplication()).getPreferences().putInt("guide_coupon", 1);
            startActivity(new Intent(this, CouponBuyActivity.class));
            break;
        case R.id.coupon_submit:
            // Trimmed, so a code of only spaces counts as empty in exchangeCoupon.
            couponCode = ((EditText) findViewById(R.id.coupon_code)).getText().toString().trim();
            exchangeCoupon();
            break;
        }
    }

    /**
     * Order matters here. The tab and currentType must be set before initPages, because loadPage
     * reads currentType. The receiver is registered before any load. gameList and couponAdapter
     * are only needed once a coupon dialog opens.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.coupon_layout);
        tabButtons[0] = (ToggleButton) findViewById(R.id.coupon_common);
        tabButtons[1] = (ToggleButton) findViewById(R.id.coupon_score);
        tabButtons[2] = (ToggleButton) findViewById(R.id.coupon_group);
        tabBar = findViewById(R.id.navigator_bar);
        initCurrentTab();
        currentType = couponTypes[currentTab];
        findViewById(R.id.view_coupon).setOnClickListener(this);
        findViewById(R.id.coupon_submit).setOnClickListener(this);
        for (int i = 0; i < tabButtons.length; i++) {
            tabButtons[i].setOnClickListener(this);
            tabButtons[i].setChecked(i == currentTab);
        }
        headerView = findViewById(R.id.header_view);
        emptyTip = (TextView) findViewById(R.id.empty_tip);
        couponPopup = new MorePopup(this, R.layout.coupon_more, this);
        getRightButton().setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.btn_top_bar_extra_selector), null);
        getRightButton().setVisibility(View.VISIBLE);
        getRightButton().setOnClickListener(new MoreButtonClickListener(this));
        getTitleRightView().setVisibility(View.VISIBLE);
        receiver = new CouponReceiver(this);
        receiver.register();
        initPages();
        playFrequence = AppContext.getInstance().getLotteryConfig().getPlayingFrequence();
        gameList = playFrequence.sortGamesEx();
        couponAdapter = new GameListAdapter(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in onCreate.
        receiver.unregister();
    }

    private Integer currentType;

    @Override
    public void onLotteryRequestCompleted(LotteryResponse response) {
        // Only replies of type 41 are handled, as SmsCodeResponse; the request sent from
        // exchangeCoupon reports here.
        if (response.getResponseType() == 41) {
            SmsCodeResponse smsResponse = (SmsCodeResponse) response;
            if (smsResponse.needsValidation()) {
                // The validation screen gets the code and the tag constant; the receiver listens
                // for an action with that same constant.
                Intent intent = new Intent(this, CouponValidateActivity.class);
                intent.putExtra("couponCode", couponCode);
                intent.putExtra("tag", ActionConstants.COUPON_VALIDATE_TAG);
                CouponActivity.this.startActivity(intent);
            } else {
                if (smsResponse.isSuccessful())
                    refreshCoupons();
                else if (response.isSessionExpired()) {
                    // A static flag lets only the first expiry mark the session and broadcast;
                    // later expiries only show the server's text.
                    if (!AppContext2.sessionExpiredNotified) {
                        AppContext2.sessionExpiredNotified = true;
                        UserSession session = AppContext2.getInstance().getSession();
                        if (session != null)
                            session.setState(0);
                        Intent intent = new Intent(ActionConstants.ACTION_SESSION_EXPIRED);
                        intent.setPackage(getPackageName());
                        AppContext2.getInstance().getContext().sendBroadcast(intent);
                    } else {
                        ToastUtil.show(this, response.getResultDesc());
                    }
                } else if (!StringUtils.isEmpty((CharSequence) response.getResultDesc())) {
                    ToastUtil.show(this, response.getResultDesc());
                    return;
                }
            }
        }
    }

    View headerView;
    private View tabBar;
    ToggleButton[] tabButtons = new ToggleButton[3];

    MorePopup couponPopup;

    /**
     * Loads the next page only for the visible tab when its list reaches the bottom and pageLoaded
     * is false. Because pageLoaded is false, no load is running and more items remain.
     */
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (ListViewUtils.isScrolledToBottom(view)) {
            if (!pageLoaded[(Integer) view.getTag()] && ((Integer) view.getTag()) == currentTab)
                loadPage(pageNumbers[(Integer) view.getTag()] + 1, pageSize, (Integer) view.getTag());
        }
    }

    /**
     * Repeats the bottom check when scrolling settles or flings, in case onScroll reached the end
     * without a new call.
     */
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        switch (scrollState) {
        case OnScrollListener.SCROLL_STATE_IDLE:
        case OnScrollListener.SCROLL_STATE_FLING:
            if (ListViewUtils.isScrolledToBottom(view)) {
                if (!pageLoaded[(Integer) view.getTag()] && ((Integer) view.getTag()) == currentTab)
                    loadPage(pageNumbers[(Integer) view.getTag()] + 1, pageSize, (Integer) view.getTag());
            }
            break;
        }
    }

    /** A code validated on another screen or a new sign-in: the lists and the summary load again. */
    private static class CouponReceiver extends BroadcastReceiver {
        private final CouponActivity activity;

        CouponReceiver(CouponActivity activity) {
            this.activity = activity;
        }

        void register() {
            IntentFilter filter = new IntentFilter(ActionConstants.COUPON_VALIDATE_TAG);
            filter.addAction(ActionConstants.ACTION_LOGIN);
            activity.registerReceiver(this, filter);
        }

        void unregister() {
            activity.unregisterReceiver(this);
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            // A login broadcast counts only when isLoginSuccess is true; a validation broadcast
            // always reloads.
            if (ActionConstants.ACTION_LOGIN.equals(intent.getAction()) && !intent.getBooleanExtra("isLoginSuccess", false))
                return;
            activity.refreshCoupons();
            activity.loadCouponList();
        }
    }

    /** A page of a tab's coupons is added; the tab loads on by scrolling while the server has more. */
    private static class PageLoadListener implements LotteryRequestListener {
        final CouponActivity activity;
        final int type;

        PageLoadListener(CouponActivity activity, int type) {
            this.activity = activity;
            this.type = type;
        }

        void add(List<Coupon> coupons) {
            activity.pageAdapters[type].addCoupons(coupons);
        }

        @Override
        public void onLotteryRequestCompleted(LotteryResponse response) {
            // A reply ends the loading view whether it succeeded or failed.
            activity.hideProgress();
            int count = activity.pageAdapters[type].getCount();
            if (response.isSuccessful()) {
                CouponListResponse page = (CouponListResponse) response;
                add(page.coupons);
                count = activity.pageAdapters[type].getCount();
                // Page count rounds up, so 40 items give page 2 and 45 give page 3.
                activity.pageNumbers[type] = (count + activity.pageSize - 1) / activity.pageSize;
            }
            // A failed load, like the last page, starts no more loads until the tab is chosen again.
            activity.pageLoaded[type] = !response.isSuccessful() || count >= ((CouponListResponse) response).totalCount;
            activity.footers[type].setVisibility(activity.pageLoaded[type] ? View.GONE : View.VISIBLE);
            // The empty view and the divider switch on the count held after this reply.
            activity.emptyViews[type].setVisibility(count == 0 ? View.VISIBLE : View.GONE);
            activity.dividers[type].setVisibility(count == 0 ? View.GONE : View.VISIBLE);
        }
    }

    /** The whole tab reloaded at once: its list is replaced. */
    private static class FlickDownable extends PageLoadListener {
        FlickDownable(CouponActivity activity, int type) {
            super(activity, type);
        }

        @Override
        void add(List<Coupon> coupons) {
            // The list is cleared only when a page arrives, so a failed reload leaves the old list
            // showing.
            activity.pageAdapters[type].clear();
            super.add(coupons);
        }
    }

    /** The user's coupon counts above the lists. */
    private static class CouponSummaryListener implements LotteryRequestListener {
        private final CouponActivity activity;

        CouponSummaryListener(CouponActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onLotteryRequestCompleted(LotteryResponse response) {
            if (!response.isSuccessful())
                return;
            CouponSummaryResponse summary = (CouponSummaryResponse) response;
            // invalidNum counts only toward the all-zero test; the summary text shows the usable
            // count, the usable amount and the waiting count.
            if (summary.usableNum + summary.waitingNum + summary.invalidNum == 0)
                activity.emptyTip.setText(R.string.coupon_none);
            else
                activity.emptyTip.setText(activity.getString(R.string.coupon_summary, summary.usableNum, summary.usableAmount, summary.waitingNum));
            // The header stays hidden until the first successful summary.
            activity.headerView.setVisibility(View.VISIBLE);
        }
    }

    /** The title bar's "more" button opens the menu under it. */
    private static class MoreButtonClickListener implements OnClickListener {
        private final CouponActivity activity;

        MoreButtonClickListener(CouponActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            activity.couponPopup.showAsDropDown(v);
        }
    }

    /** A game picked for the coupon: its betting screen opens. */
    private static class GameItemClickListener implements AdapterView.OnItemClickListener {
        private final CouponActivity activity;

        GameItemClickListener(CouponActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            activity.alertDialog.dismiss();
            // position indexes the games that the last onCouponAction placed in couponAdapter.
            activity.openGame(activity.couponAdapter.getItem(position));
        }
    }

    /** Games in the hall's order; games the hall does not show come last. */
    private static class GameOrderComparator implements Comparator<String> {
        private final List<String> order;

        GameOrderComparator(CouponActivity activity, List<String> order) {
            this.order = order;
        }

        @Override
        public int compare(String a, String b) {
            return rank(a) - rank(b);
        }

        private int rank(String game) {
            int index = order.indexOf(game);
            // Unknown games share one rank, and MAX_VALUE/2 keeps rank(a) - rank(b) from
            // overflowing. Collections.sort is stable, so unknown games keep their earlier order
            // at the end.
            return index < 0 ? Integer.MAX_VALUE / 2 : index;
        }
    }
}
