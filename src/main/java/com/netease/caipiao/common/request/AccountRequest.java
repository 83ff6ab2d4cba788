package com.netease.caipiao.common.request;

import com.netease.caipiao.common.responses.AccountResponse;

/** Fetches the account's balances and coupon counts (type 2). */
public class AccountRequest extends LotteryRequest {

    public AccountRequest() {
        super("account/balance", 2, AccountResponse.class);
    }
}
