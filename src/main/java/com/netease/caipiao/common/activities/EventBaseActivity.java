/*
 * Reports lifecycle events (load, pause, resume, destroy) to the analytics singleton under the
 * class's simple name. On resume it also records itself as the app's current activity. Subclasses
 * override getAnalysisName to attach an extra name to each event; the default returns null.
 */
package com.netease.caipiao.common.activities;

import android.app.Activity;
import android.os.Bundle;

import com.netease.caipiao.common.context.AppContext2;
import com.netease.caipiao.common.tracking.EventTracker;
import com.netease.tech.analysis.EventItem;
import com.netease.tech.analysis.MobileAnalysis;

public class EventBaseActivity extends Activity{

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		MobileAnalysis.getInstance().setUserId(getClass().getSimpleName());
		super.onCreate(savedInstanceState);
		MobileAnalysis.getInstance().addEventItem(buildAnalysisEvent("pl"));
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		MobileAnalysis.getInstance().addEventItem(buildAnalysisEvent("pd"));
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobileAnalysis.getInstance().addEventItem(buildAnalysisEvent("pp"));
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobileAnalysis.getInstance().addEventItem(buildAnalysisEvent("pr"));
		// Set on every resume, so AppContext2 holds the last resumed activity of this kind.
		AppContext2.getInstance().setCurrentActivity(this);
		MobileAnalysis.getInstance().setTag(getClass().getSimpleName());
	}

	protected String getAnalysisName() {
		return null;
	}

	protected EventItem buildAnalysisEvent(String action) {
		return EventTracker.buildEvent(action, getClass().getSimpleName(), getAnalysisName());
	}
}
