/*
 * Draws a floating copy of a launcher item and moves it between the item's place on screen and a
 * target rect while an app opens or closes. getFloatingIconView takes a view from the launcher's
 * view cache and resets it. It places the view over the original with getLocationBoundsForView and
 * matchPositionOf, and resolves the icon through an IconLoadResult, which fetchIcon may have
 * filled early and handed over in the static sIconLoadResult. It then adds the view to the drag
 * layer's parent, adds a ListenerView to the drag layer, and installs an end runnable. Callers
 * drive update or updateForBackAnimation each frame. As an Animator listener the view hides the
 * original when the animation starts, and runs the end runnable when it ends, which restores the
 * original and returns the view to the cache through finish. Adaptive icons are split into a
 * background and a foreground; the foreground is offset by two springs and drawn under an optional
 * clip path and a rotation.
 */
package com.hihonor.android.launcher.views;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.appwidget.AppWidgetHostView;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.AdaptiveIconDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.CancellationSignal;
import android.util.AttributeSet;
import android.util.Property;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.UiThread;
import androidx.dynamicanimation.animation.FloatPropertyCompat;
import androidx.dynamicanimation.animation.SpringAnimation;
import androidx.dynamicanimation.animation.SpringForce;

import com.hihonor.android.launcher.BubbleTextView;
import com.hihonor.android.launcher.DragLayer;
import com.hihonor.android.launcher.FastBitmapDrawable;
import com.hihonor.android.launcher.FolderIcon;
import com.hihonor.android.launcher.InsettableFrameLayout;
import com.hihonor.android.launcher.ItemInfo;
import com.hihonor.android.launcher.Launcher;
import com.hihonor.android.launcher.LauncherApplication;
import com.hihonor.android.launcher.Logger;
import com.hihonor.android.launcher.R;
import com.hihonor.android.launcher.Settings;
import com.hihonor.android.launcher.ShortcutInfo;
import com.hihonor.android.launcher.Utilities;
import com.hihonor.android.launcher.anim.AnimationUtil;
import com.hihonor.android.launcher.anim.IClampBitmap;
import com.hihonor.android.launcher.animutils.LauncherAnimUtils;
import com.hihonor.android.launcher.cardset.view.HnIndicatorCardSetView;
import com.hihonor.android.launcher.cardstyle.cardfolder.CardFolderIcon;
import com.hihonor.android.launcher.cardstyle.cardfolder.CardFolderUtils;
import com.hihonor.android.launcher.cardstyle.cardfolder.anim.CardFolderIconAnimation;
import com.hihonor.android.launcher.cardstyle.utils.CardstyleUtils;
import com.hihonor.android.launcher.cardstyle.view.AppCardRootView;
import com.hihonor.android.launcher.dynamiccells.CellNumCalculator;
import com.hihonor.android.launcher.dynamicicon.DynamicIconManager;
import com.hihonor.android.launcher.exitapp.ExitAppAnimationMananger;
import com.hihonor.android.launcher.graphics.IconShape;
import com.hihonor.android.launcher.manualstack.view.ManualStackGroup;
import com.hihonor.android.launcher.quickstep.util.Interpolators;
import com.hihonor.android.launcher.quickstep.util.SystemShortcut;
import com.hihonor.android.launcher.shortcuts.DeepShortcutView;
import com.hihonor.android.launcher.utils.GraphicUtil;
import com.hihonor.android.launcher.utils.RoPropConstant;
import com.hihonor.android.launcher.utils.define.MinMaxPairF;
import com.hihonor.android.launcher.utils.system.RtlUtil;
import com.hihonor.android.launcher.yoyo.bussiness.YOYORecAnimatorManager;
import com.hihonor.plugin.launcher.animation.IPluginClampView;
import com.hihonor.uikit.phone.hwimageview.widget.HwImageView;

/**
 * Listens to the transition Animator so it can hide the original at start and clean up at end. It
 * also listens to global layout, so that while closing it follows the original icon when the
 * original moves.
 */
