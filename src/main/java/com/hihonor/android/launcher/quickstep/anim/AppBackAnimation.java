/*
 * Animates the return from an app to the launcher. Either constructor builds a
 * RectTransformAnimation that moves a rect from the app window's bounds toward a target rect. On
 * each update, that rect becomes a scale matrix, crop, alpha and corner radius, written at once to
 * the leash of every closing RemoteAnimationTarget through TransactionCompat.
 * getWindowCloseAnimation wraps this in a ValueAnimator that starts and cancels it. The launcher
 * is brought in alongside, either by scaling and fading the leashes of opening targets or by
 * scaling the DragLayer and fading workspace views, from 0.9 to 1 around the screen center after a
 * short delay.
 */
package com.hihonor.android.launcher.quickstep.anim;

import static android.view.RemoteAnimationTarget.MODE_CLOSING;
import static android.view.RemoteAnimationTarget.MODE_OPENING;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.animation.ValueAnimator.AnimatorUpdateListener;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.RemoteAnimationTarget;
import android.view.View;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.PathInterpolator;

import androidx.annotation.NonNull;

import com.android.systemui.shared.system.SyncRtSurfaceTransactionApplierCompat.SurfaceParams;
import com.android.systemui.shared.system.TransactionCompat;
import com.hihonor.android.launcher.DragLayer;
import com.hihonor.android.launcher.Launcher;
import com.hihonor.android.launcher.LauncherApplication;
import com.hihonor.android.launcher.Settings;
import com.hihonor.android.launcher.anim.IClampBitmap;
import com.hihonor.android.launcher.cardset.view.CardSetStackItemView;
import com.hihonor.android.launcher.cardstyle.enterexitanim.FloatingCardView;
import com.hihonor.android.launcher.cardstyle.view.AppCardRootView;
import com.hihonor.android.launcher.layout.LayoutUtil;
import com.hihonor.android.launcher.pdk.view.AbsRecommendHostView;
import com.hihonor.android.launcher.quickstep.WorkspaceStateTransitionAnimation;
import com.hihonor.android.launcher.quickstep.util.HnLauncherState;
import com.hihonor.android.launcher.quickstep.util.RoundCornerProcessUtil;
import com.hihonor.android.launcher.utils.RoPropConstant;
import com.hihonor.android.launcher.utils.ViewUtils;
import com.hihonor.android.launcher.yoyo.bussiness.YOYORecAnimatorManager;
import com.hihonor.dynamicanimation.interpolator.SpringInterpolator;
import com.hihonor.plugin.launcher.animation.IPluginClampView;

import java.util.ArrayList;
import java.util.List;

public class AppBackAnimation {
    public static final SpringInterpolator CARD_CLAMP_INTERPOLATOR = new SpringInterpolator(248, 32);

    public static final Interpolator ALPHA_LINEAR = new LinearInterpolator();

    /**
     * Length of the launcher fade-in, which starts after the same delay as the scale and ends well
     * before it.
     */
    private static final long ALPHA_IN_DURATION = 128;
    /**
     * Delay before the launcher scales back up, taken by getStartOffset on ordinary devices; the
     * elderly value below is used otherwise.
     */
    private static final long LAUNCHER_SCALE_START_DELAY = 96;

    private static final long LAUNCHER_SCALE_START_DELAY_ELDERLY = 64;

    private static final long LAUNCHER_DURATION = 304;

