/*
 * Starts the home with the recommend app present and checks where its card lands. The app's
 * package is registered with the package manager, and binding the recommend client's intent
 * returns the binder of an in-process RecommendService that reads its cards from a JSON resource
 * beside this test. The calendar card is installed, the home starts, and the test polls until a
 * card with the calendar month provider shows, then compares that card's screen with the right
 * second screen's id.
 */
package com.hihonor.android.launcher.recommend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;

import com.hihonor.android.launcher.GridPagedWorkspace;
import com.hihonor.android.launcher.Launcher;
import com.hihonor.android.launcher.cardstyle.model.CardstyleItemInfo;
import com.hihonor.android.launcher.start.HomeHost;
import com.hihonor.android.launcher.start.HomeHostRunner;
import com.hihonor.android.launcher.start.HomeSetups;
import com.hihonor.servicerecommend.host.RecommendService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * On a device with the right second screen, the home's first load asks the installed
 * service recommend app for its local cards and puts the recommended card on that screen.
 */
@RunWith(HomeHostRunner.class)
@HomeHostRunner.DeviceProperties("ro.config.launcher.right_second_screen=true")
public class RecommendCardManagerTest {
    @Test
    public void recommendedCardReachesTheRightSecondScreen() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // Set before the service is created and the home starts, so the service reads its cards
        // from this test's resource.
        System.setProperty(RecommendService.DATA_FILE_PROPERTY,
                getClass().getResource("recommend-cards.json").getPath());
        PackageInfo recommendApp = new PackageInfo();
        recommendApp.packageName = "com.hihonor.servicerecommend";
        recommendApp.applicationInfo = new ApplicationInfo();
        recommendApp.applicationInfo.packageName = recommendApp.packageName;
        shadowOf(context.getPackageManager()).installPackage(recommendApp);
        RecommendService service = Robolectric.setupService(RecommendService.class);
        // Any bind to the client's service intent gets this service's binder, under a component in
        // the recommend app's package.
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(
                RecommendClientImpl.getServiceIntent(),
                new ComponentName(recommendApp.packageName, RecommendService.class.getName()), service.onBind(null));
        HomeSetups.installCalendarCard();

        Launcher launcher = HomeHost.startHome();
        View card = null;
        // Up to 100 rounds of 50 ms (about 5 s): the sleep lets background loading run, the idle
        // runs what it posts to the main thread.
        for (int wait = 0; card == null && wait < 100; wait++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            card = HomeHost.shown(launcher, v -> v.getTag() instanceof CardstyleItemInfo
                    && HomeSetups.CALENDAR_MONTH.equals(((CardstyleItemInfo) v.getTag()).providerName));
        }

        // -1 means the home has no right second screen, so the next check would pass without
        // meaning anything.
        assertNotEquals(-1L, GridPagedWorkspace.getRightSecondScreenId());
        assertEquals("not shown: " + HomeHost.shownItems(launcher),
                GridPagedWorkspace.getRightSecondScreenId(), ((CardstyleItemInfo) card.getTag()).getScreenId());
    }
}
