/*
 * Checks that the system wallpaper-changed broadcast, sent with or without live-wallpaper extras,
 * leaves matching path and package strings in the launcher's default shared preferences.
 */
package com.hihonor.android.launcher;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;

import com.hihonor.android.launcher.start.HomeHostRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

/**
 * Wallpaper receivers: the system's wallpaper-changed broadcast reaches both manifest
 * receivers; the live-wallpaper one records the new live wallpaper's path and package.
 */
@RunWith(HomeHostRunner.class)
public class ChangeLiveWallpaperReceiverTest {
    @Test
    public void wallpaperChangedRecordsTheLiveWallpaper() {
        Application app = RuntimeEnvironment.getApplication();

        app.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED)
                .putExtra("key_vlife_path", "/data/live/sea")
                .putExtra("vlife_packageName", "com.example.live"));
        // Broadcasts are delivered on the main looper, so it is idled before the preferences are
        // read; until then the receivers have not run.
        shadowOf(Looper.getMainLooper()).idle();

        SharedPreferences prefs = app.getSharedPreferences("com.hihonor.android.launcher_preferences",
                Context.MODE_PRIVATE);
        assertEquals("/data/live/sea", prefs.getString("key_vlife_path", null));
        assertEquals("com.example.live", prefs.getString("vlife_packageName", null));
    }

    /** A wallpaper change that names no live wallpaper leaves none recorded. */
    @Test
    public void wallpaperChangedWithoutALiveWallpaperClearsTheRecordedOne() {
        Application app = RuntimeEnvironment.getApplication();
        app.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED)
                .putExtra("key_vlife_path", "/data/live/sea")
                .putExtra("vlife_packageName", "com.example.live"));
        // This broadcast carries no extras; both are delivered in sending order by the single idle
        // below, so this later, empty one decides what is stored.
        app.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        shadowOf(Looper.getMainLooper()).idle();

        SharedPreferences prefs = app.getSharedPreferences("com.hihonor.android.launcher_preferences",
                Context.MODE_PRIVATE);
        // An absent extra is stored as an empty string rather than removed; a removed key would
        // return the null default instead.
        assertEquals("", prefs.getString("key_vlife_path", null));
        assertEquals("", prefs.getString("vlife_packageName", null));
    }
}
