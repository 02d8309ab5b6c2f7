/*
 * Dots page indicator that fades itself in and out by animating its own alpha. showIndicator runs
 * a show animator up to full alpha; when that animator finishes, a hide message is posted one
 * second later and the hide animator fades down to zero. The fields alphaStart, alphaEnd and
 * dotPosition, together with the shown, pendingHide and animating flags, are shared by both
 * animators and the handler. A show that is still running can be cut off by a hide, which then
 * fades out from the alpha the show had reached. The optional listener is told of each show
 * request and each hide that goes ahead.
 */
package com.hihonor.uikit.hnmultistackview.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Interpolator;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.hihonor.uikit.hnmultistackview.R;
import com.hihonor.uikit.hwdotspageindicator.widget.HwDotsIndicator;

/**
 * HnStackViewIndicator
 */
public class HnStackViewIndicator extends HwDotsIndicator {
    private static final String TAG = "HnStackViewIndicator";

    private static final int MSG_SHOW = 0;

    private static final int MSG_HIDE = 1;

    /**
     * Delay in milliseconds between a finished show, or a scheduleHide call, and the start of the
     * fade-out.
     */
    private static final int HIDE_DELAY = 1000;

    private static final float ALPHA_MIN = 0.0f;

    private static final float ALPHA_MAX = 1.0f;

    /**
     * Durations in milliseconds for a full fade between 0 and 1; partial fades scale these by the
     * alpha distance left.
     */
    private static final long SHOW_DURATION = 150L;

    private static final long HIDE_DURATION = 300L;

    /**
     * Alpha most recently written by either animator.
     */
    private float alphaStart = 0f;

    /**
     * Base alpha the show animator adds showDelta to.
     */
    private float alphaEnd = 0f;

    /**
     * Alpha the hide animator starts from; it is set to 1 when a show finishes and to the reached
     * alpha when a show is cancelled.
     */
    private float dotPosition = 1f;

    private float showDelta = 1.0f;

    private float hideDelta = -1.0f;

    private boolean shown = false;

    /**
     * True while a show is in flight: set when the show animator starts, and cleared when it ends
     * or is cancelled.
     */
    private boolean pendingHide = false;

    /**
     * True only while the hide animator is running.
     */
    private boolean animating = false;

    private Interpolator interpolator;

    private Handler handler;

    private ValueAnimator showAnimator;

    private ValueAnimator hideAnimator;

    private AnimatorListenerAdapter showListener;

    private AnimatorListenerAdapter hideListener;

    private HnStackViewIndicatorListener indicatorListener;

    private int dotsCount;

    public HnStackViewIndicator(Context context) {
        this(context, null);
    }

