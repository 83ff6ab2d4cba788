/*
 * Resolves services and plugin bundles by name through two static concurrent maps. getService
 * first checks the map that register fills and otherwise asks the framework's system bundle
 * context registry. getBundle caches the bundles it finds by package name, and
 * setPluginLoaded(false) evicts them. The start methods resolve the bundle and then send an
 * ACTION_MAIN intent through the StartActivityService. So the framework must be started and that
 * service findable first, as PluginBoot.boot arranges.
 */
package com.netease.tech.plugin.core;

import android.content.Intent;

import org.osgi.framework.Bundle;
import org.osgi.framework.BundleContext;
import org.osgi.framework.ServiceReference;
import org.spark.apkplug.framework.FrameworkFactory;
import org.spark.apkplug.service.BundleManagerService;
import org.spark.apkplug.service.StartActivityService;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** Finds the services the host registers and the plugins installed in the plugin framework. */
public class ServiceLocator {
    /**
     * A later register under the same name replaces the earlier object; ConcurrentHashMap throws
     * on a null name or service.
     */
    private static final Map<String, Object> services = new ConcurrentHashMap<String, Object>();
    private static final Map<String, Bundle> plugins = new ConcurrentHashMap<String, Bundle>();

    public static void register(String name, Object service) {
        services.put(name, service);
    }

    public static Object getService(String name) {
        Object service = services.get(name);
        // Framework results are not cached here, so each miss asks the registry again; the result
        // is null when neither source has the name.
        if (service == null) {
            // Plugins publish their services in the framework's registry.
            BundleContext context = FrameworkFactory.getInstance().getFramework().getSystemBundleContext();
            ServiceReference reference = context.getServiceReference(name);
            if (reference != null) {
                service = context.getService(reference);
            }
        }
        return service;
    }

    public static Bundle getBundle(String packageName, boolean interactive) {
        Bundle plugin = plugins.get(packageName);
        // A miss stays uncached, so a plugin installed later is found on the next call; with
        // several matches the last one scanned is kept.
        if (plugin == null) {
            for (Bundle b : FrameworkFactory.getInstance().getFramework().getSystemBundleContext().getBundles()) {
                if (packageName.equals(b.getPackageName())) {
                    plugin = b;
                    plugins.put(packageName, b);
                }
            }
        }
        return plugin;
    }

    public static Object getPlugin(String packageName, boolean interactive) {
        return getBundle(packageName, interactive);
    }

    public static Object loadPlugin(String packageName, boolean interactive) {
        return getBundle(packageName, interactive);
    }

    /** Opens the plugin's main screen with the arguments; null when the plugin is not installed. */
    public static Object startPlugin(String packageName, boolean interactive, android.os.Bundle args) {
        Bundle plugin = getBundle(packageName, interactive);
        if (plugin != null) {
            // The intent is limited to the plugin's package; a null args adds no extras.
            Intent intent = new Intent(Intent.ACTION_MAIN).setPackage(packageName);
            if (args != null) {
                intent.putExtras(args);
            }
            ((StartActivityService) getService(StartActivityService.class.getName())).StartActivity(packageName, intent);
        }
        return plugin;
    }

    public static Object launchPlugin(String packageName, boolean interactive, android.os.Bundle args) {
        return startPlugin(packageName, interactive, args);
    }

    public static void openPlugin(String packageName, boolean interactive) {
        startPlugin(packageName, interactive, null);
    }

    /** A plugin marked unloaded is looked up again in the framework on its next use. */
    public static void setPluginLoaded(String packageName, boolean loaded) {
        // Passing true does nothing, since entries are added only by getBundle's lookup.
        if (!loaded) {
            plugins.remove(packageName);
        }
    }

    public static BundleManagerService getBundleManagerService() {
        return (BundleManagerService) getService(BundleManagerService.class.getName());
    }
}
