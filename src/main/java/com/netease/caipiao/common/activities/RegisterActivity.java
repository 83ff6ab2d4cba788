/*
 * Older registration screen. The user types a name, picks a mail suffix from a dialog and enters
 * the password twice. submitRegister checks the input and sends RegisterRequest. On success,
 * onLotteryRequestCompleted builds and saves a UserSession, marks it state 1, makes it current in
 * AppContext2, broadcasts ACTION_LOGIN with the session as JSON, then closes and opens
 * UserInfoActivity.
 */
package com.netease.caipiao.common.activities;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.Button;
import android.widget.TextView;

import com.netease.caipiao.common.context.AppContext2;
import com.netease.caipiao.common.context.Lottery;
import com.netease.caipiao.common.json.JsonParser;
import com.netease.caipiao.common.requests.LotteryRequestListener;
import com.netease.caipiao.common.requests.RegisterRequest;
import com.netease.caipiao.common.responses.LotteryResponse;
import com.netease.caipiao.common.responses.RegisterResponse;
import com.netease.caipiao.common.types.UserSession;
import com.netease.caipiao.common.util.ActionConstants;
import com.netease.caipiao.common.util.LoadingManager;
import com.netease.caipiao.common.util.StringUtils;
import com.netease.caipiao.common.util.ToastUtil;
import com.netease.caipiao.common.util.validation.AccountValidator;
import com.netease.caipiao.common.widget.AlertDialogBuilder;

@Deprecated
public class RegisterActivity extends BaseActivity implements OnClickListener,
		OnItemSelectedListener, LotteryRequestListener {

	/**
	 * Its order matches the dialog items, so the dialog's index maps straight to a suffix.
	 */
	private static final String EMAIL_SUFFIXES[] = { "@163.com", "@126.com",
			"@yeah.net" };
	Button suffixButton;
	private TextView accountView;
	private String account;
	private TextView passwordView;
	private String password;
	private TextView confirmPasswordView;
	/**
	 * Starts as the first suffix in onCreate and changes only through the dialog or
	 * onItemSelected.
	 */
	String selectedSuffix;

	/**
	 * An out-of-range index falls back to the first suffix; for example -1 or 3 both give index 0.
	 */
	final String getSuffix(int index) {
		if (index < 0 || index >= EMAIL_SUFFIXES.length) {
			return EMAIL_SUFFIXES[0];
		}
		return EMAIL_SUFFIXES[index];
	}

	private void initViews() {
		suffixButton = (Button) findViewById(R.id.btn_email_suffix);
		suffixButton.setText(selectedSuffix);
		suffixButton.setOnClickListener(this);
		accountView = (TextView) findViewById(R.id.account);
		passwordView = (TextView) findViewById(R.id.password);
		confirmPasswordView = (TextView) findViewById(R.id.btn_confirm_password);
		findViewById(R.id.cancel_button).setOnClickListener(this);
		findViewById(R.id.btn_register).setOnClickListener(this);
	}

	/**
	 * The name is trimmed but the passwords are not. The checks run in order: empty fields, then a
	 * password mismatch, then the validator on the full address. Each failure shows a toast and
	 * sends nothing.
	 */
	private void submitRegister() {
		account = accountView.getText().toString().trim();
		password = passwordView.getText().toString();
		String password2 = confirmPasswordView.getText().toString();
		if (TextUtils.isEmpty(account) || TextUtils.isEmpty(password)) {
			ToastUtil.show(this, getString(R.string.account_or_password_is_empty));
			return;
		}

		if (!password.equals(password2)) {
			ToastUtil.show(this, getString(R.string.password_confirm_failed));
			return;
		}

		// The suffix is appended before validation, so the validator sees the full address, and
		// account keeps it for the session built on success.
		account += selectedSuffix;
		if(!new AccountValidator().isValid(account)){
			ToastUtil.show(this, getString(R.string.str_user_name_vlidate_warning));
			return;
		}
		RegisterRequest register = new RegisterRequest();
		LoadingManager.getInstance().show(this, getString(R.string.str_register_loading),
				false);
		register.setListener(this);
		register.send(account, password);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.cancel_button:
			this.finish();
			break;
		case R.id.btn_register:
			submitRegister();
			break;
		case R.id.btn_email_suffix:
			showDialog(1);
			break;
		default:
			break;
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register);
		selectedSuffix = EMAIL_SUFFIXES[0];
		initViews();
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		switch (id) {
		case 1:

			Dialog suffixDialog = new AlertDialogBuilder(this).setItems(
					EMAIL_SUFFIXES,
					new CouponSuffixSelectListener(this)).create();
			return suffixDialog;
		}
		return super.onCreateDialog(id);
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int pos,
			long id) {
		selectedSuffix = EMAIL_SUFFIXES[pos];

	}

	@Override
	public void onLotteryRequestCompleted(LotteryResponse response) {
		// The session is saved, then marked state 1 and made current before the broadcast, so
		// receivers that read AppContext2 see the signed-in user.
		if (response.isSuccessful()) {
			RegisterResponse registerResponse = (RegisterResponse) response;
			Intent intent = new Intent();
			intent.setAction(ActionConstants.ACTION_LOGIN);
			UserSession userSession = new UserSession();
			userSession.setId(registerResponse.getSessionId());
			userSession.setAccount(account);
			((Lottery) getApplication()).getSessionManager().saveSession(userSession);
			userSession.setState(1);
			AppContext2.getInstance().setSession(userSession);
			intent.putExtra(
					"userSession",
					JsonParser.getInstance().toJson(userSession));
			intent.setPackage(getPackageName());
			sendBroadcast(intent);
			// The screen is closed before UserInfoActivity starts, so going back from user info
			// does not return here.
			this.finish();
			Intent userInfoIntent = new Intent(this, UserInfoActivity.class);
			startActivity(userInfoIntent);
		} else if (StringUtils.isEmpty((CharSequence) response.getResultDesc())) {
			ToastUtil.show(this, getString(R.string.register_failed));
		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> arg0) {
	}

	/** The suffix picked in the list goes on the button and after the typed name. */
	private static class CouponSuffixSelectListener implements DialogInterface.OnClickListener {
		private final RegisterActivity activity;

		CouponSuffixSelectListener(RegisterActivity activity) {
			this.activity = activity;
		}

		/**
		 * The dialog's index goes through getSuffix, so an unexpected index still yields a valid
		 * suffix. The button text is updated to match.
		 */
		public void onClick(DialogInterface dialog, int which) {
			activity.selectedSuffix = activity.getSuffix(which);
			activity.suffixButton.setText(activity.selectedSuffix);
		}
	}
}
