/*
 * Shows a lottery trend chart in a dialog over this activity and keeps it current while the user
 * picks numbers from it. onCreate rebuilds the bet item and chosen numbers from the launching
 * intent, sets up the dialog, shows it and starts a one-second countdown tick: updateCountdown
 * re-posts itself through the handler until onDestroy sets stopped. Trend rows come from a
 * per-game cache in AppContext2, which requestTrendData refreshes through an AwardRequest.
 * TrendDataListener stores each reply, and buildTrendGraphInfos turns the cache into sorted chart
 * rows. The bet button either sends the picks to BetConfirmActivity or hands them back to the
 * caller as a result.
 */
package com.netease.caipiao.szc.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.netease.caipiao.R;
import com.netease.caipiao.common.activities.BetConfirmActivity;
import com.netease.caipiao.common.activities.EventBaseActivity;
import com.netease.caipiao.common.context.AppContext;
import com.netease.caipiao.common.context.AppContext2;
import com.netease.caipiao.common.event.EventTracker;
import com.netease.caipiao.common.json.JsonParser;
import com.netease.caipiao.common.request.LotteryRequestListener;
import com.netease.caipiao.common.responses.LotteryResponse;
import com.netease.caipiao.common.types.LotteryGame;
import com.netease.caipiao.common.types.LotteryType;
import com.netease.caipiao.common.types.PeriodInfo;
import com.netease.caipiao.common.types.TrendGraphInfo;
import com.netease.caipiao.common.types.bet.BetItem;
import com.netease.caipiao.common.types.bet.BetItemFactory;
import com.netease.caipiao.common.types.bet.K3BetItem;
import com.netease.caipiao.common.util.ActionConstants;
import com.netease.caipiao.common.util.BetTextFormatter;
import com.netease.caipiao.common.util.StringUtils;
import com.netease.caipiao.common.util.ToastUtil;
import com.netease.caipiao.szc.trendchart.TrendChartsViewDialog;
import com.netease.caipiao.szc.trenddata.AwardRequest;
import com.netease.caipiao.szc.trenddata.TrendDataResponse;
import com.netease.caipiao.szc.types.HotCold;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * Serves as the click listener for the dialog's close, cancel, refresh and bet buttons, which
 * showTrendDialog wires up.
 */
public class TrendChartsNewActivity extends EventBaseActivity implements View.OnClickListener {

    public TrendChartsViewDialog trendDialog;
    public EventTracker eventTracker;
    String gameEn;
    /**
     * Non-null while a trend request is in flight; requestTrendData starts nothing while it is
     * set, and TrendDataListener clears it.
     */
    AwardRequest trendRequest;
    /**
     * True from the start of a request until its reply arrives; while true, buildTrendGraphInfos
     * returns null.
     */
    boolean trendLoading = false;
    /**
     * Found in showTrendDialog, so updateCountdown and showCountdown must not run before it.
     */
    private TextView countdownView;
    /**
     * Starts true; onCreate clears it before the first tick and onDestroy sets it again, and
     * updateCountdown re-posts the tick only while it is false.
     */
    private boolean stopped = true;
    /**
     * Name of the period being bet on, first from the intent and later replaced by updateCountdown
     * when the game's current period changes; passed on by both submitBet and returnToBetting.
     */
    private String period;
    /**
     * One shared instance, so removeCallbacks in updateCountdown and onDestroy can drop the queued
     * tick.
     */
    private Runnable refreshRunnable = new RefreshRunnable(this);
    /**
     * Created with the activity, so ticks run on the thread that built it.
     */
    private Handler handler = new Handler();

    /**
     * Locks the screen to portrait (orientation value 1) for Kuai3 charts on any rule but 0 and
     * for the other listed game kinds; all others keep the orientation the system gives. It reads
     * trendDialog.trendChart, so it must run after the dialog is set up.
     */
    private void applyOrientation() {
        if ((LotteryType.isKuai3(this.gameEn) && this.trendDialog.trendChart.ruleCode != 0) || LotteryType.isP3D(this.gameEn) || LotteryType.isSSC(this.gameEn) || "pl5".equals(this.gameEn) || LotteryType.isFeiyu(this.gameEn) || LotteryType.isY11(this.gameEn) || LotteryType.isKLC(this.gameEn) || "qxc".equals(this.gameEn)) {
            setRequestedOrientation(1);
        }
    }

