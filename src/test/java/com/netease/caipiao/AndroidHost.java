package com.netease.caipiao;

import android.app.Activity;
import android.app.ActivityGroup;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.widget.TabHost;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowViewGroup;
import org.robolectric.util.ReflectionHelpers;

/**
 * Robolectric set up to host the main screen as Android does, for @Config(shadows = {AndroidHost.RealTabHost.class,
 * AndroidHost.RealTabSpec.class, AndroidHost.NoSdkSandbox.class, AndroidHost.RealParent.class,
 * AndroidHost.RealGroup.class}): the framework's own TabHost in place of Robolectric's stand-in (which adds no
 * tab view and starts no tab activity); a tab activity launched by LocalActivityManager, whose SDK-sandbox
 * check needs a system context that Robolectric's ActivityThread lacks (an app activity is never a sandbox
 * one); and a tab activity's getParent(), the activity group, where Robolectric answers from a field only its
 * own launches set.
 */
public class AndroidHost {

    @Implements(TabHost.class)
    public static class RealTabHost extends ShadowViewGroup {
    }

    @Implements(TabHost.TabSpec.class)
    public static class RealTabSpec {
    }

    @Implements(Activity.class)
    public static class RealParent extends ShadowActivity {
        @RealObject
        private Activity activity;

        @Implementation
        protected Activity getParent() {
            return ReflectionHelpers.getField(activity, "mParent");
        }
    }

    /** The group needs a shadow of the same line, or Robolectric's own ActivityGroup shadow cannot be cast. */
    @Implements(ActivityGroup.class)
    public static class RealGroup extends RealParent {
    }

    /**
     * A FragmentActivity tab (the mine tab) needs it too: Robolectric keeps the shadow it first made for that line
     * when a test without these shadows ran before (Cannot cast ShadowActivity to RealParent).
     */
    @Implements(FragmentActivity.class)
    public static class RealFragmentActivity extends RealParent {
    }

    @Implements(className = "android.app.sdksandbox.sandboxactivity.SdkSandboxActivityAuthority", isInAndroidSdk = false)
    public static class NoSdkSandbox {
        @Implementation
        protected static boolean isSdkSandboxActivityIntent(Context context, Intent intent) {
            return false;
        }
    }
}
