/*
 * Drags icons on a home drawn with native graphics onto the delete target, then checks the
 * uninstall dialog and the grid afterwards. Both tests set up apps before HomeHost.startHome, then
 * use HomeHostTouch to drag and to run frames; ShadowDialog.getLatestDialog reaches the dialog
 * that the drop opened. The first test reads the title and button texts and cancels. The second
 * confirms, then checks the grid on screen and, once the model's worker thread has drained, in the
 * favorites table.
 */
package com.hihonor.android.launcher.uninstall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.widget.TextView;

import com.hihonor.android.launcher.CellLayout;
import com.hihonor.android.launcher.ItemInfo;
import com.hihonor.android.launcher.Launcher;
import com.hihonor.android.launcher.LauncherModel;
import com.hihonor.android.launcher.LauncherSettings;
import com.hihonor.android.launcher.R;
import com.hihonor.android.launcher.Settings;
import com.hihonor.android.launcher.start.HomeHost;
import com.hihonor.android.launcher.start.HomeHostRunner;
import com.hihonor.android.launcher.start.HomeHostTouch;
import com.hihonor.android.launcher.start.HomeSetups;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * On a device of the region CN: an app dragged to the delete target asks in the launcher's
 * own dialog, in words (Uninstall "Settings"?, Cancel, Uninstall); Cancel puts the icon back in its cell.
 * With auto-align on, the icons after an app uninstalled this way close up into its cell. After
 * either button the delete bar goes.
 */
@RunWith(HomeHostRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h760dp-xhdpi")
@HomeHostRunner.DeviceProperties("ro.product.locale.region=CN")
public class UninstallAppDialogTest {
    @Test
    public void dialogAsksInWordsAndCancelPutsTheIconBackInItsCell() throws Exception {
        // Set before home starts, so the grid it builds uses these cell counts.
        Settings.setDesktopLayoutCells("4x6,5x6");
        HomeHost.installApp("com.android.settings", "Settings");
        Launcher launcher = HomeHost.startHome();
        HomeHostTouch touch = new HomeHostTouch(launcher);
        // Finds the icon whose tag is an ItemInfo titled Settings; String.valueOf turns a null
        // title into "null" instead of throwing.
        View settings = HomeHost.shown(launcher, v -> v.getTag() instanceof ItemInfo
                && "Settings".equals(String.valueOf(((ItemInfo) v.getTag()).getTitle())));
        // The icon sits in a container inside the page, so its grandparent is the CellLayout.
        CellLayout page = (CellLayout) settings.getParent().getParent();
        // Read before the drag, so its cell coordinates name the icon's original place.
        ItemInfo info = (ItemInfo) settings.getTag();

        touch.dragOnto(settings, launcher.getHatDropTargetBar().getDeleteDropTarget());
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        TextView question = dialog.findViewById(R.id.mTextTitle);
        assertEquals("Uninstall \"Settings\"?", question.getText().toString());
        assertEquals("Cancel", dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
        assertEquals("Uninstall", dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        // Lets frames run after the click, before positions and visibility are read.
        touch.frames(2000);

        // The same view object, not a new one, must be back at its old cell.
        assertSame(settings, page.getChildAt(info.getCellX(), info.getCellY()));
        assertTrue(settings.isShown());
        assertEquals(View.VISIBLE, settings.getVisibility());
        // GONE rather than INVISIBLE: the bar must take no space.
        assertEquals(View.GONE, launcher.getHatDropTargetBar().getVisibility());
    }

    @Test
    public void withAutoAlignOnTheIconsAfterAnUninstalledAppCloseUp() throws Exception {
        HomeSetups.installThreeAppsWithAutoAlign(true);
        Launcher launcher = HomeHost.startHome();
        HomeHostTouch touch = new HomeHostTouch(launcher);
        CellLayout page = HomeSetups.turnToPageOf(launcher, touch, "Alpha");
        Context context = RuntimeEnvironment.getApplication();
        // Views are captured before the uninstall, so the assertions below compare identities.
        View second = page.getChildAt(1, 0);
        View third = page.getChildAt(2, 0);

        // the app of the second cell uninstalled from the home: the third closes up into its cell
        touch.dragOnto(second, launcher.getHatDropTargetBar().getDeleteDropTarget());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        touch.frames(2000);

        // The third app now sits in the second cell and its old cell is empty, a close-up of one
        // step.
        assertSame(third, page.getChildAt(1, 0));
        assertNull(page.getChildAt(2, 0));
        assertEquals(View.GONE, launcher.getHatDropTargetBar().getVisibility());
        int[] bounds = HomeHost.bounds(third);
        float[] cell = HomeHostTouch.cellCenter(page, 1, 0);
        // bounds holds left, top, right, bottom. The drawn view must contain the centre of cell
        // (1,0), so it moved on screen and not only in the layout's bookkeeping.
        assertTrue(bounds[0] < cell[0] && cell[0] < bounds[2] && bounds[1] < cell[1] && cell[1] < bounds[3]);
        // Drains the model's worker thread, so the database write of the new position has happened
        // before the query.
        shadowOf(LauncherModel.sWorkerThread.getLooper()).idle();
        try (Cursor row = context.getContentResolver().query(LauncherSettings.Favorites.getFavoriteContentUri(""),
                new String[] {"cellX", "cellY"}, "_id = ?",
                new String[] {String.valueOf(((ItemInfo) third.getTag()).getId())}, null)) {
            assertTrue(row.moveToFirst());
            // Joining both coordinates into one string shows both in a failure message.
            assertEquals("1 0", row.getInt(0) + " " + row.getInt(1));
        }
    }
}
