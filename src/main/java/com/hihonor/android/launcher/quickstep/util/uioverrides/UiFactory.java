/*
 * Static helpers that set up the launcher's quick-step behaviour. They build the ordered touch
 * controllers for the current navigation mode and dock layout, supply the state handlers, and
 * decide the back-button alpha sent to OverviewInteractionState. onLauncherStateOrFocusChanged
 * computes a target alpha and passes it to setConfigurationOfBackButtonAnim, which
 * processBackButtonBackGround also calls directly with alpha 0. The static sIsNeedBackButtonAnim
 * flag is shared state: setIsNeedBackButtonAnim can turn off animation for the next alpha update,
 * after which the flag goes back to true. isSupportCts caches its answer in two static fields
 * after its first call.
 */
package com.hihonor.android.launcher.quickstep.util.uioverrides;

import android.content.Context;
import android.content.res.Resources;
import android.view.MotionEvent;

import com.android.launcher3.AbstractFloatingView;
import com.android.launcher3.LauncherState;
import com.android.launcher3.statemanager.StateManager;
import com.android.launcher3.statemanager.StatefulActivity;
import com.android.launcher3.uioverrides.touchcontrollers.NavBarToHomeTouchController;
import com.android.launcher3.uioverrides.touchcontrollers.NoButtonNavbarToOverviewTouchController;
import com.android.quickstep.RecentsModel;
import com.hihonor.android.launcher.DeviceProfile;
import com.hihonor.android.launcher.Launcher;
import com.hihonor.android.launcher.Logger;
import com.hihonor.android.launcher.Utilities;
import com.hihonor.android.launcher.animutils.LauncherAnimUtils;
import com.hihonor.android.launcher.drawer.AllAppTouchController;
import com.hihonor.android.launcher.drawer.DrawerLauncher;
import com.hihonor.android.launcher.extension.quickstep.HnQuickSwitchTouchController;
import com.hihonor.android.launcher.extension.quickstep.views.HnRecentsViewStateController;
import com.hihonor.android.launcher.graphics.RotationMode;
import com.hihonor.android.launcher.quickstep.OverviewInteractionState;
import com.hihonor.android.launcher.quickstep.SysUiNavigationMode;
import com.hihonor.android.launcher.quickstep.TouchInteractionService;
import com.hihonor.android.launcher.quickstep.uioverrides.BackButtonAlphaHandler;
import com.hihonor.android.launcher.quickstep.util.HnLauncherState;
import com.hihonor.android.launcher.quickstep.util.RecentsAnimUtils;
import com.hihonor.android.launcher.quickstep.util.TouchController;
import com.hihonor.android.launcher.quickstep.views.WorkspaceHandler;
import com.hihonor.android.launcher.utils.system.VersionUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * UiFactory
 *
 */
public class UiFactory {
    /**
     * The trailing space keeps the tag apart from messages that are concatenated onto it rather
     * than passed as a separate argument.
     */
    private static final String TAG = "UiFactory ";

    // initial capacity of the touch controller list
    private static final int TOUCH_CONTROLLER_SIZE = 4;

    /**
     * isSupportCts
     */
    private static boolean sIsSupportCts = false;
    /**
     * Set on the first isSupportCts call whatever the outcome, so later calls return the cached
     * sIsSupportCts without reading resources again.
     */
    private static boolean sIsSupportCtsStatusInited = false;

    /**
     * When false, the next update that gets past the early returns in
     * onLauncherStateOrFocusChanged applies alpha without animation and resets this to true. A
     * false value is therefore used up by one update.
     */
    private static boolean sIsNeedBackButtonAnim = true;

    private static final int SHELF_HEIGHT = 270;

    /**
     * Only static members are used, so instances are never created.
     */
    private UiFactory() {
    }

