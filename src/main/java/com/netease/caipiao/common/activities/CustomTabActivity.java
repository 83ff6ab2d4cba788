/*
 * Hosts a TabHost inside an ActivityGroup and logs lifecycle events for analytics. Setting the
 * content in onCreate triggers onContentChanged, which finds the TabHost and binds it to the local
 * activity manager; onPostCreate selects tab 0 if none was chosen. The selected tab's tag is saved
 * across recreation and restored, with defaultTag or defaultTab as fallbacks. Each lifecycle step
 * sends a short action code with the class's simple name and getAnalysisName.
 */
package com.netease.caipiao.common.activities;

import android.app.ActivityGroup;
import android.os.Bundle;
import android.widget.TabHost;

import com.netease.caipiao.common.tracking.EventTracker;
import com.netease.tech.analysis.EventItem;
import com.netease.tech.analysis.MobileAnalysis;

public class CustomTabActivity extends ActivityGroup {

	/**
	 * Tag selected on restore when no saved tag selected a tab. It is checked before defaultTab.
	 */
	protected String defaultTag = null;

	/**
	 * Index used on restore only when defaultTag is null. -1 means no default.
	 */
	protected int defaultTab = -1;

	protected TabHost tabHost;

	public TabHost getTabHost() {
		return tabHost;
	}

	@Override
	public void onContentChanged() {
		super.onContentChanged();
		tabHost = (TabHost) findViewById(R.id.tabHost);
		// A layout without the tabHost id fails here, since every later method dereferences this
		// field.
		if (tabHost == null)
			throw new RuntimeException("tabhost can not be inflated.");
		// Binding to the local activity manager must happen before tabs whose content is an
		// activity can be added.
		tabHost.setup(getLocalActivityManager());
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The user id is set before super.onCreate and before the load event below.
		MobileAnalysis.getInstance().setUserId(getClass().getSimpleName());
		super.onCreate(savedInstanceState);
		MobileAnalysis.getInstance().addEventItem(buildAnalysisEvent("pl"));
		setContentView(R.layout.tabhost);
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
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		// onRestoreInstanceState runs before onPostCreate, so a restored tab is kept. Only -1
		// falls back to tab 0.
		if (tabHost.getCurrentTab() == -1)
			tabHost.setCurrentTab(0);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);

		String tag = savedInstanceState.getString("currentTab");
		if (tag != null)
			tabHost.setCurrentTabByTag(tag);

		// If the saved tag was missing or matched no tab, the defaults apply.
		if (tabHost.getCurrentTab() < 0) {
			if (defaultTag != null)
				tabHost.setCurrentTabByTag(defaultTag);
			else if (defaultTab >= 0)
				tabHost.setCurrentTab(defaultTab);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobileAnalysis.getInstance().addEventItem(buildAnalysisEvent("pr"));
		MobileAnalysis.getInstance().setTag(getClass().getSimpleName());
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		String currentTabTag = tabHost.getCurrentTabTag();
		if (currentTabTag != null)
			outState.putString("currentTab", currentTabTag);
	}

	protected String getAnalysisName() {
		return null;
	}

	protected EventItem buildAnalysisEvent(String action) {
		return EventTracker.buildEvent(action, getClass().getSimpleName(), getAnalysisName());
	}
}
