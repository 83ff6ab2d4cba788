package com.netease.caipiao.common.services;

import com.netease.caipiao.common.context.AppContext2;
import com.netease.caipiao.common.context.AppPreferences;

/** The gesture lock: the pattern kept in the preferences, and whether it must be drawn again (at a cold start and after the app was in the background). */
public class GestureManager {

    static final String KEY_GESTURE = "gesture_lock";
    private static GestureManager instance;

    private boolean lockRequired = true;

    protected GestureManager() {
    }

    public static synchronized GestureManager getInstance() {
        if (instance == null) {
            instance = new GestureLockManager();
        }
        return instance;
    }

    private AppPreferences getPreferences() {
        return new AppPreferences(AppContext2.getInstance().getContext());
    }

    /** The pattern as drawn cells ("0148"), "" when none is set. */
    public String getGesture() {
        return getPreferences().getString(KEY_GESTURE, "");
    }

    public void saveGesture(String gesture) {
        getPreferences().putString(KEY_GESTURE, gesture);
        lockRequired = false;
    }

    public void clearGesture() {
        getPreferences().remove(KEY_GESTURE);
        lockRequired = false;
    }

    public boolean isEnabled() {
        return getGesture().length() > 0;
    }

    /** Whether MainActivity asks for the pattern now. */
    public boolean isGestureEnabled() {
        return isLockRequired();
    }

    public void markVerified() {
        lockRequired = false;
    }

    public void setLockRequired(boolean required) {
        lockRequired = required;
    }

    public boolean isLockRequired() {
        return lockRequired && isEnabled();
    }
}
