/*
 * Requests the discover page's tiles; the reply is parsed into ConfigResponse, whose item list
 * holds them.
 */
package com.netease.caipiao.common.request;

import com.netease.caipiao.common.responses.LotteryResponse;
import com.netease.caipiao.common.types.DiscoverConfigureBean;

import java.util.ArrayList;

/** The discover page's tiles (app/discoverConfig, type 193). */
public class ConfigRequest extends LotteryRequest {

    public ConfigRequest() {
        super("app/discoverConfig", 193, ConfigResponse.class);
    }

    /** `items` [DiscoverConfigureBean], in the page's order. */
    public static class ConfigResponse extends LotteryResponse {
        /**
         * Starts as an empty list, so getItems gives an empty list rather than null unless
         * setItems replaces it.
         */
        private ArrayList<DiscoverConfigureBean> items = new ArrayList<DiscoverConfigureBean>();

        public ArrayList<DiscoverConfigureBean> getItems() {
            return items;
        }

        public void setItems(ArrayList<DiscoverConfigureBean> items) {
            this.items = items;
        }
    }
}
