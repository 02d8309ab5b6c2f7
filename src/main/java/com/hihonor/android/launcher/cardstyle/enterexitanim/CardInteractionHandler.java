/*
 * Routes taps on launcher cards to activity starts that can carry a card launch animation.
 * onInteraction handles RemoteViews clicks: it drops the tap while a parallel-space screenshot is
 * shown or a reverse gesture animator runs, ends any return-home animation, then reads the
 * CARD_BACK_ANIM extra and lets getLaunchOptions build the intent and ActivityOptions handed to
 * RemoteViewsEx.startPendingIntent. WidgetCardLaunchCallback supplies options for widget starts,
 * and JSCardLaunchCallback starts the activity itself. All three gate on
 * LowPerfAnimationHelper.isCardAnimEnabled, map the tapped view through
 * CardstyleUtils.changeViewToCardIfNeeded and take options from the launcher's
 * getActivityLaunchOptions. onInteraction and the widget callback clear the card package in
 * ExitAppAnimationMananger when they fall back to a plain launch.
 */
package com.hihonor.android.launcher.cardstyle.enterexitanim;

import android.app.ActivityOptions;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Build;
import android.util.Pair;
import android.view.View;
import android.widget.RemoteViews;

import com.hihonor.android.app.PendingIntentEx;
import com.hihonor.android.launcher.ItemInfo;
import com.hihonor.android.launcher.Launcher;
import com.hihonor.android.launcher.LauncherApplication;
import com.hihonor.android.launcher.Logger;
import com.hihonor.android.launcher.cardstyle.model.CardstyleItemInfo;
import com.hihonor.android.launcher.cardstyle.utils.CardstyleUtils;
import com.hihonor.android.launcher.cardstyle.view.AppCardRootView;
import com.hihonor.android.launcher.exitapp.ExitAppAnimationMananger;
import com.hihonor.android.launcher.pdk.view.AbsRecommendHostView;
import com.hihonor.android.launcher.quickstep.LowPerfAnimationHelper;
import com.hihonor.android.launcher.utils.parallelspace.ParallelSpaceSwipeHelper;
import com.hihonor.android.launcher.yoyo.bussiness.YOYORecAnimatorManager;
import com.hihonor.android.widget.RemoteViewsEx;
import com.hihonor.plugin.launcher.animation.ICardLaunchAnimationInfo;
import com.hihonor.plugin.launcher.cardstack.IStackItemView;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Locale;

import org.brivirel.card.api.IStartActivityCallback;

/**
 * interaction handler class of remote view
 */
public class CardInteractionHandler implements RemoteViewsEx.InteractionHandlerEx {
    private static final String TAG = "CardInteractionHandler";

    /**
     * Extra key under which the card launch options bundle is put into the fill-in intent when the
     * pending intent does not target an activity.
     */
    private static final String OPTION_EXTRA_TAG = "activity_option";

    /**
     * Boolean extra read from the pending intent's intent; only an explicit false turns off the
     * card animation path.
     */
    private static final String CARD_BACK_ANIM = "card_back_anim";

    /**
     * Eagerly built single instance; the private constructor keeps every caller on getInstance.
     */
    private static final CardInteractionHandler INSTANCE = new CardInteractionHandler();

    private CardInteractionHandler() {}

    /**
     * entrance for getting instance of prime handler of remote views
     *
     * @return Prime instance of CardInteractionHandler
     */
    public static CardInteractionHandler getInstance() {
        return INSTANCE;
    }

    /**
     * override onInteraction method to start intent let the activity shared element transition
     *
     * @param view View
     * @param pendingIntent PendingIntent
     * @param response RemoteResponse
     * @return boolean
     */
    @Override
    public boolean onInteraction(View view, PendingIntent pendingIntent,
            RemoteViews.RemoteResponse response) {
        // Each early exit returns true without starting anything, so the tap ends here.
        if (pendingIntent == null) {
            Logger.err(TAG, "onInteraction pendingIntent is null");
            return true;
        }
        if (ParallelSpaceSwipeHelper.getInstance().isShowParallelSpaceScreenShot()) {
            Logger.info(TAG, "touch in parallel space screen shot view not response card click");
            return true;
        }
        // While the reverse gesture animator runs, the tap is dropped; otherwise any return-home
        // animation is ended before the launch starts.
        Launcher launcher = Launcher.getLauncher();
        if (launcher != null && launcher.getGestureAnimationController() != null) {
            if (launcher.getGestureAnimationController().isReverseAnimatorRunning()) {
                Logger.err(TAG, "Reverse Animator Running");
                return true;
            }
            launcher.getGestureAnimationController().endReturnHomeAnim();
        }
        Logger.info(TAG, String.format(Locale.ROOT,
                "onInteraction view = %s;\npendingIntent = %s;\nremoteResponse = %s", view,
                pendingIntent, RemoteViewsEx.RemoteResponseEx.getLaunchOptionsEx(response, view,
                        view.getContext())));
        Intent intent = PendingIntentEx.getIntent(pendingIntent);
        // Example: intent null gives true, intent without the extra gives true, extra set to false
        // gives false.
        boolean isNeedCardBackAnim = intent == null || intent.getBooleanExtra(CARD_BACK_ANIM,
                true);
        Logger.info(TAG, "onInteraction isNeedCardBackAnim " + isNeedCardBackAnim);
        // PendingIntent.isActivity exists only from Android S (API 31), so on older releases every
        // pending intent is treated as an activity start.
        return RemoteViewsEx.startPendingIntent(view, pendingIntent,
                getLaunchOptions(view, response,
                        Build.VERSION.SDK_INT >= Build.VERSION_CODES.S
                                ? pendingIntent.isActivity()
                                : true, isNeedCardBackAnim),
                LauncherApplication.getActiveInstance());
    }

