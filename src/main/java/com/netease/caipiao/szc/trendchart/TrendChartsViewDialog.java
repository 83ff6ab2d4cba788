/*
 * Shows lottery trend charts in a full-screen dialog: it picks a TrendChartBase subclass from the
 * lottery type, lets it build the views, and draws the data given through setTrendGraphInfos and
 * setHotCold. setup must run before show or most other methods, because it creates trendChart and
 * chartViews, which nearly every method dereferences. Trend button taps, horizontal swipes and
 * calls from the activity all end in selectTrendButton followed by showTrend with the current
 * display flags. A settings sub-dialog edits max period, linked line, miss number, analysis and
 * period order, and its OK listener copies them into fields and per-lottery SharedPreferences
 * before redrawing. Small static listener classes hold a reference back to this dialog and drive
 * the one-time guide image and the scroll syncing between the pick row and the chart.
 */
package com.netease.caipiao.szc.trendchart;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.netease.caipiao.R;
import com.netease.caipiao.common.context.AppContext2;
import com.netease.caipiao.common.statistics.EventTracker;
import com.netease.caipiao.common.trendcharts.ScrollDirection;
import com.netease.caipiao.common.trendcharts.TrendChartScrollListener;
import com.netease.caipiao.common.trendcharts.TrendTypeHelper;
import com.netease.caipiao.common.types.LotteryType;
import com.netease.caipiao.common.types.TrendGraphInfo;
import com.netease.caipiao.common.types.bet.BetItem;
import com.netease.caipiao.common.util.StringUtils;
import com.netease.caipiao.common.widget.AlertDialogBuilder;
import com.netease.caipiao.common.widget.CustomAlertDialog;
import com.netease.caipiao.szc.activities.TrendChartsNewActivity;
import com.netease.caipiao.szc.types.HotCold;

import java.util.ArrayList;

/**
 * Acts as its own click listener for the trend buttons and the settings link, and as the chart
 * view's scroll listener, so the pick row can follow when the chart itself is scrolled.
 */
public class TrendChartsViewDialog extends Dialog implements View.OnClickListener, TrendChartScrollListener {
    Handler handler;
    private EventTracker eventReporter;
    Bitmap guideBitmap;
    Dialog guideDialog;
    HotCold hotCold;
    /**
     * The three display flags start as true here, but setup overwrites them from preferences and
     * SettingsOkListener writes them back.
     */
    boolean linkedLine = true;
    ToggleButton[] linkedLineButtons;
    View.OnClickListener linkedLineClickListener;
    /**
     * Last horizontal scroll of the pick row that was copied to the chart; syncScrollPosition acts
     * only when the row has moved since then.
     */
    int lastScrollX;
    String lotteryType;
    View.OnClickListener mainClickListener;
    /**
     * Number of periods drawn. initMaxPeriodButtons turns any value other than 30, 50 or 200 into
     * 100, and SettingsOkListener only stores one of those four values.
     */
    int maxPeriod;
    ToggleButton[] maxPeriodButtons;
    TrendChartViews chartViews;
    /**
     * Set once a move event has switched trends, so the rest of the same gesture cannot switch
     * again; the next down event clears it.
     */
    private boolean swiping;
    private float downX;
    private float downY;
    private String source;
    Dialog settingsDialog;
    ToggleButton[] periodOrderButtons;
    ToggleButton[] missNumberButtons;
    boolean missNumber = true;
    /**
     * Minimum horizontal travel, in pixels, before a move counts as a swipe: 40 raw pixels from
     * the constructor, then 40 dp converted to pixels in setup.
     */
    private int swipeThreshold;
    ToggleButton[] analysisButtons;
    boolean analysis = true;
    View.OnClickListener analysisClickListener;
    View.OnClickListener missNumberClickListener;
    SharedPreferences prefs;
    public TrendChartBase trendChart;
    private CustomAlertDialog alertDialog;
    /**
     * Position in chartViews.trendButtons of the checked trend; refreshTrend, onOrientationChanged
     * and the swipe helpers index the button array with it directly.
     */
    private int selectedIndex;
    /**
     * Text of the selected trend button, kept so that computeSelectedIndex can find the same trend
     * by its label after the chart's trend set changes.
     */
    private String selectedLabel;
    /**
     * Holds whatever setTrendGraphInfos last stored (null before that) and is handed unchanged to
     * each showTrend call.
     */
    ArrayList<TrendGraphInfo> trendGraphInfos;

    /**
     * Checks run in order and the first match wins; a lottery type matching none of the five
     * branches yields null.
     */
    private TrendChartBase createTrendChart(String lotteryType) {
        TrendChartBase trendChart2 = null;
        if (LotteryType.isY11(lotteryType)) {
            trendChart2 = new Y11TrendChart();
        } else if (LotteryType.isKuai3(lotteryType)) {
            trendChart2 = new Kuai3TrendChart();
        } else if ("ssq".equals(lotteryType)) {
            trendChart2 = new SsqTrendChart();
        } else if ("dlt".equals(lotteryType)) {
            trendChart2 = new DltTrendChart();
        } else if (LotteryType.isSSC(lotteryType)) {
            trendChart2 = new SscTrendChart();
        }
        return trendChart2;
    }

    /**
     * Uses a fixed theme resource, builds the four settings-group listeners once so every settings
     * dialog reuses the same instances, and loads the default SharedPreferences that setup and the
     * settings code read and write.
     */
    public TrendChartsViewDialog(Context context) {
        super(context, 2131230721);
        this.mainClickListener = new MainClickListener(this);
        this.linkedLineClickListener = new LinkedLineClickListener(this);
        this.missNumberClickListener = new MissNumberClickListener(this);
        this.analysisClickListener = new AnalysisClickListener(this);
        this.handler = new Handler();
        // Provisional value in raw pixels; setup replaces it with a density-scaled one.
        this.swipeThreshold = 40;
        this.eventReporter = AppContext2.getInstance().getEventTracker();
        this.prefs = PreferenceManager.getDefaultSharedPreferences(getContext());
    }

