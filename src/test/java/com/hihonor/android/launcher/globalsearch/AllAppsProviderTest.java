/*
 * Checks that the launcher's global-search provider, queried with a search key in the selection
 * arguments, returns one row per installed app whose title matches, with the title in the
 * suggest_text_1 column. The titles helper gathers and sorts those titles, so the assertions do
 * not depend on the cursor's order.
 */
package com.hihonor.android.launcher.globalsearch;

import static org.junit.Assert.assertEquals;

import android.database.Cursor;
import android.net.Uri;

import com.hihonor.android.launcher.start.HomeHost;
import com.hihonor.android.launcher.start.HomeHostRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.List;

/**
 * Global search asks the launcher for the installed apps whose name matches.
 */
@RunWith(HomeHostRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AllAppsProviderTest {
    private static final Uri URI = Uri.parse("content://com.hihonor.android.launcher.globalsearch.AllAppsProvider");

    @Test
    public void queryAnswersTheAppsWhoseNameMatches() throws Exception {
        HomeHost.installApp("com.example.mail", "Mail");
        HomeHost.installApp("com.example.maps", "Maps");
        HomeHost.installApp("com.example.notes", "Notes");
        HomeHost.startHome();

        // "Ma" matches two titles, and "not" is expected to match Notes even though its first
        // letter differs in case.
        assertEquals(List.of("Mail", "Maps"), titles("Ma"));
        assertEquals(List.of("Notes"), titles("not"));
    }

    private static List<String> titles(String key) {
        List<String> titles = new ArrayList<>();
        try (Cursor cursor = RuntimeEnvironment.getApplication().getContentResolver()
                .query(URI, null, null, new String[] {key}, null)) {
            while (cursor.moveToNext()) {
                titles.add(cursor.getString(cursor.getColumnIndexOrThrow("suggest_text_1")));
            }
        }
        // A null comparator sorts in natural order, so the cursor's order is not part of what is
        // checked.
        titles.sort(null);
        return titles;
    }
}
