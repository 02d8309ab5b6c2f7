/*
 * Two tests of the simple home. One starts it with two apps and compares the lines it shows with
 * lines built the same way from its simple_ favorites table. The other installs forty apps and
 * checks that the page dots are drawn and end above the dock.
 */
package com.hihonor.android.launcher.newsimpleui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.view.View;

import com.hihonor.android.launcher.LauncherSettings;
import com.hihonor.android.launcher.start.HomeHost;
import com.hihonor.android.launcher.start.HomeHostRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.List;

/**
 * The new simple home shows the installed apps, and what it shows are the items of its own
 * table (simple_favorites).
 */
@RunWith(HomeHostRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class NewSimpleLauncherTest {
    @Test
    public void showsTheItemsOfItsSimpleFavoritesTable() throws Exception {
        HomeHost.installApp("com.example.notes", "Notes");
        HomeHost.installApp("com.example.zebra", "Zebra");

        List<String> shown = HomeHost.shownItems(HomeHost.startHome(NewSimpleLauncher.class));

        List<String> saved = new ArrayList<>();
        try (Cursor cursor = RuntimeEnvironment.getApplication().getContentResolver().query(
                LauncherSettings.Favorites.getFavoriteContentUriNoNotify(5, "simple_"), null, null, null, null)) {
            while (cursor.moveToNext()) {
                // Each row is written in the shape of a shown line, "page screen (cellX,cellY)
                // title", so the two lists can be compared as strings.
                saved.add("page " + cursor.getLong(cursor.getColumnIndexOrThrow("screen")) + " ("
                        + cursor.getInt(cursor.getColumnIndexOrThrow("cellX")) + ","
                        + cursor.getInt(cursor.getColumnIndexOrThrow("cellY")) + ") "
                        + cursor.getString(cursor.getColumnIndexOrThrow("title")));
            }
        }
        String all = String.join("\n", shown);
        // Both apps must be shown, so two empty lists can't pass the comparison below.
        assertTrue(all, all.contains(") Notes") && all.contains(") Zebra"));
        // Both lists are sorted, so only the items count and not their order.
        shown.sort(null);
        saved.sort(null);
        assertEquals(saved, shown);
    }

    /** The page dots stand whole above the dock, as on the other homes. */
    @Test
    public void thePageDotsStandWholeAboveTheDock() throws Exception {
        for (int i = 0; i < 40; i++) {
            HomeHost.installApp("com.example.app" + i, "App " + i);
        }
        NewSimpleLauncher launcher = HomeHost.startHome(NewSimpleLauncher.class);
        View indicator = launcher.getQuickNaviView();
        // rows[1] is read as the last row painted in the indicator's own drawing, so adding the
        // indicator's top gives the dots' bottom on screen; a negative value means nothing was
        // drawn.
        int[] rows = HomeHost.drawnRows(HomeHost.drawn(indicator));
        int dotsBottom = HomeHost.bounds(indicator)[1] + rows[1];
        int dockTop = HomeHost.bounds(launcher.getHotseat())[1];
        assertTrue("dots drawn", indicator.isShown() && rows[1] >= 0);
        assertTrue("the dots end at y " + dotsBottom + ", the dock begins at y " + dockTop, dotsBottom < dockTop);
    }
}
