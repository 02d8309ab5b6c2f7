package com.hihonor.android.launcher.cardstyle.cardfolder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.hihonor.android.launcher.BubbleTextView;
import com.hihonor.android.launcher.FolderIcon;
import com.hihonor.android.launcher.FolderInfo;
import com.hihonor.android.launcher.Launcher;
import com.hihonor.android.launcher.R;
import com.hihonor.android.launcher.Settings;
import com.hihonor.android.launcher.popup.PopupContainerWithArrow;
import com.hihonor.android.launcher.start.HomeHost;
import com.hihonor.android.launcher.start.HomeHostRunner;
import com.hihonor.android.launcher.start.HomeHostTouch;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * On the locked home, a page folder's popup offers "Large folder"; a tap turns it
 * into a 2x2 large folder on the page showing its apps, its name under it, saved and shown so after
 * a restart; its popup then offers "Normal folder", which turns it back.
 */
@RunWith(HomeHostRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h760dp-xhdpi")
@HomeHostRunner.DeviceFiles(from = "/com/hihonor/android/launcher/iconsize/",
        value = "cust/xml/4x6/hn_launcher_default_workspace.xml")
public class CardFolderTest {
    @Test
    public void aFolderTurnsLargeAndBack() throws Exception {
        Settings.setDesktopLayoutCells("4x6,5x6");
        Settings.setHomeLock(true, 0);
        for (String name : new String[] {"Notes", "Maps", "Mail"}) {
            HomeHost.installApp("com.example." + name.toLowerCase(java.util.Locale.ROOT), name);
        }
        Launcher launcher = HomeHost.startHome();
        // the first long press on a folder shows the guide to large folders; Exit closes it
        HomeHostTouch touch = new HomeHostTouch(launcher);
        touch.longPress(HomeHost.icon(launcher, "Tools"));
        touch.up();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        touch.back();
        tapInPopup(launcher, HomeHost.icon(launcher, "Tools"), "Large folder");
        FolderInfo info = (FolderInfo) shownLarge(launcher).getTag();
        assertEquals("10 2 2", HomeHost.row(info.getId(), "itemType", "spanX", "spanY"));

        launcher = HomeHost.startHome();
        tapInPopup(launcher, shownLarge(launcher), "Normal folder");
        View folder = HomeHost.icon(launcher, "Tools");
        assertTrue(folder instanceof FolderIcon && !(folder instanceof CardFolder) && folder.isShown());
        assertEquals("2 1 1", HomeHost.row(info.getId(), "itemType", "spanX", "spanY"));
    }

    @Test
    public void aLargeFolderGrowsFromItsOwnCellWhereItFits() throws Exception {
        Settings.setDesktopLayoutCells("4x6,5x6");
        Settings.setHomeLock(true, 0);
        for (String name : new String[] {"Maps", "Mail"}) {
            HomeHost.installApp("com.example." + name.toLowerCase(java.util.Locale.ROOT), name);
        }
        Launcher launcher = HomeHost.startHome();
        View folder = HomeHost.icon(launcher, "Tools");
        int[] cell = HomeHost.bounds(folder);
        HomeHostTouch touch = new HomeHostTouch(launcher);
        touch.longPress(folder);
        touch.up();
        if (ShadowDialog.getLatestDialog() != null) { // the guide, once per run
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        }
        touch.back();
        tapInPopup(launcher, folder, "Large folder");
        // the folder at (1,0) with (2,0), (1,1), (2,1) free grows from its own cell
        CardFolder card = shownLarge(launcher);
        assertEquals("10 1 0", HomeHost.row(((FolderInfo) card.getTag()).getId(), "itemType", "cellX", "cellY"));
        int[] box = HomeHost.bounds(card);
        assertTrue(Math.abs(box[0] - cell[0]) < cell[2] - cell[0] && Math.abs(box[1] - cell[1]) < cell[3] - cell[1]);
    }

    /** Turned large, the folder's card grows out of the folder icon's size, not out of nothing. */
    @Test
    public void aFolderTurnedLargeGrowsFromTheIconsSize() throws Exception {
        Settings.setDesktopLayoutCells("4x6,5x6");
        Settings.setHomeLock(true, 0);
        for (String name : new String[] {"Maps", "Mail"}) {
            HomeHost.installApp("com.example." + name.toLowerCase(java.util.Locale.ROOT), name);
        }
        Launcher launcher = HomeHost.startHome();
        View folder = HomeHost.icon(launcher, "Tools");
        HomeHostTouch touch = new HomeHostTouch(launcher);
        touch.longPress(folder);
        touch.up();
        if (ShadowDialog.getLatestDialog() != null) { // the guide, once per run
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        }
        touch.back();
        // the smallest scale of the copies drawn over the page while the folder turns large
        float[] smallest = {Float.MAX_VALUE};
        launcher.getDragLayer().getViewTreeObserver().addOnPreDrawListener(() -> {
            ViewGroup layer = launcher.getDragLayer();
            for (int i = 0; i < layer.getChildCount(); i++) {
                View copy = layer.getChildAt(i);
                if (copy instanceof ImageView && ((ImageView) copy).getDrawable() != null && copy.isShown()) {
                    smallest[0] = Math.min(smallest[0], copy.getScaleX());
                }
            }
            return true;
        });
        tapInPopup(launcher, folder, "Large folder");
        shownLarge(launcher);
        assertTrue("the card grows from a scale of " + smallest[0], smallest[0] > 0.2f && smallest[0] < 1f);
    }

    /** A long press by finger shows the item's popup; a tap on its entry of the text. */
    private static void tapInPopup(Launcher launcher, View item, String text) {
        HomeHostTouch touch = new HomeHostTouch(launcher);
        touch.longPress(item);
        touch.up();
        PopupContainerWithArrow popup = PopupContainerWithArrow.getOpen(launcher);
        assertNotNull("no popup", popup);
        View entry = HomeHost.findView(popup, v -> v instanceof TextView && v.isShown()
                && text.contentEquals(((TextView) v).getText()));
        assertNotNull("not in the popup: " + text, entry);
        touch.tap(entry);
        touch.frames(1000);
    }

    /** The 2x2 large folder on the page: its apps shown inside it, its name centred under it. */
    private static CardFolder shownLarge(Launcher launcher) {
        CardFolder card = (CardFolder) HomeHost.shown(launcher, v -> v instanceof CardFolder);
        assertNotNull(card);
        View workspace = card.findViewById(R.id.card_folder_workspace);
        int[] box = HomeHost.bounds(workspace);
        for (String name : new String[] {"Maps", "Mail"}) {
            View app = HomeHost.findView(card, v -> v instanceof BubbleTextView
                    && name.contentEquals(((BubbleTextView) v).getText()));
            int[] at = HomeHost.bounds(app);
            assertTrue(name, app.isShown() && at[0] >= box[0] && at[1] >= box[1] && at[2] <= box[2] && at[3] <= box[3]);
        }
        TextView name = card.findViewById(R.id.folder_icon_name);
        int[] under = HomeHost.bounds(name);
        assertTrue("Tools".contentEquals(name.getText()) && name.isShown() && under[1] >= box[3]);
        assertEquals((box[0] + box[2]) / 2f, (under[0] + under[2]) / 2f, 2f);
        return card;
    }
}
