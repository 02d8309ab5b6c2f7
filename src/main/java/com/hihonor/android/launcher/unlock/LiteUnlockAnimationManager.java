/*
 * Plays the launcher's unlock entrance, in which the drag layer fades in from transparent while
 * shrinking from scale_start down to 1 around a pivot taken from the drag layer. It runs either as
 * view animators added to a caller's AnimatorSet or as per-frame matrix and alpha arrays handed to
 * the opening target's surface leash. Both paths set the unlock-running flag at start and clear it
 * at end, bracket block and lost-frame monitoring, and restore the drag layer's scale and alpha.
 * Scale, duration and interpolator are copied from static defaults at construction, and
 * updateParameters rewrites only those defaults. Between onCreate and onDestroy the instance also
 * listens for display changes and leaves edit mode when the screen turns off.
 */
package com.hihonor.android.launcher.unlock;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.TimeInterpolator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Matrix;
import android.view.Display;
import android.view.RemoteAnimationTarget;
import android.view.SurfaceControl;
import android.view.View;

import androidx.annotation.NonNull;

import com.android.launcher3.util.Executors;
import com.android.systemui.shared.system.TransactionCompat;
import com.hihonor.android.launcher.BaseActivity;
import com.hihonor.android.launcher.CubicBezierInterpolator;
import com.hihonor.android.launcher.Launcher;
import com.hihonor.android.launcher.Logger;
import com.hihonor.android.launcher.QuickstepAppTransitionManagerImpl;
import com.hihonor.android.launcher.anim.AnimationUtil;
import com.hihonor.android.launcher.animutils.LauncherAnimUtils;
import com.hihonor.android.launcher.layout.LayoutUtil;
import com.hihonor.android.launcher.monitor.BlockCanaryMonitor;
import com.hihonor.android.launcher.quickstep.util.LossFrameDetectManager;
import com.hihonor.android.launcher.utils.DefaultDisplay;
import com.hihonor.android.launcher.utils.ViewUtils;
import com.hihonor.android.launcher.utils.define.Location2D;
import com.hihonor.android.launcher.views.BaseDragLayer;
import com.hihonor.android.view.SurfaceControlEx;
import com.hihonor.hnanimscene.AnimScene;
import com.hihonor.hnanimscene.ParameterInvalidException;

public class LiteUnlockAnimationManager implements UnlockAnimationManager, DefaultDisplay.DisplayInfoChangeListener {
    /**
     * Static defaults shared by every instance; updateParameters overwrites them and the
     * constructor copies them, so an instance keeps the values that were current when it was
     * built.
     */
    public static float default_scale = 1.5f;
    public static int default_duration = 400;
    public static String default_cubic_bezier_interpolator = "0.2,0.0,0.2,1.0";

    public final Launcher mLauncher;
    public final BaseDragLayer mDragLayer;

    /**
     * Starting scale for both paths, which interpolate from this value down to 1 (for example 1.5
     * down to 1.0).
     */
    public float scale_start;
    public int duration;
    public String cubic_bezier_interpolator;

    /**
     * Recomputed at the start of each play and read later by the start listener and the surface
     * matrices, so it reflects the drag layer at play time.
     */
    public Location2D mUnlockPivot = new Location2D();

    public LiteUnlockAnimationManager(@NonNull Launcher launcher) {
        this.mLauncher = launcher;
        this.mDragLayer = BaseActivity.fromContext(launcher).getDragLayer();
        this.scale_start = default_scale;
        this.duration = default_duration;
        this.cubic_bezier_interpolator = default_cubic_bezier_interpolator;
    }

    @Override
    public void onCreate(Context context) {
        DefaultDisplay.INSTANCE.get(context).addChangeListener(this);
    }

    @Override
    public void onDestroy(Context context) {
        DefaultDisplay.INSTANCE.get(mLauncher).removeChangeListener(this);
    }

    /**
     * DefaultDisplay change listener
     */
    @Override
    public void onDisplayStateChanged(int state) {
        // Leave edit mode once the display turns off
        if (state == Display.STATE_OFF) {
            // Posted to the main executor so the edit-mode check and exit run on the main thread
            // whatever thread delivered the display state.
            Executors.MAIN_EXECUTOR.execute(() -> {
                if (mLauncher.isInEditMode()) {
                    mLauncher.exitEditMode(false);
                }
            });
        }
    }

