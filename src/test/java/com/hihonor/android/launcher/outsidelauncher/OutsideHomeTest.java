package com.hihonor.android.launcher.outsidelauncher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.WallpaperManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Environment;
import android.os.Process;
import android.view.View;
import android.widget.TextView;

import com.hihonor.android.launcher.BubbleTextView;
import com.hihonor.android.launcher.Launcher;
import com.hihonor.android.launcher.LauncherModel;
import com.hihonor.android.launcher.R;
import com.hihonor.android.launcher.foldable.FoldableState;
import com.hihonor.android.launcher.start.HomeHost;
import com.hihonor.android.launcher.start.HomeHostRunner;
import com.hihonor.android.launcher.start.HomeHostTouch;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * On a folded flip phone (its screen in the main display mode): the home shows the cover
 * screen, and an app put on it is drawn as its icon above its name, both whole in the app's cell.
 * The window is the folded screen's size that the fold display property gives (1080 x 2640 px).
 */
@RunWith(HomeHostRunner.class)
@Config(qualifiers = "w360dp-h880dp-xxhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@HomeHostRunner.DeviceProperties({"msc.config.fold_disp=2640,0,1080,0,1080,2640", "sys.fold.display_mode=2"})
public class OutsideHomeTest {
    @Test
    public void coverHomeDrawsEachAppsIconAboveItsNameInItsCell() throws InterruptedException {
        Launcher launcher = startCoverHomeWith("Memo Pad", "Ticker");
        new HomeHostTouch(launcher).frames(500);

        float density = launcher.getResources().getDisplayMetrics().density;
        View screen = launcher.getWindow().getDecorView();
        for (String name : new String[] {"Memo Pad", "Ticker"}) {
            BubbleTextView app = coverApp(name);
            int[] cell = HomeHost.bounds((View) app.getParent());
            assertTrue(cell[0] >= 0 && cell[1] >= 0 && cell[2] <= screen.getWidth() && cell[3] <= screen.getHeight());
            // the drawn rows of the cell: the icon's, then the name's below it, both inside the cell
            List<int[]> drawn = drawnRows(HomeHost.drawn(app));
            assertEquals(name + " " + drawn.size(), 2, drawn.size());
            int[] icon = drawn.get(0);
            int[] title = drawn.get(1);
            assertTrue(name + " icon " + (icon[1] - icon[0]), icon[1] - icon[0] >= 40 * density && icon[1] - icon[0] <= 48 * density);
            assertTrue(icon[0] > 0 && icon[1] < title[0] && title[1] < app.getHeight() - 1 && title[2] > 0 && title[3] < app.getWidth() - 1);
        }
    }

    /**
     * Three apps on the cover stand in three columns inside the screen, their names inside their cells;
     * so they do again once a cover card added from the cover card settings gives the cover a second page.
     */
    @Test
    public void coverHomeKeepsEveryColumnOfAppsAndTheirNamesInsideTheScreen() throws Exception {
        // the tides card offered in the cover card settings (the card manager, one per process, may still hold
        // the weather card of the page-dots test)
        whiteListCoverCard("com.example.tides", "Tides", false);
        String[] names = {"Memo Pad", "Ticker", "Weather Station Forecast"};
        Launcher launcher = startCoverHomeWith(names);
        HomeHostTouch home = new HomeHostTouch(launcher);
        home.frames(500);
        assertColumnsInsideTheScreen(launcher, names);

        OutsideCardSettingActivity cards = Robolectric.buildActivity(OutsideCardSettingActivity.class).setup().get();
        HomeHostTouch finger = new HomeHostTouch(cards);
        finger.frames(500);
        finger.tap(cards.tobeAddedRv.getChildAt(0).findViewById(R.id.setting_tobe_added_card_list_adapter_0194));
        home.frames(1000);
        assertColumnsInsideTheScreen(launcher, names);
    }

    /** The cover home with these apps installed, each put on the cover by a finger on its settings page. */
    private static Launcher startCoverHomeWith(String... names) throws InterruptedException {
        for (String name : names) {
            HomeHost.installApp("com.example." + name.replace(" ", "").toLowerCase(), name);
        }
        Launcher launcher = OutsideAppSettingsActivityTest.startCoverHome();
        OutsideAppSettingsActivity page = Robolectric.buildActivity(OutsideAppSettingsActivity.class).setup().get();
        HomeHostTouch touch = new HomeHostTouch(page);
        for (String name : names) {
            touch.tap(OutsideAppSettingsActivityTest.findItem(page.mExperimentalAppView, name));
        }
        return launcher;
    }

    /** The cloud's cover-card white list offers the package's card (installed here); shown puts it on the cover. */
    private static void whiteListCoverCard(String packageName, String label, boolean shown) throws IOException {
        HomeHost.installWidget(new ComponentName(packageName, packageName + ".Widget"), label,
                100, 100, 2, 2, false, AppWidgetProviderInfo.RESIZE_NONE);
        File config = new File(Environment.getDataDirectory(), "cust/outsidelaunchercard/config.json");
        config.getParentFile().mkdirs();
        Files.write(config.toPath(), ("{\"isEnabled\":true,\"widgets\":[{\"packagename\":\"" + packageName + "\",\"className\":\""
                + packageName + ".Widget\",\"screen\":0" + (shown ? ",\"show\":true" : "") + "}]}").getBytes(StandardCharsets.UTF_8));
    }

    /** The cover home's shown app of that name. */
    private static BubbleTextView coverApp(String name) {
        return (BubbleTextView) HomeHost.findView(OutsideLauncherManager.getInstance().getOutsideDragLayer(),
                view -> view instanceof BubbleTextView && view.isShown() && name.contentEquals(((TextView) view).getText()));
    }

    /** Each app's cell inside the screen, side by side, and its name drawn inside the cell. */
    private static void assertColumnsInsideTheScreen(Launcher launcher, String[] names) {
        int width = launcher.getWindow().getDecorView().getWidth();
        for (String name : names) {
            BubbleTextView app = coverApp(name);
            int[] cell = HomeHost.bounds((View) app.getParent());
            assertTrue(name + " " + cell[0] + ".." + cell[2], cell[0] >= 0 && cell[2] <= width);
            int[] title = drawnRows(HomeHost.drawn(app)).get(1);
            assertTrue(name + " name " + title[2] + ".." + title[3], title[2] > 0 && title[3] < app.getWidth() - 1);
        }
    }

    /**
     * A card on the cover makes it two pages: under the apps the page dots show one dot whole for
     * each page, the current one marked; a finger swiping to the card page moves the mark.
     */
    @Test
    public void coverPageDotsShowUnderTheAppsAndFollowASwipe() throws Exception {
        HomeHost.installApp("com.example.weather", "Weather");
        // the weather card shown on the cover; the phone has a wallpaper
        whiteListCoverCard("com.example.weather", "Weather", true);
        Bitmap wallpaper = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        wallpaper.eraseColor(0xFF2E4A6B);
        WallpaperManager.getInstance(RuntimeEnvironment.getApplication()).setBitmap(wallpaper, null, true, WallpaperManager.FLAG_SYSTEM);
        Launcher launcher = OutsideAppSettingsActivityTest.startCoverHome();
        OutsideLauncherManager cover = OutsideLauncherManager.getInstance();
        HomeHostTouch touch = new HomeHostTouch(launcher);

        View dots = HomeHost.findView(cover.getOutsideDragLayer(), view -> view instanceof OutsideQuickNavigationView);
        assertTrue(dots.isShown() && HomeHost.bounds(dots)[1] >= HomeHost.bounds(cover.getOutsideHomeAppsContainer())[3]);
        List<int[]> shown = shownDots(dots);
        assertEquals(2, shown.size());
        assertTrue(shown.get(0)[2] > shown.get(1)[2]);
        View screen = launcher.getWindow().getDecorView();
        touch.down(screen.getWidth() * 0.8f, screen.getHeight() / 2f);
        touch.moveTo(screen.getWidth() * 0.2f, screen.getHeight() / 2f);
        touch.up();
        shown = shownDots(dots);
        assertEquals(2, shown.size());
        assertTrue(shown.get(1)[2] > shown.get(0)[2]);
    }

    /** Each dot drawn whole in the view, side by side: its left and right column and its strongest alpha. */
    private static List<int[]> shownDots(View dots) {
        Bitmap drawn = HomeHost.drawn(dots);
        List<int[]> shown = new ArrayList<>();
        for (int x = 0, before = 0; x < drawn.getWidth(); x++) {
            int alpha = 0;
            for (int y = 0; y < drawn.getHeight(); y++) {
                alpha = Math.max(alpha, Color.alpha(drawn.getPixel(x, y)));
                // whole: its picture's lowest row is drawn above the view's bottom edge
                assertTrue(y < drawn.getHeight() - 1 || Color.alpha(drawn.getPixel(x, y)) == 0);
            }
            if (alpha > 0 && before == 0) {
                shown.add(new int[] {x, x, alpha});
            } else if (alpha > 0) {
                shown.get(shown.size() - 1)[1] = x;
                shown.get(shown.size() - 1)[2] = Math.max(shown.get(shown.size() - 1)[2], alpha);
            }
            before = alpha;
        }
        return shown;
    }

    /** Each band of rows in which something is drawn: its first and last row, its leftmost and rightmost column. */
    private static List<int[]> drawnRows(Bitmap drawn) {
        List<int[]> bands = new ArrayList<>();
        int[] band = null;
        for (int y = 0; y < drawn.getHeight(); y++) {
            int left = -1;
            int right = -1;
            for (int x = 0; x < drawn.getWidth(); x++) {
                if (Color.alpha(drawn.getPixel(x, y)) > 128) {
                    left = left < 0 ? x : left;
                    right = x;
                }
            }
            if (left >= 0 && band == null) {
                band = new int[] {y, y, left, right};
                bands.add(band);
            } else if (left >= 0) {
                band[1] = y;
                band[2] = Math.min(band[2], left);
                band[3] = Math.max(band[3], right);
            } else {
                band = null;
            }
        }
        return bands;
    }

    /**
     * Apps put on the cover from its settings page; a finger on the cover's Edit shows its editor with those
     * apps in its first list and its Done; Ticker tapped there goes to a lower list, and after Done the cover
     * home no longer shows it, nor the system's setting of the cover's apps.
     */
    @Test
    public void coverEditShowsTheCoversAppsFirstAndAnAppTakenOffLeavesTheCover() throws InterruptedException {
        String[] names = {"Memo Pad", "Ticker", "Compass"};
        Launcher launcher = startCoverHomeWith(names);
        OutsideLauncherManager cover = OutsideLauncherManager.getInstance();
        HomeHostTouch home = new HomeHostTouch(launcher);
        TextView edit = cover.getOutsideDragLayer().findViewById(R.id.all_apps_grid_adapter_03ce);
        assertEquals("Edit", edit.getText().toString());
        home.tap(edit);

        OutsideHomeEditScreen editor = cover.getOutsideHomeEditScreen();
        OutsideHomeAppsEditContainer lists = editor.getOutsideHomeAppsEditContainer();
        assertTrue(editor.isShown() && "Done".contentEquals(editor.getOutsideHomeCompleteView().getText()));
        assertEquals("On the cover screen", ((TextView) lists.findViewById(R.id.outside_tv_added_app)).getText().toString());
        for (String name : names) {
            assertTrue(name, OutsideAppSettingsActivityTest.findItem(lists.mAddedAppView, name).isShown());
        }
        home.tap(OutsideAppSettingsActivityTest.findItem(lists.mAddedAppView, "Ticker"));
        assertTrue(OutsideAppSettingsActivityTest.findItem(lists.mExperimentalAppView, "Ticker").isShown());
        home.tap(editor.getOutsideHomeCompleteView());
        assertEquals(List.of("Compass", "Memo Pad"), coverTitles(cover));

        // the system's setting of the apps on the cover screen says the same
        assertEquals(List.of("ComponentInfo{com.example.memopad/com.example.memopad.MainActivity}",
                "ComponentInfo{com.example.compass/com.example.compass.MainActivity}"), FoldableState.getCurrentExtScreenAppList(0));
    }

    /** The names of the apps the cover home shows, in alphabetical order. */
    private static List<String> coverTitles(OutsideLauncherManager cover) {
        List<String> titles = new ArrayList<>();
        HomeHost.findView(cover.getOutsideDragLayer(), view -> {
            if (view instanceof BubbleTextView && view.isShown()) {
                titles.add(((TextView) view).getText().toString());
            }
            return false;
        });
        titles.sort(null);
        return titles;
    }

    /**
     * Four apps on the cover; a finger on Edit shows the editor with its third column inside the screen
     * and its app names white like its titles on the dark cover.
     */
    @Test
    public void coverEditKeepsTheThirdColumnInsideTheScreenAndItsNamesWhite() throws Exception {
        Launcher launcher = startCoverHomeWith("Memo Pad", "Ticker", "Compass", "Tide Table");
        OutsideLauncherManager cover = OutsideLauncherManager.getInstance();
        new HomeHostTouch(launcher).tap(cover.getOutsideDragLayer().findViewById(R.id.all_apps_grid_adapter_03ce));

        OutsideHomeAppsEditContainer lists = cover.getOutsideHomeEditScreen().getOutsideHomeAppsEditContainer();
        View compass = OutsideAppSettingsActivityTest.findItem(lists.mAddedAppView, "Compass");
        int[] cell = HomeHost.bounds(compass);
        int width = launcher.getWindow().getDecorView().getWidth();
        assertTrue("Compass " + cell[0] + ".." + cell[2] + " of " + width, cell[0] >= 0 && cell[2] <= width);
        TextView title = lists.findViewById(R.id.outside_tv_added_app);
        TextView name = compass.findViewById(R.id.diy_app_name);
        assertTrue(name.isShown());
        assertEquals(Color.WHITE, title.getCurrentTextColor());
        assertEquals(Color.WHITE, name.getCurrentTextColor());
    }

    /**
     * Four apps put on the cover from its settings page, in the user's order, are shown in that order after a
     * restart; so they are where the model's worker writes each added app's row before the page gives it a cell.
     */
    @Test
    public void appsPutOnTheCoverFromItsSettingsKeepTheUsersOrderAfterARestart() throws Exception {
        String[] names = {"Memo Pad", "Ticker", "Weather Station Pro", "Compass"};
        for (int i = names.length - 1; i >= 0; i--) {
            HomeHost.installApp("com.example." + names[i].replace(" ", "").toLowerCase(), names[i]);
        }
        // as in a new process, the cover's app list (one per process) is made for this start and its launcher.db
        OutsideEditAppList.sInstance = null;
        OutsideAppSettingsActivityTest.startCoverHome();
        OutsideAppSettingsActivity page = Robolectric.buildActivity(OutsideAppSettingsActivity.class).setup().get();
        HomeHostTouch touch = new HomeHostTouch(page);
        // the worker first: while the finger taps, the model's worker runs what it is given at once
        int worker = LauncherModel.sWorkerThread.getThreadId();
        ReflectionHelpers.setField(LauncherModel.sWorkerThread, "mTid", Process.myTid());
        try {
            for (String name : names) {
                touch.tap(OutsideAppSettingsActivityTest.findItem(page.mExperimentalAppView, name));
            }
        } finally {
            ReflectionHelpers.setField(LauncherModel.sWorkerThread, "mTid", worker);
        }

        // restarted, the cover loads its apps from launcher.db and shows them row by row
        OutsideAppSettingsActivityTest.startCoverHome();
        List<String> shown = new ArrayList<>(List.of(names));
        shown.sort(Comparator.comparingInt((String name) -> HomeHost.bounds(coverApp(name))[1])
                .thenComparingInt(name -> HomeHost.bounds(coverApp(name))[0]));
        assertEquals(List.of(names), shown);
    }
}
