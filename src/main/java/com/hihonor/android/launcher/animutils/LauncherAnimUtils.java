package com.hihonor.android.launcher.animutils;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.FloatProperty;
import android.util.Property;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;

import com.android.launcher3.util.Executors;
import com.android.launcher3.util.MultiScalePropertyFactory;
import com.android.quickstep.GestureState;
import com.android.quickstep.RecentsModel;
import com.android.systemui.shared.system.ActivityManagerWrapper;
import com.hihonor.android.launcher.BubbleTextView;
import com.hihonor.android.launcher.FolderIcon;
import com.hihonor.android.launcher.HnNotchUtils;
import com.hihonor.android.launcher.Launcher;
import com.hihonor.android.launcher.Logger;
import com.hihonor.android.launcher.Utilities;
import com.hihonor.android.launcher.Workspace;
import com.hihonor.android.launcher.anim.AnimationUtil;
import com.hihonor.android.launcher.cardstyle.utils.CardstyleUtils;
import com.hihonor.android.launcher.dynamiccells.CellNumCalculator;
import com.hihonor.android.launcher.dynamicicon.DynamicIcon;
import com.hihonor.android.launcher.foldable.FoldDeviceManager;
import com.hihonor.android.launcher.outsidelauncher.OutsideLauncherLayoutManager;
import com.hihonor.android.launcher.outsidelauncher.OutsideLauncherManager;
import com.hihonor.android.launcher.quickstep.util.RecentsAnimUtils;
import com.hihonor.android.launcher.quickstep.util.rotation.DisplayRotationListener;
import com.hihonor.android.launcher.quickstep.views.RoundImageView;
import com.hihonor.android.launcher.utils.parallelspace.ParallelSpaceSwipeHelper;
import com.hihonor.android.plugin.LauncherPluginManager;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * These methods are used for launcher animation component
 */
public class LauncherAnimUtils {
    /**
     * View scale property: scales a view on both axes using the animation property "scale".
     */
    public static final Property<View, Float> SCALE_PROPERTY = new Property<View, Float>(Float.class, "scale") {
        @Override
        public Float get(View view) {
            // Returning 0 for a null view means an animator reading the start value of a missing
            // view begins from scale 0.
            if (view == null) {
                return 0.0f;
            }
            // Only scaleX is read. The property assumes scaleX and scaleY are equal, which holds
            // while only set() below writes them.
            return view.getScaleX();
        }

        @Override
        public void set(View view, Float scale) {
            if (view == null) {
                return;
            }
            // The same value goes to both axes, so any earlier non-uniform scale is overwritten.
            view.setScaleX(scale);
            view.setScaleY(scale);
        }
    };

    /** Float Property translationX the view */
    public static final FloatProperty<View> VIEW_TRANSLATE_X =
            View.TRANSLATION_X instanceof FloatProperty ? (FloatProperty<View>) View.TRANSLATION_X
                    : new FloatProperty<View>("translateX") {
                // This fallback is used only when the platform property is not already a
                // FloatProperty. setValue takes a primitive float, so animators can write it
                // without boxing. Unlike SCALE_PROPERTY, the fallbacks here do not guard against a
                // null view.
                @Override
                public void setValue(View object, float value) {
                    object.setTranslationX(value);
                }

                @Override
                public Float get(View object) {
                    return object.getTranslationX();
                }
            };

    /** Float Property translationY the view */
    public static final FloatProperty<View> VIEW_TRANSLATE_Y =
            View.TRANSLATION_Y instanceof FloatProperty ? (FloatProperty<View>) View.TRANSLATION_Y
                    : new FloatProperty<View>("translateY") {
                @Override
                public void setValue(View object, float value) {
                    object.setTranslationY(value);
                }

                @Override
                public Float get(View object) {
                    return object.getTranslationY();
                }
            };

    /** Float Property setAlpha the view */
    public static final FloatProperty<View> VIEW_ALPHA =
            View.ALPHA instanceof FloatProperty ? (FloatProperty<View>) View.ALPHA
                    : new FloatProperty<View>("alpha") {
                @Override
                public void setValue(View object, float value) {
                    object.setAlpha(value);
                }

                @Override
                public Float get(View object) {
                    return object.getAlpha();
                }
            };

    /**
     * Workspace scale property factory. See {@link MultiScalePropertyFactory}.
     */
    public static final MultiScalePropertyFactory<Workspace> WORKSPACE_SCALE_PROPERTY_FACTORY =
            new MultiScalePropertyFactory<>("workspace_scale_property");

    /** The map of animations in flight. Used to cancel those running animations onViewRefreshed. */
    public static WeakHashMap<Animator, Integer> sAnimators = new WeakHashMap<>(8);

    /**
     * It is a flag to mark backHome Animation maybe block.
     *
     */
    public static boolean sIsBlockBackHomeAnim = false;

    /**
     * It is a flag to mark drag view animation started.
     *
     */
    public static boolean sIsDragViewAnimStart = false;

    // whether the target activity is translucent.
    public static boolean sIsTargetTranslucent = false;
    /**
     * List contains all supports capsule package name.
     */
    public static List<String> sCapsuleList = new ArrayList<>();
    /**
     * Both pivots start at 0, and isInCapsuleList requires both to be above 0. The capsule path
     * therefore stays off until setCapsuleInfoAndPosition supplies positive values.
     */
    public static float sPivotX = 0.0f;
    public static float sPivotY = 0.0f;

    /**
     * The Cancel animator listener. While the view is refreshed, the animation should be cancelled.
     */
    public static AnimatorListenerAdapter sCancelAnimListener = new AnimatorListenerAdapter() {
        // Both cancel and end remove the entry. The platform calls onAnimationEnd after
        // onAnimationCancel, so the second removal finds nothing, which does no harm.
        @Override
        public void onAnimationCancel(Animator animator) {
            sAnimators.remove(animator);
        }

        @Override
        public void onAnimationEnd(Animator animator) {
            sAnimators.remove(animator);
        }

        // The entry is added when the animator starts, not when the listener is attached. An
        // animator that is built but never started is therefore never in sAnimators, and
        // onViewRefreshed leaves it alone.
        @Override
        public void onAnimationStart(Animator animator) {
            // use 0 to mean cancel when the view is refreshed.
            sAnimators.put(animator, 0);
        }
    };

