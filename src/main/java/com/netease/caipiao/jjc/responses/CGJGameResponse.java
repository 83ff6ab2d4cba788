package com.netease.caipiao.jjc.responses;

import com.netease.caipiao.common.responses.LotteryResponse;
import com.netease.caipiao.jjc.types.LotteryCGJGame;

/** The guess-the-champion game with its teams (game/info for jcgj, type 70). */
public class CGJGameResponse extends LotteryResponse {

    private LotteryCGJGame game;

    public LotteryCGJGame getGame() {
        return game;
    }

    public void setGame(LotteryCGJGame game) {
        this.game = game;
    }
}
