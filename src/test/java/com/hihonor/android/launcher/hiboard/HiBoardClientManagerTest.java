package com.hihonor.android.launcher.hiboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ComponentName;

import com.hihonor.android.launcher.Launcher;
import com.hihonor.android.launcher.start.HomeHost;
import com.hihonor.android.launcher.start.HomeHostRunner;
import com.hihonor.intelligent.remoteservice.LauncherOverlayService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import static org.robolectric.Shadows.shadowOf;

/**
 * Job 38, negative screen: on a device of the region the negative-screen app serves, whose
 * customization file turns the negative screen on (config_hnReadEnable) and that has that app, the home connects to that app's
 * overlay service, and the overlay's answers move the home aside when it opens.
 */
@RunWith(HomeHostRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@HomeHostRunner.DeviceProperties("ro.product.locale.region=CN")
@HomeHostRunner.DeviceFiles("cust/xml/hn_launcher_default_config.xml")
public class HiBoardClientManagerTest {
    @Test
    public void homeConnectsToTheNegativeScreenAndItOpens() throws Exception {
        HomeHost.installApp("com.hihonor.hiboard", "Negative screen");
        // the app's service, as the device starts it when the launcher binds it
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName("com.hihonor.hiboard", LauncherOverlayService.class.getName()),
                Robolectric.setupService(LauncherOverlayService.class).onBind(null));

        Launcher launcher = HomeHost.startHome();

        NegativeScreenClient client = HiBoardClientManager.getInstance().mNegativeScreenClient;
        assertTrue(client.getClass().getName(), client instanceof HiBoardClient);
        assertTrue(((HiBoardClient) client).isConnected());
        HiBoardClientManager.getInstance().openOverlay(false, null);
        ShadowLooper.idleMainLooper();
        assertEquals(launcher.getDragLayer().getWidth(), launcher.getDragLayer().getTranslationX(), 1f);
    }
}
