/*
 * Builds the draw-results screen: one row per lottery game, showing its latest draw, ordered as
 * the hall orders games and filtered by control switches and per-game preferences. Rows are
 * rebuilt by updateItemList from data in several places: latestPeriods (filled by the award-info
 * reply), the shared award cache (filled by the period-list reply), sportsItems and the
 * single-match period lists (filled by the jjc reply), and the context's x3d result. Every reply
 * and every game-list update ends by calling updateItemList, so the list always reflects the
 * newest data from whichever request finished last. A tap opens a detail or match screen for the
 * game, or an external page for standby games.
 */
package com.netease.caipiao.common.activities;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.netease.caipiao.R;
import com.netease.caipiao.common.analytics.EventTracker;
import com.netease.caipiao.common.context.AppContext;
import com.netease.caipiao.common.context.AppContext2;
import com.netease.caipiao.common.context.GameInfoListener;
import com.netease.caipiao.common.data.StringCodec;
import com.netease.caipiao.common.json.JsonParser;
import com.netease.caipiao.common.requests.AwardInfoRequest;
import com.netease.caipiao.common.requests.LotteryRequestListener;
import com.netease.caipiao.common.responses.AwardInfoResponse;
import com.netease.caipiao.common.responses.AwardListResponse;
import com.netease.caipiao.common.responses.LotteryResponse;
import com.netease.caipiao.common.services.HallCardService;
import com.netease.caipiao.common.types.AwardInfo;
import com.netease.caipiao.common.types.LotteryGame;
import com.netease.caipiao.common.types.LotteryType;
import com.netease.caipiao.common.types.PeriodInfo;
import com.netease.caipiao.common.types.PlayFrequence;
import com.netease.caipiao.common.util.ControlUtils;
import com.netease.caipiao.common.util.LotteryUtil;
import com.netease.caipiao.common.util.StringUtils;
import com.netease.caipiao.common.util.UrlEncoder;
import com.netease.caipiao.common.widget.CPRefreshableView;
import com.netease.caipiao.common.widget.LoadMoreFooter;
import com.netease.caipiao.common.widget.RefreshListener;
import com.netease.caipiao.common.widget.RefreshableView;
import com.netease.caipiao.common.widget.RollingNumberEx;
import com.netease.caipiao.jjc.requests.JjcInfoRequest;
import com.netease.caipiao.szc.requests.PeriodInfoRequest;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

/**
 * Acts as its own listener for clicks, list taps, the award-info request and pull-to-refresh. The
 * other requests report to the small nested callback classes, which write back into this
 * activity's fields.
 */
public class AwardInfoActivity extends BaseActivity implements OnClickListener, OnItemClickListener, LotteryRequestListener, RefreshListener {

    public static final String TAG = AwardInfoActivity.class.getName();

    /**
     * Static, so it is shared by every instance. It is set when a full refresh starts and cleared
     * only when the award-info reply arrives. While it is set, list taps are ignored.
     */
    static boolean loading = false;

    private LinearLayout contentLayout;

    CPRefreshableView refreshView;

    ListView listView;

    AwardInfoAdapter adapter;

    private PlayFrequence playFrequency;

    private ArrayList<String> gameIds;

    EventTracker analytics;

    CharSequence[] eventNames;

    private AwardLoader awardLoader;

    /**
     * Maps a sports game id to its row object. The adapter uses object identity against this map
     * to tell sports rows from draw rows.
     */
    HashMap<String, AwardItem> sportsItems = new HashMap<String, AwardItem>();

    /**
     * Single-match period names from the jjc reply. They are serialized to JSON and handed to the
     * match screen.
     */
    ArrayList<String> dcspfPeriods = new ArrayList<String>();

    ArrayList<String> dcsfggPeriods = new ArrayList<String>();

    boolean initialized = true;

    /**
     * Latest draw per game taken from the award-info reply. It takes precedence over the award
     * cache in updateItemList.
     */
    private Map<String, PeriodInfo> latestPeriods = new HashMap<String, PeriodInfo>();

