/*
 * Shows a countdown panel for one lottery game: the time until the current period closes or the
 * next one starts, plus the latest draw's three card results. updateCountdown is the entry point.
 * It reads the game's current period from the app-wide game cache, then calls refreshDrawState to
 * update the result cards from the cached trend graphs, then formats the remaining time into the
 * label, the timer text and the progress bar. refreshDrawState compares currentState with
 * previousState to choose between a static display and a staggered animation, which animateBalls
 * spaces out and animateBall chains per card. The animating flag is shared by these paths so that
 * a static refresh does not overwrite a running animation, and the view fields are assigned only
 * in initViews, so it must run before any other method.
 */
package com.netease.caipiao.trend.award;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.jalvatia.glsurfaceView.card.CardHelper;
import com.netease.caipiao.R;
import com.netease.caipiao.common.context.AppContext;
import com.netease.caipiao.common.types.LotteryGame;
import com.netease.caipiao.common.types.LotteryType;
import com.netease.caipiao.common.types.PeriodInfo;
import com.netease.caipiao.common.types.TrendGraphInfo;
import com.netease.caipiao.common.types.bet.KLPKBetItem;
import com.netease.caipiao.common.util.StringUtils;

import java.util.List;

public class KlpkDrawCountdownPanel extends BaseCountdownPanel {

    /**
     * The three result cards, filled either at once by showBalls or step by step by animateBall.
     */
    TextView ballText1;
    TextView ballText2;
    TextView ballText3;
    /**
     * Indexed by the first value of each result row, so that value must be 0 to 3; the same value
     * sets the text colour, with even indexes red and odd ones black.
     */
    int[] ballBackgrounds = {R.drawable.klpk_hongtao_btn, R.drawable.klpk_meihua_btn, R.drawable.klpk_fangkuai_btn, R.drawable.klpk_heitao_btn};

    private ProgressBar progressBar;
    private RelativeLayout resultLayout;
    private TextView periodText;
    private TextView timeText;
    private TextView countdownLabel;

    /**
     * Works only as an indicator; its checked state changes only through setToggleOn and
     * setToggleOff.
     */
    ToggleButton drawToggle;

    /**
     * Looks up every child view once and applies the asset typefaces; the timer gets the
     * monospaced digital face at 36 sp so its width stays steady as digits change.
     */
    @Override
    protected void initViews() {

        countdownLabel = (TextView) rootView.findViewById(R.id.klpk_tvqiuti);
        timeText = (TextView) rootView.findViewById(R.id.klpk_time_text);
        periodText = (TextView) rootView.findViewById(R.id.klpk_period_text);
        progressBar = (ProgressBar) rootView.findViewById(R.id.klpk_progressbar);

        resultLayout = (RelativeLayout) rootView.findViewById(R.id.result_layout);
        ballText1 = (TextView) rootView.findViewById(R.id.first_ball);
        ballText2 = (TextView) rootView.findViewById(R.id.second_ball);
        ballText3 = (TextView) rootView.findViewById(R.id.third_ball);


        drawToggle = (ToggleButton) rootView.findViewById(R.id.klpk_toggle);
        // Both disabled and non-clickable, so user taps can never flip it.
        drawToggle.setEnabled(false);
        drawToggle.setClickable(false);


        Typeface tf = Typeface.createFromAsset(context.getAssets(), "digital-7 (mono).ttf");
        timeText.setTypeface(tf);
        timeText.setTextSize(36.0f);

        Typeface tf1 = Typeface.createFromAsset(context.getAssets(), "AmericanTypewriterStd-Med.otf");
        ballText1.setTypeface(tf1);
        ballText2.setTypeface(tf1);
        ballText3.setTypeface(tf1);

        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
    }

    /**
     * Only toggle number 0 maps to drawToggle; any other number is ignored.
     */
    @Override
    public void setToggleOn(int toggleNum) {
        if (toggleNum == 0) {
            drawToggle.setChecked(true);
        }
    }

