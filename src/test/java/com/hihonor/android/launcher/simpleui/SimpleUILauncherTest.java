package com.hihonor.android.launcher.simpleui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.hihonor.android.launcher.HomeSwitcher;
import com.hihonor.android.launcher.LauncherConstants;
import com.hihonor.android.launcher.start.HomeHost;
import com.hihonor.android.launcher.start.HomeHostRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Job 29: with the simple-mode home enabled, the HOME intent opens SimpleUILauncher; its page shows
 * the installed apps of the simple layout at their cells, an installed app not in it goes to its download folder,
 * and a tap on an app opens it; its add item picks an app in AddApplication, which takes the add item's cell.
 */
@RunWith(HomeHostRunner.class)
public class SimpleUILauncherTest {
    private static final ComponentName CAMERA =
            new ComponentName("com.android.camera2", "com.android.camera.CameraLauncher");

    @Test
    public void simpleHomeShowsAndOpensApps() throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        HomeHost.installApp(CAMERA, "Camera");
        HomeHost.installApp(new ComponentName("com.android.settings", "com.android.settings.Settings"), "Settings");
        HomeHost.installApp(new ComponentName("com.android.deskclock", "com.android.deskclock.DeskClock"), "Clock");
        HomeHost.installApp(new ComponentName("com.android.gallery3d", "com.android.gallery3d.app.GalleryActivity"),
                "Gallery");
        HomeHost.installApp("com.example.notes", "Notes");
        HomeSwitcher.disableLauncherType(app, LauncherConstants.UNIHOME_COMPONENT);
        HomeSwitcher.enableLauncherType(app, LauncherConstants.SIMPLEHOME_COMPONENT);

        Intent home = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME).setPackage(app.getPackageName());
        home.setComponent(app.getPackageManager().resolveActivity(home, 0).getComponentInfo().getComponentName());
        assertEquals(LauncherConstants.SIMPLEHOME_COMPONENT, home.getComponent());
        SimpleUILauncher launcher = Robolectric.buildActivity(SimpleUILauncher.class, home).setup().get();
        for (int i = 0; i < 100 && !HwCustSimpleUILauncher.isFinishLoadLauncher(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }

        SimpleWorkspace workspace = launcher.getWorkspace();
        List<String> downloaded = new ArrayList<>();
        for (SimpleApplicationInfo other : SimpleLauncherModel.sDownloadApps) {
            downloaded.add(String.valueOf(other.title));
        }
        assertEquals(List.of("page 0 (0,0) Camera", "page 0 (1,0) Settings", "page 0 (0,1) Clock",
                "page 0 (1,1) Gallery", "page 0 (2,0) Add app"), shown(workspace));
        assertTrue(downloaded.contains("Notes"));

        find(workspace, "Camera").performClick();
        assertEquals(CAMERA, shadowOf(app).getNextStartedActivity().getComponent());

        // the add item opens the app list; the app picked there takes its cell, on the page and in the table
        find(workspace, "Add app").performClick();
        ShadowActivity.IntentForResult pick = shadowOf(launcher).getNextStartedActivityForResult();
        AddApplication picker = Robolectric.buildActivity(AddApplication.class, pick.intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        find(picker.getWindow().getDecorView(), "Notes").performClick();
        shadowOf(launcher).receiveResult(pick.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        assertEquals(List.of("page 0 (0,0) Camera", "page 0 (1,0) Settings", "page 0 (0,1) Clock",
                "page 0 (1,1) Gallery", "page 0 (2,0) Notes", "page 0 (2,1) Add app"),
                shown(workspace));
        int rows = 0;
        for (int i = 0; i < 100 && rows == 0; i++) {
            Thread.sleep(50);
            try (Cursor c = app.getContentResolver().query(SimpleLauncherSettings.SimpleFavorites.CONTENT_URI, null,
                    "title = ? and screen = 0 and cellX = 2 and cellY = 0", new String[] {"Notes"}, null)) {
                rows = c.getCount();
            }
        }
        assertEquals(1, rows);
    }

    private static List<String> shown(SimpleWorkspace workspace) {
        List<String> shown = new ArrayList<>();
        for (int page = 0; page < workspace.getChildCount(); page++) {
            ViewGroup cells = (ViewGroup) workspace.getChildAt(page);
            for (int i = 0; i < cells.getChildCount(); i++) {
                SimpleItemInfo info = (SimpleItemInfo) cells.getChildAt(i).getTag();
                shown.add("page " + page + " (" + info.cellX + "," + info.cellY + ") " + info.title);
            }
        }
        return shown;
    }

    private static View find(View view, String title) {
        return HomeHost.findView(view, v -> v.getTag() instanceof SimpleItemInfo && title.equals(String.valueOf(((SimpleItemInfo) v.getTag()).title)));
    }
}
