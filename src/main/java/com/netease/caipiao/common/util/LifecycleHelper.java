/*
 * Detects shakes from the accelerometer and keeps a separate list of listeners. The sensor
 * registration is tracked by one flag, so repeated register or start calls register once, and any
 * single unregister or stop ends sensing. Each reading is turned into a magnitude in units of
 * gravity. Above the threshold, and more than the interval after the last shake, every attached
 * listener is called by the first interface it matches.
 */
package com.netease.caipiao.common.util;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import java.util.ArrayList;

/** Shake detection while a screen is registered or started; a shake is passed to every listener by its kind. */
public class LifecycleHelper implements SensorEventListener {
    /** Acceleration, in units of gravity, above which a movement is a shake. */
    private static final float SHAKE_THRESHOLD = 2.5f;
    /**
     * The minimum gap between two reported shakes, so one shaking gesture fires once.
     */
    private static final long SHAKE_INTERVAL_MS = 1000;

    private final SensorManager sensorManager;
    private final ArrayList<Object> listeners = new ArrayList<Object>();
    /**
     * Guards against registering twice or unregistering while not registered.
     */
    private boolean listening;
    /**
     * It starts at 0, so the first strong reading always counts.
     */
    private long lastShake;

    public LifecycleHelper(Context context) {
        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
    }

    public void register() {
        if (!listening && sensorManager != null) {
            Sensor sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
            // The flag stays false when no accelerometer exists or registration fails, so a later
            // register call tries again.
            listening = sensor != null && sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_UI);
        }
    }

    public void unregister() {
        if (listening) {
            // The no-sensor overload removes this listener from every sensor.
            sensorManager.unregisterListener(this);
            listening = false;
        }
    }

    public void register(ShakeListener listener) {
        attach(listener);
        register();
    }

    public void unregister(ShakeListener listener) {
        detach(listener);
        // Sensing stops even if other listeners are still attached.
        unregister();
    }

    public void start() {
        register();
    }

    public void stop() {
        unregister();
    }

    public void attach(Object listener) {
        // Duplicates are ignored, so a listener is called once per shake.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void detach(Object listener) {
        listeners.remove(listener);
    }

    public void addListener(LifecycleListener listener) {
        attach(listener);
    }

    public void addListener(RefreshListener listener) {
        attach(listener);
    }

    public void removeListener(Object listener) {
        detach(listener);
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        float x = event.values[0], y = event.values[1], z = event.values[2];
        // A reading of (0, 0, 29.4) gives about 3, which is a shake. At rest the magnitude is
        // about 1.
        float g = (float) Math.sqrt(x * x + y * y + z * z) / SensorManager.GRAVITY_EARTH;
        long now = System.currentTimeMillis();
        if (g > SHAKE_THRESHOLD && now - lastShake > SHAKE_INTERVAL_MS) {
            lastShake = now;
            // A copy is iterated so listeners may detach themselves during their callback.
            for (Object listener : new ArrayList<Object>(listeners)) {
                // The order matters: an object implementing several interfaces gets only the first
                // matching call.
                if (listener instanceof ShakeListener) {
                    ((ShakeListener) listener).onShake();
                } else if (listener instanceof ReloadCallback) {
                    ((ReloadCallback) listener).onReload();
                } else if (listener instanceof LifecycleListener) {
                    ((LifecycleListener) listener).refreshEmptyView();
                } else if (listener instanceof RefreshListener) {
                    ((RefreshListener) listener).onLoadMore();
                }
            }
        }
    }

    /**
     * Accuracy changes do not affect shake detection.
     */
    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
