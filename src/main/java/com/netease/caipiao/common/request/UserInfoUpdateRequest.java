/*
 * Sends a profile update with only the non-null fields, plus the nickNameOnly flag, which is
 * always sent as true or false.
 */
package com.netease.caipiao.common.request;

import com.netease.caipiao.common.responses.LotteryResponse;

/** Changes the signed-in user's profile fields (type 93); a null field stays as it is. */
public class UserInfoUpdateRequest extends LotteryRequest {

    public UserInfoUpdateRequest() {
        super("account/updateUserInfo", 93, LotteryResponse.class);
    }

    public void updateUserInfo(String name, String nickName, String mobile, String idCard, boolean nickNameOnly) {
        put("name", name);
        put("nickName", nickName);
        put("mobile", mobile);
        // The ID card number goes under the key id.
        put("id", idCard);
        params.put("nickNameOnly", String.valueOf(nickNameOnly));
        send();
    }

    private void put(String key, String value) {
        if (value != null) {
            params.put(key, value);
        }
    }
}
