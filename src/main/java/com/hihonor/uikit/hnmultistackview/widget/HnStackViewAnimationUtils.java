/*
 * Builds Android property animators that move, scale, fade and resize the card views of a
 * stacked-card widget, and holds two pure helpers that turn a progress value into a clamped ratio
 * or a piecewise property value. The getCard* primitives each drive one property, either from a
 * fromValue/toValue pair or from a 0..1 fraction mapped onto the range. Their start and end
 * listeners pin the exact endpoint values. The composite getters combine them with playTogether,
 * fixed durations and delays, and interpolators from HnInterpolatorBuilder. Callers must start the
 * returned animator themselves; toggleIconAnimation is the one method here that starts its own
 * animations.
 */
package com.hihonor.uikit.hnmultistackview.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.view.View;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

import com.hihonor.uikit.hnlogger.widget.HnLogger;

/**
 * Holds no state: every factory builds a new animator on each call, so two calls for the same view
 * give animators that both write to it if both are started.
 */
public class HnStackViewAnimationUtils {
    /**
     * ANIMATE_START : 动画开始
     */
    public static final int ANIMATE_START = 0;

    /**
     * ANIMATE_END : 动画结束
     */
    public static final int ANIMATE_END = 1;

    /**
     * CARD_UPDATE_DEFAULT : 默认更新类型
     */
    public static final int CARD_UPDATE_DEFAULT = 0;

    /**
     * CARD_UPDATE_ADD : 添加卡片场景
     */
    public static final int CARD_UPDATE_ADD = 1;

    /**
     * CARD_UPDATE_ADD_LEFT : 从左侧添加
     */
    public static final int CARD_UPDATE_ADD_LEFT = 2;

    /**
     * CARD_UPDATE_TOP : 顶部位置更新
     */
    public static final int CARD_UPDATE_TOP = 3;

    /**
     * CARD_UPDATE_ADD_RIGHT : 从右侧添加
     */
    public static final int CARD_UPDATE_ADD_RIGHT = 4;

    /**
     * Animator-kind codes: 1 to 7 for the main kinds and 21 to 27 for the update-view variants.
     * Every code in this group is distinct, and none equals INVALID_ANIMATOR (-1). The 0/1 and
     * 0..4 groups above reuse the same numbers, so a value means something only alongside its
     * group.
     */
    public static final int DESTORY_STACK_VIEW_ANIMATOR = 1;

    /**
     * The update-view variants are numbered from 21 so they cannot collide with the single-digit
     * kinds of the same group.
     */
    public static final int UPDATE_VIEW_AT_TOP_ANIMATOR = 21;

    public static final int UPDATE_VIEW_FROM_LEFT_ANIMATOR = 22;

    /**
     * This code is 27, not the next value after 22, because 23 to 26 were already taken by the
     * other update-view variants.
     */
    public static final int UPDATE_VIEW_FROM_RIGHT_ANIMATOR = 27;

    public static final int UPDATE_VIEW_QUITE_ANIMATOR = 23;

    public static final int UPDATE_VIEW_AT_TOP_DISAPPEAR_ANIMATOR = 24;

    public static final int UPDATE_VIEW_AT_TOP_ONLY_SECONDARY = 25;

    public static final int UPDATE_VIEW_AT_TOP_ONLY_MASTER = 26;

    public static final int TOUCH_VIEW_ANIMATOR = 3;

    public static final int TOUCH_VIEW_MOVE_ANIMATOR = 4;

    public static final int UPDATE_STACKVIEW_ANIMATOR = 2;

    /**
     * OPEN_ANIMATION_ANIMATOR : 开启动画
     */
    public static final int OPEN_ANIMATION_ANIMATOR = 5;

    /**
     * 6 and 7 continue the single-digit sequence after OPEN_ANIMATION_ANIMATOR (5).
     */
    public static final int AUTO_SLIDE_UP_ANIMATOR = 6;

    public static final int CAPSULE_ANIMATOR = 7;

    /**
     * OPEN_STATE_ANIMATE_INSERT : 插入动画
     */
    public static final int OPEN_STATE_ANIMATE_INSERT = 0;

    /**
     * OPEN_STATE_ANIMATE_REMOVE : 删除动画
     */
    public static final int OPEN_STATE_ANIMATE_REMOVE = 1;

    /**
     * INVALID_ANIMATOR : 默认值
     */
    public static final int INVALID_ANIMATOR = -1;

    /**
     * Only the error log in getTopOnlyOneCardChangeAnimator uses this tag.
     */
    private static final String LOG_TAG = "HnStackViewAnimUtils";

    /**
     * The private constructor keeps the class from being instantiated, since all of its members
     * are static.
     */
    private HnStackViewAnimationUtils() {
    }

    /**
     * 创建透明度从0变到0.6的动画
     *
     * @param view 需要应用动画的View
     * @return 返回该动画的Animator，可以使用Animator.addListener监听状态
     */
    private static ValueAnimator createStackAlphaAnimator(final View view) {
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 0.6f);

        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // The callback returns without writing anything when either reference is null, so
                // a null view makes every frame a no-op.
                if (animation == null || view == null) {
                    return;
                }

