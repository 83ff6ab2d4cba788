package stubserver;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Random;
import java.util.Set;

/**
 * Stand-in lottery server: the settings screens and Weibo sharing: the account's
 * security page (account/urlCheck, account/securityPage), the games whose draws a device wants
 * pushed (push/awardSetting), and Weibo through the server: weibo/authUrl gives the authorization
 * page weibo/authorize, whose grant link returns to the app's redirect address with a code
 * (Tencent, type 0: oauth_verifier) that weibo/accessToken trades for a token; weibo/post and
 * weibo/logout are taken.
 */
public class SettingsRoutes {

    static final String[] PUSH_GAMES = { "ssq", "dlt", "x3d", "qlc", "pl3", "pl5", "qxc" };

    public static void register(final LotteryServer server) {
        // deviceId -> games whose draws it wants pushed
        final Map<String, Set<String>> pushes = new HashMap<String, Set<String>>();

        server.route("account/urlCheck", new Route() {
            public void answer(Call call) throws Exception {
                User user = call.user();
                if (user == null)
                    return;
                if (!user.account.equals(call.param("account"))) {
                    call.fail(-1, "帐号与登录帐号不符");
                    return;
                }
                call.ok("url", server.getAddress() + "/account/securityPage?account="
                        + java.net.URLEncoder.encode(user.account, "UTF-8"));
            }
        });
        server.route("account/securityPage", new Route() {
            public void answer(Call call) throws Exception {
                User user = server.user(call.param("account"));
                if (user == null) {
                    call.fail(-1, "帐号不存在");
                    return;
                }
                call.send("text/html; charset=UTF-8", ("<html><body><h3>帐号与安全</h3><p>" + user.account
                        + "</p><p>手机：" + user.info.get("mobile") + "</p></body></html>").getBytes("UTF-8"));
            }
        });
        server.route("push/awardSetting", new Route() {
            public void answer(Call call) {
                String device = String.valueOf(call.params.get("deviceId"));
                Set<String> games = new LinkedHashSet<String>();
                String list = call.param("games");
                for (String game : list == null ? new String[0] : list.split(",")) {
                    if (!java.util.Arrays.asList(PUSH_GAMES).contains(game)) {
                        call.fail(-1, "不支持该彩种的开奖推送：" + game);
                        return;
                    }
                    games.add(game);
                }
                pushes.put(device, games);
                call.ok("games", new ArrayList<String>(games));
            }
        });
        server.route("weibo/authUrl", new Route() {
            public void answer(Call call) throws Exception {
                call.ok("authUrl", server.getAddress() + "/weibo/authorize?weiboType=" + call.param("weiboType")
                        + "&redirectUri=" + java.net.URLEncoder.encode(String.valueOf(call.param("redirectUri")), "UTF-8"));
            }
        });
        server.route("weibo/authorize", new Route() {
            public void answer(Call call) throws Exception {
                // The page the app's web view shows: its grant link returns to the app with a code.
                String link = call.param("redirectUri") + ("0".equals(call.param("weiboType")) ? "?oauth_verifier=" : "?code=")
                        + (100000 + new Random().nextInt(900000));
                call.send("text/html; charset=UTF-8", ("<html><body><a href=\"" + link + "\">授权</a> "
                        + "<a href=\"javascript:Methods.cancel()\">取消</a></body></html>").getBytes("UTF-8"));
            }
        });
        server.route("weibo/accessToken", new Route() {
            public void answer(Call call) throws Exception {
                String code = call.param("code");
                if (code == null)
                    call.fail(-1, "授权码无效，请重新授权");
                else
                    call.ok("accessToken", SharedRoutes.md5(call.param("weiboType") + ":" + code));
            }
        });
        Route done = new Route() {
            public void answer(Call call) {
                call.ok();
            }
        };
        server.route("weibo/logout", done);
        server.route("weibo/post", done);
    }
}
