package com.netease.caipiao.szc.views.header;

/** The last-draw header of the racing games. */
public class FeiyuOpenBallPanel extends OpenBallPanel {

    public FeiyuOpenBallPanel(String gameEn) {
        super(gameEn);
    }
}
