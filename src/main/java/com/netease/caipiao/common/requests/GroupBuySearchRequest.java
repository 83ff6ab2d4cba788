/*
 * Searches open group buys, posting only the filters that are set, and parses the JSON reply into
 * SearchResponse, which carries the list and paging numbers.
 */
package com.netease.caipiao.common.requests;

import com.netease.caipiao.common.request.LotteryRequest;
import com.netease.caipiao.common.responses.LotteryResponse;
import com.netease.caipiao.common.types.GroupBuyInfo;

import java.util.ArrayList;

/** A page of the open group buys, of one game or all, or of the creators whose nickname holds keyword (type 170). */
public class GroupBuySearchRequest extends LotteryRequest {

    public GroupBuySearchRequest() {
        super("groupbuy/search", 170, SearchResponse.class);
    }

    public void search(String gameEn, String orderBy, int pageNo, int pageSize, String period, String status,
                       boolean byCreater, String keyword) {
        putIfSet("gameEn", gameEn);
        putIfSet("orderBy", orderBy);
        putIfSet("period", period);
        putIfSet("status", status);
        putIfSet("keyword", keyword);
        // byCreater is always sent, as true or false, unlike the optional filters above.
        params.put("byCreater", String.valueOf(byCreater));
        setPage(pageNo, pageSize);
        send();
    }

    /**
     * A null value leaves any earlier value in params, so a reused request keeps filters from its
     * previous search.
     */
    private void putIfSet(String name, String value) {
        if (value != null) {
            params.put(name, value);
        }
    }

    public static class SearchResponse extends LotteryResponse {
        public ArrayList<GroupBuyInfo> groupBuys = new ArrayList<GroupBuyInfo>();
        public int pageNo;
        public int totalPage;
    }
}