    /**
     * Wires the four period buttons in the order 30, 50, 100, 200, which matches the periods array
     * in SettingsOkListener, tags each with its position, and checks the one equal to maxPeriod.
     */
    private void initMaxPeriodButtons(View v) {
        this.maxPeriodButtons = new ToggleButton[4];
        this.maxPeriodButtons[0] = (ToggleButton) v.findViewById(R.id.btn_period_30);
        this.maxPeriodButtons[1] = (ToggleButton) v.findViewById(R.id.btn_period_50);
        this.maxPeriodButtons[2] = (ToggleButton) v.findViewById(R.id.btn_period_100);
        this.maxPeriodButtons[3] = (ToggleButton) v.findViewById(R.id.btn_period_200);
        for (int i = 0; i < 4; i++) {
            this.maxPeriodButtons[i].setTag(Integer.valueOf(i));
            this.maxPeriodButtons[i].setOnClickListener(this.mainClickListener);
        }
        if (this.maxPeriod == 50) {
            this.maxPeriodButtons[2].setChecked(false);
            this.maxPeriodButtons[0].setChecked(false);
            this.maxPeriodButtons[1].setChecked(true);
            this.maxPeriodButtons[3].setChecked(false);
        } else if (this.maxPeriod == 30) {
            this.maxPeriodButtons[2].setChecked(false);
            this.maxPeriodButtons[0].setChecked(true);
            this.maxPeriodButtons[1].setChecked(false);
            this.maxPeriodButtons[3].setChecked(false);
        } else if (this.maxPeriod == 200) {
            this.maxPeriodButtons[2].setChecked(false);
            this.maxPeriodButtons[0].setChecked(false);
            this.maxPeriodButtons[1].setChecked(false);
            this.maxPeriodButtons[3].setChecked(true);
        } else {
            this.maxPeriodButtons[2].setChecked(true);
            this.maxPeriodButtons[0].setChecked(false);
            this.maxPeriodButtons[1].setChecked(false);
            this.maxPeriodButtons[3].setChecked(false);
            this.maxPeriod = 100;
        }
    }

    /**
     * Shows the yes/no pair with yes checked when linkedLine is true, or hides the row (8 is
     * View.GONE). When the row is hidden SettingsOkListener skips this group, because it checks
     * the same visibility flag.
     */
    private void initLinkedLineGroup(View v, boolean visible) {
        if (visible) {
            v.findViewById(R.id.layout_line).setVisibility(0);
            this.linkedLineButtons = new ToggleButton[2];
            this.linkedLineButtons[0] = (ToggleButton) v.findViewById(R.id.btn_line_y);
            this.linkedLineButtons[1] = (ToggleButton) v.findViewById(R.id.btn_line_n);
            for (int i = 0; i < 2; i++) {
                this.linkedLineButtons[i].setTag(Integer.valueOf(i));
                this.linkedLineButtons[i].setOnClickListener(this.linkedLineClickListener);
            }
            if (this.linkedLine) {
                this.linkedLineButtons[0].setChecked(true);
                this.linkedLineButtons[1].setChecked(false);
                return;
            }
            this.linkedLineButtons[0].setChecked(false);
            this.linkedLineButtons[1].setChecked(true);
            return;
        }
        v.findViewById(R.id.layout_line).setVisibility(8);
    }

    /**
     * Fills the screen in both directions (-1 is MATCH_PARENT), anchored to the bottom (80 is
     * Gravity.BOTTOM), with no dimming behind.
     */
    private void setFullScreenWindow(Window window) {
        WindowManager.LayoutParams params = window.getAttributes();
        params.dimAmount = 0.0f;
        params.width = -1;
        params.height = -1;
        window.setGravity(80);
        window.setAttributes(params);
    }

    /**
     * Checks and disables the given button so it cannot be tapped again, unchecks and re-enables
     * every other button, records the position as selectedIndex, and tells the chart. If btn is
     * not among trendButtons, every button ends up unchecked and selectedIndex keeps its old
     * value.
     */
    private void selectTrendButton(ToggleButton btn) {
        for (int i = 0; i < this.chartViews.trendButtons.length; i++) {
            if (this.chartViews.trendButtons[i] == btn) {
                btn.setChecked(true);
                btn.setEnabled(false);
                this.selectedIndex = i;
            } else {
                this.chartViews.trendButtons[i].setChecked(false);
                this.chartViews.trendButtons[i].setEnabled(true);
            }
        }
        // The tip view is hidden on every selection.
        this.chartViews.tipView.setVisibility(8);
        this.trendChart.selectTrend(this.selectedIndex);
        if ("qxc".equals(this.lotteryType)) {
            // qxc only shows the selected trend button and its neighbours
            for (ToggleButton tb : this.chartViews.trendButtons) {
                tb.setVisibility(8);
            }
            // Three consecutive buttons stay visible: index 0 shows buttons 0 to 2, index 6 shows
            // 4 to 6, and for example index 3 shows 2, 3 and 4, so the edge cases need at least
            // seven buttons.
            switch (this.selectedIndex) {
                case 0:
                    this.chartViews.trendButtons[0].setVisibility(0);
                    this.chartViews.trendButtons[1].setVisibility(0);
                    this.chartViews.trendButtons[2].setVisibility(0);
                    return;
                case 6:
                    this.chartViews.trendButtons[4].setVisibility(0);
                    this.chartViews.trendButtons[5].setVisibility(0);
                    this.chartViews.trendButtons[6].setVisibility(0);
                    return;
                default:
                    this.chartViews.trendButtons[this.selectedIndex - 1].setVisibility(0);
                    this.chartViews.trendButtons[this.selectedIndex].setVisibility(0);
                    this.chartViews.trendButtons[this.selectedIndex + 1].setVisibility(0);
                    return;
            }
        }
    }

