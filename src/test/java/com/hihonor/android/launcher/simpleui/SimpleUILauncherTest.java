/*
 * Robolectric tests of the simple-mode home. Each test installs apps through HomeHost, starts
 * SimpleUILauncher with startSimpleHome, and then checks the workspace pages, the AddApplication
 * picker or the SimpleFavorites table. Adding an app always takes the same route: tap "Add app",
 * take the launcher's pending start-for-result, build AddApplication from that intent, and tap a
 * title there. The picker's result code and intent are then fed back through receiveResult. Items
 * are found by the SimpleItemInfo in each view's tag, and shown lists them as "page N (x,y)
 * title", so layout checks compare whole ordered lists. Several tests measure text layouts or
 * drawn pixels with native graphics.
 */
package com.hihonor.android.launcher.simpleui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.Looper;
import android.text.Layout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.hihonor.android.launcher.HomeSwitcher;
import com.hihonor.android.launcher.LauncherApplication;
import com.hihonor.android.launcher.LauncherConstants;
import com.hihonor.android.launcher.R;
import com.hihonor.android.launcher.start.HomeHost;
import com.hihonor.android.launcher.start.HomeHostRunner;
import com.hihonor.android.launcher.start.HomeHostTouch;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * With the simple-mode home enabled, the HOME intent opens SimpleUILauncher; its page shows
 * the installed apps of the simple layout at their cells, an installed app not in it goes to its download folder,
 * and a tap on an app opens it; its add item picks an app in AddApplication, which takes the add item's cell.
 */
@RunWith(HomeHostRunner.class)
public class SimpleUILauncherTest {
    /**
     * The shared launch target; the first two tests check that tapping its item, or a shortcut to
     * it, starts this exact component.
     */
    private static final ComponentName CAMERA =
            new ComponentName("com.android.camera2", "com.android.camera.CameraLauncher");

    @Test
    public void simpleHomeShowsAndOpensApps() throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        HomeHost.installApp(CAMERA, "Camera");
        HomeHost.installApp(new ComponentName("com.android.settings", "com.android.settings.Settings"), "Settings");
        HomeHost.installApp(new ComponentName("com.android.deskclock", "com.android.deskclock.DeskClock"), "Clock");
        HomeHost.installApp(new ComponentName("com.android.gallery3d", "com.android.gallery3d.app.GalleryActivity"),
                "Gallery");
        // Notes is installed by package name only, so its activity is
        // com.example.notes.MainActivity; it is not in the simple layout.
        HomeHost.installApp("com.example.notes", "Notes");
        SimpleUILauncher launcher = startSimpleHome();

        SimpleWorkspace workspace = launcher.getWorkspace();
        List<String> downloaded = new ArrayList<>();
        for (SimpleApplicationInfo other : SimpleLauncherModel.sDownloadApps) {
            downloaded.add(String.valueOf(other.title));
        }
        // The four layout apps fill a 2×2 block and the add item takes (2,0); the list follows
        // page order, then child order within each page.
        assertEquals(List.of("page 0 (0,0) Camera", "page 0 (1,0) Settings", "page 0 (0,1) Clock",
                "page 0 (1,1) Gallery", "page 0 (2,0) Add app"), shown(workspace));
        // Notes is not placed on the page but listed by title among the download folder's apps.
        assertTrue(downloaded.contains("Notes"));

        find(workspace, "Camera").performClick();
        assertEquals(CAMERA, shadowOf(app).getNextStartedActivity().getComponent());

        // the add item opens the app list; the app picked there takes its cell, on the page and in the table
        find(workspace, "Add app").performClick();
        // The same pick intent is handed back in receiveResult, which lets the launcher match the
        // result to its request.
        ShadowActivity.IntentForResult pick = shadowOf(launcher).getNextStartedActivityForResult();
        AddApplication picker = Robolectric.buildActivity(AddApplication.class, pick.intent).setup().get();
        // Idling runs what the picker posted during setup, so its app items exist before the
        // search for Notes.
        shadowOf(Looper.getMainLooper()).idle();
        find(picker.getWindow().getDecorView(), "Notes").performClick();
        shadowOf(launcher).receiveResult(pick.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        // The picked app takes the add item's old cell (2,0), and the add item moves on to (2,1).
        assertEquals(List.of("page 0 (0,0) Camera", "page 0 (1,0) Settings", "page 0 (0,1) Clock",
                "page 0 (1,1) Gallery", "page 0 (2,0) Notes", "page 0 (2,1) Add app"),
                shown(workspace));
        // The database write happens off the main thread, so the test polls up to 100 times 50 ms
        // for a Notes row on screen 0 at (2,0).
        int rows = 0;
        for (int i = 0; i < 100 && rows == 0; i++) {
            Thread.sleep(50);
            try (Cursor c = app.getContentResolver().query(SimpleLauncherSettings.SimpleFavorites.CONTENT_URI, null,
                    "title = ? and screen = 0 and cellX = 2 and cellY = 0", new String[] {"Notes"}, null)) {
                rows = c.getCount();
            }
        }
        // Exactly one row is expected, so a duplicate insert would also fail here.
        assertEquals(1, rows);
    }

