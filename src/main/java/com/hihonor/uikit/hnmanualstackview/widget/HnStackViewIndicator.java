/*
 * Vertical dots indicator for the stack that fades in and out using two ValueAnimators. Both run
 * progress from 0 to 1 with one sharp-curve interpolator, over 150 ms to show and 300 ms to hide,
 * and hand updates and end events to listener objects built with this view. With auto-hide on,
 * scheduleAutoHide restarts a 1000 ms Handler message. animateShow and animateHide shorten a
 * restarted animation in proportion to the fade or alpha still left to cover. Static getters and
 * setters expose the private fade, alpha, pending and progress state, and each setter returns the
 * value it just stored.
 */
package com.hihonor.uikit.hnmanualstackview.widget;

import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Interpolator;

import androidx.annotation.Nullable;

import com.hihonor.uikit.hnmanualstackview.R;
import com.hihonor.uikit.hnmanualstackview.widget.listener.HnStackViewIndicatorListener;
import com.hihonor.uikit.hnmanualstackview.widget.utils.HnInterpolatorBuilder;
import com.hihonor.uikit.hwdotspageindicator.widget.HwDotsIndicator;

/**
 * 卡槽的指示器
 */
public class HnStackViewIndicator extends HwDotsIndicator {
    /**
     * StackViewIndicator 日志统一TAG
     */
    private static final String TAG = "HnStackViewIndicator";

    /**
     * 显示
     */
    private static final int STATE_SHOWN = 1;

    /**
     * 隐藏
     */
    private static final int STATE_HIDDEN = 0;

    /**
     * 自动隐藏的延时
     */
    private static final int AUTO_HIDE_DELAY = 1000;

    /**
     * 动画最小值
     */
    private static final float MIN_PROGRESS = 0.f;

    /**
     * 动画最大值
     */
    private static final float MAX_PROGRESS = 1.f;

    /**
     * 显示动画时长
     */
    private static final long SHOW_DURATION = 150L;

    /**
     * 隐藏动画时长
     */
    private static final long HIDE_DURATION = 300L;

    /**
     * 无效值
     */
    private static final float INVALID_OFFSET = -1.0f;

    /**
     * 渐变时的起始值
     */
    private float fadeStartValue = MIN_PROGRESS;

    /**
     * 渐变时的当前值
     */
    private float fadeCurrentValue = MIN_PROGRESS;

    /**
     * 透明度Alpha值
     */
    private float dotAlphaValue = MAX_PROGRESS;

    /**
     * 显示动画的目标透明度值
     */
    private float showTargetValue = MAX_PROGRESS;

    /**
     * 隐藏动画的目标透明度值
     */
    private float hideTargetValue = INVALID_OFFSET;

    /**
     * 显示动画
     */
    private ValueAnimator showAnimator;

    /**
     * 显示动画的监听listener
     */
    private AnimatorListenerAdapter showListener;

    /**
     * 隐藏动画的监听listener
     */
    private AnimatorListenerAdapter hideListener;

    /**
     * 隐藏动画
     */
    private ValueAnimator hideAnimator;

    /**
     * 是否自动隐藏
     */
    private boolean autoHideEnabled = false;

    /**
     * 自动隐藏的延时controller
     */
    private Handler hideHandler;

    /**
     * 隐藏动画是否等待中
     */
    private boolean hidePending = false;

    /**
     * 显示动画是否进行中
     */
    private boolean showInProgress = false;

    /**
     * 当前状态展示的状态
     */
    private boolean displayState = false;

    /**
     * 动画插值器
     */
    private Interpolator mInterpolator;

    /**
     * 点数量
     */
    private int dotsCount;

    /**
     * May be null; every call site checks it before notifying.
     */
    private HnStackViewIndicatorListener indicatorListener;

    /**
     * HnStackViewIndicator
     *
     * @param context context
     */
    public HnStackViewIndicator(Context context) {
        this(context, null);
    }

    /**
     * HnStackViewIndicator
     *
     * @param context context
     * @param attrs   attrs
     */
    public HnStackViewIndicator(Context context, @Nullable AttributeSet attrs) {
        // Uses the dots-indicator style attribute as the default style.
        this(context, attrs, R.attr.hwDotsPageIndicatorStyle);
    }

    /**
     * HnStackViewIndicator
     *
     * @param context      context
     * @param attrs        attrs
     * @param defStyleAttr defStyleAttr
     */
    public HnStackViewIndicator(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Set before initData, so that setup already sees the vertical flag.
        mIsForcedVertical = true;
        initData(super.getContext(), attrs, defStyleAttr);
        // Must follow initData. It assigns the interpolator before creating the animators that
        // read it.
        initIndicator();
    }

    /**
     * 获取显示状态
     *
     * @param hnStackViewIndicator hnStackViewIndicator
     *
     * @return 显示状态
     */
    public static boolean getDisplayState(HnStackViewIndicator hnStackViewIndicator) {
        // A null indicator argument to this or the other static accessors throws
        // NullPointerException.
        return hnStackViewIndicator.displayState;
    }

