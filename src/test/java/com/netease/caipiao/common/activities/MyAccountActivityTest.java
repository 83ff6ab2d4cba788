/*
 * Tests the account screens of `MyAccountActivity` and `MyHistoryOrderActivity` against the stub
 * server. Before each test the user is signed in and two ssq orders are put at the front of the
 * server's order list. The test object also registers on the default EventBus, so `onEvent`
 * records the `AccountRefreshMessage`, and it unregisters after the test. `history` builds the
 * history screen from the intent the last click started. `choose` picks a type from the popup menu
 * and waits until the loading footer is replaced, and `rows` counts list entries without footers.
 */
package com.netease.caipiao.common.activities;

import android.app.Application;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.netease.caipiao.common.context.AppContext2;
import com.netease.caipiao.common.types.order.OrderSummary;
import com.netease.caipiao.common.util.ActionConstants;
import com.netease.caipiao.pay.Steps;
import com.netease.caipiao.publicservice.EventBusMessage.AccountRefreshMessage;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.math.BigDecimal;
import java.util.concurrent.Callable;

import de.greenrobot.event.EventBus;
import stubserver.Order;
import stubserver.ServerRule;
import stubserver.User;

import static com.netease.caipiao.pay.Steps.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The account screens show the stand-in's balance and payment history and open the orders. */
@RunWith(RobolectricTestRunner.class)
public class MyAccountActivityTest {

    @Rule
    public ServerRule server = new ServerRule();

    private Application app;
    /**
     * The server's record for the test account; changing its balance changes later replies.
     */
    private User user;
    /**
     * Stays null until an account refresh is posted; a test polls for it.
     */
    private AccountRefreshMessage refreshed;

    @Before
    public void signInWithTwoOrders() throws Exception {
        app = RuntimeEnvironment.getApplication();
        user = server.server().user(Steps.ACCOUNT);
        Steps.signIn();
        // Orders the stand-in holds: an ssq bet paid and waiting for its draw, a follow order unpaid.
        order(1, 2);
        order(2, 0);
        // Registers only after setup, so the refresh the test triggers is the one recorded.
        EventBus.getDefault().register(this);
    }

    @After
    public void stopListening() {
        // The default EventBus is shared by the whole process, so a registration left behind would
        // keep delivering to this instance.
        EventBus.getDefault().unregister(this);
    }

    /**
     * EventBus finds this public handler by its `onEvent` name and parameter type, so both must
     * stay as they are.
     */
    public void onEvent(AccountRefreshMessage message) {
        refreshed = message;
    }

