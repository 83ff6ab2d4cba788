/*
 * Renders the discover page as a vertical list of tiles built from server configuration, with five
 * built-in tiles as the fallback. On the first resume it starts the refresh view; on later resumes
 * it calls loadData, whose ConfigRequest answers DiscoverLoadCallback, which renders the items and
 * saves the refresh time. ItemLoader also calls loadData on plugin-install broadcasts. renderItems
 * keeps only tiles whose jump URI the app's URI handler accepts, and sets each tile's promotion
 * image, alert dot, group spacing and divider. onClick writes seen markers to the app's local
 * store and hasPromotion and shouldShowAlert read them, so a marker stays hidden until the server
 * sends a new time or image.
 */
package com.netease.caipiao.common.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import com.netease.image.loader.ImageLoader;
import com.netease.caipiao.common.context.AppContext2;
import com.netease.caipiao.common.context.Lottery;
import com.netease.caipiao.common.request.ConfigRequest;
import com.netease.caipiao.common.request.LotteryRequestListener;
import com.netease.caipiao.common.responses.LotteryResponse;
import com.netease.caipiao.common.types.DiscoverConfigureBean;
import com.netease.caipiao.common.util.ActionConstants;
import com.netease.caipiao.common.util.StringUtils;
import com.netease.caipiao.common.widget.CPRefreshableView;
import com.netease.caipiao.common.widget.RefreshListener;
import com.netease.caipiao.common.widget.RefreshableView;
import com.netease.tech.plugin.service.ServiceLocator;

import java.util.ArrayList;
import java.util.List;

import org.spark.apkplug.service.BundleManagerService;

public class DiscoverActivity extends BaseActivity implements OnClickListener, RefreshListener {

	/**
	 * Set in onCreate, and cleared by onRefresh and by renderItems.
	 */
	boolean initialLoad;
	CPRefreshableView refreshView;
	private SharedPreferences prefs;
	private LinearLayout itemContainer;
	ItemLoader itemLoader;
	/**
	 * True until the first onResume, which starts the refresh view; later resumes call loadData
	 * directly.
	 */
	private boolean needsRefresh = true;

	BundleManagerService bundleService = null;

	/**
	 * An empty logo URL uses the bean's bundled drawable id. Otherwise the remote image is loaded,
	 * with icon_default passed to the loader.
	 */
	private void bindLogo(DiscoverConfigureBean configureBean, ImageView logoView) {
		if (TextUtils.isEmpty(configureBean.getLogoUrl())) {
			logoView.setImageDrawable(getResources().getDrawable(configureBean.getDrawableId()));
		} else {
			ImageLoader
					.load(this, configureBean.getLogoUrl(), R.drawable.icon_default)
					.into(logoView);
		}
	}

