package com.netease.caipiao.jjc.requests;

import com.netease.caipiao.jjc.request.JcMatchRequest;

/** The jczq matches on sale (jjc/matches, type 46). */
public class JjcRequest extends JcMatchRequest {

    public JjcRequest() {
        params.put("gameEn", "jczq");
    }
}
