package com.netease.caipiao.common.requests;

import com.netease.caipiao.common.request.LotteryRequest;
import com.netease.caipiao.common.responses.EpayResponse;

/** Asks for the token that binds the wallet to this card (type 5). */
public class EpayCodeRequest extends LotteryRequest {

    public EpayCodeRequest() {
        super("epay/code", 5, EpayResponse.class);
    }

    public void requestCode(String cardNumber) {
        params.put("cardNumber", cardNumber);
        send();
    }
}
