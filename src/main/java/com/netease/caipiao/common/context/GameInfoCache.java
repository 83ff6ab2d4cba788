package com.netease.caipiao.common.context;

/** When a game's info was last fetched (seconds), kept in AppContext.getUpdateRecords(). */
public class GameInfoCache {
    public long updateTime;
}
