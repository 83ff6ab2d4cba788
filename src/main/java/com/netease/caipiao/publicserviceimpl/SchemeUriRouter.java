/*
 * Turns URIs and URI strings into screen launches and decides which URIs are accepted. openUri
 * picks a target first by scheme and then by host, starting activities from the app context with
 * FLAG_ACTIVITY_NEW_TASK. For account screens it checks the session first and sends logged-out
 * users to the login URI through the app's router. verifyUri is a separate check that accepts http
 * and https, plus ntescaipiao URIs whose host starts with "circle" or is listed in allowedHosts;
 * openUri does not call it.
 */
package com.netease.caipiao.publicserviceimpl;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.netease.caipiao.common.activities.FollowActivity;
import com.netease.caipiao.common.activities.GestureActivity;
import com.netease.caipiao.common.activities.GestureSettingActivity;
import com.netease.caipiao.common.activities.GroupOrderDetailActivity;
import com.netease.caipiao.common.activities.LoginActivity;
import com.netease.caipiao.common.activities.MyAccountActivity;
import com.netease.caipiao.common.activities.MyIdentityActivity;
import com.netease.caipiao.common.activities.NewsContentActivity;
import com.netease.caipiao.common.activities.OrderDetailActivity;
import com.netease.caipiao.common.activities.UserInfoActivity;
import com.netease.caipiao.common.activities.WebViewActivity;
import com.netease.caipiao.common.context.AppContext2;
import com.netease.caipiao.common.types.UserSession;
import com.netease.caipiao.common.util.BetTextFormatter;
import com.netease.caipiao.common.util.StringUtils;
import com.netease.caipiao.common.util.UrlEncoder;
import com.netease.tech.uibus.UIRouter;

import java.util.HashMap;
import java.util.Locale;

/**
 * Routes URIs to screens. Any http, https or file URI (the bundled help pages) opens in the web
 * view. Other URIs are dispatched by host name only, whatever their scheme.
 */
public class SchemeUriRouter implements UIRouter {

    /**
     * Host list read only by verifyUri for the ntescaipiao scheme; matching is exact and
     * case-sensitive, since only the scheme is lowercased there.
     */
    private static final String[] allowedHosts = { "open", "groupBuy", "awardDetail", "feedback", "myOrders", "couponExchange", "bet", "couponBuy", "couponList", "luckyTab", "login", "groupHall", "hall",
        "creditWebView", "help", "discover", "arena", "lotterynews", "share", "share", "userAide", "chongSong", "shareOrderDetail", "orderDetail", "myUserInfo", "trend", "gestureLock", "gestureCheck", "hyg_hall",
        "newsContent", "myIdentity", "myAccount", "editUserInfo","hyg_awardAnimation" };

    // state 1 means the user is logged in
    private boolean redirectToLoginIfNeeded() {
        // Opens the login URI through the app's router and returns true so the caller skips its
        // own screen; a logged-in session returns false.
        UserSession session = AppContext2.getInstance().getUserSession();
        if (session == null || session.getState() != 1) {
            AppContext2.getInstance().getUIRouter().openUri("ntescaipiao://login", null);
            return true;
        }
        return false;
    }