    /**
     * Scale curve for the DragLayer and for the scale animator built in
     * constructBackgroundAnimator.
     */
    private static final PathInterpolator LAUNCHER_INTERPOLATOR = new PathInterpolator(0.1f, 0, 0, 1);
    /**
     * Upper bound on the window scale, so the closing window is only ever shrunk, never enlarged
     * past its bounds.
     */
    private static final float WINDOW_SCALE_START = 1f;
    /**
     * Scale the launcher starts from before growing back to 1.
     */
    private static final float WINDOW_SCALE_END = 0.9f;
    public RemoteAnimationTarget[] mTargets;
    public View mOriginView;
    public Rect mWindowTargetBounds = new Rect();
    /**
     * In the floating-card constructor, holds the rect from the previous update, so the window is
     * drawn one step behind the floating view.
     */
    public final RectF mCurrentRect = new RectF();
    public RectF mStartRect;
    public RectF mTargetRect;
    public FloatingCardView mFloatingView;
    public Launcher mLauncher;
    /**
     * The floating view is updated only when progress is above this value; at the default 0 it
     * follows every update after the first.
     */
    public float floatingViewShowProgress = 0f;
    /**
     * Builds a plain window shrink with no floating view: the target is a zero-size point at half
     * the screen width and a third of its height. Because mOriginView stays null and the target is
     * zero-wide, getRadius falls back to radii based on the window size.
     */
    public AppBackAnimation(Launcher launcher, RemoteAnimationTarget[] processedTargets,
                            Rect windowTargetBounds) {
        mTargets = processedTargets;
        mLauncher = launcher;
        mWindowTargetBounds = windowTargetBounds;
        mCurrentRect.set(mWindowTargetBounds);
        mStartRect = new RectF(mWindowTargetBounds);
        windowRadius = RoundCornerProcessUtil.getWindowCornerRadius(LauncherApplication.getActiveInstance().getResources());
        float endX = LayoutUtil.getCacheScreenSize(launcher).x / 2f;
        float endY = LayoutUtil.getCacheScreenSize(launcher).y / 3f;
        mTargetRect = new RectF(endX, endY, endX, endY);
        mRectAnimation = new RectTransformAnimation(mStartRect, mTargetRect);
        mRectAnimation.addOnUpdateListener(new RectTransformAnimation.OnUpdateListener() {
            @Override
            public void onUpdate(RectF currentRect, float progress) {
                onUpdateTargetWindowRect(currentRect, progress);
            }
        });

    }

    /**
     * Builds the shrink that hands over to a floating card, ending at floatingTargetRect. If
     * floatingView is not a FloatingCardView the constructor returns at once, leaving
     * mRectAnimation, mTargets and the rects unset.
     */
    public AppBackAnimation(Launcher launcher, @NonNull final View view, View floatingView,
                            Rect windowTargetBounds, RectF floatingTargetRect) {
        if (!(floatingView instanceof FloatingCardView)) {
            return;
        }
        windowRadius = RoundCornerProcessUtil.getWindowCornerRadius(LauncherApplication.getActiveInstance().getResources());
        mOriginView = view;
        mLauncher = launcher;
        mWindowTargetBounds = windowTargetBounds;
        mCurrentRect.set(mWindowTargetBounds);
        mFloatingView = (FloatingCardView) floatingView;
        mStartRect = new RectF(mWindowTargetBounds);
        mTargetRect = floatingTargetRect;
        mRectAnimation = new RectTransformAnimation(mStartRect, mTargetRect);
        mRectAnimation.addOnUpdateListener(new RectTransformAnimation.OnUpdateListener() {
            @Override
            public void onUpdate(RectF currentRect, float progress) {
                if (progress > floatingViewShowProgress) {
                    mFloatingView.update(currentRect, getRadius(progress)[0], 1.0f);
                }
                // The window is moved with the stored previous rect before it is replaced, so the
                // window trails the floating view by one update.
                onUpdateTargetWindowRect(mCurrentRect, progress);
                mCurrentRect.set(currentRect);
            }
        });
        // Lets the floating view receive start, end and cancel callbacks of the rect animation.
        mRectAnimation.addAnimatorListener(mFloatingView);
    }

    public void setRemoteAnimationTargetSet(RemoteAnimationTarget[] targets) {
        mTargets = targets;
    }

    public void setWindowTargetBounds(Rect windowTargetBounds) {
        mWindowTargetBounds = windowTargetBounds;
    }

    /**
     * Corner radius of the window at progress 0, read from the system's window corner radius;
     * getRadius interpolates away from it.
     */
    public float windowRadius = 0f;

