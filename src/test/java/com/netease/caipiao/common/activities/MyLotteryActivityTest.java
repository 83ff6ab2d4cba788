/*
 * Robolectric tests that open the fifth tab of MainActivity, which holds a MyLotteryActivity, and
 * drive its MyLotteryFragment against a user and orders seeded on the ServerRule server. Each test
 * signs in, or stays signed out, then seeds orders through order() and opens the tab with
 * openMineTab(). Replies arrive asynchronously and are only delivered while the main looper idles.
 * So every check first waits through idleUntil for a row count or a text to reach its value. Row
 * counts subtract footer views, so a loading footer is never counted as an order.
 */
package com.netease.caipiao.common.activities;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.netease.caipiao.AndroidHost;
import com.netease.caipiao.common.context.AppContext2;
import com.netease.caipiao.common.fragments.LogInFragment;
import com.netease.caipiao.common.fragments.MyLotteryFragment;
import com.netease.caipiao.common.types.order.OrderSummary;
import com.netease.caipiao.common.util.BetTextFormatter;
import com.netease.caipiao.common.widget.CPRefreshableView;
import com.netease.caipiao.common.widget.EmptyOrderView;
import com.netease.caipiao.pay.Steps;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.math.BigDecimal;
import java.util.concurrent.Callable;

import stubserver.Order;
import stubserver.ServerRule;
import stubserver.User;

import static com.netease.caipiao.pay.Steps.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The mine tab, as MainActivity holds it, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = { AndroidHost.RealTabHost.class, AndroidHost.RealTabSpec.class, AndroidHost.NoSdkSandbox.class,
        AndroidHost.RealParent.class, AndroidHost.RealGroup.class, AndroidHost.RealFragmentActivity.class })
public class MyLotteryActivityTest {

    // The rule's server seeds users and orders, and is read back to check that an order was
    // deleted or paid.
    @Rule
    public ServerRule server = new ServerRule();

    // The shadow of this application hands over each intent the code under test starts, so the
    // test can build that activity.
    private final Application app = RuntimeEnvironment.getApplication();

