/*
 * Lets the user choose bet options for one game: the times and follows counts, follow mode, append
 * and frisbee, starting from values passed in the intent extras. onCreate reads the extras, sets
 * the title and the cancel and OK title buttons, then updateTitleView builds the choice lists from
 * the game configuration and puts the widgets in the passed-in state. OK starts BetConfirmActivity
 * with the chosen values and finishes. Back with unsaved changes asks through dialog 2 whether to
 * discard or save.
 */
package com.netease.caipiao.common.activities;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;

import com.netease.caipiao.R;
import com.netease.caipiao.common.context.AppContext;
import com.netease.caipiao.common.types.LotteryType;
import com.netease.caipiao.common.util.StringUtils;
import com.netease.caipiao.common.widget.AlertDialogBuilder;
import com.netease.caipiao.common.widget.CustomToggleButton;
import com.netease.caipiao.common.widget.SelectorView;

public class BetSettingActivity extends BaseActivity implements OnClickListener {

	/**
	 * Read from the "gameEn" extra; it picks the title and the limits taken from the game
	 * configuration.
	 */
	private String gameCode;

	/**
	 * The passed-in values below are also the baseline hasChanges compares against.
	 */
	private int selectedTimes = 1;

	private int selectedFollows = 1;

	private int followMode = 0;

	private boolean append = false;

	private boolean frisbee = false;

	private SelectorView timesSelector;

	private SelectorView followsSelector;

	private boolean followEnabled = true;

	private boolean appendEnabled = false;

	private boolean frisbeeEnabled = false;

	/**
	 * Kept only for game "kl8"; buildTimesItems replaces it with 1 to the game's maximum for any
	 * other game.
	 */
	private int[] timesOptions = new int[]{1, 2, 3, 4, 5, 10, 15};

	/**
	 * Built by buildFollowsItems; index i holds i + 1.
	 */
	private int[] followsOptions;

	private CustomToggleButton followModeToggle;
	private CustomToggleButton appendToggle;
	private CustomToggleButton frisbeeToggle;

	private Button leftButton;
	private Button rightButton;

	/**
	 * gameCode must already be read.
	 */
	@Override
	protected void initTitleBar() {
		// The title is the game's name followed by the bet_setting text.
		String gameName = LotteryType.getGameStrByGameEn(this, gameCode);
		setTitle(gameName + getString(R.string.bet_setting));
	}

	/**
	 * Both item lists must be built before the selections below, since the clamp reads
	 * followsOptions.
	 */
	@Override
	protected void updateTitleView() {
		timesSelector = (SelectorView) findViewById(R.id.times_selector);
		followsSelector = (SelectorView) findViewById(R.id.follows_selector);

		timesSelector.setItems(buildTimesItems());
		timesSelector.setMarkRes(R.drawable.ic_check);
		followsSelector.setItems(buildFollowsItems());
		followsSelector.setMarkRes(R.drawable.ic_check);

		if(followEnabled){
			findViewById(R.id.layout_follow).setVisibility(View.VISIBLE);
			findViewById(R.id.follows_label).setVisibility(View.VISIBLE);
		}
		if(appendEnabled){
			findViewById(R.id.layout_append).setVisibility(View.VISIBLE);
		}
		if(frisbeeEnabled){
			findViewById(R.id.layout_frisbee).setVisibility(View.VISIBLE);
		}
		// Starts on the first item, then moves to the one matching the passed value: kl8 with
		// times 10 selects index 5, and a value missing from the list stays at index 0.
		timesSelector.setSelection(0);
		for (int i = 0; i < timesOptions.length; i++) {
			if(timesOptions[i] == selectedTimes){
				timesSelector.setSelection(i);
				break;
			}
		}
		// Clamps to the last option: with 10 follows available, a passed 12 becomes 10 and selects
		// index 9.
		if(selectedFollows >= followsOptions.length){
			selectedFollows = followsOptions[followsOptions.length - 1];
		}
		// Index is the value minus one, since option i holds i + 1.
		followsSelector.setSelection(selectedFollows - 1);

		followModeToggle = (CustomToggleButton) findViewById(R.id.char_toggle_btn);
		followModeToggle.setChecked(false);
		if(followMode == 1){
			followModeToggle.setChecked(true);
		}
		appendToggle = (CustomToggleButton)findViewById(R.id.append_toggle_btn);
		appendToggle.setChecked(false);
		if(append){
			appendToggle.setChecked(true);
		}
		frisbeeToggle = (CustomToggleButton)findViewById(R.id.frisbee_toggle_btn);
		frisbeeToggle.setChecked(false);
		if(frisbee){
			frisbeeToggle.setChecked(true);
		}
	}

	final void onCancel() {
		setResult(RESULT_CANCELED);
		finish();
	}

	final void confirmBet() {
		Intent intent = new Intent(this, BetConfirmActivity.class);
		// Selected indices are mapped back to values, so index 5 of the kl8 list sends times 10.
		intent.putExtra("append", appendToggle.isChecked());
		int timesSelection = timesSelector.getSelection();
		intent.putExtra("times", timesOptions[timesSelection]);
		int followsSelection = followsSelector.getSelection();
		intent.putExtra("follows", followsOptions[followsSelection]);
		intent.putExtra("frisbee", frisbeeToggle.isChecked());
		intent.putExtra("follow_mode", followModeToggle.isChecked() ? 1 : 0);
		// The same intent serves as the result for a waiting caller and starts BetConfirmActivity
		// before this screen closes.
		setResult(RESULT_OK, intent);
		startActivity(intent);
		finish();
	}

