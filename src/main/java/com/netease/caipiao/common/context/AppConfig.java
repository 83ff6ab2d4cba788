/*
 * Holds the app-wide switches and texts as public fields with defaults, read through getters,
 * several of which are aliases of one field. refreshOnlineConfig sends the channel to the server's
 * onlineConfig endpoint. On a good reply, the reply's own AppConfig replaces the one in
 * AppContext2 instead of this object being updated, and its splash ad and arena setting go to
 * AppPreferences. Code still holding an older AppConfig reference keeps reading its old values.
 */
package com.netease.caipiao.common.context;

import android.content.Context;

import com.netease.caipiao.common.env.ChannelInfo;
import com.netease.caipiao.common.request.LotteryRequest;
import com.netease.caipiao.common.request.LotteryRequestListener;
import com.netease.caipiao.common.responses.LotteryResponse;
import com.netease.caipiao.common.types.ABTestData;
import com.netease.caipiao.common.types.SpotAdView;
import com.netease.caipiao.common.types.Server;

/** The app's switches and texts, filled from the server's online config (app/onlineConfig). */
public class AppConfig {

    public boolean debug;
    public boolean testEnvironment;
    /**
     * These defaults (an empty string and several true switches) are what the app sees before the
     * first good online config arrives, or if none ever arrives.
     */
    public String buildNumber = "";
    public boolean accountDetailEnabled = true;
    public boolean accountStatementEnabled = true;
    public boolean weixinPayEnabled;
    public boolean onlinePayEnabled = true;
    public boolean quickPayEnabled;
    public boolean couponEnabled = true;
    public boolean activityEnabled;
    public String activityId;
    public boolean redPacketRush;
    public int userInfoPromptLimit;
    public String topPrizeText;
    /**
     * shareServer starts as an empty Server, not null, so a config built with these defaults never
     * returns null from getShareServer.
     */
    public Server shareServer = new Server();
    public String defaultAwardType = "0";
    public int currencyMode;
    public String gameRechargeDesc;
    public String hygRechargeDesc;
    public String hygCouponExchange;
    public String hygProductShareContent;
    public String hygProductShareTitle;
    public String hygProductSharePicture;
    public String payTagWx;
    public boolean hygLayOutTestOpen;
    public boolean hygFootPopTestOpen;
    public ABTestData abTestData;
    public boolean classicGuide = true;
    public boolean partnerBuild;
    public String weixinAppId = "";
    public String pushAppId = "";
    public String pushAppKey = "";
    public String pushAppSecret = "";
    public String startTab;
    public String pluginState;
    public SpotAdView spotAd;
    /**
     * The field name matches the preference key that refreshOnlineConfig stores it under.
     */
    public String mainTab_hyg_arena_switchCfg;

    public boolean isDebug() {
        return debug;
    }

    public boolean isDebugMode() {
        return debug;
    }

    public boolean isTestEnvironment() {
        return testEnvironment;
    }

    public String getBuildNumber() {
        return buildNumber;
    }

    public boolean isAccountDetailEnabled() {
        return accountDetailEnabled;
    }

    public boolean isAccountStatementEnabled() {
        return accountStatementEnabled;
    }

    /**
     * isWeixinPayEnabled, isWeixinPayAllowed and isWechatPayEnabled all read the same
     * weixinPayEnabled field.
     */
    public boolean isWeixinPayEnabled() {
        return weixinPayEnabled;
    }

    public boolean isWeixinPayAllowed() {
        return weixinPayEnabled;
    }

    public boolean isWechatPayEnabled() {
        return weixinPayEnabled;
    }

    public boolean isOnlinePayEnabled() {
        return onlinePayEnabled;
    }

    public boolean isQuickPayEnabled() {
        return quickPayEnabled;
    }

    public boolean isCouponEnabled() {
        return couponEnabled;
    }

    public boolean isActivityEnabled() {
        return activityEnabled;
    }

    /** The newest activity's id; a new value shows the activity badge once. */
    public String getActivityId() {
        return activityId;
    }

