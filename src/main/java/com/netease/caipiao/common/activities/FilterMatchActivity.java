/*
 * Lets the user choose leagues from a grid and returns the choice to the caller. The launching
 * intent supplies all leagues in "leagues" and the preselected ones in "leagues_selected"; both
 * are split by StringUtils.splitToList and fed to LeagueFilterAdapter. Select-all and clear act on
 * the adapter directly. The title bar's right button confirms: it returns the joined selection
 * under "leagues" with RESULT_OK and finishes, while leaving any other way sets no result.
 */
package com.netease.caipiao.common.activities;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.GridView;

import com.netease.caipiao.common.util.StringUtils;
import com.netease.caipiao.jjc.adapter.LeagueFilterAdapter;

import java.util.ArrayList;

public class FilterMatchActivity extends BaseActivity implements
		OnClickListener {

	private Button confirmButton;

	private LeagueFilterAdapter leagueAdapter;

	private Button selectAllButton;

	private Button clearButton;

	@Override
	public void onClick(View v) {
		// The confirm button lives in the title bar, so it is matched by reference before the id
		// switch; other ids do nothing.
		if (v == confirmButton) {
			Intent intent = new Intent();
			intent.putExtra("leagues",
					com.netease.caipiao.common.util.StringUtils.join(leagueAdapter
							.getSelectedLeagues()));

			this.setResult(android.app.Activity.RESULT_OK, intent);

			this.finish();
		} else {
			switch (v.getId()) {
			case R.id.select_all:
				leagueAdapter.selectAll();
				break;
			case R.id.clear:
				leagueAdapter.clearSelection();
				break;
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.filter_matches_activity);
		initViews();
	}

	private void loadLeagues() {
		String[] ls = getResources().getStringArray(R.array.match_leagues);
		if (ls != null) {
			int i = ls.length;
		}
		// A missing extra goes to splitToList as null.
		ArrayList<String> leagues = StringUtils.splitToList(getIntent()
				.getStringExtra("leagues"));
		ArrayList<String> leaguesSelected = StringUtils.splitToList(getIntent()
				.getStringExtra("leagues_selected"));
		leagueAdapter.setLeagues(leagues);
		leagueAdapter.setSelectedLeagues(leaguesSelected);
	}

	public void initViews() {
		confirmButton = getTitleRightButton();
		confirmButton.setVisibility(View.VISIBLE);
		confirmButton.setText(R.string.activityFilterMatchesConfirmBtnText);
		confirmButton.setOnClickListener(this);
		selectAllButton = (Button) this.findViewById(R.id.select_all);
		clearButton = (Button) this.findViewById(R.id.clear);
		selectAllButton.setOnClickListener(this);
		clearButton.setOnClickListener(this);
		// The adapter must exist before loadLeagues fills it, and the grid receives it only
		// afterwards.
		leagueAdapter = new LeagueFilterAdapter(this, this.getResources()
				.getColorStateList(R.color.categoryitem_text_color), 4);
		loadLeagues();
		((GridView) findViewById(R.id.leagues)).setAdapter(leagueAdapter);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Locks portrait each time the activity starts.
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	}

}
