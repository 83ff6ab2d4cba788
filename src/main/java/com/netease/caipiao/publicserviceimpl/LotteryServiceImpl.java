/*
 * Exposes the host app's session, game and navigation state through LotteryService, reading
 * everything from the AppContext and AppContext2 singletons. Account refresh is a two-step flow:
 * refreshAccount records the current coupon total and sends an AccountRequest with this object as
 * listener. onLotteryRequestCompleted then copies the returned balances into the live UserSession,
 * computes the new-coupon count and notifies the stored ActionDoneListener. Nickname updates use a
 * separate NickNameCallback, which calls back into saveSession to persist the session. Login,
 * logout and web pages are started through intents, a broadcast or the app's UI router.
 */
package com.netease.caipiao.publicserviceimpl;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.netease.caipiao.common.activities.LoginActivity;
import com.netease.caipiao.common.context.AppContext;
import com.netease.caipiao.common.context.AppContext2;
import com.netease.caipiao.common.context.Lottery;
import com.netease.caipiao.common.context.NetworkContext;
import com.netease.caipiao.common.json.JsonParser;
import com.netease.caipiao.common.request.AccountRequest;
import com.netease.caipiao.common.request.LotteryRequestListener;
import com.netease.caipiao.common.request.UserInfoUpdateRequest;
import com.netease.caipiao.common.responses.AccountResponse;
import com.netease.caipiao.common.responses.LotteryResponse;
import com.netease.caipiao.common.types.LotteryGame;
import com.netease.caipiao.common.types.LotteryType;
import com.netease.caipiao.common.types.UserSession;
import com.netease.caipiao.common.util.ActionConstants;
import com.netease.caipiao.publicservice.ActionDoneListener;
import com.netease.caipiao.publicservice.GameInfo;
import com.netease.caipiao.publicservice.LotteryService;
import com.netease.pushcenter.host.PushCenter;

public class LotteryServiceImpl implements LotteryRequestListener, LotteryService {

    /**
     * Listener from the latest refreshAccount call; a second refresh replaces it, so every later
     * completion reports only to the newest caller.
     */
    private ActionDoneListener listener;
    
    /**
     * One GameInfo shared by all getGameInfo calls; every caller receives this same object, and
     * each call overwrites its fields.
     */
    GameInfo gameInfo = new GameInfo();
    
