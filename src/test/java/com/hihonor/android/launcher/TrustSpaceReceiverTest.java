/*
 * Tests the trust space broadcast by switching the badge hint setting on, installing two apps,
 * starting home, and sending add and then remove broadcasts for one package. The main looper is
 * idled after each send so that the receiver runs before the checks. The bank shortcut is looked
 * up once, before the removal, so the removal checks pass only if that same ShortcutInfo loses its
 * flag and its mark.
 */
package com.hihonor.android.launcher;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;

import com.hihonor.android.launcher.start.HomeHost;
import com.hihonor.android.launcher.start.HomeHostRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

/**
 * Trust space: the trust space app's broadcast marks every home-screen icon of the added
 * package with the trust space badge, and a later removal takes the mark off again.
 */
@RunWith(HomeHostRunner.class)
public class TrustSpaceReceiverTest {
    /**
     * One action covers both directions; the extra key that is set, ADD_TO_TRUSTSPACE or
     * REMOVE_FROM_TRUSTSPACE, selects adding or removing.
     */
    private static final String ACTION = "com.android.launcher.action.ADD_REMOVE_TRUSTSPACE";

    @Test
    public void addAndRemoveBroadcastsMarkAndUnmarkTheApp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // the trust space app has switched its badge hint on
        Settings.Secure.putInt(app.getContentResolver(), "trust_secure_hint_enable", 1);
        HomeHost.installApp("com.example.bank", "Bank");
        HomeHost.installApp("com.example.maps", "Maps");
        Launcher launcher = HomeHost.startHome();

        app.sendBroadcast(new Intent(ACTION).putExtra("ADD_TO_TRUSTSPACE", "com.example.bank"));
        // sendBroadcast only queues delivery; idling the main looper runs the receiver and any
        // work it posts.
        shadowOf(Looper.getMainLooper()).idle();
        ShortcutInfo bank = shownApp(launcher, "com.example.bank");
        assertTrue(bank.isTrustSpaceApp);
        assertTrue(bank.mBitmaps.contains("add_trustspace_mark_flag"));
        // The untouched maps shortcut shows that the mark is limited to the named package.
        assertFalse(shownApp(launcher, "com.example.maps").isTrustSpaceApp);

        app.sendBroadcast(new Intent(ACTION).putExtra("REMOVE_FROM_TRUSTSPACE", "com.example.bank"));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(bank.isTrustSpaceApp);
        assertFalse(bank.mBitmaps.contains("add_trustspace_mark_flag"));
    }

    /**
     * Walks every shortcut in the model and returns the first one whose intent component has the
     * given package. Shortcuts with no intent or no component are skipped, and the test fails if
     * none match.
     */
    private static ShortcutInfo shownApp(Launcher launcher, String packageName) {
        for (ShortcutInfo info : launcher.getModel().getAllShortcutInfos()) {
            if (info.intent != null && info.intent.getComponent() != null
                    && packageName.equals(info.intent.getComponent().getPackageName())) {
                return info;
            }
        }
        throw new AssertionError(packageName + " not on the home screen");
    }
}
