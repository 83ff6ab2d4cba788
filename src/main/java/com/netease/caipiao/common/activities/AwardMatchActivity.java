/*
 * Shows finished match results for one sport lottery game, picked by the "gameEn" extra, and lets
 * the user browse them by date or by period. For "jczq" and "jclq" the screen shows a three-day
 * window ending on a chosen date. Each day is read from the app-wide ResultCache, each missing day
 * is requested separately, and the merged list appears only once all three days are cached. For
 * "football_dcspf" and "football_dcsfgg" one period from the "periods" extra is shown at a time.
 * Responses arrive in onLotteryRequestCompleted, which fills the cache and adapter and ends
 * pull-to-refresh.
 */
package com.netease.caipiao.common.activities;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.netease.caipiao.R;
import com.netease.caipiao.common.adapter.AwardMatchAdapter;
import com.netease.caipiao.common.adapter.OnMatchClickListener;
import com.netease.caipiao.common.cache.ResultCache;
import com.netease.caipiao.common.context.AppContext;
import com.netease.caipiao.common.responses.LotteryResponse;
import com.netease.caipiao.common.types.LotteryType;
import com.netease.caipiao.common.util.BetTextFormatter;
import com.netease.caipiao.common.util.DateUtil;
import com.netease.caipiao.common.util.StringUtils;
import com.netease.caipiao.common.widget.AlertDialogBuilder;
import com.netease.caipiao.common.widget.ClassifiedListView;
import com.netease.caipiao.common.widget.CustomAlertDialog;
import com.netease.caipiao.common.widget.DatePicker;
import com.netease.caipiao.common.widget.RefreshListener;
import com.netease.caipiao.common.widget.RefreshableView;
import com.netease.caipiao.common.widget.SelectorView;
import com.netease.caipiao.jjc.helper.JjcHelper;
import com.netease.caipiao.jjc.response.MatchDataResponse;
import com.netease.caipiao.jjc.types.MatchInfo;

import java.util.ArrayList;

public class AwardMatchActivity extends BaseActivity implements OnClickListener, OnMatchClickListener, com.netease.caipiao.common.net.LotteryRequestListener, RefreshListener {
    Button confirmButton;
    /**
     * Zero-padded "yyyy-MM-dd" text of the chosen date; for the jc games it is the last day of the
     * three-day window, and loadMatches always builds that window from it.
     */
    private String dateString;
    private int year, month, day;
    private Button selectDateButton;
    private String gameEn;
    private Button titleButton;
    private boolean fromMatchBet;

    private AwardMatchAdapter matchAdapter;
    /**
     * Shared cache keyed by game and day; a stored empty list means a day was answered with no
     * results, which loadMatches counts as present.
     */
    private ResultCache matchCache;
    private ClassifiedListView matchListView;
    /**
     * Day that non-jc responses are cached under; loadMatchesForDay sets it and requestMatches
     * overwrites it with clickDate for the dc games.
     */
    private String queryDay;
    /**
     * Period last chosen for the dc games; requestMatches sends this value, not its own date
     * argument.
     */
    private String clickDate;
    /**
     * Merged three-day list; it is created only for the jc games, so the clear calls in
     * loadThreeDays and onRefresh are reached only on those paths.
     */
    private ArrayList<MatchInfo> matchList;

    private com.netease.caipiao.jjc.request.DcspfMatchRequest dcspfRequest;
    private com.netease.caipiao.jjc.request.JcMatchRequest jczqRequest;
    private com.netease.caipiao.jjc.request.JjcRequestSfgg dcsfggRequest;
    /**
     * Period strings parsed from the JSON "periods" extra in onCreate; they stay null when the
     * extra is empty.
     */
    private ArrayList<String> periods;
    SelectorView selectorView;
    RefreshableView refreshView;

