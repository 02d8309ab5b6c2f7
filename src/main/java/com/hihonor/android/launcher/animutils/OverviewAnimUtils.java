/*
 * Keeps the tuning values for the recents (multi-task) animations as public static fields with
 * built-in defaults. updateOverviewAnimParameters overwrites these fields from three AnimScene
 * scenes and then rebuilds the shared interpolator instances in Interpolators and
 * DoubleRecentsViewAnimationUtil. Curve settings are comma-separated strings, which
 * changeInterpolatorType turns into four floats for the PathInterpolator or
 * CubicBezierInterpolator constructors. Loading must run before the interpolator setters, because
 * the setters read only the current string and factor fields. Other code reads the fields
 * directly, so each value stays at its default until a scene read assigns it.
 */
package com.hihonor.android.launcher.animutils;

import android.view.animation.DecelerateInterpolator;
import android.view.animation.OvershootInterpolator;
import android.view.animation.PathInterpolator;

import com.hihonor.android.launcher.CubicBezierInterpolator;
import com.hihonor.android.launcher.Launcher;
import com.hihonor.android.launcher.Logger;
import com.hihonor.android.launcher.Settings;
import com.hihonor.android.launcher.anim.AnimationUtil;
import com.hihonor.android.launcher.quickstep.doublerecentsview.DoubleRecentsViewAnimationUtil;
import com.hihonor.android.launcher.quickstep.util.Interpolators;
import com.hihonor.android.launcher.utils.RoPropConstant;
import com.hihonor.hnanimscene.AnimScene;
import com.hihonor.hnanimscene.ParameterInvalidException;

import java.util.StringTokenizer;

public class OverviewAnimUtils {
    /**
     * Read from the startClickAnim group of the anim_multi_task_start_app scene; the initializer
     * is the value in effect until that read succeeds.
     */
    public static boolean sOpenStartClickAnim = true;

    /**
     * Replaced by updateMultiTaskStartAppParameters from the from_scale key of the
     * doubleRecentAnim group.
     */
    public static float sFromScale = 0.7f;

    /* anim_multi_task_start_app */
    public static float sClickDownStiffNess = 240.0f;

    public static float sClickDownDamping = 28.0f;

    public static float sClickDownVelocity = 0.3f;

    public static float sClickDownThreshold = 0.003f;

    public static float sClickDownScale = 0.95f;

    public static int sClickDownDurationMax = 250;

    public static int sDurationClickAnim = 350;

    public static int sRecentLauncherDurationCenter = 300;

    public static int sRecentLauncherDurationBs = 350;

    /**
     * Four comma-separated numbers that setMultiTaskStartAppInterpolator parses, in order, into
     * the x1, y1, x2, y2 arguments of the TOUCH_RESPONSE_INTERPOLATOR_BS PathInterpolator; the
     * three strings below feed the BS_PAD, plain and LOW variants the same way.
     */
    public static String sTouchResponseInterpolatorBs = "0.24,0,0.1,1";

    public static String sTouchResponseInterpolatorBsPad = "0.2,0,0.08,1";

    public static String sTouchResponseInterpolator = "0.3,0,0.1,1";

    public static String sTouchResponseInterpolatorLow = "0,0,0,1";

    /**
     * When the anim_multi_task_start_app key is configured, isCornerDisposeOverlay returns the
     * negation of this flag; it is loaded from open_recent_round_corner in the openRecentAppAnim
     * group.
     */
    public static boolean sOpenRecentRoundCorner = true;

    /**
     * Negated by isBothSideAnimDisposeOverlay under the same condition as the corner flag; loaded
     * from the launcherAnim group.
     */
    public static boolean sOpenLoadBothSideRecentAnim = true;

    /* anim_three_key_navigation_enter_multi_task 3key anim */
    public static int sThreeKeyMultiTaskAnimLevel = 1;

    /**
     * Loaded from the defaultSingleWindowAnim group of the three-key scene, together with the next
     * flag and sSingleDecelerateInterpolator.
     */
    public static int sWindowAnimDuration = 350;

    public static boolean sIsSingleUseWindowAnim = true;

    public static int sRecentViewAnimationDuration = 350;

    public static int sRecentViewAnim3keyNavFromAppDuration = 350;

    public static int sRecentViewAnim3keyNavDuration = 300;