    /**
     * Sorts in place and returns the same list. Collections.sort is stable, so games the hall does
     * not rank keep their gameIds order among themselves.
     */
    private ArrayList<AwardItem> sortItems(ArrayList<AwardItem> allItems) {
        Collections.sort(allItems, new AwardItemComparator(this, HallCardService.getInstance().getGameOrder()));
        return allItems;
    }

    private View headerView;

    private View bonusPanel;

    private RollingNumberEx bonusHigh;

    private RollingNumberEx bonusLow;

    /**
     * Set to false the first time a total bonus arrives. The panel, hidden in onCreate, is shown
     * only once.
     */
    private boolean firstBonusShow = true;

    private SharedPreferences prefs;

    /**
     * Non-null while a period-list request is in flight. PeriodFetchCallback resets it, so at most
     * one such request runs at a time.
     */
    PeriodInfoRequest pendingRequest;

    /**
     * Starts at 0, so the first onResume always passes the two-minute check.
     */
    long lastResumeTime;

    private void hideBonusPanel() {
        bonusPanel.setVisibility(View.GONE);
    }

    private void showBonusPanel() {
        bonusPanel.setVisibility(View.VISIBLE);
    }

    /**
     * The request is sent only when none is pending and either no x3d result is known or the
     * context's x3d update time is more than three minutes old. For example, an update two minutes
     * ago skips the request, and one four minutes ago sends it. The send time goes to the callback
     * so it can drop replies older than that update time.
     */
    private void requestAwardInfo() {
        String periodName = AppContext2.getInstance().getX3dResult();
        long requestTime = System.currentTimeMillis();

        if (pendingRequest == null && (periodName == null || requestTime - AppContext2.getInstance().getX3dUpdateTime() > DateUtils.MINUTE_IN_MILLIS * 3)) {
            pendingRequest = new PeriodInfoRequest();
            pendingRequest.setListener(new PeriodFetchCallback(this, requestTime));
            pendingRequest.send();
        }
    }

    private void requestJjcInfo() {
        JjcInfoRequest infoRequest = new JjcInfoRequest();
        infoRequest.setListener(new JjcFetchCallback(this));
        infoRequest.send();
    }

    View footerView;

    /**
     * Marks loading and rebuilds rows from the data already held so the list is not empty
     * meanwhile. It then fires the award-info request (answered by this activity), the jjc
     * request, and the throttled period-list request.
     */
    final void refreshData() {
        loading = true;
        listView.removeFooterView(footerView);
        updateItemList();
        AwardInfoRequest request = new AwardInfoRequest();
        request.setListener(this);
        request.send();
        requestJjcInfo();
        requestAwardInfo();
    }

    /**
     * Requires prefs, gameIds and the adapter to be set, since it builds rows right away. The
     * saved refresh time reads as 0 if no refresh was ever saved. The jjc request is sent
     * immediately, and the header refresh starts 800 ms later.
     */
    private void initRefreshView() {
        refreshView = (CPRefreshableView) findViewById(R.id.refreshable_view);
        refreshView.setRefreshEnabled(true);
        refreshView.setRefreshListener(this);
        long creadTime = prefs.getLong("refresh_time_award_info", 0L);
        refreshView.setRefreshTime(Long.valueOf(creadTime));
        updateItemList();
        requestJjcInfo();
        refreshView.postDelayed(new InitRefreshRunnable(this), 800L);
    }

    /**
     * Reloads the ordered game ids that updateItemList walks. AwardLoader calls it again when the
     * game list changes.
     */
    public void initTitleBar() {
        playFrequency = AppContext.getInstance().getGameConfig().getPlayingFrequence();
        gameIds = playFrequency.sortGamesEx();
    }

    @Override
    public void onRefresh(RefreshableView view) {
        analytics.addEvent("lottery_history", eventNames[4]);
        refreshData();
    }

