package com.netease.caipiao.jjc.request;

/** The matches of a period of a single-match game (football_dcspf, the 14-match games); type 2 asks for the whole period. */
public class DcspfMatchRequest extends JcMatchRequest {

    public void request(String gameEn, String period, int type) {
        params.put("period", period == null ? "" : period);
        params.put("type", String.valueOf(type));
        request(gameEn, null);
    }
}
