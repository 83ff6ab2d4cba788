package org.spark.apkplug.service;

/** Stands in for the apkplug service that installs plugins at boot. */
public interface BundleManagerService {
    boolean isBootCompleted();
}