    public boolean isRedPacketRush() {
        return redPacketRush;
    }

    public int getUserInfoPromptLimit() {
        return userInfoPromptLimit;
    }

    public String getTopPrizeText() {
        return topPrizeText;
    }

    public Server getShareServer() {
        return shareServer;
    }

    public String getDefaultAwardType() {
        return defaultAwardType;
    }

    public int getCurrencyMode() {
        return currencyMode;
    }

    public String getGameRechargeDesc() {
        return gameRechargeDesc;
    }

    public String getHygRechargeDesc() {
        return hygRechargeDesc;
    }

    public String getHygCouponExchange() {
        return hygCouponExchange;
    }

    public String getHygProductShareContent() {
        return hygProductShareContent;
    }

    public String getHygProductShareTitle() {
        return hygProductShareTitle;
    }

    public String getHygProductSharePicture() {
        return hygProductSharePicture;
    }

    public String getPayTagWx() {
        return payTagWx;
    }

    public boolean isHygLayOutTestOpen() {
        return hygLayOutTestOpen;
    }

    public boolean isHygFootPopTestOpen() {
        return hygFootPopTestOpen;
    }

    public ABTestData getAbTestData() {
        return abTestData;
    }

    public boolean useClassicGuide() {
        return classicGuide;
    }

    /**
     * This is not stored in the config. It is read from ChannelInfo on each call, so a replaced
     * config still reports the same channel.
     */
    public String getChannelName() {
        return ChannelInfo.getChannelName();
    }

    public boolean isPartnerBuild() {
        return partnerBuild;
    }

    public void setPluginState(String state) {
        pluginState = state;
    }

    public String getWeixinAppId() {
        return weixinAppId;
    }

    public String getPushAppId() {
        return pushAppId;
    }

    public String getPushAppKey() {
        return pushAppKey;
    }

    public String getPushAppSecret() {
        return pushAppSecret;
    }

    public String getStartTab() {
        return startTab;
    }

    /** Reloads the online config when the network comes back or a plugin is installed. */
    public void load(Context context) {
        // This goes through refreshOnlineConfig with ChannelInfo's channel name, so the new config
        // is applied only inside that request's listener.
        refreshOnlineConfig(ChannelInfo.getChannelName());
    }

    /** Asks the server for this channel's config; a good answer replaces the app's config and keeps the next start's splash ad and arena tab. */
    public void refreshOnlineConfig(String channelName) {
        OnlineConfigRequest request = new OnlineConfigRequest();
        request.setShowProgress(false);
        request.setSilent(true);
        request.setListener(new LotteryRequestListener() {
            @Override
            public void onLotteryRequestCompleted(LotteryResponse response) {
                // The response is read as OnlineConfigResponse, the class given to the request.
                // Nothing is replaced unless the reply succeeded and also carries a non-null
                // config.
                AppConfig config = ((OnlineConfigResponse) response).config;
                if (response.isSuccessful() && config != null) {
                    // This swaps in the new object and leaves this AppConfig as it was, so code
                    // holding this instance sees no change.
                    AppContext2.getInstance().setConfig(config);
                    // A new AppPreferences is built over the stored context on each good reply.
                    // The arena setting is written under the same name as its field.
                    AppPreferences prefs = new AppPreferences(AppContext2.getInstance().getContext());
                    prefs.saveSpotAd(config.spotAd);
                    prefs.putString("mainTab_hyg_arena_switchCfg", config.mainTab_hyg_arena_switchCfg);
                }
            }
        });
        request.execute(channelName);
    }

    public static class OnlineConfigResponse extends LotteryResponse {
        public AppConfig config;
    }

    static class OnlineConfigRequest extends LotteryRequest {
        OnlineConfigRequest() {
            // Binds the request to the app/onlineConfig path and has its reply parsed as
            // OnlineConfigResponse, the type the listener casts to.
            super("app/onlineConfig", 69, OnlineConfigResponse.class);
        }

        void execute(String channel) {
            // The channel is the one parameter this class adds before sending.
            params.put("channel", channel);
            send();
        }
    }
}
