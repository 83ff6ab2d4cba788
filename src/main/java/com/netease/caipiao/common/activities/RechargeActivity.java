/*
 * Shows the user's account and wallet screen: the balance, account name and avatar, plus entries
 * that open wallet web pages through the UI bus service. Pages that change wallet state set a flag
 * before opening. onResume then acts on it: needsIdentify runs a PayIdentifyTask, whose result
 * arrives in onLotteryRequestCompleted and updates the session's user info. needsRefresh sends
 * ACTION_REFRESH_ACCOUNT, which NetworkReceiver handles. An AccountRefreshMessage clears it. The
 * activation panel, the identify tip and the detail rows are shown or hidden from the session's
 * UserInfo each time the screen resumes or a response arrives. The receiver, the event bus
 * registration and the web view listener are all released in onDestroy.
 */
package com.netease.caipiao.common.activities;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.netease.caipiao.R;
import com.netease.caipiao.common.context.AppContext2;
import com.netease.caipiao.common.context.Lottery;
import com.netease.caipiao.common.request.LotteryRequestListener;
import com.netease.caipiao.common.request.PayIdentifyTask;
import com.netease.caipiao.common.responses.LotteryResponse;
import com.netease.caipiao.common.responses.UserInfoResponse;
import com.netease.caipiao.common.services.DeviceLockManager;
import com.netease.caipiao.common.services.NewsService;
import com.netease.caipiao.common.types.UserInfo;
import com.netease.caipiao.common.types.UserSession;
import com.netease.caipiao.common.util.ActionConstants;
import com.netease.caipiao.common.util.ColorTextBuilder;
import com.netease.caipiao.common.util.ToastUtil;
import com.netease.caipiao.common.widget.CircleImageView;
import com.netease.caipiao.login.LoginUtils;
import com.netease.caipiao.publicservice.EventBusMessage.AccountRefreshMessage;
import com.netease.image.loader.ImageLoader;
import com.netease.plugin.circle.service.CircleAvatarService;
import com.netease.plugin.webcontainer.service.WebViewService;
import com.netease.tech.service.locator.ServiceLocator;
import com.netease.tech.uibus.UIBusService;
import com.netease.urs.account.UrsAccountManager;

import de.greenrobot.event.EventBus;

