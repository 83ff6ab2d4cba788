/*
 * Builds a cursor with fixed account columns from the AccountInfoService found through
 * ServiceLocator, read once when the cursor is constructed.
 */
package com.netease.caipiao.publicserviceimpl;

import android.database.MatrixCursor;

import com.netease.tech.baseservice.AccountInfo;
import com.netease.tech.baseservice.AccountInfoService;
import com.netease.tech.plugin.core.ServiceLocator;

/** TestProvider's userInfo row: the account the registered AccountInfoService gives; no row without a session. */
class UserInfoCursor extends MatrixCursor {

    UserInfoCursor(TestProvider provider) {
        super(new String[] {"state", "id", "token", "userName", "session", "nickName", "avatar"});
        AccountInfo info = ((AccountInfoService) ServiceLocator.getService(AccountInfoService.class.getName())).getAccountInfo();
        // A null account info leaves the cursor with zero rows, so readers see no row at all
        // rather than a row of nulls.
        if (info != null) {
            addRow(new Object[] {info.getState(), info.getId(), info.getToken(), info.getUserName(), info.getSession(),
                    info.getNickName(), info.getAvatar()});
        }
    }
}
