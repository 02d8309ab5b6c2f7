package com.hihonor.android.launcher.quickstep.anim;

import android.animation.ValueAnimator;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.RemoteAnimationTarget;
import android.view.View;

/**
 * An app launch animation from a home screen view to the app's window. A gesture may break into a
 * running launch; it then reads where the window is and takes over from there.
 */
public interface IAppLaunchAnimation {
    /**
     * Hands over the windows of the launch.
     *
     * @param targets the app windows
     * @param wallpaperTargets the wallpaper windows
     */
    void setRemoteAnimationTargetSet(RemoteAnimationTarget[] targets, RemoteAnimationTarget[] wallpaperTargets);

    /**
     * @return the animator driving the launch, made on first call
     */
    ValueAnimator createValueAnimator();

    void cancelAnimator();

    /**
     * @return true while a gesture may break into the launch
     */
    boolean isCanBreak();

    /**
     * @return the launch progress, 0 to 1
     */
    float getAnimProgress();

    /**
     * @return the current bounds of the app window
     */
    RectF getAppAnimCurrentRectF();

    /**
     * @return the current crop of the app window
     */
    Rect getAppAnimCurrentCrop();

    /**
     * @return the current vertical clip offset of the app window
     */
    int getAppAnimCurrentDy();

    /**
     * @return the current corner radius of the app window
     */
    float getCurrentWindowCorner();

    RemoteAnimationTarget[] getAppLaunchTargets();

    /**
     * @return the home screen view the launch started from
     */
    View getOriginView();

    /**
     * Shows the view the launch started from again, unless a gesture takes the launch over and
     * the view has to stay hidden.
     *
     * @param isForBreak whether a gesture broke into the launch
     * @param isForReverse whether the launch is being played back to the view
     */
    void resetOriginView(boolean isForBreak, boolean isForReverse);

    /**
     * @return false once a gesture took over and the launch must not go on
     */
    boolean getNeedContinuePlay();

    void setNeedContinuePlay(boolean needContinuePlay);
}
