/*
 * Builds and starts spring-eased scale animations for icon taps, keeping the spring parameters in
 * shared static fields. The static initializer seeds stiffness and damping from the press-card
 * scene when the class loads. updateClickIconSpringParas later overwrites them and the other click
 * settings from the open-app scene. clickForScaleAnim reads whatever values are current when it is
 * called, so a refresh only affects animations created afterwards.
 */
package com.hihonor.android.launcher.animutils;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.os.Trace;
import android.view.View;

import com.hihonor.android.launcher.BubbleTextView;
import com.hihonor.android.launcher.Launcher;
import com.hihonor.android.launcher.LauncherApplication;
import com.hihonor.android.launcher.Logger;
import com.hihonor.android.launcher.quickstep.util.RecentsAnimUtils;
import com.hihonor.android.launcher.utils.DataProcessUtil;
import com.hihonor.android.launcher.utils.RoPropConstant;
import com.hihonor.dynamicanimation.interpolator.PhysicalInterpolatorBase;
import com.hihonor.dynamicanimation.interpolator.SpringInterpolator;
import com.hihonor.hnanimscene.AnimScene;
import com.hihonor.hnanimscene.ParameterInvalidException;

import java.util.Optional;

/**
 * AnimationHelper.
 */
public class SpringAnimationHelper {

    /**
     * Fallback spring values used until a scene supplies its own; the public static fields below
     * start from them and any caller can change them.
     */
    private static final float DEFAULT_STIFFNESS = 410.0f;
    private static final float DEFAULT_DAMPING = 38.0f;
    private static final float DEFAULT_CLICK_SCALE_VELOCITY = 1.0f;
    private static final float DEFAULT_THRESHOLD_SCALE = 0.01f;
    public static float mClickScaleVelocity = DEFAULT_CLICK_SCALE_VELOCITY;
    public static float mStiffnessScale = DEFAULT_STIFFNESS;
    public static float mDampingScale = DEFAULT_DAMPING;
    public static float mThresholdScale = DEFAULT_THRESHOLD_SCALE;
    public static boolean mIsIconUseAnim = true;
    public static boolean mIsExistLevel = false;

    static {
        try {
            // Each lookup is wrapped in Optional, so a null parameter keeps the current value
            // instead of failing. An invalid parameter is logged and leaves any value not yet read
            // unchanged.
            AnimScene animScenePressCard = new AnimScene(LauncherApplication.getActiveInstance(), "anim_launcher_press_card");
            mStiffnessScale = Optional.ofNullable((Float) animScenePressCard.getParameter("card", "pressCard", "stiffness", AnimScene.TypeValue.TYPE_FLOAT))
                    .orElse(mStiffnessScale);
            mDampingScale = Optional.ofNullable((Float) animScenePressCard.getParameter("card", "pressCard", "damping", AnimScene.TypeValue.TYPE_FLOAT))
                    .orElse(mDampingScale);
        } catch (ParameterInvalidException e) {
            Logger.err("SpringAnimationHelper ", "initParameter exception:", e);
        }
    }

