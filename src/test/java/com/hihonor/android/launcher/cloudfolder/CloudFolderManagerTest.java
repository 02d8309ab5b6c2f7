package com.hihonor.android.launcher.cloudfolder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.hihonor.android.launcher.FolderInfo;
import com.hihonor.android.launcher.Launcher;
import com.hihonor.android.launcher.Settings;
import com.hihonor.android.launcher.ShortcutInfo;
import com.hihonor.android.launcher.start.HomeHostRunner;
import com.hihonor.android.launcher.start.HomeHostTouch;
import com.hihonor.android.launcher.start.HomeSetups;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Job 38, cloud folder: on a device whose customization file turns cloud folders on and whose
 * preset layout holds the popular-apps folder (appid 100), the home fills that folder with the
 * apps the popular apps app recommends for it; a user who refused that app's terms taps the folder,
 * and the folder, with no installed app in it, closes again on the refusal.
 */
@RunWith(HomeHostRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@HomeHostRunner.DeviceFiles({"cust/xml/hn_launcher_default_config.xml", "cust/xml/4x6/hn_launcher_default_workspace.xml"})
public class CloudFolderManagerTest {
    @Test
    public void popularAppsFolderShowsTheRecommendedApps() throws Exception {
        FolderInfo folder = HomeSetups.startWithPopularAppsFolder(1);
        Launcher launcher = Launcher.getLauncher(folder.getFolderIcon().getContext());
        List<String> titles = new ArrayList<>();
        for (ShortcutInfo item : folder.getShortcutInfoList()) {
            titles.add(String.valueOf(item.getTitle()));
        }
        assertTrue(titles.toString(), titles.contains("Weather Pro"));

        // the tap opens the folder and asks the app for the user's agreement; the refusal saves the
        // app push off and closes the folder
        new HomeHostTouch(launcher).tap(folder.getFolderIcon());
        assertEquals(Arrays.asList(false, null),
                Arrays.asList(Settings.getAppPushState(), launcher.getWorkspace().getOpenFolder()));
    }
}
