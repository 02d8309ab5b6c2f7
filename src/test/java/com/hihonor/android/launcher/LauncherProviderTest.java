package com.hihonor.android.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;

import com.hihonor.android.launcher.start.HomeHost;
import com.hihonor.android.launcher.start.HomeHostRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBinder;

import java.util.ArrayList;
import java.util.List;

/**
 * Jobs 1 (data) and 9: the launcher's database through content://com.hihonor.android.launcher.settings.
 */
@RunWith(HomeHostRunner.class)
public class LauncherProviderTest {
    private static final String AUTHORITY = "com.hihonor.android.launcher.settings";

    private final Context mContext = RuntimeEnvironment.getApplication();

    private final ContentResolver mResolver = mContext.getContentResolver();

    @Test
    public void firstStartWritesTheDefaultLayoutOfInstalledAppsAndKeepsAnInsert() {
        // the launcher starts anew with cleared data on a phone that has two of the layout's apps
        HomeHost.installApp("com.android.dialer", "Phone");
        HomeHost.installApp("com.android.settings", "Settings");
        mContext.deleteDatabase("launcher.db");
        Robolectric.setupContentProvider(LauncherProvider.class, AUTHORITY);
        Uri table = Uri.parse("content://" + AUTHORITY + "/favorites_simpleui");

        assertEquals(List.of("com.android.dialer -101 0", "com.android.settings -100 1"), rows(table));

        ContentValues values = new ContentValues();
        values.put("title", "Notes");
        values.put("intent", "#Intent;component=com.example.notes/.MainActivity;end");
        values.put("container", -100);
        values.put("cellX", 2);
        assertNotNull(mResolver.insert(table, values));
        assertEquals(3, rows(table).size());
    }

    @Test
    public void badgeCallOfAnAppIsSavedAndAnotherAppsBadgeIsRefused() throws Exception {
        HomeHost.installApp("com.example.mail", "Mail");
        int mailUid = mContext.getPackageManager().getApplicationInfo("com.example.mail", 0).uid;
        ShadowBinder.setCallingUid(mailUid);
        Uri badge = Uri.parse("content://" + AUTHORITY + "/badge");
        Bundle extras = new Bundle();
        extras.putString("package", "com.example.mail");
        extras.putString("class", "com.example.mail.MainActivity");
        extras.putInt("badgenumber", 5);

        assertNotNull(mResolver.call(badge, "change_badge", null, extras));
        try (Cursor cursor = mResolver.query(badge, new String[] {"badgenumber"}, "package = ?",
                new String[] {"com.example.mail"}, null)) {
            assertTrue(cursor.moveToFirst());
            assertEquals(5, cursor.getInt(0));
        }

        extras.putString("package", "com.example.maps");
        assertNull(mResolver.call(badge, "change_badge", null, extras));
    }

    /** Each row as "package container cellX". */
    private List<String> rows(Uri table) {
        List<String> rows = new ArrayList<>();
        try (Cursor cursor = mResolver.query(table, new String[] {"intent", "container", "cellX"}, null, null,
                "_id")) {
            while (cursor.moveToNext()) {
                String intent = cursor.getString(0);
                String pkg = intent.replaceAll(".*component=([^/;]*)/.*", "$1");
                rows.add(pkg + " " + cursor.getInt(1) + " " + cursor.getInt(2));
            }
        }
        return rows;
    }
}