    public HnStackViewIndicator(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, R.attr.hwDotsPageIndicatorStyle);
    }

    /**
     * initViews creates the handler and both animators, so the show, hide and reset methods depend
     * on the constructor having finished.
     */
    public HnStackViewIndicator(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mIsForcedVertical = true;
        initData(super.getContext(), attrs, defStyleAttr);
        initViews();
    }

    /**
     * set indicator's count
     *
     * @param count indicator total count
     */
    public void setIndicatorDotsCount(int count) {
        // The count is kept so restartDotsAnimation can skip indicators with one dot or none.
        dotsCount = count;
        setPageCount(count);
    }

    /**
     * Set indicator listener
     *
     * @param listener indicator listener
     */
    public void setIndicatorListener(HnStackViewIndicatorListener listener) {
        this.indicatorListener = listener;
    }

    @Override
    public void setSelectedPage(int selectedPage) {
        super.setSelectedPage(selectedPage);
    }

    private void initAnimators() {
        showListener = new AnimatorListenerAdapter() {
            @Override
            public void onAnimationCancel(Animator animation) {
                // Clearing pendingHide makes the onAnimationEnd that follows a cancel return
                // early, so no hide is scheduled. dotPosition keeps the alpha that was reached, so
                // the next hide fades from there.
                pendingHide = false;
                dotPosition = alphaStart;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (!pendingHide) {
                    return;
                }
                // On a normal finish, alpha is pinned at 1 and a single delayed hide replaces any
                // hide that was already queued.
                alphaStart = ALPHA_MAX;
                dotPosition = ALPHA_MAX;
                setAlpha(ALPHA_MAX);
                pendingHide = false;
                handler.removeMessages(MSG_HIDE);
                handler.sendEmptyMessageDelayed(MSG_HIDE, HIDE_DELAY);
            }

            @Override
            public void onAnimationStart(Animator animation) {
                // Marks a show as in flight so that hideIndicator cancels it and showIndicator
                // does not restart it.
                shown = true;
                pendingHide = true;
                alphaStart = alphaEnd;
                setAlpha(alphaEnd);
            }
        };

        hideListener = new AnimatorListenerAdapter() {
            @Override
            public void onAnimationCancel(Animator animation) {
                animating = false;
                shown = false;
                alphaEnd = alphaStart;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                alphaStart = ALPHA_MIN;
                alphaEnd = ALPHA_MIN;
                setAlpha(ALPHA_MIN);
                shown = false;
                animating = false;
            }

            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                // The fade begins at dotPosition, which is 1 after a completed show or a lower
                // value after a show was cut off.
                alphaStart = dotPosition;
                setAlpha(dotPosition);
                animating = true;
            }
        };

        showAnimator = createShowAnimator(this);
        showAnimator.addListener(showListener);

        hideAnimator = createHideAnimator(this);
        hideAnimator.addListener(hideListener);
    }

    private void initViews() {
        mTopMargin = 0;
        mBottomMargin = 0;
        interpolator = HnInterpolatorBuilder.createSharpCurveInterpolator();
        // The handler is bound to the looper of the thread that builds the view. It turns delayed
        // messages into a hide or a show.
        handler = new Handler() {
            @Override
            public void handleMessage(@NonNull Message msg) {
                if (msg == null) {
                    return;
                }
                switch (msg.what) {
                    case MSG_HIDE:
                        hideIndicator(false);
                        break;
                    case MSG_SHOW:
                        showIndicator();
                        break;
                    default:
                        break;
                }
            }
        };

        // This must run after the interpolator is assigned, because both animators read that field
        // when they are created.
        initAnimators();
    }

    /**
     * Restart dots animation
     */
    public void restartDotsAnimation() {
        // With only one dot there is nothing to animate between, so the call is skipped.
        if (dotsCount > 1) {
            super.startDotsAnimation();
            mIsTurnedPages = true;
        }
    }

    /**
     * Set colors
     *
     * @param selectedColour selected dot colour
     * @param unSelectedColour unSelected dot colour
     */
    public void setColors(int selectedColour, int unSelectedColour) {
        mSelectedColour = selectedColour;
        mUnselectedColour = unSelectedColour;
        mUnselectedPaint.setColor(unSelectedColour);
        mSelectedPaint.setColor(mSelectedColour);
        // The previously selected dot is painted in the selected colour.
        mPreviousSelectedPaint.setColor(mSelectedColour);
    }

    /**
     * Schedule hide
     */
    public void scheduleHide() {
        // Removing the pending message first means repeated calls push the hide back instead of
        // queuing several hides.
        handler.removeMessages(MSG_HIDE);
        handler.sendEmptyMessageDelayed(MSG_HIDE, HIDE_DELAY);
    }

    /**
     * Reset all
     */
    public void reset() {
        // The animators are ended before messages are cleared. Ending the show animator runs its
        // listener, which can post MSG_HIDE; the removals below then drop that message.
        if (hideAnimator != null && hideAnimator.isRunning()) {
            hideAnimator.end();
        }
        if (showAnimator != null && showAnimator.isRunning()) {
            showAnimator.end();
        }
        setAlpha(0.0f);
        if (handler.hasMessages(MSG_HIDE)) {
            handler.removeMessages(MSG_HIDE);
        }
        if (handler.hasMessages(MSG_SHOW)) {
            handler.removeMessages(MSG_SHOW);
        }
        alphaStart = 0f;
        alphaEnd = 0f;
        dotPosition = 1f;
        shown = false;
        animating = false;
        pendingHide = false;
    }

    private ValueAnimator createHideAnimator(final View view) {
        ValueAnimator animator = ValueAnimator.ofFloat(0.0f, 1.0f);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                if (animation == null) {
                    return;
                }
                float progress = (float) animation.getAnimatedValue();
                // Example: with dotPosition 1 and hideDelta -1, progress 0.5 gives alpha 0.5. With
                // dotPosition 0.4 and hideDelta -0.4, the fade reaches exactly 0 at progress 1.
                alphaStart = dotPosition + hideDelta * progress;
                view.setAlpha(alphaStart);
            }
        });
        animator.setInterpolator(interpolator);
        animator.setDuration(HIDE_DURATION);
        return animator;
    }

    /**
     * Show indicator
     */
    public void showIndicator() {
        if (indicatorListener != null) {
            indicatorListener.onShowIndicator();
        }
        // If a hide is running, it is reversed. If the indicator is fully shown, only its hide is
        // postponed. If a show is still in flight, nothing is done, since that show's end will
        // schedule the hide.
        if (shown) {
            if (animating) {
                hideAnimator.cancel();
                showDelta = 1.0f - alphaEnd;
                // Duration scales with the distance left. For example, alphaEnd 0.5 gives
                // showDelta 0.5 and a duration of 0.5 × 150 = 75 ms.
                showAnimator.setDuration((long) (showDelta / 1.0f * (float) SHOW_DURATION));
                showAnimator.start();
            } else if (!pendingHide) {
                scheduleHide();
            }
        } else {
            showDelta = 1.0f;
            showAnimator.setDuration(SHOW_DURATION);
            showAnimator.start();
        }
    }

    /**
     * Hide indicator
     *
     * @param show show
     */
    public void hideIndicator(boolean show) {
        // Nothing happens when the indicator is hidden or already fading out.
        if (!shown || animating) {
            return;
        }
        if (indicatorListener != null) {
            indicatorListener.onHideIndicator(show);
            indicatorListener.onHideIndicator();
        }
        // A running show is cancelled first; its cancel handler stores the reached alpha in
        // dotPosition. For example, at alpha 0.4, hideDelta becomes -0.4 and the duration 0.4 ×
        // 300 = 120 ms.
        if (pendingHide) {
            showAnimator.cancel();
            hideDelta = 0.0f - dotPosition;
            hideAnimator.setDuration((long) (-hideDelta / 1.0f * (float) HIDE_DURATION));
            hideAnimator.start();
        } else {
            hideDelta = -1.0f;
            hideAnimator.setDuration(HIDE_DURATION);
            hideAnimator.start();
        }
    }

    private ValueAnimator createShowAnimator(final View view) {
        ValueAnimator animator = ValueAnimator.ofFloat(0.0f, 1.0f);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                if (animation == null) {
                    return;
                }
                float progress = (float) animation.getAnimatedValue();
                // Example: with alphaEnd 0 and showDelta 1, progress 0.3 gives alpha 0.3, and the
                // value reaches alphaEnd + showDelta at the end.
                alphaStart = alphaEnd + showDelta * progress;
                view.setAlpha(alphaStart);
            }
        });
        animator.setInterpolator(interpolator);
        animator.setDuration(SHOW_DURATION);
        return animator;
    }
}