    /**
     * Stores the session as JSON under "lottery_user" in the default shared preferences; a null
     * session writes a null value, which Android treats as removing the key, and commit writes
     * synchronously before returning.
     */
    final void saveSession(com.netease.caipiao.common.types.UserSession session) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(AppContext2.getInstance().getContext());
        SharedPreferences.Editor editor = sp.edit();
        if (session == null) {
            editor.putString("lottery_user", null);
        } 
        else {
            editor.putString("lottery_user", JsonParser.getInstance().toJson(session));
        }
        editor.commit();
    }

    @Override
    public void autoLogin() {
        // When the user is not logged in, LoginActivity is launched with FLAG_ACTIVITY_NEW_TASK
        // because the application context has no activity task; startAutoLogin runs in both cases
        // and needs the application context to be the Lottery class.
        Context context = AppContext2.getInstance().getContext().getApplicationContext();

        if (!AppContext2.isLogin) {
            Intent intent = new Intent(context, LoginActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }        
        ((Lottery) context).startAutoLogin((String) null);
    }
    
    @Override
    public void autoLogin(Uri uri) {
        Context context = AppContext2.getInstance().getContext().getApplicationContext();

        if (!AppContext2.isLogin) {
            Intent intent = new Intent(context, LoginActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // The return target travels as a string extra "backUri", so uri must be non-null here.
            intent.putExtra("backUri", uri.toString());
            context.startActivity(intent);
        }        
        ((Lottery) context).startAutoLogin((String) null);
    }

    @Override
    public String getCoinNum() {
        // Defaults to "0" when there is no session; with a session the session's value is returned
        // as it is.
        String coinNum = "0";
        UserSession session = AppContext2.getInstance().getUserSession();
        if(session != null) {
            coinNum = session.getCoinNum();
        }
        return coinNum;
    }

    @Override
    public Bundle getExtraInfo() {
        Bundle info = new Bundle();
        NetworkContext net = AppContext2.getInstance().getNetworkContext();
        if (net != null) {
            info.putString("deviceId", net.getDeviceId());
        }

        // The push token is looked up for this app's package and added only when non-empty.
        final String token = PushCenter.getInstance().getDeviceToken(AppContext2.getInstance().getContext(),
            AppContext2.getInstance().getContext().getPackageName());

        if (!TextUtils.isEmpty(token)) {
            info.putString("deviceToken", token);
        }
        // Proxy address and port are added only when the network context reports a proxy; the port
        // becomes a string, so 8080 is stored as "8080".
        if (net != null && net.isUsingProxy()) {
            info.putString("address", net.getProxyConfig().getProxyServer().getAddress());
            info.putString("port", net.getProxyConfig().getProxyServer().getPort() + "");
        }
        return info;
    }

    @Override
    public com.netease.caipiao.publicservice.GameInfo getGameInfo(String gameEn) {
        LotteryGame game = AppContext.getInstance().getGameInfos().getGameInfoByGameEn(gameEn);

        // Returns null for an unknown game, or for a game that needs a period but currently has
        // none.
        if (game == null || (game.getCurPeriod() == null && LotteryGame.needPeriod(gameEn))) {
            return null;
        }
    
        // Period fields are written only when a current period exists, so for a game without
        // periods the shared object keeps the period values left by an earlier call for another
        // game.
        if (game.getCurPeriod() != null) {
            gameInfo.setPeriodName(game.getCurPeriodName());
            gameInfo.setSecsRemaining(game.getCurPeriod().getSecsRemaining());
            gameInfo.setNextPeriodTime(game.getCurPeriod().getNextPeriodTime());
        }
        gameInfo.setStatus(AppContext.getInstance().getGameStatus(gameEn));
        gameInfo.setMaxTimes(game.getMaxTimes());
        return gameInfo;
    }

    @Override
    public String getGameStrByGameEn(String gameEn) {
        return LotteryType.getGameStrByGameEn(AppContext2.getInstance().getContext(), gameEn);
    }

    @Override
    public String[] getMoreBonusRules(String gameEn) {
        // Returns null for an unknown gameEn, otherwise the game's extra award rules array as it
        // is held.
        LotteryGame game = AppContext.getInstance().getGameInfos().getGameInfoByGameEn(gameEn);
        if (game == null) {
            return null;
        }
        return game.getMoreAwards();
 
    }

    @Override
    public String getSource() {
        return AppContext2.getInstance().getSource();
    }

    @Override
    public void logoutForPlugin() {
        Context context = AppContext2.getInstance().getContext().getApplicationContext();
        Intent i = new Intent();
        i.setAction(ActionConstants.ACTION_LOGOUT);
        i.setPackage(context.getPackageName());
        // The broadcast is limited to this app's package, so only receivers inside the same app
        // see ACTION_LOGOUT.
        context.sendBroadcast(i);
    }

    @Override
    public void onLotteryRequestCompleted(LotteryResponse response) {
        
        // A null response returns without notifying the stored listener.
        if (response == null) {
            return;
        }
        
        // 成功返回的userinfo
        UserSession user = AppContext2.getInstance().getUserSession();
        // Balances are copied only for a successful response while a session exists; otherwise the
        // session is left as it is, but the listener below is still notified. The cast matches
        // refreshAccount, which registers this object on an AccountRequest.
        if (!response.isSuccessful() || user == null) {
        } 
        else {
            AccountResponse uinResp = (AccountResponse) response;
            UserSession session = AppContext2.getInstance().getUserSession();
            session.setAvailableMoney(uinResp.getAvailableMoney());
            session.setDelayAmount(uinResp.getDelayAmount());
            session.setRedEnv(uinResp.getRedEnv());
            session.setCredits(uinResp.getCredits());
            session.setEpayServerDown(uinResp.isEpayServerDown());
            session.setWaitingCouponNum(uinResp.getWaitingCouponNum());
            session.setCoinNum(uinResp.getCoinNum());
            if (uinResp.getDuobaoInfo() != null) {
                // Duobao counts are copied only when zero or more and its text fields only when
                // non-empty, so negative counts or empty strings in the response keep the
                // session's current values.
                if (uinResp.getDuobaoInfo().getDbCoinCount() >= 0) {
                    session.getDuobaoInfo().setDbCoinCount(uinResp.getDuobaoInfo().getDbCoinCount());
                }
                if (uinResp.getDuobaoInfo().getDbUsableCouponCount() >= 0) {
                    session.getDuobaoInfo().setDbUsableCouponCount(uinResp.getDuobaoInfo().getDbUsableCouponCount());
                }
                if (uinResp.getDuobaoInfo().getDbUnActivateCouponCount() >= 0) {
                    session.getDuobaoInfo().setDbUnActivateCouponCount(uinResp.getDuobaoInfo().getDbUnActivateCouponCount());
                }
                if (!TextUtils.isEmpty(uinResp.getDuobaoInfo().getDbNickname())) {
                    session.getDuobaoInfo().setDbNickname(uinResp.getDuobaoInfo().getDbNickname());
                }
                if (!TextUtils.isEmpty(uinResp.getDuobaoInfo().getDbPhotoUrl())) {
                    session.getDuobaoInfo().setDbPhotoUrl(uinResp.getDuobaoInfo().getDbPhotoUrl());
                }
                if (!TextUtils.isEmpty(uinResp.getDuobaoInfo().getDbUserId())) {
                    session.getDuobaoInfo().setDbUserId(uinResp.getDuobaoInfo().getDbUserId());
                }
                if (!TextUtils.isEmpty(uinResp.getDuobaoInfo().getDbWhiteList())) {
                    session.getDuobaoInfo().setDbWhiteList(uinResp.getDuobaoInfo().getDbWhiteList());
                }
            }
            // A null coupon in the response keeps the old value, and the epay-active flag is only
            // ever set to true here, never cleared.
            if (uinResp.getCoupon() != null) {
                session.setCoupon(uinResp.getCoupon());
            }
            if (uinResp.isEpayActive()) {
                session.setEpayActive(true);
            }
            // New coupons are the current coupon plus waiting count minus the total recorded by
            // refreshAccount: recorded 4, response gives 5 coupons and 1 waiting, so 6 - 4 = 2
            // new. Storing 6 as the new baseline makes a following unchanged response yield 0.
            AppContext2.getInstance().setNewCouponNum(session.getCoupon() + session.getWaitingCouponNum() - session.getOldCouponNum());
            session.setOldCouponNum(session.getCoupon() + session.getWaitingCouponNum());
        }
        if(this.listener != null){
            // The listener gets null whether or not the refresh succeeded.
            this.listener.onActionDone(null);
        }
    }

    @Override
    public void refreshAccount(ActionDoneListener listener) {
        
        UserSession session = AppContext2.getInstance().getUserSession();
        if (session != null) {
            // The baseline is recorded before sending so that the completion can work out how many
            // coupons arrived since this call.
            session.setOldCouponNum(session.getCoupon() + session.getWaitingCouponNum());
        }
        
        AccountRequest goodRequest = new AccountRequest();
        // The refresh runs silently, with no progress dialog and no toast.
        goodRequest.setShowProgress(false);
        goodRequest.setShowToast(false);
        goodRequest.setListener(this);
        goodRequest.send();
        
        // The listener is assigned after send, so it is in place for the completion only if the
        // response is delivered after this method returns.
        this.listener = listener;
    }

    @Override
    public void setSource(String source) {
        AppContext2.getInstance().setSource(source);
    }

    @Override
    public void startWebView(Activity activity, String url, Bundle params) {
        // The URL and params go through the app's UI router, which picks the screen from the URI.
        AppContext2.getInstance().getUIRouter().openUri(url, params);
    }

    @Override
    public void updateNickName(String nickName, ActionDoneListener listener) {
        UserInfoUpdateRequest bindRequest = new UserInfoUpdateRequest();
        // The callback gets this object so it can persist the session after a successful update,
        // and the caller's listener receives the result bundle.
        bindRequest.setListener(new NickNameCallback(this, nickName, listener));
        bindRequest.setShowProgress(false);
        bindRequest.updateUserInfo(null, nickName, null, null, true);
    }
}