    /**
     * Parsed by setThreeKeyNavigationEnterMultiInterpolator into the shared AGGRESSIVE_EASE_IN_OUT
     * PathInterpolator.
     */
    public static String sRecentViewInterpolator = "0.6,0,0.4,1";

    /**
     * Parsed into the CubicBezierInterpolator stored in Interpolators.ZOOM_OUT_FOR_WORKSPACE;
     * loaded from the workSpaceAnim group.
     */
    public static String sScaleInterpolator = "0.4,0,0.2,1";

    public static float sWorkSpaceScale = 0.9f;

    public static int sRecentWorkSpaceAnimDuration = 250;

    public static boolean sOpenBackgroundBlurAnim = true;

    /* anim_swip_enter_multi_task 多任务动画 */
    public static int sOtherSingeTaskDuration = 300;

    /**
     * Factor handed to the DecelerateInterpolator that setSwipEnterMultiTaskInterpolator stores in
     * Interpolators.DEACCEL_1_5; after a scene load the curve uses the loaded value, whatever
     * number the field name carries.
     */
    public static float sOtherSingleTaskDecelerateInterpolator = 1.5f;

    /**
     * Tension for the OvershootInterpolator stored in Interpolators.OVERSHOOT_1_2, loaded from the
     * singleWindowAnim group.
     */
    public static float sSingleWindowOvershootInterpolator = 1.2f;

    /**
     * Duration of the single-window scene; starts as sWindowAnimDuration until the scene is read.
     */
    public static int sSingleWindowAnimDuration = 350;

    public static float sSingleDecelerateInterpolator = 1.5f;

    /**
     * Both single-to-double durations (port and land) come from the doubleWindowAnim group of the
     * swipe scene.
     */
    public static int sPortSingleToDoubleAnimTime = 500;

    public static int sLandSingleToDoubleAnimTime = 600;

    public static int sAlphaAnimDuration = 100;

    public static int sDefaultRecentBlurAnimForPhoneDuration = 400;

    public static int sRecentBlurAnimForPadDuration = 150;

    /**
     * Parsed into DoubleRecentsViewAnimationUtil.FRICTION_CURVES by
     * setSwipEnterMultiTaskInterpolator.
     */
    public static String sDoubleCubicBezierInterpolator = "0.2,0.1,0.1,1";

    /**
     * Loaded from open_clear_box_anim in the defaultSingleWindowAnim group of the three-key scene,
     * while the clear-box duration and curve below come from the swipe scene.
     */
    public static boolean sOpenClearBoxAnim = true;

    public static int sClearBoxAlphaDuration = 300;

    /**
     * Parsed into the CubicBezierInterpolator that replaces Interpolators.FAST_OUT_SLOW_IN, so
     * every reader of that shared field gets this curve after a rebuild.
     */
    public static String sClearBoxAlphaInterpolator = "0.4,0,0.2,1";

    /**
     * 初始化多任务动画Interpolator.
     */
    public static void initOverviewAnimInterpolator() {
        // Only the three-key scene key gates all three rebuilds. When that key is absent from the
        // product map, no setter runs, even if the other two scenes are configured, and every
        // interpolator field keeps the instance it already held.
        if (!AnimationUtil.getProductAnimLevelMap().containsKey("anim_three_key_navigation_enter_multi_task")) {
            return;
        }

        // Each setter reads the current string and factor fields, so loaded values reach the
        // curves only if the update methods ran first.
        setMultiTaskStartAppInterpolator();
        setThreeKeyNavigationEnterMultiInterpolator();
        setSwipEnterMultiTaskInterpolator();
    }

    /**
     * Answers whether the product animation level map has an entry for keyStr; an empty map yields
     * false, the same as a missing key. The methods below use this answer to choose between
     * scene-loaded flags and device defaults.
     */
    public static boolean isDisposeOverlay(String keyStr) {
        if (AnimationUtil.getProductAnimLevelMap().isEmpty() ) {
            return false;
        }
        return AnimationUtil.getProductAnimLevelMap().containsKey(keyStr);
    }

