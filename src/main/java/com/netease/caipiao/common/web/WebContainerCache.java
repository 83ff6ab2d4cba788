package com.netease.caipiao.common.web;

import com.netease.tech.plugin.service.ServiceLocator;

/** The web container plugin the host keeps found: reset() drops it so an updated plugin is found anew. */
public class WebContainerCache {

    public static void reset() {
        ServiceLocator.setPluginLoaded("com.netease.plugin.webcontainer", false);
    }
}
