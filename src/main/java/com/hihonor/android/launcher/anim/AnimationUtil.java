package com.hihonor.android.launcher.anim;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.res.Resources;
import android.view.View;
import android.view.animation.Interpolator;
import android.view.animation.PathInterpolator;

import com.android.launcher3.LauncherState;
import com.android.launcher3.util.Executors;
import com.hihonor.android.launcher.CubicBezierInterpolator;
import com.hihonor.android.launcher.DragLayer;
import com.hihonor.android.launcher.Folder;
import com.hihonor.android.launcher.Launcher;
import com.hihonor.android.launcher.Logger;
import com.hihonor.android.launcher.utils.RoPropConstant;
import com.hihonor.android.launcher.utils.ViewUtils;
import com.hihonor.android.launcher.utils.define.Location2D;
import com.hihonor.android.launcher.utils.define.MinMaxPairF;
import com.hihonor.android.view.SurfaceControlEx;
import com.hihonor.hnanimscene.ParameterInvalidException;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * launcher animation util
 */
public class AnimationUtil {
    // Animation level per key, loaded from a system string array.
    public static final Map<String, Integer> PRODUCT_ANIM_LEVEL_MAP = new HashMap<>();

    /**
     * Returns the product animation level map.
     *
     * @return animation level by key
     */
    public static Map<String, Integer> getProductAnimLevelMap() {
        return PRODUCT_ANIM_LEVEL_MAP;
    }

    /**
     * map to range
     *
     * @param current current value
     * @param fromRange from range
     * @param toRange to range
     * @param interpolator interpolator
     * @return map result
     */
    public static float mapToRange(float current, MinMaxPairF fromRange, MinMaxPairF toRange,
        Interpolator interpolator) {
        if (fromRange == null || toRange == null) {
            Logger.err("AnimationUtil ", "mapToRange.fromBounds or toBounds is null.fromBounds:" + fromRange
                + " toBounds:" + toRange);
            return 0.0f;
        }

        // getProgress divides by the range diff, so a zero-length range must be rejected first. A
        // missing interpolator also falls back to toRange's min.
        if (fromRange.getMin() == fromRange.getMax() || toRange.getMin() == toRange.getMax()
            || interpolator == null) {
            Logger.err("AnimationUtil ", "mapToRange: range has 0 length");
            return toRange.getMin();
        }

        // Get the progress
        float progress = getProgress(current, fromRange);
        float progressInterpolated = interpolator.getInterpolation(progress);
        return mapRange(progressInterpolated, toRange);
    }

    /**
     * Estimate the Progress in the given range section when the current state is reached
     *
     * @param current current value
     * @param range get progress range
     * @return progress range
     */
    public static float getProgress(float current, MinMaxPairF range) {
        if (range == null) {
            Logger.err("AnimationUtil getProgress.bounds is null.return current:" + current);
            return current;
        }
        // The distance from min is signed, so values below min give negative progress. With
        // range 10..20, 15 gives 0.5 and 5 gives -0.5.
        return (current - range.getMin()) / range.getDiff();
    }

    /**
     * Map the progress to the given range and determine the current state
     *
     * @param progress progress
     * @param range map range
     * @return mapping values
     */
    public static float mapRange(float progress, MinMaxPairF range) {
        if (range == null) {
            Logger.err("AnimationUtil mapRange.bounds is null return value:" + progress);
            return progress;
        }
        // Progress is not clamped. With range 10..20, progress 1.5 gives 25.
        return range.getMin() + progress * range.getDiff();
    }

    /**
     * Map the progress to the given range and determine the current state
     *
     * @param progress progress
     * @param min range min value
     * @param max range max value
     * @return mapping values
     */
    public static float mapRange(float progress, float min, float max) {
        return mapRange(progress, new MinMaxPairF(min, max));
    }

    /**
     * Clamps the value to the given range
     *
     * @param elapsed value to clamp
     * @param left left value
     * @param right right value
     * @return clamped value
     */
    public static float boundToRange(float elapsed, float left, float right) {
        float domain = elapsed;
        // Values at or above right return right, and values at or below left return left.
        // boundToRange(5, 0, 3) returns 3.
        if (Float.compare(elapsed, right) >= 0) {
            domain = right;
        } else if (Float.compare(left, elapsed) >= 0) {
            domain = left;
        }
        return domain;
    }