    /**
     * Same pattern as the linked-line group: yes is checked when missNumber is true, and the row
     * is hidden when the chart does not offer the setting.
     */
    private void initMissNumberGroup(View v, boolean visible) {
        if (visible) {
            v.findViewById(R.id.layout_show).setVisibility(0);
            this.missNumberButtons = new ToggleButton[2];
            this.missNumberButtons[0] = (ToggleButton) v.findViewById(R.id.btn_miss_number_y);
            this.missNumberButtons[1] = (ToggleButton) v.findViewById(R.id.btn_miss_number_n);
            for (int i = 0; i < 2; i++) {
                this.missNumberButtons[i].setTag(Integer.valueOf(i));
                this.missNumberButtons[i].setOnClickListener(this.missNumberClickListener);
            }
            if (this.missNumber) {
                this.missNumberButtons[0].setChecked(true);
                this.missNumberButtons[1].setChecked(false);
                return;
            }
            this.missNumberButtons[0].setChecked(false);
            this.missNumberButtons[1].setChecked(true);
            return;
        }
        v.findViewById(R.id.layout_show).setVisibility(8);
    }

    /**
     * The control row and a separate analysis view are shown or hidden together.
     */
    private void initAnalysisGroup(View v, boolean visible) {
        if (visible) {
            v.findViewById(R.id.layout_analysis).setVisibility(0);
            v.findViewById(R.id.view_analysis).setVisibility(0);
            this.analysisButtons = new ToggleButton[2];
            this.analysisButtons[0] = (ToggleButton) v.findViewById(R.id.btn_analysis_y);
            this.analysisButtons[1] = (ToggleButton) v.findViewById(R.id.btn_analysis_n);
            for (int i = 0; i < 2; i++) {
                this.analysisButtons[i].setTag(Integer.valueOf(i));
                this.analysisButtons[i].setOnClickListener(this.analysisClickListener);
            }
            if (this.analysis) {
                this.analysisButtons[0].setChecked(true);
                this.analysisButtons[1].setChecked(false);
                return;
            }
            this.analysisButtons[0].setChecked(false);
            this.analysisButtons[1].setChecked(true);
            return;
        }
        v.findViewById(R.id.layout_analysis).setVisibility(8);
        v.findViewById(R.id.view_analysis).setVisibility(8);
    }

    /**
     * Reflects the stored order, where 0 checks ascending and any other value checks descending.
     * Unlike the other groups, each button here gets its own listener instance.
     */
    private void initPeriodOrderGroup(View v, boolean visible) {
        if (visible) {
            v.findViewById(R.id.layout_period_order).setVisibility(0);
            this.periodOrderButtons = new ToggleButton[2];
            this.periodOrderButtons[0] = (ToggleButton) v.findViewById(R.id.btn_period_order_asc);
            this.periodOrderButtons[1] = (ToggleButton) v.findViewById(R.id.btn_period_order_desc);
            for (int i = 0; i < 2; i++) {
                this.periodOrderButtons[i].setTag(Integer.valueOf(i));
                this.periodOrderButtons[i].setOnClickListener(new PeriodOrderClickListener(this));
            }
            if (getPeriodOrder() == 0) {
                this.periodOrderButtons[0].setChecked(true);
                this.periodOrderButtons[1].setChecked(false);
                return;
            }
            this.periodOrderButtons[0].setChecked(false);
            this.periodOrderButtons[1].setChecked(true);
            return;
        }
        v.findViewById(R.id.layout_period_order).setVisibility(8);
    }

    /**
     * Only toggles visibility of the hot/cold control row and its view; this section has no
     * buttons to wire.
     */
    private void setHotColdVisible(View v, boolean visible) {
        if (visible) {
            v.findViewById(R.id.layout_hot_cold_control).setVisibility(0);
            v.findViewById(R.id.view_hot_cold).setVisibility(0);
            return;
        }
        v.findViewById(R.id.layout_hot_cold_control).setVisibility(8);
        v.findViewById(R.id.view_hot_cold).setVisibility(8);
    }

    /**
     * When hidden, the guide link is made INVISIBLE (4) rather than GONE, so it still takes up its
     * place in the layout.
     */
    private void setGuideButtonVisible(View v, boolean visible) {
        if (visible) {
            View btn = v.findViewById(R.id.tv_guide);
            btn.setVisibility(0);
            btn.setOnClickListener(new GuideViewClickListener(this));
            return;
        }
        v.findViewById(R.id.tv_guide).setVisibility(4);
    }

    /**
     * Builds a new settings dialog each time from the chart's six visibility flags, in the order
     * linked line, miss number, analysis, period order, hot/cold, guide. If the chart returns null
     * or an array of another length, nothing is shown. The period group is wired whatever the
     * flags say.
     */
    private void showSettingsDialog() {
        boolean[] visibility = this.trendChart.getSettingsVisibility();
        if (visibility != null && visibility.length == 6) {
            this.settingsDialog = new Dialog(getContext(), 2131230721);
            View v = View.inflate(getContext(), 2130903403, null);
            initMaxPeriodButtons(v);
            initLinkedLineGroup(v, visibility[0]);
            initMissNumberGroup(v, visibility[1]);
            initAnalysisGroup(v, visibility[2]);
            initPeriodOrderGroup(v, visibility[3]);
            setHotColdVisible(v, visibility[4]);
            setGuideButtonVisible(v, visibility[5]);
            this.settingsDialog.setContentView(v);
            Button btn_ok = (Button) v.findViewById(R.id.btn_ok);
            Button btn_cancel = (Button) v.findViewById(R.id.btn_cancel);
            btn_ok.setOnClickListener(new SettingsOkListener(this));
            btn_cancel.setOnClickListener(new SettingsCancelListener(this));
            // Wrap-content window (-2), centred (17 is Gravity.CENTER), without dimming the chart
            // behind it.
            Window window = this.settingsDialog.getWindow();
            WindowManager.LayoutParams params = window.getAttributes();
            params.dimAmount = 0.0f;
            params.width = -2;
            params.height = -2;
            window.setGravity(17);
            window.setAttributes(params);
            this.settingsDialog.show();
        }
    }

