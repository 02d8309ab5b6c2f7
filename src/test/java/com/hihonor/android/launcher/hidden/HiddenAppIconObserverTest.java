package com.hihonor.android.launcher.hidden;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentResolver;
import android.os.Looper;
import android.provider.Settings;

import com.hihonor.android.launcher.Launcher;
import com.hihonor.android.launcher.start.HomeHost;
import com.hihonor.android.launcher.start.HomeHostRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;

/**
 * Job 15: on a device that lets apps be hidden, an app put on the system's hidden-icon list
 * ("hide_app_icon_list") leaves the home screen; taken off the list, its icon comes back.
 */
@RunWith(HomeHostRunner.class)
@HomeHostRunner.DeviceProperties("msc.security.hide_app_icon=1")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HiddenAppIconObserverTest {
    private final ContentResolver mResolver = RuntimeEnvironment.getApplication().getContentResolver();

    @Test
    public void hiddenAppLeavesTheHomeScreenAndComesBack() throws Exception {
        com.hihonor.android.launcher.Settings.setDesktopLayoutCells("4x6,5x6");
        HomeHost.installApp("com.example.mail", "Mail");
        HomeHost.installApp("com.example.maps", "Maps");
        Launcher launcher = HomeHost.startHome();
        assertTrue(shown(launcher, "Maps"));

        setHiddenList("[\"com.example.maps\"]");
        assertFalse(String.join("\n", HomeHost.shownItems(launcher)), shown(launcher, "Maps"));
        assertTrue(shown(launcher, "Mail"));

        setHiddenList("[]");
        assertTrue(String.join("\n", HomeHost.shownItems(launcher)), shown(launcher, "Maps"));
    }

    /** The system's settings change, as the Settings app's hide switch writes it. */
    private void setHiddenList(String json) throws InterruptedException {
        Settings.Secure.putString(mResolver, "hide_app_icon_list", json);
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }
    }

    private static boolean shown(Launcher launcher, String title) {
        for (String line : HomeHost.shownItems(launcher)) {
            if (line.endsWith(") " + title)) {
                return true;
            }
        }
        return false;
    }
}
