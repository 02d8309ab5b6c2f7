/*
 * Checks, under Robolectric, which activity the launcher starts when three fingers swipe up over a
 * running app. Each test first calls appInFrontOfHome, which writes the settings, registers the
 * account provider, grants the permission, starts home with Mail in front and binds the overview
 * service. Then threeFingersUp builds the gesture, and send hands each event straight to the touch
 * interaction manager, idling loopers between events so posted work runs. The signed-in test also
 * binds the control-centre service and sets a system property, which signOut clears after every
 * test.
 */
package com.hihonor.android.launcher.tasktransfercenter;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.InputDevice;
import android.view.MotionEvent;

import com.android.launcher3.util.Executors;
import com.android.wm.shell.recents.IRecentTasks;
import com.hihonor.android.launcher.Launcher;
import com.hihonor.android.launcher.quickstep.TouchInteractionService;
import com.hihonor.android.launcher.start.HomeHost;
import com.hihonor.android.launcher.start.HomeHostRunner;
import com.hihonor.android.launcher.start.HomeHostTasks;
import com.hihonor.android.launcher.start.HomeSetups;
import com.hihonor.controlcenter.ThreeFingerUpService;
import com.hihonor.id.host.HasLoginProvider;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;

/**
 * Task transfer: three fingers swiped up over an app, on a device that can transfer tasks
 * and whose user agreed to it, take the app to the control centre when the user is signed in to an
 * account; not signed in, the sign-in guide opens instead.
 */
@RunWith(HomeHostRunner.class)
@HomeHostRunner.DeviceProperties("msc.super_device.capability_level=2")
@Config(shadows = HomeHostTasks.class)
public class TaskTransferConsumerTest {
    /**
     * Run as task 7 over home; its package is the one the signed-in test expects in the
     * packageNames extra of the started intent.
     */
    private static final ComponentName MAIL = new ComponentName("com.example.mail", "com.example.mail.MainActivity");

    @After
    public void signOut() {
        // System properties last for the whole JVM, so without this a later test in the same run
        // would still find the user signed in.
        System.clearProperty(HasLoginProvider.SIGNED_IN_PROPERTY);
    }

    @Test
    public void threeFingerSwipeOverAnAppSignedInMovesItToTheControlCentre() throws Exception {
        // Set before home starts and before the gesture, so the signed-in answer is in place from
        // the first check.
        System.setProperty(HasLoginProvider.SIGNED_IN_PROPERTY, "true");
        Application app = appInFrontOfHome();
        ThreeFingerUpService controlCentre = Robolectric.setupService(ThreeFingerUpService.class);
        // Any bindService with this action and package now resolves to the control-centre instance
        // set up above and gets its binder.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
                new Intent("com.hihonor.controlcenter.ThreeFingerUpService").setPackage("com.hihonor.controlcenter"),
                new ComponentName("com.hihonor.controlcenter", ThreeFingerUpService.class.getName()),
                controlCentre.onBind(null));

        threeFingersUp();

        // Takes the oldest started activity not yet read, which is the first start the gesture
        // caused.
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(new ComponentName("com.hihonor.controlcenter", "com.hihonor.controlview.ControlHomeActivity"),
                started.getComponent());
        assertEquals("com.example.mail", started.getStringExtra("packageNames"));
    }

    @Test
    public void threeFingerSwipeOverAnAppNotSignedInOpensTheGuide() throws Exception {
        // No sign-in property is set here, and signOut cleared any earlier one, so the user counts
        // as signed out.
        Application app = appInFrontOfHome();

        threeFingersUp();

        assertEquals("honor.action.guide_dialog", shadowOf(app).getNextStartedActivity().getAction());
    }

    /**
     * Gesture navigation is on, the user agreed to task transfer and saw its guide, the account app
     * answers, and the launcher is home behind an app, bound by SystemUI.
     */
    private static Application appInFrontOfHome() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The value 1 turns on gesture navigation, records the user's agreement to task transfer
        // and marks its guide as seen; each value lives in its own settings table (Secure, System,
        // Global).
        Settings.Secure.putInt(app.getContentResolver(), "secure_gesture_navigation", 1);
        Settings.System.putInt(app.getContentResolver(), "super_device_agree_state", 1);
        Settings.Global.putInt(app.getContentResolver(), "GUIDE_DIALOG", 1);
        // Registers the account provider under the authority the launcher queries, so the sign-in
        // question gets an answer.
        Robolectric.setupContentProvider(HasLoginProvider.class, "com.hihonor.id.api.provider");
        shadowOf(app).grantPermissions("android.permission.CONTROL_REMOTE_APP_TRANSITION_ANIMATIONS");
        Launcher launcher = HomeHost.startHome();
        // Puts Mail in front of the launcher as task id 7; the gesture is made over this app.
        HomeHostTasks.runApp(launcher, 7, MAIL);
        // Registers an empty recent-tasks binder under the extra key, so the launcher finds itself
        // bound as the overview service.
        HomeSetups.bindOverviewService("extra_shell_recent_tasks", new IRecentTasks.Stub() { });
        return app;
    }

    /** Three fingers side by side in the middle of the screen, moved up half the screen in ten steps. */
    private static void threeFingersUp() {
        DisplayMetrics display = RuntimeEnvironment.getApplication().getResources().getDisplayMetrics();
        // Fingers sit at 30%, 50% and 70% of the width, all at 70% of the height. With a height of
        // 1000 px, each of the ten moves lifts them 50 px, ending at 200 px.
        float[] xs = {display.widthPixels * 0.3f, display.widthPixels * 0.5f, display.widthPixels * 0.7f};
        float y = display.heightPixels * 0.7f;
        long down = SystemClock.uptimeMillis();
        send(down, MotionEvent.ACTION_DOWN, 1, xs, y);
        // The pointer index is packed above ACTION_POINTER_INDEX_SHIFT. The finger count passed
        // grows 1, 2, 3, so each event carries every finger that is down so far.
        send(down, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 2, xs, y);
        send(down, MotionEvent.ACTION_POINTER_DOWN | (2 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 3, xs, y);
        for (int i = 1; i <= 10; i++) {
            send(down, MotionEvent.ACTION_MOVE, 3, xs, y - i * display.heightPixels * 0.05f);
            // Runs what the gesture handling posted to the UI helper executor before the next move
            // arrives.
            shadowOf(Executors.UI_HELPER_EXECUTOR.getLooper()).idle();
        }
        // Advances fake time by one second on the main looper, so delayed work runs before the
        // test checks the started activity.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private static void send(long downTime, int action, int fingers, float[] xs, float y) {
        // Arrays sized to the finger count take the first entries of xs; pointer ids follow the
        // index, 0 to 2.
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[fingers];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[fingers];
        for (int i = 0; i < fingers; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            properties[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xs[i];
            coords[i].y = y;
        }
        // the device's input system marks the touches it hands the gesture monitor (0x10000)
        MotionEvent ev = MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action, fingers, properties, coords,
                0, 0, 1f, 1f, 0, 0, InputDevice.SOURCE_TOUCHSCREEN, 0x10000);
        // Handed straight to the static manager, skipping the platform's input dispatch.
        TouchInteractionService.sTouchInterationManager.onInputEvent(ev);
        // 16 ms of fake time per event, about one frame at 60 Hz, lets the main-thread work queued
        // by the event run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
    }
}
