/*
 * Process-wide singleton holding one foreground flag, which starts false until setForeground is
 * called; getInstance is synchronized so concurrent first calls still share a single instance.
 */
package com.netease.caipiao.common.context;

/** Whether one of the app's main screens is in front. */
public class ForegroundState {

    private static ForegroundState instance;

    private boolean foreground;

    public static synchronized ForegroundState getInstance() {
        if (instance == null) {
            instance = new ForegroundState();
        }
        return instance;
    }

    public void setForeground(boolean foreground) {
        this.foreground = foreground;
    }

    public boolean isForeground() {
        return foreground;
    }
}
