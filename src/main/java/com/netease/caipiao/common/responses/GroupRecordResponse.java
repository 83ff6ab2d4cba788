package com.netease.caipiao.common.responses;

import com.netease.caipiao.common.types.GroupRecordInfo;

import java.util.ArrayList;

/** A page of a creator's record (type 171): which tab and page, the pages in all, the creator's prize count, sum and level. */
public class GroupRecordResponse extends LotteryResponse {
    public int type;
    public int pageNo;
    public int totalPages;
    public int prizeTimes;
    public String sumBonus;
    public int prizeLevel;
    public ArrayList<GroupRecordInfo> records = new ArrayList<GroupRecordInfo>();
}
