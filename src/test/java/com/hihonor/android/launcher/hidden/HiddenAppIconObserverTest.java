/*
 * Drives a full launcher under Robolectric to check what happens when apps leave the home screen.
 * An app leaves either because the secure setting hide_app_icon_list holds a JSON array naming its
 * package, or because its package is removed and LauncherApps is notified. Each test sets a
 * layout, installs apps, starts the home and often builds folders by dragging icons onto one
 * another. It then changes the setting or removes a package, lets the main looper and background
 * work run, and asserts. The checks cover what is shown, folder contents, the cell each item
 * stands at, and the rows HomeHost.row reads back from launcher.db.
 */
package com.hihonor.android.launcher.hidden;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.LauncherApps;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;

import com.hihonor.android.launcher.CellLayout;
import com.hihonor.android.launcher.Folder;
import com.hihonor.android.launcher.FolderInfo;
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

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * On a device that lets apps be hidden, an app put on the system's hidden-icon list
 * ("hide_app_icon_list") leaves the home screen; taken off the list, its icon comes back.
 */
@RunWith(HomeHostRunner.class)
@HomeHostRunner.DeviceProperties("msc.security.hide_app_icon=1")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HiddenAppIconObserverTest {
    /**
     * Taken once per test instance, and setHiddenList writes the setting through it.
     */
    private final ContentResolver mResolver = RuntimeEnvironment.getApplication().getContentResolver();

    @Test
    public void hiddenAppLeavesTheHomeScreenAndComesBack() throws Exception {
        // Fixes the grid before the home starts, so that the cells the tests address, such as the
        // four cells of the first row, exist.
        com.hihonor.android.launcher.Settings.setDesktopLayoutCells("4x6,5x6");
        HomeHost.installApp("com.example.mail", "Mail");
        HomeHost.installApp("com.example.maps", "Maps");
        Launcher launcher = HomeHost.startHome();
        assertTrue(shown(launcher, "Maps"));

        // The list holds package names as a JSON array, not titles.
        setHiddenList("[\"com.example.maps\"]");
        // The message lists every shown item, so a failure reports what the home did show.
        assertFalse(String.join("\n", HomeHost.shownItems(launcher)), shown(launcher, "Maps"));
        assertTrue(shown(launcher, "Mail"));

        // An empty array takes every app off the list.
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
        // Dropping the third icon onto the fourth makes a folder at cell (3, 0), and the next two
        // drops add the second and first icons to it.
        touch.dragOnto(page.getChildAt(2, 0), page.getChildAt(3, 0));
        // Read again after the drop, because that cell now holds the folder icon, not the app.
        View folderIcon = page.getChildAt(3, 0);
        touch.dragOnto(page.getChildAt(1, 0), folderIcon);
        touch.dragOnto(page.getChildAt(0, 0), folderIcon);
        // Opened so that the later checks read the folder's own views.
        Folder folder = HomeSetups.openFolder(launcher, touch, folderIcon);
        assertTrue(HomeSetups.folderTitles(folder).contains("Maps"));

        setHiddenList("[\"com.example.maps\"]");
        // gone from the open folder, whose views the folder icon's preview draws too
        assertFalse(HomeSetups.folderTitles(folder).toString(), HomeSetups.folderTitles(folder).contains("Maps"));
        // Maps is put back, and the check below makes sure it returns once, not both to the folder
        // and to the page.
        setHiddenList("[]");
        String shown = String.join("\n", HomeHost.shownItems(launcher));
        // Counts how often "Maps" occurs: a text holding it twice splits into three parts, giving
        // 2. The -1 limit keeps trailing empty parts, so an occurrence at the very end still
        // counts.
        assertEquals(shown, 1, shown.split("Maps", -1).length - 1);

        // an app the system uninstalls leaves the folder too
        Context context = RuntimeEnvironment.getApplication();
        // Removing the package from the package manager and then notifying LauncherApps acts as an
        // uninstall, and the frames let the launcher's reaction run before the asserts.
        shadowOf(context.getPackageManager()).removePackage("com.example.notes");
        shadowOf(context.getSystemService(LauncherApps.class)).notifyPackageRemoved("com.example.notes");
        touch.frames(2000);
        assertFalse(HomeSetups.folderTitles(folder).toString(), HomeSetups.folderTitles(folder).contains("Notes"));
        assertFalse(String.join("\n", HomeHost.shownItems(launcher)).contains("Notes"));
    }

    @Test
    public void closedFolderLeftWithOneAppGivesItsCellToIt() throws Exception {
        com.hihonor.android.launcher.Settings.setDesktopLayoutCells("4x6,5x6");
        HomeHost.installApp("com.example.mail", "Mail");
        HomeHost.installApp("com.example.maps", "Maps");
        Launcher launcher = HomeHost.startHome();
        HomeHostTouch touch = new HomeHostTouch(launcher);
        CellLayout page = HomeSetups.turnToPageOf(launcher, touch, "Mail");
        // Maps is dropped on Mail, and the returned view is the folder icon matched as "Mail,
        // Maps".
        View folder = folderOfTwo(touch, page, "Mail", "Maps");
        // The folder's cell is kept so the test can check that Mail lands on exactly that cell.
        CellLayout.LayoutParams cell = (CellLayout.LayoutParams) folder.getLayoutParams();

        // the closed folder left with Mail: Mail takes its cell, the folder's row goes
        setHiddenList("[\"com.example.maps\"]");
        // With one app left, the view at the folder's old cell must be Mail itself.
        ItemInfo mail = (ItemInfo) page.getChildAt(cell.cellX, cell.cellY).getTag();
        assertEquals(String.join("\n", HomeHost.shownItems(launcher)), "Mail", String.valueOf(mail.getTitle()));
        // The row text is container, cellX and cellY joined by spaces, read from launcher.db for
        // Mail's id.
        assertEquals("-100 " + cell.cellX + " " + cell.cellY,
                HomeHost.row(mail.getId(), "container", "cellX", "cellY"));
        // An empty string is expected for the folder's id, because its row is gone.
        assertEquals("", HomeHost.row(((ItemInfo) folder.getTag()).getId(), "container"));
    }

    @Test
    public void closedFolderLeftWithNoAppLeavesThePageAndLauncherDb() throws Exception {
        com.hihonor.android.launcher.Settings.setDesktopLayoutCells("4x6,5x6");
        // one app with two launcher activities: both leave at once when it is uninstalled
        HomeHost.installApp(new ComponentName("com.example.tools", "com.example.tools.Clock"), "Clock");
        HomeHost.installApp(new ComponentName("com.example.tools", "com.example.tools.Timer"), "Timer");
        Launcher launcher = HomeHost.startHome();
        HomeHostTouch touch = new HomeHostTouch(launcher);
        CellLayout page = HomeSetups.turnToPageOf(launcher, touch, "Clock");
        View folder = folderOfTwo(touch, page, "Clock", "Timer");

        // the closed folder left with none: it goes from the page and launcher.db
        Context context = RuntimeEnvironment.getApplication();
        shadowOf(context.getPackageManager()).removePackage("com.example.tools");
        shadowOf(context.getSystemService(LauncherApps.class)).notifyPackageRemoved("com.example.tools");
        touch.frames(2000);
        String shown = String.join("\n", HomeHost.shownItems(launcher));
        // A view removed from the page has no parent.
        assertNull(shown, folder.getParent());
        assertFalse(shown, shown.contains("Clock") || shown.contains("Timer"));
        assertEquals("", HomeHost.row(((ItemInfo) folder.getTag()).getId(), "container"));
    }

    @Test
    public void appLeavingAnOpenFolderLetsTheOthersCloseUpInReadingOrder() throws Exception {
        com.hihonor.android.launcher.Settings.setDesktopLayoutCells("4x6,5x6");
        for (String name : new String[] {"Hiker", "Compass", "Tides"}) {
            HomeHost.installApp("com.example." + name.toLowerCase(Locale.ROOT), name);
        }
        Launcher launcher = HomeHost.startHome();
        HomeHostTouch touch = new HomeHostTouch(launcher);
        CellLayout page = HomeSetups.turnToPageOf(launcher, touch, "Hiker");
        touch.dragOnto(page.getChildAt(1, 0), page.getChildAt(2, 0));
        View folderIcon = page.getChildAt(2, 0);
        touch.dragOnto(page.getChildAt(0, 0), folderIcon);
        Folder folder = HomeSetups.openFolder(launcher, touch, folderIcon);
        // Copied so that the list keeps all three views after the folder drops one.
        List<View> apps = new ArrayList<>(folder.getItemsInReadingOrder());

        // the second app leaves the open folder: the third closes up into its cell, in launcher.db too
        ItemInfo second = (ItemInfo) apps.get(1).getTag();
        // Hides the package of whichever app stands second in reading order, whatever its title.
        setHiddenList("[\"" + second.getTargetComponent().getPackageName() + "\"]");
        assertEquals(2, folder.getItemsInReadingOrder().size());
        // Index 0 should stay at x = 0 and index 2 should move to x = 1, both in row 0. The
        // expected x is i / 2, so 0 gives "0 0" and 2 gives "1 0".
        for (int i : new int[] {0, 2}) {
            CellLayout.LayoutParams lp = (CellLayout.LayoutParams) apps.get(i).getLayoutParams();
            String cell = (i / 2) + " 0";
            assertEquals(HomeSetups.folderTitles(folder).toString(), cell, lp.cellX + " " + lp.cellY);
            // In launcher.db each remaining app must have the folder's id as its container and the
            // same cell.
            assertEquals(((ItemInfo) folderIcon.getTag()).getId() + " " + cell,
                    HomeHost.row(((ItemInfo) apps.get(i).getTag()).getId(), "container", "cellX", "cellY"));
        }
    }

    @Test
    public void appLeavingAClosedFolderLetsTheOthersCloseUpInReadingOrder() throws Exception {
        com.hihonor.android.launcher.Settings.setDesktopLayoutCells("4x6,5x6");
        for (String name : new String[] {"Weather", "Bird", "Chess"}) {
            HomeHost.installApp("com.example." + name.toLowerCase(Locale.ROOT), name);
        }
        Launcher launcher = HomeHost.startHome();
        HomeHostTouch touch = new HomeHostTouch(launcher);
        CellLayout page = HomeSetups.turnToPageOf(launcher, touch, "Weather");
        touch.dragOnto(page.getChildAt(1, 0), page.getChildAt(2, 0));
        View folderIcon = page.getChildAt(2, 0);
        touch.dragOnto(page.getChildAt(0, 0), folderIcon);

        // the closed folder's middle app is uninstalled; opened, the others stand at cells 0 and 1
        ItemInfo middle = null;
        // Keeps the item standing at cellX 1, the middle of the three in the folder's first row.
        for (ItemInfo item : ((FolderInfo) folderIcon.getTag()).getShortcutInfoList()) {
            middle = item.getCellX() == 1 ? item : middle;
        }
        String gone = middle.getTargetComponent().getPackageName();
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).removePackage(gone);
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(LauncherApps.class)).notifyPackageRemoved(gone);
        // The folder is opened only after the removal has been handled, so the layout seen is the
        // one built from the closed folder's updated data.
        touch.frames(2000);
        Folder folder = HomeSetups.openFolder(launcher, touch, folderIcon);
        List<View> apps = folder.getItemsInReadingOrder();
        // If the count is off, the message shows the remaining titles.
        assertEquals(HomeSetups.folderTitles(folder).toString(), 2, apps.size());
        for (int i = 0; i < 2; i++) {
            CellLayout.LayoutParams lp = (CellLayout.LayoutParams) apps.get(i).getLayoutParams();
            assertEquals(HomeSetups.folderTitles(folder).toString(), i + " 0", lp.cellX + " " + lp.cellY);
            // Both the view's layout params and the launcher.db row must read cells (0, 0) and (1,
            // 0).
            assertEquals(i + " 0", HomeHost.row(((ItemInfo) apps.get(i).getTag()).getId(), "cellX", "cellY"));
        }
    }


    /** The app titled second dropped on the first, on the page: the folder icon they make. */
    private static View folderOfTwo(HomeHostTouch touch, CellLayout page, String first, String second) {
        // The second app is dragged onto the first. titled then finds the folder by the sorted
        // join of its apps' titles, so callers pass the two titles already in alphabetical order,
        // as "Mail, Maps" and "Clock, Timer" are.
        touch.dragOnto(titled(page, second), titled(page, first));
        return titled(page, first + ", " + second);
    }

    /** The view on the page of that title; a folder's title is its apps' titles in order. */
    private static View titled(CellLayout page, String title) {
        // Walks the page's shortcut-and-widget container, where each child's tag is cast to
        // ItemInfo.
        for (int i = 0; i < page.getShortcutsAndWidgets().getChildCount(); i++) {
            View view = page.getShortcutsAndWidgets().getChildAt(i);
            Object tag = view.getTag();
            String shown = String.valueOf(((ItemInfo) tag).getTitle());
            // A folder is matched by its apps' titles, sorted and joined with ", ", instead of by
            // its own title.
            if (tag instanceof FolderInfo) {
                List<String> titles = new ArrayList<>();
                for (ItemInfo item : ((FolderInfo) tag).getShortcutInfoList()) {
                    titles.add(String.valueOf(item.getTitle()));
                }
                Collections.sort(titles);
                shown = String.join(", ", titles);
            }
            if (title.equals(shown)) {
                return view;
            }
        }
        // No child matched, so the test fails with the title it looked for.
        throw new AssertionError(title + " not on the page");
    }

    /** The system's settings change, as the Settings app's hide switch writes it. */
    private void setHiddenList(String json) throws InterruptedException {
        // Written as a settings write, so it reaches any content observers registered for this
        // secure key.
        Settings.Secure.putString(mResolver, "hide_app_icon_list", json);
        // Each of the twenty rounds advances the main looper by 100 ms and sleeps 50 ms of real
        // time. That is 2 s of looper time and about 1 s of wall time, so work on other threads
        // can post its results back and have them run.
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }
    }

    private static boolean shown(Launcher launcher, String title) {
        for (String line : HomeHost.shownItems(launcher)) {
            // Lines are matched on the suffix ") " plus the title, so "Maps" does not match a line
            // ending in a longer title that merely ends with "Maps".
            if (line.endsWith(") " + title)) {
                return true;
            }
        }
        return false;
    }
}
