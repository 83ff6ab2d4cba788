package com.netease.caipiao.trend.award;

import android.content.Context;
import android.text.Html;
import android.widget.TextView;

import com.netease.caipiao.common.types.PeriodInfo;
import com.netease.caipiao.common.util.StringUtils;

/**
 * Writes a game's current period and the time left to buy into a TextView, the period in the
 * normal colour and the time in the highlight colour. The owner calls update once a second.
 */
public class CountdownBanner {

    /** Told once when the shown period's time runs out. */
    public interface Listener {
        void onCountdownFinished(PeriodInfo period);
    }

    private final TextView textView;
    private final String gameEn;
    private String normalColor;
    private String highlightColor = "e04040";
    private Listener listener;
    private String finishedPeriod;

    public CountdownBanner(TextView textView, Context context, String gameEn) {
        this.textView = textView;
        this.gameEn = gameEn;
    }

    /** Colours are hex RGB without '#', such as "ffd200". */
    public void setNormalColor(String color) {
        normalColor = color;
    }

    public void setBackgroundColor(String color) {
        setNormalColor(color);
    }

    public void setPeriodColor(String color) {
        setNormalColor(color);
    }

    public void setHighlightColor(String color) {
        highlightColor = color;
    }

    public void setCountdownColor(String color) {
        setHighlightColor(color);
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void update(PeriodInfo period) {
        if (period == null) {
            return;
        }
        String name = "第" + StringUtils.formatPeriod(gameEn, period.getPeroidName()) + "期";
        int secs = period.getSecsRemaining();
        String html;
        if (secs > 0) {
            html = colored(normalColor, "距" + name + "截止 ") + colored(highlightColor, formatTime(secs));
        } else {
            html = colored(normalColor, name + "已截止");
            if (listener != null && !period.getPeroidName().equals(finishedPeriod)) {
                finishedPeriod = period.getPeroidName();
                listener.onCountdownFinished(period);
            }
        }
        textView.setText(Html.fromHtml(html));
    }

    public void showPeriod(PeriodInfo period) {
        update(period);
    }

    /** 3725 seconds give "01:02:05", 125 give "02:05". */
    static String formatTime(int secs) {
        String minSec = two(secs / 60 % 60) + ":" + two(secs % 60);
        return secs >= 3600 ? two(secs / 3600) + ":" + minSec : minSec;
    }

    private static String two(int n) {
        return n < 10 ? "0" + n : String.valueOf(n);
    }

    private static String colored(String color, String text) {
        return color == null ? text : "<font color='#" + color + "'>" + text + "</font>";
    }
}
