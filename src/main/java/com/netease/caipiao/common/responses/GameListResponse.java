package com.netease.caipiao.common.responses;

import com.netease.caipiao.common.types.LotteryGame;

import java.util.ArrayList;

/** The games on sale, each with its current period (type 3). */
public class GameListResponse extends LotteryResponse {

    private ArrayList<LotteryGame> games = new ArrayList<LotteryGame>();

    public ArrayList<LotteryGame> getGames() {
        return games;
    }

    public void setGames(ArrayList<LotteryGame> games) {
        this.games = games;
    }
}
