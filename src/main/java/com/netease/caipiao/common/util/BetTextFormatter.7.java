package com.netease.caipiao.common.util;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import com.netease.caipiao.R;
import com.netease.caipiao.common.activities.BetConfirmActivity;
import com.netease.caipiao.common.activities.CouponActivity;
import com.netease.caipiao.common.activities.CouponBuyActivity;
import com.netease.caipiao.common.activities.CreditsHomeActivity;
import com.netease.caipiao.common.activities.GroupBuyActivity;
import com.netease.caipiao.common.activities.GroupBuyDetailActivity;
import com.netease.caipiao.common.activities.HelpActivity;
import com.netease.caipiao.common.activities.LoginActivity;
import com.netease.caipiao.common.activities.LuckyBuyAwardShareActivity;
import com.netease.caipiao.common.activities.NewUserAideActivity;
import com.netease.caipiao.common.activities.RedeemCouponActivity;
import com.netease.caipiao.common.activities.ShareCommonActivity;
import com.netease.caipiao.common.activities.ShareOrderDetailActivity;
import com.netease.caipiao.common.activities.TrendChartsActivity;
import com.netease.caipiao.common.context.AppContext;
import com.netease.caipiao.common.context.AppContext2;
import com.netease.caipiao.common.cs50.CS50HomeActivity;
import com.netease.caipiao.common.json.JsonParser;
import com.netease.caipiao.common.services.GameSummaryService;
import com.netease.caipiao.common.services.NewsService;
import com.netease.caipiao.common.types.GroupBuyInfo;
import com.netease.caipiao.common.types.LotteryGame;
import com.netease.caipiao.common.types.LotteryType;
import com.netease.caipiao.common.types.RecommendMatchChoice;
import com.netease.caipiao.common.types.bet.BJDCBetItem;
import com.netease.caipiao.common.types.bet.BetItem;
import com.netease.caipiao.common.types.bet.BetSetting;
import com.netease.caipiao.common.types.bet.PrizeOptimizationBetItem;
import com.netease.caipiao.common.types.bet.SportsBetItem;
import com.netease.caipiao.jjc.activities.GuessChampionActivity;
import com.netease.caipiao.jjc.activities.MatchBetActivity;
import com.netease.caipiao.jjc.types.Clearance;
import com.netease.caipiao.publicservice.BaseShareModel;
import com.netease.caipiao.szc.activities.BettingActivity;
import com.netease.caipiao.szc.activities.TrendChartsNewActivity;
import com.netease.tech.plugin.host.ServiceLocator;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public final class BetTextFormatter {

    private static HashMap<String, ArrayList<BetItem>> betItemCache = new HashMap<String, ArrayList<BetItem>>();

    protected static final Html.ImageGetter imageGetter;

    private static Typeface typeface;

    /**
     * Maps a URI host to a screen and copies its query parameters into extras. Returns null for an
     * unknown host, for hosts that act directly (feedback, luckyTab, lotterynews), and for an
     * award link missing its period or award name. Callers must handle null.
     */
    public static Intent resolveIntent(Context context, Uri data) {
        String path = data.getHost();
        Intent intent = null;
        HashMap<String,String> params = StringUtils.parseQuery(data);
        if("groupBuy".equals(path)){
            String orderId = params.get("orderId");
            String creater = params.get("creater");
            String gameEn = params.get("gameEn");
            GroupBuyInfo groupBuyInfo = new GroupBuyInfo();
            groupBuyInfo.setId(orderId);
            groupBuyInfo.setGameEn(gameEn);
            groupBuyInfo.setCreaterAccountName(creater);
            // The group-buy record is sent as JSON built from the three query values. Absent
            // values are passed as null.
            String sGroupBuyInfo = JsonParser.getInstance().toJson(groupBuyInfo);
            intent = new Intent(context,GroupBuyDetailActivity.class);
            intent.putExtra("groupBuyInfo", sGroupBuyInfo);
            intent.putExtra("gameEn", gameEn);
        }else if("open".equals(path)){
            int times=1;// 投注倍数
            int follows=1;
            int followMode=0;// 追号模式
            String betcode = params.get("b");
            String gamekey = params.get("g");
            String period = params.get("p");
            try {
                // Integer.parseInt throws NumberFormatException on a missing or non-numeric value.
                // The first failure skips the rest, so a bad "t" leaves times, follows and
                // followMode all at their defaults of 1, 1 and 0.
                times = Integer.parseInt(params.get("t"));
                follows = Integer.parseInt(params.get("a"));
                followMode = Integer.parseInt(params.get("s"));
            }catch(NumberFormatException ne){
                ne.printStackTrace();
            }

            // The bet code is parsed for the game given by "g", then forwarded to confirmation as
            // a JSON list together with the multiplier and follow settings.
            List<BetItem> bis = parseBetItems(gamekey, betcode);
            String sbis = JsonParser.getInstance().toJson(bis);
            intent = new Intent(context,BetConfirmActivity.class);
            intent.putExtra("gameEn", gamekey);
            intent.putExtra("period",period);
            intent.putExtra("bets", sbis);
            intent.putExtra("times", times);
            intent.putExtra("follows", follows);
            intent.putExtra("follow_mode", followMode);
        }else if("shareOrderDetail".equals(path)){
            String orderId= params.get("sharer_order_id");
            String postId= params.get("postId");
            intent = new Intent(context, ShareOrderDetailActivity.class);
            intent.putExtra("sharer_order_id", orderId);
            intent.putExtra("postId", postId);
        }else if("couponExchange".equals(path)){
            intent = new Intent(context,RedeemCouponActivity.class);
            Object code = params.get("code");
            // Redemption always starts automatically. The code is optional and is only added when
            // present.
            intent.putExtra("autoExchange", true);
            if(code!=null){
                intent.putExtra("code", (String)code);
            }
        }else if("couponBuy".equals(path)){
            intent = new Intent(context,CouponBuyActivity.class);
        }else if("couponList".equals(path)){
            intent = new Intent(context,CouponActivity.class);
        }else if("feedback".equals(path)){
            Bundle bundle = new Bundle();
            // The FAQ is shown unless the app-wide hideFaq switch is set.
            bundle.putBoolean("data_show_faq", !AppContext2.getInstance().hideFaq ? true : false);
            Object o = ServiceLocator.launchPlugin("com.common.ntesfeedback", true, bundle);
            // The plugin returns null when it cannot be loaded. The user then sees a toast, and
            // this branch always returns a null intent.
            if (o == null) {
                ToastUtil.show(context, R.string.faq_load_error);
            }
        }else if("login".equals(path)){
            intent = new Intent(context, LoginActivity.class);
            String backUri = params.get("backUri");
            // An empty backUri is left out, so the login screen sees no extra at all.
            if (!TextUtils.isEmpty(backUri)) {
                intent.putExtra("backUri", backUri);
            }
        }else if ("bet".equals(path)) {
            String gameEn = params.get("g");
            if (LotteryType.isCgj(gameEn)) {
                intent = new Intent(context, GuessChampionActivity.class);
                intent.putExtra("gameEn", gameEn);
            } else {
                String matchId = params.get("mid");
                LotteryGame game = AppContext.getInstance().getGameData().getGameInfoByGameEn(gameEn);
                String gameName = LotteryType.getGameStrByGameEn(context, gameEn);
                if (TextUtils.isEmpty(gameName)) {
                    if (game != null && !StringUtils.isEmpty(game.getGameCn())) {
                        gameName = game.getGameCn();
                    } else {
                        gameName = gameEn;
                    }
                }
                // gameName falls back to the game's Chinese name and then to gameEn itself. It is
                // empty only when gameEn is empty, so this check also keeps the startsWith calls
                // below from running on a null gameEn.
                if (!TextUtils.isEmpty(gameName)) {
                    if ("football_9".equals(gameEn) || "football_sfc".equals(gameEn)) {
                        intent = new Intent(context, MatchBetActivity.class);
                        intent.putExtra("gameEn", gameEn);
                    } else if (gameEn.startsWith("jczq")) {
                        intent = new Intent(context, MatchBetActivity.class);
                        intent.putExtra("gameEn", "jczq");
                        intent.putExtra("gameEn1", gameEn);
                        intent.putExtra("mid", matchId);
                        String gameStr = params.get("gameStr");
                        if (!TextUtils.isEmpty(gameStr)) {
                            ArrayList<RecommendMatchChoice> recommendMatches =
                                    RecommendMatchChoice.fromGameStrs(gameStr);
                            // The match_info extra is added only when at least one recommended
                            // choice parsed and serialization produced a string.
                            if (recommendMatches.size() > 0) {
                                gameStr = JsonParser.getInstance().toJson(recommendMatches);
                                if (gameStr != null) {
                                    intent.putExtra("match_info", gameStr);
                                }
                            }
                        }
                    } else if (gameEn.startsWith("jclq")) {
                        intent = new Intent(context, MatchBetActivity.class);
                        intent.putExtra("gameEn", "jclq");
                        intent.putExtra("gameEn1", gameEn);
                        intent.putExtra("mid", matchId);
                    } else if (BJDCBetItem.isDCZQ(gameEn)) {
                        intent = new Intent(context, MatchBetActivity.class);
                        intent.putExtra("gameEn", "football_dcspf");
                        intent.putExtra("gameEn1", gameEn);
                        intent.putExtra("mid", matchId);
                    } else if ("football_dcsfgg".equals(gameEn)) {
                        intent = new Intent(context, MatchBetActivity.class);
                        intent.putExtra("gameEn", "football_dcsfgg");
                        intent.putExtra("mid", matchId);
                    } else if (GameSummaryService.getInstance().isBettingGame(gameEn)) {
                        intent = new Intent(context, BettingActivity.class);
                        intent.putExtra("gameEn", gameEn);
                    }

                    // The period and rule are added only for games that need a period, and only if
                    // one of the branches above built an intent.
                    if (LotteryGame.needPeriod(gameEn) && intent != null) {
                        String curPeriodName = getCurrentPeriodName(gameEn);
                        if (!TextUtils.isEmpty(curPeriodName)) {
                            intent.putExtra("period", curPeriodName);
                        }
                        String rule = params.get("rule");
                        if (!TextUtils.isEmpty(rule)) {
                            intent.putExtra("rule", rule);
                        }
                    }
                }
            }
        }else if("creditWebView".equals(path)){
            intent = new Intent(context, CreditsHomeActivity.class);
        }else if("luckyTab".equals(path)){
            ServiceLocator.openPlugin("com.example.pluginluckybet", true);
        }else if("groupHall".equals(path)){
            intent = new Intent(context, GroupBuyActivity.class);
            // The game filter is passed only when non-empty; otherwise the hall opens unfiltered.
            if (!TextUtils.isEmpty((String) params.get("gameEn"))) {
                intent.putExtra("gameEn", (String) params.get("gameEn"));
            }
        }else if("help".equals(path)){
            intent = new Intent(context, HelpActivity.class);
        }else if("lotterynews".equals(path)){
            NewsService.open(context);
        }else if("share".equals(path)){
            BaseShareModel model = new BaseShareModel();
            model.setShareStrWeibo(getShareContent(data));
            model.setWxShareModel(buildShareModel(data));

            intent = new Intent(context, ShareCommonActivity.class);
            int shareType = StringUtils.toInt(params.get("type"));
            model.setCircleContentType(0);
            // Type 2 is an order share. Its circle category is shareOrderType + 5, so
            // shareOrderType 1 gives category 6. Any other type is a plain link share.
            if (shareType == 2) {
                intent.putExtra("share_type", 2);
                model.setGameEn(params.get("gameEn"));
                model.setCircleCategory(StringUtils.toInt(params.get("shareOrderType")) + 5);
                intent.putExtra("isShowCircle", true);
                intent.putExtra("isShowSMS", true);
            } else {
                intent.putExtra("share_type", 1);
                intent.putExtra("isShowSMS", true);
                // The circle option is shown only when showCircle is exactly "1". It then uses
                // category 2, with default text when none is supplied.
                if (params.get("showCircle") != null && ((String)params.get("showCircle")).equals("1")) {
                    intent.putExtra("isShowCircle", true);
                    if (TextUtils.isEmpty(params.get("defaultContent"))) {
                        model.setDefaultContent("分享一个链接");
                    } else {
                        model.setDefaultContent((String)params.get("defaultContent"));
                    }
                    model.setCircleCategory(2);
                }
            }
            intent.putExtra("share_model", JsonParser.getInstance().toJson(model));
        }else if("userAide".equals(path)){
            intent = new Intent(context,NewUserAideActivity.class);
        }else if("chongSong".equals(path)){
            intent = new Intent(context,CS50HomeActivity.class);
        }else if("trend".equals(path)){
            String gameEn = params.get("g");
            if(LotteryType.isShowNewTrendChart(gameEn)){
                intent = new Intent(context,TrendChartsNewActivity.class);
                intent.putExtra("jump_source", "source_trend");
            }else{
                intent = new Intent(context,TrendChartsActivity.class);
            }
            intent.putExtra("gameEn", gameEn);
            // The rule is taken from the current bet settings for this game, not from the URI.
            intent.putExtra("rule",BetSetting.getInstance().getRuleCode(gameEn));
            LotteryGame game = AppContext.getInstance().getGameData().getGameInfoByGameEn(gameEn);
            // The period is added only when the game is known and has a current period.
            if(game!=null && game.getCurPeriod()!=null){
                intent.putExtra("period", game.getCurPeriod().getPeroidName());
            }
        }else if("hyg_awardAnimation".equals(path)){
            String period = params.get("period");
            String awardName = params.get("awardName");
            // autoShare is on only for exactly "1". shareCircle is on unless the value is exactly
            // "0", so an absent parameter turns it on.
            boolean autoShare = "1".equals(params.get("autoShare"));
            boolean shareCircle = !"0".equals(params.get("shareCircle"));
            if(!TextUtils.isEmpty(period) && !TextUtils.isEmpty(awardName)){
                intent = new Intent(context,LuckyBuyAwardShareActivity.class);
                // The display text is the award_period string, then the raw period, then the
                // award_info string.
                intent.putExtra("awardInfoPeriod", context.getString(R.string.award_period)+period+context.getString(R.string.award_info));
                intent.putExtra("awardName", awardName);
                intent.putExtra("autoShare", autoShare);
                intent.putExtra("shareCircle", shareCircle);
                // setFlags replaces any flags set earlier. NEW_TASK lets this intent be started
                // from a context that is not an activity.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
        }
        return intent;
    }

    /**
     * Maps a digit string to two labels: one for big or small, then one for odd or even. For
     * example, "7" gives bigSmall[0] + bigSmall[2], and "4" gives bigSmall[1] + bigSmall[3]. A
     * non-numeric string throws NumberFormatException.
     */
    private static String getBetNumberLabel(Context context, String s) {
        CharSequence[] bigSmall = context.getResources().getTextArray(R.array.big_small);
        int n = Integer.parseInt(s);
        String str = "";
        if (n >= 5) {
            str += bigSmall[0];
        } else {
            str += bigSmall[1];
        }
        if ((n % 2) == 0) {
            str += bigSmall[3];
        } else {
            str += bigSmall[2];
        }
        return str;
    }

    private static String getShareContent(Uri data){
        return (String) StringUtils.parseQuery(data).get("content");
    }

    /**
     * Order matters: the game-family checks run first. Y11, Feiyu and KLC games map any unlisted
     * rule code to "renxuan_general". Unlisted jxssc and ssc codes fall through to the checks
     * further down.
     */
    public static String getRuleKey(BetItem betItem){
        if(LotteryType.isY11(betItem.getGameEn())){
            if(betItem.getRuleCode() == 7){
                return "qian1_danshi";
            }
            if(betItem.getRuleCode() == 8){
                return "qian2_zhixuan";
            }
            if(betItem.getRuleCode() == 9 || betItem.getRuleCode() == 19){
                return "qian2_zuxuan";
            }
            if(betItem.getRuleCode() == 10){
                return "qian3_zhixuan";
            }
            if(betItem.getRuleCode() == 11 || betItem.getRuleCode() == 20){
                return "qian3_zuxuan";
            }
            return "renxuan_general";
        }else if (LotteryType.isFeiyu(betItem.getGameEn())) {
            if (betItem.getRuleCode() == 3) {
                return "qian1_zhixuan";
            }
            if (betItem.getRuleCode() == 4) {
                return "qian2_zhixuan";
            }
            if (betItem.getRuleCode() == 5) {
                return "qian3_zhixuan";
            }
            return "renxuan_general";
        }else if(LotteryType.isKLSF(betItem.getGameEn())){
            return "renxuan_general";
        }
        else if("jxssc".equals(betItem.getGameEn())){
            if(betItem.getRuleCode() == 8 || betItem.getRuleCode() == 9
                    || betItem.getRuleCode() == 11 || betItem.getRuleCode() == 12){
                return "star5_general";
            }
            if(betItem.getRuleCode() == 7){
                return "star4_general";
            }
            if(betItem.getRuleCode() == 3){
                return "star3_general";
            }
            if(betItem.getRuleCode() == 1){
                return "star2_fushi";
            }
            if(betItem.getRuleCode() == 0){
                return "star1_fushi";
            }
            if(betItem.getRuleCode() == 5 || betItem.getRuleCode() == 4 || betItem.getRuleCode() == 6){
                return "star3_zuxuan";
            }
            if(betItem.getRuleCode() == 2){
                return "star2_zuxuan";
            }
            if (betItem.getRuleCode() == 10) {
                return "dxds_general";
            }
        }else if("ssc".equals(betItem.getGameEn())){
            if(betItem.getRuleCode() == 7 || betItem.getRuleCode() == 8){
                return "star5_general";
            }
            if(betItem.getRuleCode() == 3){
                return "star3_fushi";
            }
            if(betItem.getRuleCode() == 1){
                return "star2_fushi";
            }
            if(betItem.getRuleCode() == 0){
                return "star1_fushi";
            }
            if(betItem.getRuleCode() == 6 || betItem.getRuleCode() == 5 || betItem.getRuleCode() == 4){
                return "star3_zuxuan";
            }
            if(betItem.getRuleCode() == 2){
                return "star2_zuxuan";
            }
            if (betItem.getRuleCode() == 9) {
                return "dxds_general";
            }
        }else if("kl8".equals(betItem.getGameEn())){
            return "renxuan_general";
        }else if("kuai2".equals(betItem.getGameEn())){
            return "renxuan_general";
        }

        if("dlt".endsWith(betItem.getGameEn()) || "ssq".endsWith(betItem.getGameEn())
                || "qlc".endsWith(betItem.getGameEn()) || "qxc".endsWith(betItem.getGameEn()) 
                 ||  "pl5".equals(betItem.getGameEn())){
            return "missNumber_general";
        }
        
        
        else if(LotteryType.isKuai3(betItem.getGameEn())){
            if(betItem.getRuleCode() == 0){
                return "missNumber_sum";
            }
            if(betItem.getRuleCode() == 4 || betItem.getRuleCode() == 6){
                return "missNumber_diff2";
            }
            if(betItem.getRuleCode() == 3 || betItem.getRuleCode() == 5){
                return "diff3_general";
            }
            if(betItem.getRuleCode() == 2){
                return "same2_fuxuan";
            }
            if(betItem.getRuleCode() == 1){
                return "same3_general";
            }
        }else if(LotteryType.isP3D(betItem.getGameEn())){
            if(betItem.getRuleCode() == 0){//3d直选
                return "zhixuan_general";
            }
            if(betItem.getRuleCode() == 3 || betItem.getRuleCode() == 2 || betItem.getRuleCode() == 1){
                return "zuxuan_general";
            }
        }else if(LotteryType.isKLC(betItem.getGameEn())){
            if(betItem.getRuleCode() == 7){
                return "qian1_danshi";
            }
            if(betItem.getRuleCode() == 8){
                return "qian2_zhixuan";
            }
            if(betItem.getRuleCode() == 9 || betItem.getRuleCode() == 19){
                return "qian2_zuxuan";
            }
            if(betItem.getRuleCode() == 10){
                return "qian3_zhixuan";
            }
            if(betItem.getRuleCode() == 11 || betItem.getRuleCode() == 20){
                return "qian3_zuxuan";
            }
            return "renxuan_general";
        }
        return null;
    }
    
    /**
     * Joins the codes of checked clearances with commas, skipping entries whose match is -1.
     * Returns null, not an empty string, when nothing is checked.
     */
    public static String getClearanceCodes(SportsBetItem item){
        String clearanceCodes = null;
        for(Clearance c : item.getAllClearances()){
            if(c.getMatch() != -1){
                if(!c.isChecked()){
                    continue;
                }
                String clearanceCode = "";
                clearanceCode = c.getMatch()+"";
                // single matches carry no join suffix unless the sub rule is 1
                if(item.getSubRuleCode() == 1 || c.getMatch() != 1){
                    clearanceCode += "_"+c.getJoin();
                }

                // For these rule codes a single match is always written as "1_1", whatever its
                // join or sub rule.
                if((item.getRuleCode()==2 
                        || item.getRuleCode()==5
                        ||item.getRuleCode()==12
                        ||item.getRuleCode()==14
                        ||item.getRuleCode()==7
                        ||item.getRuleCode()==15)
                        && c.getMatch() == 1){
                    clearanceCode ="1_1";
                }
                
                
                // Seeding with the first code avoids a leading comma, e.g. "2_1,3_1".
                if(clearanceCodes == null){
                    clearanceCodes = clearanceCode;
                }else{
                    clearanceCodes += ","+clearanceCode;
                }
            }
        }
        return clearanceCodes;
    }
    
    /**
     * Comma-joins one string per optimized item, in list order. An empty list gives "".
     */
    public static String joinPrizeOptimization(SportsBetItem betItem,List<PrizeOptimizationBetItem> prizeOptimizationBetItems){
        StringBuilder content = new StringBuilder();
        for(PrizeOptimizationBetItem poBetItem:prizeOptimizationBetItems){
            if(content.length()>0){
                content.append(",");
            }
            content.append(buildPrizeOptimizationString(poBetItem, betItem));
        }
        return content.toString();
    }

    /**
     * Only Y11 games have max-rule keys. Unlisted Y11 codes get "renxuanMax_general", and every
     * other game gets null.
     */
    public static String getMaxRuleKey(String gameEn, int ruleCode){
        if(LotteryType.isY11(gameEn)){
            if(ruleCode == 7){
                return "qian1Max_danshi";
            }
            if(ruleCode == 8){
                return "qian2Max_zhixuan";
            }
            if(ruleCode == 9
                    || ruleCode == 19){
                return "qian2Max_zuxuan";
            }
            if(ruleCode == 10){
                return "qian3Max_zhixuan";
            }
            if(ruleCode == 11 || ruleCode == 20){
                return "qian3Max_zuxuan";
            }
            return "renxuanMax_general";
        }
        return null;
    }

    /**
     * sep is a regular expression because String.split is used. Only the first two parts are
     * shown. For example, "2:1" with ":" renders a red 2, a grey colon and a blue 1, while input
     * with no separator renders just the first part in red. Empty input gives "".
     */
    public static String formatHighlightedPair(String str, String sep) {
        if (StringUtils.isEmpty(str)) {
            return "";
        }
        String[] ss = str.split(sep);
        StringBuilder sb = new StringBuilder();

        sb.append("<font color='#c4110c'>");
        sb.append(ss[0]);
        sb.append("</font>");

        if (ss.length > 1) {
            sb.append(" <font color='#959183'>");
            sb.append(":");
            sb.append("</font>");
            sb.append(" <font color='#0e57c4'>");
            sb.append(ss[1]);
            sb.append("</font>");
        }
        return sb.toString();
    }
}
