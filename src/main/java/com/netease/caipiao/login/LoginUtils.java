package com.netease.caipiao.login;

import android.content.Context;
import android.text.TextUtils;

import com.netease.caipiao.common.context.AppContext2;
import com.netease.caipiao.common.types.UserInfo;
import com.netease.caipiao.common.types.UserSession;
import com.netease.urs.model.LoginInfo;

/** Account kinds: third-party sign-ins end ".open", partner apps' users ".partner"; others are primary. */
public class LoginUtils {

    public static boolean isOpenAccount(String account) {
        return account != null && account.endsWith(".open");
    }

    public static boolean isPartnerAccount(String account) {
        return account != null && account.endsWith(".partner");
    }

    public static boolean isThirdPartyAccount(String account) {
        return isOpenAccount(account) || isPartnerAccount(account);
    }

    /** Third-party accounts are not typed in, so they are kept out of the account history. */
    public static boolean shouldHideAccount(String account) {
        return isThirdPartyAccount(account);
    }

    /** Accounts without a password here get no password change and no micropay. */
    public static boolean isRestrictedAccount(String account) {
        return isThirdPartyAccount(account);
    }

    public static boolean isMicroPayDisabled(String account) {
        return isThirdPartyAccount(account);
    }

    public static boolean isPrimaryLogin(String account) {
        return account != null && !isThirdPartyAccount(account);
    }

    public static boolean isSecondaryLogin(String account) {
        return isThirdPartyAccount(account);
    }

    /** The account as shown: third-party ones without their domain. */
    public static String formatAccount(String account) {
        if (account == null) {
            return "";
        }
        return isThirdPartyAccount(account) && account.indexOf('@') > 0 ? account.substring(0, account.indexOf('@')) : account;
    }

    public static String getAccountName(Context context, String account) {
        return formatAccount(account);
    }

    /** The nickname when there is one, else the signed-in account. */
    public static String getDisplayName(Context context, UserInfo info) {
        if (info != null && !TextUtils.isEmpty(info.getNickName())) {
            return info.getNickName();
        }
        UserSession session = AppContext2.getInstance().getSession();
        return formatAccount(session == null ? null : session.getAccount());
    }

    public static String getAccountText(Context context, UserInfo info) {
        return getDisplayName(context, info);
    }

    public static String getPartnerAvatar(LoginInfo info) {
        return info == null ? null : info.avatar;
    }

    public static String getOpenAvatar(LoginInfo info) {
        return getPartnerAvatar(info);
    }
}
