package com.hihonor.android.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.ActivityOptions;
import android.app.WindowConfiguration;
import android.content.ComponentName;
import android.graphics.Point;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.view.IRemoteAnimationFinishedCallback;
import android.view.RemoteAnimationTarget;
import android.view.SurfaceControl;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.window.IRemoteTransitionFinishedCallback;
import android.window.TransitionInfo;
import android.window.WindowContainerTransaction;

import com.android.wm.shell.transition.ShellTransitionsStandIn;
import com.hihonor.android.launcher.start.HomeHost;
import com.hihonor.android.launcher.start.HomeHostRunner;
import com.hihonor.android.launcher.start.HomeHostTouch;
import com.hihonor.android.launcher.start.HomeSetups;
import com.hihonor.android.launcher.views.FloatingIconView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * An app started from a home screen icon opens with the launcher's own animation: the
 * launch options carry the launcher's remote animation, which the window manager then runs over
 * the app's opening window and the launcher's closing one, and which tells it when it is done.
 * A back from an app to home plays the launcher's back animation, which the launcher hands the
 * window manager shell once SystemUI binds it; told by the system that the app is leaving, the
 * launcher takes the app's window back into the app's icon.
 */
@RunWith(HomeHostRunner.class)
@HomeHostRunner.DeviceFiles("cust/xml/hn_launcher_default_config.xml")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h760dp-xhdpi")
public class QuickstepAppTransitionManagerImplTest {
    private static final ComponentName SETTINGS =
            new ComponentName("com.android.settings", "com.android.settings.MainActivity");

    private static final ComponentName GALLERY =
            new ComponentName("com.android.gallery3d", "com.android.gallery3d.app.GalleryActivity");

    @Test
    public void appStartedFromAnIconRunsTheLaunchersLaunchAnimation() throws Exception {
        Settings.setDesktopLayoutCells("4x6,5x6");
        HomeHost.installApp("com.android.settings", "Settings");
        // the system grants the platform-signed home the signature permission its manifest asks for
        shadowOf(RuntimeEnvironment.getApplication())
                .grantPermissions("android.permission.CONTROL_REMOTE_APP_TRANSITION_ANIMATIONS");
        Launcher launcher = HomeHost.startHome();
        HomeHostTouch touch = new HomeHostTouch(launcher);

        touch.tap(HomeHost.icon(launcher, "Settings"));

        ShadowActivity.IntentForResult started = shadowOf(launcher).getNextStartedActivityForResult();
        assertEquals(SETTINGS, started.intent.getComponent());
        ActivityOptions options = ActivityOptions.fromBundle(started.options);
        assertNotNull(options.getRemoteAnimationAdapter());

        boolean[] finished = {false};
        options.getRemoteAnimationAdapter().getRunner().onAnimationStart(WindowManager.TRANSIT_OLD_ACTIVITY_OPEN,
                new RemoteAnimationTarget[] {target(8, RemoteAnimationTarget.MODE_OPENING, SETTINGS),
                        target(launcher.getTaskId(), RemoteAnimationTarget.MODE_CLOSING,
                                launcher.getComponentName())},
                new RemoteAnimationTarget[0], new RemoteAnimationTarget[0],
                new IRemoteAnimationFinishedCallback.Stub() {
                    @Override
                    public void onAnimationFinished() {
                        finished[0] = true;
                    }
                });
        assertFalse(finished[0]);
        touch.frames(2000);
        assertTrue(finished[0]);
    }

    @Test
    public void backFromAnAppToHomeRunsTheLaunchersBackAnimationThroughTheShell() throws Exception {
        Settings.setDesktopLayoutCells("4x6,5x6");
        HomeHost.installApp(GALLERY, "Gallery");
        shadowOf(RuntimeEnvironment.getApplication())
                .grantPermissions("android.permission.CONTROL_REMOTE_APP_TRANSITION_ANIMATIONS");
        Launcher launcher = HomeHost.startHome();
        HomeHostTouch touch = new HomeHostTouch(launcher);

        List<Rect> floatingIcons = backToHome(launcher, touch, GALLERY);
        // the app's window went back into its icon: a floating icon flew over the home, onto the icon
        assertEquals(1, floatingIcons.size());
        View icon = HomeHost.icon(launcher, "Gallery");
        int[] at = new int[2];
        icon.getLocationInWindow(at);
        assertTrue(new Rect(at[0], at[1], at[0] + icon.getWidth(), at[1] + icon.getHeight())
                .contains(floatingIcons.get(0)));
    }

    @Test
    public void backFromAnAppInAFolderFliesOntoTheFoldersPicture() throws Exception {
        Settings.setDesktopLayoutCells("4x6,5x6");
        HomeHost.installApp(GALLERY, "Gallery");
        HomeHost.installApp("com.android.settings", "Settings");
        shadowOf(RuntimeEnvironment.getApplication())
                .grantPermissions("android.permission.CONTROL_REMOTE_APP_TRANSITION_ANIMATIONS");
        Launcher launcher = HomeHost.startHome();
        HomeHostTouch touch = new HomeHostTouch(launcher);
        // Gallery dropped on Settings: the two make a folder on the page
        touch.dragOnto(HomeHost.icon(launcher, "Gallery"), HomeHost.icon(launcher, "Settings"));

        List<Rect> floatingIcons = backToHome(launcher, touch, GALLERY);
        // the app's window went back onto the folder's picture, square, above the folder's label
        assertEquals(1, floatingIcons.size());
        FolderIcon folder = (FolderIcon) HomeHost.shown(launcher, view -> view instanceof FolderIcon);
        int[] picture = HomeHost.bounds(folder.findViewById(R.id.preview_background));
        assertEquals(new Rect(picture[0], picture[1], picture[2], picture[3]), floatingIcons.get(0));
        assertEquals(picture[2] - picture[0], picture[3] - picture[1]);
        assertTrue(picture[3] <= HomeHost.bounds(folder.findViewById(R.id.folder_icon_name))[1]);
    }

