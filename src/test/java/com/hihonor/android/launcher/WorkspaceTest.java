package com.hihonor.android.launcher;

import static org.junit.Assert.assertEquals;

import com.hihonor.android.launcher.start.HomeHost;
import com.hihonor.android.launcher.start.HomeHostRunner;
import com.hihonor.android.launcher.start.HomeHostTouch;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The home screen's pages: a finger swiping across the workspace moves it on to the next page and
 * back.
 */
@RunWith(HomeHostRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h760dp-xhdpi")
public class WorkspaceTest {
    @Test
    public void swipesSnapToTheNextAndThePreviousPage() throws Exception {
        Settings.setDesktopLayoutCells("4x6,5x6");
        HomeHost.installApp("com.example.mail", "Mail");
        Launcher launcher = HomeHost.startHome();
        HomeHostTouch touch = new HomeHostTouch(launcher);
        Workspace workspace = launcher.getWorkspace();
        float y = workspace.getHeight() / 2f;
        assertEquals(0, workspace.getCurrentPage());

        touch.down(workspace.getWidth() * 0.9f, y);
        touch.moveTo(workspace.getWidth() * 0.1f, y);
        touch.up();
        assertEquals(1, workspace.getCurrentPage());

        touch.down(workspace.getWidth() * 0.1f, y);
        touch.moveTo(workspace.getWidth() * 0.9f, y);
        touch.up();
        assertEquals(0, workspace.getCurrentPage());
    }
}