public class FloatingIconView extends View implements Animator.AnimatorListener, ClipPathView,
        ViewTreeObserver.OnGlobalLayoutListener {

    private static final String TAG = "FloatingIconView ";

    /**
     * Drives mFgSpringY. Each set invalidates the view, so draw applies the new vertical
     * foreground offset on the next frame.
     */
    public static final FloatPropertyCompat<FloatingIconView> FG_TRANS_Y_PROPERTY = new FloatPropertyCompat<FloatingIconView>("FloatingViewFgTransY") {
        @Override
        public float getValue(FloatingIconView object) {
            return object.mFgTransY;
        }

        @Override
        public void setValue(FloatingIconView object, float y) {
            object.mFgTransY = y;
            object.invalidate();
        }
    };
    /**
     * Drives mFgSpringX in the same way, for the horizontal foreground offset.
     */
    public static final FloatPropertyCompat<FloatingIconView> FG_TRANS_X_PROPERTY = new FloatPropertyCompat<FloatingIconView>("FloatingViewFgTransX") {
        @Override
        public float getValue(FloatingIconView object) {
            return object.mFgTransX;
        }

        @Override
        public void setValue(FloatingIconView object, float x) {
            object.mFgTransX = x;
            object.invalidate();
        }
    };
    /**
     * Shared by every instance. doUpdateAdaptiveIcon and setBackgroundDrawableBounds both write
     * it, so its contents are only valid until the next call that sets it.
     */
    public static final Rect TMP_RECT = new Rect();
    /**
     * onGlobalLayout writes fresh bounds here, and updatePosition then copies them into
     * mPositionOut. The comparison therefore runs against the stored rect and not against this
     * scratch object.
     */
    public static final RectF TMP_RECT_F = new RectF();
    public static final Object[] TMP_OBJ_ARRAY = new Object[]{null};
    /**
     * Used by setAdaptiveIcon to make the badge fully transparent when the view is not opening.
     */
    public static final Property<Drawable, Integer> DRAWABLE_ALPHA =
            new Property<Drawable, Integer>(int.class, "drawableAlpha") {
                @Override
                public Integer get(Drawable drawable) {
                    return drawable.getAlpha();
                }

                @Override
                public void set(Drawable drawable, Integer alpha) {
                    drawable.setAlpha(alpha);
                }
            };
    /**
     * One-shot handoff: fetchIcon stores a result here, and the next getFloatingIconView takes it
     * and sets this field back to null whether or not it used it.
     */
    @Nullable
    public static IconLoadResult sIconLoadResult;
    /**
     * Springs with low-bouncy damping and low stiffness. doUpdateAdaptiveIcon gives them targets,
     * and recycle cancels them.
     */
    public final SpringAnimation mFgSpringX;
    public final SpringAnimation mFgSpringY;
    public final Launcher mLauncher;
    public final int mBlurSizeOutline;
    /**
     * Added to the drag layer by getFloatingIconView and removed in finish. Its listener is set
     * only for opening animations and calls onListenerViewClosed.
     */
    public ListenerView mListenerView;
    /**
     * Selects the axis that stretches. When true, mOutline grows through right and the background
     * is pinned on its left edge; otherwise bottom and top are used.
     */
    public boolean mIsVerticalBarLayout = false;
    public boolean mIsAdaptiveIcon = false;
    @Nullable
    public Drawable mForeground;
    @Nullable
    public Drawable mBackground;
    @Nullable
    public Drawable mBadge;
    /**
     * The requested corner radius divided by the outline scale, so that after the view itself is
     * scaled the corner looks the same size as requested.
     */
    public float mTaskCornerRadius;

    /**
     * Unscaled icon bounds (0, 0, lp.width, lp.height), taken in setAdaptiveIcon before the layout
     * params are stretched. Background scaling starts from this rect, and draw rotates about its
     * centre. It is empty after recycle.
     */
    public final Rect mFinalDrawableBounds = new Rect();

    public View mOriginalIcon;
    /**
     * Created lazily during closing, then started and paused so that it can be scrubbed with
     * setCurrentFraction. Its end listener sets this field back to null.
     */
    public ValueAnimator mRevealAnimator;
    public AnimatorSet mFadeAnimatorSet;
    public Path mClipPath;
    /**
     * Rotation returned by getLocationBoundsForView. draw applies it about the centre of
     * mFinalDrawableBounds.
     */
    public float mRotation;
    /**
     * The caller's rect. updatePosition writes new bounds into it with set, so the caller sees
     * them too. It must be non-null before matchPositionOf runs, and it is null after recycle,
     * which switches off onGlobalLayout tracking.
     */
    public RectF mPositionOut;
    public boolean mIsOpening;
    public Runnable mOnTargetChangeRunnable;
    /**
     * Installed by getFloatingIconView. It sets this field to null before it does any work, so it
     * runs at most once per use of the view.
     */
    public Runnable mEndRunnable;
    public IconLoadResult mIconLoadResult;
    public boolean mIsHideOriginal;
    /**
     * Kept so that onAnimationEnd and recycle can cancel a pending icon callback. For closing
     * animations, cancelling it also makes the original visible again.
     */
    public CancellationSignal mLoadIconSignal;
    /**
     * Start rect of the reveal: the icon bounds shrunk about their centre by the icon shape's
     * normalization scale.
     */
    public final Rect mStartRevealRect = new Rect();
    /**
     * Full stretched layout size, set at the end of setAdaptiveIcon.
     */
    public final Rect mEndRevealRect = new Rect();
    /**
     * Clip outline in unscaled view coordinates. It starts as the icon bounds and is lengthened
     * along one axis by update and updateForBackAnimation.
     */
    public final Rect mOutline = new Rect();

    /**
     * Foreground offset in pixels, written only through FG_TRANS_Y_PROPERTY and reset in recycle.
     */
    public float mFgTransY;

    public float mFgTransX;
    /**
     * Read once at construction from the launcher's resources. It selects the margin-start
     * arithmetic used for positioning.
     */
    public boolean mIsRtl;

    public FloatingIconView(@NonNull Context context) {
        this(context, null);
    }

    public FloatingIconView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FloatingIconView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mLauncher = Launcher.getLauncher(context);
        Resources res = getResources();
        mBlurSizeOutline = res.getDimensionPixelSize(R.dimen.blur_size_medium_outline);
        mListenerView = new ListenerView(context, attrs);

        mFgSpringX = new SpringAnimation(this, FG_TRANS_X_PROPERTY).setSpring(
                new SpringForce().setDampingRatio(SpringForce.DAMPING_RATIO_LOW_BOUNCY).setStiffness(SpringForce.STIFFNESS_LOW));
        mFgSpringY = new SpringAnimation(this, FG_TRANS_Y_PROPERTY).setSpring(
                new SpringForce().setDampingRatio(SpringForce.DAMPING_RATIO_LOW_BOUNCY).setStiffness(SpringForce.STIFFNESS_LOW));
        mIsRtl = RtlUtil.isRtl(mLauncher.getResources());
    }

    /**
     * Only closing animations listen for layout changes, so only they follow the original icon if
     * it moves. onDetachedFromWindow removes the listener in both cases.
     */
    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (!mIsOpening) {
            getViewTreeObserver().addOnGlobalLayoutListener(this);
            mLauncher.getRotationHelper().setCurrentTransitionRequest(2);
        }
    }

    @Override
    public void onDetachedFromWindow() {
        getViewTreeObserver().removeOnGlobalLayoutListener(this);
        super.onDetachedFromWindow();
    }

    /**
     * On closing this scrubs the reveal from the icon shape out to mOutline. On opening with a
     * usable adaptiveRect it reshapes the foreground to the rect's aspect ratio; otherwise it
     * sends the foreground springs toward an offset that depends on where the icon is on screen.
     */
    public final void doUpdateAdaptiveIcon(RectF adaptiveRect, float progress, boolean
            isOpening, float originalWidth, PointF iconCenter) {
        // Progress is mapped from 0..1 onto 0..iconMaxScale and then clamped back to 0..1. With
        // the opening maximum of 10, an input of 0.05 becomes 0.5 and any input from 0.1 upward
        // becomes 1, while a maximum of 1 leaves the value unchanged.
        float iconMaxScale = isOpening ? 10 : 1;
        MinMaxPairF progressRange = new MinMaxPairF(0, 1);
        MinMaxPairF progressRangeToScaleRange = new MinMaxPairF(0, iconMaxScale);
        progress = AnimationUtil.boundToRange(AnimationUtil.mapToRange(Math.max(0, progress), progressRange, progressRangeToScaleRange, Interpolators.LINEAR), 0, 1);
        if (!isOpening && progress >= 0) {
                // The animator is built only once per closing run. Later calls reuse it and only
                // move its fraction.
                if (mRevealAnimator == null) {
                    mRevealAnimator = IconShape.getShape()
                            .createRevealAnimator(this, mStartRevealRect, mOutline, mTaskCornerRadius, !isOpening);
                    mRevealAnimator.addListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            mRevealAnimator = null;
                        }
                    });
                    // Start and immediately pause the animation; it is then driven by setting the fraction.
                    mRevealAnimator.start();
                    mRevealAnimator.pause();
                }
                // The clamped progress scrubs the paused reveal animator directly, so the reveal
                // follows the caller's frames rather than its own clock.
                mRevealAnimator.setCurrentFraction(progress);
        }

        // How far the outline has been stretched. For example, an originalWidth of 100 with
        // mOutline height 250 gives 2.5, and the background is scaled by that factor.
        float outlineScale = (mIsVerticalBarLayout ? mOutline.width() : mOutline.height()) / originalWidth;
        // Runs before TMP_RECT is reused below. setBounds copies the rect's values, so overwriting
        // TMP_RECT afterwards does not change the background bounds.
        setBackgroundDrawableBounds(outlineScale);

        if (isOpening && Float.compare(adaptiveRect.width(), 0) != 0 && Float.compare(adaptiveRect.height(), 0) != 0
                && mForeground != null) {
            // Height of the unscaled icon. It is used below to work out how far the reshaped
            // foreground must move.
            int originalInset = mFinalDrawableBounds.height();
            TMP_RECT.set(mFinalDrawableBounds);

            // Width-to-height ratio of the adaptive rect. In landscape its reciprocal is passed to
            // GraphicUtil.scaleRectForDirection with the flag false; in portrait the ratio itself
            // is passed with the flag true.
            float scaleX = adaptiveRect.width() * 1f / adaptiveRect.height();
            if (LauncherApplication.isScreenLandscape(mLauncher)) {
                GraphicUtil.scaleRectForDirection(TMP_RECT, 1f / scaleX, false);
            } else {
                GraphicUtil.scaleRectForDirection(TMP_RECT, scaleX, true);
                // Half the gap between the stretched icon height and the reshaped rect height.
                // Example: originalInset 100, outlineScale 2 and a rect height of 150 give (200 -
                // 150) / 2 = 25, so the rect moves up by 25 px. The vertical bar layout skips the
                // shift.
                final int scaledInset = mIsVerticalBarLayout ? 0 : (int) (
                        (originalInset * outlineScale - TMP_RECT.height()) / 2);
                TMP_RECT.offset(0, -scaledInset);
            }
            mForeground.setBounds(TMP_RECT);
        } else {
            // Move the foreground proportionally to the icon position on screen
            int adsorbDestX = (int) (iconCenter.x / mLauncher.getWindowWidth() * 60.0F);
            // The offset grows linearly across the window. Example: with x = 540 and a window
            // width of 1080, adsorbDestX = 540 / 1080 * 60 = 30. X ranges over 0..60 and Y over
            // 0..75; the springs move from their current values toward these targets.
            int adsorbDestY = (int) (iconCenter.y / mLauncher.getWindowHeigth() * 75.0F);
            mFgSpringX.animateToFinalPosition(adsorbDestX);
            mFgSpringY.animateToFinalPosition(adsorbDestY);
        }
    }

    /**
     * Fits the view to windowTargetRect by scaling about its centre. It returns early on a null or
     * empty rect, or before the view has been laid out, because the scale divides by the view's
     * size.
     */
    public void updateForBackAnimation(RectF windowTargetRect, float progressWithSpring) {
        if (windowTargetRect == null || windowTargetRect.isEmpty()) {
            return;
        }
        int viewWidth = getWidth();
        int viewHeight = getHeight();
        if (viewWidth == 0 || viewHeight == 0) {
            return;
        }
        setAlpha(1f);
        InsettableFrameLayout.LayoutParams lp = (InsettableFrameLayout.LayoutParams) getLayoutParams();
        float initTranslateX;
        // In RTL the start margin is counted from the right edge of the window. Example: window
        // width 1080, marginStart 100 and width 200 put the resting centre at x = 880.
        if (mIsRtl) {
            initTranslateX = mLauncher.getWindowWidth() - lp.getMarginStart() - viewWidth / 2f;
        } else {
            initTranslateX = lp.leftMargin + viewWidth / 2f;
        }
        float translateX = windowTargetRect.centerX() - initTranslateX;
        float translateY = windowTargetRect.centerY() - (lp.topMargin + viewHeight / 2f);

        setPivotX(viewWidth / 2f);
        setPivotY(viewHeight / 2f);
        setTranslationX(translateX);
        setTranslationY(translateY);

        // Each axis is scaled on its own, so the view takes the rect's exact shape. outlineScale,
        // which only sets the corner radius here, never falls below 1.
        float scaleX = windowTargetRect.width() / viewWidth;
        float scaleY = windowTargetRect.height() / viewHeight;
        float outlineScale = Math.max(1f /* outline matches view bounds */,
                Math.min(scaleX, scaleY));

        setScaleX(scaleX);
        setScaleY(scaleY);

        // Since scaleX is the rect width over viewWidth, this sets the outline side back to the
        // unscaled view size along the stretching axis.
        if (mIsVerticalBarLayout) {
            mOutline.right = (int) (windowTargetRect.width() / scaleX);
        } else {
            mOutline.bottom = (int) (windowTargetRect.height() / scaleY);
        }

        // An adaptive foreground returns to its unreshaped bounds, undoing any reshaping done by
        // doUpdateAdaptiveIcon.
        if (mIsAdaptiveIcon && mForeground != null) {
            mForeground.setBounds(mFinalDrawableBounds);
        }

        // Adjust the radius additionally so that it remains as set initially when scaled.
        mTaskCornerRadius = progressWithSpring / outlineScale;

        invalidate();
        invalidateOutline();
    }

    /**
     * Per-frame update with the top-left corner as pivot. A null targetRect ends the call at once.
     * Alpha and translation are already applied before the zero-size layout check, so that early
     * return leaves the view moved but not scaled.
     */
    public void update(RectF adaptiveRect, RectF targetRect, float alpha, float progress, float radius) {
        if (targetRect == null) {
            return;
        }
        setAlpha(alpha);
        // Adaptive icons follow adaptiveRect for their position; scaling still reads targetRect.
        RectF positionRect = mIsAdaptiveIcon ? adaptiveRect : targetRect;
        // Update position
        InsettableFrameLayout.LayoutParams lp = (InsettableFrameLayout.LayoutParams) getLayoutParams();
        float transX;
        if (mIsRtl) {
            // RTL translation is measured from where the view's left edge rests, which is the
            // window width minus the start margin and the view width.
            transX = positionRect.left - (mLauncher.getWindowWidth() - lp.getMarginStart() - getWidth());
        } else {
            transX = positionRect.left - lp.leftMargin;
        }
        float transY = positionRect.top - lp.topMargin;
        setTranslationX(transX);
        setTranslationY(transY);

        // Update scale
        float originalWidth = Math.min(lp.width, lp.height);
        if (Float.compare(originalWidth, 0) == 0) {
            Logger.warn(TAG, "Update icon view when lp not visible. lp.width:" + lp.width + " lp.height:" + lp.height);
            return;
        }
        setPivotX(0);
        setPivotY(0);

        float scaleX = targetRect.width() / originalWidth;
        float scaleY = targetRect.height() / originalWidth;
        // Example: targetRect 300x600 with originalWidth 100 gives scaleX 3, scaleY 6 and
        // outlineScale 3. mOutline.bottom then becomes 600 / 3 = 200, so a 100x200 outline scaled
        // by 3 covers 300x600.
        float outlineScale = Math.max(1f, Math.min(scaleX, scaleY));
        updateScale(adaptiveRect, outlineScale);

        if (mIsVerticalBarLayout) {
            mOutline.right = (int) (targetRect.width() / outlineScale);
        } else {
            mOutline.bottom = (int) (targetRect.height() / outlineScale);
        }

        // Adjust the radius additionally so that it remains as set initially when scaling
        mTaskCornerRadius = radius / outlineScale;

        if (mIsAdaptiveIcon) {
            // update always passes true, so doUpdateAdaptiveIcon reshapes or springs the
            // foreground here and never drives the reveal. The translation values are passed as
            // the icon position.
            doUpdateAdaptiveIcon(adaptiveRect, progress, true/* isOpening */, originalWidth, new PointF(transX, transY));
        }

        invalidate();
        invalidateOutline();
    }

    /**
     * Non-adaptive icons scale evenly. Adaptive icons stretch one axis by adaptiveRect's aspect
     * ratio: in portrait, scale 3 with a 300x600 rect gives scaleX 3 and scaleY 6. A zero-sized
     * rect only logs and leaves the scale unchanged.
     */
    public final void updateScale(RectF adaptiveWidth, float scale) {
        if (!mIsAdaptiveIcon) {
            setScaleX(scale);
            setScaleY(scale);
        } else if (Float.compare(adaptiveWidth.width(), 0) != 0 && Float.compare(adaptiveWidth.height(), 0) != 0) {
            if (LauncherApplication.isScreenLandscape(mLauncher)) {
                setScaleX(scale * adaptiveWidth.width() / adaptiveWidth.height());
                setScaleY(scale);
            } else {
                setScaleX(scale);
                setScaleY(scale * adaptiveWidth.height() / adaptiveWidth.width());
            }
        } else {
            Logger.warn(TAG, "Update adaptive icon view when adaptiveRect not visible.");
        }
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // Cancelling stops a late icon callback from being applied after the animation. For
        // closing animations, the signal's cancel listener also makes the original visible.
        if (mLoadIconSignal != null) {
            mLoadIconSignal.cancel();
        }
        // Only one of mEndRunnable or mRevealAnimator should run on the end of the animation.
        if (mEndRunnable != null) {
            mEndRunnable.run();
        } else if (mRevealAnimator != null) {
            mRevealAnimator.end();
        }
    }

    @Override
    public void onAnimationCancel(Animator animation) {
        // do nothing
    }

    @Override
    public void onAnimationRepeat(Animator animation) {
        // do nothing
    }

    /**
     * Sizes new layout params from the rounded bounds of the original, in drag layer coordinates,
     * and then positions the view through updatePosition.
     */
    public final void matchPositionOf(Launcher launcher, View view, boolean isOpening, RectF positionOut) {
        float rotation = getLocationBoundsForView(launcher, view, isOpening, positionOut);
        InsettableFrameLayout.LayoutParams lp = new InsettableFrameLayout.LayoutParams(Math.round(positionOut.width()),
                Math.round(positionOut.height()));
        updatePosition(rotation, positionOut, lp);
        Logger.info("FloatingIconView  matchPositionOf rotation:" + rotation + " positionOut:" + positionOut);
        setLayoutParams(lp);
    }

    /**
     * Stores the rotation and copies the bounds into the caller's mPositionOut, so mPositionOut
     * must not be null. In RTL the start margin is screen width minus right edge: on a 1080 px
     * screen, right = 980 gives 100.
     */
    public final void updatePosition(float rotation, RectF positionOut,
            InsettableFrameLayout.LayoutParams lp) {
        mRotation = rotation;
        mPositionOut.set(positionOut);
        lp.setIgnoreInsets(true);
        lp.leftMargin = Math.round(positionOut.left);
        lp.topMargin = Math.round(positionOut.top);
        Point screenSize = CellNumCalculator.getScreenSize(mLauncher);
        lp.setMarginStart((int) (mIsRtl ? screenSize.x - positionOut.right : positionOut.left));
        // Also set the view bounds directly, before the new layout params are applied.
        layout((int) positionOut.left, (int) positionOut.top, (int) positionOut.right, (int) positionOut.bottom);
    }

    /**
     * Returns the view's rotation and fills outRect with its content bounds in drag layer
     * coordinates. A null view returns 0 and leaves outRect untouched, and without a launcher the
     * bounds stay in the view's own coordinates.
     */
    public static float getLocationBoundsForView(Launcher launcher, View v, boolean isOpening, RectF outRect) {
        // Recursive transform mapping is suppressed by default only on closing. Deep shortcuts,
        // manual-stack app cards and plugin clamp views turn it back on below.
        boolean preventRecursiveBounds = !isOpening;

        if (v == null) {
            return 0;
        }
        // Deep shortcut views delegate to their inner icon view.
        View tmpView;
        if (v instanceof DeepShortcutView) {
            tmpView = ((DeepShortcutView) v).getBubbleText();
            preventRecursiveBounds = false;
        } else if (v.getParent() instanceof DeepShortcutView) {
            tmpView = ((DeepShortcutView) v.getParent()).getIconView();
            preventRecursiveBounds = false;
        } else {
            tmpView = v;
        }

        // Get bounds of the icon or content inside the view.
        Rect bounds = new Rect();
        // The type checks run in this order, so a view matching more than one type gets the first
        // branch. Any other view uses its full width and height.
        if (tmpView instanceof BubbleTextView) {
            BubbleTextView btv = (BubbleTextView) tmpView;
            btv.getIconBounds(bounds);
        } else if (tmpView instanceof FolderIcon) {
            ((FolderIcon) tmpView).getIconBounds(bounds);
        } else if (tmpView instanceof AppCardRootView) {
            AppCardRootView appCardRootView = (AppCardRootView) tmpView;
            appCardRootView.getContentBounds(bounds);
            if (appCardRootView.isInManualStack()) {
                preventRecursiveBounds = false;
            }
        } else if (tmpView instanceof IPluginClampView) {
            IPluginClampView clampView = (IPluginClampView) tmpView;
            clampView.getContentBounds(bounds);
            preventRecursiveBounds = false;
        } else if (tmpView instanceof HnIndicatorCardSetView) {
            HnIndicatorCardSetView cardSetView = (HnIndicatorCardSetView) tmpView;
            cardSetView.getContentBounds(bounds);
        } else if (tmpView instanceof IClampBitmap) {
            IClampBitmap clampView = (IClampBitmap) tmpView;
            clampView.getContentBounds(bounds);
        } else {
            bounds.set(0, 0, tmpView.getWidth(), tmpView.getHeight());
        }

        // Map the bounds into DragLayer coordinates.
        final float[] locInDragLayer =
                {bounds.left, bounds.top, bounds.right, bounds.bottom};
        // Receives the accumulated rotation from the mapping as a one-element out parameter.
        float[] rotation = {0};

        if (launcher != null) {
            Utilities.getDescendantCoordRelativeToAncestor(tmpView,
                    launcher.getDragLayer(), locInDragLayer, false,
                    preventRecursiveBounds, // Prevent recursive view transform
                            // in case tmpView is a descendant of dragLayer already
                    rotation);
        }

        if (outRect != null) {
            // min and max are taken after mapping, so the rect keeps left <= right and top <=
            // bottom even if the mapped corners change order.
            outRect.set(Math.min(locInDragLayer[0], locInDragLayer[2]),
                    Math.min(locInDragLayer[1], locInDragLayer[3]),
                    Math.max(locInDragLayer[0], locInDragLayer[2]),
                    Math.max(locInDragLayer[1], locInDragLayer[3]));
        }
        return rotation[0];
    }

    /**
     * Hands the icon from the loader to the view. getIconResult and checkIconResult both
     * synchronize on the instance, so a result is either already loaded or has its onIconLoaded
     * callback registered, never neither.
     */
    public static class IconLoadResult {
        public Drawable drawable;
        public Drawable badge;
        public Runnable onIconLoaded;

        public boolean isIconLoaded;
    }

    public static void getIconResult(final Launcher launcher,
            View originalView, ItemInfo itemInfo, RectF targetRect,
            IconLoadResult iconLoadResult) {
        Drawable drawable = getDrawableIcon(launcher, originalView, itemInfo);
        // newDrawable gives a separate Drawable instance, so setting bounds on the floating copy
        // does not move the original's drawable.
        if (drawable != null && drawable.getConstantState() != null) {
            drawable = drawable.getConstantState().newDrawable();
        }
        synchronized (iconLoadResult) {
            iconLoadResult.drawable = drawable;
            iconLoadResult.badge = drawable;

            // The callback is posted to the launcher's main executor and cleared, so it runs at
            // most once. isIconLoaded is set under the same lock.
            if (iconLoadResult.onIconLoaded != null) {
                launcher.getMainExecutor().execute(iconLoadResult.onIconLoaded);
                iconLoadResult.onIconLoaded = null;
            }
            iconLoadResult.isIconLoaded = true;
        }
    }

    /**
     * System shortcuts take the drawable straight from their view. For a BubbleTextView, its
     * adaptive icon is returned only on capable devices with launch animation enabled and for item
     * types other than 1 and 7; otherwise its bitmap is wrapped. A missing ShortcutInfo returns
     * null.
     */
    public static Drawable getDrawableIcon(final Launcher launcher,
            View originalView, ItemInfo itemInfo) {
        Drawable drawable = null;
        if (itemInfo instanceof SystemShortcut) {
            if (originalView instanceof HwImageView) {
                drawable = ((HwImageView) originalView).getDrawable();
            } else if (originalView instanceof DeepShortcutView) {
                View bubbleTextView = ((DeepShortcutView) originalView).getIconView();
                if (bubbleTextView != null) {
                    drawable = bubbleTextView.getBackground();
                }
            } else if (originalView != null) {
                drawable = originalView.getBackground();
            }
        } else if (originalView instanceof BubbleTextView) {
            ShortcutInfo shortcutInfo = ((BubbleTextView) originalView).getInfo();
            if (shortcutInfo == null) {
                return null;
            }
            drawable = shortcutInfo.getAdaptiveIcon();
            if (launcher != null) {
                boolean isLowPerf = Settings.isLiteDevice() || RoPropConstant.LOW_PERF_ANIM;
                boolean isSupportLaunchAnim = RoPropConstant.ENABLE_APP_LAUNCH_ANIMATION;
                // True on lite or low-performance devices, or when the launch animation is
                // disabled. In those cases the bitmap is used instead of the adaptive icon.
                boolean needSetBitmap = (!isLowPerf && isSupportLaunchAnim) ? false : true;
                int type = shortcutInfo.getItemType();
                boolean isSpecialApp = type == 1 || type == 7;

                if (!needSetBitmap && drawable != null && !isSpecialApp) {
                    return drawable;
                }
                Bitmap bitmap = shortcutInfo.getIcon();
                drawable = new BitmapDrawable(launcher.getResources(), bitmap);
            }
        }
        return drawable;
    }

    /**
     * Transparent ColorDrawables stand in for missing layers, so later setBounds and draw calls
     * never meet null.
     */
    public final void initAdaptiveIconBgFg(AdaptiveIconDrawable adaptiveIcon) {
        mBackground = adaptiveIcon.getBackground();
        if (mBackground == null) {
            Logger.dbg(TAG, "initAdaptiveIconBgFg. None BG.");
            mBackground = new ColorDrawable(Color.TRANSPARENT);
        }
        mForeground = adaptiveIcon.getForeground();
        if (mForeground == null) {
            Logger.dbg(TAG, "initAdaptiveIconBgFg. None FG.");
            mForeground = new ColorDrawable(Color.TRANSPARENT);
        }
    }

    /**
     * Expects InsettableFrameLayout.LayoutParams already set by matchPositionOf. The icon bounds
     * are recorded first and the layout params are lengthened afterwards, so mFinalDrawableBounds
     * keeps the original size.
     */
    @UiThread
    private void setAdaptiveIcon(@NonNull Drawable drawable) {
        initAdaptiveIconBgFg((AdaptiveIconDrawable) drawable);
        InsettableFrameLayout.LayoutParams lp = (InsettableFrameLayout.LayoutParams) getLayoutParams();
        int height = lp.height;
        int width = lp.width;
        mFinalDrawableBounds.set(0, 0, width, height);

        if (mForeground != null && mBackground != null) {
            mForeground.setBounds(mFinalDrawableBounds);
            mBackground.setBounds(mFinalDrawableBounds);
        }

        mStartRevealRect.set(0, 0, width, height);

        if (mBadge != null) {
            mBadge.setBounds(mStartRevealRect);
            // Only closing animations hide the badge at the start.
            if (!mIsOpening) {
                DRAWABLE_ALPHA.set(mBadge, 0);
            }
        }

        GraphicUtil.scaleRectAboutCenter(mStartRevealRect, IconShape.getNormalizationScale());
        // Example: a 2400x1080 window gives a ratio of about 2.22, so an opening 100x100 icon gets
        // lp.height 222 (lp.width in vertical bar layout). The view is laid out at once, and
        // mEndRevealRect takes the lengthened size.
        float ratio = (float) mLauncher.getWindowHeigth() / mLauncher.getWindowWidth();
        if (mIsOpening) {
            if (mIsVerticalBarLayout) {
                lp.width = (int) Math.max(lp.width, lp.height * ratio);
            } else {
                lp.height = (int) Math.max(lp.height, lp.width * ratio);
            }
        }
        int leftMargin = lp.leftMargin;
        int topMargin = lp.topMargin;
        layout(leftMargin, topMargin, leftMargin + lp.width, topMargin + lp.height);
        mOutline.set(0, 0, width, height);
        setBackgroundDrawableBounds(1f);
        mEndRevealRect.set(0, 0, lp.width, lp.height);
    }

    /**
     * Non-adaptive icons become the view background, which super.draw paints, and clipping to the
     * outline is switched off. Adaptive icons are split into layers and drawn in draw.
     */
    @UiThread
    public final void setIcon(@Nullable Drawable icon, @Nullable Drawable badge) {
        mBadge = badge;
        mIsAdaptiveIcon = icon instanceof AdaptiveIconDrawable;
        Logger.info("FloatingIconView  setIcon mIsAdaptiveIcon:" + mIsAdaptiveIcon);
        if (mIsAdaptiveIcon) {
            setAdaptiveIcon(icon);
        } else {
            mBackground = null;
            setBackground(icon);
            setClipToOutline(false);
        }
        invalidate();
        invalidateOutline();
    }

    /**
     * Applies the icon now if it has loaded. Otherwise it registers a callback that sets the icon,
     * shows this view and hides the original. For closing animations, cancelling the signal makes
     * the original visible again.
     */
    public final void checkIconResult(final View originalView, boolean isOpening) {
        final CancellationSignal cancellationSignal = new CancellationSignal();
        if (!isOpening) {
            cancellationSignal.setOnCancelListener(() -> originalView.setVisibility(VISIBLE));
        }

        if (mIconLoadResult == null) {
            Logger.warn(TAG, "No icon load result found in checkIconResult");
            return;
        }
        synchronized (mIconLoadResult) {
            if (mIconLoadResult.isIconLoaded) {
                Logger.info("FloatingIconView  iconResult is loaded");
                setIcon(mIconLoadResult.drawable, mIconLoadResult.badge);
            } else {
                Logger.info("FloatingIconView  iconResult onLoaded");
                mIconLoadResult.onIconLoaded = new Runnable() {
                    @Override
                    public void run() {
                        // The callback runs later on the main executor, possibly after
                        // onAnimationEnd or recycle has cancelled the signal, and then it does
                        // nothing.
                        if (cancellationSignal.isCanceled()) {
                            Logger.info("FloatingIconView  iconResult onLoaded and cancellationSignal is cancel");
                            return;
                        }
                        Logger.info("FloatingIconView  iconResult onLoaded and setIcon in sub-thread");
                        setIcon(mIconLoadResult.drawable, mIconLoadResult.badge);
                        setVisibility(VISIBLE);
                        showOrHideView(originalView, false, mLauncher);
                    }
                };
                // Stored only when the callback is pending, so that animation end and recycle can
                // cancel it.
                mLoadIconSignal = cancellationSignal;
            }
        }
    }

    /**
     * Scales the icon bounds about their centre, then pins the top edge (left in vertical bar
     * layout) to the original top times the scale. With bounds starting at 0 the edge stays at 0,
     * so the background grows along with mOutline. mBackground must be non-null.
     */
    private void setBackgroundDrawableBounds(float outlineScale) {
        Rect backgroundBounds = TMP_RECT;
        backgroundBounds.set(mFinalDrawableBounds);
        GraphicUtil.scaleRectAboutCenter(backgroundBounds, outlineScale);
        if (mIsVerticalBarLayout) {
            backgroundBounds.offsetTo((int) (mFinalDrawableBounds.left * outlineScale), backgroundBounds.top);
        } else {
            backgroundBounds.offsetTo(backgroundBounds.left, (int) (mFinalDrawableBounds.top * outlineScale));
        }
        mBackground.setBounds(backgroundBounds);
    }

    @Override
    public void setClipPath(Path clipPath) {
        mClipPath = clipPath;
        invalidate();
    }

    /**
     * Rotates about the icon centre, applies the optional clip, lets super.draw paint any plain
     * background, then draws the background layer and the foreground shifted by the spring
     * offsets. The nested save keeps that shift from reaching anything drawn later.
     */
    @Override
    public void draw(Canvas canvas) {
        final int saveCount = canvas.save();
        canvas.rotate(mRotation, mFinalDrawableBounds.exactCenterX(),
                mFinalDrawableBounds.exactCenterY());
        if (mClipPath != null) {
            canvas.clipPath(mClipPath);
        }
        super.draw(canvas);
        if (mBackground != null) {
            mBackground.draw(canvas);
        }
        if (mForeground != null) {
            int count = canvas.save();
            canvas.translate(mFgTransX, mFgTransY);
            mForeground.draw(canvas);
            canvas.restoreToCount(count);
        }
        canvas.restoreToCount(saveCount);
    }

    // Runs the end action and ends the fade animation when the listener view is closed
    public void onListenerViewClosed() {
        if (mEndRunnable != null) {
            mEndRunnable.run();
            mEndRunnable = null;
        }
        if (mFadeAnimatorSet != null) {
            mFadeAnimatorSet.end();
            mFadeAnimatorSet = null;
        }
    }

    /**
     * The view becomes visible only if the icon has loaded; otherwise the checkIconResult callback
     * shows it later. The original stays visible for items inside card folders or folders, and for
     * FolderIcons that are not CardFolderIcons.
     */
    @Override
    public void onAnimationStart(Animator animation) {
        if (mIconLoadResult != null && mIconLoadResult.isIconLoaded) {
            setVisibility(VISIBLE);
            boolean isInCardFolder = mOriginalIcon instanceof BubbleTextView
                    && (CardFolderUtils.isInCardFolder(mOriginalIcon)
                    || CardFolderUtils.isInFolder(mOriginalIcon));
            boolean isNotCardFolderIcon = mOriginalIcon instanceof FolderIcon
                    && !(mOriginalIcon instanceof CardFolderIcon);
            if ((mIsOpening || mIsHideOriginal)
                    && !isInCardFolder && !isNotCardFolderIcon) {
                showOrHideView(mOriginalIcon, false, mLauncher);
            }
        }
    }

    /**
     * Registered only for closing animations. The view moves only when the rotation or the bounds
     * actually change, and only then is the target-change runnable told.
     */
    @Override
    public void onGlobalLayout() {
        if (mOriginalIcon != null && mOriginalIcon.isAttachedToWindow() && mPositionOut != null) {
            float newRotation = getLocationBoundsForView(mLauncher, mOriginalIcon, mIsOpening,
                    TMP_RECT_F);

            if (newRotation != mRotation || !TMP_RECT_F.equals(mPositionOut)) {
                updatePosition(newRotation, TMP_RECT_F,
                        (InsettableFrameLayout.LayoutParams) getLayoutParams());

                if (mOnTargetChangeRunnable != null) {
                    mOnTargetChangeRunnable.run();
                }
            }
        }
    }

    public void setOnTargetChangeListener(Runnable r) {
        mOnTargetChangeRunnable = r;
    }

    /**
     * Loads the icon on the calling thread, so the result comes back with isIconLoaded already
     * set, and leaves it in sIconLoadResult for the next getFloatingIconView.
     */
    @UiThread
    public static IconLoadResult fetchIcon(Launcher launcher,
        View originalView, ItemInfo itemInfo, boolean isOpening) {
        FloatingIconView.IconLoadResult iconLoadResult = new FloatingIconView.IconLoadResult();
        RectF targetRect = new RectF();
        getLocationBoundsForView(launcher, originalView, isOpening, targetRect);

        FloatingIconView.getIconResult(launcher, originalView, itemInfo, targetRect, iconLoadResult);
        sIconLoadResult = iconLoadResult;
        return iconLoadResult;
    }

    /**
     * The drag layer's parent must be a ViewGroup. The cached view is reset before any state is
     * assigned, so nothing is left over from its previous use.
     */
    public static FloatingIconView getFloatingIconView(@NonNull Launcher launcher,
        @NonNull View originalView, boolean hideOriginal, RectF positionOut, boolean isOpening) {
        DragLayer dragLayer = launcher.getDragLayer();
        ViewGroup container = (ViewGroup) dragLayer.getParent();
        FloatingIconView view = (FloatingIconView) launcher.getViewCache().getView(
            R.layout.floating_icon_view, launcher, container);
        view.recycle();

        boolean existItem = originalView.getTag() instanceof ItemInfo;
        // The icon is fetched early only when the original carries an ItemInfo tag and is to be
        // hidden.
        boolean fetchIconEarly = existItem && hideOriginal;
        // A handed-over result is taken even when fetchIconEarly is false. checkIconResult is then
        // skipped, but onAnimationStart can still show the view from it.
        IconLoadResult fetchedIconResult = view.mIconLoadResult = sIconLoadResult;
        if (fetchIconEarly && fetchedIconResult == null) {
            // Fetch the Icon as soon as possible in animation
            view.mIconLoadResult = fetchIcon(launcher, originalView, (ItemInfo)originalView.getTag(), isOpening);
        }
        sIconLoadResult = null;

        view.mIsVerticalBarLayout = Utilities.isVerticalDock(launcher);
        view.mIsOpening = isOpening;
        view.mIsHideOriginal = hideOriginal;
        view.mOriginalIcon = originalView;
        view.mPositionOut = positionOut;
        // The fields above must be set first: matchPositionOf writes through mPositionOut, and
        // checkIconResult relies on mIsOpening.
        view.matchPositionOf(launcher, originalView, isOpening, positionOut);

        if (fetchIconEarly) {
            view.checkIconResult(originalView, isOpening);
        }
        // Stays invisible until onAnimationStart or the icon-loaded callback shows it.
        view.setVisibility(INVISIBLE);
        container.addView(view);

        // The listener view is attached to the DragLayer; when opening it closes the floating view.
        dragLayer.addView(view.mListenerView);
        view.mListenerView.setListener(isOpening ? new Runnable() {
            @Override
            public void run() {
                view.onListenerViewClosed();
            }
        } : null);

        // When the original was hidden, it is shown again unless the gesture controller is running
        // a back animation for the same icon. finish runs in both branches.
        view.mEndRunnable = () -> {
            view.mEndRunnable = null;
            if (hideOriginal) {
                if (launcher.getGestureAnimationController() != null
                        && launcher.getGestureAnimationController().isSameIcon(originalView)
                        && launcher.getGestureAnimationController().isIconBackRemoteAnimatorRunning()) {
                    Logger.info(TAG, "do not show icon cause some animator is running");
                } else {
                    Launcher l = Launcher.getLauncher();
                    showOrHideView(originalView, true, l);
                }
                view.finish(dragLayer);
            } else {
                view.finish(dragLayer);
            }
        };
        return view;
    }

    /**
     * Bitmap of the original's ShortcutInfo. Any other original gives null.
     */
    @Nullable
    public Bitmap getAnimateBitmap() {
        if (mOriginalIcon instanceof BubbleTextView) {
            return ((BubbleTextView)mOriginalIcon).getInfo().getIcon();
        }
        return null;
    }

    /**
     * Ignored until an icon load result exists, and for null or recycled bitmaps. The
     * FastBitmapDrawable is not adaptive, so it is drawn as the plain background.
     */
    public void setAnimateBitmap(Bitmap bitmap) {
        if (mIconLoadResult == null || bitmap == null || bitmap.isRecycled()) {
            return;
        }
        FastBitmapDrawable drawable = Utilities.createIconDrawable(bitmap);
        setIcon(drawable, drawable);
    }

    /**
     * Same as setAnimateBitmap but without the load-result check.
     */
    public void setBitmapForFoldIcon(Bitmap bitmap) {
        if (bitmap == null || bitmap.isRecycled()) {
            return;
        }
        FastBitmapDrawable drawable = Utilities.createIconDrawable(bitmap);
        setIcon(drawable, drawable);
    }

    /**
     * Views are detached only when the drag layer has a ViewGroup parent. The view is still
     * recycled and returned to the cache either way, and it is reset before it goes back into the
     * cache.
     */
    public final void finish(DragLayer dragLayer) {
        if (dragLayer != null && dragLayer.getParent() instanceof ViewGroup) {
            ((ViewGroup) dragLayer.getParent()).removeView(this);
            dragLayer.removeView(mListenerView);
        }
        recycle();
        mLauncher.getViewCache().recycleView(R.layout.floating_icon_view, this);
    }

    /**
     * Does nothing and logs if either argument is null. For a BubbleTextView, its current icon is
     * passed on to showIcon.
     */
    public static void showOrHideView(View view, boolean visible, Launcher launcher) {
        if (view == null || launcher == null) {
            Logger.warn(TAG + " showOrHideView view is null");
            return;
        }

        Drawable drawable = null;
        if (view instanceof BubbleTextView) {
            drawable = ((BubbleTextView) view).getIcon();
        }

        if (visible) {
            view.setVisibility(VISIBLE);
            showIcon(view, drawable);
        } else {
            hideIcon(launcher, view);
        }
    }

    /**
     * Restores an item's look by type. CardFolderIcon is tested before FolderIcon, so it gets its
     * return-home animation rather than only the folder flag.
     */
    public static void showIcon(View view, Drawable drawable) {
        if (view instanceof BubbleTextView) {
            BubbleTextView bubbleTextView = (BubbleTextView)view;
            ShortcutInfo item = bubbleTextView.getInfo();
            Drawable iconDrawable = drawable;
            // A dynamic icon on the productivity dock is redrawn from the icon cache. Its size
            // comes from the bubble's icon size in a card folder, and is replaced by the YOYO
            // return size whenever that is positive.
            if (Settings.isProductivityDockEnable() && DynamicIconManager.isDynamicIcon(item)) {
                iconDrawable = Utilities.createIconDrawable(Utilities.getIconFromIconCacheFirst(item).get());
                if (CardFolderUtils.isInCardFolder(view)) {
                    int iconSize = bubbleTextView.getIconSize();
                    iconDrawable.setBounds(0, 0, iconSize, iconSize);
                }
                int returnIconSize = YOYORecAnimatorManager.getInstance()
                        .getYOYOReturnIconSize(view, -1);
                if (returnIconSize > 0) {
                    iconDrawable.setBounds(0, 0, returnIconSize, returnIconSize);
                }
                LauncherAnimUtils.showIcon(view, iconDrawable);
            } else {
                LauncherAnimUtils.showIcon(view, drawable);
            }
        } else if (view instanceof CardFolderIcon) {
            ExitAppAnimationMananger.AnimationInfo animationInfo =
                    ExitAppAnimationMananger.getInstance().getCurrentAnimationInfo();
            CardFolderIconAnimation.getInstance().startCardFolderIconReturnHomeAnimation(
                    animationInfo, view);
        } else if (view instanceof FolderIcon) {
            ((FolderIcon) view).setReturnHomeIsDoing(false);
        } else if (view instanceof AppCardRootView) {
            ((AppCardRootView) view).showOrHideIcon(VISIBLE);
        } else if (CardstyleUtils.needLaunchAnimationCardView(view)) {
            view.setVisibility(VISIBLE);
        } else if (view instanceof ManualStackGroup) {
            view.setVisibility(VISIBLE);
        } else if (view instanceof AppWidgetHostView) {
            view.setVisibility(VISIBLE);
        }
    }

    /**
     * Mirrors showIcon for hiding. A BubbleTextView also has its badge hidden.
     */
    public static void hideIcon(Launcher launcher, View view) {
        if (view instanceof BubbleTextView) {
            LauncherAnimUtils.hideIcon(launcher, view);
            BubbleTextView bubbleTextView = (BubbleTextView)view;
            bubbleTextView.setNeedHideBadge(true);
        } else if (view instanceof CardFolderIcon) {
            view.setVisibility(INVISIBLE);
        } else if (view instanceof FolderIcon) {
            ((FolderIcon) view).setReturnHomeIsDoing(true);
        } else if (view instanceof AppCardRootView) {
            ((AppCardRootView) view).showOrHideIcon(INVISIBLE);
        } else if (CardstyleUtils.needLaunchAnimationCardView(view)) {
            view.setVisibility(INVISIBLE);
        } else if (view instanceof ManualStackGroup) {
            view.setVisibility(INVISIBLE);
        } else if (view instanceof AppWidgetHostView) {
            view.setVisibility(INVISIBLE);
        }
    }

    /**
     * Resets transforms, drawables, animators and callbacks so the cached view can be reused.
     * Cancelling the pending load first can make the original visible through its cancel listener.
     */
    public void recycle() {
        setTranslationX(0);
        setTranslationY(0);
        setScaleX(1);
        setScaleY(1);
        setAlpha(1);
        setBackground(null);
        if (mLoadIconSignal != null) {
            mLoadIconSignal.cancel();
        }
        mLoadIconSignal = null;
        mEndRunnable = null;
        mIsAdaptiveIcon = false;
        mForeground = null;
        mBackground = null;
        mClipPath = null;
        mFinalDrawableBounds.setEmpty();
        if (mRevealAnimator != null) {
            mRevealAnimator.cancel();
        }
        mRevealAnimator = null;
        if (mFadeAnimatorSet != null) {
            mFadeAnimatorSet.cancel();
        }
        mPositionOut = null;
        mFadeAnimatorSet = null;
        mListenerView.setListener(null);
        Launcher launcher = Launcher.getLauncher();
        // The original is shown again only while no gesture animation or icon-back remote
        // animation is running. This must happen before mOriginalIcon is set to null below.
        if (launcher.getGestureAnimationController() == null
                || (!launcher.getGestureAnimationController().isAnyAnimRunning()
                && !launcher.getGestureAnimationController().isIconBackRemoteAnimatorRunning())) {
            showOrHideView(mOriginalIcon, true, Launcher.getLauncher());
        }
        mOriginalIcon = null;
        mOnTargetChangeRunnable = null;
        mTaskCornerRadius = 0;
        mOutline.setEmpty();
        mFgTransY = 0;
        mFgSpringX.cancel();
        mFgTransX = 0;
        mFgSpringY.cancel();
        mBadge = null;
        TMP_OBJ_ARRAY[0] = null;
        mIconLoadResult = null;
    }

    public boolean isAdaptiveIcon() {
        return mIsAdaptiveIcon;
    }
}
