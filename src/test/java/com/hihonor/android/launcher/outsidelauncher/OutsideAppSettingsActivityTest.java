package com.hihonor.android.launcher.outsidelauncher;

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

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * Job 35: on a flip (vertical inward fold) device the home builds the cover screen and loads it,
 * and then the cover-screen settings page opens instead of closing at once. An installed app the
 * system offers for the cover screen is listed there, and tapping it puts it on the cover screen.
 */
@RunWith(HomeHostRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@HomeHostRunner.DeviceProperties("msc.config.fold_disp=2640,0,1080,0,1080,2640")
public class OutsideAppSettingsActivityTest {
    @Test
    public void flipDeviceLoadsCoverScreenAndOpensItsSettings() throws InterruptedException {
        // the flip's launcher config: the cover screen's grid is the fourth of the grid options
        Settings.setDesktopLayoutCells("4x6,5x6,4x4,3x4");
        HomeHost.installApp("com.android.dialer", "Phone");
        HomeHost.installApp("com.example.notes", "Notes");
        Launcher launcher = HomeHost.startHome();
        OutsideLauncherManager cover = OutsideLauncherManager.getInstance();
        // the cover loader binds on the model's worker, after the home's own loader
        for (int i = 0; i < 200 && !cover.isFinishBindingItems(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }
        assertTrue(cover.isFinishBindingItems());
        assertSame(launcher.getDragLayer(), cover.getOutsideDragLayer().getParent());

        OutsideAppSettingsActivity page = Robolectric.buildActivity(OutsideAppSettingsActivity.class).setup().get();
        assertFalse(page.isFinishing());

        // not adapted to the cover screen (no deco mode meta-data): listed among the experimental apps
        View notes = findItem(page.mExperimentalAppView, "Notes");
        notes.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertNull(findItem(page.mExperimentalAppView, "Notes"));
        assertNotNull(findItem(page.mAddedAppView, "Notes"));
        assertTrue(FoldableState.getCurrentExtScreenAppList(0)
                .contains("ComponentInfo{com.example.notes/com.example.notes.MainActivity}"));
        List<String> coverTitles = new ArrayList<>();
        for (ItemInfo item : cover.getOutsideHomeAppsContainer().getOutsideAppsList().getApps()) {
            coverTitles.add(String.valueOf(item.getTitle()));
        }
        assertTrue(coverTitles.toString(), coverTitles.contains("Notes"));
    }

    private static View findItem(RecyclerView list, String title) {
        for (int i = 0; i < list.getChildCount(); i++) {
            View item = list.getChildAt(i);
            if (title.contentEquals(((TextView) item.findViewById(R.id.diy_app_name)).getText())) {
                return item;
            }
        }
        return null;
    }
}
