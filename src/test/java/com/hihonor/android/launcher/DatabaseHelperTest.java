package com.hihonor.android.launcher;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;
import android.database.Cursor;
import android.net.Uri;

import com.hihonor.android.launcher.start.HomeHost;
import com.hihonor.android.launcher.start.HomeHostRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.util.List;

/**
 * A device whose data partition holds a preset home layout for its grid
 * (cust/xml/4x6/hn_launcher_default_workspace.xml) starts its home with that layout: the preset's
 * rows are written to launcher.db (the launcher's own one-key clean widget's too) and its icons show
 * where the preset puts them.
 */
@RunWith(HomeHostRunner.class)
@HomeHostRunner.DeviceFiles("cust/xml/4x6/hn_launcher_default_workspace.xml")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DatabaseHelperTest {
    @Test
    public void firstStartWritesThePresetLayout() throws Exception {
        Settings.setDesktopLayoutCells("4x6,5x6");
        HomeHost.installApp("com.example.mail", "Mail");
        // the launcher's own widget provider, installed with it as on a device
        HomeHost.installWidget(new ComponentName("com.hihonor.android.launcher",
                "com.hihonor.android.launcher.widget.OneKeyCleanWidget"), "Clean", 40, 40, 1, 1, false,
                AppWidgetProviderInfo.RESIZE_NONE);

        Launcher launcher = HomeHost.startHome();

        List<String> shown = HomeHost.shownItems(launcher);
        assertTrue(shown.toString(), shown.contains("page 0 (2,3) Mail"));
        try (Cursor cursor = RuntimeEnvironment.getApplication().getContentResolver().query(
                Uri.parse("content://com.hihonor.android.launcher.settings/favorites4x6"), null,
                "intent like '%com.example.mail/%' and container = -100 and screen = 0 and cellX = 2 and cellY = 3",
                null, null)) {
            assertTrue(cursor.moveToFirst());
        }
        // the launcher's own one-key clean widget gets its row where the preset puts it
        try (Cursor cursor = RuntimeEnvironment.getApplication().getContentResolver().query(
                Uri.parse("content://com.hihonor.android.launcher.settings/favorites4x6"), null,
                "intent like '%/.widget.OneKeyCleanWidget%' and itemType = 4 and container = -100 and screen = 0"
                        + " and cellX = 0 and cellY = 0 and spanX = 1 and spanY = 1", null, null)) {
            assertTrue(cursor.moveToFirst());
        }
    }

    @Test
    public void aPresetAppFoundUnderItsCanonicalNameShowsWhereThePresetPutsIt() throws Exception {
        Settings.setDesktopLayoutCells("4x6,5x6");
        // Mail's package was renamed: the preset's name resolves nothing, its canonical name does
        HomeHost.installApp("com.example.newmail", "Mail");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addCanonicalName("com.example.mail", "com.example.newmail");

        List<String> shown = HomeHost.shownItems(HomeHost.startHome());
        assertTrue(shown.toString(), shown.contains("page 0 (2,3) Mail"));
    }

    @Test
    public void aPresetThatPlacesOneItemIsNotMixedWithTheBuiltInLayout() throws Exception {
        Settings.setDesktopLayoutCells("4x6,5x6");
        // Mail is not on this device, so the preset places one item, its widget; Phone is named only by the
        // launcher's built-in layout, in its dock
        HomeHost.installApp(new ComponentName("com.android.dialer", "com.android.dialer.main.impl.MainActivity"), "Phone");

        List<String> shown = HomeHost.shownItems(HomeHost.startHome());
        assertFalse(shown.toString(), shown.contains("dock (0,0) Phone"));
    }
}
