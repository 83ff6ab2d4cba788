package com.netease.caipiao.common.bet;

import com.netease.caipiao.common.json.JsonParser;

import java.util.List;

/** Writes bets as the "bets" extra of the bet confirmation screen: the JSON list of the items. */
public class BetSerializer {
    private static BetSerializer instance;

    public static synchronized BetSerializer getInstance() {
        if (instance == null) {
            instance = new BetSerializer();
        }
        return instance;
    }

    @SuppressWarnings("rawtypes")
    public String toBetString(List items) {
        return JsonParser.getInstance().toJson(items);
    }
}
