package stubserver;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;

/**
 * Stand-in lottery server: the settings screens and Weibo sharing (area account): the account's
 * security page (account/urlCheck, account/securityPage), the games whose draws a device wants
 * pushed (push/awardSetting), and Weibo through the server: weibo/authUrl gives the authorization
 * page weibo/authorize, where any Weibo name and password sign in and whose grant link returns to
 * the app's redirect address with a one-time code (Tencent, type 0: oauth_verifier) that
 * weibo/accessToken trades for a token; weibo/post posts with a token, weibo/logout revokes it;
 * weibo/timeline shows a Weibo name's posts, as the Weibo site would.
 */
public class SettingsRoutes {

    static final String[] PUSH_GAMES = { "ssq", "dlt", "x3d", "qlc", "pl3", "pl5", "qxc" };

    public static void register(final LotteryServer server) {
        // deviceId -> games whose draws it wants pushed
        final Map<String, Set<String>> pushes = new HashMap<String, Set<String>>();
        // code -> "weiboType|name"; token -> "weiboType|name"; name -> posts
        final Map<String, String> codes = new HashMap<String, String>();
        final Map<String, String> tokens = new HashMap<String, String>();
        final Map<String, List<String>> timelines = new HashMap<String, List<String>>();
        final Random random = new Random();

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
                int type = call.intParam("weiboType", -1);
                String redirect = call.param("redirectUri");
                if ((type != 0 && type != 1) || redirect == null) {
                    call.fail(-1, "不支持的微博");
                    return;
                }
                call.ok("authUrl", server.getAddress() + "/weibo/authorize?weiboType=" + type + "&redirectUri="
                        + java.net.URLEncoder.encode(redirect, "UTF-8"));
            }
        });
        server.route("weibo/authorize", new Route() {
            public void answer(Call call) throws Exception {
                // The page the app's web view shows: a sign-in form, then (signed in) the grant link.
                String type = call.param("weiboType");
                String redirect = call.param("redirectUri");
                String name = call.param("name");
                String page;
                if (name == null || call.param("password") == null) {
                    page = "<form action=\"authorize\"><input type=\"hidden\" name=\"weiboType\" value=\"" + type
                            + "\"/><input type=\"hidden\" name=\"redirectUri\" value=\"" + redirect
                            + "\"/>帐号<input name=\"name\"/>密码<input type=\"password\" name=\"password\"/>"
                            + "<input type=\"submit\" value=\"登录\"/></form>";
                } else {
                    String code = String.valueOf(100000 + random.nextInt(900000));
                    codes.put(code, type + "|" + name);
                    String link = redirect + ("0".equals(type) ? "?oauth_verifier=" : "?code=") + code;
                    page = "<p>" + name + "，授权彩票客户端分享到你的微博？</p><a id=\"grant\" href=\"" + link
                            + "\">授权</a> <a href=\"javascript:Methods.cancel()\">取消</a>";
                }
                call.send("text/html; charset=UTF-8", ("<html><body>" + page + "</body></html>").getBytes("UTF-8"));
            }
        });
        server.route("weibo/accessToken", new Route() {
            public void answer(Call call) {
                String grant = codes.remove(String.valueOf(call.param("code")));
                if (grant == null || !grant.startsWith(call.param("weiboType") + "|")) {
                    call.fail(-1, "授权码无效，请重新授权");
                    return;
                }
                String token = UUID.randomUUID().toString().replace("-", "");
                tokens.put(token, grant);
                call.ok("accessToken", token, "tokenSecret", grant.startsWith("0|") ? token.substring(0, 16) : null,
                        "screenName", grant.substring(2));
            }
        });
        server.route("weibo/logout", new Route() {
            public void answer(Call call) {
                if (tokens.remove(String.valueOf(call.param("accessToken"))) == null)
                    call.fail(-1, "授权已失效");
                else
                    call.ok();
            }
        });
        server.route("weibo/post", new Route() {
            public void answer(Call call) {
                String grant = tokens.get(String.valueOf(call.param("accessToken")));
                String content = call.param("content");
                if (grant == null || !grant.startsWith(call.param("weiboType") + "|")) {
                    call.fail(-1, "微博授权已失效，请重新绑定");
                } else if (content == null || content.length() > 140) {
                    call.fail(-1, "微博内容不能为空或超过140字");
                } else {
                    String name = grant.substring(2);
                    if (!timelines.containsKey(name))
                        timelines.put(name, new ArrayList<String>());
                    String post = call.param("pic") == null ? content : content + " [图片]";
                    timelines.get(name).add(0, post);
                    call.ok("id", timelines.get(name).size(), "screenName", name);
                }
            }
        });
        server.route("weibo/timeline", new Route() {
            public void answer(Call call) {
                List<String> posts = timelines.get(call.param("name"));
                call.ok("statuses", posts == null ? new ArrayList<String>() : posts);
            }
        });
    }
}
