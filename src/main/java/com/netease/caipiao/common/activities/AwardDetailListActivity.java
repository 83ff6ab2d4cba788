/*
 * Shows the draw history of one lottery game, chosen by the "gameEn" intent extra, as a list with
 * an optional description header and a footer that loads more. Periods come from the shared award
 * cache. onCreate fills the list from that cache and asks the server for current periods when the
 * cache's latest period is missing or differs from the game's current period; every list build
 * also requests the current period's award. Responses are saved to the cache, and the list is
 * refreshed either by rebuilding it through initListView or by AwardRequestCallback swapping in a
 * copy of the cached periods. The header opens the push settings, and the bottom buttons open
 * betting or the prize calculator.
 */
package com.netease.caipiao.common.activities;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.netease.caipiao.common.adapter.AwardPeriodAdapter;
import com.netease.caipiao.common.context.AppContext;
import com.netease.caipiao.common.context.AppContext2;
import com.netease.caipiao.common.json.JsonParser;
import com.netease.caipiao.common.request.CurrentPeriodRequest;
import com.netease.caipiao.common.request.LoaderUtil;
import com.netease.caipiao.common.request.LotteryRequestListener;
import com.netease.caipiao.common.request.PeriodAwardRequest;
import com.netease.caipiao.common.responses.AwardListResponse;
import com.netease.caipiao.common.responses.LotteryResponse;
import com.netease.caipiao.common.types.LotteryGame;
import com.netease.caipiao.common.types.LotteryType;
import com.netease.caipiao.common.types.PeriodInfo;
import com.netease.caipiao.common.util.BetTextFormatter;
import com.netease.caipiao.common.util.StringUtils;
import com.netease.caipiao.jjc.activities.MatchBetActivity;
import com.netease.caipiao.szc.activities.BettingActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Vector;

/**
 * Acts as the click listener for both bottom buttons, the item listener for the list, and the
 * listener for the CurrentPeriodRequest, whose answer arrives as response type 18.
 */
public class AwardDetailListActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, LotteryRequestListener {

    /**
     * Game key taken from the intent. It is package-private so the nested presenter and callback
     * can read it. It picks the button layout, the description resource and the push preference
     * key.
     */
    String gameEn;

    private ListView listView;
    AwardPeriodAdapter adapter;
    private View footerView;
    TextView headerView;
    private ProgressBar progressBar;
    private TextView footerText;
    private PeriodAwardRequest latestPeriodRequest;
    private PeriodAwardRequest currentPeriodRequest;
    private CurrentPeriodRequest periodsRequest;

    /**
     * Created only when the cache already held a latest period at onCreate, so it can stay null;
     * onDestroy checks for that.
     */
    AwardDetailPresenter presenter;
    /**
     * Created lazily by updateHeaderView on its first full run.
     */
    SharedPreferences preferences;

    /**
     * The cache's latest period for gameEn. When it is null, onCreate returns before the second
     * list build and before the presenter starts.
     */
    private PeriodInfo lastPeriod;
    /**
     * Rows shown by the adapter. Both initListView and AwardRequestCallback replace the whole
     * list, and reloadLatestPeriod reads its last element as the point to load from.
     */
    ArrayList<PeriodInfo> periods;

    private HashMap<String, PeriodInfo> buildPeriodMap(ArrayList<PeriodInfo> list) {
        HashMap<String, PeriodInfo> map = new HashMap<String, PeriodInfo>();
        if (list != null && list.size() > 0) {
            for (PeriodInfo info : list) {
                if (!TextUtils.isEmpty(info.getPeroidName())) {
                    map.put(info.getPeroidName(), info);
                }
            }
        }
        return map;
    }

