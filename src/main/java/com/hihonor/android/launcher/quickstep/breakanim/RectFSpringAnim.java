/*
 * Animates a RectF together with a corner radius and fractional edge clips, using one androidx
 * spring per quantity: center X, center Y, width, height-to-width ratio, corner, top and bottom
 * clip, and optionally left and right clip. Each spring writes through a FloatPropertyCompat
 * setter that stores the value, raises that property's update flag and calls onUpdate. onUpdate
 * rebuilds the rect and notifies OnUpdateListeners only once every live spring has reported.
 * Spring end listeners feed maybeOnEnd, which fires the AnimatorListener end callback when all
 * have settled. Configure and add listeners before start(); the update methods retarget mid-run.
 */
package com.hihonor.android.launcher.quickstep.breakanim;

import android.animation.Animator;
import android.graphics.RectF;

import androidx.dynamicanimation.animation.DynamicAnimation;
import androidx.dynamicanimation.animation.FloatPropertyCompat;
import androidx.dynamicanimation.animation.SpringAnimation;
import androidx.dynamicanimation.animation.SpringForce;

import com.hihonor.android.launcher.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * 连续滚动弹簧动画
 */
public class RectFSpringAnim {
    /**
     * Spring target for the rectangle's center X. As with every property below, getValue hands the
     * spring the live field, while setValue stores the new frame value, marks this property as
     * updated for the current round and calls onUpdate(false), which only dispatches once the
     * other running properties have also written a value.
     */
    public static final FloatPropertyCompat<RectFSpringAnim> RECT_CENTER_X =
            new FloatPropertyCompat<RectFSpringAnim>("rectCenterXSpring") {
                @Override
                public float getValue(RectFSpringAnim object) {
                    return object.mCurrentCenterX;
                }

                @Override
                public void setValue(RectFSpringAnim object, float value) {
                    object.mCurrentCenterX = value;
                    object.mIsCenterXUpdate = true;
                    object.onUpdate(false);
                }
            };

    /**
     * Center Y works like center X; onUpdate combines it with the width and the height ratio to
     * place the top and bottom edges.
     */
    public static final FloatPropertyCompat<RectFSpringAnim> RECT_CENTER_Y =
            new FloatPropertyCompat<RectFSpringAnim>("rectCenterYSpring") {
                @Override
                public float getValue(RectFSpringAnim object) {
                    return object.mCurrentCenterY;
                }

                @Override
                public void setValue(RectFSpringAnim object, float value) {
                    object.mCurrentCenterY = value;
                    object.mIsCenterYUpdate = true;
                    object.onUpdate(false);
                }
            };

    /**
     * Width in pixels; onUpdate places the left and right edges half of it either side of center
     * X.
     */
    public static final FloatPropertyCompat<RectFSpringAnim> RECT_WIDTH =
            new FloatPropertyCompat<RectFSpringAnim>("rectWidth") {
                @Override
                public float getValue(RectFSpringAnim object) {
                    return object.mCurrentWidth;
                }

                @Override
                public void setValue(RectFSpringAnim object, float value) {
                    object.mCurrentWidth = value;
                    object.mIsWidthUpdate = true;
                    object.onUpdate(false);
                }
            };

    /**
     * Height is animated as a height-to-width ratio, not in pixels: a 200 x 300 rectangle gives
     * 1.5, and onUpdate recovers the height as ratio times current width.
     */
    public static final FloatPropertyCompat<RectFSpringAnim> RECT_HEIGHT_CLIP =
            new FloatPropertyCompat<RectFSpringAnim>("rectHeightClip") {
                @Override
                public float getValue(RectFSpringAnim object) {
                    return object.mCurrentHeightClip;
                }

                @Override
                public void setValue(RectFSpringAnim object, float value) {
                    object.mCurrentHeightClip = value;
                    object.mIsHeightClipUpdate = true;
                    object.onUpdate(false);
                }
            };

    /**
     * Corner radius in pixels, passed unchanged to listeners; it does not affect the rect itself.
     */
    public static final FloatPropertyCompat<RectFSpringAnim> RECT_CORNER_RADIUS =
            new FloatPropertyCompat<RectFSpringAnim>("rectCornerRadius") {
                @Override
                public float getValue(RectFSpringAnim object) {
                    return object.mCurrentCorner;
                }

                @Override
                public void setValue(RectFSpringAnim object, float value) {
                    object.mCurrentCorner = value;
                    object.mIsCornerUpdate = true;
                    object.onUpdate(false);
                }
            };

    /**
     * Top clip is a fraction of the rectangle's height that is handed to listeners as is; onUpdate
     * never applies it to mCurrentRect.
     */
    public static final FloatPropertyCompat<RectFSpringAnim> RECT_TOP_CLIP =
            new FloatPropertyCompat<RectFSpringAnim>("topClip") {
                @Override
                public float getValue(RectFSpringAnim object) {
                    return object.mCurrentTopClip;
                }

                @Override
                public void setValue(RectFSpringAnim object, float value) {
                    object.mCurrentTopClip = value;
                    object.mIsTopClipUpdate = true;
                    object.onUpdate(false);
                }
            };
    /**
     * Bottom clip fraction, handled like the top clip.
     */
    public static final FloatPropertyCompat<RectFSpringAnim> RECT_BOTTOM_CLIP =
            new FloatPropertyCompat<RectFSpringAnim>("bottomClip") {
                @Override
                public float getValue(RectFSpringAnim object) {
                    return object.mCurrentBottomClip;
                }

                @Override
                public void setValue(RectFSpringAnim object, float value) {
                    object.mCurrentBottomClip = value;
                    object.mIsBottomClipUpdate = true;
                    object.onUpdate(false);
                }
            };

