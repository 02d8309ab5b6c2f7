package com.hihonor.android.launcher.quickstep.singlehand;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.MotionEvent;

import com.android.wm.shell.recents.IRecentTasks;
import com.hihonor.android.launcher.Launcher;
import com.hihonor.android.launcher.start.HomeHost;
import com.hihonor.android.launcher.start.HomeHostInput;
import com.hihonor.android.launcher.start.HomeHostRunner;
import com.hihonor.android.launcher.start.HomeHostTasks;
import com.hihonor.android.launcher.start.HomeHostTouch;
import com.hihonor.android.launcher.start.HomeSetups;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;

/**
 * On a folded fold's outer screen, where single-hand mode is offered: the system's window
 * manager writes the single-hand side to the global setting single_hand_mode; the started launcher
 * follows it, and is out of the mode again when the setting is cleared. With gesture navigation a
 * finger that slides along the bottom edge and rests there enters the mode on the side it went,
 * from home as from an app.
 */
@RunWith(HomeHostRunner.class)
@Config(shadows = HomeHostTasks.class)
@HomeHostRunner.DeviceProperties({"msc.config.fold_disp=1148,0,2200,2480,2200,2480", "sys.fold.display_mode=2"})
public class SingleHandManagerTest {
    @Test
    public void launcherFollowsTheSystemSingleHandMode() throws Exception {
        Launcher launcher = HomeHost.startHome();
        assertFalse(SingleHandVerified.isLazyMode(launcher));

        Settings.Global.putString(launcher.getContentResolver(), "single_hand_mode", "left");
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(SingleHandVerified.isLazyMode(launcher));

        Settings.Global.putString(launcher.getContentResolver(), "single_hand_mode", "");
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(SingleHandVerified.isLazyMode(launcher));
    }

    @Test
    public void slideRightAlongTheBottomOfHomeAndRestEntersRightHandMode() throws Exception {
        Launcher launcher = gestureHome();

        slideAlongTheBottomAndRest(1);

        assertEquals("right", Settings.Global.getString(launcher.getContentResolver(), "single_hand_mode"));
        assertTrue(SingleHandVerified.isLazyMode(launcher));
    }

    @Test
    public void slideLeftAlongTheBottomOfAnAppAndRestEntersLeftHandMode() throws Exception {
        Launcher launcher = gestureHome();
        HomeHostTasks.runApp(launcher, 7, new ComponentName("com.example.mail", "com.example.mail.MainActivity"));

        slideAlongTheBottomAndRest(-1);

        assertEquals("left", Settings.Global.getString(launcher.getContentResolver(), "single_hand_mode"));
        assertTrue(SingleHandVerified.isLazyMode(launcher));
    }

    @Test
    public void slideAlongTheBottomLiftedWhileMovingLeavesTheModeOff() throws Exception {
        Launcher launcher = gestureHome();

        // 45% of the width in 90 ms, lifted at once
        slideAlongTheBottom(1, 0.05f, 9, 0);

        assertNull(Settings.Global.getString(launcher.getContentResolver(), "single_hand_mode"));
        assertFalse(SingleHandVerified.isLazyMode(launcher));
    }

    @Test
    public void slideAndRestAfterASlideThatDidNotEnterStillEnters() throws Exception {
        Launcher launcher = gestureHome();
        // a short slide that rests: too short to enter
        slideAlongTheBottom(-1, 0.04f, 2, 50);
        assertNull(Settings.Global.getString(launcher.getContentResolver(), "single_hand_mode"));

        slideAlongTheBottomAndRest(1);

        assertEquals("right", Settings.Global.getString(launcher.getContentResolver(), "single_hand_mode"));
    }

    @Test
    public void slideThatSlowsDownAsItPassesAThirdOfTheWidthEnters() throws Exception {
        Launcher launcher = gestureHome();
        DisplayMetrics display = RuntimeEnvironment.getApplication().getResources().getDisplayMetrics();
        float y = display.heightPixels - 2;
        long down = SystemClock.uptimeMillis();
        HomeHostInput.gesture(down, down, MotionEvent.ACTION_DOWN, display.widthPixels / 2f, y);
        // 28% of the width in 70 ms, then slowly on to 38% in 200 ms, and lifted there
        for (int i = 1; i <= 7; i++) {
            float x = display.widthPixels * (0.5f + i * 0.04f);
            HomeHostInput.gesture(down, down + i * 10, MotionEvent.ACTION_MOVE, x, y);
        }
        HomeHostInput.gesture(down, down + 270, MotionEvent.ACTION_MOVE, display.widthPixels * 0.88f, y);
        HomeHostInput.gesture(down, down + 280, MotionEvent.ACTION_UP, display.widthPixels * 0.88f, y);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

        assertEquals("right", Settings.Global.getString(launcher.getContentResolver(), "single_hand_mode"));
    }

    /** Gesture navigation is on, the home shown in front, and SystemUI has bound the overview service. */
    private static Launcher gestureHome() throws Exception {
        Settings.Secure.putInt(RuntimeEnvironment.getApplication().getContentResolver(), "secure_gesture_navigation", 1);
        Launcher launcher = HomeHost.startHome();
        new HomeHostTouch(launcher);
        HomeSetups.bindOverviewService("extra_shell_recent_tasks", new IRecentTasks.Stub() { });
        return launcher;
    }

    /**
     * A finger from the middle of the bottom edge slides sideways (1 right, -1 left) by two fifths
     * of the screen's width along it, rests there for half a second, and is lifted.
     */
    private static void slideAlongTheBottomAndRest(int direction) {
        slideAlongTheBottom(direction, 0.04f, 10, 50);
    }

    /**
     * A finger from the middle of the bottom edge slides sideways by the fraction of the screen's
     * width every 10 ms for that many steps, rests there for that many 10 ms, and is lifted.
     */
    private static void slideAlongTheBottom(int direction, float step, int steps, int rests) {
        DisplayMetrics display = RuntimeEnvironment.getApplication().getResources().getDisplayMetrics();
        float y = display.heightPixels - 2;
        float x = display.widthPixels / 2f;
        long down = SystemClock.uptimeMillis();
        HomeHostInput.gesture(down, down, MotionEvent.ACTION_DOWN, x, y);
        for (int i = 1; i <= steps + rests; i++) {
            x = display.widthPixels / 2f + direction * Math.min(i, steps) * display.widthPixels * step;
            HomeHostInput.gesture(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, x, y);
        }
        HomeHostInput.gesture(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }
}