    /**
     * Clamps the value to the given range
     *
     * @param elapsed value to clamp
     * @param left left value
     * @param right right value
     * @return clamped value
     */
    public static int boundToRange(int elapsed, int left, int right) {
        int domain = elapsed;
        // With left 0 and right 3, 5 returns 3 and -1 returns 0.
        if (elapsed >= right) {
            domain = right;
        }
        if (left <= domain) {
            return domain;
        }

        return left;
    }

    /**
     * Pauses the app's vsync for the duration of the animation
     *
     * @param animator animator
     * @param packageName package Name
     */
    public static void pauseAppVsync(Animator animator, String packageName) {
        if (!RoPropConstant.PAUSE_APP_VSYNC_CONFIG) {
            return;
        }
        // The launcher's own package and the photos package are never paused.
        if (animator == null || "com.hihonor.android.launcher".equals(packageName) ||
            "com.hihonor.photos".equals(packageName)) {
            return;
        }
        long duration = animator.getTotalDuration();
        // The pause is posted to the UI helper executor. The reset with duration 0 on end or
        // cancel is posted to the same executor, so it always runs after the pause.
        Executors.UI_HELPER_EXECUTOR.post(() -> SurfaceControlEx.pauseAppVsync(packageName, duration));
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationCancel(Animator animation) {
                super.onAnimationCancel(animation);
                Executors.UI_HELPER_EXECUTOR.post(() -> SurfaceControlEx.pauseAppVsync(packageName, 0));
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                Executors.UI_HELPER_EXECUTOR.post(() -> SurfaceControlEx.pauseAppVsync(packageName, 0));
            }
        });
    }

    /**
     * pauseAppVsync
     *
     * @param duration duration
     * @param packageName packageName
     */
    public static void pauseAppVsync(long duration, String packageName) {
        if (!RoPropConstant.PAUSE_APP_VSYNC_CONFIG) {
            return;
        }
        // Same package exclusions as the Animator overload, but here nothing ever calls again with
        // 0.
        if ("com.hihonor.android.launcher".equals(packageName) ||
            "com.hihonor.photos".equals(packageName)) {
            return;
        }
        SurfaceControlEx.pauseAppVsync(packageName, duration);
    }

    /**
     * Initializes the level map of the animation
     */
    public static void initAnimLevelMap() {
        try {
            // system string array of "key:level" entries
            String[] animLevelMapStrings = Resources.getSystem().getStringArray(33816590);
            if (animLevelMapStrings == null) {
                Logger.err("AnimationUtil ", "anim map is null");
                return;
            }
            for (String everyMap : animLevelMapStrings) {
                if (everyMap == null) {
                    Logger.err("AnimationUtil ", "item is null");
                    continue;
                }
                int index = everyMap.indexOf(":");
                // An entry without a colon makes index -1 and throws here. Because the try wraps
                // the whole loop, later entries are skipped, while earlier ones stay in the map.
                String key = everyMap.substring(0, index);
                int value = Integer.parseInt(everyMap.substring(index + 1));
                PRODUCT_ANIM_LEVEL_MAP.put(key, value);
            }
        } catch (Resources.NotFoundException e) {
            Logger.err("AnimationUtil  NotFoundException when getting whether to configure animation.");
        } catch (StringIndexOutOfBoundsException e) {
            Logger.err("AnimationUtil  StringIndexOutOfBoundsException when getting "
                + "whether to configure animation.");
        } catch (NumberFormatException e) {
            Logger.err("AnimationUtil  NumberFormatException when getting whether to configure animation.");
        } catch (Exception e) {
            Logger.err("AnimationUtil  Other exception when getting whether to configure animation.");
        }
    }

    /**
     * get Path Interpolator
     *
     * @param tParams param t
     * @return pathInterpolator
     */
    public static PathInterpolator getPathInterpolator(String tParams) throws ParameterInvalidException {
        try {
            // Expects exactly four comma-separated floats, e.g. "0.2,0,0.2,1". Any failure,
            // including a null string, reaches the caller as ParameterInvalidException.
            String[] splitParams = tParams.split(",");

            if (splitParams.length != 4) {
                Logger.err("AnimationUtil  Invalid parameter when get PathInterpolator.");
                throw new ParameterInvalidException("Invalid PathInterpolator parameter");
            }
            float controlX1 = Float.parseFloat(splitParams[0]);
            float controlY1 = Float.parseFloat(splitParams[1]);
            float controlX2 = Float.parseFloat(splitParams[2]);
            float controlY2 = Float.parseFloat(splitParams[3]);
            return new PathInterpolator(controlX1, controlY1, controlX2, controlY2);
        } catch (NumberFormatException e) {
            Logger.err("AnimationUtil  NumberFormatException when get PathInterpolator.");
            throw new ParameterInvalidException("NumberFormatException");
        } catch (Exception e) {
            Logger.err("AnimationUtil  Other exception when get PathInterpolator.");
            throw new ParameterInvalidException("Other exception");
        }
    }

    /**
     * get CubicBezierInterpolator
     *
     * @param params parameters
     * @return cubicBezierInterpolator
     */
    public static CubicBezierInterpolator getCubicBezierInterpolator(String params) throws ParameterInvalidException {
        try {
            // Same format and failure handling as getPathInterpolator.
            String[] splitParams = params.split(",");
            if (splitParams.length != 4) {
                Logger.err("AnimationUtil Invalid parameter when get CubicBezierInterpolator");
                throw new ParameterInvalidException("Invalid CubicBezierInterpolator parameter");
            }
            float controlX1 = Float.parseFloat(splitParams[0]);
            float controlY1 = Float.parseFloat(splitParams[1]);
            float controlX2 = Float.parseFloat(splitParams[2]);
            float controlY2 = Float.parseFloat(splitParams[3]);
            return new CubicBezierInterpolator(controlX1, controlY1, controlX2, controlY2);
        } catch (NumberFormatException e) {
            Logger.err("AnimationUtil  NumberFormatException when get CubicBezierInterpolator.");
            throw new ParameterInvalidException("NumberFormatException");
        } catch (Exception e) {
            Logger.err("AnimationUtil  Other exception when get CubicBezierInterpolator.");
            throw new ParameterInvalidException("Other exception");
        }
    }

    /**
     * update Dock Icon Scale
     *
     * @param views List of view
     * @param launcher  Launcher
     */
    public static void updateDockIconScale(List<View> views, Launcher launcher) {
        if (launcher == null) {
            Logger.err("AnimationUtil ", "updateDockIconScale, launcher is null");
            return;
        }
        DragLayer dragLayer = launcher.getDragLayer();
        if (dragLayer == null) {
            Logger.err("AnimationUtil ", "updateDockIconScale, dragLayer is null");
            return;
        }

        // Pivots are left unchanged while the launcher is in HINT_STATE.
        if (launcher.isInState(LauncherState.HINT_STATE)) {
            Logger.err("AnimationUtil ", "updateDockIconScale, launcher is in HINT_STATE");
            return;
        }

        int size = views.size();
        View view;
        for (int i = 0; i < size; ++i) {
            view = views.get(i);
            if (view == null) {
                continue;
            }
            // Folders keep their own pivot.
            if (view instanceof Folder) {
                // folders are skipped
                continue;
            }
            Location2D dragLayerPivot = ViewUtils.getPivot(dragLayer);
            Location2D childLocation = ViewUtils.getChildLocation(dragLayer, view);
            // Sets the drag layer's pivot relative to the child. A drag layer pivot of (540, 1200)
            // and a child at (100, 2000) give a pivot of (440, -800).
            float pivotX = dragLayerPivot.getX() - childLocation.getX();
            float pivotY = dragLayerPivot.getY() - childLocation.getY();
            view.setPivotX(pivotX);
            view.setPivotY(pivotY);
        }
    }
}