    /**
     * Shows the guide image only outside landscape (2 is ORIENTATION_LANDSCAPE), only for ssq, Y11
     * and dlt, and only while guide_trendchart_guide is 0 or below. The flag is set to 1 before
     * decoding, so a failed decode still counts as shown.
     */
    private void showGuideDialog() {
        if (getContext().getResources().getConfiguration().orientation != 2) {
            if ("ssq".equals(this.lotteryType) || LotteryType.isY11(this.lotteryType) || "dlt".equals(this.lotteryType)) {
                SharedPreferences prefs2 = PreferenceManager.getDefaultSharedPreferences(getContext());
                if (prefs2.getInt("guide_trendchart_guide", 0) <= 0) {
                    prefs2.edit().putInt("guide_trendchart_guide", 1).commit();
                    this.guideDialog = new Dialog(getContext(), 2131230721);
                    ImageView imageView = new ImageView(getContext());
                    this.guideDialog.setContentView(imageView);
                    // The dismiss listener recycles guideBitmap, so the bitmap lives only while
                    // the guide dialog is open.
                    this.guideDialog.setOnDismissListener(new GuideDismissListener(this));
                    imageView.setOnClickListener(new GuideImageClickListener(this));
                    // Decodes with RGB_565 to use two bytes per pixel instead of four. Any Error,
                    // such as OutOfMemoryError, or any Exception abandons the guide without
                    // showing its dialog.
                    try {
                        BitmapFactory.Options options = new BitmapFactory.Options();
                        options.inPreferredConfig = Bitmap.Config.RGB_565;
                        if (LotteryType.isY11(this.lotteryType)) {
                            this.guideBitmap = BitmapFactory.decodeResource(getContext().getResources(), 2130838702, options);
                        } else if ("ssq".equals(this.lotteryType)) {
                            this.guideBitmap = BitmapFactory.decodeResource(getContext().getResources(), 2130838704, options);
                        } else if ("dlt".equals(this.lotteryType)) {
                            this.guideBitmap = BitmapFactory.decodeResource(getContext().getResources(), 2130838703, options);
                        } else {
                            this.guideBitmap = BitmapFactory.decodeResource(getContext().getResources(), 2130838701, options);
                        }
                        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                        imageView.setImageBitmap(this.guideBitmap);
                    } catch (Error | Exception e) {
                        return;
                    }
                    Window window = this.guideDialog.getWindow();
                    WindowManager.LayoutParams params = window.getAttributes();
                    params.width = -1;
                    params.height = -1;
                    window.setGravity(17);
                    window.setAttributes(params);
                    this.guideDialog.show();
                }
            }
        }
    }

    /**
     * Copies the pick row's horizontal scroll to the chart as a negated offset, keeping the
     * chart's vertical offset, and reschedules itself every 100 ms while the row keeps moving. The
     * chain stops on the first tick with an unchanged position, or when the chart needs no sync.
     * Example: the row scrolled to 120 moves the chart to offset -120.
     */
    final void syncScrollPosition() {
        if (this.trendChart.needsScrollSync() && this.lastScrollX != this.chartViews.scrollView.getScrollX()) {
            this.lastScrollX = this.chartViews.scrollView.getScrollX();
            this.chartViews.chartView.scrollToOffset(-this.lastScrollX, this.chartViews.chartView.getOffY(), false);
            this.handler.postDelayed(new DelayedScrollRunnable(this), 100);
        }
    }

