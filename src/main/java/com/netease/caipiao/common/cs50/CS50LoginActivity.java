/*
 * Signs the user in for the promotion flow. The page keeps an account field with a history
 * dropdown capped at 10 entries, a password field, and an auto-login flag stored in default
 * preferences. doLogin either reuses the saved URS session and token, when the account is
 * unchanged, by running UrsLoginTask directly, or calls UrsAccountManager.login. That call answers
 * through onLoginError or onLoginSuccess, and the latter then runs UrsLoginTask. The task's result
 * reaches onLotteryRequestCompleted, which installs the new session, updates history, broadcasts
 * the login, may send a coupon refresh, starts PayIdentifyTask and closes the page.
 * LoginStateReceiver lives from onCreate to onDestroy, and while the loading view shows, all key
 * events are swallowed.
 */
package com.netease.caipiao.common.cs50;

import android.app.Dialog;
import android.content.Intent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.IntentFilter;
import android.provider.Settings;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.netease.caipiao.common.activities.BaseFragActivity;
import com.netease.caipiao.common.adapter.AccountHistoryAdapter;
import com.netease.caipiao.common.analytics.EventTracker;
import com.netease.caipiao.common.context.AppContext2;
import com.netease.caipiao.common.context.AppDataManager;
import com.netease.caipiao.common.context.Lottery;
import com.netease.caipiao.common.json.JsonParser;
import com.netease.caipiao.common.request.LotteryRequestListener;
import com.netease.caipiao.common.request.PayIdentifyTask;
import com.netease.caipiao.common.request.UrsLoginTask;
import com.netease.caipiao.common.responses.LoginResponse;
import com.netease.caipiao.common.responses.LotteryResponse;
import com.netease.caipiao.common.responses.UserInfoResponse;
import com.netease.caipiao.common.services.NewsService;
import com.netease.caipiao.common.types.UserSession;
import com.netease.caipiao.common.types.bet.BetSetting;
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