    /**
     * Must run after gameEn, periods and matchCache are set in onCreate, because the adapter,
     * title and first load all depend on them.
     */
    private void initViews() {
        refreshView = (RefreshableView) findViewById(R.id.refreshableView);
        refreshView.setRefreshListener(this);
        refreshView.setRefreshEnabled(true);

        confirmButton = (Button) findViewById(R.id.bet_button);
        confirmButton.setOnClickListener(this);

        matchListView = (ClassifiedListView) findViewById(R.id.match_list_view);
        matchListView.getListView().setDividerHeight(0);
        matchListView.getListView().setCacheColorHint(0);
        matchListView.setFloatVisible(true);
        View emptyView = View.inflate(this, R.layout.empty_request_layout, null);
        ((TextView) emptyView.findViewById(R.id.empty_request_text)).setText(R.string.empty_match);
        matchListView.getListView().setEmptyView(emptyView);
        matchAdapter = new AwardMatchAdapter(this, gameEn);
        matchListView.setAdapter(matchAdapter);
        selectDateButton = (Button) findViewById(R.id.select_date_button);
        selectDateButton.setOnClickListener(this);
        titleButton = (Button) findViewById(R.id.title_button);
        titleButton.setClickable(false);
        titleButton.setText(LotteryType.getGameStrByGameEn(this, gameEn));
        this.findViewById(R.id.send_gift_button).setVisibility(View.GONE);

        // Today's date is split into numbers so setDate can store the parts the date dialog needs
        // and rebuild the padded string.
        if ("jczq".equals(gameEn) || "jclq".equals(gameEn)) {
            matchList = new ArrayList<MatchInfo>();
            String nowDate = DateUtil.format(System.currentTimeMillis(), "yyyy-MM-dd");
            String[] dates = nowDate.split("\\-");
            setDate(Integer.parseInt(dates[0]), Integer.parseInt(dates[1]), Integer.parseInt(dates[2]));
            this.findViewById(R.id.message_title).setVisibility(View.VISIBLE);
        } else if ("football_dcspf".equals(gameEn)) {
            // The first period starts selected; with no periods nothing loads and the list keeps
            // its empty view.
            if (periods != null) {
                if (periods.size() > 0) {
                    selectDay(periods.get(0));
                }
            }
            this.findViewById(R.id.message_title).setVisibility(View.GONE);
        } else if ("football_dcsfgg".equals(gameEn)) {
            if (periods != null) {
                if (periods.size() > 0) {
                    selectDay(periods.get(0));
                }
            }
            this.findViewById(R.id.message_title).setVisibility(View.GONE);
        }
        confirmButton.setText(getString(R.string.com_to_bet) + LotteryType.getGameStrByGameEn(this, gameEn));

        findViewById(R.id.back_button).setOnClickListener(
                new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                }
        );
    }

    private void selectPeriodAt(int period) {
        if (period >= 0 && period < periods.size()) {
            String date = periods.get(period);
            selectDay(date);
        }
    }

    /**
     * Padding keeps the cache keys in the same form as DateUtil's "yyyy-MM-dd" output, so month 3
     * and day 7 give the suffix "-03-07" rather than "-3-7".
     */
    private void setDate(int year, int month, int day) {
        this.year = year;
        this.month = month;
        this.day = day;
        dateString = year + "-";
        if (month < 10) {
            dateString += "0";
        }
        dateString += month + "-";
        if (day < 10) {
            dateString += "0";
        }
        dateString += day;

        if ("jczq".equals(gameEn) || "jclq".equals(gameEn)) {
            loadThreeDays(dateString);
        } else {
            loadMatchesForDay(dateString);
        }
    }

    /**
     * When fromNet is true and matches is non-empty, the day is stored. Otherwise an empty list is
     * stored, but only if nothing is cached yet, so the day counts as answered without hiding real
     * data. The window is then rebuilt from the cache.
     */
    private void loadMatches(boolean fromNet, String date, ArrayList<MatchInfo> matches) {
        // With an empty date nothing is written, so that day can still be missing when the window
        // is rebuilt.
        if (!TextUtils.isEmpty(date)) {
            if (fromNet && matches != null && matches.size() != 0) {
                matchCache.put(gameEn, date, matches);
            } else {
                ArrayList<MatchInfo> _matches = matchCache.get(gameEn, date);
                if (_matches == null) {
                    matchCache.put(gameEn, date, new ArrayList<MatchInfo>());
                }
            }
        }
        // The window is always dateString and the two days before it, whatever day the response
        // was for.
        String d = dateString;
        int flag = 0;
        ArrayList<MatchInfo> list = new ArrayList<MatchInfo>();
        for (int i = 0; i < 3; i++) {
            if (i > 0) {
                d = DateUtil.addDays(dateString, -i, "yyyy-MM-dd");
            }
            ArrayList<MatchInfo> _matches = matchCache.get(gameEn, d);
            if (_matches != null) {
                list.addAll(_matches);
                flag++;
            }
        }
        // A partial window leaves the adapter unchanged. For example, if the chosen day and the
        // day before are cached but the third day is still pending, flag is 2 and the old list
        // stays until the last response arrives.
        if (flag == 3) {
            matchList = list;
            matchAdapter.setMultiDayMatches(matchList);
        }
    }

    /**
     * Returns true when the day was served from the cache and false when a request was started;
     * onRefresh uses this to decide whether a callback will end the refresh.
     */
    private boolean loadMatchesForDay(String date) {
        ArrayList<MatchInfo> matches = matchCache.get(gameEn, date);
        queryDay = date;
        // A cached empty list fails this test, so a day known to have no results is requested
        // again.
        if (matches != null && matches.size() > 0) {
            if ("jczq".equals(gameEn) || "jclq".equals(gameEn)) {
                // The null list only makes loadMatches rebuild the three-day window from data
                // already cached.
                loadMatches(true, date, null);
            } else {
                matchAdapter.setMatches(matches);
            }
            return true;
        } else {
            showEmptyView();
            requestMatches(date);
            return false;
        }
    }

    /**
     * The completion is posted to the view's message queue rather than called directly, so it runs
     * after the current refresh callback returns.
     */
    private void scheduleRefresh() {
        refreshView.post(new Runnable() {
            @Override
            public void run() {
                // every day was served from the cache, so no request will end the refresh
                refreshView.onRefreshComplete();
            }
        });
    }

    /**
     * Each of the three days is loaded or requested on its own; the merged list is shown only when
     * loadMatches finds all three cached.
     */
    private void loadThreeDays(String date) {
        matchList.clear();
        String d = date;
        for (int i = 0; i < 3; i++) {
            if (i > 0) {
                d = DateUtil.addDays(date, -i, "yyyy-MM-dd");
            }
            loadMatchesForDay(d);
        }
    }

    private void showEmptyView() {
        findViewById(R.id.empty_request_linear_layout).setVisibility(View.VISIBLE);
        ((TextView) findViewById(R.id.empty_request_loading_text)).setText(R.string.loading_data);
    }

    /**
     * 选择日期
     */
    private void selectDay(String date) {
        // The adapter is told the selected period before the load, so cached results are drawn
        // against the new selection.
        clickDate = date;
        matchAdapter.setSelectedPeriod(clickDate);
        loadMatchesForDay(date);
    }

    private void hideEmptyView() {
        findViewById(R.id.empty_request_linear_layout).setVisibility(View.GONE);
    }

    /**
     * 请求赛事信息
     */
    private void requestMatches(String date) {
        // Only the dc games use clickDate; the jc branch uses the date passed in, which lets three
        // days be requested one after another.
        if ("football_dcspf".equals(gameEn)) {
            queryDay = clickDate;
            // The earlier request of the same kind is cancelled first, so a quick change of period
            // does not start a second query.
            com.netease.caipiao.common.net.LoaderUtil.cancel(dcspfRequest);
            dcspfRequest = new com.netease.caipiao.jjc.request.DcspfMatchRequest();
            dcspfRequest.request(gameEn, clickDate, 2);
            dcspfRequest.setListener(this);
        } else if ("jclq".equals(gameEn) || "jczq".equals(gameEn)) {
            // No earlier request is cancelled here, because loadThreeDays starts up to three of
            // them back to back and each must complete to fill its day.
            jczqRequest = new com.netease.caipiao.jjc.request.JcMatchRequest();
            jczqRequest.request(gameEn, date);
            jczqRequest.setListener(this);
        } else if ("football_dcsfgg".equals(gameEn)) {
            queryDay = clickDate;
            com.netease.caipiao.common.net.LoaderUtil.cancel(dcsfggRequest);
            dcsfggRequest = new com.netease.caipiao.jjc.request.JjcRequestSfgg();
            dcsfggRequest.request(clickDate);
            dcsfggRequest.setListener(this);
        }
    }

    @Override
    public void onRefresh(RefreshableView view) {
        // The jc games rebuild the whole window, reusing cached days and requesting only the
        // missing ones.
        if ("jczq".equals(gameEn) || "jclq".equals(gameEn)) {
            matchList.clear();
            String d = dateString;
            boolean b = true;
            for (int i = 0; i < 3; i++) {
                if (i > 0) {
                    d = DateUtil.addDays(dateString, -i, "yyyy-MM-dd");
                }
                if (!loadMatchesForDay(d)) {
                    b = false;
                }
            }
            // When every day came from the cache, no response will call onRefreshComplete, so it
            // is posted here instead.
            if (b) {
                scheduleRefresh();
            }
            return;
        }
        // For the dc games this re-requests clickDate; the dateString argument is not used on that
        // path.
        requestMatches(dateString);
    }

    @Override
    public void onMatchClick(MatchInfo match) {
        // Clicks are ignored unless the match and both team ids are present, since the detail
        // screen needs all three.
        if (match == null) {
            return;
        }
        String matchId = match.getMid();
        String hostId = match.getHostId();
        String visitId = match.getVisitId();
        if (TextUtils.isEmpty(matchId) || TextUtils.isEmpty(hostId) || TextUtils.isEmpty(visitId)) {
            return;
        }
        if ("jclq".equals(gameEn)) {
            Intent intent = new Intent();
            intent.putExtra("gameEn", "jclq");
            intent.putExtra("bet_match_mid", matchId);
            intent.putExtra("hostId", hostId);
            intent.putExtra("visitId", visitId);
            intent.putExtra("toWhichTab", 0);
            intent.putExtra("showbetbtn", true);
            JjcHelper.startMatchDetail(intent);
        } else if ("jczq".equals(gameEn) || "football_dcspf".equals(gameEn)) {
            Intent intent = new Intent();
            intent.putExtra("bet_match_mid", matchId);
            intent.putExtra("hostId", hostId);
            intent.putExtra("visitId", visitId);
            intent.putExtra("fromWhere", 5);
            // The detail screen is told "dczq" for the single-game football type and "jczq"
            // otherwise.
            intent.putExtra("gameEn", "football_dcspf".equals(gameEn) ? "dczq" : "jczq");
            intent.putExtra("toWhichTab", 0);
            intent.putExtra("showbetbtn", true);
            JjcHelper.startMatchDetail(intent);
        }
    }

    protected String getGameEn() {
        return gameEn;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bet_button:
                // When this screen was opened from jczq match betting, it closes instead of
                // opening a second betting page.
                if ("jczq".equals(gameEn) && fromMatchBet) {
                    this.finish();
                } else {
                    Integer lotteryState = (Integer) com.netease.caipiao.common.context.LotteryStateManager.getInstance().getStateMap().get(gameEn);
                    // States 2 and 3 stop the user from opening the betting page and show the
                    // "sales suspended" toast instead; a missing state does not block it.
                    if (lotteryState != null && (lotteryState == 2 || lotteryState == 3)) {
                        Toast.makeText(this, "抱歉，该彩种暂停销售", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    BetTextFormatter.openBettingPage(this, LotteryType.convertBetGameEn(gameEn));
                }
                return;
            case R.id.select_date_button: {
                if ("jczq".equals(gameEn) || "jclq".equals(gameEn)) {
                    // The jc games pick a calendar date, while the dc games pick from the period
                    // list.
                    showDialog(DATE_SELECTOR_DIALOG_ID);
                } else if ("football_dcspf".equals(gameEn) || "football_dcsfgg".equals(gameEn)) {
                    showDialog(PERIOD_DIALOG_ID);
                }
            }
            break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // gameEn and fromMatchBet are read before super.onCreate, so they are already set if the
        // base class asks for them during creation.
        pageMode = 0;
        gameEn = getIntent().getStringExtra("gameEn");
        fromMatchBet = getIntent().getBooleanExtra("isfrommatchbet", false);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.award_match);
        String periodsStr = getIntent().getStringExtra("periods");
        if (!com.netease.caipiao.common.util.StringUtils.isEmpty((CharSequence) periodsStr)) {
            periods = (ArrayList<String>) com.netease.caipiao.common.json.JsonParser.getInstance().fromJson(periodsStr, ArrayList.class, String.class);
        }
        // Getting the cache before initViews matters because initViews starts the first load,
        // which reads and writes it.
        matchCache = AppContext.getInstance().getResultCache();

        initViews();
    }

    private static final int DATE_SELECTOR_DIALOG_ID = 2;
    private static final int PERIOD_DIALOG_ID = 1;

    @Override
    protected Dialog onCreateDialog(int id) {
        // Converts a margin of 0 dip, so the period dialog content has no side margins.
        int margin = com.netease.caipiao.common.util.StringUtils.dipToPx(this, 0);
        switch (id) {
            case PERIOD_DIALOG_ID: {
                View layout = LayoutInflater.from(this).inflate(R.layout.dialog_selector_view, null);
                selectorView = (SelectorView) layout.findViewById(R.id.selector_view);
                selectorView.setLoop(false);
                // Each entry is the period text followed by the localized period word; entry i
                // matches periods index i, which selectPeriodAt depends on.
                CharSequence[] texts = new CharSequence[periods.size()];
                for (int i = 0; i < periods.size(); i++) {
                    texts[i] = (periods.get(i) + getString(R.string.period));
                }
                selectorView.setItems(texts);
                selectorView.setSelection(0);
                layout.findViewById(R.id.confirm_button).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // removeDialog drops the managed dialog, so the next showDialog calls
                        // onCreateDialog again and rebuilds it.
                        removeDialog(PERIOD_DIALOG_ID);
                        selectPeriodAt(selectorView.getSelection());
                    }
                });
                layout.findViewById(R.id.cancel_button).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        removeDialog(PERIOD_DIALOG_ID);
                    }
                });
                AlertDialogBuilder builder = new AlertDialogBuilder(this);
                builder.setView(layout);
                CustomAlertDialog dialog = builder.create();
                dialog.setContentMargins(margin, 0, margin, 0);
                return dialog;
            }
            case DATE_SELECTOR_DIALOG_ID: {
                View layout = LayoutInflater.from(this).inflate(R.layout.dialog_date_picker_view, null);
                ((TextView) layout.findViewById(R.id.date_selector_title)).getPaint().setFakeBoldText(false);
                final DatePicker datePicker = (DatePicker) layout.findViewById(R.id.date_picker);
                // The picker starts at the stored date; because the dialog is removed on every
                // close, it shows the latest choice when it opens again.
                datePicker.setDate(year, month, day);
                layout.findViewById(R.id.confirm_button).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        removeDialog(DATE_SELECTOR_DIALOG_ID);
                        // setDate reloads the data, so confirming a new date starts cache lookups
                        // and any needed requests.
                        setDate(datePicker.getYear(), datePicker.getMonth(), datePicker.getDay());
                    }
                });
                layout.findViewById(R.id.cancel_button).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        removeDialog(DATE_SELECTOR_DIALOG_ID);
                    }
                });
                AlertDialogBuilder builder = new AlertDialogBuilder(this);
                builder.setView(layout);
                CustomAlertDialog dialog = builder.create();
                dialog.setGravity(Gravity.CENTER);
                return dialog;
            }
            default:
                return super.onCreateDialog(id);
        }
    }

    @Override
    public void onLotteryRequestCompleted(LotteryResponse response) {
        // The refresh spinner and loading view are cleared first, because every return path below
        // needs them gone.
        refreshView.onRefreshComplete();
        hideEmptyView();
        // Failure handling keeps old results where possible rather than clearing the list.
        if (response == null || !response.isSuccessful()) {
            ArrayList<MatchInfo> list = new ArrayList<MatchInfo>();
            if ("jczq".equals(gameEn) || "jclq".equals(gameEn)) {
                if (response != null) {
                    // For the jc games a failed day is recorded as empty when nothing is cached
                    // for it, so the three-day window can still be built from the other days.
                    loadMatches(false, ((MatchDataResponse) response).matchDay, list);
                }
                return;
            } else {
                // Other games fall back to whatever is cached for queryDay, or to an empty list.
                if (matchCache.get(gameEn, queryDay) != null) {
                    matchAdapter.setMatches(matchCache.get(gameEn, queryDay));
                } else {
                    matchAdapter.setMatches(list);
                }
                return;
            }
        }

        // Only responses of type 46 carry match data; successful responses of any other type are
        // ignored.
        if (response.getResponseType() == 46) {
            MatchDataResponse mdr = (MatchDataResponse) response;
            ArrayList<MatchInfo> matches = new ArrayList<MatchInfo>();
            // Walking backwards reverses the server order while dropping matches that have no
            // score and are not cancelled, so only finished or cancelled matches remain.
            for (int i = mdr.matches.size() - 1; i >= 0; --i) {
                MatchInfo matchInfo = mdr.matches.get(i);
                if (StringUtils.isEmpty((CharSequence) matchInfo.getScores()) && !matchInfo.isCanceled()) {
                    continue;
                }
                matches.add(matchInfo);
            }

            // The day comes from the response, or else from the first match kept; with neither,
            // date stays null and loadMatches writes nothing to the cache.
            String date = null;
            if (mdr.matchDay != null) {
                date = mdr.matchDay;
            } else if (matches.size() > 0) {
                date = matches.get(0).getMatchDay();
            }
            if ("jczq".equals(gameEn) || "jclq".equals(gameEn)) {
                loadMatches(true, date, matches);
            } else {
                // Nothing is cached without both a game and a day key, but the list is still
                // shown.
                if (StringUtils.isEmpty((CharSequence) gameEn) || StringUtils.isEmpty((CharSequence) queryDay)) {
                    // 数据异常
                } else {
                    matchCache.put(gameEn, queryDay, matches);
                }
                matchAdapter.setMatches(matches);
            }
            return;
        }
    }
}
