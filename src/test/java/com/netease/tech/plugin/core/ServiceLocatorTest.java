/*
 * Checks under Robolectric that, after PluginBoot.boot, a service registered with
 * com.netease.tech.plugin.core.ServiceLocator under its interface name is returned as the same
 * object by com.netease.tech.plugin.service.ServiceLocator. It also checks that the bundle manager
 * reports boot completed. Last, the StartActivityService from the core locator must start the
 * intent it is given, which Robolectric records as the application's next started activity.
 */
package com.netease.tech.plugin.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.netease.caipiao.publicserviceimpl.GlobalCacheImpl;
import com.netease.tech.baseservice.GlobalCacheService;
import com.netease.tech.plugin.host.PluginBoot;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.spark.apkplug.service.StartActivityService;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ServiceLocatorTest {

    @Test
    public void aPluginFindsTheServicesTheHostRegistered() {
        Application app = RuntimeEnvironment.getApplication();
        PluginBoot.boot(app);
        ServiceLocator.register(GlobalCacheService.class.getName(), GlobalCacheImpl.getInstance());

        // A plugin asks under another of the locator's names.
        GlobalCacheService cache = (GlobalCacheService) com.netease.tech.plugin.service.ServiceLocator
                .getService(GlobalCacheService.class.getName());
        assertSame(GlobalCacheImpl.getInstance(), cache);
        assertTrue(PluginBoot.getBundleManager().isBootCompleted());

        StartActivityService starter = (StartActivityService) ServiceLocator.getService(StartActivityService.class.getName());
        starter.StartActivity(app.getPackageName(), new Intent().setClassName(app.getPackageName(), "x.Screen"));
        // The intent names the app's package and "x.Screen", so the recorded component's class
        // name shows that the starter passed the intent on unchanged.
        assertEquals("x.Screen", shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }
}