    /**
     * createTouchControllers
     *
     * @param launcher
     *            launcher
     * @return TouchController[]
     */
    public static TouchController[] createTouchControllers(final Launcher launcher) {
        // A null launcher yields an empty array rather than null, so callers can iterate the
        // result without a check.
        if (launcher == null) {
            return new TouchController[0];
        }
        SysUiNavigationMode.Mode navigationMode = SysUiNavigationMode.getMode(launcher);
        Logger.info(TAG, "navigationMode=" + navigationMode);
        // The list order is kept in the returned array.
        List<TouchController> controllers = new ArrayList<>(TOUCH_CONTROLLER_SIZE);
        // A vertical dock gets only the task-view controller. Otherwise the no-button gesture
        // controller comes first (NO_BUTTON mode only), then task view, nav-bar-to-home and quick
        // switch. Example: a horizontal dock in NO_BUTTON mode gives four controllers, which
        // matches TOUCH_CONTROLLER_SIZE.
        if (Utilities.isVerticalDock(launcher)) {
            controllers.add(new LauncherTaskViewcontroller(launcher));
        } else {
            if (navigationMode == SysUiNavigationMode.Mode.NO_BUTTON) {
                controllers.add(new NoButtonNavbarToOverviewTouchController(launcher));
            }
            controllers.add(new LauncherTaskViewcontroller(launcher));
            controllers.add(new NavBarToHomeTouchController(launcher));
            controllers.add(new HnQuickSwitchTouchController(launcher));
        }
        // Drawer launchers add the all-apps controller last. A horizontal NO_BUTTON drawer
        // launcher therefore ends with five entries, more than the initial capacity.
        if (launcher instanceof DrawerLauncher) {
            Logger.info("UiFactory " + "in drawer launcher, add AllAppTouchController");
            controllers.add(new AllAppTouchController((DrawerLauncher) launcher));
        }

        Logger.info(TAG, "createTouchControllers launcher:" + launcher + "controllers:" + controllers.toString());
        return controllers.toArray(new TouchController[controllers.size()]);
    }

    /**
     * LauncherTaskViewcontroller
     */
    public static class LauncherTaskViewcontroller extends TaskViewTouchController<Launcher> {
        public LauncherTaskViewcontroller(Launcher launcher) {
            super(launcher);
        }

        @Override
        public boolean isRecentsInteractive() {
            // Recents counts as interactive only while the activity is a Launcher in the OVERVIEW
            // state; any other activity gives false.
            return (mBaseActivity instanceof Launcher) ? mBaseActivity
                .isInState(HnLauncherState.OVERVIEW) : false;
        }

        /**
         * canInterceptTouch
         *
         * @param ev
         *            ev
         * @return boolean
         */
        @Override
        public boolean canInterceptTouch(MotionEvent ev) {
            // Interception needs both the base controller's checks and isTaskViewTouchable for
            // this event. The && skips the touchability check once the base refuses.
            return super.canInterceptTouch(ev) && isTaskViewTouchable(ev);
        }
    }

    /**
     * getStateHandler
     *
     * @param launcher
     *            launcher
     * @return StateHandler[]
     */
    public static StateManager.StateHandler[] getStateHandler(Launcher launcher) {
        // A new array of three handlers is built on each call: workspace, recents view and
        // back-button alpha. The last two are bound to the given launcher.
        return new StateManager.StateHandler[] {
            new WorkspaceHandler(), new HnRecentsViewStateController(launcher), new BackButtonAlphaHandler(launcher),
        };
    }

    /**
     * Called when Launcher's state changes or the home app gains focus.
     *
     * @param launcher
     *            launcher
     * @param animateAlpha
     *            animateAlpha
     */
    public static void onLauncherStateOrFocusChanged(Launcher launcher, boolean animateAlpha) {
        if (OverviewInteractionState.INSTANCE.get(launcher) == null || launcher == null) {
            Logger.warn(TAG, " Overview interaction state or launcher is null.");
            // Without an interaction state or a launcher, the current alpha stays as it is.
            return;
        }
        // While a back-home animation or gesture is running, the update is dropped entirely, and
        // sIsNeedBackButtonAnim is left for a later call.
        boolean isAppGestureMoving = LauncherAnimUtils.getBackHomeAnimatioStatus() || LauncherAnimUtils.isGestureMoving();
        if (isAppGestureMoving) {
            Logger.warn(TAG + " The alpha cannot be changed during animation execution.");
            return;
        }

        boolean isHomeHasFocus = launcher.getIsNeedHideBackButtonForReturnHome();
        LauncherState state = launcher.getStateManager().getState();
        // Only HnLauncherState states can say whether to hide the back button; any other state
        // leaves the alpha untouched.
        if (!(state instanceof HnLauncherState)) {
            return;
        }
        boolean hideBackButton = ((HnLauncherState) state).isHideBackButton(launcher);
        // The state's request to hide takes effect only if the launcher has been resumed, has
        // focus, or is flagged to hide the button on return home. Otherwise the button stays
        // visible.
        hideBackButton = hideBackButton && (launcher.hasBeenResumed() || isHomeHasFocus || launcher.ismHasFocus());

        if (hideBackButton) {
            // Any open floating view on top keeps the back button visible, even when the state
            // would hide it.
            AbstractFloatingView topView = AbstractFloatingView.getTopOpenView(launcher);
            hideBackButton = topView == null;
        }

        // Example: animateAlpha true with the flag false gives an instant change, and the flag is
        // then set back to true for later updates.
        boolean animateAlphaToUse = animateAlpha && sIsNeedBackButtonAnim;
        // set back button anim default value.
        if (!sIsNeedBackButtonAnim) {
            sIsNeedBackButtonAnim = true;
        }
        // Alpha is binary here: 0 hides the button and 1 shows it.
        float newAlpha = hideBackButton ? 0.0f : 1.0f;
        setConfigurationOfBackButtonAnim(launcher, animateAlphaToUse, newAlpha);
    }