    /**
     * Maps currentRect onto each closing leash. It scales the whole window so its short side
     * matches the rect, crops the long side to the rect's aspect, and then moves the window center
     * onto the rect center. Each target gets its own transaction, applied at once. Targets that
     * are not closing, have an invalid leash, or that meet empty window bounds are skipped.
     */
    public void onUpdateTargetWindowRect(RectF currentRect, float progress) {

        SurfaceParams[] params = new SurfaceParams[mTargets.length];

        Rect mLocalCropRect = new Rect();
        Rect cropRect = new Rect();
        Matrix matrix = new Matrix();

        float srcHalfX = mWindowTargetBounds.width() / 2f;
        float srcHalfY = mWindowTargetBounds.height() / 2f;

        for (int i = mTargets.length - 1; i >= 0; --i) {
            final RemoteAnimationTarget a = mTargets[i];
            if (a.mode != MODE_CLOSING) {
                continue;
            }

            if (a.leash == null || !a.leash.isValid()) {
                continue;
            }

            if (mWindowTargetBounds.width() <= 0 || mWindowTargetBounds.height() <= 0) {
                continue;
            }

            float scale;
            int cropWidth = 0;
            int cropHeight = 0;

            currentRect.round(mLocalCropRect);
            // Portrait case, example: bounds 1080x2340, rect 540x540 give scale 0.5, unscaled
            // height 1080 and crop offset (2340-1080)/2+1 = 631. The crop is then 0..1080 by
            // 631..1709, and 1078 rows scaled by 0.5 show as 539.
            if (mWindowTargetBounds.height() > mWindowTargetBounds.width()) {
                scale = Math.min(WINDOW_SCALE_START, currentRect.width() / mWindowTargetBounds.width());
                cropHeight = (int) (currentRect.height() * (1f / scale));
                cropHeight = (mWindowTargetBounds.height() - cropHeight) / 2 + 1;
                cropRect.set(0, cropHeight, mWindowTargetBounds.width(), mWindowTargetBounds.height() - cropHeight);
            } else {
                scale = Math.min(WINDOW_SCALE_START, currentRect.height() / mWindowTargetBounds.height());
                cropWidth = (int) (currentRect.width() * (1f / scale));
                cropWidth = (mWindowTargetBounds.width() - cropWidth) / 2 + 1;
                cropRect.set(cropWidth, 0, mWindowTargetBounds.width() - cropWidth, mWindowTargetBounds.height());
            }

            float xFromCenter = mWindowTargetBounds.left + mWindowTargetBounds.width() / 2;
            float yFromCenter = mWindowTargetBounds.top + mWindowTargetBounds.height() / 2;

            // Pre- and post-translating by half the window size makes the scale act about the
            // window's own center.
            matrix.setScale(scale, scale);
            matrix.preTranslate(-srcHalfX, -srcHalfY);
            matrix.postTranslate(srcHalfX, srcHalfY);
            // Then shifts that center from the bounds center to the rect center; the bounds center
            // uses integer halves of width and height.
            matrix.postTranslate(currentRect.centerX() - xFromCenter, currentRect.centerY() - yFromCenter);
            float alpha = setAlphaWindow(progress);
            SurfaceParams.Builder builder = new SurfaceParams.Builder(a.leash)
                    .withMatrix(matrix)
                    .withWindowCrop(cropRect)
                    .withAlpha(alpha)
                    .withCornerRadius(getRadius(progress)[0]);
            params[i] = builder.build();
            TransactionCompat transaction = new TransactionCompat();

            transaction.setAlpha(a.leash, params[i].alpha);
            transaction.setMatrix(a.leash, params[i].matrix);
            transaction.setWindowCrop(a.leash, params[i].windowCrop);
            transaction.setCornerRadius(a.leash, params[i].cornerRadius);
            transaction.show(a.leash);
            transaction.apply();
        }


    }

    /**
     * Sets each opening leash's alpha to the animator's current fraction. It only queues changes
     * and never applies the transaction; in constructBackgroundAnimator the shared transaction is
     * applied by applyScaleToLauncher.
     */
    public final void applyAlphaToLauncher(TransactionCompat transaction, ValueAnimator valueAnimator,
                                      RemoteAnimationTarget[] targets) {
        float alpha = valueAnimator.getAnimatedFraction();
        for (int i = targets.length - 1; i >= 0; --i) {
            if (targets[i].mode == MODE_OPENING) {
                transaction.setAlpha(targets[i].leash, alpha);
                transaction.show(targets[i].leash);
            }
        }
    }

