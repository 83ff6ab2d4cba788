/*
 * Shows the recent-draws dialog for one game as a translucent screen and keeps its countdown and
 * content fresh with a self-rescheduling one-second tick. onCreate reads the game, rule and period
 * from the intent extras, builds the dialog in setupDialog, then starts the first
 * refreshCountdown, which needs the dialog's countdown view to exist already. Each tick compares
 * the current period with the stored one, updates the CountdownBanner and, for games that
 * LotteryType.isGaopincai accepts, may reload data or close the screen. The dialog's dismissal,
 * its close button and the back key all finish the activity, and onDestroy stops the tick.
 */
package com.netease.caipiao.common.activities;

import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.TextView;

import com.netease.caipiao.R;
import com.netease.caipiao.common.analytics.EventTracker;
import com.netease.caipiao.common.context.AppContext;
import com.netease.caipiao.common.context.AppContext2;
import com.netease.caipiao.common.types.LotteryGame;
import com.netease.caipiao.common.types.LotteryType;
import com.netease.caipiao.common.types.PeriodInfo;
import com.netease.caipiao.common.types.RecentAwardType;
import com.netease.caipiao.common.types.TrendGraphInfo;
import com.netease.caipiao.common.widget.RecentAwardDialog;
import com.netease.caipiao.trend.award.CountdownBanner;

import java.util.ArrayList;

/**
 * Holds the game code, rule and period that drive every tick, plus the shared handler and runnable
 * that carry the refresh loop.
 */
