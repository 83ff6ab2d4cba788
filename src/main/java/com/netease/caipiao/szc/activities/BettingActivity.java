/*
 * Runs the number-picking page for one lottery game. It reads the game code, rule and optional bet
 * from the launching intent, builds the header, the draw slider and the bet panel for that game,
 * and sends ball choices, shakes and taps into one shared BetItem. While the page is resumed, a
 * one-second tick keeps the period name, the countdown and the draw and miss fetches current.
 * Network callbacks fill the shared caches in AppContext2 and then redraw the panels. Submitting
 * turns the BetItem into bet lines and hands them to a confirmation page. Small static listener
 * and runnable classes keep a reference to the activity and call its package-visible members.
 */
package com.netease.caipiao.szc.activities;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.BounceInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;
import android.widget.ViewFlipper;

import com.netease.caipiao.common.activities.BallsListActivity;
import com.netease.caipiao.common.activities.BaseActivity;
import com.netease.caipiao.common.activities.BetConfirmActivity;
import com.netease.caipiao.common.activities.HelpActivity;
import com.netease.caipiao.common.activities.MorePeriodsBetActivity;
import com.netease.caipiao.common.activities.RecentAwardAcivity;
import com.netease.caipiao.common.activities.TrendChartsActivity;
import com.netease.caipiao.common.analytics.EventTracker;
import com.netease.caipiao.common.context.AppContext;
import com.netease.caipiao.common.context.AppContext2;
import com.netease.caipiao.common.context.GameInfoCache;
import com.netease.caipiao.common.context.GameInfoListener;
import com.netease.caipiao.common.context.Lottery;
import com.netease.caipiao.common.data.StringCodec;
import com.netease.caipiao.common.json.JsonParser;
import com.netease.caipiao.common.popup.GuidePopup;
import com.netease.caipiao.common.popup.MenuPopup;
import com.netease.caipiao.common.popup.MissNumberHelper;
import com.netease.caipiao.common.responses.LotteryResponse;
import com.netease.caipiao.common.types.LotteryGame;
import com.netease.caipiao.common.types.LotteryType;
import com.netease.caipiao.common.types.PeriodInfo;
import com.netease.caipiao.common.types.TrendGraphInfo;
import com.netease.caipiao.common.types.bet.BetItem;
import com.netease.caipiao.common.types.bet.BetItemFactory;
import com.netease.caipiao.common.types.bet.DynamicBonus;
import com.netease.caipiao.common.types.bet.K3BetItem;
import com.netease.caipiao.common.util.BetTextFormatter;
import com.netease.caipiao.common.util.ColorTextBuilder;
import com.netease.caipiao.common.util.LifecycleHelper;
import com.netease.caipiao.common.util.ListViewUtils;
import com.netease.caipiao.common.util.ShakeListener;
import com.netease.caipiao.common.util.StringUtils;
import com.netease.caipiao.common.util.ToastUtil;
import com.netease.caipiao.common.widget.AlertDialogBuilder;
import com.netease.caipiao.common.widget.BetPanelListener;
import com.netease.caipiao.common.widget.BetSliderView;
import com.netease.caipiao.common.widget.BetView;
import com.netease.caipiao.common.widget.CustomAlertDialog;
import com.netease.caipiao.common.widget.DicePanelView;
import com.netease.caipiao.common.widget.PKBetView;
import com.netease.caipiao.common.widget.ScrollViewEx;
import com.netease.caipiao.common.widget.SelectorView;
import com.netease.caipiao.common.widget.SliderScrollListener;
import com.netease.caipiao.common.widget.SliderStateListener;
import com.netease.caipiao.szc.requests.AwardRequest;
import com.netease.caipiao.szc.requests.LastPeriodRequest;
import com.netease.caipiao.szc.requests.MissNumberRequest;
import com.netease.caipiao.szc.requests.PeriodInfoRequest;
import com.netease.caipiao.szc.types.CombineMissNumberType;
import com.netease.caipiao.szc.betrule.BaseBetPanel;
import com.netease.caipiao.szc.views.bet.BetPanelFactory;
import com.netease.caipiao.szc.betrule.KlpkBetPanel;
import com.netease.caipiao.szc.views.bet.Kuai2BetPanel;
import com.netease.caipiao.szc.views.bet.Kuai3BetPanel;
import com.netease.caipiao.trend.award.BaseCountdownPanel;
import com.netease.caipiao.szc.views.header.FeiyuOpenBallPanel;
import com.netease.caipiao.szc.views.header.KlcOpenBallPanel;
import com.netease.caipiao.szc.views.header.OpenBallPanel;
import com.netease.caipiao.szc.views.header.Y11OpenBallPanel;

import android.content.BroadcastReceiver;
import android.content.DialogInterface;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Message;
import android.widget.PopupWindow;
import com.netease.caipiao.common.activities.WebViewActivity;
import com.netease.caipiao.common.request.LotteryRequestListener;
import com.netease.caipiao.common.responses.AwardListResponse;
import com.netease.caipiao.szc.requests.LastPeriodResponse;
import com.netease.caipiao.szc.requests.MissNumberResponse;
import com.netease.caipiao.szc.trenddata.TrendDataResponse;
import java.util.Arrays;
import java.util.Collections;
import java.util.ArrayList;
import java.util.List;