    /**
     * apply scale to launcher
     *
     */
    public final void applyScaleToLauncher(TransactionCompat transaction, ValueAnimator valueAnimator, float pivotX,
                                      float pivotY, Interpolator interpolator, RemoteAnimationTarget[] targets) {
        Matrix scaleMatrix = new Matrix();
        float timeProgress = interpolator.getInterpolation(valueAnimator.getAnimatedFraction());
        float scaleRatio = WINDOW_SCALE_END + timeProgress * 0.1f;
        scaleMatrix.preScale(scaleRatio, scaleRatio, pivotX, pivotY);
        for (int i = targets.length - 1; i >= 0; --i) {
            if (targets[i].mode == MODE_OPENING) {
                transaction.setMatrix(targets[i].leash, scaleMatrix);
            }
        }
        transaction.apply();
    }

    /**
     * When the rotation mode is transposed, the duration shrinks to 80 percent: 304 ms becomes 243
     * ms after truncation.
     */
    public final long getScaleDuration(Launcher launcher) {
        if (launcher.getRotationMode().isTransposed) {
            return (long) (LAUNCHER_DURATION * 0.8f);
        } else {
            return LAUNCHER_DURATION;
        }
    }

    /**
     * Both launcher scale-up and fade-in wait this long: 64 ms on enhanced-lite devices or when
     * wallpaper animation is skipped, else 96 ms.
     */
    public final long getStartOffset() {
        boolean enableElderlyVersion = Settings.isEnhancedLiteDevice() || Settings.IS_SKIP_WALLPAPER_ANIM;
        return enableElderlyVersion ? LAUNCHER_SCALE_START_DELAY_ELDERLY : LAUNCHER_SCALE_START_DELAY;
    }

    /**
     * Adds an alpha animator and a scale animator, both running 0 to 1, to closingAnim so they
     * play together after the same delay. Both share one TransactionCompat, so each scale frame
     * also pushes the latest alpha.
     */
    public final void constructBackgroundAnimator(long alphaDuration, long scaleStartDelay, long scaleDuration,
                                             float pivotX, float pivotY, AnimatorSet closingAnim,
                                             RemoteAnimationTarget[] targets) {
        PathInterpolator scaleInterpolator = LAUNCHER_INTERPOLATOR;
        Interpolator alphaInterpolator = new LinearInterpolator();
        ValueAnimator alphaAnim = ObjectAnimator.ofFloat(0f, 1f);
        ValueAnimator scaleAnim = ObjectAnimator.ofFloat(0f, 1f);

        alphaAnim.setInterpolator(alphaInterpolator);
        alphaAnim.setDuration(alphaDuration);
        alphaAnim.setStartDelay(scaleStartDelay);

        scaleAnim.setInterpolator(scaleInterpolator);
        scaleAnim.setDuration(scaleDuration);
        scaleAnim.setStartDelay(scaleStartDelay);

        TransactionCompat transaction = new TransactionCompat();

        AnimatorUpdateListener alphaUpdateListener =
                (AnimatorUpdateListener) (valueAnimator) ->
                        applyAlphaToLauncher(transaction, valueAnimator, targets);

        AnimatorUpdateListener scaleUpdateListener =
                (AnimatorUpdateListener) (valueAnimator) ->
                        applyScaleToLauncher(transaction, valueAnimator, pivotX, pivotY, alphaInterpolator, targets);

        alphaAnim.addUpdateListener(alphaUpdateListener);
        scaleAnim.addUpdateListener(scaleUpdateListener);

        closingAnim.playTogether(alphaAnim, scaleAnim);
    }