public class RecentAwardAcivity extends EventBaseActivity implements
		OnClickListener {
	private String gameEn;
	private int rule;
	/**
	 * Last period name seen; the dialog content is reloaded only when the current period's name
	 * differs from this.
	 */
	private String period;
	RecentAwardDialog dialog;
	private CountdownBanner countdownHelper;
	/**
	 * Checked before each reschedule so that a tick already running during destruction does not
	 * post another one.
	 */
	private boolean destroyed = false;
	Handler handler;
	java.lang.Runnable refreshTask;
	private Button closeButton;
	private TextView countdownView;
	private EventTracker eventTracker;

	private CharSequence[] awardTexts;
	private CharSequence[] kuai3Texts;

	public RecentAwardAcivity() {
		handler = new Handler();
		// Created once per instance so that removeCallbacks can find and cancel exactly this
		// runnable.
		refreshTask = new RefreshRunnable(this);
	}

	@Override
	protected void onStart() {
		super.onStart();
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	}

	private void setupDialog() {
		// Logs a view event for the two game families that have one, using the sixth entry of
		// their text arrays, before the dialog is built.
		if ("ssq".equals(gameEn)) {
			eventTracker.addEvent("ssqdata", awardTexts[5]);
		} else if (LotteryType.isKuai3(gameEn)) {
			eventTracker.addEvent("xinkuai3data", kuai3Texts[5]);
		}
		dialog = new RecentAwardDialog(this);
		dialog.init(gameEn, rule, null);
		dialog.showDialog();
		dialog.setOnDismissListener(new DialogDismissListener(this));
		countdownView = (TextView) dialog.findViewById(R.id.lottery_countdown);
		closeButton = (Button) dialog.findViewById(R.id.close);
		closeButton.setOnClickListener(this);
	}

	/**
	 * Runs once from onCreate and then once a second through refreshTask. With 300 seconds left on
	 * a new period, the content reloads once and the banner shows the period. With 0 seconds left
	 * on a high-frequency game, a finish is posted two seconds later. With 90 seconds left, the
	 * missing-winner check can trigger a request, since 90 % 30 == 0.
	 */
	final void refreshCountdown() {
		// Hidden at the start of each tick; it is left to showPeriod, when reached, to present the
		// period in it.
		countdownView.setVisibility(View.GONE);
		LotteryGame lottery = AppContext.getInstance().getGameConfig().getGameInfoByGameEn(gameEn);
		if (lottery != null) {
			PeriodInfo info = lottery.getCurPeriod();
			if (info != null) {
				// The reload happens only inside the last ten minutes (600 seconds) of a period,
				// and only once per new period name.
				if (info.getSecsRemaining() > 0
						&& info.getSecsRemaining() < 10 * 60) {
					String newPeriod = info.getPeroidName();
					if (!newPeriod.equals(period)) {
						period = newPeriod;
						dialog.refreshContent();
					}
				}
				// Built on the first tick that has period info and reused afterwards; the two game
				// families get their own colours, and any other game keeps the banner's defaults.
				if (countdownHelper == null) {
					countdownHelper = new CountdownBanner(countdownView, this,
							gameEn);
					
					if (LotteryType.isKuai3(gameEn)) {
						countdownHelper.setNormalColor("cef9e6");
						countdownHelper.setHighlightColor("ffd200");
					}
					else if (LotteryType.isKLPK(gameEn))
					{
						countdownHelper.setNormalColor("b7e3ed");
						countdownHelper.setHighlightColor("ffd200");
					}
				}
				countdownHelper.showPeriod(info);

				if (LotteryType.isGaopincai(gameEn)) {
					int remainings = info.getSecsRemaining();
					// At zero seconds the branches are exclusive: the screen closes and no data
					// request is made. Otherwise the work runs only on multiples of 30 seconds, so
					// at most once per half minute.
					if (remainings == 0) {
						handler.postDelayed(new DelayedFinishRunnable(this),
								2000);
					} else if (hasMissingWinner() && remainings % 30 == 0) {
						dialog.requestAwardData();
					} else if (isLastPeriod() && hasTargetNumberText()
							&& remainings % 30 == 0) {
						dialog.refreshContent();
					}

				}
			}
		}
		if (!destroyed) {
			// Removing before posting keeps a single pending tick even if refreshCountdown is
			// called while another is queued.
			handler.removeCallbacks(refreshTask);
			handler.postDelayed(refreshTask, 1000);
		}
	}

	/**
	 * Looks at the first ten trend entries and reports true if any has a null or empty winner
	 * array; with nine or fewer entries it always returns false.
	 */
	private boolean hasMissingWinner() {
		ArrayList<TrendGraphInfo> infos = AppContext2.getInstance().getTrendGraphInfos(gameEn);
		boolean hasUnknown = false;
		if (infos != null) {
			if (infos.size() > 9) {
				for (int i = 0; i < 10; ++i) {
					TrendGraphInfo info = infos.get(i);
					if (info.getWinnerNumber() == null
							|| info.getWinnerNumber().length <= 0) {
						hasUnknown = true;
						break;
					}
				}
			}
		}
		return hasUnknown;
	}

	/**
	 * Compares the current period with the period of the first trend entry through
	 * PeriodInfo.checkLastPeriod; with no trend data the compared period is an empty string, and a
	 * missing game or period gives false.
	 */
	private boolean isLastPeriod() {
		PeriodInfo lottery;
		LotteryGame game = AppContext.getInstance().getGameConfig().getGameInfoByGameEn(gameEn);
		if (game != null) {
			lottery = game.getCurPeriod();
		} else {
			lottery = null;
		}
		String lastPeriod = "";
		if (AppContext2.getInstance().getTrendGraphInfos(gameEn) != null
				&& AppContext2.getInstance().getTrendGraphInfos(gameEn).size() > 0) {
			lastPeriod = ((TrendGraphInfo) AppContext2.getInstance().getTrendGraphInfos(gameEn).get(0)).getPeriod();
		}
		if (lottery != null
				&& PeriodInfo.checkLastPeriod(gameEn, lottery.getPeroidName(),
						lastPeriod)) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * True only when the dialog's first recent award has a number text that contains the
	 * label_chase_recent string.
	 */
	private boolean hasTargetNumberText() {
		boolean hasTargetLottery = false;
		if (dialog.getRecentAwards() != null
				&& dialog.getRecentAwards().size() > 0) {
			RecentAwardType recentAwardType = (RecentAwardType) dialog.getRecentAwards().get(0);
			if (!TextUtils.isEmpty(recentAwardType.getNumberTv())) {
				if (recentAwardType.getNumberTv().contains(
						getResources().getString(R.string.label_chase_recent))) {
					hasTargetLottery = true;
				}
			}
		}
		return hasTargetLottery;
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.close:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The theme is set before super.onCreate so that it is applied before the window and
		// content view are created.
		setTheme(R.style.Theme_Translucent);
		super.onCreate(savedInstanceState);
		destroyed = false;
		setContentView(R.layout.recent_award_frame);
		Bundle extras = getIntent().getExtras();
		gameEn = extras.getString("gameEn");
		rule = extras.getInt("rule");
		period = extras.getString("period");
		eventTracker=AppContext2.getInstance().getEventTracker();
		awardTexts=getResources().getTextArray(R.array.ssq);
		kuai3Texts=getResources().getTextArray(R.array.kuai3);
		if (LotteryType.isKLSF(gameEn)) {
			CharSequence[] texts=getResources().getTextArray(R.array.klsf);
			eventTracker.addEvent("gdklsf", texts[3]);
		}
		// The order matters: refreshCountdown dereferences countdownView and dialog, which
		// setupDialog assigns.
		setupDialog();
		refreshCountdown();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		destroyed = true;
		// Cancels the pending tick; together with the destroyed flag this ends the refresh loop.
		handler.removeCallbacks(refreshTask);
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Static nested classes keep an explicit activity reference instead of an implicit outer one.
	 */
	private static class RefreshRunnable implements Runnable {
		private final RecentAwardAcivity activity;

		RefreshRunnable(RecentAwardAcivity activity) {
			this.activity = activity;
		}

		@Override
		public void run() {
			activity.refreshCountdown();
		}
	}

	/** The draws list is the whole screen: closing it closes the screen. */
	private static class DialogDismissListener implements DialogInterface.OnDismissListener {
		private final RecentAwardAcivity activity;

		DialogDismissListener(RecentAwardAcivity activity) {
			this.activity = activity;
		}

		@Override
		public void onDismiss(DialogInterface dialog) {
			activity.finish();
		}
	}

	/**
	 * Posted when the countdown reaches zero, so the screen closes two seconds after the period
	 * ends.
	 */
	private static class DelayedFinishRunnable implements Runnable {
		private final RecentAwardAcivity activity;

		DelayedFinishRunnable(RecentAwardAcivity activity) {
			this.activity = activity;
		}

		@Override
		public void run() {
			activity.finish();
		}
	}
}
