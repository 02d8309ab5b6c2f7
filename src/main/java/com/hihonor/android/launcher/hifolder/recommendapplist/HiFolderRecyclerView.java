/*
 * A horizontal list that claims gestures moving at least as far sideways as vertically by asking
 * its parent not to intercept, passes touches to a BounceHandler first, smooth-scrolls along an
 * ease-out curve, and asks a listener for more data when few items remain after the last visible
 * one. dispatchTouchEvent records the down point and sets mIsStopSwitch on each move;
 * onInterceptTouchEvent and onTouchEvent reuse that flag to keep blocking the parent. The
 * BounceView edge queries report horizontal ends only.
 */
package com.hihonor.android.launcher.hifolder.recommendapplist;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.MotionEvent;
import android.view.animation.Interpolator;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.hihonor.android.launcher.Logger;
import com.hihonor.uikit.phone.hwrecyclerview.widget.HwRecyclerView;

/**
 * rebuild HiFolderRecyclerView
 *
 */
public class HiFolderRecyclerView extends HwRecyclerView implements BounceHandler.BounceView {
    private static final String TAG = "HiFolderRecyclerView";

    /**
     * Created in the constructor and used by every two-argument smoothScrollBy call.
     */
    public Interpolator mInterpolator;

    public BounceHandler mBounceHandler = null;

    public float mPreviousY = 0;

    public float mPreviousX = 0;

    /**
     * Rewritten by every ACTION_MOVE in dispatchTouchEvent and read by the intercept and touch
     * handlers.
     */
    public boolean mIsStopSwitch = false;

    public HiFolderRecyclerView(Context context) {
        super(context);
        init();
        createInterpolator();
    }

    public final void createInterpolator() {
        mInterpolator = new BounceInterpolator();
    }

    @Override
    public void smoothScrollBy(int dx, int dy) {
        // Sends two-argument smooth scrolls through the ease-out interpolator instead of the
        // default one.
        super.smoothScrollBy(dx, dy, mInterpolator);
    }

    public final void init() {
        // Nested scrolling is turned off for this list.
        setNestedScrollingEnabled(false);
        mBounceHandler = new BounceHandler(this);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (event == null) {
            Logger.err(TAG, "dispatchTouchEvent event is null");
            return false;
        }
        int action = event.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                mPreviousY = event.getY();
                mPreviousX = event.getX();
                break;
            case MotionEvent.ACTION_MOVE:
                // Distances are measured from the down point, and a tie counts as horizontal: 10
                // px across and 10 px down keeps the gesture here.
                if (getHoriMoveSize(event) >= getVerMoveSize(event)) {
                    if (getParent() != null) {
                        getParent().requestDisallowInterceptTouchEvent(true);
                    }
                    mIsStopSwitch = true;
                    return super.dispatchTouchEvent(event);
                } else {
                    // A mostly vertical move lets the parent intercept again.
                    mIsStopSwitch = false;
                    if (getParent() != null) {
                        getParent().requestDisallowInterceptTouchEvent(false);
                    }
                }
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(event);
    }

    /**
     * getVerMoveSize
     *
     * @param event the motion event
     * @return y-axis movement size
     */
    public int getVerMoveSize(MotionEvent event) {
        if (event == null) {
            Logger.info(TAG, "param is null");
            return 0;
        }
        return Math.abs((int) (event.getY() - mPreviousY));
    }

    /**
     * getHoriMoveSize
     *
     * @param event the motion event
     * @return x-axis movement size
     */
    public int getHoriMoveSize(MotionEvent event) {
        if (event == null) {
            Logger.info(TAG, "param is null");
            return 0;
        }
        return Math.abs((int) (event.getX() - mPreviousX));
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (event == null) {
            Logger.err(TAG, "dispatchTouchEvent event is null");
            return false;
        }
        // Renewed because a ViewGroup clears the disallow-intercept request at each new
        // ACTION_DOWN; the flag keeps its value from the last move.
        if (mIsStopSwitch && getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        if (mBounceHandler != null) {
            mBounceHandler.handleInterceptTouchEvent(event);
        }
        // An IllegalArgumentException from the superclass is logged and treated as not
        // intercepting.
        try {
            return super.onInterceptTouchEvent(event);
        } catch (IllegalArgumentException e) {
            Logger.err(TAG, "argument error!");
            return false;
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event == null) {
            Logger.err(TAG, "onTouchEvent event is null");
            return false;
        }
        if (mIsStopSwitch && getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        try {
            // When the bounce handler consumes the event, RecyclerView's own touch scrolling does
            // not see it.
            boolean isBounce = mBounceHandler != null && mBounceHandler.handleTouchEvent(event);
            return isBounce ? true : super.onTouchEvent(event);
        } catch (IllegalArgumentException e) {
            Logger.err(TAG, "onTouchEvent(MotionEvent ev)");
            return false;
        }
    }

    @Override
    public boolean isLeft() {
        // True once the list cannot scroll further in the negative (left) direction; isRight is
        // the same for the positive direction.
        return !canScrollHorizontally(-1);
    }

    @Override
    public boolean isRight() {
        return !canScrollHorizontally(1);
    }

    @Override
    public boolean isTop() {
        // Vertical edges are never reported.
        return false;
    }

    @Override
    public boolean isBottom() {
        return false;
    }

    /**
     * The boolean result is not read by onScrollStateChanged.
     */
    public interface OnLoadListener {
        boolean onLoadMore(int cacheCount);
    }

    public OnLoadListener mOnLoadListener;

    @Override
    public void onScrollStateChanged(int state) {
        RecyclerView.LayoutManager layoutManager = getLayoutManager();
        if (layoutManager instanceof LinearLayoutManager) {
            int lastVisiblePosition = ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
            // Counts items after the last visible one: 20 items with position 13 last visible give
            // 7, below 8, so more are requested; this runs on every scroll state change, so a
            // request can repeat.
            int cacheCount = layoutManager.getItemCount() - lastVisiblePosition;
            if (cacheCount < 8 && mOnLoadListener != null) {
                Logger.info(TAG, "onLoadMore cacheCount = " + cacheCount);
                mOnLoadListener.onLoadMore(cacheCount);
            }
        }
    }

    public void setOnLoadListener(OnLoadListener listener) {
        mOnLoadListener = listener;
    }

    /**
     * Decelerating interpolator used for smooth scrolling
     */
    public static class BounceInterpolator implements Interpolator {
        @Override
        public float getInterpolation(float t) {
            // Computes 1 - (1 - t)^2, so t = 0.5 gives 0.75; movement starts at twice the average
            // speed and slows to rest.
            return (float) (1.0 - Math.pow(Math.abs(t - 1.0f), 2.0));
        }
    }
}
