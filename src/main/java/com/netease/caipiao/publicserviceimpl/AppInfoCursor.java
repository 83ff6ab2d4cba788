/*
 * Builds a cursor with fixed columns and one row, read from the AppInfoService found through
 * ServiceLocator when the cursor is constructed. Later changes to the app info do not show in it.
 */
package com.netease.caipiao.publicserviceimpl;

import android.database.MatrixCursor;

import com.netease.tech.baseservice.AppInfoService;
import com.netease.tech.plugin.core.ServiceLocator;

/** TestProvider's appInfo row: what the registered AppInfoService gives (isTest as 1 or 0). */
class AppInfoCursor extends MatrixCursor {

    AppInfoCursor(TestProvider provider) {
        super(new String[] {"userAgent", "version", "versionCode", "channel", "product", "isTest", "apiLevel"});
        AppInfoService info = (AppInfoService) ServiceLocator.getService(AppInfoService.class.getName());
        // isTest is stored as 1 or 0 because cursor columns have no boolean type.
        addRow(new Object[] {info.getUserAgent(), info.getVersion(), info.getVersionCode(), info.getChannel(),
                info.getProduct(), info.isTest() ? 1 : 0, info.getAPILevel()});
    }
}
