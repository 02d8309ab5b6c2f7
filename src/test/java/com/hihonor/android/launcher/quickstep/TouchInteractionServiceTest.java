package com.hihonor.android.launcher.quickstep;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.animation.ValueAnimator;
import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.launcher3.util.Executors;
import com.android.quickstep.RecentsModel;
import com.android.quickstep.views.RecentsView;
import com.android.systemui.shared.recents.hwutil.HwRecentsTaskUtils;
import com.android.systemui.SystemUiProxyStandIn;
import com.android.wm.shell.recents.IRecentTasks;
import com.hihonor.android.launcher.Launcher;
import com.hihonor.android.launcher.R;
import com.hihonor.android.launcher.quickstep.touchinteraction.RealTouchInteractionMgr;
import com.hihonor.android.launcher.quickstep.util.HnLauncherState;
import com.hihonor.android.launcher.quickstep.views.HnTaskView;
import com.hihonor.android.launcher.start.HomeHost;
import com.hihonor.android.launcher.start.HomeHostInput;
import com.hihonor.android.launcher.start.HomeHostTouch;
import com.hihonor.android.launcher.start.HomeHostTasks;
import com.hihonor.android.launcher.start.HomeHostRunner;
import com.hihonor.android.launcher.start.HomeSetups;
import com.hihonor.systemmanager.host.TrimAllReceiver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivityManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * SystemUI binds the launcher's overview service from the manifest and hands it its proxy;
 * the launcher keeps SystemUI's proxy and opens its gesture input monitor. A swipe up from an app
 * through that monitor takes the launcher home; a swipe held on the way up opens recents with the app's task.
 * In recents each task's page shows its app's icon and name, and the memory line its units. A task's page
 * swiped up removes the task through the task manager, a tap on it starts the task from recents and
 * recents closes; the clear-all button asks the system manager,
 * which removes the tasks and replies, and the launcher says so at once.
 * With home in front the swipe goes to the home's own touch controllers: a swipe up opens recents.
 */
@RunWith(HomeHostRunner.class)
@Config(shadows = HomeHostTasks.class)
// a phone with 8 GB of memory (in KB)
@HomeHostRunner.DeviceProperties("msc.config.ramSize=8388608")
public class TouchInteractionServiceTest {
    @Test
    public void swipeUpFromAppGoesHome() throws Exception {
        Launcher launcher = appInFrontOfHome();

        // a quick swipe from the bottom edge most of the way up
        swipeUp(launcher.getResources().getDisplayMetrics().heightPixels * 0.8f, 10, 0);

        assertEquals(Boolean.TRUE, HomeHostTasks.finishedToHome());
        assertSame(HnLauncherState.NORMAL, launcher.getStateManager().getState());
    }

    @Test
    public void swipeAndHoldOpensRecents() throws Exception {
        Launcher launcher = appInFrontOfHome();
        // an app used before, whose task is the older of two recent tasks (haptic feedback on, the default)
        addOlderTask(launcher);

        // a slow swipe a little way up, held before the finger lifts
        swipeUp(100, 30, 20);

        assertEquals(Boolean.TRUE, HomeHostTasks.finishedToHome());
        assertSame(HnLauncherState.OVERVIEW, launcher.getStateManager().getState());
        RecentsView<?, ?> recents = launcher.getRecentOverviewPanel();
        assertEquals(View.VISIBLE, recents.getVisibility());
        assertEquals(2, recents.getTaskViewCount());
        assertEquals(Set.of(7, 6), Set.of(recents.getTaskViewAt(0).getTask().key.id,
                recents.getTaskViewAt(1).getTask().key.id));
    }

    @Test
    public void swipeAndHoldStandsOnThePreviousAppBesideTheRunningOne() throws Exception {
        Launcher launcher = appInFrontOfHome();
        // Notes was used before Mail, and two apps before Notes: four recent tasks
        addOlderTask(launcher);
        ActivityManager activityManager = launcher.getSystemService(ActivityManager.class);
        List<ActivityManager.RecentTaskInfo> tasks = new ArrayList<>(activityManager.getRecentTasks(100, 0));
        tasks.add(recentTask(5, "com.example.maps"));
        tasks.add(recentTask(4, "com.example.clock"));
        ((ShadowActivityManager) Shadow.extract(activityManager)).setRecentTasks(tasks);

        swipeUp(100, 30, 20);

        RecentsView<?, ?> recents = launcher.getRecentOverviewPanel();
        assertEquals(4, recents.getTaskViewCount());
        assertEquals(6, recents.getTaskViewAt(recents.getCurrentPage()).getTask().key.id);
        assertEquals(1, Math.abs(recents.getRunningTaskIndex() - recents.getCurrentPage()));
    }