    // Fills the bet item with randomly chosen balls for its current rule.
    private void fillRandomBalls(BetItem betItem) {
        if (LotteryType.isKuai3(this.gameEn)) {
            ArrayList arrayList = new ArrayList();
            int ruleCode = betItem.getRuleCode();
            // Rule 0 stores a single value in one group: the sum of three separate one-value
            // picks.
            if (ruleCode == 0) {
                ArrayList typedList = StringUtils.randomPick(6, 1);
                ArrayList typedList2 = StringUtils.randomPick(6, 1);
                ArrayList typedList3 = StringUtils.randomPick(6, 1);
                ArrayList arrayList2 = new ArrayList();
                arrayList2.add(Integer.valueOf(((Integer) typedList3.get(0)).intValue() + (((Integer) typedList.get(0)).intValue() + ((Integer) typedList2.get(0)).intValue())));
                arrayList.add(arrayList2);
            } else if (ruleCode == 1) {
                ArrayList arrayList2 = new ArrayList();
                arrayList2.add(Integer.valueOf(((Integer) StringUtils.randomPick(6, 1).get(0)).intValue()));
                arrayList.add(arrayList2);
                arrayList.add(new ArrayList());
            } else if (ruleCode == 2) {
                ArrayList arrayList2 = new ArrayList();
                arrayList2.add(Integer.valueOf(((Integer) StringUtils.randomPick(6, 1).get(0)).intValue()));
                arrayList.add(new ArrayList());
                arrayList.add(new ArrayList());
                arrayList.add(arrayList2);
            } else if (ruleCode == 3) {
                // Rule 3 takes three values from one pick call into one group followed by an empty
                // group; rule 4 takes two values into a single group. Any other rule code leaves
                // the list empty.
                ArrayList typedList = StringUtils.randomPick(6, 3);
                ArrayList arrayList2 = new ArrayList();
                arrayList2.add(typedList.get(0));
                arrayList2.add(typedList.get(1));
                arrayList2.add(typedList.get(2));
                arrayList.add(arrayList2);
                arrayList.add(new ArrayList());
            } else if (ruleCode == 4) {
                ArrayList typedList = StringUtils.randomPick(6, 2);
                ArrayList arrayList2 = new ArrayList();
                arrayList2.add(typedList.get(0));
                arrayList2.add(typedList.get(1));
                arrayList.add(arrayList2);
            }
            betItem.setBalls(arrayList);
        } else {
            // Other games borrow the balls of one generated random bet; if none comes back, the
            // item keeps its balls.
            ArrayList createRandomBets = BetTextFormatter.createRandomBets(1, this.gameEn, betItem.getRuleCode());
            if (createRandomBets != null && createRandomBets.size() > 0) {
                betItem.setBalls(((BetItem) createRandomBets.get(0)).getBalls());
            }
        }
        // Redraws the balls and the bet summary so the new picks show.
        this.trendDialog.trendChart.refreshBalls();
        this.trendDialog.trendChart.refreshBetInfo();
    }

    /**
     * Renders the font-tagged text as HTML and makes the view visible, but does nothing unless the
     * dialog is showing, so the view stays hidden after updateCountdown hides it while the dialog
     * is closed.
     */
    private void showCountdown(String str) {
        if (this.trendDialog != null && this.trendDialog.isShowing()) {
            this.countdownView.setText(Html.fromHtml(str));
            this.countdownView.setVisibility(0);
        }
    }

    /**
     * Uses the cached rows if there are any. With none, or with a request in progress
     * (buildTrendGraphInfos returns null then), it starts a fetch and TrendDataListener fills the
     * chart later.
     */
    private void showTrendDialog() {
        ArrayList trendGraphInfos = buildTrendGraphInfos();
        if (trendGraphInfos == null || trendGraphInfos.size() == 0) {
            requestTrendData();
        } else {
            this.trendDialog.setTrendGraphInfos(trendGraphInfos);
            this.trendDialog.setHotCold((HotCold) AppContext2.getInstance().getHotColdMap().get(this.gameEn));
        }
        // The dialog is shown before its buttons and countdown view are looked up and wired to
        // onClick.
        this.trendDialog.refreshTrend();
        this.trendDialog.show();
        // Cancelling the dialog, as with the back key, returns the picks through returnToBetting.
        this.trendDialog.setOnCancelListener(new DialogCancelListener(this));
        this.countdownView = (TextView) this.trendDialog.findViewById(R.id.countdown);
        Button button = (Button) this.trendDialog.findViewById(R.id.btn_trend_close);
        Button button2 = (Button) this.trendDialog.findViewById(R.id.btn_trend_cancel);
        button.setOnClickListener(this);
        button2.setOnClickListener(this);
        ((Button) this.trendDialog.findViewById(R.id.btn_trend_refresh)).setOnClickListener(this);
        ((Button) this.trendDialog.findViewById(R.id.btn_trend_bet)).setOnClickListener(this);
    }