	private boolean openNewsContent(Uri uri, Bundle bundle) {
        boolean ret = true;
        // Index, category, world flag, game and title come from the URI query, while the news text
        // comes from the bundle and is null when no bundle is given.
        HashMap<String, String> params = StringUtils.parseQueryParams(uri);

        String news = bundle != null ? bundle.getString("news") : null;

        String index = params.get("index");
        String cat = params.get("cat");
        // isworld is read with a default of 0, and only the value 1 sets the worldcup extra.
        int isworld = StringUtils.parseInt(params.get("isworld"), 0);
        String g = params.get("g");
        String title = params.get("title");

        Context context = AppContext2.getInstance().getContext();
        Intent intent = new Intent(context, NewsContentActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("news", news);
        intent.putExtra("index", index);
        // Optional extras are added only when non-empty, so the activity sees them as absent
        // rather than empty.
        if (!TextUtils.isEmpty(cat)) {
            intent.putExtra("category", cat);
        }
        if (isworld == 1) {
            intent.putExtra("worldcup", true);
        }
        if (!TextUtils.isEmpty(g)) {
            intent.putExtra("game", g);
        }
        if (!TextUtils.isEmpty(title)) {
            intent.putExtra("title", title);
        }
        context.startActivity(intent);
        // This method always returns true.
        return ret;
    }

    private void openWebView(Uri uri, Bundle bundle) {
        String url = uri.toString();
        // The URL is encoded, then given the common parameters and stored under "url" with ad_page
        // true; a caller's bundle is reused and changed, so its other keys also reach
        // WebViewActivity.
        url = UrlEncoder.encode(url);
        if (bundle == null) {
            bundle = new Bundle();
        }
        bundle.putString("url", UrlEncoder.addCommonParams(url));
        bundle.putBoolean("ad_page", true);
        Intent intent = new Intent(AppContext2.getInstance().getContext(), WebViewActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtras(bundle);
        // Any exception from starting the activity is printed and not rethrown, so openUri still
        // reports true.
        try {
            AppContext2.getInstance().getContext().startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean openUri(Uri uri, Bundle bundle) {
        String scheme = uri.getScheme();
        String host = uri.getHost();

        // This scheme check is case-sensitive, unlike verifyUri, so a scheme such as "HTTP" is not
        // matched here and the URI is dispatched by host instead.
        if ("http".equals(scheme) || "https".equals(scheme) || "file".equals(scheme)) {
            openWebView(uri, bundle);
        } 
        else if ("orderDetail".equals(host)) {
            Context context = AppContext2.getInstance().getContext();
            // orderDetail needs a bundle; orderType is read from it with default 0 (for example 7
            // opens FollowActivity), and 0 or an unlisted type starts nothing but still returns
            // true at the end.
            if (context != null && bundle != null) {
                int orderType = bundle.getInt("orderType", 0);
                Intent intent = null;
                if (orderType == 1 || orderType == 5 || orderType == 6) {
                    intent = new Intent(context, OrderDetailActivity.class);
                } 
                else if (orderType == 2
                    || orderType == 7
                    || orderType == 8
                    || orderType == 9
                    || orderType == 11) {
                    intent = new Intent(context, FollowActivity.class);
                } 
                else if (orderType == 3
                    || orderType == 4
                    || orderType == 10) {
                    intent = new Intent(context, GroupOrderDetailActivity.class);
                }
                if (intent != null) {
                    intent.putExtras(bundle);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                    return true;
                }
            }
        } 
        else if ("gestureLock".equals(host)) {
            Intent intent = new Intent(AppContext2.getInstance().getContext(), GestureSettingActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            AppContext2.getInstance().getContext().startActivity(intent);
        } 
        else if ("myUserInfo".equals(host)) {
            Context context = AppContext2.getInstance().getContext();
            Intent intent = new Intent(context, UserInfoActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            if (bundle != null) {
                intent.putExtras(bundle);
            }
            context.startActivity(intent);
        } 
        else if ("gestureCheck".equals(host)) {
        	Intent intent = new Intent(AppContext2.getInstance().getContext(), GestureActivity.class);
			// GestureActivity receives the extra "flag" set to "flag_check".
			intent.putExtra("flag", "flag_check");
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			AppContext2.getInstance().getContext().startActivity(intent);
        } 
        else if ("newsContent".equals(host)) {
            return openNewsContent(uri, bundle);
        } 
        else if ("myIdentity".equals(host)) {
            // When the user is logged out, the login redirect replaces this screen, so
            // MyIdentityActivity opens only for a logged-in session.
            if (!redirectToLoginIfNeeded()) {
                Intent intent = new Intent(AppContext2.getInstance().getContext(), MyIdentityActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                AppContext2.getInstance().getContext().startActivity(intent);
        	}
        } 
        else if ("myAccount".equals(host)) {
            if (!redirectToLoginIfNeeded()) {
                Intent intent = new Intent(AppContext2.getInstance().getContext(), MyAccountActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                AppContext2.getInstance().getContext().startActivity(intent);
        	}
        } 
        else if ("editUserInfo".equals(host)) {
            // Unlike myIdentity and myAccount, this opens LoginActivity directly instead of going
            // through the login URI, and returns at once.
            if (AppContext2.getInstance().getUserSession().getState() != 1) {
                Intent intent = new Intent(AppContext2.getInstance().getContext(), LoginActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                AppContext2.getInstance().getContext().startActivity(intent);
                return true;
            }
            Intent intent = new Intent(AppContext2.getInstance().getContext(), UserInfoActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            AppContext2.getInstance().getContext().startActivity(intent);
        } 
        else {
            // Any other host is passed on as the full URI string to
            // BetTextFormatter.loadCachedBetItems, and no screen is started here.
            BetTextFormatter.loadCachedBetItems(uri.toString());
        }
        // Every path through this method returns true, including order types that match no screen.
        return true;
    }

    @Override
    public boolean openUri(String uri, Bundle bundle) {
        Uri encoded = null;
        // A null or empty string returns false without parsing; this is the only way either
        // openUri returns false.
        if (!TextUtils.isEmpty(uri)) {
        	encoded = Uri.parse(uri);
        	return openUri(encoded, bundle);
        }
        return false;
    }

    @Override
    public boolean verifyUri(Uri uri) {
        boolean isaccept = false;
        String scheme = null;
        String host = null;
        // A null URI or a missing scheme is rejected; the scheme is then lowercased, so "HTTPS" is
        // accepted.
        if (uri == null) {
            return false;
        }
        scheme = uri.getScheme();
        if (scheme == null) {
            return false;
        }
        scheme = scheme.toLowerCase(Locale.US);
        host = uri.getHost();
        if ("http".equals(scheme) || "https".equals(scheme)) {
            isaccept = true;
        } 
        else if ("ntescaipiao".equals(scheme)) {
            // 匹配圈子内跳转
            if (host != null && host.startsWith("circle")) {
                isaccept = true;
            } 
            else {
                for (String host2 : allowedHosts) {
                    if (host2.equals(host)) {
                        isaccept = true;
                        break;
                    }
                }
            }
        }
        // Any other scheme, file included, is rejected, even though openUri opens file URIs.
        return isaccept;
    }

}