    @Override
    public void onCreateRemoteAnimation(AnimatorSet animatorSet) {
        // Without a set there is nothing to attach the running flag to, so no animation is played.
        if (animatorSet == null) {
            Logger.warn("LiteUnlockAnimationManager AnimatorSet is null");
            return;
        }
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation, boolean isReverse) {
                LauncherAnimUtils.setIsUnlockAnimationRunning(true);
            }

            @Override
            public void onAnimationEnd(Animator animation, boolean isReverse) {
                LauncherAnimUtils.setIsUnlockAnimationRunning(false);
            }
        });
        playAnimation(animatorSet);
    }

    /**
     * Puts an alpha animator (0 to 1) and a scale animator (scale_start to 1) into the set, both
     * lasting duration ms with the configured curve. The drag layer is set to alpha 0 and
     * scale_start immediately, so it already matches the first frame before the set starts.
     */
    public final void playAnimation(AnimatorSet animatorSet) {
        mUnlockPivot = getUnlockPivot();

        mDragLayer.setAlpha(0f);
        mDragLayer.setScaleX(scale_start);
        mDragLayer.setScaleY(scale_start);
        ValueAnimator fadeInAnim = LauncherAnimUtils.ofFloat(mDragLayer, View.ALPHA, 0f, 1f);
        fadeInAnim.setDuration(duration);
        fadeInAnim.setInterpolator(getInterpolator());

        PropertyValuesHolder scalePropertyHolder = PropertyValuesHolder.ofFloat(LauncherAnimUtils.SCALE_PROPERTY,
                scale_start, 1f);
        ObjectAnimator scaleAnim = LauncherAnimUtils.ofPropertyValuesHolder(mDragLayer,
                scalePropertyHolder);
        scaleAnim.setDuration(duration);
        scaleAnim.setInterpolator(getInterpolator());
        scaleAnim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                BlockCanaryMonitor.startMonitor("UNLOCK_LAUNCHER_ANIMATION");
                if (LauncherAnimUtils.isStartAppDuringAnim()) {
                    LossFrameDetectManager.getInstance().cancelToDetectLossFrameAnimation(animation);
                } else {
                    LossFrameDetectManager.getInstance().startToDetectLossFrameAnimation(animation,
                            "UNLOCK_LAUNCHER_ANIMATION");
                }
                // The pivot is applied only when the scale animator starts, so scaling happens
                // around the point captured in mUnlockPivot.
                mDragLayer.setPivotX(mUnlockPivot.getX());
                mDragLayer.setPivotY(mUnlockPivot.getY());
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Android also calls onAnimationEnd after a cancel, so this reset keeps the drag
                // layer from being left faded or scaled when the set is cut short.
                resetViewTransforms();
                BlockCanaryMonitor.stopMonitor();
                if (LauncherAnimUtils.isStartAppDuringAnim()) {
                    LossFrameDetectManager.getInstance().endToDetectLossFrameAnimation(animation);
                } else {
                    LossFrameDetectManager.getInstance().cancelToDetectLossFrameAnimation(animation);
                }
                // Clears the start-app flag so the next animation begins without it.
                LauncherAnimUtils.setStartAppDuringAnim(false);
            }
        });

        animatorSet.play(fadeInAnim);
        animatorSet.play(scaleAnim);
        // Skip ahead by one frame, bounded by the set's duration
        long newTimeMs = AnimationUtil.boundToRange(DefaultDisplay.getSingleFrameMs(mLauncher), 0,
                (int) animatorSet.getDuration());
        // For example, with a 400 ms set and a 16 ms frame, playback begins 16 ms in, so the first
        // visible frame is already past fully transparent.
        animatorSet.setCurrentPlayTime(newTimeMs);
    }

    /**
     * Precomputes animFrameNum frames of scale matrix and alpha and sends them to the opening
     * leash in a single transaction, so the surface animates without per-frame calls from here.
     * The AnimatorSet only carries a placeholder animator used for cancel handling and lost-frame
     * detection; completion arrives through SurfaceAnimationCompleteListener.
     */
    public void doSurfaceUnlockAnimation(RemoteAnimationTarget[] targets, AnimatorSet anim, int animFrameNum) {
        if (targets == null) {
            Logger.err("LiteUnlockAnimationManager  unlock remote animation targets is null");
            return;
        }
        mUnlockPivot = getUnlockPivot();
        float pivotX = mUnlockPivot.getX();
        float pivotY = mUnlockPivot.getY();
        final float[] alpha = new float[animFrameNum];
        // Flattened matrices, 9 floats per frame in the row-major order that Matrix.getValues
        // produces; frame i occupies indices i*9 to i*9+8.
        float[] matrix = new float[animFrameNum * 9];
        float[] values = new float[9];
        Matrix matrix2 = new Matrix();

        TimeInterpolator interp = getInterpolator();
        // The divisor makes the first frame's linear ratio 0 and the last exactly 1; for example,
        // 5 frames give count 4 and ratios 0, 0.25, 0.5, 0.75 and 1. With one frame the divisor is
        // 1, so only ratio 0 is produced.
        int count = animFrameNum > 1 ? animFrameNum - 1 : 1;
        for (int i = 0; i < animFrameNum; i++) {
            float linearRatio = i * 1.0f / count;
            if (Float.compare(linearRatio, 1.0f) > 0) {
                linearRatio = 1.0f;
            }
            float ratio = interp.getInterpolation(linearRatio);
            // Moves linearly from scale_start toward 1 along the curve; with scale_start 1.5 and
            // ratio 0.5 this gives 1.5 - 0.5 * 0.5 = 1.25, and ratio 1 gives exactly 1.
            float curScaleRatio = scale_start - (scale_start - 1.0f) * ratio;
            matrix2.reset();
            matrix2.preScale(curScaleRatio, curScaleRatio, pivotX, pivotY);
            matrix2.getValues(values);
            for (int v = 0; v < 9; v++) {
                matrix[i * 9 + v] = values[v];
            }
            // Alpha uses the same curved ratio, so the fade and the shrink stay in step frame by
            // frame.
            alpha[i] = ratio;
        }
        // Use the leash of the first opening target with a valid surface
        SurfaceControl openingLeash = null;
        for (RemoteAnimationTarget app : targets) {
            if (app.mode == RemoteAnimationTarget.MODE_OPENING && app.leash != null && app.leash.isValid()) {
                openingLeash = app.leash;
                break;
            }
        }
        final SurfaceControl sLeash = openingLeash;
        // With no valid opening leash nothing is sent to the surface, the set is never started and
        // the start bookkeeping is skipped.
        if (sLeash == null) {
            Logger.err("LiteUnlockAnimationManager ", " unlock anim sLeash is null");
            return;
        }
        // Frame count, matrices, alphas and anim state 1 all go into one transaction, so the
        // surface receives them together when it is applied.
        final SurfaceControl.Transaction transaction = new SurfaceControl.Transaction();
        SurfaceControlEx.setAnimFrameNum(transaction, sLeash, animFrameNum);
        SurfaceControlEx.setAnimMatrix(transaction, sLeash, matrix);
        SurfaceControlEx.setAnimAlphaArray(transaction, sLeash, alpha);
        SurfaceControlEx.setAnimState(transaction, sLeash, 1);
        SurfaceControlEx.setAnimationTransaction(transaction);
        // The completion callback runs on the thread pool; the listener posts its work back to the
        // main thread.
        SurfaceControlEx.addAnimTransactionCompletedListener(transaction, Executors.THREAD_POOL_EXECUTOR,
                new SurfaceAnimationCompleteListener(anim));
        transaction.apply();
        // Start detecting whether there are lost frames when animating
        if (LauncherAnimUtils.isStartAppDuringAnim()) {
            LossFrameDetectManager.getInstance().cancelToDetectLossFrameAnimation(anim);
        } else {
            LossFrameDetectManager.getInstance().startToDetectLossFrameWithSurfaceControl(anim, sLeash,
                    "UNLOCK_LAUNCHER_ANIMATION", null);
        }

        // Has no update listener and only gives the set a duration-long run that can be cancelled
        // and tracked; the visible motion comes from the surface arrays.
        ValueAnimator fakeInAnim = ValueAnimator.ofFloat(0f, 1f);
        fakeInAnim.setDuration(duration);
        // On cancel, sets anim state 2, then forces the leash to full alpha, an identity matrix
        // and shown for each opening target. It then runs the end bookkeeping here, because the
        // normal end work is reached only through the completion listener.
        anim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationCancel(Animator animation) {
                if (transaction != null && sLeash != null && sLeash.isValid()) {
                    Logger.info("LiteUnlockAnimationManager ", " cancel unlock animation");
                    SurfaceControlEx.setAnimState(transaction, sLeash, 2);
                    SurfaceControlEx.setAnimationTransaction(transaction);
                    transaction.apply();
                    TransactionCompat tx = new TransactionCompat();
                    matrix2.reset();
                    for (RemoteAnimationTarget app : targets) {
                        if (app.mode == RemoteAnimationTarget.MODE_OPENING) {
                            // A 1 x 1 scale about any pivot is the identity, so this undoes
                            // whatever frame the surface had reached.
                            matrix2.setScale(1.0f, 1.0f, pivotX, pivotY);
                            tx.setAlpha(sLeash, 1.0f);
                            tx.setMatrix(sLeash, matrix2);
                            tx.show(sLeash);
                            tx.apply();
                        }
                    }
                    onSurfaceUnlockAnimationEnd();
                    LossFrameDetectManager.getInstance().cancelToDetectLossFrameAnimation(anim);
                }
            }
        });
        anim.play(fakeInAnim);
        anim.start();
        // Called after start so the running flag and block monitor cover the surface animation.
        onSurfaceUnlockAnimationStart();
    }

    /**
     * Pairs with onSurfaceUnlockAnimationEnd: it sets the workspace-check flag that the end method
     * reads and clears, and opens the block-monitor window that the end method closes.
     */
    public final void onSurfaceUnlockAnimationStart() {
        Launcher launcher = Launcher.getLauncher();
        if (launcher != null) {
            launcher.setIsNeedCheckWorkSpace(Boolean.TRUE);
        }
        LauncherAnimUtils.setIsUnlockAnimationRunning(true);
        BlockCanaryMonitor.startMonitor("UNLOCK_LAUNCHER_ANIMATION");
    }

    /**
     * Reached from the completion listener on the main thread or from the cancel handler. It
     * corrects the workspace cell layout only if the start method's flag is still set, then clears
     * the flag so a second call does no further correction.
     */
    public final void onSurfaceUnlockAnimationEnd() {
        Launcher launcher = Launcher.getLauncher();
        if (launcher != null) {
            if (launcher.getIsNeedCheckWorkSpace()) {
                launcher.checkAndCorrectWorkspaceCellLayout(Boolean.TRUE);
            }
            launcher.setIsNeedCheckWorkSpace(Boolean.FALSE);
        }
        LauncherAnimUtils.setIsUnlockAnimationRunning(false);
        resetViewTransforms();
        BlockCanaryMonitor.stopMonitor();
    }

    @Override
    public boolean isEnable() {
        // The lite unlock is skipped while the Hiboard or the apps view is showing, or in split
        // mode.
        return !mLauncher.isHiboardShowing() && !mLauncher.isAppsViewVisible() && !LayoutUtil.isSplitMode();
    }

    public int getUnlockLiteAnimDuration() {
        return duration;
    }

    @Override
    public void onResume() {
    }

    /**
     * Reads values from the anim scene under the "launcher" group. Only the static defaults
     * change, so existing instances keep their copied values. If a read throws, the reads after it
     * are skipped, defaults assigned before it stay updated, and the surface delays are not
     * forwarded.
     */
    public static void updateParameters() {
        try {
            AnimScene animScene = new AnimScene(Launcher.getLauncher(),
                    UnlockAnimationManagerFactory.unlockEnterLauncherAnim);
            default_scale = (float) animScene.getParameter("launcher", "liteScale", "scale_start",
                    AnimScene.TypeValue.TYPE_FLOAT);
            default_duration = (int) animScene.getParameter("launcher", "liteScale", "duration",
                    AnimScene.TypeValue.TYPE_INT);
            default_cubic_bezier_interpolator = (String) animScene.getParameter("launcher", "liteScale",
                    "cubic_bezier_paras", AnimScene.TypeValue.TYPE_STRING);

            int[] delays = new int[2];
            delays[0] = (int) animScene.getParameter("launcher", "unlockWindowAnimator", "unlockSurfaceAlphaDelay",
                    AnimScene.TypeValue.TYPE_INT);
            delays[1] = (int) animScene.getParameter("launcher", "wallpaperAnimation", "win_alpha_timeout_high_load",
                    AnimScene.TypeValue.TYPE_INT);

            int surface_scroll_anim_delay = (int) animScene.getParameter("launcher", "wallpaperAnimation",
                    "win_alpha_timeout", AnimScene.TypeValue.TYPE_INT);
            // The two delays go first in array order, followed by the scroll delay read from
            // win_alpha_timeout.
            QuickstepAppTransitionManagerImpl.setUnlockSurfaceDelay(delays[0], delays[1], surface_scroll_anim_delay);
        } catch (ParameterInvalidException e) {
            Logger.err("LiteUnlockAnimationManager Something went wrong when attain attain lite parameters.");
        } catch (Exception e) {
            Logger.err("LiteUnlockAnimationManager  Something went wrong when attain parameters.");
        }
    }

    public final Location2D getUnlockPivot() {
        return ViewUtils.getPivot(mDragLayer);
    }

    /**
     * Parses the comma-separated curve string on each call. If parsing throws, it falls back to
     * the same 0.2, 0.0, 0.2, 1.0 curve as the built-in default string, so callers always get a
     * usable interpolator.
     */
    public final TimeInterpolator getInterpolator() {
        try {
            return AnimationUtil.getCubicBezierInterpolator(cubic_bezier_interpolator);
        } catch (ParameterInvalidException e) {
            Logger.err("LiteUnlockAnimationManager Something went wrong when getCubicBezierInterpolator in lite.");
        } catch (Exception e) {
            Logger.err("LiteUnlockAnimationManager Something went wrong when getCubicBezierInterpolator.");
        }
        return new CubicBezierInterpolator(0.2f, 0.0f, 0.2f, 1.0f);
    }

    /**
     * Reset the view transforms
     */
    public final void resetViewTransforms() {
        // Only scale and alpha are restored; the pivot set during playAnimation stays on the drag
        // layer.
        mDragLayer.setScaleX(1f);
        mDragLayer.setScaleY(1f);
        mDragLayer.setAlpha(1f);
    }

    /**
     * A non-static inner class, so it can call the outer instance's onSurfaceUnlockAnimationEnd;
     * it holds the set so lost-frame detection can be closed for that same set.
     */
    public class SurfaceAnimationCompleteListener implements SurfaceControlEx.AnimTransactionCompletedListenerEx {
        public final AnimatorSet mAnimatorSet;

        public SurfaceAnimationCompleteListener(AnimatorSet animatorSet) {
            this.mAnimatorSet = animatorSet;
        }

        @Override
        public void onAnimTransactionCompleted() {
            Logger.info("LiteUnlockAnimationManager ", "AnimationSink: enter unlock animation, onAnimTransactionCompleted");
            // The surface callback arrives on the thread-pool executor passed at registration;
            // posting to the main handler keeps the launcher and view updates on the main thread.
            Executors.MAIN_EXECUTOR.getHandler().post(new Runnable() {
                @Override
                public void run() {
                    onSurfaceUnlockAnimationEnd();
                    if (LauncherAnimUtils.isStartAppDuringAnim()) {
                        LossFrameDetectManager.getInstance()
                                .endToDetectLossFrameAnimation(mAnimatorSet);
                    } else {
                        LossFrameDetectManager.getInstance()
                                .cancelToDetectLossFrameAnimation(mAnimatorSet);
                    }
                }
            });
        }
    }
}