public class RechargeActivity extends BaseActivity implements OnClickListener,
		LotteryRequestListener {

	/**
	 * Indexed by ChannelClickListener; bindViews only ever wires index 0.
	 */
	private final String[] channelCodes = { "0038", "0072" };
	private View normalPanel;
	private View serverDownPanel;
	private View activePanel;
	private TextView wybTip;
	private NetworkReceiver networkReceiver;
	/**
	 * Set when the identify page is opened; onResume then runs the identify request, and a
	 * successful response clears it.
	 */
	private boolean needsIdentify = false;
	/**
	 * Set when an activation page is opened; onResume then broadcasts ACTION_REFRESH_ACCOUNT until
	 * an AccountRefreshMessage reports success.
	 */
	private boolean needsRefresh = false;
	private PopupWindow avatarPopup;
	private CircleImageView avatarView;
	private Boolean passwordOnly = false;// 只显示修改密码
	String avatarUrl;

	/**
	 * Wires every row to onClick except the recharge row, which gets a ChannelClickListener. For
	 * restricted accounts it hides the micropay and change-password rows, and it hides the
	 * statements row and its divider when the config disables them.
	 */
	private void bindViews() {
		findViewById(R.id.recharge).setOnClickListener(
				new ChannelClickListener(this, 0));
		normalPanel = findViewById(R.id.normal_panel);
		serverDownPanel = findViewById(R.id.server_down_panel);
		activePanel = findViewById(R.id.activate_panel);
		findViewById(R.id.to_withdraw).setOnClickListener(this);
		findViewById(R.id.wychange_password).setOnClickListener(this);
		findViewById(R.id.rank_bank_cards).setOnClickListener(this);
		findViewById(R.id.rank_micropay).setOnClickListener(this);
		findViewById(R.id.about_recharge).setOnClickListener(this);
		findViewById(R.id.drawings).setOnClickListener(this);
		findViewById(R.id.my_orders).setOnClickListener(this);
		findViewById(R.id.user_info_bar).setOnClickListener(this);
		findViewById(R.id.change_password).setOnClickListener(this);
		findViewById(R.id.acountStatements).setOnClickListener(this);
		findViewById(R.id.gesture_lock).setOnClickListener(this);
		avatarView = (CircleImageView) findViewById(R.id.avatar_image);
		avatarView.setOnClickListener(this);
		wybTip = (TextView) findViewById(R.id.wyb_tip);
		wybTip.setText(Html.fromHtml(getString(R.string.label_epay_identify)));
		wybTip.setOnClickListener(this);
		UserSession session=AppContext2.getInstance().getUserSession();
		if (LoginUtils.isRestrictedAccount(session.getAccount())) {
			findViewById(R.id.rank_micropay).setVisibility(View.GONE);
			findViewById(R.id.change_password).setVisibility(View.GONE);
		}
		if (!AppContext2.getInstance().getConfig().isAccountStatementEnabled()) {
			findViewById(R.id.acountStatements).setVisibility(View.GONE);
			findViewById(R.id.accountStatementsDivider).setVisibility(
					View.GONE);
		}
	}

	/**
	 * The time parameter is milliseconds divided by 10000, so its value changes every ten seconds.
	 */
	private void openHelp() {
		 openUriWithTitle("http://static.example/swdp/game_rule/epay_help.html?time="
		 + System.currentTimeMillis() / 10000,
		 "充值提现使用帮助");
	}

	private void setAccountText(TextView textView) {
		textView.setText(LoginUtils.getAccountText((Activity) this, (UserInfo) null));
		refreshAvatar();
	}

	/**
	 * Does nothing if the UI bus service is missing. Otherwise it loads the web container plugin
	 * and registers a listener, so a logout event from the opened page reaches this activity;
	 * onDestroy removes that listener.
	 */
	private void openWebPage(String url) {
		UIBusService bus = AppContext2.getInstance().getUIBusService();
		if (bus != null) {
			ServiceLocator.loadPlugin("com.netease.plugin.webcontainer", false);
        	WebViewService webViewService = (WebViewService) ServiceLocator.getService(WebViewService.class.getName());
            if (webViewService != null) {
                webViewService.setWebViewEventListener(new WebViewEventListener(this));
            }
			Bundle args = new Bundle();
			args.putString("title", getString(R.string.label_my_history_order));
			bus.openUri(url, args);
		}
	}

	private void openUriWithTitle(String uri, String title) {
		Bundle args = new Bundle();
		if (title != null) {
			args.putString("title", title);
		}
		AppContext2.getInstance().getUIBusService().openUri(uri, args);
	}

	private void openEpayPage(String uri) {
		UIBusService uiBusService = AppContext2.getInstance().getUIBusService();
		uiBusService.openUri(uri, null);
	}

	/**
	 * Most rows open a fixed page with a title. The withdraw and activate rows build their link
	 * from the account manager's token and user id, the URL-encoded user name (String.valueOf
	 * turns a null user into "null") and the session id.
	 */
	@Override
	public void onClick(View v) {
		Bundle args;
		switch (v.getId()) {
		case R.id.to_withdraw: {
			String id = UrsAccountManager.getInstance().getUserId();
			String token = UrsAccountManager.getInstance().getToken();
			UserSession session = AppContext2.getInstance().getUserSession();
			String url = "https://shop.example/m/order/jumpToWyb_withdrawWyb.html?token="
					+ token
					+ "&id="
					+ id
					+ "&userName="
					+ Uri.encode(String.valueOf(session.getUser()))
					+ "&sessionId=" + session.getId();
			NewsService.openWebPage(this, ActionConstants.ACTION_REFRESH_ACCOUNT, "提现", url);
			break;
		}

		case R.id.drawings:
			openUriWithTitle("http://static.example/swdp/game_rule/tixian.html",
					getString(R.string.label_wychange_help2));
			break;
		case R.id.about_recharge:
			openUriWithTitle("http://static.example/swdp/game_rule/chongzhi.html",
					getString(R.string.label_help_recharge));
			break;
		case R.id.rank_micropay:
			openEpayPage("https://pay.example/wap/microPaySetting/microPaySettingView.htm");
			break;
		case R.id.my_orders:
			Intent intent = new Intent(this, MyHistoryOrderActivity.class);
			this.startActivity(intent);
			break;
		case R.id.change_password:
			openWebPage("http://passport.example/reg/reg_mob2_retake_pw.jsp");
			break;
		case R.id.common_activity_right:
			openHelp();
			break;		
		case R.id.rank_bank_cards:
			openEpayPage("https://pay.example/wap/drawcash/bankCardsManage.htm");
			break;
		case R.id.wychange_password:
			openEpayPage("https://pay.example/wap/account/passwordManage.jsp");
			break;
		case R.id.acountStatements:
			// 账户明细
			args = new Bundle();
			args.putString("title", getString(R.string.label_my_account));
			AppContext2.getInstance().getUIBusService().openUri("http://shop.example/t/zhmx/", args);
			break;
		case R.id.avatar_image:
			showAvatarPopup();
			break;
		// Sets needsRefresh before opening, so the balance and panel are refreshed when the user
		// comes back.
		case R.id.activate_panel:
			needsRefresh = true;
			String id = UrsAccountManager.getInstance().getUserId();
			String token = UrsAccountManager.getInstance().getToken();
			UserSession session = AppContext2.getInstance().getUserSession();
			String url = "https://shop.example/m/order/jumpToWyb_activeWyb.html?token="
					+ token
					+ "&id="
					+ id
					+ "&userName="
					+ Uri.encode(String.valueOf(session.getUser()))
					+ "&sessionId=" + session.getId();
			NewsService.openWebPage(this, ActionConstants.ACTION_REFRESH_ACCOUNT,
					getString(R.string.label_active_epay), url);
			break;
		case R.id.user_info_bar:
			startActivity(new Intent(this, UserInfoActivity.class));
			break;
		case R.id.gesture_lock:
			AppContext2.getInstance().getUIBusService()
					.openUri("ntescaipiao://gestureLock", null);
			break;
		case R.id.wyb_tip:
			UserSession session2 = AppContext2.getInstance().getUserSession();
			// An inactive wallet gets the activation page and a later refresh; an active one gets
			// the identify page and a later identify request. With no session or no UI bus,
			// nothing opens and no flag is set.
			if (session2 != null && !session2.isEpayActive()) {
				UIBusService bus = AppContext2.getInstance().getUIBusService();

				if (bus != null) {
					args = new Bundle();
					args.putString("title",
							getString(R.string.label_active_epay));
					bus.openUri(
							"http://shop.example/m/order/jumpToWyb_activeWyb.html",
							args);
					needsRefresh = true;
				}

			} else if (session2 != null) {
				UIBusService bus = AppContext2.getInstance().getUIBusService();

				if (bus != null) {
					args = new Bundle();
					args.putString("title",
							getString(R.string.label_identify_epay));
					bus.openUri(
							"https://pay.example/wap/quickpay_identify/view.htm",
							args);
					needsIdentify = true;
				}

			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.recharge);
		// A missing extra counts as false, which shows the full screen with the help button.
		passwordOnly = getIntent().getBooleanExtra("isShowPasswordOnly", false);
		bindViews();
		setTitle(getString(R.string.label_mine_recharge));
		setupTitleButtons();
		// The help button uses this activity as its listener, so its view id must match a case in
		// onClick for the click to do anything. Its title replaces the one set just above.
		if (!passwordOnly) {
			Button helpIcon = getTitleRightButton();
			helpIcon.setCompoundDrawablesWithIntrinsicBounds(
					R.drawable.helper_icon, 0, 0, 0);
			getTitleRightView().setVisibility(View.VISIBLE);
			helpIcon.setVisibility(View.VISIBLE);
			helpIcon.setOnClickListener(this);
			setTitle(getString(R.string.label_recharge_title));
		}
		// Registered here and unregistered in onDestroy, so balance refreshes reach the screen
		// even while it is in the background.
		networkReceiver = new NetworkReceiver(this);
		networkReceiver.register();
		EventBus.getDefault().register(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(networkReceiver);
		EventBus.getDefault().unregister(this);
		WebViewService webViewService = (WebViewService) ServiceLocator.getService(WebViewService.class.getName());
		if (webViewService != null) {
			webViewService.setWebViewEventListener(null);
		}
	}

	/**
	 * Only a successful refresh clears needsRefresh; after a failure the next onResume broadcasts
	 * the refresh again.
	 */
	public void onEvent(AccountRefreshMessage message) {
		if (message.isRefreshSuccess()) {
			needsRefresh = false;
			refreshActivationPanel();
		}
	}

	/**
	 * Handles only the PayIdentifyTask result, and only while the session's state is 1. Success
	 * stores the returned user info, notifies the application and broadcasts
	 * ACTION_USER_INFO_UPDATED within this package. A session expiry is handled only if the shared
	 * flag shows that no other screen has already reported it. In that case the session's state is
	 * set to 0 and ACTION_SESSION_EXPIRED is broadcast.
	 */
	@Override
	public void onLotteryRequestCompleted(LotteryResponse response) {
		if (response != null) {
			UserSession session = AppContext2.getInstance().getUserSession();
			if (session != null && session.getState() == 1) {
				if (response.isSuccessful()) {
					needsIdentify = false;
					// The cast relies on the listener being attached only to PayIdentifyTask.
					UserInfoResponse resp = (UserInfoResponse) response;
					session.setUserInfo(resp.getUserInfo());
					((Lottery) getApplication()).onUserInfoUpdated();
					Intent intent = new Intent();
					intent.setAction(ActionConstants.ACTION_USER_INFO_UPDATED);
					intent.putExtra("isGetUserInfo", true);
					intent.setPackage(getPackageName());
					sendBroadcast(intent);
				} else if (response.isSessionExpired()
						&& !AppContext2.sessionExpiredNotified) {
					// The static flag is set before the broadcast so that other screens receiving
					// responses skip their own notice.
					AppContext2.sessionExpiredNotified = true;
					// 判断当前是否有其他窗口已提示Session过期
					if (session != null) {
						UserSession session2 = AppContext2.getInstance().getUserSession();
						if (session2 != null) {
							session2.setState(0);
						}
					}
					Intent i = new Intent(ActionConstants.ACTION_SESSION_EXPIRED);
					i.setPackage(getPackageName());
					AppContext2.getInstance().getContext().sendBroadcast(i);
				}
				refreshActivationPanel();
				if (session != null) {
					UserInfo info = session.getUserInfo();
					if (info != null && !info.isUserInfoComplete()) {
						// Both views are shown only when user info exists and is incomplete, and
						// they are hidden otherwise.
						findViewById(2131560145).setVisibility(View.VISIBLE);
						findViewById(2131558451).setVisibility(
								View.VISIBLE);
						
					} else {
						findViewById(2131560145)
								.setVisibility(View.GONE);
						findViewById(2131558451).setVisibility(
								View.GONE);
					}
					// The tip stays visible for every identify value other than 1, including when
					// user info is missing.
					if (info != null && info.getIsWybIdentify() != 1) {
						wybTip.setVisibility(View.VISIBLE);
					} else {
						wybTip.setVisibility(View.GONE);

					}
				}
			}
		}
	}

	@Override
	protected void onResume() {
		// Only one of the three branches runs. A pending identify takes priority over a pending
		// refresh. Only when neither is pending is the panel and tip state read straight from the
		// session.
		super.onResume();
		if (needsIdentify) {
			startIdentify();
		} else if (needsRefresh) {
			sendRefreshBroadcast();
		} else {
			UserSession session = AppContext2.getInstance().getUserSession();
			if (session != null && session.getState() == 1) {
				if (!passwordOnly) {
					refreshActivationPanel();
				}
				UserInfo info = session.getUserInfo();
				if (info != null && info.getIsWybIdentify() != 1) {
					wybTip.setVisibility(View.VISIBLE);
				} else {
					wybTip.setVisibility(View.GONE);
				}
			} else {
				wybTip.setVisibility(View.GONE);
			}
		}
		
		 // Password-only mode hides the normal panel and the deposit rows on every resume, after
		 // the branches above have run.
		 if (passwordOnly) {
		 findViewById(R.id.normal_panel).setVisibility(View.GONE);
		 findViewById(2131560141).setVisibility(
		 View.GONE);
		 findViewById(R.id.account_deposits_divider).setVisibility(View.GONE);
		 }
		UserSession session = AppContext2.getInstance().getUserSession();
		if(session != null){
			UserInfo info = session.getUserInfo();
			if (info != null && !info.isUserInfoComplete()) {
				findViewById(2131560145).setVisibility(
						View.VISIBLE);
				findViewById(2131558451).setVisibility(View.VISIBLE);
			} else {
				findViewById(2131560145).setVisibility(View.GONE);
				findViewById(2131558451).setVisibility(View.GONE);
			}
		}
		
         // The device lock row follows DeviceLockManager's enabled state each time the screen
         // comes back.
         if (DeviceLockManager.getInstance().isEnabled()) {
     		findViewById(R.id.device_lock).setVisibility(View.VISIBLE);
         } else {
     		findViewById(R.id.device_lock).setVisibility(View.GONE);
         }
	}

	@Override
	protected void onStart() {
		super.onStart();

		UserSession session;
		session = AppContext2.getInstance().getUserSession();

		// The label and colours must match NetworkReceiver.balanceText, which rewrites this view
		// when a refresh arrives.
		TextView balanceTextView = (TextView) findViewById(R.id.balance);
		ColorTextBuilder text = new ColorTextBuilder();
		text.append("账户余额：", Color.parseColor("#4e4234"));
		text.append(session.getAvailableMoney() + getString(R.string.unit_yuan),
				Color.parseColor("#d91d37"));
		balanceTextView.setText(text.build());
		setAccountText((TextView) findViewById(R.id.account_text));
		// Shows the server-down panel in place of the normal one while the session reports the
		// wallet server as down.
		if (session.isEpayServerDown()) {
			normalPanel.setVisibility(View.GONE);
			serverDownPanel.setVisibility(View.VISIBLE);
		} else {
			serverDownPanel.setVisibility(View.GONE);
			normalPanel.setVisibility(View.VISIBLE);
		}

	}

	/**
	 * Progress and error display are switched off, so the result is visible only through
	 * onLotteryRequestCompleted.
	 */
	private void startIdentify() {
		PayIdentifyTask identifyTask = new PayIdentifyTask();
		identifyTask.setShowProgress(false);
		identifyTask.setShowError(false);
		identifyTask.setListener(RechargeActivity.this);
		identifyTask.start();
	}

	private void sendRefreshBroadcast() {
		Intent intent = new Intent();
		intent.setAction(ActionConstants.ACTION_REFRESH_ACCOUNT);
		intent.setPackage(getPackageName());
		sendBroadcast(intent);
	}

	/**
	 * Returns early before bindViews has assigned avatarView. While the session's state is 1,
	 * avatarUrl is updated only when the avatar service returns a non-empty value, so an empty
	 * answer keeps the previous URL. Any other state clears it, and an empty URL loads the default
	 * avatar.
	 */
	final void refreshAvatar() {
		if (avatarView == null) {
			return;
		}
		UserSession session = AppContext2.getInstance().getUserSession();

		if (session != null && session.getState() == 1) {

			// If the plugin fails to load, a toast is shown, but the service lookup still runs and
			// a null service is skipped.
			if (ServiceLocator.loadPlugin("com.netease.plugin.circle", false) == null) {
				ToastUtil.show(this, R.string.circle_plugin_not_load);
			}
			CircleAvatarService circleAvatarService = (CircleAvatarService) ServiceLocator
					.getService(CircleAvatarService.class.getName());
			if (circleAvatarService != null) {
				if (!TextUtils.isEmpty(circleAvatarService.getCircleAvatar())) {

					avatarUrl = circleAvatarService.getCircleAvatar();
				}
			}
		} else {
			avatarUrl = null;
		}
		if (!(TextUtils.isEmpty(avatarUrl))) {
			ImageLoader.with(this).load(avatarUrl)
					.placeholder(R.drawable.avatar_normal).into(avatarView);
		} else {
			ImageLoader.with(this).load(R.drawable.avatar_normal)
					.into(avatarView);
		}

	}

	/**
	 * The popup is built once from the avatar service and reused; it is rebuilt only while it is
	 * still null, for example when the service was missing earlier.
	 */
	private void showAvatarPopup() {
		if (avatarPopup == null) {
			if (ServiceLocator.loadPlugin("com.netease.plugin.circle", false) == null) {
				ToastUtil.show(this, R.string.circle_plugin_not_load);
			}
			CircleAvatarService circleAvatarService = (CircleAvatarService) ServiceLocator
					.getService(CircleAvatarService.class.getName());
			if (circleAvatarService != null) {
				avatarPopup = circleAvatarService.getPicPopupWindow(this);
			}
		}
		if (avatarPopup != null && !avatarPopup.isShowing()) {
			avatarPopup.showAtLocation((View) findViewById(2131558431),
					Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
		}
	}

	/**
	 * The panel is visible only when user info exists and is incomplete, and its first child must
	 * be a TextView to receive the title. The click listener forwards to onClick, where the
	 * activate_panel case opens the activation page.
	 */
	private void refreshActivationPanel() {
		ViewGroup actives = (ViewGroup) activePanel;
		UserSession session = AppContext2.getInstance().getUserSession();
		UserInfo info = session != null ? session.getUserInfo() : null;
		if (info != null) {
			activePanel.setVisibility(View.VISIBLE);
			TextView titleText = (TextView) actives.getChildAt(0);
			if (!info.isUserInfoComplete()) {
				titleText.setText(R.string.label_activate_epay_title);
			} else {
				activePanel.setVisibility(View.GONE);
			}
			activePanel.setOnClickListener(new PanelClickListener(this));
		} else {
			activePanel.setVisibility(View.GONE);
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Dismissed on stop so the popup window does not outlive the visible screen.
		if (avatarPopup != null && avatarPopup.isShowing()) {
			avatarPopup.dismiss();
		}
	}

	/** The recharge entry: the recharge choices (channel by index into channelCodes). */
	private static class ChannelClickListener implements OnClickListener {
		private final RechargeActivity activity;
		private final int channel;

		ChannelClickListener(RechargeActivity activity, int channel) {
			this.activity = activity;
			this.channel = channel;
		}

		/**
		 * The chosen channel code goes to RechargeChooseActivity as the "channel" extra.
		 */
		public void onClick(View v) {
			Intent intent = new Intent(activity, RechargeChooseActivity.class);
			intent.putExtra("channel", activity.channelCodes[channel]);
			activity.startActivity(intent);
		}
	}

	/** ACTION_REFRESH_ACCOUNT (sent after the wallet pages): MyAccountActivity's refresh, the balance in this screen's colours. */
	private static class NetworkReceiver extends MyAccountActivity.AccountReceiver {

		NetworkReceiver(RechargeActivity activity) {
			super(activity);
		}

		/**
		 * Called with the refreshed balance; the result must stay in step with the text built in
		 * onStart.
		 */
		@Override
		CharSequence balanceText(Float money) {
			ColorTextBuilder text = new ColorTextBuilder();
			text.append("账户余额：", Color.parseColor("#4e4234"));
			text.append(money + activity.getString(R.string.unit_yuan), Color.parseColor("#d91d37"));
			return text.build();
		}
	}

	private static class PanelClickListener implements OnClickListener {
		private final RechargeActivity activity;

		PanelClickListener(RechargeActivity activity) {
			this.activity = activity;
		}

		public void onClick(View v) {
			activity.onClick(v);
		}
	}

	/** The password page's "logout" event: the changed password ends the session here too. */
	private static class WebViewEventListener implements WebViewService.EventListener {
		private final RechargeActivity activity;

		WebViewEventListener(RechargeActivity activity) {
			this.activity = activity;
		}

		/**
		 * Any event other than "logout" is ignored.
		 */
		public void onWebViewEvent(String event, Bundle data) {
			if ("logout".equals(event)) {
				Intent intent = new Intent(ActionConstants.ACTION_LOGGED_OUT);
				intent.setPackage(activity.getPackageName());
				activity.sendBroadcast(intent);
				activity.finish();
			}
		}
	}
}
