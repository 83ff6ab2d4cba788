package org.spark.apkplug.framework;

import android.content.Context;
import android.content.Intent;

import org.osgi.framework.Bundle;
import org.osgi.framework.BundleContext;
import org.osgi.framework.ServiceReference;
import org.spark.apkplug.service.BundleManagerService;
import org.spark.apkplug.service.StartActivityService;

/**
 * Stands in for the apkplug plugin framework: a host with no plugin installed. Booting completes at
 * once, the system context lists no bundles and publishes no plugin services, and activities are
 * started in the host.
 */
public class Framework implements BundleContext, BundleManagerService, StartActivityService {
    private Context context;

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
        return new Bundle[0];
    }

    public ServiceReference getServiceReference(String name) {
        return null;
    }

    public Object getService(ServiceReference reference) {
        return null;
    }

    public boolean ungetService(ServiceReference reference) {
        return false;
    }
}
