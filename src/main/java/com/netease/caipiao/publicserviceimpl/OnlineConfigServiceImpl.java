/*
 * Answers configuration lookups by string key from the online config and the A/B test config held
 * in AppContext2, reading them afresh on every call.
 */
package com.netease.caipiao.publicserviceimpl;

import com.netease.caipiao.common.context.AppContext2;
import com.netease.caipiao.publicservice.OnlineConfigService;

public class OnlineConfigServiceImpl implements OnlineConfigService {

    @Override
    public int getCurrencyMode() {
        // Reads the currency mode straight from the online config on each call, with no local
        // copy.
        return AppContext2.getInstance().getOnlineConfig().getCurrencyMode();
    }

    @Override
    public String getOnlineConfigByKey(String key) {
        // Each known key maps to one getter of the online config; keys are compared exactly, case
        // included, and any unmatched key, null included, falls through to the empty string at the
        // end.
        if ("game_recharge_desc".equals(key)) {
            return AppContext2.getInstance().getOnlineConfig().getGameRechargeDesc();
        }
        else if ("hyg_recharge_desc".equals(key)) {
            return AppContext2.getInstance().getOnlineConfig().getHygRechargeDesc();
        }
        else if ("hyg_coupon_exchange".equals(key)) {
            return AppContext2.getInstance().getOnlineConfig().getHygCouponExchange();
        }
        else if ("hyg_product_share_content".equals(key)) {
            return AppContext2.getInstance().getOnlineConfig().getHygProductShareContent();
        }
        else if ("hyg_product_share_title".equals(key)) {
            return AppContext2.getInstance().getOnlineConfig().getHygProductShareTitle();
        }
        else if ("hyg_product_share_picture".equals(key)) {
            return AppContext2.getInstance().getOnlineConfig().getHygProductSharePicture();
        }
        else if ("pay_tag_wx".equals(key)) {
            return AppContext2.getInstance().getOnlineConfig().getPayTagWx();
        }
        else if ("hyg_product_detail_test_open".equals(key)) {
            // A/B flags come back as the strings "1" or "0"; a missing A/B config counts as "0".
            if (AppContext2.getInstance().getAbTestConfig() != null) {
                if (AppContext2.getInstance().getAbTestConfig().isHygLayOutTestOpen()) {
                    return "1";
                } else {
                    return "0";
                }
            } else {
                return "0";
            }
        }
        else if ("hyg_footer_pop_test_open".equals(key)) {
            // Same rule as the layout test flag, read from the footer-pop test instead.
            if (AppContext2.getInstance().getAbTestConfig() != null) {
                if (AppContext2.getInstance().getAbTestConfig().isHygFootPopTestOpen()) {
                    return "1";
                }
                else {
                    return "0";
                }
            } 
            else {
                return "0";
            }
        }
        return "";
    }
    

}
