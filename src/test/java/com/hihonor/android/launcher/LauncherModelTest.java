/*
 * Tests that the home screen's model follows package changes and keeps launcher.db in step with
 * them. Install and removal callbacks from the shadowed LauncherApps are checked against both the
 * window, through the lines of `HomeHost.shownItems`, and the favorites table, through
 * `savedPackages`. Because the model does its work on a worker thread and posts results to the
 * main looper, each callback is followed by `settle()` before anything is asserted. Other tests
 * check the new-app highlight by comparing pixel captures, check that a cloud layout file adds no
 * duplicate rows, and check that `DeferredHandler` keeps a nested post's delay.
 */
package com.hihonor.android.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.LauncherApps;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Environment;
import android.os.Looper;
import android.view.View;

import com.hihonor.android.launcher.dynamiccells.CellNumCalculator;
import com.hihonor.android.launcher.start.HomeHost;
import com.hihonor.android.launcher.start.HomeHostRunner;
import com.hihonor.android.launcher.start.HomeHostTouch;
import com.hihonor.android.launcher.start.HomeSetups;
import com.hihonor.launcher.cust.MatchCardLayoutManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLauncherApps;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * With the home screen up, an app installed (Android's LauncherApps callback, which the model
 * listens to) gets an icon on the home screen and a row in launcher.db; removed, its icon goes.
 */