	private void renderItems(List<DiscoverConfigureBean> itemDtaList) {

		// Old tiles are cleared, so a reload replaces the list instead of adding to it.
		if (itemContainer != null && itemContainer.getChildCount() > 0) {
			itemContainer.removeAllViews();
		}

		List<View> vlist = new ArrayList<View>();
		// Counts tiles actually added, not beans seen. A bean that is rejected does not advance
		// it, so spacing and insert position follow the visible list.
		int lastItemIndex = 0;
		for (int index = 0; index < itemDtaList.size(); index++) {
			DiscoverConfigureBean configureBean = itemDtaList.get(index);
			DiscoverConfigureBean nextConfigBean;
			// The following bean, or null for the last one, decides this tile's divider.
			if (index + 1 < itemDtaList.size()) {
				nextConfigBean = itemDtaList.get(index + 1);
			} else {
				nextConfigBean = null;
			}
			// Beans with an empty jump URL, or one that verifyUri refuses, produce no tile.
			if (!TextUtils.isEmpty(configureBean.getJumpUrl())) {
				Uri uri = Uri.parse(configureBean.getJumpUrl());
				if (AppContext2.getInstance().getUriHandler().verifyUri(uri)) {

					View item = LayoutInflater.from(this).inflate(R.layout.item_discover, null);

					TextView titleView = (TextView) item.findViewById(R.id.txt_discover_item_title);
					titleView.setText(configureBean.getTitle());

					TextView desView = (TextView) item.findViewById(R.id.txt_discover_item_description);
					desView.setText(configureBean.getDescription());

					// 设置插画的显示逻辑
					ImageView illustrationView = (ImageView) item.findViewById(R.id.img_discover_item_illustration);
					// The promotion image is shown only when hasPromotion finds the promotion URL
					// and time pair unseen.
					boolean hasPromotion = hasPromotion(configureBean);
					if (hasPromotion) { // 有优惠图
						illustrationView.setVisibility(View.VISIBLE);
						ImageLoader.with(this)
								.load(configureBean.getPromotionUrl())
								.into(illustrationView);
					} else {
						illustrationView.setVisibility(View.GONE);
					}

					// 设置logo图标
					bindLogo(configureBean, (ImageView) item.findViewById(R.id.img_discover_item_logo));

					// 设置alert图标的显示逻辑
					ImageView alertView = (ImageView) item.findViewById(R.id.img_disvocer_item_alert);
					// For circleBoard the dot follows the showAlert flag alone, hidden only while
					// a promotion shows. Other hosts also need shouldShowAlert, which compares the
					// server's alert time with the one stored when the tile was last tapped.
					if ("circleBoard".equals(uri.getHost())) {
						if (configureBean.isShowAlert()) {
							if (!hasPromotion) { // 有优惠的话，不显示alert图标
								alertView.setVisibility(View.VISIBLE);
							} else
								alertView.setVisibility(View.GONE);
						} else
							alertView.setVisibility(View.GONE);
					} else {
						if (configureBean.isShowAlert()) {
							if (shouldShowAlert(configureBean)) {
								alertView.setVisibility(View.VISIBLE);
							} else
								alertView.setVisibility(View.GONE);
						} else {
							alertView.setVisibility(View.GONE);
						}
					}

					View groupView = item.findViewById(R.id.group_space);
					View spaceView = item.findViewById(R.id.space);
					View divider = item.findViewById(R.id.horizontal_divider);

					// The first added tile gets neither the group gap nor the plain space. Later
					// tiles get the group gap when they start a group and the plain space
					// otherwise.
					if (lastItemIndex == 0) {
						groupView.setVisibility(View.GONE);
						spaceView.setVisibility(View.GONE);
					} else {
						if (configureBean.isGroupFlag()) {
							groupView.setVisibility(View.VISIBLE);
							spaceView.setVisibility(View.GONE);
						} else {
							groupView.setVisibility(View.GONE);
							spaceView.setVisibility(View.VISIBLE);
						}
					}
					// The divider is hidden when the next bean continues the group (its flag is
					// false). It shows before a new group and after the last bean. In the built-in
					// list, groupHall's divider shows because playground starts a group, and
					// playground's is hidden because luckyTab continues it. The next bean is taken
					// from the data list, even if that bean gets no tile.
					if (nextConfigBean != null && !nextConfigBean.isGroupFlag()) {
						divider.setVisibility(View.GONE);
					} else {
						divider.setVisibility(View.VISIBLE);
					}

					// onClick reads this tag back to find the tile's URL and markers.
					item.setTag(configureBean);
					item.setOnClickListener(this);
					LinearLayout.LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
					if (lastItemIndex == 0) {
					} else {
						// Tiles that start a group after the first tile get a 10 dp top margin,
						// converted to pixels.
						if (configureBean.isGroupFlag()) {
							lp.topMargin = StringUtils.dipToPx(this, 10);
						}
					}
					// Inserting at lastItemIndex keeps the tiles in list order.
					itemContainer.addView(item, lastItemIndex, lp);

					View shadow = item.findViewById(R.id.img_discover_item_shadow);
					vlist.add(shadow);
					lastItemIndex++;
				}
			}
		}

		if (initialLoad) {
			initialLoad = false;
		}
	}

	/**
	 * Returns false when a promotion is fully configured or no alert time is given. Returns true
	 * when nothing is stored under the jump URL or the stored value differs from the alert time.
	 * For example, with T1 stored and T1 sent the dot stays hidden, and with T2 sent it shows
	 * again.
	 */
	private boolean shouldShowAlert(DiscoverConfigureBean config) {
		// 有优惠的时候不显示alert点
		if (!TextUtils.isEmpty(config.getPromotionUrl()) && !TextUtils.isEmpty(config.getPromotionImgTime())) {
			return false;
		} else {
			String discoverItemUrl = config.getJumpUrl();
			String showAlertTime = config.getShowAlertTime();
			if (TextUtils.isEmpty(showAlertTime)) {
				return false;
			} else {
				// The key is the bare jump URL, the same key onClick writes on a tap.
				String localKey = discoverItemUrl;
				String localData = ((Lottery) getApplication()).getLocalStore().get(localKey);
				if (localData == null) {
					return true;
				} else {
					if (showAlertTime.equals(localData)) {
						return false;
					}
				}
			}
		}
		return true;
	}

