package com.hihonor.android.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;

import com.hihonor.android.launcher.start.HomeHost;
import com.hihonor.android.launcher.start.HomeHostRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * Job 14: on the 4x6 home screen, choosing the 5x6 layout in the home settings' layout dialog moves
 * the home screen's items into the 5x6 grid's table of launcher.db.
 */
@RunWith(HomeHostRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LayoutListPreferenceTest {
    private final Context mContext = RuntimeEnvironment.getApplication();

    @Test
    public void choosingAnotherGridMovesTheItemsToIt() throws Exception {
        Settings.setDesktopLayoutCells("4x6,5x6");
        HomeHost.installApp("com.example.mail", "Mail");
        HomeHost.installApp("com.example.maps", "Maps");
        HomeHost.startHome();
        List<String> before = packages("favorites4x6");
        HomeMoreSettings settings = Robolectric.buildActivity(HomeMoreSettings.class,
                new Intent("android.intent.action.APPLICATION_PREFERENCES")
                        .setComponent(new ComponentName(mContext, HomeMoreSettings.class))).setup().get();

        HomeHost.tapListItem(settings.getListView(), settings.findPreference("home_layout"));
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.layout_5x6).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(before.toString(), before.contains("com.example.mail") && before.contains("com.example.maps"));
        assertEquals(before, packages("favorites5x6"));
    }

    /** The packages of a grid table's app rows, by row id. */
    private List<String> packages(String name) {
        List<String> packages = new ArrayList<>();
        try (Cursor cursor = mContext.getContentResolver().query(
                Uri.parse("content://com.hihonor.android.launcher.settings/" + name), new String[] {"intent"},
                "intent like '%component=%'", null, "_id")) {
            while (cursor.moveToNext()) {
                packages.add(cursor.getString(0).replaceAll(".*component=([^/;]*)/.*", "$1"));
            }
        }
        return packages;
    }
}
