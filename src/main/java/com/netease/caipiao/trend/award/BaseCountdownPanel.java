/*
 * Drives the top of the betting page. create picks the KLPK subclass for KLPK games, and getView
 * inflates the layout once and wires a CountdownBanner and the toggle; getView must run before the
 * other methods, which use those views. Each refresh looks up the game's current period in the
 * game cache. With one, the banner shows the period and the time left; without one, a waiting or
 * sale-ended message takes its place. The slider callbacks keep the toggle in step with the
 * slider's state.
 */
package com.netease.caipiao.trend.award;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.netease.caipiao.R;
import com.netease.caipiao.common.context.AppContext;
import com.netease.caipiao.common.types.LotteryGame;
import com.netease.caipiao.common.types.LotteryType;
import com.netease.caipiao.common.types.PeriodInfo;
import com.netease.caipiao.common.widget.BetSliderView;

/** Top of the betting page: the period on sale and the time left to buy; the toggle shows whether the draw slider is open. */
public class BaseCountdownPanel {

    protected final Context context;
    protected final String gameEn;
    protected View rootView;
    /** Draw state shown (-1 none yet); previousState is the one shown before. */
    protected int currentState = -1;
    protected int previousState = -1;
    private CountdownBanner banner;
    private ToggleButton toggle;

    protected BaseCountdownPanel(Context context, String gameEn) {
        this.context = context;
        this.gameEn = gameEn;
    }

    public static BaseCountdownPanel create(Context context, String gameEn) {
        if (LotteryType.isKLPK(gameEn)) {
            return new KlpkDrawCountdownPanel(context, gameEn);
        }
        return new BaseCountdownPanel(context, gameEn);
    }

    public View getView(Context context) {
        if (rootView == null) {
            rootView = LayoutInflater.from(context).inflate(LotteryType.isKLPK(gameEn)
                    ? R.layout.klpk_countdown_panel : R.layout.countdown_panel, null);
            initViews();
        }
        return rootView;
    }

    protected void initViews() {
        banner = new CountdownBanner((TextView) rootView.findViewById(R.id.time_layout), context, gameEn);
        toggle = (ToggleButton) rootView.findViewById(R.id.countdown_toggle);
    }

    /** Called each second by the page; loading while the latest draw is being fetched. */
    public void refresh(String gameEn, int ruleCode, boolean loading) {
        PeriodInfo period = currentPeriod(gameEn);
        // With no period this passes 0 seconds and sale not ended; otherwise sale counts as ended
        // once no seconds remain.
        updateCountdown(gameEn, period == null ? 0 : period.getSecsRemaining(),
                period != null && period.getSecsRemaining() <= 0);
    }

    public void updateCountdown(String gameEn, int countdownSecond, boolean isEndSale) {
        // The banner takes the time left from the period looked up here.
        PeriodInfo period = currentPeriod(gameEn);
        if (period == null) {
            showWaitingMessage(isEndSale);
        } else {
            // Both views are set on every call, so a waiting message left by an earlier call is
            // hidden once a period appears.
            rootView.findViewById(R.id.time_layout).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.draw_wait_TV).setVisibility(View.GONE);
            banner.update(period);
        }
    }

    private PeriodInfo currentPeriod(String gameEn) {
        LotteryGame game = AppContext.getInstance().getGameCache().getGameInfoByGameEn(gameEn);
        return game == null ? null : game.getCurPeriod();
    }

    protected void showWaitingMessage(boolean isEndSale) {
        rootView.findViewById(R.id.time_layout).setVisibility(View.GONE);
        TextView wait = (TextView) rootView.findViewById(R.id.draw_wait_TV);
        wait.setVisibility(View.VISIBLE);
        wait.setText(isEndSale ? R.string.countdown_end_sale : R.string.countdown_waiting);
    }

    public void setToggleOn(int toggleNum) {
        toggle.setChecked(true);
    }

    public void setToggleOff(int toggleNum) {
        toggle.setChecked(false);
    }

    public void bindSlider(BetSliderView slider) {
        // The slider is not kept; its current state is passed as both new and old so the toggle
        // starts in step with it.
        onSliderStateChanged(slider.getState(), slider.getState());
    }

    public void onSliderOpen(int state) {
        setToggleOn(0);
    }

    public void onSliderClose(int state) {
        setToggleOff(0);
    }

    public void onSliderStateChanged(int curState, int prevState) {
        // Any state other than 0 counts as open and checks the toggle.
        if (curState != 0) {
            setToggleOn(0);
        } else {
            setToggleOff(0);
        }
    }
}
