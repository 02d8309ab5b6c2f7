package com.android.quickstep;

import com.android.launcher3.util.Executors;
import com.android.systemui.shared.system.RecentsAnimationControllerCompat;

import java.util.function.Consumer;

/**
 * The launcher's handle on a running recents animation: ends it, and sets how its windows are
 * shown meanwhile.
 */
public class RecentsAnimationController {
    private final RecentsAnimationControllerCompat mController;

    private final Consumer<RecentsAnimationController> mOnFinishedListener;

    private boolean mUseLauncherSysBarFlags;

    private boolean mFinishRequested;

    public RecentsAnimationController(RecentsAnimationControllerCompat controller,
            Consumer<RecentsAnimationController> onFinishedListener) {
        mController = controller;
        mOnFinishedListener = onFinishedListener;
    }

    public RecentsAnimationControllerCompat getController() {
        return mController;
    }

    /**
     * Whether the launcher's system bar looks apply: then the app windows are not drawn behind the
     * system bars.
     *
     * @param useLauncherSysBarFlags true for the launcher's looks
     */
    public void setUseLauncherSystemBarFlags(boolean useLauncherSysBarFlags) {
        if (mUseLauncherSysBarFlags != useLauncherSysBarFlags) {
            mUseLauncherSysBarFlags = useLauncherSysBarFlags;
            Executors.UI_HELPER_EXECUTOR.execute(
                    () -> mController.setAnimationTargetsBehindSystemBars(!useLauncherSysBarFlags));
        }
    }

    public void setWillFinishToHome(boolean willFinishToHome) {
        Executors.UI_HELPER_EXECUTOR.execute(() -> mController.setWillFinishToHome(willFinishToHome));
    }

    /**
     * Ends the animation on home.
     */
    public void finishAnimationToHome() {
        finish(true, null, true);
    }

    public void finish(boolean toRecents, Runnable onFinishComplete) {
        finish(toRecents, onFinishComplete, false);
    }

    /**
     * Ends the animation, once.
     *
     * @param toRecents whether it ends in recents or home (else in the app)
     * @param onFinishComplete run on the main thread once it ended; may be null
     * @param sendUserLeaveHint whether the app is told the user leaves it
     */
    public void finish(boolean toRecents, Runnable onFinishComplete, boolean sendUserLeaveHint) {
        if (mFinishRequested) {
            if (onFinishComplete != null) {
                Executors.MAIN_EXECUTOR.execute(onFinishComplete);
            }
            return;
        }
        mFinishRequested = true;
        Executors.UI_HELPER_EXECUTOR.execute(() -> {
            mController.finish(toRecents, sendUserLeaveHint);
            Executors.MAIN_EXECUTOR.execute(() -> {
                if (mOnFinishedListener != null) {
                    mOnFinishedListener.accept(this);
                }
                if (onFinishComplete != null) {
                    onFinishComplete.run();
                }
            });
        });
    }
}
