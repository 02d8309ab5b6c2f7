package com.hihonor.android.launcher.hifolder;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.os.Looper;

import com.hihonor.android.launcher.FolderInfo;
import com.hihonor.android.launcher.Launcher;
import com.hihonor.android.launcher.Settings;
import com.hihonor.android.launcher.cloudfolder.CloudFolderManager;
import com.hihonor.android.launcher.start.HomeHost;
import com.hihonor.android.launcher.start.HomeHostRunner;
import com.hihonor.android.launcher.start.HomeHostTouch;
import com.hihonor.popularapps.host.PopularAppsRemoteService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * Job 15, recommended-apps folder: on a device whose customization file turns cloud folders on and
 * whose preset layout holds the popular-apps folder (appid 100), a user who agreed to the popular
 * apps app's terms opens that folder; its recommended-apps bar shows the apps that app recommends.
 */
@RunWith(HomeHostRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@HomeHostRunner.DeviceFiles({"cust/xml/hn_launcher_default_config.xml", "cust/xml/4x6/hn_launcher_default_workspace.xml"})
public class HiFolderTest {
    @Test
    public void openFolderShowsTheRecommendedApps() throws Exception {
        Settings.setDesktopLayoutCells("4x6,5x6");
        System.setProperty(PopularAppsRemoteService.DATA_FILE_PROPERTY,
                Paths.get(getClass().getResource("recommended-apps.json").toURI()).toString());
        System.setProperty(PopularAppsRemoteService.AGREED_PROPERTY, "true");
        HomeHost.installApp("com.hihonor.popularapps", "Popular apps");
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName("com.hihonor.popularapps", "com.hihonor.popularapps.aidl.RemoteService"),
                Robolectric.setupService(PopularAppsRemoteService.class).onBind(null));
        Launcher launcher = HomeHost.startHome();
        FolderInfo folder = CloudFolderManager.getInstance().getFolderByAppId("100");

        new HomeHostTouch(launcher).tap(folder.getFolderIcon());
        // the bar asks the app for its apps, which answers on other threads; the main clock moves on
        HiFolderCustomizeContainer bar = folder.getFolderIcon().getHiFolder().mHiFolderContainer;
        List<String> names = new ArrayList<>();
        for (int i = 0; i < 100 && names.isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
            bar.getAppList().forEach(app -> names.add(app.getAppName()));
        }
        assertEquals(List.of("Weather Pro", "Trail Maps"), names);
    }
}
