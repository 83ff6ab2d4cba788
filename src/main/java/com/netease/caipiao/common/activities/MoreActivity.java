/*
 * Serves as the app's settings and account screen. Its toggles, channel-specific rows and
 * login-dependent rows are set from preferences, the build channel and the session, and taps go to
 * other screens or open pages through the UI bus. An update check runs through UpdateCheckTask
 * back into onLotteryRequestCompleted, which picks the forced dialog 3, the optional dialog 2 or a
 * toast. For a signed-in account, checkUrl fetches accountUrl in the background; a later tap on
 * the account row asks the URS SDK to confirm the account before openUrl shows that page. openUrl
 * also sets a web event listener that onDestroy clears. The static nested listeners reach the
 * activity only through the reference they are given.
 */
package com.netease.caipiao.common.activities;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.netease.caipiao.common.analytics.EventTracker;
import com.netease.caipiao.common.config.AppBuildInfo;
import com.netease.caipiao.common.context.AppContext;
import com.netease.caipiao.common.context.Lottery;
import com.netease.caipiao.common.json.JsonParser;
import com.netease.caipiao.common.request.LotteryRequest;
import com.netease.caipiao.common.request.LotteryRequestListener;
import com.netease.caipiao.common.request.UpdateCheckTask;
import com.netease.caipiao.common.request.UrlCheckTask;
import com.netease.caipiao.common.responses.LotteryResponse;
import com.netease.caipiao.common.responses.VersionResponse;
import com.netease.caipiao.common.services.NewsService;
import com.netease.caipiao.common.types.UserSession;
import com.netease.caipiao.common.types.Version;
import com.netease.caipiao.common.util.APKDownloader;
import com.netease.caipiao.common.util.ActionConstants;
import com.netease.caipiao.common.util.LoadingManager;
import com.netease.caipiao.common.util.StringUtils;
import com.netease.caipiao.common.util.ToastUtil;
import com.netease.caipiao.common.util.UrlEncoder;
import com.netease.caipiao.common.widget.AlertDialogBuilder;
import com.netease.caipiao.login.LoginUtils;
import com.netease.caipiao.publicservice.BaseShareModel;
import com.netease.caipiao.publicservice.WXShareModel;
import com.netease.plugin.webcontainer.service.WebViewService;
import com.netease.tech.plugin.core.ServiceLocator;
import com.netease.tech.uibus.UIBusService;
import com.netease.urs.callback.UrsAccountCallback;
import com.netease.urs.sdk.UrsAccountManager;

import java.util.HashMap;

/**
 * Listens to its own views and, through checkUpdate only, to the update check's response.
 */
