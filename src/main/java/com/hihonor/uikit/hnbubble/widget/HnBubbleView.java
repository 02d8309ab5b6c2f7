/*
 * Shows a bubble by adding this view to the hosting activity's decor view and removes it again,
 * placing it with FrameLayout margins taken from the parent's mBubbleOffsetX and mBubbleOffsetY
 * after each updateBubbleLayout(false) call. The showing and dismissing flags stop show and
 * dismiss from running twice. showDelay and dismissDelay post the runnables built in setupBubble.
 * While the bubble is shown, a layout-change listener on the anchor view re-applies the margins.
 * cleanupAfterDismiss detaches the view, clears both flags, calls the dismiss listener and
 * unregisters the anchor listener.
 */
package com.hihonor.uikit.hnbubble.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.RectF;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.hihonor.uikit.hnbubble.R;
import com.hihonor.uikit.hnlogger.widget.HnLogger;
import com.hihonor.uikit.hwresources.utils.HwWidgetInstantiator;

/**
 * the HnBubbleView class
 */
public class HnBubbleView extends HnBubbleFrameLayout {
    /**
     * Passed as both type arguments to getCurrentType in instantiate.
     */
    private static final int DEFAULT_TYPE = 1;
    private static final String TAG = "HnBubbleView";
    private Activity activity;
    private FrameLayout.LayoutParams bubbleLayoutParams;
    /**
     * Always this, set in the constructor; the static getBubbleView reads it back for the anchor
     * listener's posted task.
     */
    private HnBubbleView bubbleView;
    private OnBubbleDismissListener dismissListener;
    private Runnable dismissAnimEndRunnable;
    private Runnable dismissDelayRunnable;
    /**
     * True from dismiss until cleanupAfterDismiss or removeDismissAction, so a second dismiss is
     * refused while the delayed cleanup is pending.
     */
    private boolean dismissing;
    /**
     * Created without a Looper argument, so it uses the Looper of the thread running the
     * constructor.
     */
    private Handler handler;
    private View.OnLayoutChangeListener anchorLayoutListener;
    private OnBubbleShowListener showListener;
    private Runnable showDelayRunnable;
    /**
     * Set true in show after the view is added to the decor view, and false only in
     * cleanupAfterDismiss.
     */
    private boolean showing;

    public HnBubbleView(Context context) {
        this(context, null);
    }

    public HnBubbleView(Context context, int layoutId) {
        this(context, null);
        // Set after the delegated constructor has run, so inflateBubbleLayout sees the given
        // layout id.
        mLayoutId = layoutId;
        inflateBubbleLayout();
    }