    @Test
    public void afterBackOntoAnAppOnAPageTheNextPageShowsItsAppsAgain() throws Exception {
        Settings.setDesktopLayoutCells("4x6,5x6");
        HomeHost.installApp(GALLERY, "Gallery");
        ComponentName mail = new ComponentName("com.example.mail", "com.example.mail.MainActivity");
        HomeHost.installApp(mail, "Mail");
        shadowOf(RuntimeEnvironment.getApplication())
                .grantPermissions("android.permission.CONTROL_REMOTE_APP_TRANSITION_ANIMATIONS");
        Launcher launcher = HomeHost.startHome();
        HomeHostTouch touch = new HomeHostTouch(launcher);
        Workspace workspace = launcher.getWorkspace();
        // Mail on page 1 of several, Gallery on page 0; Mail started by a tap, then Back onto its icon
        assertEquals(1, workspace.indexOfChild(HomeSetups.turnToPageOf(launcher, touch, "Mail")));
        assertTrue(workspace.getChildCount() > 2);
        touch.tap(HomeHost.icon(launcher, "Mail"));
        assertEquals(mail, shadowOf(launcher).getNextStartedActivity().getComponent());
        assertEquals(1, backToHome(launcher, touch, mail).size());

        // a right swipe turns to page 0: its apps show, and a tap on Gallery starts it
        assertEquals(GALLERY, HomeSetups.turnBackToPageZeroAndTap(launcher, touch, "Gallery").getComponent());
    }

    /**
     * The window manager's back from the app to home, through the shell that SystemUI binds; the bounds of each
     * floating icon that the launcher's back animation put over the home, where it lays it: on its target.
     */
    private static List<Rect> backToHome(Launcher launcher, HomeHostTouch touch, ComponentName app)
            throws Exception {
        // SystemUI binds the overview service after the launcher registered its transitions
        ShellTransitionsStandIn shell = new ShellTransitionsStandIn();
        HomeSetups.bindOverviewService("extra_shell_shell_transitions", shell);
        touch.frames(100);
        List<Rect> floatingIcons = new ArrayList<>();
        ((ViewGroup) launcher.getDragLayer().getParent()).setOnHierarchyChangeListener(
                new ViewGroup.OnHierarchyChangeListener() {
                    @Override
                    public void onChildViewAdded(View parent, View child) {
                        if (child instanceof FloatingIconView) {
                            floatingIcons.add(new Rect(child.getLeft(), child.getTop(), child.getRight(),
                                    child.getBottom()));
                        }
                    }

                    @Override
                    public void onChildViewRemoved(View parent, View child) {
                    }
                });

        // the window manager's back from the app: the app's task closes, home comes to the front
        TransitionInfo info = new TransitionInfo(WindowManager.TRANSIT_CLOSE, 0);
        info.addRootLeash(0, new SurfaceControl.Builder().setName("display").build(), 0, 0);
        info.addChange(change(WindowManager.TRANSIT_CLOSE, target(8, RemoteAnimationTarget.MODE_CLOSING, app)));
        info.addChange(change(WindowManager.TRANSIT_TO_FRONT, target(launcher.getTaskId(),
                RemoteAnimationTarget.MODE_OPENING, launcher.getComponentName())));
        info.getChanges().get(1).getTaskInfo().configuration.windowConfiguration
                .setActivityType(WindowConfiguration.ACTIVITY_TYPE_HOME);
        boolean[] finished = {false};
        assertTrue(shell.playTransition(info, new IRemoteTransitionFinishedCallback.Stub() {
            @Override
            public void onTransitionFinished(WindowContainerTransaction wct, SurfaceControl.Transaction t) {
                finished[0] = true;
            }
        }));
        touch.frames(2000);
        assertTrue(finished[0]);
        return floatingIcons;
    }

    private static TransitionInfo.Change change(int mode, RemoteAnimationTarget window) {
        TransitionInfo.Change change = new TransitionInfo.Change(null, window.leash);
        change.setMode(mode);
        change.setTaskInfo(window.taskInfo);
        change.setStartAbsBounds(window.screenSpaceBounds);
        change.setEndAbsBounds(window.screenSpaceBounds);
        return change;
    }

    /** A window of the task with the activity on top, filling the screen. */
    private static RemoteAnimationTarget target(int taskId, int mode, ComponentName activity) {
        DisplayMetrics display = RuntimeEnvironment.getApplication().getResources().getDisplayMetrics();
        Rect bounds = new Rect(0, 0, display.widthPixels, display.heightPixels);
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.taskId = taskId;
        task.topActivity = activity;
        WindowConfiguration config = task.configuration.windowConfiguration;
        config.setActivityType(WindowConfiguration.ACTIVITY_TYPE_STANDARD);
        config.setBounds(bounds);
        return new RemoteAnimationTarget(taskId, mode, new SurfaceControl.Builder().setName("window").build(),
                false, bounds, new Rect(), 0, new Point(), bounds, bounds, config, false, null, bounds, task, false);
    }
}
