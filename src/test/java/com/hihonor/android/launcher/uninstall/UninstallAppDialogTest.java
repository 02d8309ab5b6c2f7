package com.hihonor.android.launcher.uninstall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import com.hihonor.android.launcher.CellLayout;
import com.hihonor.android.launcher.ItemInfo;
import com.hihonor.android.launcher.Launcher;
import com.hihonor.android.launcher.R;
import com.hihonor.android.launcher.Settings;
import com.hihonor.android.launcher.start.HomeHost;
import com.hihonor.android.launcher.start.HomeHostRunner;
import com.hihonor.android.launcher.start.HomeHostTouch;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * Job 5 on a device of the region CN: an app dragged to the delete target asks in the launcher's
 * own dialog, in words (Uninstall "Settings"?, Cancel, Uninstall); Cancel puts the icon back in its cell.
 */
@RunWith(HomeHostRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h760dp-xhdpi")
@HomeHostRunner.DeviceProperties("ro.product.locale.region=CN")
public class UninstallAppDialogTest {
    @Test
    public void dialogAsksInWordsAndCancelPutsTheIconBackInItsCell() throws Exception {
        Settings.setDesktopLayoutCells("4x6,5x6");
        HomeHost.installApp("com.android.settings", "Settings");
        Launcher launcher = HomeHost.startHome();
        HomeHostTouch touch = new HomeHostTouch(launcher);
        View settings = HomeHost.shown(launcher, v -> v.getTag() instanceof ItemInfo
                && "Settings".equals(String.valueOf(((ItemInfo) v.getTag()).getTitle())));
        CellLayout page = (CellLayout) settings.getParent().getParent();
        ItemInfo info = (ItemInfo) settings.getTag();

        touch.dragOnto(settings, launcher.getHatDropTargetBar().getDeleteDropTarget());
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        TextView question = dialog.findViewById(R.id.mTextTitle);
        assertEquals("Uninstall \"Settings\"?", question.getText().toString());
        assertEquals("Cancel", dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
        assertEquals("Uninstall", dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        touch.frames(2000);

        assertSame(settings, page.getChildAt(info.getCellX(), info.getCellY()));
        assertTrue(settings.isShown());
        assertEquals(View.VISIBLE, settings.getVisibility());
    }
}
