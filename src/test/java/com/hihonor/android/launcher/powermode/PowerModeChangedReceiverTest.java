/*
 * Checks that PowerModeManager's singleton turns performance mode on for a broadcast with state 3
 * and off again for a broadcast that has no state extra.
 */
package com.hihonor.android.launcher.powermode;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.hihonor.android.launcher.start.HomeHostRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

/**
 * The power-mode broadcast reaches the manifest's receiver, which records the new mode.
 */
@RunWith(HomeHostRunner.class)
public class PowerModeChangedReceiverTest {
    /**
     * Must match the action the receiver filters on, or neither broadcast arrives.
     */
    private static final String ACTION = "hihonor.intent.action.POWER_MODE_CHANGED_ACTION";

    @Test
    public void broadcastSetsAndLeavesPerformanceMode() {
        Application app = RuntimeEnvironment.getApplication();

        app.sendBroadcast(new Intent(ACTION).putExtra("state", 3));
        // The broadcast is delivered through the main looper, so it must be idled before the mode
        // is read; otherwise the check sees the old mode.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(PowerModeManager.getInstance().isPerformanceMode());

        // no state: the receiver takes the default mode, 2
        app.sendBroadcast(new Intent(ACTION));
        // The second broadcast needs its own idle, for the same reason.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(PowerModeManager.getInstance().isPerformanceMode());
    }
}