    /**
     * Maps the remembered selection onto the current chart's trends. It mostly matches
     * selectedLabel against a string-array resource chosen by play type and returns the matching
     * position; ssq and dlt keep the raw index.
     */
    private int computeSelectedIndex() {
        if ("ssq".equals(this.lotteryType) || "dlt".equals(this.lotteryType)) {
            return this.selectedIndex;
        }
        // For Kuai3, indices 0 and 1 are kept. Otherwise the label is looked up in the array for
        // the play type, with 1 as the fallback when it is absent.
        if (LotteryType.isKuai3(this.lotteryType)) {
            if (this.selectedIndex <= 1) {
                return this.selectedIndex;
            }
            if (this.trendChart.playType == 0) {
                CharSequence[] texts_Kuai3 = AppContext2.getInstance().getAppContext().getResources().getTextArray(2131296332);
                for (int i = 0; i < texts_Kuai3.length; i++) {
                    if (this.selectedLabel != null && this.selectedLabel.equals(texts_Kuai3[i].toString())) {
                        return i;
                    }
                }
                return 1;
            } else if (2 == this.trendChart.playType) {
                CharSequence[] texts_Shape_Kuai3 = AppContext2.getInstance().getAppContext().getResources().getTextArray(2131296330);
                for (int i2 = 0; i2 < texts_Shape_Kuai3.length; i2++) {
                    if (this.selectedLabel != null && this.selectedLabel.equals(texts_Shape_Kuai3[i2].toString())) {
                        return i2;
                    }
                }
                // The label 冷热, when it is absent from this array, maps to 0.
                if (this.selectedLabel != null && this.selectedLabel.equals("冷热")) {
                    return 0;
                }
                return 1;
            } else if (1 == this.trendChart.playType) {
                CharSequence[] texts_Shape_Kuai3_TrendChart = AppContext2.getInstance().getAppContext().getResources().getTextArray(2131296331);
                for (int i3 = 0; i3 < texts_Shape_Kuai3_TrendChart.length; i3++) {
                    if (this.selectedLabel != null && this.selectedLabel.equals(texts_Shape_Kuai3_TrendChart[i3].toString())) {
                        return i3;
                    }
                }
                if (this.selectedLabel != null && this.selectedLabel.equals("冷热")) {
                    return 0;
                }
                return 1;
            } else if (4 == this.trendChart.playType || 6 == this.trendChart.playType) {
                CharSequence[] texts_K3SSCTZ_TrendChart = AppContext2.getInstance().getAppContext().getResources().getTextArray(2131296333);
                for (int i4 = 0; i4 < texts_K3SSCTZ_TrendChart.length; i4++) {
                    if (this.selectedLabel != null && this.selectedLabel.equals(texts_K3SSCTZ_TrendChart[i4].toString())) {
                        return i4;
                    }
                }
                return 1;
            } else if (3 != this.trendChart.playType && 5 != this.trendChart.playType) {
                return 0;
            } else {
                CharSequence[] texts_K3BSZX_TrendChart = AppContext2.getInstance().getAppContext().getResources().getTextArray(2131296334);
                for (int i5 = 0; i5 < texts_K3BSZX_TrendChart.length; i5++) {
                    if (this.selectedLabel != null && this.selectedLabel.equals(texts_K3BSZX_TrendChart[i5].toString())) {
                        return i5;
                    }
                }
                return 1;
            }
        } else if (!LotteryType.isY11(this.lotteryType)) {
            if (this.selectedIndex < this.trendChart.getTrendCount()) {
                return this.selectedIndex;
            }
            if ("source_trend".equals(this.source)) {
                return 1;
            }
            return 0;
        } else if (8 == this.trendChart.playType || 10 == this.trendChart.playType) {
            if (this.selectedLabel != null && this.selectedLabel.equals("形态")) {
                return 1;
            }
            if (this.selectedLabel != null && this.selectedLabel.equals("冷热")) {
                return 0;
            }
            if (this.selectedLabel == null || (!this.selectedLabel.equals("千位走势") && !this.selectedLabel.equals("百位走势"))) {
                return this.selectedIndex;
            }
            return 1;
        } else if (this.selectedLabel == null || (!this.selectedLabel.equals("千位走势") && !this.selectedLabel.equals("百位走势"))) {
            return this.selectedIndex;
        } else {
            return 1;
        }
    }

    /**
     * Goes through onClick, so a swipe behaves exactly like tapping the neighbouring button. Does
     * nothing at the first trend or when the chart has a single trend.
     */
    private void selectPreviousTrend() {
        int count = this.trendChart.getTrendCount();
        if (this.selectedIndex > 0 && count > 1) {
            onClick(this.chartViews.trendButtons[this.selectedIndex - 1]);
        }
    }

    /**
     * The bound is the chart's getTrendCount rather than the length of the button array.
     */
    private void selectNextTrend() {
        int count = this.trendChart.getTrendCount();
        if (this.selectedIndex < count - 1 && count > 1) {
            onClick(this.chartViews.trendButtons[this.selectedIndex + 1]);
        }
    }

    /**
     * Stored per lottery type and defaults to 0 when unset. 0 matches the first (ascending) button
     * in initPeriodOrderGroup.
     */
    public int getPeriodOrder() {
        return this.prefs.getInt("trend_period_order_" + this.lotteryType, 0);
    }

    /**
     * Stores "index,order" per lottery type. A new column gets order 0 for index 0 and 1
     * otherwise, and choosing the stored column again flips its order. Example: with "2,1" stored,
     * index 2 saves "2,0", and index 3 then saves "3,1".
     */
    public void saveColdHotOrder(int index) {
        int newOrder = 0;
        if (index != 0) {
            newOrder = 1;
        }
        int[] oldOrder = getColdHotOrder();
        // selecting the same column again flips its order
        if (oldOrder != null && oldOrder[0] == index) {
            if (oldOrder[1] == 1) {
                newOrder = 0;
            } else {
                newOrder = 1;
            }
        }
        this.prefs.edit().putString("trend_coldhot_order_" + this.lotteryType, index + "," + newOrder).commit();
    }

    /**
     * Called by the chart view when it scrolls; moves the pick row to the negated chart x offset,
     * the reverse of syncScrollPosition.
     */
    @Override
    public void onChange(View view, int left, int top) {
        if (this.trendChart.needsScrollSync()) {
            this.chartViews.scrollView.scrollTo(-this.chartViews.chartView.getOffX(), 0);
        }
    }

    @Override
    public void onMeasure(View view, int left, int top) {
    }