    @Test
    public void recentsPagesFollowTheFingerAndSettleOnTheNeighbour() throws Exception {
        Launcher launcher = appInFrontOfHome();
        addOlderTask(launcher);
        swipeUp(100, 30, 20);
        RecentsView<?, ?> recents = launcher.getRecentOverviewPanel();
        View notes = recents.getPageAt(recents.getCurrentPage());
        View mail = recents.getPageAt(recents.getCurrentPage() - 1);
        HomeHostTouch touch = new HomeHostTouch(launcher);

        // the finger takes Notes' page 100 px right and holds it there
        float[] at = HomeHostTouch.center(notes);
        touch.down(at[0], at[1]);
        touch.moveTo(at[0] + 100, at[1]);
        assertEquals(100, drawnLeft(recents, notes), 1);

        // on past half a page and lifted: the newer task's page settles in its place, Notes' beside it
        touch.moveTo(at[0] + 200, at[1]);
        touch.up();
        assertSame(mail, recents.getPageAt(recents.getCurrentPage()));
        assertEquals(0, drawnLeft(recents, mail), 1);
        assertEquals(recents.getWidth(), drawnLeft(recents, notes), 1);
    }

    @Test
    public void recentsDragLiftedKeepsThePageCoveringMostOfTheScreen() throws Exception {
        Launcher launcher = appInFrontOfHome();
        addOlderTask(launcher);
        swipeUp(100, 30, 20);
        RecentsView<?, ?> recents = launcher.getRecentOverviewPanel();
        View notes = recents.getPageAt(recents.getCurrentPage());
        View mail = recents.getPageAt(recents.getCurrentPage() - 1);
        HomeHostTouch touch = new HomeHostTouch(launcher);

        // the finger takes Notes' page right by 55% of the screen, rests there and lifts
        float[] at = HomeHostTouch.center(notes);
        touch.down(at[0], at[1]);
        touch.moveTo(at[0] + recents.getWidth() * 0.55f, at[1]);
        View most = drawnLeft(recents, notes) > recents.getWidth() / 2f ? mail : notes;
        touch.up();

        // the page covering most of the screen at the lift is the one that stays, in the screen's place
        assertSame(most, recents.getPageAt(recents.getCurrentPage()));
        assertEquals(0, drawnLeft(recents, most), 1);
    }

    /** With animations off recents has no spring to end a drag; a drag of its pages lifted ends all the same. */
    @Test
    public void recentsDragLiftedWithAnimationsOffEnds() throws Exception {
        ReflectionHelpers.setStaticField(ValueAnimator.class, "sDurationScale", 0f);
        try {
            Launcher launcher = appInFrontOfHome();
            addOlderTask(launcher);
            swipeUp(100, 30, 20);
            RecentsView<?, ?> recents = launcher.getRecentOverviewPanel();
            HomeHostTouch touch = new HomeHostTouch(launcher);
            float[] at = HomeHostTouch.center(recents.getPageAt(recents.getCurrentPage()));
            touch.down(at[0], at[1]);
            touch.moveTo(at[0] + 200, at[1]);
            assertTrue(recents.isHandlingTouch());
            touch.up();

            assertFalse("the lift ends the drag", recents.isHandlingTouch());
        } finally {
            ReflectionHelpers.setStaticField(ValueAnimator.class, "sDurationScale", 1f);
        }
    }

    /** Where the page is drawn on the recents' screen: its place moved by the spring the pages are drawn with. */
    private static float drawnLeft(RecentsView<?, ?> recents, View page) {
        Object spring = ReflectionHelpers.getField(recents, "mSpringTransition");
        return page.getLeft() + ((com.hihonor.android.launcher.animutils.SpringTransition) spring).getTrans(page);
    }