	/**
	 * True only when jump URL, promotion URL and promotion time are all set, and the value stored
	 * under the prefixed key is absent or differs from the promotion URL concatenated with the
	 * time. Changing either the image URL or its time shows the promotion again.
	 */
	private boolean hasPromotion(DiscoverConfigureBean config) {
		boolean result = false;

		if (!TextUtils.isEmpty(config.getJumpUrl()) && !TextUtils.isEmpty(config.getPromotionUrl()) && !TextUtils.isEmpty(config.getPromotionImgTime())) {
			String key = "discoverpromopt_" + config.getJumpUrl();

			String promotionData = config.getPromotionUrl() + config.getPromotionImgTime();

			String localData = ((Lottery) getApplication()).getLocalStore().get(key);
			if (localData == null) {
				result = true;
			} else {
				if (!promotionData.equals(localData)) {
					result = true;
				}
			}
		}
		return result;
	}

	private void initViews() {
		refreshView = (CPRefreshableView) findViewById(R.id.discover_refresh);
		refreshView.setRefreshEnabled(true);
		refreshView.setRefreshListener(this);
		prefs = PreferenceManager.getDefaultSharedPreferences(this);
		// Last saved refresh time, 0 if none was ever saved.
		long refreshTime = prefs.getLong("refresh_time_discover_desc", 0);
		refreshView.setLastUpdateTime(refreshTime);
		itemContainer = (LinearLayout) findViewById(R.id.discover_items);
		bundleService = ServiceLocator.getBundleManagerService();
	}

