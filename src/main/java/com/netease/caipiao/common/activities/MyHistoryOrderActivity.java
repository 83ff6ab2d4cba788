/*
 * Shows the signed-in user's past lottery orders in a pull-to-refresh list that loads ten orders
 * per page. Two choice dialogs pick a period and an order type. The period goes out as "1" or "2",
 * and the type's index is sent as the type id; each pick clears the list and reloads from page 1.
 * loadOrders cancels any pending request, starts a new one and shows the loading footer.
 * OrderRequestListener then fills the adapter, updates page and swaps in a no-more or retry
 * footer. The loading flag, shared by loadOrders, that listener and onScroll, lets scrolling to
 * the bottom ask for only one next page at a time.
 */
package com.netease.caipiao.common.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.RotateAnimation;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.netease.caipiao.common.R;
import com.netease.caipiao.common.adapter.BetListAdapter;
import com.netease.caipiao.common.adapter.OrderAdapter;
import com.netease.caipiao.common.context.AppContext2;
import com.netease.caipiao.common.context.Lottery;
import com.netease.caipiao.common.popup.ChoiceDialog;
import com.netease.caipiao.common.request.LotteryRequestListener;
import com.netease.caipiao.common.request.OrderRequest;
import com.netease.caipiao.common.responses.LotteryResponse;
import com.netease.caipiao.common.responses.OrderListResponse;
import com.netease.caipiao.common.types.UserSession;
import com.netease.caipiao.common.types.order.OrderSummary;
import com.netease.caipiao.common.util.ActionConstants;
import com.netease.caipiao.common.util.ListViewUtils;
import com.netease.caipiao.common.util.ToastUtil;
import com.netease.caipiao.common.widget.AlertDialogBuilder;
import com.netease.caipiao.common.widget.CustomAlertDialog;
import com.netease.caipiao.common.widget.LoadMoreFooter;
import com.netease.caipiao.common.widget.RefreshListener;
import com.netease.caipiao.common.widget.RefreshableView;

// ///////////////////////////////////////////////////////////
// MyHistoryOrderActivity
// 功能：历史订单页
// ///////////////////////////////////////////////////////////

