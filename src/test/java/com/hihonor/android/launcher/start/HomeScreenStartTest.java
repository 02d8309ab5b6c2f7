package com.hihonor.android.launcher.start;

import static org.junit.Assert.assertTrue;

import com.hihonor.android.launcher.Launcher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.GraphicsMode;

import java.util.List;

/**
 * Job 1: after the HOME activity starts, the installed apps show as icons on the home screen.
 */
@RunWith(HomeHostRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HomeScreenStartTest {
    @Test
    public void installedAppsShowOnTheHomeScreen() throws Exception {
        HomeHost.installApp("com.example.mail", "Mail");
        HomeHost.installApp("com.example.maps", "Maps");

        Launcher launcher = HomeHost.startHome();

        String shown = String.join("\n", HomeHost.shownItems(launcher));
        assertTrue(shown, shown.contains(") Mail"));
        assertTrue(shown, shown.contains(") Maps"));
    }
}
