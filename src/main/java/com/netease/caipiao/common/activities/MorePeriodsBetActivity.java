/*
 * Runs the screen for a bet that follows over several periods. The user picks the number of
 * periods, stakes and multiple, may add the append option and may set a stop-on-win amount, and
 * the screen shows the total price and sends the order to payment. The package-private fields
 * followPeriods, betCount, betMultiple and stopAwardAmount are the shared state. Period toggles
 * set them directly, while held +/- buttons and typed text reach them through the text watchers,
 * and each path ends in refreshTotal. Confirm checks the current period and then either pays or
 * starts login, in which case the receiver pays once the login broadcast arrives.
 */
package com.netease.caipiao.common.activities;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.netease.caipiao.common.context.AppContext;
import com.netease.caipiao.common.context.AppContext2;
import com.netease.caipiao.common.statistics.EventTracker;
import com.netease.caipiao.common.types.LotteryGame;
import com.netease.caipiao.common.util.ActionConstants;
import com.netease.caipiao.common.util.BetTextFormatter;
import com.netease.caipiao.common.util.StringUtils;
import com.netease.caipiao.common.util.ToastUtil;
import com.netease.caipiao.common.widget.AlertDialogBuilder;
import com.netease.caipiao.pay.PayHelper;
import com.netease.caipiao.publicservice.payservice.PayParamsBean;

import java.math.BigDecimal;
import java.util.HashMap;

/**
 * Each nested listener holds this activity and writes its package-private fields, so those fields
 * are the contract between them.
 */
public class MorePeriodsBetActivity extends BaseActivity implements OnClickListener {
	
	private ToggleButton tenPeriodToggle;
	private ToggleButton twentyPeriodToggle;
	private ToggleButton fiftyPeriodToggle;
	private Button editPeriodBtn;
	private Button betCountMinusBtn;
	private Button betCountPlusBtn;
	private Button multipleMinusBtn;
	private Button multiplePlusBtn;
	private Button periodMinusBtn;
	private Button periodPlusBtn;
	private Button confirmBtn;
	
	private View normalBetPanel;
	private View periodEditPanel;
	private View zhuijiaPanel;
	
	
	private View stopAwardPanel;
	private CheckBox zhuijiaCheck;
	private EditText betCountEdit;
	private EditText multipleEdit;
	private EditText periodsEdit;
	private TextView totalText;

	/**
	 * Set only by refreshTotal and sent as the order amount, so refreshTotal must have run with
	 * positive values before payment.
	 */
	private BigDecimal totalAmount;
	private String gameCode;
	/**
	 * Either "ZHUIJIA" or empty, chosen together with the stake price in refreshTotal; it is sent
	 * only when non-empty.
	 */
	private String gameExtra;

	private ImageView stopAwardHelpIcon;
	private ImageView zhuijiaHelpIcon;

	private MorePeriodsBetReceiver pageReceiver;

	private EventTracker statTracker;
	/**
	 * Indexes 1 and 4 are logged on opening, and 2 and 5 on confirm, for ssq and dlt respectively.
	 */
	private CharSequence[] eventNames;

	/**
	 * Each of these three values is kept between 1 and its getMaxForType limit by the step and
	 * text code; refreshTotal shows nothing if any of them is 0 or less.
	 */
	int followPeriods = 10;
	int betMultiple = 1;
	int betCount = 1;
	//默认中奖止追金额时为5000
	int stopAwardAmount = 5000;

	EditText stopAmountEdit;
	CheckBox stopAwardCheck;
	private TextView stopAwardText;

	/**
	 * Set when checkLoginAndPay has to start login; the receiver clears it and pays on the next
	 * login broadcast.
	 */
	boolean pendingLogin = false;

	//长按加减时的步长与间隔(毫秒)
	int repeatStep = 0;
	/**
	 * Reset to 500 on every press and cut by 100 after each step while above 100, so a held button
	 * steps at 500, 400, 300, 200 and then every 100 ms.
	 */
	int repeatDelay = 500;

