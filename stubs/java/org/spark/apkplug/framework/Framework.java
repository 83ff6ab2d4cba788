package org.spark.apkplug.framework;

import android.content.Context;
import android.content.Intent;

import com.netease.plugin.webcontainer.WebContainerPlugin;
import com.netease.plugin.webcontainer.service.WebViewWrapperService;

import org.osgi.framework.Bundle;
import org.osgi.framework.BundleContext;
import org.osgi.framework.ServiceReference;
import org.spark.apkplug.service.BundleManagerService;
import org.spark.apkplug.service.StartActivityService;

/**
 * Stands in for the apkplug plugin framework: a host with one plugin installed, the web container
 * (WebContainerPlugin). Booting completes at once, the system context lists that bundle and
 * publishes its WebViewWrapperService, and activities are started in the host.
 */
public class Framework implements BundleContext, BundleManagerService, StartActivityService {
    private Context context;
    private final WebContainerPlugin webContainer = new WebContainerPlugin();

    void start(Context context) {
        this.context = context.getApplicationContext();
    }

    public BundleContext getSystemBundleContext() {
        return this;
    }

    public boolean isBootCompleted() {
        return context != null;
    }

    public void StartActivity(String packageName, Intent intent) {
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public Bundle[] getBundles() {
        return new Bundle[] {webContainer};
    }

    public ServiceReference getServiceReference(String name) {
        return WebViewWrapperService.class.getName().equals(name) ? webContainer : null;
    }

    /** The web container's reference is the plugin, which is its own service. */
    public Object getService(ServiceReference reference) {
        return reference;
    }

    public boolean ungetService(ServiceReference reference) {
        return false;
    }
}