    /**
     * The end animator listener. While the view is refreshed, the animation should be ended.
     */
    public static AnimatorListenerAdapter sEndAnimListener = new AnimatorListenerAdapter() {
        @Override
        public void onAnimationCancel(Animator animator) {
            sAnimators.remove(animator);
        }

        @Override
        public void onAnimationEnd(Animator animator) {
            sAnimators.remove(animator);
        }

        // Same lifecycle as sCancelAnimListener. Only the stored value differs, and
        // onViewRefreshed reads that value to choose between end() and cancel().
        @Override
        public void onAnimationStart(Animator animator) {
            // use 1 to mean end when the view is refreshed.
            sAnimators.put(animator, 1);
        }
    };

    public static boolean sIsProgressInternalAnimDoing = false;

    public static boolean sIsGestureMoving = false;
    public static boolean sIsHaveVibrated = false;
    public static boolean sIsFirstDisplayTask = false;
    public static boolean sIsLaunchingTask = false;
    public static boolean sIsFromThreeKey;
    public static boolean sIsLastGestureEffective = true;
    public static boolean sIsNewTaskChanging = false;
    public static boolean sIsHaveDragEnded = false;
    public static int sLastNewTaskId;
    public static float sAnimDurationSettingScale = 1.0f;
    public static boolean sIsLandscapeBackHomeAnimDoing = false;

    /**
     * Gesture end target.
     */
    public static GestureState.GestureEndTarget sGestureEndTarget;

    public static boolean sHideTaskAnimDoing = false;
    public static boolean sBackAnimationDoing = false;
    public static boolean sIsFromRecentToSettings = false;
    public static boolean sIsSingleHandGestureDoing = false;
    public static boolean sIsJustProcessedSingleHand = false;
    public static boolean sIsDisplayIndicator;

    /**
     * true if lock screen animation is running
     */
    public static boolean sIsUnlockAnimationRunning = false;
    public static boolean sIsSingleHandAnimDoing = false;
    public static boolean sIsRecentAnimationDoing = false;
    public static boolean sIsRecentRemovingAnimationDoing = false;
    public static boolean sReturnHomeWithAnimationDoing = false;
    public static boolean sIsLauncherSlidePage = false;
    // true if home screen background alpha animation is running
    public static boolean sReturnHomeWithAlphaAnimationDoing = false;
    public static boolean sIsAllAppsAnimDoing;
    public static boolean sIsAppBackAnimationDoing;
    public static boolean sIsAppLaunchAnimDoing = false;
    public static boolean sIsReturnToCapsule = false;
    public static boolean sIsStartAppDuringAnim = false;
    public static String curReturnToHomePackage;
    public static boolean sIsDownInGestureRegion = false;
    public static boolean sIsScreenOffAnimState = false;
    public static boolean sIsConfigChangeInAnimationDoing = false;

    /**
     * judge is unlock animation run
     *
     * @return isUnlockAnimationRunning
     */
    public static boolean isUnlockAnimationRunning() {
        return sIsUnlockAnimationRunning;
    }

    /**
     * set is unlock animation run or not
     *
     * @param isRunning isRunning
     */
    public static void setIsUnlockAnimationRunning(boolean isRunning) {
        sIsUnlockAnimationRunning = isRunning;
        // Passes the same flag on, so card backgrounds stop updating for exactly as long as the
        // unlock animation is marked running. Clearing the flag anywhere else without this call
        // would leave them stopped.
        CardstyleUtils.setCardBackgroundStopUpdate(sIsUnlockAnimationRunning);
    }

    public static boolean isLandscapeBackHomeAnimDoing() {
        return sIsLandscapeBackHomeAnimDoing;
    }

    public static void setIsLandscapeBackHomeAnimDoing(boolean animDoing) {
        Logger.info("LauncherAnimUtils setIsLandscapeBackHomeAnimDoing:" + animDoing);
        sIsLandscapeBackHomeAnimDoing = animDoing;
    }

    public static float getAnimDurationSettingScale() {
        return sAnimDurationSettingScale;
    }

    public static void setAnimDurationSettingScale(float animDurationSettingScale) {
        sAnimDurationSettingScale = animDurationSettingScale;
    }

    public static void setIsFromThreeKey(boolean isFromThreeKey) {
        sIsFromThreeKey = isFromThreeKey;
    }

    public static boolean isFromThreeKey() {
        return sIsFromThreeKey;
    }

    public static void setIsGestureMoving(boolean isGestureMoving) {
        sIsGestureMoving = isGestureMoving;
    }

    public static boolean isGestureMoving() {
        return sIsGestureMoving;
    }

    /**
     * set hide task anim status
     *
     * @param isAnim isAnim
     */
    public static void setHideTaskAnimStatus(boolean isAnim) {
        sHideTaskAnimDoing = isAnim;
    }

    /**
     * get Hide Task Anim Status
     *
     * @return getHideTaskAnimStatus
     */
    public static boolean getHideTaskAnimStatus() {
        return sHideTaskAnimDoing;
    }

    /**
     * set Back Home Animation Status
     *
     * @param isRun isRun
     */
    public static void setBackHomeAnimationStatus(boolean isRun) {
        sBackAnimationDoing = isRun;
        Logger.info("LauncherAnimUtils setBackHomeAnimationStatus " + isRun);
    }

    /**
     * get BackHomeAnimatioStatus
     *
     * @return getBackHomeAnimatioStatus
     */
    public static boolean getBackHomeAnimatioStatus() {
        return sBackAnimationDoing;
    }

    /**
     * set recent control animation status
     *
     * @param isRecentAnimationDoing isRecentAnimationDoing
     */
    public static void setRecentAnimationStatus(boolean isRecentAnimationDoing) {
        sIsRecentAnimationDoing = isRecentAnimationDoing;
    }

    /**
     * get recent control animation status
     *
     * @return isRecentAnimationDoing
     */
    public static boolean isRecentAnimationDoing() {
        return sIsRecentAnimationDoing;
    }

    /**
     * set recent removing animation status
     *
     * @param isRecentRemovingAnimationDoing isRecentRemovingAnimationDoing
     */
    public static void setRecentRemovingAnimationStatus(boolean isRecentRemovingAnimationDoing) {
        sIsRecentRemovingAnimationDoing = isRecentRemovingAnimationDoing;
    }