    @Override
   	protected void onStart() {
    	super.onStart();
		// Portrait is requested on every start, not only on create.
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);	
		setContentView(R.layout.duoqisuozha);

		// Needs the starting intent to carry extras; this code picks the limits, the price per
		// stake and which panels show.
		gameCode = getIntent().getExtras().getString("gameEn");
		// Registered here and unregistered in onDestroy, so it lives exactly as long as the
		// activity.
		pageReceiver = new MorePeriodsBetReceiver(this);
		pageReceiver.register();

		statTracker = AppContext2.getInstance().getEventTracker();
		eventNames = this.getResources().getTextArray(R.array.event_name);
		if("ssq".equals(gameCode)){
			statTracker.addEvent("duoqijixuan", eventNames[1]);
		}else if("dlt".equals(gameCode)){
			statTracker.addEvent("duoqijixuan", eventNames[4]);
		}

		initTitleBar();
		getBackButton().setOnClickListener(this);
		getRightButton().setCompoundDrawablesWithIntrinsicBounds(null, null,
				getResources().getDrawable(R.drawable.touzhubtn), null);
		getRightButton().setVisibility(View.VISIBLE);
		getRightButton().setOnClickListener(this);
		getRightButtonLayout().setVisibility(View.VISIBLE);

		// Runs after the title bar is set up and ends with the first refreshTotal.
		initViews();
	}

	/**
	 * Finds the views, sets the starting state and wires every listener; the toggles, the step
	 * buttons and the watchers all feed the same three count fields.
	 */
	private void initViews() {
		
		tenPeriodToggle = (ToggleButton) findViewById(R.id.ten_period_toggle);
		twentyPeriodToggle = (ToggleButton) findViewById(R.id.twenty_period_toggle);
		fiftyPeriodToggle = (ToggleButton) findViewById(R.id.fifty_period_toggle);
		editPeriodBtn = (Button) findViewById(R.id.edit_period_button);
		// The presets depend on the period limit. With a limit of 5, every toggle is disabled and
		// unchecked and the count starts at 5. With 15, only the ten toggle is enabled. With 30,
		// the ten and twenty toggles are enabled. With 50 or more, all three are enabled.
		if (getMaxForType(1) < 10) {
			followPeriods = getMaxForType(1);
			tenPeriodToggle.setEnabled(false);
			twentyPeriodToggle.setEnabled(false);
			fiftyPeriodToggle.setEnabled(false);
			tenPeriodToggle.setChecked(false);
			twentyPeriodToggle.setChecked(false);
			fiftyPeriodToggle.setChecked(false);
		} else {
			if(getMaxForType(1) < 20){
				twentyPeriodToggle.setEnabled(false);
				fiftyPeriodToggle.setEnabled(false);
			}else if(getMaxForType(1) < 50){
				fiftyPeriodToggle.setEnabled(false);
			}
			followPeriods = 10;
			tenPeriodToggle.setChecked(true);
			twentyPeriodToggle.setChecked(false);
			fiftyPeriodToggle.setChecked(false);
		}
		tenPeriodToggle.setOnClickListener(this);
		twentyPeriodToggle.setOnClickListener(this);
		fiftyPeriodToggle.setOnClickListener(this);		
		editPeriodBtn.setOnClickListener(this);

		betCountMinusBtn = (Button) findViewById(R.id.bet_count_minus_button);
		betCountPlusBtn = (Button) findViewById(R.id.bet_count_plus_button);
		multipleMinusBtn = (Button) findViewById(R.id.multiple_minus_button);
		multiplePlusBtn = (Button) findViewById(R.id.multiple_plus_button);		
		periodMinusBtn = (Button) findViewById(R.id.period_minus_button);
		periodPlusBtn = (Button) findViewById(R.id.period_plus_button);

		normalBetPanel = findViewById(R.id.normal_bet_panel);
		periodEditPanel = findViewById(R.id.edit_period_panel);
		zhuijiaPanel = findViewById(R.id.dlt_zhuijia_panel);
		
		zhuijiaCheck = (CheckBox) findViewById(R.id.dlt_zhuijia_check);
		// The append panel is hidden only for ssq, but refreshTotal charges for append only when
		// the game is dlt.
		if("ssq".equals(gameCode)){
			zhuijiaPanel.setVisibility(View.GONE);
		}else{
			zhuijiaPanel.setVisibility(View.VISIBLE);
			zhuijiaCheck.setChecked(false);
		}
		zhuijiaCheck.setOnCheckedChangeListener(new ZhuijiaCheckedListener(this));
		
		betCountEdit = (EditText) findViewById(R.id.bet_count_text);
		multipleEdit = (EditText) findViewById(R.id.multiple_text);
		stopAmountEdit = (EditText) findViewById(R.id.stop_award_edit);
		periodsEdit = (EditText) findViewById(R.id.period_edit);
		
		// Focusing a field selects its text, so a typed number replaces the old value instead of
		// being appended.
		betCountEdit.setSelectAllOnFocus(true);
		multipleEdit.setSelectAllOnFocus(true);
		stopAmountEdit.setSelectAllOnFocus(true);
		periodsEdit.setSelectAllOnFocus(true);

		stopAwardCheck = (CheckBox) findViewById(R.id.stop_award_check);
		stopAwardText = (TextView) findViewById(R.id.stop_award_text);		
		stopAwardPanel = findViewById(R.id.stop_award_panel);
		stopAmountEdit.setOnClickListener(this);
		// The stop amount starts at 5000 but cannot be edited; while the check is off, the touch
		// listener takes every touch and offers dialog 1 instead.
		stopAwardCheck.setChecked(false);
		stopAmountEdit.setText(stopAwardAmount+"");
		stopAmountEdit.setEnabled(false);
		stopAmountEdit.setClickable(false);
		stopAmountEdit.setLongClickable(false);
		stopAmountEdit.setOnTouchListener(new StopAmountTouchListener(this));	
		stopAwardCheck.setOnCheckedChangeListener(new StopAwardCheckedListener(this));	
		
		stopAwardHelpIcon = (ImageView) findViewById(R.id.stop_award_help_icon);
		zhuijiaHelpIcon = (ImageView) findViewById(R.id.dlt_zhuijia_help_icon);
		stopAwardHelpIcon.setOnClickListener(this);		
		zhuijiaHelpIcon.setOnClickListener(this);
		
		confirmBtn = (Button) findViewById(R.id.complete);
		totalText = (TextView) findViewById(R.id.total_text);
		confirmBtn.setOnClickListener(this);

		// Each listener serves one plus and one minus button, and its last argument is the type
		// passed to getMaxForType and applyStep.
		StepTouchListener periodRepeat = new StepTouchListener(this, R.id.period_plus_button,
				R.id.period_minus_button, 1);
		periodMinusBtn.setOnTouchListener(periodRepeat);
		periodPlusBtn.setOnTouchListener(periodRepeat);

		StepTouchListener betCountRepeat = new StepTouchListener(this, R.id.bet_count_plus_button,
				R.id.bet_count_minus_button, 2);
		betCountMinusBtn.setOnTouchListener(betCountRepeat);
		betCountPlusBtn.setOnTouchListener(betCountRepeat);

		StepTouchListener multipleRepeat = new StepTouchListener(this, R.id.multiple_plus_button,
				R.id.multiple_minus_button, 3);
		multipleMinusBtn.setOnTouchListener(multipleRepeat);
		multiplePlusBtn.setOnTouchListener(multipleRepeat);
		
		// Writing into these fields, whether by typing, by applyStep or by the edit-period button,
		// goes through the watchers, which set the fields and recompute the total.
		BetNumberWatcher periodWatcher = new BetNumberWatcher(this, periodsEdit, 1);
		periodsEdit.addTextChangedListener(periodWatcher);
		
		BetNumberWatcher betCountWatcher = new BetNumberWatcher(this, betCountEdit, 2);
		betCountEdit.addTextChangedListener(betCountWatcher);

		BetNumberWatcher multipleWatcher = new BetNumberWatcher(this, multipleEdit, 3);
		multipleEdit.addTextChangedListener(multipleWatcher);
		
		StopAmountWatcher herWatcher = new StopAmountWatcher(this, stopAmountEdit);
		stopAmountEdit.addTextChangedListener(herWatcher);
		
		refreshTotal();
	}
	
	/**
	 * Moves the value of the given type by repeatStep and then reposts itself, so a held button
	 * keeps stepping. The chain stops when repeatStep becomes 0, either on finger up or at a
	 * limit. Example: holding plus at 10 periods with a limit of 12 shows 11 at once, shows 12
	 * after 500 ms, and 400 ms later computes 13, which is clamped back to 12 with a toast before
	 * the chain stops.
	 */
	final void applyStep(int type) {
		if (repeatStep == 0) {
			return;
		}
		int max = getMaxForType(type);
		if (type == 1) {
			followPeriods += repeatStep;
			// At the lower bound the step stops without a toast, and the field is clamped without
			// rewriting the text.
			if (followPeriods < 1) {
				followPeriods = 1;
				repeatStep = 0;
				return;
			}
			if (followPeriods > max) {
				followPeriods = max;
				repeatStep = 0;
				ToastUtil.show(this, "最多可买" + max + "期");
				return;
			}
			// Setting the text triggers the periods watcher, which stores the same value and
			// redraws the total.
			periodsEdit.setText(followPeriods + "");
			// Keeps the cursor after the digits once the text has been replaced.
			periodsEdit.setSelection(periodsEdit.getText().length());
			periodsEdit.postDelayed(new PeriodStepRunnable(this, type),
					this.repeatDelay);
			// The delay floor is 100 ms because subtraction only happens while the delay is above
			// 100.
			if (repeatDelay > 100) {
				repeatDelay = repeatDelay - 100;
			}
		} else if (type == 2) {
			betCount += repeatStep;
			if (betCount < 1) {
				betCount = 1;
				repeatStep = 0;
				return;
			}
			if (betCount > max) {
				betCount = max;
				repeatStep = 0;
				ToastUtil.show(this, "最多可买" + max + "注");
				return;
			}
			betCountEdit.setText(betCount + "");
			betCountEdit.setSelection(betCountEdit.getText().length());
			betCountEdit.postDelayed(new BetCountStepRunnable(this, type),
					this.repeatDelay);
			if (repeatDelay > 100) {
				repeatDelay = repeatDelay - 100;
			}
		} else if (type == 3) {
			betMultiple += repeatStep;
			if (betMultiple < 1) {
				betMultiple = 1;
				repeatStep = 0;
				return;
			}
			if (betMultiple > max) {
				betMultiple = max;
				repeatStep = 0;
				ToastUtil.show(this, "最多可买" + max + "倍");
				return;
			}
			multipleEdit.setText(betMultiple + "");
			multipleEdit.setSelection(multipleEdit.getText().length());
			multipleEdit.postDelayed(new MultipleStepRunnable(this, type),
					this.repeatDelay);
			if (repeatDelay > 100) {
				repeatDelay = repeatDelay - 100;
			}
		}
	}

	// type: 1 期数, 2 注数, 3 倍数, 4 止追金额
	final int getMaxForType(int type) {
		if (type == 1) {
			int follows = AppContext.getInstance().getGameManager().getTotalFollows(gameCode);
			if (follows >= 1) {
				return follows;
			} else {
				return 1;
			}
		} else if (type == 2) {
			int maxTicket = AppContext.getInstance().getGameManager().getMaxComboBetNumber(gameCode);
			if (maxTicket >= 1) {
				return maxTicket;
			} else {
				return 1;
			}
		} else if (type == 3) {
			int maxTime = AppContext.getInstance().getGameManager().getMaxTimes(gameCode);
			if (maxTime >= 1) {
				return maxTime;
			} else {
				return 99999;
			}
		} else if (type == 4) {
			int maxNumber = AppContext.getInstance().getGameManager().getStopAmountLimit(gameCode);
			if (maxNumber >= 1) {
				return maxNumber;
			} else {
				return 99999999;
			}
		}
		return 0;
	}

	/**
	 * Price per stake is 3 when the game is dlt and append is checked, and 2 otherwise. The total
	 * is multiple × price × stakes × periods; for example, 10 periods, 2 stakes and a multiple of
	 * 3 without append give 3 × 2 × 2 × 10 = 120.
	 */
	final void refreshTotal() {
		// When this guard fails, only the text is cleared, and totalAmount and gameExtra keep
		// their last values.
		if (followPeriods > 0 && betCount > 0 && betMultiple > 0) {
			StringBuffer text = new StringBuffer();
			text.append("<font color='#ffffff'>" + "共" + followPeriods + "期"
					+ "</font>");
			totalAmount = new BigDecimal(betMultiple);
			if("dlt".equals(gameCode) && zhuijiaCheck.isChecked()){
				totalAmount = totalAmount
						.multiply(new BigDecimal(3))
						.multiply(new BigDecimal(betCount))
						.multiply(new BigDecimal(followPeriods));
				gameExtra = "ZHUIJIA";
			}else{
				totalAmount = totalAmount
						.multiply(new BigDecimal(2))
						.multiply(new BigDecimal(betCount))
						.multiply(new BigDecimal(followPeriods));
				gameExtra = "";
			}
			text.append(" " + totalAmount + "元");
			totalText.setText(Html.fromHtml(text.toString()));
		} else {
			totalText.setText("");
		}
	}

	/**
	 * Any session state other than 1 counts as not signed in, so login starts and payment waits
	 * for the receiver.
	 */
	final void checkLoginAndPay() {
		if (AppContext2.getInstance().getUserSession().getState() != 1) {
			Intent intent = new Intent(this, LoginActivity.class);
			intent.setAction("login_from_pay");
			startActivity(intent);
			pendingLogin = true;
			return;
		}
		submitPayment();
	}
	
	/**
	 * Builds the order parameters from the current fields and hands them to PayHelper. Stop-on-win
	 * mode is 0 when the check is off, 2 when it is on with a positive amount, and 1 when it is on
	 * with an amount of 0 or less.
	 */
	private void submitPayment() {
		int stopAwardType = 0;
		if(stopAwardCheck.isChecked()){
			if(stopAwardAmount > 0){
				stopAwardType = 2;
			}else{
				stopAwardType = 1;
			}
		}else{
			// Turning the check off zeroes the stored amount here; StopAwardCheckedListener reads
			// it back from the text when the check is turned on again.
			stopAwardAmount = 0;
			stopAwardType = 0;
		}
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("amount", totalAmount + "");
		params.put("gameEn", gameCode);
		params.put("isLucky", "false");
		params.put("isWebPay", "1");
		params.put("betTimes", betMultiple + "");
		params.put("betNumber", betCount + "");
		params.put("followMode", stopAwardType+"");
		params.put("followTimes", followPeriods + "");
		if(!TextUtils.isEmpty(gameExtra)){
			params.put("gameExtra", gameExtra);
		}
		// The amount is sent only when positive, which never happens in mode 0 because that branch
		// zeroes it.
		if(stopAwardAmount > 0){
			params.put("stopAwardAmount", stopAwardAmount + "");
		}
		params.put("followType", "2");

		PayParamsBean payBean = new PayParamsBean();
		payBean.setOrderTitle(PayHelper.getOrderTitle(this, 2, "", gameCode));
		payBean.setOrderType(2);
		payBean.setCouponType(2);
		payBean.setPath("betFromPCNew_follow.html");
		payBean.setParams(params);
		PayHelper.pay(this, payBean);
	}

	/**
	 * Routes every click on this screen, including the title bar buttons, by view id.
	 */
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.complete:
			if ("ssq".equals(gameCode)) {
				statTracker.addEvent("duoqijixuan", eventNames[2]);
			} else if ("dlt".equals(gameCode)) {
				statTracker.addEvent("duoqijixuan", eventNames[5]);
			}
			LotteryGame game = null;
			// For games that need a current period, the order stops with a retry toast if there is
			// no period name. It also stops if the current period has no seconds left and no next
			// period time.
			if (LotteryGame.needPeriod(gameCode)) {
				String currentPeriod = BetTextFormatter
						.getCurrentPeriodName(gameCode);
				if (StringUtils.isEmpty((CharSequence)currentPeriod)) {
					ToastUtil.show(this, getString(R.string.game_error_retry));
					return;
				}
				game = AppContext.getInstance().getGameManager().getGameInfoByGameEn(gameCode);
				if (game != null && game.getCurPeriod() != null
						&& game.getCurPeriod().getSecsRemaining() <= 0
						&& game.getCurPeriod().getNextPeriodTime() <= 0) {
					ToastUtil.show(this, getString(R.string.game_error_retry));
					return;
				}
			}
			checkLoginAndPay();
			break;
		case R.id.common_activity_left:
			finish();
			break;
		case R.id.ten_period_toggle:
			// A ToggleButton flips itself when clicked, so each case sets all three states again
			// to keep exactly the tapped one checked.
			tenPeriodToggle.setChecked(true);
			twentyPeriodToggle.setChecked(false);	
			fiftyPeriodToggle.setChecked(false);
			followPeriods = 10;
			refreshTotal();
			break;
		case R.id.twenty_period_toggle:
			tenPeriodToggle.setChecked(false);
			twentyPeriodToggle.setChecked(true);	
			fiftyPeriodToggle.setChecked(false);
			followPeriods = 20;
			refreshTotal();
			break;
		case R.id.fifty_period_toggle:
			tenPeriodToggle.setChecked(false);
			twentyPeriodToggle.setChecked(false);	
			fiftyPeriodToggle.setChecked(true);
			followPeriods = 50;
			refreshTotal();
			break;
		case R.id.dlt_zhuijia_help_icon:
			showDialog(3);
			break;
		case R.id.edit_period_button:
			normalBetPanel.setVisibility(View.GONE);
			periodEditPanel.setVisibility(View.VISIBLE);
			// The edit text shows at least 1; setting it triggers the periods watcher, which
			// stores the value.
			if (followPeriods < 1) {
				followPeriods = 1;
			}
			periodsEdit.setText(followPeriods + "");
			periodEditPanel.requestFocus();
			InputMethodManager imm = (InputMethodManager)this.getSystemService(
					Context.INPUT_METHOD_SERVICE);
			// The keyboard opens on the periods field right after the editing panel replaces the
			// normal panel.
			imm.showSoftInput(periodsEdit, InputMethodManager.SHOW_IMPLICIT);
			break;
		case R.id.stop_award_help_icon:
			showDialog(2);
			break;
		case R.id.common_activity_right:
			HelpActivity.openDqjxHelp(this);
			break;
		}
	}

	/**
	 * Dialog 1 asks to turn stop-on-win on and its OK button checks the box. Dialogs 2 and 3 are
	 * help texts for stop-on-win and append with a single button.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		switch (id) {
		case 1:
			AlertDialogBuilder builder = new AlertDialogBuilder(this);
			return builder.setTitle(R.string.play_title)
					.setMessage(R.string.touzu_stopaward_play_message)
					.setPositiveButton(R.string.ok, new StopAwardDialogClickListener(this))
					.setNegativeButton(R.string.cancel, null)
					.create();
		case 2:
			AlertDialogBuilder dialog = new AlertDialogBuilder(this);
			return dialog.setMessage(R.string.duoqijiekai_hint)
					.setNegativeButton(R.string.ok, null)
					.create();
		case 3:
			AlertDialogBuilder deialog = new AlertDialogBuilder(this);
			return deialog.setMessage(R.string.zhuijia_hint)
					.setNegativeButton(R.string.ok, null)
					.create();
		}
		return super.onCreateDialog(id);
	}

	@Override
	protected void onDestroy() {
		// The receiver is unregistered before the base class tears the activity down.
		pageReceiver.unregister();
		super.onDestroy();
	}

	/** Pays once a login started for paying succeeds; closes the page once paid. */
	private static class MorePeriodsBetReceiver extends BroadcastReceiver {
		private final MorePeriodsBetActivity activity;

		MorePeriodsBetReceiver(MorePeriodsBetActivity activity) {
			this.activity = activity;
		}

		void register() {
			IntentFilter filter = new IntentFilter(ActionConstants.ACTION_PAY_SUCCESS);
			filter.addAction(ActionConstants.ACTION_LOGIN);
			activity.registerReceiver(this, filter);
		}

		void unregister() {
			activity.unregisterReceiver(this);
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			// The only other action registered is login. A login arriving while no payment is
			// waiting does nothing here.
			if (ActionConstants.ACTION_PAY_SUCCESS.equals(intent.getAction())) {
				activity.finish();
			} else if (activity.pendingLogin) {
				activity.pendingLogin = false;
				activity.submitPayment();
			}
		}
	}

	/** Holding + or - keeps stepping the value (type as getMaxForType) until the finger lifts. */
	private static class StepTouchListener implements View.OnTouchListener {
		private final MorePeriodsBetActivity activity;
		private final int plusId;
		private final int minusId;
		private final int type;

		StepTouchListener(MorePeriodsBetActivity activity, int plusId, int minusId, int type) {
			this.activity = activity;
			this.plusId = plusId;
			this.minusId = minusId;
			this.type = type;
		}

		/**
		 * Returns false so the button's own touch handling still runs. A view matching neither id
		 * gets a step of 0, so applyStep returns at once.
		 */
		public boolean onTouch(View v, MotionEvent event) {
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				activity.repeatStep = v.getId() == plusId ? 1 : v.getId() == minusId ? -1 : 0;
				// Each new press starts again from the slow 500 ms delay.
				activity.repeatDelay = 500;
				activity.applyStep(type);
			} else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
				// Zeroing the step makes the next posted applyStep return, which ends the repeat
				// chain.
				activity.repeatStep = 0;
			}
			return false;
		}
	}

	/** The next step of a held period button. */
	private static class PeriodStepRunnable implements Runnable {
		private final MorePeriodsBetActivity activity;
		private final int type;

		PeriodStepRunnable(MorePeriodsBetActivity activity, int type) {
			this.activity = activity;
			this.type = type;
		}

		/**
		 * The same runnable serves all three types; type picks the field in applyStep.
		 */
		public void run() {
			activity.applyStep(type);
		}
	}

	/** The next step of a held bet-count button. */
	private static class BetCountStepRunnable extends PeriodStepRunnable {
		/**
		 * Behaves exactly as PeriodStepRunnable; only the class differs.
		 */
		BetCountStepRunnable(MorePeriodsBetActivity activity, int type) {
			super(activity, type);
		}
	}

	/** The next step of a held multiple button. */
	private static class MultipleStepRunnable extends PeriodStepRunnable {
		/**
		 * Behaves exactly as PeriodStepRunnable; only the class differs.
		 */
		MultipleStepRunnable(MorePeriodsBetActivity activity, int type) {
			super(activity, type);
		}
	}

	/** A typed periods (1), bet count (2) or multiple (3), kept within 1..max, sets the total. */
	private static class BetNumberWatcher implements TextWatcher {
		private final MorePeriodsBetActivity activity;
		private final EditText edit;
		private final int type;

		BetNumberWatcher(MorePeriodsBetActivity activity, EditText edit, int type) {
			this.activity = activity;
			this.edit = edit;
			this.type = type;
		}

		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

		/**
		 * A value over the limit rewrites the text to the limit, which runs this method once more
		 * with that value. A value under 1 is stored as 1 but the text stays as typed, so clearing
		 * the field counts as 1. Example: typing 123456 with a multiple limit of 99999 turns the
		 * text into 99999.
		 */
		public void afterTextChanged(Editable s) {
			int value = StringUtils.parseInt(s.toString());
			int max = activity.getMaxForType(type);
			if (value > max) {
				value = max;
				edit.setText(String.valueOf(max));
				edit.setSelection(edit.getText().length());
			}
			if (value < 1) {
				value = 1;
			}
			if (type == 1) {
				activity.followPeriods = value;
			} else if (type == 2) {
				activity.betCount = value;
			} else {
				activity.betMultiple = value;
			}
			activity.refreshTotal();
		}
	}

	/** The typed stop-on-win amount, kept within its limit. */
	private static class StopAmountWatcher implements TextWatcher {
		private final MorePeriodsBetActivity activity;
		private final EditText edit;

		StopAmountWatcher(MorePeriodsBetActivity activity, EditText edit) {
			this.activity = activity;
			this.edit = edit;
		}

		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

		/**
		 * Only the upper limit is enforced, so 0 or empty text is stored as typed, and
		 * submitPayment then sends mode 1 without an amount.
		 */
		public void afterTextChanged(Editable s) {
			int value = StringUtils.parseInt(s.toString());
			int max = activity.getMaxForType(4);
			if (value > max) {
				value = max;
				edit.setText(String.valueOf(max));
			}
			activity.stopAwardAmount = value;
		}
	}

	/** Touching the amount while stop-on-win is off asks to turn it on. */
	private static class StopAmountTouchListener implements View.OnTouchListener {
		private final MorePeriodsBetActivity activity;

		StopAmountTouchListener(MorePeriodsBetActivity activity) {
			this.activity = activity;
		}

		@SuppressWarnings("deprecation")
		public boolean onTouch(View v, MotionEvent event) {
			// While stop-on-win is on, touches pass through and the field works normally.
			if (activity.stopAwardCheck.isChecked()) {
				return false;
			}
			if (event.getAction() == MotionEvent.ACTION_UP) {
				activity.showDialog(1);
			}
			// While stop-on-win is off, every touch is consumed so the field never gets focus, and
			// dialog 1 opens when the finger lifts.
			return true;
		}
	}

	/** Stop-on-win on or off: the amount can be edited only while it is on. */
	private static class StopAwardCheckedListener implements CompoundButton.OnCheckedChangeListener {
		private final MorePeriodsBetActivity activity;

		StopAwardCheckedListener(MorePeriodsBetActivity activity) {
			this.activity = activity;
		}

		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			activity.stopAmountEdit.setEnabled(isChecked);
			activity.stopAmountEdit.setClickable(isChecked);
			activity.stopAmountEdit.setLongClickable(isChecked);
			// Reloads the amount from the text, since submitPayment may have zeroed the field
			// while the check was off.
			if (isChecked) {
				activity.stopAwardAmount = StringUtils.parseInt(activity.stopAmountEdit.getText().toString());
			}
		}
	}

	/** Dialog 1: turns stop-on-win on. */
	private static class StopAwardDialogClickListener implements DialogInterface.OnClickListener {
		private final MorePeriodsBetActivity activity;

		StopAwardDialogClickListener(MorePeriodsBetActivity activity) {
			this.activity = activity;
		}

		public void onClick(DialogInterface dialog, int which) {
			// Checking the box fires StopAwardCheckedListener, which enables the amount field.
			activity.stopAwardCheck.setChecked(true);
		}
	}

	/** Append on or off changes the price of a stake. */
	private static class ZhuijiaCheckedListener implements CompoundButton.OnCheckedChangeListener {
		private final MorePeriodsBetActivity activity;

		ZhuijiaCheckedListener(MorePeriodsBetActivity activity) {
			this.activity = activity;
		}

		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			// Redraws the total so the price per stake switches between 3 and 2.
			activity.refreshTotal();
		}
	}
}