public class MyHistoryOrderActivity extends BaseActivity implements OnClickListener, AbsListView.OnScrollListener,
        AdapterView.OnItemClickListener, OnItemLongClickListener, LotteryRequestListener, RefreshListener {

    // ///////////////////////////////////////////////////////////
    // 变量定义
    // ///////////////////////////////////////////////////////////

    ListView listView;
    /**
     * Holds the shown orders; OrderRequestListener clears it when page 1 or lower arrives and
     * appends any later page to its order list.
     */
    OrderAdapter orderAdapter;
    /**
     * Guards onScroll against firing a second page request while one is pending, and after the
     * last page or a failure.
     */
    boolean loading = false;
    /**
     * Loading footer inflated from a layout; loadOrders attaches it, and the response handler
     * removes it before adding the no-more or retry footer.
     */
    View footerView;
    /**
     * Number of the last page that came back with at least one order; onScroll requests page + 1.
     * For example, after pages 1 and 2 arrived, page is 2 and the next scroll asks for 3.
     */
    int page;
    RefreshableView refreshView;
    /**
     * loadOrders cancels this request before replacing it, so this field holds at most the one
     * latest request.
     */
    OrderRequest orderRequest;
    private LinearLayout periodLayout;
    private LinearLayout typeLayout;
    /* 时间段文字 */
    TextView periodText;
    /* 订单类型文字 */
    TextView typeText;
    /**
     * Ends the list once the last page has arrived; onItemClick ignores taps on it.
     */
    LoadMoreFooter noMoreFooter;
    /**
     * Attached after a failed request; a tap on it reloads page 1.
     */
    LoadMoreFooter retryFooter;
    /**
     * loadOrders sends index 0 as period "1" and any other index as "2".
     */
    private final String[] periodOptions = { "三个月前", "一年以前" };
    /**
     * The chosen index is passed unchanged as the type id to requestOrders, so the order of these
     * entries decides which id each label sends.
     */
    private final String[] typeOptions = { "全部类型", "中奖订单", "待开奖订单", "追号订单", "合买订单" };
    /**
     * Indices into periodOptions and typeOptions, set by the choice dialogs' item listeners and
     * read by every load.
     */
    int periodIndex = 0;
    int typeIndex = 0;
    private SessionWatcher sessionWatcher;
    private UserSession session;
    /**
     * Milliseconds of the last page-1 load started by refreshIfStale or reloadFirstPage; starting
     * at 0 makes the first signed-in onResume always load.
     */
    private long lastRefreshTime = 0L;

    // ///////////////////////////////////////////////////////////
    // 初始化标题
    // ///////////////////////////////////////////////////////////

    protected void initTitleBar() {
        // 设置标题
        setTitle(getString(R.string.my_history_order_page_title));

        // 左侧按钮与图标可见
        getTitleLeftButton().setVisibility(View.VISIBLE);
        getTitleBackIcon().setVisibility(View.VISIBLE);

        // 左侧按钮绑定点击动作；右侧显示说明按钮
        getTitleLeftButton().setOnClickListener(new BackClickListener(this));
        // The right button shows the explain icon as its right-hand drawable and opens the same
        // dialog that onResume shows once on the first visit.
        getTitleRightButton().setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.icon_explain), null);
        getTitleRightButton().setVisibility(View.VISIBLE);
        getTitleRightButton().setOnClickListener(new ExplainClickListener(this));

    }

    // ///////////////////////////////////////////////////////////
    // 旋转图标
    // ///////////////////////////////////////////////////////////

    final void rotateArrow(View arrow, Boolean isOpen) {
        // 箭头旋转180°动画：isOpen为true时从180°转回0°，否则从0°转到180°
        if (arrow != null) {
            // Only a visible arrow is animated; a null or hidden arrow is left as it is.
            if (arrow.getVisibility() == View.VISIBLE) {

                // The pivot is half the arrow drawable's minimum size, using integer division, so
                // a 20 by 12 drawable turns about (10, 6).
                int h = getResources().getDrawable(com.netease.caipiao.common.R.drawable.ssqtz_order_spinner_arrow).getMinimumHeight();
                int w = getResources().getDrawable(com.netease.caipiao.common.R.drawable.ssqtz_order_spinner_arrow).getMinimumWidth();
                arrow.clearAnimation();
                RotateAnimation anm;
                if (isOpen)
                    anm = new RotateAnimation(180f, 0f, w / 2, h / 2);
                else
                    anm = new RotateAnimation(0f, 180f, w / 2, h / 2);
                // Fill-after keeps the arrow at its end angle once the 250 ms turn finishes, so an
                // open menu leaves it flipped until the dismiss listener turns it back.
                anm.setFillAfter(true);
                anm.setFillEnabled(true);
                anm.setDuration(250);
                arrow.startAnimation(anm);
            }
        }
    }

    // ///////////////////////////////////////////////////////////
    // 加载订单
    // ///////////////////////////////////////////////////////////

    final void loadOrders(LotteryRequestListener listener, int page, int numPerPage, int period, int typeId) {
        // 若orderRequest非空则取消请求
        if (orderRequest != null) {
            orderRequest.cancel();
        }

        // 新建一个orderRequest，用于承载和执行请求，并将listener赋予给orderRequest
        orderRequest = new OrderRequest();
        orderRequest.setShowProgress(false);
        orderRequest.setListener(listener);
        // Set before the request goes out; only a successful response that isn't the last page
        // clears it again, which re-enables paging in onScroll.
        loading = true;

        // 如若选择“三个月前”，则type为1，否则（如选择“一年以前”）type为2
        if (period == 0)
            orderRequest.requestOrders(typeId, page, numPerPage, "1", null);
        else
            orderRequest.requestOrders(typeId, page, numPerPage, "2", null);
        // Removes whichever footer ended the previous load and puts the loading footer back;
        // removing all three first keeps the loading footer from being attached twice.
        removeFooters();
        listView.addFooterView(footerView);
    }

    // ///////////////////////////////////////////////////////////
    // 显示注解
    // ///////////////////////////////////////////////////////////

    final void showExplainDialog() {
        // The null icon leaves the dialog without an icon; the positive button only dismisses it.
        CustomAlertDialog alert = new AlertDialogBuilder(this).setTitle(R.string.order_explain_title).setIcon((Drawable) null)
                .setMessage(R.string.order_explain_alert).setPositiveButton(R.string.i_know, new ExplainConfirmListener(this)).create();

        alert.setButtonTextColor(getResources().getColor(R.color.common_blue_deep));
        alert.show();
    }

    // ///////////////////////////////////////////////////////////
    // 初始化所有的view对象和类型
    // ///////////////////////////////////////////////////////////

    private void initViews() {
        retryFooter = new LoadMoreFooter(this);
        retryFooter.setRetryEnabled(true);
        footerView = View.inflate(this, R.layout.loadmore, null);
        footerView.setDrawingCacheEnabled(false);

        refreshView = (RefreshableView) findViewById(R.id.refreshable_view);
        refreshView.setRefreshEnabled(true);
        refreshView.setRefreshListener(this);
        listView = (ListView) findViewById(R.id.history_order_list);

        // 响应点击item动作
        listView.setOnItemClickListener(this);

        // 初始时为可加载页面
        listView.addFooterView(footerView);

        // 设置为单选模式
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);

        // 创建订单适配器
        orderAdapter = new OrderAdapter(this);
        orderAdapter.setEditMode(false);

        // 将orderAdapter加载到listView中
        listView.setAdapter(orderAdapter);

        // 列表响应滚动
        listView.setOnScrollListener(this);

        // 长按响应函数
        listView.setOnItemLongClickListener(this);

        // 没有更多订单时的页脚
        noMoreFooter = new LoadMoreFooter(this);
        noMoreFooter.setIconAndText(R.drawable.ng_iicon_e, getResources().getString(R.string.load_more_finished));
        // Retry is off for this footer; onItemClick also ignores taps on it.
        noMoreFooter.setRetryEnabled(false);
        periodLayout = (LinearLayout) findViewById(R.id.history_order_period_layout);
        typeLayout = (LinearLayout) findViewById(R.id.history_order_type_layout);
        periodText = (TextView) findViewById(R.id.history_order_period_text);
        typeText = (TextView) findViewById(R.id.history_order_type_text);
        // The labels start from the current indices, which are 0 when the page is created.
        periodText.setText(periodOptions[periodIndex]);
        typeText.setText(typeOptions[typeIndex]);
        // Both the row layouts and their labels are wired, and onClick maps either id of a pair to
        // the same menu.
        periodLayout.setOnClickListener(this);
        typeLayout.setOnClickListener(this);
        periodText.setOnClickListener(this);
        typeText.setOnClickListener(this);
    }

    // ///////////////////////////////////////////////////////////
    // 显示订单类型选择
    // ///////////////////////////////////////////////////////////

    private void showTypeMenu() {
        // The selected label state and the turned arrow mark the menu as open; TypeDismissListener
        // undoes both when the dialog closes.
        typeText.setSelected(true);
        View view = findViewById(R.id.history_order_type_arrow);
        rotateArrow(view, false);
        ChoiceDialog choiceDialog = new ChoiceDialog(this);
        BetListAdapter adapter = new BetListAdapter(this);
        adapter.setItems(typeOptions);
        choiceDialog.setTextSize(16.0F);
        choiceDialog.setSelectedIndex(typeIndex);
        choiceDialog.setAdapter(adapter);
        choiceDialog.setSelectedBackground(R.drawable.list_selected_blue);
        // The dialog is placed below the view two levels above the label.
        View parent = (View) typeText.getParent().getParent();
        choiceDialog.showBelow(parent);
        choiceDialog.setOnItemClickListener(new TypeItemClickListener(this));
        choiceDialog.setOnDismissListener(new TypeDismissListener(this));
    }

    // ///////////////////////////////////////////////////////////
    // 清空列表，按所选订单类型重新加载订单
    // ///////////////////////////////////////////////////////////

    final void onTypeChanged() {
        // Empties the list before the request, so the old type's orders disappear at once; page is
        // already 1 because TypeItemClickListener set it.
        orderAdapter.clear();
        typeText.setText(typeOptions[typeIndex]);
        loadOrders(new OrderRequestListener(this), page, 10, periodIndex, typeIndex);
    }

    // ///////////////////////////////////////////////////////////
    // 显示时间选择
    // ///////////////////////////////////////////////////////////

    private void showPeriodMenu() {
        periodText.setSelected(true);
        View view = findViewById(R.id.history_order_period_arrow);
        rotateArrow(view, false);
        ChoiceDialog choiceDialog = new ChoiceDialog(this);
        BetListAdapter adapter = new BetListAdapter(this);
        adapter.setItems(periodOptions);
        choiceDialog.setTextSize(16.0F);
        choiceDialog.setSelectedIndex(periodIndex);
        choiceDialog.setAdapter(adapter);
        choiceDialog.setSelectedBackground(R.drawable.list_selected_blue);
        View parent = (View) periodText.getParent().getParent();
        choiceDialog.showBelow(parent);
        choiceDialog.setOnItemClickListener(new PeriodItemClickListener(this));
        choiceDialog.setOnDismissListener(new PeriodDismissListener(this));

    }

    // ///////////////////////////////////////////////////////////
    // 清空列表，按所选时间段重新加载订单
    // ///////////////////////////////////////////////////////////

    final void onPeriodChanged() {
        orderAdapter.clear();
        periodText.setText(periodOptions[periodIndex]);
        loadOrders(new OrderRequestListener(this), page, 10, periodIndex, typeIndex);
    }

    // ///////////////////////////////////////////////////////////
    // 已登录且超过五分钟时刷新订单记录
    // ///////////////////////////////////////////////////////////

    private void refreshIfStale() {
        // The session is read again on each resume, so a sign-in since the last visit is seen
        // here.
        session = AppContext2.getInstance().getSession();
        // Orders load only when the session state is 1; in any other state nothing is requested.
        if (session.getState() == 1) {
            long cur = System.currentTimeMillis();
            // 5 * 60 * 1000 is 300000 ms. For example, with a load at time t, a resume at t + 4
            // minutes loads nothing and one at t + 6 minutes reloads page 1.
            if (cur - lastRefreshTime >= 5 * 60 * 1000) {
                lastRefreshTime = cur;
                page = 1;
                loadOrders(new OrderRequestListener(this), page, 10, periodIndex, typeIndex);
            }
        }
    }

    // ///////////////////////////////////////////////////////////
    // 移除“没有更多订单”、加载中和“重新加载”页脚
    // ///////////////////////////////////////////////////////////
    final void removeFooters() {
        // ListView.removeFooterView returns false for a footer that isn't attached, so all three
        // can be removed without knowing which one is showing.
        listView.removeFooterView(noMoreFooter);
        listView.removeFooterView(footerView);
        listView.removeFooterView(retryFooter);
    }

    // ///////////////////////////////////////////////////////////
    // 重新载入第一页订单信息
    // ///////////////////////////////////////////////////////////

    private void reloadFirstPage() {
        // Unlike refreshIfStale, this loads regardless of session state or elapsed time. It still
        // records the time, so a resume within the next five minutes won't load again.
        page = 1;
        lastRefreshTime = System.currentTimeMillis();
        loadOrders(new OrderRequestListener(this), page, 10, periodIndex, typeIndex);
    }

    // ///////////////////////////////////////////////////////////
    // 重写的刷新动作
    // ///////////////////////////////////////////////////////////

    @Override
    public void onRefresh(RefreshableView view) {
        // Pull-to-refresh reloads page 1; the response handler calls onRefreshComplete whether the
        // load succeeded or failed.
        reloadFirstPage();
    }

    // ///////////////////////////////////////////////////////////
    // 点击选项的处理函数
    // 点击type的选项的处理函数：显示type的选项
    // 点击period的选项的处理函数：显示period的选项
    // ///////////////////////////////////////////////////////////

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
        case R.id.history_order_type_layout:
        case R.id.history_order_type_text:
            showTypeMenu();
            break;
        case R.id.history_order_period_layout:
        case R.id.history_order_period_text:
            showPeriodMenu();
            break;
        }
    }

    // ///////////////////////////////////////////////////////////
    // 针对该订单页面的创建过程：载入layout文件
    // ///////////////////////////////////////////////////////////

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.history_order);
        initViews();
        initTitleBar();
        sessionWatcher = new SessionWatcher(this);
        sessionWatcher.register();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        sessionWatcher.unregister();
    }

    // ///////////////////////////////////////////////////////////
    // 响应点击事件
    // 如果是点击加载中或没有更多订单的页脚：无动作
    // 如果点击重新加载页面：重新加载该页面
    // 普通页面：跳转到订单详情
    // ///////////////////////////////////////////////////////////

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Footers are list rows too, so taps on them arrive here; the row view is compared against
        // each footer before position is read as an order.
        if (view == footerView || view == noMoreFooter) {
            // 页脚不响应点击
        } else if (view == retryFooter) {
            // A retry reloads page 1 rather than the page that failed, and the page-1 clear in the
            // response handler rebuilds the list.
            reloadFirstPage();
        } else {
            // Footer views are compared first, so the remaining rows come from the adapter that
            // also counts footer rows, and position indexes it directly.
            OrderSummary order = (OrderSummary) parent.getAdapter().getItem(position);
            OrderSummary.gotoDetail(order, this, false);
        }
    }

    // ///////////////////////////////////////////////////////////
    // 长按事件
    // ///////////////////////////////////////////////////////////

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {

        // Returning false leaves the long press unconsumed.
        return false;
    }

    // ///////////////////////////////////////////////////////////
    // 请求完成回调（空实现）
    // ///////////////////////////////////////////////////////////

    @Override
    public void onLotteryRequestCompleted(LotteryResponse response) {

    }

    // ///////////////////////////////////////////////////////////
    // 页面恢复：按需刷新订单，首次进入时显示说明对话框并记录已显示
    // ///////////////////////////////////////////////////////////

    @Override
    protected void onResume() {
        super.onResume();
        refreshIfStale();
        Lottery app = (Lottery) getApplication();
        // The setting defaults to true, so the explain dialog appears on the first visit; storing
        // false right after stops it on later resumes.
        if (app.getSettings().getBoolean("history_order_explain", true)) {
            showExplainDialog();
            app.getSettings().putBoolean("history_order_explain", false);
        }
    }

    // ///////////////////////////////////////////////////////////
    // 滚动到底部且未在加载时，加载下一页
    // ///////////////////////////////////////////////////////////

    @Override
    public void onScroll(AbsListView arg0, int arg1, int arg2, int arg3) {
        // The loading flag blocks repeats while a request is pending, after the last page and
        // after a failure.
        if (ListViewUtils.isScrolledToBottom(arg0) && !loading) {
            // Requests the page after the last one that held orders; with page 3 loaded, this asks
            // for page 4.
            loadOrders(new OrderRequestListener(this), page + 1, 10, periodIndex, typeIndex);
        }

    }

    // ///////////////////////////////////////////////////////////
    // 滚动时的状态
    // ///////////////////////////////////////////////////////////

    @Override
    public void onScrollStateChanged(AbsListView arg0, int arg1) {

    }

    private static class ExplainClickListener implements OnClickListener {
        private final MyHistoryOrderActivity activity;

        ExplainClickListener(MyHistoryOrderActivity activity) {
            this.activity = activity;
        }

        public void onClick(View v) {
            activity.showExplainDialog();
        }
    }

    private static class ExplainConfirmListener implements DialogInterface.OnClickListener {
        private final MyHistoryOrderActivity activity;

        ExplainConfirmListener(MyHistoryOrderActivity activity) {
            this.activity = activity;
        }

        public void onClick(DialogInterface dialog, int which) {
            dialog.dismiss();
        }
    }

    /**
     * A page of orders: page 1 replaces the list, a later page is added to it, and page takes the
     * page shown. After the last page or a failure onScroll stays blocked (loading) and the list
     * ends in the no-more footer or the retry footer (a tap or a pull loads again).
     */
    private static class OrderRequestListener implements LotteryRequestListener {
        private final MyHistoryOrderActivity activity;

        OrderRequestListener(MyHistoryOrderActivity activity) {
            this.activity = activity;
        }

        public void onLotteryRequestCompleted(LotteryResponse response) {
            MyHistoryOrderActivity a = activity;
            // Ends the pull-to-refresh state for every response, failed or not.
            a.refreshView.onRefreshComplete();
            a.removeFooters();
            // On failure loading stays true, so scrolling stops requesting until a retry tap, a
            // pull, a filter change or a sign-in starts a new load.
            if (!response.isSuccessful()) {
                a.listView.addFooterView(a.retryFooter);
                // A toast appears only when the response carries a description.
                if (!TextUtils.isEmpty(response.getResultDesc())) {
                    ToastUtil.show(a, response.getResultDesc());
                }
                return;
            }
            a.loading = false;
            OrderListResponse orders = (OrderListResponse) response;
            // A page number of 1 or lower replaces the list, so reloads and filter changes don't
            // keep old rows.
            if (orders.getPageNo() <= 1) {
                a.orderAdapter.clear();
            }
            // An empty page leaves page and the list unchanged, so a later scroll asks for the
            // same next page again unless the end check below stops it.
            if (!orders.getOrders().isEmpty()) {
                a.page = orders.getPageNo();
                // Appends straight to the adapter's order list; refresh below redraws the rows.
                a.orderAdapter.getOrders().addAll(orders.getOrders());
            }
            a.orderAdapter.refresh();
            // With pageNo 3 and totalPage 3, loading is set back to true and the no-more footer
            // ends the list; pageNo 1 with totalPage 0 also counts as the end.
            if (orders.getPageNo() >= orders.getTotalPage()) {
                a.loading = true;
                a.listView.addFooterView(a.noMoreFooter);
            }
        }
    }

    private static class TypeItemClickListener implements AdapterView.OnItemClickListener {
        private final MyHistoryOrderActivity activity;

        TypeItemClickListener(MyHistoryOrderActivity activity) {
            this.activity = activity;
        }

        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Position is the tapped index in typeOptions; page is reset to 1 before onTypeChanged
            // loads.
            activity.typeIndex = position;
            activity.page = 1;
            activity.onTypeChanged();
        }
    }

    private static class TypeDismissListener implements PopupWindow.OnDismissListener {
        private final MyHistoryOrderActivity activity;

        TypeDismissListener(MyHistoryOrderActivity activity) {
            this.activity = activity;
        }

        /**
         * Runs whenever the type dialog closes, whether or not an entry was picked.
         */
        public void onDismiss() {
            activity.typeText.setSelected(false);
            activity.rotateArrow(activity.findViewById(R.id.history_order_type_arrow), true);
        }
    }

    private static class PeriodItemClickListener implements AdapterView.OnItemClickListener {
        private final MyHistoryOrderActivity activity;

        PeriodItemClickListener(MyHistoryOrderActivity activity) {
            this.activity = activity;
        }

        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Position is the tapped index in periodOptions; page is reset to 1 before
            // onPeriodChanged loads.
            activity.periodIndex = position;
            activity.page = 1;
            activity.onPeriodChanged();
        }
    }

    private static class PeriodDismissListener implements PopupWindow.OnDismissListener {
        private final MyHistoryOrderActivity activity;

        PeriodDismissListener(MyHistoryOrderActivity activity) {
            this.activity = activity;
        }

        public void onDismiss() {
            activity.periodText.setSelected(false);
            activity.rotateArrow(activity.findViewById(R.id.history_order_period_arrow), true);
        }
    }

    /** A sign-out closes the history; a sign-in loads it again for the new account. */
    private static class SessionWatcher extends BroadcastReceiver {
        private final MyHistoryOrderActivity activity;

        SessionWatcher(MyHistoryOrderActivity activity) {
            this.activity = activity;
        }

        /**
         * Registered in onCreate and unregistered in onDestroy, so it keeps receiving while the
         * activity is in the background.
         */
        void register() {
            IntentFilter filter = new IntentFilter(ActionConstants.ACTION_LOGGED_IN);
            filter.addAction(ActionConstants.ACTION_LOGGED_OUT);
            activity.registerReceiver(this, filter);
        }

        void unregister() {
            activity.unregisterReceiver(this);
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            // The only other registered action is sign-in, which reloads page 1.
            if (ActionConstants.ACTION_LOGGED_OUT.equals(intent.getAction())) {
                activity.finish();
            } else {
                activity.reloadFirstPage();
            }
        }
    }
}
