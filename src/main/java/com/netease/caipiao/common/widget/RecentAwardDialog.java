/*
 * Shows a bottom-anchored, full-screen dialog listing recent draw results for one lottery code.
 * init must run first: it sets the layout, stores the code and period type, applies per-lottery
 * styling, looks up the views and fills the header text. showDialog starts an AwardRequest when
 * AppContext2 holds no trend data for the code. refreshContent then picks the loading, empty or
 * list state and fills the adapter from TrendAwardHelper's cached trends. The awardRequest field
 * blocks a second request while one runs; its listener clears it and the loading flag, stores the
 * reversed trends in AppContext2 on success, and refreshes.
 */
package com.netease.caipiao.common.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.netease.caipiao.common.adapter.RecentAwardAdapter;
import com.netease.caipiao.common.context.AppContext;
import com.netease.caipiao.common.context.AppContext2;
import com.netease.caipiao.common.request.LotteryRequestListener;
import com.netease.caipiao.common.responses.LotteryResponse;
import com.netease.caipiao.common.types.LotteryGame;
import com.netease.caipiao.common.types.LotteryType;
import com.netease.caipiao.common.types.RecentAwardType;
import com.netease.caipiao.common.types.TrendGraphInfo;
import com.netease.caipiao.common.util.StringUtils;
import com.netease.caipiao.trend.award.TrendAwardHelper;
import com.netease.caipiao.szc.trenddata.AwardRequest;
import com.netease.caipiao.szc.trenddata.TrendDataResponse;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class RecentAwardDialog extends Dialog implements View.OnClickListener {

	/**
	 * Rebuilt on each refresh from the cached trends and handed to the adapter; refreshContent
	 * treats an empty list as nothing to show.
	 */
	ArrayList<RecentAwardType> awards = new ArrayList<RecentAwardType>();
	ListView recordList;
	FrameLayout contentLayout;
	View loadingView;
	View emptyView;
	View infoBar;
	TextView poolText;
	TextView titleText;
	TextView subtitleText;
	TextView rightText;
	View poolContainer;
	Button confirmButton;
	RecentAwardAdapter adapter;

	/**
	 * Passed on to TrendAwardHelper.buildRecentAwards. For isKuai3 codes, 0 picks the three-label
	 * header in refreshInfoText.
	 */
	int periodType;
	int selectedIndex;
	String lotteryCode;
	/**
	 * True from requestAwardData until the listener answers. When there is no data, it decides
	 * between the loading view and the empty view.
	 */
	boolean loading = false;
	/**
	 * Non-null while a request is running, so requestAwardData can refuse to start a second one.
	 */
	AwardRequest awardRequest;

	/**
	 * The views stay null until init has run, so init must be called before showDialog or
	 * refreshContent.
	 */
	public RecentAwardDialog(Context context) {
		super(context, R.style.recent_dialog);
	}

	/**
	 * Only the retry button inside the empty view gets this listener (see init), so a click
	 * requests the draws again.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.dialog_confirmation_button:
			requestAwardData();
			break;
		}
	}

	/**
	 * Minimum width in ems of the period column, chosen by lottery code. Tests run in order and
	 * the first match wins, so "pl5" gives 4 and a code matching none gives 5.
	 */
	private int getTitleMinEms(String lotteryCode) {
		if (("x3d".equals(lotteryCode)) || ("pl3".equals(lotteryCode))) {
			return 3; // 福彩3D、排列三
		}
		if ("ssc".equals(lotteryCode) || "jxssc".equals(lotteryCode)) {
			return 4; // 时时彩
		}
		if (LotteryType.isY11(lotteryCode)) {
			return 7; // 11选5
		}
		if (LotteryType.isKuai3(lotteryCode)) {
			return 7;// 快三
		}
		if (LotteryType.isKLPK(lotteryCode)) {
			return 6;// 快乐扑克
		}
		if ("kuai2".equals(lotteryCode) || LotteryType.isFeiyu(lotteryCode)) {
			return 3;// 快二、飞鱼
		}
		if ("kl8".equals(lotteryCode)) {
			return 10;// 快乐8
		}
		if (LotteryType.isKLC(lotteryCode)) {
			return 7;// 快乐彩
		}
		if ("pl5".equals(lotteryCode)) {
			return 4;// 排列五
		}
		return 5;
	}

	/**
	 * Minimum width in ems of the right column: 3 for the listed codes, such as "qlc", and 2 for
	 * every other code.
	 */
	private int getValueMinEms(String lotteryCode) {
		if (LotteryType.isFeiyu(lotteryCode) || "ssc".equals(lotteryCode)
				|| "pl3".equals(lotteryCode) || "x3d".equals(lotteryCode)
				|| "kuai2".equals(lotteryCode) || "pl5".equals(lotteryCode)
				|| "qlc".equals(lotteryCode) || "qxc".equals(lotteryCode)
				|| "kl8".equals(lotteryCode)) {
			return 3;
		}
		return 2;
	}

	/**
	 * Returns at once if any header view is missing, as it is before init has looked them up.
	 * Otherwise it sets the shared column labels and widths. The branch for the code's group then
	 * decides whether the info bar shows and what the subtitle says.
	 */
	private void refreshInfoText() {
		if ((infoBar == null) || (subtitleText == null) || (titleText == null)
				|| (rightText == null)) {
			return;
		}
		// 设置title
		titleText.setMinEms(getTitleMinEms(lotteryCode));
		titleText.setText(Html.fromHtml("<small>"
				+ getContext().getString(R.string.period) + "</small>"));
		rightText.setText(Html.fromHtml("<small>"
				+ getContext().getString(R.string.kj_period_award_num_right)
				+ "</small>"));
		rightText.setMinEms(getValueMinEms(lotteryCode));
		// Labels are joined with runs of &nbsp; and parsed by Html.fromHtml, because HTML
		// collapses plain spaces; the gaps between labels survive only this way.
		if ("x3d".equals(lotteryCode)) {
			infoBar.setVisibility(View.VISIBLE);
			StringBuffer text = new StringBuffer();
			text.append("<small>&nbsp;&nbsp;&nbsp;"
					+ getContext().getString(R.string.kj_period_award_num)
					+ "&nbsp;&nbsp;&nbsp;&nbsp;"
					+ getContext().getString(R.string.kj_period_award_matchs)
					+ "</small>");
			subtitleText.setText(Html.fromHtml(text.toString()));
			subtitleText.setVisibility(View.VISIBLE);
		} else if ("pl3".equals(lotteryCode)) {
			infoBar.setVisibility(View.VISIBLE);
			subtitleText
					.setText(Html
							.fromHtml("<small>&nbsp;&nbsp;&nbsp;"
									+ getContext().getString(
											R.string.kj_period_award_num)
									+ "</small>"));
			subtitleText.setVisibility(View.VISIBLE);
		} else if ("ssc".equals(lotteryCode) || "jxssc".equals(lotteryCode)) {
			infoBar.setVisibility(View.VISIBLE);
			StringBuffer text = new StringBuffer();
			text.append("<small>&nbsp;&nbsp;&nbsp;"
					+ getContext().getString(R.string.kj_period_award_matchs_ssc)
					+ "&nbsp;&nbsp;&nbsp;"
					+ getContext().getString(R.string.kj_period_award_num_ssc)
					+ "&nbsp;&nbsp;&nbsp;"
					+ getContext().getString(R.string.kj_period_award_num_ssc2)
					+ "</small>");
			subtitleText.setText(Html.fromHtml(text.toString()));
			subtitleText.setVisibility(View.VISIBLE);
		} else if (LotteryType.isY11(lotteryCode)) {
			infoBar.setVisibility(View.VISIBLE);
			// Only the isY11 group adds 4dp of padding above and below the title.
			titleText.setPadding(StringUtils.dipToPx(getContext(), 0), StringUtils.dipToPx(
					getContext(), 4), StringUtils.dipToPx(getContext(), 0),
					StringUtils.dipToPx(getContext(), 4));
			StringBuffer text = new StringBuffer();
			text.append("<small>&nbsp;" + getContext().getString(R.string.kj_period_award_num_y11)
					+ "&nbsp;&nbsp;&nbsp;"
					+ getContext().getString(R.string.kj_period_award_matchs_y11)
					+ "</small>");
			subtitleText.setText(Html.fromHtml(text.toString()));
			subtitleText.setVisibility(View.VISIBLE);
		} else if (LotteryType.isKuai3(lotteryCode)) {
			infoBar.setVisibility(View.VISIBLE);
			// Period type 0 gets three labels and any other type gets the single number label.
			// Both paths turn all three header texts gray.
			if (this.periodType == 0) {
				StringBuffer text = new StringBuffer();
				text.append("<small>&nbsp;"+ getContext().getString(R.string.kj_kuai3_him_number)
						+ "&nbsp;&nbsp;" + getContext().getString(R.string.kj_kuai3_him_mcc)
						+ "&nbsp;&nbsp;" + getContext().getString(R.string.kj_kuai3_him_lm) + "</small>");
				subtitleText.setText(Html.fromHtml(text.toString()));
				rightText.setTextColor(getContext().getResources().getColor(R.color.txt_gray));
				subtitleText.setTextColor(getContext().getResources().getColor(R.color.txt_gray));
				titleText.setTextColor(getContext().getResources().getColor(R.color.txt_gray));
				subtitleText.setVisibility(View.VISIBLE);
			} else {
				subtitleText
						.setText(Html.fromHtml("<small>&nbsp;&nbsp;"
								+ getContext().getString(R.string.kj_period_award_num)
								+ "</small>"));
				subtitleText.setVisibility(View.VISIBLE);
				rightText.setTextColor(getContext().getResources().getColor(R.color.txt_gray));
				subtitleText.setTextColor(getContext().getResources().getColor(R.color.txt_gray));
				titleText.setTextColor(getContext().getResources().getColor(R.color.txt_gray));
			}
		} else if (LotteryType.isKLPK(lotteryCode)) {
			infoBar.setVisibility(View.VISIBLE);
			titleText.setText(Html.fromHtml("<small>开奖扑克</small>"));
			subtitleText.setText(Html.fromHtml("<small>"
					+ getContext().getString(R.string.kj_period_award_num)
					+ "</small>"));
			subtitleText.setVisibility(View.VISIBLE);
			rightText.setTextColor(0xff67a1ba);
			subtitleText.setTextColor(0xff67a1ba);
			titleText.setTextColor(0xff67a1ba);
		} else if ("kuai2".equals(lotteryCode)) {
			infoBar.setVisibility(View.VISIBLE);
			subtitleText.setText(Html.fromHtml("<small>&nbsp;"
					+ getContext().getString(R.string.kj_period_award_num_kuai2)
					+ "&nbsp;&nbsp;&nbsp;&nbsp;"
					+ getContext().getString(R.string.kj_period_award_matchs_kuai2)
					+ "</small>"));
			subtitleText.setVisibility(View.VISIBLE);
		} else if ("pl5".equals(lotteryCode) || "qlc".equals(lotteryCode)
				|| "qxc".equals(lotteryCode) || LotteryType.isKLSF(lotteryCode)) {
			infoBar.setVisibility(View.VISIBLE);
			// INVISIBLE rather than GONE, so the subtitle keeps its space in the layout while
			// showing nothing.
			subtitleText.setVisibility(View.INVISIBLE);
		} else if (LotteryType.isFeiyu(lotteryCode)) {
			infoBar.setVisibility(View.VISIBLE);
			subtitleText.setVisibility(View.VISIBLE);
			StringBuffer text = new StringBuffer();
			text.append("<small>&nbsp;" + getContext().getString(R.string.kj_period_award_num_y11) + "&nbsp;&nbsp;&nbsp;"
					+ getContext().getString(R.string.kj_period_award_matchs_y11) + "</small>");
			subtitleText.setText(Html.fromHtml(text.toString()));
		} else if ("kl8".equals(lotteryCode)) {
			infoBar.setVisibility(View.VISIBLE);
			subtitleText.setText(Html.fromHtml("<small>&nbsp;"
					+ getContext().getString(R.string.kj_period_award_matchs_kl8)
					+ "</small>"));
			rightText.setTextColor(0xff000000);
			titleText.setTextColor(0xff000000);
			subtitleText.setTextColor(0xff000000);
		} else if (LotteryType.isKLC(lotteryCode)) {
			infoBar.setVisibility(View.VISIBLE);
			StringBuffer text = new StringBuffer();
			text.append("<small>&nbsp;"
					+ getContext().getString(R.string.kj_period_award_num_y11)
					+ "&nbsp;&nbsp;&nbsp;"
					+ getContext().getString(R.string.kj_period_award_matchs_y11)
					+ "</small>");
			subtitleText.setText(Html.fromHtml(text.toString()));
			subtitleText.setVisibility(View.VISIBLE);
		} else {
			// Codes in no group hide the info bar and give up its space.
			infoBar.setVisibility(View.GONE);
		}
	}
	
	// 快三的样式
	private void applyKuai3Style() {
		// Returns unless the code passes isKuai3. init calls all three style methods, and each
		// acts only for its own group.
		if (!LotteryType.isKuai3(lotteryCode)) {
			return;
		}
		findViewById(R.id.dialog_header_bar).setBackgroundResource(R.drawable.dialog_kuai2_tit); // 设置表头背景
		// The header, footer and both buttons get this group's backgrounds, while the kuai2 info
		// bar and the tab group are hidden.
		findViewById(R.id.dialog_info_bar_kuai2).setVisibility(View.GONE);
		findViewById(R.id.dialog_info_bar_kuai3).setBackgroundResource(R.drawable.dialog_bottom_kuai2); //设置表尾背景
		
		findViewById(R.id.dialog_button).setBackgroundResource(R.drawable.kuai2_mission_bg);
		findViewById(R.id.dialog_info_bar_kuai2).setVisibility(View.GONE);
		findViewById(R.id.ssc_tab_group_kuai3).setVisibility(View.GONE);
		((Button) findViewById(R.id.dialog_button)).setPadding(StringUtils.dipToPx(getContext(), 14), StringUtils.dipToPx(getContext(), 4), StringUtils.dipToPx(getContext(), 14), StringUtils.dipToPx(getContext(), 4));
		((Button) findViewById(R.id.dialog_button)).setTextColor(getContext().getResources().getColor(R.color.txt_gray));
		findViewById(R.id.dialog_confirmation_button).setBackgroundResource(R.drawable.kuai2_close_bg); //快三快2 通用按钮样式
		((Button) findViewById(R.id.dialog_confirmation_button)).setTextColor(getContext().getResources().getColor(R.color.txt_gray));
	}
	
	// 快2的样式
	private void applyKuai2Style() {
		// init calls this method last, so for a code that also passes another style's test, these
		// are the settings left on the shared views.
		if (!"kuai2".equals(lotteryCode)) {
			return;
		}
		findViewById(R.id.dialog_header_bar).setBackgroundResource(R.drawable.dialog_kuai2_new_tit); // 设置表头背景
		findViewById(R.id.dialog_info_bar_kuai2).setVisibility(View.GONE);
		findViewById(R.id.dialog_info_bar_kuai3).setBackgroundResource(R.drawable.dialog_new_bottom_kuai2); //设置表尾背景
		
		findViewById(R.id.dialog_button).setBackgroundResource(R.drawable.kuai2_close_new_bg);
		findViewById(R.id.dialog_info_bar_kuai2).setVisibility(View.GONE);
		findViewById(R.id.ssc_tab_group_kuai3).setVisibility(View.GONE);
		((Button) findViewById(R.id.dialog_button)).setPadding(StringUtils.dipToPx(getContext(), 14), StringUtils.dipToPx(getContext(), 4), StringUtils.dipToPx(getContext(), 14), StringUtils.dipToPx(getContext(), 4));
		((Button) findViewById(R.id.dialog_button)).setTextColor(getContext().getResources().getColor(R.color.txt_gray));
		findViewById(R.id.dialog_confirmation_button).setBackgroundResource(R.drawable.kuai2_close_bg); //快三快2 通用按钮样式
		((Button) findViewById(R.id.dialog_confirmation_button)).setTextColor(getContext().getResources().getColor(R.color.txt_gray));
	}

	// 快乐扑克的样式
	private void applyKlpkStyle() {
		if (!LotteryType.isKLPK(lotteryCode)) {
			return;
		}
		findViewById(R.id.dialog_header_bar).setBackgroundResource(
				R.drawable.dialog_kuai2_tit_feiyu); // 设置表头背景
		findViewById(R.id.dialog_info_bar_kuai2).setVisibility(View.GONE);
		findViewById(R.id.dialog_info_bar_kuai3).setBackgroundResource(
				R.drawable.dialog_bottom_kuai2); //设置表尾背景
		// Unlike the other two styles, the refresh button here also gets a left-side drawable and
		// a fixed ARGB text color.
		findViewById(R.id.dialog_button).setBackgroundResource(
				R.drawable.close_feiyu);
		findViewById(R.id.dialog_info_bar_kuai2).setVisibility(View.GONE);
		findViewById(R.id.ssc_tab_group_kuai3).setVisibility(View.GONE);
		((Button) findViewById(R.id.dialog_button)).setPadding(StringUtils.dipToPx(
				getContext(), 14), StringUtils.dipToPx(getContext(), 4),
				StringUtils.dipToPx(getContext(), 14), StringUtils.dipToPx(getContext(), 4));
		((Button) findViewById(R.id.dialog_button)).setTextColor(0xff836e4a);
		((Button) findViewById(R.id.dialog_button))
				.setCompoundDrawablesWithIntrinsicBounds(getContext()
						.getResources().getDrawable(
								R.drawable.reflesh_feiyu_right), null, null,
						null);
		//快三快2 通用按钮样式
		findViewById(R.id.dialog_confirmation_button).setBackgroundResource(
				R.drawable.kuai2_close_bg); 
		((Button) findViewById(R.id.dialog_confirmation_button))
				.setTextColor(getContext().getResources().getColor(
						R.color.txt_gray));
	}

	/**
	 * Both pool views are hidden first, so any return that follows without showing them leaves
	 * them hidden. Only "ssq" and "dlt" can show the pool line.
	 */
	private void updatePoolInfo() {
		poolText.setVisibility(View.GONE);
		poolContainer.setVisibility(View.GONE);

		if ("ssq".equals(lotteryCode) || "dlt".equals(lotteryCode)) {

			// If TrendAwardHelper reports a previous period, the waiting text shows instead of an
			// amount.
			if (TrendAwardHelper.hasPreviousPeriod(lotteryCode)) { // 显示"等待开奖"
				poolText.setVisibility(View.VISIBLE);
				poolContainer.setVisibility(View.VISIBLE);

				poolText.setText(Html.fromHtml("奖池滚存:等待开奖"));
			} else {
				LotteryGame game = AppContext.getInstance().getGameConfig()
						.getGameInfoByGameEn(lotteryCode);
				// Without game info or a current period, the method stops with the pool line
				// hidden.
				if ((game == null) || (game.getCurPeriod() == null)) {
					return;
				}

				String awardPool = game.getAwardPool();
				awardPool = StringUtils.formatMoney(awardPool);
				// An empty formatted amount hides the line; otherwise the raw pool string is
				// parsed for the multiplier.
				if (StringUtils.isEmpty((CharSequence) awardPool)) {
					poolText.setVisibility(View.GONE);
					poolContainer.setVisibility(View.GONE);
				} else {
					// The multiplier rounds the pool up to whole 5,000,000 units. A pool of
					// 12,000,000 gives (12,000,000 + 4,999,999) / 5,000,000 = 3.39..., cast to 3,
					// and exactly 5,000,000 gives 1.
					int flag = (int) ((Double.valueOf(game.getAwardPool())
							+ (500.0 * 10000.0) - 1) / (500.0 * 10000.0));
					poolText.setVisibility(View.VISIBLE);
					poolContainer.setVisibility(View.VISIBLE);
					poolText.setText(Html.fromHtml("奖池滚存:" + "<font color='#c4110c'>"
							+ (awardPool + "元</font> 投" + flag + "倍可掏空奖池")));
				}
			}
		} else {
			poolText.setVisibility(View.GONE);
			poolContainer.setVisibility(View.GONE);
		}
	}

	/**
	 * Clears before adding so repeated refreshes don't pile up entries. The list comes from
	 * buildRecentAwards with the code, the period type and the cached trends.
	 */
	private void loadRecentAwards() {
		List<TrendGraphInfo> dataList = this.getTrendList();
		this.awards.clear();
		this.awards.addAll(TrendAwardHelper.buildRecentAwards(this.lotteryCode, this.periodType, getContext(), dataList, -1));
	}

	private List<TrendGraphInfo> getTrendList() {
		return TrendAwardHelper.getCachedTrendGraphs(lotteryCode);
	}

	/**
	 * Returns the adapter's list only when it has entries. With no adapter or an empty list it
	 * returns null, never an empty list.
	 */
	public List<RecentAwardType> getRecentAwards() {
		if (adapter != null && adapter.getAwards() != null && adapter.getAwards().size() > 0) {
			return adapter.getAwards();
		} else {
			return null;
		}
	}

	/**
	 * Sets the layout first, since every findViewById below needs it. The window is stretched to
	 * fill the screen both ways and pinned to the bottom, with dimAmount 0 so nothing behind it is
	 * darkened.
	 */
	public void init(String lotteryCode, int periodType, Bitmap lotteryIcon) {
		setContentView(R.layout.dialog_history_awards);
		this.lotteryCode = lotteryCode;
		this.periodType = periodType;

		Window dialogWindow = getWindow();
		WindowManager.LayoutParams params = dialogWindow.getAttributes();
		params.dimAmount = 0.0f;
		params.width = WindowManager.LayoutParams.MATCH_PARENT;
		params.height = WindowManager.LayoutParams.MATCH_PARENT;
		dialogWindow.setGravity(Gravity.BOTTOM);

		dialogWindow.setAttributes(params);

		selectedIndex = 0;
		// Styles are applied before the views are looked up. refreshInfoText runs last because it
		// needs the header views found below.
		applyKuai3Style();
		applyKlpkStyle();
		applyKuai2Style();

		recordList = (ListView) findViewById(R.id.dialog_content_list);
		adapter = new RecentAwardAdapter(getContext(), lotteryCode);
		recordList.setAdapter(adapter);

		contentLayout = (FrameLayout) findViewById(R.id.dialog_content);
		loadingView = contentLayout.findViewById(R.id.dialog_loading);
		emptyView = contentLayout.findViewById(R.id.dialog_empty);
		// The retry button is looked up inside the empty view and is seen only while that view is
		// shown.
		confirmButton = (Button) emptyView.findViewById(R.id.dialog_confirmation_button);
		infoBar = this.findViewById(R.id.dialog_info_bar);
		poolText = (TextView) findViewById(R.id.recent_awards_poolinfo);
		poolContainer = findViewById(R.id.dialog_pool_info_bar);
		titleText = (TextView) findViewById(R.id.dialog_title_right_text);
		subtitleText = (TextView) findViewById(R.id.dialog_sutitle_text);
		rightText = (TextView) findViewById(R.id.dialog_subtitle_right_text);

		confirmButton.setOnClickListener(this);

		refreshInfoText();
	}

	/**
	 * Starts a request only when AppContext2 holds no trend data for the code. refreshContent then
	 * shows the fitting state, which is the loading view if the request has just begun and the
	 * cached list is empty.
	 */
	public void showDialog() {
		if (AppContext2.getInstance().getTrendData(this.lotteryCode) == null
				|| AppContext2.getInstance().getTrendData(this.lotteryCode).size() <= 0) {
			this.requestAwardData();
		}
		this.refreshContent();
		this.show();
	}

	/**
	 * Picks one of three states. No cached trends while loading shows the loading view; no cached
	 * trends otherwise shows the empty view with its retry button; and data shows the list. After
	 * a failed request, for example, loading is false, so the empty view appears.
	 */
	public void refreshContent() {
		updatePoolInfo();

		List<TrendGraphInfo> dataList = this.getTrendList();

		if ((dataList == null) || (dataList.size() <= 0)) {
			if (loading) {
				loadingView.setVisibility(View.VISIBLE);
				recordList.setVisibility(View.GONE);
				emptyView.setVisibility(View.GONE);
			} else {
				loadingView.setVisibility(View.GONE);
				recordList.setVisibility(View.GONE);
				emptyView.setVisibility(View.VISIBLE);
			}
			return;
		}

		loadingView.setVisibility(View.GONE);
		emptyView.setVisibility(View.GONE);
		recordList.setVisibility(View.VISIBLE);

		loadRecentAwards();

		// Even with trends present, buildRecentAwards may return nothing, and then the empty view
		// replaces the list.
		if (awards == null || awards.size() <= 0) {
			loadingView.setVisibility(View.GONE);
			recordList.setVisibility(View.GONE);
			emptyView.setVisibility(View.VISIBLE);
			return;
		}

		adapter.setAwards(awards);
	}

	/**
	 * Does nothing while awardRequest is set. loading is raised and the content refreshed before
	 * the request starts, so the loading view is up while it runs.
	 */
	public void requestAwardData() {
		if (awardRequest != null) {
			return;
		}

		loading = true;
		refreshContent();

		awardRequest = new AwardRequest();
		awardRequest.setGameEn(lotteryCode);
		awardRequest.setFlag(false);
		awardRequest.start(new AwardRequestListener(this));
	}

	/** The draws came (newest last): kept newest first, and listed. */
	private static class AwardRequestListener implements LotteryRequestListener {
		private final RecentAwardDialog dialog;

		AwardRequestListener(RecentAwardDialog dialog) {
			this.dialog = dialog;
		}

		@Override
		public void onLotteryRequestCompleted(LotteryResponse response) {
			// Request and loading flag are cleared before the success check. A failed response
			// therefore still ends loading and lets the retry button start a new request.
			dialog.awardRequest = null;
			dialog.loading = false;
			if (response.isSuccessful()) {
				// The trends are copied into a new list before reversing, so the response's own
				// list keeps its order.
				ArrayList<TrendGraphInfo> trends = new ArrayList<TrendGraphInfo>(((TrendDataResponse) response).getTrends());
				Collections.reverse(trends);
				AppContext2.getInstance().setTrendData(dialog.lotteryCode, trends);
			}
			// Runs on success and failure alike, so the dialog leaves the loading state either
			// way.
			dialog.refreshContent();
		}
	}
}
