/*
 * Builds an AccountInfo snapshot of the current login from the app's UserSession, the URS account
 * manager and the session's circle data. One AccountInfo and one Bundle are reused on each call,
 * so every caller gets the same object, and a later call overwrites what an earlier caller holds.
 * Returns null when there is no session.
 */
package com.netease.caipiao.publicserviceimpl;

import android.os.Bundle;
import android.text.TextUtils;

import com.netease.caipiao.common.context.AppContext2;
import com.netease.caipiao.common.context.Lottery;
import com.netease.caipiao.common.types.UserInfo;
import com.netease.caipiao.common.types.UserSession;
import com.netease.caipiao.login.LoginUtils;
import com.netease.tech.baseservice.AccountInfo;
import com.netease.tech.baseservice.AccountInfoService;
import com.netease.urs.account.UrsAccountManager;

public class AccountInfoProvider implements AccountInfoService {

    /**
     * Reused by every getAccountInfo call; values set by one call stay until the next call
     * overwrites or resets them.
     */
    AccountInfo accountInfo = new AccountInfo();
    Bundle extras = new Bundle();

    @Override
    public AccountInfo getAccountInfo() {
        UserSession session = AppContext2.getInstance().getUserSession();
        // Clearing first drops keys such as mobile or the circle fields left from the previous
        // call, so a user without them does not inherit the last user's values. This runs even
        // when the method then returns null.
        extras.clear();
        accountInfo.setExtraPamas(extras);
        if (session == null) {
            return null;
        }

        UserInfo userInfo = session.getUserInfo();
        accountInfo.setState(session.getState());
        accountInfo.setId(UrsAccountManager.getInstance().getId());
        accountInfo.setToken(UrsAccountManager.getInstance().getToken());
        accountInfo.setUserName(session.getUser());
        accountInfo.setSession(session.getId());
        // Nickname and avatar are reset so that only the branch below decides them; otherwise a
        // previous account's values would remain.
        accountInfo.setNickName(null);
        accountInfo.setAvatar(null);
        // Starts false; only the partner-account and open-account branches set it to true.
        extras.putBoolean("ifResetNickname", false);
        if (userInfo != null && !TextUtils.isEmpty(userInfo.getMobile())) {
            extras.putString("mobile", userInfo.getMobile());
        }
        // Circle extras are added only when circle info exists; otherwise these keys are absent,
        // not zero.
        if (session.getCircleInfo() != null) {
            extras.putInt("avatarFlag", session.getCircleInfo().getAvatarFlag());
            extras.putInt("circleUserId", session.getCircleInfo().getUserId());
            extras.putString("userIconUrl", session.getCircleInfo().getAvatarUrl());
            extras.putInt("imageMaxSize", session.getCircleInfo().getImageMaxSize());
            extras.putInt("imageZipRate", session.getCircleInfo().getImageZipRate());
            extras.putInt("level", session.getCircleInfo().getLevel());
        }

        // Priority is profile nickname, then partner avatar, then open-account avatar, then
        // session alias. E.g. an open account with no nickname gets its avatar if non-empty, no
        // nickname and ifResetNickname true, while a plain account with an alias gets the alias as
        // its nickname.
        if (userInfo != null && !TextUtils.isEmpty(userInfo.getNickName())) {
            accountInfo.setNickName(userInfo.getNickName());
        } else if (LoginUtils.isPartnerAccount(session.getAccount())) {
            String image = LoginUtils.getPartnerAvatar(((Lottery) AppContext2.getInstance().getContext().getApplicationContext()).getLoginInfo());
            if (!TextUtils.isEmpty(image)) {
                accountInfo.setAvatar(image);
            }
            extras.putBoolean("ifResetNickname", true);
        } else if (LoginUtils.isOpenAccount(session.getAccount())) {
            String image = LoginUtils.getOpenAvatar(((Lottery) AppContext2.getInstance().getContext().getApplicationContext()).getLoginInfo());
            if (!TextUtils.isEmpty(image)) {
                accountInfo.setAvatar(image);
            }
            extras.putBoolean("ifResetNickname", true);
        } else if (!TextUtils.isEmpty(session.getAlias())) {
            accountInfo.setNickName(session.getAlias());
        }
        return accountInfo;
    }
}