    /**
     * Left clip fraction; its spring only exists when setLeftRightClipInfo was called before
     * start.
     */
    public static final FloatPropertyCompat<RectFSpringAnim> RECT_LEFT_CLIP =
            new FloatPropertyCompat<RectFSpringAnim>("leftClip") {
                @Override
                public float getValue(RectFSpringAnim object) {
                    return object.mCurrentLeftClip;
                }

                @Override
                public void setValue(RectFSpringAnim object, float value) {
                    object.mCurrentLeftClip = value;
                    object.mIsLeftClipUpdate = true;
                    object.onUpdate(false);
                }
            };

    /**
     * Right clip fraction, handled like the left clip.
     */
    public static final FloatPropertyCompat<RectFSpringAnim> RECT_RIGHT_CLIP =
            new FloatPropertyCompat<RectFSpringAnim>("rightClip") {
                @Override
                public float getValue(RectFSpringAnim object) {
                    return object.mCurrentRightClip;
                }

                @Override
                public void setValue(RectFSpringAnim object, float value) {
                    object.mCurrentRightClip = value;
                    object.mIsRightClipUpdate = true;
                    object.onUpdate(false);
                }
            };

    /**
     * Set only by setLeftRightClipInfo. It decides whether start creates the left and right clip
     * springs, whether onUpdate and maybeOnEnd wait for them, and which listener overload receives
     * each frame.
     */
    public boolean mIsNeedLeftRightClip;
    public float mCurrentLeftClip;
    public float mCurrentRightClip;
    /**
     * Start and target left/right clip fractions, read by start when the left/right clip springs
     * are created.
     */
    public float mStartLeftClip;
    public float mTargetLeftClip;
    public float mStartRightClip;
    public float mTargetRightClip;

    /**
     * Live values written by the property setters on each frame. The create methods also read them
     * as the spring start value, so each must be assigned before its spring is created.
     */
    public float mCurrentCenterX;
    public float mCurrentCenterY;
    public float mCurrentWidth;
    public float mCurrentHeightClip;
    public float mCurrentCorner;
    public float mCurrentTopClip;
    public float mCurrentBottomClip;

    /**
     * Start and target corner and top/bottom clip values, fixed by the constructor and read by
     * start.
     */
    public float mStartCorner;
    public float mTargetCorner;
    public float mStartTopClip;
    public float mTargetTopClip;
    public float mStartBottomClip;
    public float mTargetBottomClip;

    /**
     * Per-spring tuning. Damping ratio and stiffness are copied into the SpringForce when the
     * spring is created, and the minimum visible change sets the precision the library uses to
     * decide the spring has come to rest: 1 for pixel quantities, 0.01 for fractions and ratios.
     */
    public SpringAnimation mCornerSpringAnimation;
    public float mCornerDampingRatio = 0.5f;
    public float mCornerStiffness = 1500f;
    public float mCornerMinVisibleChange = 1f;
    /**
     * Start velocity given to the next spring created for this property; changed through
     * setSpringStartVelocity.
     */
    public float mCornerStartVelocity = 0;

    public SpringAnimation mTopClipSpringAnimation;
    public float mTopClipDumpingRadio = 0.5f;
    public float mTopClipStiffness = 1500f;
    public float mTopClipMinVisibleChange = 0.01f;
    public float mTopClipStartVelocity = 0;

    public SpringAnimation mBottomClipSpringAnimation;
    public float mBottomClipDumpingRadio = 0.5f;
    public float mBottomClipStiffness = 1500f;
    public float mBottomClipMinVisibleChange = 0.01f;
    public float mBottomClipStartVelocity = 0;

    public SpringAnimation mCenterXSpringAnimation;
    public float mCenterXStiffness = 1500f;
    public float mCenterXDampingRatio = 0.5f;
    public float mCenterXMinVisibleChange = 1f;
    public float mCenterXStartVelocity = 0;

    public SpringAnimation mCenterYSpringAnimation;
    public float mCenterYStiffness = 1500f;
    public float mCenterYDampingRatio = 0.5f;
    public float mCenterYMinVisibleChange = 1f;
    public float mCenterYStartVelocity = 0;

    public SpringAnimation mWidthSpringAnimation;
    public float mWidthStiffness = 1500f;
    public float mWidthDampingRatio = 0.5f;
    public float mWidthMinVisibleChange = 1f;
    public float mWidthStartVelocity = 0;

    /**
     * The height ratio uses 0.01 like the clip fractions, since its values are ratios such as 0.5
     * or 1.5 rather than pixels.
     */
    public SpringAnimation mHeightClipSpringAnimation;
    public float mHeightClipStiffness = 1500f;
    public float mHeightClipDampingRatio = 0.5f;
    public float mHeightClipMinVisibleChange = 0.01f;
    public float mHeightClipStartVelocity = 0;

    /**
     * Both lists are walked in insertion order on every callback; nothing here removes entries or
     * filters duplicates.
     */
    public final List<OnUpdateListener> mOnUpdateListeners = new ArrayList<>();
    public final List<Animator.AnimatorListener> mAnimatorListeners = new ArrayList<>();

    /**
     * Start and target are filled with set(), so later edits to the caller's rect objects do not
     * reach them. mCurrentRect is rebuilt in place by onUpdate and the same instance goes to every
     * listener, so a listener that keeps it must copy it.
     */
    public RectF mStartRect = new RectF();
    public RectF mTargetRect = new RectF();
    public RectF mCurrentRect = new RectF();

