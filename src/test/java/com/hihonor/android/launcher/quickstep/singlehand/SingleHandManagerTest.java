package com.hihonor.android.launcher.quickstep.singlehand;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.provider.Settings;

import com.hihonor.android.launcher.Launcher;
import com.hihonor.android.launcher.start.HomeHost;
import com.hihonor.android.launcher.start.HomeHostRunner;

import org.junit.Test;
import org.junit.runner.RunWith;

/**
 * Job 26: the system's window manager writes the single-hand side to the global setting
 * single_hand_mode; the started launcher follows it, and is out of the mode again when the
 * setting is cleared.
 */
@RunWith(HomeHostRunner.class)
public class SingleHandManagerTest {
    @Test
    public void launcherFollowsTheSystemSingleHandMode() throws Exception {
        Launcher launcher = HomeHost.startHome();
        assertFalse(SingleHandVerified.isLazyMode(launcher));

        Settings.Global.putString(launcher.getContentResolver(), "single_hand_mode", "left");
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(SingleHandVerified.isLazyMode(launcher));

        Settings.Global.putString(launcher.getContentResolver(), "single_hand_mode", "");
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(SingleHandVerified.isLazyMode(launcher));
    }
}