    /**
     * Splits the string on commas and parses each token as a float into a fixed four-slot array,
     * so "0.24,0,0.1,1" becomes {0.24, 0, 0.1, 1}. Slots that get no token stay 0. A parse failure
     * is logged and ends parsing, and the slots filled so far are kept.
     */
    public static float[] changeInterpolatorType(String interpolator) {
        float[] overshootTension = new float[] { 0, 0, 0, 0 };
        try {
            // StringTokenizer skips empty tokens, so "0.4,,0.2,1" fills only three slots and the
            // last stays 0; a null string throws here and the result is all zeros.
            StringTokenizer st = new StringTokenizer(interpolator, ",");
            int index = 0;
            while (st.hasMoreElements()) {
                Object item = st.nextElement();
                // nextElement is typed Object, hence the check before the cast; StringTokenizer
                // yields its tokens as Strings.
                if (item instanceof String) {
                    // A fifth token makes index 4 run past the array; the exception is caught
                    // below and the first four values are returned.
                    overshootTension[index] = Float.parseFloat((String) item);
                    index++;
                }
            }
        } catch (Exception e) {
            Logger.warn("OverviewAnimUtils ", "Failed to convert string to array!");
        }
        return overshootTension;
    }

    /**
     * Rebuilds the four touch-response interpolators from their string fields; the first three are
     * PathInterpolators and the low variant is a CubicBezierInterpolator. Each static field gets a
     * new instance, so later reads see the new curve while references taken earlier keep the old
     * one.
     */
    public static void setMultiTaskStartAppInterpolator() {
        float[] touchResponseInterpolatorBs = changeInterpolatorType(sTouchResponseInterpolatorBs);
        Interpolators.TOUCH_RESPONSE_INTERPOLATOR_BS = new PathInterpolator(touchResponseInterpolatorBs[0],
                touchResponseInterpolatorBs[1], touchResponseInterpolatorBs[2], touchResponseInterpolatorBs[3]);

        float[] touchResponseInterpolatorBsPad = changeInterpolatorType(sTouchResponseInterpolatorBsPad);
        Interpolators.TOUCH_RESPONSE_INTERPOLATOR_BS_PAD = new PathInterpolator(touchResponseInterpolatorBsPad[0],
            touchResponseInterpolatorBsPad[1], touchResponseInterpolatorBsPad[2], touchResponseInterpolatorBsPad[3]);

        float[] touchResponseInterpolator = changeInterpolatorType(sTouchResponseInterpolator);
        Interpolators.TOUCH_RESPONSE_INTERPOLATOR = new PathInterpolator(touchResponseInterpolator[0],
                touchResponseInterpolator[1], touchResponseInterpolator[2], touchResponseInterpolator[3]);

        float[] touchResponseInterpolatorLow = changeInterpolatorType(sTouchResponseInterpolatorLow);
        Interpolators.TOUCH_RESPONSE_INTERPOLATOR_LOW = new CubicBezierInterpolator(touchResponseInterpolatorLow[0],
                touchResponseInterpolatorLow[1], touchResponseInterpolatorLow[2], touchResponseInterpolatorLow[3]);
    }

    /**
     * With the start-app scene configured, the result is the inverse of sOpenRecentRoundCorner,
     * for example true when round corners are switched off; otherwise it falls back to
     * Settings.isLiteDevice(). If the scene is configured but its values were never loaded, the
     * default true flag makes this return false.
     */
    public static boolean isCornerDisposeOverlay() {
        if (isDisposeOverlay("anim_multi_task_start_app")) {
            return !sOpenRecentRoundCorner;
        }
        return Settings.isLiteDevice();
    }

    /**
     * Same selection as isCornerDisposeOverlay: sOpenLoadBothSideRecentAnim when the scene key is
     * present, RoPropConstant.LOW_LOAD_RECENT_ANIM otherwise.
     */
    public static boolean isBothSideAnimDisposeOverlay() {
        if (isDisposeOverlay("anim_multi_task_start_app")) {
            return !sOpenLoadBothSideRecentAnim;
        }
        return RoPropConstant.LOW_LOAD_RECENT_ANIM;
    }