    // 记录范围内的属性是否更新
    public boolean mIsCenterXUpdate;
    public boolean mIsCenterYUpdate;
    public boolean mIsWidthUpdate;
    public boolean mIsHeightClipUpdate;
    public boolean mIsCornerUpdate;
    public boolean mIsTopClipUpdate;
    public boolean mIsBottomClipUpdate;
    public boolean mIsRightClipUpdate;
    public boolean mIsLeftClipUpdate;

    /**
     * Ended flags are set by each spring's end listener and cleared when that spring is recreated.
     * isAllPropertiesUpdated treats an ended property as already updated, and maybeOnEnd needs all
     * relevant ones set before finishing.
     */
    public boolean mIsCenterXAnimEnded;
    public boolean mIsCenterYAnimEnded;
    public boolean mIsWidthAnimEnded;
    public boolean mIsHeightClipAnimEnded;
    public boolean mIsCornerAnimEnded;
    public boolean mIsTopClipAnimEnded;
    public boolean mIsBottomClipAnimEnded;
    public boolean mIsLeftClipAnimEnded;
    public boolean mIsRightClipAnimEnded;
    /**
     * mIsAnimationsStarted stays true from start until maybeOnEnd sees every spring ended. cancel
     * sets mIsAnimationsCancelled without clearing it, so isRunning turns false at once while
     * isStarted stays true until the springs report their end.
     */
    public boolean mIsAnimationsStarted;
    public boolean mIsAnimationsCancelled;

    /**
     * 初始化连续滚动弹簧动画实例
     *
     * @param startRect 起始矩形
     * @param targetRect 目标矩形
     * @param startCornerRadius 起始圆角半径
     * @param targetCornerRadius 最终半径
     * @param startTopClip 起始top裁剪值，表示裁剪掉矩形top边占比
     * @param targetTopClip 目标top裁剪值，表示裁剪掉矩形top边占比
     * @param startBottomClip 起始bottom裁剪值，表示裁剪掉矩形bottom边占比
     * @param targetBottomClip 目标bottom裁剪值，表示裁剪掉矩形bottom边占比
     */
    public RectFSpringAnim(RectF startRect, RectF targetRect, float startCornerRadius,
            float targetCornerRadius, float startTopClip, float targetTopClip,
            float startBottomClip, float targetBottomClip) {
        // ensureRectNotEmpty may overwrite the passed rect in place before it is copied. Its
        // guarantee of a positive width matters because start and updateTargetRect divide height
        // by width.
        mStartRect.set(ensureRectNotEmpty(startRect));
        mTargetRect.set(ensureRectNotEmpty(targetRect));
        mStartCorner = startCornerRadius;
        mTargetCorner = targetCornerRadius;
        mStartTopClip = startTopClip;
        mTargetTopClip = targetTopClip;
        mStartBottomClip = startBottomClip;
        mTargetBottomClip = targetBottomClip;
    }

    /**
     * 设置裁剪信息
     *
     * @param startLeftClip 起始left裁剪值，表示裁剪掉矩形left边占比
     * @param targetLeftClip 目标left裁剪值，表示裁剪掉矩形left边占比
     * @param startRightClip 起始right裁剪值，表示裁剪掉矩形right边占比
     * @param targetRightClip 目标right裁剪值，表示裁剪掉矩形right边占比
     */
    public void setLeftRightClipInfo(float startLeftClip, float targetLeftClip, float startRightClip,
            float targetRightClip) {
        // Only takes effect if called before start, since start reads the flag and these start
        // values when it creates springs.
        mIsNeedLeftRightClip = true;
        mStartLeftClip = startLeftClip;
        mTargetLeftClip = targetLeftClip;
        mStartRightClip = startRightClip;
        mTargetRightClip = targetRightClip;
    }

    /**
     * 弹簧动画启动
     */
    public void start() {
        // Clear flags left from an earlier run so the first dispatch waits for fresh values from
        // every spring.
        resetUpdateFlag();
        // Set before the springs are created so onUpdate's started check lets their frames
        // through; clearing the cancelled flag lets a restart after cancel dispatch again.
        mIsAnimationsStarted = true;
        mIsAnimationsCancelled = false;
        // Each current value is assigned just before its spring is created because the create
        // method uses it as that spring's start value.
        mCurrentRect.set(mStartRect);
        mCurrentCenterX = mCurrentRect.centerX();
        createCenterXAnim(mTargetRect.centerX());
        mCurrentCenterY = mCurrentRect.centerY();
        createCenterYAnim(mTargetRect.centerY());
        mCurrentWidth = mCurrentRect.width();
        createWidthAnim(mTargetRect.width());
        // Example: a 100 x 50 start rect gives a ratio of 0.5 and a 200 x 400 target gives 2.0;
        // both widths are positive after ensureRectNotEmpty, so the division is defined.
        mCurrentHeightClip = mCurrentRect.height() / mCurrentRect.width();
        createHeightClipAnim(mTargetRect.height() / mTargetRect.width());
        mCurrentCorner = mStartCorner;
        createCornerAnim(mTargetCorner);
        mCurrentTopClip = mStartTopClip;
        createTopClipAnim(mTargetTopClip);
        mCurrentBottomClip = mStartBottomClip;
        createBottomClipAnim(mTargetBottomClip);
        // Left and right clip springs are created only when needed; otherwise maybeOnEnd and
        // isAllPropertiesUpdated skip them entirely.
        if (mIsNeedLeftRightClip) {
            mCurrentLeftClip = mStartLeftClip;
            createLeftClipAnim(mTargetLeftClip);
            mCurrentRightClip = mStartRightClip;
            createRightClipAnim(mTargetRightClip);
        }

        // Listeners learn of the start only after all springs exist. The Animator argument is null
        // because this class is not an Animator, so listeners must not use it.
        for (Animator.AnimatorListener listener : mAnimatorListeners) {
            listener.onAnimationStart(null);
        }
    }