    /**
     * 设置显示状态
     *
     * @param displayState 显示状态
     */
    public void setDisplayState(boolean displayState) {
        // animateHide also clears this flag itself when no hide is pending.
        this.displayState = displayState;
    }

    /**
     * 设置隐藏动画的等待状态
     *
     * @param hidePending hidePending
     * @return 隐藏动画等待状态
     */
    public static boolean setHidePending(HnStackViewIndicator hnStackViewIndicator, boolean hidePending) {
        // Like the other static setters, returns the value just stored.
        hnStackViewIndicator.hidePending = hidePending;
        return hnStackViewIndicator.hidePending;
    }

    /**
     * 获取动画的当前值
     *
     * @return 动画当前的渐变值
     */
    public static float getFadeCurrentValue(HnStackViewIndicator hnStackViewIndicator) {
        return hnStackViewIndicator.fadeCurrentValue;
    }

    /**
     * 获取当前控件的透明度值
     *
     * @return 动画的透明度值
     */
    public static float getDotAlphaValue(HnStackViewIndicator hnStackViewIndicator) {
        return hnStackViewIndicator.dotAlphaValue;
    }

    /**
     * 返回indicator的延时执行控制器
     *
     * @return 延时执行控制器
     */
    public static Handler getHideHandler(HnStackViewIndicator hnStackViewIndicator) {
        return hnStackViewIndicator.hideHandler;
    }

    /**
     * 返回显示动画的目标值
     *
     * @return 显示动画的目标值
     */
    public static float getShowTargetValue(HnStackViewIndicator hnStackViewIndicator) {
        return hnStackViewIndicator.showTargetValue;
    }

    /**
     * 返回隐藏动画的目标值
     *
     * @return 隐藏动画的目标值
     */
    public static float getHideTargetValue(HnStackViewIndicator hnStackViewIndicator) {
        return hnStackViewIndicator.hideTargetValue;
    }

    /**
     * 设置是否自动隐藏
     *
     * @param autoHideEnabled autoHideEnabled
     */
    public static boolean setAutoHideEnabled(HnStackViewIndicator hnStackViewIndicator, boolean autoHideEnabled) {
        hnStackViewIndicator.autoHideEnabled = autoHideEnabled;
        return hnStackViewIndicator.autoHideEnabled;
    }

    public static float getFadeStartValue(HnStackViewIndicator hnStackViewIndicator) {
        return hnStackViewIndicator.fadeStartValue;
    }

    /**
     * 设置当前控件透明度值
     *
     * @param alpha alpha
     * @return 透明度值
     */
    public static float setDotAlphaValue(HnStackViewIndicator hnStackViewIndicator, float alpha) {
        hnStackViewIndicator.dotAlphaValue = alpha;
        return hnStackViewIndicator.dotAlphaValue;
    }

    /**
     * 设置动画渐变的起始值
     *
     * @param fadeStartValue 渐变起始值
     * @return 渐变起始值
     */
    public static float setFadeStartValue(HnStackViewIndicator hnStackViewIndicator, float fadeStartValue) {
        hnStackViewIndicator.fadeStartValue = fadeStartValue;
        return hnStackViewIndicator.fadeStartValue;
    }

    /**
     * 设置动画渐变的当前值
     *
     * @param value 渐变值
     * @return 渐变值
     */
    public static float setFadeCurrentValue(HnStackViewIndicator hnStackViewIndicator, float value) {
        hnStackViewIndicator.fadeCurrentValue = value;
        return hnStackViewIndicator.fadeCurrentValue;
    }

    /**
     * 设置显示动画的进行中状态
     *
     * @param progress progress
     * @return 显示动画的当前状态
     */
    public static boolean setShowInProgress(HnStackViewIndicator hnStackViewIndicator, boolean progress) {
        hnStackViewIndicator.showInProgress = progress;
        return hnStackViewIndicator.showInProgress;
    }

    /**
     * @param selectedColor   selectedColor
     * @param unselectedColor unselectedColor
     */
    public void setIndicatorColors(int selectedColor, int unselectedColor) {
        this.mSelectedColour = selectedColor;
        this.mUnselectedColour = unselectedColor;
        // The paints are recoloured directly, and the previous-selected paint also takes the
        // selected colour.
        mUnselectedPaint.setColor(mUnselectedColour);
        mSelectedPaint.setColor(mSelectedColour);
        mPreviousSelectedPaint.setColor(mSelectedColour);
    }

    /**
     * 设置指示器的点的数量
     *
     * @param count 点数量
     */
    public void setIndicatorDotsCount(int count) {
        // The count is kept here because startPagesAnimation does nothing with 1 or fewer dots.
        this.dotsCount = count;
        this.setPageCount(count);
    }

    /**
     * 注册HnStackViewIndicatorListener
     *
     * @param listener HnStackViewIndicatorListener
     */
    public void setIndicatorListener(HnStackViewIndicatorListener listener) {
        this.indicatorListener = listener;
    }