    /**
     * Reads the anim_multi_task_start_app scene under module "launcher", one group and key at a
     * time, and casts each Object result to the field's type. Nothing is rolled back: if a read
     * throws partway, fields assigned before it keep their new values and the rest keep their old
     * ones.
     */
    public static void updateMultiTaskStartAppParameters() {
        try {
            // A new AnimScene is created on every call, bound to the current Launcher instance.
            AnimScene animScene = new AnimScene(Launcher.getLauncher(), "anim_multi_task_start_app");
            sClickDownStiffNess = (float)animScene.getParameter("launcher" , "startClickAnim" , "stiff_ness_click_down", AnimScene.TypeValue.TYPE_FLOAT);
            sClickDownDamping = (float)animScene.getParameter("launcher" , "startClickAnim" , "damping_click_down", AnimScene.TypeValue.TYPE_FLOAT);
            sClickDownVelocity = (float)animScene.getParameter("launcher" , "startClickAnim" , "velocity_click_down", AnimScene.TypeValue.TYPE_FLOAT);
            sClickDownThreshold = (float)animScene.getParameter("launcher" , "startClickAnim" , "threshold_click_down", AnimScene.TypeValue.TYPE_FLOAT);
            sClickDownScale = (float)animScene.getParameter("launcher" , "startClickAnim" , "scale_min_click_down", AnimScene.TypeValue.TYPE_FLOAT);
            sClickDownDurationMax = (int)animScene.getParameter("launcher" , "startClickAnim" , "duration_max_click_down", AnimScene.TypeValue.TYPE_INT);
            sDurationClickAnim = (int)animScene.getParameter("launcher" , "startClickAnim" , "duration_max_click_down", AnimScene.TypeValue.TYPE_INT);
            sOpenStartClickAnim = (boolean)animScene.getParameter("launcher" , "startClickAnim" , "open_start_click_anim", AnimScene.TypeValue.TYPE_BOOLEAN);

            sRecentLauncherDurationCenter = (int)animScene.getParameter("launcher" , "launcherAnim" , "recent_launcher_duration_center", AnimScene.TypeValue.TYPE_INT);
            sRecentLauncherDurationBs = (int)animScene.getParameter("launcher" , "launcherAnim" , "recent_launcher_duration_bs", AnimScene.TypeValue.TYPE_INT);
            sOpenLoadBothSideRecentAnim = (boolean)animScene.getParameter("launcher" , "launcherAnim" , "open_load_both_side_recent_anim", AnimScene.TypeValue.TYPE_BOOLEAN);

            sFromScale = (float)animScene.getParameter("launcher" , "doubleRecentAnim" , "from_scale", AnimScene.TypeValue.TYPE_FLOAT);
            sDurationClickAnim = (int)animScene.getParameter("launcher" , "doubleRecentAnim" , "duration_click_anim", AnimScene.TypeValue.TYPE_INT);

            sTouchResponseInterpolatorBs = (String) animScene.getParameter("launcher", "singleRecentAnim", "touch_response_interpolator_bs", AnimScene.TypeValue.TYPE_STRING);
            sTouchResponseInterpolatorBsPad = (String) animScene.getParameter("launcher", "singleRecentAnim", "touch_response_interpolator_bs_pad", AnimScene.TypeValue.TYPE_STRING);
            sTouchResponseInterpolatorLow = (String)animScene.getParameter("launcher" , "openRecentAppAnim" , "touch_response_interpolator_low", AnimScene.TypeValue.TYPE_STRING);
            sTouchResponseInterpolator = (String)animScene.getParameter("launcher" , "openRecentAppAnim" , "touch_response_interpolator", AnimScene.TypeValue.TYPE_STRING);
            sOpenRecentRoundCorner = (boolean)animScene.getParameter("launcher" , "openRecentAppAnim" , "open_recent_round_corner", AnimScene.TypeValue.TYPE_BOOLEAN);
        } catch (ParameterInvalidException e) {
            // Only a log is written and no exception leaves the method; other failures, such as a
            // boxed value of another type making a cast throw, reach the second handler.
            Logger.err("OverviewAnimUtils ", "Something went wrong when attain parameters.");
        } catch (Exception e) {
            Logger.err("OverviewAnimUtils ", " Other exception when attain parameters.");
        }
    }

    /**
     * Rebuilds the curves tied to the three-key scene: AGGRESSIVE_EASE_IN_OUT as a
     * PathInterpolator and ZOOM_OUT_FOR_WORKSPACE as a CubicBezierInterpolator, each from four
     * parsed floats.
     */
    public static void setThreeKeyNavigationEnterMultiInterpolator() {
        float[] recentViewInterpolator = changeInterpolatorType(sRecentViewInterpolator);
        Interpolators.AGGRESSIVE_EASE_IN_OUT = new PathInterpolator(recentViewInterpolator[0],
                recentViewInterpolator[1], recentViewInterpolator[2], recentViewInterpolator[3]);
        // 重新创建缩放的scaleinterpolator
        float[] scaleInterpolator = changeInterpolatorType(sScaleInterpolator);
        Interpolators.ZOOM_OUT_FOR_WORKSPACE = new CubicBezierInterpolator(scaleInterpolator[0],
                scaleInterpolator[1], scaleInterpolator[2], scaleInterpolator[3]);
    }