    // The h800dp qualifier gives the screen an 800dp height for the list's layout.
    @Test
    @Config(qualifiers = "h800dp")
    public void loggedInItShowsTheAccountAndTheOrdersByTypePagesAndDeletes() throws Exception {
        // The user is fetched before signing in so the test can change its balance later and have
        // the pull pick it up.
        User user = server.server().user(Steps.ACCOUNT);
        Steps.signIn();
        // Twelve orders, newest last: a paid follow order, ten paid bets, an unpaid bet.
        order(user, 2, 2, "6");
        // Because order() inserts at index 0, each later order lands ahead of the earlier ones,
        // and the unpaid 8.00 order ends up first.
        for (int i = 0; i < 10; i++) {
            order(user, 1, 2, "2");
        }
        // Kept so the test can check afterwards that the server no longer holds this order.
        Order unpaid = order(user, 1, 0, "8");
        final MyLotteryActivity mine = openMineTab();
        final MyLotteryFragment fragment = mine.myLotteryFragment;
        final ListView all = list(fragment, 0);
        // The first page shows ten of the twelve orders; page 2 brings the remaining two.
        idleUntil(rowsAre(all, 10));
        assertEquals("幸运彩民", text(fragment, R.id.user_name));
        assertEquals("200.00元", text(fragment, R.id.balance_text));
        assertEquals("2个", text(fragment, R.id.coupon_count));
        // A pull refreshes the account from the stand-in as well. The opening's account reply is in first (a
        // late one would put the old balance back), and both the pull's replies are awaited: a reload of
        // the list coming in after the scroll below would put the list back at its top.
        ServerRule.awaitRequests();
        // Changed only after the opening's requests are done, so 150 can only come back through
        // the pull.
        user.balance = new BigDecimal("150");
        // The row object is captured so the wait below can tell that the pull's list reply has
        // replaced the adapter's items.
        final Object row = all.getAdapter().getItem(0);
        ((CPRefreshableView) fragment.getView().findViewById(R.id.my_lottery_refreshable_view)).startRefresh();
        idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return text(fragment, R.id.balance_text).equals("150.00元") && all.getAdapter().getItem(0) != row;
            }
        });
        assertEquals("150.00元", text(fragment, R.id.balance_text));
        // Row 0 is the unpaid 8.00 order, because it was seeded last and order() puts the newest
        // first.
        View first = all.getAdapter().getView(0, null, all);
        assertEquals("8.00元", ((TextView) first.findViewById(R.id.order_amount)).getText().toString());
        assertEquals("双色球", ((TextView) first.findViewById(R.id.order_game)).getText().toString());

        // Scrolled to its end, the list asks for page 2: the last two orders.
        all.setSelection(9);
        idleUntil(rowsAre(all, 12));
        // Row 11 is the oldest order, the follow order of type 2 seeded first.
        assertEquals(2, ((OrderSummary) all.getAdapter().getItem(11)).getType());

        // The follow tab holds the follow order alone.
        fragment.getView().findViewById(R.id.my_lottery_tab_1).performClick();
        // The follow tab's list is the view tagged 1.
        ListView follows = list(fragment, 1);
        idleUntil(rowsAre(follows, 1));
        // 6 is the amount the follow order was seeded with.
        assertEquals(6f, ((OrderSummary) follows.getAdapter().getItem(0)).getAmount(), 0f);

        // Long press: delete mode; the unpaid order is picked and the delete confirmed.
        fragment.getView().findViewById(R.id.my_lottery_tab_0).performClick();
        // Back on tab 0, the wait for ten rows lets the list finish loading again before delete
        // mode starts.
        idleUntil(rowsAre(all, 10));
        all.getOnItemLongClickListener().onItemLongClick(all, null, 0, 0);
        all.performItemClick(null, 0, 0);
        all.performItemClick(null, 1, 1);
        // The delete bar sits in the parent MainActivity's views, not in the tab's own layout.
        TextView delete = (TextView) mine.getParent().findViewById(R.id.btn_yes);
        assertEquals("删除(1)", delete.getText().toString());
        delete.performClick();
        // Clicking delete opens a confirm dialog, and the delete request is sent only from its
        // positive button.
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.positiveButton).performClick();
        // Nine rows: the ten shown less the one deleted.
        idleUntil(rowsAre(all, 9));
        assertNull(server.server().order(unpaid.id));
        // A finished delete hides the bottom bar, ending delete mode.
        assertEquals(View.GONE, mine.getParent().findViewById(R.id.delete_bottom).getVisibility());
    }

    /** An order deleted on its page, and one paid from its page, change the list at once, with no pull. */
    @Test
    @Config(qualifiers = "h800dp")
    public void anOrderDeletedOrPaidOnItsPageChangesTheList() throws Exception {
        // Sign-in comes after fetching the user so the orders below belong to the signed-in
        // account.
        User user = server.server().user(Steps.ACCOUNT);
        Steps.signIn();
        // Seeded first, this 8.00 order sits behind the 2.00 one seeded next, so it becomes row 0
        // once that order is deleted.
        final Order paid = order(user, 1, 0, "8");
        order(user, 1, 0, "2");
        MyLotteryActivity mine = openMineTab();
        final MyLotteryFragment fragment = mine.myLotteryFragment;
        final ListView all = list(fragment, 0);
        idleUntil(rowsAre(all, 2));
        // Row 0 is the 2.00 order, deleted from its detail page.
        OrderDetailActivity deleted = detail(all, 0);
        deleted.findViewById(R.id.order_detail_delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick();
        idleUntil(rowsAre(all, 1));
        assertEquals(1, all.getAdapter().getCount() - all.getFooterViewsCount());

        // Row 0 is now the 8.00 order held in paid.
        final OrderDetailActivity unpaid = detail(all, 0);
        // The secondary button only shows once the detail has loaded this unpaid order.
        idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return unpaid.findViewById(R.id.order_detail_secondary_button).getVisibility() == View.VISIBLE;
            }
        });
        // The row's status text is captured before paying, so the list's own change can be seen
        // without a pull.
        final String before = status(all);
        unpaid.findViewById(R.id.order_detail_secondary_button).performClick();
        // the pay sheet pays an order's rest from the balance at once
        Robolectric.buildActivity(com.netease.caipiao.pay.PayUnitedActivity.class, shadowOf(app).getNextStartedActivity()).setup();
        idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return !status(all).equals(before);
            }
        });
        // Status 2 is the same value order() seeds for paid orders.
        assertEquals(2, server.server().order(paid.id).status);
        assertFalse(before, status(all).equals(before));
    }

    // With no sign-in, the tab must show the login fragment.
    @Test
    public void loggedOutItAsksForLogin() throws Exception {
        MyLotteryActivity mine = openMineTab();
        assertTrue(mine.getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof LogInFragment);
        mine.findViewById(R.id.btn_login).performClick();
        Intent login = shadowOf(app).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        // The login screen is asked to pop up the keyboard.
        assertTrue(login.getBooleanExtra("pop_keyboard", false));
    }

    /** Tab 0's filter lists one type (待开奖: paid, not drawn); an empty follow tab offers a ten-period 双色球 follow. */
    @Test
    @Config(qualifiers = "h800dp")
    public void theFilterNarrowsTabZeroAndAnEmptyFollowTabOffersAFollow() throws Exception {
        User user = server.server().user(Steps.ACCOUNT);
        Steps.signIn();
        // One paid 2.00 order and one unpaid 8.00 order; the filter should keep only the paid one.
        order(user, 1, 2, "2");
        order(user, 1, 0, "8");
        MyLotteryActivity mine = openMineTab();
        final MyLotteryFragment fragment = mine.myLotteryFragment;
        ListView all = list(fragment, 0);
        idleUntil(rowsAre(all, 2));
        // Clicking the already selected tab 0 opens a popup of filters, and its tab1 entry is then
        // picked.
        fragment.getView().findViewById(R.id.my_lottery_tab_0).performClick();
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.tab1).performClick();
        idleUntil(rowsAre(all, 1));
        assertEquals(2f, ((OrderSummary) all.getAdapter().getItem(0)).getAmount(), 0f);
        // The tab's label takes the name of the chosen filter.
        assertEquals("待开奖", text(fragment, R.id.my_lottery_tab_0));

        // The follow tab is only opened after the current ssq period name has loaded.
        idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return !TextUtils.isEmpty(BetTextFormatter.getCurrentPeriodName("ssq"));
            }
        });
        fragment.getView().findViewById(R.id.my_lottery_tab_1).performClick();
        final ListView follows = list(fragment, 1);
        idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                // An empty list's single adapter item is the EmptyOrderView, not an order row.
                return follows.getAdapter().getCount() == 1 && follows.getAdapter().getView(0, null, follows) instanceof EmptyOrderView;
            }
        });
        EmptyOrderView empty = (EmptyOrderView) follows.getAdapter().getView(0, null, follows);
        assertEquals("您暂无追号订单", empty.getTitleView().getText().toString());
        empty.getActionButton().performClick();
        Intent bet = shadowOf(app).getNextStartedActivity();
        assertEquals(BetConfirmActivity.class.getName(), bet.getComponent().getClassName());
        // The offered follow covers ten periods of ssq.
        assertEquals(10, bet.getIntExtra("follows", 0));
        assertEquals("ssq", bet.getStringExtra("gameEn"));
    }

    /** A delete the stand-in refuses keeps the order and ends delete mode; an expired session turns the tab to login. */
    @Test
    @Config(qualifiers = "h800dp")
    public void aRefusedDeleteKeepsTheOrderAndAnExpiredSessionAsksForLogin() throws Exception {
        User user = server.server().user(Steps.ACCOUNT);
        Steps.signIn();
        // The static flag is reset, since a value left by an earlier test in the same process
        // would otherwise carry over.
        AppContext2.sessionExpiredNotified = false;
        Order order = order(user, 1, 0, "8");
        final MyLotteryActivity mine = openMineTab();
        MyLotteryFragment fragment = mine.myLotteryFragment;
        ListView all = list(fragment, 0);
        idleUntil(rowsAre(all, 1));
        // Long press enters delete mode, and the item click picks the only order.
        all.getOnItemLongClickListener().onItemLongClick(all, null, 0, 0);
        all.performItemClick(null, 0, 0);
        // Paid meanwhile (elsewhere): the stand-in no longer lets it go.
        order.status = 2;
        mine.getParent().findViewById(R.id.btn_yes).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick();
        // Even a refused delete hides the bottom bar, ending delete mode.
        idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return mine.getParent().findViewById(R.id.delete_bottom).getVisibility() == View.GONE;
            }
        });
        // The refused order stays in the list.
        assertEquals(1, all.getAdapter().getCount() - all.getFooterViewsCount());
        assertEquals("订单不能删除", ShadowToast.getTextOfLatestToast());

        // Ending the session on the server makes the tab's next request meet an expired session.
        server.server().logout(AppContext2.getInstance().getSession().getId());
        // The tab click sends a request, and its reply reports the expired session.
        fragment.getView().findViewById(R.id.my_lottery_tab_2).performClick();
        idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return mine.getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof LogInFragment;
            }
        });
        assertTrue(mine.getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof LogInFragment);
        // The client session is reset to state 0 after expiry.
        assertEquals(0, AppContext2.getInstance().getSession().getState());
    }

    // Clicks the row with its real row view, builds the OrderDetailActivity that click started,
    // and waits until the ticket status text is filled in, meaning the detail has loaded.
    private OrderDetailActivity detail(ListView list, int row) throws Exception {
        list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
        final OrderDetailActivity detail = Robolectric.buildActivity(OrderDetailActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return ((TextView) detail.findViewById(R.id.ticket_status)).length() > 0;
            }
        });
        return detail;
    }

    // A fresh row view is built on each call, so the text follows the adapter's current data for
    // row 0.
    private static String status(ListView list) {
        return ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.order_status)).getText().toString();
    }

    // Clicks the fifth tab's logo, at index 4, then idles the main looper so the tab's activity is
    // created. It returns the LocalActivityManager's current activity, which is that tab.
    private MyLotteryActivity openMineTab() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.getTabHost().getTabWidget().getChildTabViewAt(4).findViewById(R.id.tab_inner_logo).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        return (MyLotteryActivity) main.getLocalActivityManager().getCurrentActivity();
    }

    // Seeds an ssq order for one fixed period with the given type, status and amount; type 2 is
    // named followOrder and any other type ordinaryOrder. The order is inserted at index 0, so
    // seeding A then B leaves the list as [B, A].
    private Order order(User user, int type, int status, String amount) {
        Order order = server.server().newOrder(user);
        order.type = type;
        order.orderTypeName = type == 2 ? "followOrder" : "ordinaryOrder";
        order.status = status;
        order.gameEn = "ssq";
        order.gameCn = "双色球";
        order.period = "2024001";
        order.amount = new BigDecimal(amount);
        server.server().orders().add(0, order);
        return order;
    }

    // Each tab's list is tagged with its tab index as an Integer.
    private static ListView list(MyLotteryFragment fragment, int tab) {
        return (ListView) fragment.getView().findViewWithTag(Integer.valueOf(tab));
    }

    // Counts only order rows: ten orders plus one loading footer give a count of 11, less 1
    // footer, so 10.
    private static Callable<Boolean> rowsAre(final ListView list, final int rows) {
        return new Callable<Boolean>() {
            public Boolean call() {
                return list.getAdapter().getCount() - list.getFooterViewsCount() == rows;
            }
        };
    }

    private static String text(MyLotteryFragment fragment, int id) {
        return ((TextView) fragment.getView().findViewById(id)).getText().toString();
    }
}