    /**
     * 取消连续滚动弹簧动画
     */
    public void cancel() {
        // 动画未启动或已停止时该方法不生效
        if (!mIsAnimationsStarted) {
            return;
        }
        // Marking cancelled first stops onUpdate from dispatching any further frames, including
        // the values written while skipping to the end.
        mIsAnimationsCancelled = true;

        for (Animator.AnimatorListener listener : mAnimatorListeners) {
            listener.onAnimationCancel(null);
        }
        // end jumps the springs to their final values; their end listeners still drive maybeOnEnd,
        // so onAnimationEnd follows onAnimationCancel once every spring reports ended.
        end();
    }

    /**
     * 动画直接跳到结束值
     */
    public void end() {
        // Each spring is skipped only if it exists and canSkipToEnd allows it. The null checks
        // cover springs never created, such as the left/right clips when unused or every spring
        // before the first start. skipToEnd must run on the main thread, so end and cancel share
        // that requirement.
        if (mCenterXSpringAnimation != null && mCenterXSpringAnimation.canSkipToEnd()) {
            mCenterXSpringAnimation.skipToEnd();
        }

        if (mCenterYSpringAnimation != null && mCenterYSpringAnimation.canSkipToEnd()) {
            mCenterYSpringAnimation.skipToEnd();
        }

        if (mWidthSpringAnimation != null && mWidthSpringAnimation.canSkipToEnd()) {
            mWidthSpringAnimation.skipToEnd();
        }

        if (mHeightClipSpringAnimation != null && mHeightClipSpringAnimation.canSkipToEnd()) {
            mHeightClipSpringAnimation.skipToEnd();
        }

        if (mCornerSpringAnimation != null && mCornerSpringAnimation.canSkipToEnd()) {
            mCornerSpringAnimation.skipToEnd();
        }

        if (mTopClipSpringAnimation != null && mTopClipSpringAnimation.canSkipToEnd()) {
            mTopClipSpringAnimation.skipToEnd();
        }

        if (mBottomClipSpringAnimation != null && mBottomClipSpringAnimation.canSkipToEnd()) {
            mBottomClipSpringAnimation.skipToEnd();
        }

        if (mLeftClipSpringAnimation != null && mLeftClipSpringAnimation.canSkipToEnd()) {
            mLeftClipSpringAnimation.skipToEnd();
        }

        if (mRightClipSpringAnimation != null && mRightClipSpringAnimation.canSkipToEnd()) {
            mRightClipSpringAnimation.skipToEnd();
        }
    }

    /**
     * 判断是否正在运行
     *
     * @return true表示正在运行
     */
    public boolean isRunning() {
        // True only between start and cancel; after a natural finish maybeOnEnd clears
        // mIsAnimationsStarted, so this returns false then as well.
        return
                mIsAnimationsStarted && !mIsAnimationsCancelled;
    }

    /**
     * 判断是否已开启
     *
     * @return true表示已开启
     */
    public boolean isStarted() {
        // Unlike isRunning, this stays true after cancel until all springs report their end.
        return mIsAnimationsStarted;
    }

    /**
     * 更新目标圆角半径
     *
     * @param targetCornerRadius 目标圆角半径
     */
    public void updateTargetCornerRadius(float targetCornerRadius) {
        // A running spring is retargeted in place, keeping its current value and velocity.
        // Otherwise a new spring starts from mCurrentCorner with the configured start velocity,
        // and its cleared ended flag makes maybeOnEnd wait for it.
        if (mCornerSpringAnimation != null && mCornerSpringAnimation.isRunning()) {
            mCornerSpringAnimation.animateToFinalPosition(targetCornerRadius);
        } else {
            createCornerAnim(targetCornerRadius);
        }
    }

    /**
     * 规划目标矩形
     *
     * @param targetRect 目标矩形
     */
    public void updateTargetRect(RectF targetRect) {
        // Only the four geometric springs are retargeted; corner and clips keep their targets.
        // ensureRectNotEmpty may alter the passed rect before it is copied.
        mTargetRect.set(ensureRectNotEmpty(targetRect));
        final float endCenterX = mTargetRect.centerX();
        // endHeightClip holds the pixel height here; the ratio the height spring needs is formed
        // below by dividing by endWidth, e.g. 300 / 200 = 1.5.
        final float endHeightClip = mTargetRect.height();
        final float endWidth = mTargetRect.width();
        final float endCenterY = mTargetRect.centerY();

        // Same rule as for the corner: retarget a running spring so motion stays continuous, or
        // create a new one from the current value when it has stopped or never existed.
        if (mCenterXSpringAnimation != null && mCenterXSpringAnimation.isRunning()) {
            mCenterXSpringAnimation.animateToFinalPosition(endCenterX);
        } else {
            createCenterXAnim(endCenterX);
        }

        if (mCenterYSpringAnimation != null && mCenterYSpringAnimation.isRunning()) {
            mCenterYSpringAnimation.animateToFinalPosition(endCenterY);
        } else {
            createCenterYAnim(endCenterY);
        }

        if (mWidthSpringAnimation != null && mWidthSpringAnimation.isRunning()) {
            mWidthSpringAnimation.animateToFinalPosition(endWidth);
        } else {
            createWidthAnim(endWidth);
        }

        if (mHeightClipSpringAnimation != null && mHeightClipSpringAnimation.isRunning()) {
            mHeightClipSpringAnimation.animateToFinalPosition(endHeightClip / endWidth);
        } else {
            createHeightClipAnim(endHeightClip / endWidth);
        }
    }

