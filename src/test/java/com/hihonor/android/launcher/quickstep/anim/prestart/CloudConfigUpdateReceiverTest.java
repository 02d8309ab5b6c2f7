package com.hihonor.android.launcher.quickstep.anim.prestart;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.os.Looper;

import com.hihonor.android.launcher.start.HomeHost;
import com.hihonor.android.launcher.start.HomeHostRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;

/**
 * Cloud-config receivers: on a device with the launch animation that starts before the app
 * (its feature in the maker's feature list, its display's rate config), the cloud's update of the
 * start-response settings reaches the home screen's pre-start animation: an app the cloud puts on
 * the block list no longer gets it, another app still does. (This host's SurfaceFlinger never has
 * the local animation free, so the animation itself is not played here.)
 */
@RunWith(HomeHostRunner.class)
@HomeHostRunner.DeviceProperties("ro.vendor.display.local_anim.rate_config=60")
public class CloudConfigUpdateReceiverTest {
    @Test
    public void cloudBlockListTakesThePreStartAnimationFromItsApp() throws Exception {
        CloudParamChecker cloud = HomeHost.startHome().getPreStartAnimController().mCloudParamChecker;
        settle();
        assertTrue(cloud.check("com.example.maps"));

        // the cloud's new settings land on the data partition, then its broadcast
        File config = new File(Environment.getDataDirectory(), "cust/startresponseoptimze/config.json");
        config.getParentFile().mkdirs();
        Files.write(config.toPath(), "{\"startResponseOptimizeDisableList\":[\"com.example.maps\"]}"
                .getBytes(StandardCharsets.UTF_8));
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("hihonor.android.hnouc.intent.action.CFG_UPDATED")
                .putExtra("cfgDir", "/startresponseoptimze/"));
        settle();
        assertFalse(cloud.check("com.example.maps"));
        assertTrue(cloud.check("com.example.mail"));
    }

    /** Lets the broadcast and the model thread's read of the settings run. */
    private static void settle() throws InterruptedException {
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }
    }
}
