/*
 * Shows the user's balance and account actions and opens wallet, withdraw, history and help pages.
 * onStart fills in the balance and shows either the normal content or the wallet-down content. The
 * tip click records in awaitingWybActive or awaitingQuickpay which outside page was opened, and
 * onResume acts on that flag. After the identify page it runs PayIdentifyTask, whose answer comes
 * to onLotteryRequestCompleted to update user info and the tip. After the activation page it
 * broadcasts ACTION_REFRESH_ACCOUNT, which AccountReceiver answers by fetching the account and
 * posting an AccountRefreshMessage; onEvent clears the flag when that fetch succeeds.
 */
package com.netease.caipiao.common.activities;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.TextView;

import com.netease.caipiao.common.context.AppContext2;
import com.netease.caipiao.common.context.Lottery;
import com.netease.caipiao.common.request.AccountRequest;
import com.netease.caipiao.common.request.LotteryRequestListener;
import com.netease.caipiao.common.request.PayIdentifyTask;
import com.netease.caipiao.common.responses.LotteryResponse;
import com.netease.caipiao.common.responses.UserInfoResponse;
import com.netease.caipiao.common.services.NewsService;
import com.netease.caipiao.common.types.UserInfo;
import com.netease.caipiao.common.types.UserSession;
import com.netease.caipiao.common.util.ActionConstants;
import com.netease.caipiao.login.LoginUtils;
import com.netease.caipiao.publicservice.EventBusMessage.AccountRefreshMessage;
import com.netease.caipiao.publicserviceimpl.LotteryServiceImpl;
import com.netease.tech.uibus.UIBusService;
import com.netease.urs.account.UrsAccountManager;

import de.greenrobot.event.EventBus;

