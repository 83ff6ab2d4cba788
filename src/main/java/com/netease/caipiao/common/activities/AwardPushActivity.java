/*
 * Lets the user choose which number lotteries send draw-result push notifications and whether they
 * play a sound. The sound switch is saved at once. Lottery choices are saved only on the server:
 * onPause sends a request when the comma-joined selection differs from the last saved one. Only a
 * successful reply writes the per-lottery preferences and broadcasts a change inside the app.
 * Index i of lotteryCodes, lotteryToggles and AppPreferences.AWARD_PUSH_KEYS describes the same
 * lottery, so the three must stay in the same order.
 */
package com.netease.caipiao.common.activities;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ToggleButton;

import com.netease.caipiao.R;
import com.netease.caipiao.common.context.AppPreferences;
import com.netease.caipiao.common.net.AwardPushRequest;
import com.netease.caipiao.common.net.LotteryRequestListener;
import com.netease.caipiao.common.responses.LotteryResponse;
import com.netease.caipiao.common.util.ActionConstants;
import com.netease.caipiao.common.util.StringUtils;
import com.netease.caipiao.common.util.ToastUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 开奖推送
 */
public class AwardPushActivity extends BaseActivity implements OnClickListener ,LotteryRequestListener{
	/**
	 * Codes sent to the server, in the same order as lotteryToggles.
	 */
	String[] lotteryCodes = { "ssq", "dlt", "x3d", "qlc", "pl3", "pl5", "qxc" };
	ToggleButton soundToggle;
	ToggleButton ssqToggle;
	ToggleButton dltToggle;
	ToggleButton x3dToggle;
	ToggleButton qlcToggle;
	ToggleButton qxcToggle;
	ToggleButton pl3Toggle;
	ToggleButton pl5Toggle;
	View ssqRow,dltRow,x3dRow,qlcRow,qxcRow,pl3Row,pl5Row;

	ToggleButton[] lotteryToggles;
	/**
	 * Selection captured in onPause and written to preferences only if the server accepts it.
	 */
	private String pendingSelection;
	/**
	 * Last selection known to be stored; it starts from the preferences and changes only on
	 * success.
	 */
	private String savedSelection;
	protected SharedPreferences preferences;

	/**
	 * Builds a comma-joined list of checked codes and trims the trailing comma. For example, ssq
	 * and pl3 checked give "ssq,pl3,", which becomes "ssq,pl3". With nothing checked the result is
	 * "".
	 */
	private String getSelectedLotteries() {
		String lotteries = "";
		for (int i = 0; i < lotteryToggles.length; i++) {
			if (lotteryToggles[i].isChecked())
				lotteries += lotteryCodes[i] + ",";
		}
		int index = lotteries.lastIndexOf(',');
		if (index != -1) {
			return lotteries.substring(0, index);
		}
		return "";
	}

	/**
	 * The click listener goes on the toggle's parent row, so tapping the row flips the switch
	 * through onClick.
	 */
	private void bindToggle(ToggleButton toggle, String key) {
		boolean on = preferences.getBoolean(key, false);
		toggle.setChecked(on);
		View v = (View) toggle.getParent();
		v.setOnClickListener(this);
	}

	private void submitSelection(String pushType) {
		AwardPushRequest requester = new AwardPushRequest(0);
		requester.setListener(this);
		requester.request(pushType);
	}

	/**
	 * Every push key is first set to false and then only the listed codes are set to true, so an
	 * empty string turns all lotteries off.
	 */
	private void saveSelection(String lotteryCodes2) {
		Map<String, String> mapLotteryToPrefer = new HashMap<String, String>();
		for (int i = 0; i < AppPreferences.AWARD_PUSH_KEYS.length; i++) {
			mapLotteryToPrefer.put(this.lotteryCodes[i],
					AppPreferences.AWARD_PUSH_KEYS[i]);
		}
		Editor editor = preferences.edit();
		for (int i = 0; i < AppPreferences.AWARD_PUSH_KEYS.length; i++) {
			editor.putBoolean(AppPreferences.AWARD_PUSH_KEYS[i], false);
		}
		if (!StringUtils.isEmpty((CharSequence) lotteryCodes2)) {
			String[] codeArr = lotteryCodes2.split(",");
			for (String lotteryCode : codeArr) {
				editor.putBoolean(mapLotteryToPrefer.get(lotteryCode), true);
			}
		}
		editor.commit();
	}