    /**
     * get recent removing animation status
     *
     * @return isRecentRemovingAnimationDoing
     */
    public static boolean isRecentRemovingAnimationDoing() {
        return sIsRecentRemovingAnimationDoing;
    }

    /**
     * isUiThreadBusy
     *
     * @return boolean
     */
    public static boolean isUiThreadBusy() {
        // This set of flags differs from the one in isAnimationDoing. It includes the gesture,
        // plugin, app launch and single-to-double checks, but not return-home-with-animation or
        // the gesture controller.
        if (isGestureMoving() || isPluginDoingAnimation() || isUnlockAnimationRunning() || sIsAppLaunchAnimDoing
                || getBackHomeAnimatioStatus() || sIsRecentAnimationDoing
                || RecentsAnimUtils.isSingleToDoubleAnimRunning() || isProgressInternalAnimDoing()
                || isLauncherSlidePage()) {
            return true;
        }
        return false;
    }

    /**
     * Checks whether any launcher animation is running. LyraOutsideMusicCardScreen does not use
     * launcher animation.
     *
     * @return true means an animation is running.
     */
    public static boolean isAnimationDoing() {
        // isLyraOutsideMusicCardScreen does not use launcher animation.
        if (OutsideLauncherManager.getInstance().isMusicCardScreen()) {
            // Returns before any flag is read. On that screen, even a running back-home or unlock
            // animation reports false.
            Logger.info("LauncherAnimUtils ", " isAnimationDoing: isLyraOutsideMusicCardScreen return false");
            return false;
        }
        // record all reason for occurrence event exception problem.
        Logger.info("LauncherAnimUtils ", " isAnimationDoing: getBackHomeAnimationStatus = "
                + LauncherAnimUtils.getBackHomeAnimatioStatus() + ", getReturnHomeWithAnimationStatus = "
                + LauncherAnimUtils.getReturnHomeWithAnimationStatus() + ", isProgressInternalAnimDoing = "
                + LauncherAnimUtils.isProgressInternalAnimDoing() + ", sIsRecentAnimationDoing = "
                + sIsRecentAnimationDoing + ", isUnlockAnimationRunning = "
                + LauncherAnimUtils.isUnlockAnimationRunning() + ", sIsLauncherSlidePage = " + sIsLauncherSlidePage);
        // check animation status.
        boolean isEventBlocked = getBackHomeAnimatioStatus() || getReturnHomeWithAnimationStatus()
                || isProgressInternalAnimDoing() || sIsRecentAnimationDoing
                || LauncherAnimUtils.isUnlockAnimationRunning() || sIsLauncherSlidePage;
        // Without a launcher instance, only the static flags decide the result.
        Launcher launcher = Launcher.getLauncher();
        if (launcher == null) {
            return isEventBlocked;
        }
        // check gesture controller animation status.
        if (!isEventBlocked && launcher.getGestureAnimationController() != null
                && launcher.getGestureAnimationController().isAnyAnimRunning()) {
            // The gesture controller is asked only when no flag is already set, and only when it
            // exists.
            isEventBlocked = true;
        }
        return isEventBlocked;
    }

    /**
     * set is progress internal anim running
     *
     * @param isRunning isRunning
     */
    public static void setIsProgressInternalAnimDoing(boolean isRunning) {
        sIsProgressInternalAnimDoing = isRunning;
    }

    /**
     * get is progress internal anim running
     *
     * @return is progress internal anim doing
     */
    public static boolean isProgressInternalAnimDoing() {
        return sIsProgressInternalAnimDoing;
    }

    /**
     * set GestureEnd Target
     *
     * @param endTarget GestureEnd Target
     */
    public static void setGestureEndTarget(GestureState.GestureEndTarget endTarget) {
        sGestureEndTarget = endTarget;
    }

    /**
     * get GestureEnd Target
     *
     * @return GestureEnd Target
     */
    public static GestureState.GestureEndTarget getGestureEndTarget() {
        return sGestureEndTarget;
    }

    /**
     * set isDragView Anim Start
     *
     * @param isStart is View Anim Start
     */
    public static void setIsDragViewAnimStart(boolean isStart) {
        sIsDragViewAnimStart = isStart;
    }

    /**
     * get DragView Anim Start
     *
     * @return get Drag View Anim Start
     */
    public static boolean getIsDragViewAnimStart() {
        return sIsDragViewAnimStart;
    }

    /**
     * set whether back home animation is blocked.
     *
     * @param isBlock isBlock
     */
    public static void setIsBlockBackHomeAnim(boolean isBlock) {
        sIsBlockBackHomeAnim = isBlock;
    }

    /**
     * set is display single hand indicator line
     *
     * @param isDisplayIndicator whether display single hand indicator
     */
    public static void setIsDisplayIndicator(boolean isDisplayIndicator) {
        sIsDisplayIndicator = isDisplayIndicator;
    }

    /**
     * return is display single hand indicator line
     *
     * @return get is display single hand indicator
     */
    public static boolean isDisplayIndicator() {
        return sIsDisplayIndicator;
    }

    /**
     * While the view is refreshed, the animation should be cancelled.
     *
     * @param animator animator
     */
    public static void cancelOnViewRefreshed(Animator animator) {
        if (animator == null) {
            Logger.warn("LauncherAnimUtils ", "cancelOnViewRefreshed. animator is null.");
            return;
        }
        animator.addListener(sCancelAnimListener);
    }

    /**
     * While the view is refreshed, the animation should be ended.
     *
     * @param animator animator
     */
    public static void endOnViewRefreshed(Animator animator) {
        if (animator == null) {
            Logger.warn("LauncherAnimUtils ", "endOnViewRefreshed. animator is null.");
            return;
        }
        animator.addListener(sEndAnimListener);
    }

