/*
 * Shows, for an eleven-number game, each number's current miss, max miss and hot/cold value on
 * one, two or three pager pages, depending on the rule code. The user ticks numbers, sees the bet
 * count and amount, and bets. onCreateView reads the arguments and builds a BetItem, then
 * initViews sizes a flat flag array with 11 flags per page, builds the pages, and either reuses
 * the miss data cached in AppContext2 or fetches it. PeriodFetchListener writes fetched data into
 * that shared StringCodec and calls refreshNumberViews. Taps flow through onItemClick to
 * onNumberSelected, which updates the flags at currentPage*11+number and recounts bets.
 * refreshCountdown reposts itself every second until paused, warns when the period changes, and
 * for Y11 games refetches miss data near the draw.
 */
package com.netease.caipiao.szc.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.netease.caipiao.common.activities.BetConfirmActivity;
import com.netease.caipiao.common.context.AppContext;
import com.netease.caipiao.common.context.AppContext2;
import com.netease.caipiao.common.data.StringCodec;
import com.netease.caipiao.common.json.JsonParser;
import com.netease.caipiao.common.request.LotteryRequestListener;
import com.netease.caipiao.common.responses.LotteryResponse;
import com.netease.caipiao.common.services.GameSummaryService;
import com.netease.caipiao.common.services.model.GameSummary;
import com.netease.caipiao.common.stats.EventTracker;
import com.netease.caipiao.common.types.LotteryGame;
import com.netease.caipiao.common.types.LotteryType;
import com.netease.caipiao.common.types.PeriodInfo;
import com.netease.caipiao.common.types.bet.BetItem;
import com.netease.caipiao.common.types.bet.BetItemFactory;
import com.netease.caipiao.common.util.ActionConstants;
import com.netease.caipiao.common.util.BetTextFormatter;
import com.netease.caipiao.common.util.StringUtils;
import com.netease.caipiao.common.util.ToastUtil;
import com.netease.caipiao.common.widget.AlertDialogBuilder;
import com.netease.caipiao.common.widget.CustomAlertDialog;
import com.netease.caipiao.szc.adapter.MissNumberAdapter;
import com.netease.caipiao.szc.adapter.NumberSelectionListener;
import com.netease.caipiao.szc.data.PeriodFetcher;
import com.netease.caipiao.szc.data.PeriodMissResponse;
import com.netease.caipiao.szc.types.MissNumberType;
import com.netease.caipiao.trend.award.CountdownBanner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class NumberMissBettingFragment extends Fragment implements View.OnClickListener, AdapterView.OnItemClickListener, NumberSelectionListener {
    /**
     * Runs refreshTask on the main thread once a second.
     */
    Handler handler = new Handler();
    /**
     * Each run calls refreshCountdown, which posts this task again, forming the one-second loop
     * that stops once paused is set.
     */
    Runnable refreshTask = new RefreshRunnable(this);
    View contentView, tabBar;

    ViewPager pager;
    ToggleButton tabFirst, tabSecond, tabThird;
    /**
     * All three pages, lists, adapters and footers are always built. Index i is the pager
     * position, the slice selected[i*11..i*11+10], and the tag on page i's hot/cold switch.
     */
    private final LinearLayout[] pageViews = new LinearLayout[3];
    final ListView[] pageLists = new ListView[3];
    final MissNumberAdapter[] pageAdapters = new MissNumberAdapter[3];
    View[] footerViews = new View[3];

    String gameCode;
    String period;
    /**
     * The raw rule code from the arguments. 8 gives two pages, 10 gives three, and anything else
     * gives one. Its converted form goes to betItem.
     */
    int ruleCode;
    private boolean fromNumberList;
    TextView headerText, countdownText, countText, amountText, footerText, selectedText;
    Button clearButton, betButton;
    /**
     * Written by the page-change listener. Selection and refresh code use it to pick the page and
     * its slice of flags.
     */
    int currentPage = 0;
    /**
     * loading is true from loadMissData until the fetch callback, and decides whether a page
     * without data shows its loading view or its empty view. needRefresh is set when a countdown
     * ends and cleared once the update toast has shown.
     */
    boolean loading = false, needRefresh = false;
    /**
     * Flat flags, 11 per page. Number n on page p sits at p*11+n-1, so number 03 on the second
     * page is index 13.
     */
    private boolean[] selected;
    int selectedCount = 0;
    private boolean paused = false;
    OnCheckedChangeListener toggleListener = new ToggleCheckListener(this);
    private CustomAlertDialog alertDialog;
    private CountdownBanner countdownPresenter;
    /**
     * Index strings from the choosed_number argument, in the same flat scheme as selected.
     * initViews applies them once.
     */
    private ArrayList<String> chosenNumbers;
    public EventTracker userInfo;
    public CharSequence[] tabNames;
    private List<View> pages;
    /**
     * Built from the game code. Its balls are replaced each time bets are counted or placed.
     */
    private BetItem betItem = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The arguments are read before initViews because sizing, paging and restored picks depend
        // on ruleCode and chosenNumbers.
        Bundle args = getArguments();
        if (args != null) {
            gameCode = args.getString("gameEn");
            ruleCode = args.getInt("ruleCode");
            fromNumberList = args.getBoolean("from_number_list", fromNumberList);
            period = args.getString("period");
            String choosedNumber = args.getString("choosed_number");

            if (!TextUtils.isEmpty(choosedNumber)) {
                // The argument is a JSON array of strings, parsed into a list of String.
                chosenNumbers = (ArrayList<String>) JsonParser.getInstance().fromJson(choosedNumber, ArrayList.class, String.class);
            }
        }

        View root = inflater.inflate(R.layout.fragment_number_miss_betting, container, false);
        userInfo = AppContext2.getInstance().getEventTracker();

        tabNames = getResources().getTextArray(R.array.analysis_miss_title);

        tabFirst = (ToggleButton) root.findViewById(R.id.tab_first);
        tabSecond = (ToggleButton) root.findViewById(R.id.tab_second);
        tabThird = (ToggleButton) root.findViewById(R.id.tab_third);
        tabBar = root.findViewById(R.id.tool_bar);

        pager = (ViewPager) root.findViewById(R.id.miss_content_pager);
        headerText = (TextView) root.findViewById(R.id.header_text);
        countdownText = (TextView) root.findViewById(R.id.countdown_text);
        clearButton = (Button) root.findViewById(R.id.clear_button);
        betButton = (Button) root.findViewById(R.id.bet_btn);
        countText = (TextView) root.findViewById(R.id.txt_count);
        amountText = (TextView) root.findViewById(R.id.amount_text);
        contentView = root.findViewById(R.id.layout_miss_content);
        footerText = (TextView) root.findViewById(R.id.footer_current_miss);
        selectedText = (TextView) root.findViewById(R.id.selected_numbers_text);

        // betItem is built before initViews runs. The converted rule code decides how getBetCount
        // counts the balls.
        betItem = BetItemFactory.getInstance().create(gameCode);
        betItem.setRuleCode(convertRuleCode(ruleCode));
        initViews();

        return root;
    }

    /**
     * Folds codes 13 to 20 onto partners between 1 and 11; for example 17 gives 5 and 19 gives 9.
     * Codes 7, 8 and 10 have no alias. Any unlisted code, such as 12, gives 0.
     */
    private int convertRuleCode(int ruleCode) {
        switch (ruleCode) {
            case 1:
            case 13:
                return 1;
            case 2:
            case 14:
                return 2;
            case 3:
            case 15:
                return 3;
            case 4:
            case 16:
                return 4;
            case 5:
            case 17:
                return 5;
            case 6:
            case 18:
                return 6;
            case 7:
                return 7;
            case 8:
                return 8;
            case 9:
            case 19:
                return 9;
            case 10:
                return 10;
            case 11:
            case 20:
                return 11;
        }
        return 0;
    }

    /**
     * Falls back to "78" when the game has no summary or reports zero max periods. The text heads
     * each page's hot/cold column.
     */
    private String getMaxPeriodsText(String gameEn) {
        //获取了冷热值展示的基本值
        GameSummary summary = GameSummaryService.getInstance().getSummary(gameEn);
        if (summary == null || summary.getMaxPeriods() == 0) {
            return "78";
        } else {
            return "" + summary.getMaxPeriods();
        }
    }

    /**
     * Does nothing when detached. When a period name is empty, the generic title or body is kept.
     */
    private void showPeriodClosedDialog(String curPeriod, String endPeriod) {
        if (getActivity() == null) return;

        String title = "当前期次已截止";
        String body = "投注时请确认期次";

        if (!TextUtils.isEmpty(endPeriod)) {
            title = endPeriod + "期已截止";
        }
        if (!TextUtils.isEmpty(curPeriod)) {
            body = "当前是" + curPeriod + "期，投注时请确认期次";
        }

        // A dialog still on screen is dismissed first, so repeated warnings never stack.
        if (alertDialog != null) {
            if (alertDialog.isShowing()) {
                alertDialog.dismiss();
            }
        }
        alertDialog = new AlertDialogBuilder(getActivity()).setTitle(title).setMessage(body).setPositiveButton("确定", null).create();
        alertDialog.show();
    }

    /**
     * A count of 3 or 2 shows that many pages, and any other count shows only page 0. initViews
     * passes 0 for single-page rules.
     */
    private void setupPager(int count) {
        // Clears views added under a previous adapter before the new page list takes over.
        pager.removeAllViews();
        pages = new ArrayList<>();
        if (count == 3) {
            pages.add(pageViews[0]);
            pages.add(pageViews[1]);
            pages.add(pageViews[2]);
        } else if (count == 2) {
            pages.add(pageViews[0]);
            pages.add(pageViews[1]);
        } else {
            pages.add(pageViews[0]);
        }
        pager.setAdapter(new NumberMissBettingFragment$MyPagerAdapter(this, pages));
        // The listener is attached after this move, so this jump to page 0 does not go through it.
        pager.setCurrentItem(0);
        pager.setOnPageChangeListener(new NumberMissBettingFragment$MyOnPageChangeListener(this));
    }

    private void initViews() {
        if (selected == null) {
            // Flag count follows the page count: 33 for three rows, 22 for two, 11 otherwise. An
            // array that already exists is kept.
            if (ruleCode == 10) {
                selected = new boolean[33];
            } else if (ruleCode == 8) {
                selected = new boolean[22];
            } else {
                selected = new boolean[11];
            }
        }

        if (chosenNumbers != null && chosenNumbers.size() > 0) {
            for (String choosedNum : chosenNumbers) {
                // Entries that fail to parse, parse as -1, or fall outside the array are skipped;
                // for example "12" is dropped when there are only 11 flags.
                if (!TextUtils.isEmpty(choosedNum) && StringUtils.parseInt(choosedNum, -1) >= 0
                        && StringUtils.parseInt(choosedNum, -1) < selected.length) {
                    selected[StringUtils.toInt(choosedNum)] = true;
                }
            }
        }

        tabFirst.setOnClickListener(this);
        tabSecond.setOnClickListener(this);
        tabThird.setOnClickListener(this);
        clearButton.setOnClickListener(this);
        betButton.setOnClickListener(this);

        // All three pages are inflated even when fewer are shown, so the per-page arrays are
        // always full.
        pageViews[0] = (LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.fragment_szc_miss_content, null);
        pageViews[1] = (LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.fragment_szc_miss_content, null);
        pageViews[2] = (LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.fragment_szc_miss_content, null);

        for (View view : pageViews) {
            TextView miss_tip = (TextView) view.findViewById(R.id.miss_tip);
            miss_tip.setText(Html.fromHtml("<font color='#4e4234'>选号</font><br/><font color='#8c8276'>(点击选择)</font>"));
            // Every page's hot/cold header shows the same period count.
            String text = getMaxPeriodsText(gameCode);
            TextView hot_miss_text = (TextView) view.findViewById(R.id.hot_miss_text);
            hot_miss_text.setText(Html.fromHtml(text + "期<br>冷热"));
        }

        for (int i = 0; i < 3; i++) {
            footerViews[i] = View.inflate(getActivity(), R.layout.fragment_header_hot_number, null);
            ToggleButton hot_cold_switch = (ToggleButton) footerViews[i].findViewById(R.id.hot_cold_switch);
            // The tag tells ToggleCheckListener which page's adapter to re-sort.
            hot_cold_switch.setTag(i);
            hot_cold_switch.setChecked(false);
            hot_cold_switch.setOnCheckedChangeListener(toggleListener);
            pageViews[i].findViewById(R.id.refresh_btn).setOnClickListener(this);
            pageLists[i] = (ListView) pageViews[i].findViewById(R.id.layout_lottery_number_list);
            pageAdapters[i] = new MissNumberAdapter(getActivity());
            // The footer goes in before setAdapter, which older ListView versions require. It sits
            // one row past the data, which onItemClick relies on.
            pageLists[i].addFooterView(footerViews[i]);
            pageLists[i].setAdapter(pageAdapters[i]);
            pageLists[i].setOnItemClickListener(this);

            pageAdapters[i].setSelectionListener(this);
        }

        // The visible tabs match the page count given to setupPager; a single page hides the whole
        // tab bar.
        if (ruleCode == 8) {
            tabBar.setVisibility(View.VISIBLE);
            tabFirst.setVisibility(View.VISIBLE);
            tabSecond.setVisibility(View.VISIBLE);
            tabThird.setVisibility(View.GONE);
            setupPager(2);
        } else if (ruleCode == 10) {
            tabBar.setVisibility(View.VISIBLE);
            tabFirst.setVisibility(View.VISIBLE);
            tabSecond.setVisibility(View.VISIBLE);
            tabThird.setVisibility(View.VISIBLE);
            setupPager(3);
        } else {
            tabBar.setVisibility(View.GONE);
            setupPager(0);
        }

        StringCodec codec = AppContext2.getInstance().getMissData(gameCode);
        // Cached data is reused only if it exists, holds entries, and belongs to the current
        // period. Otherwise a fetch starts and loading becomes true before the first draw below.
        if (codec == null || !isCurrentPeriod() || codec.missMap.isEmpty()) {
            loadMissData();
        }
        // This draws at once: from cache, or as the loading view while the fetch runs.
        refreshNumberViews();
        refreshCountdown();
        updateSelectedText();
    }

    private boolean loadMissData() {
        // Set before fetching so that refreshNumberViews shows the loading view until
        // PeriodFetchListener clears it.
        loading = true;
        PeriodFetcher fetcher = new PeriodFetcher();
        fetcher.setShowProgress(false);
        fetcher.setListener(new PeriodFetchListener(this));
        fetcher.fetch(gameCode, null);
        return true;
    }

    private void sendRefreshBroadcast() {
        Intent intent = new Intent();
        intent.setAction(ActionConstants.ACTION_REFRESH);
        // setPackage limits delivery to receivers in this app.
        intent.setPackage(getActivity().getPackageName());
        getActivity().sendBroadcast(intent);
    }

    @SuppressWarnings("unchecked")
    final void refreshNumberViews() {
        if (getActivity() == null) return;

        StringCodec codec = AppContext2.getInstance().getMissData(gameCode);

        View loadingView = pageViews[currentPage].findViewById(R.id.layout_loading);
        View noneView = pageViews[currentPage].findViewById(R.id.layout_none);
        View numView = pageViews[currentPage].findViewById(R.id.ll_lottery_number_items);
        int count = 0;
        // The loop runs once per visible page, matching the page count in setupPager.
        if (ruleCode == 8) {
            count = 2;
        } else if (ruleCode == 10) {
            count = 3;
        } else {
            count = 1;
        }
        for (int j = 0; j < count; j++) {
            if (codec != null && codec.missMap.size() > 0) {
                loadingView.setVisibility(View.GONE);
                noneView.setVisibility(View.GONE);
                contentView.setVisibility(View.VISIBLE);
                numView.setVisibility(View.VISIBLE);
                // Each of the three arrays holds one row of 11 values per page, looked up by keys
                // built from the game and the raw rule code.
                int[][] missArray = codec.missMap.get(BetTextFormatter.getMissKey(gameCode, ruleCode));
                int[][] maxMissArray = codec.missMap.get(BetTextFormatter.getMaxMissKey(gameCode, ruleCode));
                int[][] missNumberHotArray = codec.missMap.get(BetTextFormatter.getHotColdKey(gameCode, ruleCode));
                int mostMiss = 0;
                ArrayList<MissNumberType> list = new ArrayList<>();
                int[] miss;
                int[] maxmiss;
                int[] missNumberHot;
                // Holds this page's 11 selection flags, copied from its slice of selected.
                boolean[] boolSelected = new boolean[11];

                if (missArray != null && maxMissArray != null && missNumberHotArray != null) {
                    // Single-page rules always use row 0 and the first 11 flags.
                    miss = missArray[0];
                    maxmiss = maxMissArray[0];
                    missNumberHot = missNumberHotArray[0];
                    if (selected != null) {
                        System.arraycopy(selected, 0, boolSelected, 0, 11);
                    }

                    if (ruleCode == 8 || ruleCode == 10) {
                        miss = missArray[j];
                        maxmiss = maxMissArray[j];
                        missNumberHot = missNumberHotArray[j];
                        if (selected != null) {
                            // Page j takes flags j*11 to j*11+10; for example, page 2 copies
                            // indices 22 to 32.
                            System.arraycopy(selected, j * 11, boolSelected, 0, 11);
                        }
                    }


                    // If any of the three arrays is absent, this loop never runs, the list stays
                    // empty, and the page falls to the empty view below.
                    for (int i = 0; i < 11; i++) {
                        MissNumberType missType = new MissNumberType();

                        // The label is the 1-based number, zero-padded to two digits: i=0 gives
                        // "01" and i=10 gives "11". onItemClick subtracts 1 to get back to i.
                        if (i < 9) {
                            missType.setBetNumber("0" + (i + 1) + "");
                        } else {
                            missType.setBetNumber((i + 1) + "");
                        }
                        missType.setCurrentMiss(miss[i]);
                        missType.setMaxMiss(maxmiss[i]);
                        missType.setMissNumberHotCold(missNumberHot[i]);
                        missType.setChecked(boolSelected[i]);

                        list.add(missType);

                        // The largest max miss among the page's 11 numbers, passed to its adapter.
                        if (mostMiss < maxmiss[i]) {
                            mostMiss = maxmiss[i];
                        }
                    }
                }

                if (list != null && list.size() > 0) {
                    // Rows are sorted before the adapter gets them, so a page always starts in
                    // miss order, not hot/cold order.
                    Collections.sort(list, new NumberSortComparator(this));
                    pageAdapters[j].setMostMiss(mostMiss);
                    pageAdapters[j].setData(list);
                    // Called once per page with data, but it toasts at most once because it clears
                    // needRefresh.
                    showOpenedNotice();
                } else {
                    loadingView.setVisibility(View.GONE);
                    noneView.setVisibility(View.VISIBLE);
                    contentView.setVisibility(View.GONE);
                }
            } else {
                // With no data at all, the loading flag picks between the spinner and the empty
                // notice.
                if (loading) {
                    loadingView.setVisibility(View.VISIBLE);
                    noneView.setVisibility(View.GONE);
                    contentView.setVisibility(View.GONE);
                    numView.setVisibility(View.GONE);
                } else if (!loading) {
                    loadingView.setVisibility(View.GONE);
                    noneView.setVisibility(View.VISIBLE);
                    contentView.setVisibility(View.GONE);
                    numView.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Toasts only after a countdown has ended and the cached data is for the current period, then
     * clears needRefresh so later refreshes stay quiet.
     */
    private void showOpenedNotice() {
        StringCodec codec = AppContext2.getInstance().getMissData(gameCode);
        if (needRefresh && isCurrentPeriod() && codec != null) {
            ToastUtil.show(getActivity(), StringUtils.formatPeriod(gameCode, codec.periodName) + "期已开奖，已更新至最新数据");
            needRefresh = false;
        }
    }

    /**
     * Compares the game's current period with the periodName of the cached miss data, using an
     * empty name when the cache is missing or empty, and lets PeriodInfo.checkLastPeriod judge the
     * pair. It is false when the game or its current period is unknown.
     */
    private boolean isCurrentPeriod() {
        LotteryGame lotteryGame = AppContext.getInstance().getLotteryGames().getGameInfoByGameEn(gameCode);
        PeriodInfo curPeriod = null;
        if (lotteryGame != null) {
            curPeriod = lotteryGame.getCurPeriod();
        }
        String lastPeriod = "";
        if (AppContext2.getInstance().getMissData(gameCode) != null && AppContext2.getInstance().getMissData(gameCode).missMap != null && AppContext2.getInstance().getMissData(gameCode).missMap.size() > 0) {
            lastPeriod = AppContext2.getInstance().getMissData(gameCode).periodName;
        }
        return !(curPeriod == null || !PeriodInfo.checkLastPeriod(gameCode, curPeriod.getPeroidName(), lastPeriod));
    }



    /**
     * Turns the flags into one list of 0-based indices per 11-flag row. With 22 flags and indices
     * 1 and 13 set, that gives [[1],[2]]. The bet count is then read from betItem. Balls and rule
     * code are reset on every call.
     */
    private long calcBetCount() {
        ArrayList<ArrayList<Integer>> ballsList = new ArrayList<>();
        int count = selected.length / 11;
        for (int i = 0; i < count; i++) {
            ballsList.add(new ArrayList<Integer>());
            for (int j = 0; j < 11; j++) {
                if (selected[i * 11 + j]) {
                    ballsList.get(i).add(j);
                }
            }
        }
        betItem.setBalls(ballsList);
        betItem.setRuleCode(convertRuleCode(ruleCode));

        return betItem.getBetCount();
    }

    /**
     * Builds the balls the same way as calcBetCount, then either completes the selection, explains
     * what is missing, or hands the bets to BetConfirmActivity.
     */
    private void confirmBet() {
        ArrayList<ArrayList<Integer>> ballsList = new ArrayList<>();
        int count = selected.length / 11;
        for (int i = 0; i < count; i++) {
            ballsList.add(new ArrayList<Integer>());
            for (int j = 0; j < 11; j++) {
                if (selected[i * 11 + j]) {
                    ballsList.get(i).add(j);
                }
            }
        }
        betItem.setBalls(ballsList);

        if (betItem.getBetCount() <= 0) {
            // The random pick is made only when no row has any ball. A partial choice gets
            // betItem's hint instead.
            boolean isEmpty = true;
            for (int i = 0; i < betItem.getBalls().size(); i++) {
                if (betItem.getChosenBallCount(i) > 0) {
                    isEmpty = false;
                    break;
                }
            }
            if (isEmpty) {
                ArrayList<BetItem> items = BetTextFormatter.randomBets(1, gameCode, betItem.getRuleCode());
                if (items != null && items.size() > 0) {
                    BetItem item = items.get(0);
                    ArrayList<ArrayList<Integer>> tmpBalls = item.getBalls();
                    for (int i = 0, len = tmpBalls.size(); i < len; i++) {
                        for (Integer j : tmpBalls.get(i)) {
                            // A random ball j in row i marks flag 11*i+j; for example, row 1, ball
                            // 4 sets index 15. The screen and text are then refreshed to show the
                            // pick.
                            selected[11 * i + j] = true;
                        }
                    }
                    betItem.setBalls(tmpBalls);
                    refreshNumberViews();
                    updateSelectedText();
                }
            } else {
                ToastUtil.show(getActivity(), betItem.betHint(), true);
            }
            // Returns without leaving the screen, so the user can review the picks or the hint and
            // press bet again.
            return;
        }

        ArrayList<BetItem> bets = betItem.genBalls();
        Intent intent = new Intent(getActivity(), BetConfirmActivity.class);
        intent.putExtra("gameEn", gameCode);
        intent.putExtra("warning", true);
        intent.putExtra("from_miss_bet", "from_number_bet");
        // More than 100 bets go through AppContext2 instead of being serialized into the intent
        // extra.
        if (bets.size() > 100) {
            AppContext2.getInstance().setPendingBets(bets);
        } else {
            intent.putExtra("bets", JsonParser.getInstance().toJson(bets));
        }
        if (!StringUtils.isEmpty(period)) {
            intent.putExtra("period", period);
        }
        startActivity(intent);
        // After the confirm screen starts, a reset broadcast goes to this app and the hosting
        // activity finishes.
        Intent intentReset = new Intent();
        intentReset.setAction(ActionConstants.ACTION_RESET);
        intentReset.setPackage(getActivity().getPackageName());
        getActivity().sendBroadcast(intentReset);
        getActivity().finish();
    }

    /**
     * Builds the label of chosen numbers. The multi-row rules put a prefix before each row that
     * has picks and leave empty rows out.
     */
    private void updateSelectedText() {
        if (ruleCode == 8) {
            StringBuffer sbWan = new StringBuffer();
            StringBuffer sbQian = new StringBuffer();
            for (int i = 0; i < 22; i++) {
                if (selected[i]) {
                    // First row: flag i shows as i+1.
                    if (i < 9) {
                        sbWan.append("0" + (i + 1) + " ");
                    } else if (i < 11) {
                        sbWan.append((i + 1) + " ");
                    } else if (i < 20) {
                        sbQian.append("0" + (i - 10) + " ");
                    } else {
                        sbQian.append((i - 10) + " ");
                    }
                }
            }
            StringBuilder spanStringBuilder = new StringBuilder();
            if (!TextUtils.isEmpty(sbWan)) {
                spanStringBuilder.append("万:" + sbWan.toString());
            }
            if (!TextUtils.isEmpty(sbQian)) {
                spanStringBuilder.append("千:" + sbQian.toString());
            }
            selectedText.setText(spanStringBuilder);
            selectedText.setVisibility(View.VISIBLE);
        } else if (ruleCode == 10) {
            StringBuffer sbWan = new StringBuffer();
            StringBuffer sbQian = new StringBuffer();
            StringBuffer sbBai = new StringBuffer();
            for (int i = 0; i < 33; i++) {
                if (selected[i]) {
                    if (i < 9) {
                        sbWan.append("0" + (i + 1) + " ");
                    } else if (i < 11) {
                        sbWan.append((i + 1) + " ");
                    } else if (i < 20) {
                        sbQian.append("0" + (i - 10) + " ");
                    } else if (i < 22) {
                        sbQian.append((i - 10) + " ");
                    } else if (i < 31) {
                        sbBai.append("0" + (i - 21) + " ");
                    } else if (i < 33) {
                        sbBai.append((i - 21) + " ");
                    }
                }
            }
            StringBuilder spanStringBuilder = new StringBuilder();
            if (!TextUtils.isEmpty(sbWan)) {
                spanStringBuilder.append("万:" + sbWan.toString());
            }
            if (!TextUtils.isEmpty(sbQian)) {
                spanStringBuilder.append("千:" + sbQian.toString());
            }
            if (!TextUtils.isEmpty(sbBai)) {
                spanStringBuilder.append("百:" + sbBai.toString());
            }
            selectedText.setText(spanStringBuilder);
            selectedText.setVisibility(View.VISIBLE);
        } else {
            StringBuffer sb = new StringBuffer();
            // A single row prints its numbers with no prefix.
            for (int i = 0; i < 11; i++) {
                if (selected[i]) {
                    if (i < 9) {
                        sb.append("0" + (i + 1) + " ");
                    } else if (i < 11) {
                        sb.append((i + 1) + " ");
                    }
                }
            }
            selectedText.setText(sb.toString());
            selectedText.setVisibility(View.VISIBLE);
        }
    }

    /**
     * One tick of the one-second loop. It updates the countdown banner, reacts to a period change,
     * refetches miss data for Y11 games, and reposts itself unless paused. The countdown text is
     * hidden when the game is unknown.
     */
    final void refreshCountdown() {
        LotteryGame gameInfo = AppContext.getInstance().getLotteryGames().getGameInfoByGameEn(gameCode);
        if (gameInfo != null) {
            PeriodInfo pd = gameInfo.getCurPeriod();
            countdownText.setVisibility(View.VISIBLE);
            if (pd != null) {
                String curPeriod = pd.getPeroidName();
                // Fires only with 1 to 599 seconds left on a period whose name differs from the
                // fragment's. For example, 300 seconds left on a new period while period still
                // names the old one shows the dialog.
                if (pd.getSecsRemaining() > 0 && pd.getSecsRemaining() < 10 * 60 && !curPeriod.equals(period)) {
                    showPeriodClosedDialog(StringUtils.formatPeriod(gameCode, curPeriod),
                            StringUtils.formatPeriod(gameCode, period));
                    // Adopting the new name keeps the next tick from showing the dialog again.
                    period = curPeriod;
                    refreshNumberViews();
                }
                // The banner is made once and then updated each tick. Its listener marks
                // needRefresh when a countdown ends.
                if (countdownPresenter == null) {
                    countdownPresenter = new CountdownBanner(countdownText, getActivity(), gameCode);
                    countdownPresenter.setListener(new CountdownListener(this));
                }
                countdownPresenter.update(pd);

                //如果是11选5玩法，在倒计时出现刷新指定时间时刷新遗漏数据
                if (LotteryType.isY11(gameCode)) {
                    int sec = pd.getSecsRemaining();
                    int delay = getRefreshDelay();
                    // Fetches at the exact delay second and every 30 seconds below it, while the
                    // cache is not current. With a delay of 540, that is 540, 510, 480 and so on.
                    if ((sec == delay || (sec < delay && (delay - sec) % 30 == 0)) && !isCurrentPeriod()) {
                        loadMissData();
                    }
                }
            }
        } else {
            countdownText.setVisibility(View.INVISIBLE);
        }
        if (!paused) {
            // Removing first keeps a call from onResume, on top of the running loop, from doubling
            // the tick rate.
            handler.removeCallbacks(refreshTask);
            handler.postDelayed(refreshTask, 1000L);
        }
    }

    /**
     * Reads the delay from a fresh BetItem for the game, and uses 540 when the factory returns
     * none.
     */
    private int getRefreshDelay() {

        BetItem item = BetItemFactory.getInstance().create(gameCode);
        if (item == null) {
            return 540;
        }
        return item.getDelayTime();
    }

    /**
     * Returns flat flag indices as strings; for example, flag 13 gives "13". This is the scheme
     * initViews accepts from choosed_number.
     */
    public ArrayList<String> getSelectedNumbers() {
        ArrayList<String> list = new ArrayList<>();
        for (int i = 0; i < selected.length; i++) {
            if (selected[i]) {
                list.add(i + "");
            }
        }
        return list;
    }

    @Override
    public void onNumberSelected(int number, boolean isSelect) {
        // number is 0-based within a page. Anything outside 0 to 10 is ignored.
        if (number >= 11 || number < 0) return;
        if (ruleCode == 8 || ruleCode == 10) {
            // Changes the count only when the flag actually flips, so a repeated event for the
            // same state has no effect. Every adapter is refreshed.
            if (selected[currentPage * 11 + number] != isSelect) {
                selected[currentPage * 11 + number] = isSelect;
                if (selected[currentPage * 11 + number]) {
                    selectedCount++;
                } else {
                    selectedCount--;
                }
                for (int i = 0, len = pageLists.length; i < len; i++) {
                    pageAdapters[i].refresh();
                }
            }
        } else {
            if (selected[number] != isSelect) {
                selected[number] = isSelect;
                if (selected[currentPage * 11 + number]) {
                    selectedCount++;
                } else {
                    selectedCount--;
                }
            }
            pageAdapters[0].refresh();
        }
        updateSelectedText();
        // With no valid bet, the totals are hidden. Otherwise the count is shown with an amount of
        // two per bet; for example, 3 bets show 6.
        if (calcBetCount() <= 0) {
            countText.setVisibility(View.GONE);
            amountText.setVisibility(View.GONE);
            return;
        }
        countText.setVisibility(View.VISIBLE);
        amountText.setVisibility(View.VISIBLE);
        countText.setText("共" + calcBetCount() + "注");
        amountText.setText((calcBetCount() * 2) + "元");
    }

    public int getCurrentPage() {
        return currentPage;
    }

    /**
     * True when no flag is set, including for a zero-length array.
     */
    public boolean isNothingSelected() {
        for (boolean b : selected) {
            if (b) {
                return false;
            }
        }
        return true;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.clear_button:
                // The range cleared matches the array size chosen in initViews. selectedCount is
                // zeroed and the totals are hidden directly.
                if (ruleCode == 8) {
                    for (int i = 0; i < 22; i++) {
                        if (selected[i]) {
                            selected[i] = false;
                        }
                    }
                } else if (ruleCode == 10) {
                    for (int i = 0; i < 33; i++) {
                        if (selected[i]) {
                            selected[i] = false;
                        }
                    }
                } else {
                    for (int i = 0; i < 11; i++) {
                        if (selected[i]) {
                            selected[i] = false;
                        }
                    }
                }
                selectedCount = 0;
                refreshNumberViews();
                selectedText.setVisibility(View.GONE);
                countText.setVisibility(View.GONE);
                amountText.setVisibility(View.GONE);
                // Returns here, unlike the other cases, which fall to the end of the switch.
                return;
            case R.id.bet_btn:
                confirmBet();
                sendRefreshBroadcast();
                break;
            case R.id.refresh_btn:
                // The fetch sets loading first, so this refresh shows the spinner at once.
                loadMissData();
                refreshNumberViews();
                break;
            case R.id.tab_first:
                // The page-change listener does the restyling and updates currentPage; the checked
                // states keep exactly one tab on.
                pager.setCurrentItem(0);
                tabFirst.setChecked(true);
                tabSecond.setChecked(false);
                tabThird.setChecked(false);
                break;
            case R.id.tab_second:
                pager.setCurrentItem(1);
                tabFirst.setChecked(false);
                tabSecond.setChecked(true);
                tabThird.setChecked(false);
                break;
            case R.id.tab_third:
                pager.setCurrentItem(2);
                tabFirst.setChecked(false);
                tabSecond.setChecked(false);
                tabThird.setChecked(true);
                break;
            default:
                break;
        }
    }

    @Override
    public void onDestroy() {
        // Setting paused stops the next tick from reposting.
        paused = true;
        super.onDestroy();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The footer row sits at the index equal to the data size, so taps on it are ignored here.
        if (position >= pageAdapters[currentPage].getData().size()) return;
        MissNumberType missNumberType = (MissNumberType) pageAdapters[currentPage].getData().get(position);
        ToggleButton toggleButton = (ToggleButton) view.findViewById(R.id.opt_btn);
        if (toggleButton != null) {
            // The new state is the opposite of the button's current state. The 1-based label "01"
            // to "11" becomes 0 to 10 for onNumberSelected.
            missNumberType.setChecked(!toggleButton.isChecked());
            onNumberSelected(StringUtils.toInt(missNumberType.getBetNumber()) - 1, !toggleButton.isChecked());
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // A tick already posted still runs once, but it sees paused and does not repost.
        paused = true;
    }

    @Override
    public void onResume() {
        super.onResume();
        paused = false;
        // Clears paused before the tick so that the loop restarts.
        refreshCountdown();
    }

    /**
     * Holds the fragment directly; each run is one countdown tick.
     */
    private static class RefreshRunnable implements Runnable {
        private final NumberMissBettingFragment fragment;

        RefreshRunnable(NumberMissBettingFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void run() {
            fragment.refreshCountdown();
        }
    }

    /** A page's hot/cold switch: on, its rows go hottest first; off, back to the usual order. */
    private static class ToggleCheckListener implements OnCheckedChangeListener {
        private final NumberMissBettingFragment fragment;

        ToggleCheckListener(NumberMissBettingFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onCheckedChanged(CompoundButton button, boolean isChecked) {
            // The tag set in initViews is the page index, so the switch re-sorts only its own
            // page.
            MissNumberAdapter adapter = fragment.pageAdapters[(Integer) button.getTag()];
            if (isChecked) {
                Collections.sort(adapter.getData(), new Comparator<MissNumberType>() {
                    @Override
                    public int compare(MissNumberType a, MissNumberType b) {
                        // Descending order, so hot/cold values 5 and 2 put the 5 row first.
                        return b.getMissNumberHotCold() - a.getMissNumberHotCold();
                    }
                });
            } else {
                // Switching off sorts the adapter's list in place by current miss again.
                Collections.sort(adapter.getData(), new NumberSortComparator(fragment));
            }
            adapter.refresh();
        }
    }

    /** The miss data came: kept in the game's miss data (the betting page keeps its omissions there too), then the pages show it. */
    private static class PeriodFetchListener implements LotteryRequestListener {
        private final NumberMissBettingFragment fragment;

        PeriodFetchListener(NumberMissBettingFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onLotteryRequestCompleted(LotteryResponse response) {
            // Cleared on failure too, so refreshNumberViews shows the empty view instead of
            // spinning forever.
            fragment.loading = false;
            if (response.isSuccessful()) {
                PeriodMissResponse miss = (PeriodMissResponse) response;
                StringCodec codec = AppContext2.getInstance().getMissData(fragment.gameCode);
                // The first successful fetch creates the shared codec and registers it for the
                // game.
                if (codec == null) {
                    codec = new StringCodec();
                    AppContext2.getInstance().setMissData(fragment.gameCode, codec);
                }
                codec.period = miss.getPeriod();
                // isCurrentPeriod compares periodName, so setting it to the fetched period makes
                // the cache count as current.
                codec.periodName = miss.getPeriod();
                // putAll merges the new data: keys in the response replace old ones, and keys it
                // lacks are kept.
                codec.missMap.putAll(miss.getMissMap());
            }
            // Runs even on failure, to swap the loading view for the empty view.
            fragment.refreshNumberViews();
        }
    }

    /** Most missed first; equal misses by number. */
    private static class NumberSortComparator implements Comparator<MissNumberType> {
        private final NumberMissBettingFragment fragment;

        NumberSortComparator(NumberMissBettingFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public int compare(MissNumberType a, MissNumberType b) {
            if (a.getCurrentMiss() != b.getCurrentMiss()) {
                // Misses of 7 and 3 put the 7 row first.
                return b.getCurrentMiss() - a.getCurrentMiss();
            }
            // Zero-padding makes the string order numeric: "02" sorts before "10".
            return a.getBetNumber().compareTo(b.getBetNumber());
        }
    }

    /** The period on sale closed: its draw makes the miss data old, so the next data shown is announced. */
    private static class CountdownListener implements CountdownBanner.Listener {
        private final NumberMissBettingFragment fragment;

        CountdownListener(NumberMissBettingFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onCountdownFinished(PeriodInfo period) {
            // Consumed by showOpenedNotice, which toasts once fresh current-period data is shown.
            fragment.needRefresh = true;
        }
    }
}