    /**
     * 设置indicator选中页
     *
     * @param position 当前选中页
     */
    @Override
    public void setSelectedPage(int position) {
        super.setSelectedPage(position);
    }

    /**
     * 重置定时器，启动新的延时
     */
    public void scheduleAutoHide() {
        // Removing pending messages first restarts the countdown. Calls 400 ms apart leave a
        // single message, due 1000 ms after the last call.
        hideHandler.removeMessages(STATE_SHOWN);
        hideHandler.sendEmptyMessageDelayed(STATE_SHOWN, AUTO_HIDE_DELAY);
    }

    /**
     * 将指示器分页动画转换给父类实现
     */
    public void startPagesAnimation() {
        // With 0 or 1 dots there is no page change to animate.
        if (dotsCount <= 1) {
            return;
        }
        super.startDotsAnimation();
        // Set only after the parent's dot animation has started.
        mIsTurnedPages = true;
    }

    /**
     * 初始化动画执行器
     */
    private void initAnimators() {
        // Both listeners are created before their animators, and each animator gets its own
        // listener.
        showListener = new IndicatorShowAnimatorListener(this);
        hideListener = new IndicatorHideAnimatorListener(this);
        showAnimator = createShowAnimator(this);
        showAnimator.addListener(showListener);
        hideAnimator = createHideAnimator(this);
        hideAnimator.addListener(hideListener);
    }

    /**
     * 初始化数据
     */
    private void initIndicator() {
        mTopMargin = 0;
        mBottomMargin = 0;
        // Must be assigned before initAnimators, because both animators take this interpolator
        // when they are created.
        mInterpolator = HnInterpolatorBuilder.createSharpCurveInterpolator();
        // The handler receives this indicator and gets the delayed message that scheduleAutoHide
        // sends.
        hideHandler = new StackIndicatorHandler(this);
        initAnimators();
    }

    /**
     * 创建指示条的显示动画
     *
     * @param targetView targetView
     * @return ValueAnimator
     */
    private ValueAnimator createShowAnimator(View targetView) {
        // Progress runs from 0 to 1, and the update listener receives both this indicator and
        // targetView on each frame.
        ValueAnimator showAnimator = ValueAnimator.ofFloat(MIN_PROGRESS, MAX_PROGRESS);
        showAnimator.addUpdateListener(new IndicatorShowUpdateListener(this, targetView));
        showAnimator.setInterpolator(mInterpolator);
        showAnimator.setDuration(SHOW_DURATION);
        return showAnimator;
    }

    /**
     * 创建指示条的隐藏动画
     *
     * @param targetView targetView
     * @return ValueAnimator
     */
    private ValueAnimator createHideAnimator(View targetView) {
        ValueAnimator hideAnimator = ValueAnimator.ofFloat(MIN_PROGRESS, MAX_PROGRESS);
        hideAnimator.addUpdateListener(new IndicatorHideUpdateListener(this, targetView));
        hideAnimator.setInterpolator(mInterpolator);
        hideAnimator.setDuration(HIDE_DURATION);
        return hideAnimator;
    }

    /**
     * Animates hiding indicators
     */
    public void animateHide() {
        // Hides only when auto-hide is on and no show is running.
        if (!autoHideEnabled || showInProgress) {
            return;
        }
        if (indicatorListener != null) {
            indicatorListener.onHideIndicator();
        }
        // Pending hide: the show is stopped, and the hide covers only the remaining alpha.
        // Example: dotAlphaValue 0.4 gives hideTargetValue -0.4 and a duration of 0.4 × 300 = 120
        // ms; at alpha 1.0 the full 300 ms is used.
        if (hidePending) {
            showAnimator.cancel();
            hideTargetValue = MIN_PROGRESS - this.dotAlphaValue;
            hideAnimator.setDuration((long) (-hideTargetValue / 1.0f * HIDE_DURATION));
            hideAnimator.start();
        } else {
            // displayState is cleared first. The hide then runs with the full duration.
            displayState = false;
            hideAnimator.setDuration(HIDE_DURATION);
            hideAnimator.start();
        }
    }

    /**
     * Animates showing indicators
     */
    public void animateShow() {
        if (autoHideEnabled) {
            // A running show is restarted over the remaining fade after the hide is cancelled.
            // Example: fadeCurrentValue 0.6 gives showTargetValue 0.4 and a duration of 0.4 × 150
            // = 60 ms.
            if (showInProgress) {
                hideAnimator.cancel();
                showTargetValue = MAX_PROGRESS - this.fadeCurrentValue;
                showAnimator.setDuration((long) (showTargetValue / 1.0f * SHOW_DURATION));
                showAnimator.start();
                if (indicatorListener != null) {
                    indicatorListener.onShowIndicator();
                }
            } else if (!hidePending) {
                scheduleAutoHide();
            }
        } else {
            // Without auto-hide, the show starts with the duration last set on showAnimator: 150
            // ms unless the restart branch shortened it.
            showAnimator.start();
            if (indicatorListener != null) {
                indicatorListener.onShowIndicator();
            }
        }
    }
}