    /**
     * 添加监听器
     *
     * @param listener 监听器
     */
    public void addAnimatorListener(Animator.AnimatorListener listener) {
        // No duplicate check: adding the same listener twice makes it receive each start, cancel
        // and end callback twice.
        mAnimatorListeners.add(listener);
    }

    /**
     * 添加更新监听listener
     *
     * @param onUpdateListener 监听实例
     */
    public void addOnUpdateListener(OnUpdateListener onUpdateListener) {
        // The list is read on each dispatch, so a listener added while the animation runs receives
        // the remaining frames.
        mOnUpdateListeners.add(onUpdateListener);
    }

    /**
     * 设置弹簧的起始速度
     *
     * @param centerXVelocity 中心点横坐标弹簧的起始速度(px/s)
     * @param centerYVelocity 中心点纵坐标弹簧的起始速度(px/s)
     * @param widthVelocity 矩形宽度弹簧的起始速度(px/s)
     * @param heightClipVelocity 矩形长宽比值弹簧的起始速度
     * @param cornerVelocity 矩形圆角半径弹簧的起始速度(px/s)
     * @param topClipVelocity 矩形上边裁剪占比弹簧的起始速度
     * @param bottomClipVelocity 矩形下边裁剪占比弹簧的起始速度
     */
    public void setSpringStartVelocity(float centerXVelocity, float centerYVelocity,
            float widthVelocity, float heightClipVelocity, float cornerVelocity, float topClipVelocity,
            float bottomClipVelocity) {
        // Velocities are read only when a spring is created, by start or by the update methods
        // when a spring is not running, so set them before start. Retargeting a running spring
        // keeps its own velocity and ignores these fields.
        mCenterXStartVelocity = centerXVelocity;
        mCenterYStartVelocity = centerYVelocity;
        mWidthStartVelocity = widthVelocity;
        mHeightClipStartVelocity = heightClipVelocity;
        mCornerStartVelocity = cornerVelocity;
        mTopClipStartVelocity = topClipVelocity;
        mBottomClipStartVelocity = bottomClipVelocity;
    }

    /**
     * 设置弹簧的属性
     *
     * @param property 设置的角色
     * @param dampingRatio 弹簧的弹性阻力值
     * @param stiffness 弹簧的刚度值
     */
    public void setSpringProperty(FloatPropertyCompat<RectFSpringAnim> property, float dampingRatio,
            float stiffness) {
        // Matches by identity against the constants above; RECT_LEFT_CLIP, RECT_RIGHT_CLIP and any
        // other property fall through with no effect. The new values only reach springs created
        // afterwards.
        if (property == RECT_CENTER_X) {
            mCenterXDampingRatio = dampingRatio;
            mCenterXStiffness = stiffness;
        } else if (property == RECT_CENTER_Y) {
            mCenterYDampingRatio = dampingRatio;
            mCenterYStiffness = stiffness;
        } else if (property == RECT_WIDTH) {
            mWidthDampingRatio = dampingRatio;
            mWidthStiffness = stiffness;
        } else if (property == RECT_HEIGHT_CLIP) {
            mHeightClipDampingRatio = dampingRatio;
            mHeightClipStiffness = stiffness;
        } else if (property == RECT_CORNER_RADIUS) {
            mCornerDampingRatio = dampingRatio;
            mCornerStiffness = stiffness;
        } else if (property == RECT_TOP_CLIP) {
            mTopClipDumpingRadio = dampingRatio;
            mTopClipStiffness = stiffness;
        } else if (property == RECT_BOTTOM_CLIP) {
            mBottomClipDumpingRadio = dampingRatio;
            mBottomClipStiffness = stiffness;
        }
    }

    /**
     * 获取当前矩形
     *
     * @return 当前矩形的副本
     */
    public RectF getCurrentRect() {
        // Returns a copy so callers cannot change the rect that onUpdate rebuilds and shares with
        // listeners. Between start and the first dispatch it equals the start rect.
        return new RectF(mCurrentRect);
    }

    /**
     * 获取当前圆角半径
     *
     * @return 当前圆角半径
     */
    public float getCurrentCorner() {
        // Reflects the latest value written by the corner spring, even when onUpdate has not yet
        // dispatched that frame.
        return mCurrentCorner;
    }

    /**
     * 动画参数监听更新方法
     */
    public interface OnUpdateListener {
        /**
         * 动画参数监监听更新方法
         * @param topClip 矩形上边占比，如0.3表示顶部裁剪掉矩形上边高度的0.3
         * @param bottomClip 矩形下边占比，如0.6表示底部裁减掉矩形下边高度的0.6
         * @param cornerRadius  圆角半径，px值
         * @param rect 矩形大小
         */
        default void onUpdate(float topClip, float bottomClip, float cornerRadius, RectF rect) {

        }