    /**
     * A zero bet count has two cases. With no ball chosen in any group, the press fills random
     * picks instead of betting, so a second press can submit. With some balls chosen, the item's
     * hint is shown as a toast.
     */
    private void submitBet() {
        BetItem betItem = this.trendDialog.trendChart.betItem;
        if (betItem.getBetCount() == 0L) {
            boolean noneChosen = true;
            for (int i = 0; i < betItem.getBalls().size(); i++) {
                if (betItem.getChosenBallCount(i) > 0) {
                    noneChosen = false;
                    break;
                }
            }
            if (noneChosen) {
                fillRandomBalls(betItem);
                return;
            } else {
                ToastUtil.show(this, betItem.betHint(), true);
                return;
            }
        }
        // Logs the submit event under the chart's event id before building the bets.
        this.eventTracker.addEvent(this.trendDialog.trendChart.getEventId(), "选号下单");
        ArrayList genBalls = betItem.genBalls();
        // Kuai3 items are split: the split() results of each generated item are added in order to
        // one flat list.
        if (LotteryType.isKuai3(this.gameEn)) {
            ArrayList arrayList = new ArrayList();
            for (int i2 = 0; i2 < genBalls.size(); i2++) {
                arrayList.addAll(((K3BetItem) genBalls.get(i2)).split());
            }
            genBalls = arrayList;
        }
        Intent intent = new Intent(this, BetConfirmActivity.class);
        intent.putExtra("gameEn", this.gameEn);
        intent.putExtra("warning", true);
        // More than 100 bets go through the shared AppContext2 pending list, and the intent then
        // carries no bet list; smaller sets travel as one JSON extra.
        if (genBalls.size() > 100) {
            AppContext2.getInstance().setPendingBets(genBalls);
        } else {
            intent.putExtra("bets", JsonParser.getInstance().toJson(genBalls));
        }
        if (!StringUtils.isEmpty(this.period)) {
            intent.putExtra("period", this.period);
        }
        startActivity(intent);
        // After the confirm screen starts, a broadcast limited to this app's package announces the
        // move, and this activity finishes.
        Intent intent2 = new Intent();
        intent2.setAction(ActionConstants.ACTION_TO_BET_CONFIRM);
        intent2.setPackage(getPackageName());
        sendBroadcast(intent2);
        finish();
    }

    /**
     * Returns the chart's chosen numbers, game, period, rule and the bet item as JSON with result
     * code -1 (RESULT_OK), then finishes. The extra keys are the same ones onCreate reads.
     */
    final void returnToBetting() {
        Intent intent = new Intent(this, BettingActivity.class);
        intent.putExtra("choosed_numbers", this.trendDialog.trendChart.getChosenNumbers());
        intent.putExtra("gameEn", this.gameEn);
        intent.putExtra("period", this.period);
        intent.putExtra("rule", this.trendDialog.trendChart.ruleCode);
        intent.putExtra("bet", JsonParser.getInstance().toJson(this.trendDialog.trendChart.betItem));
        setResult(-1, intent);
        finish();
    }

