/*
 * Checks the path from a global-search result to a launch. The provider row's suggest_intent_data
 * string is passed to SearchLocalAppsActivity as EXTRA_SHORTCUT_INTENT, and the activity is
 * expected to start the matching app's component and finish itself.
 */
package com.hihonor.android.launcher.globalsearch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;

import com.hihonor.android.launcher.start.HomeHost;
import com.hihonor.android.launcher.start.HomeHostRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The app that global search found and the user chose is opened through the launcher.
 */
@RunWith(HomeHostRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SearchLocalAppsActivityTest {
    @Test
    public void opensTheChosenSearchResult() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        ComponentName mail = new ComponentName("com.example.mail", "com.example.mail.MainActivity");
        // A full ComponentName lets the last assertion compare the started activity's component
        // exactly.
        HomeHost.installApp(mail, "Mail");
        HomeHost.startHome();
        String chosen;
        try (Cursor cursor = context.getContentResolver().query(
                Uri.parse("content://com.hihonor.android.launcher.globalsearch.AllAppsProvider"),
                null, null, new String[] {"Mail"}, null)) {
            // If no row matched "Mail", the test fails here, before the column is read.
            assertTrue(cursor.moveToFirst());
            chosen = cursor.getString(cursor.getColumnIndexOrThrow("suggest_intent_data"));
        }

        Intent open = new Intent(context, SearchLocalAppsActivity.class)
                .putExtra(Intent.EXTRA_SHORTCUT_INTENT, chosen);
        // setup() drives the activity through create, start and resume, so any launch it makes at
        // startup has happened before the checks below.
        Activity activity = Robolectric.buildActivity(SearchLocalAppsActivity.class, open).setup().get();

        assertTrue(activity.isFinishing());
        // Robolectric's shadow application records the activities started, and the first one
        // recorded must be the Mail component.
        assertEquals(mail, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent());
    }
}
