package com.hihonor.android.launcher.outsidelauncher;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.hihonor.android.launcher.Launcher;
import com.hihonor.android.launcher.start.HomeHost;
import com.hihonor.android.launcher.start.HomeHostRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import java.time.Duration;

/**
 * Job 35: on a flip (vertical inward fold) device the home builds the cover screen and loads it,
 * and then the cover-screen settings page opens instead of closing at once.
 */
@RunWith(HomeHostRunner.class)
@HomeHostRunner.DeviceProperties("msc.config.fold_disp=2640,0,1080,0,1080,2640")
public class OutsideAppSettingsActivityTest {
    @Test
    public void flipDeviceLoadsCoverScreenAndOpensItsSettings() throws InterruptedException {
        HomeHost.installApp("com.android.dialer", "Phone");
        Launcher launcher = HomeHost.startHome();
        OutsideLauncherManager cover = OutsideLauncherManager.getInstance();
        // the cover loader binds on the model's worker, after the home's own loader
        for (int i = 0; i < 200 && !cover.isFinishBindingItems(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }
        assertTrue(cover.isFinishBindingItems());
        assertSame(launcher.getDragLayer(), cover.getOutsideDragLayer().getParent());

        OutsideAppSettingsActivity page = Robolectric.buildActivity(OutsideAppSettingsActivity.class).setup().get();
        assertFalse(page.isFinishing());
    }
}
