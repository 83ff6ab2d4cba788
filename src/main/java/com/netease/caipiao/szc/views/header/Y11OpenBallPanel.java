package com.netease.caipiao.szc.views.header;

/** The last-draw header of the 11-of-5 games. */
public class Y11OpenBallPanel extends OpenBallPanel {

    public Y11OpenBallPanel(String gameEn) {
        super(gameEn);
    }
}