    /**
     * When view refresh generation, handle the animation in sAnimators in turn.
     */
    public static void onViewRefreshed() {
        // Work on a copy, because end() and cancel() call the listeners, which remove entries from
        // sAnimators; changing a WeakHashMap while looping over it would throw
        // ConcurrentModificationException. The copy also keeps the animators strongly reachable,
        // so none of them can drop out of the weak map during the loop.
        Map<Animator, Integer> animators = new HashMap<>(sAnimators.size());
        animators.putAll(sAnimators);
        for (Map.Entry<Animator, Integer> entry : animators.entrySet()) {
            Animator animator = entry.getKey();
            if (animator != null && animator.isRunning()) {
                // A value of 1 comes only from sEndAnimListener and means "jump to the final
                // values". Any other value, in practice 0, means cancel, which leaves the
                // properties wherever they are at that moment.
                if (entry.getValue() == 1) {
                    animator.end();
                } else {
                    animator.cancel();
                }
            }
            // Remove the entry even when the animator is no longer running. Otherwise an animator
            // that stopped without notifying its listener would stay in the map until it is
            // garbage collected.
            sAnimators.remove(animator);
        }
    }

    /**
     * Creates an {@link AnimatorSet} that is cancelled once views refresh.
     *
     * @return AnimatorSet. Such as setDuration(), play() and so on.
     */
    public static AnimatorSet createAnimatorSet() {
        AnimatorSet anim = new AnimatorSet();
        // anim will be cancelled once views refresh.
        cancelOnViewRefreshed(anim);
        return anim;
    }

    /**
     * like {@link #createAnimatorSet()} but tell the animatorSet to endOnViewRefreshed.
     *
     * @return AnimatorSet. Such as setDuration(), play() and so on.
     */
    public static AnimatorSet createAnimatorSetEndInterrupt() {
        AnimatorSet anim = new AnimatorSet();
        // anim will be ended once views refresh.
        endOnViewRefreshed(anim);
        return anim;
    }

    /**
     * likes {@link ValueAnimator#ofFloat(float...)},
     * "ofFloat" sets a list of float values to animate between.
     *
     * @param values the values to animate between the float values .
     * @return the ValueAnimator contains the values
     */
    public static ValueAnimator ofFloat(float... values) {
        ValueAnimator anim = new ValueAnimator();
        // set float values.
        anim.setFloatValues(values);
        // anim will be cancelled once views refresh.
        cancelOnViewRefreshed(anim);
        return anim;
    }

    /**
     * likes {@link ValueAnimator#ofFloat(float...)},
     * "ofFloat" sets a list of float values to animate between.
     *
     * @param strategy end or cancel the animator once views refresh.
     * @param values the values to animate between the float values .
     * @return the ValueAnimator contains the values
     */
    public static ValueAnimator ofFloat(int strategy, float... values) {
        ValueAnimator anim = new ValueAnimator();
        anim.setFloatValues(values);
        // Only 1 selects end-on-refresh. Every other value, including 0 and negative numbers,
        // falls back to cancel, which matches how onViewRefreshed reads the stored value.
        if (strategy == 1) {
            // anim will be ended once views refresh.
            endOnViewRefreshed(anim);
        } else {
            // anim will be cancelled once views refresh.
            cancelOnViewRefreshed(anim);
        }
        return anim;
    }

    /**
     * Constructs and returns an {@link ObjectAnimator} that animates
     * between float values.
     *
     * @param target  The object whose property is to be animated
     * @param propertyName The name of the property being animated
     * @param values  A set of values that the animation will animate between over time.
     * @return An ObjectAnimator object that is set up to animate between
     *        the given values
     */
    public static ObjectAnimator ofFloat(View target, String propertyName,
            float... values) {
        ObjectAnimator anim = new ObjectAnimator();
        // set target.
        anim.setTarget(target);
        // set propertyName which will be animated.
        anim.setPropertyName(propertyName);
        anim.setFloatValues(values);
        // anim will be cancelled once views refresh.
        cancelOnViewRefreshed(anim);
        // when anim begin, let the target view try to update UI immediately
        // in case of animator delay.
        new FirstFrameAnimatorHelper(anim, target);
        return anim;
    }

    /**
     * A variant of
     * {@link #ofFloat(View, String, float...)} that takes a property object
     * instead of {@link String}.
     *
     * @param target  The object whose property is to be animated
     * @param property The name of the property being animated
     * @param values  A set of values that the animation will animate between over time.
     * @return An ObjectAnimator object that is set up to animate between
     *        the given values
     */
    public static ObjectAnimator ofFloat(View target,
            Property<View, Float> property, float... values) {
        ObjectAnimator anim = ObjectAnimator.ofFloat(target, property, values);
        // anim will be cancelled once views refresh.
        cancelOnViewRefreshed(anim);
        // when anim begin, let the target view try to update UI immediately
        // in case of animator delay.
        new FirstFrameAnimatorHelper(anim, target);
        return anim;
    }

    /**
     * Constructs and returns an ObjectAnimator that animates between int values.
     *
     * @param target  The object whose property is to be animated
     * @param propertyName The name of the property being animated.
     * @param values  A set of values that the animation will animate between over time.
     * @return An ObjectAnimator object that is set up to animate between
     *        the given values
     */
    public static ObjectAnimator ofInt(View target, String propertyName,
            int... values) {
        ObjectAnimator anim = new ObjectAnimator();
        // set target.
        anim.setTarget(target);
        // set propertyName which will be animated.
        anim.setPropertyName(propertyName);
        anim.setIntValues(values);
        // anim will be cancelled once views refresh.
        cancelOnViewRefreshed(anim);
        // when anim begin, let the target view try to update UI immediately
        // in case of animator delay.
        new FirstFrameAnimatorHelper(anim, target);
        return anim;
    }

    public static boolean isHaveDragEnded() {
        return sIsHaveDragEnded;
    }

    public static void setIsHaveDragEnded(boolean haveDragEnded) {
        sIsHaveDragEnded = haveDragEnded;
    }

    public static int getLastNewTaskId() {
        return sLastNewTaskId;
    }

    public static boolean isNewTaskChanging() {
        return sIsNewTaskChanging;
    }

    public static void setIsNewTaskChanging(boolean newTaskChanging) {
        sIsNewTaskChanging = newTaskChanging;
    }

    public static void setIsLastGestureEffective(boolean lastGestureEffective) {
        sIsLastGestureEffective = lastGestureEffective;
    }

    public static void setIsLaunchingTask(boolean launchingTask) {
        sIsLaunchingTask = launchingTask;
    }

    public static boolean isLaunchingTask() {
        return sIsLaunchingTask;
    }

    public static boolean isHaveVibrated() {
        return sIsHaveVibrated;
    }