    /**
     * Reads the click settings one at a time, and the primitive casts unbox, so a null parameter
     * throws into the generic catch. Fields assigned before a failure keep their new values and
     * later ones keep the old. mIsExistLevel is set before any read, so it stays true even if
     * every read fails.
     */
    public static void updateClickIconSpringParas() {
        try {
            AnimScene animSceneOpenInApp = new AnimScene(Launcher.getLauncher(), "anim_open_launcher_app");
            mIsExistLevel = true;
            BubbleTextView.sClickScaleThreshold = (float) animSceneOpenInApp.getParameter(
                    "launcher", "iconPress", "toScale", AnimScene.TypeValue.TYPE_FLOAT);
            BubbleTextView.sMaxClickAnimationDuration = (int) animSceneOpenInApp.getParameter("launcher",
                    "iconPress", "maxDuration", AnimScene.TypeValue.TYPE_INT);
            mIsIconUseAnim = (boolean) animSceneOpenInApp.getParameter("launcher",
                    "iconPress", "icon_use_animation", AnimScene.TypeValue.TYPE_BOOLEAN);
            mStiffnessScale = (float) animSceneOpenInApp.getParameter("launcher", "iconPress",
                    "stiffness", AnimScene.TypeValue.TYPE_FLOAT);
            mDampingScale = (float) animSceneOpenInApp.getParameter("launcher", "iconPress",
                    "damping", AnimScene.TypeValue.TYPE_FLOAT);
            mClickScaleVelocity = (float) animSceneOpenInApp.getParameter("launcher", "iconPress",
                    "velocity", AnimScene.TypeValue.TYPE_FLOAT);
            mThresholdScale = (float) animSceneOpenInApp.getParameter("launcher", "iconPress",
                    "threshold", AnimScene.TypeValue.TYPE_FLOAT);
        } catch (ParameterInvalidException e) {
            Logger.err("SpringAnimationHelper  ParameterInvalidException when attain parameters.");
        } catch (Exception e) {
            Logger.err("SpringAnimationHelper  Other exception when attain parameters.");
        }
    }

    public static Animator clickForScaleAnim(View view, float fromScale, float toScale,
            int maxDuration) {
        Logger.info("SpringAnimationHelper ",
                "clickForScaleAnim: fromScale = " + fromScale + " toScale = " + toScale);

        // Returns null when the low-load flag is on and the open-app scene was never constructed,
        // or when the scene turned icon animation off; callers must handle a null result.
        if ((RoPropConstant.LOW_LOAD_RECENT_ANIM && !mIsExistLevel) || !mIsIconUseAnim) {
            return null;
        }

        if (RecentsAnimUtils.isPerformancePrefer()) {
            return null;
        }

        // Equal scales would animate nothing, so no animator is created.
        if (Float.compare(fromScale, toScale) == 0) {
            Logger.warn("SpringAnimationHelper  do not need to execute scale animation, fromScale is same as toScale:"
                    + fromScale);
            return null;
        }

        final float k = mStiffnessScale;
        final float b = mDampingScale;
        // The scale distance regardless of direction: pressing from 1.0 to 0.9 and releasing from
        // 0.9 to 1.0 both give about 0.1, which is passed ahead of the configured v0.
        final float initVelocity = Math.abs(fromScale - toScale);
        final float v0 = mClickScaleVelocity;
        float thresholdValue = mThresholdScale;
        final PhysicalInterpolatorBase<SpringInterpolator> interpolator
                = new SpringInterpolator(k, b, initVelocity, v0, thresholdValue);
        // Combines the spring's computed duration with the caller's maxDuration through
        // DataProcessUtil.getMinValue, then casts the result to long for the animator.
        final long duration = (long) DataProcessUtil.getMinValue(interpolator.getDuration(), maxDuration);

        ObjectAnimator scaleAnim = ObjectAnimator.ofFloat(view, LauncherAnimUtils.SCALE_PROPERTY, fromScale, toScale);
        scaleAnim.setInterpolator(interpolator);
        scaleAnim.setDuration(duration);

        scaleAnim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                // Opens a trace section named clickScaleAnim with cookie 0; onAnimationEnd closes
                // it with the same name and cookie, so the two must stay identical to pair up.
                Trace.beginAsyncSection("clickScaleAnim", 0);
                super.onAnimationStart(animation);
                Logger.dbg("SpringAnimationHelper  clickForScaleAnim onAnimationStart");
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                Logger.dbg("SpringAnimationHelper  clickForScaleAnim onAnimationEnd");
                Trace.endAsyncSection("clickScaleAnim", 0);
            }
        });
        // Started here, so the returned animator is already running.
        scaleAnim.start();
        return scaleAnim;
    }

}
