/*
 * Lets a signed-in user top up the account through a card-recharge web page, an online bank
 * recharge or a WeChat payment, and shows a promotion banner or entry when one is running. Every
 * click goes through onClick. Each submit locks all controls with updateLoadingState, and the
 * listener or RechargeHandler that handles the result unlocks them with resetLoadingState; type 3
 * is the online section and type 2 the WeChat section. The online path chains three steps:
 * OnlineRechargeRequest, then BankRechargeRequest with the returned ids, then RechargeTask, which
 * fetches the pay URL on a worker thread and posts status and message to the shared handler.
 * RechargeMonitor is started in onCreate and stopped in onDestroy; in between it polls the balance
 * every 5 seconds on that same handler.
 */
package com.netease.caipiao.common.activities;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.netease.caipiao.common.account.UserInfoHolder;
import com.netease.caipiao.common.context.AppContext2;
import com.netease.caipiao.common.cs50.LotteryActivityManager;
import com.netease.caipiao.common.request.LotteryRequestListener;
import com.netease.caipiao.common.requests.BankRechargeRequest;
import com.netease.caipiao.common.requests.OnlineRechargeRequest;
import com.netease.caipiao.common.requests.WeixinRechargeRequest;
import com.netease.caipiao.common.responses.LotteryResponse;
import com.netease.caipiao.common.responses.RechargeResponse;
import com.netease.caipiao.common.responses.json.ActivityInfoResponse;
import com.netease.caipiao.common.services.NewsService;
import com.netease.caipiao.common.util.ActionConstants;
import com.netease.caipiao.common.util.StringUtils;
import com.netease.caipiao.common.util.ToastUtil;
import com.netease.caipiao.common.util.WeixinUtils;
import com.netease.caipiao.common.widget.AlertDialogBuilder;
import com.netease.caipiao.publicservice.ActionDoneListener;
import com.netease.caipiao.publicservice.payservice.WXPayParamsBean;
import com.netease.caipiao.publicserviceimpl.LotteryServiceImpl;
import com.netease.image.loader.ImageLoader;
import com.netease.urs.account.UrsAccountManager;
import com.squareup.picasso.Callback;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;

import org.json.JSONObject;

/**
 * The activity is its own click listener, so every view registered in initViews is handled by the
 * one switch in onClick.
 */
