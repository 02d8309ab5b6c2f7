package com.hihonor.android.launcher.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ComponentName;
import android.graphics.Rect;
import android.view.View;

import com.hihonor.android.launcher.CellLayout;
import com.hihonor.android.launcher.Launcher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.GraphicsMode;

import java.util.List;

/**
 * Job 1: after the HOME activity starts, the installed apps show as icons on the home screen, the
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
