/*
 * Shows the trend chart for one lottery game in a TrendChartsDialog and hands the user's number
 * picks back to the caller. onCreate reads game, rule, tab, picks and period from the extras, then
 * opens the dialog with stored draw data, fetching it when there is none. It then starts
 * refreshPeriod, which reposts itself every second to update the countdown and refresh data around
 * period changes. AwardRequest results arrive through AwardCallback, and buildTrendList turns the
 * stored data into a sorted copy for the dialog. Confirming sets RESULT_OK with the picks;
 * cancelling finishes without a result.
 */
package com.netease.caipiao.common.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.TextView;

import com.netease.caipiao.common.context.AppContext;
import com.netease.caipiao.common.context.AppContext2;
import com.netease.caipiao.common.context.LotteryContext;
import com.netease.caipiao.common.request.LotteryRequestListener;
import com.netease.caipiao.common.responses.LotteryResponse;
import com.netease.caipiao.common.stat.EventTracker;
import com.netease.caipiao.common.trendcharts.TrendChartsDialog;
import com.netease.caipiao.common.types.LotteryGame;
import com.netease.caipiao.common.types.LotteryType;
import com.netease.caipiao.common.types.PeriodInfo;
import com.netease.caipiao.common.types.TrendGraphInfo;
import com.netease.caipiao.common.util.StringUtils;
import com.netease.caipiao.szc.activities.BettingActivity;
import com.netease.caipiao.szc.request.AwardRequest;
import com.netease.caipiao.szc.trenddata.TrendDataResponse;
import com.netease.caipiao.trend.award.CountdownBanner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class TrendChartsActivity extends EventBaseActivity implements OnClickListener{

	String gameEn;
	private int ruleType;
	private CharSequence[] ssqLabels;
	private CharSequence[] kuai3Labels;
	private boolean[] chosenNumbers;
	/**
	 * Created on the first tick that has a current period, then updated on every tick.
	 */
	private CountdownBanner chartAdapter;
	/**
	 * The period the chart was last built for. It starts as the caller's period and moves on when
	 * refreshPeriod sees a new one.
	 */
	private String period;
	/**
	 * While true, refreshPeriod does not repost itself. It starts true, onCreate clears it before
	 * the first tick, and onDestroy sets it again.
	 */
	private boolean polling = true;
	private CharSequence[] klpkLabels;
	private CharSequence[] feiyuLabels;
	/**
	 * True from the moment fetchTrendData starts a request until AwardCallback runs; meanwhile
	 * buildTrendList returns null.
	 */
	private boolean requesting;
	private int initialTab;
	private Button confirmButton;
	private Button refreshButton;
	private TextView countdownView;
	private EventTracker analytics;
	TrendChartsDialog chartsDialog;
	/**
	 * Non-null only while a request is in flight; fetchTrendData returns early then, so at most
	 * one request runs at a time.
	 */
	AwardRequest trendRequest;
	Runnable refreshTask = new RefreshTask(this);

	Handler handler = new Handler();

	/**
	 * Each tick first hides the countdown; with no game or no current period nothing else runs and
	 * it stays hidden. With 1 to 599 seconds left, a period name different from the stored one is
	 * reported to the dialog and the chart is reloaded.
	 */
	final void refreshPeriod() {
		LotteryGame game = AppContext.getInstance().getGameList().getGameInfoByGameEn(gameEn);
		countdownView.setVisibility(View.GONE);
		if (game != null) {
			PeriodInfo pi = game.getCurPeriod();
			if (pi != null) {
				if (pi.getSecsRemaining() > 0 && pi.getSecsRemaining() < 600) {
					// refresh trend data when current period change
					String curPeriod = pi.getPeroidName();
					if (!curPeriod
							.equals(period)) {
						chartsDialog.onPeriodChanged(StringUtils.formatPeriod(gameEn,
								curPeriod), StringUtils.formatPeriod(gameEn, period));
						period = curPeriod;
						chartsDialog.setTrendList(buildTrendList());
						chartsDialog.refreshChart();
					}
				}
				if (chartAdapter == null) {
					chartAdapter = new CountdownBanner(countdownView, this, gameEn);
					if (LotteryType.isKuai3(gameEn)) {
						chartAdapter.setBackgroundColor("cef9e6");
						chartAdapter.setHighlightColor("ffd200");
					} else if (LotteryType.isKLPK(gameEn)) {
						chartAdapter.setBackgroundColor("b7e3ed");
						chartAdapter.setHighlightColor("ffd200");
					}
				}
				chartAdapter.update(pi);

				// For games where LotteryType.isGaopincai holds: at 0 seconds left, a fetch is
				// posted 2 seconds later. Every tick at 0 posts another, but fetchTrendData's
				// guard absorbs duplicates. On 30-second marks (90 or 60 left, not 89), missing
				// winning numbers among the first ten stored draws trigger a fetch. Otherwise, if
				// the periods line up and the chart's newest draw lacks numbers, the chart is
				// rebuilt from stored data.
				if (LotteryType.isGaopincai(gameEn)) {
					int secs = pi.getSecsRemaining();
					if (secs == 0) {
						handler.postDelayed(new PeriodRefreshTask(this), 2000);
					} else if (hasMissingWinners() && secs % 30 == 0){
						fetchTrendData();
					} else if (isPeriodContinuous() && lastWinnerMissing() && secs % 30 == 0) {
						chartsDialog.setTrendList(buildTrendList());
						chartsDialog.refreshChart();
					} 
				}
			}
		}
		if (!polling) {
			// Removing before posting keeps a single tick pending at a time.
			handler.removeCallbacks(refreshTask);
			handler.postDelayed(refreshTask, 1000);
		}
	}

	/**
	 * Only the listed games, and Kuai3 with a non-zero rule, are pinned to portrait. The others
	 * may rotate, and onConfigurationChanged then passes the new orientation to the dialog.
	 */
	private void adjustOrientation() {
		if ((LotteryType.isKuai3(gameEn) && ruleType != 0) 
				|| LotteryType.isP3D(gameEn) 
				|| LotteryType.isSSC(gameEn) 
				|| "pl5".equals(gameEn)
				|| LotteryType.isFeiyu(gameEn) 
				|| LotteryType.isY11(gameEn) 
				|| LotteryType.isKLC(gameEn)
				|| "qxc".equals(gameEn)) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
	}

	private void showDialog() {
		chartsDialog = new TrendChartsDialog(this);
		chartsDialog.setGame(gameEn, ruleType);
		chartsDialog.setCurrentTab(initialTab);
		ArrayList<TrendGraphInfo> list = buildTrendList();
		// An empty list starts a fetch and leaves the chart for AwardCallback to fill; otherwise
		// the stored list is charted at once.
		if (list == null || list.size() == 0) {
			fetchTrendData();
		} else {
			chartsDialog.setTrendList(list);
		}
		chartsDialog.setChosenNumbers(chosenNumbers);
		chartsDialog.refreshChart();
		chartsDialog.show();
		chartsDialog.setOnCancelListener(new DialogCancelListener(this));
		countdownView = (TextView) chartsDialog.findViewById(R.id.countdown_banner);
		confirmButton = (Button) chartsDialog.findViewById(R.id.confirmButton);
		refreshButton = (Button) chartsDialog.findViewById(R.id.refresh);
		confirmButton.setOnClickListener(this);
		refreshButton.setOnClickListener(this);
	}

	final void fetchTrendData() {
		if (trendRequest != null) {
			return;
		}
		// Set before the request starts, so any buildTrendList call made while it runs returns
		// null instead of old data.
		requesting = true;
		trendRequest = new AwardRequest();
		trendRequest.setShowProgress(false);
		trendRequest.setCallback(new AwardCallback(this));
		trendRequest.request(gameEn);
	}

	/**
	 * Needs at least ten stored draws; with nine or fewer it reports nothing missing. A draw
	 * counts as missing when its winning numbers are null or empty.
	 */
	private boolean hasMissingWinners() {
		ArrayList<TrendGraphInfo> trendList = LotteryContext.getInstance().getTrendData(gameEn);
		if (trendList != null && trendList.size() > 9) {
			for (int i = 0; i < 10; i++) {
				TrendGraphInfo info = trendList.get(i);
				if (info.getWinnerNumber() == null || info.getWinnerNumber().length <= 0) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * With no stored data the first period is the empty string. With no game or no current period
	 * the result is false; otherwise PeriodInfo.checkLastPeriod decides from the current period
	 * name and the first stored period.
	 */
	private boolean isPeriodContinuous() {
		LotteryGame game = AppContext.getInstance().getGameList().getGameInfoByGameEn(gameEn);
		PeriodInfo periodInfo = null;
		if (game != null) {
			periodInfo = game.getCurPeriod();
		}
		String firstPeriod = "";
		if (LotteryContext.getInstance().getTrendData(gameEn) != null && LotteryContext.getInstance().getTrendData(gameEn).size() > 0) {
			firstPeriod = LotteryContext.getInstance().getTrendData(gameEn)
					.get(0).getPeriod();
		}

		if (periodInfo != null && PeriodInfo.checkLastPeriod(gameEn, periodInfo.getPeroidName(), firstPeriod)) {
			return true;
		}
		return false;
	}

	/**
	 * Copies the stored list so sorting does not reorder the shared data. The copy is empty when
	 * nothing is stored and null while a request runs.
	 */
	final ArrayList<TrendGraphInfo> buildTrendList() {
		ArrayList<TrendGraphInfo> listCopy = new ArrayList<TrendGraphInfo>();
		if (LotteryContext.getInstance().getTrendData(gameEn) != null) {
			listCopy.addAll(LotteryContext.getInstance().getTrendData(gameEn));
		}
		if (requesting) {
			listCopy = null;
		}
		if (listCopy != null) {
			Collections.sort(listCopy, new TrendComparator(this));
		}
		return listCopy;
	}

	private boolean lastWinnerMissing() {
		// Every list given to the dialog comes from buildTrendList and is sorted oldest first, so
		// the last entry is the newest draw. Unlike hasMissingWinners, only a null array counts
		// here, not an empty one.
		if (chartsDialog.getTrendList() != null && chartsDialog.getTrendList().size() > 0 && chartsDialog.getTrendList()
				.get(chartsDialog.getTrendList().size() - 1).getWinnerNumber() == null) {
			return true;
		}
		return false;
	}

	/**
	 * Analytics fire only when at least one pick is set, with a game-specific label. The picks,
	 * game, current period and rule then go back as the result. The feiyu event needs only a
	 * non-empty pick array, even if no pick is set.
	 */
	public void confirmSelection() {
		if (chartsDialog.getChosenNumbers() != null && chartsDialog.getChosenNumbers().length > 0) {
			boolean flag = false;
			for (int i = 0; i < chartsDialog.getChosenNumbers().length; i++) {
				if (chartsDialog.getChosenNumbers()[i]) {
					flag = true;
					break;
				}
			}
			if (flag) {
				if ("ssq".equals(gameEn)) {
					analytics.addEvent("ssqdata", ssqLabels[6]);
				} else if (LotteryType.isKuai3(gameEn)) {
					analytics.addEvent("xinkuai3data", kuai3Labels[6]);
				} else if (LotteryType.isKLPK(gameEn)) {
					analytics.addEvent("klpk_trenddata", klpkLabels[0]);
				}
			}
		}

		Intent intent = new Intent(this, BettingActivity.class);
		intent.putExtra("choosed_numbers", chartsDialog.getChosenNumbers());
		intent.putExtra("gameEn", gameEn);
		intent.putExtra("period", period);
		intent.putExtra("rule", ruleType);
		setResult(RESULT_OK, intent);
		if (LotteryType.isFeiyu(gameEn) && chartsDialog.getChosenNumbers() != null 
				&& chartsDialog.getChosenNumbers().length > 0) {
			analytics.addEvent("feiyu", feiyuLabels[8]);
		}
		finish();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.confirmButton:
			if (chartsDialog != null) {
				chartsDialog.dismiss();
			}
			confirmSelection();
			break;
		case R.id.refresh:
			// fetchTrendData always leaves requesting true, whether it starts a request or one is
			// already running. So buildTrendList returns null and the chart stays empty until
			// AwardCallback refills it.
			fetchTrendData();
			chartsDialog.setTrendList(buildTrendList());
			chartsDialog.refreshChart();
			break;
		default:
			break;
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		// Checks the orientation of the screen
		if (chartsDialog != null) {
			chartsDialog.onOrientationChanged(getResources().getConfiguration().orientation);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The dialog theme and orientation are applied before super.onCreate, so they hold before
		// any view is made.
		setTheme(R.style.XXDialog);
		Bundle bundle = getIntent().getExtras();
		gameEn = bundle.getString("gameEn");
		initialTab = bundle.getInt("curTab", 0);
		// Cleared before the first refreshPeriod, so that call starts the one-second loop.
		polling = false;
		ruleType = bundle.getInt("rule");
		chosenNumbers = bundle.getBooleanArray("choosed_numbers");
		period = bundle.getString("period");

		adjustOrientation();

		super.onCreate(savedInstanceState);
		analytics = LotteryContext.getInstance().getEventTracker();
		ssqLabels = getResources().getTextArray(R.array.ssq_labels);
		kuai3Labels = getResources().getTextArray(R.array.kuai3_labels);
		klpkLabels = getResources().getTextArray(R.array.klpk_labels);
		feiyuLabels = getResources().getTextArray(R.array.feiyu_labels);

		showDialog();

		refreshPeriod();
	}

	@Override protected void onDestroy() {
		super.onDestroy();
		polling = true;
		// A null token removes every callback posted to this handler, including pending
		// PeriodRefreshTask runs.
		handler.removeCallbacksAndMessages(null);
	}

	@Override
	protected void onStart() {
		super.onStart();

		adjustOrientation();
	}

	private static class RefreshTask implements Runnable {
		private final TrendChartsActivity activity;

		RefreshTask(TrendChartsActivity activity) {
			this.activity = activity;
		}

		@Override
		public void run() {
			activity.refreshPeriod();
		}
	}

	/** The period closed a moment ago: its draw is fetched. */
	private static class PeriodRefreshTask implements Runnable {
		private final TrendChartsActivity activity;

		PeriodRefreshTask(TrendChartsActivity activity) {
			this.activity = activity;
		}

		@Override
		public void run() {
			activity.fetchTrendData();
		}
	}

	/** Back on the chart leaves it without handing numbers back. */
	private static class DialogCancelListener implements DialogInterface.OnCancelListener {
		private final TrendChartsActivity activity;

		DialogCancelListener(TrendChartsActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onCancel(DialogInterface dialog) {
			activity.finish();
		}
	}

	/** The draws came (newest last): kept newest first and charted. */
	private static class AwardCallback implements LotteryRequestListener {
		private final TrendChartsActivity activity;

		AwardCallback(TrendChartsActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onLotteryRequestCompleted(LotteryResponse response) {
			// Request state is cleared before rebuilding; otherwise buildTrendList would still
			// return null. On failure the chart is rebuilt from whatever was already stored.
			activity.trendRequest = null;
			activity.requesting = false;
			if (response.isSuccessful()) {
				ArrayList<TrendGraphInfo> trends = new ArrayList<TrendGraphInfo>(((TrendDataResponse) response).getTrends());
				Collections.reverse(trends);
				AppContext2.getInstance().setTrendData(activity.gameEn, trends);
			}
			activity.chartsDialog.setTrendList(activity.buildTrendList());
			activity.chartsDialog.refreshChart();
		}
	}

	/** Oldest period first. */
	private static class TrendComparator implements Comparator<TrendGraphInfo> {
		private final TrendChartsActivity activity;

		TrendComparator(TrendChartsActivity activity) {
			this.activity = activity;
		}

		@Override
		public int compare(TrendGraphInfo a, TrendGraphInfo b) {
			// Periods that do not parse become -1 and sort before numeric ones, so "abc" comes
			// before "15001". Comparing with < instead of subtracting avoids long overflow and
			// narrowing to int.
			long pa = StringUtils.parseLong(a.getPeriod(), -1L);
			long pb = StringUtils.parseLong(b.getPeriod(), -1L);
			return pa < pb ? -1 : pa == pb ? 0 : 1;
		}
	}
}