    /**
     * Mirrors setToggleOn: only number 0 unchecks drawToggle.
     */
    @Override
    public void setToggleOff(int toggleNum) {
        if (toggleNum == 0) {
            drawToggle.setChecked(false);
        }
    }

    /**
     * Package-private, so only classes in this package can create the panel; both arguments go
     * straight to the base constructor.
     */
    KlpkDrawCountdownPanel(Context context, String gameEn) {
        super(context, gameEn);
    }

    /**
     * The countdownSecond argument is never read as passed; the time comes from the cached
     * PeriodInfo, and the parameter is reused as a local only in the next-period branch. With no
     * cached game or no current period, only the waiting message is shown.
     */
    @Override
    public void updateCountdown(String gameEn, int countdownSecond, boolean isEndSale) {
        LotteryGame lotteryGame = AppContext.getInstance().getGameCache().getGameInfoByGameEn(gameEn);
        PeriodInfo periodInfo = null;
        if (lotteryGame != null) {
            periodInfo = lotteryGame.getCurPeriod();
        }
        if (periodInfo != null) {
            int secsRemaining = periodInfo.getSecsRemaining();
            // The timer layout is shown before refreshDrawState because that call may hide it
            // again through showWaitingMessage when no trend data is cached.
            rootView.findViewById(R.id.time_layout).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.draw_wait_TV).setVisibility(View.GONE);

            refreshDrawState(isEndSale);
            String label;
            // Under ten minutes the timer reads mm:ss and the bar shows the seconds left; e.g. 125
            // s gives minute 2, padded to "02", and 125 % 60 = 5, giving "02:05" with progress
            // 125. A value of exactly 0 matches none of the branches, so the label, timer and bar
            // keep their previous state.
            if (periodInfo.getSecsRemaining() > 0 && periodInfo.getSecsRemaining() < 600) {
                String temp = "";
                String num = periodInfo.getPeroidName();
                // The period name goes into the label only for games accepted by
                // LotteryType.isGaopincai and only when the name is non-empty; otherwise the
                // generic label is used.
                if (LotteryType.isGaopincai(gameEn) && !StringUtils.isEmpty(num)) {
                    temp = StringUtils.formatPeriodName(gameEn, num);
                }
                if (!StringUtils.isEmpty(temp)) {
                    label = "距" + temp + "期截止:";
                } else {
                    label = "距截止:";
                }
                timeText.setVisibility(View.VISIBLE);
                countdownLabel.setText(label);
                int minute = secsRemaining / 60;
                String ms = minute + "";
                if (minute < 10) {
                    ms = "0" + minute;
                }
                if (secsRemaining % 60 < 10) {
                    ms = ms + ":0" + secsRemaining % 60;
                } else {
                    ms = ms + ":" + secsRemaining % 60;
                }
                timeText.setText(ms);
                progressBar.setVisibility(View.VISIBLE);
                progressBar.setProgress(secsRemaining);
            } else {
                // From ten minutes up, minute holds whole hours and second holds the remaining
                // minutes; e.g. 3725 gives minute 1, second 2 and 3725 % 60 = 5, so "01:02:05",
                // while 900 gives minute 0, so "15:00".
                if (periodInfo.getSecsRemaining() >= 600) {
                    String temp = "";
                    String num = periodInfo.getPeroidName();
                    if (LotteryType.isGaopincai(gameEn) && !StringUtils.isEmpty(num)) {
                        temp = StringUtils.formatPeriodName(gameEn, num);
                    }
                    if (!StringUtils.isEmpty(temp)) {
                        label = "距" + temp + "期截止:";
                    } else {
                        label = "距截止:";
                    }
                    countdownLabel.setText(label);
                    timeText.setVisibility(View.VISIBLE);
                    int minute = secsRemaining / 3600;
                    int second = secsRemaining % 3600 / 60;
                    String ms = second + "";
                    if (minute > 0) {
                        String hs = minute + "";
                        if (minute < 10) {
                            hs = "0" + minute;
                        }
                        if (second < 10) {
                            ms = "0" + second;
                        }
                        if (secsRemaining % 60 < 10) {
                            ms = hs + ":" + ms + ":0" + secsRemaining % 60;
                        } else {
                            ms = hs + ":" + ms + ":" + secsRemaining % 60;
                        }
                        timeText.setText(ms);
                    } else {
                        if (second < 10) {
                            ms = "0" + second;
                        }
                        if (secsRemaining % 60 < 10) {
                            ms = ms + ":0" + secsRemaining % 60;
                        } else {
                            ms = ms + ":" + secsRemaining % 60;
                        }
                        timeText.setText(ms);
                    }
                    // INVISIBLE rather than GONE, so the bar keeps its layout space while the long
                    // countdown is shown.
                    progressBar.setVisibility(View.INVISIBLE);
                } else if (periodInfo.getSecsRemaining() < 0) {
                    if (periodInfo.getNextPeriodTime() > 0) {
                        String nextDayStartText = context.getString(R.string.next_day_start_wait);
                        countdownLabel.setVisibility(View.VISIBLE);
                        timeText.setVisibility(View.VISIBLE);

                        // Same formatting as above; e.g. 4000 gives hour 1, minute 6 and 40
                        // seconds, so "01:06:40", and 125 gives "02:05".
                        countdownSecond = periodInfo.getNextPeriodTime();
                        int hour = countdownSecond / 3600;
                        int minute = (countdownSecond % 3600) / 60;
                        String ms = minute + "";
                        if (hour > 0) {
                            String hs = hour + "";
                            if (hour < 10) {
                                hs = "0" + hour;
                            }
                            if (minute < 10) {
                                ms = "0" + minute;
                            }
                            if (countdownSecond % 60 < 10) {
                                countdownLabel.setText(nextDayStartText);
                                timeText.setText(hs + ":" + ms + ":0" + countdownSecond % 60);
                            } else {
                                countdownLabel.setText(nextDayStartText);
                                timeText.setText(hs + ":" + ms + ":" + countdownSecond % 60);
                            }
                        } else {
                            if (minute < 10) {
                                ms = "0" + minute;
                            }
                            if (countdownSecond % 60 < 10) {
                                countdownLabel.setText(nextDayStartText);
                                timeText.setText(ms + ":0" + countdownSecond % 60);
                            } else {
                                countdownLabel.setText(nextDayStartText);
                                timeText.setText(ms + ":" + countdownSecond % 60);
                            }
                        }
                        // The same ten-minute threshold as the current-period countdown decides
                        // whether the bar appears.
                        if (countdownSecond >= 600) {
                            progressBar.setVisibility(View.INVISIBLE);
                        } else {
                            progressBar.setVisibility(View.VISIBLE);
                            progressBar.setProgress(countdownSecond);
                        }
                    } else {
                        // With no next-period time, the label names the closed period, and the
                        // timer and bar are set GONE so they free their space.
                        countdownLabel.setVisibility(View.VISIBLE);
                        countdownLabel.setText(StringUtils.formatPeriodName(gameEn, periodInfo.getPeroidName()) + "期已截止");
                        timeText.setVisibility(View.GONE);
                        progressBar.setVisibility(View.GONE);
                    }
                }
            }
        } else {
            showWaitingMessage(isEndSale);
        }
    }

    /**
     * Only the first cached trend graph entry is used. With a null list, the state becomes -1, the
     * waiting message is shown and the method returns without touching previousState, so the next
     * transition is judged against the last state that had data.
     */
    private void refreshDrawState(boolean isEndSale) {
        List<TrendGraphInfo> list = TrendAwardHelper.getCachedTrendGraphs(gameEn);
        if (list == null) {
            currentState = -1;
            showWaitingMessage(isEndSale);
            return;
        }
        final TrendGraphInfo trendGraphInfo = list.get(0);
        // 2: winning numbers are known, 1: draw still in progress
        if (trendGraphInfo.getWinnerNumber() != null && trendGraphInfo.getWinnerNumber().length >= 3) {
            currentState = 2;
        } else {
            currentState = 1;
        }

        resultLayout.setVisibility(currentState == -1 ? View.INVISIBLE : View.VISIBLE);

        // A 2 to 1 change means a new draw has started, so the cards spin with no result. A 1 to 2
        // change means the result has arrived, so the cards spin and then reveal it while the text
        // still reads as in progress. A steady state with no animation running is drawn
        // statically, and a steady state during an animation redraws nothing.
        if (currentState == 1 && previousState == 2) {
            periodText.setText(StringUtils.formatPeriodName(gameEn, list.get(0).getPeriod()) + "期开奖中... ");
            animateBalls(null, false);
            // The end callbacks fire only after the animations run, so setting the flag after the
            // call still comes first. Only the third card's reveal in an award run clears it, so
            // after a 2 to 1 spin it stays set until a later 1 to 2 reveal finishes.
            animating = true;
        } else if (currentState == 2 && previousState == 1) {
            periodText.setText(StringUtils.formatPeriodName(gameEn, list.get(0).getPeriod()) + "期开奖中... ");
            animateBalls(CardHelper.parseWinnerBalls(list.get(0).getWinnerNumber()), true);
            animating = true;
        } else if (currentState == 1 && (!animating)) {
            periodText.setText(StringUtils.formatPeriodName(gameEn, list.get(0).getPeriod()) + "期开奖中... ");
            showBalls(null);
        } else if (currentState == 2 && (!animating)) {
            // Reached on the first refresh after the reveal has cleared animating, which swaps the
            // in-progress wording for the final result wording.
            periodText.setText(StringUtils.formatPeriodName(gameEn, list.get(0).getPeriod()) + "期开奖:");
            showBalls(CardHelper.parseWinnerBalls(list.get(0).getWinnerNumber()));
        }
        // Saved after every refresh that had data, so the next call can detect a transition.
        previousState = currentState;

    }

    /**
     * Null data blanks all three cards on the white background. Otherwise, row i of data fills
     * card i+1 as [background index, NORMAL index]; e.g. row {2, 0} gives red text (2 is even),
     * ballBackgrounds[2] and the text NORMAL[0]. At least three rows are read.
     */
    private void showBalls(int[][] data) {
        if (data == null) {
            ballText1.setText(" ");
            ballText2.setText(" ");
            ballText3.setText(" ");
            ballText1.setBackgroundResource(R.drawable.klpk_white_btn);
            ballText2.setBackgroundResource(R.drawable.klpk_white_btn);
            ballText3.setBackgroundResource(R.drawable.klpk_white_btn);
            return;
        }

        if (data[0][0] % 2 == 0) {
            ballText1.setTextColor(context.getResources().getColor(R.color.digger_red));
        } else {
            ballText1.setTextColor(context.getResources().getColor(R.color.digger_black));
        }
        ballText1.setText(KLPKBetItem.NORMAL[data[0][1]]);
        ballText1.setBackgroundResource(ballBackgrounds[data[0][0]]);

        if (data[1][0] % 2 == 0) {
            ballText2.setTextColor(context.getResources().getColor(R.color.digger_red));
        } else {
            ballText2.setTextColor(context.getResources().getColor(R.color.digger_black));
        }
        ballText2.setText(KLPKBetItem.NORMAL[data[1][1]]);
        ballText2.setBackgroundResource(ballBackgrounds[data[1][0]]);

        if (data[2][0] % 2 == 0) {
            ballText3.setTextColor(context.getResources().getColor(R.color.digger_red));
        } else {
            ballText3.setTextColor(context.getResources().getColor(R.color.digger_black));
        }
        ballText3.setText(KLPKBetItem.NORMAL[data[2][1]]);
        ballText3.setBackgroundResource(ballBackgrounds[data[2][0]]);
    }

    /**
     * Starts card one now, card two after 900 ms and card three after 1800 ms, each delay measured
     * from this call. When isAward is false, data may be null: -1 placeholders are passed on and
     * never read, because the reveal step is skipped.
     */
    private void animateBalls(final int[][] data, final boolean isAward) {
        if (isAward) {
            animateBall(context, ballText1, data[0][0], data[0][1], isAward);
            ballText1.postDelayed(new Runnable() {
                @Override
                public void run() {
                    animateBall(context, ballText2, data[1][0], data[1][1], isAward);
                }
            }, 900);
            ballText2.postDelayed(new Runnable() {
                @Override
                public void run() {
                    animateBall(context, ballText3, data[2][0], data[2][1], isAward);
                }
            }, 900 * 2);
        } else {
            animateBall(context, ballText1, -1, -1, isAward);
            ballText1.postDelayed(new Runnable() {
                @Override
                public void run() {
                    animateBall(context, ballText2, -1, -1, isAward);
                }
            }, 900);
            ballText2.postDelayed(new Runnable() {
                @Override
                public void run() {
                    animateBall(context, ballText3, -1, -1, isAward);
                }
            }, 900 * 2);
        }
    }

    /**
     * Set while a staggered animation runs; refreshDrawState skips its static redraws while it is
     * true.
     */
    boolean animating;

    /**
     * Chains five animations on one card: three, fadeOut, five, six, two. Each end listener sets
     * the next text ("3", "4", "5", "6") and starts the following one. With isAward, the end of
     * two reveals the card using the same colour and background rules as showBalls and then fades
     * it in; without it, the card stays white showing "6". New Animation objects are loaded on
     * every call, so the cards never share listeners.
     */
    public void animateBall(final Context context, final TextView ball, final int trend, final int num, final boolean isAward) {
        final Animation fadeIn = AnimationUtils.loadAnimation(context, R.anim.klpk_fade_in);
        final Animation two = AnimationUtils.loadAnimation(context, R.anim.klpk_two);
        // The animations are declared in reverse order of playing because each listener captures
        // the next animation as a final local, which must already be assigned.
        two.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (isAward) {
                    ball.setText(KLPKBetItem.NORMAL[num]);
                    if (trend % 2 == 0) {
                        ball.setTextColor(context.getResources().getColor(R.color.digger_red));
                    } else {
                        ball.setTextColor(context.getResources().getColor(R.color.digger_black));
                    }
                    ball.setBackgroundResource(ballBackgrounds[trend]);
                    ball.startAnimation(fadeIn);
                    // The third ball reveals last, so only its reveal clears the flag.
                    if (ball == ballText3) {
                        animating = false;
                    }
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        final Animation six = AnimationUtils.loadAnimation(context, R.anim.klpk_six);
        six.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                ball.setText("6");
                ball.startAnimation(two);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        final Animation five = AnimationUtils.loadAnimation(context, R.anim.klpk_five);
        five.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                ball.setText("5");
                ball.startAnimation(six);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        final Animation fadeOut = AnimationUtils.loadAnimation(context, R.anim.klpk_fade_out);
        fadeOut.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                ball.setText("4");
                ball.startAnimation(five);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        final Animation three = AnimationUtils.loadAnimation(context, R.anim.klpk_three);
        three.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                ball.setText("3");
                ball.startAnimation(fadeOut);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });


        // The card is blanked and set to white before the chain starts, so an earlier result never
        // shows during the spin.
        ball.setText("");
        ball.setBackgroundResource(R.drawable.klpk_white_btn);
        ball.startAnimation(three);
    }

    /**
     * Replaces the timer layout with the waiting text; isEndSale picks which of the two string
     * resources it shows. Called by updateCountdown when there is no period and by
     * refreshDrawState when there is no trend data.
     */
    protected void showWaitingMessage(boolean isEndSale) {
        rootView.findViewById(R.id.time_layout).setVisibility(View.GONE);
        rootView.findViewById(R.id.draw_wait_TV).setVisibility(View.VISIBLE);
        if (isEndSale) {
            ((TextView) rootView.findViewById(R.id.draw_wait_TV)).setText(R.string.draw_is_waiting_text);
        } else {
            ((TextView) rootView.findViewById(R.id.draw_wait_TV)).setText(R.string.period_ending_text);
        }
    }

}
