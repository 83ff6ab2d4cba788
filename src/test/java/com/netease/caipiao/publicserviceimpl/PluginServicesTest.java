/*
 * Checks the services a plugin looks up through ServiceLocator, answering from the stub server of
 * ServerRule. login() signs in at URS first, then has LotteryService.autoLogin go through
 * LoginActivity and waits for the ACTION_LOGIN broadcast. gameList() refreshes AppContext's game
 * list and waits for its first update, so that game and period lookups are served from the stub's
 * data. Requests report back on the main looper through ActionDoneListener or GameInfoListener,
 * and ServerRule.await holds each test until its box is filled. Results are compared with the
 * session, the stub's records, the content provider and online config.
 */
package com.netease.caipiao.publicserviceimpl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;

import com.netease.caipiao.common.activities.LoginActivity;
import com.netease.caipiao.common.config.AppBuildInfo;
import com.netease.caipiao.common.context.AppContext;
import com.netease.caipiao.common.context.AppContext2;
import com.netease.caipiao.common.context.GameInfoListener;
import com.netease.caipiao.common.context.Lottery;
import com.netease.caipiao.common.responses.LotteryResponse;
import com.netease.caipiao.common.types.UserSession;
import com.netease.caipiao.common.util.ActionConstants;
import com.netease.caipiao.common.util.StringUtils;
import com.netease.caipiao.publicservice.ActionDoneListener;
import com.netease.caipiao.publicservice.GameSummaryInfoService;
import com.netease.caipiao.publicservice.LotteryService;
import com.netease.caipiao.publicservice.NumberLotteryService;
import com.netease.caipiao.publicservice.OnlineConfigService;
import com.netease.tech.baseservice.AccountInfo;
import com.netease.tech.baseservice.AccountInfoService;
import com.netease.tech.baseservice.GlobalCacheService;
import com.netease.tech.plugin.core.ServiceLocator;
import com.netease.urs.account.UrsAccountManager;
import com.netease.urs.callback.UrsLoginCallback;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicReference;

import stubserver.Periods;
import stubserver.ServerRule;

