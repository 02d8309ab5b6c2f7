package com.hihonor.android.launcher.cloudfolder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.text.Layout;
import android.view.View;
import android.widget.TextView;

import com.hihonor.android.launcher.FolderInfo;
import com.hihonor.android.launcher.Launcher;
import com.hihonor.android.launcher.R;
import com.hihonor.android.launcher.Settings;
import com.hihonor.android.launcher.ShortcutInfo;
import com.hihonor.android.launcher.start.HomeHost;
import com.hihonor.android.launcher.start.HomeHostRunner;
import com.hihonor.android.launcher.start.HomeHostTouch;
import com.hihonor.android.launcher.start.HomeSetups;
import com.hihonor.popularapps.host.PopularAppsRemoteService;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Cloud folder: on a device whose customization file turns cloud folders on and whose
 * preset layout holds the popular-apps folder (appid 100), the home fills that folder with the
 * apps the popular apps app recommends for it; a user who refused that app's terms taps the folder,
 * and the folder, with no installed app in it, closes again on the refusal. A user who agreed opens
 * the folder and taps a recommended app in it: that app's detail card opens.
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

    /** A tap on a recommended app the app gave the folder opens the app's detail card for it. */
    @Test
    public void tapOnARecommendedAppShowsItsDetailCard() throws Exception {
        System.setProperty(PopularAppsRemoteService.AGREED_PROPERTY, "true");
        FolderInfo folder = HomeSetups.startWithPopularAppsFolder(2);
        tapTidyBudgetInOpenFolder(Launcher.getLauncher(folder.getFolderIcon().getContext()), folder);
    }

    /** After a restart the loader binds the recommended apps from launcher.db; a tap opens the card. */
    @Test
    public void tapOnARecommendedAppAfterRestartShowsItsDetailCard() throws Exception {
        System.setProperty(PopularAppsRemoteService.AGREED_PROPERTY, "true");
        HomeSetups.startWithPopularAppsFolder(2);
        Launcher launcher = HomeHost.startHome();
        tapTidyBudgetInOpenFolder(launcher, CloudFolderManager.getInstance().getFolderByAppId("100"));
    }

    /** An app in the open folder, its name centred under its picture, is drawn alike after a restart. */
    @Test
    public void appsInTheOpenFolderStandAlikeWithCentredNames() throws Exception {
        System.setProperty(PopularAppsRemoteService.AGREED_PROPERTY, "true");
        FolderInfo folder = HomeSetups.startWithPopularAppsFolder(2);
        View before = inOpenFolder(Launcher.getLauncher(folder.getFolderIcon().getContext()), folder, "Weather Pro");
        Launcher launcher = HomeHost.startHome();
        TextView after = (TextView) inOpenFolder(launcher,
                CloudFolderManager.getInstance().getFolderByAppId("100"), "Weather Pro");
        Layout name = after.getLayout();
        assertEquals((after.getWidth() + after.getCompoundPaddingLeft() - after.getCompoundPaddingRight()) / 2f,
                after.getCompoundPaddingLeft() - after.getScrollX() + (name.getLineLeft(0) + name.getLineRight(0)) / 2, 2f);
        assertTrue(HomeHost.drawn(before).sameAs(HomeHost.drawn(after)));
    }

    /**
     * An app of the open folder held, the delete bar's icon and word show above the
     * "Recommended apps" switch, not over its word; let go, a tap on the switch still turns it.
     */
    @Test
    public void theSwitchLiesBelowTheDeleteBarWhileAnAppIsHeld() throws Exception {
        System.setProperty(PopularAppsRemoteService.AGREED_PROPERTY, "true");
        FolderInfo folder = HomeSetups.startWithPopularAppsFolder(2);
        Launcher launcher = Launcher.getLauncher(folder.getFolderIcon().getContext());
        HomeHostTouch touch = new HomeHostTouch(launcher);
        View app = inOpenFolder(launcher, folder, "Weather Pro");
        View cloudSwitch = launcher.getWorkspace().getOpenFolder().findViewById(R.id.folder_cloud_button);
        touch.pickUp(app);
        int barBottom = Math.max(HomeHost.bounds(launcher.findViewById(R.id.delete_target_image))[3],
                HomeHost.bounds(launcher.findViewById(R.id.delete_target_text))[3]);
        assertTrue(barBottom + " > " + HomeHost.bounds(cloudSwitch)[1], barBottom <= HomeHost.bounds(cloudSwitch)[1]);
        touch.up();
        boolean isPushOn = Settings.getAppPushState();
        touch.tap(cloudSwitch);
        assertEquals(!isPushOn, Settings.getAppPushState());
    }

    @After
    public void forgetAgreement() {
        System.clearProperty(PopularAppsRemoteService.AGREED_PROPERTY);
    }

    /** The folder opened by a tap, then a tap on Tidy Budget: the detail card starts on it (its second app). */
    private static void tapTidyBudgetInOpenFolder(Launcher launcher, FolderInfo folder) {
        new HomeHostTouch(launcher).tap(inOpenFolder(launcher, folder, "Tidy Budget"));
        Intent card = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Arrays.asList(new ComponentName("com.hihonor.popularapps", "com.hihonor.popularapps.ui.AppDetailCard"), 1),
                card == null ? null : Arrays.asList(card.getComponent(), card.getIntExtra("key.showCardPosition", -1)));
    }

    /** The folder opened by a tap; its app of the title. */
    private static View inOpenFolder(Launcher launcher, FolderInfo folder, String title) {
        new HomeHostTouch(launcher).tap(folder.getFolderIcon());
        return HomeHost.findView(launcher.getWorkspace().getOpenFolder(), v -> v.getTag() instanceof CloudCutInfo
                && title.equals(String.valueOf(((CloudCutInfo) v.getTag()).getTitle())));
    }
}
