package com.hihonor.android.launcher.hiboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ComponentName;
import android.content.Intent;
import android.view.View;

import androidx.test.platform.app.InstrumentationRegistry;

import com.hihonor.android.launcher.Launcher;
import com.hihonor.android.launcher.Workspace;
import com.hihonor.android.launcher.start.HomeHost;
import com.hihonor.android.launcher.start.HomeHostRunner;
import com.hihonor.android.launcher.start.HomeHostTouch;
import com.hihonor.intelligent.remoteservice.LauncherOverlayService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;

import static org.robolectric.Shadows.shadowOf;

/**
 * Negative screen: on a device of the region the negative-screen app serves, whose
 * customization file turns the negative screen on (config_hnReadEnable) and that has that app, the home connects to that app's
 * overlay service; a swipe right on the first page opens the negative screen, the overlay's answers
 * moving the home aside, and the Home key closes it; a short pull right settles back on the first page,
 * whence a left swipe turns the page.
 */
@RunWith(HomeHostRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@HomeHostRunner.DeviceProperties("ro.product.locale.region=CN")
@HomeHostRunner.DeviceFiles("cust/xml/hn_launcher_default_config.xml")
public class HiBoardClientManagerTest {
    @Test
    public void homeConnectsToTheNegativeScreenASwipeOpensItAndHomeClosesIt() throws Exception {
        Launcher launcher = startWithNegativeScreen();

        NegativeScreenClient client = HiBoardClientManager.getInstance().mNegativeScreenClient;
        assertTrue(client.getClass().getName(), client instanceof HiBoardClient);
        assertTrue(((HiBoardClient) client).isConnected());
        // a swipe right on the first page pulls it past the page and opens the negative screen
        HomeHostTouch touch = new HomeHostTouch(launcher);
        View page = launcher.getWorkspace().getChildAt(0);
        float[] at = HomeHostTouch.center(page);
        touch.down(at[0] - page.getWidth() / 3f, at[1]);
        touch.moveTo(at[0] + page.getWidth() / 3f, at[1]);
        touch.up();
        assertTrue(launcher.isHiboardShowing());
        assertEquals(launcher.getDragLayer().getWidth(), launcher.getDragLayer().getTranslationX(), 1f);

        // the Home key closes it
        InstrumentationRegistry.getInstrumentation().callActivityOnNewIntent(launcher,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME));
        touch.frames(1000);
        assertFalse(launcher.isHiboardShowing());
        assertEquals(0f, launcher.getDragLayer().getTranslationX(), 1f);
    }

    @Test
    public void aShortPullRightSettlesOnTheFirstPageAndALeftSwipeTurnsIt() throws Exception {
        HomeHost.installApp("com.example.mail", "Mail");
        Launcher launcher = startWithNegativeScreen();
        HomeHostTouch touch = new HomeHostTouch(launcher);
        Workspace workspace = launcher.getWorkspace();
        float y = workspace.getHeight() / 2f;
        touch.down(workspace.getWidth() * 0.5f, y);
        touch.moveTo(workspace.getWidth() * 0.7f, y);
        touch.up();
        assertFalse(launcher.isHiboardShowing());
        assertEquals(0, workspace.getCurrentPage());

        touch.down(workspace.getWidth() * 0.9f, y);
        touch.moveTo(workspace.getWidth() * 0.1f, y);
        touch.up();
        assertFalse(launcher.isHiboardShowing());
        assertEquals(1, workspace.getCurrentPage());
    }

    /** Recreated, as when the feed is switched on, the client first detaches the home's window from the service. */
    @Test
    public void recreateDetachesTheWindowFromTheOverlayService() throws Exception {
        startWithNegativeScreen();
        assertTrue(((HiBoardClient) HiBoardClientManager.getInstance().mNegativeScreenClient).isConnected());
        ShadowLog.clear();

        HiBoardClientManager.getInstance().recreate();
        assertTrue(ShadowLog.getLogsForTag("LauncherOverlayService").stream()
                .anyMatch(log -> "windowDetached".equals(log.msg)));
    }

    /** The home started with the negative-screen app installed and its overlay service bound. */
    private static Launcher startWithNegativeScreen() throws InterruptedException {
        HomeHost.installApp("com.hihonor.hiboard", "Negative screen");
        // the app's service, as the device starts it when the launcher binds it
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName("com.hihonor.hiboard", LauncherOverlayService.class.getName()),
                Robolectric.setupService(LauncherOverlayService.class).onBind(null));
        return HomeHost.startHome();
    }
}