    /** An app used before Mail, whose task is the older of the two recent tasks. */
    private static void addOlderTask(Launcher launcher) {
        ActivityManager activityManager = launcher.getSystemService(ActivityManager.class);
        List<ActivityManager.RecentTaskInfo> tasks = new ArrayList<>(activityManager.getRecentTasks(100, 0));
        ActivityManager.RecentTaskInfo older = recentTask(6, "com.example.notes");
        older.configuration.setTo(tasks.get(0).configuration);
        tasks.add(older);
        ((ShadowActivityManager) Shadow.extract(activityManager)).setRecentTasks(tasks);
    }

    /** The recent task of the app's main activity. */
    private static ActivityManager.RecentTaskInfo recentTask(int taskId, String pkg) {
        ActivityManager.RecentTaskInfo task = new ActivityManager.RecentTaskInfo();
        task.taskId = task.persistentId = taskId;
        task.realActivity = task.baseActivity = task.topActivity = new ComponentName(pkg, pkg + ".MainActivity");
        task.baseIntent = new Intent(Intent.ACTION_MAIN).setComponent(task.realActivity);
        return task;
    }

    @Test
    public void taskSwipedUpInRecentsIsRemoved() throws Exception {
        Launcher launcher = appInFrontOfHome();
        swipeUp(100, 30, 20);
        RecentsView<?, ?> recents = launcher.getRecentOverviewPanel();

        // the finger takes the task's page up by a third of the screen
        HomeHostTouch touch = new HomeHostTouch(launcher);
        float[] at = HomeHostTouch.center(recents.getTaskViewAt(0));
        touch.down(at[0], at[1]);
        touch.moveTo(at[0], at[1] - launcher.getResources().getDisplayMetrics().heightPixels / 3f);
        touch.up();

        assertEquals(List.of(7), HomeHostTasks.removedTasks());
        assertEquals(0, recents.getTaskViewCount());
    }

    @Test
    public void lastPageSwipedAwayLeavesThePageBeforeItInTheMiddle() throws Exception {
        Launcher launcher = appInFrontOfHome();
        addOlderTask(launcher);
        swipeUp(100, 30, 20);
        RecentsView<?, ?> recents = launcher.getRecentOverviewPanel();
        HomeHostTouch touch = new HomeHostTouch(launcher);
        float lift = launcher.getResources().getDisplayMetrics().heightPixels / 3f;

        // Notes' page, current and last, swiped up: Mail's page stands in the middle of the screen
        float[] at = HomeHostTouch.center(recents.getTaskViewAt(recents.getCurrentPage()));
        touch.down(at[0], at[1]);
        touch.moveTo(at[0], at[1] - lift);
        touch.up();
        touch.frames(1000);
        assertEquals(List.of(6), HomeHostTasks.removedTasks());
        assertEquals(1, recents.getTaskViewCount());
        assertTrue(launcher.findViewById(R.id.clear_all).isShown());
        View mail = recents.getTaskViewAt(0);
        int[] bounds = HomeHost.bounds(mail);
        assertEquals(launcher.getResources().getDisplayMetrics().widthPixels, bounds[0] + bounds[2]);

        // and it can itself be swiped away
        at = HomeHostTouch.center(mail);
        touch.down(at[0], at[1]);
        touch.moveTo(at[0], at[1] - lift);
        touch.up();
        assertEquals(List.of(6, 7), HomeHostTasks.removedTasks());
        assertEquals(0, recents.getTaskViewCount());
    }

    @Test
    public void tapOnRecentsPageStartsItsTaskAndClosesRecents() throws Exception {
        Launcher launcher = appInFrontOfHome();
        addOlderTask(launcher);
        swipeUp(100, 30, 20);
        RecentsView<?, ?> recents = launcher.getRecentOverviewPanel();
        HomeHostTouch touch = new HomeHostTouch(launcher);

        View notes = recents.getPageAt(recents.getCurrentPage());
        float[] at = HomeHostTouch.center(notes);
        // a short lift springs back, the page at full size again
        touch.down(at[0], at[1]);
        touch.moveTo(at[0], at[1] - 60);
        touch.up();
        assertEquals(1f, notes.getScaleX(), 0f);
        // a tap on the page in the middle, Notes': pressed, it shrinks
        touch.down(at[0], at[1]);
        touch.frames(100);
        assertTrue(notes.getScaleX() < 1f);
        touch.up();

        assertEquals(List.of(6), HomeHostTasks.startedTasks());
        touch.frames(500);
        assertSame(HnLauncherState.NORMAL, launcher.getStateManager().getState());
        assertFalse(recents.isShown());
    }

