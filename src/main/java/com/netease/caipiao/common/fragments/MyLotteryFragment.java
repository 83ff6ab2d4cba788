/*
 * Drives the account screen: a header with avatar, name, VIP badge, coupon count, balance and
 * banners sits above a ViewPager of three order-list tabs. Each tab maps through tabTypes to an
 * order type. loadOrders starts one LotteryRequestTask per type, and PageLoadTask fills that tab's
 * adapter, footers and empty view before handing the response to the fragment's own
 * onLotteryRequestCompleted, which also handles user-info and delete answers. Account changes
 * arrive as broadcasts in AccountStateListener and come back as an EventBus AccountRefreshMessage.
 * A long press enters delete mode, which pins the pager to the current tab until the delete ends
 * or is cancelled.
 */
package com.netease.caipiao.common.fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.netease.caipiao.R;
import com.netease.image.loader.ImageLoader;
import com.netease.caipiao.common.activities.ActivateEpayActivity;
import com.netease.caipiao.common.activities.BetConfirmActivity;
import com.netease.caipiao.common.activities.CouponActivity;
import com.netease.caipiao.common.activities.CouponBuyActivity;
import com.netease.caipiao.common.activities.LoginActivity;
import com.netease.caipiao.common.activities.MyAccountActivity;
import com.netease.caipiao.common.activities.MyIdentityActivity;
import com.netease.caipiao.common.activities.RechargeChooseActivity;
import com.netease.caipiao.common.adapter.OrderSummaryAdapter;
import com.netease.caipiao.common.context.AppContext;
import com.netease.caipiao.common.context.GameStatusManager;
import com.netease.caipiao.common.context.Lottery;
import com.netease.caipiao.common.config.AppBuildInfo;
import com.netease.caipiao.common.statistics.EventTracker;
import com.netease.caipiao.common.json.JsonParser;
import com.netease.caipiao.common.popup.MenuPopup;
import com.netease.caipiao.common.request.AccountRequest;
import com.netease.caipiao.common.request.FollowSummaryRequest;
import com.netease.caipiao.common.request.LotteryRequestListener;
import com.netease.caipiao.common.request.LotteryRequestTask;
import com.netease.caipiao.common.request.PayIdentifyTask;
import com.netease.caipiao.common.responses.LotteryResponse;
import com.netease.caipiao.common.responses.OrderListResponse;
import com.netease.caipiao.common.responses.UserInfoResponse;
import com.netease.caipiao.common.services.NewsService;
import com.netease.caipiao.common.types.LotteryType;
import com.netease.caipiao.common.types.UserInfo;
import com.netease.caipiao.common.types.UserSession;
import com.netease.caipiao.common.types.bet.BetItem;
import com.netease.caipiao.common.types.order.OrderSummary;
import com.netease.caipiao.common.util.ActionConstants;
import com.netease.caipiao.common.util.LifecycleHelper;
import com.netease.caipiao.common.util.ListViewUtils;
import com.netease.caipiao.common.util.LotteryPeriodHelper;
import com.netease.caipiao.common.util.RefreshListener;
import com.netease.caipiao.common.util.StringUtils;
import com.netease.caipiao.common.util.ToastUtil;
import com.netease.caipiao.common.util.UrlEncoder;
import com.netease.caipiao.common.widget.AlertDialogBuilder;
import com.netease.caipiao.common.widget.CPRefreshableView;
import com.netease.caipiao.common.widget.CircleImageView;
import com.netease.caipiao.common.widget.EmptyOrderView;
import com.netease.caipiao.common.widget.LoadMoreFooter;
import com.netease.caipiao.common.widget.MyLotteryView;
import com.netease.caipiao.common.widget.OnRefreshListener;
import com.netease.caipiao.common.widget.RefreshableView;
import com.netease.caipiao.common.widget.ScrollListener;
import com.netease.caipiao.common.widget.TabItemView;
import com.netease.caipiao.login.LoginUtils;
import com.netease.caipiao.publicservice.EventBusMessage.AccountRefreshMessage;
import com.netease.caipiao.publicserviceimpl.LotteryServiceImpl;
import com.netease.plugin.circle.service.CircleAvatarService;
import com.netease.tech.plugin.core.ServiceLocator;
import com.netease.urs.account.UrsAccountManager;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Acts as the listener for its own lists, scroll and refresh views, the lifecycle helper and the
 * requests it starts, so all of those callbacks land in this one object.
 */
public class MyLotteryFragment extends Fragment implements LotteryRequestListener, View.OnClickListener, AbsListView.OnScrollListener, AdapterView.OnItemClickListener, RefreshListener, AdapterView.OnItemLongClickListener, ScrollListener, OnRefreshListener
{
    /**
     * Both the request slots and the no-more-pages flags are indexed by order type (0 to 4), not
     * by tab index (0 to 2). These per-tab refresh views are held per instance of this fragment.
     */
    final CPRefreshableView[] pageRefreshViews = new CPRefreshableView[3];
    /**
     * A single retry footer shared by all three lists. It is added to a list whose load failed
     * while that list was empty, and onClick treats a tap on any LoadMoreFooter as a reload of the
     * current tab.
     */
    LoadMoreFooter refreshFooter;
    /**
     * The pull-to-refresh container around the whole screen. A pull runs onRefresh, and every
     * handled request answer or account refresh calls onRefreshComplete on it.
     */
    CPRefreshableView refreshableView;
    /**
     * Set from the circle avatar service while the session is in state 1. It is cleared for any
     * other session state and by refreshAllTabs.
     */
    String circleAvatarUrl;
    /**
     * One slot per order type. A new load for a type cancels the one in its slot, and PageLoadTask
     * sets the slot back to null when its answer arrives, which other handlers read as "no load
     * pending for this type".
     */
    final LotteryRequestTask[] requestTasks;

    /**
     * Indexed by order type. PageLoadTask sets an entry to whether the last page has been reached;
     * onScroll reads it before asking for the next page.
     */
    boolean[] noMorePages = { false, false, false, false, false };
    private LifecycleHelper loginStateHelper;

    /**
     * Time in milliseconds of the last full reload of the current tab, stamped by reloadCurrentTab
     * and refreshIfStale.
     */
    private long lastRefreshTime;
    /**
     * Index from 0 to 2 of the shown tab. selectTab sets it, and nearly every handler uses it to
     * pick the list, adapter, refresh view and order type it works on.
     */
    int currentTab;
    /**
     * The last page loaded. It is one counter shared by the three tabs, reset to 1 by every
     * first-page load; a scroll to the bottom asks for pageNumber + 1 of the current tab.
     */
    int pageNumber;
    /**
     * Set in onDestroy so that page answers arriving afterwards are dropped by PageLoadTask.
     */
    private boolean destroyed;
    /**
     * True while the lists show selection marks. setDeleteMode keeps the adapters, the delete bar,
     * the pager and the tab buttons in step with it.
     */
    private boolean deleteMode = false;
    TextView couponCountText;
    private TextView balanceText;
    /**
     * Banner whose second child is its text. It shows either the bind-wallet prompt or the
     * complete-identity prompt, each with its own click target.
     */
    private View epayBanner;
    private View infoIncompleteView;
    ImageView vipIcon;

    String[] tabTitles;

    /**
     * Cached session. It is read again from AppContext in onStart, refreshIfStale,
     * reloadCurrentTab and after a successful account refresh.
     */
    private UserSession session;
    // tab
    ToggleButton[] tabButtons;
    /**
     * Container whose header is its first child; selectTab hands it the current tab's list as the
     * view it scrolls.
     */
    MyLotteryView tabIndicator;

    // popup window
    MenuPopup tipPopup;

    /**
     * Drop-down under tab 0 that chooses tab 0's order type. A new popup is built each time one is
     * shown.
     */
    PopupWindow filterPopup;
    /**
     * Analytics labels read by index from the event_labels array resource, so every index used
     * here (3, 4, 5, 7, 9, 21 and 22) must exist in it.
     */
    CharSequence[] eventLabels;

    // profile
    TextView userNameText;
    TextView redPacketText;
    CircleImageView avatarView;

    /**
     * Broadcast receiver kept across onCreate calls. onCreate registers it each time and onDestroy
     * unregisters it.
     */
    private AccountStateListener dataObserver;
    private int tabCount;

    /**
     * True from the moment a delete is sent until a type 84 answer comes back. While it is true,
     * item taps in delete mode are ignored.
     */
    boolean deleteRequesting;

    /**
     * When true, refreshLoginState fetches the user info again even though a copy is cached. A
     * successful user-info answer clears it.
     */
    boolean userInfoStale;

    /**
     * The newest user-info request. onPause and onDestroy cancel it.
     */
    private PayIdentifyTask userInfoRequest;
    // analytics
    EventTracker analytics;

    /**
     * Per-tab views and adapters, indexed by tab from 0 to 2 and filled by initViews.
     */
    ListView[] listViews = new ListView[3];
    OrderSummaryAdapter[] adapters = new OrderSummaryAdapter[3];

    View placeholderView = null;
    /**
     * Loading footer for each tab. loadOrders adds it only while that tab's list has no rows.
     */
    View[] loadingFooters = new View[3];
    /**
     * Empty-state footer for each tab. It is built again by createEmptyView whenever a loaded tab
     * turns out empty, and for every tab on logout.
     */
    EmptyOrderView[] emptyViews = new EmptyOrderView[3];
    /**
     * One inflated page layout per tab. The pager shows these pages in tab order.
     */
    LinearLayout[] tabPages = new LinearLayout[3];

    // data
    private ArrayList<BetItem> betItems = new ArrayList<BetItem>();
    /**
     * Orders marked for deletion in the current tab. collectSelectedOrders rebuilds it just before
     * the confirm step.
     */
    List<OrderSummary> selectedOrders = new ArrayList<OrderSummary>();
    OrderSummary selectedOrder;

    /**
     * The "+N" label that floats above the coupon count during its animation. animateCountChange
     * creates it the first time it is needed.
     */
    TextView floatingCountText;

    /**
     * The cancel and delete buttons live in the parent activity's bottom bar. The delete button's
     * label carries the number of marked orders.
     */
    Button cancelButton;
    Button deleteButton;
    private View.OnClickListener tabClickListener;

    /**
     * Maps tab index to order type. initViews fills it as 0→0, 1→3 and 2→4, and the filter popup
     * changes only entry 0, to 0, 1 or 2.
     */
    SparseArray<Integer> tabTypes;

    private List<View> pageViews;
    private MyLotteryFragment.MyPagerAdapter pagerAdapter;
    private ViewPager pager;
    /**
     * Holds only the current tab's page while delete mode gives the pager its one-page adapter.
     */
    private ArrayList<View> singlePageList;

    /**
     * Inflated once and then kept. When the view is created again, onCreateView detaches it from
     * its old parent and reuses it.
     */
    View rootView;

