package com.hihonor.android.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.preference.ListPreference;

import com.hihonor.android.launcher.start.HomeHost;
import com.hihonor.android.launcher.start.HomeHostRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.stream.Collectors;

/**
 * On a device whose default grid is 5x6, choosing the smaller 4x6 layout in the home
 * settings' layout dialog converts the home screen's items to the 4x6 grid, so that the home screen
 * started again with it still shows every item.
 */
@RunWith(HomeHostRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LayoutListPreferenceTest {
    private final Context mContext = RuntimeEnvironment.getApplication();

    @Test
    public void choosingASmallerGridStillShowsEveryItem() throws Exception {
        // the device's grids are 4x6 and 5x6, the second its default
        Settings.setDesktopLayoutCells("4x6,5x6");
        Settings.setDefaultDesktopLayoutCell("DEFAULT_DESKTOP_LAYOUT_INDEX", 1);
        for (int app = 1; app <= 7; app++) {
            HomeHost.installApp("com.example.app" + app, "App " + app);
        }
        Launcher launcher = HomeHost.startHome();
        List<String> before = HomeHost.shownItems(launcher);
        HomeMoreSettings settings = Robolectric.buildActivity(HomeMoreSettings.class,
                new Intent("android.intent.action.APPLICATION_PREFERENCES")
                        .setComponent(new ComponentName(mContext, HomeMoreSettings.class))).setup().get();

        HomeHost.tapListItem(settings.getListView(), settings.findPreference("home_layout"));
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.layout_4x6).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // the settings end the launcher's process for the new grid, and the home starts again
        launcher.finish();
        List<String> after = HomeHost.shownItems(HomeHost.startHome());

        assertTrue(before.toString(), before.stream().anyMatch(item -> item.contains("(4,")));
        assertFalse(after.toString(), after.stream().anyMatch(item -> item.contains("(4,")));
        assertEquals(titles(before), titles(after));
    }

    @Test
    public void aGridWithoutALabelOfItsOwnIsListedAsWritten() throws Exception {
        Settings.setDesktopLayoutCells("4x6,5x7");
        Settings.setDefaultDesktopLayoutCell("DEFAULT_DESKTOP_LAYOUT_INDEX", 0);
        HomeHost.startHome();
        HomeMoreSettings settings = Robolectric.buildActivity(HomeMoreSettings.class,
                new Intent("android.intent.action.APPLICATION_PREFERENCES")
                        .setComponent(new ComponentName(mContext, HomeMoreSettings.class))).setup().get();

        CharSequence[] entries = ((ListPreference) settings.findPreference("home_layout")).getEntries();
        assertEquals("5x7", String.valueOf(entries[1]));
    }

    /** The titles of the shown items, sorted. */
    private static List<String> titles(List<String> items) {
        return items.stream().map(item -> item.replaceAll("^.*\\) ", "")).sorted().collect(Collectors.toList());
    }
}
