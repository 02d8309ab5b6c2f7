package com.hihonor.android.launcher.outsidelauncher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.hihonor.android.launcher.ItemInfo;
import com.hihonor.android.launcher.Launcher;
import com.hihonor.android.launcher.R;
import com.hihonor.android.launcher.Settings;
import com.hihonor.android.launcher.foldable.FoldableState;
import com.hihonor.android.launcher.start.HomeHost;
import com.hihonor.android.launcher.start.HomeHostRunner;
import com.hihonor.android.launcher.start.HomeHostTouch;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * On a flip (vertical inward fold) device the home builds the cover screen and loads it,
 * and then the cover-screen settings page opens instead of closing at once. An installed app the
 * system offers for the cover screen is listed there under its section's title, each list in its own
 * place, its icon above its name; a finger on it puts it on the cover screen, and a finger on it in
 * the added list takes it off.
 */
@RunWith(HomeHostRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@HomeHostRunner.DeviceProperties("msc.config.fold_disp=2640,0,1080,0,1080,2640")
public class OutsideAppSettingsActivityTest {
    @Test
    public void flipDeviceLoadsCoverScreenAndOpensItsSettings() throws InterruptedException {
        HomeHost.installApp("com.android.dialer", "Phone");
        HomeHost.installApp("com.example.notes", "Notes");
        Launcher launcher = startCoverHome();
        OutsideLauncherManager cover = OutsideLauncherManager.getInstance();
        assertSame(launcher.getDragLayer(), cover.getOutsideDragLayer().getParent());

        OutsideAppSettingsActivity page = Robolectric.buildActivity(OutsideAppSettingsActivity.class).setup().get();
        assertFalse(page.isFinishing());

        // each list under its own title, where a finger reaches it
        HomeHostTouch touch = new HomeHostTouch(page);
        View[] sections = {page.findViewById(R.id.outside_app_settings_activity_055b), page.mAddedAppView,
            page.findViewById(R.id.tv_experimental_app), page.mExperimentalAppView};
        for (int i = 1; i < sections.length; i++) {
            assertTrue(HomeHost.bounds(sections[i - 1])[3] <= HomeHost.bounds(sections[i])[1]);
        }
        assertTrue(((TextView) sections[2]).getText().length() > 0);
        // each cell shows its icon, its name below it and its + badge on the icon's top end corner
        View cell = findItem(page.mExperimentalAppView, "Notes");
        int[] icon = HomeHost.bounds(cell.findViewById(R.id.diy_app_img));
        int[] name = HomeHost.bounds(cell.findViewById(R.id.diy_app_name));
        int[] badge = HomeHost.bounds(cell.findViewById(R.id.diy_icon_operation));
        assertTrue(icon[3] > icon[1] && icon[3] <= name[1] && name[1] < name[3] && name[3] <= HomeHost.bounds(cell)[3]);
        assertTrue(badge[3] > badge[1] && badge[1] == icon[1] && badge[2] == icon[2]);
        // not adapted to the cover screen (no deco mode meta-data): listed among the experimental apps
        touch.tap(findItem(page.mExperimentalAppView, "Notes"));
        assertNull(findItem(page.mExperimentalAppView, "Notes"));
        assertNotNull(findItem(page.mAddedAppView, "Notes"));
        assertTrue(FoldableState.getCurrentExtScreenAppList(0)
                .contains("ComponentInfo{com.example.notes/com.example.notes.MainActivity}"));
        List<String> coverTitles = new ArrayList<>();
        for (ItemInfo item : cover.getOutsideHomeAppsContainer().getOutsideAppsList().getApps()) {
            coverTitles.add(String.valueOf(item.getTitle()));
        }
        assertTrue(coverTitles.toString(), coverTitles.contains("Notes"));

        // a finger on the added Notes takes it off again, and adds nothing else
        int added = page.mAddedAppView.getAdapter().getItemCount();
        touch.tap(findItem(page.mAddedAppView, "Notes"));
        assertNull(findItem(page.mAddedAppView, "Notes"));
        assertNotNull(findItem(page.mExperimentalAppView, "Notes"));
        assertEquals(added - 1, page.mAddedAppView.getAdapter().getItemCount());
    }

    /**
     * Memo Pad put on the cover screen and taken off again: each list shows its apps once, Memo Pad
     * back among More apps, and a finger on Tide Table puts Tide Table on the cover screen.
     */
    @Test
    public void appTakenOffIsListedOnceAndEachCellMovesItsOwnApp() throws InterruptedException {
        for (String name : new String[] {"Memo Pad", "Compass", "Tide Table", "Sky Watch"}) {
            HomeHost.installApp("com.example." + name.replace(" ", "").toLowerCase(), name);
        }
        startCoverHome();
        OutsideAppSettingsActivity page = Robolectric.buildActivity(OutsideAppSettingsActivity.class).setup().get();
        HomeHostTouch touch = new HomeHostTouch(page);
        touch.tap(findItem(page.mExperimentalAppView, "Memo Pad"));
        touch.tap(findItem(page.mAddedAppView, "Memo Pad"));

        List<String> added = titles(page.mAddedAppView);
        List<String> more = titles(page.mExperimentalAppView);
        for (String name : new String[] {"Memo Pad", "Compass", "Tide Table", "Sky Watch"}) {
            assertEquals(more.toString(), more.indexOf(name), more.lastIndexOf(name));
            assertTrue(more.toString(), more.contains(name));
        }
        assertEquals(more.toString(), 0, added.stream().filter(more::contains).count());
        touch.tap(findItem(page.mExperimentalAppView, "Tide Table"));
        assertNotNull(findItem(page.mAddedAppView, "Tide Table"));
        assertNull(findItem(page.mAddedAppView, "Memo Pad"));
        assertNull(findItem(page.mExperimentalAppView, "Tide Table"));
        assertNotNull(findItem(page.mExperimentalAppView, "Memo Pad"));
    }

    /** The flip's home started, once the cover loader has bound its items. */
    static Launcher startCoverHome() throws InterruptedException {
        // the flip's launcher config: the cover screen's grid is the fourth of the grid options
        Settings.setDesktopLayoutCells("4x6,5x6,4x4,3x4");
        Launcher launcher = HomeHost.startHome();
        OutsideLauncherManager cover = OutsideLauncherManager.getInstance();
        // the cover loader binds on the model's worker, after the home's own loader
        for (int i = 0; i < 200 && !cover.isFinishBindingItems(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }
        assertTrue(cover.isFinishBindingItems());
        return launcher;
    }

    private static List<String> titles(RecyclerView list) {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            titles.add(String.valueOf(((TextView) list.getChildAt(i).findViewById(R.id.diy_app_name)).getText()));
        }
        return titles;
    }

    static View findItem(RecyclerView list, String title) {
        for (int i = 0; i < list.getChildCount(); i++) {
            View item = list.getChildAt(i);
            if (title.contentEquals(((TextView) item.findViewById(R.id.diy_app_name)).getText())) {
                return item;
            }
        }
        return null;
    }
}
