/*
 * Handles the result of a nickname update request: on success it writes the new nickname into the
 * current session and persists it through the owning LotteryServiceImpl. It then reports the
 * outcome to the caller's listener as a Bundle with "result" set to "success" or "fail" and a
 * "resultDesc" text.
 */
package com.netease.caipiao.publicserviceimpl;

import android.os.Bundle;
import android.text.TextUtils;

import com.netease.caipiao.common.context.AppContext2;
import com.netease.caipiao.common.request.LotteryRequestListener;
import com.netease.caipiao.common.responses.LotteryResponse;
import com.netease.caipiao.common.types.UserInfo;
import com.netease.caipiao.common.types.UserSession;
import com.netease.caipiao.publicservice.ActionDoneListener;

class NickNameCallback implements LotteryRequestListener {
    
    final LotteryServiceImpl owner;
    final String nickName;
    final ActionDoneListener listener;
    
    
    NickNameCallback(LotteryServiceImpl owner, String nickName, ActionDoneListener listener) {
        this.owner = owner;
        this.nickName = nickName;
        this.listener = listener;
    }

    @Override
    public void onLotteryRequestCompleted(LotteryResponse response) {
        
        Bundle info = new Bundle();
        // On success the nickname is set and the session saved only when the session has UserInfo;
        // the "success" result is reported either way.
        if (response != null && response.isSuccessful()) {
            UserSession session = AppContext2.getInstance().getUserSession();
            UserInfo user = session.getUserInfo();
            if (user != null) {
                user.setNickName(nickName);
                owner.saveSession(session);
            }
            info.putString("result", "success");
            info.putString("resultDesc", response.getResultDesc());
        } 
        else {
            info.putString("result", "fail");
            // A failure reports the server's description when it is non-empty, otherwise the fixed
            // fallback message below.
            if (response != null && !TextUtils.isEmpty(response.getResultDesc())) {
                info.putString("resultDesc", response.getResultDesc());
            } 
            else {
                info.putString("resultDesc", "修改昵称失败");
            }
        }
        
        // With no listener the outcome is dropped after the session update.
        if (listener != null) {
            listener.onActionDone(info);
        }
    
    }
    

}
