package org.spark.apkplug.framework;

import android.content.Context;

/** Stands in for the apkplug plugin framework's entry point. */
public class FrameworkFactory {
    private static final FrameworkFactory instance = new FrameworkFactory();
    private final Framework framework = new Framework();

    public static FrameworkFactory getInstance() {
        return instance;
    }

    public Framework start(Context context) {
        framework.start(context);
        return framework;
    }

    public Framework getFramework() {
        return framework;
    }

    /** Stops the running plugins; the web container keeps nothing running, and the host's services stay up. */
    public void stop() {
    }
}