	protected void setupTitleBar() {
		View view = findViewById(R.id.title);
		findViewById(R.id.sel_menu).setVisibility(View.GONE);
		findViewById(R.id.status).setVisibility(View.GONE);
		findViewById(R.id.preference).setVisibility(View.GONE);
		findViewById(R.id.back).setVisibility(View.VISIBLE);
		view.findViewById(R.id.root).setBackgroundColor(getResources().getColor(R.color.white));
		view.findViewById(R.id.rules).setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_9));
		TextView text = (TextView) findViewById(R.id.title_text);
		text.setText(R.string.activity_discover_title);
		text.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
		Button soundBtn = (Button) findViewById(R.id.settings);
		soundBtn.setVisibility(View.GONE);
		Button rulesBtn = (Button) findViewById(R.id.rules);
		rulesBtn.setVisibility(View.GONE);
	}

	final void loadData() {
		ConfigRequest req = new ConfigRequest();
		req.setListener(new DiscoverLoadCallback(this));
		req.execute();
	}

	final List<DiscoverConfigureBean> buildDiscoverConfigs() {
		String[] urls = new String[] { "groupHall", "playground", "luckyTab", "circleBoard", "lotterynews" };
		int[] images = new int[] { R.drawable.icon_discover_bethall, R.drawable.icon_discover_playground, R.drawable.icon_discover_luckmachine, R.drawable.icon_discover_circle, R.drawable.icon_discover_information };
		String[] titles = new String[] { "合买", "娱乐场", "幸运选号", "圈子", "资讯", };
		String[] description = new String[] { "跟着高手买 奖金一起分", "疯狂轮盘 简单好玩赚到爆", "引爆财运 命中注定中大奖", "畅聊彩经，彩民专属的交流圈", "独家专业资讯 美女播报开奖" };

		List<DiscoverConfigureBean> discoverDatas = new ArrayList<DiscoverConfigureBean>();

		for (int i = 0; i < urls.length; i++) {
			DiscoverConfigureBean temp = new DiscoverConfigureBean();
			temp.setJumpUrl("ntescaipiao://" + urls[i]);
			temp.setDrawableId(images[i]);
			temp.setTitle(titles[i]);
			temp.setDescription(description[i]);
			temp.setShowAlert(false);
			// Entries 2 and 4 continue the previous group and the others start one. This gives the
			// groups groupHall; playground with luckyTab; circleBoard with lotterynews.
			if (i == 2 || i == 4) {
				temp.setGroupFlag(false);
			} else {
				temp.setGroupFlag(true);
			}
			discoverDatas.add(temp);
		}
		return discoverDatas;
	}

	public void saveRefreshTime() {
		// The same timestamp goes to the refresh view and to preferences, which initViews reads
		// back on the next create.
		Long now = System.currentTimeMillis();
		refreshView.setLastUpdateTime(now);
		Editor editor = prefs.edit();
		editor.putLong("refresh_time_discover_desc", now);
		editor.commit();
	}

	@Override
	public void onRefresh(RefreshableView refreshableView) {
		initialLoad = false;
		loadData();
	}

	@Override
	protected String getPageName() {
		return "@1";
	}

	@Override
	public void onClick(View v) {

		// Only tiles built by renderItems carry a bean tag, so other clicks do nothing.
		if (v.getTag() != null && v.getTag() instanceof DiscoverConfigureBean) {
			DiscoverConfigureBean config = (DiscoverConfigureBean) v.getTag();
			String url = config.getJumpUrl();
			String promotionUrl = config.getPromotionUrl();
			String promotionImgTime = config.getPromotionImgTime();

			Uri uri = Uri.parse(url);
			String host = uri.getHost();
			ImageView alertView = (ImageView) v.findViewById(R.id.img_disvocer_item_alert);
			View illustrationView = v.findViewById(R.id.img_discover_item_illustration);
			// Without a full promotion, tapping a tile whose dot is visible stores its alert time
			// under the jump URL, except for circleBoard, whose dot follows only the server flag.
			// With a promotion, a visible illustration stores the URL and time under the promotion
			// key and is hidden at once.
			if (TextUtils.isEmpty(promotionUrl) || TextUtils.isEmpty(promotionImgTime)) {
				if (alertView != null && alertView.getVisibility() == View.VISIBLE) {
					if (!"circleBoard".equals(host)) {
						((Lottery) getApplication()).getLocalStore().put(config.getJumpUrl(), config.getShowAlertTime());
					}
				}
			} else {
				if (illustrationView != null && illustrationView.getVisibility() == View.VISIBLE) {
					String key = "discoverpromopt_" + config.getJumpUrl();
					String data = config.getPromotionUrl() + config.getPromotionImgTime();
					((Lottery) getApplication()).getLocalStore().put(key, data);
					illustrationView.setVisibility(View.GONE);
				}
			}

			// The dot is hidden at once, before the next render rebuilds the tile.
			if (alertView != null && alertView.getVisibility() == View.VISIBLE)
				alertView.setVisibility(View.GONE);

			// The markers are stored before opening, so the loadData in the next onResume already
			// treats them as seen.
			AppContext2.getInstance().getUriHandler().openUri(uri, null);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		pageType = 0;
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_discover);

		// Registered in onCreate and unregistered in onDestroy. Plugin installs therefore reload
		// the tiles for the whole life of the page, including while it is paused.
		itemLoader = new ItemLoader(this);
		itemLoader.register();

		initViews();
		initialLoad = true;

		setupTitleBar();
	}

	protected void onDestroy() {
		if (itemLoader != null) {
			itemLoader.unregister();
		}
		super.onDestroy();
	}

	protected void onResume() {
		super.onResume();

		// The parent's tab bar is hidden on every resume. This needs a parent activity, since
		// getParent is dereferenced.
		View mainTabHost = getParent().findViewById(R.id.tab_bar);
		mainTabHost.setVisibility(View.GONE);

		if (needsRefresh) {
			refreshView.startRefresh();
			needsRefresh = false;
		} else {
			loadData();
		}
	}

	protected void onStart() {
		super.onStart();
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	}

	/** The tiles came: the server's, or the built-in ones when it has none or cannot be reached and none are shown. */
	private static class DiscoverLoadCallback implements LotteryRequestListener {
		private final DiscoverActivity activity;

		DiscoverLoadCallback(DiscoverActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onLotteryRequestCompleted(LotteryResponse response) {
			// The refresh indicator is stopped on both success and failure.
			activity.refreshView.onRefreshComplete();
			if (response.isSuccessful()) {
				List<DiscoverConfigureBean> items = ((ConfigRequest.ConfigResponse) response).getItems();
				// An empty server list falls back to the built-in tiles. The refresh time is saved
				// only on success.
				activity.renderItems(items.isEmpty() ? activity.buildDiscoverConfigs() : items);
				activity.saveRefreshTime();
			} else if (activity.itemContainer.getChildCount() == 0) {
				activity.renderItems(activity.buildDiscoverConfigs());
			}
		}
	}

	/** While the page lives: an installed plugin (its tiles may now open) reloads the tiles. */
	private static class ItemLoader extends BroadcastReceiver {
		private final DiscoverActivity activity;

		ItemLoader(DiscoverActivity activity) {
			this.activity = activity;
		}

		void register() {
			IntentFilter filter = new IntentFilter(ActionConstants.ACTION_INSTALL_PLUGIN);
			// Listens to both the app's own install action and the plugin framework's
			// bundle-installed action.
			filter.addAction("org.spark.apkplugin.INTENT_ACTION_BUNDLE_INSTALLED");
			activity.registerReceiver(this, filter);
		}

		void unregister() {
			activity.unregisterReceiver(this);
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			activity.loadData();
		}
	}
}