    /**
     * Starts from the default intent and options of the RemoteResponse and returns null when there
     * is no launcher. Card options replace them only when card animation is enabled, the mapped
     * view is an AppCardRootView, a launch-animation card or a view tagged with an
     * AbsRecommendHostView, and the back animation is wanted. Otherwise the default pair is
     * returned and the exit-animation card package is cleared.
     */
    private Pair<Intent, ActivityOptions> getLaunchOptions(View view,
            RemoteViews.RemoteResponse response, boolean isActivity, boolean isNeedCardBackAnim) {
        Pair<Intent, ActivityOptions> pair = RemoteViewsEx.RemoteResponseEx.getLaunchOptionsEx(
                response, view, LauncherApplication.getActiveInstance());
        Intent intent = pair.first;
        Launcher launcher = Launcher.getLauncher();
        if (launcher == null) {
            return null;
        }
        // The mapped view may be null; the instanceof tests and the explicit null check on the tag
        // test then evaluate to false.
        View updateView = CardstyleUtils.changeViewToCardIfNeeded(view);
        boolean isNeedLaunchAnim = updateView instanceof AppCardRootView
                || CardstyleUtils.needLaunchAnimationCardView(updateView)
                || updateView != null && updateView.getTag() instanceof AbsRecommendHostView;
        if (LowPerfAnimationHelper.isCardAnimEnabled() && isNeedLaunchAnim && isNeedCardBackAnim) {
            // The card package info is recorded before the launcher builds options for the same
            // view.
            CardstyleUtils.setCardLaunchPkgInfo(updateView);
            ActivityOptions option = launcher.getActivityLaunchOptions(updateView);
            addActivityOptionFlags(option);
            // For a non-activity pending intent the card options travel as a bundle extra on the
            // intent while the default options are kept, and the exit-animation manager is told
            // the card package changed. A null option falls through and returns the intent with
            // null options.
            if (!isActivity && option != null) {
                Logger.info(TAG, "getLaunchOptions not activity, put extra " + option);
                intent.putExtra(OPTION_EXTRA_TAG, option.toBundle());
                ExitAppAnimationMananger.getInstance().setCardPkgChanged();
                return new Pair<>(intent, pair.second);
            }
            Logger.info(TAG, "onInteraction getLaunchOptions " + option);
            return new Pair<>(intent, option);
        } else {
            ExitAppAnimationMananger.getInstance().clearCardAnimationAppPkg();
            return pair;
        }
    }

    /**
     * Calls ActivityOptions.setPendingIntentLaunchFlags with FLAG_ACTIVITY_NEW_TASK through
     * reflection; a missing method or failed invoke is only logged and the options stay unchanged.
     */
    private static void addActivityOptionFlags(ActivityOptions options) {
        try {
            Class<?> className = Class.forName("android.app.ActivityOptions");
            Method method = className.getMethod("setPendingIntentLaunchFlags", int.class);
            method.invoke(options, Intent.FLAG_ACTIVITY_NEW_TASK);
        } catch (ClassNotFoundException | NoSuchMethodException | IllegalAccessException
                 | IllegalArgumentException | InvocationTargetException exception) {
            Logger.err(TAG, "catch exception in addActivityOptionFlags");
        }
    }