    /**
     * Runs once a second. It hides the countdown view, shows one text chosen by how many seconds
     * remain in the game's current period, may refresh the trend data for Gaopincai games, and
     * then re-posts itself while stopped is false. With no game info or no current period, it only
     * hides the view and re-posts.
     */
    final void updateCountdown() {
        LotteryGame gameInfoByGameEn = AppContext.getInstance().getGameManager().getGameInfoByGameEn(this.gameEn);
        this.countdownView.setVisibility(8);
        if (gameInfoByGameEn != null) {
            PeriodInfo curPeriod = gameInfoByGameEn.getCurPeriod();
            if (curPeriod != null) {
                // Under ten minutes left, minutes are below 10, so the fixed leading 0 makes two
                // digits; 125 seconds shows as 02:05.
                if (curPeriod.getSecsRemaining() > 0 && curPeriod.getSecsRemaining() < 600) {
                    String peroidName = curPeriod.getPeroidName();
                    // A different current period name means the period moved on. The user is shown
                    // the new and old names, period is updated, and the chart is rebuilt from the
                    // cache.
                    if (!peroidName.equals(this.period)) {
                        this.trendDialog.showPeriodDialog(StringUtils.formatPeriod(this.gameEn, peroidName), StringUtils.formatPeriod(this.gameEn, this.period));
                        this.period = peroidName;
                        this.trendDialog.setTrendGraphInfos(buildTrendGraphInfos());
                        this.trendDialog.setHotCold((HotCold) AppContext2.getInstance().getHotColdMap().get(this.gameEn));
                        this.trendDialog.refreshTrend();
                    }
                    String str;
                    // Only Gaopincai games name the period in the label; other games get the plain
                    // deadline label.
                    if (LotteryType.isGaopincai(this.gameEn) && !StringUtils.isEmpty(peroidName)) {
                        str = StringUtils.formatPeriod(this.gameEn, peroidName);
                    } else {
                        str = "";
                    }
                    if (StringUtils.isEmpty(str)) {
                        str = "距截止:";
                    } else {
                        str = "距" + str + "期投注截止:";
                    }
                    int secsRemaining = curPeriod.getSecsRemaining();
                    // Seconds below 10 get a leading 0. Kuai3 and KLPK use a different colour pair
                    // from other games.
                    if (secsRemaining % 60 < 10) {
                        if (LotteryType.isKuai3(this.gameEn) || LotteryType.isKLPK(this.gameEn)) {
                            showCountdown("<font color='#a29d9a'>" + str + "</font><font color='#f0c930'>0" + (secsRemaining / 60) + ":0" + (secsRemaining % 60) + "</font>");
                        } else {
                            showCountdown("<font color='#5b5856'>" + str + "</font><font color='#d91d37'>0" + (secsRemaining / 60) + ":0" + (secsRemaining % 60) + "</font>");
                        }
                    } else if (LotteryType.isKuai3(this.gameEn) || LotteryType.isKLPK(this.gameEn)) {
                        showCountdown("<font color='#a29d9a'>" + str + "</font><font color='#f0c930'>0" + (secsRemaining / 60) + ":" + (secsRemaining % 60) + "</font>");
                    } else {
                        showCountdown("<font color='#5b5856'>" + str + "</font><font color='#d91d37'>0" + (secsRemaining / 60) + ":" + (secsRemaining % 60) + "</font>");
                    }
                } else if (LotteryType.isGaopincai(this.gameEn) && curPeriod.getSecsRemaining() >= 600) {
                    String str = "";
                    String peroidName = curPeriod.getPeroidName();
                    if (LotteryType.isGaopincai(this.gameEn) && !StringUtils.isEmpty(peroidName)) {
                        str = StringUtils.formatPeriod(this.gameEn, peroidName);
                    }
                    if (StringUtils.isEmpty(str)) {
                        str = "距截止:";
                    } else {
                        str = "距" + str + "期投注截止:";
                    }
                    int secsRemaining = curPeriod.getSecsRemaining();
                    int hours = secsRemaining / 3600;
                    int minutes = secsRemaining % 3600 / 60;
                    String minuteText = minutes + "";
                    if (hours > 0) {
                        String hourText = hours + "";
                        if (hours < 10) {
                            hourText = "0" + hours;
                        }
                        if (minutes < 10) {
                            minuteText = "0" + minutes;
                        }
                        if (secsRemaining % 60 < 10) {
                            if (LotteryType.isKuai3(this.gameEn) || LotteryType.isKLPK(this.gameEn)) {
                                showCountdown("<font color='#a29d9a'>" + str + "</font><font color='#f0c930'>" + hourText + ":" + minuteText + ":0" + (secsRemaining % 60) + "</font>");
                            } else {
                                showCountdown("<font color='#5b5856'>" + str + "</font><font color='#d91d37'>" + hourText + ":" + minuteText + ":0" + (secsRemaining % 60) + "</font>");
                            }
                        } else if (LotteryType.isKuai3(this.gameEn) || LotteryType.isKLPK(this.gameEn)) {
                            showCountdown("<font color='#a29d9a'>" + str + "</font><font color='#f0c930'>" + hourText + ":" + minuteText + ":" + (secsRemaining % 60) + "</font>");
                        } else {
                            showCountdown("<font color='#5b5856'>" + str + "</font><font color='#d91d37'>" + hourText + ":" + minuteText + ":" + (secsRemaining % 60) + "</font>");
                        }
                    } else {
                        if (minutes < 10) {
                            minuteText = "0" + minutes;
                        }
                        if (secsRemaining % 60 < 10) {
                            if (LotteryType.isKuai3(this.gameEn) || LotteryType.isKLPK(this.gameEn)) {
                                showCountdown("<font color='#a29d9a'>" + str + "</font><font color='#f0c930'>" + minuteText + ":0" + (secsRemaining % 60) + "</font>");
                            } else {
                                showCountdown("<font color='#5b5856'>" + str + "</font><font color='#d91d37'>" + minuteText + ":0" + (secsRemaining % 60) + "</font>");
                            }
                        } else if (LotteryType.isKuai3(this.gameEn) || LotteryType.isKLPK(this.gameEn)) {
                            showCountdown("<font color='#a29d9a'>" + str + "</font><font color='#f0c930'>" + minuteText + ":" + (secsRemaining % 60) + "</font>");
                        } else {
                            showCountdown("<font color='#5b5856'>" + str + "</font><font color='#d91d37'>" + minuteText + ":" + (secsRemaining % 60) + "</font>");
                        }
                    }
                } else if (curPeriod.getSecsRemaining() >= 600) {
                    StringBuffer stringBuffer = new StringBuffer();
                    String peroidName = curPeriod.getPeroidName();
                    String sellName = !StringUtils.isEmpty(peroidName) ? StringUtils.formatPeriod(this.gameEn, peroidName) : "";
                    if (StringUtils.isEmpty(sellName)) {
                        stringBuffer.append("<font color='#5b5856'>距截止: </font>");
                    } else {
                        stringBuffer.append("<font color='#5b5856'>距" + sellName + "期投注截止: </font>");
                    }
                    stringBuffer.append("<font color='#d91d37'>");
                    int secsRemaining = curPeriod.getSecsRemaining();
                    // At most two units (day/hour/minute/second) are shown.
                    int unitCount = 0;
                    int days = secsRemaining / 86400;
                    if (days > 0) {
                        stringBuffer.append(days);
                        stringBuffer.append(getString(R.string.lottery_day));
                        unitCount = 1;
                    }
                    int secsOfDay = secsRemaining % 86400;
                    int hours = secsOfDay / 3600;
                    if (hours > 0) {
                        stringBuffer.append(hours);
                        stringBuffer.append(getString(R.string.lottery_hour));
                        unitCount++;
                    }
                    // Days and hours count only when above zero, and later units are added while
                    // fewer than two are counted. For example, 3725 seconds gives 1 hour 2
                    // minutes, 600 seconds gives 10 minutes 0 seconds, and 86405 seconds gives 1
                    // day 5 seconds.
                    if (unitCount < 2) {
                        int secsOfHour = secsOfDay % 3600;
                        int minutes = secsOfHour / 60;
                        if (minutes > 0) {
                            stringBuffer.append(minutes);
                            stringBuffer.append(getString(R.string.lottery_min));
                            unitCount++;
                        }
                        if (unitCount < 2) {
                            stringBuffer.append(secsOfHour % 60);
                            stringBuffer.append(getString(R.string.lottery_sec));
                        }
                    }
                    stringBuffer.append("</font>");
                    showCountdown(stringBuffer.toString());
                } else if (curPeriod.getSecsRemaining() <= 0) {
                    if (curPeriod.getNextPeriodTime() > 0) {
                        String string = getResources().getString(R.string.nextPeroidTimeText);
                        int nextPeriodTime = curPeriod.getNextPeriodTime();
                        int hours = nextPeriodTime / 3600;
                        int minutes = nextPeriodTime % 3600 / 60;
                        String str5 = minutes + "";
                        if (hours > 0) {
                            String str = hours + "";
                            if (hours < 10) {
                                str = "0" + hours;
                            }
                            if (minutes < 10) {
                                str5 = "0" + minutes;
                            }
                            if (nextPeriodTime % 60 < 10) {
                                if (LotteryType.isKuai3(this.gameEn) || LotteryType.isKLPK(this.gameEn)) {
                                    showCountdown("<font color='#a29d9a'>" + string + "</font><font color='#f0c930'>" + str + ":" + str5 + ":0" + (nextPeriodTime % 60) + "</font>");
                                } else {
                                    showCountdown("<font color='#5b5856'>" + string + "</font><font color='#d91d37'>" + str + ":" + str5 + ":0" + (nextPeriodTime % 60) + "</font>");
                                }
                            } else if (LotteryType.isKuai3(this.gameEn)) {
                                showCountdown("<font color='#a29d9a'>" + string + "</font><font color='#f0c930'>" + str + ":" + str5 + ":" + (nextPeriodTime % 60) + "</font>");
                            } else {
                                showCountdown("<font color='#5b5856'>" + string + "</font><font color='#d91d37'>" + str + ":" + str5 + ":" + (nextPeriodTime % 60) + "</font>");
                            }
                        } else {
                            if (minutes < 10) {
                                str5 = "0" + minutes;
                            }
                            if (nextPeriodTime % 60 < 10) {
                                if (LotteryType.isKuai3(this.gameEn)) {
                                    showCountdown("<font color='#a29d9a'>" + string + "</font><font color='#f0c930'>" + str5 + ":0" + (nextPeriodTime % 60) + "</font>");
                                } else {
                                    showCountdown("<font color='#5b5856'>" + string + "</font><font color='#d91d37'>" + str5 + ":0" + (nextPeriodTime % 60) + "</font>");
                                }
                            } else if (LotteryType.isKuai3(this.gameEn) || LotteryType.isKLPK(this.gameEn)) {
                                showCountdown("<font color='#a29d9a'>" + string + "</font><font color='#f0c930'>" + str5 + ":" + (nextPeriodTime % 60) + "</font>");
                            } else {
                                showCountdown("<font color='#5b5856'>" + string + "</font><font color='#d91d37'>" + str5 + ":" + (nextPeriodTime % 60) + "</font>");
                            }
                        }
                    } else {
                        showCountdown("当前期已截止");
                    }
                }
                // Gaopincai refresh schedule. With the default delay of 540, a fetch is tried at
                // 540, 530 and 520 seconds left and at every tenth second below that, until the
                // newest cached row matches the current period.
                if (LotteryType.isGaopincai(this.gameEn)) {
                    int secsRemaining = curPeriod.getSecsRemaining();
                    int refreshDelay = getRefreshDelay();
                    if ((secsRemaining == refreshDelay || (secsRemaining < refreshDelay && (refreshDelay - secsRemaining) % 10 == 0)) && !isLatestPeriodLoaded()) {
                        requestTrendData();
                    } else if (hasMissingWinnerNumbers() && secsRemaining % 10 == 0) {
                        requestTrendData();
                    } else if (isLatestPeriodLoaded() && isLastRowPending() && secsRemaining % 10 == 0) {
                        this.trendDialog.setTrendGraphInfos(buildTrendGraphInfos());
                        this.trendDialog.setHotCold((HotCold) AppContext2.getInstance().getHotColdMap().get(this.gameEn));
                        this.trendDialog.refreshTrend();
                    }
                }
            }
        }
        // Removing before posting keeps a single queued tick even when this method is also called
        // outside the runnable, as onCreate does.
        if (!this.stopped) {
            this.handler.removeCallbacks(this.refreshRunnable);
            this.handler.postDelayed(this.refreshRunnable, 1000L);
        }
    }