    /**
     * Picks and loads the avatar. For a session in state 1 it asks the circle avatar service for a
     * URL, copies a non-empty URL into the session's circle info and, if present, its duobao info,
     * and loads it with the default drawable as placeholder. Otherwise it loads the default
     * drawable alone. Nothing happens once the fragment is detached.
     */
    final void loadAvatar()
    {
        Activity activity = getActivity();
        if (activity == null)
            return;
        UserSession session = AppContext.getInstance().getSession();
        if (session == null || session.getState() != 1)
            circleAvatarUrl = null;
        else
        {
            // A missing plugin only triggers a hint toast. The avatar service is still looked up,
            // and the null check below covers a missing one.
            Object circleHelper = ServiceLocator.getPlugin("com.netease.plugin.circle", false);
            if (circleHelper == null)
                ToastUtil.show(activity, R.string.circle_crash_hint);

            CircleAvatarService avatarService = (CircleAvatarService) ServiceLocator.getService(CircleAvatarService.class
                    .getName());

            // An empty or missing avatar leaves circleAvatarUrl unchanged, so a URL found by an
            // earlier call stays in use.
            if (avatarService != null && !TextUtils.isEmpty(avatarService.getCircleAvatar()))
                circleAvatarUrl = avatarService.getCircleAvatar();
        }
        // A null session always ends with a null URL, so the session is touched here only when it
        // exists and has supplied a non-empty URL.
        if (!TextUtils.isEmpty(circleAvatarUrl))
        {
            session.getCircleInfo().setAvatarUrl(circleAvatarUrl);
            if (session.getDuobaoInfo() != null)
            {
                session.getDuobaoInfo().setDbPhotoUrl(circleAvatarUrl);
            }
            ImageLoader.with(getActivity()).load(circleAvatarUrl).placeholder(R.drawable.default_avtar)
                    .into(avatarView);
        }
        else
        {
            ImageLoader.with(getActivity()).load(R.drawable.default_avtar).into(avatarView);
        }
    }

    /**
     * Keeps at most seven characters and appends "...". For example, "abcdefghij" becomes
     * "abcdefg...". Null, empty and short names pass through unchanged.
     */
    private String shortenText(String source)
    {
        if (!TextUtils.isEmpty(source) && source.length() > 7)
        {
            return source.substring(0, 7) + "...";
        }
        return source;
    }

    /**
     * Places the "+N" label above the coupon count and animates it. The label is removed and
     * re-added to the my_lottery frame so it sits on top exactly once. It then grows from nothing
     * over 500 ms, anchored at its bottom centre, and FlyAnimationListener takes over when the
     * growth ends.
     */
    final void showFloatingCount(int startValue, int endValue)
    {
        int[] my_lottery_icon_coupon_num_location = new int[2];
        couponCountText.getLocationOnScreen(my_lottery_icon_coupon_num_location);
        int[] smallScreenLocation = new int[2];
        rootView.findViewById(R.id.my_lottery).getLocationOnScreen(smallScreenLocation);

        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        layoutParams.gravity = Gravity.LEFT | Gravity.TOP;
        // Screen coordinates become frame-relative, then the label is lifted by 25 dp. For
        // example, a count at screen y 600 in a frame starting at y 100, at a density where 25 dp
        // is 50 px, gets a top margin of 450.
        layoutParams.setMargins(my_lottery_icon_coupon_num_location[0],
                my_lottery_icon_coupon_num_location[1] - smallScreenLocation[1] - StringUtils.dipToPx(getActivity(), 25), 0, 0);
        floatingCountText.setLayoutParams(layoutParams);
        // With startValue 3 and endValue 5 the label reads "+2".
        floatingCountText.setText("+" + (endValue - startValue));
        ((FrameLayout) rootView.findViewById(R.id.my_lottery)).removeView(floatingCountText);
        ((FrameLayout) rootView.findViewById(R.id.my_lottery)).addView(floatingCountText);

        // 出现效果
        ScaleAnimation toLarge = new ScaleAnimation(0, 1, 0, 1, ScaleAnimation.RELATIVE_TO_SELF, 0.5f,
                ScaleAnimation.RELATIVE_TO_SELF, 1f);
        toLarge.setDuration(500);
        AccelerateInterpolator accelerateInterpolator = new AccelerateInterpolator();
        toLarge.setInterpolator(accelerateInterpolator);
        // When the growth ends, the listener sets the count to endValue and starts the fade-out.
        toLarge.setAnimationListener(new FlyAnimationListener(this, endValue));
        floatingCountText.setAnimation(toLarge);
        toLarge.start();
    }

    /**
     * During a red packet rush the entry shows a red rush label with no icon. Otherwise it shows
     * the buy prompt in green with the coupon icon on its right.
     */
    private void setRedPacketState(boolean isSuccess)
    {
        if (isSuccess)
        {
            redPacketText.setText("红包疯抢");
            redPacketText.setTextColor(getResources().getColor(R.color.text_red));
            redPacketText.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        }
        else
        {
            redPacketText.setText(getResources().getString(R.string.click_to_buy));
            redPacketText.setTextColor(getResources().getColor(R.color.text_green));
            redPacketText.setCompoundDrawablesWithIntrinsicBounds(null, null,
                    getResources().getDrawable(R.drawable.my_lottery_icon_getcoupon), null);
        }
    }

    /**
     * Creates only arrays, the tab map and the shared tab click handler here; initViews binds
     * every view later.
     */
    public MyLotteryFragment()
    {
        this.requestTasks = new LotteryRequestTask[5];

        this.tabButtons = new ToggleButton[3];
        this.tabTypes = new SparseArray<Integer>();
        this.tabClickListener = new TabToggleListener(this);
    }

    // 空列表页上的快捷投注
    private void quickBet(int type, String gameEn)
    {
        // Refuses the bet while the current empty view's animation is still running.
        if (!emptyViews[currentTab].getIsFinishAnimation())
        {
            Toast.makeText(getActivity(), getString(R.string.bet_animation_running), Toast.LENGTH_SHORT).show();
            return;
        }
        // A status of 2 or 3 in the game status map blocks the bet as not on sale. A game missing
        // from the map gives null and is allowed.
        Integer status = (Integer) GameStatusManager.getInstance().getStatusMap().get(gameEn);
        if (status != null && (status.intValue() == 2 || status.intValue() == 3))
        {
            Toast.makeText(getActivity(), getString(R.string.game_stop_selling), Toast.LENGTH_SHORT).show();
            return;
        }
        // The confirm screen opens only if the game has a current period; otherwise a toast names
        // the game and reports that no period is open.
        String period = LotteryPeriodHelper.getCurrentPeriod(gameEn);
        betItems.clear();
        // The bet comes from the current tab's empty view and is sent to the confirm screen as a
        // one-item JSON list.
        BetItem item = emptyViews[currentTab].getBetItem();
        betItems.add(item);
        if (!StringUtils.isEmpty(period))
        {
            Intent intent = new Intent(getActivity(), BetConfirmActivity.class);
            intent.putExtra("gameEn", gameEn);
            intent.putExtra("bets", JsonParser.getInstance().toJson(betItems));
            intent.putExtra("period", period);
            // Type 3 is the follow-order tab, whose empty view offers ten periods, so the confirm
            // screen receives a follow count of 10.
            if (type == 3)
                intent.putExtra("follows", 10);
            AppContext.getInstance().setBetFrom("");
            startActivity(intent);
            return;
        }
        ToastUtil.show(getActivity(),
                LotteryType.getGameStrByGameEn(getActivity(), gameEn) + getString(R.string.no_current_period));
    }

    /**
     * Only id 6, the value DeleteClickListener passes, opens the dialog. Confirming runs
     * submitDelete; cancelling just closes the dialog.
     */
    private void showDeleteConfirm(int id)
    {
        if (id == 6)
        {
            AlertDialogBuilder builder = new AlertDialogBuilder(getActivity());
            builder.setTitle("删除所选订单").setMessage("删除后订单信息将无法还原")
                    .setPositiveButton("确定", new DeleteConfirmListener(this))
                    .setNegativeButton("取消", null).create().show();

        }
    }

    /**
     * Showing the badge also schedules the one-time VIP tip.
     */
    private void setVipVisible(boolean isVisible)
    {

        if (isVisible)
        {
            vipIcon.setVisibility(View.VISIBLE);
            showVipTip();
        }
        else
        {
            vipIcon.setVisibility(View.GONE);
        }
    }

    /**
     * The order type, not the tab index, selects both the view ItemViewFactory builds and the
     * texts and button that fillEmptyState puts in it.
     */
    private EmptyOrderView createEmptyView(int tabType)
    {

        EmptyOrderView emptyView = ItemViewFactory.create(getActivity(), tabType);
        fillEmptyState(emptyView, tabType);
        return emptyView;
    }

    /**
     * Switches all three adapters and shows or hides the parent's delete bar. It also swaps the
     * pager between its one-page and three-page adapters and locks the tab buttons while deleting.
     * Leaving delete mode clears every mark in the current tab. The current list is then bound to
     * its adapter again so every row is rebuilt in the new mode.
     */
    private void setDeleteMode(boolean isDeleteMode)
    {
        for (int i = 0; i < tabPages.length; i++)
            adapters[i].setDeleteMode(isDeleteMode);
        deleteMode = isDeleteMode;
        if (deleteMode)
        {
            getActivity().getParent().findViewById(R.id.delete_bottom).setVisibility(View.VISIBLE);
            setPagerMode(false);
        }
        else
        {
            List<OrderSummary> currentOrders = (List<OrderSummary>) adapters[currentTab].getOrders();
            // With no orders loaded the method returns here. The bar, the pager and the tabs are
            // then left as they were.
            if (currentOrders == null)
                return;
            for (OrderSummary summary : currentOrders)
            {
                if (summary.getHideSelected())
                    summary.setHideSelected(false);
            }
            getActivity().getParent().findViewById(R.id.delete_bottom).setVisibility(View.GONE);
            setPagerMode(true);
        }
        setTabsClickable(!deleteMode ? true : false);
        adapters[currentTab].refresh();
        // A throwaway footer is present while setAdapter runs. On older Android versions this
        // makes ListView wrap the adapter for footers, so later addFooterView calls on this list
        // still work.
        final View emptyFooter = new View(getActivity());
        listViews[currentTab].addFooterView(emptyFooter);
        listViews[currentTab].setAdapter(adapters[currentTab]);
        listViews[currentTab].removeFooterView(emptyFooter);
        pager.invalidate();
    }

    /**
     * Strips all three kinds of footer from list i. Removing a footer that is not attached does
     * nothing, so callers run this first and then add the one they want.
     */
    private void removeFooters(int i)
    {
        listViews[i].removeFooterView(loadingFooters[i]);
        listViews[i].removeFooterView(emptyViews[i]);
        listViews[i].removeFooterView(refreshFooter);
    }

    /**
     * The full adapter holds the three tab pages in tab order, so a pager position equals a tab
     * index.
     */
    private void initPager()
    {
        pager = (ViewPager) rootView.findViewById(R.id.pager);
        pageViews = new ArrayList<View>();
        singlePageList = new ArrayList<View>();
        for (View view : tabPages)
        {
            pageViews.add(view);
        }
        this.pagerAdapter = new MyPagerAdapter(this, pageViews);
        pager.setAdapter(pagerAdapter);
        pager.setCurrentItem(0);
        pager.setOnPageChangeListener(new MyOnPageChangeListener(this));
    }

