/*
 * Shows a game's newest draw on the betting page. getView inflates the header once and keeps its
 * two text views, and refresh fills them from the draw rows AppContext2 holds for the game. The
 * slider methods are empty hooks, and ruleCode is kept from refresh or onRuleChanged for
 * subclasses.
 */
package com.netease.caipiao.szc.views.header;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.netease.caipiao.R;
import com.netease.caipiao.common.context.AppContext2;
import com.netease.caipiao.common.types.TrendGraphInfo;
import com.netease.caipiao.common.util.StringUtils;
import com.netease.caipiao.common.widget.BetSliderView;

import java.util.ArrayList;

/** The betting page's last-draw header: the newest drawn period of the game and its numbers. */
public class OpenBallPanel {

    protected final String gameEn;
    protected View rootView;
    protected TextView periodText;
    protected TextView numberText;
    protected BetSliderView slider;
    protected int ruleCode;

    public OpenBallPanel(String gameEn) {
        this.gameEn = gameEn;
    }

    public View getView(Context context) {
        if (rootView == null) {
            rootView = LayoutInflater.from(context).inflate(R.layout.open_ball_panel, null);
            periodText = (TextView) rootView.findViewById(R.id.open_ball_period);
            numberText = (TextView) rootView.findViewById(R.id.open_ball_numbers);
        }
        return rootView;
    }

    public void bindSlider(BetSliderView slider) {
        this.slider = slider;
    }

    /** The slider's collapsed and open offsets: the top, and the bottom of this header. */
    public int[] getStopPosition() {
        // Before inflation, or before layout has given the header a height, both offsets are 0.
        return new int[] {0, rootView == null ? 0 : rootView.getHeight()};
    }

    public void onSliderOpen(int state) {
    }

    public void onSliderStop(int state) {
    }

    public void onSliderScroll(int state) {
    }

    public void onRuleChanged(int ruleCode) {
        this.ruleCode = ruleCode;
    }

    /** Shows the newest draw the app has for the game; loading while it is being fetched. */
    public void refresh(String gameEn, int ruleCode, boolean loading) {
        this.ruleCode = ruleCode;
        // The text views exist only after getView, so refresh stops here, after keeping ruleCode.
        if (rootView == null) {
            return;
        }
        ArrayList<TrendGraphInfo> draws = AppContext2.getInstance().getTrendInfos(gameEn);
        if (draws == null || draws.isEmpty()) {
            // With no rows the period line says loading or none by the flag, and the numbers are
            // blanked so an older draw is not left showing.
            periodText.setText(loading ? R.string.open_ball_loading : R.string.open_ball_none);
            numberText.setText("");
            return;
        }
        // Index 0 is taken as the newest draw.
        TrendGraphInfo last = draws.get(0);
        periodText.setText(rootView.getContext().getString(R.string.open_ball_period,
                StringUtils.formatPeriodName(gameEn, last.getPeriod())));
        numberText.setText(last.getWinnerNumberString2());
    }
}
