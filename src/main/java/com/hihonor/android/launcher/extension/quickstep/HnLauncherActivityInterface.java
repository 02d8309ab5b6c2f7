/*
 * Supplies launcher-side recents preparation for quickstep gestures through one lazily created
 * shared instance. prepareRecentsUI first sends the current rotation state to recents. It then
 * returns either a factory that does nothing or a LauncherAnimationFactory that is initialised
 * before it is handed back. When recents is later attached to the app window, that factory plays
 * an entrance blur or black mask on the recents panel once and marks the first task display.
 */
package com.hihonor.android.launcher.extension.quickstep;

import com.android.launcher3.LauncherState;
import com.android.launcher3.anim.PendingAnimation;
import com.android.quickstep.BaseActivityInterface;
import com.android.quickstep.LauncherActivityInterface;
import com.android.quickstep.RecentsAnimationDeviceState;
import com.android.quickstep.util.AnimatorControllerWithResistance;
import com.hihonor.android.launcher.Launcher;
import com.hihonor.android.launcher.Logger;
import com.hihonor.android.launcher.animutils.LauncherAnimUtils;
import com.hihonor.android.launcher.extension.quickstep.views.HnLauncherRecentsView;
import com.hihonor.android.launcher.foldable.FoldDeviceManager;
import com.hihonor.android.launcher.quickstep.LowPerfAnimationHelper;
import com.hihonor.android.launcher.quickstep.util.HnLauncherState;
import com.hihonor.android.launcher.quickstep.util.RecentsAnimUtils;

import java.util.function.Consumer;

public final class HnLauncherActivityInterface extends LauncherActivityInterface {
    /**
     * Volatile so the double-checked locking in getInstance publishes a fully built instance to
     * other threads.
     */
    public static volatile HnLauncherActivityInterface sInstance;

    public static HnLauncherActivityInterface getInstance() {
        if (sInstance == null) {
            synchronized (HnLauncherActivityInterface.class) {
                // The second check inside the lock stops two threads that both saw null from each
                // creating an instance.
                if (sInstance == null) {
                    sInstance = new HnLauncherActivityInterface();
                }
            }
        }
        return sInstance;
    }

    @Override
    public BaseActivityInterface.AnimationFactory prepareRecentsUI(RecentsAnimationDeviceState deviceState,
                                             boolean activityVisible,
                                             Consumer<AnimatorControllerWithResistance> callback) {
        Logger.info("HnLauncherActivityInterface", "prepareRecentsUI");
        notifyRecentsOfOrientation(deviceState.getRotationTouchHelper());
        // Only three-key navigation or a quick-switch case gets the full factory; otherwise the
        // returned factory ignores the activity it receives.
        if (!LauncherAnimUtils.isFromThreeKey() && !RecentsAnimUtils.isNeedQuickSwitch()) {
            return activity -> { };
        }
        LauncherAnimationFactory factory = new LauncherAnimationFactory(callback) {
            @Override
            public void createBackgroundToOverviewAnim(Launcher launcher, PendingAnimation anim) {
                super.createBackgroundToOverviewAnim(launcher, anim);
                float backgroundProgress = LauncherState.BACKGROUND_APP.getDepth(launcher);
                float overviewProgress = HnLauncherState.OVERVIEW.getDepth(launcher);
            }
        };
        // Done before returning, so callers always receive an already initialised factory.
        factory.initBackgroundStateUI();
        return factory;
    }

    public class LauncherAnimationFactory extends DefaultAnimationFactory {
        /** 判断打开最近任务时 是否首次打开 最近任务界面. */
        public boolean mIsFirstShowRecents = true;

        public LauncherAnimationFactory(Consumer<AnimatorControllerWithResistance> callback) {
            super(callback);
        }

        @Override
        public void setRecentsAttachedToAppWindow(boolean attached, boolean animate) {
            super.setRecentsAttachedToAppWindow(attached, animate);
            Launcher launcher = Launcher.getLauncher();
            HnLauncherRecentsView mRecentsView =
                    (HnLauncherRecentsView) launcher.getRecentOverviewPanel();
            // On a fold device deco screen the panel is hidden by zeroing its alpha, whether or
            // not it is being attached.
            if (FoldDeviceManager.isFoldDeviceDecoScreen() && mRecentsView != null) {
                mRecentsView.setAlpha(0f);
            }
            if (mRecentsView != null) {
                // The entrance effect needs all three: an attach, the background-app state and the
                // factory's first showing; blur is preferred, with the black mask as fallback.
                if (attached && launcher.isInState(HnLauncherState.BACKGROUND_APP)
                        && mIsFirstShowRecents) {
                    if (mRecentsView.shouldDoBlurAnim()) {
                        mRecentsView.doBlurAnim(launcher, true, false, null);
                    } else if (LowPerfAnimationHelper.isLightWeightBlurEffectEnabled()) {
                        mRecentsView.doBlackMaskAnim(launcher, true, null);
                    }
                }
            }
            // Cleared on any attach, even if the panel was null and no effect ran, so later
            // attaches on this factory never replay the entrance.
            if (attached) {
                LauncherAnimUtils.setIsFirstDisplayTask(true);
                mIsFirstShowRecents = false;
            }
        }

        @Override
        public Launcher initBackgroundStateUI() {
            return super.initBackgroundStateUI();
        }
    }
}
