/*
 * Drives the locate path end to end: an app is installed, the home started, and the view turned
 * away from the app's page. The global search provider is then asked for the app, and the row's
 * shortcut id goes to the settings provider's locateAppWithAnimation call. The main looper is run
 * on until the workspace turns, and its next page must be the page that pageOf read from the shown
 * items.
 */
package com.hihonor.android.launcher.locate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;

import com.hihonor.android.launcher.Launcher;
import com.hihonor.android.launcher.Settings;
import com.hihonor.android.launcher.Workspace;
import com.hihonor.android.launcher.start.HomeHost;
import com.hihonor.android.launcher.start.HomeHostRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;

/**
 * Locate: global search finds an app, and its "locate" call on the launcher's provider
 * turns the home screen to the page that holds the app's icon.
 */
@RunWith(HomeHostRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LocationViewManagerTest {
    @Test
    public void locateCallFromSearchShowsTheAppsPage() throws Exception {
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        Settings.setDesktopLayoutCells("4x6,5x6");
        HomeHost.installApp("com.example.maps", "Maps");
        Launcher launcher = HomeHost.startHome();
        Workspace workspace = launcher.getWorkspace();
        int page = pageOf(launcher, "Maps");
        // Turn to some other page first, 1 when the icon is on page 0 and 0 otherwise, so the
        // locate call has a page change to make.
        workspace.setCurrentPage(page == 0 ? 1 : 0);

        int id;
        try (Cursor cursor = resolver.query(
                Uri.parse("content://com.hihonor.android.launcher.globalsearch.AllAppsProvider"),
                null, null, new String[] {"Maps"}, null)) {
            assertTrue(cursor.moveToFirst());
            // The row's suggest_shortcut_id is what goes into the call below as appIndex.
            id = cursor.getInt(cursor.getColumnIndexOrThrow("suggest_shortcut_id"));
        }
        Bundle extras = new Bundle();
        extras.putInt("appIndex", id);
        resolver.call(Uri.parse("content://com.hihonor.android.launcher.settings"), "locateAppWithAnimation", null,
                extras);
        // 30 rounds of 100 ms of looper time give the page turn about 3 s to play.
        for (int i = 0; i < 30; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }

        assertEquals(page, workspace.getNextPage());
    }

    /**
     * Takes N from the first shown line shaped "page N (x,y) title" that ends with the title, as
     * the second space-separated word, so "page 2 (1,3) Maps" gives 2; with no such line the test
     * fails.
     */
    private static int pageOf(Launcher launcher, String title) {
        for (String line : HomeHost.shownItems(launcher)) {
            if (line.startsWith("page ") && line.endsWith(") " + title)) {
                return Integer.parseInt(line.split(" ")[1]);
            }
        }
        throw new AssertionError("not shown: " + title);
    }
}