    /**
     * Loads the anim_three_key_navigation_enter_multi_task scene the same way as the start-app
     * loader, group by group: animLevel, defaultSingleWindowAnim, doOtherSingleTaskViewAnim and
     * workSpaceAnim.
     */
    public static void updateThreeKeyNavigationEnterMultiParameters() {
        try {
            AnimScene animScene = new AnimScene(Launcher.getLauncher(), "anim_three_key_navigation_enter_multi_task");
            sThreeKeyMultiTaskAnimLevel = (int)animScene.getParameter("launcher" , "animLevel" , "three_key_multi_task_anim_level", AnimScene.TypeValue.TYPE_INT);
            // The level is logged right after it is read, so it appears in the log even if a later
            // key fails.
            Logger.info("OverviewAnimUtils ", "sThreeKeyMultiTaskAnimLevel:" + sThreeKeyMultiTaskAnimLevel);
            sWindowAnimDuration = (int)animScene.getParameter("launcher" , "defaultSingleWindowAnim" , "window_anim_duration", AnimScene.TypeValue.TYPE_INT);
            sSingleDecelerateInterpolator = (float)animScene.getParameter("launcher" , "defaultSingleWindowAnim" , "single_decelerate_interpolator", AnimScene.TypeValue.TYPE_FLOAT);
            sIsSingleUseWindowAnim = (boolean)animScene.getParameter("launcher" , "defaultSingleWindowAnim" , "is_single_use_window_anim", AnimScene.TypeValue.TYPE_BOOLEAN);
            sOpenClearBoxAnim = (boolean)animScene.getParameter("launcher" , "defaultSingleWindowAnim" , "open_clear_box_anim", AnimScene.TypeValue.TYPE_BOOLEAN);

            sRecentViewAnimationDuration = (int)animScene.getParameter("launcher" , "doOtherSingleTaskViewAnim" , "recent_view_animation_duration", AnimScene.TypeValue.TYPE_INT);
            sRecentViewAnim3keyNavFromAppDuration = (int)animScene.getParameter("launcher" , "doOtherSingleTaskViewAnim" , "recent_view_anim_3key_nav_from_app_duration", AnimScene.TypeValue.TYPE_INT);
            sRecentViewAnim3keyNavDuration = (int)animScene.getParameter("launcher" , "doOtherSingleTaskViewAnim" , "recent_view_anim_3key_nav_duration", AnimScene.TypeValue.TYPE_INT);
            sRecentViewInterpolator = (String)animScene.getParameter("launcher" , "doOtherSingleTaskViewAnim" , "recent_view_interpolator", AnimScene.TypeValue.TYPE_STRING);

            sScaleInterpolator = (String)animScene.getParameter("launcher" , "workSpaceAnim" , "scale_interpolator", AnimScene.TypeValue.TYPE_STRING);
            sWorkSpaceScale = (float)animScene.getParameter("launcher" , "workSpaceAnim" , "work_space_scale", AnimScene.TypeValue.TYPE_FLOAT);
            sRecentWorkSpaceAnimDuration = (int)animScene.getParameter("launcher" , "workSpaceAnim" , "recent_work_space_anim_duration", AnimScene.TypeValue.TYPE_INT);
            sOpenBackgroundBlurAnim = (boolean)animScene.getParameter("launcher" , "workSpaceAnim" , "open_background_blur_anim", AnimScene.TypeValue.TYPE_BOOLEAN);
        } catch (ParameterInvalidException e) {
            Logger.err("OverviewAnimUtils ", " Something went wrong when attain parameters.");
        } catch (Exception e) {
            Logger.err("OverviewAnimUtils ", " Other exception when attain parameters.");
        }
    }