@RunWith(HomeHostRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LauncherModelTest {
    private final Context mContext = RuntimeEnvironment.getApplication();

    @Test
    public void installedAppIsAddedAndRemovedAppGoes() throws Exception {
        // The grid choice is set before `startHome` so that it is in place when the home screen
        // first lays out.
        Settings.setDesktopLayoutCells("4x6,5x6");
        // Mail is installed before the start, so it comes from the first load; the last assertion
        // checks that removing Maps leaves it alone.
        HomeHost.installApp("com.example.mail", "Mail");
        Launcher launcher = HomeHost.startHome();
        ShadowLauncherApps launcherApps = shadowOf(mContext.getSystemService(LauncherApps.class));

        // The package is registered before the callback, so it is present when the model reacts to
        // the notification.
        HomeHost.installApp("com.example.maps", "Maps");
        launcherApps.notifyPackageAdded("com.example.maps");
        settle();

        // On failure, the message lists every shown item line.
        assertTrue(String.join("\n", HomeHost.shownItems(launcher)), shown(launcher, "Maps"));
        assertTrue(savedPackages().toString(), savedPackages().contains("com.example.maps"));

        // The package is taken out of the package manager before the removal callback, so the
        // model finds it gone.
        shadowOf(mContext.getPackageManager()).removePackage("com.example.maps");
        launcherApps.notifyPackageRemoved("com.example.maps");
        settle();

        assertFalse(String.join("\n", HomeHost.shownItems(launcher)), shown(launcher, "Maps"));
        assertFalse(savedPackages().toString(), savedPackages().contains("com.example.maps"));
        assertTrue(shown(launcher, "Mail"));
    }

    @Test
    public void installedAppIsDrawnWithItsHighlightWhichEnds() throws Exception {
        Settings.setDesktopLayoutCells("4x6,5x6");
        Launcher launcher = HomeHost.startHome();
        HomeHostTouch touch = new HomeHostTouch(launcher);
        HomeHost.installApp("com.example.maps", "Maps");
        shadowOf(mContext.getSystemService(LauncherApps.class)).notifyPackageAdded("com.example.maps");
        settle();
        HomeSetups.turnToPageOf(launcher, touch, "Maps");
        BubbleTextView maps = (BubbleTextView) HomeHost.shown(launcher, v -> v.getTag() instanceof ItemInfo
                && "Maps".equals(String.valueOf(((ItemInfo) v.getTag()).getTitle())));

        // the highlight sweeps over the icon three times, two seconds apart, then ends
        List<int[]> looks = new ArrayList<>();
        // The loop is capped at 100 rounds so it cannot hang. Each round advances 160 frames,
        // captures the icon and sleeps 100 ms of wall time, and the loop stops once `isNewApp`
        // turns false.
        for (int i = 0; i < 100 && maps.isNewApp(); i++) {
            touch.frames(160);
            looks.add(iconPixels(launcher, maps));
            Thread.sleep(100);
        }
        assertFalse("the highlight ends", maps.isNewApp());
        int[] plain = iconPixels(launcher, maps);
        // This proves the plain capture is not empty, so the comparison below does not pass on
        // blank pixels.
        assertTrue("the icon is drawn", Arrays.stream(plain).anyMatch(pixel -> Color.alpha(pixel) > 0));
        // At least one capture taken during the highlight must differ from the plain icon.
        assertTrue("the highlight was shown", looks.stream().anyMatch(look -> !Arrays.equals(look, plain)));
    }

    /** The cloud layout of apps installed at setup places apps already on the home screen: each keeps one icon. */
    @Test
    public void cloudLayoutPlacingAppsOnTheHomeScreenAddsNoSecondIcon() throws Exception {
        Settings.setDesktopLayoutCells("4x6,5x6");
        HomeHost.installApp("com.example.mail", "Mail");
        HomeHost.installApp("com.example.maps", "Maps");
        HomeHost.startHome();
        int type = LauncherApplication.getLauncherPolicy().getLauncherType();
        // The cell counts name the layout's folder: for cells {4, 6} the file goes to
        // cust/xml/4x6/.
        int[] cells = CellNumCalculator.getInstance(mContext).getCellNumXY(type);
        File layout = new File(Environment.getDataDirectory(),
                "cust/xml/" + cells[0] + "x" + cells[1] + "/hn_launcher_cloud_workspace_hotinstall.xml");
        // `Files.write` fails if the parent folders are missing, so they are created first.
        layout.getParentFile().mkdirs();
        // Both entries name apps that are already on the home screen from the start, one with op
        // place and one with op mandatoryplace.
        Files.write(layout.toPath(), ("<favorites>"
                + "<favorite op=\"place\" packageName=\"com.example.mail\" className=\"com.example.mail.MainActivity\""
                + " screen=\"0\" x=\"0\" y=\"0\"/>"
                + "<favorite op=\"mandatoryplace\" packageName=\"com.example.maps\""
                + " className=\"com.example.maps.MainActivity\" screen=\"0\" x=\"1\" y=\"0\"/>"
                + "</favorites>").getBytes(StandardCharsets.UTF_8));
        // The global setting is written before the parse below reads the layout.
        android.provider.Settings.Global.putString(mContext.getContentResolver(), "receive_auto_install_broadcast", "true");

        MatchCardLayoutManager.getInstance().parseMatchCardLayoutXml(mContext, type);

        // `Collections.frequency` counts the rows for each package; exactly one per package means
        // the parse added no second icon.
        assertEquals(savedPackages().toString(), 1, Collections.frequency(savedPackages(), "com.example.mail"));
        assertEquals(savedPackages().toString(), 1, Collections.frequency(savedPackages(), "com.example.maps"));
    }

    @Test
    public void aRunnablePostedByARunningOneKeepsItsDelay() {
        DeferredHandler handler = new DeferredHandler();
        List<String> ran = new ArrayList<>();
        // The outer post runs and posts the middle one, which in turn posts "late" with a 1000 ms
        // delay.
        handler.post(() -> handler.post(() -> handler.post(() -> ran.add("late"), 1000)));
        // `idle()` runs only what is due now: the outer and middle posts, but not the delayed one.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("ran before its delay: " + ran, ran.isEmpty());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertTrue(ran.toString(), ran.equals(Arrays.asList("late")));
    }

    /** The pixels of the icon's picture as the window shows it now. */
    private static int[] iconPixels(Launcher launcher, BubbleTextView icon) {
        // The whole decor view is drawn into an ARGB bitmap so that what the window shows now can
        // be read.
        View root = launcher.getWindow().getDecorView();
        Bitmap screen = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(screen));
        int[] at = HomeHost.bounds(icon);
        int size = icon.getIconSize();
        int[] pixels = new int[size * size];
        // The crop treats bounds as left, top, right, bottom and takes a size-by-size square
        // centred horizontally, starting below the top padding. For example, bounds from 100 to
        // 300 with size 120 give x = (100 + 300 - 120) / 2 = 140.
        screen.getPixels(pixels, 0, size, (at[0] + at[2] - size) / 2, at[1] + icon.getPaddingTop(), size, size);
        return pixels;
    }

    private static boolean shown(Launcher launcher, String title) {
        for (String line : HomeHost.shownItems(launcher)) {
            // Matching on the ") " + title suffix means that a line ending in a longer title such
            // as ") Old Maps" does not match "Maps".
            if (line.endsWith(") " + title)) {
                return true;
            }
        }
        return false;
    }

    /** The packages of the home screen's rows in launcher.db. */
    private List<String> savedPackages() {
        ContentResolver resolver = mContext.getContentResolver();
        List<String> packages = new ArrayList<>();
        // Only the intent column is read; rows with a null intent are skipped.
        try (Cursor cursor = resolver.query(LauncherSettings.Favorites.getFavoriteContentUri(""),
                new String[] {"intent"}, null, null, null)) {
            while (cursor.moveToNext()) {
                String intent = cursor.getString(0);
                if (intent != null) {
                    // The pattern keeps the text between "component=" and the next "/" or ";". For
                    // example, "#Intent;component=com.example.maps/.MainActivity;end" becomes
                    // "com.example.maps". An intent without "component=" is kept whole.
                    packages.add(intent.replaceAll(".*component=([^/;]*)/.*", "$1"));
                }
            }
        }
        return packages;
    }

    /** Lets the model's worker and the main thread finish, as the device's clock moves on. */
    private static void settle() throws InterruptedException {
        // Each of the 20 rounds moves the main looper's clock 100 ms (2 s in all), and the 50 ms
        // real sleeps let the worker thread progress.
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }
        // A final idle runs anything that was posted during the last sleep.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