    /**
     * Animates the launcher at surface level. Each opening leash is first given an identity matrix
     * and alpha 0 and shown in one applied transaction, so it starts hidden. The returned set then
     * fades the leashes in over 128 ms and scales them from 0.9 to 1 about the screen center.
     */
    public Animator getLauncherEnterWindowAnimation(RemoteAnimationTarget[] targets, Launcher launcher) {
        AnimatorSet closingAnim = new AnimatorSet();
        LayoutUtil.getCacheScreenSize(launcher);

        float pivotX = LayoutUtil.getCacheScreenSize(launcher).x / 2f;

        float pivotY = LayoutUtil.getCacheScreenSize(launcher).y / 2f;
        TransactionCompat transaction = new TransactionCompat();
        for (int j = targets.length - 1; j >= 0; --j) {
            if (targets[j].mode == MODE_OPENING) {
                Matrix scaleMatrix = new Matrix();
                scaleMatrix.preScale(1f, 1f, pivotX, pivotY);
                transaction.setMatrix(targets[j].leash, scaleMatrix);
                transaction.setAlpha(targets[j].leash, 0f);
                transaction.show(targets[j].leash);
            }
        }
        transaction.apply();
        LayoutUtil.getCacheScreenSize(launcher);
        float endX = LayoutUtil.getCacheScreenSize(launcher).x / 2f;
        float endY = LayoutUtil.getCacheScreenSize(launcher).y / 2f;
        constructBackgroundAnimator(ALPHA_IN_DURATION,
                getStartOffset(),
                getScaleDuration(launcher),
                endX,
                endY,
                closingAnim,
                targets);
        return closingAnim;
    }

    /**
     * Animates the launcher at view level: opening leashes are reset to identity and shown, and
     * the DragLayer itself is scaled about the screen center. The returned set is not started
     * here.
     */
    public Animator getLauncherEnterAnimation() {
        final DragLayer dragLayer = mLauncher.getDragLayer();
        Launcher launcher = mLauncher;
        Point screenSize = LayoutUtil.getCacheScreenSize(launcher);

        float centerX = screenSize.x / 2f;

        float centerY = screenSize.y / 2f;
        TransactionCompat transaction = new TransactionCompat();
        for (int i = mTargets.length - 1; i >= 0; --i) {
            if (mTargets[i].mode == MODE_OPENING) {
                Matrix scaleMatrix = new Matrix();
                scaleMatrix.preScale(1f, 1f, centerX, centerY);
                transaction.setMatrix(mTargets[i].leash, scaleMatrix);
                transaction.show(mTargets[i].leash);
            }
        }
        // The DragLayer pivot must be at the screen center before the scale animators run, or the
        // scale would grow from its default pivot.
        transaction.apply();
        dragLayer.setPivotX(centerX);
        dragLayer.setPivotY(centerY);
        // launcher set alpha animation
        dragLayer.setBackgroundAlpha(0f);
        setAnimViewAlpha(dragLayer);
        AnimatorSet closingAnim = new AnimatorSet();
        long offset = getStartOffset();
        PathInterpolator interpolator = LAUNCHER_INTERPOLATOR;
        long duration = getScaleDuration(mLauncher);
        ObjectAnimator openZoomInX = calculateScaleAnimatorX(offset, dragLayer, interpolator, duration);
        ObjectAnimator openZoomInY = calculateScaleAnimatorY(offset, dragLayer, interpolator, duration);
        // set alpha in duration
        LinearInterpolator alphaInOpenInterpolator = new LinearInterpolator();
        Animator alphaAnimSet = getAlphaSet(ALPHA_IN_DURATION, offset, dragLayer, alphaInOpenInterpolator);

        // Shrinks the DragLayer from 1 to 0.9 during the start offset, so it is at 0.9 when the
        // delayed 0.9-to-1 scale begins.
        ObjectAnimator defaultZoomInX = ObjectAnimator.ofFloat(dragLayer, "ScaleX", 1f, 0.9f);
        defaultZoomInX.setDuration(offset);
        defaultZoomInX.setInterpolator(interpolator);

        ObjectAnimator defaultZoomInY = ObjectAnimator.ofFloat(dragLayer, "ScaleY", 1f, 0.9f);
        defaultZoomInY.setDuration(offset);
        defaultZoomInY.setInterpolator(interpolator);

        // Holds the workspace views at alpha 0 during the start offset, before the delayed fade-in
        // begins.
        AnimatorSet setForEnterHome = getAnimForEnterHome(0f, 0f, "Alpha");
        setForEnterHome.setInterpolator(alphaInOpenInterpolator);
        setForEnterHome.setDuration(offset);

        // With the low-load flag, only the delayed scale and the fade of the whole DragLayer play.
        // Otherwise, the first offset is filled by the shrink to 0.9 and the workspace alpha hold.
        // Example: a 96 ms offset plus 304 ms of scale gives a 400 ms set.
        if (RoPropConstant.LOW_LOAD_RECENT_ANIM) {
            closingAnim.playTogether(openZoomInX, openZoomInY, alphaAnimSet);
        } else {
            closingAnim.playTogether(defaultZoomInX, defaultZoomInY, openZoomInX, openZoomInY,
                    setForEnterHome, alphaAnimSet);
        }
        return closingAnim;
    }

