package com.hihonor.android.launcher.quickstep;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.os.Looper;

import com.android.launcher3.util.Executors;
import com.android.quickstep.RecentsModel;
import com.android.systemui.SystemUiProxyStandIn;
import com.android.systemui.shared.recents.IOverviewProxy;
import com.hihonor.android.launcher.quickstep.touchinteraction.RealTouchInteractionMgr;
import com.hihonor.android.launcher.start.HomeHostInput;
import com.hihonor.android.launcher.start.HomeHostRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * Job 25: SystemUI binds the launcher's overview service from the manifest and hands it its proxy;
 * the launcher keeps SystemUI's proxy and opens its gesture input monitor.
 */
@RunWith(HomeHostRunner.class)
public class TouchInteractionServiceTest {
    @Test
    public void systemUiBindsOverviewProxyAndHandsItsProxy() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent bind = new Intent("android.intent.action.QUICKSTEP_SERVICE").setPackage(app.getPackageName());
        ResolveInfo service = app.getPackageManager().resolveService(bind, 0);
        assertEquals(TouchInteractionService.class.getName(), service.serviceInfo.name);

        HomeHostInput.serveGestureMonitors();
        IOverviewProxy overview = IOverviewProxy.Stub.asInterface(
                Robolectric.buildService(TouchInteractionService.class, bind).create().get().onBind(bind));
        SystemUiProxyStandIn systemUi = new SystemUiProxyStandIn();
        Bundle params = new Bundle();
        params.putBinder("extra_sysui_proxy", systemUi);
        overview.onInitialize(params);
        // the launcher opens its monitor on its helper thread, then finishes on the main thread
        shadowOf(Executors.UI_HELPER_EXECUTOR.getLooper()).idle();
        shadowOf(Looper.getMainLooper()).idle();

        assertSame(systemUi, RecentsModel.INSTANCE.get(app).getSystemUiProxy());
        assertTrue(RealTouchInteractionMgr.instance().isMonitorValid());
    }
}
