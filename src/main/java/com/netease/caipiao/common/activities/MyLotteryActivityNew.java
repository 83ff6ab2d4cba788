/*
 * Shows the signed-in account panel (avatar, name, VIP mark, balance, coupon count, tips) above a
 * five-page pager of order lists, and flips to the flipper's first child when the session is not
 * signed in. Tab i owns index i in the parallel arrays pageLayouts, listViews, orderAdapters,
 * footerViews, emptyViews, pageRefreshViews, orderLoaders and pageLoaded, and currentTab picks
 * which set is acted on. Orders load 10 per page through loadOrders, with replies handled by
 * OrderListRequestListener. Delete and user-info replies come back to onLotteryRequestCompleted as
 * response types 84 and 8. A long press enters delete mode, which shrinks the pager to the current
 * page; taps flag orders, and after the confirm dialog and a server success the flagged orders are
 * removed locally.
 */
package com.netease.caipiao.common.activities;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.netease.caipiao.R;
import com.netease.caipiao.common.adapter.OrderSummaryAdapter;
import com.netease.caipiao.common.build.AppBuildInfo;
import com.netease.caipiao.common.context.AppContext;
import com.netease.caipiao.common.context.AppContext2;
import com.netease.caipiao.common.context.AppPreferences;
import com.netease.caipiao.common.context.Lottery;
import com.netease.caipiao.common.json.JsonParser;
import com.netease.caipiao.common.popup.MenuPopup;
import com.netease.caipiao.common.request.FollowSummaryRequest;
import com.netease.caipiao.common.request.LotteryRequestListener;
import com.netease.caipiao.common.request.LotteryRequestTask;
import com.netease.caipiao.common.request.PayIdentifyTask;
import com.netease.caipiao.common.responses.LotteryResponse;
import com.netease.caipiao.common.responses.UserInfoResponse;
import com.netease.caipiao.common.services.NewsService;
import com.netease.caipiao.common.statistics.EventTracker;
import com.netease.caipiao.common.types.LotteryType;
import com.netease.caipiao.common.types.UserInfo;
import com.netease.caipiao.common.types.UserSession;
import com.netease.caipiao.common.types.bet.BetItem;
import com.netease.caipiao.common.types.order.OrderSummary;
import com.netease.caipiao.common.util.ActionConstants;
import com.netease.caipiao.common.util.BetTextFormatter;
import com.netease.caipiao.common.util.LifecycleHelper;
import com.netease.caipiao.common.util.LifecycleListener;
import com.netease.caipiao.common.util.ListViewUtils;
import com.netease.caipiao.common.util.StringUtils;
import com.netease.caipiao.common.util.ToastUtil;
import com.netease.caipiao.common.util.UrlEncoder;
import com.netease.caipiao.common.widget.AlertDialogBuilder;
import com.netease.caipiao.common.widget.CPRefreshableView;
import com.netease.caipiao.common.widget.CircleImageView;
import com.netease.caipiao.common.widget.EmptyOrderView;
import com.netease.caipiao.common.widget.LoadMoreFooter;
import com.netease.caipiao.common.widget.MyLotteryView;
import com.netease.caipiao.common.widget.RefreshListener;
import com.netease.caipiao.common.widget.RefreshableView;
import com.netease.caipiao.common.widget.ScrollListener;
import com.netease.caipiao.common.widget.TabItemView;
import com.netease.caipiao.login.LoginUtils;
import com.netease.caipiao.publicservice.EventBusMessage.AccountRefreshMessage;
import com.netease.image.loader.ImageLoader;
import com.netease.plugin.circle.service.CircleAvatarService;
import com.netease.tech.plugin.core.ServiceLocator;
import com.netease.urs.sdk.UrsAccountManager;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * ClassName: MyLotteryActivityNew
 * 我的彩票Activity
 */