        /**
         * 动画参数监监听更新方法
         * @param topClip 矩形上边占比，如0.3表示顶部裁剪掉矩形上边高度的0.3
         * @param bottomClip 矩形下边占比，如0.6表示底部裁减掉矩形下边高度的0.6
         * @param leftClip 矩形左边占比，如0.3表示左部裁剪掉矩形左边宽度的0.3
         * @param rightClip 矩形右边占比，如0.3表示右部裁剪掉矩形右边宽度的0.3
         * @param cornerRadius  圆角半径，px值
         * @param rect 矩形大小
         */
        default void onUpdate(float topClip, float bottomClip, float leftClip, float rightClip,
                float cornerRadius, RectF rect) {

        }
    }

    /**
     * 矩形空保护，避免矩形为空时无法作为动画宿主
     *
     * @param rect 已有矩形
     * @return 非空的矩形
     */
    public final RectF ensureRectNotEmpty(RectF rect) {
        // An empty rect, with zero or negative width or height, becomes a 2 x 2 square centered on
        // its original left/top point; e.g. (10, 20, 10, 20) becomes (9, 19, 11, 21). The passed
        // rect itself is modified and returned.
        if (rect.isEmpty()) {
            // Avoid empty rect to be an animation host, so give it a 2px x 2px size.
            final float centerX = rect.left;
            final float centerY = rect.top;
            rect.set(centerX - 1, centerY - 1, centerX + 1, centerY + 1);
        }
        // NaN edges make isEmpty's comparisons false, so they pass the first check. Any NaN edge
        // resets the rect to (0, 0, 1, 1), giving the springs and the height/width division finite
        // values.
        if (Float.isNaN(rect.bottom) || Float.isNaN(rect.top) || Float.isNaN(rect.left)
                || Float.isNaN(rect.right)) {
            Logger.dbg("RectFSpringAnim", "ensureRectNotEmpty: targetRect is NaN");
            rect.set(0, 0, 1, 1);
        }
        return rect;
    }

    /**
     * 重置值更新标记
     */
    public final void resetUpdateFlag() {
        // Called by start and after each dispatched frame, so the next dispatch waits for a
        // complete new round of values.
        mIsCenterXUpdate = false;
        mIsCenterYUpdate = false;
        mIsWidthUpdate = false;
        mIsHeightClipUpdate = false;
        mIsCornerUpdate = false;
        mIsTopClipUpdate = false;
        mIsBottomClipUpdate = false;
        mIsLeftClipUpdate = false;
        mIsRightClipUpdate = false;
    }

    /**
     * Each create method replaces the field's spring with a new one started at once from the
     * current value toward finalPosition, using the tuning fields as they are now. Clearing the
     * ended flag first makes maybeOnEnd and isAllPropertiesUpdated wait for the new spring.
     */
    public final void createCenterXAnim(float finalPosition) {
        mIsCenterXAnimEnded = false;
        mCenterXSpringAnimation = new SpringAnimation(this, RECT_CENTER_X)
                .setSpring(new SpringForce(finalPosition)
                        .setDampingRatio(mCenterXDampingRatio)
                        .setStiffness(mCenterXStiffness))
                .setStartValue(mCurrentCenterX)
                .setStartVelocity(mCenterXStartVelocity)
                .setMinimumVisibleChange(mCenterXMinVisibleChange)
                .addEndListener(
                        new DynamicAnimation.OnAnimationEndListener() {
                            // The end listener only marks this property finished and lets
                            // maybeOnEnd judge the whole group. The canceled argument is not
                            // checked, so a spring stopped early counts the same as one that
                            // settled.
                            @Override
                            public void onAnimationEnd(DynamicAnimation animation, boolean canceled,
                                    float value, float velocity) {
                                mIsCenterXAnimEnded = true;
                                maybeOnEnd();
                            }
                        });
        // SpringAnimation.start must run on the main thread; frames then arrive through the
        // library's frame callback, each calling the property setter.
        mCenterXSpringAnimation.start();
    }

    /**
     * Center Y spring, built the same way as center X with its own tuning fields.
     */
    public final void createCenterYAnim(float finalPosition) {
        mIsCenterYAnimEnded = false;
        mCenterYSpringAnimation = new SpringAnimation(this, RECT_CENTER_Y)
                .setSpring(new SpringForce(finalPosition)
                        .setDampingRatio(mCenterYDampingRatio)
                        .setStiffness(mCenterYStiffness))
                .setStartValue(mCurrentCenterY)
                .setStartVelocity(mCenterYStartVelocity)
                .setMinimumVisibleChange(mCenterYMinVisibleChange)
                .addEndListener(
                        new DynamicAnimation.OnAnimationEndListener() {
                            @Override
                            public void onAnimationEnd(DynamicAnimation animation, boolean canceled,
                                    float value, float velocity) {
                                mIsCenterYAnimEnded = true;
                                maybeOnEnd();
                            }
                        });
        mCenterYSpringAnimation.start();
    }

    /**
     * Width spring; its value feeds both horizontal edges and, through the ratio, the vertical
     * ones.
     */
    public final void createWidthAnim(float finalPosition) {
        mIsWidthAnimEnded = false;
        mWidthSpringAnimation = new SpringAnimation(this, RECT_WIDTH)
                .setSpring(new SpringForce(finalPosition)
                        .setDampingRatio(mWidthDampingRatio)
                        .setStiffness(mWidthStiffness))
                .setStartValue(mCurrentWidth)
                .setStartVelocity(mWidthStartVelocity)
                .setMinimumVisibleChange(mWidthMinVisibleChange)
                .addEndListener(
                        new DynamicAnimation.OnAnimationEndListener() {
                            @Override
                            public void onAnimationEnd(DynamicAnimation animation, boolean canceled,
                                    float value, float velocity) {
                                mIsWidthAnimEnded = true;
                                maybeOnEnd();
                            }
                        });
        mWidthSpringAnimation.start();
    }