    public RectTransformAnimation mRectAnimation;

    /**
     * Returns a 0-to-1 driver whose duration comes from a spring with the given stiffness,
     * dampness and end value. The driver's own values are unused: its start launches
     * mRectAnimation with the same spring values, and its cancel cancels it.
     */
    public Animator getWindowCloseAnimation(float stiffness, float dampness, float endValue, float velocity) {
        ValueAnimator closingAnim = ValueAnimator.ofFloat(0f, 1f);
        SpringInterpolator apperInterpolator = new SpringInterpolator(stiffness, dampness, 1, endValue);
        long duration = (long) apperInterpolator.getDuration();
        closingAnim.setDuration(duration);
        mRectAnimation.setSpringParma(stiffness, dampness);
        closingAnim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(@NonNull Animator animation, boolean isReverse) {
                mRectAnimation.start();
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                mRectAnimation.cancel();
            }

        });
        return closingAnim;
    }


    /**
     * Window alpha for a rect progress: 1 below 0.3, then falling linearly five times as fast, so
     * it reaches 0 at 0.5. Example: progress 0.4 gives 1-0.5 = 0.5. It is clamped at 0 up to 0.7
     * and is 0 after that.
     */
    public final float setAlphaWindow(float progress) {
        if (Float.compare(progress, 0.3f) < 0) {
            return 1f;
        }
        if (Float.compare(progress, 0.3f) >= 0 && Float.compare(progress, 0.7f) <= 0) {
            return Math.max(0f, 1f - (ALPHA_LINEAR.getInterpolation((progress - 0.3f) * 5)));
        }
        return 0f;
    }

    /**
     * Corner radius of the element the window closes into, checked by origin view type in this
     * order. When no case matches, the radius is proportional to the target rect width, which is 0
     * for a zero-size target.
     */
    public final float getIconViewRadius() {
        if (mOriginView instanceof AppCardRootView) {
            return ((AppCardRootView) mOriginView).getOutlineRadius();
        } else if (mOriginView instanceof IPluginClampView) {
            return ((IPluginClampView) mOriginView).getOutlineRadius();
        } else if (mOriginView instanceof CardSetStackItemView) {
            return ((CardSetStackItemView) mOriginView).getOutlineRadius();
        } else if (mOriginView instanceof IClampBitmap) {
            return ((IClampBitmap) mOriginView).getOutlineRadius();
        } else if (mOriginView != null && mOriginView.getTag() instanceof AbsRecommendHostView) {
            return YOYORecAnimatorManager.getInstance().getCardOutlineRadius(mOriginView);
        }
        return mTargetRect.width() * 0.2173913f;
    }

    /**
     * Gives the horizontal and vertical corner radii for a progress. The end radius is the icon
     * radius scaled by the window-to-target ratio, so that it matches the icon once the surface is
     * shrunk; without an icon radius or target size, it comes from the window size instead.
     * Example: window width 1080, target width 216, icon radius 40 give 200. With windowRadius 30
     * at progress 0.5, that yields 115. Above 1, the end values are returned unchanged.
     */
    public final float[] getRadius(float progress) {
        float cornerRadiuX;
        float cornerRadiu1;
        float[] cornerRadius = {0, 0};
        if (Float.compare(getIconViewRadius(), 0) == 0 || mTargetRect.width() == 0 || mTargetRect.height() == 0) {
            cornerRadiuX = mWindowTargetBounds.width() * 0.2173913f;
            cornerRadiu1 = mWindowTargetBounds.height() * 0.2173913f;
        } else {
            cornerRadiu1 = mWindowTargetBounds.height() / mTargetRect.height() * getIconViewRadius();
            cornerRadiuX = mWindowTargetBounds.width() / mTargetRect.width() * getIconViewRadius();
        }
        if (Float.compare(progress, 1) <= 0) {
            cornerRadius[0] = windowRadius + (cornerRadiuX - windowRadius) * progress;
            cornerRadius[1] = windowRadius + (cornerRadiu1 - windowRadius) * progress;
        } else {
            cornerRadius = new float[] {cornerRadiuX, cornerRadiu1};
        }
        return cornerRadius.clone();
    }

    /**
     * Hides the launcher before fading in: the whole view under the low-load flag, otherwise the
     * background alpha for the normal state. getAlphaSet uses the same flag to fade back in.
     */
    public final void setAnimViewAlpha(View view) {
        if (RoPropConstant.LOW_LOAD_RECENT_ANIM) {
            view.setAlpha(0f);
        } else {
            ViewUtils.setBackgroundAlpha(0f, "createLauncherEnterAnimation start",
                    HnLauncherState.NORMAL);
        }
    }

    /**
     * Fades to 0.99 after the delay: the given view under the low-load flag, otherwise every
     * workspace view of the normal state.
     */
    public final Animator getAlphaSet(long alphaInDuration, long offset, View view, Interpolator interpolator) {
        Animator setForEnterHome;
        if (RoPropConstant.LOW_LOAD_RECENT_ANIM) {
            setForEnterHome = ObjectAnimator.ofFloat(view, "Alpha", 0f, 0.99f);
        } else {
            setForEnterHome = getAnimForEnterHome(0f, 0.99f, "Alpha");
        }
        setForEnterHome.setInterpolator(interpolator);
        setForEnterHome.setDuration(alphaInDuration);
        setForEnterHome.setStartDelay(offset);
        return setForEnterHome;
    }

    /**
     * One animator per non-null workspace view of the normal state, played together; an empty list
     * gives a set with no children. Callers set duration and interpolator on the set, and the set
     * passes them to each child.
     */
    public final AnimatorSet getAnimForEnterHome(float startValue, float endValue, String animType) {
        AnimatorSet animatorSet = new AnimatorSet();
        List<View> views = WorkspaceStateTransitionAnimation
                .getViewsForWorkspaceProperty(HnLauncherState.NORMAL);
        List<Animator> animatorCollection = new ArrayList<>(16);
        for (View view : views) {
            if (view != null) {
                ObjectAnimator anim = ObjectAnimator.ofFloat(view, animType, startValue, endValue);
                animatorCollection.add(anim);
            }
        }
        animatorSet.playTogether(animatorCollection);
        return animatorSet;
    }

    /**
     * Horizontal half of the launcher scale-up, from 0.9 to 1, beginning after the offset.
     */
    @NonNull
    public final ObjectAnimator calculateScaleAnimatorX(long offset, View view,
                                                   PathInterpolator interpolator, long duration) {
        ObjectAnimator openZoomInX = ObjectAnimator.ofFloat(view, "ScaleX", 0.9f, 1f);
        openZoomInX.setInterpolator(interpolator);
        openZoomInX.setDuration(duration);
        openZoomInX.setStartDelay(offset);
        return openZoomInX;
    }

    /**
     * Vertical half of the same scale-up, built the same way for ScaleY.
     */
    @NonNull
    public final ObjectAnimator calculateScaleAnimatorY(long offset, View view,
                                                   PathInterpolator interpolator, long duration) {
        ObjectAnimator openZoomInY = ObjectAnimator.ofFloat(view, "ScaleY", 0.9f, 1f);
        openZoomInY.setInterpolator(interpolator);
        openZoomInY.setDuration(duration);
        openZoomInY.setStartDelay(offset);
        return openZoomInY;
    }

}
