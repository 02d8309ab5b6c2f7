package com.hihonor.android.launcher.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ComponentName;
import android.graphics.Rect;
import android.text.Layout;
import android.view.View;
import android.widget.TextView;

import com.hihonor.android.launcher.CellLayout;
import com.hihonor.android.launcher.FolderIcon;
import com.hihonor.android.launcher.Launcher;
import com.hihonor.android.launcher.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.GraphicsMode;

import java.util.List;

/**
 * After the HOME activity starts, the installed apps show as icons on the home screen, the
 * phone app in the dock.
 */
@RunWith(HomeHostRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HomeScreenStartTest {
    @Test
    public void installedAppsShowOnTheHomeScreen() throws Exception {
        HomeHost.installApp("com.example.mail", "Mail");
        HomeHost.installApp("com.example.maps", "Maps");
        HomeHost.installApp(new ComponentName("com.android.dialer", "com.android.dialer.main.impl.MainActivity"), "Phone");

        Launcher launcher = HomeHost.startHome();

        String shown = String.join("\n", HomeHost.shownItems(launcher));
        assertTrue(shown, shown.contains(") Mail"));
        assertTrue(shown, shown.contains(") Maps"));
        View dockIcon = launcher.getHotseat().getLayout().getShortcutsAndWidgets().getChildAt(0);
        assertTrue(shown, dockIcon.isShown() && dockIcon.getGlobalVisibleRect(new Rect()));
        // the edit-mode panel stays hidden outside edit mode
        assertFalse(launcher.getEditOverviewPanel().isShown());
    }

    /** The labels of apps and of a folder stand centred under their icons; a long name is cut with "..". */
    @Test
    public void labelsStandCentredUnderTheirIcons() throws Exception {
        String atlas = "Atlas of the World Explorer Deluxe";
        HomeHost.installApp("com.example.kite", "Kite");
        HomeHost.installApp("com.example.atlas", atlas);
        HomeHost.installApp("com.example.pair", "Pair");
        HomeHost.installApp("com.example.lumen", "Lumen");
        Launcher launcher = HomeHost.startHome();
        HomeHostTouch touch = new HomeHostTouch(launcher);
        HomeSetups.turnToPageOf(launcher, touch, "Pair");
        // Pair dropped on Lumen: the two make a folder on the page
        touch.dragOnto(HomeHost.icon(launcher, "Pair"), HomeHost.icon(launcher, "Lumen"));

        TextView kite = (TextView) HomeHost.icon(launcher, "Kite");
        // a TextView draws its top icon centred between its paddings
        int[] at = HomeHost.bounds(kite);
        float iconCentre = at[0] + kite.getCompoundPaddingLeft()
                + (kite.getWidth() - kite.getCompoundPaddingLeft() - kite.getCompoundPaddingRight()) / 2f;
        assertEquals(iconCentre, textCentre(kite), 2f);
        FolderIcon folder = (FolderIcon) HomeHost.shown(launcher, view -> view instanceof FolderIcon);
        int[] preview = HomeHost.bounds(folder.findViewById(R.id.preview_background));
        TextView name = folder.findViewById(R.id.folder_icon_name);
        // a folder on a page shows its name (one in the dock shows none)
        assertTrue(name.isShown());
        assertEquals((preview[0] + preview[2]) / 2f, textCentre(name), 2f);
        Layout cut = ((TextView) HomeHost.icon(launcher, atlas)).getLayout();
        assertTrue(cut.getText().toString(), cut.getEllipsisCount(0) > 0 && cut.getText().toString().contains("\u2025"));
    }

    /** The middle of the label's drawn first line on the screen. */
    private static float textCentre(TextView label) {
        Layout text = label.getLayout();
        return HomeHost.bounds(label)[0] + label.getCompoundPaddingLeft() - label.getScrollX()
                + (text.getLineLeft(0) + text.getLineRight(0)) / 2;
    }

    @Test
    public void aOneAppDockLaysItsAppInOneCellAcrossTheDock() throws Exception {
        HomeHost.installApp(new ComponentName("com.android.dialer", "com.android.dialer.main.impl.MainActivity"), "Calls");

        Launcher launcher = HomeHost.startHome();

        CellLayout dock = launcher.getHotseat().getLayout();
        int[] calls = HomeHost.bounds(dock.getShortcutsAndWidgets().getChildAt(0));
        int[] at = HomeHost.bounds(dock);
        // the cell spans the dock between its paddings, so the icon stands in the middle
        assertEquals(at[0] + dock.getPaddingLeft(), calls[0]);
        assertEquals(at[2] - dock.getPaddingRight(), calls[2]);
    }
}
