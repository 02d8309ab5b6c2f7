package com.hihonor.android.launcher.iconsize;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.hihonor.android.launcher.BubbleTextView;
import com.hihonor.android.launcher.FolderIcon;
import com.hihonor.android.launcher.Launcher;
import com.hihonor.android.launcher.R;
import com.hihonor.android.launcher.Settings;
import com.hihonor.android.launcher.dynamiccells.CellNumCalculator;
import com.hihonor.android.launcher.start.HomeHost;
import com.hihonor.android.launcher.start.HomeHostRunner;
import com.hihonor.android.launcher.start.HomeHostTouch;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Job 33: with the home screen up (it sets the grid the size is kept for), one step up on the
 * icon size slider and Apply save the new percent for that grid and the home screen's icon size
 * follows it: the page's app icon and folder icon (the preset layout's) are drawn at the new size
 * at once.
 */
@RunWith(HomeHostRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h760dp-xhdpi")
@HomeHostRunner.DeviceFiles("cust/xml/4x6/hn_launcher_default_workspace.xml")
public class PreviewIconSizeActivityTest {
    @Test
    public void applyingALargerSizeSavesAndAppliesIt() throws InterruptedException {
        Context context = RuntimeEnvironment.getApplication();
        // As the device config does: the phone grids offered are 4x6 and 5x6 (icon sizes have a
        // range only for these), so the home sets a 4x6 grid.
        Settings.setDesktopLayoutCells("4x6,5x6");
        HomeHost.installApp("com.example.notes", "Notes");
        HomeHost.installApp("com.example.maps", "Maps");
        HomeHost.installApp("com.example.mail", "Mail");
        Launcher launcher = HomeHost.startHome();
        HomeHostTouch touch = new HomeHostTouch(launcher);
        BubbleTextView notes = (BubbleTextView) HomeHost.shown(launcher, v -> v instanceof BubbleTextView);
        View folderBackground = HomeHost.findView(HomeHost.shown(launcher, v -> v instanceof FolderIcon),
                v -> v.getId() == R.id.preview_background);
        PreviewIconSizeActivity preview = Robolectric.buildActivity(PreviewIconSizeActivity.class,
                new Intent(context, PreviewIconSizeActivity.class)).setup().get();
        PreviewIconSizeManager manager = PreviewIconSizeManager.getInstance();
        int before = manager.getSavedPercent();

        preview.findViewById(R.id.hwBtnAdd).performClick();
        preview.findViewById(R.id.hwBtnApply).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(before + 1, context.getSharedPreferences("com.hihonor.android.launcher.prefs",
                Context.MODE_PRIVATE).getInt(manager.getCurrentKey(), 0));
        CellNumCalculator cells = CellNumCalculator.getInstance(context);
        assertEquals(cells.getIconSizeWithoutPercent(false) * (before + 1) / 100,
                cells.getIconSize(false), 0.01f);
        assertTrue(preview.isFinishing());
        touch.frames(100);
        int iconSize = (int) cells.getIconSize(true);
        assertEquals(iconSize, notes.getCompoundDrawables()[1].getBounds().width());
        assertEquals(iconSize, folderBackground.getHeight());
    }
}
