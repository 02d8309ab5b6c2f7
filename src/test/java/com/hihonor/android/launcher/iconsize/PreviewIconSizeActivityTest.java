package com.hihonor.android.launcher.iconsize;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.hihonor.android.launcher.R;
import com.hihonor.android.launcher.Settings;
import com.hihonor.android.launcher.dynamiccells.CellNumCalculator;
import com.hihonor.android.launcher.start.HomeHost;
import com.hihonor.android.launcher.start.HomeHostRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * Job 33: with the home screen up (it sets the grid the size is kept for), one step up on the
 * icon size slider and Apply save the new percent for that grid and the home screen's icon size
 * follows it.
 */
@RunWith(HomeHostRunner.class)
public class PreviewIconSizeActivityTest {
    @Test
    public void applyingALargerSizeSavesAndAppliesIt() throws InterruptedException {
        Context context = RuntimeEnvironment.getApplication();
        // As the device config does: the phone grids offered are 4x6 and 5x6 (icon sizes have a
        // range only for these), so the home sets a 4x6 grid.
        Settings.setDesktopLayoutCells("4x6,5x6");
        HomeHost.startHome();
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
    }
}
