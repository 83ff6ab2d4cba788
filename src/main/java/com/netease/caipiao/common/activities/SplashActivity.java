/*
 * Shows the splash screen while the plugin framework boots, then moves on to the main screen or a
 * guide. onCreate sizes the default artwork, tries the cached spot ad, starts push and sync, and
 * posts NavigateTask. If plugin boot is not yet complete, BootListener polls for it. The shared
 * navigated flag makes the splash finish only once both navigation and plugin boot have happened,
 * whichever comes second. A tap on a clickable ad skips the wait and opens the ad's link.
 */
package com.netease.caipiao.common.activities;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AlphaAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.netease.caipiao.common.context.AppContext2;
import com.netease.caipiao.common.context.Lottery;
import com.netease.caipiao.common.context.LotteryContext;
import com.netease.caipiao.common.env.AppInfo;
import com.netease.caipiao.common.env.ChannelInfo;
import com.netease.caipiao.common.json.JsonParser;
import com.netease.caipiao.common.services.PushService;
import com.netease.caipiao.common.services.SyncService;
import com.netease.caipiao.common.types.SpotAdView;
import com.netease.caipiao.common.types.Version;
import com.netease.caipiao.common.util.ActionConstants;
import com.netease.image.loader.ImageLoadTask;
import com.netease.image.loader.ImageLoader;
import com.netease.tech.plugin.host.PluginBoot;
import com.squareup.picasso.NetworkPolicy;

import org.spark.apkplug.service.BundleManagerService;

public class SplashActivity extends BaseActivity {

	/**
	 * Set true by whichever comes first of navigation and completed plugin boot (onCreate sets it
	 * at once when boot is already done); whichever comes second sees it true and finishes the
	 * activity.
	 */
	boolean navigated;

	/**
	 * Created while the activity is constructed on the main thread, so every task posted here,
	 * including BootListener's polls, runs on that thread.
	 */
	Handler handler = new Handler();
	
	ImageView splashImage;
	
	/**
	 * Becomes true only in showAd, once a cached ad bitmap has arrived and the ad reports itself
	 * clickable.
	 */
	boolean adClickable = false;

	Runnable navigateTask = new NavigateTask(this);

	BootListener bootListener;
	
	ImageLoadTask adTarget;
	
	BundleManagerService bootManager;

	/**
	 * Asks the launcher, through a broadcast, for a home-screen shortcut that starts this
	 * activity; "duplicate" set to false asks it not to add a second shortcut of the same name.
	 */
	private void createShortcut() {
		String packageName = getPackageName();
		Intent shortcutintent = new Intent(
				"com.android.launcher.action.INSTALL_SHORTCUT");
		shortcutintent.putExtra(Intent.EXTRA_SHORTCUT_NAME, getString(R.string.app_name));
		shortcutintent.putExtra("duplicate", false);
		ComponentName comp = new ComponentName(packageName, this.getClass().getName());
		shortcutintent.putExtra(
				Intent.EXTRA_SHORTCUT_INTENT,
				new Intent(Intent.ACTION_MAIN).setComponent(comp).addCategory(
						Intent.CATEGORY_LAUNCHER));
		Parcelable iconResource = Intent.ShortcutIconResource.fromContext(this,
				R.drawable.ic_launcher);
		shortcutintent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, iconResource);