    @Test
    public void showsTheBalanceAndThePaymentHistoryAndOpensAnOrder() throws Exception {
        MyAccountActivity account = Robolectric.buildActivity(MyAccountActivity.class).setup().get();
        // The balance text comes from the server's user balance followed by the currency unit.
        assertEquals("200.0元", text(account, R.id.balance));

        account.findViewById(R.id.his_zhifu).performClick();
        final ListView list = history().listView;
        idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                // The history loads asynchronously; both seeded orders must arrive.
                return rows(list) == 2;
            }
        });
        // Newest first: the follow order, then the bet.
        OrderSummary bet = (OrderSummary) list.getAdapter().getItem(1);
        assertEquals("ssq", bet.getGameEn());
        // The amount is the 4 set in `order`.
        assertEquals(4f, bet.getAmount(), 0f);

        // Position 1 is the bet, below the newer follow order.
        list.performItemClick(null, 1, 1);
        Intent detail = shadowOf(app).getNextStartedActivity();
        assertEquals(OrderDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The detail screen gets the order as a string that contains its id.
        assertTrue(detail.getStringExtra("order").contains(bet.getOrderId()));
    }

    @Test
    public void anAccountRefreshRedrawsTheBalanceFromTheStandIn() throws Exception {
        final MyAccountActivity account = Robolectric.buildActivity(MyAccountActivity.class).setup().get();
        // Changed on the server before the refresh, so the new value can only come from a fresh
        // reply.
        user.balance = new BigDecimal("150");
        // The withdraw page carries the login token, so it opens over https.
        account.findViewById(R.id.tx_lay).performClick();
        String withdraw = shadowOf(app).getNextStartedActivity().getStringExtra("url");
        // The login token is carried in the URL, so it must be https.
        assertTrue(withdraw, withdraw.startsWith("https://"));
        // What the withdraw page sends when it closes.
        app.sendBroadcast(new Intent(ActionConstants.ACTION_REFRESH_ACCOUNT).setPackage(app.getPackageName()));
        // The refresh reply is asynchronous; the message arrives through EventBus.
        idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return refreshed != null;
            }
        });
        assertTrue(refreshed.isRefreshSuccess());
        assertEquals("150.0元", text(account, R.id.balance));
        // The refresh updates the session's available money as well as the label.
        assertEquals(150f, AppContext2.getInstance().getSession().getAvailableMoney(), 0f);
    }

    @Test
    public void theHistoryFiltersByTheTypesItsMenuNames() throws Exception {
        // The history is opened from the recharge screen's orders row this time.
        Robolectric.buildActivity(RechargeActivity.class).setup().get().findViewById(R.id.my_orders).performClick();
        final MyHistoryOrderActivity history = history();
        idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return rows(history.listView) == 2;
            }
        });
        // 1 won (none), 2 waiting for the draw (the paid bet), 3 follow orders.
        choose(history, 1);
        // Menu item 1 matches no seeded order.
        assertEquals(0, rows(history.listView));
        choose(history, 2);
        // Item 2 shows the paid bet of type 1, and item 3 the follow order of type 2.
        assertEquals(1, ((OrderSummary) history.listView.getAdapter().getItem(0)).getType());
        choose(history, 3);
        assertEquals(2, ((OrderSummary) history.listView.getAdapter().getItem(0)).getType());
        assertEquals("追号订单", history.typeText.getText().toString());

        // A failed load ends in the retry footer and the list's bottom asks no more; a tap on it loads again.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("server_address", "http://127.0.0.1:1").commit();
        // With no server at the address, the load fails and ends on the retry footer.
        choose(history, 1);
        // `loading` stays true, which keeps the bottom of the list from requesting again.
        assertTrue(last(history.listView) == history.retryFooter && history.loading);
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("server_address", server.server().getAddress()).commit();
        // The footer occupies the adapter's last position, so the click is made there.
        history.listView.performItemClick(history.retryFooter, history.listView.getAdapter().getCount() - 1, 0);
        idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                // The no-more footer marks a successful reply; type 1 still has no rows.
                return last(history.listView) == history.noMoreFooter;
            }
        });
        assertEquals(0, rows(history.listView));
    }

    private void order(int type, int status) {
        // A new server order for the test user, filled in as the tests need.
        Order order = server.server().newOrder(user);
        order.type = type;
        // Only type 2 is named as a follow order; any other type is an ordinary order.
        order.orderTypeName = type == 2 ? "followOrder" : "ordinaryOrder";
        order.status = status;
        order.gameEn = "ssq";
        order.gameCn = "双色球";
        order.period = "2024001";
        order.amount = new BigDecimal("4");
        // Index 0 puts it at the head of the server's list, as the newest.
        server.server().orders().add(0, order);
    }

    /** The history screen the last click started, created as Android would. */
    private MyHistoryOrderActivity history() {
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(MyHistoryOrderActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(MyHistoryOrderActivity.class, intent).setup().get();
    }

    /** Picks item i of the type menu and waits for the list of that type. */
    private void choose(final MyHistoryOrderActivity history, int i) throws Exception {
        history.typeText.performClick();
        // The popup's first child is the list of type choices.
        ViewGroup menu = (ViewGroup) shadowOf(app).getLatestPopupWindow().getContentView();
        ((AdapterView<?>) menu.getChildAt(0)).performItemClick(null, i, i);
        // Loading shows the loadmore footer; the reply replaces it (no-more or retry footer).
        idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                // `footerView` is the loading footer; any other last view means the reply has
                // arrived.
                return last(history.listView) != history.footerView;
            }
        });
    }

    /** The list's last row or footer. */
    private static android.view.View last(ListView list) {
        // The adapter counts footers, so its last position is the last footer when there is one.
        return list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
    }

    private static int rows(ListView list) {
        // Footers are subtracted so only order rows are counted.
        return list.getAdapter().getCount() - list.getFooterViewsCount();
    }

    private static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
