/*
 * Exposes build details from AppBuildInfo and the test-environment flag from the app config
 * through AppInfoService, reading them fresh on each call.
 */
package com.netease.caipiao.publicserviceimpl;

import com.netease.caipiao.common.config.AppBuildInfo;
import com.netease.caipiao.common.context.AppContext2;
import com.netease.tech.baseservice.AppInfoService;

public class AppInfoProvider implements AppInfoService {
	
	@Override
	public String getUserAgent() {
		return AppBuildInfo.getUserAgent();
	}

	@Override
	public String getVersionCode() {
		return AppBuildInfo.getVersionCode();
	}

	@Override
	public String getVersion() {
		return AppBuildInfo.getVersion();
	}

	@Override
	public String getChannel() {
		return AppBuildInfo.getChannel();
	}

    @Override
    public String getProduct() {
        return AppBuildInfo.getProduct();
    }

	@Override
	public boolean isTest() {
		return AppContext2.getInstance().getAppConfig().isTestEnvironment();
	}

    /**
     * Returns a fixed 23 whatever the device's actual SDK level is.
     */
    @Override
    public int getAPILevel() {
        return 23;
    }

}