    public static void setIsHaveVibrated(boolean haveVibrated) {
        sIsHaveVibrated = haveVibrated;
    }

    public static boolean isFirstDisplayTask() {
        return sIsFirstDisplayTask;
    }

    public static void setIsFirstDisplayTask(boolean firstDisplayTask) {
        sIsFirstDisplayTask = firstDisplayTask;
    }

    /**
     * likes {@link ObjectAnimator#ofPropertyValuesHolder(Object, PropertyValuesHolder...)},
     * with the view itself as target.
     *
     * @param target The object whose property is to be animated
     * @param values The set of PropertyValuesHolder objects which contains the PropertyValuesHolder
     *               values.
     * @return the ObjectAnimator contains the PropertyValuesHolder
     */
    public static ObjectAnimator ofPropertyValuesHolder(View target,
            PropertyValuesHolder... values) {
        // The view doubles as the first-frame guide.
        return ofPropertyValuesHolder(target, target, values);
    }

    /**
     * likes {@link ObjectAnimator#ofPropertyValuesHolder(Object, PropertyValuesHolder...)},
     * and cancels the animator once views refresh.
     *
     * @param target The object whose property is to be animated
     * @param guide The view used to update UI at the first frame.
     * @param values The set of PropertyValuesHolder objects which contains the PropertyValuesHolder
     *               values.
     * @return the ObjectAnimator contains the PropertyValuesHolder
     */
    public static ObjectAnimator ofPropertyValuesHolder(Object target, View guide,
            PropertyValuesHolder... values) {
        // The animated target may be any object; only the guide has to be a View, because the
        // first-frame helper works on a view.
        ObjectAnimator anim = ObjectAnimator.ofPropertyValuesHolder(target, values);
        // anim will be cancelled once views refresh.
        cancelOnViewRefreshed(anim);
        // when anim begin, let the target view try to update UI immediately
        // in case of animator delay.
        new FirstFrameAnimatorHelper(anim, guide);
        return anim;
    }

    /**
     * the quicker the gesture, the larger the factor. Value ranges [2, 6].
     *
     * @param velocityToHome the velocity of the last frame before the direction changes while
     *                       swiping.
     * @return the time multiple of the animation duration.
     */
    public static int blockedFlingDurationFactor(float velocityToHome) {
        // The sign is dropped, so flings in either direction give the same factor. The velocity is
        // halved and bounded to [2, 6], then the int cast truncates. For example, -9 gives 4.5 and
        // then 4, and 1 gives 0.5, which is raised to 2.
        return (int) AnimationUtil.boundToRange(
                (Math.abs(velocityToHome) / 2.0f), 2.0f, 6.0f);
    }

    public static int getIconHyalineWidth(Bitmap iconBitmap) {
        if (iconBitmap == null) {
            Logger.warn("LauncherAnimUtils icon hyaline width is 0!");
            return 0;
        }
        int iconWidth = iconBitmap.getWidth();
        int hyalineHalfCount = 0;
        // Middle horizontal line of icon.
        int hyalineHeight = iconBitmap.getHeight() / 2;

        for (int j = 0; j < iconWidth; j++) {
            int pixel = iconBitmap.getPixel(j, hyalineHeight);

            // Alpha == 0, means hyaline. Sum of left hyaline half count.
            if (Color.alpha(pixel) != 0) {
                // Count the transparent pixels before the first non-transparent one. Example: the
                // first opaque pixel at column 12 gives 12.
                hyalineHalfCount = j;
                break;
            }
        }
        // Here takes the minimum for two.
        int hyalineWidth = Math.min(iconBitmap.getWidth() / 5, hyalineHalfCount);
        Logger.info("LauncherAnimUtils icon hyaline width:" + hyalineWidth);
        return hyalineWidth;
    }

    /**
     * Set Icon Invisible
     *
     * @param activity activity
     * @param v View
     */
    public static void hideIcon(Launcher activity, View v) {
        // Nothing is hidden when the activity is null, because the icon size cannot be computed.
        if (activity == null) {
            return;
        }
        if (v instanceof BubbleTextView) {
            // A BubbleTextView keeps its layout size but draws nothing. Its icon is swapped for a
            // blank drawable of the same size, instead of being removed.
            int iconSize = (int) CellNumCalculator.getInstance(activity).getIconSize(true);
            // use OutsideLauncherStyle to load the data.
            if (FoldDeviceManager.isFoldDeviceDecoScreen()) {
                iconSize = (int) OutsideLauncherLayoutManager.getInstance().getOutsideLauncherLayoutInfo().getIcon()
                        .getIconSize();
            }
            // A new ARGB_8888 bitmap starts fully transparent. The size must be above 0, because
            // createBitmap rejects a zero width or height.
            Bitmap icon = Bitmap.createBitmap(iconSize, iconSize, Bitmap.Config.ARGB_8888);
            Drawable tempIconDrawable = new BitmapDrawable(icon);
            tempIconDrawable.setBounds(0, 0, iconSize, iconSize);
            BubbleTextView btv = (BubbleTextView) v;
            // The badge is hidden and dynamic-icon updates are suspended. Otherwise either one
            // could draw onto the icon while it is meant to be invisible. showIcon clears both
            // flags.
            btv.setNeedHideBadge(true);
            btv.setDynamicIconSuspendUpdate(true);
            btv.setCompoundDrawables(null, tempIconDrawable, null, null);
        } else if (v instanceof FolderIcon) {
            FolderIcon fi = (FolderIcon) v;
            // Folder icons are not replaced. The folder only records that a return-home is in
            // progress, and showIcon clears that state.
            fi.setReturnHomeIsDoing(true);
        }
    }

    /**
     * Set Icon Visible
     *
     * @param v View
     * @param icon Drawable
     */
    public static void showIcon(View v, Drawable icon) {
        // This undoes hideIcon. For a DynamicIcon, its own current icon takes priority over the
        // argument, and the argument is used only when that icon is null.
        if (v instanceof BubbleTextView) {
            BubbleTextView btv = (BubbleTextView) v;
            // The badge stays hidden while the drawable is swapped and is re-enabled right after,
            // together with dynamic-icon updates.
            btv.setNeedHideBadge(true);
            Drawable updatedIcon = icon;
            if (v instanceof DynamicIcon) {
                DynamicIcon di = (DynamicIcon) v;
                updatedIcon = di.getIcon();
            }
            btv.setCompoundDrawables(null, updatedIcon != null ? updatedIcon : icon, null, null);
            btv.setNeedHideBadge(false);
            btv.setDynamicIconSuspendUpdate(false);
            btv.showBubbleTextAllMark();
        } else if (v instanceof FolderIcon) {
            FolderIcon fi = (FolderIcon) v;
            fi.setReturnHomeIsDoing(false);
        }
    }

