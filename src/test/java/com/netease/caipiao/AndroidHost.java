package com.netease.caipiao;

import android.content.Context;
import android.content.Intent;
import android.widget.TabHost;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Robolectric set up to host the main screen as Android does, for @Config(shadows = {AndroidHost.RealTabHost.class,
 * AndroidHost.RealTabSpec.class, AndroidHost.NoSdkSandbox.class}):
 * the framework's own TabHost in place of Robolectric's stand-in (which adds no tab view and starts no tab
 * activity), and a tab activity launched by LocalActivityManager, whose SDK-sandbox check needs a system
 * context that Robolectric's ActivityThread lacks (an app activity is never a sandbox one).
 */
public class AndroidHost {

    @Implements(TabHost.class)
    public static class RealTabHost extends ShadowViewGroup {
    }

    @Implements(TabHost.TabSpec.class)
    public static class RealTabSpec {
    }

    @Implements(className = "android.app.sdksandbox.sandboxactivity.SdkSandboxActivityAuthority", isInAndroidSdk = false)
    public static class NoSdkSandbox {
        @Implementation
        protected static boolean isSdkSandboxActivityIntent(Context context, Intent intent) {
            return false;
        }
    }
}