    @Override
    protected String getPageName() {
        return "@" + 1;
    }

    public void updateTitleView() {
        View topView = findViewById(R.id.upper_bar);
        findViewById(R.id.btn_back).setVisibility(View.GONE);
        findViewById(R.id.btn_forward).setVisibility(View.GONE);
        topView.findViewById(R.id.title_bar).setBackgroundColor(getResources().getColor(R.color.black));
        topView.findViewById(R.id.btn_right2).setBackgroundDrawable(getResources().getDrawable(R.drawable.award_logo));
        TextView titleTxt = (TextView) findViewById(R.id.label_title_txt);
        titleTxt.setText(R.string.main_tab_awardinfo);
        titleTxt.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        findViewById(R.id.title_txt_icon).setVisibility(View.GONE);

        Button btnRight = (Button) findViewById(R.id.btn_right2);
        btnRight.setText(R.string.acheive_award_push);
        btnRight.setVisibility(View.VISIBLE);
        findViewById(R.id.btn_right).setVisibility(View.VISIBLE);
        btnRight.setCompoundDrawables(null, null, null, null);
        btnRight.setOnClickListener(this);
    }

    /**
     * Walks gameIds in order and builds a fresh row list, then sorts it and replaces the adapter's
     * list. Games are skipped when they are jcgj or football_9, controlled but closed, or switched
     * off in preferences; an absent preference counts as on.
     */
    public void updateItemList() {
        ArrayList<AwardItem> allItems = new ArrayList<AwardItem>();
        for (String gameEn : gameIds) {
            if ("jcgj".equals(gameEn) || "football_9".equals(gameEn)) {
                continue;
            }

            if (ControlUtils.isControlled(gameEn) && !ControlUtils.isOpen(gameEn)) {
                continue;
            }

            if (!prefs.getBoolean(gameEn, true)) {
                continue;
            }
            AwardItem item = new AwardItem();
            item.gameEn = gameEn;
            AwardItem listItem = null;
            // Sports games (except football_sfc) reuse the row object from sportsItems so the
            // adapter's identity check recognises it. Without a jjc entry they get a placeholder
            // row marked noData.
            if (LotteryGame.isSportsGame(gameEn) && !"football_sfc".equals(gameEn) && !"football_9".equals(gameEn)) {
                listItem = sportsItems.get(gameEn);
                if (listItem != null) {
                    listItem.noData = false;
                    allItems.add(listItem);
                } else {
                    listItem = item;
                    listItem.noData = true;
                    allItems.add(listItem);
                }
            } else {
                // Draw games take the award-info period first, then the newest cached period,
                // which is element 0 of the cache's vector.
                PeriodInfo period = latestPeriods.get(gameEn);
                if (period == null) {
                    Vector infos = AppContext2.getInstance().getAwardCache().getPeriods(gameEn);
                    if (infos != null && infos.size() > 0) {
                        period = (PeriodInfo) infos.get(0);
                    }
                }
                if (period == null) {
                    LotteryGame game = AppContext.getInstance().getGameConfig().getGameInfoByGameEn(gameEn);
                    item.noData = true;
                    // A standby game without a draw still gets a clickable row, but only if it has
                    // both an award URL and a bet URL. With either URL missing, the game is
                    // dropped from the list.
                    if (game != null && game.isStandby()) {
                        if (StringUtils.isEmpty((CharSequence) game.getAwardUrl()) || StringUtils.isEmpty((CharSequence) game.getBetUrl())) {
                            continue;
                        }
                        item.noData = false;
                    }
                } else {
                    item.noData = false;
                }
                // x3d shows the newer period known to the context when the cached one is older
                if ("x3d".equals(gameEn)) {
                    String digitPeriod = AppContext2.getInstance().getX3dResult();
                    String sportPeriod = null;
                    if (AppContext2.getInstance().getX3dPeriod() != null) {
                        sportPeriod = AppContext2.getInstance().getX3dPeriod().period;
                    }
                    if (period == null) {
                        item.noData = true;
                        allItems.add(item);
                        continue;
                    }
                    String peroidName = period.getPeroidName();
                    // Period names are compared as strings. With a cached "100" and a context
                    // period "101", "100".compareTo("101") is negative, so the row shows a built
                    // period named "101". That period carries the x3d result as its extra and an
                    // empty award time.
                    if (digitPeriod != null && peroidName != null && peroidName.compareTo(sportPeriod) < 0) {
                        item.period = new PeriodInfo();
                        item.period.setExtra(digitPeriod);
                        item.period.setAwardTime("");
                        item.period.setPeroidName(sportPeriod);
                        item.noData = false;
                        allItems.add(item);
                        continue;
                    }
                }
                item.period = period;
                allItems.add(item);
            }
        }

        sortItems(allItems);
        adapter.setItems(allItems);
    }

