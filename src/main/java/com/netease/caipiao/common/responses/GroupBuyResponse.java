package com.netease.caipiao.common.responses;

import com.netease.caipiao.common.types.GroupBuyInfo;

import java.util.ArrayList;
import java.util.HashMap;

/** A group buy (type 14), or a page of records with their total (the credits list, type 39). */
public class GroupBuyResponse extends LotteryResponse {

    private GroupBuyInfo groupBuyInfo;
    private ArrayList<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
    public int total;

    public GroupBuyInfo getGroupBuyInfo() {
        return groupBuyInfo;
    }

    public void setGroupBuyInfo(GroupBuyInfo groupBuyInfo) {
        this.groupBuyInfo = groupBuyInfo;
    }

    public ArrayList<HashMap<String, String>> getList() {
        return list;
    }

    public void setList(ArrayList<HashMap<String, String>> list) {
        this.list = list;
    }
}