    /**
     * Rebuilds the list from the award cache and may be called many times: from onCreate, and
     * again after each successful type 18 response. Each call sets up the buttons, creates a fresh
     * adapter, and ends by requesting the current period's award.
     */
    private void initListView() {

        TextView leftButton = (TextView) findViewById(R.id.view_press_first);
        leftButton.setText(getString(R.string.buy) + LotteryType.getGameStrByGameEn(this, gameEn));
        leftButton.setOnClickListener(this);
        TextView rightButton = (TextView) findViewById(R.id.view_press_second);
        // For these two games the left button takes half the width and the right button is shown;
        // its click leads to the prize calculator in onClick.
        if ("ssq".equals(gameEn) || "dlt".equals(gameEn)) {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);
            params.rightMargin = 0;
            params.leftMargin = 0;
            leftButton.setLayoutParams(params);
            leftButton.setTextColor(0xffbdbdbd);
            leftButton.setBackgroundResource(R.drawable.liuxue_btn_bg);
            rightButton.setOnClickListener(this);
            rightButton.setVisibility(View.VISIBLE);
        } else if ("football_sfc".equals(gameEn) || "football_9".equals(gameEn)) {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);
            params.rightMargin = 0;
            params.leftMargin = 0;
            leftButton.setLayoutParams(params);
            leftButton.setTextColor(0xffbdbdbd);
            leftButton.setBackgroundResource(R.drawable.liuxue_btn_bg);
            leftButton.setText(getString(R.string.buy) + getString(R.string.football_sfc));
            rightButton.setText(getString(R.string.buy) + getString(R.string.football_9));
            rightButton.setOnClickListener(this);
            rightButton.setVisibility(View.VISIBLE);
        } else {
            rightButton.setVisibility(View.GONE);
        }

        listView = (ListView) findViewById(R.id.list_view);
        adapter = new AwardPeriodAdapter(this);
        listView.setSelector(android.R.color.transparent);
        // Removing the footer first keeps repeated calls from stacking a second footer on the same
        // ListView.
        listView.removeFooterView(footerView);
        listView.addFooterView(footerView);

        // The header is added before setAdapter, and only once, because updateHeaderView checks
        // the header count.
        updateHeaderView();
        listView.setAdapter(adapter);
        // When the cache has no periods for this game, the adapter gets none and the list stays
        // empty until a response fills the cache.
        Vector<PeriodInfo> periodList = AppContext2.getInstance().getAwardCache().getPeriods(gameEn);
        if (periodList != null) {
            periods = new ArrayList<PeriodInfo>();
            for (int i = 0; i < periodList.size(); ++i) {
                periods.add(periodList.elementAt(i));
            }

            // For this game, a draw known from the latest-award data but absent from the cache is
            // put in front as a row built by hand, with an empty award time.
            if ("x3d".equals(gameEn)) {
                String lastAward = AppContext2.getInstance().getLatestAward();
                String lastPeriod = (AppContext2.getInstance().getLatestAwardPeriod() != null) ? AppContext2.getInstance().getLatestAwardPeriod().period : null;
                String earlistPeriod = null;
                if (periods.size() > 0)
                    earlistPeriod = periods.get(0).getPeroidName();

                // Names compare as strings. If the cached first row is "123" and the latest
                // award's period is "124", then "123".compareTo("124") < 0, so the "124" row is
                // inserted at index 0.
                if (lastAward != null && earlistPeriod != null && earlistPeriod.compareTo(lastPeriod) < 0) {
                    PeriodInfo info = new PeriodInfo();
                    info.setGameEn(gameEn);
                    info.setExtra(lastAward);
                    info.setAwardTime("");
                    info.setPeroidName(lastPeriod);
                    periods.add(0, info);
                }
            }

            adapter.setPeriods(periods);
        }

        listView.setOnItemClickListener(this);

        loadCurrentPeriodAward();
    }
    
    /**
     * Cancels any earlier current-period request before asking for the award of the game's current
     * period. When the game is unknown or has no current period name, nothing is sent.
     */
    private void loadCurrentPeriodAward() {
        if (currentPeriodRequest != null) {
            currentPeriodRequest.cancel();
        }
        LotteryGame game = AppContext.getInstance().getGames().getGameInfoByGameEn(gameEn);
        String currentPeriod = "";
        if (game != null) {
            PeriodInfo curPeriod = game.getCurPeriod();
            if (curPeriod != null) {
                currentPeriod = curPeriod.getPeroidName();
            }
        }
        if (!TextUtils.isEmpty(currentPeriod)) {
            currentPeriodRequest = new PeriodAwardRequest(gameEn, currentPeriod);
            currentPeriodRequest.send();
            // Passing true makes the callback leave the footer alone, since this request does not
            // come from a footer click.
            currentPeriodRequest.setListener(new AwardRequestCallback(this, true));
        }
    }

    private String getAwardDescription() {
        String desc = null;
        // Looks up a string resource by name, e.g. "ssq_award_desc" for ssq. getIdentifier returns
        // 0 when there is no such resource, and then the method returns null.
        int id = getResources().getIdentifier(gameEn + "_award_desc", "string", getPackageName());
        if (id > 0) {
            desc = getString(id);
        }
        return desc;
    }

    /**
     * Also called by the presenter when the push preference changes, so it refreshes the text of a
     * header that already exists as well as creating one.
     */
    final void updateHeaderView() {
        String desc = getAwardDescription();
        // Games without a description get no header. The header is also skipped while the list is
        // not built yet; onCreate calls this only through initListView, after listView is set.
        if (TextUtils.isEmpty(desc) || listView == null)
            return;

        if (listView.getHeaderViewsCount() == 0) {
            if (headerView == null) {
                headerView = new TextView(this);
            }
            headerView.setTextColor(0xffd99d28);
            headerView.setBackgroundColor(0xfffffcd9);
            int margin = StringUtils.dipToPx(this, 8);
            headerView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_push_open, 0);
            headerView.setTextSize(16);
            headerView.setGravity(android.view.Gravity.CENTER_VERTICAL);
            AbsListView.LayoutParams layout = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
                    AbsListView.LayoutParams.WRAP_CONTENT);
            headerView.setLayoutParams(layout);
            headerView.setPadding(margin, margin, margin, margin);
            listView.addHeaderView(headerView);
        }

        if (preferences == null) {
            preferences = PreferenceManager.getDefaultSharedPreferences(this);
        }
        // The "award_push_" + gameEn flag defaults to off. The header text joins the description
        // with a push-on or tap-to-enable note.
        boolean pushOn = preferences.getBoolean("award_push_" + gameEn, false);
        headerView.setText(desc + "，" + (pushOn ? "开奖推送已开启" : "点击打开开奖推送"));
    }

    /**
     * Must run before initListView, which adds footerView to the list, and before any footer state
     * call, which uses progressBar and footerText.
     */
    private void initFooterView() {
        footerView = View.inflate(this, R.layout.listview_footer, null);
        progressBar = (ProgressBar) footerView.findViewById(R.id.pb);
        footerText = (TextView) footerView.findViewById(R.id.tv_title);
        footerText.setTextColor(getResources().getColor(R.color.你好丑));
        showFooterIdle();
    }

    /**
     * Shown while a footer-triggered reload is in flight; AwardRequestCallback with latest false
     * switches it back.
     */
    private void showFooterLoading() {
        progressBar.setVisibility(View.VISIBLE);
        footerText.setTextColor(getResources().getColor(R.color.你好丑));
        footerText.setText(getResources().getString(R.string.list_header_footer_loading));
    }

    final void showFooterIdle() {
        progressBar.setVisibility(View.GONE);
        footerText.setTextColor(getResources().getColor(R.color.你好丑));
        footerText.setText(getResources().getString(R.string.list_header_footer_normal));

    }

    /**
     * History is not offered for the four sports game keys listed, nor for a game marked standby.
     */
    private boolean isHistoryAvailable() {
        boolean bRet = true;

        if ("jcgj".equals(gameEn) || "football_dcspf".equals(gameEn) || "jczq".equals(gameEn)
                || "jclq".equals(gameEn))
            bRet = false;
        LotteryGame gameInfo = AppContext.getInstance().getGames().getGameInfoByGameEn(gameEn);
        if (gameInfo != null && gameInfo.isStandby()) {
            bRet = false;
        }

        return bRet;
    }

    /**
     * Stores the request in periodsRequest so onDestroy can cancel it, even when
     * isHistoryAvailable is false and nothing is sent.
     */
    private void requestCurrentPeriods() {
        // Periods
        CurrentPeriodRequest request = periodsRequest = new CurrentPeriodRequest();
        request.setListener(this);
        ArrayList<String> periods = new ArrayList<String>();
        StringBuffer gameEns = new StringBuffer();
        if (isHistoryAvailable()) {
            gameEns.append(gameEn);
            Vector<PeriodInfo> itemPeriods = AppContext2.getInstance().getAwardCache().getPeriods(gameEn);
            if (itemPeriods != null && itemPeriods.size() > 0) {
                // Sends the newest cached period name as the starting point, or null when the
                // cache has none for this game.
                periods.add(itemPeriods.elementAt(0).getPeroidName());
            } else {
                periods.add(null);
            }
            request.request(gameEns.toString(), periods);
        }
    }

    /**
     * Called on a footer click. It cancels any earlier reload and asks for awards starting from
     * the last row shown. With no rows, or a null name in the last row, it returns and nothing is
     * sent.
     */
    private void reloadLatestPeriod() {
        if (latestPeriodRequest != null) {
            latestPeriodRequest.cancel();
        }
        if (periods == null || periods.size() <= 0 || periods.get(periods.size() - 1).getPeroidName() == null
                || gameEn == null)
            return;
        latestPeriodRequest = new PeriodAwardRequest(gameEn, periods.get(periods.size() - 1).getPeroidName());
        latestPeriodRequest.send();
        latestPeriodRequest.setListener(new AwardRequestCallback(this, false));
    }

    public void openBetting() {
        openBettingPage(gameEn);
    }
    
    public void openBettingPage(String gameName) {
        Integer saleStatus = (Integer) AppContext.getInstance().getSaleStatusMap().get(gameName);
        // Sale status 2 or 3 blocks betting with a toast. An absent status lets betting go ahead.
        if (saleStatus != null && (saleStatus == 2 || saleStatus == 3)) {
            Toast.makeText(this, "抱歉，该彩种暂停销售", Toast.LENGTH_SHORT).show();
            return;
        }
        String period = BetTextFormatter.getCurrentPeriodName(gameName);
        Intent intent = new Intent(this, BettingActivity.class);
        // Sports games open the match betting screen; all others use the number betting screen.
        // Both get the game key and its current period name.
        if (LotteryGame.isSportsGame(gameName)) {
            intent = new Intent(this, MatchBetActivity.class);
        }
        intent.putExtra("gameEn", gameName);
        intent.putExtra("period", period);
        startActivity(intent);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.view_press_first:
                // For the shared football screen the left button always opens football_sfc, even
                // when gameEn is football_9.
                if ("football_sfc".equals(gameEn) || "football_9".equals(gameEn)) {
                    openBettingPage("football_sfc");
                } else {
                    openBetting();
                }
                break;
            case R.id.view_press_second:
                if ("football_sfc".equals(gameEn) || "football_9".equals(gameEn)) {
                    openBettingPage("football_9");
                } else {
                    // Only ssq and dlt log a tracking event before the calculator URI is opened;
                    // any other game opens it without an event.
                    if ("ssq".equals(gameEn)) {
                        AppContext2.getInstance().getEventTracker().addEvent("cal_prize_ssq", getString(R.string.calculate_bonus));
                    } else if ("dlt".equals(gameEn)) {
                        AppContext2.getInstance().getEventTracker().addEvent("cal_prize_dlt", getString(R.string.calculate_bonus));
                    }
                    Uri uri = Uri.parse("ntescaipiao://calculatePrize?gameEn=" + gameEn);
                    AppContext2.getInstance().getUriHandler().openUri(uri, null);
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // gameEn is read before super.onCreate. A missing extras bundle would throw here.
        gameEn = getIntent().getExtras().getString("gameEn");

        super.onCreate(savedInstanceState);

        setContentView(R.layout.award_detail_list);

        initFooterView();

        if ("football_sfc".equals(gameEn) || "football_9".equals(gameEn)) {
            this.setTitle(LotteryType.getGameStrByGameEn(this, "football_sfc"));
        } else {
            this.setTitle(LotteryType.getGameStrByGameEn(this, gameEn));
        }

        initListView();
        
        lastPeriod = AppContext2.getInstance().getAwardCache().getLatestPeriod(gameEn);

        LotteryGame gameInfo = AppContext.getInstance().getGames().getGameInfoByGameEn(gameEn);
        // Current periods are requested when the cache has no latest period, or when its name
        // differs from the game's current period. The type 18 response then rebuilds the list.
        if (lastPeriod == null || lastPeriod.getPeroidName() == null
                || (gameInfo != null && gameInfo.getCurPeriod() != null && !lastPeriod.getPeroidName().equals(
                        gameInfo.getCurPeriod().getPeroidName()))) {
            requestCurrentPeriods();
        }


        // Sets up the buttons again after initListView; for games outside the football pair, the
        // left button's label and listener are reset.
        TextView leftButton = (TextView) findViewById(R.id.view_press_first);
        TextView rightButton = (TextView) findViewById(R.id.view_press_second);
        if ("football_sfc".equals(gameEn) || "football_9".equals(gameEn)) {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);
            params.rightMargin = 0;
            params.leftMargin = 0;
            leftButton.setLayoutParams(params);
            leftButton.setTextColor(0xffbdbdbd);
            leftButton.setBackgroundResource(R.drawable.liuxue_btn_bg);
            leftButton.setText(getString(R.string.buy) + getString(R.string.football_sfc));
            rightButton.setText(getString(R.string.buy) + getString(R.string.football_9));
            rightButton.setOnClickListener(this);
            rightButton.setVisibility(View.VISIBLE);
        } else {
            leftButton.setText(getString(R.string.buy) + LotteryType.getGameStrByGameEn(this, gameEn));
            leftButton.setOnClickListener(this);
        }

        if (lastPeriod == null) {
            return;
        }

        // A second build of the list runs only when the cache had a latest period.
        initListView();

        presenter = new AwardDetailPresenter(this);
        presenter.start();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (presenter != null) {
            presenter.stop();
        }
        // Cancels all three possible requests, so no callback reaches this destroyed screen.
        LoaderUtil.cancel(latestPeriodRequest);
        LoaderUtil.cancel(currentPeriodRequest);
        LoaderUtil.cancel(periodsRequest);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The footer row's root id marks a tap on it. That position lies past the adapter range
        // below, so it opens no detail.
        if (view.getId() == R.id.footer_root) {
            showFooterLoading();
            reloadLatestPeriod();
        }

        // With a header, position 0 is the header and opens the push settings.
        if (listView.getHeaderViewsCount() > 0 && position == 0) {
            startActivity(new Intent(this, AwardPushActivity.class));
        } else {
            // The header count is subtracted to get the adapter index. With one header and 5 rows,
            // positions 1 to 5 map to items 0 to 4, and position 6, the footer, fails the check.
            if (position >= 0 && position < adapter.getCount() + listView.getHeaderViewsCount()) {
                PeriodInfo period = adapter.getItem(position - listView.getHeaderViewsCount());
                if (period != null) {
                    Intent intent = new Intent(this, AwardDetailPeriodActivity.class);
                    // The chosen period is passed to the detail screen as a JSON string.
                    intent.putExtra("period", JsonParser.getInstance().toJson(period));
                    startActivity(intent);
                }
            }
        }
    }

    @Override
    public void onLotteryRequestCompleted(LotteryResponse response) {
        switch (response.getResponseType()) {
        case 18:
            if (response.isSuccessful()) {
                ArrayList<PeriodInfo> list = ((AwardListResponse) response).getPeriods();
                AppContext2.getInstance().getAwardCache().savePeriods(list);
                lastPeriod = AppContext2.getInstance().getAwardCache().getLatestPeriod(gameEn);
                // Rebuilding the list also sends a new current-period award request.
                initListView();
            }
            break;
        default:
            break;
        }
    }

    /** While the screen lives: a change of the game's draw-push setting (AwardPushActivity) updates the header. */
    private static class AwardDetailPresenter implements SharedPreferences.OnSharedPreferenceChangeListener {
        /**
         * A strong reference to the screen, held only from start to stop.
         */
        private final AwardDetailListActivity activity;

        AwardDetailPresenter(AwardDetailListActivity activity) {
            this.activity = activity;
        }

        /**
         * start and stop must be paired on the same default preferences. onDestroy calls stop.
         */
        void start() {
            PreferenceManager.getDefaultSharedPreferences(activity).registerOnSharedPreferenceChangeListener(this);
        }

        void stop() {
            PreferenceManager.getDefaultSharedPreferences(activity).unregisterOnSharedPreferenceChangeListener(this);
        }

        @Override
        public void onSharedPreferenceChanged(SharedPreferences preferences, String key) {
            // Any other key is ignored, so changes for other games do not touch this header.
            if (("award_push_" + activity.gameEn).equals(key)) {
                activity.updateHeaderView();
            }
        }
    }

    /** A page of draws (the latest ones, or those before the last shown for the footer): kept in the award cache, which the list then shows. */
    private static class AwardRequestCallback implements LotteryRequestListener {
        private final AwardDetailListActivity activity;
        /**
         * True for the current-period request, false for a footer reload.
         */
        private final boolean latest;

        AwardRequestCallback(AwardDetailListActivity activity, boolean latest) {
            this.activity = activity;
            this.latest = latest;
        }

        @Override
        public void onLotteryRequestCompleted(LotteryResponse response) {
            // The footer returns to idle before the success check, so a failed reload does not
            // leave it spinning.
            if (!latest) {
                activity.showFooterIdle();
            }
            if (!response.isSuccessful()) {
                return;
            }
            // The response is saved to the cache first. The list then shows a copy of the cache's
            // periods for this game, not the raw response.
            AppContext2.getInstance().getAwardCache().savePeriods(((AwardListResponse) response).getPeriods());
            Vector<PeriodInfo> cached = AppContext2.getInstance().getAwardCache().getPeriods(activity.gameEn);
            if (cached != null) {
                activity.periods = new ArrayList<PeriodInfo>(cached);
                activity.adapter.setPeriods(activity.periods);
            }
        }
    }
}
