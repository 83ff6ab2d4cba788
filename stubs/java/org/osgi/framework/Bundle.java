package org.osgi.framework;

/** Stands in for an OSGi bundle as the apkplug plugin framework gives it (a plugin apk). */
public interface Bundle {
    String getPackageName();

    ClassLoader getClassLoader();

    String getVersion();

    int getVersionCode();

    BundleContext getBundleContext();

    void start();
}