    /**
     * The start value is the current ratio, so finalPosition must also be a height-to-width ratio
     * rather than a pixel height.
     */
    public final void createHeightClipAnim(float finalPosition) {
        mIsHeightClipAnimEnded = false;
        mHeightClipSpringAnimation = new SpringAnimation(this, RECT_HEIGHT_CLIP)
                .setSpring(new SpringForce(finalPosition)
                        .setDampingRatio(mHeightClipDampingRatio)
                        .setStiffness(mHeightClipStiffness))
                .setStartValue(mCurrentHeightClip)
                .setStartVelocity(mHeightClipStartVelocity)
                .setMinimumVisibleChange(mHeightClipMinVisibleChange)
                .addEndListener(
                        new DynamicAnimation.OnAnimationEndListener() {
                            @Override
                            public void onAnimationEnd(DynamicAnimation animation, boolean canceled,
                                    float value, float velocity) {
                                mIsHeightClipAnimEnded = true;
                                maybeOnEnd();
                            }
                        });
        mHeightClipSpringAnimation.start();
    }

    /**
     * Used both by start and by updateTargetCornerRadius when no corner spring is running.
     */
    public final void createCornerAnim(float finalPosition) {
        mIsCornerAnimEnded = false;
        mCornerSpringAnimation = new SpringAnimation(this, RECT_CORNER_RADIUS)
                .setSpring(new SpringForce(finalPosition)
                        .setDampingRatio(mCornerDampingRatio)
                        .setStiffness(mCornerStiffness))
                .setStartValue(mCurrentCorner)
                .setStartVelocity(mCornerStartVelocity)
                .setMinimumVisibleChange(mCornerMinVisibleChange)
                .addEndListener(
                        new DynamicAnimation.OnAnimationEndListener() {
                            @Override
                            public void onAnimationEnd(DynamicAnimation animation, boolean canceled,
                                    float value, float velocity) {
                                mIsCornerAnimEnded = true;
                                maybeOnEnd();
                            }
                        });
        mCornerSpringAnimation.start();
    }

    /**
     * Top clip spring, tuned by the top clip fields at the moment of creation.
     */
    public final void createTopClipAnim(float finalPosition) {
        mIsTopClipAnimEnded = false;
        mTopClipSpringAnimation = new SpringAnimation(this, RECT_TOP_CLIP)
                .setSpring(new SpringForce(finalPosition)
                        .setDampingRatio(mTopClipDumpingRadio)
                        .setStiffness(mTopClipStiffness))
                .setStartValue(mCurrentTopClip)
                .setStartVelocity(mTopClipStartVelocity)
                .setMinimumVisibleChange(mTopClipMinVisibleChange)
                .addEndListener(
                        new DynamicAnimation.OnAnimationEndListener() {
                            @Override
                            public void onAnimationEnd(DynamicAnimation animation, boolean canceled,
                                    float value, float velocity) {
                                mIsTopClipAnimEnded = true;
                                maybeOnEnd();
                            }
                        });
        mTopClipSpringAnimation.start();
    }

    /**
     * Bottom clip spring, tuned by the bottom clip fields.
     */
    public final void createBottomClipAnim(float finalPosition) {
        mIsBottomClipAnimEnded = false;
        mBottomClipSpringAnimation = new SpringAnimation(this, RECT_BOTTOM_CLIP)
                .setSpring(new SpringForce(finalPosition)
                        .setDampingRatio(mBottomClipDumpingRadio)
                        .setStiffness(mBottomClipStiffness))
                .setStartValue(mCurrentBottomClip)
                .setStartVelocity(mBottomClipStartVelocity)
                .setMinimumVisibleChange(mBottomClipMinVisibleChange)
                .addEndListener(
                        new DynamicAnimation.OnAnimationEndListener() {
                            @Override
                            public void onAnimationEnd(DynamicAnimation animation, boolean canceled,
                                    float value, float velocity) {
                                mIsBottomClipAnimEnded = true;
                                maybeOnEnd();
                            }
                        });
        mBottomClipSpringAnimation.start();
    }

    public SpringAnimation mLeftClipSpringAnimation;
    /**
     * Created only from start when left/right clip is needed. It takes its damping, stiffness,
     * start velocity and visible change from the bottom clip fields, so setSpringProperty with
     * RECT_BOTTOM_CLIP shapes this spring too.
     */
    public final void createLeftClipAnim(float finalPosition) {
        mIsLeftClipAnimEnded = false;
        mLeftClipSpringAnimation = new SpringAnimation(this, RECT_LEFT_CLIP)
                .setSpring(new SpringForce(finalPosition)
                        .setDampingRatio(mBottomClipDumpingRadio)
                        .setStiffness(mBottomClipStiffness))
                .setStartValue(mCurrentLeftClip)
                .setStartVelocity(mBottomClipStartVelocity)
                .setMinimumVisibleChange(mBottomClipMinVisibleChange)
                .addEndListener(
                        new DynamicAnimation.OnAnimationEndListener() {
                            @Override
                            public void onAnimationEnd(DynamicAnimation animation, boolean canceled,
                                    float value, float velocity) {
                                mIsLeftClipAnimEnded = true;
                                maybeOnEnd();
                            }
                        });
        mLeftClipSpringAnimation.start();
    }