public class CS50LoginActivity extends BaseFragActivity implements TextWatcher, OnClickListener, OnFocusChangeListener,
        OnItemClickListener, OnCheckedChangeListener, LotteryRequestListener, UrsLoginCallback {
    /**
     * The account last filled or submitted; onLoginSuccess and onLotteryRequestCompleted store it
     * in the session and the history.
     */
    private String account;
    private LinearLayout dropdownAnchor;
    private CheckBox autoLoginBox;
    private Button loginButton;
    private AutoCompleteTextViewEx accountInput;
    /**
     * Package-private so the static listener classes can reach it.
     */
    EditText passwordInput;

    private EventTracker eventTracker;
    AccountHistoryAdapter historyAdapter;
    List<String> historyAccounts;
    private int loginMode;
    /**
     * False means doLogin may reuse the saved URS session; it becomes true on any text change in
     * either field and is reset on create and on sign-in success.
     */
    boolean accountChanged = false;
    View loadingView;

    private LoginStateReceiver loginHelper;

    /**
     * Accounts LoginUtils marks as hidden are never shown. Otherwise the threshold is raised to
     * 1000 so the programmatic setText does not pop the dropdown, and afterTextChanged drops it
     * back to 1 once the watcher is attached.
     */
    private void fillAccount(String account) {
        if (LoginUtils.shouldHideAccount(account)) {
            return;
        }
        accountInput.setThreshold(1000);
        accountInput.setText(account);
        this.account = account;
    }

    private void checkAccountInput() {
        // An entry ending in ".com" already looks complete, so the history dropdown is closed.
        if (accountInput.getText().toString().trim().endsWith(".com")) {// .com结尾的邮箱不提示
            accountInput.dismissDropDown();
        }
        if (accountInput.getText().toString().length() != 0 && passwordInput.getText().toString().length() < 6) {
        }
    }

    /**
     * This activity is the task's listener, so the result arrives in onLotteryRequestCompleted,
     * with a progress dialog shown meanwhile.
     */
    private void fetchUserInfo() {
        UrsLoginTask ursTask = new UrsLoginTask();
        ursTask.setListener(this);
        ursTask.setShowDialog(true);
        ursTask.execute();
    }

    private void initViews() {
        // A missing history becomes an empty list, and a longer one is cut to its first 10
        // entries.
        historyAccounts = ((Lottery) getApplication()).getDataStore().loadAccountHistory();
        if (historyAccounts == null) {
            historyAccounts = new ArrayList<String>();
        }
        if (historyAccounts.size() > 10) {
            historyAccounts = historyAccounts.subList(0, 10);
        }
        passwordInput = (EditText) findViewById(R.id.login_account_password);
        accountInput = (AutoCompleteTextViewEx) findViewById(R.id.login_account);
        historyAdapter = new AccountHistoryAdapter(this, historyAccounts);
        accountInput.setThreshold(1);
        accountInput.setDropDownBackgroundResource(R.drawable.box_drap_down_normal);
        accountInput.setDropDownAnchor(R.id.container);
        // Anchored to the container and pulled up 1dp so the dropdown joins the field's border.
        accountInput.setDropDownVerticalOffset(-StringUtils.dip2px(CS50LoginActivity.this, 1));
        accountInput.setAdapter(historyAdapter);
        accountInput.setOnItemClickListener(this);
        accountInput.setOnEditorActionListener(new AccountEditorActionListener(this));

        loginButton = (Button) findViewById(R.id.button_login);
        loginButton.setOnClickListener(this);

        autoLoginBox = (CheckBox) findViewById(R.id.auto_login);
        // Auto-login defaults to on when the preference was never written.
        boolean autoLogin = PreferenceManager.getDefaultSharedPreferences(this).getBoolean(
                "setting_auto_login", true);
        autoLoginBox.setChecked(autoLogin);
        autoLoginBox.setOnCheckedChangeListener(this);
        findViewById(R.id.delete_account).setOnClickListener(this);
        findViewById(R.id.delete_password).setOnClickListener(this);

        UserSession session = AppContext2.getInstance().getUserSession();
        if (session != null) {
            fillAccount(AppContext2.getInstance().getUserSession().getAccount());
            // With auto-login on and both token and session id saved, a placeholder password is
            // filled so doLogin's empty-password check passes and it can take the saved-session
            // path.
            if (autoLogin && !StringUtils.isEmpty(UrsAccountManager.getInstance().getToken())
                    && !StringUtils.isEmpty(UrsAccountManager.getInstance().getSessionId())) {
                if (!StringUtils.isEmpty(this.accountInput.getText().toString())) {
                    // 设置一个默认的密码填充一个非空值,实际登录的时候不使用这个值了，使用保存的值
                    this.passwordInput.setText("******");
                }
                // Puts the cursor after the placeholder so typing appends to it.
                this.passwordInput.setSelection(this.passwordInput.getEditableText().length());
            }
        }
        // Focus and text watchers are added only after the account and placeholder are filled, so
        // those fills leave accountChanged false.
        findViewById(R.id.register).setOnClickListener(this);
        findViewById(R.id.retake_password).setOnClickListener(this);
        accountInput.setOnFocusChangeListener(this);
        accountInput.addTextChangedListener(this);
        passwordInput.setOnFocusChangeListener(this);
        passwordInput.addTextChangedListener(this);
        dropdownAnchor = (LinearLayout) findViewById(R.id.dropdown_anchor);
        dropdownAnchor.setOnClickListener(this);

        loadingView = findViewById(R.id.loading);
        this.loadingView.setVisibility(View.GONE);
        // State 2 shows the loading view from the start, which blocks the button and all keys
        // until a result or the login broadcast hides it.
        if (session.getState() == 2) {
            showLoadingState();
        }
    }

    private void doLogin() {
        // 输入判断
        this.account = accountInput.getText().toString().trim();
        String password = passwordInput.getText().toString();
        if (StringUtils.isEmpty(this.account)) {
            ToastUtil.show(this, getString(R.string.login_account_null));
            return;
        }
        if (StringUtils.isEmpty(password)) {
            ToastUtil.show(this, getString(R.string.login_password_null));
            return;
        }

        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // Hides the soft keyboard before the loading state appears.
        imm.hideSoftInputFromWindow(this.passwordInput.getWindowToken(), 0);

        // URS登录,用户保存的不为空，并且账户没有发生变化，就尝试使用保存的session先登录一次
        if (!this.accountChanged && !StringUtils.isEmpty(UrsAccountManager.getInstance().getSessionId())
                && !StringUtils.isEmpty(UrsAccountManager.getInstance().getToken())) {
            // 读取本地保存的session并请求用户信息
            showLoadingState();
            fetchUserInfo();
        } else {
            showLoadingState();
            // URS登录
            UrsAccountManager.getInstance().login(this.account, StringUtils.encryptPassword(password), this);
        }
    }

    /**
     * Clears and disables the login button and shows the loading view; while it is visible,
     * dispatchKeyEvent consumes every key, including back.
     */
    private void showLoadingState() {
        showWaiting();
        loginButton.setText("");
        loginButton.setEnabled(false);
        loadingView.setVisibility(View.VISIBLE);
    }

    /**
     * Undoes showLoadingState; each result path calls it before acting on the result.
     */
    final void hideLoadingState() {
        hideWaiting();
        loginButton.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        loginButton.setText("登录");
        loginButton.setEnabled(true);
        loadingView.setVisibility(View.GONE);
    }

    public void saveSession() {
        // Locks on the activity so the session and bet setting are written together.
        synchronized (this) {
            // 本地缓存中的数据需要用当前的来代替
            UserSession session = AppContext2.getInstance().getUserSession();
            ((Lottery) getApplication()).getDataStore().saveUserSession(session);
            ((Lottery) getApplication()).getDataStore().saveBetSetting(BetSetting.getInstance());
        }
    }

    @Override
    public void onLoginError(int errorCode, String error) {
        hideLoadingState();
        // ErrorMessages maps the code to text; when it gives none, a generic text carries 1000
        // plus the code, so code 401 shows "(1,1401)".
        final String textString = ErrorMessages.getMessage(errorCode, error);
        if (!TextUtils.isEmpty(textString))
            ToastUtil.show(CS50LoginActivity.this, textString);
        else
            ToastUtil.show(CS50LoginActivity.this, getString(R.string.URSError) + ":(1," + (1000 + errorCode) + ")");
        // Codes 401 and 427 drop the saved token and session id, so the next doLogin takes the
        // password path.
        if (errorCode == 401 || errorCode == 427) {
            UrsAccountManager.getInstance().clearToken();
            UrsAccountManager.getInstance().clearSessionId();
        }
    }

    @Override
    public void onLoginSuccess(String userId, String un, String token) {
        // A fresh login makes the typed account the saved one again, so a later doLogin may reuse
        // the session.
        this.accountChanged = false;
        UserSession session = AppContext2.getInstance().getUserSession();
        session.setAccount(this.account);
        // A user name without "@" gets a fixed mail-domain suffix appended; an empty one is stored
        // unchanged.
        if (!StringUtils.isEmpty(un) && !un.contains("@")) {
            un = un + "@163.com";
        }
        session.setUser(un);
        ((Lottery) this.getApplication()).getDataStore().saveUserSession(session);
        ((Lottery) this.getApplication()).getDataStore().saveUserSession(session);
        // The URS login only yields ids; the user info comes from UrsLoginTask, whose result ends
        // the sign-in.
        fetchUserInfo();
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Restores the normal one-character threshold that fillAccount raised.
        accountInput.setThreshold(1);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Returning true swallows the event, so nothing, not even back, works during loading.
        if (loadingView.getVisibility() == View.VISIBLE) {
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // commit writes the flag synchronously before returning.
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(this).edit();
        editor.putBoolean("setting_auto_login", isChecked);
        editor.commit();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button_back:
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(passwordInput.getWindowToken(), 0);
                this.finish();
                break;
            case R.id.button_login:
                doLogin();
                break;
            case R.id.register:
                // Registration is logged as an "account" event before the register page opens.
                AppContext2.getInstance().getEventTracker().addEvent("account", getString(R.string.weibo_source));
                NewsService.startRegister(CS50LoginActivity.this);
                break;
            case R.id.retake_password:
                Bundle argv = new Bundle();
                argv.putString("title", getString(R.string.title_get_passwor_url));
                // The password-recovery page opens in the app navigator with its title in the
                // bundle.
                AppContext2.getInstance().getNavigator().openUri("http://accounts.example/reg/reg_mob2_retake_pw.jsp",argv);
                break;
            case R.id.delete_account:
                this.accountInput.setText("");
                break;
            case R.id.delete_password:
                this.passwordInput.setText("");
                break;
            case R.id.feedback:
                showDialog(1);
                break;
            case R.id.dropdown_anchor:
                // 关掉
                this.accountInput.dismissDropDown();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        pageId = 2131230737;

        super.onCreate(savedInstanceState);

        this.accountChanged = false;
        setContentView(R.layout.cs50_activity_login);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        this.eventTracker = AppContext2.getInstance().getEventTracker();

        getIntent().getAction();

        this.loginMode = 0;
        // Registered before initViews, which may already show the loading state that the broadcast
        // later ends; unregistered in onDestroy.
        this.loginHelper = new LoginStateReceiver(this);
        this.loginHelper.register();
        initViews();
        // Runs the dropdown check once for any account filled from the session.
        checkAccountInput();
        setupActionBar();
        getActionBarBackView().setOnClickListener(new LoginBackClickListener(this));
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        // Only id 2 is built here, as a network-settings prompt; other ids go to the base class.
        switch (id) {
            case 2:
                final String message = getString(R.string.settings_network_need_setting);
                AlertDialogBuilder alertBuilder = new AlertDialogBuilder(this);
                return alertBuilder.setMessage(message).setNegativeButton("取消", null)
                        .setPositiveButton("去设置", new NetworkSettingClickListener(this)).create();
        }
        return super.onCreateDialog(id);

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Adds a single "about" item with id 20002 and shows the menu.
        MenuItem item = menu.add(0, 20002, 0, R.string.about);
        item.setIcon(R.drawable.ic_menu_info);
        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The flag is true from onResume until destroy, marking this page as visible to the rest
        // of the app.
        AppContext2.loginPageShowing = false;
        this.loginHelper.unregister();
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Both fields share this listener, so each clear button is recomputed on any focus change
        // and shows only while its own field has focus.
        int visiblity = accountInput.hasFocus() ? View.VISIBLE : View.GONE;
        findViewById(R.id.delete_account).setVisibility(visiblity);
        visiblity = passwordInput.hasFocus() ? View.VISIBLE : View.GONE;
        findViewById(R.id.delete_password).setVisibility(visiblity);
        if (v == accountInput && hasFocus) {
            // Refreshes the dropdown against the current text when the account field gains focus.
            accountInput.refreshDropDown(accountInput.getText().toString());
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // Filling from history fires the text watcher, so accountChanged becomes true and the next
        // login uses the password; focus then moves to the password field.
        if (position >= 0) {
            String item = accountInput.getAdapter().getItem(position).toString();
            fillAccount(item);
            passwordInput.requestFocus();
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Enter on key-up starts a login, just like the login button.
        if (keyCode == KeyEvent.KEYCODE_ENTER) {
            doLogin();
            return true;
        } else {
            return super.onKeyUp(keyCode, event);
        }
    }

    @Override
    public void onLotteryRequestCompleted(LotteryResponse lotteryResponse) {
        this.hideLoadingState();
        // On failure, a generic error toast shows only when the response has a description; a null
        // response or one without a description ends with just the loading hidden.
        if (lotteryResponse == null || !lotteryResponse.isSuccessful()) {
            if (lotteryResponse != null && !StringUtils.isEmpty(lotteryResponse.getResultDesc()))
                ToastUtil.show(CS50LoginActivity.this, getString(R.string.URSError));
            else
                return;
        } else {
            // A successful result is assumed to be a LoginResponse.
            LoginResponse loginResponse = (LoginResponse) lotteryResponse;
            Intent userIntent = new Intent();
            userIntent.setAction(ActionConstants.ACTION_USER_LOGIN);
            UserSession session = loginResponse.getUserSession();
            session.setAccount(this.account);

            // Moves the account to the front of the history, drops its older entry and caps the
            // list at 10, then saves it. For example, [a, b, c] after signing in as b becomes [b,
            // a, c].
            if (!LoginUtils.shouldHideAccount(this.account)) {
                if (historyAccounts.contains(this.account)) {
                    historyAccounts.remove(this.account);
                }
                historyAccounts.add(0, this.account);
                if (historyAccounts.size() > 10) {
                    historyAccounts = historyAccounts.subList(0, 10);
                }
                ((Lottery) getApplication()).getDataStore().saveAccountHistory(historyAccounts);
            }
            UserSession sessionOldCurrent = AppContext2.getInstance().getUserSession();
            session.setState(1);
            // A new session without its own user keeps the user name from the previous session.
            if (StringUtils.isEmpty(session.originalUser())) {
                session.setUser(sessionOldCurrent.getUser());
            }
            // The old coupon count is the current plus the waiting coupons, so 3 and 2 store 5.
            session.setOldCouponNum(session.getCoupon() + session.getWaitingCouponNum());
            ((Lottery) getApplication()).getDataStore().saveUserSession(session);
            // The new session becomes current before the broadcast, and setPackage keeps that
            // broadcast inside this app.
            AppContext2.getInstance().setUserSession(session);
            userIntent.putExtra("userSession", JsonParser.getInstance().toJson(session));
            userIntent.putExtra("isLoginSuccess", true);
            userIntent.setPackage(getPackageName());
            sendBroadcast(userIntent);

            AppDataManager.refresh(getApplication(), null);

            if (loginResponse.hasCouponUpdate()) {
                long currTime = System.currentTimeMillis();
                SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(this);
                SharedPreferences.Editor editor = pref.edit();
                // 退出一天内再登录，小蓝条不刷新，退出超过一天，刷新小蓝条
                long lastExpireTime = pref.getLong("coupon_expire_time", 0);
                Intent couponIntent = new Intent();
                couponIntent.setAction(ActionConstants.ACTION_COUPON_REFRESH);
                couponIntent.setPackage(getPackageName());
                // The first time (stored value 0), the current time is saved and a refresh is
                // sent. After that, the calendar dates (year, month and day of the month) of the
                // stored and current times are compared. Only when they differ is the time moved
                // forward and a refresh sent.
                if (lastExpireTime > 0) {
                    Date d1 = new Date(lastExpireTime);
                    Date d2 = new Date(currTime);
                    // Date's getters work in the device's default time zone, so the day boundary
                    // is local midnight.
                    if (d1.getYear() != d2.getYear() || d1.getMonth() != d2.getMonth()
                            || d1.getDate() != d2.getDate()) {

                        editor.putLong("coupon_expire_time", currTime);
                        // 这里发出广播刷新小蓝条
                        sendBroadcast(couponIntent);
                    }
                } else {
                    editor.putLong("coupon_expire_time", currTime);
                    sendBroadcast(couponIntent);
                }
                // One commit covers both branches; when the stored day matches today, nothing was
                // put and nothing changes.
                editor.commit();
            }

            // The identity task outlives this page, since finish follows at once; its listener
            // reads the session from AppContext2, not from the page.
            PayIdentifyTask task = new PayIdentifyTask();
            task.setShowDialog(false);
            task.setListener(new PayIdentifyListener(this));
            task.execute();
            finish();
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        AppContext2.loginPageShowing = true;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // This watcher is on both fields, so editing the password also counts as a change and
        // forces a password login.
        this.accountChanged = true;// 只要发生修改就认为账户发生了变化
        checkAccountInput();
    }


    /** "Next" on the account input moves on to the password. */
    private static class AccountEditorActionListener implements TextView.OnEditorActionListener {
        private final CS50LoginActivity activity;

        AccountEditorActionListener(CS50LoginActivity activity) {
            this.activity = activity;
        }

        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            // Next and Done both move focus to the password field and consume the action; any
            // other action returns false for default handling.
            if (actionId == EditorInfo.IME_ACTION_NEXT || actionId == EditorInfo.IME_ACTION_DONE) {
                activity.passwordInput.requestFocus();
                return true;
            }
            return false;
        }
    }

    /** The title bar's back button: hides the keyboard and closes the page. */
    private static class LoginBackClickListener implements OnClickListener {
        private final CS50LoginActivity activity;

        LoginBackClickListener(CS50LoginActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(activity.passwordInput.getWindowToken(), 0);
            activity.finish();
        }
    }

    /** A sign-in finished elsewhere (one under way when the page opened) ends the loading; a successful one closes the page. */
    private static class LoginStateReceiver extends BroadcastReceiver {
        private final CS50LoginActivity activity;

        LoginStateReceiver(CS50LoginActivity activity) {
            this.activity = activity;
        }

        void register() {
            // Listens only for ACTION_LOGIN.
            activity.registerReceiver(this, new IntentFilter(ActionConstants.ACTION_LOGIN));
        }

        void unregister() {
            activity.unregisterReceiver(this);
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            // Any login broadcast ends the loading state, but only one with isLoginSuccess true
            // closes the page.
            activity.hideLoadingState();
            if (intent.getBooleanExtra("isLoginSuccess", false))
                activity.finish();
        }
    }

    /** Opens the system's network settings. */
    private static class NetworkSettingClickListener implements DialogInterface.OnClickListener {
        private final CS50LoginActivity activity;

        NetworkSettingClickListener(CS50LoginActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            // Opens the system wireless settings screen.
            activity.startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
        }
    }

    /** The user's identity details fetched after sign-in go into the session. */
    private static class PayIdentifyListener implements LotteryRequestListener {
        private final CS50LoginActivity activity;

        PayIdentifyListener(CS50LoginActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onLotteryRequestCompleted(LotteryResponse response) {
            UserSession session = AppContext2.getInstance().getSession();
            // User info is stored only for a successful response while the current session is
            // still in state 1, and the response is cast to UserInfoResponse.
            if (response.isSuccessful() && session != null && session.getState() == 1) {
                session.setUserInfo(((UserInfoResponse) response).getUserInfo());
                ((Lottery) activity.getApplication()).saveSession();
            }
        }
    }
}