    /**
     * reset the status bar to show when on launcher
     *
     * @param visibilityFlag UI state
     */
    public static void resetSysUiState(int visibilityFlag) {
        Launcher launcher = Launcher.getLauncher();
        if (launcher == null) {
            return;
        }
        // Each of these early returns leaves the system UI state exactly as it is.
        if (HnNotchUtils.getInstance(launcher).isDisplayNotchSwitchOpen()) {
            // Display NotchSwitch is open, don't reset status bar
            return;
        }
        if (OutsideLauncherManager.getInstance().isCardScreen()) {
            Logger.info("LauncherAnimUtils ", "resetSysUiState isCardScreen return");
            return;
        }
        launcher.getSystemUiController().updateUiState(visibilityFlag, 0);
        int flag = launcher.getWindow().getAttributes().flags;
        // Fullscreen is left only when the window currently has FLAG_FULLSCREEN and the launcher
        // is not in edit mode. In edit mode the status bar stays hidden.
        if ((flag & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0
                && !launcher.isInEditMode()) {
            launcher.fullScreen(false);
        } else {
            Logger.info("LauncherAnimUtils ",
                    "WindowManager.LayoutParams.FLAG_FULLSCREEN is 0,status has been shown!!!");
        }
    }

    /**
     * Remove all snapshot image views and the parallel space view from the launcher root view.
     */
    public static void cleanAllWindowSnapshot() {
        Launcher launcher = Launcher.getLauncher();
        if (launcher == null || launcher.getRootView() == null) {
            return;
        }
        int rootViewChildCount = launcher.getRootView().getChildCount();
        List<View> views = new ArrayList<>(rootViewChildCount);
        View parallelSpaceView = null;
        // Children are only collected here and removed later. Removing them inside this index loop
        // would shift the remaining children and skip some.
        for (int i = 0; i < rootViewChildCount; i++) {
            View view = launcher.getRootView().getChildAt(i);
            if (view instanceof RoundImageView) {
                views.add(view);
            }
            // If more than one child carries this tag, the last one found is the one removed.
            if ("vie_tag_parallespace".equals(view.getTag())) {
                Logger.info("LauncherAnimUtils ", "parallelSpaceToHome getRootView remove parallel space wallpaper.");
                parallelSpaceView = view;
            }
        }
        final View finalParallelSpaceView = parallelSpaceView;
        // Removal is posted to the main executor, so the snapshots are still attached when this
        // method returns.
        if (views.size() > 0) {
            Executors.MAIN_EXECUTOR.execute(() -> {
                for (View view : views) {
                    launcher.getRootView().removeView(view);
                    Logger.info("LauncherAnimUtils removeSnapshotImage child view:" + view);
                }
            });
        }
        // This is called even when no tagged view was found, so the screenshot flag is always
        // cleared.
        clearParallelSpaceView(finalParallelSpaceView, launcher);
    }

    public static void clearParallelSpaceView(View finalParallelSpaceView, Launcher launcher) {
        if (finalParallelSpaceView == null || launcher == null) {
            // With nothing to remove, only the screenshot flag is reset. No screenshot is taken.
            ParallelSpaceSwipeHelper.getInstance().setShowParallelSpaceScreenShot(false);
            return;
        }

        // The view is removed and a screenshot is taken after a delay argument of 100 when the
        // parallel space task is in the foreground, and 300 otherwise.
        Executors.MAIN_EXECUTOR.execute(() -> {
            launcher.getRootView().removeView(finalParallelSpaceView);
            ParallelSpaceSwipeHelper.getInstance().setScreenShotBitmap(launcher);
        }, ParallelSpaceSwipeHelper.getInstance()
                .isParallelSpaceForeground(ActivityManagerWrapper.getInstance().getRunningTask()) ? 100L : 300L);
    }

    public static void setIsFromRecentToSettings(boolean fromRecentToSettings) {
        LauncherAnimUtils.sIsFromRecentToSettings = fromRecentToSettings;
    }

    public static boolean getIsFromRecentToSettings() {
        return sIsFromRecentToSettings;
    }

    public static void setIsAllAppsAnimDoing(boolean allAppsAnimDoing) {
        Logger.info("LauncherAnimUtils setIsAllAppsAnimDoing : " + allAppsAnimDoing);
        sIsAllAppsAnimDoing = allAppsAnimDoing;
    }

    public static boolean isAllAppsAnimDoing() {
        return sIsAllAppsAnimDoing;
    }

    public static boolean isSingleHandGestureDoing() {
        return sIsSingleHandGestureDoing;
    }

    public static void setIsSingleHandGestureDoing(boolean singleHandGestureDoing) {
        sIsSingleHandGestureDoing = singleHandGestureDoing;
    }

    public static boolean isJustProcessedSingleHand() {
        return sIsJustProcessedSingleHand;
    }

    public static void setIsJustProcessedSingleHand(boolean justProcessedSingleHand) {
        sIsJustProcessedSingleHand = justProcessedSingleHand;
    }

    public static boolean isSingleHandAnimDoing() {
        return sIsSingleHandAnimDoing;
    }

    public static void setIsSingleHandAnimDoing(boolean isSingleHandAnimDoing) {
        LauncherAnimUtils.sIsSingleHandAnimDoing = isSingleHandAnimDoing;
    }

    /**
     * Removes a view with a scale-down and fade-out animation.
     *
     * @param deleteView deleteView.
     * @param listener Listener for getting the animation event.
     */
    public static void animRemoveViewLikeCardHandler(View deleteView, AnimatorListenerAdapter listener) {
        // The pivot is centred so the view shrinks toward its middle. The width and height must
        // already be laid out, or the pivot lands at 0,0.
        deleteView.setPivotX(deleteView.getWidth() / 2f);
        deleteView.setPivotY(deleteView.getHeight() / 2f);

        ObjectAnimator scaleAnim = ObjectAnimator.ofPropertyValuesHolder(deleteView,
                PropertyValuesHolder.ofFloat("scaleX", 1.0f, 0.0f),
                PropertyValuesHolder.ofFloat("scaleY", 1.0f, 0.0f));
        scaleAnim.setInterpolator(AnimationUtils.loadInterpolator(Launcher.getLauncher(),
                34078893));
        // Scale runs for 500 and alpha for 400, so the view is fully transparent before it
        // finishes shrinking.
        scaleAnim.setDuration(500);

        ObjectAnimator alphaAnim = ObjectAnimator.ofPropertyValuesHolder(deleteView,
                PropertyValuesHolder.ofFloat("alpha", 1.0f, 0.0f));
        alphaAnim.setInterpolator(AnimationUtils.loadInterpolator(Launcher.getLauncher(),
                34078724));
        alphaAnim.setDuration(400);

        // A plain AnimatorSet, not createAnimatorSet, so a view refresh neither cancels nor ends
        // this removal. The listener is added before start, so it also receives onAnimationStart.
        AnimatorSet set = new AnimatorSet();
        set.play(scaleAnim).with(alphaAnim);
        set.addListener(listener);
        set.start();
    }

    public static void setReturnHomeWithAnimationStatus(boolean isRun) {
        sReturnHomeWithAnimationDoing = isRun;
        Logger.info("LauncherAnimUtils setReturnHomeWithAnimationStatus " + isRun);
    }

    public static boolean getReturnHomeWithAnimationStatus() {
        return sReturnHomeWithAnimationDoing;
    }

    public static boolean isLauncherSlidePage() {
        return sIsLauncherSlidePage;
    }

    public static void setIsLauncherSlidePage(boolean isLauncherSlidePage) {
        Logger.info("LauncherAnimUtils ", "setIsLauncherSlidePage isLauncherSlidePage=" + isLauncherSlidePage);
        sIsLauncherSlidePage = isLauncherSlidePage;
    }

    public static void setHomeBackGroundAlphaAnimationStatus(boolean isRun) {
        sReturnHomeWithAlphaAnimationDoing = isRun;
        Logger.info("LauncherAnimUtils sReturnHomeWithAlphaAnimationDoing " + isRun);
    }

    public static boolean getHomeBackGroundAlphaAnimationStatus() {
        return sReturnHomeWithAlphaAnimationDoing;
    }

    public static void setAppLaunchAnimStatus(boolean isRun) {
        sIsAppLaunchAnimDoing = isRun;
    }

    public static boolean getAppLaunchAnimStatus() {
        return sIsAppLaunchAnimDoing;
    }

    /**
     * avoid error animation status block new animation
     */
    public static void resetAnimationStatus() {
        // These go through the setters, so clearing the unlock flag also lets card backgrounds
        // resume updating, and the back-home and return-home changes are logged. Flags not listed
        // here, such as the app launch or gesture flags, keep their values.
        setBackHomeAnimationStatus(false);
        setReturnHomeWithAnimationStatus(false);
        setIsProgressInternalAnimDoing(false);
        setRecentAnimationStatus(false);
        setRecentRemovingAnimationStatus(false);
        setIsUnlockAnimationRunning(false);
        // Assigned directly, so this reset is not logged the way setIsLauncherSlidePage would log
        // it.
        sIsLauncherSlidePage = false;
    }

    /**
     *  fullScreen Mode
     */
    public static void hideStatusBarIfNeeded() {
        Launcher launcher = Launcher.getLauncher();
        if (launcher == null) {
            Logger.err("LauncherAnimUtils ", "launcher is null");
            return;
        }
        boolean isFromApp = RecentsModel.INSTANCE.get(launcher).isFromApp();
        // The launcher goes fullscreen when (the notch switch is off or the device is in
        // landscape) and (not coming from an app, or no gesture is moving, or a quick switch is
        // needed). During a gesture from an app without a quick switch, it does not.
        boolean isNeedFullScreen = (!HnNotchUtils.getInstance(launcher).isDisplayNotchSwitchOpen()
                || DisplayRotationListener.isLandscape())
                && (!isFromApp || !isGestureMoving() || RecentsAnimUtils.isNeedQuickSwitch());
        Logger.info("LauncherAnimUtils  hideStatusBarIfNeeded : "
                + "isNeedFullScreen = " + isNeedFullScreen
                + ", isDisplayNotchSwitchOpen = "
                + HnNotchUtils.getInstance(launcher).isDisplayNotchSwitchOpen()
                + ", isLandscape = " + DisplayRotationListener.isLandscape()
                + ", isGestureMoving = " + isGestureMoving()
                + ", isNeedQuickSwitch = " + RecentsAnimUtils.isNeedQuickSwitch()
                + ", isFromApp = " + isFromApp);
        if (isNeedFullScreen) {
            launcher.fullScreen(true);
        }
    }

    /**
     * Create a cancel listener. The listener will only trigger the callback once, on the first
     * cancellation of the animator.
     *
     * @param callback The callback when the timing logic is triggered once.
     * @return The cancel listener.
     */
    public static Animator.AnimatorListener newCancelListener(Runnable callback) {
        return new AnimatorListenerAdapter() {
            // Each call creates a new listener with its own flag. The callback therefore runs once
            // per listener, even if the same animator is cancelled and restarted several times.
            // The callback must be non-null.
            public boolean mDispatched;

            @Override
            public void onAnimationCancel(Animator animation) {
                if (!mDispatched) {
                    mDispatched = true;
                    callback.run();
                }
            }
        };
    }

    public static void setIsAppBackAnimationDoing(boolean animDoing) {
        sIsAppBackAnimationDoing = animDoing;
    }

    public static boolean isAppBackAnimationDoing() {
        return sIsAppBackAnimationDoing;
    }

    /**
     * Call ObjectAnimator#setEnableRenderNodeAnimator method for optimize animation ui performance.
     * Note: It can be setting to be ObjectAnimator involved in animation optimize in ui performance.
     *
     * @param animation ObjectAnimator need enable rendernode animation optimize.
     */
    public static void isEnableObjectAnimatorOptimize(ObjectAnimator animation) {
        if (animation == null) {
            Logger.err("LauncherAnimUtils ", "animator is null");
            return;
        }
        // The method is looked up by reflection on every call. When it is absent, the animator is
        // left unchanged and only a log is written. Only the three listed exceptions are caught.
        try {
            Method method = ObjectAnimator.class.getDeclaredMethod("setEnableRenderNodeAnimator");
            method.setAccessible(true);
            method.invoke(animation);
        } catch (NoSuchMethodException | IllegalAccessException
                | InvocationTargetException ex) {
            Logger.err("LauncherAnimUtils ", "setEnableRenderNodeAnimator is not exist.");
        }
    }

    /**
     * set capsule animation info and position.
     *
     * @param capsuleList supports capsule animation packageNames list.
     * @param pivotX capsule animation position x.
     * @param pivotY capsule animation position y.
     */
    public static void setCapsuleInfoAndPosition(List<String> capsuleList, float pivotX, float pivotY) {
        // The list is kept by reference, so later changes the caller makes to it are seen by
        // isInCapsuleList.
        sCapsuleList = capsuleList;
        sPivotX = pivotX;
        sPivotY = pivotY;
    }

    /**
     * ensure current packageName whether in the support capsule packageNames list set by the method:
     * {@link LauncherAnimUtils#setCapsuleInfoAndPosition(List, float, float)}.
     *
     * @param packageName the current launch app packageName.
     * @return true is in the support list, otherwise not.
     */
    public static boolean isInCapsuleList(String packageName) {
        // set current packageName is empty, return false and print warning.
        if (packageName == null || packageName.length() == 0) {
            Logger.warn("LauncherAnimUtils ", "capsule packageName maybe have error, return.");
            return false;
        }
        // need set capsule info firstly, then can adjust the launch packageName in not.
        if (sCapsuleList == null || sCapsuleList.size() == 0) {
            return false;
        }
        // Pivots must be strictly positive. A value of exactly 0 counts as not yet set.
        if (sPivotX <= 0 || sPivotY <= 0) {
            Logger.info("LauncherAnimUtils ", "pivot x or y less than 0:" + sPivotX + " " + sPivotY);
            return false;
        }
        // The checks run in this order: package name, list, pivots, orientation, translucency.
        // Only after all of them pass is list membership tested.
        if (forbidCapsule()) {
            Logger.info("LauncherAnimUtils ", "current condition is straight phone and landscape.");
            return false;
        }
        if (isTargetTranslucent()) {
            Logger.info("LauncherAnimUtils ", "current activity is translucent.");
            return false;
        }
        return sCapsuleList.contains(packageName);
    }

    public static boolean isTargetTranslucent() {
        return sIsTargetTranslucent;
    }

    public static void setTargetTranslucent(boolean targetTranslucent) {
        sIsTargetTranslucent = targetTranslucent;
    }

    public static float getCapsulePivotX() {
        return sPivotX;
    }

    public static float getCapsulePivotY() {
        return sPivotY;
    }

    /**
     * Call ObjectAnimator#setEnableRenderNodeAnimator method for optimize animation ui performance.
     * Note: It can be setting to be ObjectAnimator involved in animation optimize in ui performance.
     *
     * @param animations ObjectAnimators need enable rendernode animation optimize.
     */
    public static void isEnableObjectAnimatorOptimize(ObjectAnimator... animations) {
        // A null element is logged and skipped, and the rest of the animators are still processed.
        for (ObjectAnimator objectAnimator : animations) {
            isEnableObjectAnimatorOptimize(objectAnimator);
        }
    }

    /**
     * return package name user return launcher animation need.
     *
     * @return current package name when user gesture return launcher and capusle animation run.
     */
    public static String getCurReturnToHomePackage() {
        return curReturnToHomePackage;
    }

    /**
     * set package nme before user when return launcher with capsule animation.
     *
     * @param pkgName current package name.
     */
    public static void setCurReturnToHomePackage(String pkgName) {
        curReturnToHomePackage = pkgName;
    }

    /**
     * state the launch package name when return launcher, need use capsule animation to return launcher.
     *
     * @param returnCapsule state the launch package name when return launcher,
     *                      need use capsule animation to return launcher.
     */
    public static void setIsReturnToCapsule(boolean returnCapsule) {
        sIsReturnToCapsule = returnCapsule;
    }

    /**
     * states the launch package name in not when return launcher, need use capsule animation.
     *
     * @return states the launch package name in not when return launcher, need use capsule animation.
     */
    public static boolean isReturnToCapsule() {
        return sIsReturnToCapsule;
    }

    public static boolean isStartAppDuringAnim() {
        return sIsStartAppDuringAnim;
    }

    public static void setStartAppDuringAnim(boolean isStartAppDuringAnim) {
        sIsStartAppDuringAnim = isStartAppDuringAnim;
    }

    /**
     * return true when current status is straight phone and landscape, otherwise false.
     *
     * @return current status whether not allow to use capsule animation.
     */
    public static boolean forbidCapsule() {
        // A pad always passes this check. A phone is blocked only while in landscape.
        return !Utilities.isPad() && DisplayRotationListener.isLandscape();
    }

    public static void setIsDownInGestureRegion(boolean isDownInGestureRegion) {
        sIsDownInGestureRegion = isDownInGestureRegion;
    }

    public static boolean isDownInGestureRegion() {
        return sIsDownInGestureRegion;
    }

    /**
     * Get plugin animation status.
     * @return isPluginDoingAnimation
     */
    public static boolean isPluginDoingAnimation() {
        return LauncherPluginManager.getInstance().isAnyAnimationDoing();
    }

    /**
     * get screen off animation state
     * @return true if the phone enter to screen off state normally.
     */
    public static boolean isScreenOffAnimState() {
        return sIsScreenOffAnimState;
    }

    /**
     * set screen off animation state
     *
     * @param isScreenOffState true mean phone enter to screen off state normally, false mean not. */
    public static void setScreenOffAnimState(boolean isScreenOffState) {
        sIsScreenOffAnimState = isScreenOffState;
    }

    public static boolean isConfigChangeInAnimationDoing() {
        return sIsConfigChangeInAnimationDoing;
    }

    public static void setIsConfigChangeInAnimationDoing(boolean isConfigChangeInAnimationDoing) {
        sIsConfigChangeInAnimationDoing = isConfigChangeInAnimationDoing;
    }
}