	private CharSequence[] buildTimesItems(){
		if(!"kl8".equals(gameCode)){
			// A maximum of 3 gives options 1, 2 and 3.
			int maxTimes = AppContext.getInstance().getGameConfig().getMaxTimes(gameCode);
			timesOptions = new int[maxTimes];
			for (int i = 0; i < maxTimes; i++) {
				timesOptions[i] = i + 1;
			}
		}

		CharSequence[] items = new CharSequence[timesOptions.length];
		for (int i = 0; i < timesOptions.length; i++) {
			items[i] =timesOptions[i] + getString(R.string.times_item_unit);
		}
		return items;
	}

	private CharSequence[] buildFollowsItems(){
		int totalFollows = AppContext.getInstance().getGameConfig().getTotalFollows(gameCode);
		// A total below 1 is raised to 1, so the list always has an entry.
		if(totalFollows < 1){
			totalFollows = 1;
		}
		CharSequence[] items = new CharSequence[totalFollows];
		followsOptions = new int[totalFollows];
		for (int i = 0; i < totalFollows; i++) {
			followsOptions[i] = i + 1;
			items[i] = (i+1) + getString(R.string.follows_item_unit);
		}
		return items;
	}

	private boolean hasChanges(){
		// Compares the widgets with the passed-in values; since selectedFollows was clamped, a
		// passed 12 shown as 10 does not count as a change.
		boolean dirty = false;

		int timesSelection = timesSelector.getSelection();
		if(selectedTimes != timesOptions[timesSelection]){
			dirty = true;
		}
		int followsSelection = followsSelector.getSelection();
		if(selectedFollows != followsOptions[followsSelection]){
			dirty = true;
		}
		if(append != appendToggle.isChecked()){
			dirty = true;
		}
		if(frisbee != frisbeeToggle.isChecked()){
			dirty = true;
		}
		if(followMode != (followModeToggle.isChecked() ? 1 : 0)){
			dirty = true;
		}

		return dirty;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.common_activity_left:
			onCancel();
			break;
		case R.id.common_activity_right:
			confirmBet();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bet_setting);

		// Every value falls back to its field default when the extra is missing.
		Bundle extras = getIntent().getExtras();
		gameCode = extras.getString("gameEn");
		selectedTimes = extras.getInt("times", selectedTimes);
		selectedFollows = extras.getInt("follows", selectedFollows);
		followMode = extras.getInt("followMode", followMode);
		append = extras.getBoolean("append", append);
		frisbee = extras.getBoolean("frisbee", frisbee);

		// These flags only make sections visible in updateTitleView; nothing here hides them.
		appendEnabled = extras.getBoolean("set_append", appendEnabled);
		frisbeeEnabled = extras.getBoolean("set_frisbee", frisbeeEnabled);
		followEnabled = extras.getBoolean("set_follow", followEnabled);

		// Runs after gameCode is read and after setContentView, since setTitle needs the title
		// bar, which is found only once content is set.
		initTitleBar();

		// 55 dip converted to pixels, shared by both title buttons.
		int buttonWidth = StringUtils.dipToPx(this, 55);

		leftButton = getLeftButton();
		leftButton.setText(R.string.common_cancel);
		leftButton.setWidth(buttonWidth);
		leftButton.setVisibility(View.VISIBLE);
		leftButton.setOnClickListener(this);
		rightButton = getRightButton();
		rightButton.setText(R.string.common_ok);
		rightButton.setVisibility(View.VISIBLE);
		rightButton.setWidth(buttonWidth);
		rightButton.setOnClickListener(this);
		setTitleGravity(Gravity.CENTER);
		// Runs last, after the title and buttons are set up.
		updateTitleView();
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch (id) {
		case 2: {
			AlertDialogBuilder builder = new AlertDialogBuilder(this);
			// Cancel just dismisses the dialog, OK leaves without the changes, and save confirms
			// them.
			dialog = builder.setTitle(R.string.dialog_cancel_setting_title).setIcon(R.drawable.ic_dialog_info)
			.setMessage(R.string.dialog_cancel_setting_msg).setNegativeButton(R.string.common_cancel, null).setPositiveButton(R.string.common_ok, new CancelClickListener(this))
			.setNeutralButton(R.string.common_save, new ConfirmClickListener(this)).create();
			break;
		}
		default:
			dialog = super.onCreateDialog(id);
		}
		return dialog;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back with changes opens dialog 2 and consumes the key; without changes the default
			// back runs.
			if (hasChanges()) {
				showDialog(2);
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Runs after super.onStart, so it overrides BaseActivity's preference-based orientation
		// and keeps this screen in portrait.
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	}

	/** Dialog 2's OK: leaves without the changes. */
	private static class CancelClickListener implements DialogInterface.OnClickListener {
		private final BetSettingActivity activity;

		CancelClickListener(BetSettingActivity activity) {
			this.activity = activity;
		}

		public void onClick(DialogInterface dialog, int which) {
			activity.onCancel();
		}
	}

	/** Dialog 2's save: hands the changes on. */
	private static class ConfirmClickListener implements DialogInterface.OnClickListener {
		private final BetSettingActivity activity;

		ConfirmClickListener(BetSettingActivity activity) {
			this.activity = activity;
		}

		public void onClick(DialogInterface dialog, int which) {
			activity.confirmBet();
		}
	}
}
