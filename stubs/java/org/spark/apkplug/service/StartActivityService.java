package org.spark.apkplug.service;

import android.content.Intent;

/** Stands in for the apkplug service that starts an activity for a plugin or the host. */
public interface StartActivityService {
    void StartActivity(String packageName, Intent intent);
}