public class MyAccountActivity extends BaseActivity implements
		OnClickListener, LotteryRequestListener {

	private AccountReceiver accountReceiver;
	/**
	 * Set when the identify page is opened; onResume reruns identification until a successful
	 * response clears it.
	 */
	private boolean awaitingQuickpay = false;
	/**
	 * Set when the activation page is opened; onResume resends the account refresh until a
	 * successful refresh arrives in onEvent.
	 */
	private boolean awaitingWybActive = false;
	private TextView wybIdentifyTip;
	
	private View normalContent;
	private View epayDownContent;

	/**
	 * The time parameter is the clock divided by 10000, so the page address changes every ten
	 * seconds.
	 */
	private void openHelpPage() {
		String url = "http://static.example/swdp/game_rule/epay_help.html"
				+ "?time=" + (System.currentTimeMillis() / 10000);

		openUrlWithTitle(url, "充值提现使用帮助");
	}

	private void openUrl(String url) {
		AppContext2.getInstance().getUIBusService().openUri(url, null);
	}

	/**
	 * A null title adds nothing to the bundle.
	 */
	private void openUrlWithTitle(String url, String title) {
		Bundle b = new Bundle();
		if (title != null) {
			b.putString("title", title);
		}
		AppContext2.getInstance().getUIBusService().openUri(url, b);
	}

	/**
	 * Wires the rows to onClick. The micro-pay row is hidden for accounts LoginUtils reports as
	 * disabled, and the detail row and its divider are hidden when the app config turns details
	 * off.
	 */
	private void initViews() {
		findViewById(R.id.my_account_header_logout).setOnClickListener(
				new AccountHeaderClickListener(this, 0));
		normalContent = findViewById(R.id.normal_content);
		epayDownContent = findViewById(R.id.epay_down_content);
		
		findViewById(R.id.tx_lay).setOnClickListener(this);
		findViewById(R.id.ty_pwd).setOnClickListener(this);
		findViewById(R.id.bank_card_manage).setOnClickListener(this);
		findViewById(R.id.wy_sect).setOnClickListener(this);
		findViewById(R.id.help_cz).setOnClickListener(this);
		findViewById(R.id.help_tx).setOnClickListener(this);
		findViewById(R.id.his_zhifu).setOnClickListener(this);
		findViewById(R.id.wybmx_lay).setOnClickListener(this);

		wybIdentifyTip = (TextView) findViewById(R.id.wyb_underident_red);
		
		wybIdentifyTip.setText(Html.fromHtml(getString(R.string.wyb_unident_tips)));
		wybIdentifyTip.setOnClickListener(this);
		
		if (LoginUtils.isMicroPayDisabled(AppContext2.getInstance().getUserSession().getAccount())){
			findViewById(R.id.wy_sect).setVisibility(View.GONE);
		}
		if (!AppContext2.getInstance().getAppConfig().isAccountDetailEnabled()){
			findViewById(R.id.wybmx_lay).setVisibility(View.GONE);
			findViewById(R.id.ac_divider).setVisibility(View.GONE);
		}
	}
	
	/**
	 * Runs silently, without progress or error UI; the result comes back to
	 * onLotteryRequestCompleted.
	 */
	private void startIdentify() {
		PayIdentifyTask task = new PayIdentifyTask();
		task.setShowProgress(false);
		task.setShowError(false);
		task.setListener(this);
		task.execute();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.wybmx_lay:
			Bundle b5 = new Bundle();
			b5.putString("title", getString(R.string.wyb_mx_title));
			AppContext2.getInstance().getUIBusService().openUri(
					"http://lottery.example/t/zhmx/", b5);
			break;
		case R.id.wyb_underident_red:
			UserSession session = AppContext2.getInstance().getUserSession();
			// Without an active wallet the tip opens activation; with one it opens identification.
			// A flag is set only if the UI bus was available to open the page, and a null session
			// does nothing.
			if (session != null && !(session.isEpayActive())) {
				UIBusService s = AppContext2.getInstance().getUIBusService();
				if (s != null) {
					Bundle b = new Bundle();
					b.putString("title", getString(R.string.wyb_htmltitle));
					s.openUri(
							"http://lottery.example/m/order/jumpToWyb_activeWyb.html",
							b);
					awaitingWybActive = true;
				}
			}else if (session != null) {
				UIBusService s = AppContext2.getInstance().getUIBusService();
				if (s != null) {
					Bundle b = new Bundle();
					b.putString("title", getString(R.string.ident_htmltitle));
					s.openUri(
							"https://wallet.example/wap/quickpay_identify/view.htm",
							b);
					awaitingQuickpay = true;
				}
			}
			break;
		case R.id.tx_lay:
			String userId = UrsAccountManager.getInstance().getUserId();
			String token = UrsAccountManager.getInstance().getToken();
			UserSession accountSession = AppContext2.getInstance().getUserSession();
			
			final String user = accountSession.getUser();
			final String sessionId = accountSession.getId();
			// Only the user name is URI-encoded; the token, id and session id are appended as they
			// are.
			String urlPath = "https://lottery.example/m/order/jumpToWyb_withdrawWyb.html" + "?token=" + token + "&id=" + userId + "&userName=" + Uri.encode(user) + "&sessionId=" + sessionId;
			
			NewsService.openWebPage(this, ActionConstants.ACTION_REFRESH_ACCOUNT, "提现", urlPath);
			break;
		case R.id.wy_sect:
			openUrl("https://wallet.example/wap/microPaySetting/microPaySettingView.htm");
			break;
		case R.id.ty_pwd:
			 openUrl("https://wallet.example/wap/account/passwordManage.jsp");
			 break;
		case R.id.bank_card_manage:
			openUrl("https://wallet.example/wap/drawcash/bankCardsManage.htm");
			break;
		case R.id.his_zhifu:
			startActivity(new Intent(this,MyHistoryOrderActivity.class));
			break;
		case R.id.help_cz:
			openUrlWithTitle("http://static.example/swdp/game_rule/chongzhi.html",
					getString(R.string.charge_help));
			break;
		case R.id.help_tx:
			openUrlWithTitle("http://static.example/swdp/game_rule/tixian.html",
					getString(R.string.cash_help));
			break;
		case R.id.common_activity_right:
			openHelpPage();
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_account);
		initViews();

		initTitleBar();
		Button currentDrawableBtn = getRightButton();
		currentDrawableBtn.setCompoundDrawablesWithIntrinsicBounds(R.drawable.helpbtn, 0, 0, 0);
		getRightButtonLayout().setVisibility(View.VISIBLE);
		currentDrawableBtn.setVisibility(View.VISIBLE);
		currentDrawableBtn.setOnClickListener(this);
		setTitle(getString(R.string.my_account_title));

		// Registered here and unregistered in onDestroy, alongside the EventBus subscription.
		accountReceiver = new AccountReceiver(this);
		accountReceiver.register();		
		EventBus.getDefault().register(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(accountReceiver);	
		EventBus.getDefault().unregister(this);
	}
	
	/**
	 * Called by EventBus for each posted AccountRefreshMessage; only a successful refresh stops
	 * onResume from sending another.
	 */
	public void onEvent(AccountRefreshMessage accRm) {
		if (accRm.isRefreshSuccess()) {
			awaitingWybActive = false;
		}
	}

	private void sendRefreshBroadcast() {
		Intent refreshIntent = new Intent();
		refreshIntent.setAction(ActionConstants.ACTION_REFRESH_ACCOUNT);
		refreshIntent.setPackage(getPackageName());
		sendBroadcast(refreshIntent);
	}

	/**
	 * Ignores a null response and a signed-out session. On success it clears awaitingQuickpay,
	 * stores the new user info, tells the application and broadcasts ACTION_USER_INFO_UPDATED. An
	 * expired session is reported only once across the app through the static flag, which sets the
	 * state to 0 and broadcasts session expiry.
	 */
	@Override
	public void onLotteryRequestCompleted(LotteryResponse response) {
		if (response == null) return;
		UserSession session = AppContext2.getInstance().getUserSession();
		if (session == null || session.getState() != 1){
			return;
		}
		if (response.isSuccessful()) {
			awaitingQuickpay = false;

			// The cast requires the response of PayIdentifyTask to be a UserInfoResponse.
			session.setUserInfo(((UserInfoResponse) response).getUserInfo());
			((Lottery) getApplication()).onUserInfoUpdated();

			Intent refreshCouponBroadcast = new Intent();
			refreshCouponBroadcast.setAction(ActionConstants.ACTION_USER_INFO_UPDATED);
			refreshCouponBroadcast.putExtra("isGetUserInfo", true);
			refreshCouponBroadcast.setPackage(getPackageName());
			sendBroadcast(refreshCouponBroadcast);

		} else if (response.isSessionExpired()) {
			if (!AppContext2.sessionExpiredNotified) {
				AppContext2.sessionExpiredNotified = true;
				UserSession loginSession = AppContext2.getInstance().getUserSession();
				if (loginSession != null) {
					loginSession.setState(0);
				}
				final Intent expireIntent = new Intent(
						ActionConstants.ACTION_SESSION_EXPIRED);
				expireIntent.setPackage(getPackageName());
				AppContext2.getInstance().getAppContext().sendBroadcast(expireIntent);
			}
		}
		
		if (session == null) {
			return;
		}
		
		UserInfo info = session.getUserInfo();
		// The tip shows only when user info exists and its identify value is not 1.
		if (info == null || info.getIsWybIdentify() == 1) {
			wybIdentifyTip.setVisibility(View.GONE);
		} else {
			wybIdentifyTip.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Only one branch runs per resume: pending identification first, then a pending refresh,
	 * otherwise the tip is set from the stored session.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		if (awaitingQuickpay) {
			startIdentify();
		}else if (awaitingWybActive) {
			sendRefreshBroadcast();
		} else {
			UserSession session = AppContext2.getInstance().getUserSession();
			if (session == null || session.getState() != 1){
				wybIdentifyTip.setVisibility(View.GONE);
			}else{
				UserInfo info = session.getUserInfo();
				if (info == null || info.getIsWybIdentify() == 1) {
					wybIdentifyTip.setVisibility(View.GONE);
				} else {
					wybIdentifyTip.setVisibility(View.VISIBLE);
				}
			}
		}
	}

	/**
	 * Needs a non-null session; the balance text and the choice of content panel are redone on
	 * every start.
	 */
	@Override
	protected void onStart() {
		super.onStart();
		UserSession session = AppContext2.getInstance().getUserSession();
		((TextView) findViewById(R.id.balance)).setText(session.getAvailableMoney()
				+ getString(R.string.money_yuan));
		
		if (session.isEpayServerDown()) {
			//网银服务异常
			normalContent.setVisibility(View.GONE);
			epayDownContent.setVisibility(View.VISIBLE);
		} else {
			//网银服务正常
			epayDownContent.setVisibility(View.GONE);
			normalContent.setVisibility(View.VISIBLE);
		}		
	}
	
	@Override
	protected void onStop() {
		super.onStop();
	}

	/** The header's sign-out: the app signs out (ACTION_LOGGED_OUT) and the account screen closes. */
	private static class AccountHeaderClickListener implements OnClickListener {
		private final MyAccountActivity activity;

		AccountHeaderClickListener(MyAccountActivity activity, int which) {
			this.activity = activity;
		}

		/**
		 * The logged-out broadcast is limited to this package before the screen closes.
		 */
		public void onClick(View v) {
			Intent intent = new Intent(ActionConstants.ACTION_LOGGED_OUT);
			intent.setPackage(activity.getPackageName());
			activity.sendBroadcast(intent);
			activity.finish();
		}
	}

	/**
	 * ACTION_REFRESH_ACCOUNT (sent after the wallet and withdraw pages): the account is fetched
	 * again, the balance redrawn and the outcome posted as an AccountRefreshMessage. RechargeActivity's
	 * receiver is this one with its own balance text.
	 */
	static class AccountReceiver extends BroadcastReceiver implements LotteryRequestListener {
		/**
		 * Typed as a plain Activity so another screen can reuse the receiver; that screen's layout
		 * must contain R.id.balance.
		 */
		final Activity activity;

		AccountReceiver(Activity activity) {
			this.activity = activity;
		}

		void register() {
			activity.registerReceiver(this, new IntentFilter(ActionConstants.ACTION_REFRESH_ACCOUNT));
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			// Each broadcast sends a new account request without a progress UI, and its answer
			// arrives in onLotteryRequestCompleted below.
			AccountRequest request = new AccountRequest();
			request.setShowProgress(false);
			request.setListener(this);
			request.send();
		}

		/**
		 * LotteryServiceImpl handles the response before the balance is read back from the
		 * session, and the success flag is posted so MyAccountActivity.onEvent can clear its
		 * pending state.
		 */
		public void onLotteryRequestCompleted(LotteryResponse response) {
			new LotteryServiceImpl().onLotteryRequestCompleted(response);
			((TextView) activity.findViewById(R.id.balance)).setText(balanceText(AppContext2.getInstance().getUserSession().getAvailableMoney()));
			EventBus.getDefault().post(new AccountRefreshMessage(response.isSuccessful()));
		}

		/** The balance as this screen shows it. */
		CharSequence balanceText(Float money) {
			return money + activity.getString(R.string.money_yuan);
		}
	}
}