    public SpringAnimation mRightClipSpringAnimation;
    /**
     * Right clip spring, built like the left one from the same bottom clip tuning fields.
     */
    public final void createRightClipAnim(float finalPosition) {
        mIsRightClipAnimEnded = false;
        mRightClipSpringAnimation = new SpringAnimation(this, RECT_RIGHT_CLIP)
                .setSpring(new SpringForce(finalPosition)
                        .setDampingRatio(mBottomClipDumpingRadio)
                        .setStiffness(mBottomClipStiffness))
                .setStartValue(mCurrentRightClip)
                .setStartVelocity(mBottomClipStartVelocity)
                .setMinimumVisibleChange(mBottomClipMinVisibleChange)
                .addEndListener(
                        new DynamicAnimation.OnAnimationEndListener() {
                            @Override
                            public void onAnimationEnd(DynamicAnimation animation, boolean canceled,
                                    float value, float velocity) {
                                mIsRightClipAnimEnded = true;
                                maybeOnEnd();
                            }
                        });
        mRightClipSpringAnimation.start();
    }

    /**
     * Called from every property setter. It returns early with no listeners, before start or after
     * cancel. Otherwise it waits until isAllPropertiesUpdated confirms each live spring has
     * written since the last dispatch, so listeners get one consistent rect per round instead of
     * up to nine partial updates; force skips that wait.
     */
    public final void onUpdate(boolean force) {
        if (mOnUpdateListeners.isEmpty()
                || !mIsAnimationsStarted
                || mIsAnimationsCancelled) {
            return;
        }

        // 所有属性刷新完成才刷新
        if (isAllPropertiesUpdated() || force) {
            resetUpdateFlag();
        } else {
            return;
        }

        // Rebuild the edges from center, width and ratio: center (100, 200), width 80 and ratio
        // 1.5 give left 60, right 140, height 120, top 140 and bottom 260.
        mCurrentRect.left = mCurrentCenterX - mCurrentWidth / 2;
        mCurrentRect.right = mCurrentCenterX + mCurrentWidth / 2;
        mCurrentRect.top = mCurrentCenterY - mCurrentHeightClip * mCurrentWidth / 2;
        mCurrentRect.bottom = mCurrentCenterY + mCurrentHeightClip * mCurrentWidth / 2;

        // The same mCurrentRect instance goes to every listener, and mIsNeedLeftRightClip picks
        // the overload. Both overloads have empty defaults, so a listener that overrides only the
        // other one receives nothing.
        for (OnUpdateListener listener : mOnUpdateListeners) {
            if (mIsNeedLeftRightClip) {
                listener.onUpdate(
                        mCurrentTopClip,
                        mCurrentBottomClip,
                        mCurrentLeftClip,
                        mCurrentRightClip,
                        mCurrentCorner,
                        mCurrentRect
                );
            } else {
                listener.onUpdate(mCurrentTopClip, mCurrentBottomClip, mCurrentCorner, mCurrentRect);
            }
        }
    }

    /**
     * Invoked from each spring's end listener. It does nothing unless started, so end callbacks
     * arriving after the group finished do not repeat onAnimationEnd. Once the seven core springs
     * have ended, and left and right too when needed, it clears the started flag before notifying
     * listeners with a null Animator.
     */
    public final void maybeOnEnd() {
        // 每一个spring动画执行完后，检测是否全部执行完成退出当前的连续动画
        if (!mIsAnimationsStarted) {
            return;
        }

        if (mIsCenterXAnimEnded
                && mIsCenterYAnimEnded
                && mIsWidthAnimEnded
                && mIsHeightClipAnimEnded
                && mIsCornerAnimEnded
                && mIsTopClipAnimEnded
                && mIsBottomClipAnimEnded) {

            if (mIsNeedLeftRightClip && !(mIsLeftClipAnimEnded && mIsRightClipAnimEnded)) {
                return;
            }

            mIsAnimationsStarted = false;
            for (Animator.AnimatorListener listener : mAnimatorListeners) {
                listener.onAnimationEnd(null);
            }
        }
    }

    /**
     * A property counts as ready if it wrote a value this round or its spring has ended, since a
     * settled spring writes no more values and would otherwise block dispatch. For example, once
     * width has settled, each round dispatches as soon as the still-moving springs have all
     * written.
     */
    public final boolean isAllPropertiesUpdated() {
        final boolean isGroupAUpdated =
                (mIsCenterXAnimEnded || mIsCenterXUpdate)
                        && (mIsCenterYAnimEnded || mIsCenterYUpdate)
                        && (mIsWidthAnimEnded || mIsWidthUpdate)
                        && (mIsHeightClipAnimEnded || mIsHeightClipUpdate);
        final boolean isGroupBUpdated =
                (mIsCornerAnimEnded || mIsCornerUpdate)
                        && (mIsTopClipAnimEnded || mIsTopClipUpdate)
                        && (mIsBottomClipAnimEnded || mIsBottomClipUpdate);

        boolean result = isGroupAUpdated && isGroupBUpdated;

        // Left and right only join the check when they were requested, because otherwise their
        // flags are never set by any spring.
        if (mIsNeedLeftRightClip) {
            final boolean isGroupCUpdated = (mIsLeftClipAnimEnded || mIsLeftClipUpdate) &&
                    (mIsRightClipAnimEnded || mIsRightClipUpdate);
            result = result && isGroupCUpdated;
        }

        return result;
    }
}