	@Override
	public void onClick(View v) {
		// Row taps only flip the switch; nothing is sent until onPause compares the selection.
		if (v == ssqRow) {
			ssqToggle.setChecked(!ssqToggle.isChecked());
		}else if (v == dltRow) {
			dltToggle.setChecked(!dltToggle.isChecked());
		}else if (v == x3dRow) {
			x3dToggle.setChecked(!x3dToggle.isChecked());
		}else if (v == qlcRow) {
			qlcToggle.setChecked(!qlcToggle.isChecked());
		}else if (v == qxcRow) {
			qxcToggle.setChecked(!qxcToggle.isChecked());
		}else if (v == pl3Row) {
			pl3Toggle.setChecked(!pl3Toggle.isChecked());
		}else if (v == pl5Row) {
			pl5Toggle.setChecked(!pl5Toggle.isChecked());
		}
		// The sound setting never goes to the server and is saved on each click.
		if (v == soundToggle) {
			Editor editor = preferences.edit();
			editor.putBoolean("setting_award_push_sound",
					soundToggle.isChecked());
			editor.commit();
		} 
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.award_push);
		setTitle("开奖推送");
		preferences = PreferenceManager.getDefaultSharedPreferences(this);

		soundToggle = (ToggleButton) findViewById(R.id.award_push_sound_toggle);
		soundToggle.setOnClickListener(this);
		soundToggle.setChecked(preferences.getBoolean(
				"setting_award_push_sound", false));
		ssqToggle = (ToggleButton) findViewById(R.id.ssq_push_toggle);
		dltToggle = (ToggleButton) findViewById(R.id.dlt_push_toggle);
		x3dToggle = (ToggleButton) findViewById(R.id.x3d_push_toggle);
		qlcToggle = (ToggleButton) findViewById(R.id.qlc_push_toggle);
		pl3Toggle = (ToggleButton) findViewById(R.id.pl3_push_toggle);
		pl5Toggle = (ToggleButton) findViewById(R.id.pl5_push_toggle);
		qxcToggle = (ToggleButton) findViewById(R.id.qxc_push_toggle);
		ssqRow = (View)ssqToggle.getParent();
		dltRow = (View)dltToggle.getParent();
		x3dRow = (View)x3dToggle.getParent();
		qlcRow = (View)qlcToggle.getParent();
		pl3Row = (View)pl3Toggle.getParent();
		pl5Row = (View)pl5Toggle.getParent();
		qxcRow = (View)qxcToggle.getParent();

		lotteryToggles = new ToggleButton[] { ssqToggle, dltToggle,
				x3dToggle, qlcToggle, pl3Toggle, pl5Toggle, qxcToggle };
		for (int i = 0; i < lotteryToggles.length; i++) {
			bindToggle(lotteryToggles[i], AppPreferences.AWARD_PUSH_KEYS[i]);
		}
		// The starting selection is taken after binding, so leaving the screen without changes
		// sends no request.
		savedSelection = getSelectedLotteries();
		initTitleBar();
	}

	@Override
	public void onLotteryRequestCompleted(LotteryResponse response) {
		// The failure branch leaves savedSelection unchanged, so the next onPause sends the same
		// selection again.
		if (response.isSuccessful()) {
			ToastUtil.show(this, "设置成功");
			saveSelection(pendingSelection);
			savedSelection = pendingSelection;
			Intent intent = new Intent();
			intent.setAction(ActionConstants.AWARD_PUSH_CHANGED);
			// Limiting the broadcast to this app's package keeps the change notice inside the app.
			intent.setPackage(getPackageName());
			sendBroadcast(intent);
		} else {
			ToastUtil.show(this, response.getResultDesc());
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// The selection is captured here because the response handler saves pendingSelection, not
		// the toggles' later state.
		pendingSelection = getSelectedLotteries();
		// A request is sent only if the selection differs from the last one saved.
		if (!pendingSelection.equals(savedSelection)) {
			submitSelection(pendingSelection);
		}
	}
}