public class RechargeChooseActivity extends BaseActivity implements
		OnClickListener {

	/**
	 * Opens the card-recharge web page; it is disabled while a recharge request is running.
	 */
	private View cardRechargeView;
	/**
	 * Controls of the online section (loading type 3): the header toggles the content and arrow,
	 * and the progress bar and status text show that parameters are being fetched.
	 */
	private View toggleButtonOne;
	private View expandContentOne;
	private View submitButtonOne;
	private ImageView arrowOne;
	private EditText amountInputOne;
	private ProgressBar progressOne;
	private TextView statusTextOne;

	/**
	 * Controls of the WeChat section (loading type 2), laid out like the online section; its
	 * header is shown only when showWeixin is set.
	 */
	private View toggleButtonTwo;
	private View expandContentTwo;
	private View submitButtonTwo;
	private ImageView arrowTwo;
	private EditText amountInputTwo;
	private ProgressBar progressTwo;
	private TextView statusTextTwo;

	/**
	 * Sent with both recharge requests; onCreate sets it to empty and nothing in this class
	 * changes it afterwards.
	 */
	String channel;
	/**
	 * Read from the from_flag extra. When it is non-null, a paid online recharge also sends the
	 * refresh broadcast and closes the screen.
	 */
	String fromFlag;
	private Button couponButton;
	private RechargeMonitor rechargeMonitor;
	/**
	 * Created while the activity is being built on the main thread, so it runs on the main looper.
	 * RechargeTask sends its result here, and RechargeMonitor schedules its polls here.
	 */
	final Handler handler = new RechargeHandler(this);
	private String pendingRequestTag;
	/**
	 * True only when the app config enables WeChat pay and the current user is allowed to use it.
	 */
	private boolean showWeixin;
	private boolean showToggleOne;

	/**
	 * Must run after setContentView and after showWeixin and showToggleOne are set, because it
	 * reads both flags to decide which section headers are visible.
	 */
	private void initViews() {
		// Only while a promotion is running: in wap mode the banner is wired up, otherwise the
		// separate go-to-activity entry is made visible.
		if (LotteryActivityManager.getInstance().hasActivity()) {

			ActivityInfoResponse activityInfo = LotteryActivityManager
					.getInstance().getActivityInfo();
			if (activityInfo.isWapMode()) {// 显示banner
				ImageView rechargeBannerView = (ImageView) this
						.findViewById(R.id.recharge_activity_banner);
				// With no image URL no load starts, but the banner still gets its click listener;
				// when a load does start, ImageLoadCallback decides whether the banner is visible.
				if (activityInfo.isWapMode()
						&& !StringUtils.isEmpty((CharSequence) activityInfo
								.getRechargeImgUrl())) {
					ImageLoader.load(this, activityInfo.getRechargeImgUrl())
							.into(rechargeBannerView,
									new ImageLoadCallback(this,
											rechargeBannerView));
				}
				rechargeBannerView.setOnClickListener(new BannerClickListener(
						this, activityInfo));
			} else {
				View gotoActivityView = findViewById(R.id.go_to_activity);
				gotoActivityView.setOnClickListener(this);
				gotoActivityView.setVisibility(View.VISIBLE);
			}
		}
		cardRechargeView = this.findViewById(R.id.card_recharge);
		cardRechargeView.setOnClickListener(this);
		toggleButtonOne = findViewById(R.id.toggle_button_one);
		toggleButtonOne.setOnClickListener(this);
		arrowOne = (ImageView) findViewById(R.id.arrow_one);
		expandContentOne = findViewById(R.id.content_one);
		submitButtonOne = findViewById(R.id.submit_button_one);
		submitButtonOne.setOnClickListener(this);
		amountInputOne = (EditText) findViewById(R.id.amount_input_one);
		// Both amounts start at 10, so a submit without typing anything is already valid.
		amountInputOne.setText("10");
		amountInputOne.clearFocus();
		progressOne = (ProgressBar) findViewById(R.id.progressbar_one);
		statusTextOne = (TextView) findViewById(R.id.status_text_one);
		statusTextOne.setText(R.string.str_recharge);

		toggleButtonTwo = findViewById(R.id.toggle_button_two);
		toggleButtonTwo.setOnClickListener(this);

		arrowTwo = (ImageView) findViewById(R.id.arrow_two);
		expandContentTwo = findViewById(R.id.content_two);
		submitButtonTwo = findViewById(R.id.submit_button_two);
		submitButtonTwo.setOnClickListener(this);
		amountInputTwo = (EditText) findViewById(R.id.amount_input_two);
		amountInputTwo.setText("10");
		amountInputTwo.clearFocus();
		progressTwo = (ProgressBar) findViewById(R.id.progressbar_two);
		statusTextTwo = (TextView) findViewById(R.id.status_text_two);
		statusTextTwo.setText(R.string.str_recharge);
		if (showWeixin) {
			toggleButtonTwo.setVisibility(View.VISIBLE);
		} else {
			toggleButtonTwo.setVisibility(View.GONE);
		}
		if (showToggleOne) {
			toggleButtonOne.setVisibility(View.VISIBLE);
		} else {
			toggleButtonOne.setVisibility(View.GONE);
		}
		couponButton = (Button) findViewById(R.id.coupon);
		couponButton.setOnClickListener(this);
	}

	/**
	 * Undoes updateLoadingState. Type 2 clears the WeChat spinner, type 3 the online one, and any
	 * other value only re-enables controls. Every control is re-enabled whatever the type, because
	 * updateLoadingState disabled all of them.
	 */
	private void resetLoadingState(int type) {
		if (type == 2) {
			statusTextTwo.setText(R.string.str_recharge);
			progressTwo.setVisibility(View.GONE);
		} else if (type == 3) {
			statusTextOne.setText(R.string.str_recharge);
			progressOne.setVisibility(View.GONE);
		}
		cardRechargeView.setEnabled(true);
		toggleButtonOne.setEnabled(true);
		amountInputOne.setEnabled(true);
		submitButtonOne.setEnabled(true);

		toggleButtonTwo.setEnabled(true);
		amountInputTwo.setEnabled(true);
		submitButtonTwo.setEnabled(true);
		couponButton.setClickable(true);
	}

	/**
	 * Locks every control in both sections, not only the one that was submitted, so a second
	 * recharge cannot be started while one is running. The coupon button is made unclickable
	 * rather than disabled.
	 */
	private void updateLoadingState(int type) {
		if (type == 3) {
			statusTextOne.setText(R.string.str_fetching_recharge_param);
			progressOne.setVisibility(View.VISIBLE);
		} else if (type == 2) {
			statusTextTwo.setText(R.string.str_fetching_recharge_param);
			progressTwo.setVisibility(View.VISIBLE);
		}
		cardRechargeView.setEnabled(false);
		toggleButtonOne.setEnabled(false);
		amountInputOne.setEnabled(false);
		submitButtonOne.setEnabled(false);

		toggleButtonTwo.setEnabled(false);
		amountInputTwo.setEnabled(false);
		submitButtonTwo.setEnabled(false);
		couponButton.setClickable(false);
	}

	/**
	 * Builds the card-recharge page URL. Its query carries the session id, the URL-encoded user
	 * name, and the account id and token. An index outside the checked range returns null, and
	 * onClick then opens nothing; onClick passes only 0.
	 */
	private String buildRechargeUrl(int hostIndex) {
		if (hostIndex < 0 || hostIndex > new String[] { "0038", "0072" }.length) {
			return null;
		}
		String userName = AppContext2.getInstance().getSession().getUser();
		try {
			// Encoding makes names with spaces or symbols safe in the query string; for example "a
			// b" becomes "a+b". If any exception is thrown, the name is kept as it was.
			userName = URLEncoder.encode(userName, "utf-8");
		} catch (Exception e) {
			// fall back to the unencoded name
		}
		String rechargeUrl = "https://mobile.example/m/order/jumpToWyb_recharge.html?sessionId="
				+ AppContext2.getInstance().getSession().getId() + "&userName=" + userName;

		rechargeUrl = rechargeUrl+"&id="+UrsAccountManager.getInstance().getId()+"&token="+UrsAccountManager.getInstance().getToken();
		return rechargeUrl;
	}

	/**
	 * Hands the server's pay parameters to the WeChat app: it creates the API with the app id,
	 * registers it, then sends the pay request built from the parameters. Null parameters produce
	 * the bad-recharge toast instead.
	 */
	private void startWeixinPay(WXPayParamsBean params) {
		if (params == null) {
			ToastUtil.show(this, getString(R.string.bad_recharge));
			return;
		}

		final IWXAPI msgApi = WXAPIFactory.createWXAPI(this, WeixinUtils.getAppId());
		msgApi.registerApp(WeixinUtils.getAppId());
		msgApi.sendReq(WeixinUtils.buildPayRequest(params));
	}

	/**
	 * WeChat step: onClick passes the amount, with leading zeros already removed, as cookie.
	 * RechargeRequestListener then resets type 2 and starts the WeChat payment.
	 */
	private void requestRecharge(String cookie) {
		WeixinRechargeRequest recharge = new WeixinRechargeRequest();
		recharge.setListener(new RechargeRequestListener(this));
		String user = AppContext2.getInstance().getSession().getUser();
		recharge.send(user, cookie, 2, channel);
	}

	/**
	 * First step of the online path; RechargeCodeListener passes the returned cId and mobile pay
	 * flag on to requestBankRecharge.
	 */
	private void requestOnlineRecharge(String money) {
		OnlineRechargeRequest recharge = new OnlineRechargeRequest();
		recharge.setListener(new RechargeCodeListener(this));
		String user = AppContext2.getInstance().getSession().getUser();
		recharge.send(user, money, channel);
	}

	/**
	 * Second step of the online path; ExchangeListener receives the pay URL and hands it to
	 * runInBackground.
	 */
	final void requestBankRecharge(String cId, String mobilePayFlag) {
		BankRechargeRequest recharge = new BankRechargeRequest();
		recharge.setListener(new ExchangeListener(this));
		recharge.send(cId, mobilePayFlag);
	}

	final void sendRefreshBroadcast() {
		Intent intent = new Intent();
		intent.setAction(ActionConstants.ACTION_REFRESH);
		// Limited to this app's package, so only the app's own receivers get the refresh.
		intent.setPackage(getPackageName());
		sendBroadcast(intent);
	}

	final void sendRechargeBroadcast() {
		Intent intent = new Intent();
		intent.setAction(ActionConstants.ACTION_RECHARGE);
		intent.setPackage(getPackageName());
		sendBroadcast(intent);
	}

	/**
	 * Reading the pay URL is blocking network I/O, which Android does not allow on the main
	 * thread; the thread reports back only through handler.
	 */
	private void runInBackground(String url) {
		new Thread(new RechargeTask(this, url)).start();
	}

	/**
	 * Accepts only strings that Integer.parseInt reads as above zero. For example "007" passes as
	 * 7, while "0", "-5", "1.5" and values past Integer.MAX_VALUE fail.
	 */
	private static boolean isPositiveAmount(String money) {
		try {
			return Integer.parseInt(money) > 0;
		} catch (NumberFormatException e) {
			return false;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.go_to_activity:
			Intent intent = new Intent();
			intent.setAction(ActionConstants.ACTION_GO_TO_ACTIVITY);
			intent.setPackage(getPackageName());
			sendBroadcast(intent);
			break;
		case R.id.card_recharge:
			// Index 0 is in range, so a URL is built whenever this entry is tapped.
			String url = this.buildRechargeUrl(0);
			if (!StringUtils.isEmpty((CharSequence) url)) {
				NewsService.openUrl(this, url, false);
			}
			break;
		case R.id.toggle_button_one:
			// The content's current visibility is the only toggle state; the arrow is switched to
			// match it.
			if (expandContentOne.getVisibility() == View.GONE) {
				expandContentOne.setVisibility(View.VISIBLE);
				arrowOne.setImageDrawable(getResources().getDrawable(
						R.drawable.icon_arrow_red_up));
			} else {
				expandContentOne.setVisibility(View.GONE);
				arrowOne.setImageDrawable(getResources().getDrawable(
						R.drawable.icon_arrow_red_down));
			}
			break;
		case R.id.submit_button_one:
			String money = amountInputOne.getText().toString();
			if (TextUtils.isEmpty(money) || !isPositiveAmount(money)) {
				ToastUtil.show(this, R.string.valid_recharge_money);
			} else {
				// isPositiveAmount already proved there is a nonzero digit, so removing the zeros
				// never leaves an empty string; for example "0050" becomes "50", and the field is
				// updated with the cursor at the end.
				if (money.charAt(0) == '0') { // 若以0开头，去零
					money = money.replaceAll("^(0+)", "");
					amountInputOne.setText(money);
					amountInputOne.setSelection(money.length());
				}
				// The controls are locked before the request is sent, so nothing can be
				// resubmitted while it runs.
				updateLoadingState(3);
				requestOnlineRecharge(money);
			}
			break;
		case R.id.toggle_button_two:
			if (expandContentTwo.getVisibility() == View.GONE) {
				expandContentTwo.setVisibility(View.VISIBLE);
				arrowTwo.setImageDrawable(getResources().getDrawable(
						R.drawable.icon_arrow_red_up));
			} else {
				expandContentTwo.setVisibility(View.GONE);
				arrowTwo.setImageDrawable(getResources().getDrawable(
						R.drawable.icon_arrow_red_down));
			}
			break;
		case R.id.submit_button_two:
			// WeChat support is checked before the amount, so a user without a usable WeChat gets
			// dialog 1 whatever was typed.
			final IWXAPI msgApi = WXAPIFactory.createWXAPI(this,
					WeixinUtils.getAppId());
			if (!WeixinUtils.isWeixinSupported(msgApi,
					WeixinUtils.getAppId())) {
				showDialog(1);
				break;
			}
			// Reuses the money variable declared in the online case; both cases apply the same
			// validation and zero stripping.
			money = amountInputTwo.getText().toString();
			if (TextUtils.isEmpty(money) || !isPositiveAmount(money)) {
				ToastUtil.show(this, R.string.valid_recharge_money);
			} else {
				if (money.charAt(0) == '0') {
					money = money.replaceAll("^(0+)", "");
					amountInputTwo.setText(money);
					amountInputTwo.setSelection(money.length());
				}
				updateLoadingState(2);
				requestRecharge(money);
			}
			break;
		case R.id.coupon:
			Intent couponIntent = new Intent(this, CouponBuyActivity.class);
			startActivity(couponIntent);
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_recharge_option);
		setTitle(getString(R.string.str_recharge));
		initTitleBar();
		final Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		fromFlag = bundle.getString("from_flag");
		showWeixin = AppContext2.getInstance().getConfig().isWeixinPayEnabled()
				&& UserInfoHolder.getInstance().getUserInfo().isWeixinPayAllowed();
		showToggleOne = AppContext2.getInstance().getConfig().isOnlinePayEnabled();
		channel = "";
		// The monitor takes its first balance snapshot now, and its first poll comes 5 seconds
		// later.
		rechargeMonitor = new RechargeMonitor(this);
		rechargeMonitor.start();
		initViews();
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		switch (id) {
		case 1:
			Dialog dialog = new AlertDialogBuilder(this).setMessage(
					"您未安装微信或微信版本太低，请使用其他方式充值。").setPositiveButton("知道了", null)
					.create();
			return dialog;
		}
		return super.onCreateDialog(id);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (rechargeMonitor != null) {
			rechargeMonitor.stop();
		}
		if (pendingRequestTag != null) {
			ImageLoader.cancel(pendingRequestTag);
		}
	}

	/** The activity banner is shown once its image is in. */
	private static class ImageLoadCallback implements Callback {
		/**
		 * The banner view whose visibility follows the outcome of the image load.
		 */
		private final ImageView bannerView;

		ImageLoadCallback(RechargeChooseActivity activity, ImageView bannerView) {
			this.bannerView = bannerView;
		}

		public void onSuccess() {
			bannerView.setVisibility(View.VISIBLE);
		}

		public void onError() {
			bannerView.setVisibility(View.GONE);
		}
	}

	/** In wap mode the banner leads to the running activity, as the separate entry does otherwise. */
	private static class BannerClickListener implements OnClickListener {
		private final RechargeChooseActivity activity;

		BannerClickListener(RechargeChooseActivity activity, ActivityInfoResponse activityInfo) {
			this.activity = activity;
		}

		public void onClick(View v) {
			Intent intent = new Intent(ActionConstants.ACTION_GO_TO_ACTIVITY);
			intent.setPackage(activity.getPackageName());
			activity.sendBroadcast(intent);
		}
	}

	/** The WeChat recharge's pay fields go to WeChat. */
	private static class RechargeRequestListener implements LotteryRequestListener {
		/**
		 * Held so the callback can reset the activity's loading state and start payment on it.
		 */
		private final RechargeChooseActivity activity;

		RechargeRequestListener(RechargeChooseActivity activity) {
			this.activity = activity;
		}

		/**
		 * The WeChat section is reset before the result is checked, so the controls come back on
		 * both success and failure. On success the response is cast to RechargeResponse to read
		 * the pay parameters.
		 */
		public void onLotteryRequestCompleted(LotteryResponse response) {
			activity.resetLoadingState(2);
			if (response.isSuccessful()) {
				activity.startWeixinPay(((RechargeResponse) response).getWxPayParams());
			} else {
				ToastUtil.show(activity, response.getResultDesc());
			}
		}
	}

	/** A started online recharge asks for its bank's pay page. */
	private static class RechargeCodeListener implements LotteryRequestListener {
		private final RechargeChooseActivity activity;

		RechargeCodeListener(RechargeChooseActivity activity) {
			this.activity = activity;
		}

		/**
		 * On success the loading state stays on, because the chain continues with the bank
		 * request; only a failure resets type 3 and shows the server's text.
		 */
		public void onLotteryRequestCompleted(LotteryResponse response) {
			if (response.isSuccessful()) {
				RechargeResponse recharge = (RechargeResponse) response;
				activity.requestBankRecharge(recharge.getCId(), recharge.getMobilePayFlag());
			} else {
				activity.resetLoadingState(3);
				ToastUtil.show(activity, response.getResultDesc());
			}
		}
	}

	/** The bank's pay page is opened off the main thread (RechargeTask). */
	private static class ExchangeListener implements LotteryRequestListener {
		private final RechargeChooseActivity activity;

		ExchangeListener(RechargeChooseActivity activity) {
			this.activity = activity;
		}

		/**
		 * The pay URL is fetched on a worker thread; the loading state stays on until
		 * RechargeHandler receives the result.
		 */
		public void onLotteryRequestCompleted(LotteryResponse response) {
			if (response.isSuccessful()) {
				activity.runInBackground(((RechargeResponse) response).getUrl());
			} else {
				activity.resetLoadingState(3);
				ToastUtil.show(activity, response.getResultDesc());
			}
		}
	}

	/** Off the main thread: the bank's pay page answers {status (1 paid), message}; both go to RechargeHandler. */
	private static class RechargeTask implements Runnable {
		private final RechargeChooseActivity activity;
		private final String url;

		RechargeTask(RechargeChooseActivity activity, String url) {
			this.activity = activity;
			this.url = url;
		}

		/**
		 * Starts from status 0 and the bad-recharge text, so any failure (network, a body that is
		 * not JSON) is reported as unpaid. optInt gives 0 when status is missing, and optString
		 * keeps the default when message is missing. For example, {"status":1,"message":"ok"}
		 * yields what 1 and the text "ok".
		 */
		public void run() {
			int status = 0;
			String message = activity.getString(R.string.bad_recharge);
			try {
				InputStream in = new URL(url).openStream();
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				try {
					byte[] buffer = new byte[1024];
					// read returns -1 at the end of the stream, which ends the loop; a return of 0
					// also ends it.
					for (int n; (n = in.read(buffer)) > 0;) {
						out.write(buffer, 0, n);
					}
				} finally {
					in.close();
				}
				// The whole body is decoded as UTF-8 before parsing.
				JSONObject answer = new JSONObject(out.toString("UTF-8"));
				status = answer.optInt("status");
				message = answer.optString("message", message);
			} catch (Exception e) {
				// the page could not be had: the recharge is not paid
			}
			// obtainMessage puts the status in what and the text in obj. sendToTarget queues the
			// message on the main looper, so RechargeHandler can touch views.
			activity.handler.obtainMessage(status, message).sendToTarget();
		}
	}

	/** The bank's answer (what 1 paid) is shown; a paid recharge is announced and, when opened from the mine tab, ends the screen. */
	private static class RechargeHandler extends Handler {
		private final RechargeChooseActivity activity;

		RechargeHandler(RechargeChooseActivity activity) {
			this.activity = activity;
		}

		@Override
		public void handleMessage(Message msg) {
			// Every result ends the online loading state, whether the recharge was paid or not.
			activity.resetLoadingState(3);
			ToastUtil.show(activity, (String) msg.obj);
			if (msg.what == 1) {
				activity.sendRechargeBroadcast();
				if (activity.fromFlag != null) {
					activity.sendRefreshBroadcast();
					activity.finish();
				}
			}
		}
	}

	/**
	 * While the screen is open the balance is fetched every 5 s: money that came in by a way that
	 * reports nothing here (the card page, WeChat) is announced as a recharge.
	 */
	private static class RechargeMonitor implements Runnable, ActionDoneListener {
		private final RechargeChooseActivity activity;
		/**
		 * The last available balance seen. While either the old or the new reading is null, no
		 * arrival is reported; the newer reading simply becomes the base.
		 */
		private Float balance;

		RechargeMonitor(RechargeChooseActivity activity) {
			this.activity = activity;
		}

		/**
		 * The snapshot is taken first, so the first poll compares against the balance at the
		 * moment the screen opened.
		 */
		void start() {
			balance = AppContext2.getInstance().getSession().getAvailableMoney();
			activity.handler.postDelayed(this, 5000);
		}

		void stop() {
			activity.handler.removeCallbacks(this);
		}

		/**
		 * refreshAccount answers through onActionDone, and the next poll is scheduled only there,
		 * so a new poll starts only after the previous refresh has answered.
		 */
		public void run() {
			new LotteryServiceImpl().refreshAccount(this);
		}

		/**
		 * Reads the session's available money, not the result bundle. For example, a base of 20.0
		 * and a new reading of 70.0 shows the arrival toast and sends the recharge broadcast; a
		 * drop, such as after a purchase, only lowers the base.
		 */
		public void onActionDone(Bundle result) {
			// Returning here also ends the poll chain, because the next postDelayed is never
			// reached.
			if (activity.isFinishing()) {
				return;
			}
			Float now = AppContext2.getInstance().getSession().getAvailableMoney();
			if (now != null && balance != null && now.floatValue() > balance.floatValue()) {
				ToastUtil.show(activity, R.string.recharge_arrived);
				activity.sendRechargeBroadcast();
			}
			balance = now;
			activity.handler.postDelayed(this, 5000);
		}
	}
}
