package com.hihonor.android.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.LauncherApps;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.preference.Preference;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toolbar;

import com.hihonor.android.launcher.start.HomeHost;
import com.hihonor.android.launcher.start.HomeHostRunner;
import com.hihonor.android.launcher.start.HomeHostTouch;
import com.hihonor.android.launcher.start.HomeSetups;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.List;

/**
 * A phone that does not fold shows no two-column rows; tapping the icon-lock row of the
 * home settings turns the lock on and saves it in the launcher's settings preferences; the
 * auto-align switch is stored by the preference itself, where the launcher reads it back; with the
 * cycle scroll switched on (a device whose build keeps the cycle-scroll row), a swipe from the last
 * page goes on to the first; with auto-align switched on, the items of a page close up when one is
 * dropped after a gap, moved away (into a folder) or uninstalled; off, they keep their cells. The
 * screen's toolbar shows its name and leaves the Layout header below it, its hint rows show whole,
 * and the settings app's search finds its rows by the titles shown.
 */
@RunWith(HomeHostRunner.class)
@HomeHostRunner.DeviceProperties("ro.config.launcher.cycle_slide_keep=true")
public class HomeMoreSettingsTest {
    @Test
    public void tappingSwitchesSavesThem() {
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = new Intent("android.intent.action.APPLICATION_PREFERENCES")
                .setComponent(new ComponentName(context, HomeMoreSettings.class));
        HomeMoreSettings settings = Robolectric.buildActivity(HomeMoreSettings.class, intent).setup().get();

        // a phone that does not fold has no two-column rows
        assertNull(settings.findPreference("two_column"));
        assertNull(settings.findPreference("two_column_img"));

        HomeHost.tapListItem(settings.getListView(), settings.findPreference("home_icon_lock"));
        HomeHost.tapListItem(settings.getListView(), settings.findPreference("auto_align"));

        assertTrue(Settings.isHomeLock());
        assertTrue(context.getSharedPreferences("LAUNCHER_SETTINGS", Context.MODE_PRIVATE)
                .getBoolean("HOME_LOCK_SWITCH", false));
        assertTrue(HomeMoreSettings.getCheckStatus("auto_align", false));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(qualifiers = "w360dp-h760dp-xhdpi")
    public void theScreenShowsItsTitleAndRowsWholeAndSettingsSearchFindsThem() {
        Context context = RuntimeEnvironment.getApplication();
        HomeMoreSettings settings = Robolectric.buildActivity(HomeMoreSettings.class,
                new Intent("android.intent.action.APPLICATION_PREFERENCES")
                        .setComponent(new ComponentName(context, HomeMoreSettings.class))).setup().get();
        Toolbar toolbar = settings.findViewById(R.id.blur_toolbar);
        assertEquals("Home screen settings", String.valueOf(toolbar.getTitle()));

        // the Layout header shows below the toolbar; each hint row shows its words whole
        ListView list = settings.getListView();
        boolean header = false;
        int hints = 0;
        int details = 0;
        for (int i = 0; i < list.getChildCount(); i++) {
            Preference row = (Preference) list.getItemAtPosition(list.getFirstVisiblePosition() + i);
            View view = list.getChildAt(i);
            if (row != null && "layout_set_group".equals(row.getKey())) {
                assertTrue(HomeHost.bounds(view)[1] >= HomeHost.bounds(toolbar)[3]);
                header = true;
            }
            if (row != null && row.getKey().endsWith("_hint")) {
                CharSequence words = row.getSummary() != null ? row.getSummary() : row.getTitle();
                TextView text = (TextView) HomeHost.findView(view, v -> v instanceof TextView
                        && String.valueOf(words).contentEquals(((TextView) v).getText()));
                for (int line = 0; line < text.getLineCount(); line++) {
                    assertEquals(0, text.getLayout().getEllipsisCount(line));
                }
                hints++;
            }
            // the layout and icon size rows show their chosen option under their title
            if (row != null && ("home_layout".equals(row.getKey()) || "icon_size".equals(row.getKey()))) {
                TextView detail = view.findViewById(com.hihonor.uikit.phone.hwlistpattern.R.id.hwlistpattern_detail);
                assertTrue(row.getKey(), detail != null && detail.isShown() && detail.getText().length() > 0);
                details++;
            }
        }
        assertTrue(header && hints >= 2 && details == 2);

        // the settings app's search asks about the titles the screen shows
        Bundle caller = new Bundle();
        caller.putString("className", HomeMoreSettings.class.getName());
        for (String key : new String[] {"home_layout", "home_icon_lock", "cycle_scroll", "icon_size"}) {
            Bundle answer = context.getContentResolver().call(
                    Uri.parse("content://com.hihonor.android.launcher.settingsearch.LsSearchIndexablesProvider"),
                    "checkResIsSupportToSearch", String.valueOf(settings.findPreference(key).getTitle()), caller);
            assertTrue(key, answer.getBoolean("IS_SUPPORT"));
        }
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(qualifiers = "w360dp-h760dp-xhdpi")
    public void withCycleScrollOnASwipeFromTheLastPageGoesToTheFirst() throws Exception {
        Settings.setDesktopLayoutCells("4x6,5x6");
        HomeHost.installApp("com.example.mail", "Mail");
        Launcher launcher = HomeHost.startHome();
        Context context = RuntimeEnvironment.getApplication();
        HomeMoreSettings settings = Robolectric.buildActivity(HomeMoreSettings.class,
                new Intent("android.intent.action.APPLICATION_PREFERENCES")
                        .setComponent(new ComponentName(context, HomeMoreSettings.class))).setup().get();
        HomeHost.tapListItem(settings.getListView(), settings.findPreference("cycle_scroll"));
        settings.finish();

        HomeHostTouch touch = new HomeHostTouch(launcher);
        Workspace workspace = launcher.getWorkspace();
        float y = workspace.getHeight() / 2f;
        int lastPage = workspace.getChildCount() - 1;
        for (int swipe = 0; swipe <= lastPage; swipe++) {
            touch.down(workspace.getWidth() * 0.9f, y);
            touch.moveTo(workspace.getWidth() * 0.1f, y);
            touch.up();
        }
        assertEquals(0, workspace.getCurrentPage());
        assertEquals(0, workspace.getScrollX());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(qualifiers = "w360dp-h760dp-xhdpi")
    public void withAutoAlignOnTheIconsCloseUpWhenOneIsDroppedAfterAGapMovedAwayOrUninstalled() throws Exception {
        assertEquals("(0,0) app 0, (1,0) app 2, (2,0) app 1 / (0,0) app 0, (1,0) folder / (0,0) folder",
                appsMovedAndUninstalled(true));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(qualifiers = "w360dp-h760dp-xhdpi")
    public void withAutoAlignOffTheIconsKeepTheirCells() throws Exception {
        assertEquals("(0,0) app 0, (2,0) app 2, (1,1) app 1 / (0,0) app 0, (1,1) folder / (1,1) folder",
                appsMovedAndUninstalled(false));
    }

    /**
     * The home settings' auto-align switch tapped on or left off; on the page of three new apps (app
     * 0, 1, 2 by their cells in the first row), app 1 picked up and let go on the second row's
     * second cell, then app 2 dropped on it (a folder made of them), then app 0 uninstalled; the items'
     * cells after each.
     */
    private String appsMovedAndUninstalled(boolean isAutoAlign) throws Exception {
        HomeSetups.installThreeAppsWithAutoAlign(isAutoAlign);
        Launcher launcher = HomeHost.startHome();
        HomeHostTouch touch = new HomeHostTouch(launcher);
        CellLayout page = HomeSetups.turnToPageOf(launcher, touch, "Alpha");
        Context context = RuntimeEnvironment.getApplication();
        List<View> apps = new ArrayList<>();
        for (int x = 0; x < 3; x++) {
            apps.add(page.getChildAt(x, 0));
        }

        touch.pickUp(apps.get(1));
        float[] target = HomeHostTouch.cellCenter(page, 1, 1);
        touch.moveTo(target[0], target[1]);
        touch.up();

        String dragged = cells(page, apps);
        touch.dragOnto(apps.get(2), apps.get(1));
        String foldered = cells(page, apps);

        // app 0 dragged to the delete target; the system's uninstaller, which that starts, removes it
        touch.dragOnto(apps.get(0), launcher.getHatDropTargetBar().getDeleteDropTarget());
        assertEquals(Intent.ACTION_DELETE, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()
                .getAction());
        String removed = ((ItemInfo) apps.get(0).getTag()).getTargetComponent().getPackageName();
        shadowOf(context.getPackageManager()).removePackage(removed);
        shadowOf(context.getSystemService(LauncherApps.class)).notifyPackageRemoved(removed);
        touch.frames(2000);
        return dragged + " / " + foldered + " / " + cells(page, apps);
    }

    /** Each item's cell, as the page shows it on the screen and launcher.db holds it. */
    private static String cells(CellLayout page, List<View> apps) {
        shadowOf(LauncherModel.sWorkerThread.getLooper()).idle();
        List<String> cells = new ArrayList<>();
        for (int y = 0; y < page.getCountY(); y++) {
            for (int x = 0; x < page.getCountX(); x++) {
                View shown = page.getChildAt(x, y);
                if (shown == null) {
                    continue;
                }
                // laid out over its cell on the screen, which its row holds
                int[] bounds = HomeHost.bounds(shown);
                float[] cell = HomeHostTouch.cellCenter(page, x, y);
                assertTrue(bounds[0] < cell[0] && cell[0] < bounds[2] && bounds[1] < cell[1] && cell[1] < bounds[3]);
                try (Cursor row = RuntimeEnvironment.getApplication().getContentResolver().query(
                        LauncherSettings.Favorites.getFavoriteContentUri(""),
                        new String[] {"cellX", "cellY"}, "_id = ?",
                        new String[] {String.valueOf(((ItemInfo) shown.getTag()).getId())}, null)) {
                    assertTrue(row.moveToFirst());
                    assertEquals(x + " " + y, row.getInt(0) + " " + row.getInt(1));
                }
                String item = shown instanceof FolderIcon ? "folder" : "app " + apps.indexOf(shown);
                cells.add("(" + x + "," + y + ") " + item);
            }
        }
        return String.join(", ", cells);
    }
}