public class MyLotteryActivityNew extends BaseFragActivity implements View.OnClickListener, AbsListView.OnScrollListener,
		AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener, LotteryRequestListener, LifecycleListener,
		ScrollListener, RefreshListener {

	OrderSummary lastClickedOrder; // 上次点击的订单
	CPRefreshableView refreshView;  //下拉刷新控件
	/**
	 * Held per instance; initViews fills entries 0–4 with this activity's own page refresh views.
	 */
	final CPRefreshableView[] pageRefreshViews = new CPRefreshableView[5];  //记录所有CPRefreshableView和顶部的Tab对应关系
	CircleImageView avatarView; // 头像
	TextView userNameView; //用户名
	TextView couponCountView; // 红包数
	TextView redPacketView; //抢红包入口
	private ImageView hygIcon;
	ImageView vipIcon;  //Vip
	MenuPopup tipWindow; //Vip弹层显示
	EventTracker statistics;  //数测
	/**
	 * Loaded in onCreate from R.array.statistics_labels; the indexes read here (3, 4, 5, 7, 9, 21,
	 * 22) must exist in that array.
	 */
	CharSequence[] eventLabels; // 数测相关
	private EventHelper eventHelper;  //事件处理
	TextView floatingText;
	
	/**
	 * Kept between calls to loadAvatar: while signed in, an empty URL from the service leaves the
	 * previous one in place; signed out clears it.
	 */
	String circleAvatarUrl;
	private UserSession session;
	private View orderGuideView;
	private View vipTipView;
	private TextView balanceView; //账户余额
	ViewFlipper flipper; //登录、未登录界面转换
	/**
	 * Index 0–4 into every per-tab array. Outside delete mode it is also the pager's current item.
	 */
	int currentTab; //当前的Tab项
	private boolean deleteMode; //是否删除订单模式，切换后显示不一样
	Button cancelButton;  //点击取消，取消删除模式
	Button deleteButton;   //点击删除按钮，删除所选订单
	boolean destroyed; //是否被销毁
	int pageStep;
	private List<View> pageList;
	ArrayList<View> pageViews;
	TextView tabTitleView; //当前Tab标题，切换时显示动画，需要两个
	TextView tabTitleCurrentView;  //当前Tab标题
	MyLotteryView lotteryView;
	MyLotteryActivityNew$MyPagerAdapter pagerAdapter;
	ViewPager viewPager;  //ViewPager用于支持左右滑动
	/**
	 * Set true by loadOrders for a tab. onScroll asks for another page of a tab only while its
	 * flag is false.
	 */
	boolean pageLoaded[] = {false, false, false, false, false}; //页是否已经加载
	LoadMoreFooter footerView; //加载更多控件
	ListView[] listViews = new ListView[5]; //ListView
	OrderSummaryAdapter[] orderAdapters = new OrderSummaryAdapter[5]; //订单适配器
	View headerView = null; //头部显示
	View[] footerViews = new View[5]; //底部加载更多View
	View loadingFooter; //正在加载中的提示
	EmptyOrderView[] emptyViews = new EmptyOrderView[5]; //空订单界面
	/**
	 * Millis of the last full reload. refreshIfStale reloads only when at least 300000 ms (5
	 * minutes) have passed since then.
	 */
	private long lastRefreshTime = 0; // 上次刷新时间
	LinearLayout[] pageLayouts = new LinearLayout[5];  //页面布局
	ViewGroup indicatorGroup;
	private ArrayList<BetItem> betItems = new ArrayList<BetItem>();
	boolean userInfoStale = false;
	/**
	 * Last page requested for the current tab. Switching tabs or refreshing resets it to 1,
	 * onScroll asks for pageIndex + 1, and a delete sets it to orders.size() / 10.
	 */
	int pageIndex;  //当前加载第几页
	private int tabIndexCache = 0; // Cache一下tabIndex
	/**
	 * At most one live request per tab, because loadOrders cancels the previous task for that tab
	 * before starting another.
	 */
	final LotteryRequestTask[] orderLoaders = new LotteryRequestTask[5];
	private final String[] lotteryIds = new String[]{"0038", "0072"};
	int pageOffset = 0;
	String[] tabNames;  //Tab标题
	/**
	 * True from sending a delete until its reply arrives; onItemClick ignores selection taps
	 * meanwhile.
	 */
	boolean requestingDelete = false; //正在删除
	TextView messageBadge;
	private LifecycleHelper locationHelper;
	/**
	 * Filled by collectSelectedOrders and sent as is by requestDeleteOrders.
	 */
	List<OrderSummary> selectedOrders = new ArrayList<OrderSummary>(); //所选订单集合

	/**
	 * Grows the view to 1.5x about its centre while fading it to transparent over 500 ms.
	 * Fill-after keeps it invisible once the animation ends. It is run on the floating "+n" coupon
	 * text.
	 */
	final AnimationSet createExitAnimation() {
		AnimationSet animation = new AnimationSet(true);
		Animation scale = new ScaleAnimation(1f, 1.5f, 1.0f, 1.5f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		animation.addAnimation(scale);
		Animation alpha =  new AlphaAnimation(1f, 0.0f);
		animation.addAnimation(alpha);
		animation.setFillAfter(true);
		animation.setDuration(500);
		return animation;
	}

	final void sendRefreshBroadcast() {
		Intent intent = new Intent();
		intent.setAction(ActionConstants.ACTION_REFRESH);
		// Limiting the broadcast to this package means only receivers in the same app get it.
		intent.setPackage(getPackageName());
		sendBroadcast(intent);
	}

	/**
	 * Re-reads the session and redraws the parts that depend on it, called after a successful
	 * account refresh event. The balance and coupon count are redrawn only while this activity is
	 * the top one.
	 */
	final void refreshData() {
		refreshTimestamps();
		session = AppContext2.getInstance().getUserSession();
		if (AppContext2.getInstance().getTopActivity() instanceof MyLotteryActivityNew) {
			updateBalanceInfo();
		}
		showNewActivityTip();
		updateRedPacketView(AppContext2.getInstance().isRushCouponActivity());
	}

	/**
	 * All five page layouts go into pageList, which the adapter reads directly. pageViews is a
	 * separate list, filled only for the one-page adapter used in delete mode.
	 */
	private void initPager() {
		viewPager = (ViewPager) findViewById(R.id.viewPager);
		pageList = new ArrayList<View>();
		pageViews = new ArrayList<View>();
		for (int i = 0; i < 5; i++)
			pageList.add(pageLayouts[i]);
		pagerAdapter = new MyLotteryActivityNew$MyPagerAdapter(this, pageList);
		viewPager.setAdapter(pagerAdapter);
		viewPager.setCurrentItem(0);
		// The page change listener computes its offsets from pageOffset and pageStep as they are
		// at this point.
		viewPager.setOnPageChangeListener(new MyLotteryActivityNew$MyOnPageChangeListener(this));
	}

	/**
	 * Rebuilds selectedOrders from the current tab's orders whose hideSelected flag is set,
	 * keeping list order. The list is cleared first, so the result never carries over from another
	 * tab.
	 */
	final void collectSelectedOrders() {
		selectedOrders.clear();
		if (orderAdapters == null)
			return;
		List<OrderSummary> orders = orderAdapters[currentTab].getOrders();
		for (int i = 0; i < orders.size(); i++) {
			OrderSummary order = orders.get(i);
			if (order.getHideSelected()) {
				selectedOrders.add(order);
			}
		}
	}

	/**
	 * Runs after the server confirms a delete. It removes the flagged orders from the current
	 * tab's list in place, leaves delete mode and keeps the list scrolled to the same remaining
	 * row.
	 */
	final void deleteSelectedOrders() {
		int tmp = 0;
		if (orderAdapters == null || listViews == null)
			return;
		List<OrderSummary> orders = orderAdapters[currentTab].getOrders();
		if (orders == null || listViews[currentTab] == null)
			return;
		// The target starts one past the first visible row, and each removal at or above it moves
		// it up by one. For example, first visible 4 gives 5; removing orders at indexes 1 and 3
		// moves it to 4 and then 3.
		int firstPosition = listViews[currentTab].getFirstVisiblePosition() + 1;
		for (int i = 0; i < orders.size(); i++) {
			OrderSummary order = orders.get(i);
			if (order.getHideSelected()) {
				orders.remove(order);
				if (i <= firstPosition) {
					firstPosition--;
				}
				// Steps back so the order that shifted into index i is checked too; without it,
				// two flagged orders in a row would leave the second one in the list.
				i--;
			}
		}
		setDeleteMode(false);
		ToastUtil.show(this, "已成功删除订单");
		// The target can reach -1 when the order at index 0 is removed after the counter has
		// fallen to 0; it is clamped to 0.
		if (firstPosition < 0) {
			firstPosition = tmp;
		}
		updateDeleteCount();
		// Integer division by the page size of 10. For example, 23 orders left gives 2, so the
		// next load-more asks for page 3.
		pageIndex = orders.size() / 10;
		orderAdapters[currentTab].refresh();
		listViews[currentTab].clearFocus();
		// The selection is posted so it runs after the list has laid out the refreshed adapter.
		listViews[currentTab].post(new ScrollToPositionRunnable(this, firstPosition));
	}

	/**
	 * Sends the collected orders for deletion without a progress dialog. The reply reaches
	 * onLotteryRequestCompleted as type 84, and requestingDelete blocks selection taps until then.
	 */
	final void requestDeleteOrders() {
		if (selectedOrders == null)
			return;
		requestingDelete = true;
		FollowSummaryRequest request = new FollowSummaryRequest();
		request.setShowProgress(false);
		request.setListener(this);
		request.deleteOrders(selectedOrders);
	}

	/**
	 * Only while the session state is 1 does the URL come from the circle avatar service. A
	 * missing plugin shows a toast, but the service lookup still runs; a null service or empty URL
	 * keeps the old value.
	 */
	final void loadAvatar() {
		UserSession session = AppContext2.getInstance().getUserSession();
		// 已登录状态
		if (session != null && session.getState() == 1) {
			if (ServiceLocator.getPlugin("com.netease.plugin.circle", false) == null) {
				ToastUtil.showRes(this, R.string.plugin_not_found);
			}
			CircleAvatarService avatarService = (CircleAvatarService) ServiceLocator.getService(CircleAvatarService.class.getName());
			if (avatarService != null && !TextUtils.isEmpty(avatarService.getCircleAvatar())) {
				circleAvatarUrl = avatarService.getCircleAvatar();
			}
		}
		else {
			circleAvatarUrl = null;
		}
		// A null URL falls back to the default avatar drawable.
		ImageLoader.load(this, circleAvatarUrl, R.drawable.default_user_avatar).into(avatarView);
	}

	/**
	 * Fills tab i's empty view with its texts and button action. Tabs 0 and 3 bet LOTTERY_TYPE_SSQ
	 * (tab 3 as a 10-period follow), tabs 1 and 2 bet LOTTERY_TYPE_KLPK, and tab 4 opens the group
	 * hall. Any other index leaves the view unchanged.
	 */
	void initEmptyView(int emptyViewIndex) {
		if (emptyViewIndex == 0) {
			emptyViews[emptyViewIndex].getTitleView().setText(Html.fromHtml("您暂无订单"));
			emptyViews[emptyViewIndex].getSubtitleView().setText(Html.fromHtml("来注双色球，2元变1000万！"));
			emptyViews[emptyViewIndex].getActionButton().setText(Html.fromHtml("立即投注"));
			emptyViews[emptyViewIndex].getActionButton().setOnClickListener(new EmptyOrderBetListener(this, emptyViewIndex));
		}
		else if (emptyViewIndex == 1) {
			emptyViews[emptyViewIndex].getTitleView().setText(Html.fromHtml("您暂无中奖的订单"));
			emptyViews[emptyViewIndex].getSubtitleView().setText(Html.fromHtml("猜一张扑克，体验最高中奖率"));
			emptyViews[emptyViewIndex].getActionButton().setText(Html.fromHtml("立即投注"));
			emptyViews[emptyViewIndex].getActionButton().setOnClickListener(new NoWinOrderListener(this, emptyViewIndex));
		}
		else if (emptyViewIndex == 2) {
			emptyViews[emptyViewIndex].getTitleView().setText(Html.fromHtml("您暂无待开奖的订单"));
			emptyViews[emptyViewIndex].getSubtitleView().setText(Html.fromHtml("猜一张扑克，体验最高中奖率"));
			emptyViews[emptyViewIndex].getActionButton().setText(Html.fromHtml("立即投注"));
			emptyViews[emptyViewIndex].getActionButton().setOnClickListener(new PendingOrderListener(this, emptyViewIndex));
		}
		else if (emptyViewIndex == 3) {
			emptyViews[emptyViewIndex].getTitleView().setText(Html.fromHtml("您暂无追号订单"));
			emptyViews[emptyViewIndex].getSubtitleView().setText(Html.fromHtml("55%以上巨奖均由追号产生哦，快试试吧"));
			emptyViews[emptyViewIndex].getActionButton().setText(Html.fromHtml("连续买10期"));
			emptyViews[emptyViewIndex].getActionButton().setOnClickListener(new ChaseOrderListener(this, emptyViewIndex));
		}
		else if (emptyViewIndex == 4) {
			emptyViews[emptyViewIndex].getTitleView().setText(Html.fromHtml("您暂无合买订单"));
			emptyViews[emptyViewIndex].getSubtitleView().setText(Html.fromHtml("跟着高手买，中奖一起分！"));
			emptyViews[emptyViewIndex].getActionButton().setText(Html.fromHtml("马上分钱"));
			emptyViews[emptyViewIndex].getActionButton().setOnClickListener(new JoinBuyListener(this));
		}
	}

	/**
	 * Shows the old count at once, then 200 ms later animates "+n" towards the new one. The
	 * floating text view is created on the first call and reused after that.
	 */
	private void showCouponIncrease(final int oldCount, final int newCount) {
		couponCountView.setText(Html.fromHtml(oldCount + "<small>个</small>"));
		if (floatingText == null) {
			floatingText = new TextView(this);
			floatingText.setTextColor(getResources().getColor(R.color.dark_red));
			floatingText.setTextSize(20);
		}
		// The runnable checks destroyed first, so a delay that outlives the activity draws
		// nothing.
		couponCountView.postDelayed(new CouponIncreaseRunnable(this, oldCount, newCount), 200);
	}

	/**
	 * Opens the bet confirmation for the bet item held by tab currentTab's empty view; the
	 * parameter shadows the field and is the listener's own tab. It refuses while that view's
	 * animation is still running, when the game's state in AppContext is 2 or 3, or when no
	 * current period name exists.
	 */
	void openBetConfirm(int currentTab, final String gameEn) {
		if (!emptyViews[currentTab].getIsFinishAnimation()) {
			Toast.makeText(this, getString(R.string.waiting_for_animation_finish), Toast.LENGTH_SHORT).show();
			return;
		}
		Integer state = (Integer) AppContext.getInstance().getGameStates().get(gameEn);
		if (state != null && (state.intValue() == 2 || state.intValue() == 3)) {
			Toast.makeText(this, getString(R.string.lottery_sales_ending), Toast.LENGTH_SHORT).show();
			return;
		}
		final String period = BetTextFormatter.getCurrentPeriodName(gameEn);
		betItems.clear();
		// The list holds exactly this one item, serialised to JSON as the "bets" extra.
		BetItem item = emptyViews[currentTab].getBetItem();
		betItems.add(item);
		if (!StringUtils.isEmpty(period)) {
			Intent intent = new Intent(this, BetConfirmActivity.class);
			intent.putExtra("gameEn", gameEn);
			intent.putExtra("bets", JsonParser.getInstance().toJson(betItems));
			intent.putExtra("period", period);
			// The tab 3 button asks for 10 follow periods.
			if (currentTab == 3) {
				intent.putExtra("follows", 10);
			}
			AppContext2.getInstance().setSource("");
			startActivity(intent);
		}
		else {
			ToastUtil.show(this,
					LotteryType.getGameStrByGameEn(this, gameEn) + getString(R.string.lottery_item_ended_tip));
		}
	}

	/**
	 * Starts a fresh order request, cancelling the tab's previous one. It marks the tab loaded so
	 * onScroll does not request it again while it runs. Any footer left from the last result (item
	 * footer, empty view, load-more footer) is removed, and the item footer is added back at the
	 * bottom.
	 */
	final void loadOrders(final LotteryRequestListener listener, int page, int pageSize, int tab) {
		if (orderLoaders[tab] != null) {
			orderLoaders[tab].cancel();
		}
		orderLoaders[tab] = new LotteryRequestTask();
		orderLoaders[tab].setShowProgress(false);
		orderLoaders[tab].setListener(listener);
		pageLoaded[tab] = true;
		orderLoaders[tab].requestOrders(currentTab, Integer.valueOf(page), Integer.valueOf(pageSize), null, null);
		removeFooters(tab);
		listViews[currentTab].addFooterView(footerViews[currentTab]);
	}

	private void showUserName(UserInfo userInfo) {
		userNameView.setText(LoginUtils.getDisplayName(this, userInfo));
	}

	/**
	 * Showing the icon also runs the VIP guide, which appears at most once because of the
	 * "vip_show" preference.
	 */
	private void setVipIconVisible(boolean vipVisible) {
		if (vipVisible) {
			vipIcon.setVisibility(View.VISIBLE);
			showVipGuide();
		}
		else {
			vipIcon.setVisibility(View.GONE);
		}
	}

	/**
	 * Expects one indicator child per tab; only the child at index gets the selected circle. An
	 * index beyond the child count leaves every dot normal.
	 */
	void updateTabIndicator(int index) {
		for (int i = 0; i < indicatorGroup.getChildCount(); i++) {
			View child = indicatorGroup.getChildAt(i);
			if (i == index) {
				child.setBackgroundResource(R.drawable.circle_selected);
			}
			else {
				child.setBackgroundResource(R.drawable.circle_normal);
			}
		}
	}

	/**
	 * Places the "+n" text at the coupon count's screen x, 25 dp above it, with y made relative to
	 * the R.id.main frame. For example, count at y 400, root at y 50 and 25 dp = 75 px give a top
	 * margin of 275.
	 */
	final void showCouponFloatAnimation(int oldCount, int newCount) {
		int anchor2[] = new int[2];
		couponCountView.getLocationOnScreen(anchor2);

		int rootLeftTop[] = new int[2];
		findViewById(R.id.main).getLocationOnScreen(rootLeftTop);
		FrameLayout.LayoutParams params2 = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.WRAP_CONTENT);
		params2.gravity = Gravity.LEFT | Gravity.TOP;
		params2.setMargins(anchor2[0], anchor2[1] - rootLeftTop[1] - StringUtils.dpToPx(this, 25), 0, 0);
		floatingText.setLayoutParams(params2);
		floatingText.setText("+" + (newCount - oldCount));
		((FrameLayout) findViewById(R.id.main)).removeView(floatingText);
		((FrameLayout) findViewById(R.id.main)).addView(floatingText);
		// Grows from nothing, anchored at the bottom centre, over 500 ms. The listener then shows
		// the new total and runs the exit animation.
		ScaleAnimation scale = new ScaleAnimation(0.0f, 1.0f, 0.0f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 1.0f);
		scale.setDuration(500);
		scale.setInterpolator(new AccelerateInterpolator());

		scale.setAnimationListener(new FloatAnimationListener(this, newCount));

		floatingText.setAnimation(scale);
		scale.start();
	}

	/**
	 * During the coupon rush the entry reads in red with no icon; otherwise it shows the
	 * buy-coupon text in brown with the red packet icon on the right.
	 */
	private void updateRedPacketView(boolean isRushCouponActivity) {
		if (isRushCouponActivity) {
			redPacketView.setText("红包疯抢");
			redPacketView.setTextColor(MyLotteryActivityNew.this.getResources().getColor(R.color.red));
			// 不显示 icon
			redPacketView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
		}
		else {
			redPacketView.setText(MyLotteryActivityNew.this.getResources().getString(R.string.str_buy_coupon));
			redPacketView.setTextColor(MyLotteryActivityNew.this.getResources().getColor(R.color.brown));
			redPacketView.setCompoundDrawablesWithIntrinsicBounds(null, null, MyLotteryActivityNew.this.getResources()
					.getDrawable(R.drawable.ic_red_packet), null);
		}
	}

	/**
	 * Removes all three possible footers from the tab's list; ListView returns false and changes
	 * nothing for a footer it does not hold.
	 */
	void removeFooters(int tab) {
		listViews[tab].removeFooterView(footerViews[tab]);
		listViews[tab].removeFooterView(emptyViews[tab]);
		listViews[tab].removeFooterView(footerView);
	}

	/**
	 * Slides the old title out and the new one in over 200 ms. Going to a higher tab makes width
	 * negative, so both move left: with width 120 going from 1 to 3, the old title moves 0 → -120
	 * and the new one comes from 120 to 0. A lower tab keeps width positive (rightward) and equal
	 * tabs give 0. The new title is read from currentTab, so the caller sets it first.
	 */
	final void animateTabSwitch(int oldTab, int newTab) {
		tabTitleCurrentView.clearAnimation();
		tabTitleView.clearAnimation();
		int width = tabTitleCurrentView.getWidth();
		if (oldTab < newTab)
			width = -width;
		else if (oldTab <= newTab) {
			width = 0;
		}
		tabTitleView.setVisibility(View.VISIBLE);
		tabTitleView.setText(tabNames[oldTab]);
		tabTitleCurrentView.setText(tabNames[currentTab]);

		TranslateAnimation ta1 = new TranslateAnimation(0, width, 0, 0);
		TranslateAnimation ta2 = new TranslateAnimation(-width, 0, 0, 0);
		ta1.setDuration(200);
		ta2.setDuration(200);
		ta1.setAnimationListener(new TabSwitchAnimationListener(this));
		tabTitleCurrentView.startAnimation(ta2);
		tabTitleView.startAnimation(ta1);
	}

	/**
	 * True reinstalls the five-page adapter at currentTab. False installs an adapter over
	 * pageViews holding only the current tab's layout, so the pager has a single page.
	 */
	private void resetPagerAdapter(boolean recover) {
		if (recover) {
			viewPager.setAdapter(pagerAdapter);
			viewPager.setCurrentItem(currentTab);
		}
		else {
			// pageViews is reused, so it is cleared before the current layout goes in, leaving
			// exactly one page.
			pageViews.clear();
			pageViews.add(pageLayouts[currentTab]);
			viewPager.setAdapter(new MyLotteryActivityNew$MyPagerAdapter(this, pageViews));
			viewPager.setCurrentItem(0);
		}
	}

	/**
	 * Applies the mode to all five adapters, then shows the button bar and hides the dots (on), or
	 * does the reverse and clears every selection flag in the current tab (off). If the current
	 * tab's order list is null, it returns before changing the bar, dots or pager.
	 */
	final void setDeleteMode(boolean deleteMode) {
		for (int i = 0; i < pageLayouts.length; i++)
			orderAdapters[i].setDeleteMode(deleteMode);
		this.deleteMode = deleteMode;
		if (this.deleteMode) {
			// The button bar is looked up in the parent activity's layout, so getParent() must be
			// non-null here.
			getParent().findViewById(R.id.btn_layout).setVisibility(View.VISIBLE);
			if (indicatorGroup != null)
				indicatorGroup.setVisibility(View.GONE);
			resetPagerAdapter(false);
		}
		else {
			List<OrderSummary> summarys = orderAdapters[currentTab].getOrders();
			if (summarys == null)
				return;
			for (OrderSummary summary : summarys) {
				if (summary.getHideSelected())
					summary.setHideSelected(false);
			}
			if (indicatorGroup != null)
				indicatorGroup.setVisibility(View.VISIBLE);
			getParent().findViewById(R.id.btn_layout).setVisibility(View.GONE);
			resetPagerAdapter(true);
		}
		orderAdapters[currentTab].refresh();
		viewPager.invalidate();
	}

	/**
	 * Counts the flagged orders in the current tab and writes the count on the delete button, e.g.
	 * "删除(3)". Does nothing outside delete mode.
	 */
	final void updateDeleteCount() {
		if (!deleteMode || orderAdapters == null)
			return;
		List<OrderSummary> orders = orderAdapters[currentTab].getOrders();
		if (orders == null) {
			return;
		}
		int count = 0;
		for (OrderSummary order : orders) {
			if (order.getHideSelected())
				count++;
		}
		deleteButton.setText("删除" + "(" + count + ")");
		deleteButton.invalidate();
	}

	/**
	 * Reloads page 1 of the current tab only when signed in (state 1) and at least 5 minutes have
	 * passed since the last reload. For example, a resume 4 minutes after a refresh does nothing;
	 * one at 6 minutes reloads. The session must be non-null here.
	 */
	private void refreshIfStale() {
		session = AppContext2.getInstance().getUserSession();
		//如果已经登录且上次刷新距现在超过5分钟
		if (session.getState() == 1) {
			long time = System.currentTimeMillis();
			if (time - lastRefreshTime >= 300000L) {
				lastRefreshTime = time;
				pageIndex = 1;
				loadOrders(new OrderListRequestListener(this, currentTab),
						pageIndex, 10, currentTab);
			}
		}
	}

	/**
	 * Unconditionally reloads page 1 of the current tab, restarts the 5-minute window and
	 * broadcasts ACTION_REFRESH.
	 */
	final void refreshOrders() {
		pageIndex = 1;
		lastRefreshTime = System.currentTimeMillis();
		loadOrders(new OrderListRequestListener(this, currentTab),
				pageIndex, 10, currentTab);
		session = AppContext2.getInstance().getUserSession();
		sendRefreshBroadcast();
	}

	/**
	 * Empty views 1 and 2 are TabItemView; their animations stop whenever the activity pauses.
	 */
	private void stopAnimations() {
		(((TabItemView) emptyViews[1]).getAnimationView()).setStopped(true);
		(((TabItemView) emptyViews[2]).getAnimationView()).setStopped(true);
	}

	/**
	 * Skips when "vip_show" is already above 0; otherwise, after 200 ms, the runnable stores 1
	 * there and shows the tip. Any exception is dropped.
	 */
	private void showVipGuide() {
		try {
			final Lottery app = ((Lottery) this.getApplication());
			if (app.getPreferences().getInt("vip_show") > 0)
				return;
			flipper.postDelayed(new VipGuideRunnable(this, app), 200);
		}
		catch (Exception e) {

		}
	}

	/**
	 * Anchors the popup 3 dp below the VIP icon; any exception leaves the popup hidden.
	 */
	final void showVipTip() {
		try {
			tipWindow.showBelow(vipIcon, 0, StringUtils.dpToPx(this, 3));
		}
		catch (Exception e) {

		}
	}

	/**
	 * Only runs when the flipper shows its second child, the signed-in panel. "orders_guide" is
	 * stored before the toast is posted, so the hint appears at most once.
	 */
	private void showOrdersGuide() {
		if (flipper.getCurrentView() == flipper.getChildAt(1)) {
			Lottery app = (Lottery) getApplication();
			if (app.getPreferences().getInt("orders_guide") > 0)
				return;
			app.getPreferences().putInt("orders_guide", 1);
			flipper.postDelayed(new OrdersGuideRunnable(this), 800);
		}
	}

	/**
	 * The coupon count adds waiting coupons to held ones. For example, 5 held + 2 waiting = 7;
	 * with a pending increase of 3, the count animates from 4 to 7. The increase is then reset to
	 * 0 so the animation plays once.
	 */
	private void updateBalanceInfo() {
		int couponCount = session.getCoupon() + session.getWaitingCouponNum();
		int couponDiff = AppContext2.getInstance().getCouponIncrease();
		if (couponDiff > 0) {
			showCouponIncrease(couponCount - couponDiff, couponCount);
			AppContext2.getInstance().setCouponIncrease(0);
		}
		else
			couponCountView.setText(Html.fromHtml(couponCount + "<small>个</small>"));

		// The balance is masked as "***" when the payment server is down, when the wallet is
		// inactive and the money is above 500, or when the amount is unknown.
		if (session.isEpayServerDown()) {
			balanceView.setText(Html.fromHtml("<small>" + "***" + "元[查看]</small>"));
			return;
		}
		if (!session.isEpayActive() && session.getAvailableMoney() != null
				&& session.getAvailableMoney().floatValue() > 500.0f) {
			balanceView.setText(Html.fromHtml("<small>" + "***" + "元[查看]</small>"));
			return;
		}
		if (session.getAvailableMoney() == null)
			balanceView.setText(Html.fromHtml("<small>" + "***" + "元[查看]</small>"));
		else if (session.getAvailableMoney().floatValue() > 0)
			balanceView.setText(Html.fromHtml(StringUtils.formatMoney(session.getAvailableMoney())
					+ "<small>元</small>"));
		else
			balanceView.setText(Html.fromHtml(StringUtils.formatDecimal(0.0f) + "<small>元</small>"));
		// Clears the icons only on the paths that show an amount; the masked paths have already
		// returned.
		balanceView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
	}

	/**
	 * Redraws the balance even when signed out, and the rest only for state 1. Without cached info
	 * it asks the server and shows the account name meanwhile. With info it shows the VIP mark and
	 * name, and asks again when the info is null or userInfoStale is set.
	 */
	private void updateUserInfo() {
		updateBalanceInfo();
		if (session == null || session.getState() != 1)
			return;
		if (!session.isHavingInfo()) {
			requestUserInfo();
			userNameView.setText(LoginUtils.getAccountName(this, session.getAccount()));
			setVipIconVisible(false);
			return;
		}
		UserInfo userInfo = session.getUserInfo();
		setVipIconVisible(session.getIsVip());
		if (userInfo == null) {
			requestUserInfo();
			return;
		}
		if (userInfoStale)
			requestUserInfo();
		showUserName(userInfo);
	}

	/**
	 * A silent task with no progress or error UI; its reply reaches onLotteryRequestCompleted.
	 */
	private void requestUserInfo() {
		PayIdentifyTask task = new PayIdentifyTask();
		task.setShowProgress(false);
		task.setShowError(false);
		task.setListener(this);
		task.execute();
	}

	/**
	 * Finds and wires every view once. It relies on the parent activity's layout holding
	 * btn_layout, btn_left and btn_right.
	 */
	private void initViews() {
		flipper = (ViewFlipper) findViewById(R.id.flipper_mylottery);
		refreshView = (CPRefreshableView) flipper.findViewById(R.id.refresh_root_view);
		refreshView.setRefreshEnabled(true);
		refreshView.setRefreshListener(this);

		findViewById(R.id.btn_goto_login).setOnClickListener(this);
		findViewById(R.id.btn_mylottery_refresh).setOnClickListener(this);

		userNameView = (TextView) findViewById(R.id.tv_mylottery_member_name);
		redPacketView = (TextView) findViewById(R.id.tv_red_packet_rush);

		avatarView = (CircleImageView) findViewById(R.id.iv_mylottery_member_avatar);
		vipIcon = (ImageView) findViewById(R.id.iv_mylottery_vip);
		tipWindow = new MenuPopup(this.getParent());
		tipWindow.setPopupBackground(getResources().getDrawable(R.drawable.blue));
		tipWindow.setPopupTextColor(0xffffffff);
		vipIcon.setOnClickListener(this);

		View accountTipView = View.inflate(this, R.layout.accountmanage_tip, null);
		tipWindow.setTipView(accountTipView);
		TextView tipTextView = (TextView) accountTipView.findViewById(R.id.tip_accountmanage_text);
		tipTextView.setText(Html.fromHtml("<u>" + this.getString(R.string.apply_for_wyb) + "</u>"));
		tipTextView.setOnClickListener(new HelpClickListener(this));

		View v = (View) redPacketView.getParent();
		v.setOnClickListener(new RedPacketClickListener(this));

		indicatorGroup = (ViewGroup) findViewById(R.id.id_my_lottery_indicator);

		for (int i = 0; i < pageLayouts.length; i++)
			pageLayouts[i] = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.mylottery_panel, null);

		tabTitleCurrentView = (TextView) findViewById(R.id.tab_title_current);
		tabTitleView = (TextView) findViewById(R.id.tab_title);
		tabTitleCurrentView.setText(tabNames[0]);
		// For each tab, the panel's own pull-to-refresh stays disabled; list, adapter, footer and
		// empty view are wired and tagged with the tab index.
		for (int i = 0; i < pageLayouts.length; i++) {
			pageRefreshViews[i] = (CPRefreshableView) pageLayouts[i].findViewById(R.id.refresh_view);
			pageRefreshViews[i].setRefreshEnabled(false);
			footerViews[i] = View.inflate(this, R.layout.footerview_items, null);
			footerViews[i].setDrawingCacheEnabled(false);
			pageRefreshViews[i].setScrollListener(this);
			listViews[i] = (ListView) pageLayouts[i].findViewById(R.id.list_orders_mylottery);
			loadingFooter = View.inflate(this, R.layout.footerview_loading, null);
			listViews[i].addFooterView(footerViews[i]);
			listViews[i].setOnItemClickListener(this);
			listViews[i].setChoiceMode(ListView.CHOICE_MODE_SINGLE);
			orderAdapters[i] = new OrderSummaryAdapter(this);
			orderAdapters[i].setDeleteMode(false);
			listViews[i].setAdapter(orderAdapters[i]);
			listViews[i].setOnScrollListener(this);
			// The tag is how onScroll maps a list back to its tab.
			listViews[i].setTag(i);
			listViews[i].setOnItemLongClickListener(this);
			emptyViews[i] = EmptyOrderViewFactory.create(this, i);
			initEmptyView(i);
			emptyViews[i].setTag(i);
		}

		getParent().findViewById(R.id.btn_layout).setOnClickListener(this);
		cancelButton = (Button) getParent().findViewById(R.id.btn_left);
		deleteButton = (Button) getParent().findViewById(R.id.btn_right);
		cancelButton.setOnClickListener(new CancelDeleteListener(this));
		deleteButton.setOnClickListener(new ConfirmDeleteListener(this));

		couponCountView = (TextView) findViewById(R.id.tv_mylottery_member_couponcount);
		findViewById(R.id.coupon_history).setOnClickListener(this);
		balanceView = (TextView) findViewById(R.id.tv_mylottery_member_balance);
		findViewById(R.id.layout_mylottery_balance).setOnClickListener(this);
		findViewById(R.id.iv_activity_center).setOnClickListener(this);
		findViewById(R.id.iv_red_packet).setOnClickListener(this);
		findViewById(R.id.btn_mylottery_recharge).setOnClickListener(this);
		findViewById(R.id.btn_withdraw).setOnClickListener(this);
		findViewById(R.id.iv_mylottery_member_balance).setOnClickListener(this);
		tabIndexCache = 3;
		orderGuideView = findViewById(R.id.mylottery_orders_guide);
		vipTipView = findViewById(R.id.view_tip_vip);
		showRechargeTip();
		initPager();
		lotteryView = (MyLotteryView) findViewById(R.id.list_scroll_view);
		// The scroll view's first child is the header that collapses over the active list; the
		// list is swapped whenever the tab changes.
		lotteryView.setHeaderView(lotteryView.getChildAt(0));
		lotteryView.setScrollableView(listViews[0]);

		hygIcon = (ImageView) findViewById(R.id.iv_jump_to_hyg);
		hygIcon.setOnClickListener(this);
		AppPreferences appPreferences = new AppPreferences(this);
		// The icon is hidden only when the preference is exactly "0"; any other stored value
		// leaves it shown.
		if ("0".equals(appPreferences.getString("hyg_userpage_in_mylotteryactivity"))) {
			hygIcon.setVisibility(View.GONE);
		}
	}

	/**
	 * Reuses vipTipView: its first child becomes the recharge prompt, and a tap opens the recharge
	 * choice.
	 */
	private void showRechargeTip() {
		vipTipView.setVisibility(View.VISIBLE);
		((TextView) ((ViewGroup) vipTipView).getChildAt(0)).setText(R.string.str_please_recharge);
		vipTipView.setOnClickListener(new RechargeTipListener(this));
	}

	/**
	 * Shares the tip view with the recharge prompt. It stays visible only when user info exists
	 * and is incomplete; a tap opens the identity page.
	 */
	private void showCompleteInfoTip() {
		UserInfo userInfo = session.getUserInfo();
		if (userInfo != null) {
			vipTipView.setVisibility(View.VISIBLE);
			TextView tv = (TextView) ((ViewGroup) vipTipView).getChildAt(0);
			if (!userInfo.isUserInfoComplete()) {
				tv.setText(R.string.str_csc_please_complete);
			}
			else {
				vipTipView.setVisibility(View.GONE);
			}
			vipTipView.setOnClickListener(new CompleteInfoClickListener(this));
		}
		else {
			vipTipView.setVisibility(View.GONE);
		}
	}

	@SuppressLint("InlinedApi")
	private void showNewActivityTip() {
		ImageView newActivityIcon = (ImageView) findViewById(R.id.iv_new_acivity);
		if (hasNewActivity()) {
			newActivityIcon.setVisibility(View.VISIBLE);
			TextView newActiviyText = (TextView) findViewById(R.id.tv_new_acivity);
			// The dot is placed from the text's laid-out x and width, so the move runs 50 ms
			// later, after layout.
			newActiviyText.postDelayed(new NewActivityRunnable(this, newActiviyText), 50);
		}
		else {
			newActivityIcon.setVisibility(View.GONE);
		}
	}

	/**
	 * A new activity exists when activities are enabled and the current id is non-empty and
	 * differs from the id stored under "hasNewActivity". Tapping the activity centre writes that
	 * id.
	 */
	private boolean hasNewActivity() {
		if (AppContext2.getInstance().isActivityEnabled()) {
			String newId = AppContext2.getInstance().getActivityId();
			if (TextUtils.isEmpty(newId)) {
				return false;
			}
			String oldId = ((Lottery) this.getApplication()).getPreferences().getString("hasNewActivity");
			return !newId.equals(oldId);
		}
		else
			return false;
	}

	@Override
	public void onScrolled() {

	}

	/**
	 * Pulling the top-level refresh view logs label 7 and reloads the current tab from page 1.
	 */
	@Override
	public void onRefresh(RefreshableView refreshableView) {
		statistics.addEvent("my_lottery", eventLabels[7]);
		refreshOrders();
	}

	@Override
	protected String getPageName() {
		return "@1";
	}

	/**
	 * Refills and replays the empty view only when it is the sole child the current list shows.
	 */
	@Override
	public void refreshEmptyView() {
		if (listViews[currentTab].getChildCount() == 1 && listViews[currentTab].getChildAt(0) == emptyViews[currentTab]) {
			initEmptyView(currentTab);
			emptyViews[currentTab].playAnimation();
		}
	}

	/**
	 * Stamps the same time on the current tab's refresh view and the top-level one.
	 */
	public void refreshTimestamps() {
		Long timestamp = System.currentTimeMillis();
		pageRefreshViews[currentTab].setLastUpdateTime(timestamp);
		refreshView.setLastUpdateTime(timestamp);
	}

	@SuppressLint("InlinedApi")
	@Override
	public void onClick(View v) {
		// A tap on the load-more footer reloads from page 1, not the next page.
		if (v instanceof LoadMoreFooter) {
			refreshOrders();
			return;
		}
		switch (v.getId()) {
		case R.id.btn_withdraw://提现
			statistics.addEvent("my_lottery", eventLabels[22]);
			final String uid = UrsAccountManager.getInstance().getUserId();
			final String token = UrsAccountManager.getInstance().getToken();
			final UserSession userSession = AppContext2.getInstance().getUserSession();
			// The withdraw page URL carries the account's token and id and the session's user and
			// id; only the user name is URI-encoded.
			String url = "https://lottery.example/m/order/withdraw.html?token=" + token + "&id=" + uid + "&userName=" + Uri.encode(userSession.getUser()) + "&sessionId=" + userSession.getId();
			NewsService.openWebPage(this, ActionConstants.ACTION_REFRESH, "提现", url);
			break;
		case R.id.coupon_history:
			statistics.addEvent("my_lottery", eventLabels[4]);
			((Lottery) this.getApplication()).getPreferences().putInt("coupon_new", 1);
			Intent couponIntent = new Intent(this, CouponActivity.class);
			int index = 0;
			// Opens tab 1 of the coupon page when there are only waiting coupons; otherwise tab 0.
			if (session.getWaitingCouponNum() > 0 && session.getCoupon() == 0)
				index = 1;
			couponIntent.putExtra("whichTab", index);
			startActivity(couponIntent);
			break;
		case R.id.btn_mylottery_message:
			Bundle bundleDatas = new Bundle();
			// The FAQ is shown unless feedback is unread. The unread flag and badge are cleared
			// even when the plugin fails to start.
			bundleDatas.putBoolean("data_show_faq", !AppContext2.getInstance().feedbackUnread);
			if (ServiceLocator.startPlugin("com.common.ntesfeedback", true, bundleDatas) == null) {
				AppContext2.getInstance().getEventTracker().addEvent("plugin_error", "feedback");
				ToastUtil.showRes(this, R.string.plugin_not_found);
			}
			AppContext2.getInstance().feedbackUnread = false;
			messageBadge.setVisibility(View.GONE);
			break;
		case R.id.left_btn:
			startActivity(new Intent(this, MoreActivity.class));
			break;
		case R.id.iv_mylottery_member_balance:
		case R.id.layout_mylottery_balance:
			// Both labels 9 and 3 are logged for the same tap.
			statistics.addEvent("my_lottery", eventLabels[9]);
			Intent rechargeIntent = new Intent(this, RechargeActivity.class);
			startActivity(rechargeIntent);
			statistics.addEvent("my_lottery", eventLabels[3]);
			break;
		case R.id.btn_mylottery_recharge: //充值
			statistics.addEvent("my_lottery", eventLabels[21]);
			Intent rechargeIntent2 = new Intent(this, RechargeChooseActivity.class);
			rechargeIntent2.putExtra("from_flag", "from_mylottery");
			startActivity(rechargeIntent2);
			break;
		case R.id.btn_mylottery_refresh:
			AppContext2.getInstance().getEventTracker().addEvent("account", this.getString(R.string.str_stat_relogin));
			NewsService.relogin(this);
			break;
		case R.id.btn_goto_login:
			Intent intent = new Intent(this, LoginActivity.class);
			intent.putExtra("pop_keyboard", true);
			startActivity(intent);
			break;
		case R.id.iv_activity_center:
			// Tapping while the dot shows stores the current id, so hasNewActivity returns false
			// until the id changes.
			if (findViewById(R.id.iv_new_acivity).getVisibility() == View.VISIBLE) {
				((Lottery) this.getApplication()).getPreferences().putString("hasNewActivity",
						AppContext2.getInstance().getActivityId());
				findViewById(R.id.iv_new_acivity).setVisibility(View.GONE);
			}
			statistics.addEvent("my_lottery", eventLabels[5]);
			Bundle bundle = new Bundle();
			bundle.putString("title", "活动中心");
			// 拼接URL参数
			String androidId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
			Map<String, String> param = new HashMap<String, String>();
			// The udid parameter is left out when the Android id is empty.
			if (!TextUtils.isEmpty(androidId))
				param.put("udid", androidId);
			param.put("ver", AppBuildInfo.getVersion());
			String activityCenterUrl = UrlEncoder.encode(UrlEncoder.appendParams("http://lottery.example/m/activity/userActivity.html", param));
			AppContext2.getInstance().getUriRouter().openUri(activityCenterUrl, bundle);
			break;
		case R.id.iv_red_packet:
		case R.id.tv_red_packet_rush:
			statistics.addEvent("my_lottery", "购买红包");
			Intent intent2 = new Intent(this, CouponBuyActivity.class);
			startActivity(intent2);
			break;
		case R.id.iv_mylottery_vip:
			showVipTip();
			break;
		case R.id.iv_jump_to_hyg:
			AppContext2.getInstance().getUriRouter().openUri("ntescaipiao://hyg_userPage?isMyPage=1", null);
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		customTitleEnabled = 0;
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.main_mylottery_new);
		destroyed = false;
		footerView = new LoadMoreFooter(this);
		footerView.setLoadMoreEnabled(true);
		// tabNames must be loaded before initViews, which reads tabNames[0].
		tabNames = getResources().getStringArray(R.array.tab_names);
		statistics = AppContext2.getInstance().getEventTracker();
		eventLabels = getResources().getTextArray(R.array.statistics_labels);

		eventHelper = new EventHelper(this);
		eventHelper.register();
		locationHelper = new LifecycleHelper(this);
		locationHelper.addListener(this);
		initViews();
		updateTabIndicator(0);
		requestingDelete = false;
	}

	/**
	 * Only id 6 builds a dialog; its confirm button sends the delete and cancel just closes it.
	 * Any other id gives null.
	 */
	@Override
	public Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		if (id == 6) {
			dialog = new AlertDialogBuilder(this).setTitle("删除所选订单").setMessage("删除后订单信息将无法还原")
					.setPositiveButton("确定", new DeleteConfirmListener(this)).setNegativeButton("取消", null).create();
			return dialog;
		}
		return dialog;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Delayed runnables check this flag before touching views.
		destroyed = true;
		eventHelper.unregister();
		if (locationHelper != null)
			locationHelper.removeListener(this);
	}

	/**
	 * A tap on the footer, or on any position whose adapter item is null, is ignored. Outside
	 * delete mode the order's detail opens. In delete mode a tap toggles the order's flag, unless
	 * a delete is in flight or the order cannot be deleted.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

		if (view == footerViews[currentTab])
			return;

		OrderSummary summary = (OrderSummary) parent.getAdapter().getItem(position);
		if (summary == null)
			return;

		if (!deleteMode) {
			lastClickedOrder = summary;
			OrderSummary.gotoDetail(summary, this, true);
		}
		else {
			if (requestingDelete)
				return;
			if (!summary.isDeletable()) {
				return;
			}
			if (summary.getHideSelected()) {
				summary.setHideSelected(false);
				orderAdapters[currentTab].refresh();
				updateDeleteCount();
				return;
			}
			List<OrderSummary> summarys = orderAdapters[currentTab].getOrders();
			if (summarys == null)
				return;
			int count = 0;
			for (OrderSummary orderSummary : summarys) {
				if (orderSummary.getHideSelected())
					count++;
			}
			// Caps a selection at 30: with 30 already flagged, the 31st tap only shows a toast.
			if (count >= 30) {
				ToastUtil.show(this, "一次最多只能删除30个订单");
				return;
			}
			summary.setHideSelected(true);
			// count + 1 includes the order just flagged, so the full recount in updateDeleteCount
			// is not needed here.
			deleteButton.setText("删除" + "(" + (count + 1) + ")");
			deleteButton.invalidate();
			orderAdapters[currentTab].refresh();
		}
	}

	/**
	 * Enters delete mode on the first long press. Returning true consumes the press, so no item
	 * click follows it.
	 */
	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		if (!deleteMode) {
			requestingDelete = false;
			setDeleteMode(true);
			updateDeleteCount();
		}
		return true;
	}

	/**
	 * Receives replies for requests sent with this activity as listener: the delete request (type
	 * 84) and the user info task (type 8). The top-level pull always ends. The current tab's pull
	 * and the progress bar end only when no loader exists for that tab.
	 */
	@Override
	public void onLotteryRequestCompleted(LotteryResponse response) {
		refreshView.onRefreshComplete();
		if (orderLoaders[currentTab] == null) {
			pageRefreshViews[currentTab].onRefreshComplete();
			findViewById(R.id.progress_loading).setVisibility(View.GONE);
		}
		if (response == null) {
			return;
		}
		boolean shouldShowGuide = false;
		if (response.getResponseType() == 84) {
			requestingDelete = false;
			getParent().findViewById(R.id.btn_layout).setVisibility(View.GONE);
			findViewById(R.id.progress_loading).setVisibility(View.GONE);
			if (response.isSuccessful()) {
				deleteSelectedOrders();
			}
			else {
				// Session expiry is reported once app-wide: the static flag stops repeats, the
				// session state drops to 0, and an in-app broadcast goes out.
				if (response.isSessionExpired() && !AppContext2.sessionExpiredNotified) {
					AppContext2.sessionExpiredNotified = true;
					UserSession us = AppContext2.getInstance().getUserSession();
					if (us != null)
						us.setState(0);
					Intent intent = new Intent(ActionConstants.ACTION_SESSION_EXPIRED);
					intent.setPackage(getPackageName());
					AppContext2.getInstance().getContext().sendBroadcast(intent);
				}
				setDeleteMode(false);
				// The server's message is shown when present. With no message and no expiry, a
				// generic retry toast shows and the return skips the guide and name updates below.
				if (!StringUtils.isEmpty(response.getResultDesc()))
					ToastUtil.show(this, response.getResultDesc());
				else if (StringUtils.isEmpty(response.getResultDesc()) && !response.isSessionExpired()) {
					ToastUtil.show(getApplicationContext(), "删除失败，请重试");
					return;
				}
			}
			getParent().findViewById(R.id.tab_container).invalidate();
		}
		else if (response.getResponseType() == 8) {
			if (response.isSuccessful()) {
				userInfoStale = false;
				refreshTimestamps();
				UserInfoResponse userReponse = ((UserInfoResponse) response);
				session.setUserInfo(userReponse.getUserInfo());
				((Lottery) this.getApplication()).saveUserInfo();
				Intent intent = new Intent();
				intent.setPackage(getPackageName());
				intent.setAction(ActionConstants.ACTION_USER_INFO_UPDATED);
				intent.putExtra("isGetUserInfo", true);
				sendBroadcast(intent);
				shouldShowGuide = true;
			}
			else {
				if (response.isSessionExpired() && !AppContext2.sessionExpiredNotified) {
					AppContext2.sessionExpiredNotified = true;
					UserSession us = AppContext2.getInstance().getUserSession();
					if (us != null)
						us.setState(0);
					Intent intent = new Intent(ActionConstants.ACTION_SESSION_EXPIRED);
					intent.setPackage(getPackageName());
					AppContext2.getInstance().getContext().sendBroadcast(intent);
				}
			}
		}

		// After either reply, the order guide shows while the info is incomplete or the identity
		// value is not 1. It is hidden only after a fresh user info success.
		UserInfo userInfo = session.getUserInfo();
		if (userInfo != null && (!userInfo.isUserInfoComplete() || userInfo.getIsWybIdentify() != 1))
			orderGuideView.setVisibility(View.VISIBLE);
		else if (shouldShowGuide)
			orderGuideView.setVisibility(View.GONE);
		// With an active wallet, the complete-info tip replaces the recharge tip. Otherwise the
		// recharge tip returns only after a user info success while the payment server is up.
		if (session != null && session.isEpayActive()) {
			vipTipView.setVisibility(View.GONE);
			showCompleteInfoTip();
		}
		else if (shouldShowGuide && !session.isEpayServerDown())
			showRechargeTip();
		showUserName(userInfo);
	}

	@Override
	protected void onPause() {
		super.onPause();
		locationHelper.stop();
		// Stopping here means the empty-view animations do not run while the activity is hidden.
		stopAnimations();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The title bar, button bar and message box are looked up in the parent's layout and
		// restyled on every resume.
		View customTitle = getParent().findViewById(R.id.custom_title);
		View tabContent = getParent().findViewById(android.R.id.tabcontent);
		getParent().findViewById(R.id.right_btn).setVisibility(View.GONE);
		customTitle.setVisibility(View.VISIBLE);
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) tabContent.getLayoutParams();
		// Pushes the tab content 46 dp down, below the custom title.
		params.topMargin = StringUtils.dpToPx(this, 46);
		tabContent.setLayoutParams(params);
		getParent().findViewById(R.id.right_btn).setVisibility(View.GONE);
		getParent().findViewById(R.id.title_left_layout).setVisibility(View.GONE);
		customTitle.findViewById(R.id.title_left_line).setBackgroundColor(getResources().getColor(R.color.Brown));
		customTitle.findViewById(R.id.left_btn)
				.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_mylottery_message));
		if (deleteMode)
			getParent().findViewById(R.id.btn_layout).setVisibility(View.VISIBLE);
		else
			getParent().findViewById(R.id.btn_layout).setVisibility(View.GONE);
		TextView actionbar = (TextView) getParent().findViewById(R.id.standard_title);
		actionbar.setVisibility(View.VISIBLE);
		actionbar.setText(R.string.home_tab_mylottery);
		actionbar.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
		UserSession session = AppContext2.getInstance().getUserSession();
		// State 1 (signed in) shows the flipper's second child; otherwise the first child shows
		// and the app's session token is cleared.
		if (session != null && session.getState() == 1) {
			if (flipper.getCurrentView() == flipper.getChildAt(0))
				flipper.showNext();
			UserInfo userInfo = session.getUserInfo();
			setVipIconVisible(session.getIsVip());

			showUserName(userInfo);
			orderGuideView.setVisibility(View.GONE);
			if (userInfo != null && orderGuideView != null) {
				if (userInfo.isUserInfoComplete() && userInfo.getIsWybIdentify() == 1)
					orderGuideView.setVisibility(View.GONE);
				else
					orderGuideView.setVisibility(View.VISIBLE);
			}

			// The recharge tip shows when the payment server is up but the wallet is not active;
			// otherwise the complete-info tip takes its place.
			if (session != null && !session.isEpayServerDown() && !session.isEpayActive()) {
				showRechargeTip();
			} else {
				vipTipView.setVisibility(View.GONE);
				showCompleteInfoTip();
			}
		}
		else {
			if (flipper.getCurrentView() == flipper.getChildAt(1))
				flipper.showPrevious();
			((Lottery) this.getApplication()).setSessionToken((String) null);
		}

		Button btnAccountManage = (Button) getParent().findViewById(R.id.left_btn);
		btnAccountManage.setVisibility(View.VISIBLE);
		btnAccountManage.setText("");
		Drawable leftRechargeDrawable = this.getResources().getDrawable(R.drawable.help);
		leftRechargeDrawable.setBounds(0, 0, leftRechargeDrawable.getMinimumWidth(),
				leftRechargeDrawable.getMinimumHeight());
		btnAccountManage.setCompoundDrawables(leftRechargeDrawable, null, null, null);
		getParent().findViewById(R.id.left_btn_separator).setVisibility(View.VISIBLE);
		btnAccountManage.setOnClickListener(this);

		ViewGroup messageBox = (ViewGroup) getParent().findViewById(R.id.btn_mylottery_message);
		TextView tv = (TextView) messageBox.getChildAt(1);
		messageBadge = tv;
		// The badge shows the unread feedback count, and hides when nothing is unread.
		if (AppContext2.getInstance().feedbackUnread) {
			tv.setText(AppContext2.getInstance().feedbackCount + "");
			tv.setVisibility(View.VISIBLE);
		}
		else
			tv.setVisibility(View.GONE);
		messageBox.setVisibility(View.VISIBLE);
		messageBox.setOnClickListener(this);

		refreshIfStale();
		if (session.isEpayActive())
			balanceView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);

		showNewActivityTip();
		updateRedPacketView(AppContext2.getInstance().isRushCouponActivity());
		showOrdersGuide();

		// Every resume leaves delete mode, dropping any selection made before the pause.
		setDeleteMode(false);

		locationHelper.start();

		footerView.setOnClickListener(this);
		if (session != null && session.getState() == 1)
			updateUserInfo();
		loadAvatar();
	}

	/**
	 * Loads the next page once a list reaches the bottom, its tab is not marked loaded, and it is
	 * the current tab, so scrolls on other pages never start a request.
	 */
	@Override
	public void onScroll(AbsListView listView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		if (!ListViewUtils.isAtBottom(listView))
			return;
		if (pageLoaded[(Integer) listView.getTag()])
			return;

		if (currentTab == (Integer) listView.getTag()) {
			LotteryRequestListener listener = new OrderListRequestListener(this, (Integer) listView.getTag());
            loadOrders(listener, pageIndex + 1, 10, (Integer) listView.getTag());
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView listView, int scrollSate) {
		return;
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Locks this screen to portrait each time it starts.
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		// Re-read here because other screens may have changed the session while this one was
		// stopped.
		session = AppContext2.getInstance().getUserSession();
	}

	@Override
	protected void onStop() {
		super.onStop();
		locationHelper.stop();
	}

	private static class CancelDeleteListener implements View.OnClickListener {
		private final MyLotteryActivityNew activity;

		CancelDeleteListener(MyLotteryActivityNew activity) {
			this.activity = activity;
		}

		public void onClick(View v) {
			// Leaving delete mode also clears the current tab's selection flags and restores the
			// pager.
			activity.setDeleteMode(false);
		}
	}

	/** Asks to confirm the delete of the selected orders (dialog 6); with none selected, says so. */
	private static class ConfirmDeleteListener implements View.OnClickListener {
		private final MyLotteryActivityNew activity;

		ConfirmDeleteListener(MyLotteryActivityNew activity) {
			this.activity = activity;
		}

		public void onClick(View v) {
			activity.collectSelectedOrders();
			if (activity.selectedOrders.isEmpty())
				ToastUtil.show(activity, "请选择要删除的订单");
			else
				activity.showDialog(6);
		}
	}

	private static class DeleteConfirmListener implements DialogInterface.OnClickListener {
		private final MyLotteryActivityNew activity;

		DeleteConfirmListener(MyLotteryActivityNew activity) {
			this.activity = activity;
		}

		/**
		 * Runs only from dialog 6's confirm button.
		 */
		public void onClick(DialogInterface dialog, int which) {
			activity.requestDeleteOrders();
		}
	}

	/** An empty view's button: bets its 双色球 numbers (tab 3 as a 10-period follow). */
	private static class EmptyOrderBetListener implements View.OnClickListener {
		final MyLotteryActivityNew activity;
		final int index;

		EmptyOrderBetListener(MyLotteryActivityNew activity, int index) {
			this.activity = activity;
			this.index = index;
		}

		public void onClick(View v) {
			activity.openBetConfirm(index, LotteryType.LOTTERY_TYPE_SSQ);
		}
	}

	/**
	 * Keeps the parent's behaviour; the 10-period follow comes from openBetConfirm seeing tab 3.
	 */
	private static class ChaseOrderListener extends EmptyOrderBetListener {
		ChaseOrderListener(MyLotteryActivityNew activity, int index) {
			super(activity, index);
		}
	}

	/** An empty view's button: bets its poker card. */
	private static class NoWinOrderListener extends EmptyOrderBetListener {
		NoWinOrderListener(MyLotteryActivityNew activity, int index) {
			super(activity, index);
		}

		public void onClick(View v) {
			activity.openBetConfirm(index, LotteryType.LOTTERY_TYPE_KLPK);
		}
	}

	/**
	 * Same behaviour as its parent: bets the poker game for its own tab.
	 */
	private static class PendingOrderListener extends NoWinOrderListener {
		PendingOrderListener(MyLotteryActivityNew activity, int index) {
			super(activity, index);
		}
	}

	/** The empty group list's button: the group buy hall. */
	private static class JoinBuyListener implements View.OnClickListener {
		/**
		 * The activity argument is not kept; the click only routes a URI.
		 */
		JoinBuyListener(MyLotteryActivityNew activity) {
		}

		public void onClick(View v) {
			AppContext2.getInstance().getUriRouter().openUri("ntescaipiao://groupHall", null);
		}
	}

	/** The tip asking to complete the identity: opens it. */
	private static class CompleteInfoClickListener implements View.OnClickListener {
		private final MyLotteryActivityNew activity;

		CompleteInfoClickListener(MyLotteryActivityNew activity) {
			this.activity = activity;
		}

		public void onClick(View v) {
			activity.startActivity(new Intent(activity, MyIdentityActivity.class));
		}
	}

	/** The tip asking to open the wallet: its activation. */
	private static class HelpClickListener implements View.OnClickListener {
		private final MyLotteryActivityNew activity;

		HelpClickListener(MyLotteryActivityNew activity) {
			this.activity = activity;
		}

		public void onClick(View v) {
			// The popup is dismissed first so it does not stay over the next screen.
			activity.tipWindow.dismiss();
			activity.startActivity(new Intent(activity, ActivateEpayActivity.class));
		}
	}

	/** The tip asking to recharge: the recharge choice. */
	private static class RechargeTipListener implements View.OnClickListener {
		private final MyLotteryActivityNew activity;

		RechargeTipListener(MyLotteryActivityNew activity) {
			this.activity = activity;
		}

		public void onClick(View v) {
			Intent intent = new Intent(activity, RechargeChooseActivity.class);
			intent.putExtra("from_flag", "from_mylottery");
			activity.startActivity(intent);
		}
	}

	/** The red packet entry's area: as a tap on its text. */
	private static class RedPacketClickListener implements View.OnClickListener {
		private final MyLotteryActivityNew activity;

		RedPacketClickListener(MyLotteryActivityNew activity) {
			this.activity = activity;
		}

		public void onClick(View v) {
			// Forwards a tap on the area to onClick with the text view, whose id selects the
			// coupon purchase case.
			activity.onClick(activity.redPacketView);
		}
	}

	private static class CouponIncreaseRunnable implements Runnable {
		private final MyLotteryActivityNew activity;
		private final int oldCount;
		private final int newCount;

		CouponIncreaseRunnable(MyLotteryActivityNew activity, int oldCount, int newCount) {
			this.activity = activity;
			this.oldCount = oldCount;
			this.newCount = newCount;
		}

		public void run() {
			// Skipped after onDestroy, so the delayed animation never touches a finished activity.
			if (!activity.destroyed)
				activity.showCouponFloatAnimation(oldCount, newCount);
		}
	}

	/** The "+n" has grown: the count shows the new total and the "+n" fades away. */
	private static class FloatAnimationListener implements Animation.AnimationListener {
		private final MyLotteryActivityNew activity;
		private final int newCount;

		FloatAnimationListener(MyLotteryActivityNew activity, int newCount) {
			this.activity = activity;
			this.newCount = newCount;
		}

		public void onAnimationEnd(Animation animation) {
			// Shows the new total only once the grow animation ends, so the count and the "+n"
			// change together.
			activity.couponCountView.setText(Html.fromHtml(newCount + "<small>个</small>"));
			activity.floatingText.startAnimation(activity.createExitAnimation());
		}

		public void onAnimationStart(Animation animation) {
		}

		public void onAnimationRepeat(Animation animation) {
		}
	}

	/** The old title has slid out: it is hidden. */
	private static class TabSwitchAnimationListener implements Animation.AnimationListener {
		private final MyLotteryActivityNew activity;

		TabSwitchAnimationListener(MyLotteryActivityNew activity) {
			this.activity = activity;
		}

		public void onAnimationEnd(Animation animation) {
			activity.tabTitleView.setVisibility(View.GONE);
		}

		public void onAnimationStart(Animation animation) {
		}

		public void onAnimationRepeat(Animation animation) {
		}
	}

	/** Puts the new-activity dot at the end of the activity text once it is laid out. */
	private static class NewActivityRunnable implements Runnable {
		private final MyLotteryActivityNew activity;
		private final TextView text;

		NewActivityRunnable(MyLotteryActivityNew activity, TextView text) {
			this.activity = activity;
			this.text = text;
		}

		public void run() {
			// Moves the dot to the text's right edge, using x and width measured after layout.
			activity.findViewById(R.id.iv_new_acivity).setX(text.getX() + text.getWidth());
		}
	}

	/** Tells once how to delete orders. */
	private static class OrdersGuideRunnable implements Runnable {
		private final MyLotteryActivityNew activity;

		OrdersGuideRunnable(MyLotteryActivityNew activity) {
			this.activity = activity;
		}

		public void run() {
			if (!activity.destroyed)
				ToastUtil.show(activity, "长按订单可以删除");
		}
	}

	private static class ScrollToPositionRunnable implements Runnable {
		private final MyLotteryActivityNew activity;
		private final int position;

		ScrollToPositionRunnable(MyLotteryActivityNew activity, int position) {
			this.activity = activity;
			this.position = position;
		}

		public void run() {
			// Reads currentTab when the runnable runs, not when it was posted.
			activity.listViews[activity.currentTab].setSelection(position);
		}
	}

	/** Shows the VIP tip once: the "vip_show" preference records it. */
	private static class VipGuideRunnable implements Runnable {
		private final MyLotteryActivityNew activity;
		private final Lottery app;

		VipGuideRunnable(MyLotteryActivityNew activity, Lottery app) {
			this.activity = activity;
			this.app = app;
		}

		public void run() {
			// The flag is stored before the tip is shown, so a failure in showVipTip still counts
			// as shown.
			app.getPreferences().putInt("vip_show", 1);
			activity.showVipTip();
		}
	}

	/** An account refresh (AccountRefreshMessage) ends the pull and redraws the account. */
	private static class EventHelper {
		private final MyLotteryActivityNew activity;

		EventHelper(MyLotteryActivityNew activity) {
			this.activity = activity;
		}

		void register() {
			// Registration is paired with unregister in onDestroy; until then the bus keeps a
			// reference to this helper and its activity.
			EventBus.getDefault().register(this);
		}

		void unregister() {
			EventBus.getDefault().unregister(this);
		}

		/**
		 * EventBus finds this handler by the onEvent name and parameter type, so renaming it stops
		 * delivery.
		 */
		public void onEvent(AccountRefreshMessage message) {
			activity.refreshView.onRefreshComplete();
			if (message.isRefreshSuccess())
				activity.refreshData();
		}
	}
}