	    sendBroadcast(shortcutintent);
	}

	private String adImageUrl;

	/**
	 * A null bitmap (ad not cached) runs no fade and leaves adClickable unchanged, so the image
	 * stays unclickable; the click listener is attached either way. A bitmap fades in over 1.5
	 * seconds and is put into the view when the fade starts, so it rises from fully transparent.
	 */
	final void showAd(SpotAdView spadView,Bitmap bitmap){
		if(bitmap != null){
			adClickable = spadView.clickAble();
			AlphaAnimation aa = new AlphaAnimation(0, 1);
			aa.setDuration(1500);
			aa.setAnimationListener(new AdAnimationListener(this,bitmap));
			splashImage.startAnimation(aa);
		}
		splashImage.setOnClickListener(new AdClickListener(this,spadView));
		splashImage.setClickable(adClickable);
	}
	
	/**
	 * This intent has no launcher category; together with removeLauncherShortcut it removes
	 * shortcuts made with either form of launch intent before createShortcut adds a fresh one.
	 */
	private void removeShortcut() {
		String packageName = getPackageName();
		Intent shortcutintent = new Intent(
				"com.android.launcher.action.UNINSTALL_SHORTCUT");
		shortcutintent.putExtra(Intent.EXTRA_SHORTCUT_NAME, getString(R.string.app_name));
		ComponentName comp = new ComponentName(packageName, this.getClass().getName());
		shortcutintent.putExtra(Intent.EXTRA_SHORTCUT_INTENT,
				new Intent(Intent.ACTION_MAIN).setComponent(comp));

		sendBroadcast(shortcutintent);
	}
	
	private void removeLauncherShortcut() {
		String packageName = getPackageName();
		Intent shortcutintent = new Intent(
				"com.android.launcher.action.UNINSTALL_SHORTCUT");
		shortcutintent.putExtra(Intent.EXTRA_SHORTCUT_NAME, getString(R.string.app_name));
		ComponentName comp = new ComponentName(packageName, this.getClass().getName());
		shortcutintent.putExtra(
				Intent.EXTRA_SHORTCUT_INTENT,
				new Intent(Intent.ACTION_MAIN).setComponent(comp).addCategory(
						Intent.CATEGORY_LAUNCHER));
		sendBroadcast(shortcutintent);
	}
	
	/**
	 * The offline network policy means only an image already in the cache is shown; nothing is
	 * downloaded here. RGB_565 uses two bytes per pixel instead of four. adImageUrl is recorded so
	 * onDestroy can drop that image from the cache.
	 */
	private void loadSplashAd(){
		String userAgent = android.os.Build.MANUFACTURER
				+ " " + android.os.Build.MODEL;
		// no splash ad on the Nexus 7
		if(userAgent.contains("asus Nexus 7")){
		}else{
			SpotAdView spadView = ((Lottery) getApplication())
					.getPreferences().getSpotAd();
			if (spadView != null && spadView.ifAvalid()
					&& spadView.getImgUrl() != null){
				adTarget = new AdImageTarget(this,spadView.getImgUrl(),spadView);
				adImageUrl = spadView.getImgUrl();
				ImageLoader.load(SplashActivity.this,
						spadView.getImgUrl(),
						0,
						NetworkPolicy.OFFLINE,
						false).config(Bitmap.Config.RGB_565).into(adTarget);
			}
		}
	}
	
	
	/**
	 * The main screen opens when a current version is stored and either the app version compared
	 * against it gives at most 0 or it compares at or above 3.18. Otherwise, including when no
	 * version is stored, the guide config chooses between the two guides.
	 */
	final void navigateToNextScreen() {
		Version netversion = ((Lottery) getApplication())
				.getPreferences().getCurrentVersion();
		Version oldVersion = new Version();
		oldVersion.setMajor(3);
		oldVersion.setMinor(18);
		
		if (netversion != null && (Version.compareVersion(AppInfo.getAppVersion(), netversion) <= 0  ||  Version.compareVersion(netversion, oldVersion) >= 0)){
			startActivity(new Intent(this, MainActivity.class));
		} else {
			if (LotteryContext.getInstance().getGuideConfig().useClassicGuide()) {
				startActivity(new Intent(this, GuideActivity.class));
			} else {
				startActivity(new Intent(this, GuideExActivity.class));
			}
		}

		// The next screen is always started first. If plugin boot already finished, the flag is
		// true and the splash closes now; otherwise the flag is set and BootListener closes the
		// splash later.
		if (navigated) {
			finish();
		}
		navigated = true;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		this.transitionMode = 0;
	    this.themeResId = R.style.transparent_activity;
		super.onCreate(savedInstanceState);

		setContentView(R.layout.splash);
		
		bootManager = PluginBoot.getBundleManager();

		// Boot is already complete, so the plugin start and online config refresh run here and
		// navigated is preset; the timed navigation will then finish the splash directly.
		if (bootManager != null && bootManager.isBootCompleted()) {
			navigated = true;
			PluginBoot.onAppStart(ChannelInfo.getChannel());
			LotteryContext.getInstance().getOnlineConfig()
					.refreshOnlineConfig(ChannelInfo.getChannelName());
		} else {
			bootListener = new BootListener(this); 
			bootListener.start();
		}

		splashImage = (ImageView) findViewById(R.id.splash_image);
		ImageView splashBackground = (ImageView) findViewById(R.id.splash_bg);

		// The default artwork fills the screen width with its height scaled to keep the aspect
		// ratio, anchored bottom-left. For example, a 1080-pixel-wide screen and a 720×1280 bitmap
		// give 1080 × 1280 / 720 = 1920 pixels. Multiplying before the integer division keeps
		// precision.
		int width = getWindowManager().getDefaultDisplay().getWidth();
		BitmapDrawable defaultSplashDrawable = null;
		// Any Error while loading the drawable, such as running out of memory, is caught; it
		// leaves the background image unset instead of ending the splash.
		try {
			defaultSplashDrawable = (BitmapDrawable) getResources().getDrawable(R.drawable.splash_default);
		} catch (Error e) {
			defaultSplashDrawable = null;
		}

		if (defaultSplashDrawable != null) {
			int drawableWidth = defaultSplashDrawable.getBitmap().getWidth();
			int drawableHeight = defaultSplashDrawable.getBitmap().getHeight();

			FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, width
					* drawableHeight / drawableWidth);
			lp.gravity = Gravity.LEFT | Gravity.BOTTOM;
			splashBackground.setLayoutParams(lp);
			splashBackground.setImageDrawable(defaultSplashDrawable);
		}
		
		final String action = getIntent().getAction();
		final String from = getIntent().getStringExtra("launch_source");
		// Only launches with this action log a start event, tagged with the launch_source extra,
		// which may be null.
		if (ActionConstants.LAUNCH_ACTION.equals(action)) {
			LotteryContext.getInstance().getEventTracker().addEvent("start", from);
		}

		loadSplashAd();

		JsonParser.init();

		PushService.getInstance().start();

		// adClickable can be true here only if loadSplashAd already delivered and showed the
		// cached ad. In that case the splash waits 2.6 seconds instead of 1.6.
		if (adClickable) {
			handler.postDelayed(navigateTask, 2600L);
		} else {
			handler.postDelayed(navigateTask, 1600L);
		}
		
		// The shortcut is rebuilt when the stored value is 0, or after an app upgrade when it
		// differs from 2016. Both shortcut forms are removed, a new one is added, and 2016 is
		// stored so later starts skip this.
		int shortCutVersion = ((Lottery)getApplication()).getPreferences().getInt("shortCut");
		if(shortCutVersion == 0 || (AppInfo.isUpgraded() && shortCutVersion != 2016)){
			removeLauncherShortcut();
			removeShortcut();
			createShortcut();
			((Lottery)getApplication()).getPreferences().putInt("shortCut", 2016);
		}

		SyncService.getInstance().sync();
	}
	
	@Override
	public void onDestroy(){
		super.onDestroy();
		// Cancelling the pending navigation keeps it from starting the next screen after the
		// splash is gone. Then the cached ad image is cleared and the boot poll is stopped.
		handler.removeCallbacks(navigateTask);
		if(!TextUtils.isEmpty(adImageUrl))
			ImageLoader.getInstance(this).clearCacheByUri(adImageUrl);
		try{
			if(bootListener != null)
				bootListener.stop();
		}catch(Exception e){
			return;
		}
		
	}

	@Override
	protected void onStart() {
		super.onStart();
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	}

	/** The splash delay is over: on to the next screen. */
	private static final class NavigateTask implements Runnable {
		private final SplashActivity activity;

		NavigateTask(SplashActivity activity) {
			this.activity = activity;
		}

		@Override
		public void run() {
			activity.navigateToNextScreen();
		}
	}

	/**
	 * Waits for the plugin framework to finish booting, then starts the plugins and refreshes the
	 * online config. The splash finishes here if it has already moved on; otherwise it finishes
	 * when it does.
	 */
	private static final class BootListener implements Runnable {
		private final SplashActivity activity;

		BootListener(SplashActivity activity) {
			this.activity = activity;
		}

		void start() {
			activity.handler.post(this);
		}

		void stop() {
			activity.handler.removeCallbacks(this);
		}

		@Override
		public void run() {
			// A missing bundle manager counts as not booted. Each miss re-posts this task 100 ms
			// later on the main thread. Once boot completes, it does the same plugin start and
			// config refresh as onCreate's immediate path.
			BundleManagerService manager = PluginBoot.getBundleManager();
			if (manager == null || !manager.isBootCompleted()) {
				activity.handler.postDelayed(this, 100L);
				return;
			}
			PluginBoot.onAppStart(ChannelInfo.getChannel());
			LotteryContext.getInstance().getOnlineConfig().refreshOnlineConfig(ChannelInfo.getChannelName());
			// Same handshake as in navigateToNextScreen: close the splash if navigation already
			// happened, otherwise mark boot as done.
			if (activity.navigated) {
				activity.finish();
			}
			activity.navigated = true;
		}
	}

	/** The spot ad's image came from the cache (null: it is not there). */
	private static final class AdImageTarget extends ImageLoadTask {
		private final SplashActivity activity;
		private final SpotAdView spadView;

		AdImageTarget(SplashActivity activity, String url, SpotAdView spadView) {
			super(url);
			this.activity = activity;
			this.spadView = spadView;
		}

		@Override
		protected void onProcessBitmap(Bitmap bitmap) {
			activity.showAd(spadView, bitmap);
		}
	}

	/** The ad fades in over the splash image. */
	private static final class AdAnimationListener implements AnimationListener {
		private final SplashActivity activity;
		private final Bitmap bitmap;

		AdAnimationListener(SplashActivity activity, Bitmap bitmap) {
			this.activity = activity;
			this.bitmap = bitmap;
		}

		@Override
		public void onAnimationStart(Animation animation) {
			activity.splashImage.setImageBitmap(bitmap);
		}

		@Override
		public void onAnimationEnd(Animation animation) {
		}

		@Override
		public void onAnimationRepeat(Animation animation) {
		}
	}

	/** A tap on a clickable ad moves on at once and opens the ad's page over the next screen. */
	private static final class AdClickListener implements View.OnClickListener {
		private final SplashActivity activity;
		private final SpotAdView spadView;

		AdClickListener(SplashActivity activity, SpotAdView spadView) {
			this.activity = activity;
			this.spadView = spadView;
		}

		@Override
		public void onClick(View v) {
			// The timed navigation is cancelled first so the tap and the timer do not both start
			// the next screen.
			activity.handler.removeCallbacks(activity.navigateTask);
			activity.navigateToNextScreen();
			AppContext2.getInstance().getUIRouter().openUri(spadView.getUrl(), null);
		}
	}

}
