/*
 * Lets a signed-in user redeem a coupon code. The exchange views appear when the session state is
 * 1 at creation, or later when ExchangeReceiver hears a login. exchangeCoupon sends
 * SmsCodeRequest. The response either opens CouponValidateActivity and waits for its
 * ACTION_COUPON_VALIDATE broadcast through SuccessReceiver, or shows success, handles an expired
 * session or shows an error. Both receivers are unregistered in onDestroy.
 */
package com.netease.caipiao.common.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.TextView;

import com.netease.caipiao.common.context.AppContext2;
import com.netease.caipiao.common.requests.LotteryRequestListener;
import com.netease.caipiao.common.requests.SmsCodeRequest;
import com.netease.caipiao.common.responses.LotteryResponse;
import com.netease.caipiao.common.responses.SmsCodeResponse;
import com.netease.caipiao.common.types.UserSession;
import com.netease.caipiao.common.util.ActionConstants;
import com.netease.caipiao.common.util.LoadingManager;
import com.netease.caipiao.common.util.StringUtils;
import com.netease.caipiao.common.util.ToastUtil;

public class RedeemCouponActivity extends BaseActivity implements
		OnClickListener, LotteryRequestListener {

	private View resultView;
	private TextView tipText;
	private View inputPanel;
	private EditText codeInput;
	private TextView couponLink;
	private View loadingView;
	private View successView;
	private View exchangeButton;
	/**
	 * Registered in onCreate for ACTION_LOGIN; it stays registered until onDestroy.
	 */
	private ExchangeReceiver exchangeReceiver;
	/**
	 * Created and registered only when the first response asks for validation, so repeated
	 * validations never register it twice.
	 */
	private BroadcastReceiver successReceiver;
	/**
	 * When set, showInputPanel pre-fills the code field with presetCode; the user still has to tap
	 * exchange.
	 */
	private boolean autoExchange;
	private String presetCode;
	/**
	 * Kept so the validation screen gets the exact code that was sent.
	 */
	private String couponCode;
	/**
	 * When set, a successful exchange closes the screen with a toast instead of showing the
	 * success view.
	 */
	private boolean needGoBack = false;

	/**
	 * Called from onCreate and from ExchangeReceiver, so it may run more than once. Each call
	 * makes resultView visible, hides inputPanel and re-fills the preset code.
	 */
	final void showInputPanel() {
		resultView.setVisibility(View.VISIBLE);
		inputPanel.setVisibility(View.GONE);
		if (autoExchange) {
			codeInput.setText(presetCode);
		}
	}

	final void showExchangeSuccess() {
		resultView.setVisibility(View.INVISIBLE);
		successView.setVisibility(View.VISIBLE);
		loadingView.setVisibility(View.INVISIBLE);
	}

	/**
	 * An empty or null code stops with a toast before any request is sent. The request's own error
	 * toast is turned off because onLotteryRequestCompleted shows the server's text itself.
	 */
	private void exchangeCoupon(String code) {
		if (StringUtils.isEmpty((CharSequence) code)) {
			ToastUtil.show(this, "兑换码不能为空");
			return;
		}
		this.couponCode = code;
		SmsCodeRequest smsRequest = new SmsCodeRequest();
		LoadingManager.getInstance().show(this, getString(R.string.str_loading), false);
		smsRequest.setShowErrorToast(false);
		smsRequest.setListener(this);
		smsRequest.send(code);
	}

	@Override
	public void onLotteryRequestCompleted(LotteryResponse response) {
		// Only responses of type 41 are handled; any other response is ignored.
		if (response.getResponseType() == 41) {

			SmsCodeResponse smsResponse = (SmsCodeResponse) response;
			// The validation check comes before the success check, so a response that needs
			// validation is never shown as a success here.
			if (smsResponse.needValidate()) {
				Intent intent = new Intent(this, CouponValidateActivity.class);
				intent.putExtra("couponCode", couponCode);
				intent.putExtra("tag", ActionConstants.ACTION_COUPON_VALIDATE);
				startActivity(intent);

				if (successReceiver == null) {
					successReceiver = new SuccessReceiver(this);
					registerReceiver(successReceiver, new IntentFilter(
							ActionConstants.ACTION_COUPON_VALIDATE));
				}
			} else {
				if (smsResponse.isSuccessful()) {
					if (needGoBack) {
						ToastUtil.show(this, this.getResources().getString(R.string.re_exchange_success));
						this.finish();
					} else {
						this.showExchangeSuccess();
					}

				} else if (response.isSessionExpired()) {
					// A process-wide flag. Only the first expired response sets the session to
					// state 0 and broadcasts ACTION_SESSION_EXPIRED; later ones only show the
					// server text.
					if (!AppContext2.sessionExpiredNotified) {
						AppContext2.sessionExpiredNotified = true;
						UserSession userSession = AppContext2.getInstance().getSession();
						if (userSession != null) {
							userSession.setState(0);
						}
						Intent intent = new Intent(
								ActionConstants.ACTION_SESSION_EXPIRED);
						intent.setPackage(getPackageName());
						AppContext2.getInstance().getAppContext().sendBroadcast(intent);
					} else {
						ToastUtil.show(this, response.getResultDesc());
					}
				} else if (!StringUtils.isEmpty((CharSequence) response
						.getResultDesc())) {
					ToastUtil.show(this, response.getResultDesc());
				}
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.user_login:
			UserSession session = AppContext2.getInstance().getSession();
			// Any state other than 1 opens login; when the state is already 1 this tap does
			// nothing.
			if (session.getState() != 1) {
				Intent loginIntent = new Intent(this, LoginActivity.class);
				startActivity(loginIntent);
			}
			break;
		case R.id.exchange_button:
			this.exchangeCoupon(codeInput.getText().toString());
			break;
		case R.id.go_to_buy:
			Intent couponIntent = new Intent(this, CouponBuyActivity.class);
			startActivity(couponIntent);
			break;
		case R.id.see_my_coupon:
			Intent myIntent = new Intent(this, CouponActivity.class);
			startActivity(myIntent);
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_coupon_exchange);
		initTitleBar();
		Intent intent = getIntent();
		autoExchange = intent
				.getBooleanExtra("autoExchange", false);
		presetCode = intent.getStringExtra("code");
		needGoBack = intent.getBooleanExtra("isNeedGoBack", false);
		resultView = findViewById(R.id.exchange_result);
		tipText = (TextView) findViewById(R.id.user_login);
		tipText.setText(Html.fromHtml(getString(R.string.str_exchange_tip)));
		inputPanel = findViewById(R.id.input_panel);
		codeInput = (EditText) findViewById(R.id.code_input);
		couponLink = (TextView) findViewById(R.id.go_to_buy);
		couponLink.setText(Html.fromHtml(getString(R.string.str_buy_coupon)));
		loadingView = findViewById(R.id.loading_tip);
		successView = findViewById(R.id.exchange_success);
		// Already signed in, so the exchange views are shown at once; otherwise they wait for the
		// login broadcast.
		if (AppContext2.getInstance().getSession().getState() == 1) {
			showInputPanel();
		}
		tipText.setOnClickListener(this);
		exchangeButton = findViewById(R.id.exchange_button);
		exchangeButton.setOnClickListener(this);
		TextView myCoupon = (TextView) findViewById(R.id.see_my_coupon);
		myCoupon.setText(Html.fromHtml(getString(R.string.str_my_coupon)));
		myCoupon.setOnClickListener(this);
		couponLink.setOnClickListener(this);

		exchangeReceiver = new ExchangeReceiver(this);
		registerReceiver(exchangeReceiver, new IntentFilter(
				ActionConstants.ACTION_LOGIN));
		getRightButton().setCompoundDrawablesWithIntrinsicBounds(null, null,
				getResources().getDrawable(R.drawable.icon_coupon_small), null);
		getRightButton().setVisibility(View.VISIBLE);
		getRightButton().setOnClickListener(new NavigationClickListener(this));
	}

	@Override
	protected void onDestroy() {
		// Receivers are removed before super.onDestroy(). exchangeReceiver is always registered in
		// onCreate, while successReceiver exists only if a validation was started.
		unregisterReceiver(exchangeReceiver);
		if (successReceiver != null) {
			unregisterReceiver(successReceiver);
		}
		super.onDestroy();
	}

	/** A sign-in made from this screen opens the code input. */
	private static class ExchangeReceiver extends BroadcastReceiver {
		/**
		 * Held so the receiver can reveal the exchange views on the activity.
		 */
		private final RedeemCouponActivity activity;

		ExchangeReceiver(RedeemCouponActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			// The state is checked again, so a login broadcast whose session is not state 1 leaves
			// the screen unchanged.
			UserSession session = AppContext2.getInstance().getSession();
			if (session != null && session.getState() == 1) {
				activity.showInputPanel();
			}
		}
	}

	/** The code was exchanged after its mobile check. */
	private static class SuccessReceiver extends BroadcastReceiver {
		private final RedeemCouponActivity activity;

		SuccessReceiver(RedeemCouponActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			activity.showExchangeSuccess();
		}
	}

	/** The title bar's coupon button opens the user's coupons. */
	private static class NavigationClickListener implements OnClickListener {
		private final RedeemCouponActivity activity;

		NavigationClickListener(RedeemCouponActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			activity.startActivity(new Intent(activity, CouponActivity.class));
		}
	}
}