    /**
     * Shows the new time in the header and stores it under the same key initRefreshView reads. The
     * commit call writes synchronously.
     */
    public void saveRefreshTime() {
        Long refreshTime = System.currentTimeMillis();
        refreshView.setRefreshTime(refreshTime);
        Editor editor = prefs.edit();
        editor.putLong("refresh_time_award_info", refreshTime);
        editor.commit();
    }

    /**
     * Checks run in a fixed order: the footer, the push-settings button, then any view tagged with
     * a game id. Views without a String tag are ignored.
     */
    @Override
    public void onClick(View v) {
        if (v == footerView) {
            refreshData();
            return;
        }

        if (v.getId() == R.id.btn_right2) {
            startActivity(new Intent(this, AwardPushActivity.class));
            return;
        }

        if (!(v.getTag() instanceof String)) {
            return;
        }

        String tag = (String) v.getTag();
        LotteryGame game = AppContext.getInstance().getGameConfig().getGameInfoByGameEn(tag);

        // Standby games open their award URL through the app's URI handler instead of a native
        // screen. Only http URLs get the extra parameters appended; an empty URL does nothing.
        if (game != null && game.isStandby()) {
            String awardUrl = game.getAwardUrl();
            if (!TextUtils.isEmpty(awardUrl)) {
                if (awardUrl.startsWith("http")) {
                    awardUrl = UrlEncoder.appendParams(awardUrl, false, true);
                }
                AppContext2.getInstance().getUriHandler().openUri(awardUrl, null);
            }
            return;
        }

        // 足彩需要进入对阵列表的activity
        if ("football_dcspf".equals(tag)) {
            Intent intent = new Intent(this, AwardMatchActivity.class);
            intent.putExtra("gameEn", tag);
            intent.putExtra("periods", JsonParser.getInstance().toJson(dcspfPeriods));
            startActivity(intent);
            return;
        }

        if ("football_dcsfgg".equals(tag)) {
            Intent intent = new Intent(this, AwardMatchActivity.class);
            intent.putExtra("gameEn", tag);
            intent.putExtra("periods", JsonParser.getInstance().toJson(dcsfggPeriods));
            startActivity(intent);
            return;
        }

        // Both competitive games go to the match screen without a period list. Every other game
        // goes to the detail list.
        if ("jczq".equals(tag) || "jclq".equals(tag)) {
            Intent intent = new Intent(this, AwardMatchActivity.class);
            intent.putExtra("gameEn", tag);
            startActivity(intent);
            return;
        }

        Intent intent = new Intent(this, AwardDetailListActivity.class);
        intent.putExtra("gameEn", tag);
        startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate is called.
        titleMode = 0;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.award_info);
        contentLayout = (LinearLayout) findViewById(R.id.container);

        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        analytics = AppContext2.getInstance().getEventTracker();
        eventNames = getResources().getTextArray(R.array.event_name_list);
        // The order below matters: prefs, gameIds and the adapter must exist before
        // initRefreshView calls updateItemList.
        initTitleBar();
        awardLoader = new AwardLoader(this);
        awardLoader.start();