    /**
     * Must run before show. It reads this lottery's display settings from preferences, inflates
     * the layout, lets the chosen chart create its views, and then wires listeners and draws.
     * selectedIndex2 goes to createViews and to the type helpers below, but it is not stored as
     * selectedIndex.
     */
    public void setup(TrendChartsNewActivity activity, BetItem betItem, String lotteryType2, int selectedIndex2, String source2) {
        this.swipeThreshold = StringUtils.dip2px(getContext(), 40);
        this.analysis = this.prefs.getBoolean(lotteryType2 + "_" + "Analysis", true);
        this.linkedLine = this.prefs.getBoolean(lotteryType2 + "_" + "LinkedLine", true);
        this.missNumber = this.prefs.getBoolean(lotteryType2 + "_" + "MissNumber", true);
        this.maxPeriod = this.prefs.getInt(lotteryType2 + "_" + "maxPeriod", 100);
        View view = View.inflate(getContext(), 2130903402, null);
        this.trendChart = createTrendChart(lotteryType2);
        this.chartViews = this.trendChart.createViews(view, activity, betItem, lotteryType2, selectedIndex2);
        setContentView(view);
        // lotteryType and source are set before onOrientationChanged and the selection code below,
        // which read them.
        this.lotteryType = lotteryType2;
        this.source = source2;
        setFullScreenWindow(getWindow());
        // these play types keep the current selection
        if (!(((LotteryType.isY11(lotteryType2) && (selectedIndex2 == 8 || selectedIndex2 == 10)) || (LotteryType.isKLC(lotteryType2) && (selectedIndex2 == 8 || selectedIndex2 == 10))) || (LotteryType.isFeiyu(lotteryType2) && (selectedIndex2 == 4 || selectedIndex2 == 5)))) {
            this.selectedIndex = 0;
        }
        this.chartViews.settingsView = (TextView) findViewById(R.id.tv_settings);
        this.chartViews.settingsView.setOnClickListener(this);
        for (ToggleButton onClickListener : this.chartViews.trendButtons) {
            onClickListener.setOnClickListener(this);
        }
        this.chartViews.scrollView.setOnTouchListener(new ScrollTouchListener(this));
        this.chartViews.chartView.setScrollListener(this);
        // Runs the orientation path once to select the current button, lay out and draw; showTrend
        // runs again just below with the same arguments.
        onOrientationChanged(getContext().getResources().getConfiguration().orientation);
        this.trendChart.selectTrend(this.selectedIndex);
        if (!(this.chartViews == null || this.chartViews.trendButtons == null || this.selectedIndex >= this.chartViews.trendButtons.length)) {
            this.selectedLabel = this.chartViews.trendButtons[this.selectedIndex].getText().toString();
        }
        this.trendChart.showTrend(this.trendGraphInfos, this.hotCold, this.linkedLine, this.maxPeriod, this.analysis, this.missNumber);
        // For Kuai3 the first button is selected when selectedIndex2 is 1 or 3 and the second
        // otherwise. For SSC and P3D, a helper trend type from 2 to 5 forces the first button.
        if (LotteryType.isKuai3(lotteryType2)) {
            if (selectedIndex2 == 1 || selectedIndex2 == 3) {
                selectTrendButton(this.chartViews.trendButtons[0]);
            } else {
                selectTrendButton(this.chartViews.trendButtons[1]);
            }
        } else if (LotteryType.isSSC(lotteryType2)) {
            int type = TrendTypeHelper.getSscTrendType(lotteryType2, selectedIndex2);
            if (type > 1 && type < 6) {
                selectTrendButton(this.chartViews.trendButtons[0]);
            }
        } else if (LotteryType.isP3D(lotteryType2)) {
            int type2 = TrendTypeHelper.getP3dTrendType(lotteryType2, selectedIndex2);
            if (1 < type2 && type2 < 6) {
                selectTrendButton(this.chartViews.trendButtons[0]);
            }
        }
    }

    public void setHotCold(HotCold hotCold2) {
        this.hotCold = hotCold2;
    }

    /**
     * Falls back to fixed title and message text when either period string is empty, and dismisses
     * any alert still showing so only one is on screen at a time.
     */
    public void showPeriodDialog(String targetPeriod, String currentPeriod) {
        String title = "当前期次已截止";
        if (!TextUtils.isEmpty(currentPeriod)) {
            title = currentPeriod + "期已截止";
        }
        String message = "投注时请确认期次";
        if (!TextUtils.isEmpty(targetPeriod)) {
            message = "当前是" + targetPeriod + "期，投注时请确认期次";
        }
        if (this.alertDialog != null && this.alertDialog.isShowing()) {
            this.alertDialog.dismiss();
        }
        this.alertDialog = new AlertDialogBuilder(getContext()).setTitle(title).setMessage(message).setPositiveButton("确定", null).create();
        this.alertDialog.show();
    }

    public void setTrendGraphInfos(ArrayList<TrendGraphInfo> infos) {
        this.trendGraphInfos = infos;
    }

    /**
     * Writes 0 only when the stored value is 1; any other stored value, including the default 0,
     * becomes 1.
     */
    public void togglePeriodOrder() {
        int newVal = 1;
        if (getPeriodOrder() == 1) {
            newVal = 0;
        }
        this.prefs.edit().putInt("trend_period_order_" + this.lotteryType, newVal).commit();
    }

    /**
     * Updates the index and the chart but not the button states; refreshTrend or
     * onOrientationChanged applies them. The label stays unchanged when the index lies beyond the
     * buttons.
     */
    public void setSelectedIndex(int index) {
        this.selectedIndex = index;
        this.trendChart.selectTrend(index);
        if (this.chartViews != null && this.chartViews.trendButtons != null && index < this.chartViews.trendButtons.length) {
            this.selectedLabel = this.chartViews.trendButtons[index].getText().toString();
        }
    }

    /**
     * Dismisses any open settings dialog, passes the orientation to the chart, applies the
     * selection to the buttons, lays out again, re-attaches the click listeners and redraws.
     */
    public void onOrientationChanged(int orientation) {
        if (this.settingsDialog != null && this.settingsDialog.isShowing()) {
            this.settingsDialog.dismiss();
        }
        this.trendChart.setOrientation(orientation);
        selectTrendButton(this.chartViews.trendButtons[this.selectedIndex]);
        this.trendChart.refreshLayout();
        for (ToggleButton onClickListener : this.chartViews.trendButtons) {
            onClickListener.setOnClickListener(this);
        }
        this.trendChart.showTrend(this.trendGraphInfos, this.hotCold, this.linkedLine, this.maxPeriod, this.analysis, this.missNumber);
    }