    public HnBubbleView(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.hnBubbleStyle);
    }

    public HnBubbleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        bubbleView = this;
        handler = new Handler();
        // Only an Activity context runs setupBubble; with any other context, activity stays null
        // and show and dismiss return early.
        if (context instanceof Activity) {
            activity = (Activity) context;
            setupBubble();
        } else {
            HnLogger.error(TAG, "context needs to be the activity itself");
        }
    }

    /**
     * dismissDelay the bubble
     */
    public void dismissDelay(int delayMillis) {
        // Posted on this class's handler, so removeDismissDelayAction can cancel it.
        handler.postDelayed(dismissDelayRunnable, delayMillis);
    }

    /**
     * update the bubble attrs
     */
    public void updateBubble(int offsetX, int offsetY) {
        updateBubbleLayout(false);
        // The extra offset is added to the computed one: an mBubbleOffsetX of 40 and an offsetX of
        // 10 give a start margin of 50.
        bubbleLayoutParams.setMarginStart(mBubbleOffsetX + offsetX);
        bubbleLayoutParams.topMargin = mBubbleOffsetY + offsetY;
        setLayoutParams(bubbleLayoutParams);
    }

    /**
     * update the bubble attrs
     */
    public void updateBubble() {
        updateBubbleLayout(false);
        bubbleLayoutParams.setMarginStart(mBubbleOffsetX);
        bubbleLayoutParams.topMargin = mBubbleOffsetY;
        setLayoutParams(bubbleLayoutParams);
    }

    /**
     * getter method for bubble's state
     */
    public boolean isShowing() {
        return showing;
    }

    /**
     * remove the dismiss animation end delay runnable
     */
    public void removeDismissAction() {
        // The end-of-animation runnable was posted with the view's own postDelayed, so it is
        // removed from the view's queue. Clearing dismissing lets dismiss run again, but showing
        // stays true and the view stays attached.
        removeCallbacks(dismissAnimEndRunnable);
        dismissing = false;
    }

    /**
     * remove the dismiss delay action
     */
    public void removeDismissDelayAction() {
        handler.removeCallbacks(dismissDelayRunnable);
    }

    /**
     * remove the show delay action
     */
    public void removeShowDelayAction() {
        handler.removeCallbacks(showDelayRunnable);
    }

    /**
     * set the bubble alpha, only alpha between 0.0f and 1.0f works
     *
     * @param alpha alpha for bubble
     */
    @Override
    public void setBubbleAlpha(float alpha) {
        super.setBubbleAlpha(alpha);
        // The blur outline alpha is updated only when a blur switch exists and blur is on.
        if (getBlurSwitch() == null || getBlurStatus() == false) {
            return;
        }
        getBlurSwitch().setBlurOutlineAlpha(alpha);
    }

    /**
     * set the bubble dismiss listener
     */
    public void setOnBubbleDismissListener(OnBubbleDismissListener listener) {
        dismissListener = listener;
    }

    /**
     * set the bubble show listener
     */
    public void setOnBubbleShowListener(OnBubbleShowListener listener) {
        showListener = listener;
    }

    /**
     * determine whether to dismiss bubble
     */
    public void setTouchOutsideDismiss(float x, float y) {
        // The bounds are in the parent's coordinates, so x and y must be too. RectF.contains
        // excludes the right and bottom edges, so a point on either edge dismisses the bubble.
        RectF rectF = new RectF(getLeft(), getTop(), getRight(), getBottom());
        if (rectF.contains(x, y)) {
            return;
        }
        dismiss();
    }

    /**
     * show the bubble
     */
    @Override
    public void show() {
        if (showing || (activity == null)) {
            HnLogger.error(TAG, "bubble is showing or context is null");
            return;
        }
        // This guard also covers a show animation still running after the showing flag was
        // cleared.
        if (isShowAnimRunning()) {
            HnLogger.warning(TAG, "the bubble is " + "showing");
            return;
        }

        updateBubbleLayout(false);
        // Params the view already holds replace the field, so margins go onto the params the view
        // actually uses.
        if (bubbleView.getLayoutParams() instanceof FrameLayout.LayoutParams) {
            bubbleLayoutParams = (FrameLayout.LayoutParams) bubbleView.getLayoutParams();
        }

        bubbleLayoutParams.setMarginStart(mBubbleOffsetX);
        bubbleLayoutParams.topMargin = mBubbleOffsetY;
        bubbleView.setLayoutParams(bubbleLayoutParams);

        mDecorView.addView(bubbleView);
        showing = true;
        dismissing = false;
        // The update is posted rather than applied inside onLayoutChange, so new layout params are
        // set after the current layout callback has finished.
        anchorLayoutListener = new OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(
                View v,
                int left,
                int top,
                int right,
                int bottom,
                int oldLeft,
                int oldTop,
                int oldRight,
                int oldBottom) {
                post(
                    () -> {
                        updateBubbleLayout(false);
                        getBubbleLayoutParams(HnBubbleView.this)
                            .setMarginStart(mBubbleOffsetX);
                        getBubbleLayoutParams(HnBubbleView.this).topMargin =
                            mBubbleOffsetY;
                        getBubbleView(HnBubbleView.this)
                            .setLayoutParams(
                                getBubbleLayoutParams(HnBubbleView.this));
                    });
            }
        };
        // The listener is registered only when an anchor exists, which matches the check in
        // cleanupAfterDismiss.
        if (mAnchorView != null) {
            mAnchorView.addOnLayoutChangeListener(anchorLayoutListener);
        }
        // onShown is called before super.show(), so any show animation starts after the listener
        // returns.
        if (showListener != null) {
            showListener.onShown();
        }
        super.show();
    }

    /**
     * the show delay method
     */
    public void showDelay(int delayMillis) {
        handler.postDelayed(showDelayRunnable, delayMillis);
    }

    private void cleanupAfterDismiss() {
        // Remove the bubble from the decor view
        mDecorView.removeView(bubbleView);
        dismissing = false;
        showing = false;
        if (dismissListener != null) {
            dismissListener.onDismissed();
        }
        // Without this removal, a later anchor layout change would keep reapplying margins to the
        // detached bubble.
        if (mAnchorView != null && anchorLayoutListener != null) {
            mAnchorView.removeOnLayoutChangeListener(anchorLayoutListener);
        }
    }

    private void setupBubble() {
        bubbleLayoutParams = new FrameLayout.LayoutParams(
            LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        setLayoutParams(bubbleLayoutParams);
        mDecorView = (FrameLayout) activity.getWindow().getDecorView();

        // Posted by dismiss with a delay of mAnimDuration, so cleanup runs once the dismiss
        // animation has had its duration.
        dismissAnimEndRunnable = new Runnable() {
            @Override
            public void run() {
                finishDismiss(HnBubbleView.this);
                removeCallbacks(this);
            }
        };

        dismissDelayRunnable = new Runnable() {
            @Override
            public void run() {
                // Goes through dismiss, so its showing and dismissing guards still apply when the
                // delay ends.
                dismiss();
                removeCallbacks(this);
            }
        };
        showDelayRunnable = new Runnable() {
            @Override
            public void run() {
                // Goes through show, so a bubble already showing only logs an error.
                show();
                removeCallbacks(this);
            }
        };
    }

    /**
     * dismiss clean bubble
     */
    @Override
    public void dismiss() {
        if (!showing || (activity == null)) {
            HnLogger.error(TAG, "the bubble is not displayed or the context is null");
            return;
        }
        // Either a cleanup is already pending or the parent's dismiss animation is still running.
        if (dismissing || isDismissAnimRunning()) {
            HnLogger.warning(TAG, "the bubble is dismissing");
            return;
        }
        dismissing = true;
        // Without a show animation, cleanup happens at once, before super.dismiss(). Otherwise it
        // is deferred by mAnimDuration.
        if (!mIsShowAnim) {
            cleanupAfterDismiss();
        } else {
            postDelayed(dismissAnimEndRunnable, mAnimDuration);
        }
        super.dismiss();
    }

    public static HnBubbleView instantiate(Context context) {
        // HwWidgetInstantiator selects a device-specific class name for this type and creates it.
        int deviceType =
            HwWidgetInstantiator.getCurrentType(context, DEFAULT_TYPE, DEFAULT_TYPE);
        String subClassName = HwWidgetInstantiator.getDeviceClassName(
            context, com.hihonor.uikit.hnbubble.widget.HnBubbleView.class, deviceType);
        Object object = HwWidgetInstantiator.instantiate(
            context, subClassName, com.hihonor.uikit.hnbubble.widget.HnBubbleView.class);
        // Returns null when the created object is missing or is not an HnBubbleView.
        if (object instanceof HnBubbleView) {
            return (HnBubbleView) object;
        }
        return null;
    }

    /**
     * Static accessors that give the posted lambda and runnables access to this instance's private
     * state.
     */
    public static FrameLayout.LayoutParams getBubbleLayoutParams(HnBubbleView bubbleView) {
        return bubbleView.bubbleLayoutParams;
    }

    public static HnBubbleView getBubbleView(HnBubbleView bubbleView) {
        return bubbleView.bubbleView;
    }

    /**
     * Runs the same cleanup as an immediate dismiss, including the listener call and removal from
     * the decor view.
     */
    public static void finishDismiss(HnBubbleView bubbleView) {
        bubbleView.cleanupAfterDismiss();
    }

    /**
     * the bubble dismiss listener
     */
    public interface OnBubbleDismissListener {
        /**
         * dismissed method
         */
        void onDismissed();
    }

    /**
     * the bubble show listener
     */
    public interface OnBubbleShowListener {
        /**
         * show the method
         */
        void onShown();
    }
}
