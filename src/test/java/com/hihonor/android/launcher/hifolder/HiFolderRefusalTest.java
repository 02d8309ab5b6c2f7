package com.hihonor.android.launcher.hifolder;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.CompoundButton;

import com.hihonor.android.launcher.FolderInfo;
import com.hihonor.android.launcher.Launcher;
import com.hihonor.android.launcher.R;
import com.hihonor.android.launcher.Settings;
import com.hihonor.android.launcher.cloudfolder.CloudFolderManager;
import com.hihonor.android.launcher.start.HomeHost;
import com.hihonor.android.launcher.start.HomeHostRunner;
import com.hihonor.android.launcher.start.HomeHostTouch;
import com.hihonor.android.launcher.start.HomeSetups;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;
import java.util.List;

/**
 * Job 38, cloud folder without the user's agreement: on HiFolderTest's phone and files, a user who
 * refused the popular apps app's terms taps the popular-apps folder; the app answers the refusal,
 * which saves the app push off, and the folder's push switch shows the saved setting then and after
 * a tap on it. (Its own class: a second home started in HiFolderTest's JVM finds the folder manager
 * still opening the first home's folder, and ignores the tap on the folder.)
 */
@RunWith(HomeHostRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h760dp-xhdpi")
@HomeHostRunner.DeviceFiles(from = "/com/hihonor/android/launcher/cloudfolder/",
        value = {"cust/xml/hn_launcher_default_config.xml", "cust/xml/4x6/hn_launcher_default_workspace.xml"})
public class HiFolderRefusalTest {
    @Test
    public void refusedTermsSwitchShowsThePushSetting() throws Exception {
        HomeSetups.installPopularApps();
        Launcher launcher = HomeHost.startHome();
        FolderInfo folder = CloudFolderManager.getInstance().getFolderByAppId("100");
        // the folder is filled from the app's list, answered on other threads; the main clock moves on
        for (int i = 0; i < 100 && folder.getShortcutInfoList().isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }

        // the tap asks the app for the user's agreement, which the user refused: push is saved off
        HomeHostTouch touch = new HomeHostTouch(launcher);
        touch.tap(folder.getFolderIcon());
        CompoundButton push = launcher.getWorkspace().getOpenFolder().findViewById(R.id.folder_cloud_button);
        assertEquals(List.of(false, false), List.of(Settings.getAppPushState(), push.isChecked()));

        // a tap on the switch turns push on, and the switch shows it on
        touch.tap(push);
        assertEquals(List.of(true, true), List.of(Settings.getAppPushState(), push.isChecked()));
    }
}