    /**
     * Parses the string written by saveColdHotOrder; for example "3,1" returns {3, 1}, and an
     * unset key returns {0, 0}.
     */
    public int[] getColdHotOrder() {
        String order = this.prefs.getString("trend_coldhot_order_" + this.lotteryType, "");
        if (!TextUtils.isEmpty(order)) {
            String[] p = order.split(",");
            return new int[]{Integer.parseInt(p[0]), Integer.parseInt(p[1])};
        }
        return new int[]{0, 0};
    }

    public ArrayList<TrendGraphInfo> getTrendGraphInfos() {
        return this.trendGraphInfos;
    }

    /**
     * Lets the views handle the event first. For Y11 and SSC it then watches the gesture: down
     * (action 0) records the start point, and move (action 2) may switch trends. The result is
     * always the super result, so swipe detection never consumes events.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        boolean result = super.dispatchTouchEvent(ev);
        if (LotteryType.isY11(this.lotteryType) || LotteryType.isSSC(this.lotteryType)) {
            if (ev.getAction() == 0) {
                this.downX = ev.getX();
                this.downY = ev.getY();
                this.swiping = false;
            } else if (ev.getAction() == 2 && !this.swiping) {
                // a horizontal swipe switches trends once the chart can't scroll further
                if (Math.abs(ev.getX() - this.downX) > Math.abs(ev.getY() - this.downY) && Math.abs(ev.getX() - this.downX) > ((float) this.swipeThreshold)) {
                    // A drag to the right goes to the previous trend only once the chart cannot
                    // scroll further right. For example, a mostly horizontal 60 px drag with a 40
                    // px threshold switches when the chart is already at that edge.
                    if (ev.getX() > this.downX && !this.chartViews.chartView.canScroll(ScrollDirection.RIGHT)) {
                        this.swiping = true;
                        selectPreviousTrend();
                    } else if (ev.getX() < this.downX && !this.chartViews.chartView.canScroll(ScrollDirection.LEFT)) {
                        this.swiping = true;
                        selectNextTrend();
                    }
                }
            }
        }
        return result;
    }

    /**
     * Applies selectedIndex to the buttons and redraws with the current settings; selectedIndex is
     * used as a button index unchecked.
     */
    public void refreshTrend() {
        selectTrendButton(this.chartViews.trendButtons[this.selectedIndex]);
        this.trendChart.showTrend(this.trendGraphInfos, this.hotCold, this.linkedLine, this.maxPeriod, this.analysis, this.missNumber);
    }

    /**
     * Remaps the selection for the current chart, resets the chart and redraws, then reads the
     * label again so it matches the button now selected.
     */
    public void applySelection() {
        setSelectedIndex(computeSelectedIndex());
        this.trendChart.reset();
        refreshTrend();
        if (this.chartViews != null && this.chartViews.trendButtons != null && this.selectedIndex < this.chartViews.trendButtons.length) {
            this.selectedLabel = this.chartViews.trendButtons[this.selectedIndex].getText().toString();
        }
    }

    @Override
    public void onClick(View v) {
        if (v instanceof ToggleButton) {
            // Before switching, the chart is told the old selection and prepared for the change;
            // then the new button is selected and the chart is drawn.
            this.trendChart.selectTrend(this.selectedIndex);
            this.trendChart.prepareTrendChange();
            selectTrendButton((ToggleButton) v);
            this.trendChart.showTrend(this.trendGraphInfos, this.hotCold, this.linkedLine, this.maxPeriod, this.analysis, this.missNumber);
            if (!(this.chartViews == null || this.chartViews.trendButtons == null || this.selectedIndex >= this.chartViews.trendButtons.length)) {
                this.selectedLabel = this.chartViews.trendButtons[this.selectedIndex].getText().toString();
            }
        } else if (v == this.chartViews.settingsView) {
            showSettingsDialog();
            // The settings tap is reported under the chart's own event id.
            this.eventReporter.addEvent(this.trendChart.getEventId(), "设置");
        }
    }

    @Override
    public void show() {
        super.show();
        // The guide is skipped when the dialog was opened from source_award.
        if (!"source_award".equals(this.source)) {
            showGuideDialog();
        }
    }
    /** Checks the clicked button of a settings group and unchecks the others; OK applies the group. */
    private static void check(ToggleButton[] group, View clicked) {
        for (ToggleButton button : group) {
            button.setChecked(button == clicked);
        }
    }

    /**
     * A single instance, built in the constructor, serves all four period buttons; maxPeriod
     * itself changes only when OK is pressed.
     */
    private static class MainClickListener implements View.OnClickListener {
        private final TrendChartsViewDialog dialog;

        MainClickListener(TrendChartsViewDialog dialog) {
            this.dialog = dialog;
        }

        @Override
        public void onClick(View v) {
            check(dialog.maxPeriodButtons, v);
        }
    }

    private static class LinkedLineClickListener implements View.OnClickListener {
        private final TrendChartsViewDialog dialog;

        LinkedLineClickListener(TrendChartsViewDialog dialog) {
            this.dialog = dialog;
        }

        @Override
        public void onClick(View v) {
            check(dialog.linkedLineButtons, v);
        }
    }

    private static class MissNumberClickListener implements View.OnClickListener {
        private final TrendChartsViewDialog dialog;

        MissNumberClickListener(TrendChartsViewDialog dialog) {
            this.dialog = dialog;
        }

        @Override
        public void onClick(View v) {
            check(dialog.missNumberButtons, v);
        }
    }

