/*
 * Opens the app's group-buy creation screen with bet details the caller has already worked out.
 * Each method builds an explicit Intent for CreateGroupBuyActivity in the app's own package, fills
 * in extras and hands it to the StartActivityService found through ServiceLocator. If that service
 * is absent, nothing starts and no error is raised. The sports variants send extra parameters as a
 * JSON string, and the optimised variant differs only by an isOptimization extra set to true.
 */
package com.netease.caipiao.publicserviceimpl;

import android.content.Intent;

import com.netease.caipiao.common.activities.CreateGroupBuyActivity;
import com.netease.caipiao.common.context.AppContext2;
import com.netease.caipiao.common.json.JsonParser;
import com.netease.caipiao.common.util.StringUtils;
import com.netease.caipiao.publicservice.GroupBuyService;
import com.netease.tech.baseservice.GlobalCacheService;
import com.netease.tech.core.service.ServiceLocator;

import java.math.BigInteger;
import java.util.Map;

import org.spark.apkplug.service.StartActivityService;

public class GroupBuyServiceImpl implements GroupBuyService {

    @Override
    public void createGroupBuy(String gameEn, String period, int totalPrice, int betTimes, String gameExtra, String stakeNo) {
        Intent intent = new Intent();
        String packageName = AppContext2.getInstance().getContext().getPackageName();
        // setClassName with the running package targets the activity directly, so no intent filter
        // is involved.
        intent.setClassName(packageName, CreateGroupBuyActivity.class.getName());
        intent.putExtra("gameEn", gameEn);
        intent.putExtra("period", period);
        // The extra is a BigInteger in all three methods; here the int is first widened to long,
        // e.g. 200 becomes BigInteger 200.
        intent.putExtra("totalPrice", BigInteger.valueOf((long)totalPrice));
        intent.putExtra("betTimes", betTimes);
        intent.putExtra("gameExtra", gameExtra);
        // The stake numbers travel through the global cache under the key "stakeNo" rather than as
        // an Intent extra.
        GlobalCacheService globalCache = (GlobalCacheService) ServiceLocator.getService(GlobalCacheService.class.getName());
        StartActivityService startActivityService = (StartActivityService) ServiceLocator.getService(StartActivityService.class.getName());
        // Both services must be present. The stake number is stored only when the activity is
        // about to be started, so a missing service leaves neither a cache entry nor an opened
        // screen.
        if(globalCache != null && startActivityService != null) {
            globalCache.put("stakeNo", stakeNo);
            startActivityService.StartActivity(packageName, intent);
        }
    }

    @Override
    public void createGroupBuyForSports(String gameEn, String period, BigInteger totalPrice, int betTimes, String gameExtra, Map<String, String> paramMap) {
        Intent intent = new Intent();
        String packageName = AppContext2.getInstance().getContext().getPackageName();
        intent.setClassName(packageName, CreateGroupBuyActivity.class.getName());
        intent.putExtra("gameEn", gameEn);
        intent.putExtra("period", period);
        intent.putExtra("totalPrice", totalPrice);
        intent.putExtra("betTimes", betTimes);
        // gameExtra is added only when StringUtils.isEmpty reports false, whereas createGroupBuy
        // always adds it.
        if (!StringUtils.isEmpty((CharSequence) gameExtra)) {
            intent.putExtra("gameExtra", gameExtra);
        }
        // paramMap is sent as one JSON string produced by JsonParser, not as a map extra.
        intent.putExtra("paramMap", JsonParser.getInstance().toJson(paramMap));
        StartActivityService startActivityService = (StartActivityService) ServiceLocator.getService(StartActivityService.class.getName());
        if(startActivityService != null) {
            startActivityService.StartActivity(packageName, intent);
        }

    }

    @Override
    public void createGroupBuyForSportsOpt(String gameEn, String period, BigInteger totalPrice, int betTimes, String gameExtra, Map<String, String> paramMap) {
        Intent intent = new Intent();
        String packageName = AppContext2.getInstance().getContext().getPackageName();
        intent.setClassName(packageName, CreateGroupBuyActivity.class.getName());
        intent.putExtra("gameEn", gameEn);
        intent.putExtra("period", period);
        intent.putExtra("totalPrice", totalPrice);
        intent.putExtra("betTimes", betTimes);
        if (!StringUtils.isEmpty((CharSequence) gameExtra)) {
            intent.putExtra("gameExtra", gameExtra);
        }
        intent.putExtra("paramMap", JsonParser.getInstance().toJson(paramMap));
        // This flag is the only difference from createGroupBuyForSports.
        intent.putExtra("isOptimization", true);
        StartActivityService startActivityService = (StartActivityService) ServiceLocator.getService(StartActivityService.class.getName());
        if(startActivityService != null) {
            startActivityService.StartActivity(packageName, intent);
        }
    }
}
