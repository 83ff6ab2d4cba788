package com.netease.tech.plugin.host;

import android.content.Context;

import com.netease.tech.plugin.core.ServiceLocator;

import org.osgi.framework.Bundle;
import org.spark.apkplug.framework.Framework;
import org.spark.apkplug.framework.FrameworkFactory;
import org.spark.apkplug.service.BundleManagerService;
import org.spark.apkplug.service.StartActivityService;

/** Boots the plugin framework at app start and hands its services to ServiceLocator. */
public class PluginBoot {

    public static void boot(Context context) {
        Framework framework = FrameworkFactory.getInstance().start(context);
        ServiceLocator.register(BundleManagerService.class.getName(), framework);
        ServiceLocator.register(StartActivityService.class.getName(), framework);
    }

    public static BundleManagerService getBundleManager() {
        return ServiceLocator.getBundleManagerService();
    }

    /** Starts the installed plugins once the app is up. */
    public static void onAppStart(String channel) {
        for (Bundle plugin : FrameworkFactory.getInstance().getFramework().getSystemBundleContext().getBundles()) {
            plugin.start();
        }
    }
}