        adapter = new AwardInfoAdapter(this);
        listView = (ListView) contentLayout.findViewById(R.id.award_list);
        headerView = getLayoutInflater().inflate(R.layout.award_info_header, listView, false);
        bonusPanel = headerView.findViewById(R.id.bonus_panel);
        bonusHigh = (RollingNumberEx) bonusPanel.findViewById(R.id.bonus_high);
        bonusLow = (RollingNumberEx) bonusPanel.findViewById(R.id.bonus_low);
        // The header is added before setAdapter, since older platform versions accept header views
        // only before an adapter is set.
        listView.addHeaderView(headerView);
        hideBonusPanel();

        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);

        footerView = new LoadMoreFooter(this);
        footerView.setOnClickListener(this);
        initialized = true;
        updateTitleView();
        initRefreshView();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Item id 2 is the id onOptionsItemSelected handles.
        MenuItem menuItem = menu.add(0, 2, 0, R.string.menu_refresh);
        menuItem.setIcon(R.drawable.right_icon_refresh);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering drops the context's reference to this activity, so no game-list update
        // reaches a destroyed screen.
        if (awardLoader != null) {
            awardLoader.stop();
        }
    }

    /**
     * Positions count header views, so with one header a tap at position 3 maps to row 2. A
     * throwaway view tagged with the game id reuses onClick's tag dispatch. Taps are ignored
     * during a refresh or on noData rows.
     */
    @Override
    public void onItemClick(AdapterView<?> items, View v, int position, long id) {
        if (position < listView.getHeaderViewsCount()) {
            return;
        } else {
            View tempView = new View(this);
            tempView.setTag(((AwardItem) adapter.getItem(position - listView.getHeaderViewsCount())).gameEn);
            AwardItem item = (AwardItem) adapter.getItem(position - listView.getHeaderViewsCount());
            if (!loading && !item.noData) {
                onClick(tempView);
            }
        }
    }

    /**
     * Receives only the award-info reply. Loading is cleared and rows are rebuilt even when the
     * reply failed; only a successful reply updates the saved refresh time.
     */
    @Override
    public void onLotteryRequestCompleted(LotteryResponse response) {
        loading = false;
        refreshView.finishRefresh();
        listView.removeFooterView(footerView);
        int[] pos = new int[2];
        listView.getLocationOnScreen(pos);

        updateItemList();
        if (!response.isSuccessful()) {
            return;
        } else {
            saveRefreshTime();
        }

        // Only responses of type -97 are cast to AwardInfoResponse. Each game's first period
        // becomes its latest draw, and the rows are rebuilt again with it.
        if (response.getResponseType() == -97) {
            AwardInfoResponse aResponse = (AwardInfoResponse) response;
            if (aResponse.getAwardData() == null) {
                return;
            }

            List<AwardInfo> infos = aResponse.getAwardData().toAwardInfoList();
            for (AwardInfo info : infos) {
                latestPeriods.put(info.getGameEn(), info.getPeriods().get(0));
            }

            updateItemList();
            if (!TextUtils.isEmpty(aResponse.getAwardData().getTotalBonus())) {
                // The total is split into two numbers. The low roller starts where the high one
                // ends, so the two animate as one figure.
                int[] wan = StringUtils.splitBonus(aResponse.getAwardData().getTotalBonus());
                if (firstBonusShow) {
                    showBonusPanel();
                    firstBonusShow = false;
                }
                bonusHigh.setNumber(wan[0], 0);
                bonusLow.setNumber(wan[1], bonusHigh.getEndPosition());
                bonusHigh.startRolling();
                bonusLow.startRolling();
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        switch (menuItem.getItemId()) {
        case 2:
            analytics.addEvent("lottery_history", eventNames[1]);
            refreshData();
            return true;
        default:
            return super.onOptionsItemSelected(menuItem);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Expects to be hosted inside a parent activity whose layout has the center ad view, which is
     * hidden here. The period-list request is tried at most once every two minutes of resumes, on
     * top of its own three-minute rule. Rows are rebuilt on every resume so preference changes
     * show up.
     */
    @Override
    protected void onResume() {
        super.onResume();
        View adViewLayout = getParent().findViewById(R.id.center_ad_content);
        adViewLayout.setVisibility(View.GONE);
        long currentTime = System.currentTimeMillis();
        if (currentTime - lastResumeTime > DateUtils.MINUTE_IN_MILLIS * 2) {
            lastResumeTime = currentTime;
            requestAwardInfo();
        }
        updateItemList();
    }

    @Override
    protected void onStart() {
        super.onStart();
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // Event names are picked by index from a resource array: 0 on start, 1 for the menu
        // refresh, 4 for pull-to-refresh.
        analytics.addEvent("lottery_history", eventNames[0]);

    }

    /** A row: a game and its latest draw; noData rows show no draw and do not open. */
    static class AwardItem {
        /**
         * Game id, also used as the click tag.
         */
        String gameEn;
        /**
         * Null for placeholder rows and for standby games without a draw.
         */
        PeriodInfo period;
        boolean noData;
    }

    /** Orders the rows as the hall orders its games; games the hall lacks go last. */
    private static class AwardItemComparator implements Comparator<AwardItem> {
        private final List<String> gameOrder;

        AwardItemComparator(AwardInfoActivity activity, List<String> gameOrder) {
            this.gameOrder = gameOrder;
        }

        /**
         * Games missing from the hall order all share rank size. With the order [ssq, x3d], ssq
         * ranks 0 and an unlisted game ranks 2.
         */
        private int rank(AwardItem item) {
            int index = gameOrder.indexOf(item.gameEn);
            return index < 0 ? gameOrder.size() : index;
        }

        /**
         * Ranks lie between 0 and the order's size, so the subtraction cannot overflow.
         */
        @Override
        public int compare(AwardItem a, AwardItem b) {
            return rank(a) - rank(b);
        }
    }

    /** While the screen lives: a new game list rebuilds the games shown and their rows. */
    private static class AwardLoader implements GameInfoListener {
        private final AwardInfoActivity activity;

        AwardLoader(AwardInfoActivity activity) {
            this.activity = activity;
        }

        void start() {
            AppContext.getInstance().addGameInfoListener(this);
        }

        void stop() {
            AppContext.getInstance().removeGameInfoListener(this);
        }

        /**
         * A null game id marks a whole-list update. Replies about a single game, and failed
         * replies, are ignored.
         */
        @Override
        public void onGameInfoUpdated(String gameEn, LotteryResponse response) {
            if (gameEn == null && response.isSuccessful()) {
                activity.initTitleBar();
                activity.updateItemList();
            }
        }
    }

    /** The latest draw of each game (period/info): kept in the award cache, the 3D one also as the context's x3d result. */
    private static class PeriodFetchCallback implements LotteryRequestListener {
        private final AwardInfoActivity activity;
        private final long requestTime;

        PeriodFetchCallback(AwardInfoActivity activity, long requestTime) {
            this.activity = activity;
            this.requestTime = requestTime;
        }

        /**
         * The pending marker is cleared first, even when the reply is then dropped, so a later
         * call can send a new request. Every period is saved to the award cache; the x3d period
         * also updates the context's x3d period name and result.
         */
        @Override
        public void onLotteryRequestCompleted(LotteryResponse response) {
            activity.pendingRequest = null;
            // A reply older than the x3d result the context already has is dropped.
            if (!response.isSuccessful() || requestTime < AppContext2.getInstance().getX3dUpdateTime()) {
                return;
            }
            ArrayList<PeriodInfo> periods = ((AwardListResponse) response).getPeriods();
            AppContext2.getInstance().getAwardCache().savePeriods(periods);
            for (PeriodInfo period : periods) {
                if ("x3d".equals(period.getGameEn())) {
                    StringCodec x3dPeriod = new StringCodec();
                    x3dPeriod.period = period.getPeroidName();
                    AppContext2.getInstance().setX3dPeriod(x3dPeriod);
                    AppContext2.getInstance().setX3dResult(period.getAwardNo());
                }
            }
            activity.updateItemList();
        }
    }

    /** The sports games' latest results and the single-match games' periods (jjc/periods). */
    private static class JjcFetchCallback implements LotteryRequestListener {
        private final AwardInfoActivity activity;

        JjcFetchCallback(AwardInfoActivity activity) {
            this.activity = activity;
        }

        /**
         * A failed reply keeps the previous sports data. A successful one replaces sportsItems and
         * both single-match period lists wholesale before rebuilding rows.
         */
        @Override
        public void onLotteryRequestCompleted(LotteryResponse response) {
            if (!response.isSuccessful()) {
                return;
            }
            JjcInfoRequest.JjcInfoResponse info = (JjcInfoRequest.JjcInfoResponse) response;
            activity.sportsItems.clear();
            for (PeriodInfo period : info.getInfos()) {
                AwardItem item = new AwardItem();
                item.gameEn = period.getGameEn();
                item.period = period;
                activity.sportsItems.put(item.gameEn, item);
            }
            activity.dcspfPeriods.clear();
            activity.dcspfPeriods.addAll(info.getDcspfPeriods());
            activity.dcsfggPeriods.clear();
            activity.dcsfggPeriods.addAll(info.getDcsfggPeriods());
            activity.updateItemList();
        }
    }

    /** The first load goes through the pull-to-refresh header. */
    private static class InitRefreshRunnable implements Runnable {
        private final AwardInfoActivity activity;

        InitRefreshRunnable(AwardInfoActivity activity) {
            this.activity = activity;
        }

        @Override
        public void run() {
            activity.refreshView.startRefresh();
        }
    }

    /** The rows: a game's name, its latest period, draw time and numbers (a sports game's latest result as text). */
    private static class AwardInfoAdapter extends BaseAdapter {
        private final AwardInfoActivity activity;
        private ArrayList<AwardItem> items = new ArrayList<AwardItem>();

        AwardInfoAdapter(AwardInfoActivity activity) {
            this.activity = activity;
        }

        /**
         * Keeps the caller's list itself rather than a copy. updateItemList builds a new list each
         * time.
         */
        void setItems(ArrayList<AwardItem> items) {
            this.items = items;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Recycles the row view. Draw rows with a period are filled by
         * LotteryUtil.bindPeriodHeader. Sports rows and rows without a period get a text-only
         * layout, and the number and content containers are emptied first because a recycled view
         * may still hold another row's views.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View row = convertView != null ? convertView : View.inflate(activity, R.layout.award_info_item, null);
            AwardItem item = items.get(position);
            if (item.period != null && activity.sportsItems.get(item.gameEn) != item) {
                LotteryUtil.bindPeriodHeader(activity, row, item.gameEn, item.period, false, false, true, false, false, false);
                return row;
            }
            ((TextView) row.findViewById(R.id.TextView_game)).setText(LotteryType.getGameStrByGameEn(activity, item.gameEn));
            ((TextView) row.findViewById(R.id.TextView_isssue)).setText(item.period == null ? "" : item.period.getPeroidName());
            ((TextView) row.findViewById(R.id.TextView_award_time)).setText("");
            ((LinearLayout) row.findViewById(R.id.Horizontal_Number)).removeAllViews();
            LinearLayout content = (LinearLayout) row.findViewById(R.id.AwardContentNo1);
            content.removeAllViews();
            TextView result = new TextView(activity);
            // A sports row built from a jjc period shows its award number as plain text.
            // Placeholders, and standby games without a draw, show the no-data text.
            if (item.period == null || item.noData) {
                result.setText(R.string.award_no_data);
            } else {
                result.setText(item.period.getAwardNo());
            }
            content.addView(result);
            return row;
        }
    }
}