    @Test
    public void pageHeldPastItsPressGrowsBackWhenLifted() throws Exception {
        Launcher launcher = appInFrontOfHome();
        addOlderTask(launcher);
        swipeUp(100, 30, 20);
        RecentsView<?, ?> recents = launcher.getRecentOverviewPanel();
        HomeHostTouch touch = new HomeHostTouch(launcher);

        View notes = recents.getPageAt(recents.getCurrentPage());
        float[] at = HomeHostTouch.center(notes);
        // held until the press has shrunk the page, then lifted: the page grows back and its task starts
        touch.down(at[0], at[1]);
        touch.frames(350);
        assertTrue(notes.getScaleX() < 1f);
        touch.up();

        assertEquals(1f, notes.getScaleX(), 0f);
        assertEquals(List.of(6), HomeHostTasks.startedTasks());
    }

    @Test
    public void clearAllInRecentsRemovesTheTasks() throws Exception {
        Launcher launcher = appInFrontOfHome();
        swipeUp(100, 30, 20);
        RecentsView<?, ?> recents = launcher.getRecentOverviewPanel();
        HomeHostTouch touch = new HomeHostTouch(launcher);

        touch.tap(launcher.findViewById(R.id.clear_all));
        // a second on the screen, the launcher's threads given real time too: the system manager removes
        // the tasks and replies, and the toast follows 400 ms after
        for (int frame = 0; frame < 60 && ShadowToast.getTextOfLatestToast() == null; frame++) {
            touch.frames(16);
            Thread.sleep(10);
        }

        assertEquals(List.of(7), HomeHostTasks.removedTasks());
        assertEquals(0, recents.getTaskViewCount());
        assertEquals("All apps cleared", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void appLockedInRecentsIsKeptFromTheClearBox() throws Exception {
        Launcher launcher = appInFrontOfHome();
        swipeUp(100, 30, 20);
        RecentsView<?, ?> recents = launcher.getRecentOverviewPanel();
        HomeHostTouch touch = new HomeHostTouch(launcher);

        touch.tap(((HnTaskView) recents.getTaskViewAt(0)).getViewHeader().getLockButton());
        for (int frame = 0; frame < 60 && !HwRecentsTaskUtils.isHwTaskLocked("com.example.mail", false); frame++) {
            touch.frames(16);
            Thread.sleep(10);
        }

        assertTrue(HwRecentsTaskUtils.isHwTaskLocked("com.example.mail", false));
    }

    @Test
    public void swipeUpFromTheBottomOfHomeOpensRecents() throws Exception {
        // Mail was used before and left for home, whose task recents lists
        Launcher launcher = appInFrontOfHome();
        swipeUp(launcher.getResources().getDisplayMetrics().heightPixels * 0.8f, 10, 0);
        new HomeHostTouch(launcher);

        swipeUp(launcher.getResources().getDisplayMetrics().heightPixels * 0.3f, 30, 0);

        assertSame(HnLauncherState.OVERVIEW, launcher.getStateManager().getState());
        RecentsView<?, ?> recents = launcher.getRecentOverviewPanel();
        assertTrue(recents.isShown());
        assertEquals(1f, recents.getAlpha(), 0f);
        assertTrue(launcher.findViewById(R.id.clear_all).isShown());
        assertTrue(launcher.findViewById(R.id.clear_memory_info).isShown());
        assertTrue(HomeHost.findView(recents.getTaskViewAt(0),
                v -> v instanceof TextView && "Mail".contentEquals(((TextView) v).getText())).isShown());
    }

    /** Recents asked for with its animation, then home at once before that animation starts: home stays. */
    @Test
    public void homeAskedForBeforeTheRecentsAnimationStartsStays() throws Exception {
        Launcher launcher = appInFrontOfHome();
        swipeUp(launcher.getResources().getDisplayMetrics().heightPixels * 0.8f, 10, 0);
        launcher.getStateManager().goToState(HnLauncherState.OVERVIEW, true);
        launcher.getStateManager().goToState(HnLauncherState.NORMAL, false);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

        assertSame(HnLauncherState.NORMAL, launcher.getStateManager().getState());
    }

    @Test
    public void firstRecentsFromHomeShowsClearAllAndEachPagesIconAndName() throws Exception {
        // Mail and Notes were used before the home started; recents has not been opened since
        Application app = RuntimeEnvironment.getApplication();
        Settings.Secure.putInt(app.getContentResolver(), "secure_gesture_navigation", 1);
        List<ActivityManager.RecentTaskInfo> tasks = new ArrayList<>();
        for (String name : List.of("Notes", "Mail")) {
            String pkg = "com.example." + name.toLowerCase();
            HomeHost.installApp(pkg, name);
            tasks.add(0, recentTask(tasks.size() + 6, pkg));
        }
        ((ShadowActivityManager) Shadow.extract(app.getSystemService(ActivityManager.class))).setRecentTasks(tasks);
        Launcher launcher = HomeHost.startHome();
        HomeSetups.bindOverviewService("extra_shell_recent_tasks", new IRecentTasks.Stub() { });
        new HomeHostTouch(launcher);

        swipeUp(launcher.getResources().getDisplayMetrics().heightPixels * 0.3f, 30, 20);

        RecentsView<?, ?> recents = launcher.getRecentOverviewPanel();
        assertEquals(2, recents.getTaskViewCount());
        assertTrue(launcher.findViewById(R.id.clear_all).isShown());
        for (int i = 0; i < 2; i++) {
            String name = i == 0 ? "Mail" : "Notes";
            View title = HomeHost.findView(recents.getTaskViewAt(i),
                    v -> v instanceof TextView && name.contentEquals(((TextView) v).getText()));
            ImageView icon = (ImageView) HomeHost.findView(recents.getTaskViewAt(i),
                    v -> v instanceof ImageView && v.getParent() == title.getParent());
            assertTrue(title.isShown() && icon.isShown() && icon.getDrawable() != null);
        }
    }

    @Test
    public void recentsPageShowsItsAppsIconAndName() throws Exception {
        Launcher launcher = appInFrontOfHome();
        swipeUp(100, 30, 20);
        RecentsView<?, ?> recents = launcher.getRecentOverviewPanel();
        View page = recents.getTaskViewAt(0);

        // the header over the app's snapshot: its icon and name side by side, each whole on the page
        View name = HomeHost.findView(page,
                v -> v instanceof TextView && "Mail".contentEquals(((TextView) v).getText()));
        View icon = HomeHost.findView(page, v -> v instanceof ImageView && v.getParent() == name.getParent());
        for (View shown : List.of(name, icon)) {
            int[] at = HomeHost.bounds(shown);
            assertTrue(shown.isShown() && at[2] > at[0] && at[0] >= HomeHost.bounds(page)[0]
                    && at[2] <= HomeHost.bounds(page)[2]);
        }
        assertNotNull(((ImageView) icon).getDrawable());
    }

    @Test
    public void recentsMemoryLineNamesItsUnits() throws Exception {
        Launcher launcher = appInFrontOfHome();
        swipeUp(100, 30, 20);

        TextView memory = launcher.findViewById(R.id.clear_memory_info);
        assertEquals("0 MB free of 8 GB", memory.getText().toString());
    }

    /** Gesture navigation is on, the launcher is home behind Mail, and SystemUI has bound it. */
    private static Launcher appInFrontOfHome() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Settings.Secure.putInt(app.getContentResolver(), "secure_gesture_navigation", 1);
        HomeHost.installApp("com.example.mail", "Mail");
        Launcher launcher = HomeHost.startHome();
        HomeHostTasks.runApp(launcher, 7, new ComponentName("com.example.mail", "com.example.mail.MainActivity"));
        HomeSetups.bindOverviewService("extra_shell_recent_tasks", new IRecentTasks.Stub() { });
        // the system manager app takes clear-all requests; it holds the permission its reply is sent under
        app.registerReceiver(new TrimAllReceiver(), new IntentFilter(TrimAllReceiver.ACTION_REQUEST_TRIM_ALL),
                Context.RECEIVER_EXPORTED);
        shadowOf(app).grantPermissions("com.android.systemui.permission.removeTask");
        return launcher;
    }

    /**
     * A finger from the bottom edge up by the distance in ten moves stepMs apart, held for holdSteps
     * more, then lifted; the launcher's animations then run out.
     */
    private static void swipeUp(float distance, long stepMs, int holdSteps) {
        DisplayMetrics display = RuntimeEnvironment.getApplication().getResources().getDisplayMetrics();
        float x = display.widthPixels / 2f;
        float bottom = display.heightPixels - 1;
        long down = SystemClock.uptimeMillis();
        HomeHostInput.gesture(down, down, MotionEvent.ACTION_DOWN, x, bottom);
        long time = down;
        for (int i = 1; i <= 10 + holdSteps; i++) {
            time += stepMs;
            HomeHostInput.gesture(down, time, MotionEvent.ACTION_MOVE, x, bottom - Math.min(i, 10) * distance / 10);
        }
        HomeHostInput.gesture(down, time + stepMs, MotionEvent.ACTION_UP, x, bottom - distance);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // the launcher ends the recents animation from its helper thread; home then comes to the front
        shadowOf(Executors.UI_HELPER_EXECUTOR.getLooper()).idle();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void systemUiBindsOverviewProxyAndHandsItsProxy() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent bind = new Intent("android.intent.action.QUICKSTEP_SERVICE").setPackage(app.getPackageName());
        ResolveInfo service = app.getPackageManager().resolveService(bind, 0);
        assertEquals(TouchInteractionService.class.getName(), service.serviceInfo.name);

        SystemUiProxyStandIn systemUi =
                HomeSetups.bindOverviewService("extra_shell_recent_tasks", new IRecentTasks.Stub() { });

        assertSame(systemUi, RecentsModel.INSTANCE.get(app).getSystemUiProxy());
        assertTrue(RealTouchInteractionMgr.instance().isMonitorValid());
    }

    /** In recents the task's name and the memory line are drawn readable (4.5:1) on what is behind them. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void recentsTaskNameAndMemoryLineAreReadableOnTheBackdrop() throws Exception {
        Launcher launcher = appInFrontOfHome();
        swipeUp(100, 30, 20);
        File shot = File.createTempFile("recents", ".png");
        HomeHost.screenshot(launcher, shot.getPath());
        Bitmap screen = BitmapFactory.decodeFile(shot.getPath());

        RecentsView<?, ?> recents = launcher.getRecentOverviewPanel();
        View name = HomeHost.findView(recents.getTaskViewAt(0),
                v -> v instanceof TextView && "Mail".contentEquals(((TextView) v).getText()));
        for (View word : List.of(name, launcher.findViewById(R.id.clear_memory_info))) {
            // the word's top left corner, above its letters, shows the backdrop; its letters the most unlike it
            int[] at = HomeHost.bounds(word);
            int behind = screen.getPixel(at[0], at[1]);
            double contrast = HomeHost.drawnContrast(screen, at);
            assertTrue("\"" + ((TextView) word).getText() + "\" drawn at " + String.format("%.2f", contrast)
                    + ":1 on recents' backdrop #" + Integer.toHexString(behind), contrast >= 4.5);
        }
    }

    /** After a swipe home into Mail's icon on page 1, the page beside it shows its apps again. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void afterSwipeHomeOntoAnAppOnAPageTheNextPageShowsItsAppsAgain() throws Exception {
        Settings.Secure.putInt(RuntimeEnvironment.getApplication().getContentResolver(), "secure_gesture_navigation", 1);
        com.hihonor.android.launcher.Settings.setDesktopLayoutCells("4x6,5x6");
        ComponentName gallery = new ComponentName("com.android.gallery3d", "com.android.gallery3d.app.GalleryActivity");
        HomeHost.installApp(gallery, "Gallery");
        ComponentName mail = new ComponentName("com.example.mail", "com.example.mail.MainActivity");
        HomeHost.installApp(mail, "Mail");
        Launcher launcher = HomeHost.startHome();
        HomeHostTouch touch = new HomeHostTouch(launcher);
        // Mail on page 1, Gallery on page 0; Mail started by a tap, then a quick swipe up home onto its icon
        assertEquals(1, launcher.getWorkspace().indexOfChild(HomeSetups.turnToPageOf(launcher, touch, "Mail")));
        touch.tap(HomeHost.icon(launcher, "Mail"));
        assertEquals(mail, shadowOf(launcher).getNextStartedActivity().getComponent());
        HomeHostTasks.runApp(launcher, 7, mail);
        HomeSetups.bindOverviewService("extra_shell_recent_tasks", new IRecentTasks.Stub() { });
        swipeUp(launcher.getResources().getDisplayMetrics().heightPixels * 0.8f, 10, 0);
        assertSame(HnLauncherState.NORMAL, launcher.getStateManager().getState());

        assertEquals(gallery, HomeSetups.turnBackToPageZeroAndTap(launcher, touch, "Gallery").getComponent());
    }
}
