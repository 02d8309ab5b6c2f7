package com.hihonor.android.launcher.simpleui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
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

import java.util.ArrayList;
import java.util.List;

/**
 * Job 29: with the simple-mode home enabled, the HOME intent opens SimpleUILauncher; its page shows
 * the installed apps of the simple layout at their cells, an installed app not in it goes to its download folder,
 * and a tap on an app opens it.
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

        List<String> shown = new ArrayList<>();
        View camera = null;
        SimpleWorkspace workspace = launcher.getWorkspace();
        for (int page = 0; page < workspace.getChildCount(); page++) {
            ViewGroup cells = (ViewGroup) workspace.getChildAt(page);
            for (int i = 0; i < cells.getChildCount(); i++) {
                View view = cells.getChildAt(i);
                SimpleItemInfo info = (SimpleItemInfo) view.getTag();
                shown.add("page " + page + " (" + info.cellX + "," + info.cellY + ") " + info.title);
                if (info.intent != null && CAMERA.equals(info.intent.getComponent())) {
                    camera = view;
                }
            }
        }
        List<String> downloaded = new ArrayList<>();
        for (SimpleApplicationInfo other : SimpleLauncherModel.sDownloadApps) {
            downloaded.add(String.valueOf(other.title));
        }
        assertEquals(List.of("page 0 (0,0) Camera", "page 0 (1,0) Settings", "page 0 (0,1) Clock",
                "page 0 (1,1) Gallery"), shown);
        assertTrue(downloaded.contains("Notes"));

        camera.performClick();
        assertEquals(CAMERA, shadowOf(app).getNextStartedActivity().getComponent());
    }
}