public class MoreActivity extends BaseActivity implements View.OnClickListener,
		LotteryRequestListener {
	Button logoutButton;
	Button updateButton;
	Button aboutButton;

	ToggleButton shakeToggle;
	ToggleButton voiceToggle;
	ToggleButton apkToggle;

	TextView accountText;

	View dividerView;
	View containerView;

	/**
	 * Set from the last successful update check and read by downloadUpdate; it stays null until a
	 * check succeeds.
	 */
	String updateUrl;
	/** The account-and-security page of the signed-in account, once the server gave it. */
	String accountUrl;
	/**
	 * Server text for dialogs 2 and 3; when it is empty, those dialogs build their text from
	 * version instead.
	 */
	private String updateMessage;
	private String version;

	private EventTracker eventTracker;

	/** The web container service this screen set its event listener on, if any. */
	private WebViewService webViewService;

	@Override
	protected void onDestroy() {
		// Clears the listener that openUrl set, so the service no longer holds a
		// WebViewEventListener that refers to this activity.
		if (webViewService != null) {
			webViewService.setWebViewEventListener(null);
			webViewService = null;
		}
		super.onDestroy();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.more);
		setupTitleBar();
		findViewById(R.id.tl_group_ticket).setOnClickListener(this);
		dividerView = findViewById(R.id.dividerView);
		containerView = findViewById(R.id.mcontainer);
		// the stored flags are "off" flags, so a value of 0 means the toggle is on
		shakeToggle = (ToggleButton) findViewById(R.id.ShakeShake);
		shakeToggle.setChecked(((Lottery) getApplication()).getPreferences().getInt("shake_off") == 0);
		shakeToggle.setOnClickListener(this);
		voiceToggle = (ToggleButton) findViewById(R.id.VoiceShake);
		voiceToggle.setChecked(((Lottery) getApplication()).getPreferences().getInt("voice_off") == 0);
		voiceToggle.setOnClickListener(this);
		apkToggle = (ToggleButton) findViewById(R.id.ApkAuto);
		apkToggle.setChecked(((Lottery) getApplication()).getPreferences().getInt("apk_download_on") == 0);
		apkToggle.setOnClickListener(this);
		logoutButton = (Button) findViewById(R.id.LogoutButton);
		logoutButton.setOnClickListener(this);
		updateButton = (Button) findViewById(R.id.UpdateButton);
		updateButton.setOnClickListener(this);
		aboutButton = (Button) findViewById(R.id.AboutButton);
		aboutButton.setOnClickListener(this);
		// The coupon group is only ever made visible here; when coupons are off it keeps the
		// layout's visibility.
		if (AppContext.getInstance().isCouponEnabled()) {
			findViewById(R.id.tl_group_coupon).setVisibility(View.VISIBLE);
		}

		findViewById(R.id.mRecommend).setOnClickListener(this);
		findViewById(R.id.mShare).setOnClickListener(this);
		findViewById(R.id.mDiscover).setOnClickListener(this);
		findViewById(R.id.mkefu).setOnClickListener(this);

		findViewById(R.id.mNewsNotify).setOnClickListener(this);
		findViewById(R.id.ChargeButton).setOnClickListener(this);
		findViewById(R.id.mGamesSetting).setOnClickListener(this);

		// The discover entry and its divider stay visible for just two channels and are hidden for
		// every other one; the divider is null-checked because findViewById can return null.
		if (!"netease".equals(AppBuildInfo.getChannel()) && !"qrcode".equals(AppBuildInfo.getChannel())) {
			findViewById(R.id.mDiscover).setVisibility(View.GONE);
			View v = findViewById(R.id.mDiscoverLine);
			if (v != null)
			v.setVisibility(View.GONE);
		}
		
		// This channel also loses the update button, so no update check can start from this
		// screen.
		if ("samsung".equals(AppBuildInfo.getChannel())) {
			findViewById(R.id.UpdateButton).setVisibility(View.GONE);
			findViewById(R.id.mDiscover).setVisibility(View.GONE);
		}
		
		if ("wo_plus".equals(AppBuildInfo.getChannel())) {
			findViewById(R.id.mUnicom).setVisibility(View.VISIBLE);
			findViewById(R.id.mUnicom).setOnClickListener(this);
		}
		
		// These two channels keep the discover entry under another label, and onClick opens its
		// page with an extra channel query.
		if ("hiapk".equals(AppBuildInfo.getChannel())
				|| "hiapk_coupon".equals(AppBuildInfo.getChannel())) {
			findViewById(R.id.hiapk_download).setVisibility(View.VISIBLE);
			findViewById(R.id.hiapk_download).setOnClickListener(this);
			
			Button discoverButton = (Button) findViewById(R.id.mDiscover);
			discoverButton.setText(R.string.more_discover_hiapk);
		}
		
		accountText = (TextView) findViewById(R.id.AccountText);

		UserSession userSession = AppContext.getInstance().getUserSession();
		if (userSession != null) {
			String username = userSession.getAccount();
			accountText.setText(LoginUtils.formatAccount(username));
			// The account row and the reminder show only for a signed-in account that is not
			// third-party. checkUrl runs only in that case, so accountUrl stays null for every
			// other account.
			if (!userSession.isLoggedIn() || LoginUtils.isThirdPartyAccount(username)) {
				findViewById(R.id.AccountButton).setVisibility(
						View.GONE);
				findViewById(R.id.RemindReviseOut).setVisibility(View.GONE);
			} else {
				View accountContanier = findViewById(R.id.AccountButton);
				accountContanier.setVisibility(View.VISIBLE);
				accountContanier.setOnClickListener(this);
				
				findViewById(R.id.AccountButtonValue).setOnClickListener(this);
				
				// The result reaches accountUrl later through UrlCheckCallback; a tap on the row
				// before it arrives gets the not-logged-in toast.
				checkUrl(username);
				findViewById(R.id.RemindReviseOut).setVisibility(View.VISIBLE);
			}
		}
		getTitleRightButton().setText(getResources().getString(R.string.Feedback));
		getTitleRightButton().setVisibility(View.VISIBLE);
		getTitleRightButton().setOnClickListener(this);
		
		// Kept for shareApp; onClick reads its own copy from AppContext.
		eventTracker = AppContext.getInstance().getEventTracker();
	}

	@Override
	public void onClick(View view) {
		EventTracker eventTracker = AppContext.getInstance().getEventTracker();
		// Each tracked case picks its event name by a fixed index into this array, for example 4
		// for update and 8 for about, so reordering the array changes what is logged.
		CharSequence[] key = getResources().getTextArray(R.array.eventname_more);
		switch (view.getId()) {
		case R.id.LogoutButton:

			// Dialog 4 is the logout confirmation; the session ends only through its positive
			// button.
			showDialog(4);
			break;
		case R.id.AccountButtonValue:
		case R.id.AccountButton:

			String username = AppContext.getInstance().getUserSession().getAccount();
			if (StringUtils.isNotEmpty(username)) {
				// Asks the URS SDK about the account it holds, using its own stored name and
				// token; AccountQueryCallback then checks that answer against this session's
				// account.
				UrsAccountManager.getInstance().requestAccountInfo(UrsAccountManager.getInstance().getUserName(),
						UrsAccountManager.getInstance().getToken(), new AccountQueryCallback(this, username));
			} else {
				ToastUtil.show(this, R.string.toast_not_logined);
			}
			break;
		case R.id.ChargeButton:
			Intent intent = new Intent(this, RechargeActivity.class);
			intent.putExtra("isShowPasswordOnly", true);
			startActivity(intent);
			break;
		case R.id.tl_group_ticket:
			startActivity(new Intent(this, RedeemCouponActivity.class));
			break;
		case R.id.UpdateButton:
			eventTracker.addEvent("more", key[4]);
			checkUpdate();
			break;
		case R.id.AboutButton:
			eventTracker.addEvent("more", key[8]);
			startActivity(new Intent(this, AboutActivity.class));
			break;
		// A toggle has already flipped when its click arrives, so isChecked is the new state; it
		// is stored inverted, with checked saved as 0 and unchecked as 1, matching how onCreate
		// reads it.
		case R.id.ShakeShake:
			((Lottery) getApplication()).getPreferences().putInt(
					"shake_off", shakeToggle.isChecked() ? 0 : 1);
			break;
		case R.id.VoiceShake:
			((Lottery) getApplication()).getPreferences().putInt(
					"voice_off", voiceToggle.isChecked() ? 0 : 1);
			if (voiceToggle.isChecked()) {
				ToastUtil.show(MoreActivity.this, R.string.toast_on);
			} else {
				ToastUtil.show(MoreActivity.this, R.string.toast_off);
			}
			break;
		case R.id.ApkAuto:
			((Lottery) getApplication()).getPreferences().putInt(
					"apk_download_on", apkToggle.isChecked() ? 0 : 1);
			break;
		case R.id.mLottery:
			eventTracker.addEvent("more", key[3]);
			Bundle bundle = new Bundle();
			bundle.putString("title", getResources().getString(R.string.lottery_rule));
			AppContext.getInstance().getUiBusService().openUri(
					"http://static.example/swdp/game_rule/help.html",
					bundle);
			break;
		case R.id.mDiscover:
			eventTracker.addEvent("more", key[6]);
			String url = "http://app.example/nfop/app_promotion/index.htm";
			Bundle params = new Bundle();
			// For these two channels the same page gets an added channel query, and the title uses
			// the label that onCreate set.
			if ("hiapk".equals(AppBuildInfo.getChannel())
					|| "hiapk_coupon".equals(AppBuildInfo.getChannel())) {
				url = "http://app.example/nfop/app_promotion/index.htm" + "?channel=androidMarket";
				params.putString("title", getString(R.string.more_discover_hiapk));
			} else {
				params.putString("title", getString(R.string.more_discover));
			}
			AppContext.getInstance().getUiBusService().openUri(
					url,
					params);
			break;
		case R.id.mNews:
			eventTracker.addEvent("more", key[2]);
			NewsService.start(MoreActivity.this);
			break;
		case R.id.mNewsNotify:
			startActivity(new Intent(this, PushSettingActivity.class));
			break;
		case R.id.mRecommend:
			startActivity(new Intent(this, PreferenceActivity.class));
			break;
		case R.id.mkefu:
			// useTitle=1 is appended to the URL as a query parameter, and the page opens with no
			// extra bundle.
			HashMap<String, String> kefuParams = new HashMap<String, String>();
			kefuParams.put("useTitle", "1");
			String kefuUrl = UrlEncoder.appendParams("http://app.example/nfop/fwxy/index.htm", kefuParams);
			AppContext.getInstance().getUiBusService().openUri(kefuUrl, null);
			break;
		case R.id.mGamesSetting:
			startActivity(new Intent(this, GamesSettingActivity.class));
			break;
			
		case R.id.mShare:
			eventTracker.addEvent("more", key[5]);
			shareApp();
			break;
			
		case R.id.hiapk_download:
			Bundle bd = new Bundle();
			bd.putString("title", getString(R.string.more_hiapk_download));
			AppContext.getInstance().getUiBusService().openUri("http://m.sc.hiapk.com/himarket?srcCode=80044&clientType=81002", bd);
			break;
		case R.id.mUnicom:
			// getLaunchIntentForPackage gives null when no such app is installed; the exception
			// from starting it is caught, so the tap then does nothing.
			try { 
				Intent unicomIntent = getPackageManager().getLaunchIntentForPackage("com.unicom.united");
				startActivity(unicomIntent);
			}
			catch (Exception e) {}
			break;

		default:
			break;
		}
	}
	

	/**
	 * Puts the share strings and a WXShareModel into one BaseShareModel and passes it to
	 * ShareCommonActivity as JSON under share_model, with share type 6 and the SMS option shown.
	 */
	private void shareApp() {
		eventTracker.addEvent(getString(R.string.eventname_playlottery), getString(R.string.more_share_press));
		com.netease.caipiao.publicservice.BaseShareModel data = new com.netease.caipiao.publicservice.BaseShareModel();
		data.setShareStrWeibo(getResources().getString(R.string.share_to_weibo_running_title));
		data.setShareStrSMS(getResources().getString(R.string.share_sms_running));
		data.setWxShareModel(buildWxShareModel());
		
		Intent intent = new Intent(this, ShareCommonActivity.class);
		intent.putExtra("share_model", JsonParser.getInstance().toJson(data));
		intent.putExtra("share_type", 6);
		intent.putExtra("isShowSMS", true);
		startActivity(intent);
	}


	
	@Override
	protected Dialog onCreateDialog(int id) {
		// Dialog 2 is the optional update and dialog 3 the forced one; each shows updateMessage
		// when it is present, or else a line with version. Dialog 3 adds another line and can't be
		// cancelled, and both of its buttons end in exitApp.
		switch (id) {
		case 2:
			String msg = "";
			if (!TextUtils.isEmpty(updateMessage)) {
				msg = updateMessage;
			} else {
				msg += getString(R.string.App_UpdateCurrent)
				+ version + "。";
			}
			return new AlertDialogBuilder(this).setTitleRes(R.string.App_UpdatePrompt).setIcon(R.drawable.dialog_info_title)
					.setMessage(msg).setNegativeButton(R.string.NoDownload, null).setPositiveButton(
					getString(R.string.Download), new UpdateConfirmListener(MoreActivity.this)).create();
		case 3:
			String msg2 = "";
			if (!TextUtils.isEmpty(updateMessage)) {
				msg2 = updateMessage;
			} else {
				msg2 += getString(R.string.App_UpdateCurrent)
				+ version + "。\n"
				+ getString(R.string.App_UpdateInpractical);
			}
			return new AlertDialogBuilder(this).setCancelable(false).setTitleRes(R.string.App_UpdatePrompt)
					.setIcon(R.drawable.dialog_info_title).setMessage(msg2).setNegativeButton(
					R.string.LaterDownload, new UpdateLaterListener(MoreActivity.this)).setPositiveButton(
					getString(R.string.Download), new UpdateCancelListener(MoreActivity.this)).create();
		case 4:
			// Logout can't be cancelled either; its negative button has no listener, and only the
			// positive one starts the logout.
			return new AlertDialogBuilder(this).setCancelable(false).setTitle("\u9000\u51fa\u767b\u5f55")
					.setIcon(R.drawable.dialog_info_title).setMessage("\u786e\u5b9a\u9000\u51fa\u767b\u5f55\u5417\uff1f")
					.setNegativeButton(R.string.NoDownload, null)
					.setPositiveButtonRes(R.string.FinishLoginText, new LogoutConfirmListener(MoreActivity.this)).create();
		default:
			return super.onCreateDialog(id);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every return to this screen, so a login or logout made elsewhere is reflected;
		// state 0 hides the logout button, account text, charge button and account block.
		if (AppContext.getInstance().getUserSession().getState() == 0) {
			logoutButton.setText(R.string.Login);
			logoutButton.setVisibility(View.GONE);
			accountText.setVisibility(View.GONE);
			findViewById(R.id.ChargeButton).setVisibility(View.GONE);
			findViewById(R.id.mAccount).setVisibility(View.GONE);
		} else {
			logoutButton.setText(R.string.LogoutText);
			logoutButton.setVisibility(View.VISIBLE);
			findViewById(R.id.ChargeButton).setVisibility(View.VISIBLE);
			findViewById(R.id.mAccount).setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Runs without a progress indicator because onCreate starts it unprompted; an empty username
	 * sends no request.
	 */
	final void checkUrl(String username) {
		if (StringUtils.isNotEmpty(username)) {
			UrlCheckTask accoutTask = new UrlCheckTask();
			accoutTask.setShowProgress(false);
			accoutTask.setListener(new UrlCheckCallback(this));
			accoutTask.request(username);
		}
	}

	/**
	 * Shows a loading indicator, then sends the request; the answer comes back to this activity's
	 * onLotteryRequestCompleted.
	 */
	private void checkUpdate() {
		UpdateCheckTask checkTask = new UpdateCheckTask();
		checkTask.setListener(this);
		LoadingManager.getInstance().show(this, getString(R.string.loading_update_check),
				true);
		checkTask.request("1");
	}

	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		switch (id) {
		case 2:
			// Removing the managed dialog 2 makes the next showDialog(2) call onCreateDialog
			// again, so its text uses the updateMessage and version current at that time.
			removeDialog(2);
			break;
		}
		super.onPrepareDialog(id, dialog);
	}

	@Override
	public void onLotteryRequestCompleted(LotteryResponse response) {
		// The fields are stored before any comparison so the dialogs and downloadUpdate can use
		// them. getMinorVer is treated as the lowest version allowed. For example, with 2.1
		// installed, a minor version of 2.0 and a version of 2.3, the first comparison is not
		// above 0 and the second is, so the new-version flag is set and dialog 2 shows.
		if (response.isSuccessful()) {
			try {
				VersionResponse versionResponse = (VersionResponse) response;
				version = versionResponse.versionInfo.getVer().getString();
				updateUrl = versionResponse.downloadUrl;
				updateMessage = versionResponse.message;
				// With no known installed version nothing can be compared, so neither a dialog nor
				// a toast appears.
				if (AppBuildInfo.getVersion() == null) {
					return;
				}
				if (Version.compareVersion(
						versionResponse.versionInfo.getMinorVer(),
						AppBuildInfo.getVersion()) > 0) {
					showDialog(3);
				} else if (Version.compareVersion(
						versionResponse.versionInfo.getVer(),
						AppBuildInfo.getVersion()) > 0) {
					AppContext.getInstance().setHasNewVersion(true);
					showDialog(2);
				} else {
					ToastUtil.showMessage(this, getString(R.string.more_already_the_lastest_version));
				}
			} catch (Exception e) {
			}
		}
	}

	final void openUrl(String url) {
		// Nothing opens when the UI bus is absent. Otherwise the web container plugin is loaded
		// and its service gets WebViewEventListener before the page opens, so a logout event from
		// the page signs the app out; the service is kept so onDestroy can clear the listener.
		UIBusService uiBus = AppContext.getInstance().getUiBusService();
		if (uiBus != null) {
			ServiceLocator.loadPlugin("com.netease.plugin.webcontainer", false);
			WebViewService webService = (WebViewService) ServiceLocator.getService(WebViewService.class.getName());
			if (webService != null) {
				webService.setWebViewEventListener(new WebViewEventListener(this));
				webViewService = webService;
			}
			uiBus.openUri(url, null);
		}
	}

	private WXShareModel buildWxShareModel() {
		// Fills the WXShareModel part of shareApp's model with its title, content, local icon and
		// link.
		WXShareModel wxModel =new WXShareModel();
		wxModel.setContent(getResources().getString(R.string.wx_share_running_content));
		wxModel.setTitle(getResources().getString(R.string.wx_share_running_title));
		wxModel.setLocalIconId(R.drawable.share_icon);
		wxModel.setUrl("http://share.example/d");
		return wxModel;
	}

	/** Starts the downloaded update's install once it is fetched. */
	final void downloadUpdate() {
		// Uses updateUrl and updateMessage from the last successful update check.
		APKDownloader downloader = new APKDownloader(this, updateUrl, false);
		downloader.setMessage(updateMessage);
		downloader.start();
	}

	/** Leaves the app, as the main screen does on its exit action. */
	final void exitApp() {
		// Exit is requested from MainActivity through ACTION_EXIT rather than done here, and then
		// this screen finishes.
		Intent intent = new Intent(this, MainActivity.class);
		intent.setAction(ActionConstants.ACTION_EXIT);
		startActivity(intent);
		finish();
	}

	/** The URS account answered for the account row: its security page opens when it is this session's account. */
	private static class AccountQueryCallback implements UrsAccountCallback {
		/**
		 * These nested listeners are static and reach the activity only through this field, which
		 * holds it until the listener is dropped.
		 */
		private final MoreActivity activity;
		private final String username;

		AccountQueryCallback(MoreActivity activity, String username) {
			this.activity = activity;
			this.username = username;
		}

		public void onAccountInfo(String userName) {
			// Opens the page only when the SDK's account equals this session's and accountUrl has
			// already arrived; a mismatch or a missing URL gets the same toast as an SDK error.
			if (username.equals(userName) && StringUtils.isNotEmpty(activity.accountUrl)) {
				activity.openUrl(activity.accountUrl);
			} else {
				ToastUtil.show(activity, R.string.toast_not_logined);
			}
		}

		public void onAccountError(int code, String message) {
			ToastUtil.show(activity, R.string.toast_not_logined);
		}
	}

	/** The account's security page from the server. */
	private static class UrlCheckCallback implements LotteryRequestListener {
		private final MoreActivity activity;

		UrlCheckCallback(MoreActivity activity) {
			this.activity = activity;
		}

		public void onLotteryRequestCompleted(LotteryResponse response) {
			if (response.isSuccessful()) {
				// A failed check leaves accountUrl as it was, which is null unless an earlier
				// check succeeded.
				activity.accountUrl = ((UrlCheckTask.UrlCheckResponse) response).url;
			}
		}
	}

	/** Logout confirmed: the server ends the session, then the app signs out (ACTION_LOGGED_OUT) and the screen closes. */
	private static class LogoutConfirmListener implements DialogInterface.OnClickListener, LotteryRequestListener {
		private final MoreActivity activity;

		LogoutConfirmListener(MoreActivity activity) {
			this.activity = activity;
		}

		public void onClick(DialogInterface dialog, int which) {
			// Posts to account/logout with errors hidden; the completion below does not check
			// success, so the app signs out locally whether or not the server call succeeded.
			LotteryRequest request = new LotteryRequest("account/logout", 225, LotteryResponse.class) {
			};
			request.setShowError(false);
			request.execute(this);
		}

		public void onLotteryRequestCompleted(LotteryResponse response) {
			Intent intent = new Intent(ActionConstants.ACTION_LOGGED_OUT);
			// setPackage limits the broadcast to receivers in this app's own package.
			intent.setPackage(activity.getPackageName());
			activity.sendBroadcast(intent);
			activity.finish();
		}
	}

	/** The optional update accepted: it downloads. */
	private static class UpdateConfirmListener implements DialogInterface.OnClickListener {
		private final MoreActivity activity;

		UpdateConfirmListener(MoreActivity activity) {
			this.activity = activity;
		}

		public void onClick(DialogInterface dialog, int which) {
			activity.downloadUpdate();
		}
	}

	/** The forced update accepted: it downloads and this version closes. */
	private static class UpdateCancelListener implements DialogInterface.OnClickListener {
		private final MoreActivity activity;

		UpdateCancelListener(MoreActivity activity) {
			this.activity = activity;
		}

		public void onClick(DialogInterface dialog, int which) {
			// The download is started first, and then exitApp sends the exit to MainActivity and
			// finishes this screen.
			activity.downloadUpdate();
			activity.exitApp();
		}
	}

	/** The forced update put off: this version may not be used, so the app closes. */
	private static class UpdateLaterListener implements DialogInterface.OnClickListener {
		private final MoreActivity activity;

		UpdateLaterListener(MoreActivity activity) {
			this.activity = activity;
		}

		public void onClick(DialogInterface dialog, int which) {
			activity.exitApp();
		}
	}

	/** The security page's "logout" event (the password changed): the app signs out too. */
	private static class WebViewEventListener implements WebViewService.EventListener {
		private final MoreActivity activity;

		WebViewEventListener(MoreActivity activity) {
			this.activity = activity;
		}

		public void onWebViewEvent(String event, Bundle data) {
			// Any event other than logout is ignored.
			if ("logout".equals(event)) {
				Intent intent = new Intent(ActionConstants.ACTION_LOGGED_OUT);
				intent.setPackage(activity.getPackageName());
				activity.sendBroadcast(intent);
				activity.finish();
			}
		}
	}

}