    /**
     * WidgetStartOptionsCallback
     */
    public static class WidgetCardLaunchCallback implements RemoteViewsEx.WidgetStartOptionsCallback {
        /**
         * Returns null (default start) when the launcher, its transition manager or the view is
         * missing, when the mapped card is a stack item in capsule state, or when card animation
         * is off or the view is not a card. While the reverse gesture animator runs it returns
         * basic options. Unlike getLaunchOptions, the package info is set before the capsule check
         * and views tagged with an AbsRecommendHostView do not qualify.
         */
        @Override
        public ActivityOptions returnStartOptions(View view) {
            Launcher launcher = Launcher.getLauncher();
            if (launcher == null || launcher.getAppTransitionManager() == null || view == null) {
                Logger.warn(TAG, "WidgetCardLaunchCallback returnStartOptions launcher or view is null");
                return null;
            }
            if (launcher.getGestureAnimationController() != null) {
                if (launcher.getGestureAnimationController().isReverseAnimatorRunning()) {
                    Logger.err(TAG, "returnStartOptions reverse animator Running");
                    return ActivityOptions.makeBasic();
                }
                launcher.getGestureAnimationController().endReturnHomeAnim();
            }
            View updateView = CardstyleUtils.changeViewToCardIfNeeded(view);
            CardstyleUtils.setCardLaunchPkgInfo(updateView);
            if (updateView instanceof IStackItemView && ((IStackItemView) updateView).isCapsuleStatus()) {
                Logger.info(TAG, "card is capsule status");
                ExitAppAnimationMananger.getInstance().clearCardAnimationAppPkg();
                return null;
            } else if (LowPerfAnimationHelper.isCardAnimEnabled() && (updateView instanceof AppCardRootView
                    || CardstyleUtils.needLaunchAnimationCardView(updateView))) {
                ActivityOptions option = launcher.getActivityLaunchOptions(updateView);
                addActivityOptionFlags(option);
                Logger.info(TAG, "WidgetCardLaunchCallback returnStartOptions " + option);
                return option;
            } else {
                Logger.warn(TAG, "WidgetCardLaunchCallback returnStartOptions not card or cardStack");
                ExitAppAnimationMananger.getInstance().clearCardAnimationAppPkg();
                return null;
            }
        }
    }

    /**
     * StartActivityCallback
     */
    public static class JSCardLaunchCallback implements IStartActivityCallback {
        /**
         * Starts the intent directly; during a reverse gesture animation it returns silently, and
         * unlike the other paths it does not end the return-home animation.
         */
        @Override
        public void startActivity(View startView, Intent intent) {
            Logger.info(TAG, "JSCardLaunchCallback startActivity view" + startView);
            Launcher launcher = Launcher.getLauncher();
            if (launcher == null || intent == null || startView == null) {
                Logger.warn(TAG, "JSCardLaunchCallback launcher is null");
                return;
            }
            if (launcher.getGestureAnimationController() != null
                    && launcher.getGestureAnimationController().isReverseAnimatorRunning()) {
                return;
            }
            ActivityOptions options = null;
            if (LowPerfAnimationHelper.isCardAnimEnabled()) {
                // The package comes from resolving the intent's activity; when nothing resolves it
                // stays null and no JS launch package is recorded.
                ComponentName componentName = intent.resolveActivity(LauncherApplication
                        .getActiveInstance().getPackageManager());
                String launchPackageName = null;
                if (componentName != null) {
                    launchPackageName = componentName.getPackageName();
                    CardstyleUtils.setJsLaunchPkg(launchPackageName);
                }
                View updateView = CardstyleUtils.changeViewToCardIfNeeded(startView);
                View item = updateView;
                // For an AppCardRootView tagged with CardstyleItemInfo, YOYORecAnimatorManager may
                // return another card view for this package and user, and the animation then
                // starts from that view instead.
                if (updateView instanceof AppCardRootView
                        && updateView.getTag() instanceof CardstyleItemInfo) {
                    ItemInfo itemInfo = (CardstyleItemInfo) updateView.getTag();
                    View cardView = YOYORecAnimatorManager.getInstance().openLauncherCardView(
                            updateView, launchPackageName, itemInfo.getUserHandle());
                    if (cardView != null) {
                        item = cardView;
                    }
                }
                if (item instanceof ICardLaunchAnimationInfo) {
                    ((ICardLaunchAnimationInfo) item).setLaunchPackage(launchPackageName);
                }
                CardstyleUtils.setCardLaunchPkgInfo(item);
                options = launcher.getActivityLaunchOptions(item);
            }
            // FLAG_ACTIVITY_NEW_TASK is always added; with card animation off the options stay
            // null and the start uses no bundle. A missing activity is only logged.
            try {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                launcher.startActivity(intent, options != null ? options.toBundle() : null);
            } catch (ActivityNotFoundException exception) {
                Logger.err(TAG, "JSCardLaunchCallback startActivity ActivityNotFoundException");
            }
        }
    }
}
