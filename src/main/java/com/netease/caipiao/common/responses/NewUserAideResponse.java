package com.netease.caipiao.common.responses;

import com.netease.caipiao.common.types.NewUserAideLottery;
import com.netease.caipiao.common.types.NewUserAideLotteryWrapper;

import java.util.ArrayList;
import java.util.List;

/** The new-user assistant's suggestions (type 211): its heading and the suggested games by group. */
public class NewUserAideResponse extends LotteryResponse {
    private NewUserAideLotteryWrapper.GameInfo gameInfo;

    public NewUserAideLotteryWrapper.GameInfo getGameInfo() {
        return gameInfo;
    }

    public void setGameInfo(NewUserAideLotteryWrapper.GameInfo gameInfo) {
        this.gameInfo = gameInfo;
    }

    public String getTitle() {
        return gameInfo == null ? null : gameInfo.getHomeGuideRecom();
    }

    /** The groups the reply holds, in the order high bonus, high popularity, high rate, simple rule. */
    public List<List<NewUserAideLottery>> getLotteryGroups() {
        List<List<NewUserAideLottery>> groups = new ArrayList<List<NewUserAideLottery>>();
        if (gameInfo != null) {
            for (List<NewUserAideLottery> group : new List[] {gameInfo.getHighBonus(), gameInfo.getHighPopularity(),
                    gameInfo.getHighRate(), gameInfo.getSimpleRule()}) {
                if (group != null) {
                    groups.add(group);
                }
            }
        }
        return groups;
    }
}