    /** A shortcut row of the simple layout shows on the page, and a tap on it opens its intent. */
    @Test
    public void aShortcutOnTheSimpleHomeOpensItsIntent() throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        HomeHost.installApp(CAMERA, "Camera");
        ((LauncherApplication) app).getLauncherProvider().getDatabaseHelper().checkSimpleTable();
        // The row is inserted after checkSimpleTable and before startSimpleHome, so the home's
        // first load reads it.
        ContentValues row = new ContentValues();
        row.put("title", "Snap");
        // The intent is stored as a URI string; a tap on the item must parse it back into a start
        // of CAMERA.
        row.put("intent", new Intent(Intent.ACTION_MAIN).setComponent(CAMERA).toUri(0));
        row.put("itemType", 1);
        row.put("container", -100);
        row.put("screen", 0);
        row.put("cellX", 2);
        row.put("cellY", 1);
        row.put("spanX", 1);
        row.put("spanY", 1);
        app.getContentResolver().insert(SimpleLauncherSettings.SimpleFavorites.CONTENT_URI, row);
        // The launch must come after the insert; a home started earlier would have loaded without
        // the row.
        SimpleUILauncher launcher = startSimpleHome();

        find(launcher.getWorkspace(), "Snap").performClick();
        assertEquals(CAMERA, shadowOf(app).getNextStartedActivity().getComponent());
    }

    /**
     * A finger's turn to the second page marks that page's dot, in a colour clearly apart from
     * the other dot's, and both dots are drawn whole above the screen's bottom edge.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void pageDotsFollowAFingersTurn() throws InterruptedException {
        HomeHost.installApp(CAMERA, "Camera");
        HomeHost.installApp(new ComponentName("com.android.settings", "com.android.settings.Settings"), "Settings");
        // Ten added apps on top of the layout's items overflow the first page; the test expects
        // exactly two pages.
        String[] names = {"Atlas", "Books", "Chess", "Drums", "Email", "Files", "Games", "Hints", "Level", "Radio"};
        for (String name : names) {
            HomeHost.installApp("com.example." + name.toLowerCase(), name);
        }
        SimpleUILauncher launcher = startSimpleHome();
        HomeHostTouch touch = new HomeHostTouch(launcher);
        for (String name : names) {
            addApp(launcher, touch, name);
        }
        SimpleWorkspace workspace = launcher.getWorkspace();
        assertEquals(2, workspace.getChildCount());
        // The dot colours are taken while page 0 is shown, for comparison after the swipe.
        int[] before = dots(launcher.getSimpleQuickNavigation());

        // A leftward drag at mid-height from 80% to 20% of the width, 60% of the page, which must
        // turn to page 1.
        float y = workspace.getHeight() / 2f;
        touch.down(workspace.getWidth() * 0.8f, y);
        touch.moveTo(workspace.getWidth() * 0.2f, y);
        touch.up();
        assertEquals(1, workspace.getCurrentPage());
        int[] after = dots(launcher.getSimpleQuickNavigation());
        // the shown page's dot takes the current dot's colour, the first dot the other one's
        assertEquals(Integer.toHexString(before[0]), Integer.toHexString(after[1]));
        assertEquals(Integer.toHexString(before[1]), Integer.toHexString(after[0]));
        // The sum of absolute differences of the three low bytes (blue, green, red), ignoring
        // alpha; for example 0xFFFFFFFF and 0xFF808080 give 3 × 127 = 381, out of a maximum of
        // 765.
        int apart = 0;
        for (int shift = 0; shift < 24; shift += 8) {
            apart += Math.abs((after[0] >> shift & 0xFF) - (after[1] >> shift & 0xFF));
        }
        // A threshold of 96 needs, for instance, a difference of 32 in each channel.
        assertTrue("dot colours " + Integer.toHexString(after[0]) + " and " + Integer.toHexString(after[1]),
                apart >= 96);
    }

    /**
     * On a 320 px screen the Add app picker's four columns lie on the screen, and a finger's
     * tap on the fourth column's app puts it on the home.
     */
    @Test
    public void addAppPickerFitsTheScreen() throws InterruptedException {
        HomeHost.installApp(CAMERA, "Camera");
        // The four names are installed so that they fill the picker's row; each item's left edge
        // must be at or after 0, and its right edge at or before the window's width.
        String[] names = {"Level", "Radio", "Sketch", "Voice"};
        for (String name : names) {
            HomeHost.installApp("com.example." + name.toLowerCase(), name);
        }
        SimpleUILauncher launcher = startSimpleHome();
        HomeHostTouch touch = new HomeHostTouch(launcher);
        touch.tap(find(launcher.getWorkspace(), "Add app"));
        ShadowActivity.IntentForResult pick = shadowOf(launcher).getNextStartedActivityForResult();
        AddApplication picker = Robolectric.buildActivity(AddApplication.class, pick.intent).setup().get();
        View window = picker.getWindow().getDecorView();
        HomeHostTouch pickerTouch = new HomeHostTouch(picker);
        for (String name : names) {
            int[] bounds = HomeHost.bounds(find(window, name));
            assertTrue(name + " at " + Arrays.toString(bounds) + " on a screen " + window.getWidth() + " wide",
                    bounds[0] >= 0 && bounds[2] <= window.getWidth());
        }
        // Voice is the fourth name; it is expected on the home at (1,0), the cell the add item
        // held.
        pickerTouch.tap(find(window, "Voice"));
        shadowOf(launcher).receiveResult(pick.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        assertTrue(shown(launcher.getWorkspace()).contains("page 0 (1,0) Voice"));
    }

    /**
     * On a 360 dp phone each app added by finger shows its whole name in its cell under its
     * icon, and the grid stands in the middle of the page, under the centred dots.
     */
    @Test
    @Config(qualifiers = "w360dp-h760dp-xhdpi")
    public void namesShowAndTheGridSpansThePage() throws InterruptedException {
        // The long name tests wrapping; package names drop the spaces so they form valid
        // identifiers.
        String[] names = {"Atlas", "Books of many words", "Chess", "Drums"};
        for (String name : names) {
            HomeHost.installApp("com.example." + name.toLowerCase().replace(" ", ""), name);
        }
        SimpleUILauncher launcher = startSimpleHome();
        HomeHostTouch touch = new HomeHostTouch(launcher);
        for (String name : names) {
            addApp(launcher, touch, name);
        }
        // Every child of the first page is cast to TextView, so any other kind of item there would
        // fail with a ClassCastException.
        ViewGroup page = (ViewGroup) launcher.getWorkspace().getChildAt(0);
        for (int i = 0; i < page.getChildCount(); i++) {
            TextView cell = (TextView) page.getChildAt(i);
            Layout text = cell.getLayout();
            // The baseline in the cell minus the first line's baseline in the layout gives the
            // layout's top in the cell; adding the layout height gives where the last line ends.
            // For example, 120 − 14 + 40 = 146, which must not exceed the cell height, and the
            // last line must show no ellipsis.
            int bottom = cell.getBaseline() - text.getLineBaseline(0) + text.getHeight();
            assertTrue(cell.getText() + ": name ends at " + bottom + " in a cell " + cell.getHeight() + " high",
                    bottom <= cell.getHeight() && text.getEllipsisCount(text.getLineCount() - 1) == 0);
        }
        // Atlas and Chess are taken as the first and the last column; the page counts as centred
        // when the left margin and the right margin (page width minus Chess's right edge) differ
        // by at most 2 px.
        View first = find(page, "Atlas");
        View last = find(page, "Chess");
        assertTrue("columns from " + first.getLeft() + " to " + last.getRight() + " on a page " + page.getWidth()
                + " wide", Math.abs(first.getLeft() - (page.getWidth() - last.getRight())) <= 2);
    }

    /**
     * In the Add app picker on a 360 dp phone, a two-word name that wraps shows whole under
     * its icon, above the icon of the app in the next row.
     */
    @Test
    @Config(qualifiers = "w360dp-h760dp-xhdpi")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aTwoLineNameInThePickerStaysAboveTheNextRow() throws InterruptedException {
        String[] names = {"Atlas", "Books", "Chess", "Drums", "Mountain Weather", "Notes", "Radio", "Sketch", "Voice"};
        for (String name : names) {
            HomeHost.installApp("com.example." + name.toLowerCase().replace(" ", ""), name);
        }
        SimpleUILauncher launcher = startSimpleHome();
        new HomeHostTouch(launcher).tap(find(launcher.getWorkspace(), "Add app"));
        ShadowActivity.IntentForResult pick = shadowOf(launcher).getNextStartedActivityForResult();
        AddApplication picker = Robolectric.buildActivity(AddApplication.class, pick.intent).setup().get();
        View window = picker.getWindow().getDecorView();
        // Mountain Weather must wrap to exactly two lines, and Voice is taken as the app in the
        // row below it.
        TextView weather = (TextView) find(window, "Mountain Weather");
        View below = find(window, "Voice");
        Layout text = weather.getLayout();
        int bottom = weather.getBaseline() - text.getLineBaseline(0) + text.getHeight();
        // The screen y where the name ends: the cell's top on screen plus the bottom computed as
        // in the previous test.
        int nameEnd = HomeHost.bounds(weather)[1] + bottom;
        // The icon starts at the cell's top padding, so the padding is added to the cell's top on
        // screen.
        int iconTop = HomeHost.bounds(below)[1] + below.getPaddingTop();
        assertTrue("Mountain Weather's name in " + text.getLineCount() + " lines ends at " + nameEnd
                + " in a cell " + weather.getHeight() + " high, Voice's icon below starts at " + iconTop,
                text.getLineCount() == 2 && bottom <= weather.getHeight() && nameEnd <= iconTop);
    }

    /**
     * In the picker's App store tab (the download folder's apps) a two-line name ends above
     * the icon of the app in the next row, as in All apps, and the first row starts below the tabs.
     */
    @Test
    @Config(qualifiers = "w360dp-h760dp-xhdpi")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void inThePickersAppStoreTabATwoLineNameStaysAboveTheNextRowBelowTheTabs() throws InterruptedException {
        String[] names = {"Atlas", "Books", "Chess", "Drums", "Notes", "Ocean Tide Tables", "Radio", "Sketch", "Star Chart Pro"};
        for (String name : names) {
            HomeHost.installApp("com.example." + name.toLowerCase().replace(" ", ""), name);
        }
        SimpleUILauncher launcher = startSimpleHome();
        new HomeHostTouch(launcher).tap(find(launcher.getWorkspace(), "Add app"));
        ShadowActivity.IntentForResult pick = shadowOf(launcher).getNextStartedActivityForResult();
        AddApplication picker = Robolectric.buildActivity(AddApplication.class, pick.intent).setup().get();
        View window = picker.getWindow().getDecorView();
        HomeHostTouch touch = new HomeHostTouch(picker);
        // Taps the App store tab; the frames call then lets the tab change show before anything is
        // measured.
        touch.tap(window.findViewById(R.id.download_apps));
        touch.frames(1000);
        // All later searches run under the DownLoadAppView, so views with the same titles in the
        // All apps tab are not matched.
        View store = HomeHost.findView(window, v -> v instanceof DownLoadAppView);
        TextView tide = (TextView) find(store, "Ocean Tide Tables");
        View below = find(store, "Star Chart Pro");
        Layout text = tide.getLayout();
        int bottom = tide.getBaseline() - text.getLineBaseline(0) + text.getHeight();
        int nameEnd = HomeHost.bounds(tide)[1] + bottom;
        int iconTop = HomeHost.bounds(below)[1] + below.getPaddingTop();
        int firstRow = HomeHost.bounds(find(store, "Atlas"))[1];
        // Index 3 of the bounds is the tabs' bottom edge on screen; the first row's top must be at
        // or below it.
        int tabsEnd = HomeHost.bounds(window.findViewById(R.id.tabs))[3];
        assertTrue("App store: Ocean Tide Tables' name in " + text.getLineCount() + " lines ends at " + nameEnd
                + " in a cell " + tide.getHeight() + " high, Star Chart Pro's icon below starts at " + iconTop
                + "; the first row starts at " + firstRow + ", the tab labels end at " + tabsEnd,
                text.getLineCount() == 2 && bottom <= tide.getHeight() && nameEnd <= iconTop && firstRow >= tabsEnd);
    }

    /**
     * Starts the simple home by the HOME intent, once it is the enabled home, and waits until its page
     * shows the add item.
     */
    private static SimpleUILauncher startSimpleHome() throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        // Disabling the default home and enabling the simple one makes the HOME intent resolve to
        // SimpleUILauncher.
        HomeSwitcher.disableLauncherType(app, LauncherConstants.UNIHOME_COMPONENT);
        HomeSwitcher.enableLauncherType(app, LauncherConstants.SIMPLEHOME_COMPONENT);

        Intent home = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME).setPackage(app.getPackageName());
        // The HOME intent is resolved within the app's own package; the assertion that follows
        // fails early if the switch did not take.
        home.setComponent(app.getPackageManager().resolveActivity(home, 0).getComponentInfo().getComponentName());
        assertEquals(LauncherConstants.SIMPLEHOME_COMPONENT, home.getComponent());
        SimpleUILauncher launcher = Robolectric.buildActivity(SimpleUILauncher.class, home).setup().get();
        // Loading runs in the background, so each round runs the main looper's queue and sleeps 50
        // ms, for up to 100 rounds. The launcher is returned even if "Add app" never shows, and
        // later find calls then return null.
        for (int i = 0; i < 100 && find(launcher.getWorkspace(), "Add app") == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        return launcher;
    }

    /** A finger's tap on the add item, then on the app in the picker; the home takes the picked app. */
    private static void addApp(SimpleUILauncher launcher, HomeHostTouch touch, String title) {
        touch.tap(find(launcher.getWorkspace(), "Add app"));
        ShadowActivity.IntentForResult pick = shadowOf(launcher).getNextStartedActivityForResult();
        AddApplication picker = Robolectric.buildActivity(AddApplication.class, pick.intent).setup().get();
        new HomeHostTouch(picker).tap(find(picker.getWindow().getDecorView(), title));
        shadowOf(launcher).receiveResult(pick.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        // The frames after the result let the page take the new item before the next tap on "Add
        // app".
        touch.frames(500);
    }

    /**
     * The colour at the middle of each dot the navigation draws, left to right; fails for a dot not drawn
     * whole, as tall as it is wide.
     */
    private static int[] dots(View navigation) {
        Bitmap drawn = HomeHost.drawn(navigation);
        List<Integer> colours = new ArrayList<>();
        // A run of adjacent drawn columns counts as one dot; x ends one past the run. For example,
        // columns 10 to 19 give a width of 10 and a middle of 15.
        for (int x = 0; x < drawn.getWidth(); x++) {
            if (!columnDrawn(drawn, x)) {
                continue;
            }
            int left = x;
            while (x < drawn.getWidth() && columnDrawn(drawn, x)) {
                x++;
            }
            int middle = (left + x) / 2;
            // Down the middle column, top is the first pixel that is not fully transparent and
            // bottom is the first transparent one after it; the dot's height must equal its width.
            int top = 0;
            while (drawn.getPixel(middle, top) == 0) {
                top++;
            }
            int bottom = top;
            while (bottom < drawn.getHeight() && drawn.getPixel(middle, bottom) != 0) {
                bottom++;
            }
            assertEquals("dot " + colours.size() + " drawn " + (x - left) + " wide, rows " + top + " to " + bottom
                    + " of " + drawn.getHeight(), x - left, bottom - top);
            // The colour is sampled at the dot's centre, so anti-aliased edges do not affect it.
            colours.add(drawn.getPixel(middle, (top + bottom) / 2));
        }
        int[] result = new int[colours.size()];
        for (int i = 0; i < result.length; i++) {
            result[i] = colours.get(i);
        }
        return result;
    }

    private static boolean columnDrawn(Bitmap bitmap, int x) {
        for (int y = 0; y < bitmap.getHeight(); y++) {
            // A pixel value of 0 is fully transparent black, so any other value counts as drawn.
            if (bitmap.getPixel(x, y) != 0) {
                return true;
            }
        }
        return false;
    }

    private static List<String> shown(SimpleWorkspace workspace) {
        List<String> shown = new ArrayList<>();
        for (int page = 0; page < workspace.getChildCount(); page++) {
            ViewGroup cells = (ViewGroup) workspace.getChildAt(page);
            for (int i = 0; i < cells.getChildCount(); i++) {
                // Every page child is expected to carry a SimpleItemInfo tag; the cell and the
                // title come from that tag, not from the view's position.
                SimpleItemInfo info = (SimpleItemInfo) cells.getChildAt(i).getTag();
                shown.add("page " + page + " (" + info.cellX + "," + info.cellY + ") " + info.title);
            }
        }
        return shown;
    }

    private static View find(View view, String title) {
        // A depth-first search through HomeHost.findView; the title is compared through
        // String.valueOf, and null is returned if no item matches.
        return HomeHost.findView(view, v -> v.getTag() instanceof SimpleItemInfo && title.equals(String.valueOf(((SimpleItemInfo) v.getTag()).title)));
    }
}
