package com.netease.caipiao.szc.views.header;

/** The last-draw header of the kuaile-cai games. */
public class KlcOpenBallPanel extends OpenBallPanel {

    public KlcOpenBallPanel(String gameEn) {
        super(gameEn);
    }
}