    /**
     * Delete mode gives the pager a one-page adapter holding only the current tab's page, so
     * swiping cannot change tabs while orders are marked. Normal mode puts back the three-page
     * adapter at currentTab.
     */
    private void setPagerMode(final boolean isNormalMode)
    {
        if (isNormalMode)
        {
            pager.setAdapter(pagerAdapter);
            pager.setCurrentItem(currentTab);
        }
        else
        {
            singlePageList.clear();
            singlePageList.add(tabPages[currentTab]);
            MyPagerAdapter singlePageAdapter = new MyPagerAdapter(this, singlePageList);
            pager.setAdapter(singlePageAdapter);
            pager.setCurrentItem(0);
        }
    }

    /**
     * Binds every view once per root view: the header widgets, the VIP tip popup, three tab pages
     * with their lists and refresh views, the delete bar, and the header's click targets. It ends
     * by building the pager and selecting currentTab. The host activity must have a parent
     * activity that contains delete_bottom, btn_no and btn_yes.
     */
    private void initViews(View root)
    {
        refreshableView = (CPRefreshableView) root.findViewById(R.id.my_lottery_refreshable_view);
        refreshableView.setRefreshEnabled(true);
        refreshableView.setRefreshListener(this);
        userNameText = (TextView) root.findViewById(R.id.user_name);
        redPacketText = (TextView) root.findViewById(R.id.red_packet);
        avatarView = (CircleImageView) root.findViewById(R.id.user_avatar);
        vipIcon = (ImageView) root.findViewById(R.id.user_vip);
        tipPopup = new MenuPopup(getActivity());
        tipPopup.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_common_panel));
        // -1 is MATCH_PARENT, so the tip spans the full width.
        tipPopup.setWidth(-1);
        vipIcon.setOnClickListener(this);
        View explainPanel = View.inflate(getActivity(), R.layout.vip_explain_popup, null);
        tipPopup.setContentView(explainPanel);
        TextView tvExplain = (TextView) explainPanel.findViewById(R.id.tv_explain);
        tvExplain.setText(Html.fromHtml("<u>" + getString(R.string.about_vip) + "</u>"));
        tvExplain.setOnClickListener(new ExplainClickListener(this));
        // 点击红包图标时跳转
        ((View) redPacketText.getParent()).setOnClickListener(new ParentClickListener(this));

        // 初始化过滤类型UI
        if (tabTypes.size() == 0)
        {
            // Filled only when empty, so a filter already chosen for tab 0 survives a rebuild of
            // the views.
            tabTypes.append(0, 0);
            tabTypes.append(1, 3);
            tabTypes.append(2, 4);
        }

        for (int i = 0; i < tabPages.length; i++)
        {
            tabPages[i] = (LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.my_lottery_page,
                    null);
        }

        // 初始化tab item的点击事件
        tabButtons[0] = (ToggleButton) root.findViewById(R.id.my_lottery_tab_0);
        tabButtons[1] = (ToggleButton) root.findViewById(R.id.my_lottery_tab_1);
        tabButtons[2] = (ToggleButton) root.findViewById(R.id.my_lottery_tab_2);

        for (ToggleButton tab : tabButtons)
        {
            tab.setOnClickListener(tabClickListener);
        }
        for (int i = 0; i < tabPages.length; i++)
        {
            pageRefreshViews[i] = (CPRefreshableView) tabPages[i]
                    .findViewById(R.id.refreshable_view);
            // Pulling on a page does nothing; pull-to-refresh goes through the outer
            // refreshableView.
            pageRefreshViews[i].setRefreshEnabled(false);
            loadingFooters[i] = View.inflate(getActivity(), R.layout.load_more_footer, null);
            loadingFooters[i].setDrawingCacheEnabled(false);
            pageRefreshViews[i].setScrollListener(this);

            listViews[i] = (ListView) tabPages[i].findViewById(R.id.list_container);
            // The loading footer is added before setAdapter and removed afterwards, the same
            // footer trick used in setDeleteMode.
            listViews[i].addFooterView(loadingFooters[i]);
            listViews[i].setOnItemClickListener(this);
            listViews[i].setChoiceMode(ListView.CHOICE_MODE_SINGLE);
            // An existing adapter is kept, so orders loaded earlier survive a rebuild of the
            // views.
            if (adapters[i] == null)
                adapters[i] = new OrderSummaryAdapter(getActivity());
            adapters[i].setDeleteMode(false);
            listViews[i].setAdapter(adapters[i]);
            listViews[i].setOnScrollListener(this);
            // The tag lets onScroll tell which tab's list is reporting.
            listViews[i].setTag(Integer.valueOf(i));
            listViews[i].setOnItemLongClickListener(this);
            listViews[i].removeFooterView(loadingFooters[i]);
        }
        // 删除的取消和删除按钮
        getActivity().getParent().findViewById(R.id.delete_bottom).setOnClickListener(this);
        // These views belong to the parent activity, not to this fragment's layout.
        cancelButton = (Button) getActivity().getParent().findViewById(R.id.btn_no);
        deleteButton = (Button) getActivity().getParent().findViewById(R.id.btn_yes);
        cancelButton.setOnClickListener(new CancelClickListener(this));
        deleteButton.setOnClickListener(new DeleteClickListener(this));
        // 红包数量
        this.couponCountText = (TextView) root.findViewById(R.id.coupon_count);
        // 红包
        root.findViewById(R.id.coupon_layout).setOnClickListener(this);
        // 账户余额
        this.balanceText = (TextView) root.findViewById(R.id.balance_text);
        // 我的资料
        root.findViewById(R.id.my_data).setOnClickListener(this);
        // 活动
        root.findViewById(R.id.my_lottery_icon_activity).setOnClickListener(this);
        // 购买红包
        root.findViewById(R.id.my_lottery_icon_redpacket).setOnClickListener(this);
        // 充值
        root.findViewById(R.id.txt_recharge).setOnClickListener(this);
        // 提现
        root.findViewById(R.id.txt_withdrawal).setOnClickListener(this);
        // 实名认证
        root.findViewById(R.id.icon_identify).setOnClickListener(this);
        this.tabCount = 3;
        infoIncompleteView = root.findViewById(R.id.tv_identity_info_incomplete);
        this.epayBanner = root.findViewById(R.id.epay_hint);
        // The bind prompt is the banner's starting state until the session or an account refresh
        // decides otherwise.
        showBindPrompt();
        // 初始化viewpager
        initPager();
        updateTabTitle();
        tabIndicator = (MyLotteryView) root.findViewById(R.id.ptr_body);
        tabIndicator.setHeaderView(tabIndicator.getChildAt(0));
        // selectTab uses both the pager and tabIndicator, so it has to run after both exist.
        selectTab(currentTab);

    }

    private void loadFirstPage(int index)
    {
        pageNumber = 1;
        loadOrders(new PageLoadTask(this, index, tabTypes.get(index)), pageNumber, 10, tabTypes.get(index), index);
    }

    // data process functions
    final void loadOrders(LotteryRequestListener listener, int pageNumber, int pageSize, int type, int tab)
    {
        // Any load still running for the same order type is cancelled and replaced, so a type has
        // at most one load in its slot.
        if (requestTasks[type] != null)
            requestTasks[type].cancel();
        requestTasks[type] = new LotteryRequestTask();
        requestTasks[type].setShowLoading(false);
        requestTasks[type].setListener(listener);
        // Marking the type as out of pages blocks further bottom-scroll loads until the answer
        // stores the real value. After a failed load the mark stays until the next load of that
        // type.
        noMorePages[type] = true;
        requestTasks[type].request(type, Integer.valueOf(pageNumber), Integer.valueOf(pageSize), null, null);
        removeFooters(tab);
        // The loading footer appears only when the list has no rows yet; a list with rows loads
        // further pages without it.
        if (listViews[tab].getAdapter().getCount() == 0)
            listViews[tab].addFooterView(loadingFooters[tab]);
    }

    /**
     * Shows the display name from LoginUtils, cut to seven characters plus "...".
     */
    private void showUserName(UserInfo info)
    {
        String focusName = LoginUtils.getDisplayName(getActivity(), info);
        userNameText.setText(shortenText(focusName));
    }

    /**
     * Fills the title, text and button for order types 0 to 4 and leaves null views and other
     * types alone. Types 0 and 3 bet 双色球, type 3 as a ten-period follow. Types 1 and 2 bet
     * LOTTERY_TYPE_KLPK, and type 4 opens the group buy hall.
     */
    private void fillEmptyState(EmptyOrderView emptyOrderView, int category)
    {
        if (emptyOrderView == null)
            return;
        if (category < 0 || category >= 5)
            return;
        switch (category)
        {
            case 0:{
                emptyOrderView.getTitleView().setText(Html.fromHtml("您暂无订单"));
                emptyOrderView.getDescView().setText(Html.fromHtml("来注双色球，2元变1000万！"));
                emptyOrderView.getActionButton().setText(Html.fromHtml("立即投注"));
                emptyOrderView.getActionButton().setOnClickListener(new EmptyBetClickListener(this, category));
                break;
            }
            case 3:{
                emptyOrderView.getTitleView().setText(Html.fromHtml("您暂无追号订单"));
                emptyOrderView.getDescView().setText(Html.fromHtml("55%以上巨奖均由追号产生哦，快试试吧"));
                emptyOrderView.getActionButton().setText(Html.fromHtml("连续买10期"));
                emptyOrderView.getActionButton().setOnClickListener(new EmptyFollowClickListener(this, category));
                break;
            }
            case 4:{
                emptyOrderView.getTitleView().setText(Html.fromHtml("您暂无合买订单"));
                emptyOrderView.getDescView().setText(Html.fromHtml("跟着高手买，中奖一起分！"));
                emptyOrderView.getActionButton().setText(Html.fromHtml("马上分钱"));
                emptyOrderView.getActionButton().setOnClickListener(new EmptyPayoutClickListener(this));
                break;
            }
            case 2:{
                emptyOrderView.getTitleView().setText(Html.fromHtml("您暂无中奖的订单"));
                emptyOrderView.getDescView().setText(Html.fromHtml("猜一张扑克，体验最高中奖率"));
                emptyOrderView.getActionButton().setText(Html.fromHtml("立即投注"));
                emptyOrderView.getActionButton().setOnClickListener(new EmptyWinBetClickListener(this, category));
                break;
            }
            case 1:{
                emptyOrderView.getTitleView().setText(Html.fromHtml("您暂无待开奖的订单"));
                emptyOrderView.getDescView().setText(Html.fromHtml("猜一张扑克，体验最高中奖率"));
                emptyOrderView.getActionButton().setText(Html.fromHtml("立即投注"));
                emptyOrderView.getActionButton().setOnClickListener(new EmptyPendingClickListener(this, category));
                break;
            }
        }
    }

    private void setTabsClickable(boolean flag)
    {
        for (ToggleButton button : tabButtons)
        {
            button.setClickable(flag);
        }
    }

    /**
     * Ignores indexes outside 0 to 2. Tab 0 gets the open_bottom icon when it is the selected tab
     * and the packup icon otherwise.
     */
    private void selectTab(int index)
    {
        if (index < 0 || index > 2)
            return;
        this.currentTab = index;
        tabButtons[0].setChecked(false);
        tabButtons[1].setChecked(false);
        tabButtons[2].setChecked(false);
        tabButtons[index].setChecked(true);
        int resId = index == 0 ? R.drawable.icon_problem_open_bottom : R.drawable.icon_problem_packup;
        tabButtons[0].setCompoundDrawablesWithIntrinsicBounds(0, 0, resId, 0);
        // currentTab is set before the pager moves, so onPageSelected sees no change and does not
        // start a second load.
        pager.setCurrentItem(index);
        tabIndicator.setScrollableView(listViews[currentTab]);
    }

    /**
     * Opens the filter under tab 0, unless the fragment is detached or a filter is already
     * showing. Picking an option always changes tab 0's type, whichever tab was shown.
     */
    final void showFilterPopup()
    {
        Activity activity = getActivity();
        if (activity == null)
            return;
        if (filterPopup != null && filterPopup.isShowing())
            return;
        this.filterPopup = new PopupWindow(getActivity());
        View contentView = View.inflate(activity, R.layout.my_lottery_filter, null);
        ToggleButton tab0 = (ToggleButton) contentView.findViewById(R.id.tab0);
        tab0.setOnClickListener(new FilterFirstListener(this));
        ToggleButton tab1 = (ToggleButton) contentView.findViewById(R.id.tab1);
        tab1.setOnClickListener(new FilterSecondListener(this));
        ToggleButton tab2 = (ToggleButton) contentView.findViewById(R.id.tab2);
        tab2.setOnClickListener(new FilterThirdListener(this));
        tab0.setChecked(false);
        tab1.setChecked(false);
        tab2.setChecked(false);
        // The checked option follows the current tab's type: 0 checks the first option, 1 the
        // second, and any other type, including 3 and 4 of tabs 1 and 2, the third.
        if (tabTypes.get(currentTab) == 0)
        {
            tab0.setChecked(true);
        }
        else if (tabTypes.get(currentTab) == 1)
        {
            tab1.setChecked(true);
        }
        else
        {
            tab2.setChecked(true);
        }
        // 设置"我的彩票"右侧图标
        tabButtons[0].setCompoundDrawablesWithIntrinsicBounds(null, null,
                getResources().getDrawable(R.drawable.icon_filter_close_bottom), null);
        filterPopup.setContentView(contentView);
        filterPopup.setOutsideTouchable(false);
        filterPopup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        filterPopup.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        filterPopup.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_common_panel));
        filterPopup.setTouchable(true);
        filterPopup.setFocusable(true);
        filterPopup.setOnDismissListener(new FilterDismissListener(this));
        filterPopup.showAsDropDown(tabButtons[0], 0, 0);
    }

    /**
     * Names tab 0 after its filter type: 1 gives the waiting-for-draw title, 2 the bought title,
     * and any other type the default title.
     */
    final void updateTabTitle()
    {
        int type = tabTypes.get(0);
        String tabTxt;
        switch (type)
        {
            case 1:
                tabTxt = getString(R.string.waiting_reward);
                break;
            case 2:
                tabTxt = getString(R.string.totally_bought);
                break;
            default:
                tabTxt = getString(R.string.my_lottery);
                break;
        }
        tabButtons[0].setText(tabTxt);
        // ToggleButton swaps in textOn or textOff whenever its checked state changes, so all three
        // must carry the title.
        tabButtons[0].setTextOn(tabTxt);
        tabButtons[0].setTextOff(tabTxt);
        tabButtons[0].setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(
                currentTab == 0 ? R.drawable.icon_problem_open_bottom : R.drawable.icon_problem_packup), null);
    }

    /**
     * Only tabs 1 and 2 are checked for an animated TabItemView. Their animators are cancelled so
     * nothing keeps running while the fragment is paused.
     */
    private void stopEmptyAnimations()
    {
        if (emptyViews[1] != null && emptyViews[1] instanceof TabItemView)
        {
            ((TabItemView) emptyViews[1]).getAnimator().cancel(true);
        }
        if (emptyViews[2] != null && emptyViews[2] instanceof TabItemView)
        {
            ((TabItemView) emptyViews[2]).getAnimator().cancel(true);
        }
    }

    /**
     * The coupon count is available coupons plus waiting ones. The balance is masked as "***元[查看]"
     * when the wallet server is down, when the wallet is inactive and the balance is above 500, or
     * when no balance is known. Otherwise a positive balance is formatted, and zero or less shows
     * as zero.
     */
    private void updateUserSummary()
    {
        int couponCount = session.getCoupon() + session.getWaitingCouponNum();
        int oldCoupons = AppContext.getInstance().getPendingCouponCount();
        if (oldCoupons > 0)
        {
            // A pending count above zero is played as "+N" and then reset to 0 so it plays once.
            // For example, 4 available, 1 waiting and 2 pending first shows 3 and then animates
            // "+2" up to 5.
            animateCountChange(couponCount - oldCoupons, couponCount);
            AppContext.getInstance().setPendingCouponCount(0);
        }
        else
        {
            this.couponCountText.setText(Html.fromHtml(couponCount + "<small>个</small>"));
        }
        // 配置账户余额
        if (session.isEpayServerDown())
        {
            this.balanceText.setText(Html.fromHtml("<small>***元[查看]</small>"));
            // The first two masked cases return here and keep the balance icon; only the remaining
            // cases reach the line that removes it.
            return;
        }
        else
            if (!session.isEpayActive() && session.getAvailableMoney() != null
                    && session.getAvailableMoney().floatValue() > 500)
            {
                this.balanceText.setText(Html.fromHtml("<small>***元[查看]</small>"));
                return;
            }
            else
                if (session.getAvailableMoney() == null)
                {
                    this.balanceText.setText(Html.fromHtml("<small>***元[查看]</small>"));
                }
                else
                    if (session.getAvailableMoney().floatValue() > 0)
                    {
                        this.balanceText.setText(Html.fromHtml(StringUtils.formatMoney(session.getAvailableMoney()) + "<small>元</small>"));
                    }
                    else
                    {
                        this.balanceText.setText(Html.fromHtml(StringUtils.formatDecimal(0.0f) + "<small>元</small>"));
                    }
        // 去掉余额图标
        this.balanceText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
    }

    /**
     * Shows the old count at once, creates the floating label the first time, and posts the float
     * 200 ms later on the count view's queue.
     */
    private void animateCountChange(int startValue, int endValue)
    {
        // 先显示原来的红包数
        this.couponCountText.setText(Html.fromHtml(startValue + "<small>个</small>"));
        if (this.floatingCountText == null)
        {
            this.floatingCountText = new TextView(getActivity());
            this.floatingCountText.setTextColor(getResources().getColor(R.color.white));
            this.floatingCountText.setTextSize(20);
        }
        // 开始动画
        couponCountText.postDelayed(new FloatingCountRunnable(this, startValue, endValue), 200);
    }

    /**
     * Grows the label to 1.5 times its size around its centre while fading it to transparent over
     * 500 ms. Fill-after keeps it invisible at the end instead of letting it pop back.
     */
    final AnimationSet createScaleFadeAnimation()
    {
        // 动画效果
        final AnimationSet animationSet = new AnimationSet(true);
        // 放大的动画
        final ScaleAnimation scaleAnimation = new ScaleAnimation(1, (float) 1.5, 1, (float) 1.5,
                ScaleAnimation.RELATIVE_TO_SELF, 0.5f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
        // 淡出的动画
        final AlphaAnimation alphaAnimation = new AlphaAnimation(1, 0);

        animationSet.addAnimation(scaleAnimation);
        animationSet.addAnimation(alphaAnimation);
        // 动画结束保持最后的状态
        animationSet.setFillAfter(true);
        animationSet.setDuration(500);
        return animationSet;
    }

    /**
     * Always refreshes the coupon and balance text. Then, for a session in state 1 without cached
     * info, it fetches the info, shows the fallback name and hides the badge. With cached info it
     * shows the badge from the session and fetches again when the user info is missing or marked
     * stale.
     */
    private void refreshLoginState()
    {
        updateUserSummary();
        if (session != null && session.getState() == 1)
        {
            if (!session.isHavingInfo())
            {
                requestUserInfo();
                userNameText.setText(shortenText(LoginUtils.getDisplayName((Activity) getActivity(), null)));
                setVipVisible(false);
            }
            else
            {
                UserInfo userInfo = session.getUserInfo();
                setVipVisible(session.getIsVip());
                // With no user info the name line is left as it was until the fetched info
                // arrives.
                if (userInfo == null)
                {
                    requestUserInfo();
                }
                else
                {
                    if (userInfoStale)
                        requestUserInfo();
                    showUserName(userInfo);
                }
            }
        }
    }

    /**
     * Runs a PayIdentifyTask without loading or error UI, with this fragment as its listener, so
     * the answer reaches onLotteryRequestCompleted. Each call replaces the field, so only the
     * newest request can be cancelled later.
     */
    private void requestUserInfo()
    {

        this.userInfoRequest = new PayIdentifyTask();
        this.userInfoRequest.setShowLoading(false);
        this.userInfoRequest.setShowError(false);
        this.userInfoRequest.setListener(this);
        this.userInfoRequest.start();
    }

    /**
     * Shows the badge when hasNewActivity says there is something new, otherwise hides it.
     */
    @SuppressLint("InlinedApi")
    private void updateActivityBadge()
    {
        ImageView badge = (ImageView) rootView.findViewById(R.id.icon_activity_badge);
        if (hasNewActivity())
        {
            badge.setVisibility(View.VISIBLE);
            TextView activityText = (TextView) rootView.findViewById(R.id.activity_text);
            // The 50 ms delay lets layout give the text its width before the badge is moved to its
            // right end.
            activityText.postDelayed(new NewActivityDotRunnable(this, activityText), 50);
        }
        else
        {
            badge.setVisibility(View.GONE);
        }
    }

    /**
     * True only when activities are enabled, a new-activity time is set, and that time differs
     * from the one stored under "hasNewActivity". onClick stores the current time there when the
     * activity centre is opened with the badge showing.
     */
    private boolean hasNewActivity()
    {
        if (AppContext.getInstance().isActivityEnabled())
        {
            String newActivityTime = AppContext.getInstance().getNewActivityTime();
            if (TextUtils.isEmpty(newActivityTime))
                return false;
            String localTime = ((Lottery) getActivity().getApplication()).getPreferences()
                    .getString("hasNewActivity");
            return (newActivityTime.equals(localTime) ? false : true);
        }
        else
        {
            return false;
        }
    }

    /**
     * With user info, the banner asks to complete the identity when the info is incomplete and is
     * hidden when it is complete; its click target is set in both cases. Without user info the
     * banner is hidden.
     */
    private void showEpayHint()
    {
        UserInfo userInfo = session.getUserInfo();
        if (userInfo != null)
        {
            this.epayBanner.setVisibility(View.VISIBLE);
            TextView text = (TextView) ((ViewGroup) this.epayBanner).getChildAt(1);
            if (!userInfo.isUserInfoComplete())
                text.setText(R.string.my_lottery_need_to_identity);
            else
                this.epayBanner.setVisibility(View.GONE);
            this.epayBanner.setOnClickListener(new OrderEpayClickListener(this));
        }
        else
        {
            this.epayBanner.setVisibility(View.GONE);
        }
    }

    /**
     * Schedules the tip 200 ms after the badge appears, but only while "vip_show" is not above
     * zero. VipHintRunnable sets it to 1, so the tip is shown once. Any exception here is
     * swallowed and no tip appears.
     */
    private void showVipTip()
    {
        try
        {
            Lottery app = (Lottery) getActivity().getApplication();
            if (app.getPreferences().getInt("vip_show") > 0)
                return;
            vipIcon.postDelayed(new VipHintRunnable(this, app), 200);
        }
        catch (Exception ex)
        {
        }
    }

    /**
     * Drops the tip 15 dp below the VIP badge. A failure to show it is swallowed.
     */
    final void showTipPopup()
    {
        try
        {
            tipPopup.showAsDropDown(vipIcon, 0, StringUtils.dipToPx(getActivity(), 15));
        }
        catch (Exception ex)
        {
        }
    }

    /**
     * For a session in state 1, reloads the current tab from page 1 when the last reload is at
     * least five minutes old. For example, with lastRefreshTime 1,000,000, a call at 1,240,000
     * does nothing and a call at 1,300,000 reloads.
     */
    private void refreshIfStale()
    {
        session = AppContext.getInstance().getSession();
        if (session.getState() == 1)
        {
            long current = System.currentTimeMillis();
            // 300,000 ms.
            long interval = 5 * 60 * 1000;
            if (current - lastRefreshTime >= interval)
            {
                lastRefreshTime = current;
                pageNumber = 1;
                loadOrders(new PageLoadTask(this, currentTab, tabTypes.get(currentTab)), pageNumber, 10,
                        tabTypes.get(currentTab), currentTab);
            }
        }
    }

    /**
     * Sends all marked orders in one FollowSummaryRequest, with this fragment as listener.
     * deleteRequesting stays true until a type 84 answer clears it.
     */
    final void submitDelete()
    {

        if (selectedOrders == null)
            return;
        this.deleteRequesting = true;
        FollowSummaryRequest request = new FollowSummaryRequest();
        request.setShowLoading(false);
        request.setListener(this);
        request.request(selectedOrders);
    }

    /**
     * Rebuilds selectedOrders from the current tab's marked orders, in adapter order.
     */
    final void collectSelectedOrders()
    {
        selectedOrders.clear();
        if (adapters != null)
        {
            List<OrderSummary> summaries = (List<OrderSummary>) adapters[currentTab].getOrders();
            for (int i = 0; i < summaries.size(); i++)
            {
                OrderSummary summary = (OrderSummary) summaries.get(i);
                if (summary.getHideSelected())
                    selectedOrders.add(summary);

            }
        }
    }

    /**
     * Makes the banner visible with the bind text and points its click at the wallet activation
     * screen.
     */
    private void showBindPrompt()
    {
        this.epayBanner.setVisibility(View.VISIBLE);
        TextView text = (TextView) ((ViewGroup) this.epayBanner).getChildAt(1);
        text.setText(R.string.my_lottery_bind_to_identity);
        this.epayBanner.setOnClickListener(new LoginBannerClickListener(this));
    }

    /**
     * Reloads page 1 of the current tab, stamps the time refreshIfStale compares against, and
     * reads the session again. It then broadcasts ACTION_REFRESH, which AccountStateListener turns
     * into an account request whose outcome returns through handleAccountRefresh.
     */
    final void reloadCurrentTab()
    {
        this.pageNumber = 1;
        this.lastRefreshTime = System.currentTimeMillis();
        this.loadOrders(new PageLoadTask(this, currentTab, tabTypes.get(currentTab)), pageNumber, 10,
                tabTypes.get(currentTab), currentTab);
        this.session = AppContext.getInstance().getSession();
        sendRefreshBroadcast();
    }

    /**
     * The broadcast is limited to this app's package, and nothing is sent once the fragment is
     * detached.
     */
    final void sendRefreshBroadcast()
    {
        if (getActivity() != null)
        {
            final Intent refreshIntent = new Intent();
            refreshIntent.setAction(ActionConstants.ACTION_REFRESH);
            refreshIntent.setPackage(getActivity().getPackageName());
            getActivity().sendBroadcast(refreshIntent);
        }
    }

    @Override
    public void onRefreshStarted()
    {

    }

    /**
     * A pull on the outer view is logged under label 7 and then reloads the current tab and the
     * account.
     */
    @Override
    public void onRefresh(RefreshableView view)
    {
        analytics.addEvent("my_lottery", eventLabels[7]);
        reloadCurrentTab();
    }

    /**
     * Stamps the same time on the current page's refresh view and on the outer one.
     */
    public void markRefreshTime()
    {
        final Long currentTime = System.currentTimeMillis();
        pageRefreshViews[currentTab].setLastUpdateTime(currentTime);
        this.refreshableView.setLastUpdateTime(currentTime);
    }

    public void stopRefresh()
    {
        if (refreshableView != null)
        {
            refreshableView.startRefresh();
        }
    }

    /**
     * Runs on logout: empties every tab, puts each tab's empty view for its type in place, resets
     * the pending coupon count and forgets the avatar URL.
     */
    public void refreshAllTabs()
    {
        for (int i = 0; i < listViews.length; i++)
        {
            adapters[i].clear();
            removeFooters(i);
            emptyViews[i] = createEmptyView(tabTypes.get(i));
            listViews[i].addFooterView(emptyViews[i]);
            listViews[i].setAdapter(adapters[i]);
        }
        AppContext.getInstance().setPendingCouponCount(0);
        circleAvatarUrl = null;
    }

    /**
     * When the current list shows a single child and that child is the empty view, the empty
     * view's animation is played.
     */
    @Override
    public void onLoadMore()
    {
        if (listViews[currentTab].getChildCount() == 1)
        {
            View view = listViews[currentTab].getChildAt(0);
            if (view == emptyViews[currentTab])
                emptyViews[currentTab].playAnimation();
        }
    }

    /**
     * Dispatches header taps by view id. Any LoadMoreFooter, which is how the retry footer arrives
     * here, reloads the current tab instead.
     */
    @Override
    public void onClick(View view)
    {
        if (view instanceof LoadMoreFooter)
        {
            this.reloadCurrentTab();
            return;
        }
        int id = view.getId();
        switch (id)
        {
            case R.id.user_page:
                AppContext.getInstance().getRouter()
                        .openUri("ntescaipiao://hyg_userPage?isMyPage=1", null);
                break;
            case R.id.btn_login:{
                final Intent intent = new Intent(getActivity(), LoginActivity.class);
                intent.putExtra("pop_keyboard", true);
                startActivity(intent);
            }
            break;
            case R.id.btn_account:
                AppContext.getInstance().getEventTracker().addEvent("account", getString(R.string.account_event));
                NewsService.open(getActivity());
                break;
            case R.id.icon_identify:
                startActivity(new Intent(getActivity(), MyIdentityActivity.class));
                break;

            case R.id.user_vip:
                showTipPopup();
                break;

            case R.id.my_data:{
                analytics.addEvent("my_lottery", eventLabels[9]);
                startActivity(new Intent(getActivity(), MyAccountActivity.class));
                analytics.addEvent("my_lottery", eventLabels[3]);
            }
            break;
            case R.id.coupon_layout:{
                analytics.addEvent("my_lottery", eventLabels[4]);
                Lottery app = ((Lottery) getActivity().getApplication());
                app.getPreferences().putInt("coupon_new", 1);
                startActivity(new Intent(getActivity(), CouponActivity.class));

            }
            break;
            case R.id.my_lottery_icon_redpacket:
            case R.id.red_packet:{
                analytics.addEvent("my_lottery", "购买红包");
                startActivity(new Intent(getActivity(), CouponBuyActivity.class));
            }
            break;
            case R.id.my_lottery_icon_activity:{
                // Opening the centre while the badge shows stores the current new-activity time,
                // so hasNewActivity stays false until a newer time appears.
                if (rootView.findViewById(R.id.icon_activity_badge).getVisibility() == View.VISIBLE)
                {
                    Lottery app = ((Lottery) getActivity().getApplication());
                    app.getPreferences().putString("hasNewActivity",
                            AppContext.getInstance().getNewActivityTime());
                    rootView.findViewById(R.id.icon_activity_badge).setVisibility(View.GONE);
                }
                analytics.addEvent("my_lottery", eventLabels[5]);
                Bundle data = new Bundle();
                data.putString("title", "活动中心");
                // The device id is added as "udid" only when the platform returns one. The version
                // is added every time, and the whole URL is encoded before the router opens it.
                String deviceId = Settings.Secure.getString(getActivity().getContentResolver(),
                        Settings.Secure.ANDROID_ID);
                Map<String, String> params = new HashMap<String, String>();
                if (!TextUtils.isEmpty(deviceId))
                    params.put("udid", deviceId);
                params.put("ver", AppBuildInfo.getVersion());
                String url = UrlEncoder.addParams("http://lottery.example/m/activity/userActivity.html", params);

                url = UrlEncoder.encode(url);
                AppContext.getInstance().getRouter().openUri(url, data);
            }
            break;
            case R.id.txt_recharge:{
                analytics.addEvent("my_lottery", eventLabels[21]);
                Intent recharge = new Intent(getActivity(), RechargeChooseActivity.class);
                recharge.putExtra("from_flag", "from_mylottery");
                startActivity(recharge);
            }
            break;
            case R.id.txt_withdrawal:{
                analytics.addEvent("my_lottery", eventLabels[22]);
                // The withdrawal page receives the account token and id, the URI-encoded user name
                // and the session id as query parameters.
                String ursId = UrsAccountManager.getInstance().getUserId();
                String token = UrsAccountManager.getInstance().getToken();
                UserSession session = AppContext.getInstance().getSession();
                String tiXianUrl = "https://lottery.example/m/order/jumpToWyb_withdrawWyb.html?" + "token=" + token
                        + "&id=" + ursId + "&userName=" + Uri.encode(session.getUser())
                        + "&sessionId=" + session.getId();
                NewsService.openWebPage(getActivity(), ActionConstants.ACTION_REFRESH, "提现",
                        tiXianUrl);
                break;
            }
            default:
                break;
        }
    }

    /**
     * The first call creates the broadcast listener and the lifecycle helper and registers with
     * EventBus. A later call on the same instance, after onDestroy undid this, registers the kept
     * objects again.
     */
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        if (dataObserver == null)
        {
            dataObserver = new AccountStateListener(this);
            dataObserver.register();
            loginStateHelper = new LifecycleHelper(getActivity());
            loginStateHelper.addListener(this);
            EventBus.getDefault().register(this);
            destroyed = false;
        }
        else
        {
            dataObserver.register();
            loginStateHelper.addListener(this);
            EventBus.getDefault().register(this);
        }
    }

    /**
     * The view tree is built only on the first call; later calls detach the kept root from its old
     * parent so it can be attached again. Either way the current tab and the account are reloaded.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        if (rootView == null)
        {
            View view = this.rootView = inflater
                    .inflate(R.layout.my_lottery_layout, container, false);
            this.refreshFooter = new LoadMoreFooter(getActivity());
            refreshFooter.setRetryEnabled(true);
            tabTitles = getResources().getStringArray(R.array.my_lottery_tabs);
            analytics = AppContext.getInstance().getEventTracker();
            eventLabels = getResources().getTextArray(R.array.event_labels);
            initViews(view);
            deleteRequesting = false;
        }
        else
        {
            if (rootView.getParent() != null)
                ((ViewGroup) rootView.getParent()).removeView(rootView);
        }
        reloadCurrentTab();
        return rootView;
    }

    /**
     * Undoes onCreate's registrations and cancels a pending user-info request. The destroyed flag
     * makes later page answers drop out.
     */
    @Override
    public void onDestroy()
    {
        super.onDestroy();
        destroyed = true;

        this.dataObserver.unregister();
        EventBus.getDefault().unregister(this);
        if (loginStateHelper != null)
            loginStateHelper.removeListener(this);

        if (userInfoRequest != null)
            userInfoRequest.cancel();
    }

    /**
     * EventBus delivers here the outcome that AccountStateListener posts after its account
     * request.
     */
    public void onEvent(AccountRefreshMessage event)
    {
        handleAccountRefresh(event.isRefreshSuccess());
    }

    // 刷新账户信息
    private void handleAccountRefresh(boolean isRefreshSuccess)
    {
        // Nothing is updated once the fragment is detached.
        if (getActivity() == null)
            return;

        refreshableView.onRefreshComplete();
        if (isRefreshSuccess)
        {
            // The page refresh view is completed only when no load of the current tab's type is
            // running; PageLoadTask clears that slot when its answer arrives.
            if (requestTasks[tabTypes.get(currentTab)] == null)
                pageRefreshViews[currentTab].onRefreshComplete();

            markRefreshTime();

            session = AppContext.getInstance().getSession();
            // The coupon and balance text is redrawn only while the fragment is visible. onResume
            // redraws it through refreshLoginState for a session in state 1.
            if (isVisible())
                updateUserSummary();

            updateActivityBadge();
            setRedPacketState(AppContext.getInstance().isRedPacketRush());
        }
        // From here on the code runs whether or not the refresh succeeded.
        UserInfo userInfo = session.getUserInfo();
        if (userInfo != null && !userInfo.isUserInfoComplete())
            infoIncompleteView.setVisibility(View.VISIBLE);
        // An active wallet hides the banner and lets showEpayHint decide whether the identity
        // prompt appears.
        if (session != null && session.isEpayActive())
        {
            epayBanner.setVisibility(View.GONE);
            showEpayHint();
        }

        showUserName(userInfo);
    }

    // item click
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        // 底部正在加载不可点击
        if (view == loadingFooters[currentTab])
            return;
        // A footer row gives a null item and is ignored.
        OrderSummary summary = (OrderSummary) parent.getAdapter().getItem(position);
        if (summary != null)
        {
            if (!deleteMode)
            {
                selectedOrder = summary;
                OrderSummary.gotoDetail(selectedOrder, getActivity(), true);
            }
            else
            {
                // In delete mode, taps are ignored while a delete is in flight and on orders that
                // cannot be deleted. Otherwise a tap toggles the order's mark.
                if (deleteRequesting)
                    return;
                if (!summary.isDeletable())
                    return;
                if (summary.getHideSelected() == true)
                {
                    summary.setHideSelected(false);
                    adapters[currentTab].refresh();
                    updateDeleteCount();
                }
                else
                {
                    List<OrderSummary> sums = (List<OrderSummary>) adapters[currentTab].getOrders();
                    if (sums == null)
                        return;
                    int count = 0;
                    for (OrderSummary sum : sums)
                    {
                        if (sum.getHideSelected() == true)
                            count++;
                    }
                    // At most 30 orders can be marked. With 29 marked, a tap marks a 30th and the
                    // button reads "删除(30)"; with 30 marked, a toast refuses.
                    if (count < 30)
                    {
                        summary.setHideSelected(true);
                        deleteButton.setText("删除(" + (count + 1) + ")");
                        deleteButton.invalidate();
                        adapters[currentTab].refresh();
                    }
                    else
                    {
                        ToastUtil.show(getActivity(), "一次最多只能删除30个订单");
                    }
                }
            }
        }
    }

    /**
     * A long press on any row enters delete mode and labels the button with the current count of
     * marks. Returning true consumes the press, so no item click follows.
     */
    @Override
    public boolean onItemLongClick(AdapterView<?> adapterView, View view, int position, long id)
    {
        if (!deleteMode)
        {
            deleteRequesting = false;
            setDeleteMode(true);
            updateDeleteCount();
        }
        return true;
    }

    // LotteryRequestListener implementation
    @Override
    public void onLotteryRequestCompleted(LotteryResponse response)
    {

        // Handles delete answers (type 84) and user-info answers (type 8). PageLoadTask also calls
        // it after each page answer, so the refresh indicators stop and the banners update every
        // time. Any exception inside is swallowed.
        try
        {
            refreshableView.onRefreshComplete();
            if (requestTasks[tabTypes.get(currentTab)] == null)
                pageRefreshViews[currentTab].onRefreshComplete();
            if (response == null)
                return;

            // This local flag, not the field, records that fresh user info arrived in this call.
            // It decides below whether to hide the incomplete-info notice and whether to bring
            // back the bind prompt.
            boolean userInfoStale = false;

            final int rspType = response.getResponseType();

            if (rspType == 84)
            {
                deleteRequesting = false;
                if (getActivity() != null)
                    getActivity().getParent().findViewById(R.id.delete_bottom).setVisibility(View.GONE);
                if (response.isSuccessful())
                {
                    removeSelectedOrders();
                }
                else
                {
                    // An expired session is announced once across the app. The static flag stops
                    // later answers from repeating it, the session moves to state 0, and
                    // ACTION_SESSION_EXPIRED is broadcast within this package.
                    if (response.isSessionExpired())
                    {
                        if (!AppContext.sessionExpiredNotified)
                        {
                            AppContext.sessionExpiredNotified = true;
                            final UserSession session = AppContext.getInstance().getSession();
                            if (session != null)
                                session.setState(0);
                            Intent intent = new Intent(ActionConstants.ACTION_SESSION_EXPIRED);
                            intent.setPackage(getActivity().getPackageName());
                            AppContext.getInstance().getAppContext().sendBroadcast(intent);
                        }
                    }
                    // A failed delete leaves delete mode, which clears the marks, and toasts the
                    // server's message. With no message and a live session it toasts a generic
                    // retry text and returns.
                    setDeleteMode(false);
                    if (!StringUtils.isEmpty(response.getResultDesc()))
                    {
                        ToastUtil.show(getActivity(), response.getResultDesc());
                    }
                    else if (StringUtils.isEmpty(response.getResultDesc()) && !response.isSessionExpired())
                    {
                        ToastUtil.show(getActivity(), "删除失败，请重试");
                        return;
                    }
                }
                getActivity().getParent().findViewById(R.id.tabs).invalidate();
            }
            else
                if (rspType == 8)
                {
                    if (response.isSuccessful())
                    {
                        // Fresh info clears the stale mark, goes into the session and the
                        // application, and is announced by ACTION_USER_INFO_UPDATED with
                        // isGetUserInfo set to true.
                        this.userInfoStale = false;
                        markRefreshTime();
                        final UserInfoResponse infoResponse = (UserInfoResponse) response;
                        final UserInfo userInfo = infoResponse.getUserInfo();
                        this.session.setUserInfo(userInfo);
                        ((Lottery) getActivity().getApplication()).onUserInfoChanged();
                        final Intent userInfoIntent = new Intent();
                        userInfoIntent.setPackage(getActivity().getPackageName());
                        userInfoIntent.setAction(ActionConstants.ACTION_USER_INFO_UPDATED);
                        userInfoIntent.putExtra("isGetUserInfo", true);
                        getActivity().sendBroadcast(userInfoIntent);
                        userInfoStale = true;
                    }
                    else
                        if (response.isSessionExpired())
                        {
                            if (!AppContext.sessionExpiredNotified)
                            {
                                AppContext.sessionExpiredNotified = true;
                                final UserSession session = AppContext.getInstance().getSession();
                                if (session != null)
                                    session.setState(0);
                                Intent intent = new Intent(ActionConstants.ACTION_SESSION_EXPIRED);
                                intent.setPackage(getActivity().getPackageName());
                                AppContext.getInstance().getAppContext().sendBroadcast(intent);
                            }
                        }
                }
            // Shared tail for every answer: show the incomplete-info notice if needed, then choose
            // the banner. With fresh info and an inactive wallet, the bind prompt returns unless
            // the wallet server is down.
            final UserInfo userInfo = session.getUserInfo();
            if (userInfo != null && !userInfo.isUserInfoComplete())
                infoIncompleteView.setVisibility(View.VISIBLE);
            else
                if (userInfoStale)
                    infoIncompleteView.setVisibility(View.GONE);
            if (session != null && session.isEpayActive())
            {
                epayBanner.setVisibility(View.GONE);
                showEpayHint();
            }
            else
            {
                if (userInfoStale)
                {
                    if (!session.isEpayServerDown())
                        showBindPrompt();
                }
            }
            showUserName(userInfo);
        }
        catch (Exception e)
        {
        }
    }

    /**
     * Counts the marked orders in the current tab and writes the count into the delete button, for
     * example "删除(3)". Outside delete mode it does nothing.
     */
    final void updateDeleteCount()
    {
        if (deleteMode && adapters != null)
        {
            List<OrderSummary> sums = (List<OrderSummary>) adapters[currentTab].getOrders();
            if (sums == null)
                return;
            int count = 0;
            for (OrderSummary sum : sums)
            {
                if (sum.getHideSelected() == true)
                    count++;
            }
            deleteButton.setText("删除(" + count + ")");
            deleteButton.invalidate();
        }
    }

    /**
     * Runs after a successful delete. It drops the marked orders from the current tab's list in
     * place, leaves delete mode, toasts success, refreshes the rows and restores the scroll to a
     * position shifted by the removed rows.
     */
    final void removeSelectedOrders()
    {
        if (adapters != null && listViews != null)
        {
            List<OrderSummary> sums = (List<OrderSummary>) adapters[currentTab].getOrders();
            if (sums == null)
                return;
            if (listViews[currentTab] != null)
            {
                // Starts one past the first visible position and drops by one for each removed
                // order at or before it. For example, first visible 5 (start 6) with marks at 2
                // and 3 ends at 4.
                int firstVisible = listViews[currentTab].getFirstVisiblePosition() + 1;
                for (int i = 0; i < sums.size(); i++)
                {
                    OrderSummary sum = (OrderSummary) sums.get(i);
                    if (sum.getHideSelected() == true)
                    {
                        // Removal is by object from the adapter's own list, and i-- rechecks the
                        // index the next order has slid into.
                        sums.remove(sum);
                        if (i <= firstVisible)
                            firstVisible--;
                        i--;
                    }
                }
                setDeleteMode(false);
                if (getActivity() != null)
                {
                    ToastUtil.show(getActivity(), "已成功删除订单");
                }
                if (firstVisible < 0)
                    firstVisible = 0;
                final int finalFirst = firstVisible;
                updateDeleteCount();
                // The page counter becomes the remaining count divided by 10, rounded down. With
                // 23 orders left it is 2, so the next bottom scroll asks for page 3.
                this.pageNumber = sums.size() / 10;
                this.adapters[currentTab].refresh();
                listViews[currentTab].clearFocus();
                // The selection is posted so it runs after the refreshed rows are laid out.
                listViews[currentTab].post(new ScrollRestoreRunnable(this, finalFirst));
            }
        }
    }

    /**
     * Stops the lifecycle helper and the empty views' animations, and cancels the user-info
     * request.
     */
    @Override
    public void onPause()
    {
        super.onPause();
        loginStateHelper.stop();
        stopEmptyAnimations();

        if (userInfoRequest != null)
            userInfoRequest.cancel();
    }

    /**
     * For a session in state 1, redraws the VIP badge, the name, the incomplete-info notice and
     * the banner. It then reloads if stale, refreshes the activity badge and red packet entry,
     * leaves delete mode, restarts the helper, refreshes the login summary and loads the avatar.
     */
    @Override
    public void onResume()
    {
        super.onResume();

        UserSession session = AppContext.getInstance().getSession();
        if (session != null && session.getState() == 1)
        {
            UserInfo userInfo = session.getUserInfo();
            setVipVisible(session.getIsVip());
            showUserName(userInfo);
            infoIncompleteView.setVisibility(View.GONE);
            if (userInfo != null)
                if (infoIncompleteView != null)
                {
                    if (!userInfo.isUserInfoComplete())
                        infoIncompleteView.setVisibility(View.VISIBLE);
                    else
                        infoIncompleteView.setVisibility(View.GONE);
                }

            // When the wallet server is down or the wallet is active, the banner goes through
            // showEpayHint; otherwise it asks the user to bind.
            if (session.isEpayServerDown() || session.isEpayActive())
            {
                epayBanner.setVisibility(View.GONE);
                showEpayHint();
            }
            else
                showBindPrompt();
        }
        refreshIfStale();
        if (session != null && session.isEpayActive())
            balanceText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);

        updateActivityBadge();
        setRedPacketState(AppContext.getInstance().isRedPacketRush());
        // Coming back leaves delete mode.
        setDeleteMode(false);

        loginStateHelper.start();
        refreshFooter.setOnClickListener(this);
        if (session != null && session.getState() == 1)
            refreshLoginState();
        loadAvatar();
    }

    // OnScrollListener implementation
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState)
    {
    }

    // tab click listener
    class TabToggleListener implements View.OnClickListener
    {

        MyLotteryFragment fragment;

        TabToggleListener(MyLotteryFragment fragment)
        {
            this.fragment = fragment;
        }

        /**
         * In delete mode, a tap on any tab only leaves delete mode. Otherwise a tap on another tab
         * moves the pager there and onPageSelected loads it, and a tap on the tab already shown
         * opens the filter popup. Tab 0 refreshes its title first.
         */
        @Override
        public void onClick(View view)
        {
            if (view == fragment.tabButtons[0])
            {
                if (fragment.deleteMode)
                {
                    fragment.setDeleteMode(false);
                    fragment.updateDeleteCount();
                }
                else
                {
                    fragment.updateTabTitle();
                    if (fragment.currentTab != 0)
                        fragment.pager.setCurrentItem(0);
                    else
                        fragment.showFilterPopup();
                }

            }
            else
                if (view == fragment.tabButtons[1])
                {
                    if (fragment.deleteMode)
                    {
                        fragment.setDeleteMode(false);
                        fragment.updateDeleteCount();
                        return;
                    }
                    if (fragment.currentTab != 1)
                        fragment.pager.setCurrentItem(1);
                    else
                        fragment.showFilterPopup();
                }
                else
                    if (fragment.deleteMode)
                    {
                        fragment.setDeleteMode(false);
                        fragment.updateDeleteCount();
                        return;
                    }
                    else
                        if (fragment.currentTab != 2)
                            fragment.pager.setCurrentItem(2);
                        else
                            fragment.showFilterPopup();
        }
    }

    /**
     * Locks the host activity to portrait and reads the session again each time the fragment
     * starts.
     */
    @Override
    public void onStart()
    {
        super.onStart();
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        this.session = AppContext.getInstance().getSession();

    }

    @Override
    public void onStop()
    {
        super.onStop();
        loginStateHelper.stop();

    }

    /**
     * All three lists report here. At the bottom of the current tab's list it loads the next page,
     * unless noMorePages marks the type as finished or already loading.
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
    {

        if (ListViewUtils.isScrolledToBottom(view))
        {
            if (!noMorePages[tabTypes.get(currentTab)]
                    && currentTab == ((Integer) view.getTag()).intValue())
            {
                loadOrders(new PageLoadTask(this, currentTab, tabTypes.get(currentTab)), pageNumber + 1, 10,
                        tabTypes.get(currentTab), currentTab);
            }
        }
    }

    /**
     * Swiping to a new page selects its tab and reloads that tab from page 1.
     */
    public static class MyOnPageChangeListener implements ViewPager.OnPageChangeListener
    {
        final MyLotteryFragment fragment;

        public MyOnPageChangeListener(MyLotteryFragment fragment)
        {
            this.fragment = fragment;
        }

        @Override
        public void onPageScrollStateChanged(int arg0)
        {
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2)
        {
        }

        @Override
        public void onPageSelected(int page)
        {
            // A page equal to currentTab, as when selectTab has just moved the pager itself, is
            // ignored.
            if (fragment.currentTab == page)
                return;
            fragment.pageNumber = 1;
            fragment.selectTab(page);
            PageLoadTask task = new PageLoadTask(fragment, fragment.currentTab,
                    fragment.tabTypes.get(fragment.currentTab));
            fragment.loadOrders(task, fragment.pageNumber, 10,
                    fragment.tabTypes.get(fragment.currentTab), fragment.currentTab);
        }
    }

    /**
     * Serves a fixed list of page views: the three tab pages, or only the current one in delete
     * mode. Pages are added to and removed from the ViewPager directly, and the page view itself
     * serves as the key.
     */
    public static class MyPagerAdapter extends PagerAdapter
    {
        final MyLotteryFragment fragment;
        public List<View> pageViews;

        public MyPagerAdapter(MyLotteryFragment fragment, List views)
        {
            this.fragment = fragment;
            this.pageViews = views;
        }

        @Override
        public int getCount()
        {
            return pageViews.size();
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1)
        {
            return (arg0 == arg1);
        }

        @Override
        public void destroyItem(View container, int position, Object object)
        {
            // Before a page leaves, the animation of the empty view at the same position is
            // cancelled.
            if (fragment.emptyViews[position] instanceof TabItemView)
                ((TabItemView) fragment.emptyViews[position]).getAnimator().cancel(true);
            ((ViewPager) container).removeView(pageViews.get(position));
        }

        @Override
        public Object instantiateItem(View container, int position)
        {
            ((ViewPager) container).addView(pageViews.get(position), 0);
            return pageViews.get(position);
        }

        @Override
        public Parcelable saveState()
        {
            // No state is saved; the fragment rebuilds its pages from its own fields.
            return null;
        }

        @Override
        public void restoreState(Parcelable arg0, ClassLoader arg1)
        {
        }

        @Override
        public void startUpdate(View arg0)
        {
        }

        @Override
        public void finishUpdate(View arg0)
        {
        }
    }

    /**
     * Loads a page of one tab: the orders go into the tab's adapter (page 1 replaces them), the
     * type may load more while pages remain, an empty list shows the type's empty view and a
     * failure the retry footer; then the fragment's own listener finishes the refresh.
     */
    static class PageLoadTask implements LotteryRequestListener
    {
        final MyLotteryFragment fragment;
        final int tab;
        final int type;

        PageLoadTask(MyLotteryFragment fragment, int tab, int type)
        {
            this.fragment = fragment;
            this.tab = tab;
            this.type = type;
        }

        @Override
        public void onLotteryRequestCompleted(LotteryResponse response)
        {
            // The slot is cleared before anything else, so even an ignored answer frees the type
            // and tells the handlers that no load is pending.
            fragment.requestTasks[type] = null;
            if (fragment.destroyed || fragment.getActivity() == null || response == null)
                return;
            fragment.removeFooters(tab);
            if (response.isSuccessful())
            {
                OrderListResponse page = (OrderListResponse) response;
                // Page 1, or a page number of 0 or less, replaces the list; later pages append to
                // it.
                if (page.getPageNo() <= 1)
                    fragment.adapters[tab].clear();
                fragment.adapters[tab].getOrders().addAll(page.getOrders());
                fragment.pageNumber = Math.max(page.getPageNo(), 1);
                // For example, page 2 of 3 leaves more pages to load, while page 3 of 3 stops
                // bottom-scroll loads for this type.
                fragment.noMorePages[type] = page.getPageNo() >= page.getTotalPage();
                if (fragment.adapters[tab].getCount() == 0)
                {
                    fragment.emptyViews[tab] = fragment.createEmptyView(type);
                    fragment.listViews[tab].addFooterView(fragment.emptyViews[tab]);
                }
                // Page 1 binds the adapter again, which also puts the list back at its top. Later
                // pages only refresh the rows, so the list keeps its position.
                if (page.getPageNo() <= 1)
                    fragment.listViews[tab].setAdapter(fragment.adapters[tab]);
                else
                    fragment.adapters[tab].refresh();
            }
            else if (!response.isSessionExpired())
            {
                // A failed load shows the retry footer only on an empty list; a list that has rows
                // is left as it is.
                if (fragment.adapters[tab].getCount() == 0)
                    fragment.listViews[tab].addFooterView(fragment.refreshFooter);
            }
            else if (!AppContext.sessionExpiredNotified)
            {
                // As for the other requests: the first expired answer ends the session once.
                AppContext.sessionExpiredNotified = true;
                AppContext.getInstance().getSession().setState(0);
                Intent intent = new Intent(ActionConstants.ACTION_SESSION_EXPIRED);
                intent.setPackage(fragment.getActivity().getPackageName());
                fragment.getActivity().sendBroadcast(intent);
            }
            // Every answer that gets past the early return ends in the fragment's shared handler,
            // which stops the refresh views and updates the banners.
            fragment.onLotteryRequestCompleted(response);
        }
    }

    /**
     * While the fragment lives: ACTION_REFRESH fetches the account again and posts the outcome as
     * an AccountRefreshMessage; ACTION_LOGOUT empties the order lists; an order deleted, changed or
     * paid elsewhere reloads the shown tab.
     */
    private static class AccountStateListener extends BroadcastReceiver implements LotteryRequestListener
    {
        private final MyLotteryFragment fragment;
        /**
         * The activity the receiver was registered on, kept so unregister uses the same context.
         */
        private Context context;

        AccountStateListener(MyLotteryFragment fragment)
        {
            this.fragment = fragment;
        }

        /**
         * Called from every onCreate; each call registers with the fragment's current activity for
         * five actions.
         */
        void register()
        {
            context = fragment.getActivity();
            IntentFilter filter = new IntentFilter(ActionConstants.ACTION_REFRESH);
            filter.addAction(ActionConstants.ACTION_LOGOUT);
            filter.addAction(ActionConstants.ACTION_ORDER_DELETED);
            filter.addAction(ActionConstants.ACTION_ORDER_STATUS_CHANGED);
            filter.addAction(ActionConstants.ACTION_PAY_SUCCESS);
            context.registerReceiver(this, filter);
        }

        void unregister()
        {
            context.unregisterReceiver(this);
        }

        @Override
        public void onReceive(Context context, Intent intent)
        {
            if (ActionConstants.ACTION_LOGOUT.equals(intent.getAction()))
            {
                // The tabs are touched only after onCreateView has built the root view.
                if (fragment.rootView != null)
                    fragment.refreshAllTabs();
                return;
            }
            // The order actions (deleted, status changed, pay success) land here and, once the
            // views exist, reload the current tab.
            if (!ActionConstants.ACTION_REFRESH.equals(intent.getAction()))
            {
                if (fragment.rootView != null)
                    fragment.reloadCurrentTab();
                return;
            }
            AccountRequest request = new AccountRequest();
            request.setShowProgress(false);
            request.setShowError(false);
            request.setListener(this);
            request.send();
        }

        /**
         * The message carries only success or failure. handleAccountRefresh then reads the account
         * data from AppContext's session.
         */
        @Override
        public void onLotteryRequestCompleted(LotteryResponse response)
        {
            new LotteryServiceImpl().onLotteryRequestCompleted(response);
            EventBus.getDefault().post(new AccountRefreshMessage(response.isSuccessful()));
        }
    }

    /** Leaves delete mode. */
    private static class CancelClickListener implements View.OnClickListener
    {
        private final MyLotteryFragment fragment;

        CancelClickListener(MyLotteryFragment fragment)
        {
            this.fragment = fragment;
        }

        @Override
        public void onClick(View view)
        {
            fragment.setDeleteMode(false);
        }
    }

    /** Asks to confirm the delete of the selected orders; with none selected, says so. */
    private static class DeleteClickListener implements View.OnClickListener
    {
        private final MyLotteryFragment fragment;

        DeleteClickListener(MyLotteryFragment fragment)
        {
            this.fragment = fragment;
        }

        @Override
        public void onClick(View view)
        {
            // Marks are collected at the moment of the tap, so the empty check sees the latest
            // selection.
            fragment.collectSelectedOrders();
            if (fragment.selectedOrders.isEmpty())
                ToastUtil.show(fragment.getActivity(), "请选择要删除的订单");
            else
                fragment.showDeleteConfirm(6);
        }
    }

    /** The delete is confirmed: sends it. */
    private static class DeleteConfirmListener implements DialogInterface.OnClickListener
    {
        private final MyLotteryFragment fragment;

        DeleteConfirmListener(MyLotteryFragment fragment)
        {
            this.fragment = fragment;
        }

        @Override
        public void onClick(DialogInterface dialog, int which)
        {
            fragment.submitDelete();
        }
    }

    /** The empty view's button: bets its 双色球 numbers (category 3 as a 10-period follow). */
    private static class EmptyBetClickListener implements View.OnClickListener
    {
        final MyLotteryFragment fragment;
        final int category;

        EmptyBetClickListener(MyLotteryFragment fragment, int category)
        {
            this.fragment = fragment;
            this.category = category;
        }

        @Override
        public void onClick(View view)
        {
            // Subclasses that do not override onClick bet 双色球; the category decides the follow
            // count in quickBet.
            fragment.quickBet(category, LotteryType.LOTTERY_TYPE_SSQ);
        }
    }

    /**
     * Same behaviour as its parent; category 3 gives the ten-period follow.
     */
    private static class EmptyFollowClickListener extends EmptyBetClickListener
    {
        EmptyFollowClickListener(MyLotteryFragment fragment, int category)
        {
            super(fragment, category);
        }
    }

    /** The empty view's button: bets its poker card. */
    private static class EmptyWinBetClickListener extends EmptyBetClickListener
    {
        EmptyWinBetClickListener(MyLotteryFragment fragment, int category)
        {
            super(fragment, category);
        }

        @Override
        public void onClick(View view)
        {
            fragment.quickBet(category, LotteryType.LOTTERY_TYPE_KLPK);
        }
    }

    /**
     * Same behaviour as EmptyWinBetClickListener, used by the waiting-for-draw empty view.
     */
    private static class EmptyPendingClickListener extends EmptyWinBetClickListener
    {
        EmptyPendingClickListener(MyLotteryFragment fragment, int category)
        {
            super(fragment, category);
        }
    }

    /** The empty group list's button: opens the group buy hall. */
    private static class EmptyPayoutClickListener implements View.OnClickListener
    {
        private final MyLotteryFragment fragment;

        EmptyPayoutClickListener(MyLotteryFragment fragment)
        {
            this.fragment = fragment;
        }

        @Override
        public void onClick(View view)
        {
            // Opens the hall only while the fragment is attached.
            if (fragment.getActivity() != null)
                AppContext.getInstance().getRouter().openUri("ntescaipiao://groupHall", null);
        }
    }

    /** The VIP tip's link: the VIP explanation page. */
    private static class ExplainClickListener implements View.OnClickListener
    {
        private final MyLotteryFragment fragment;

        ExplainClickListener(MyLotteryFragment fragment)
        {
            this.fragment = fragment;
        }

        @Override
        public void onClick(View view)
        {
            fragment.tipPopup.dismiss();
            NewsService.openWebPage(fragment.getActivity(), null, fragment.getString(R.string.about_vip),
                    "http://lottery.example/m/vip.html");
        }
    }

    /** The filter popup closed: tab 0's arrow as selectTab sets it. */
    private static class FilterDismissListener implements PopupWindow.OnDismissListener
    {
        private final MyLotteryFragment fragment;

        FilterDismissListener(MyLotteryFragment fragment)
        {
            this.fragment = fragment;
        }

        @Override
        public void onDismiss()
        {
            fragment.tabButtons[0].setCompoundDrawablesWithIntrinsicBounds(0, 0,
                    fragment.currentTab == 0 ? R.drawable.icon_problem_open_bottom : R.drawable.icon_problem_packup, 0);
        }
    }

    /** A filter option: tab 0 lists the orders of this type (0 all, 1 waiting, 2 won) from page 1. */
    private static class FilterListener implements View.OnClickListener
    {
        private final MyLotteryFragment fragment;
        private final int type;

        FilterListener(MyLotteryFragment fragment, int type)
        {
            this.fragment = fragment;
            this.type = type;
        }

        /**
         * Stores the type as tab 0's, selects tab 0 and renames it. It empties the list at once so
         * rows of the old type disappear before the reload from page 1 fills it again.
         */
        @Override
        public void onClick(View view)
        {
            fragment.filterPopup.dismiss();
            fragment.tabTypes.put(0, type);
            fragment.selectTab(0);
            fragment.updateTabTitle();
            fragment.adapters[0].clear();
            fragment.reloadCurrentTab();
        }
    }

    private static class FilterFirstListener extends FilterListener
    {
        FilterFirstListener(MyLotteryFragment fragment)
        {
            super(fragment, 0);
        }
    }

    private static class FilterSecondListener extends FilterListener
    {
        FilterSecondListener(MyLotteryFragment fragment)
        {
            super(fragment, 1);
        }
    }

    private static class FilterThirdListener extends FilterListener
    {
        FilterThirdListener(MyLotteryFragment fragment)
        {
            super(fragment, 2);
        }
    }

    /**
     * Starts the "+N" animation 200 ms after animateCountChange, and only if the fragment is still
     * attached.
     */
    private static class FloatingCountRunnable implements Runnable
    {
        private final MyLotteryFragment fragment;
        private final int startValue;
        private final int endValue;

        FloatingCountRunnable(MyLotteryFragment fragment, int startValue, int endValue)
        {
            this.fragment = fragment;
            this.startValue = startValue;
            this.endValue = endValue;
        }

        @Override
        public void run()
        {
            if (fragment.getActivity() != null)
                fragment.showFloatingCount(startValue, endValue);
        }
    }

    /** The "+N" has grown: the count shows the new total and the "+N" fades away. */
    private static class FlyAnimationListener implements Animation.AnimationListener
    {
        private final MyLotteryFragment fragment;
        private final int endValue;

        FlyAnimationListener(MyLotteryFragment fragment, int endValue)
        {
            this.fragment = fragment;
            this.endValue = endValue;
        }

        @Override
        public void onAnimationEnd(Animation animation)
        {
            fragment.couponCountText.setText(Html.fromHtml(endValue + "<small>个</small>"));
            // The fade runs on the floating label itself. Fill-after leaves it invisible in place
            // until the next run re-adds it.
            fragment.floatingCountText.startAnimation(fragment.createScaleFadeAnimation());
        }

        @Override
        public void onAnimationStart(Animation animation)
        {
        }

        @Override
        public void onAnimationRepeat(Animation animation)
        {
        }
    }

    /** The banner asking to bind the wallet: opens its activation. */
    private static class LoginBannerClickListener implements View.OnClickListener
    {
        private final MyLotteryFragment fragment;

        LoginBannerClickListener(MyLotteryFragment fragment)
        {
            this.fragment = fragment;
        }

        @Override
        public void onClick(View view)
        {
            fragment.startActivity(new Intent(fragment.getActivity(), ActivateEpayActivity.class));
        }
    }

    /** The banner asking to complete the identity: opens it. */
    private static class OrderEpayClickListener implements View.OnClickListener
    {
        private final MyLotteryFragment fragment;

        OrderEpayClickListener(MyLotteryFragment fragment)
        {
            this.fragment = fragment;
        }

        @Override
        public void onClick(View view)
        {
            fragment.startActivity(new Intent(fragment.getActivity(), MyIdentityActivity.class));
        }
    }

    /** Puts the new-activity dot at the end of the activity text once it is laid out. */
    private static class NewActivityDotRunnable implements Runnable
    {
        private final MyLotteryFragment fragment;
        private final TextView activityText;

        NewActivityDotRunnable(MyLotteryFragment fragment, TextView activityText)
        {
            this.fragment = fragment;
            this.activityText = activityText;
        }

        @Override
        public void run()
        {
            // Does nothing if the root view is gone; otherwise the badge's X becomes the text's
            // left edge plus its width.
            if (fragment.rootView != null)
                fragment.rootView.findViewById(R.id.icon_activity_badge).setX(activityText.getX() + activityText.getWidth());
        }
    }

    /** The red packet entry's area: as a tap on its text. */
    private static class ParentClickListener implements View.OnClickListener
    {
        private final MyLotteryFragment fragment;

        ParentClickListener(MyLotteryFragment fragment)
        {
            this.fragment = fragment;
        }

        @Override
        public void onClick(View view)
        {
            // The text view's id is red_packet, so a tap on the surrounding area opens the coupon
            // purchase like a tap on the text.
            fragment.onClick(fragment.redPacketText);
        }
    }

    /**
     * Posted by removeSelectedOrders. When it runs, it selects the computed position in the list
     * of the tab that is current at that moment.
     */
    private static class ScrollRestoreRunnable implements Runnable
    {
        private final MyLotteryFragment fragment;
        private final int position;

        ScrollRestoreRunnable(MyLotteryFragment fragment, int position)
        {
            this.fragment = fragment;
            this.position = position;
        }

        @Override
        public void run()
        {
            fragment.listViews[fragment.currentTab].setSelection(position);
        }
    }

    /** Shows the VIP tip once: the "vip_show" preference records it. */
    private static class VipHintRunnable implements Runnable
    {
        private final MyLotteryFragment fragment;
        private final Lottery app;

        VipHintRunnable(MyLotteryFragment fragment, Lottery app)
        {
            this.fragment = fragment;
            this.app = app;
        }

        @Override
        public void run()
        {
            // The flag is written before the popup is shown, so a failed show is not retried.
            app.getPreferences().putInt("vip_show", 1);
            fragment.showTipPopup();
        }
    }
}