    /**
     * Allows at most one request at a time: a call while one is in flight does nothing. The
     * request runs without a progress display, and its reply goes to TrendDataListener.
     */
    private void requestTrendData() {
        if (this.trendRequest == null) {
            this.trendLoading = true;
            this.trendRequest = new AwardRequest();
            this.trendRequest.setShowProgress(false);
            this.trendRequest.setListener(new TrendDataListener(this));
            this.trendRequest.request(this.gameEn);
        }
    }

    /**
     * Checks the ten newest cached rows for a missing or empty winning number; index 0 is newest,
     * as TrendDataListener stores them. With nine rows or fewer it reports false.
     */
    private boolean hasMissingWinnerNumbers() {
        ArrayList infos = AppContext2.getInstance().getTrendData(this.gameEn);
        if (infos == null || infos.size() <= 9) {
            return false;
        }
        for (int i = 0; i < 10; i++) {
            TrendGraphInfo trendGraphInfo = (TrendGraphInfo) infos.get(i);
            if (trendGraphInfo.getWinnerNumber() == null || trendGraphInfo.getWinnerNumber().length <= 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * True when the newest cached row's period passes PeriodInfo.checkLastPeriod against the
     * game's current period name. It is false when there is no game info or no current period;
     * with an empty cache, the check receives an empty string.
     */
    private boolean isLatestPeriodLoaded() {
        PeriodInfo curPeriod;
        LotteryGame gameInfoByGameEn = AppContext.getInstance().getGameManager().getGameInfoByGameEn(this.gameEn);
        if (gameInfoByGameEn != null) {
            curPeriod = gameInfoByGameEn.getCurPeriod();
        } else {
            curPeriod = null;
        }
        boolean loaded = false;
        String peroidName = curPeriod != null ? curPeriod.getPeroidName() : "";
        String str = "";
        if (!(AppContext2.getInstance().getTrendData(this.gameEn) == null || AppContext2.getInstance().getTrendData(this.gameEn).size() <= 0)) {
            str = ((TrendGraphInfo) AppContext2.getInstance().getTrendData(this.gameEn).get(0)).getPeriod();
        }
        if (curPeriod != null && PeriodInfo.checkLastPeriod(this.gameEn, peroidName, str)) {
            loaded = true;
        }
        return loaded;
    }

    // Sorted copy of the cached trend data, with a placeholder row for the previous period if its draw is still pending.
    final ArrayList<TrendGraphInfo> buildTrendGraphInfos() {
        // Returns null while loading. showTrendDialog treats that as no rows, and the other
        // callers pass it straight to the dialog.
        ArrayList arrayList = new ArrayList();
        if (AppContext2.getInstance().getTrendData(this.gameEn) != null) {
            arrayList.addAll(AppContext2.getInstance().getTrendData(this.gameEn));
        }
        if (this.trendLoading) {
            arrayList = null;
        }
        if (arrayList != null) {
            // Sorted oldest first, so the newest row is last in the chart, the reverse of the
            // newest-first cache.
            Collections.sort(arrayList, new TrendGraphComparator(this));
            // The placeholder has a period one less than the current period and no numbers, and it
            // is appended after the newest row; for period 150 it is 149. isLastRowPending later
            // spots it by its null winning number.
            if (hasPreviousPeriodEntry()) {
                long periodNumber = StringUtils.parseLong(this.period, -1L);
                if (periodNumber != -1L) {
                    String str = periodNumber - 1L + "";
                    TrendGraphInfo trendGraphInfo = new TrendGraphInfo();
                    trendGraphInfo.setPeriod(str);
                    trendGraphInfo.setMissNumber(null);
                    trendGraphInfo.setWinnerNumber(null);
                    arrayList.add(trendGraphInfo);
                }
            }
        }
        return arrayList;
    }

    /**
     * True when the newest cached row passes the same checkLastPeriod test used in
     * isLatestPeriodLoaded, but against period minus one. It is false when the latest period is
     * already cached, when the formatted period parses to 1, when period is not a number, or when
     * the cache is empty.
     */
    private boolean hasPreviousPeriodEntry() {
        int shortPeriod = StringUtils.parseInt(StringUtils.formatPeriod(this.gameEn, this.period), -1);
        if (isLatestPeriodLoaded() || shortPeriod == 1) {
            return false;
        }
        long periodNumber = StringUtils.parseLong(this.period, -1L);
        if (periodNumber == -1L) {
            return false;
        }
        String str = periodNumber - 1L + "";
        ArrayList infos = AppContext2.getInstance().getTrendData(this.gameEn);
        TrendGraphInfo latestInfo = (infos == null || infos.size() <= 0) ? null : (TrendGraphInfo) infos.get(0);
        return latestInfo != null && PeriodInfo.checkLastPeriod(this.gameEn, str, latestInfo.getPeriod());
    }

    /**
     * Looks at the chart's current rows, not the cache: true when the last row has a null winning
     * number, as the placeholder from buildTrendGraphInfos does.
     */
    private boolean isLastRowPending() {
        if (this.trendDialog.getTrendGraphInfos() == null || this.trendDialog.getTrendGraphInfos().size() <= 0 || ((TrendGraphInfo) this.trendDialog.getTrendGraphInfos().get(this.trendDialog.getTrendGraphInfos().size() - 1)).getWinnerNumber() != null) {
            return false;
        }
        return true;
    }

    /**
     * Seconds left before the deadline at which updateCountdown starts fetching new draws. The
     * value comes from a fresh bet item of this game, or is 540 if the factory gives none.
     */
    private int getRefreshDelay() {
        BetItem create = BetItemFactory.getInstance().create(this.gameEn);
        if (create == null) {
            return 540;
        }
        return create.getDelayTime();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // If a request was started, trendLoading is set, and the rows passed on here are null
            // until TrendDataListener redraws with the reply.
            case R.id.btn_trend_refresh /*2131558881*/:
                requestTrendData();
                this.trendDialog.setTrendGraphInfos(buildTrendGraphInfos());
                this.trendDialog.setHotCold((HotCold) AppContext2.getInstance().getHotColdMap().get(this.gameEn));
                this.trendDialog.refreshTrend();
                return;
            case R.id.btn_trend_cancel /*2131560371*/:
            case R.id.btn_trend_close /*2131560378*/:
                // Close and cancel both dismiss the dialog and return the picks.
                if (trendDialog != null) {
                    trendDialog.dismiss();
                }
                returnToBetting();
                return;
            case R.id.btn_trend_bet /*2131560403*/:
                // The bet button's label decides the action: the confirm text submits the bet, and
                // any other label returns the picks to betting.
                if ("确定".equals(((Button) this.trendDialog.findViewById(R.id.btn_trend_bet)).getText().toString())) {
                    submitBet();
                    return;
                } else {
                    returnToBetting();
                    return;
                }
            default:
                return;
        }
    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
        if (this.trendDialog != null) {
            // Passes the orientation from the current resources configuration to the dialog.
            this.trendDialog.onOrientationChanged(getResources().getConfiguration().orientation);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme is set before super.onCreate, which Android requires for it to apply to the
        // window.
        setTheme(R.style.Theme_App_Activity_TrendNew);
        Bundle extras = getIntent().getExtras();
        this.gameEn = extras.getString("gameEn");
        this.period = extras.getString("period");
        String jumpSource = extras.getString("jump_source");
        int rule = extras.getInt("rule");
        int curTab = extras.getInt("curTab", 0);
        // Both jump sources move the tab one step on, so tab 0 from source_trend becomes 1. From
        // source_trend_k3, a Kuai3 game on rule 0, 2, 4 or 6 opens tab 2 regardless.
        if ("source_trend".equals(jumpSource)) {
            curTab++;
        } else if ("source_trend_k3".equals(jumpSource)) {
            curTab++;
            if (LotteryType.isKuai3(this.gameEn) && (2 == rule || 4 == rule || 6 == rule || rule == 0)) {
                curTab = 2;
            }
        }
        boolean[] booleanArray = extras.getBooleanArray("choosed_numbers");
        BetItem betItem;
        String betJson = extras.getString("bet");
        // A bet passed in as JSON is parsed into this game's bet item class; without one, a fresh
        // item is made from the factory.
        if (betJson != null) {
            betItem = (BetItem) JsonParser.getInstance().fromJson(betJson, BetItemFactory.getInstance().getItemClass(this.gameEn));
        } else {
            betItem = BetItemFactory.getInstance().create(this.gameEn);
        }
        // With no bet item for this game the activity closes; super.onCreate still runs first,
        // since Android requires it.
        if (betItem == null) {
            super.onCreate(savedInstanceState);
            finish();
            return;
        }
        // The order below matters: the dialog must exist before applyOrientation reads its chart,
        // stopped must be false before the first tick, and showTrendDialog must find the countdown
        // view before updateCountdown uses it.
        betItem.switchRule(rule);
        this.trendDialog = new TrendChartsViewDialog(this);
        this.trendDialog.setup(this, betItem, this.gameEn, rule, jumpSource);
        this.trendDialog.setSelectedIndex(curTab);
        this.trendDialog.trendChart.setChosenNumbers(booleanArray);
        this.stopped = false;
        applyOrientation();
        super.onCreate(savedInstanceState);
        this.eventTracker = AppContext2.getInstance().getEventTracker();
        showTrendDialog();
        updateCountdown();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops further rescheduling of the countdown tick and drops any queued tick.
        this.stopped = true;
        this.handler.removeCallbacks(this.refreshRunnable);
        if (this.trendDialog != null) {
            this.trendDialog.dismiss();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Re-applies the orientation lock each time the activity starts.
        applyOrientation();
    }

    /** Back on the chart: the picks go back to betting, as with the close button. */
    private static class DialogCancelListener implements DialogInterface.OnCancelListener {
        private final TrendChartsNewActivity activity;

        DialogCancelListener(TrendChartsNewActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onCancel(DialogInterface dialog) {
            activity.returnToBetting();
        }
    }

    /**
     * Each run calls updateCountdown, which posts this same runnable again a second later, forming
     * the countdown loop.
     */
    private static class RefreshRunnable implements Runnable {
        private final TrendChartsNewActivity activity;

        RefreshRunnable(TrendChartsNewActivity activity) {
            this.activity = activity;
        }

        @Override
        public void run() {
            activity.updateCountdown();
        }
    }

    /** The draws came (newest last): kept newest first with the hot/cold counts, and charted. */
    private static class TrendDataListener implements LotteryRequestListener {
        private final TrendChartsNewActivity activity;

        TrendDataListener(TrendChartsNewActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onLotteryRequestCompleted(LotteryResponse response) {
            // Cleared first, even when the request failed, so buildTrendGraphInfos returns rows
            // again and later fetches can start.
            activity.trendRequest = null;
            activity.trendLoading = false;
            if (response.isSuccessful()) {
                TrendDataResponse trendData = (TrendDataResponse) response;
                // The list is copied before reversing, so the response's own list keeps its order
                // while the cache is stored newest first.
                ArrayList<TrendGraphInfo> trends = new ArrayList<TrendGraphInfo>(trendData.getTrends());
                Collections.reverse(trends);
                AppContext2.getInstance().setTrendData(activity.gameEn, trends);
                AppContext2.getInstance().getHotColdMap().put(activity.gameEn, trendData.getHotCold());
            }
            // The chart is redrawn on failure too, from whatever the cache already held.
            activity.trendDialog.setTrendGraphInfos(activity.buildTrendGraphInfos());
            activity.trendDialog.setHotCold((HotCold) AppContext2.getInstance().getHotColdMap().get(activity.gameEn));
            activity.trendDialog.refreshTrend();
        }
    }

    /** Oldest period first. */
    private static class TrendGraphComparator implements Comparator<TrendGraphInfo> {
        private final TrendChartsNewActivity activity;

        TrendGraphComparator(TrendChartsNewActivity activity) {
            this.activity = activity;
        }

        @Override
        public int compare(TrendGraphInfo a, TrendGraphInfo b) {
            // Periods are compared as numbers, so 99 sorts before 100; a period that does not
            // parse counts as -1 and sorts first.
            long pa = StringUtils.parseLong(a.getPeriod(), -1L);
            long pb = StringUtils.parseLong(b.getPeriod(), -1L);
            return pa < pb ? -1 : pa == pb ? 0 : 1;
        }
    }
}
