package com.hihonor.android.launcher.hidden;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.LauncherApps;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;

import com.hihonor.android.launcher.CellLayout;
import com.hihonor.android.launcher.Folder;
import com.hihonor.android.launcher.ItemInfo;
import com.hihonor.android.launcher.Launcher;
import com.hihonor.android.launcher.start.HomeHost;
import com.hihonor.android.launcher.start.HomeHostRunner;
import com.hihonor.android.launcher.start.HomeHostTouch;
import com.hihonor.android.launcher.start.HomeSetups;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Job 15: on a device that lets apps be hidden, an app put on the system's hidden-icon list
 * ("hide_app_icon_list") leaves the home screen; taken off the list, its icon comes back.
 */
@RunWith(HomeHostRunner.class)
@HomeHostRunner.DeviceProperties("msc.security.hide_app_icon=1")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HiddenAppIconObserverTest {
    private final ContentResolver mResolver = RuntimeEnvironment.getApplication().getContentResolver();

    @Test
    public void hiddenAppLeavesTheHomeScreenAndComesBack() throws Exception {
        com.hihonor.android.launcher.Settings.setDesktopLayoutCells("4x6,5x6");
        HomeHost.installApp("com.example.mail", "Mail");
        HomeHost.installApp("com.example.maps", "Maps");
        Launcher launcher = HomeHost.startHome();
        assertTrue(shown(launcher, "Maps"));

        setHiddenList("[\"com.example.maps\"]");
        assertFalse(String.join("\n", HomeHost.shownItems(launcher)), shown(launcher, "Maps"));
        assertTrue(shown(launcher, "Mail"));

        setHiddenList("[]");
        assertTrue(String.join("\n", HomeHost.shownItems(launcher)), shown(launcher, "Maps"));
    }

    @Test
    public void hiddenOrRemovedAppLeavesItsFolderAndComesBackOnce() throws Exception {
        com.hihonor.android.launcher.Settings.setDesktopLayoutCells("4x6,5x6");
        for (String name : new String[] {"Mail", "Maps", "Notes", "Clock"}) {
            HomeHost.installApp("com.example." + name.toLowerCase(Locale.ROOT), name);
        }
        Launcher launcher = HomeHost.startHome();
        HomeHostTouch touch = new HomeHostTouch(launcher);
        // the four apps stand in the page's first row: each dropped from the left on the last one's cell
        CellLayout page = HomeSetups.turnToPageOf(launcher, touch, "Mail");
        touch.dragOnto(page.getChildAt(2, 0), page.getChildAt(3, 0));
        View folderIcon = page.getChildAt(3, 0);
        touch.dragOnto(page.getChildAt(1, 0), folderIcon);
        touch.dragOnto(page.getChildAt(0, 0), folderIcon);
        // the first tap shows the folder guide, which the user leaves; the second opens the folder
        touch.tap(folderIcon);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        touch.tap(folderIcon);
        Folder folder = launcher.getWorkspace().getOpenFolder();
        assertTrue(folderTitles(folder).contains("Maps"));

        setHiddenList("[\"com.example.maps\"]");
        // gone from the open folder, whose views the folder icon's preview draws too
        assertFalse(folderTitles(folder).toString(), folderTitles(folder).contains("Maps"));
        setHiddenList("[]");
        String shown = String.join("\n", HomeHost.shownItems(launcher));
        assertEquals(shown, 1, shown.split("Maps", -1).length - 1);

        // an app the system uninstalls leaves the folder too
        Context context = RuntimeEnvironment.getApplication();
        shadowOf(context.getPackageManager()).removePackage("com.example.notes");
        shadowOf(context.getSystemService(LauncherApps.class)).notifyPackageRemoved("com.example.notes");
        touch.frames(2000);
        assertFalse(folderTitles(folder).toString(), folderTitles(folder).contains("Notes"));
        assertFalse(String.join("\n", HomeHost.shownItems(launcher)).contains("Notes"));
    }

    private static List<String> folderTitles(Folder folder) {
        List<String> titles = new ArrayList<>();
        for (View view : folder.getItemsInReadingOrder()) {
            titles.add(String.valueOf(((ItemInfo) view.getTag()).getTitle()));
        }
        return titles;
    }

    /** The system's settings change, as the Settings app's hide switch writes it. */
    private void setHiddenList(String json) throws InterruptedException {
        Settings.Secure.putString(mResolver, "hide_app_icon_list", json);
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }
    }

    private static boolean shown(Launcher launcher, String title) {
        for (String line : HomeHost.shownItems(launcher)) {
            if (line.endsWith(") " + title)) {
                return true;
            }
        }
        return false;
    }
}
