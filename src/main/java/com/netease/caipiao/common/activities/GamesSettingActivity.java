/*
 * Shows one toggle row per game from GameSummaryService and stores each row's state as a boolean
 * preference keyed by the game's English name. Games that are restricted and not allowed get no
 * row. onCreate builds the rows, and onClick flips a row's state and commits it.
 */
package com.netease.caipiao.common.activities;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ToggleButton;

import com.netease.caipiao.common.services.GameSummaryService;
import com.netease.caipiao.common.services.model.GameSummary;
import com.netease.caipiao.common.types.LotteryType;
import com.netease.caipiao.common.util.ControlUtils;

import java.util.List;

public class GamesSettingActivity extends BaseActivity implements
		OnClickListener {

	private SharedPreferences preferences;

	@Override
	public void onClick(View v) {
		// Rows carry id 1000 plus their index and hold their game key in the tag, so only ids in
		// this range count as game rows; e.g. the sixth game's row has id 1005.
		if (v.getId() >= 1000 && v.getId() < 1100) {
			String gameEn = v.getTag().toString();
			// The button itself is not clickable, so the row's click flips it here and the new
			// state is committed at once.
			ToggleButton tb = (ToggleButton) ((ViewGroup) v).getChildAt(0);
			tb.setChecked(!tb.isChecked());
			SharedPreferences.Editor edit = preferences.edit();
			edit.putBoolean(gameEn, tb.isChecked());
			edit.commit();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		preferences = PreferenceManager.getDefaultSharedPreferences(this);
		setContentView(R.layout.all_games_activity);
		ViewGroup items = (ViewGroup) this.findViewById(R.id.items);
		List<GameSummary> games = GameSummaryService.getInstance().getGameSummaries();
		CharSequence[] texts = new CharSequence[games.size()];
		String[] gameEns = new String[games.size()];
		for (int i = 0; i < games.size(); i++) {
			String gameEn = games.get(i).getGameEn();
			texts[i] = LotteryType.getGameStrByGameEn(this,
					gameEn);
			// restricted games that are not allowed get no toggle
			if (ControlUtils.isRestricted(gameEn) && !ControlUtils.isAllowed(gameEn))
				texts[i] = null;
			gameEns[i] = gameEn;
		}
		for (int i = 0; i < texts.length; i++) {
			if (texts[i] != null) {
				ViewGroup view = (ViewGroup) View.inflate(this,
						R.layout.toggle_button_view, null);
				ToggleButton tb = (ToggleButton) view.getChildAt(0);
				tb.setTextOn(texts[i]);
				tb.setTextOff(texts[i]);
				tb.setClickable(false);
				// An unset preference counts as true, so a game stays on until it is turned off.
				tb.setChecked(preferences.getBoolean(gameEns[i], true));
				view.removeViewAt(1);
				view.setId(i + 1000);
				view.setTag(gameEns[i]);
				view.setOnClickListener(this);
				items.addView(view);
			}
		}
		this.setTitle(R.string.setActivityTitleGames);
		initTitleBar();
	}

}
