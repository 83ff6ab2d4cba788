/*
 * Runs the account sign-in page. The user picks or types an account, the password goes to
 * UrsAccountManager, and a silent UrsLoginTask then turns that service's token into an app
 * session. doLogin either starts that task directly, when a stored token and user id exist and the
 * fields are untouched, or calls login, whose callbacks onUrsSuccess and onUrsError report back.
 * onLotteryRequestCompleted stores the session, the account history and a daily coupon mark,
 * broadcasts the login and starts an identity fetch. LoginHelper hears that broadcast, ends
 * loading, follows backUri and closes the page, while leaving without success broadcasts a cancel.
 */
package com.netease.caipiao.common.activities;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.view.View.OnFocusChangeListener;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.netease.caipiao.common.adapter.AccountHistoryAdapter;
import com.netease.caipiao.common.analytics.EventTracker;
import com.netease.caipiao.common.context.AppContext2;
import com.netease.caipiao.common.context.AppDataManager;
import com.netease.caipiao.common.context.Lottery;
import com.netease.caipiao.common.json.JsonParser;
import com.netease.caipiao.common.responses.LoginResponse;
import com.netease.caipiao.common.responses.LotteryResponse;
import com.netease.caipiao.common.responses.UserInfoResponse;
import com.netease.caipiao.common.services.NewsService;
import com.netease.caipiao.common.tasks.LotteryRequestListener;
import com.netease.caipiao.common.tasks.PayIdentifyTask;
import com.netease.caipiao.common.tasks.UrsLoginTask;
import com.netease.caipiao.common.types.UserSession;
import com.netease.caipiao.common.util.ActionConstants;
import com.netease.caipiao.common.util.ErrorMessages;
import com.netease.caipiao.common.util.StringUtils;
import com.netease.caipiao.common.util.ToastUtil;
import com.netease.caipiao.common.widget.AlertDialogBuilder;
import com.netease.caipiao.common.widget.AutoCompleteTextViewEx;
import com.netease.caipiao.login.LoginUtils;
import com.netease.urs.account.UrsAccountManager;
import com.netease.urs.callback.UrsLoginCallback;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class LoginActivity extends BaseFragActivity implements
		TextWatcher, View.OnClickListener, OnFocusChangeListener,
		OnItemClickListener, LotteryRequestListener, UrsLoginCallback {

	AutoCompleteTextViewEx accountInput;
	EditText passwordInput;
	/**
	 * Newest first, cut to ten entries. initViews hands this same list to historyAdapter.
	 */
	List<String> accountHistory;
	View loadingView;
	AccountHistoryAdapter historyAdapter;
	/**
	 * Cleared in onCreate and after a successful account-service login. Listeners are attached
	 * only after initViews fills the fields, so only later changes count as edits: typing,
	 * fillAccount or the clear buttons. While it is false, doLogin reuses the stored token instead
	 * of sending the password.
	 */
	boolean editedByUser = false;
	/**
	 * Set only when onLotteryRequestCompleted completes a sign-in. onPause reads it to choose
	 * between closing quietly and sending a cancel broadcast.
	 */
	boolean loginSucceeded = false;
	/**
	 * Taken from the launching intent. openBackUri consumes it once.
	 */
	String backUri;
	private LinearLayout accountContainer;
	private EventTracker eventTracker;
	private Button loginButton;
	private LoginHelper loginHelper;
	/**
	 * Holds the account actually sent, with the mail domain added, and is later written into the
	 * session and the history.
	 */
	private String accountName;

	public void afterTextChanged(Editable s) {
		// Any change, including setText from fillAccount, puts the threshold back to one
		// character, so the raised threshold lasts only through that one programmatic set.
		this.accountInput.setThreshold(1);
	}

	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	public void onTextChanged(CharSequence s, int start, int before, int count) {
		editedByUser = true;

		refreshInputState();
	}

	private void refreshInputState() {
		// An address already ending in .com needs no suggestions, so the list closes.
		if (accountInput.getText().toString().trim().endsWith(".com"))
			accountInput.dismissDropDown();
		if (accountInput.getText().toString().length() != 0
				&& passwordInput.getText().toString().length() < 6) {
		}
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		return super.dispatchKeyEvent(event);
	}

	private void fillAccount(String account) {

		// Accounts that LoginUtils marks as hidden are neither shown nor kept as accountName.
		if (LoginUtils.shouldHideAccount(account)) {
			return;
		}
		// A threshold of 1000 characters keeps this setText from opening the suggestion list.
		accountInput.setThreshold(1000);
		accountInput.setText(account);
		this.accountName = account;
	}

	private void startUrsSession() {
		// The silent task turns the stored account-service token into an app session, and its
		// result arrives in onLotteryRequestCompleted.
		UrsLoginTask task = new UrsLoginTask();
		task.setListener(this);
		task.setSilent(true);
		task.execute();
	}

	private void initViews() {
		accountHistory = ((Lottery) getApplication()).getAccountStore().getAccountHistory();
		if (accountHistory == null)
			accountHistory = new ArrayList<String>();
		// Extra history is cut: 12 stored accounts leave the first 10.
		if (accountHistory.size() > 10)
			accountHistory = accountHistory.subList(0, 10);
		passwordInput = (EditText) findViewById(R.id.login_input_password);
		accountInput = (AutoCompleteTextViewEx) findViewById(R.id.login_input_account);
		historyAdapter = new AccountHistoryAdapter(this, accountHistory);
		accountInput.setThreshold(1);
		accountInput
				.setDropDownBackgroundResource(R.drawable.input_drop_list_bg);
		accountInput.setDropDownAnchor(R.id.login_input_anchor);
		accountInput.setDropDownVerticalOffset(-StringUtils.dipToPx(this, 1));
		accountInput.setAdapter(historyAdapter);
		accountInput.setOnItemClickListener(this);
		accountInput.setOnEditorActionListener(new EditorActionListener(
				this));
		loginButton = (Button) findViewById(R.id.login_input_login);
		loginButton.setOnClickListener(this);
		// Auto sign-in counts as on when the preference was never saved.
		boolean autoLogin = PreferenceManager.getDefaultSharedPreferences(this)
				.getBoolean("setting_auto_login", true);

		findViewById(R.id.login_input_clear_account).setOnClickListener(this);
		findViewById(R.id.login_input_clear_password).setOnClickListener(this);
		UserSession session = AppContext2.getInstance().getSession();
		if (session != null) {
			fillAccount(AppContext2.getInstance().getSession().getAccount());
			// With auto sign-in on and both a token and a user id stored, a six-star placeholder
			// stands in for the password. doLogin accepts it only while editedByUser is false, and
			// then takes the token route instead of sending it.
			if (autoLogin && !StringUtils.isEmpty((CharSequence) UrsAccountManager.getInstance().getToken())
					&& !StringUtils.isEmpty((CharSequence) UrsAccountManager.getInstance().getUserId())) {
				if (!StringUtils.isEmpty((CharSequence) accountInput.getText().toString())) {
					passwordInput.setText("******");
				}
				passwordInput.setSelection(passwordInput.getEditableText()
						.length());
			}
		}
		findViewById(R.id.reg_button).setOnClickListener(this);
		findViewById(R.id.account_forget_button).setOnClickListener(this);
		accountInput.setOnFocusChangeListener(this);
		accountInput.addTextChangedListener(this);
		passwordInput.setOnFocusChangeListener(this);
		passwordInput.addTextChangedListener(this);
		accountContainer = (LinearLayout) findViewById(R.id.login_input_account_container);
		accountContainer.setOnClickListener(this);
		loadingView = findViewById(R.id.loading_wheel);
		loadingView.setVisibility(View.GONE);
		// state 2: a login is still in progress
		if (session.getState() == 2)
			showLoading();
	}

	private void doLogin() {
	    
		// accountName is overwritten from the field on every attempt, trimmed of surrounding
		// spaces.
		accountName = accountInput.getText().toString().trim();
		String password = passwordInput.getText().toString();
		if (StringUtils.isEmpty(accountName)) {
			ToastUtil.show(this, getString(R.string.user_name_input_error));
			return;
		}
		if (StringUtils.isEmpty(password)) {
			ToastUtil.show(this, getString(R.string.password_input_error));
			return;
		}
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(passwordInput.getWindowToken(), 0);

		// An account without @ gets the default mail domain appended before it is sent.
		if (!StringUtils.isEmpty(accountName) && accountName.contains("@") == false) {
			accountName = accountName + "@163.com";
		}

		// Untouched fields plus a stored user id and token mean the placeholder password is
		// showing, so the token route skips the password check.
		if (!editedByUser && !StringUtils.isEmpty((CharSequence) UrsAccountManager.getInstance().getUserId())
				&& !StringUtils.isEmpty((CharSequence) UrsAccountManager.getInstance().getToken())) {
			showLoading();
			startUrsSession();
		} else {
			showLoading();
			// The password is encoded by StringUtils before it leaves. The outcome arrives in
			// onUrsSuccess or onUrsError.
			UrsAccountManager.getInstance().login(accountName,
					StringUtils.encodePassword(password), this);
		}
	}

	final void openBackUri() {
		Intent intent;
		// Skips an empty backUri, or one that leads back to a login page. The app router gets the
		// first try, and if it declines, an intent holding only the URI as data is started, with
		// any failure ignored.
		if (!TextUtils.isEmpty(backUri) && !backUri.contains("login")) {
			if (!AppContext2.getInstance().getUriRouter().openUri(backUri, null)) {
				Uri target = Uri.parse(backUri);
				intent = new Intent();
				intent.setData(target);
				try {
					startActivity(intent);
				} catch (Exception e) {
				}
			}
			// Cleared so a second call opens nothing.
			backUri = null;
		}
	}

	private void showLoading() {
		startLoading();
		// The button is blanked and disabled so a second tap can't start a parallel sign-in.
		// hideLoading undoes each step.
		loginButton.setText("");
		loginButton.setEnabled(false);
		loadingView.setVisibility(View.VISIBLE);
	}

	final void hideLoading() {
		stopLoading();
		loginButton.setCompoundDrawablesWithIntrinsicBounds(null, null, null,
				null);
		loginButton.setText("登录");
		loginButton.setEnabled(true);
		loadingView.setVisibility(View.GONE);
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_nav_back_button:
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(passwordInput.getWindowToken(), 0);
			finish();
			break;
		case R.id.login_input_login:
			doLogin();
			break;
		case R.id.reg_button:
			AppContext2.getInstance().getEventTracker().addEvent("account", getString(R.string.new_user_reg));
			NewsService.launch(this);
			break;
		case R.id.account_forget_button:
			Bundle params2 = new Bundle();
			params2.putString("title", getString(R.string.reset_password));
			AppContext2.getInstance().getUriRouter()
					.openUri("http://reg.163.com/reg/reg_mob2_retake_pw.jsp",
							params2);
			break;
		case R.id.login_input_clear_account:
			accountInput.setText("");
			break;
		case R.id.login_input_clear_password:
			passwordInput.setText("");
			break;
		case R.id.login_input_account_container:
			accountInput.dismissDropDown();
			break;
		case R.id.edit_in_login_button:
			showDialog(1);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		themeResId = R.style.AppLoginTheme;
		super.onCreate(savedInstanceState);
		editedByUser = false;
		setContentView(R.layout.login_input);
		eventTracker = AppContext2.getInstance().getEventTracker();
		backUri = getIntent().getStringExtra("backUri");
		loginHelper = new LoginHelper(this);
		// Registered before any sign-in starts and kept until onDestroy. That way the login
		// broadcast closes the page whether it comes from this page or from a sign-in already
		// under way when it opened.
		loginHelper.register();
		// Debug builds show the right-hand button and the environment label.
		if (AppContext2.getInstance().getAppConfig().isDebugMode()) {
			getRightButton().setVisibility(View.VISIBLE);
			findViewById(R.id.login_env_label).setVisibility(View.VISIBLE);
		}
		getRightButton().setText("切换");
		getRightButton().setOnClickListener(this);
		initViews();
		refreshInputState();
		initTitleBar();
		getBackButton().setOnClickListener(new BackClickListener(this));
		// With pop_keyboard set, focus and the keyboard arrive 300 ms after the view posts the
		// task.
		if (getIntent().getBooleanExtra("pop_keyboard", false))
			accountInput.postDelayed(new DelayedKeyboardShow(this), 300);
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog;
		switch (id) {
		// Dialog 2 offers the system network settings through SettingsNavigateListener. Other ids
		// go to the base class.
		case 2:
			dialog = new AlertDialogBuilder(this).setMessage(
					getString(R.string.strategies_category_null))
					.setNegativeButton("取消",null).setPositiveButton("去设置",
							new SettingsNavigateListener(this)).create();
			break;
		default:
			dialog = super.onCreateDialog(id);
			break;
		}

		return dialog;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		menu.add(0, 20002, 0, R.string.activity_about_cp)
				.setIcon(R.drawable.menu_about_icon);
		return true;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Paired with onResume, which sets this flag to true.
		AppContext2.loginPageShowing = false;
		// Matches register in onCreate.
		loginHelper.unregister();
	}

	public void onFocusChange(View v, boolean hasFocus) {
		// Each clear button shows only while its own field has focus, and both are recomputed on
		// every focus change.
		findViewById(R.id.login_input_clear_account).setVisibility(
				accountInput.hasFocus() ? View.VISIBLE : View.GONE);
		findViewById(R.id.login_input_clear_password).setVisibility(
				passwordInput.hasFocus() ? View.VISIBLE : View.GONE);
		// When the account field gains focus, suggestions are filtered by its current text.
		if (v == accountInput && hasFocus)
			accountInput.filterBy(accountInput.getText().toString());
	}

	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		if (position >= 0) {
			String account = accountInput.getAdapter().getItem(position)
					.toString();
			// Filling the account from the list counts as an edit, so doLogin will send the
			// password.
			fillAccount(account);
			passwordInput.requestFocus();
		}
	}

	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// Enter on a hardware keyboard submits, the same as the login button.
		if (keyCode == KeyEvent.KEYCODE_ENTER) {
			doLogin();
			return true;
		} else
			return super.onKeyUp(keyCode, event);
	}

	@Override
	public void onLotteryRequestCompleted(LotteryResponse response) {
		// Loading ends on every outcome, and a failure returns before any state changes.
		hideLoading();
		if (response == null || response.isSuccessful() == false) {
			if (response != null) {
				// Result -18 clears the password and shows code (2,1000). Result -1000 shows as a
				// network error. Any other code n shows (2,n), so -5 gives (2,-5).
				if (response.getResult() == -18) {
					passwordInput.setText("");
					ToastUtil.show(this, getString(R.string.login_faild) + ":(2,1000)");
				} else if (response.getResult() == -1000) {
					ToastUtil.show(this, getString(R.string.net_error));
				} else
					ToastUtil.show(
							this,
							getString(R.string.login_faild) + ":(2," + response.getResult() + ")");
			}
			return;
		}
		Intent broadcast = new Intent();
		broadcast.setAction(ActionConstants.ACTION_LOGIN);

		LoginResponse loginResponse = (LoginResponse) response;
		// 使用用户输入的账号
		UserSession userSession = loginResponse.getSession();
		// The session keeps the account the user typed, with the domain doLogin added, rather than
		// the one in the response.
		userSession.setAccount(accountName);
		if (loginResponse.hasCoupon()) {
			long now = System.currentTimeMillis();
			SharedPreferences sharedPreferences = PreferenceManager
					.getDefaultSharedPreferences(this);
			SharedPreferences.Editor editor = sharedPreferences.edit();
			long lastExpireTime = sharedPreferences.getLong(
					"coupon_expire_time", 0);
			Intent updateCouponLabel = new Intent();
			updateCouponLabel.setAction(ActionConstants.ACTION_UPDATE_COUPON);
			updateCouponLabel.setPackage(getPackageName());
			// The coupon time is rewritten and the label update broadcast at most once per
			// calendar day. A stored time from an earlier day, or none (0), triggers both, while a
			// time from today leaves them alone.
			if (lastExpireTime > 0) {
				Date lastExpireDate = new Date(lastExpireTime);
				Date today = new Date(now);
				if (lastExpireDate.getYear() != today.getYear() || lastExpireDate.getMonth() != today.getMonth()
						|| lastExpireDate.getDate() != today.getDate()) {
					editor.putLong("coupon_expire_time", now);
					sendBroadcast(updateCouponLabel);
				}
			} else {
				editor.putLong("coupon_expire_time", now);
				sendBroadcast(updateCouponLabel);
			}

			editor.commit();
		}
		// 记录账户历史
		if (!LoginUtils.shouldHideAccount(accountName)) {
			// Moving the account to the front without duplicates keeps the list newest first. For
			// example, [b, a, c] after signing in as a becomes [a, b, c], and an 11th entry is
			// dropped.
			if (accountHistory.contains(accountName))
				accountHistory.remove(accountName);
			accountHistory.add(0, accountName);
			if (accountHistory.size() > 10)
				accountHistory = accountHistory.subList(0, 10);
			((Lottery) getApplication()).getAccountStore().saveAccountHistory(
					accountHistory);
		}
		// 更新session状态
		UserSession localSession = AppContext2.getInstance().getSession();
		// State 1 marks a signed-in session. SyncCompleteListener writes user info only into a
		// session in this state.
		userSession.setState(1);
		// With no user in the response, the one stored earlier by onUrsSuccess is kept.
		if (StringUtils.isEmpty((CharSequence) userSession.originalUser()))
			userSession.setUser(localSession.getUser());
		// The old coupon count is coupons plus waiting coupons, so 3 and 2 give 5.
		userSession.setOldCouponNum(userSession.getCoupon()
				+ userSession.getWaitingCouponNum());
		((Lottery) getApplication()).getAccountStore().saveSession(userSession);
		// Saved before it is published, so the stored and in-memory sessions match.
		AppContext2.getInstance().setSession(userSession);

		// The session travels as JSON. LoginHelper reads only isLoginSuccess.
		broadcast.putExtra("userSession",JsonParser.getInstance().toJson(userSession));
		broadcast.putExtra("isLoginSuccess", true);
		broadcast.setPackage(getPackageName());
		sendBroadcast(broadcast);

		AppDataManager.refresh((Context)getApplication(), null);

		PayIdentifyTask task = new PayIdentifyTask();
		// The identity fetch runs as a non-silent task, and SyncCompleteListener stores its
		// result.
		task.setSilent(false);
		task.setListener(new SyncCompleteListener(this));
		task.execute();

		// LoginHelper finishes the page on the broadcast, and onPause then sees this flag and
		// skips the cancel broadcast.
		loginSucceeded = true;
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Only a real exit without a sign-in sends the cancel broadcast. Pausing for another
		// screen does not.
		if (isFinishing() && !loginSucceeded) {
			Intent broadcast = new Intent();
			broadcast.setAction(ActionConstants.ACTION_LOGIN_CANCELLED);
			broadcast.setPackage(getPackageName());

			sendBroadcast(broadcast);
		}

		// Reset so the flag never carries into a later pause.
		loginSucceeded = false;
	}

	@Override
	public void onResume() {
		super.onResume();
		AppContext2.loginPageShowing = true;
		loginSucceeded = false;
	}

	@Override
	public void onUrsError(int ursId, String msg) {
		hideLoading();
		// A known message wins. Otherwise the code is shown offset by 1000: -1 shows as a network
		// error with (1,999), and 5 shows as a failure with (1,1005).
		String errorMsg = ErrorMessages.getMessage(ursId, msg);
		if (!TextUtils.isEmpty(errorMsg))
			ToastUtil.show(this, errorMsg);
		else
		{
			if(ursId == -1)
				ToastUtil.show(this, getString(R.string.net_error)+":(1,"+(ursId+1000)+")");
			else
				ToastUtil.show(this, getString(R.string.login_faild)+":(1,"+(ursId+1000)+")");
		}
		// For 401 and 427 the stored token and user id are cleared, so the next doLogin sends the
		// password instead of reusing them.
		if (ursId == 401 || ursId == 427) {
			UrsAccountManager.getInstance().clearToken();
			UrsAccountManager.getInstance().clearUserId();
		}
	}

	@Override
	public void onUrsSuccess(String account, String token, String backuri) {
		// Reset so a later doLogin may take the token route again.
		editedByUser = false;
		UserSession session = AppContext2.getInstance().getSession();
		session.setAccount(accountName);
		if (!TextUtils.isEmpty(backuri)) {
			// backuri is read as &-separated key=value pairs. A part containing aliasuser whose
			// split on = gives exactly two pieces sets the alias, so aliasuser=bob sets bob, and
			// other parts are skipped.
			String[] args = backuri.split("&");
			for (String param : args) {
				if (!TextUtils.isEmpty(param) && param.contains("aliasuser")) {
					String[] nav = param.split("=");
					if (nav.length == 2 && !TextUtils.isEmpty(nav[1]))
						session.setAlias(nav[1]);
				}
			}
		}
		// The token value becomes the session user, with the default domain appended when it has
		// no @.
		String user = token;
		if (!StringUtils.isEmpty((CharSequence) token) && !token.contains("@")) {
			user = token + "@163.com";
		}
		session.setUser(user);
		((Lottery) getApplication()).getAccountStore().saveSession(session);
		// The session is saved first, then the second step builds the app session from it.
		startUrsSession();
	}

	/** Any finished sign-in (this page's, or one under way when it opened) ends the loading; a successful one follows backUri and closes the page. */
	private static class LoginHelper extends BroadcastReceiver {
		private final LoginActivity activity;

		LoginHelper(LoginActivity activity) {
			this.activity = activity;
		}

		void register() {
			activity.registerReceiver(this, new IntentFilter(ActionConstants.ACTION_LOGIN));
		}

		void unregister() {
			activity.unregisterReceiver(this);
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			// Loading ends on any login broadcast, success or not, but only a success follows
			// backUri and closes the page.
			activity.hideLoading();
			if (intent.getBooleanExtra("isLoginSuccess", false)) {
				activity.openBackUri();
				activity.finish();
			}
		}
	}

	/** The user's identity details fetched after sign-in go into the session. */
	private static class SyncCompleteListener implements LotteryRequestListener {
		private final LoginActivity activity;

		SyncCompleteListener(LoginActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onLotteryRequestCompleted(LotteryResponse response) {
			UserSession session = AppContext2.getInstance().getSession();
			// Writes only while the session is still signed in (state 1), so a session whose state
			// changed before the fetch returned is left alone.
			if (response.isSuccessful() && session != null && session.getState() == 1) {
				session.setUserInfo(((UserInfoResponse) response).getUserInfo());
				((Lottery) activity.getApplication()).saveSession();
			}
		}
	}

	/** "Next" on the account input moves on to the password. */
	private static class EditorActionListener implements TextView.OnEditorActionListener {
		private final LoginActivity activity;

		EditorActionListener(LoginActivity activity) {
			this.activity = activity;
		}

		public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
			// Both Next and Done move focus to the password instead of submitting.
			if (actionId == EditorInfo.IME_ACTION_NEXT || actionId == EditorInfo.IME_ACTION_DONE) {
				activity.passwordInput.requestFocus();
				return true;
			}
			return false;
		}
	}

	/** The title bar's back button: hides the keyboard and closes the page. */
	private static class BackClickListener implements View.OnClickListener {
		private final LoginActivity activity;

		BackClickListener(LoginActivity activity) {
			this.activity = activity;
		}

		public void onClick(View v) {
			InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(activity.passwordInput.getWindowToken(), 0);
			activity.finish();
		}
	}

	/** Opens the keyboard on the account input. */
	private static class DelayedKeyboardShow implements Runnable {
		private final LoginActivity activity;

		DelayedKeyboardShow(LoginActivity activity) {
			this.activity = activity;
		}

		public void run() {
			// Focus comes first, because showSoftInput acts on the focused view.
			activity.accountInput.requestFocus();
			InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.showSoftInput(activity.accountInput, InputMethodManager.SHOW_IMPLICIT);
		}
	}

	/** Opens the system's network settings. */
	private static class SettingsNavigateListener implements DialogInterface.OnClickListener {
		private final LoginActivity activity;

		SettingsNavigateListener(LoginActivity activity) {
			this.activity = activity;
		}

		public void onClick(DialogInterface dialog, int which) {
			activity.startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
		}
	}
}