                float animatedValue = (float) (animation.getAnimatedValue());
                // Alpha goes through HnStackViewUtils.setViewAlpha here, the same path the
                // getCardTranparencyAnimator frames take, rather than View.setAlpha.
                HnStackViewUtils.setViewAlpha(view, animatedValue);
            }
        });

        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // The end listener pins alpha to exactly 0.6, so the view rests at the target even
                // if the last interpolated frame fell short of it.
                HnStackViewUtils.setViewAlpha(view, 0.6f);
            }

            @Override
            public void onAnimationStart(Animator animation) {
                // The start listener forces alpha to 0 so the fade always begins from fully
                // transparent, whatever alpha the view had before.
                HnStackViewUtils.setViewAlpha(view, 0f);
            }
        });
        animator.setInterpolator(HnInterpolatorBuilder.createSharpCurveInterpolator());
        animator.setDuration(500L);
        // With a 400 ms delay and a 500 ms duration, the fade completes 900 ms after the animator
        // is started.
        animator.setStartDelay(400L);

        return animator;
    }

    /**
     * 创建卡片放大的动画
     *
     * @param view 需要应用动画的View
     * @return 返回该动画的Animator，可以使用Animator.addListener监听状态
     */
    private static ValueAnimator createScaleUpAnimator(final View view) {
        ValueAnimator animator = ValueAnimator.ofFloat(1f, 1.05f);
        // For a null view the method returns a bare animator with no listeners, so it can still be
        // placed in a set and started with no effect.
        if (view == null) {
            return animator;
        }

        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                if (animation == null) {
                    return;
                }

                float animatedValue = (float) (animation.getAnimatedValue());
                // The same animated value is written to scaleX and scaleY, so the card grows
                // uniformly from 1 to 1.05.
                view.setScaleX(animatedValue);
                view.setScaleY(animatedValue);
            }
        });

        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                view.setScaleX(1.05f);
                view.setScaleY(1.05f);
            }

            @Override
            public void onAnimationStart(Animator animation) {
                view.setScaleX(1f);
                view.setScaleY(1f);
            }
        });
        animator.setInterpolator(HnInterpolatorBuilder.createSharpCurveInterpolator());
        // No start delay is set, so in getDelOneTopItemAnimator the growth runs from time 0 while
        // the fade waits 100 ms.
        animator.setDuration(600L);

        return animator;
    }

    /**
     * 创建渐隐动画
     *
     * @param view 需要应用动画的View
     * @return 返回该动画的Animator，可以使用Animator.addListener监听状态
     */
    private static ValueAnimator createFadeOutAnimator(final View view) {
        ValueAnimator animator = ValueAnimator.ofFloat(1f, 0f);
        if (view == null) {
            return animator;
        }

        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                if (animation == null) {
                    return;
                }

                float animatedValue = (float) (animation.getAnimatedValue());
                // This method writes View.setAlpha directly, unlike the stack-alpha helpers, which
                // go through HnStackViewUtils.setViewAlpha.
                view.setAlpha(animatedValue);
            }
        });

        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                view.setAlpha(0f);
            }

            @Override
            public void onAnimationStart(Animator animation) {
                view.setAlpha(1f);
            }
        });
        animator.setInterpolator(HnInterpolatorBuilder.createSharpCurveInterpolator());
        animator.setDuration(400L);
        // A 100 ms delay plus 400 ms means the view is fully transparent at 500 ms, before the 600
        // ms scale-up it is paired with has finished.
        animator.setStartDelay(100L);

        return animator;
    }

    /**
     * Shrinks a card uniformly from scale 1 to 0.9 over 600 ms with the sharp-curve interpolator.
     * Start and end listeners pin the two endpoints. A null view gets back a bare animator with no
     * listeners.
     */
    private static ValueAnimator createScaleDownAnimator(final View view) {
        ValueAnimator animator = ValueAnimator.ofFloat(1f, 0.9f);
        if (view == null) {
            return animator;
        }

        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                if (animation == null) {
                    return;
                }

                float animatedValue = (float) (animation.getAnimatedValue());
                view.setScaleX(animatedValue);
                view.setScaleY(animatedValue);
            }
        });

        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                view.setScaleX(0.9f);
                view.setScaleY(0.9f);
            }

            @Override
            public void onAnimationStart(Animator animation) {
                view.setScaleX(1f);
                view.setScaleY(1f);
            }
        });
        animator.setInterpolator(HnInterpolatorBuilder.createSharpCurveInterpolator());
        animator.setDuration(600L);
        // An explicit zero delay makes the shrink begin with its set. getMiddleItemEnterAnimator
        // relies on this, since its alpha change waits 150 ms.
        animator.setStartDelay(0L);

        return animator;
    }

    /**
     * 创建线性的透明度变化动画
     *
     * @param view 需要应用动画的View
     * @return 返回该动画的Animator，可以使用Animator.addListener监听状态
     */
    private static ValueAnimator createLinearStackAlphaAnimator(final View view) {
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 0.6f);

        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                if (animation == null) {
                    return;
                }

                float animatedValue = (float) (animation.getAnimatedValue());
                // Unlike createStackAlphaAnimator, this callback checks only the animation for
                // null before passing view to setViewAlpha.
                HnStackViewUtils.setViewAlpha(view, animatedValue);
            }
        });

        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                HnStackViewUtils.setViewAlpha(view, 0.6f);
            }

            @Override
            public void onAnimationStart(Animator animation) {
                HnStackViewUtils.setViewAlpha(view, 0f);
            }
        });
        // A linear interpolator replaces the sharp curve used elsewhere. The 150 ms delay plus 300
        // ms ends the fade at 450 ms, inside the 600 ms shrink it is paired with.
        animator.setInterpolator(new LinearInterpolator());
        animator.setDuration(300L);
        animator.setStartDelay(150L);

        return animator;
    }

    /**
     * 创建卡片从0.9放大到1的动画
     *
     * @param view 需要应用动画的View
     * @return 返回该动画的Animator，可以使用Animator.addListener监听状态
     */
    private static ValueAnimator createScaleInAnimator(final View view) {
        ValueAnimator animator = ValueAnimator.ofFloat(0.9f, 1.0f);

        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // The null check sits inside each callback instead of returning early, so the
                // animator always gets its listeners, but they do nothing for a null view.
                if (animation == null || view == null) {
                    return;
                }

                float animatedValue = (float) (animation.getAnimatedValue());
                view.setScaleX(animatedValue);
                view.setScaleY(animatedValue);
            }
        });

        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (view != null) {
                    view.setScaleX(1.0f);
                    view.setScaleY(1.0f);
                }
            }

            @Override
            public void onAnimationStart(Animator animation) {
                if (view != null) {
                    view.setScaleX(0.9f);
                    view.setScaleY(0.9f);
                }
            }
        });
        animator.setInterpolator(HnInterpolatorBuilder.createSharpCurveInterpolator());
        animator.setDuration(500L);
        // A 300 ms delay plus 500 ms ends the scale-in at 800 ms after start.
        animator.setStartDelay(300L);

        return animator;
    }

    /**
     * 创建透明度从0.6变到1的动画
     *
     * @param view 需要应用动画的View
     * @return 返回该动画的Animator，可以使用Animator.addListener监听状态
     */
    private static ValueAnimator createStackAlphaInAnimator(final View view) {
        ValueAnimator animator = ValueAnimator.ofFloat(0.6f, 1.0f);

        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // The frame callback skips writing when the view is null, but the start and end
                // listeners below still pass the view to setViewAlpha.
                if (animation == null || view == null) {
                    return;
                }

                float animatedValue = (float) (animation.getAnimatedValue());
                HnStackViewUtils.setViewAlpha(view, animatedValue);
            }
        });

        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                HnStackViewUtils.setViewAlpha(view, 1.0f);
            }

            @Override
            public void onAnimationStart(Animator animation) {
                HnStackViewUtils.setViewAlpha(view, 0.6f);
            }
        });
        animator.setInterpolator(HnInterpolatorBuilder.createSharpCurveInterpolator());
        animator.setDuration(250L);
        // A 300 ms delay plus 250 ms brings alpha to 1 at 550 ms, well before the paired scale-in
        // finishes at 800 ms.
        animator.setStartDelay(300L);

        return animator;
    }

    /**
     * getAddFromLeftAndRightAnimator : 获取多个卡片的添加动画
     *
     * @param stacksView stacksView
     * @param view view
     * @param left left
     * @param right right
     * @return animatorSet
     */
    public static AnimatorSet getAddFromLeftAndRightAnimator(View stacksView, View view,
            int left, int right) {
        AnimatorSet animatorSet = new AnimatorSet();
        Interpolator curve = HnInterpolatorBuilder.createFrictionInterpolator();
        // stacksView slides in from one full width left of its place, since its translationX goes
        // from -width to 0, while view is resized from its current bounds to left..right. The
        // width is read now, at build time, and stacksView must be non-null because getWidth runs
        // before any null check. Example: width 300 starts at translationX -300.
        animatorSet.playTogether(
                getCardTranslateXAnimator(stacksView, -stacksView.getWidth(), 0f, 500L, 0L, curve),
                getCardStretchAnimator(view, left, right, 500L, 0L, curve));

        return animatorSet;
    }

    /**
     * getAddFromLeftAnimator : 获取卡片添加动画
     *
     * @param view view
     * @return animatorSet
     */
    public static AnimatorSet getAddFromLeftAnimator(View view) {
        AnimatorSet animatorSet = new AnimatorSet();
        Interpolator curve = HnInterpolatorBuilder.createFrictionInterpolator();
        // Same slide-in as above for a single view: translationX goes from -getWidth() to 0 over
        // 500 ms with the friction curve. The view must be non-null because its width is read
        // before the helper's null check.
        animatorSet.playTogether(
                getCardTranslateXAnimator(view, -view.getWidth(), 0f, 500L, 0L, curve));

        return animatorSet;
    }

    /**
     * getAddFromRightAnimator : 获取卡片添加动画
     *
     * @param view1 view1
     * @param view2 view2
     * @param left1 left1
     * @param right1 right1
     * @param fromX fromX
     * @param left2 left2
     * @param right2 right2
     * @return animatorSet
     */
    public static AnimatorSet getAddFromRightAnimator(View view1, View view2,
                                                      int left1, int right1,
                                                      int fromX,
                                                      int left2, int right2) {
        AnimatorSet animatorSet = new AnimatorSet();
        Interpolator curve = HnInterpolatorBuilder.createFrictionInterpolator();
        // view1 is both slid from fromX to translationX 0 and stretched to left1..right1, while
        // view2 is only stretched to left2..right2. All three animations share the 500 ms friction
        // timing, so they finish together.
        animatorSet.playTogether(
                getCardTranslateXAnimator(view1, fromX, 0f, 500L, 0L, curve),
                getCardStretchAnimator(view1, left1, right1, 500L, 0L, curve),
                getCardStretchAnimator(view2, left2, right2, 500L, 0L, curve));

        return animatorSet;
    }

    /**
     * 添加时中间位置卡片从可见变不可见并缩小的动画
     *
     * @param oldView 需要应用动画的View
     * @return 返回该动画的Animator，可以使用Animator.addListener监听状态
     */
    public static AnimatorSet getAddOneMiddleItemAnimator(View oldView) {
        AnimatorSet animatorSet = new AnimatorSet();
        Interpolator curve = HnInterpolatorBuilder.createSharpCurveInterpolator();
        // Over 500 ms with the sharp curve, the old middle card fades from 1 to 0 and shrinks from
        // 1 to 0.9. A null view turns both parts into no-ops through the helpers' own checks.
        animatorSet.playTogether(
                getCardTranparencyAnimator(oldView, 1f, 0f, 500L, 0L, curve),
                getCardScaleAnimator(oldView, 1f, 0.9f, 500L, 0L, curve));

        return animatorSet;
    }

    /**
     * 添加一个底部backlayerLayer的layer面板动画
     *
     * @param view view
     * @param offset offset
     * @return animatorSet
     */
    public static AnimatorSet getAddOneNextSleeveItemAnimator(View view, int offset) {
        AnimatorSet animatorSet = new AnimatorSet();
        // A null view yields an empty set, which is needed because view.getAlpha() below would
        // otherwise be called on null.
        if (view == null) {
            return animatorSet;
        }

        // This is the same spring interpolator as getAddOneTopSleeveItemAnimator, so the top and
        // next sleeve layers move with matching motion.
        Interpolator curve = HnInterpolatorBuilder.creatSpringInterpolator(230f, 28f);
        // The card moves up by offset (translationY 0 to -offset), shrinks to 0.9 and fades to
        // 0.6. The alpha starts from whatever the view has when the set is built, so a half-faded
        // card does not jump. Example: offset 120 ends at translationY -120.
        animatorSet.playTogether(
                getCardTranslateYAnimator(view, 0f, -offset, 500L, 0L, curve),
                getCardScaleAnimator(view, 1f, 0.9f, 500L, 0L, curve),
                getCardTranparencyAnimator(view, view.getAlpha(), 0.6f, 500L, 0L, curve));

        return animatorSet;
    }

    /**
     * 添加新的顶部图层动画
     *
     * @param view view
     * @param offset offset
     * @return animatorSet
     */
    public static AnimatorSet getAddOneTopItemAnimator(View view, int offset) {
        AnimatorSet animatorSet = new AnimatorSet();
        Interpolator curve = HnInterpolatorBuilder.createFrictionInterpolator();
        // The card drops from -offset to translationY 0 over 500 ms while fading 0 to 1 in the
        // first 200 ms, so it is opaque long before it lands. The 1 to 1 scale with zero duration
        // does no tween; its start and end listeners reset any scale left on the view to 1.
        animatorSet.playTogether(
                getCardTranslateYAnimator(view, -offset, 0f, 500L, 0L, curve),
                getCardTranparencyAnimator(view, 0f, 1f, 200L, 0L, curve),
                getCardScaleAnimator(view, 1f, 1f, 0, 0, curve));

        return animatorSet;
    }

    /**
     * 添加顶部layer面板动画
     *
     * @param view view
     * @param offset offset
     * @return animatorSet
     */
    public static AnimatorSet getAddOneTopSleeveItemAnimator(View view, int offset) {
        AnimatorSet animatorSet = new AnimatorSet();

        // This is getAddOneTopItemAnimator with the spring interpolator in place of friction. A
        // null view produces three no-op animators because each helper checks for null itself.
        Interpolator curve = HnInterpolatorBuilder.creatSpringInterpolator(230f, 28f);
        animatorSet.playTogether(
                getCardTranslateYAnimator(view, -offset, 0f, 500L, 0L, curve),
                getCardTranparencyAnimator(view, 0f, 1f, 200L, 0L, curve),
                getCardScaleAnimator(view, 1f, 1f, 0, 0, curve));

        return animatorSet;
    }

    /**
     * getAdjustRatio
     *
     * @param ratio ratio
     * @return float
     */
    public static float getAdjustRatio(float ratio) {
        // Clamps ratio to [0, 1]. Float.compare orders -0.0 below 0.0, so -0.0 returns positive
        // 0.0, and it orders NaN above every value, so NaN falls through to the second check and
        // returns 1.0. Examples: -0.2 gives 0.0, 1.3 gives 1.0, 0.4 is returned unchanged.
        if (Float.compare(ratio, 0.0F) < 0) {
            return 0.0F;
        }

        if (Float.compare(ratio, 1.0F) > 0) {
            return 1.0F;
        }
        return ratio;
    }

    /**
     * 变换卡片的缩放大小
     *
     * @param view              需要变化的View
     * @param fromScale         起始大小
     * @param toScale           停止大小
     * @param duration          动画时间
     * @param animationInterval 动画之间的间隔
     * @param interpolator      插值器
     * @return 返回该动画的Animator，可以使用Animator.addListener监听状态
     */
    public static ValueAnimator getCardScaleAnimator(final View view, final float fromScale,
            final float toScale, final long duration, final long animationInterval,
            Interpolator interpolator) {
        // Unlike the translate helpers, this one animates the real scale values rather than a 0..1
        // fraction, so the interpolator shapes the scale directly.
        ValueAnimator animator = ValueAnimator.ofFloat(fromScale, toScale);
        if (view == null) {
            return animator;
        }
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                if (animation == null) {
                    return;
                }

                float animatedValue = (float) (animation.getAnimatedValue());

                view.setScaleX(animatedValue);
                view.setScaleY(animatedValue);
            }
        });
        // The listeners pin scale to fromScale and toScale. Because of this, a zero-duration call
        // still leaves the view at toScale, which getAddOneTopItemAnimator relies on.
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                view.setScaleX(fromScale);
                view.setScaleY(fromScale);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                view.setScaleX(toScale);
                view.setScaleY(toScale);
            }
        });
        animator.setInterpolator(interpolator);
        animator.setDuration(duration);
        // animationInterval is used as the start delay, applied before the first frame of this
        // single animator.
        animator.setStartDelay(animationInterval);

        return animator;
    }

    /**
     * getCardStretchAnimator : 拉伸动画
     *
     * @param view          view
     * @param left          left
     * @param right         right
     * @param duration      duration
     * @param animationInterval animationInterval
     * @param interpolator  interpolator
     * @return ValueAnimator
     */
    public static ValueAnimator getCardStretchAnimator(final View view, final int left,
                                                       final int right, final long duration,
                                                       final long animationInterval,
                                                       Interpolator interpolator) {
        // The animator produces a 0..1 fraction that the update callback maps onto the view's
        // width and horizontal bounds.
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        if (view == null) {
            return animator;
        }

        // Width, height, left and right are read when the animator is built, not when it starts,
        // so layout changes made in between are not seen and the stretch starts from the old
        // bounds.
        final int mWidth = view.getWidth();
        // deltaWidth is how much the width must grow. Example: a view at 0..100 with target left
        // 20 and right 200 gives 200 - 20 - 100 = 80.
        final int deltaWidth = right - left - mWidth;
        final int mHeight = view.getHeight();
        final int oldLeft = view.getLeft();
        final int oldRight = view.getRight();
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                if (animation == null) {
                    return;
                }

                float animatedValue = (float) (animation.getAnimatedValue());
                // The view is re-measured each frame with an EXACTLY spec at the interpolated
                // width, so its children lay out for that width. Continuing the example, fraction
                // 0.5 gives a width of 100 + 80 * 0.5 = 140.
                int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec((int) (mWidth
                        + deltaWidth * animatedValue), View.MeasureSpec.EXACTLY);
                // Left and right are each interpolated separately and truncated by the int cast.
                // At fraction 0.5 in the example, left is 0 + 20 * 0.5 = 10 and right is 100 + 100
                // * 0.5 = 150, which matches the measured width of 140.
                int rectLeft = (int) (oldLeft + (left - oldLeft) * animatedValue);
                int rectRight = (int) (oldRight + (right - oldRight) * animatedValue);
                int heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(mHeight,
                        View.MeasureSpec.EXACTLY);

                view.measure(widthMeasureSpec, heightMeasureSpec);
                // Top and bottom are read live each frame, so only the horizontal bounds change.
                view.layout(rectLeft, view.getTop(), rectRight, view.getBottom());
            }
        });
        // There are no start or end listeners, so the final bounds are whatever the last update
        // frame set.
        animator.setInterpolator(interpolator);
        animator.setDuration(duration);
        animator.setStartDelay(animationInterval);

        return animator;
    }

    /**
     * 变换卡片的渐变透明度
     *
     * @param view              需要变化的View
     * @param fromAlpha         起始透明度
     * @param toAlpha           停止透明度
     * @param duration          动画时间
     * @param animationInterval 动画之间的间隔
     * @param interpolator      插值器
     * @return 返回该动画的Animator，可以使用Animator.addListener监听状态
     */
    public static ValueAnimator getCardTranparencyAnimator(final View view, final float fromAlpha,
            final float toAlpha, final long duration, final long animationInterval,
            Interpolator interpolator) {
        // The real alpha values are animated, and every frame goes through
        // HnStackViewUtils.setViewAlpha rather than View.setAlpha.
        ValueAnimator animator = ValueAnimator.ofFloat(fromAlpha, toAlpha);
        if (view == null) {
            return animator;
        }
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                if (animation == null) {
                    return;
                }

                float animatedValue = (float) (animation.getAnimatedValue());
                HnStackViewUtils.setViewAlpha(view, animatedValue);
            }
        });
        // The listeners pin fromAlpha at start and toAlpha at end, so the view never rests on an
        // in-between frame value.
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                HnStackViewUtils.setViewAlpha(view, fromAlpha);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                HnStackViewUtils.setViewAlpha(view, toAlpha);
            }
        });
        animator.setInterpolator(interpolator);
        animator.setDuration(duration);
        animator.setStartDelay(animationInterval);

        return animator;
    }

    /**
     * X坐标平移的卡片动画
     *
     * @param view              需要移动的View
     * @param fromX             x开始的位置
     * @param toX               x停止的位置
     * @param duration          动画时间
     * @param animationInterval 动画之间的间隔
     * @param interpolator      插值器
     * @return 返回该动画的Animator，可以使用Animator.addListener监听状态
     */
    public static ValueAnimator getCardTranslateXAnimator(final View view, final float fromX,
            final float toX, final long duration, final long animationInterval,
            Interpolator interpolator) {
        // The fraction 0..1 is animated and mapped to fromX + deltaX * fraction. Example: fromX
        // -300 and toX 0 at fraction 0.25 give -225. An interpolator output above 1 would carry
        // the view past toX until the end listener pins it.
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        if (view == null) {
            return animator;
        }
        final float deltaX = toX - fromX;
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                if (animation == null) {
                    return;
                }

                float animatedValue = (float) (animation.getAnimatedValue());
                // Only translationX changes; the layout position stays the same, so the slide does
                // not trigger a re-layout.
                view.setTranslationX(fromX + deltaX * animatedValue);
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                view.setTranslationX(fromX);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // The end listener snaps translationX to exactly toX, so float rounding in the
                // last frame does not leave a sub-pixel offset.
                view.setTranslationX(toX);
            }
        });
        animator.setInterpolator(interpolator);
        animator.setDuration(duration);
        animator.setStartDelay(animationInterval);

        return animator;
    }

    /**
     * getCardTranslateYAnimator : Y坐标平移卡片动画
     *
     * @param view              view
     * @param fromY             fromY
     * @param toY               toY
     * @param duration          duration
     * @param animationInterval animationInterval
     * @param interpolator      interpolator
     * @return ValueAnimator
     */
    public static ValueAnimator getCardTranslateYAnimator(final View view, final float fromY,
            final float toY, final long duration, final long animationInterval,
            Interpolator interpolator) {
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        if (view == null) {
            return animator;
        }

        // This uses the same fraction mapping as the X helper. Example: fromY -120 and toY 0 at
        // fraction 0.5 give -60.
        final float deltaY = toY - fromY;
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                if (animation == null) {
                    return;
                }
                float animatedValue = (float) (animation.getAnimatedValue());
                view.setTranslationY(fromY + deltaY * animatedValue);
            }
        });

        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                view.setTranslationY(fromY);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // The end listener pins translationY to toY, which matters with the spring curves
                // that call this method, whose last frame need not land exactly on the target.
                view.setTranslationY(toY);
            }
        });
        animator.setInterpolator(interpolator);
        animator.setDuration(duration);
        animator.setStartDelay(animationInterval);

        return animator;
    }

    /**
     * Z坐标平移的卡片动画
     *
     * @param view              需要移动的View
     * @param fromZ             z开始的位置
     * @param toZ               z停止的位置
     * @param duration          动画时间
     * @param animationInterval 动画之间的间隔
     * @param interpolator      插值器
     * @return 返回该动画的Animator，可以使用Animator.addListener监听状态
     */
    public static ValueAnimator getCardTranslateZAnimator(final View view, final float fromZ,
            final float toZ, final long duration, final long animationInterval,
            Interpolator interpolator) {
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        if (view == null) {
            return animator;
        }
        // This uses the same fraction mapping as the X and Y helpers, but applied to translationZ.
        final float deltaZ = toZ - fromZ;
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                if (animation == null) {
                    return;
                }

                float animatedValue = (float) (animation.getAnimatedValue());
                view.setTranslationZ(fromZ + deltaZ * animatedValue);
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                view.setTranslationZ(fromZ);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                view.setTranslationZ(toZ);
            }
        });
        animator.setInterpolator(interpolator);
        animator.setDuration(duration);
        animator.setStartDelay(animationInterval);

        return animator;
    }

    /**
     * 删除顶部卡片View的动画
     *
     * @param view 需要删除动画的View
     * @return 返回该动画的Animator，可以使用Animator.addListener监听状态
     */
    public static AnimatorSet getDelOneTopItemAnimator(View view) {
        AnimatorSet animatorSet = new AnimatorSet();
        // The card grows from 1 to 1.05 over 600 ms while it fades from 1 to 0 between 100 and 500
        // ms, so it is invisible for the last 100 ms of the growth.
        animatorSet.playTogether(createScaleUpAnimator(view), createFadeOutAnimator(view));

        return animatorSet;
    }

    /**
     * 中间位置滑入动画
     *
     * @param view 需要应用动画的View
     * @return 返回该动画的Animator，可以使用Animator.addListener监听状态
     */
    public static AnimatorSet getMiddleItemEnterAnimator(View view) {
        AnimatorSet animatorSet = new AnimatorSet();
        // The alpha rises linearly from 0 to 0.6 between 150 and 450 ms while the card shrinks
        // from 1 to 0.9 over 600 ms, so the whole set ends at 600 ms.
        animatorSet.playTogether(
                // 改变透明度
                createLinearStackAlphaAnimator(view),
                // 缩小卡片
                createScaleDownAnimator(view));

        return animatorSet;
    }

    /**
     * 中间卡片退出时的放大动画
     *
     * @param pMiddleItemView 需要应用动画的View
     * @return 返回该动画的Animator，可以使用Animator.addListener监听状态
     */
    public static ValueAnimator getMiddleItemExitScaleAnimator(View pMiddleItemView) {
        // A null view gets back a bare animator with no listeners; otherwise the card grows
        // uniformly from 0.9 to 1.0.
        ValueAnimator animator = ValueAnimator.ofFloat(0.9f, 1.0f);
        if (pMiddleItemView == null) {
            return animator;
        }
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                if (animation == null) {
                    return;
                }

                float animatedValue = (float) (animation.getAnimatedValue());
                pMiddleItemView.setScaleX(animatedValue);
                pMiddleItemView.setScaleY(animatedValue);
            }
        });

        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                pMiddleItemView.setScaleX(1.0f);
                pMiddleItemView.setScaleY(1.0f);
            }

            @Override
            public void onAnimationStart(Animator animation) {
                pMiddleItemView.setScaleX(0.9f);
                pMiddleItemView.setScaleY(0.9f);
            }
        });
        animator.setInterpolator(HnInterpolatorBuilder.createSharpCurveInterpolator());
        animator.setDuration(600L);
        // A 300 ms delay plus 600 ms ends the scale at 900 ms after start.
        animator.setStartDelay(300L);

        return animator;
    }

    /**
     * 中间卡片退出时透明度变化的动画
     *
     * @param view 需要应用动画的View
     * @return 返回该动画的Animator，可以使用Animator.addListener监听状态
     */
    public static ValueAnimator getMiddleItemExitTransparencyAnimator(final View view) {
        // Alpha falls from 0.6 to 0 through HnStackViewUtils.setViewAlpha, starting from the 0.6
        // level the stack-alpha helpers leave a middle card at.
        ValueAnimator animator = ValueAnimator.ofFloat(0.6f, 0f);
        if (view == null) {
            return animator;
        }

        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                if (animation == null) {
                    return;
                }

                float animatedValue = (float) (animation.getAnimatedValue());
                HnStackViewUtils.setViewAlpha(view, animatedValue);
            }
        });

        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                HnStackViewUtils.setViewAlpha(view, 0.0f);
            }

            @Override
            public void onAnimationStart(Animator animation) {
                HnStackViewUtils.setViewAlpha(view, 0.6f);
            }
        });
        animator.setInterpolator(new LinearInterpolator());
        animator.setDuration(350L);
        // With a linear curve, a 300 ms delay and 350 ms duration, the card is fully transparent
        // at 650 ms.
        animator.setStartDelay(300L);

        return animator;
    }

    /**
     * 中间卡片变成顶部卡片的动画
     *
     * @param view 需要应用动画的View
     * @return 返回该动画的Animator，可以使用Animator.addListener监听状态
     */
    public static AnimatorSet getMiddleToTopAnimator(View view) {
        AnimatorSet animatorSet = new AnimatorSet();
        // Alpha rises from 0.6 to 1 between 300 and 550 ms while scale grows from 0.9 to 1 between
        // 300 and 800 ms, reversing what getMiddleItemEnterAnimator did.
        animatorSet.playTogether(
                // 改变透明度
                createStackAlphaInAnimator(view),
                // 放大卡片
                createScaleInAnimator(view));

        return animatorSet;
    }

    /**
     * getTopAndMiddleTransparencyAnimator
     *
     * @param curView curView
     * @param newView newView
     * @return animatorSet
     */
    public static AnimatorSet getTopAndMiddleTransparencyAnimator(View curView, View newView) {
        AnimatorSet animatorSet = new AnimatorSet();
        Interpolator curve = HnInterpolatorBuilder.createFrictionInterpolator();
        // When both arguments are the same view, an empty set is returned, because fading one view
        // to 0 and to 1 at once would leave the last listener to run deciding its alpha.
        if (curView != newView) {
            animatorSet.playTogether(
                    getCardTranparencyAnimator(curView, 1f, 0f, 500L, 0L, curve),
                    getCardTranparencyAnimator(newView, 0f, 1f, 500L, 0L, curve));
        }

        return animatorSet;
    }

    /**
     * getTopItemEnterAnimator
     *
     * @param view   view
     * @param offset offset
     * @return animatorSet
     */
    public static AnimatorSet getTopItemEnterAnimator(View view, int offset) {
        AnimatorSet animatorSet = new AnimatorSet();
        Interpolator curve = HnInterpolatorBuilder.createFrictionInterpolator();
        // translationY is set to -offset right away, so during the 100 ms delay of the translate
        // animator the card already sits above its place instead of showing at 0.
        view.setTranslationY(-offset);
        // The fade from 0 to 1 starts at once and lasts 200 ms, while the drop from -offset to 0
        // starts at 100 ms and ends at 600 ms. The view must be non-null because it is written
        // before any check.
        animatorSet.playTogether(
                getCardTranslateYAnimator(view, -offset, 0f, 500L, 100L, curve),
                getCardTranparencyAnimator(view, 0f, 1f, 200L, 0L, curve));

        return animatorSet;
    }

    /**
     * 顶部卡片退出时的放大动画
     *
     * @param view 需要应用动画的View
     * @return 返回该动画的Animator，可以使用Animator.addListener监听状态
     */
    public static ValueAnimator getTopItemExitScaleAnimator(View view) {
        // This uses the same values, curve and 600 ms duration as createScaleUpAnimator, but is
        // public so callers can use it outside a set.
        ValueAnimator animator = ValueAnimator.ofFloat(1.0f, 1.05f);
        if (view == null) {
            return animator;
        }

        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                if (animation == null) {
                    return;
                }

                float animatedValue = (float) (animation.getAnimatedValue());
                view.setScaleX(animatedValue);
                view.setScaleY(animatedValue);
            }
        });

        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                view.setScaleX(1.05f);
                view.setScaleY(1.05f);
            }

            @Override
            public void onAnimationStart(Animator animation) {
                view.setScaleX(1.0f);
                view.setScaleY(1.0f);
            }
        });
        animator.setInterpolator(HnInterpolatorBuilder.createSharpCurveInterpolator());
        animator.setDuration(600L);

        return animator;
    }

    /**
     * getTopItemExitTransparencyAnimator
     *
     * @param view view
     * @return ValueAnimator
     */
    public static ValueAnimator getTopItemExitTransparencyAnimator(final View view) {
        // This matches createFadeOutAnimator: alpha goes from 1 to 0 via View.setAlpha over 400 ms
        // after a 100 ms delay.
        ValueAnimator animator = ValueAnimator.ofFloat(1f, 0f);
        if (view == null) {
            return animator;
        }
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                if (animation == null) {
                    return;
                }

                float alpha = (float) (animation.getAnimatedValue());
                view.setAlpha(alpha);
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                view.setAlpha(0f);
            }

            @Override
            public void onAnimationStart(Animator animation) {
                view.setAlpha(1f);
            }
        });
        animator.setInterpolator(HnInterpolatorBuilder.createSharpCurveInterpolator());
        animator.setDuration(400L);
        animator.setStartDelay(100L);

        return animator;
    }

    /**
     * getTopOnlyOneCardChangeAnimator
     *
     * @param newView newView
     * @param curView curView
     * @return AnimatorSet
     */
    public static AnimatorSet getTopOnlyOneCardChangeAnimator(final View newView, final View curView) {
        AnimatorSet animatorSet = new AnimatorSet();
        // If either view is null, the problem is logged and an empty set is returned, since
        // curView.getHeight() is needed below.
        if (newView == null || curView == null) {
            HnLogger.error(LOG_TAG, "getTopOnlyOneCardChangeAnimator newView = "
                    + newView + ", curView = " + curView);
            return animatorSet;
        }
        // Both views are made fully opaque at once, before the set is started.
        newView.setAlpha(1f);
        curView.setAlpha(1f);
        // The new card drops in from one card height above (offset = curView.getHeight()), while
        // the current card fades out and shrinks to 0.9 over the same 500 ms.
        animatorSet.playTogether(getAddOneTopItemAnimator(newView, curView.getHeight()),
                getAddOneMiddleItemAnimator(curView));

        return animatorSet;
    }

    /**
     * 根据滑动进度获取各组件属性大小
     *
     * @param scrollProgress 滑动的进度（0 - ~ 1.0+）小于0或大于1为到达边界
     * @return 各组件大小
     */
    public static float getValueForFling(float scrollProgress, float startPointValue,
                                         float midPointValue, float endPointValue) {
        // Passing a flingProgress of 0 means there is no flat leading segment, so the first ramp
        // begins as soon as progress leaves 0.
        return getValueForFling(scrollProgress, 0f, startPointValue, midPointValue, endPointValue);
    }

    /**
     * toggleIconAnimation
     *
     * @param nextIconView nextIconView
     * @param curItemView curItemView
     */
    public static void toggleIconAnimation(ImageView nextIconView, final HnStackViewItemView curItemView) {
        // curItemView must be non-null, since it is dereferenced before the null check. The method
        // returns without animating if either icon is missing.
        ImageView curIconView = curItemView.getAnimationIconView();
        if (curIconView == null || nextIconView == null) {
            return;
        }

        Interpolator fro = HnInterpolatorBuilder.createFastOutSlowInInterpolator();
        Interpolator sharpCurve = HnInterpolatorBuilder.createSharpCurveInterpolator();

        // The int property "alpha" is animated from 0xFF to 0x00 on the icon, with the sharp
        // curve, while the scale uses fast-out-slow-in.
        Animator curAlpha = ObjectAnimator.ofInt(curIconView, "alpha", 0xFF, 0x00);
        curAlpha.setInterpolator(sharpCurve);
        Animator curIconViewMZ = ObjectAnimator.ofFloat(curIconView, "scaleX", 1f,
                0.85f);
        Animator curIconViewMY = ObjectAnimator.ofFloat(curIconView, "scaleY", 1f,
                0.85f);

        curIconViewMZ.setInterpolator(fro);
        curIconViewMY.setInterpolator(fro);

        AnimatorSet curizasCapsuleAnimatorSet = new AnimatorSet();
        curizasCapsuleAnimatorSet.playTogether(curAlpha, curIconViewMZ, curIconViewMY);
        curizasCapsuleAnimatorSet.setDuration(200L);
        // setDuration on the set overrides its children, so the current icon fades and shrinks to
        // 0.85 over 200 ms, starting at once.
        curizasCapsuleAnimatorSet.start();

        // The three keyframes 0x00, 0xFF, 0xFF are spread evenly over the interpolated fraction,
        // so the next icon reaches full alpha halfway through and then holds it.
        Animator nextAlpha = ObjectAnimator.ofInt(nextIconView, "alpha", 0x00,
                0xFF, 0xFF);
        nextAlpha.setInterpolator(sharpCurve);
        Animator nextIconViewMZ = ObjectAnimator.ofFloat(nextIconView, "scaleX",
                0.90f, 1f);
        Animator nextIconViewMY = ObjectAnimator.ofFloat(nextIconView, "scaleY",
                0.90f, 1f);

        nextIconViewMZ.setInterpolator(fro);
        nextIconViewMY.setInterpolator(fro);
        AnimatorSet nextCapsuleAnimatorSet = new AnimatorSet();
        nextCapsuleAnimatorSet.play(nextAlpha).with(nextIconViewMZ).with(nextIconViewMY);

        nextCapsuleAnimatorSet.setStartDelay(100L);
        nextCapsuleAnimatorSet.setDuration(250L);
        // Thanks to the 100 ms delay, the next icon starts while the current one is still fading.
        // The next icon finishes at 350 ms, 150 ms after the current one's 200 ms fade.
        nextCapsuleAnimatorSet.start();
        // The listener is added after start(), which still works because the end callback fires
        // later on the animation thread. The item is marked done only when the incoming icon
        // finishes.
        nextCapsuleAnimatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                curItemView.setAnimationDone(true);
            }
        });
    }

    /**
     * 卡片叠在一起时候的从左右两边的添加动画
     *
     * @param upperView 处在上层的卡片
     * @param lowerView 处在下层的卡片
     * @param fromLeft  下层卡片拉伸前的left坐标
     * @param fromRight 下层卡片拉伸前的right坐标
     * @param toLeft    下层卡片拉伸后的left坐标
     * @param toRight   下层卡片拉伸后的right坐标
     * @return 返回动画合集，可以使用AnimatorSet.addListener监听事件
     */
    public static AnimatorSet getAddFromLeftAndRightAnimator(View upperView, View lowerView,
            int fromLeft, int fromRight, int toLeft, int toRight) {
        AnimatorSet animatorSet = new AnimatorSet();
        Interpolator curve = HnInterpolatorBuilder.createFrictionInterpolator();
        // upperView slides in from one full width left while lowerView is resized from the given
        // from-bounds to the to-bounds, both over 500 ms with friction. upperView must be non-null
        // because its width is read first.
        animatorSet.playTogether(
                getCardTranslateXAnimator(upperView, -upperView.getWidth(), 0f, 500L, 0L, curve),
                getCardStretchAnimator(lowerView, fromLeft, fromRight, toLeft, toRight,
                        500L, 0L, curve));

        return animatorSet;
    }

    /**
     * 卡片叠加时顶部卡片从右面滑入，原有卡片向左边移动
     *
     * @param upperView 处在上层的卡片
     * @param lowerView 处在下层的卡片
     * @param fromLeft  下层卡片拉伸前的left坐标
     * @param fromRight 下层卡片拉伸前的right坐标
     * @param toLeft    下层卡片拉伸后的left坐标，也是上层卡片平移的终点
     * @param toRight   下层卡片拉伸后的right坐标
     * @return 返回动画合集，可以使用AnimatorSet.addListener监听事件
     */
    public static AnimatorSet getAddFromRightAnimator(View upperView, View lowerView,
            int fromLeft, int fromRight, int toLeft, int toRight) {
        AnimatorSet animatorSet = new AnimatorSet();
        Interpolator curve = HnInterpolatorBuilder.createFrictionInterpolator();
        // Example with fromLeft 0, fromRight 300, toLeft 100, toRight 400: upperView slides from
        // translationX 400 to 100, while lowerView's layout moves from 0..300 to 100..400 and its
        // translationX goes from 0 to -100. This keeps lowerView's on-screen left at 0 at the end.
        animatorSet.playTogether(
                getCardTranslateXAnimator(upperView, toRight - fromLeft, toLeft, 500L, 0L, curve),
                getCardStretchAnimator(lowerView, fromLeft, fromRight, toLeft, toRight, 500L, 0L, curve),
                getCardTranslateXAnimator(lowerView, 0f, -toLeft, 500L, 0L, curve));

        return animatorSet;
    }

    /**
     * getCardStretchAnimator : 按给定的起止坐标拉伸卡片
     *
     * @param view              view
     * @param fromLeft          拉伸前的left坐标
     * @param fromRight         拉伸前的right坐标
     * @param toLeft            拉伸后的left坐标
     * @param toRight           拉伸后的right坐标
     * @param duration          duration
     * @param animationInterval animationInterval
     * @param interpolator      interpolator
     * @return ValueAnimator
     */
    public static ValueAnimator getCardStretchAnimator(final View view, final int fromLeft,
                                                       final int fromRight, final int toLeft,
                                                       final int toRight, final long duration,
                                                       final long animationInterval,
                                                       Interpolator interpolator) {
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        if (view == null) {
            return animator;
        }

        // The starting width comes from the given bounds, not from view.getWidth(), so the caller
        // fully controls the start and it does not depend on the current layout.
        final int mWidth = fromRight - fromLeft;
        // Example: from 0..300 to 100..400 gives deltaWidth = 400 - 100 - 300 = 0, so the card
        // only shifts; from 0..200 to 0..300 gives a delta of 100.
        final int deltaWidth = toRight - toLeft - mWidth;
        // Height is still read from the view at build time and stays fixed for every frame's
        // EXACTLY spec.
        final int mHeight = view.getHeight();
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                if (animation == null) {
                    return;
                }

                float animatedValue = (float) (animation.getAnimatedValue());
                int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec((int) (mWidth
                        + deltaWidth * animatedValue), View.MeasureSpec.EXACTLY);
                // Example: with fromLeft 0 and toLeft 100, fraction 0.3 gives a left of 30; the
                // int cast truncates toward zero.
                int rectLeft = (int) (fromLeft + (toLeft - fromLeft) * animatedValue);
                int rectRight = (int) (fromRight + (toRight - fromRight) * animatedValue);
                int heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(mHeight,
                        View.MeasureSpec.EXACTLY);

                view.measure(widthMeasureSpec, heightMeasureSpec);
                // As in the other overload, top and bottom are read live, and there is no end
                // listener to pin the final bounds.
                view.layout(rectLeft, view.getTop(), rectRight, view.getBottom());
            }
        });
        animator.setInterpolator(interpolator);
        animator.setDuration(duration);
        animator.setStartDelay(animationInterval);

        return animator;
    }

    /**
     * Maps scroll progress to a property value through four segments. progress = 1 -
     * scrollProgress, so a scroll of 1 gives progress 0 and startPointValue, and a scroll of 0
     * gives progress 1 and endPointValue. The two ramps meet midPointValue at 0.5 and 2/3, so with
     * flingProgress 0 the curve is continuous.
     */
    public static float getValueForFling(float scrollProgress, float flingProgress,
            float startPointValue, float midPointValue, float endPointValue) {
        float progress = 1 - scrollProgress;
        // Out-of-range progress is clamped to the endpoint values instead of extrapolating. A
        // scroll of 1.2 gives progress -0.2 and returns start; a scroll of -0.5 gives progress 1.5
        // and returns end.
        if (progress < 0) {
            return startPointValue;
        } else if (progress > 1) {
            return endPointValue;
        }
        // 按照滑动进度分段计算属性值
        if (progress < flingProgress) {
            // Below flingProgress the value stays at start. Example with start 0, mid 10, end 40
            // and fling 0.2: a scroll of 0.9 gives progress 0.1, which returns 0.
            return startPointValue;
        } else if (flingProgress <= progress && progress < 0.5f) {
            // This ramp is measured from progress 0, not from flingProgress. In the example, a
            // scroll of 0.7 gives progress 0.3, so 0 + 10 * 2 * 0.3 = 6; at exactly flingProgress
            // 0.2 the value is already 4.
            return startPointValue + (midPointValue - startPointValue) * 2 * progress;
        } else if (0.5f <= progress && progress < 2.0f / 3.0f) {
            // Between 0.5 and 2/3 the value holds at mid. In the example, a scroll of 0.4 gives
            // progress 0.6, which returns 10.
            return midPointValue;
        } else {
            // The last ramp runs from mid at 2/3 to end at 1. In the example, a scroll of 0.1
            // gives progress 0.9, so 10 + 30 * 3 * (0.9 - 0.667) ≈ 31; progress 1 gives exactly
            // 40.
            return midPointValue + (endPointValue - midPointValue) * 3 * (progress - 2.0f / 3.0f);
        }
    }
}