public class BettingActivity extends BaseActivity implements View.OnClickListener, GameInfoListener,
        ShakeListener, SliderStateListener, SliderScrollListener,
        BetPanelListener
{

    public static final String className = BettingActivity.class.getName();

    /**
     * Makes sure the events tied to the slider's first opening in state 0 are logged once; after
     * the first opening it stays true for the rest of the activity's life.
     */
    private boolean                    eventSent       = false;

    /**
     * 投注号码
     */
    BetItem                            betItem         = null;

    /**
     * 彩种英文缩写
     */
    String                             gameEn;

    /**
     * 摇一摇检测
     */
    private LifecycleHelper            shakeDetector;

    /**
     * 投注条数总览
     */
    private TextView                   betCountView;

    /**
     * Rule name from the launching intent; when it is not empty, onCreate switches betItem to the
     * rule it names before initViews builds the panel and the per-group minimums.
     */
    private String                     ruleName;

    /**
     * Popup that onDestroy dismisses when it is not null.
     */
    private MenuPopup                  pendingDialog;

    /**
     * Passed to the confirmation page as isGroupbuy; it starts from the intent extra groupbuy and
     * becomes true when the options popup's group-buy item is tapped, then stays on for this page.
     */
    private boolean                    isGroupBuy      = false;

    /**
     * 从号码列表进入投注页面
     */
    boolean                            fromNumberList;

    /**
     * 趋势图事件字符数组
     */
    private CharSequence[]             trendTitles;

    /**
     * Event label arrays filled from resources in onCreate. Each call site reads a fixed index, so
     * each resource array must be long enough: kuai2Events is read up to index 6, feiyuEvents up
     * to 7, klpkEvents up to 9 and klsfEvents up to 6.
     */
    public CharSequence[]              kuai2Events;
    public CharSequence[]              ssqEvents;
    public CharSequence[]              extraEvents;
    public CharSequence[]              xinkuai3Events;
    public CharSequence[]              klpkEvents;
    public CharSequence[]              feiyuEvents;
    public CharSequence[]              klsfEvents;
    /**
     * 多期机选事件
     */
    private CharSequence[]             eventTexts;
    /**
     * Labels for the betting_page events; indices 0, 1, 4, 8, 10, 11 and 12 are read, so the array
     * needs at least thirteen entries.
     */
    public CharSequence[]              eventLabels;
    public CharSequence[]              miscEvents;
    public CharSequence[]              d11Events;

    /**
     * 最小投注个数
     */
    private int[]                      minCounts;

    /**
     * 奖金数据
     */
    private TextView                   prizeView;

    /**
     * 盈利数据
     */
    private TextView                   profitView;

    /**
     * 选中数字显示
     */
    private TextView                   chosenView;

    private View                       statusPanel;

    /**
     * 摇一摇是否可用
     */
    private boolean                    shakeEnabled = true;

    /**
     * JSON of the miss data last read from AppContext2 by fetchTrendData, or stored by
     * MissDataListener; it is null until the first read.
     */
    String                             trendCache   = null;

    /**
     * Shows the bonus and profit of the current bet. updateBetSummary reveals it when a bet
     * exists, hides trendPanel at the same time for 11-of-5 games, and brings trendPanel back when
     * the count falls to zero.
     */
    View                               prizePanel;

    /**
     * Holds the flipper of miss lines; MissNumberListener shows it only when at least three miss
     * numbers arrived and the prize panel is not visible.
     */
    View                               trendPanel;

    /**
     * Looked up in onCreate only after initViews returns, so MissNumberListener skips its work
     * while this is still null.
     */
    ViewFlipper                        flipper;

    /**
     * Popup that MissNumberHelper fills with the miss view. showMissDialog replaces it each time,
     * and it is dismissed before a shake pick and whenever dialog 1005 is prepared.
     */
    public MenuPopup                   loadingDialog;

    /**
     * 摇一摇机选动画进行中
     */
    public boolean                     randomBetting = false;

    /**
     * Not null while a PeriodInfoRequest is running; fetchTrendData starts no second request until
     * MissDataListener sets it back to null.
     */
    PeriodInfoRequest       requestTask       = null;
    /**
     * Combined miss numbers for the current rule, taken from a response or from the AppContext2
     * cache under gameEn_ruleCode. buildTrendLabels reads the first three entries, so every caller
     * checks for at least three first.
     */
    public ArrayList<CombineMissNumberType> missNumbers  = new ArrayList<CombineMissNumberType>();

    boolean                 fetching = false;

    ScrollViewEx            scrollView;

    // 清空按钮是否显示为机选
    private boolean         allEmpty = false;
    /**
     * Request code used to open the trend chart page; onActivityResult acts only on results that
     * carry this code and return RESULT_OK with data.
     */
    public int              requestCode = 1001;

    /**
     * Page that the racing help dialog's forward button opens in a web view.
     */
    public String           ruleUrl = "http://static.example/swdp/game_rule/fy_gcjq.html";

    /**
     * Set once AwardListener has stored a successful draw list; nothing here clears it.
     */
    public boolean          hasAwardData = false;

    /**
     * Returns the game code as the page name, so it is null until onCreate reads gameEn from the
     * intent.
     */
    @Override
    protected String getPageName() {
        return gameEn;
    }

    /**
     * 检查缓存的期次数据有效性，无效时重新请求
     */
    private boolean refreshCachedPeriod() {
        // The cache counts as stale when it is missing, has no draws, has no key, or is keyed for
        // a period other than the one on sale. BetPanelFactory.getPeriodKey builds the expected
        // key from period and gameEn, while PeriodCheckListener stores the response period as the
        // key.
        StringCodec info = AppContext2.getInstance().getPeriodCache(gameEn);
        if (info == null || info.data == null || info.data.isEmpty()
                || info.key == null
                || !info.key.equals(BetPanelFactory.getPeriodKey(period, gameEn))) {
            // Fetches without a loading indicator; PeriodCheckListener rebuilds the cache and
            // redraws both panels only when the response succeeds.
            LastPeriodRequest task = new LastPeriodRequest();
            task.setShowLoading(false);
            task.setListener(new PeriodCheckListener(this));
            task.request(gameEn, null);
            return true;
        }
        return true;
    }

    /**
     * 更新彩种投注区
     */
    public final void refreshBetPanel() {
        // The panel stays null until initViews has built it, so calls that arrive earlier are
        // dropped. The current BetItem is handed over again before each redraw.
        if (betView != null) {
            betView.setBetItem(betItem);
            betView.refresh();
        }
    }

    /**
     * Name of the period on sale. It starts from the intent extra, tickPeriod replaces it when the
     * game info reports a new name, and it is sent with the trend, miss-search, recent-draw and
     * confirmation intents.
     */
    public String     period;
    public Button     ruleButton;
    /**
     * Shared tracker from AppContext2, set in onCreate before any event is logged.
     */
    public EventTracker eventLogger;

    /**
     * 顶部信息区
     */
    BaseCountdownPanel infoPanel;
    /**
     * 顶部奖号区
     */
    public OpenBallPanel ballPanel;
    /**
     * 轮盘区
     */
    public BetSliderView    sliderView;

    /**
     * Set to 0 while loadHistory waits for the draw list and to 1 once draws are known.
     * refreshBallPanel and tickPeriod pass refreshMode == 0 to the header panels' refresh calls.
     */
    int                     refreshMode;

    /**
     * 投注区域
     */
    public BaseBetPanel         betView;

    /**
     * 提示区域
     */
    public TextView                   tipView;

    /**
     * 进入动画
     */
    private Animation inAnim;

    /**
     * 退出动画
     */
    private Animation outAnim;

    /**
     * True until onResume and again from onPause. tickPeriod reposts itself only while this is
     * false, and the network receiver and the period-end dialog also stay quiet while it is true.
     */
    private boolean                    paused = true;

    /**
     * 更新期次状态
     */
    Runnable                           refreshRunnable = new PeriodTickRunnable(this);

    public DicePanelView               dicePanel;

    /**
     * Created in onCreate with room for eight streams and released in onDestroy; soundId is the
     * one clip it loads, and it is played for each ball of the shake animation.
     */
    public SoundPool                        soundPool       = null;
    AudioManager                       audioManager    = null;
    /**
     * Read once in onCreate. The shake sound plays only when this was the normal mode and the
     * voice_off setting is 0, so a ringer change made while the page is open is not seen here.
     */
    int                                ringerMode      = AudioManager.RINGER_MODE_NORMAL;
    public int                         soundId;

    /**
     * Lets the first shake log one racing or KLSF event; other games never change it.
     */
    boolean                            firstRandomBet  = true;
    View                               containerView;

    /**
     * Floating ball that the shake animation moves over each picked ball. Its parent FrameLayout
     * is scrolled to place it, and it is hidden when the animation ends.
     */
    ToggleButton                       ballButton;

    /**
     * groupIndex and ballIndex form the animation cursor: a group of the BetItem and a position in
     * that group's chosen balls. onShake resets both to 0 before each run.
     */
    int groupIndex  = 0;
    int ballIndex   = 0;

    /**
     * Registered near the end of initViews and unregistered in onDestroy.
     */
    BettingReceiver networkReceiver;

    /**
     * 初始化投注页面
     */
    private void initViews() {
        // The countdown panel for this game goes into its container first; later it is bound to
        // the same slider as the draw header.
        containerView = findViewById(2131558520);
        infoPanel = BaseCountdownPanel.create(this, gameEn);
        ((ViewGroup) containerView.findViewById(2131558746))
                .addView(infoPanel.getView(this));
        findViewById(2131558746).setOnClickListener(this);
        // The draw header class depends on the game family: 11-of-5, racing and KLC games get
        // their own subclasses, and every other game gets the plain OpenBallPanel.
        if (LotteryType.isY11(gameEn)) {
            ballPanel = new Y11OpenBallPanel(gameEn);
        }
        // 福运赛车
        else if (LotteryType.isFeiyu(gameEn)) {
            ballPanel = new FeiyuOpenBallPanel(gameEn);
        }
        // 快乐彩
        else if (LotteryType.isKLC(gameEn)) {
            ballPanel = new KlcOpenBallPanel(gameEn);
        } else {
            ballPanel = new OpenBallPanel(gameEn);
        }
        // 动画区域容器
        ViewGroup animPanel = (ViewGroup) containerView
                .findViewById(2131558748);
        // A header that returns no view adds nothing to the animation container.
        if (ballPanel.getView(this) != null) {
            animPanel.addView(ballPanel.getView(this));
        }
        // 投注区域
        betView = BetPanelFactory.create(this, gameEn);
        if(betView == null){
            finish();
            return;
        }
        betView.setBetItem(betItem);
        ((ViewGroup) containerView
                .findViewById(2131558752))
                .addView(betView.getView());
        betView.setListener(this);
        // Sets the Kuai3 panel's allowShake to false; onShake calls that panel's randomPick
        // directly for rule codes below 5.
        if (betView instanceof Kuai3BetPanel) {
            ((Kuai3BetPanel) betView).allowShake = false;
        }

        // Refreshes the shared game info when its record is five minutes old or older; see
        // clearCachedPeriod.
        clearCachedPeriod(gameEn);

        // 彩球视图
        ballButton = ((ToggleButton) findViewById(2131558754));
        ballButton.setPadding(0, 0, 0, 0);
        ballButton.setGravity(Gravity.CENTER);
        ballButton.setTextSize(18f);
        ballButton.setChecked(true);

        // The activity listens to the slider's state and scroll, and both header panels are bound
        // to the same slider.
        sliderView = (BetSliderView) findViewById(2131558747);
        sliderView.setStateListener((SliderStateListener) this);
        sliderView.setScrollListener((SliderScrollListener) this);
        infoPanel.bindSlider(sliderView);
        ballPanel.bindSlider(sliderView);

        findViewById(2131558621).setOnClickListener(this);
        dicePanel = (DicePanelView) findViewById(2131558753);
        tipView = (TextView) findViewById(2131558749);
        statusPanel = findViewById(2131558755);
        panelView = findViewById(2131558750);
        scrollView = (ScrollViewEx) findViewById(2131558752);
        chosenView = (TextView) findViewById(2131558759);

        // 删除所选
        findViewById(2131558584).setOnClickListener(this);
        if (LotteryType.isY11(gameEn)) {
            ((TextView) findViewById(2131558624)).setVisibility(View.VISIBLE);
        }

        // 投注条数总览
        betCountView = (TextView) findViewById(2131558617);
        prizePanel = findViewById(2131558756);
        trendPanel = findViewById(2131558757);

        trendPanel.setOnClickListener(this);
        prizeView = (TextView) prizePanel
                .findViewById(2131560206);
        profitView = (TextView) prizePanel.findViewById(2131560205);
        // Kuai3 and KLPK games put a 4 dp square drawable in front of the profit text.
        if (LotteryType.isKuai3(gameEn)) {
            Drawable diceDrawable = getResources().getDrawable(2130838456);
            diceDrawable.setBounds(0, 0, StringUtils.dip2px(this, 4),
                    StringUtils.dip2px(this, 4));
            profitView.setCompoundDrawablesWithIntrinsicBounds(diceDrawable,
                    null, null, null);
        }
        else if(LotteryType.isKLPK(gameEn)){
            Drawable diceDrawable = getResources().getDrawable(2130838501);
            diceDrawable.setBounds(0, 0, StringUtils.dip2px(this, 4), StringUtils.dip2px(this, 4));
            profitView.setCompoundDrawablesWithIntrinsicBounds(diceDrawable,null,null,null);
        }
        // Stays hidden until updateBetSummary finds a bet count above zero for a game that shows
        // bonuses.
        prizePanel.setVisibility(View.GONE);

        // Panel-specific setup; each call does nothing unless betView is of the matching class.
        initKuai3Panel();
        initKuai2Panel();
        initAwardPanel();

        // 投注
        findViewById(2131558760).setOnClickListener(this);
        // Games with miss support get the miss button and the search button; other games get only
        // the help button.
        if (MissNumberHelper.isSupported(gameEn)) {
            findViewById(2131558745).setVisibility(View.VISIBLE);
            findViewById(2131558744).setVisibility(View.GONE);
            findViewById(2131558745).setOnClickListener(this);
            findViewById(2131558630).setVisibility(View.VISIBLE);
            findViewById(2131558630).setOnClickListener(this);
        } else {
            findViewById(2131558744).setVisibility(View.VISIBLE);
            findViewById(2131558745).setVisibility(View.GONE);
            // 帮助按钮
            findViewById(2131558744).setOnClickListener(this);
        }
        // 选择规则
        ruleButton = (Button) findViewById(2131558743);
        View container = ((View) ruleButton.getParent());
        // Rule picking is offered only when the bet has more than one rule. Otherwise the
        // container cannot be clicked, two views are hidden, and the container and a neighbouring
        // view get the same background.
        if (betItem.getRuleChoices() != null
                && betItem.getRuleChoices().length > 1) {
            container.setEnabled(true);
            container.setOnClickListener(this);
        } else {
            container.setClickable(false);
            findViewById(2131558539).setVisibility(View.GONE);
            findViewById(2131558740).setVisibility(View.GONE);
            findViewById(2131558741).setBackgroundResource(2130838814);
            container.setBackgroundResource(2130838814);
        }
        betView.onEnter();

        // Each entry holds that group's minimum ball count; refreshBallState rebuilds the array
        // whenever the rule changes.
        minCounts = new int[betItem.getGroupCount()];
        for (int i = 0; i < betItem.getGroupCount(); i++) {
            minCounts[i] = betItem.getMinimumCount(i);
        }
        // 设置投注状态
        refreshBallState();
        // When isPeriodUpToDate reports false, the draw list is fetched and loadHistory sets
        // refreshMode to 0. Otherwise the header shows the cached draws with refreshMode 1.
        if (!isPeriodUpToDate()) {
            openTrendCharts(true);
        } else {
            refreshMode = 1;
            refreshBallPanel();
        }

        // A missing period cache, an out-of-date draw list or an empty cache triggers the period
        // check; refreshCachedPeriod also compares the cache key itself.
        StringCodec info = AppContext2.getInstance().getPeriodCache(gameEn);
        if (info == null || !isPeriodUpToDate() || info.data.isEmpty()) {
            refreshCachedPeriod();
        }

        // For ssq, 11-of-5, SSC, KLPK and Kuai3 games the bet area is scrolled back to the top
        // half a second after setup.
        if ("ssq".equals(gameEn) || LotteryType.isY11(gameEn) || LotteryType.isSSC(gameEn) || LotteryType.isKLPK(gameEn) || LotteryType.isKuai3(gameEn)) {
            scrollView.postDelayed(new ScrollInitRunnable(this), 500);
        }
        // Listens for connectivity changes; refreshBetState runs when a network is up and the page
        // is resumed.
        networkReceiver = new BettingReceiver(this);
        networkReceiver.register();
        // For the games listed in isFastGame, one view is swapped for the slider toggle, which
        // onClick routes to opening or collapsing the slider.
        if (isFastGame()) {
            findViewById(2131558563).setVisibility(View.GONE);
            findViewById(2131558751).setVisibility(View.VISIBLE);
            findViewById(2131558751).setOnClickListener(this);
        } else {
            findViewById(2131558563).setVisibility(View.VISIBLE);
            findViewById(2131558751).setVisibility(View.GONE);
        }

    }

    /**
     * 记录进入投注页面的次数，第二次进入时显示遗漏弹窗
     */
    final void recordGuideEnterTime() {
        Lottery app = (Lottery) getApplication();
        String key = gameEn;
        // All 11-of-5 games share one counter key, y11_guide_enter_time; every other game uses its
        // own code as the prefix.
        if (LotteryType.isY11(gameEn)) {
            key = "y11";
        }
        key += "_guide_enter_time";
        int times = app.getLocalConfig().getInt(key);
        // The counter goes from 0 to 1 on the first counted visit. At 1 it advances only when the
        // miss button is on screen, and that same step opens the miss dialog. So the dialog
        // appears once, on the first later visit where the button is visible. From 2 on the
        // counter just keeps rising and the dialog does not come back.
        if (times != 1) {
            app.getLocalConfig().setInt(key, ++times);
        } else
        // 第二次进入
        {
            if (findViewById(2131558745) != null
                    && findViewById(2131558745).isShown()) {
                app.getLocalConfig().setInt(key, ++times);
                showMissDialog();
            }

        }
    }

    /**
     * Only 11-of-5 games load miss numbers. The request carries the miss period last stored in
     * AppContext2, and MissNumberListener stores the result under gameEn_ruleCode.
     */
    private void loadY11Data() {
        if (!LotteryType.isY11(gameEn)) {
            return;
        }
        MissNumberRequest request = new MissNumberRequest();
        request.setShowLoading(false);
        request.setListener(new MissNumberListener(this));
        request.request(gameEn, AppContext2.getInstance().getMissPeriod(gameEn));
    }

    /**
     * Not null while the draw list request runs; loadHistory returns early in that case, and
     * AwardListener clears it whatever the outcome.
     */
    AwardRequest awardRequest = null;

    /**
     * 请求最后一期数据
     */
    private void loadHistory() {
        if (awardRequest != null) {
            return;
        }
        // The header is redrawn with refreshMode 0, passed as true, before the request goes out.
        refreshMode = 0;
        refreshBallPanel();
        awardRequest = new AwardRequest();
        awardRequest.request(gameEn);
        awardRequest.setShowLoading(false);
        awardRequest.setListener(new AwardListener(this));
    }
    /**
     * 每秒刷新倒计时、期次及最后一期数据
     */
    final void tickPeriod() {
        // The countdown panel is refreshed first on every tick, whether or not the game info
        // exists.
        infoPanel.refresh(gameEn, betItem.getRuleCode(), refreshMode == 0);
        LotteryGame info = AppContext.getInstance().getGameInfos()
                .getGameInfoByGameEn(gameEn);

        if (info != null) {
            PeriodInfo curPeriod = info.getCurPeriod();
            if (curPeriod != null) {
                // A new period name is adopted while more than zero and less than ten minutes
                // remain, and for high-frequency games also from ten minutes up. In effect,
                // high-frequency games follow any positive countdown, while low-frequency games
                // only follow the last ten minutes.
                boolean update = false;
                if (curPeriod.getSecsRemaining() > 0
                        && curPeriod.getSecsRemaining() < (10 * 60)) {
                    String newPeriod = curPeriod.getPeroidName();
                    if (!newPeriod.equals(period)) {
                        period = newPeriod;
                        refreshBallPanel();
                        update = true;
                    }
                } else if (LotteryType.isGaopincai(gameEn)
                        && curPeriod.getSecsRemaining() >= (10 * 60)) {
                    String newPeriod = curPeriod.getPeroidName();
                    if (!newPeriod.equals(period)) {
                        period = newPeriod;
                        refreshBallPanel();
                        update = true;
                    }
                }

                int remainTime = curPeriod.getSecsRemaining();
                // High-frequency games use 600 and low-frequency games 300. The bonus refresh
                // then fires at 595 or 295 seconds left.
                int delay = (LotteryType.isGaopincai(gameEn)) ? 10 * 60
                        : 5 * 60;
                // 更多奖金更新
                if (remainTime == delay - 5
                        && LotteryType.supportAddAward(gameEn)) {
                    DynamicBonus.getInstance().updateBonus(
                            gameEn, null);
                }

                // High-frequency miss reload: it runs at exactly delayTime seconds left and then
                // every 30 seconds below that, unless the miss data already belongs to the latest
                // period. With a delayTime of 540 this means 540, 510, 480 and so on, down to 0.
                if (LotteryType.isGaopincai(gameEn)) {
                    int delayTime = getDelayTime();
                    if (remainTime == delayTime
                            || (remainTime < delayTime
                            && (delayTime - remainTime) % 30 == 0
                            && !isLastPeriod())) {
                        loadY11Data();
                    }
                    // 开奖时间等于0
                    if (remainTime == 0) {
                        handler.postDelayed(new PeriodEndRunnable(this),
                                2000);
                        update = true;
                    }
                    else if (this.hasMissingWinner() && remainTime % 30 == 0) {
                        this.openTrendCharts(false);
                        update = true;
                    }
                }
                // 低频：开奖延迟设定
                else {
                    // Low-frequency games recheck the draw list at 120, 90, 60, 30 and 0 seconds
                    // left, but only while isPeriodUpToDate is false.
                    int eta = 120;
                    if (remainTime == eta
                            || (remainTime < eta
                            && (eta - remainTime) % 30 == 0)) {
                        if (!isPeriodUpToDate()) {
                            openTrendCharts(false);
                            update = true;
                        }
                    }
                }

                // Any period change or reload in this tick also rechecks the period cache.
                if (update) {
                    refreshCachedPeriod();
                }
            }
        }

        // Removing the callback before posting keeps at most one tick pending, even when onResume
        // calls tickPeriod while one is already queued.
        if (paused == false) {
            handler.removeCallbacks(refreshRunnable);
            handler.postDelayed(refreshRunnable, 1000);
        }
    }
    /**
     * 判断当前期是否为遗漏数据的最新期
     */
    private boolean isLastPeriod() {
        // The miss period is read from AppContext2 only when miss numbers are loaded, and it is
        // then checked against the name of the period on sale.
        PeriodInfo curPeriod = null;
        LotteryGame info = AppContext.getInstance().getGameInfos()
                .getGameInfoByGameEn(gameEn);
        if (info != null) {
            curPeriod = info.getCurPeriod();
        }
        String missPeriod = "";
        if (missNumbers != null && missNumbers.size() > 0) {
            missPeriod = AppContext2.getInstance().getMissPeriod(gameEn);
        }
        if (curPeriod != null
                && PeriodInfo.checkLastPeriod(gameEn,
                curPeriod.getPeroidName(), missPeriod)) {
            return true;
        }
        return false;
    }

    /**
     * 最近10期中是否有缺少开奖号码的期次
     */
    private boolean hasMissingWinner() {
        // Needs at least ten cached draws and reports false with fewer. A draw whose winner array
        // is null or empty counts as missing.
        ArrayList infos = AppContext2.getInstance().getTrendInfos(gameEn);
        if (infos != null && infos.size() > 9) {
            for (int i = 0; i < 10; i++) {
                TrendGraphInfo info = (TrendGraphInfo) infos.get(i);
                if (info.getWinnerNumber() == null
                        || info.getWinnerNumber().length <= 0) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Decides whether an empty bet is filled by a random pick: it sets the clear button's label,
     * what submit does with nothing chosen, and whether onShake picks at all.
     */
    public boolean    shakeToBet;

    /** False while the bet way allows no rule switch (dan-tuo). */
    public boolean    canSwitchRule = true;

    /** True while the balls, not the draw slider, are shown. */
    public boolean isInputMode() {
        return sliderView.getState() == 0;
    }

    public boolean isRandomMode() {
        return randomBetting;
    }

    /**
     * Changes only shakeToBet; shakeEnabled and the shake detector's registration stay as onCreate
     * left them.
     */
    public void setRandomEnabled(boolean enabled) {
        shakeToBet = enabled;
    }

    /**
     * Only the Kuai2 panel has this reset; for other panels the call does nothing.
     */
    final void resetBallView() {
        if (betView instanceof Kuai2BetPanel) {
            ((Kuai2BetPanel) betView).reset();
        }

    }

    final void resetKuai3Panel() {
        if (betView instanceof Kuai3BetPanel) {
            ((Kuai3BetPanel) betView).reset();
        }
    }

    /**
     * 摇一摇选号动画
     */
    final void playBallAnimation() {
        // Each call shows one chosen ball and posts itself again 80 ms later. When the cursor
        // passes the last ball of a group it moves to the next group. Past the last group, the
        // views are redrawn from the BetItem, randomBetting is cleared and the floating ball is
        // hidden. Example: groups with 3 and 1 chosen balls take four ball frames plus a fifth
        // call that ends the run.
        try {
            ArrayList<Integer> balls = betItem.getChosenBalls(groupIndex);
            if (ballIndex >= balls.size()) {
                groupIndex++;
                ballIndex = 0;
                if (groupIndex >= betItem.getGroupCount()) {
                    refreshBallViews();
                    randomBetting = false;
                    ballButton.setVisibility(View.INVISIBLE);
                    return;
                } else {
                    balls = betItem.getChosenBalls(groupIndex);
                }
            }

            // A group with no chosen balls shows nothing on this call, and the next call moves
            // past it.
            if (groupIndex < betItem.getGroupCount()
                    && ballIndex < balls.size()) {
                // Groups without a view still advance the cursor below, so the run does not stall
                // on them.
                if (betView.groupViews != null && groupIndex < betView.groupViews.length) {
                    View ballGroup = betView.groupViews[groupIndex];
                    // 选中号码
                    BetView panel = (BetView) ballGroup
                            .findViewById(R.id.ballset);
                    panel.setChecked(balls.get(ballIndex), true);

                    // 摇一摇视图移动到指定位置
                    ToggleButton ballView = panel.getBallButton(balls
                            .get(ballIndex));
                    ballButton.setBackgroundResource(panel.getBallResdId());
                    ballButton.setTextOn(ballView.getTextOn());
                    ballButton.setChecked(true);
                    if (ballButton.getVisibility() != View.VISIBLE) {
                        ballButton.setVisibility(View.VISIBLE);
                    }
                    // The ball's screen rectangle is taken relative to the slider's top, and the
                    // parent is scrolled by the negative offsets. This places the floating ball
                    // over the picked ball.
                    Rect vRect = ListViewUtils.getLocationRect(ballView);
                    Rect wRect = ListViewUtils.getLocationRect(sliderView);

                    FrameLayout fl = (FrameLayout) ballButton.getParent();
                    fl.scrollTo(-vRect.left, -(vRect.top - wRect.top));
                    // 小球显示动画
                    ScaleAnimation zoomAnim = new ScaleAnimation(1.5f, 1.0f,
                            1.5f, 1.0f, ScaleAnimation.RELATIVE_TO_SELF, .5f,
                            ScaleAnimation.RELATIVE_TO_SELF, .5f);
                    zoomAnim.setInterpolator(new BounceInterpolator());
                    zoomAnim.setDuration(80);
                    ballButton.startAnimation(zoomAnim);

                    // 允许摇一摇声音
                    if (ringerMode == AudioManager.RINGER_MODE_NORMAL
                            && ((Lottery) getApplicationContext())
                            .getLocalConfig().getInt("voice_off") == 0) {
                        soundPool.play(soundId, 1, 1, 0, 0, 1);
                    }
                }
                ballIndex++;
            }
        } catch (Exception e) {
            refreshBallViews();
            randomBetting = false;
            return;
        }

        handler.postDelayed(new BallAnimationRunnable(this), 80);
    }

    /**
     * handler runs the timed runnables: the tick, the period end and the ball frames. uiHandler
     * handles only message 4.
     */
    final Handler handler = new Handler();
    public Handler    uiHandler       = new BettingHandler(this);
    /**
     * Four miss rows to show. They are loaded from and saved to the missTagMulti setting as a
     * four-digit string of 0 and 1, in this order.
     */
    public boolean    showMissFirst   = true;
    public boolean    showMissSecond  = false;
    public boolean    showMissThird   = false;
    public boolean    showMissFourth  = false;

    /**
     * Shown when the slider opens for most games, and hidden when the slider leaves state 0 or
     * closes in state 0.
     */
    View              panelView;

    @Override
    public void onSliderOpen(int state) {
        infoPanel.onSliderOpen(state);
        ballPanel.onSliderOpen(state);

        // Kuai3, kuai2 and KLPK games leave panelView as it is when the slider opens.
        if (!LotteryType.isKuai3(gameEn) && !"kuai2".equals(gameEn) && !LotteryType.isKLPK(gameEn)) {
            panelView.setVisibility(View.VISIBLE);
        }
        // State 0 logs the first-open events once, sets the slider's stop positions from the draw
        // header and redraws the header.
        if (state == 0) {
            if (!eventSent) {
                eventSent = true;
                eventLogger.addEvent("betting_page", eventLabels[11]);
                if (hasY11Mode()) {
                    eventLogger.addEvent("betting_page", eventLabels[12]);
                }
                if (LotteryType.isFeiyu(gameEn)) {
                    eventLogger.addEvent(gameEn, feiyuEvents[2]);
                } else if (LotteryType.isKLSF(gameEn)) {
                    eventLogger.addEvent("gdklsf", klsfEvents[2]);
                }
            }

            showSliderPosition();
            refreshBallPanel();
        }
        tipView.setVisibility(View.GONE);
    }

    @Override
    public void onSliderStateChanged(int curState, int prevState) {
        infoPanel.onSliderStateChanged(curState, prevState);
        if (prevState == 0) {
            panelView.setVisibility(View.GONE);
        } else {
            if (statusPanel.getVisibility() == View.VISIBLE) {
            }

            // A return from state 1 to state 0 rechecks the period, the draws and the miss data.
            if (curState == 0 && prevState == 1) {
                refreshBetState();
            }
        }
    }

    /**
     * 进入走势图页面
     */
    public void openTrendChartFromSource(int curTab) {
        openTrendChart(curTab, "source_trend");
    }

    /**
     * 请求最后一期开奖数据
     */
    public void openTrendCharts(boolean fromBottom) {
        loadHistory();
    }

    /**
     * The chart page gets the game, rule, tab, the bet as JSON and the chosen-ball flags, and it
     * may return a different rule with its balls, which onActivityResult applies. Only the newer
     * chart page receives the jump source.
     */
    public void openTrendChart(int curTab, String jumpSource) {
        Intent intent;
        if (LotteryType.isShowNewTrendChart(gameEn)) {
            intent = new Intent(this, TrendChartsNewActivity.class);
            intent.putExtra("jump_source", jumpSource);
        } else {
            intent = new Intent(this, TrendChartsActivity.class);
        }
        intent.putExtra("gameEn", gameEn);
        intent.putExtra("rule", betItem.getRuleCode());
        intent.putExtra("curTab", curTab);
        intent.putExtra("bet", JsonParser.getInstance().toJson(betItem));
        boolean[] choosedState = betView.getChosenStates();
        if (!StringUtils.isEmpty(period)) {
            intent.putExtra("period", period);
        }
        if (choosedState != null) {
            intent.putExtra("choosed_numbers", choosedState);
        }
        startActivityForResult(intent,requestCode);
        sliderView.collapse(false);

        if (LotteryType.isY11(gameEn)) {
            eventLogger
            .addEvent("trend_chart", trendTitles[1]);
        } else if (LotteryType.isFeiyu(gameEn)) {
            eventLogger
            .addEvent(gameEn, feiyuEvents[7]);
        }
    }

    @Override
    public void onSelectAll(BetView chooseView) {
        // A bet with one group selects every index from 0 to the total minus one.
        if (betItem.getGroupCount() == 1) {

            ArrayList<Integer> balls = new ArrayList<Integer>();
            for (int i = 0; i < betItem.getTotalBallCount(0); i++) {
                balls.add(i);
            }
            betItem.setChosenBalls(balls, 0);
            chooseView.setData(balls, betItem.getTotalBallCount(0));

            updateBetSummary();
            updateSelectionState();
        } else {
            // With two groups, the second group gets every index not chosen in the first, so the
            // first group must not be empty. Example: a first group of {1, 4} out of 6 gives {0,
            // 2, 3, 5}.
            if (betItem.getChosenBallCount(0) == 0) {
                ToastUtil.showText(this, getString(2131494361));
                return;
            }

            ArrayList<Integer> balls = new ArrayList<Integer>();
            List<Integer> redBalls = betItem.getChosenBalls(0);
            for (int i = 0; i < betItem.getTotalBallCount(1); i++) {
                if (!redBalls.contains(i)) {
                    balls.add(i);
                }
            }
            betItem.setChosenBalls(balls, 1);
            chooseView.setData(balls, betItem.getTotalBallCount(1));

            updateBetSummary();
            updateSelectionState();
        }
    }

    @Override
    public void onGameInfoUpdated(String gameEn,
            LotteryResponse response) {
        // Only an update for this page's game is passed on. The listener is then removed, so a
        // registration made by clearCachedPeriod lasts for one matching update.
        if (gameEn != null && gameEn.equals(this.gameEn) && betView != null) {
            betView.onGameInfoUpdated(this.gameEn);
            AppContext.getInstance().removeListener(this);
        }
    }

    @Override
    public boolean isContentScrolled(float disY) {
        // True only when the scroll view exists and has been scrolled down from its top.
        if (scrollView == null || scrollView.getScrollY() == 0) {
            return false;
        } else {
            return true;
        }
    }

    @Override
    public void onSliderClose(int state) {
        infoPanel.onSliderClose(state);
        // Closing in state 0 hides panelView and passes true to updateGuideVisibility; closing in
        // other states passes false.
        if (state == 0) {
            panelView.setVisibility(View.GONE);
            updateGuideVisibility(true);
        } else {
            updateGuideVisibility(false);
        }
    }

    /**
     * 更新选号引导按钮
     */
    private void updateGuideVisibility(boolean state) {
        // Only the games listed in isFastGame have the toggle. True hides the other view and gives
        // the toggle one background; false shows that view again with the other background.
        if (isFastGame()) {
            if (!state) {
                findViewById(2131558751).setBackgroundResource(2130838470);
                findViewById(2131558563)
                .setVisibility(View.VISIBLE);
            } else {
                findViewById(2131558751).setBackgroundResource(2130838469);
                findViewById(2131558563).setVisibility(View.GONE);
            }
        }
    }

    /**
     * The stop positions are set and the header is redrawn before the slider expands.
     */
    public void showSlider(boolean imagePattern) {
        sliderView.setVisibility(View.VISIBLE);
        showSliderPosition();
        refreshBallPanel();
        sliderView.expand(imagePattern);

    }

    /**
     * getStopPosition must return at least two values.
     */
    private void showSliderPosition() {
        int[] stopPos = ballPanel.getStopPosition();
        sliderView.setStopPosition(stopPos[0], stopPos[1]);
    }

    @Override
    public void updateTitleView() {
        if (tipView != null) {
            // Games other than 11-of-5 show a fixed tip text, while 11-of-5 games keep whatever
            // text is there. In both cases the tip hides 1.5 seconds later, and for 11-of-5 games
            // the trend guide may then follow.
            if (!hasY11Mode()) {
                tipView.setText(getResources().getString(2131494824));
                tipView.setVisibility(View.VISIBLE);
                tipView.postDelayed(new TipHideRunnable(this), 1500);
            } else {
                tipView.setVisibility(View.VISIBLE);
                tipView.postDelayed(new Y11TipHideRunnable(this), 1500);
            }
        }

    }

    @Override
    public void onSliderStop(int state) {
        ballPanel.onSliderStop(state);
        // 11-of-5 games offer the trend guide whenever the slider stops; showTrendGuide(true)
        // shows it only if it has never been shown.
        if (LotteryType.isY11(gameEn)) {
            showTrendGuide(true);
        }
    }

    /**
     * 显示走势图引导
     */
    private void showTrendGuide(boolean checkShown) {
        if (hasY11Mode()) {
            Lottery app = (Lottery) getApplication();
            // With checkShown false the guide is always shown; with true it is shown only while
            // the guide_d11_trend_more setting is 0 or less. Either way the setting is then set to
            // 1.
            if (app.getLocalConfig().getInt("guide_d11_trend_more") <= 0 || !checkShown) {
                GuidePopup guide = new GuidePopup(this);
                guide.setCancelable(false);
                ImageView guideImage = new ImageView(this);
                guideImage.setImageResource(2130838700);
                Drawable drawable = getResources().getDrawable(2130838700);
                int height = getWindowManager().getDefaultDisplay().getHeight();
                int intrinsicHeight = drawable.getIntrinsicHeight();
                // The image is centred across the screen and placed a third of the way down the
                // free height. Example: a 720 by 1280 display and a 400 by 300 image give x 160
                // and y 326.
                guide.addView(guideImage, (getWindowManager().getDefaultDisplay().getWidth() - drawable.getIntrinsicWidth()) / 2,
                        (height - intrinsicHeight) / 3);
                guide.setListener(new TrendGuideListener(this));
                guide.show(sliderView);
                guideImage.setOnClickListener(new TrendGuideClickListener(this, guide));
                app.getLocalConfig().setInt("guide_d11_trend_more", 1);
            }
        }
    }

    /**
     * Built again by showConfirmDialog each time; both help buttons dismiss whichever instance is
     * current.
     */
    Dialog                   helpDialog;

    /**
     * 打开玩法帮助对话框
     */
    private void showConfirmDialog() {
        // Full-screen dialog whose back button closes it and whose forward button also opens
        // ruleUrl. onClick opens it only for racing rules 2 and 7.
        helpDialog = new Dialog(this, 2131230721);
        Window parentWindow = helpDialog.getWindow();
        WindowManager.LayoutParams lp = parentWindow.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        parentWindow.setGravity(Gravity.CENTER);
        parentWindow.setAttributes(lp);

        View dialogView = View.inflate(this, 2130903167, null);
        helpDialog.setContentView(dialogView);
        dialogView.findViewById(2131559156).setOnClickListener(
                new HelpBackClickListener(this));
        dialogView.findViewById(2131559157).setOnClickListener(
                new HelpForwardClickListener(this));
        helpDialog.show();
    }

    /**
     * The latest options popup. Its three items dismiss it through this field, and onShake cancels
     * it if it is still showing.
     */
    MenuPopup optionsPopup;

    /**
     * Shown instead of clearing when no ball is chosen and shake picking is on. It is placed at
     * the anchor's left edge and 140 dp above its top. Example: an anchor top of 1000 px at
     * density 2 gives a y of 720.
     */
    private void showOptionsPopup() {
        optionsPopup = new MenuPopup(this);
        optionsPopup.setBackground(getResources().getDrawable(2130838814));
        optionsPopup.setWidth(-2);
        View itemsView = View.inflate(this, 2130903346, null);
        itemsView.findViewById(2131560130).setOnClickListener(
                new MissTagClickListener(this));
        itemsView.findViewById(2131560131).setOnClickListener(
                new GroupBuyClickListener(this));
        itemsView.findViewById(2131560132).setOnClickListener(
                new AlignedClickListener(this));
        View anchor = findViewById(2131558584);
        optionsPopup.setContent(itemsView);
        Rect pos = ListViewUtils.getLocationRect(anchor);
        optionsPopup.setFocusable(true);
        optionsPopup.showAt(anchor, Gravity.NO_GRAVITY, pos.left, ((pos.top)
                - StringUtils.dip2px(this, 140)));
    }

    /**
     * 显示遗漏号码弹窗
     */
    private void showMissDialog() {
        // A new popup is made each time; loadingDialog keeps the latest, so a shake or dialog 1005
        // can dismiss it.
        loadingDialog = new MenuPopup(this);
        MissNumberHelper.show(loadingDialog, this, gameEn, period, betItem);
    }

    @Override
    public void onSliderScroll(int state) {
        ballPanel.onSliderScroll(state);
    }

    @Override
    public void onShake() {
        if (optionsPopup != null && optionsPopup.isShowing()) {
            optionsPopup.cancel();
        }

        if ("kuai2".equals(betItem.getGameEn())) {
            eventLogger.addEvent("kuai2", kuai2Events[4]);
        }

        if (firstRandomBet && LotteryType.isFeiyu(gameEn)) {
            firstRandomBet = false;
            eventLogger.addEvent(gameEn, feiyuEvents[5]);
        } else if (firstRandomBet && LotteryType.isKLSF(gameEn)) {
            firstRandomBet = false;
            eventLogger
            .addEvent("gdklsf", klsfEvents[5]);

        }

        // Random picking needs shake picking on and no animation running. Rule code 1 of ssq, dlt
        // and qlc, and 11-of-5 rule codes from 12 up, pick nothing.
        if (shakeToBet && !randomBetting) {
            if ("ssq".equals(betItem.getGameEn())
                    && betItem.getRuleCode() == 1) {
            } else if ("dlt".equals(betItem.getGameEn())
                    && betItem.getRuleCode() == 1) {
            } else if ("qlc".equals(betItem.getGameEn())
                    && betItem.getRuleCode() == 1) {

            } else {
                // Kuai3 rules below 5 hand the pick to the panel; higher Kuai3 rules pick nothing
                // here.
                if (LotteryType.isKuai3(betItem.getGameEn())) {
                    if (betItem.getRuleCode() < 5 && betView instanceof Kuai3BetPanel) {
                        ((Kuai3BetPanel) betView).randomPick();
                        return;
                    }
                } else if (LotteryType.isY11(betItem.getGameEn())
                        && betItem.getRuleCode() >= 12) {
                } else {
                    // kuai2 picks only in rule 0, and KLPK always picks. Both set randomBetting
                    // before asking their panel.
                    if ("kuai2".equals(betItem.getGameEn())) {
                        if (betItem.getRuleCode() == 0 && !randomBetting) {
                            randomBetting = true;
                            if (betView instanceof Kuai2BetPanel) {
                                ((Kuai2BetPanel) betView)
                                .randomPick();
                                return;
                            }
                        }
                    } else if (LotteryType.isKLPK(betItem.getGameEn())) {
                        if (!randomBetting) {
                            randomBetting = true;
                            if (betView instanceof KlpkBetPanel) {
                                ((KlpkBetPanel) betView).randomPick();
                                return;
                            }
                        }
                    } else {
                        // Other games pick inside the BetItem itself: ssq, dlt, qlc and kl8 pass
                        // the per-group minimums, and the rest pass null. Every group's checks are
                        // then cleared, and the animation checks the picked balls one by one, with
                        // a vibration.
                        randomBetting = true;
                        MissNumberHelper.dismiss(loadingDialog);
                        if ("ssq".equals(betItem.getGameEn())
                                || "dlt".equals(betItem.getGameEn())) {
                            betItem.randomBet(minCounts);
                        } else if ("qlc".equals(betItem.getGameEn())
                                || "kl8".equals(betItem.getGameEn())) {
                            betItem.randomBet(minCounts);
                        } else {
                            betItem.randomBet(null);
                        }
                        betItem.isRandom = true;

                        // 开始动画
                        groupIndex = 0;
                        ballIndex = 0;
                        try {
                            for (int i = 0; i < betView.groupViews.length; i++) {
                                View ballGroup = betView.groupViews[i];
                                BetView panel = (BetView) ballGroup
                                        .findViewById(R.id.ballset);
                                panel.clearChecked();
                            }
                        } catch (Exception e) {
                        }
                        playBallAnimation();
                        vibrateOnBet();
                        return;
                    }
                }
            }

        }

    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // All touches are consumed while the shake animation runs, so balls cannot be changed
        // mid-run.
        if (randomBetting) {
            return true;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onActivityResult(int reqCode, int resultCode, Intent data) {
        super.onActivityResult(reqCode, resultCode, data);
        // For the same rule, only the chosen-ball flags come back. For a different rule, the
        // current rule's state is saved, the BetItem switches, its balls are replaced from the
        // returned JSON, and the header, panel, rule text and miss flipper are updated to match.
        if (resultCode == Activity.RESULT_OK && reqCode == requestCode && data != null) {
            int rule = data.getExtras().getInt("rule");
            if (betItem.getRuleCode() == rule) {
                boolean[] choosedState = data.getExtras().getBooleanArray("choosed_numbers");
                betView.setChosenStates(choosedState);
            } else {
                betView.saveRuleState(betItem.getRuleCode(), betItem);
                betItem.switchRule(rule);
                String bet = data.getExtras().getString("bet");
                if (bet != null) {
                    BetItem item = (BetItem) JsonParser.getInstance()
                            .fromJson(bet, BetItemFactory.getInstance().getItemClass(gameEn));
                    betItem.setBalls(item.getBalls());
                }
                ballPanel.onRuleChanged(rule);
                refreshBallState();
                String ruleDesc = null;
                // An empty rule description leaves ruleDesc null, and setText then shows an empty
                // button.
                if (!StringUtils.isEmpty(betItem.getRuleDesc().toString())) {
                    ruleDesc = betItem.getRuleDesc().toString();
                }
                ruleButton.setText(ruleDesc);
                // Miss numbers are cached per rule under gameEn_ruleCode, and the flipper is
                // rebuilt only when at least three exist.
                missNumbers = AppContext2.getInstance().getCombineMissNumbers(gameEn + "_" + betItem.getRuleCode());
                if (missNumbers != null && missNumbers.size() >= 3) {
                    initTrendFlipper();
                }
                sliderView.collapse(true);
                // 11-of-5 games redraw the header and reload the draw list when it is behind.
                if (hasY11Mode()) {
                    refreshBallPanel();
                    if (!isPeriodUpToDate()) {
                        if (!"kl8".equals(gameEn)) {
                            openTrendCharts(true);
                        } else {
                            openTrendCharts(false);
                        }
                    }
                } else if (LotteryType.isY11(gameEn)) {
                    refreshBallPanel();
                }
            }
            // Every 11-of-5 result from the chart page logs one more trend event, whether or not
            // the rule changed.
            if (gameEn.contains("d11")) {
                eventLogger.addEvent("trend_chart", trendTitles[2]);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // The kuai2 panel sees every click first and consumes the ones it handles.
        if ("kuai2".equals(gameEn)
                && betView instanceof Kuai2BetPanel
                && ((Kuai2BetPanel) betView).handleClick(v)) {
            return;
        }
        // On Kuai3 games four ids go to the Kuai3 panel, and if the panel does not handle one the
        // switch below still runs. Four other ids open the info dialogs 1002, 1006, 1007 and 1008.
        if (LotteryType.isKuai3(gameEn)
                && (v.getId() == 2131558736
                || v.getId() == 2131558737
                || v.getId() == 2131558738 || v.getId() == 2131558739)) {
            if (betView instanceof Kuai3BetPanel
                    && ((Kuai3BetPanel) betView).handleClick(v)) {
                return;
            }
        } else if (v.getId() == 2131558644) {
            showDialog(1002);
            return;
        } else if (v.getId() == 2131558645) {
            showDialog(1006);
            return;
        } else if (v.getId() == 2131558646) {
            showDialog(1007);
            return;
        } else if (v.getId() == 2131558647) {
            showDialog(1008);
            return;
        }

        switch (v.getId()) {
        case 2131558537:
            finish();
            break;
        case 2131558584:
            // With nothing chosen and shake picking on, the button opens the options popup.
            // Otherwise it clears every group's chosen list in place, resets the Kuai3 or kuai2
            // rule-0 panel, and redraws.
            if (allEmpty) {
                showOptionsPopup();
            } else {
                if ("kuai2".equals(betItem.getGameEn())) {
                    eventLogger.addEvent("kuai2", kuai2Events[6]);
                }
                eventLogger.addEvent("betting_page", eventLabels[0]);
                for (int i = 0; i < betItem.getGroupCount(); i++) {
                    ArrayList<Integer> balls = betItem.getChosenBalls(i);
                    balls.clear();
                }
                if (LotteryType.isKuai3(gameEn)
                        && betItem.getRuleCode() == 0) {
                    resetKuai3Panel();
                }
                else if ("kuai2".equals(gameEn)
                        && betItem.getRuleCode() == 0) {
                    resetBallView();
                }
                refreshBallViews();

            }
            break;
        case 2131558621:
            if ("kuai2".equals(betItem.getGameEn())) {
                eventLogger.addEvent("kuai2", kuai2Events[5]);
            }
            // A non-zero shake_off setting shows the shake-off notice instead of picking.
            if (((Lottery) getApplication()).getLocalConfig().getInt("shake_off") != 0) {
                showDialog(1003);
            } else {
                onShake();
            }
            break;
        case 2131558624:
            if (LotteryType.isFeiyu(gameEn)
                    && (betItem.getRuleCode() == 2 || betItem.getRuleCode() == 7)) {
                showConfirmDialog();
            }
            break;
        case 2131558630: {
            // Chosen flags are turned into ball indices. They are sent to the miss search page as
            // JSON only when at least one is chosen, along with the miss period from AppContext2.
            boolean[] selections = betView.getChosenStates();
            ArrayList<Integer> searchedBalls = new ArrayList<Integer>();
            for (int i = 0; i < selections.length; i++) {
                if (selections[i]) {
                    searchedBalls.add(i);
                }
            }
            Intent intent = new Intent(this, MissBettingNewActivity.class);
            intent.putExtra("gameEn", gameEn);
            intent.putExtra("rule", betItem.getRuleCode());
            intent.putExtra("from_number_list", fromNumberList);
            intent.putExtra("from_search_number", true);
            intent.putExtra("combineperiod", AppContext2.getInstance().getMissPeriod(gameEn));
            if (!StringUtils.isEmpty(period)) {
                intent.putExtra("period", period);
            }
            if (searchedBalls.size() > 0) {
                intent.putExtra("searched_number", JsonParser.getInstance()
                        .toJson(searchedBalls));
            }
            startActivity(intent);
            break;
        }
        case 2131558742:
        case 2131558743:
            betView.showRuleSelector(findViewById(2131558473));
            break;
        case 2131558744:
            eventLogger.addEvent("betting_page",
                    eventLabels[1]);
            HelpActivity.openHelpPage(this, gameEn);
            break;
        case 2131558745:
            if (LotteryType.isKLPK(gameEn)) {
                eventLogger.addEvent("klpkdata", klpkEvents[1]);
            } else if (LotteryType.isY11(gameEn)) {
                eventLogger.addEvent("d11_multimiss", d11Events[0]);
            }
            showMissDialog();
            break;
        case 2131558746:
        case 2131558751: {
            // For the games listed in isFastGame this toggles the slider: state 0 runs
            // onSliderOpen(0) and then expands, while other states collapse it. Other games open
            // the recent draws page instead.
            if (isFastGame()) {

                if (sliderView.getState() == 0) {
                    onSliderOpen(0);
                    sliderView.expand(true);
                } else {
                    sliderView.collapse(true);
                }
            } else {
                // The other games list their recent draws.
                Intent intent = new Intent(this, RecentAwardAcivity.class);
                intent.putExtra("gameEn", gameEn);
                intent.putExtra("rule", betItem.getRuleCode());
                intent.putExtra("period", period);
                startActivity(intent);
            }
            break;
        }
        case 2131558760:
            addBetEvent();
            // addBetEvent runs first, so its events are logged even when submitBet refuses the
            // bet.
            submitBet();
            break;
        case 2131560098: {
            if(betView instanceof KlpkBetPanel){
                ((KlpkBetPanel) betView).dialog.dismiss();
            }
            break;
        }
        case 2131560110: {
            if(betView instanceof KlpkBetPanel){
                ((KlpkBetPanel) betView).dialog.dismiss();
            }
            break;
        }

        default:
            break;
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // The panel's group views are cleared before the panel is redrawn.
        super.onConfigurationChanged(newConfig);
        betView.groupViews = null;

        refreshBetPanel();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // gameEn is read before super.onCreate, so getPageName already returns the game code while
        // the base class runs.
        this.customTitleEnabled = 0;

        Bundle extras = getIntent().getExtras();
        gameEn = extras.getString("gameEn");
        super.onCreate(savedInstanceState);

        ruleName = extras.getString("rule");
        fromNumberList = extras.getBoolean("from_number_list",
                fromNumberList);

        setContentView(2130903100);
        loadMissTags();

        // Both flags start from the shake_off setting. shakeEnabled also decides below whether the
        // shake detector is registered.
        shakeToBet = shakeEnabled = (((Lottery) getApplication())
                .getLocalConfig().getInt("shake_off") == 0);

        if (soundPool == null) {
            soundPool = new SoundPool(8, AudioManager.STREAM_MUSIC, 100);
            soundId = soundPool.load(this, 2131099653, 1);
        }

        AudioManager am = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        if (am != null) {
            ringerMode = am.getRingerMode();
        }

        eventLogger = AppContext2.getInstance().getEventTracker();
        // Label arrays are loaded before any event is logged in this method or in initViews.
        eventLabels = getResources().getTextArray(2131296280);
        trendTitles = getResources().getTextArray(2131296296);
        kuai2Events = getResources().getTextArray(2131296347);
        ssqEvents = getResources().getTextArray(2131296394);
        extraEvents = getResources().getTextArray(2131296405);
        feiyuEvents = getResources().getTextArray(2131296298);
        klsfEvents = getResources().getTextArray(2131296306);
        xinkuai3Events = getResources().getTextArray(2131296403);
        klpkEvents = getResources().getTextArray(2131296343);

        eventTexts = getResources().getTextArray(2131296361);
        miscEvents = getResources().getTextArray(2131296281);
        d11Events = getResources().getTextArray(2131296295);

        period = extras.getString("period");

        isGroupBuy = extras.getBoolean("groupbuy", isGroupBuy);

        String bet = extras.getString("bet");
        // A bet passed as JSON is rebuilt with this game's item class; otherwise a fresh BetItem
        // is created. A null result finishes the page.
        if (bet != null) {
            betItem = (BetItem) JsonParser.getInstance().fromJson(bet,
                    BetItemFactory.getInstance().getItemClass(gameEn));
        } else {
            betItem = BetItemFactory.getInstance().create(gameEn);
        }

        if(betItem==null){
            finish();
            return;
        }
        // Maximum number of periods for this bet, shown in dialogs 1005 and 1006.
        multipleLimit = BetTextFormatter.getMaxPeriods(betItem);

        // The named rule is applied before initViews, so the panel and the minimum counts are
        // built for it.
        if (!TextUtils.isEmpty(ruleName)) {
            betItem.switchRule(betItem.getRuleByRuleName(ruleName));
        }
        randomBetting = false;

        MissNumberHelper.init(this, gameEn);
        // x3d starts its miss data fetch before the views exist; MissDataListener redraws the
        // header when the data arrives.
        if ("x3d".equals(gameEn)) {
            fetchTrendData();
        }
        this.initViews();
        flipper = (ViewFlipper) findViewById(2131559008);

        if (LotteryType.isY11(gameEn)) {
            loadY11Data();
        }
        findViewById(2131558537).setOnClickListener(this);
        // A bet carried in from elsewhere resets the Kuai3 or kuai2 rule-0 panel after setup.
        if (bet != null && LotteryType.isKuai3(gameEn)
                && betItem.getRuleCode() == 0) {
            resetKuai3Panel();
        }
        // 快二普通投注
        else if (bet != null && "kuai2".equals(gameEn)
                && betItem.getRuleCode() == 0) {
            resetBallView();
        }

        eventLogger.addEvent("betting_page", eventLabels[10]);

        if (gameEn.contains("d11")) {
            eventLogger
            .addEvent("trend_chart", trendTitles[0]);
        } else if ("ssq".equals(gameEn)) {
            eventLogger.addEvent("ssqdata", ssqEvents[0]);
        } else if ("gxkuai3".equals(gameEn)) {
            eventLogger
            .addEvent("xinkuai3data", xinkuai3Events[0]);
        } else if (LotteryType.isKLPK(gameEn)) {
            eventLogger.addEvent("klpkdata", klpkEvents[0]);
        } else if (LotteryType.isFeiyu(gameEn)) {
            eventLogger.addEvent(gameEn, feiyuEvents[0]);
        } else if (LotteryType.isKLSF(gameEn)) {
            eventLogger.addEvent("gdklsf", klsfEvents[0]);
        }
        // ssq and dlt each log one multi-period event on entry, using indices 0 and 3 of
        // eventTexts.
        if ("ssq".equals(gameEn)) {
            eventLogger.addEvent("duoqijixuan", eventTexts[0]);

        } else if ("dlt".equals(gameEn)) {
            eventLogger.addEvent("duoqijixuan", eventTexts[3]);
        }

        // Games with added awards fetch them, and BonusUpdateListener redraws the panel when they
        // arrive.
        if (LotteryType.supportAddAward(gameEn)) {
            DynamicBonus.getInstance().updateBonus(gameEn, new BonusUpdateListener(this));
        }

        // The detector is created even when shaking is off, because onStart, onResume, onPause and
        // onStop call start and stop on it; only registration depends on shakeEnabled.
        shakeDetector = new LifecycleHelper(this);
        if (shakeEnabled) {
            shakeDetector.register(this);
        }

    }

    /**
     * 遗漏号码信息轮播
     */
    public void initTrendFlipper() {
        // Needs at least three miss numbers, and each one becomes an HTML line. The click listener
        // is replaced so it refers to the three new views, and the in and out animations are
        // loaded again.
        String[] infos = buildTrendLabels(betItem.getRuleCode());
        TextView info1 = createInfoView(infos[0]);
        TextView info2 = createInfoView(infos[1]);
        TextView info3 = createInfoView(infos[2]);

        flipper.removeAllViews();
        flipper.addView(info1);
        flipper.addView(info2);
        flipper.addView(info3);

        trendPanel.setOnClickListener(new TrendPanelClickListener(this, info1, info2,
                info3));

        inAnim = AnimationUtils.loadAnimation(this, 2130968591);
        outAnim = AnimationUtils.loadAnimation(this, 2130968592);

        flipper.setInAnimation(inAnim);
        flipper.setOutAnimation(outAnim);
    }

    /**
     * An empty setting falls back to 1000, which shows only the current miss. Each digit is parsed
     * on its own, and a 1 turns its row on. Example: 1010 shows the first and third rows. A string
     * of any other length leaves the field values as they are.
     */
    private void loadMissTags() {
        String ssbTags = ((Lottery) getApplication()).getLocalConfig()
                .getString("missTagMulti" + gameEn);
        if (TextUtils.isEmpty(ssbTags)) {
            ssbTags = "1000";
        }
        if (ssbTags != null && ssbTags.length() == 4) {
            this.showMissFirst = StringUtils.parseInt(
                    ssbTags.charAt(0) + "", 1) == 1 ? true : false;
            this.showMissSecond = StringUtils.parseInt(
                    ssbTags.charAt(1) + "", 0) == 1 ? true : false;
            this.showMissThird = StringUtils.toInt(
                    ssbTags.charAt(2) + "") == 1 ? true : false;
            this.showMissFourth = StringUtils.parseInt(
                    ssbTags.charAt(3) + "", 0) == 1 ? true : false;
        }
    }

    /** All miss rows on, or only the current miss; saved and shown. */
    final void setMissTags(boolean all) {
        // The first row is always on; all decides the other three, and the new flags are saved
        // before the panel redraws.
        showMissFirst = true;
        showMissSecond = all;
        showMissThird = all;
        showMissFourth = all;
        saveMissTags();
        refreshBetPanel();
    }

    /**
     * Writes the flags back in the same four-digit order; for example, first and second on gives
     * 1100.
     */
    final void saveMissTags() {
        StringBuilder newTag = new StringBuilder();
        newTag.append(this.showMissFirst ? 1 : 0)
        .append(this.showMissSecond ? 1 : 0)
        .append(this.showMissThird ? 1 : 0)
        .append(this.showMissFourth ? 1 : 0);
        ((Lottery) getApplication()).getLocalConfig().setString(
                "missTagMulti" + gameEn, newTag.toString());
    }

    /**
     * 生成一条信息区
     */
    private TextView createInfoView(String info) {
        TextView infoView = new TextView(this);
        infoView.setTextSize(12);
        infoView.setText(Html.fromHtml(info));
        infoView.setGravity(Gravity.CENTER_VERTICAL);
        return infoView;
    }

    private void openBetConfirm(ArrayList<BetItem> betItems) {
        ArrayList<BetItem> items = betItems;
        // Kuai3 items are split into their single bets before they are sent.
        if (LotteryType.isKuai3(gameEn)) {
            ArrayList<BetItem> itemset = new ArrayList<BetItem>();
            for (int i = 0; i < betItems.size(); i++) {
                K3BetItem oldItem = (K3BetItem) betItems.get(i);
                itemset.addAll(oldItem.split());
            }
            items = itemset;
        }

        Intent intent;
        // A page opened from the number list goes back to BallsListActivity; otherwise the
        // confirmation page opens.
        if (fromNumberList) {
            intent = new Intent(this, BallsListActivity.class);
        } else {
            intent = new Intent(this, BetConfirmActivity.class);
        }
        intent.putExtra("gameEn", gameEn);
        intent.putExtra("warning", true);

        intent.putExtra("isGroupbuy", isGroupBuy);
        // More than 100 items are handed over through AppContext2 instead of the intent extra: a
        // list of 101 goes by memory, while a list of 100 goes as JSON.
        if (items.size() > 100) {
            AppContext2.getInstance().setPendingBets(items);
        } else {
            intent.putExtra("bets", JsonParser.getInstance().toJson(items));
        }
        if (!StringUtils.isEmpty(period)) {
            intent.putExtra("period", period);
        }
        // The result is set and the page finishes after starting the next one, so Back does not
        // return here.
        setResult(Activity.RESULT_OK, intent);
        startActivity(intent);
        finish();
    }

    /**
     * 期次数据超过5分钟时重新请求
     */
    private void clearCachedPeriod(String gameEn) {
        // updateTime is compared in seconds. At 300 seconds or more since the last update, this
        // page registers as a listener and refreshes the game; a game without a record is left
        // alone. Example: updated at 1000 s and now 1300 s gives a refresh.
        GameInfoCache info = (GameInfoCache) AppContext.getInstance().getUpdateRecords().get(gameEn);
        long current = System.currentTimeMillis() / 1000;
        if (info != null && (current - info.updateTime >= 5 * 60)) {
            AppContext.getInstance().addListener((GameInfoListener) this);
            AppContext.getInstance().refresh(gameEn);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Item ids 3, 2 and 4 match the cases in onOptionsItemSelected; the multi-period item is
        // added only for ssq and dlt.
        String title = LotteryType.getGameStrByGameEn(this, gameEn);

        String helpText = title + getString(2131493488);
        menu.add(Menu.NONE, 3, Menu.NONE, 2131494426)
        .setIcon(2130837973);
        menu.add(Menu.NONE, 2, Menu.NONE, helpText).setIcon(2130837949);
        if ("ssq".equals(gameEn) || "dlt".equals(gameEn)) {
            menu.add(Menu.NONE, 4, Menu.NONE, LotteryType.getBetWayString(LotteryType.BET_WAY_DUOQIJIXUAN));
        }
        super.onCreateOptionsMenu(menu);

        return true;
    }

    /**
     * Seconds left at which tickPeriod starts reloading miss numbers for high-frequency games; it
     * is 540 when there is no BetItem.
     */
    private int getDelayTime() {
        if (betItem == null) {
            return 540;
        } else {
            return betItem.getDelayTime();
        }
    }

    @SuppressWarnings("deprecation")
    @Override
    protected void onDestroy() {
        // Releases the sound pool, stops the tick from reposting, and unregisters shake detection,
        // the network receiver and the game info listener, so none of them reaches the finished
        // page.
        super.onDestroy();
        if (soundPool != null) {
            soundPool.release();
            soundPool = null;
        }
        if (betView != null) {
            betView.destroy();
        }

        paused = true;
        if (shakeDetector != null) {
            shakeDetector.unregister(this);
        }

        if (pendingDialog != null) {
            pendingDialog.dismiss();
        }
        if (betView instanceof Kuai2BetPanel) {
            ((Kuai2BetPanel) betView).destroy();
        }
        if (betView instanceof KlpkBetPanel) {
            ((KlpkBetPanel) betView).onDestroyView();
        }

        if (missNumbers != null) {
            missNumbers = null;

        }

        if (networkReceiver != null) {
            unregisterReceiver(networkReceiver);
        }
        AppContext.getInstance().removeListener(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // 3 opens the play style dialog, 2 opens the help page and 4 opens the multi-period page.
        switch (item.getItemId()) {
        case 3:
            // 选择玩法
            showDialog(1000);
            return true;
        case 2:
            // 帮助页面
            eventLogger.addEvent("betting_page", eventLabels[8]);
            HelpActivity.openHelpPage(this, gameEn);
            return true;
        case 4:
            startActivity(new Intent(this, MorePeriodsBetActivity.class).putExtra("gameEn", gameEn));
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        // Stops the tick chain, shake detection and the kuai2 panel, and drops the pending guide
        // message, so a visit shorter than five seconds is not counted.
        super.onPause();
        paused = true;
        handler.removeCallbacks(refreshRunnable);
        shakeDetector.stop();
        if (betView != null && betView instanceof Kuai2BetPanel) {
            ((Kuai2BetPanel) betView).pause();
        }
        uiHandler.removeMessages(4);
    }

    @Override
    protected void onPrepareDialog(int id, Dialog dialog) {
        // Runs before each showing. The info dialogs hide two views, 1006 refills its texts with
        // the current multipleLimit, and 1005 sets its toggles from the miss flags and closes the
        // miss popup.
        if (id == 1002 || id == 1004 || id == 1006 || id == 1008
                || id == 1007) {

            dialog.findViewById(2131558481).setVisibility(View.GONE);
            dialog.findViewById(2131558483).setVisibility(View.GONE);

            if (id == 1006) {
                ((TextView) dialog.findViewById(2131559380))
                        .setText(String.format(getString(2131493350), multipleLimit));
                ((TextView) dialog.findViewById(2131559379))
                        .setText(String.format(getString(2131493349), multipleLimit));
            }

        } else if (id == 1005) {
            String text = String.format(
                    getString(2131494087), multipleLimit);
            ((ToggleButton) dialog.findViewById(2131559109))
            .setChecked(showMissFirst);
            ToggleButton multiTag = (ToggleButton) dialog
                    .findViewById(2131559110);
            ListViewUtils.setToggleText(multiTag, text);
            multiTag.setChecked(showMissSecond);
            ((ToggleButton) dialog.findViewById(2131559111))
            .setChecked(showMissThird);
            ((ToggleButton) dialog.findViewById(2131559112))
            .setChecked(showMissFourth);
            if (loadingDialog != null) {
                loadingDialog.dismiss();
            }

        }

    }

    @Override
    protected void onRestart() {
        // Returning from another page rechecks the period cache and the 11-of-5 miss numbers.
        super.onRestart();
        refreshCachedPeriod();
        loadY11Data();
    }

    @Override
    public void onResume() {
        // paused is cleared before tickPeriod so that the tick reposts itself; message 4, sent
        // five seconds later, counts the visit.
        super.onResume();
        paused = false;
        tickPeriod();
        startKuai2Panel();
        shakeDetector.start();
        uiHandler.sendEmptyMessageDelayed(4, 5 * 1000);
    }

    private void initKuai3Panel() {
        if (betView instanceof Kuai3BetPanel) {
            ((Kuai3BetPanel) betView).init();
        }
    }

    private void initKuai2Panel() {
        if (betView instanceof Kuai2BetPanel) {
            ((Kuai2BetPanel) betView).init();
        }
    }

    private void startKuai2Panel() {
        if (betView instanceof Kuai2BetPanel) {
            ((Kuai2BetPanel) betView).resume();
        }

    }

    private void initAwardPanel() {
        if (betView instanceof KlpkBetPanel) {
            ((KlpkBetPanel) betView).setupOverlay();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Forces portrait orientation on every start.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        shakeDetector.start();
    }

    @Override
    protected void onStop() {
        super.onStop();
        shakeDetector.stop();
    }

    public void refreshBallPanel() {
        ballPanel.refresh(gameEn, betItem.getRuleCode(), refreshMode == 0);
    }

    /**
     * Reads the period of entry 0 of the cached draws, which AwardListener stores after reversing
     * the list, and checks it against the period on sale.
     */
    public boolean isPeriodUpToDate() {
        String lastPeriodID = "";
        if (AppContext2.getInstance().getTrendInfos(gameEn) != null
                && AppContext2.getInstance().getTrendInfos(gameEn).size() > 0) {
            lastPeriodID = ((TrendGraphInfo) AppContext2.getInstance().getTrendInfos(gameEn).get(0))
                    .getPeriod();
        }
        return PeriodInfo.checkLastPeriod(gameEn, period, lastPeriodID);
    }

    public boolean hasY11Mode(){
        return betItem != null && LotteryType.isY11(gameEn);
    }

    /**
     * True for 11-of-5, SSC, racing, KLSF, kl8 and KLC games; these show the slider toggle instead
     * of opening the recent draws page.
     */
    private boolean isFastGame() {
        if (!LotteryType.isY11(gameEn) && !LotteryType.isSSC(gameEn) && !LotteryType.isFeiyu(gameEn)
                && !LotteryType.isKLSF(gameEn) && !"kl8".equals(gameEn) && !LotteryType.isKLC(gameEn)) {
            return false;
        }
        return true;
    }

    public void updateBetSummary() {
        updateBetButton();

        // The summary shows the bet count and the count times the unit price. Example: 3 bets at a
        // unit price of 2 show 3 and 6.
        long count = betItem.getBetCount();
        StringBuilder notifyStr = new StringBuilder();
        notifyStr.append("<font color='#FFFFFF'>");

        notifyStr.append(getString(2131494815) + " " + count + " "
                + getString(2131493107));
        notifyStr.append("</font> ");

        notifyStr.append("<font color='#F3CE6B'>");
        notifyStr.append(betItem.unitPrice() * count + " "
                + getString(2131495090));
        notifyStr.append("</font> ");
        betCountView.setText(Html.fromHtml(notifyStr.toString()));
        // INVISIBLE rather than GONE keeps the summary's layout space when there are no bets.
        betCountView.setVisibility((count > 0) ? View.VISIBLE
                : View.INVISIBLE);

        // A kuai2 rule-0 bet that still needs one ball replaces the summary with a prompt.
        if ("kuai2".equals(gameEn) && betItem.getRuleCode() == 0
                && betItem.lessForOne()) {
            betCountView.setTextColor(getResources().getColor(2131362053));
            betCountView.setText("请至少再选1个号");
            betCountView.setVisibility(View.VISIBLE);
        }

        // 时时彩、七星彩：显示当前投注组选择文字
        if ("jxssc".equals(gameEn) || "ssc".equals(gameEn)
                || "qxc".equals(gameEn)) {

            StringBuilder ballText = new StringBuilder();

            if (("ssc".equals(gameEn) && betItem.getRuleCode() == 9)
                    || ("jxssc".equals(gameEn) && betItem.getRuleCode() == 10)) {
                // 大小单双
                for (int i = 0; i < betItem.getGroupCount(); i++) {
                    if ("0".equals(betItem.getChosenString(i, ""))) {
                        ballText.append("大");
                    } else if ("1".equals(betItem.getChosenString(i, ""))) {
                        ballText.append("小");
                    } else if ("2".equals(betItem.getChosenString(i, ""))) {
                        ballText.append("单");

                    } else if ("3".equals(betItem.getChosenString(i, ""))) {
                        ballText.append("双");
                    } else {
                        ballText.append(" ");
                    }
                }
            } else {
                // Other rules join the groups' chosen strings, adding a space after each one that
                // is not empty.
                for (int i = 0; i < betItem.getGroupCount(); i++) {
                    ballText.append(betItem.getChosenString(i, ""));
                    if (!TextUtils.isEmpty(betItem.getChosenString(i, ""))) {
                        ballText.append(" ");
                    }
                }
            }
            if (!TextUtils.isEmpty(ballText.toString())) {
                chosenView.setText(ballText.toString());
                chosenView.setVisibility(View.VISIBLE);
            } else {
                chosenView.setVisibility(View.GONE);
            }
        } else {
            chosenView.setVisibility(View.GONE);
        }

        // 奖金及盈亏
        if (LotteryType.isGaopincai(gameEn) || "x3d".equals(gameEn)
                || "pl3".equals(gameEn) || "pl5".equals(gameEn)
                || LotteryType.isFeiyu(gameEn)) {
            // Bonus and profit are shown for high-frequency games, x3d, pl3, pl5 and racing games
            // whenever a bet exists.
            if (count > 0) {
                String template1;
                String template2;
                String template3;
                String template4;
                // Kuai3, KLPK and kuai2 use plain templates; the other games wrap the numbers in
                // font tags for Html.fromHtml.
                if (LotteryType.isKuai3(gameEn)
                        || LotteryType.isKLPK(gameEn) || "kuai2".equals(gameEn)) {
                    template1 = "奖金%1$s元,盈利%2$s元";
                    template2 = "奖金%1$s元,亏损%2$s元";
                    template3 = "奖金%1$s至%2$s元,盈利%3$s至%4$s元";
                    template4 = "奖金%1$s至%2$s元,亏损%3$s至%4$s元";
                } else {
                    template1 = "奖金<font color='#606060'>%1$s</font>元,"
                            + "盈利<font color='#606060'>%2$s</font>元";
                    template2 = "奖金<font color='#606060'>%1$s</font>元,"
                            + "亏损<font color='#606060'>%2$s</font>元";
                    template3 = "奖金<font color='#606060'>%1$s</font>至<font color='#606060'>%2$s</font>元,"
                            + "盈利<font color='#606060'>%3$s</font>至<font color='#606060'>%4$s元</font>";
                    template4 = "奖金<font color='#606060'>%1$s</font>至<font color='#606060'>%2$s</font>元,"
                            + "亏损<font color='#606060'>%3$s</font>至<font color='#606060'>%4$s元</font>";
                }
                // Profit subtracts 2 per bet from each end of the bonus range, and the bet counts
                // as lost only when both ends are at or below zero. Example: a range of 20 to 20
                // with 5 bets gives a profit of 10 and uses template1.
                float[] bonus = BetTextFormatter.getBonusRange(betItem);
                float[] pl = new float[2];
                pl[0] = bonus[0] - count * 2;
                pl[1] = bonus[1] - count * 2;
                boolean betLost = false;

                if (pl[0] <= 0 && pl[1] <= 0) {
                    // 亏损
                    betLost = true;
                }
                String prize = null;
                if (bonus[0] == bonus[1]) {
                    if (!betLost) {
                        prize = String.format(template1,
                                StringUtils.formatAmount(bonus[0]),
                                StringUtils.formatAmount(Math.abs(pl[0])));
                    } else {
                        prize = String.format(template2,
                                StringUtils.formatAmount(bonus[0]),
                                StringUtils.formatAmount(Math.abs(pl[0])));
                    }
                } else {
                    // For a lost range the absolute losses are filled in as pl[1] then pl[0].
                    // Example: a range of 10 to 16 with 10 bets gives -10 and -4, shown as a loss
                    // of 4 to 10.
                    if (!betLost) {
                        prize = String.format(template3,
                                StringUtils.formatAmount(bonus[0]),
                                StringUtils.formatAmount(bonus[1]),
                                StringUtils.formatAmount(pl[0]), StringUtils.formatAmount(pl[1]));
                    } else {
                        prize = String.format(template4,
                                StringUtils.formatAmount(bonus[0]),
                                StringUtils.formatAmount(bonus[1]),
                                StringUtils.formatAmount(Math.abs(pl[1])),
                                StringUtils.formatAmount(Math.abs(pl[0])));
                    }
                }
                prizeView.setText(Html.fromHtml(prize));
                if(LotteryType.isKLPK(gameEn)){
                    profitView.setTextColor(-4725779);
                    prizeView.setTextColor(-4725779);
                }
                // The panel animates in only when it was hidden, so repeated updates do not replay
                // the animation.
                if (prizePanel.getVisibility() == View.GONE) {
                    prizePanel.setVisibility(View.VISIBLE);
                    prizePanel.startAnimation(AnimationUtils.loadAnimation(this,
                            2130968620));
                }
                // 显示奖金时隐藏遗漏信息
                if(LotteryType.isY11(gameEn) && trendPanel.getVisibility() == View.VISIBLE){
                    trendPanel.setVisibility(View.GONE);
                }

            } else {
                // When the count is back at zero, the prize panel hides. For 11-of-5 games with at
                // least three miss numbers, the miss flipper is then rebuilt and shown.
                if (prizePanel.getVisibility() == View.VISIBLE) {
                    prizePanel.setVisibility(View.GONE);
                    if (missNumbers!=null && missNumbers.size() >= 3 && LotteryType.isY11(gameEn)) {
                        initTrendFlipper();
                        trendPanel.startAnimation(AnimationUtils.loadAnimation(
                                this, 2130968620));
                        trendPanel.setVisibility(View.VISIBLE);
                    }

                }
            }
        }
    }

    /**
     * 未选号且支持摇一摇时，清空按钮改为机选
     */
    private void updateBetButton() {

        // Scans as many groups as getBalls holds. allEmpty records which label is shown, and
        // onClick uses it to choose between the options popup and clearing.
        boolean noneChosen = true;
        for (int i = 0; i < betItem.getBalls().size(); i++) {
            if (betItem.getChosenBallCount(i) > 0) {
                noneChosen = false;
                break;
            }
        }

        if (noneChosen && shakeToBet) {
            ((TextView) findViewById(2131558584))
            .setText(2131494424);
            ((TextView) findViewById(2131558584))
            .setTextColor(getResources().getColor(2131361828));
            allEmpty = true;

        } else {
            ((TextView) findViewById(2131558584))
            .setText(2131493196);
            ((TextView) findViewById(2131558584))
            .setTextColor(getResources().getColor(2131362053));
            allEmpty = false;

        }

    }

    /**
     * 更新选号状态
     */
    public void updateSelectionState() {
        // Rule hints apply to 11-of-5 rules below 12 only. Allowed ball counts: rule 0 takes two
        // to four, 1 takes three to five, 2 takes four to seven, 3 to 6 take exactly the rule code
        // plus two (rule 4 needs 6), and 9 takes two to eight. Rules 7, 8, 10 and 11 need exactly
        // one bet.
        if (LotteryType.isY11(gameEn) && betItem.getRuleCode() < 12) {
            boolean enable = true;
            if (betItem.getRuleCode() == 0) {
                if (betItem.getChosenBalls(0).size() < 2
                        || betItem.getChosenBalls(0).size() > 4) {
                    enable = false;
                }
            } else if (betItem.getRuleCode() == 1) {
                if (betItem.getChosenBalls(0).size() < 3
                        || betItem.getChosenBalls(0).size() > 5) {
                    enable = false;
                }
            } else if (betItem.getRuleCode() == 2) {
                if (betItem.getChosenBalls(0).size() < 4
                        || betItem.getChosenBalls(0).size() > 7) {
                    enable = false;
                }
            } else if (betItem.getRuleCode() >= 3 && betItem.getRuleCode() <= 6) {
                if (betItem.getChosenBalls(0).size() != betItem.getRuleCode() + 2) {
                    enable = false;
                }
            } else if (betItem.getRuleCode() == 9) {
                if (betItem.getChosenBalls(0).size() < 2
                        || betItem.getChosenBalls(0).size() > 8) {
                    enable = false;
                }
            }
            else if (betItem.getRuleCode() < 7 || betItem.getRuleCode() > 11
                    || betItem.getBetCount() != 1) {
                enable = false;
            }
            betView.setRuleHint(enable);

        } else {
            betView.setRuleHint(false);
        }

    }

    @SuppressWarnings("deprecation")
    @Override
    protected Dialog onCreateDialog(int id) {
        switch (id) {
        // Play style picker; confirming logs the chosen label, and style 1 opens the trend charts.
        case 1000: {
            // 玩法选择
            CharSequence[] labels = getResources().getTextArray(2131296379);
            View dialogView = LayoutInflater.from(this).inflate(2130903337, null);
            final SelectorView selector = (SelectorView) dialogView
                    .findViewById(2131560111);
            selector.setItems(labels);
            selector.setMarkRes(2130837591);
            final CustomAlertDialog dialog = new AlertDialogBuilder(
                    this).setView(dialogView).create();

            dialogView.findViewById(2131558471)
            .setOnClickListener(
                    new PlayStyleConfirmListener(this, dialog,
                            selector, labels));
            dialogView.findViewById(2131558470)
            .setOnClickListener(new PlayStyleCancelListener(this,
                    dialog));
            int padding = StringUtils.dip2px(this, 8);
            dialog.setIconResId(2130838814);
            dialog.setDialogPadding(padding, 0, padding, 0);
            return dialog;
        }

        // Period-closed dialog; its positive button reloads the draws and opens the slider.
        case 1001:
            return new AlertDialogBuilder(this)
            .setTitleRes(2131493422).setIconRes(2130837521)
            .setMessageRes(2131493420)
            .setNegativeButtonRes(2131493149, null)
            .setPositiveButtonRes(2131494212,
                    new CheckLastPeriodListener(this)).create();

        // Four info dialogs share one layout and differ in their texts, a size text and a number.
        // 1006 formats its texts with multipleLimit, and onPrepareDialog refreshes them on each
        // showing.
        case 1002:
        case 1006:
        case 1007:
        case 1008:
        {
            int x = 3;
            String string = getString(2131493355);
            String string2 = getString(2131493356);
            int size;
            if (id == 1006) {
                string = String.format(
                        getString(2131493349),
                        multipleLimit);
                string2 = String.format(
                        getString(2131493350),
                        multipleLimit);
                x = 28;
                size = 2131495002;
            } else if (id == 1007) {
                string = getString(2131493353);
                string2 = getString(2131493354);
                x = 12;
                size = 2131495004;
            } else if (id == 1008) {
                string = getString(2131493351);
                string2 = getString(2131493352);
                x = 8;
                size = 2131495003;
            } else {
                size = 2131495005;
            }
            View dialogView = LayoutInflater.from(this).inflate(2130903206, null);
            ((TextView) dialogView
                    .findViewById(2131559379))
                    .setText(string);
            ((TextView) dialogView
                    .findViewById(2131559378))
                    .setText(size);
            ((TextView) dialogView
                    .findViewById(2131559380))
                    .setText(string2);
            ((TextView) dialogView
                    .findViewById(2131559381))
                    .setText(x + "");

            CustomAlertDialog dialog = new AlertDialogBuilder(
                    this).setView(dialogView).create();
            ColorTextBuilder builder = new ColorTextBuilder();
            builder.append(getString(2131493677), -15368453);
            dialog.setNeutralButton(builder.build(), null);
            return dialog;
        }

        case 1003:
        {
            // 摇一摇已关闭提示
            return new AlertDialogBuilder(this)
            .setTitle(getResources().getString(2131493209))
            .setMessage(getResources().getString(2131493210))
            .setNegativeButton(getResources().getString(2131494212), null)
            .create();
        }

        // Miss explanation dialog that reuses the info layout with two of its views hidden.
        case 1004:
        {
            View dialogView = LayoutInflater.from(this).inflate(2130903206, null);
            TextView descriptionView = ((TextView) dialogView
                    .findViewById(2131559379));
            descriptionView.setText("每个号码下方的数字即为该号码的遗漏值，如");
            dialogView.findViewById(2131559378).setVisibility(View.GONE);
            dialogView.findViewById(2131558814).setVisibility(View.GONE);
            CustomAlertDialog dialog = new AlertDialogBuilder(
                    this).setView(dialogView).create();
            dialog.setTitle("号码遗漏现已显示");
            dialog.setNeutralButton("我知道了", null);
            dialog.setDialogPadding(
                    StringUtils.dip2px(this, 30), 0,
                    StringUtils.dip2px(this, 30), 0);
            return dialog;
        }

        // Select-all and select-none save the miss flags, redraw the panel and close the dialog;
        // the toggles themselves are set in onPrepareDialog.
        case 1005: // 遗漏显示设置
        {
            View dialogView = LayoutInflater.from(this).inflate(2130903154, null);
            final Button selectAllButton = (Button) dialogView
                    .findViewById(2131559113);
            final Button unSelectAllButton = (Button) dialogView
                    .findViewById(2131559114);
            final CustomAlertDialog dialog = new AlertDialogBuilder(
                    this).setView(dialogView).create();
            selectAllButton.setOnClickListener(new SelectAllClickListener(this, dialog));
            unSelectAllButton.setOnClickListener(new UnselectAllClickListener(this,
                    dialog));
            return dialog;
        }

        }
        return super.onCreateDialog(id);
    }

    /**
     * Maps the game's added-award rule names to this BetItem's rule codes and drops names that
     * give a negative code. The list is empty when the game or its awards are unknown.
     */
    public List<Integer> getMoreAwardRules() {
        List<Integer> codeList = new ArrayList<Integer>();
        String[] more = null;
        if (AppContext.getInstance().getGameInfos()
                .getGameInfoByGameEn(gameEn) != null
                && AppContext.getInstance().getGameInfos()
                .getGameInfoByGameEn(gameEn).getMoreAwards() != null) {
            more = AppContext.getInstance().getGameInfos()
                    .getGameInfoByGameEn(gameEn).getMoreAwards();
        }
        if (more != null && more.length > 0) {
            for (int i = 0; i < more.length; i++) {
                int rule = betItem.getRuleByJiajiangRule(more[i]);
                if (rule >= 0) {
                    codeList.add(rule);
                }
            }
        }
        return codeList;
    }

    /**
     * 生成前三个遗漏号码的说明文字
     */
    private String[] buildTrendLabels(int ruleCode) {
        // Needs at least three miss numbers. Rule codes 3 to 6 and 15 to 18 show the number and
        // its current miss; other rules also add the average miss.
        String[] infos = new String[3];
        if (ruleCode == 3 || ruleCode == 15 || ruleCode == 4
                || ruleCode == 16 || ruleCode == 5 || ruleCode == 17
                || ruleCode == 6 || ruleCode == 18) {
            for (int i = 0; i < 3; i++) {
                StringBuilder missInfo = new StringBuilder();
                missInfo.append("<font color='#000000'>")
                        .append(missNumbers.get(i).getNumber()).append(" 已")
                        .append("</font><font color='#C33F51'>")
                        .append(missNumbers.get(i).getCurMiss())
                        .append("</font><font color='#000000'>")
                        .append("期未出").append("</font>");
                infos[i] = missInfo.toString();
            }
        } else {
            for (int i = 0; i < 3; i++) {
                StringBuilder missInfo = new StringBuilder();
                missInfo.append("<font color='#000000'>")
                        .append(missNumbers.get(i).getNumber()).append(" 已")
                        .append("</font><font color='#C33F51'>")
                        .append(missNumbers.get(i).getCurMiss())
                        .append("</font><font color='#000000'>")
                        .append("期未出，平均").append(missNumbers.get(i).getAvgMiss())
                        .append("期出一次").append("</font>");
                infos[i] = missInfo.toString();
            }
        }
        return infos;
    }

    /**
     * 随机选号投注
     */
    final void openBetConfirmForRule(int ball) {
        // Passes ball, the game and the current rule to BetTextFormatter.createRandomBets and
        // sends the result straight to confirmation.
        ArrayList<BetItem> betItems = BetTextFormatter.createRandomBets(ball,
                betItem.getGameEn(), betItem.getRuleCode());
        openBetConfirm(betItems);
    }

    /**
     * 投注提交按钮
     */
    private void submitBet() {
        // With zero bets, shake picking on and nothing chosen, a random pick starts; in every
        // other zero-bet case the bet hint is shown.
        if (betItem.getBetCount() == 0) {
            if (shakeToBet) {
                boolean noneChosen = true;
                for (int i = 0; i < betItem.getBalls().size(); i++) {
                    if (betItem.getChosenBallCount(i) > 0) {
                        noneChosen = false;
                        break;
                    }
                }
                if (noneChosen) {
                    onShake();
                } else {
                    // 投注为空提示
                    ToastUtil.show(this, betItem.betHint(),
                            true);
                }
            } else {
                ToastUtil.show(this, betItem.betHint(),
                        true);
            }
        } else {
            if (LotteryType.isKuai3(betItem.getGameEn())) {
                // Kuai3 rule 2 needs both groups filled or both empty, and one empty group stops
                // the submission with a message naming it. Example: two balls in the first group
                // and none in the second asks for a different number.
                if (betItem.getRuleCode() == 2) {
                    ArrayList<Integer> firstPart = betItem.getChosenBalls(0);
                    ArrayList<Integer> secondPart = betItem.getChosenBalls(1);
                    int firstSize = firstPart.size();
                    int secondSize = secondPart.size();

                    if (firstSize + secondSize != 0 && firstSize * secondSize == 0) {
                        if (firstSize == 0) {
                            ToastUtil.showText(this, "二同号单选请至少选1个相同号码");
                            return;
                        } else if (secondSize == 0) {
                            ToastUtil.showText(this, "二同号单选请至少选1个不同号码");
                            return;
                        }
                        return;
                    }
                } else if (betItem.getRuleCode() == 3) {
                    // Kuai3 rule 3 with one or two balls asks for at least three.
                    ArrayList<Integer> numbers = betItem.getChosenBalls(0);
                    if (numbers.size() > 0 && numbers.size() < 3) {
                        ToastUtil.showText(this, "三不同号请至少选3个号码");
                        return;
                    }
                }

            }
            // genBalls turns the choice into bet lines for the confirmation page.
            openBetConfirm(betItem.genBalls());
        }
    }

    /**
     * Logs the submit event for kuai2 rules 0 and 1, for KLPK (with a second event when the bet
     * was picked at random), and for racing and KLSF games.
     */
    private void addBetEvent() {
        if ("kuai2".equals(betItem.getGameEn())) {
            if (betItem.getRuleCode() == 0) {
                eventLogger.addEvent("kuai2", kuai2Events[0]);
            } else if (betItem.getRuleCode() == 1) {
                eventLogger.addEvent("kuai2", kuai2Events[1]);
            }

        }

        else if (LotteryType.isKLPK(gameEn)) {
            eventLogger.addEvent("klpkdata",
                    klpkEvents[9]);
            if (betItem.isRandom) {
                eventLogger.addEvent("klpkdata",
                        klpkEvents[7]);
            }
        } else if (LotteryType.isFeiyu(gameEn)) {
            eventLogger.addEvent(gameEn, feiyuEvents[6]);
        } else if (LotteryType.isKLSF(gameEn)) {
            eventLogger.addEvent("gdklsf", klsfEvents[6]);
        }
    }

    /**
     * Vibrates for 50 ms while the setting_vibrate_choosing preference, which defaults to true, is
     * on.
     */
    public void vibrateOnChoose() {
        SharedPreferences sp = PreferenceManager
                .getDefaultSharedPreferences(this);
        boolean vibrate = sp.getBoolean("setting_vibrate_choosing", true);

        Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        if (vibrator != null && vibrate) {
            vibrator.vibrate(50);
        }
    }

    /**
     * Used after a rule change: redraws the panel, summary and hints, then rebuilds minCounts for
     * the new group count.
     */
    public void refreshBallState() {
        refreshBetPanel();

        // 右上方总注数更新
        updateBetSummary();
        updateSelectionState();
        minCounts = new int[betItem.getGroupCount()];
        for (int i = 0; i < betItem.getGroupCount(); i++) {
            minCounts[i] = betItem.getMinimumCount(i);
        }
    }

    /**
     * Sends each group's chosen list to its view, a PKBetView for KLPK and a BetView otherwise, so
     * groupViews must hold a view for every group.
     */
    public void refreshBallViews() {
        for (int i = 0; i < betItem.getGroupCount(); i++) {
            ArrayList<Integer> balls = betItem.getChosenBalls(i);

            if (LotteryType.isKLPK(gameEn)) {
                ((PKBetView) betView.groupViews[i]
                        .findViewById(R.id.klpk))
                        .setBalls(balls,
                                betItem.getTotalBallCount(i));
            } else {
                ((BetView) betView.groupViews[i]
                        .findViewById(R.id.ballset))
                        .setData(balls,
                                betItem.getTotalBallCount(i));
            }
        }
        updateSelectionState();
        updateBetSummary();
    }

    /**
     * Full recheck after the slider returns or the network comes back: x3d miss data, the draws or
     * the header, the period cache, and the 11-of-5 miss numbers.
     */
    public void refreshBetState() {
        if ("x3d".equals(gameEn)) {
            fetchTrendData();
        }
        if (!isPeriodUpToDate()) {
            openTrendCharts(true);
        } else {
            refreshBallPanel();

        }
        refreshCachedPeriod();
        loadY11Data();

    }

    /**
     * 遗漏数据更新，缓存超过3分钟时重新请求
     */
    private void fetchTrendData() {
        trendCache = AppContext2.getInstance().getMissData();
        long current = System.currentTimeMillis();
        // Example: data stored 200 seconds ago is older than 180 seconds, so a request starts
        // unless one is already running.
        if (requestTask == null
                && (trendCache == null || (current - AppContext2.getInstance()
                        .getMissDataTime()) > 3 * 60 * 1000)) {
            requestTask = new PeriodInfoRequest();
            requestTask
            .setListener(new MissDataListener(this, current));
            requestTask.request();
        }
    }

    /**
     * Logs the shake event and vibrates for 150 ms under the same preference as vibrateOnChoose.
     */
    public void vibrateOnBet() {
        eventLogger.addEvent("betting_page", eventLabels[4]);
        SharedPreferences sp = PreferenceManager
                .getDefaultSharedPreferences(this);
        boolean vibrate = sp.getBoolean("setting_vibrate_choosing", true);

        Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        if (vibrator != null && vibrate) {
            vibrator.vibrate(150);
        }
    }

    /**
     * 多期投注上限
     */
    public int multipleLimit;


    /** The options popup's trend item: opens the trend charts. */
    private static final class AlignedClickListener implements View.OnClickListener {
        private final BettingActivity activity;

        AlignedClickListener(BettingActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            // The popup is dismissed before the chart page opens at tab 0.
            activity.optionsPopup.dismiss();
            activity.openTrendChartFromSource(0);
        }
    }

    /** The game's recent draws came: kept newest first, and the draw header shows the newest. */
    private static final class AwardListener implements LotteryRequestListener {
        private final BettingActivity activity;

        AwardListener(BettingActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onLotteryRequestCompleted(LotteryResponse response) {
            // Cleared first so that loadHistory can start a new request, even after a failure.
            activity.awardRequest = null;
            if (response.isSuccessful()) {
                ArrayList<TrendGraphInfo> trends = new ArrayList<TrendGraphInfo>(((TrendDataResponse) response).getTrends());
                // Reversed before storing, so entry 0 is the draw that isPeriodUpToDate reads.
                Collections.reverse(trends);
                AppContext2.getInstance().setTrendData(activity.gameEn, trends);
                activity.hasAwardData = true;
            }
            // refreshMode goes back to 1 after success and failure alike, and the header is
            // redrawn.
            activity.refreshMode = 1;
            activity.refreshBallPanel();
        }
    }

    private static final class BallAnimationRunnable implements Runnable {
        private final BettingActivity activity;

        BallAnimationRunnable(BettingActivity activity) {
            this.activity = activity;
        }

        @Override
        public void run() {
            activity.playBallAnimation();
        }
    }

    /** Message 4, five seconds after the page shows: counts the visit for the miss guide. */
    private static final class BettingHandler extends Handler {
        private final BettingActivity activity;

        BettingHandler(BettingActivity activity) {
            this.activity = activity;
        }

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 4) {
                activity.recordGuideEnterTime();
            }
        }
    }

    /** The network came back: the period data and the draws are checked again. */
    private static final class BettingReceiver extends BroadcastReceiver {
        private final BettingActivity activity;

        BettingReceiver(BettingActivity activity) {
            this.activity = activity;
        }

        void register() {
            // Receives connectivity broadcasts; initViews registers it and onDestroy unregisters
            // it.
            activity.registerReceiver(this, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            // EXTRA_NO_CONNECTIVITY being false means some network is up.
            if (!intent.getBooleanExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, false) && !activity.paused) {
                activity.refreshBetState();
            }
        }
    }

    /** The added awards came: the rule hints show them. */
    private static final class BonusUpdateListener implements Runnable {
        private final BettingActivity activity;

        BonusUpdateListener(BettingActivity activity) {
            this.activity = activity;
        }

        @Override
        public void run() {
            if (activity.betView != null) {
                activity.refreshBetPanel();
            }
        }
    }

    /** The period closed and the user wants the last draw: fetch it and open the draw slider. */
    private static final class CheckLastPeriodListener implements DialogInterface.OnClickListener {
        private final BettingActivity activity;

        CheckLastPeriodListener(BettingActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            activity.openTrendCharts(false);
            activity.showSlider(true);
        }
    }

    /** The options popup's group-buy item: the next confirmation starts a group buy. */
    private static final class GroupBuyClickListener implements View.OnClickListener {
        private final BettingActivity activity;

        GroupBuyClickListener(BettingActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            activity.optionsPopup.dismiss();
            // Only sets the flag, and it stays on for the rest of this page.
            activity.isGroupBuy = true;
            ToastUtil.showText(activity, activity.getString(R.string.betting_group_buy_on));
        }
    }

    private static final class HelpBackClickListener implements View.OnClickListener {
        private final BettingActivity activity;

        HelpBackClickListener(BettingActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            activity.helpDialog.dismiss();
        }
    }

    /** The racing-game help's forward button opens the full rules page. */
    private static final class HelpForwardClickListener implements View.OnClickListener {
        private final BettingActivity activity;

        HelpForwardClickListener(BettingActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            activity.helpDialog.dismiss();
            Intent intent = new Intent(activity, WebViewActivity.class);
            intent.putExtra("url", activity.ruleUrl);
            activity.startActivity(intent);
        }
    }

    /** The period list came (for 3D): its draw is kept as the miss data of this fetch. */
    private static final class MissDataListener implements LotteryRequestListener {
        private final BettingActivity activity;
        private final long requestTime;

        MissDataListener(BettingActivity activity, long requestTime) {
            this.activity = activity;
            this.requestTime = requestTime;
        }

        @Override
        public void onLotteryRequestCompleted(LotteryResponse response) {
            activity.requestTask = null;
            // A response older than the miss data already stored is dropped. Example: a request
            // made at 1000 ms with data stored at 1500 ms is ignored.
            if (!response.isSuccessful() || requestTime < AppContext2.getInstance().getMissDataTime()) {
                return;
            }
            ArrayList<PeriodInfo> periods = ((AwardListResponse) response).getPeriods();
            // For the period of this game, the award number and period name are stored as well;
            // the whole list is then saved as the miss data, and the header is redrawn.
            for (PeriodInfo period : periods) {
                if (activity.gameEn.equals(period.getGameEn())) {
                    AppContext2.getInstance().setX3dResult(period.getAwardNo());
                    // The draw tab reads the result with its period.
                    StringCodec x3dPeriod = new StringCodec();
                    x3dPeriod.period = period.getPeroidName();
                    AppContext2.getInstance().setX3dPeriod(x3dPeriod);
                }
            }
            AppContext2.getInstance().setMissData(JsonParser.getInstance().toJson(periods));
            activity.trendCache = AppContext2.getInstance().getMissData();
            activity.refreshBallPanel();
        }
    }

    /** The 11-of-5 miss numbers came: kept for the rule, and the miss flipper shows the top three. */
    private static final class MissNumberListener implements LotteryRequestListener {
        private final BettingActivity activity;

        MissNumberListener(BettingActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onLotteryRequestCompleted(LotteryResponse response) {
            // Skips responses that arrive before the page is set up, since flipper is assigned
            // only after initViews.
            if (!response.isSuccessful() || activity.betItem == null || activity.flipper == null) {
                return;
            }
            ArrayList<CombineMissNumberType> numbers = ((MissNumberResponse) response).getMissNumbers();
            AppContext2.getInstance().setCombineMissNumbers(activity.gameEn + "_" + activity.betItem.getRuleCode(), numbers);
            activity.missNumbers = numbers;
            // The flipper replaces the panel only while no prize is shown.
            if (numbers.size() >= 3 && activity.prizePanel.getVisibility() != View.VISIBLE) {
                activity.initTrendFlipper();
                activity.trendPanel.setVisibility(View.VISIBLE);
            }
        }
    }

    /** The options popup's miss item: the miss display settings. */
    private static final class MissTagClickListener implements View.OnClickListener {
        private final BettingActivity activity;

        MissTagClickListener(BettingActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            activity.optionsPopup.dismiss();
            activity.showDialog(1005);
        }
    }

    /**
     * The latest draws and omissions came: kept as the period data of the period on sale (the
     * omissions under each rule's miss keys), and the panels show them.
     */
    private static final class PeriodCheckListener implements LotteryRequestListener {
        private final BettingActivity activity;

        PeriodCheckListener(BettingActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onLotteryRequestCompleted(LotteryResponse response) {
            if (!response.isSuccessful() || activity.betItem == null) {
                return;
            }
            LastPeriodResponse last = (LastPeriodResponse) response;
            StringCodec codec = new StringCodec();
            // The response period serves as key, period and period name; refreshCachedPeriod later
            // compares the key with getPeriodKey.
            codec.key = last.getPeriod();
            codec.period = last.getPeriod();
            codec.periodName = last.getPeriod();
            codec.data = last.getTrends();
            CharSequence[] rules = activity.betItem.getRuleChoices();
            // For every rule index that has a miss key, four maps are stored: the misses under the
            // key, and the max, average and last misses under three encoded forms of it.
            for (int rule = 0; rules != null && rule < rules.length; rule++) {
                String key = BetTextFormatter.getMissKey(activity.gameEn, rule);
                if (key != null && last.getMisses() != null) {
                    codec.omitMap.put(key, last.getMisses());
                    codec.omitMap.put(StringCodec.encode(key), last.getMaxMisses());
                    codec.omitMap.put(StringCodec.encodeAlt(key), last.getAvgMisses());
                    codec.omitMap.put(StringCodec.encodeAlt2(key), last.getLastMisses());
                }
            }
            AppContext2.getInstance().setPeriodCache(activity.gameEn, codec);
            AppContext2.getInstance().setMissData(activity.gameEn, codec);
            // Draws from this response replace the trend cache only when they are not empty and
            // the cache is behind.
            if (!last.getTrends().isEmpty() && !activity.isPeriodUpToDate()) {
                AppContext2.getInstance().setTrendData(activity.gameEn, last.getTrends());
            }
            activity.refreshMode = 1;
            activity.refreshBallPanel();
            activity.refreshBetPanel();
        }
    }

    /** Two seconds after the draw moment: offers the last draw, unless the page is away. */
    private static final class PeriodEndRunnable implements Runnable {
        private final BettingActivity activity;

        PeriodEndRunnable(BettingActivity activity) {
            this.activity = activity;
        }

        @Override
        public void run() {
            if (!activity.paused && !activity.isFinishing()) {
                activity.showDialog(1001);
            }
        }
    }

    private static final class PeriodTickRunnable implements Runnable {
        private final BettingActivity activity;

        PeriodTickRunnable(BettingActivity activity) {
            this.activity = activity;
        }

        @Override
        public void run() {
            activity.tickPeriod();
        }
    }

    private static final class PlayStyleCancelListener implements View.OnClickListener {
        private final BettingActivity activity;
        private final Dialog dialog;

        PlayStyleCancelListener(BettingActivity activity, Dialog dialog) {
            this.activity = activity;
            this.dialog = dialog;
        }

        @Override
        public void onClick(View v) {
            dialog.dismiss();
        }
    }

    /** The play style dialog: the chart style opens the trend charts to pick from. */
    private static final class PlayStyleConfirmListener implements View.OnClickListener {
        private final BettingActivity activity;
        private final Dialog dialog;
        private final SelectorView selector;
        private final CharSequence[] labels;

        PlayStyleConfirmListener(BettingActivity activity, Dialog dialog, SelectorView selector, CharSequence[] labels) {
            this.activity = activity;
            this.dialog = dialog;
            this.selector = selector;
            this.labels = labels;
        }

        @Override
        public void onClick(View v) {
            dialog.dismiss();
            // style indexes labels, so the selector must return a position inside that array.
            int style = selector.getSelection();
            activity.eventLogger.addEvent("betting_page", labels[style].toString());
            if (style == 1) {
                activity.openTrendChartFromSource(0);
            }
        }
    }

    private static final class ScrollInitRunnable implements Runnable {
        private final BettingActivity activity;

        ScrollInitRunnable(BettingActivity activity) {
            this.activity = activity;
        }

        @Override
        public void run() {
            activity.scrollView.scrollTo(0, 0);
        }
    }

    /** The miss settings' select-all: every miss row shows. */
    private static final class SelectAllClickListener implements View.OnClickListener {
        private final BettingActivity activity;
        private final Dialog dialog;

        SelectAllClickListener(BettingActivity activity, Dialog dialog) {
            this.activity = activity;
            this.dialog = dialog;
        }

        @Override
        public void onClick(View v) {
            activity.setMissTags(true);
            dialog.dismiss();
        }
    }

    private static final class TipHideRunnable implements Runnable {
        private final BettingActivity activity;

        TipHideRunnable(BettingActivity activity) {
            this.activity = activity;
        }

        @Override
        public void run() {
            activity.tipView.setVisibility(View.GONE);
        }
    }

    /** A tap on the trend guide closes it and opens the trend charts. */
    private static final class TrendGuideClickListener implements View.OnClickListener {
        private final BettingActivity activity;
        private final GuidePopup guide;

        TrendGuideClickListener(BettingActivity activity, GuidePopup guide) {
            this.activity = activity;
            this.guide = guide;
        }

        @Override
        public void onClick(View v) {
            guide.dismiss();
            activity.openTrendChartFromSource(0);
        }
    }

    /** The trend guide closed: the draw header is brought up to date. */
    private static final class TrendGuideListener implements PopupWindow.OnDismissListener {
        private final BettingActivity activity;

        TrendGuideListener(BettingActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onDismiss() {
            activity.refreshBallPanel();
        }
    }

    /** A tap on the miss flipper opens the trend charts at the tab of the line shown. */
    private static final class TrendPanelClickListener implements View.OnClickListener {
        private final BettingActivity activity;
        private final View[] infos;

        TrendPanelClickListener(BettingActivity activity, View info1, View info2, View info3) {
            this.activity = activity;
            this.infos = new View[] {info1, info2, info3};
        }

        @Override
        public void onClick(View v) {
            // indexOf gives -1 when the flipper shows none of the three views, which falls back to
            // tab 0.
            int tab = Arrays.asList(infos).indexOf(activity.flipper.getCurrentView());
            activity.openTrendChartFromSource(Math.max(tab, 0));
        }
    }

    /** The miss settings' select-none: only the current miss shows. */
    private static final class UnselectAllClickListener implements View.OnClickListener {
        private final BettingActivity activity;
        private final Dialog dialog;

        UnselectAllClickListener(BettingActivity activity, Dialog dialog) {
            this.activity = activity;
            this.dialog = dialog;
        }

        @Override
        public void onClick(View v) {
            activity.setMissTags(false);
            dialog.dismiss();
        }
    }

    /** Hides the 11-of-5 tip and offers the trend guide once. */
    private static final class Y11TipHideRunnable implements Runnable {
        private final BettingActivity activity;

        Y11TipHideRunnable(BettingActivity activity) {
            this.activity = activity;
        }

        @Override
        public void run() {
            activity.tipView.setVisibility(View.GONE);
            activity.showTrendGuide(true);
        }
    }
}
