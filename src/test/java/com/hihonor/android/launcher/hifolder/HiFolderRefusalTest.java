package com.hihonor.android.launcher.hifolder;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.CompoundButton;

import com.hihonor.android.launcher.Folder;
import com.hihonor.android.launcher.FolderInfo;
import com.hihonor.android.launcher.Launcher;
import com.hihonor.android.launcher.R;
import com.hihonor.android.launcher.Settings;
import com.hihonor.android.launcher.start.HomeHost;
import com.hihonor.android.launcher.start.HomeHostRunner;
import com.hihonor.android.launcher.start.HomeHostTouch;
import com.hihonor.android.launcher.start.HomeSetups;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.List;

/**
 * Cloud folder without the user's agreement: on a phone whose customization file turns cloud
 * folders on and whose preset layout holds the popular-apps folder (appid 100) with an installed app
 * in it, a user who refused the popular apps app's terms taps that folder; the app answers the
 * refusal, which saves the app push off and keeps the folder open for its installed app; the folder
 * shows its detail bar, and its push switch the saved setting then and after a tap on it.
 */
@RunWith(HomeHostRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h760dp-xhdpi")
@HomeHostRunner.DeviceFiles({"cust/xml/hn_launcher_default_config.xml", "cust/xml/4x6/hn_launcher_default_workspace.xml"})
public class HiFolderRefusalTest {
    @Test
    public void refusedTermsSwitchShowsThePushSetting() throws Exception {
        HomeHost.installApp("com.example.notes", "Notes");
        // the recommended apps join the installed one
        FolderInfo folder = HomeSetups.startWithPopularAppsFolder(2);
        Launcher launcher = Launcher.getLauncher(folder.getFolderIcon().getContext());

        // the tap asks the app for the user's agreement, which the user refused: push is saved off
        HomeHostTouch touch = new HomeHostTouch(launcher);
        touch.tap(folder.getFolderIcon());
        Folder open = launcher.getWorkspace().getOpenFolder();
        CompoundButton push = open.findViewById(R.id.folder_cloud_button);
        assertEquals(List.of(View.VISIBLE, false, false),
                List.of(open.getLiveFolderDetailBtn().getVisibility(), Settings.getAppPushState(), push.isChecked()));

        // a tap on the switch turns push on, and the switch shows it on
        touch.tap(push);
        assertEquals(List.of(true, true), List.of(Settings.getAppPushState(), push.isChecked()));
    }
}
