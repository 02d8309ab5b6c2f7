/*
 * Tests the wallpaper mode broadcast and the fold crop. The first test starts home, sends the
 * scrollable broadcast with the gallery permission and idles the main looper, then checks
 * WallpaperUtil's fixed flag and the saved preference, first for true and then for false. The
 * second test checks that calculateBitMapForFold crops a wide bitmap to the screen's aspect ratio.
 */
package com.hihonor.android.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.Looper;

import com.hihonor.android.launcher.start.HomeHost;
import com.hihonor.android.launcher.start.HomeHostRunner;
import com.hihonor.android.launcher.wallpaper.WallpaperUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

/**
 * Wallpaper: the gallery's scrollable-wallpaper broadcast reaches the receiver the running
 * home registers; a scrollable wallpaper is no longer fixed, and the choice is kept for the next
 * start, a fixed one again after the gallery says so.
 */
@RunWith(HomeHostRunner.class)
public class WallPaperChangedReceiverTest {
    private static final String SCROLLABLE = "com.hihonor.gallery.wallpaper.scrollable";
    /**
     * Passed as the receiver permission of sendBroadcast, so only receivers that hold it get the
     * broadcast.
     */
    private static final String GALLERY_PERMISSION = "com.hihonor.gallery.wallpaper.permission";

    @Test
    public void galleryScrollableBroadcastSetsTheWallpaperMode() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The broadcasts are sent only after home has started, so the receiver it registers is
        // already in place.
        HomeHost.startHome();

        app.sendBroadcast(new Intent(SCROLLABLE).putExtra("scrollable", true), GALLERY_PERMISSION);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(WallpaperUtil.isFixedWallpaper());
        // The default is true, the opposite of the expected value, so the check also fails if the
        // key was never written.
        assertFalse(app.getSharedPreferences("isScrollable", Context.MODE_PRIVATE).getBoolean("isScrollable", true));

        app.sendBroadcast(new Intent(SCROLLABLE).putExtra("scrollable", false), GALLERY_PERMISSION);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(WallpaperUtil.isFixedWallpaper());
        // The default is false here, for the same reason.
        assertTrue(app.getSharedPreferences("isScrollable", Context.MODE_PRIVATE).getBoolean("isScrollable", false));
    }

    @Test
    public void foldCropKeepsTheScreenAspect() {
        Bitmap crop = WallpaperUtil.calculateBitMapForFold(new Point(100, 200),
                Bitmap.createBitmap(300, 150, Bitmap.Config.ARGB_8888));
        // The screen is 100x200, an aspect of 1:2. Keeping the bitmap's full height of 150 gives a
        // width of 150 * 100 / 200 = 75, which fits within the 300 available.
        assertEquals(75, crop.getWidth());
        assertEquals(150, crop.getHeight());
    }
}
