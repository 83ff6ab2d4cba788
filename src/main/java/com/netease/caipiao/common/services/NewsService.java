package com.netease.caipiao.common.services;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.netease.caipiao.common.activities.LoginActivity;
import com.netease.caipiao.common.activities.NewsActivity;
import com.netease.caipiao.common.activities.RegisterActivity;
import com.netease.caipiao.common.activities.WebViewActivity;
import com.netease.caipiao.common.context.AppContext2;

/** Opens the news lists, in-app web pages, sign-in and registration for callers across the app. */
public class NewsService {

    /** The news lists (URI lotterynews, the news entries of More and Mine). */
    public static void open(Context context) {
        startActivity(context, new Intent(context, NewsActivity.class));
    }

    public static void start(Context context) {
        open(context);
    }

    /** A web address opens in WebViewActivity; any other URI goes to the app's router. */
    public static void open(Context context, String uri, boolean singleTop) {
        if (TextUtils.isEmpty(uri)) {
            return;
        }
        if (uri.startsWith("http://") || uri.startsWith("https://")) {
            openUrl(context, uri, singleTop);
        } else {
            AppContext2.getInstance().getUriRouter().openUri(uri, null);
        }
    }

    public static void openUrl(Context context, String url, boolean singleTop) {
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("single_top", singleTop);
        startActivity(context, intent);
    }

    /** The page under a title; closeAction (may be null) is broadcast in the app when it closes. */
    public static void openWebPage(Context context, String closeAction, String title, String url) {
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("title", title);
        intent.putExtra("close_action", closeAction);
        startActivity(context, intent);
    }

    /** Registration of a new account. */
    public static void launch(Context context) {
        startActivity(context, new Intent(context, RegisterActivity.class));
    }

    public static void startRegister(Context context) {
        launch(context);
    }

    /** Sign in again: the login screen with the keyboard up. */
    public static void relogin(Context context) {
        Intent intent = new Intent(context, LoginActivity.class);
        intent.putExtra("pop_keyboard", true);
        startActivity(context, intent);
    }

    private static void startActivity(Context context, Intent intent) {
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