/** The services a plugin finds through ServiceLocator, answering from a login and game list of the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class PluginServicesTest {

    /**
     * A new stub server per test; user records and the game table are read back from it in
     * assertions.
     */
    @Rule
    public ServerRule server = new ServerRule();

    /**
     * Looks a service up by the interface's class name, which is the key plugins use with
     * ServiceLocator.
     */
    private static Object service(Class<?> type) {
        return ServiceLocator.getService(type.getName());
    }

    /** Signs in at the URS stand-in, then asks LotteryService.autoLogin as a plugin does; waits for ACTION_LOGIN. */
    private Intent login() throws Exception {
        // The URS callback is empty; idling the main looper afterwards lets that login complete
        // before autoLogin runs.
        final Application app = RuntimeEnvironment.getApplication();
        UrsAccountManager.getInstance().login("caipiao_test@163.com", StringUtils.encodePassword("lottery123"),
                new UrsLoginCallback() {
                    @Override
                    public void onUrsSuccess(String userId, String userName, String token) {
                    }
                });
        shadowOf(android.os.Looper.getMainLooper()).idle();
        final AtomicReference<Intent> login = new AtomicReference<Intent>();
        // The receiver is registered before autoLogin so the ACTION_LOGIN broadcast cannot be sent
        // before anyone listens for it.
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                login.set(intent);
            }
        }, new IntentFilter(ActionConstants.ACTION_LOGIN));
        ((LotteryService) service(LotteryService.class)).autoLogin();
        // autoLogin is expected to start LoginActivity; the login itself finishes in the
        // background and ends with the broadcast.
        assertEquals(LoginActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        return ServerRule.await(login);
    }

    /**
     * Waits only for the first game-info update after refresh and fails unless that answer
     * succeeded.
     */
    private static void gameList() throws Exception {
        final AtomicReference<LotteryResponse> box = new AtomicReference<LotteryResponse>();
        AppContext.getInstance().addListener(new GameInfoListener() {
            @Override
            public void onGameInfoUpdated(String gameEn, LotteryResponse response) {
                box.set(response);
            }
        });
        AppContext.getInstance().refresh();
        assertTrue(ServerRule.await(box).isSuccessful());
    }

    /** An ActionDoneListener that keeps what it is told (an empty bundle for "done" without one). */
    private static ActionDoneListener into(final AtomicReference<Bundle> box) {
        return new ActionDoneListener() {
            @Override
            public void onActionDone(Bundle result) {
                // A null result still leaves a non-null Bundle in the box, so a finished action
                // can be told apart from one that has not reported yet.
                box.set(result == null ? new Bundle() : result);
            }
        };
    }

    @Test
    public void lotteryServiceSignsInRefreshesTheAccountAndRenamesTheUser() throws Exception {
        // The ACTION_LOGIN intent carries isLoginSuccess; false is the default if the extra is
        // absent.
        assertTrue(login().getBooleanExtra("isLoginSuccess", false));
        final LotteryService lottery = (LotteryService) service(LotteryService.class);
        UserSession session = AppContext2.getInstance().getSession();
        // Money is zeroed first, so the 200 read after the refresh must have come from the server.
        session.setAvailableMoney(0f);

        final AtomicReference<Bundle> refreshed = new AtomicReference<Bundle>();
        lottery.refreshAccount(into(refreshed));
        ServerRule.await(refreshed);
        assertEquals(200f, session.getAvailableMoney(), 0.001f);
        // The refresh also fills the coupon count (2 for the seed user) and leaves the coin count
        // at "0".
        assertEquals(2, session.getCoupon());
        assertEquals("0", lottery.getCoinNum());

        final AtomicReference<Bundle> renamed = new AtomicReference<Bundle>();
        lottery.updateNickName("彩票达人", into(renamed));
        Bundle result = ServerRule.await(renamed);
        assertEquals("success", result.getString("result"));
        // The new nickname must reach the stub's user record, not only the local session.
        assertEquals("彩票达人", server.server().user("caipiao_test@163.com").info.get("nickName"));
        // The session is saved where the next start reads it.
        AppContext2.getInstance().setSession(new UserSession());
        // With a blank session in memory, only the saved preferences can still hold the new
        // nickname.
        assertEquals("彩票达人", ((Lottery) RuntimeEnvironment.getApplication()).getPreferences().loadSession()
                .getUserInfo().getNickName());

        gameList();
        // Periods.current works out which ssq period is on sale now from the stub's game row, so
        // the expected value follows the clock.
        String period = (String) Periods.current(server.server().find("games", "gameEn", "ssq"),
                System.currentTimeMillis()).get("peroidName");
        assertEquals(period, lottery.getGameInfo("ssq").getPeriodName());
        assertEquals("双色球", lottery.getGameStrByGameEn("ssq"));
    }

    @Test
    public void accountAndAppInfoComeFromTheSessionAndThroughTheProvider() throws Exception {
        // Only the login is needed; account data and provider rows all come from the resulting
        // session.
        login();
        AccountInfo account = ((AccountInfoService) service(AccountInfoService.class)).getAccountInfo();
        UserSession session = AppContext2.getInstance().getSession();
        assertEquals(1, account.getState());
        assertEquals("caipiao_test@163.com", account.getUserName());
        // The account's session is the session id, and its token is the one URS issued at sign-in.
        assertEquals(session.getId(), account.getSession());
        assertEquals(UrsAccountManager.getInstance().getToken(), account.getToken());
        assertEquals("幸运彩民", account.getNickName());
        assertEquals("13800138000", account.getExtraPamas().getString("mobile"));

        // The content provider serves userInfo and appInfo rows; any other path, such as other,
        // yields a null cursor.
        Cursor user = RuntimeEnvironment.getApplication().getContentResolver()
                .query(Uri.parse("content://com.netease.caipiao/userInfo"), null, null, null, null);
        assertTrue(user.moveToFirst());
        assertEquals(session.getId(), user.getString(user.getColumnIndex("session")));
        assertEquals("幸运彩民", user.getString(user.getColumnIndex("nickName")));
        Cursor app = RuntimeEnvironment.getApplication().getContentResolver()
                .query(Uri.parse("content://com.netease.caipiao/appInfo"), null, null, null, null);
        assertTrue(app.moveToFirst());
        // The appInfo row reports the build's version and an apiLevel of 23.
        assertEquals(AppBuildInfo.getVersion(), app.getString(app.getColumnIndex("version")));
        assertEquals(23, app.getInt(app.getColumnIndex("apiLevel")));
        assertNull(RuntimeEnvironment.getApplication().getContentResolver()
                .query(Uri.parse("content://com.netease.caipiao/other"), null, null, null, null));
    }

    @Test
    public void gameSummariesComeFromTheStandInsGameList() throws Exception {
        gameList();
        GameSummaryInfoService summaries = (GameSummaryInfoService) service(GameSummaryInfoService.class);
        NumberLotteryService numbers = (NumberLotteryService) service(NumberLotteryService.class);
        // Every game the stub lists must appear in the summary list, so the counts match one for
        // one.
        assertEquals(server.server().list("games").size(), summaries.getGameSummaryList().size());
        assertEquals("双色球", summaries.getGameSummary("ssq").getGameCn());
        assertEquals(50, numbers.getGameSummary("ssq").getMaxPeriods());
        // pl3 is sold under another game's category (x3d).
        String category = (String) server.server().find("games", "gameEn", "pl3").get("category");
        // The category is read from the stub rather than written out, so the test holds if the
        // stub's data changes.
        assertEquals(category, numbers.getGameCategoryStr("pl3"));
        assertTrue(summaries.getGameCategorySummarys(category).containsKey("pl3"));
        assertTrue(numbers.isGameInCategory("pl3", category));
        // Only d11 has a hall card here; ssq has none and gets null, as does an unknown game from
        // getGameSummary.
        assertEquals("[d11]", summaries.getGameEnsInHallCard("d11").toString());
        assertNull(summaries.getGameEnsInHallCard("ssq"));
        assertNull(numbers.getGameSummary("nosuchgame"));
    }

    @Test
    public void cacheAndOnlineConfigAreSharedWithPlugins() throws Exception {
        GlobalCacheService cache = (GlobalCacheService) service(GlobalCacheService.class);
        cache.put("betNumbers", "01 02 03");
        // getAndClean on the implementation returns the value and removes it, so the plugin-side
        // get sees null afterwards.
        assertEquals("01 02 03", GlobalCacheImpl.getInstance().getAndClean("betNumbers"));
        assertNull(cache.get("betNumbers"));

        // The online config loads asynchronously; the loop pumps the main looper until pay_tag_wx
        // arrives or 10 seconds pass.
        AppContext2.getInstance().getAppConfig().refreshOnlineConfig("netease");
        for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end
                && AppContext2.getInstance().getOnlineConfig().getPayTagWx() == null; ) {
            shadowOf(android.os.Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        OnlineConfigService online = (OnlineConfigService) service(OnlineConfigService.class);
        assertEquals(1, online.getCurrencyMode());
        assertEquals("微信支付立减", online.getOnlineConfigByKey("pay_tag_wx"));
        assertEquals("1", online.getOnlineConfigByKey("hyg_product_detail_test_open"));
        assertEquals("0", online.getOnlineConfigByKey("hyg_footer_pop_test_open"));
        // An unknown key gives an empty string, not null.
        assertEquals("", online.getOnlineConfigByKey("unknown_key"));
    }

    @Test
    public void failedRequestsReportFailure() throws Exception {
        final LotteryService lottery = (LotteryService) service(LotteryService.class);
        // Signed out: the server refuses the rename as session expired.
        final AtomicReference<Bundle> anonymous = new AtomicReference<Bundle>();
        // No login has happened in this test, so the rename goes out without a valid session.
        lottery.updateNickName("彩票达人", into(anonymous));
        Bundle result = ServerRule.await(anonymous);
        assertEquals("fail", result.getString("result"));
        assertEquals("登录已过期，请重新登录", result.getString("resultDesc"));

        // A refresh that fails still tells the caller, and leaves the money as it was.
        UserSession session = AppContext2.getInstance().getSession();
        session.setAvailableMoney(5f);
        // An id the server does not know makes the refresh fail, yet the listener is still called
        // and the money stays at 5.
        session.setId("expired");
        final AtomicReference<Bundle> refreshed = new AtomicReference<Bundle>();
        lottery.refreshAccount(into(refreshed));
        ServerRule.await(refreshed);
        assertEquals(5f, session.getAvailableMoney(), 0.001f);
        // An unknown game gives null from getGameInfo.
        assertNull(lottery.getGameInfo("nosuchgame"));
    }
}