    private static class AnalysisClickListener implements View.OnClickListener {
        private final TrendChartsViewDialog dialog;

        AnalysisClickListener(TrendChartsViewDialog dialog) {
            this.dialog = dialog;
        }

        @Override
        public void onClick(View v) {
            check(dialog.analysisButtons, v);
        }
    }

    private static class PeriodOrderClickListener implements View.OnClickListener {
        private final TrendChartsViewDialog dialog;

        PeriodOrderClickListener(TrendChartsViewDialog dialog) {
            this.dialog = dialog;
        }

        @Override
        public void onClick(View v) {
            check(dialog.periodOrderButtons, v);
        }
    }

    /** Takes the checked settings (the groups shown), keeps them for the game and redraws. */
    private static class SettingsOkListener implements View.OnClickListener {
        private final TrendChartsViewDialog dialog;

        SettingsOkListener(TrendChartsViewDialog dialog) {
            this.dialog = dialog;
        }

        /**
         * When several period buttons are checked, the last one in array order wins; when none is
         * checked, maxPeriod keeps its value. Each other group is read only when the chart shows
         * it, because its button array is built only in that case.
         */
        @Override
        public void onClick(View v) {
            int[] periods = {30, 50, 100, 200};
            for (int i = 0; i < 4; i++) {
                if (dialog.maxPeriodButtons[i].isChecked()) {
                    dialog.maxPeriod = periods[i];
                }
            }
            boolean[] shown = dialog.trendChart.getSettingsVisibility();
            if (shown[0]) {
                dialog.linkedLine = dialog.linkedLineButtons[0].isChecked();
            }
            if (shown[1]) {
                dialog.missNumber = dialog.missNumberButtons[0].isChecked();
            }
            if (shown[2]) {
                dialog.analysis = dialog.analysisButtons[0].isChecked();
            }
            // Period order is written at once through togglePeriodOrder, and only when the
            // descending button disagrees with the stored value; for example, descending checked
            // with 0 stored flips the value to 1.
            if (shown[3] && dialog.periodOrderButtons[1].isChecked() != (dialog.getPeriodOrder() == 1)) {
                dialog.togglePeriodOrder();
            }
            // Saves under the same lotteryType_Key names that setup reads, so the choices apply
            // the next time this lottery's chart is opened.
            dialog.prefs.edit().putBoolean(dialog.lotteryType + "_" + "Analysis", dialog.analysis)
                    .putBoolean(dialog.lotteryType + "_" + "LinkedLine", dialog.linkedLine)
                    .putBoolean(dialog.lotteryType + "_" + "MissNumber", dialog.missNumber)
                    .putInt(dialog.lotteryType + "_" + "maxPeriod", dialog.maxPeriod).commit();
            dialog.settingsDialog.dismiss();
            dialog.refreshTrend();
        }
    }

    private static class SettingsCancelListener implements View.OnClickListener {
        private final TrendChartsViewDialog dialog;

        SettingsCancelListener(TrendChartsViewDialog dialog) {
            this.dialog = dialog;
        }

        /**
         * Discards the checked states; fields and preferences keep their values, and the next
         * settings dialog is rebuilt from them.
         */
        @Override
        public void onClick(View v) {
            dialog.settingsDialog.dismiss();
        }
    }

    /** The settings' guide link: the guide shows again. */
    private static class GuideViewClickListener implements View.OnClickListener {
        private final TrendChartsViewDialog dialog;

        GuideViewClickListener(TrendChartsViewDialog dialog) {
            this.dialog = dialog;
        }

        @Override
        public void onClick(View v) {
            dialog.settingsDialog.dismiss();
            dialog.prefs.edit().putInt("guide_trendchart_guide", 0).commit();
            dialog.showGuideDialog();
        }
    }

    private static class GuideImageClickListener implements View.OnClickListener {
        private final TrendChartsViewDialog dialog;

        GuideImageClickListener(TrendChartsViewDialog dialog) {
            this.dialog = dialog;
        }

        /**
         * A tap anywhere on the full-screen image closes the guide, which in turn runs
         * GuideDismissListener.
         */
        @Override
        public void onClick(View v) {
            dialog.guideDialog.dismiss();
        }
    }

    /** The guide image is no longer shown: its bitmap is freed. */
    private static class GuideDismissListener implements DialogInterface.OnDismissListener {
        private final TrendChartsViewDialog dialog;

        GuideDismissListener(TrendChartsViewDialog dialog) {
            this.dialog = dialog;
        }

        @Override
        public void onDismiss(DialogInterface d) {
            if (dialog.guideBitmap != null) {
                dialog.guideBitmap.recycle();
                dialog.guideBitmap = null;
            }
        }
    }

    /**
     * Each run calls syncScrollPosition, which may post another runnable, so one touch starts a
     * polling chain at 100 ms intervals.
     */
    private static class DelayedScrollRunnable implements Runnable {
        private final TrendChartsViewDialog dialog;

        DelayedScrollRunnable(TrendChartsViewDialog dialog) {
            this.dialog = dialog;
        }

        @Override
        public void run() {
            dialog.syncScrollPosition();
        }
    }

    /** The pick row is touched: the chart follows its scrolling (syncScrollPosition goes on while it moves). */
    private static class ScrollTouchListener implements View.OnTouchListener {
        private final TrendChartsViewDialog dialog;

        ScrollTouchListener(TrendChartsViewDialog dialog) {
            this.dialog = dialog;
        }

        /**
         * Returns false so the scroll view still handles the touch itself. Each touch event posts
         * its own delayed sync, so several chains can be pending while the row moves.
         */
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            dialog.handler.postDelayed(new DelayedScrollRunnable(dialog), 100);
            return false;
        }
    }
}