    /**
     * Rebuilds four shared curves for the swipe scene: a deceleration curve and an overshoot curve
     * from single factors, and two cubic Bezier curves from the double-window and clear-box
     * strings.
     */
    public static void setSwipEnterMultiTaskInterpolator() {
        Interpolators.DEACCEL_1_5 =  new DecelerateInterpolator(sOtherSingleTaskDecelerateInterpolator); // 减速
        Interpolators.OVERSHOOT_1_2 = new OvershootInterpolator(sSingleWindowOvershootInterpolator); // 过冲
        float[] doubleBezier = changeInterpolatorType(sDoubleCubicBezierInterpolator);
        DoubleRecentsViewAnimationUtil.FRICTION_CURVES = new CubicBezierInterpolator(doubleBezier[0],
                doubleBezier[1], doubleBezier[2], doubleBezier[3]); // 自定义贝塞尔
        // 清理框透明度动画的插值器
        float[] clearBoxAlpha = changeInterpolatorType(sClearBoxAlphaInterpolator);
        Interpolators.FAST_OUT_SLOW_IN = new CubicBezierInterpolator(clearBoxAlpha[0],
                clearBoxAlpha[1], clearBoxAlpha[2], clearBoxAlpha[3]);
    }

    /**
     * Loads the anim_swip_enter_multi_task scene. As in the other loaders, a failing key stops the
     * remaining reads while the fields assigned earlier stay updated.
     */
    public static void updateAnimSwipEnterMultiParameters() {
        try {
            AnimScene animScene = new AnimScene(Launcher.getLauncher(), "anim_swip_enter_multi_task");
            sOtherSingeTaskDuration = (int)animScene.getParameter("launcher" , "otherSingleTaskViewAnim" , "other_single_task_duration", AnimScene.TypeValue.TYPE_INT);
            sOtherSingleTaskDecelerateInterpolator = (float)animScene.getParameter("launcher" , "otherSingleTaskViewAnim" , "other_single_task_decelerate_interpolator", AnimScene.TypeValue.TYPE_FLOAT);

            sSingleWindowOvershootInterpolator = (float)animScene.getParameter("launcher" , "singleWindowAnim" , "single_window_overshoot_interpolator", AnimScene.TypeValue.TYPE_FLOAT);
            sSingleWindowAnimDuration = (int)animScene.getParameter("launcher" , "singleWindowAnim" , "single_window_anim_duration", AnimScene.TypeValue.TYPE_INT);

            sLandSingleToDoubleAnimTime = (int)animScene.getParameter("launcher" , "doubleWindowAnim" , "land_single_to_double_anim_time", AnimScene.TypeValue.TYPE_INT);
            sPortSingleToDoubleAnimTime = (int)animScene.getParameter("launcher" , "doubleWindowAnim" , "port_single_to_double_anim_time", AnimScene.TypeValue.TYPE_INT);
            sDoubleCubicBezierInterpolator = (String)animScene.getParameter("launcher" , "doubleWindowAnim" , "double_cubic_bezier_interpolator", AnimScene.TypeValue.TYPE_STRING);

            sAlphaAnimDuration = (int)animScene.getParameter("launcher" , "doOtherDoubleTaskViewAnim" , "alpha_anim_duration", AnimScene.TypeValue.TYPE_INT);

            // The phone and pad blur durations are separate keys in the recentBlurAnim group.
            sDefaultRecentBlurAnimForPhoneDuration = (int)animScene.getParameter("launcher" , "recentBlurAnim" , "default_recent_blur_anim_for_phone_duration", AnimScene.TypeValue.TYPE_INT);
            sRecentBlurAnimForPadDuration = (int)animScene.getParameter("launcher" , "recentBlurAnim" , "recent_blur_anim_for_pad_duration", AnimScene.TypeValue.TYPE_INT);

            sClearBoxAlphaDuration = (int)animScene.getParameter("launcher" , "recentClearBoxAlphaAnim" , "clear_box_alpha_duration", AnimScene.TypeValue.TYPE_INT);
            sClearBoxAlphaInterpolator = (String)animScene.getParameter("launcher" , "recentClearBoxAlphaAnim" , "clear_box_alpha_interpolator", AnimScene.TypeValue.TYPE_STRING);
        } catch (ParameterInvalidException e) {
            Logger.err("OverviewAnimUtils ", " Something went wrong when attain parameters.");
        } catch (Exception e) {
            Logger.err("OverviewAnimUtils ", " Other exception when attain parameters.");
        }
    }

    /**
     * 重新【多任务】动画配置文件各项参数.
     */
    public static void updateOverviewAnimParameters() {
        // Each loader catches its own exceptions, so a failure in one scene does not skip the
        // next. The interpolators are rebuilt last, so they are made from the strings and factors
        // just loaded.
        updateMultiTaskStartAppParameters();
        updateThreeKeyNavigationEnterMultiParameters();
        updateAnimSwipEnterMultiParameters();
        initOverviewAnimInterpolator();
    }
}