    /**
     * setConfigurationOfBackButtonAnim
     *
     * @param launcher
     *            launcher
     * @param animateAlpha
     *            animateAlpha
     * @param newAlpha
     *            newAlpha
     */
    public static void setConfigurationOfBackButtonAnim(Launcher launcher, boolean animateAlpha, float newAlpha) {
        OverviewInteractionState overviewState = OverviewInteractionState.INSTANCE.get(launcher);
        if (overviewState == null || launcher == null) {
            Logger.warn(TAG, " Overview interaction state or launcher is null.");
            return;
        }
        // The alpha and the animate flag are passed as they are to the interaction state for this
        // launcher.
        overviewState.setBackButtonAlpha(newAlpha, animateAlpha);
    }

    public static void onLauncherStateOrResumeChanged(StatefulActivity activity) {
    }

    /**
     * processBackButtonBackGround
     */
    public static void processBackButtonBackGround() {
        Launcher launch = Launcher.getLauncher();
        if (launch == null) {
            return;
        }
        // The back button is hidden at once, without animation, only when this launcher was the
        // last one resumed; otherwise nothing changes.
        boolean isLastResumedLauncher = launch.isLastResumedLauncher();
        if (isLastResumedLauncher) {
            setConfigurationOfBackButtonAnim(launch, false, 0.0f);
        }
    }

    public static void resetOverview(Launcher mLauncher) {
        RecentsAnimUtils.cleanBlurAnimAndBackground(mLauncher);
    }

    /**
     * for recent gesture task swipe animation shared global state reset
     *
     * @param isReset is all reset
     */
    public static void clearSwipeSharedState(boolean isReset) {
        // isReset is passed on and decides whether the shared swipe state is fully cleared.
        TouchInteractionService.getSwipeSharedState().clearAllState(isReset);
    }

    public static void onTrimMemory(Context context, int level) {
        RecentsModel model = RecentsModel.INSTANCE.get(context);
        // The trim level is forwarded only when a recents model exists for this context.
        if (model != null) {
            model.onTrimMemory(level);
        }
    }

    /**
     * Return the current RotationMode based on the device configuration
     *
     * @param grid
     *            grid
     * @return RotationMode
     */
    public static RotationMode getRotationMode(DeviceProfile grid) {
        // A null grid and any portrait profile both map to NORMAL. A landscape profile picks
        // seascape or landscape rotation from isSeascape.
        if (grid == null) {
            return RotationMode.NORMAL;
        }
        if (!grid.isLandscape()) {
            return RotationMode.NORMAL;
        }
        return grid.isSeascape() ? RotationMode.ROTATION_SEASCAPE : RotationMode.ROTATION_LANDSCAPE;
    }

    /**
     * setIsNeedBackButtonAnim
     *
     * @param isNeedAnim isNeedAnim
     */
    public static void setIsNeedBackButtonAnim(boolean isNeedAnim) {
        // Setting false turns off animation for the next back-button alpha update that
        // onLauncherStateOrFocusChanged applies.
        sIsNeedBackButtonAnim = isNeedAnim;
    }

    /**
     * isSupportCts
     *
     * @param context context
     * @return isSupportCts
     */
    public static boolean isSupportCts(Context context) {
        if (sIsSupportCtsStatusInited) {
            return sIsSupportCts;
        }
        sIsSupportCtsStatusInited = true;
        // Only oversea builds can qualify. Every early return leaves sIsSupportCts false, and
        // because the inited flag is already set, that false is cached too.
        if (!VersionUtil.isOversea()) {
            return false;
        }
        // getIdentifier returns 0 when the platform does not define this resource, which counts as
        // unsupported.
        int id = context.getResources().getIdentifier("config_defaultContextualSearchPackageName", "string", "android");
        if (id == 0) {
            return false;
        }

        try {
            String csPkgName = context.getResources().getString(id);
            // An empty configured package name also counts as unsupported.
            if (csPkgName.isEmpty()) {
                Logger.info(TAG, "csPkgName is null");
                return false;
            }
        } catch (Resources.NotFoundException e) {
            Logger.info(TAG, "config_defaultContextualSearchPackageName not found");
            return false;
        }

        // Reached only when the framework names a non-empty package; the true result is cached for
        // later calls.
        sIsSupportCts = true;
        return true;
    }
}
