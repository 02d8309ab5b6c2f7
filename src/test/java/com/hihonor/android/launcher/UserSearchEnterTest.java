package com.hihonor.android.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.view.View;

import com.hihonor.android.launcher.start.HomeHost;
import com.hihonor.android.launcher.start.HomeHostRunner;
import com.hihonor.android.launcher.start.HomeHostTouch;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * With the search app installed and "Search icon on home screen" on, the home shows the
 * search entry as a small bar at the bottom; a tap on an app icon starts the app, a tap on the bar
 * opens search.
 */
@RunWith(HomeHostRunner.class)
@HomeHostRunner.DeviceFiles("cust/xml/hn_launcher_default_config.xml")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h760dp-xhdpi")
public class UserSearchEnterTest {
    @Test
    public void theSearchBarTakesOnlyItsOwnTaps() throws Exception {
        Settings.setDesktopLayoutCells("4x6,5x6");
        HomeHost.installApp("com.android.settings", "Settings");
        HomeHost.installApp("com.hihonor.search", "Search");
        Launcher launcher = HomeHost.startHome();
        HomeHostTouch touch = new HomeHostTouch(launcher);
        Application app = RuntimeEnvironment.getApplication();
        View settings = HomeHost.shown(launcher, view -> view.getTag() instanceof ItemInfo
                && "Settings".equals(String.valueOf(((ItemInfo) view.getTag()).getTitle())));

        touch.tap(settings);
        assertEquals(new ComponentName("com.android.settings", "com.android.settings.MainActivity"),
                shadowOf(app).getNextStartedActivity().getComponent());

        // a bar in the lower part of the screen, narrower than it and below the icon
        UserSearchEnter entry = launcher.getDesktopSearchEnter();
        int[] bar = HomeHost.bounds(entry.clickView);
        int[] entryBounds = HomeHost.bounds(entry);
        int[] icon = HomeHost.bounds(settings);
        int screen = launcher.getWindow().getDecorView().getHeight();
        assertEquals(View.VISIBLE, entry.getVisibility());
        assertTrue(bar[2] - bar[0] < 720 && bar[3] - bar[1] < screen / 10 && bar[1] > screen / 2);
        assertTrue(entryBounds[1] > icon[3] && entryBounds[3] - entryBounds[1] < screen / 10);

        touch.tap(entry.clickView);
        assertEquals("honorsearch://com.hihonor.search/home",
                String.valueOf(shadowOf(app).getNextStartedActivity().getData()));
    }
}
