/*
 * Handles touches on sleeve stacks. Hit testing first finds the sleeve item view at a layer whose
 * bounds contain the touch, then checks its main card and then its secondary card, so the main
 * card wins where both contain the point. findTopTouchContainerView stores the current layer in
 * mTouchLayer before hit testing reads it. The swipe threshold depends on whether mDx is zero.
 * setVerticalRollingUpCallback reports the resulting layer to the stack view listener, then resets
 * mIsInitHandleMoveDir to -1.
 */
package com.hihonor.uikit.hnmultistackview.widget.sleeve;

import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;

import com.hihonor.uikit.hnlogger.widget.HnLogger;
import com.hihonor.uikit.hnmultistackview.widget.HnStackItemContainerView;
import com.hihonor.uikit.hnmultistackview.widget.HnStackViewAdapter;
import com.hihonor.uikit.hnmultistackview.widget.StackItem;
import com.hihonor.uikit.hnmultistackview.widget.StackViewTouchHelper;

/**
 * <p>
 * 堆叠的滑动触摸处理
 * </p>
 *
 */
public class SleeveStackViewTouchHelper extends StackViewTouchHelper {
    private static final String TAG2 = "SleeveStackViewTouchHelper";

    /**
     * 滑动触摸处理
     *
     * @param callback 回调
     * @param touchView2Callback 回调
     */
    public SleeveStackViewTouchHelper(@NonNull StackViewTouchHelper.Callback callback,
            StackViewTouchHelper.Callback touchView2Callback) {
        super(callback, touchView2Callback);
    }

    private HnStackItemContainerView findContainerViewAtTouch(MotionEvent event) {
        return findContainerViewByPosition(mTouchLayer, event);
    }

    /**
     * The edges are inclusive: with left 0 and right 1000, a touch at x 1000 counts as inside. The
     * bounds are the view's position in its parent, so a match needs event coordinates in that
     * same space.
     */
    private HnSleeveVhView findSleeveViewAtTouch(int layerPosition, MotionEvent event) {
        HnSleeveVhView sleeveViewAtIndex = mHnStackView.getSleeveViewAtIndex(layerPosition);
        boolean touchedSleeveView = sleeveViewAtIndex != null && event.getX() >= sleeveViewAtIndex.getLeft()
                && event.getX() <= sleeveViewAtIndex.getRight() && event.getY() <= sleeveViewAtIndex.getBottom()
                && event.getY() >= sleeveViewAtIndex.getTop();
        if (touchedSleeveView) {
            return sleeveViewAtIndex;
        }
        return null;
    }

    @Override
    public HnStackItemContainerView findContainerViewByPosition(int layerPosition, MotionEvent event) {
        HnSleeveVhView sleeveView = findSleeveViewAtTouch(layerPosition, event);
        if (sleeveView == null) {
            return null;
        }
        HnStackItemContainerView mainContainerView = sleeveView.getMainContainerView();
        // The main card is tested before the secondary card, so it takes precedence where the two
        // overlap.
        if (isTouchInView(mainContainerView, event)) {
            return mainContainerView;
        }
        HnStackItemContainerView secondaryContainerView = sleeveView.getSecondaryContainerView();
        if (isTouchInView(secondaryContainerView, event)) {
            return secondaryContainerView;
        }
        return null;
    }

    @Override
    public HnStackItemContainerView findTopTouchContainerView(MotionEvent event) {
        // Must be assigned before findContainerViewAtTouch, which reads mTouchLayer.
        mTouchLayer = mAdapter.getCurrentLayer();
        return findContainerViewAtTouch(event);
    }

    @Override
    public float getSwipeThreshold() {
        float threshold;
        // When mDx is zero, the threshold is half the stack view height, for example 1800 gives
        // 900. Otherwise it is two-thirds of the touched view's width inside its padding, for
        // example width 1000 with padding 50 on each side gives 600. Either branch falls back to
        // 200 when its view is null.
        if (mDx == 0) {
            View stackView = mHnStackView;
            if (stackView == null) {
                HnLogger.error(TAG2, "getSwipeThreshold mHnStackView is null!");
                threshold = 200F;
            } else {
                threshold = (stackView.getHeight() * 1.0f) / 2;
            }
        } else {
            if (mTouchView == null) {
                HnLogger.error(TAG2, "getSwipeThreshold mTouchView is null!");
                threshold = 200F;
            } else {
                threshold = (mTouchView.getWidth() - mTouchView.getPaddingLeft() - mTouchView.getPaddingRight()) * 2F
                        / 3;
            }
        }
        return threshold;
    }

    @Override
    public void handleMoveLeftSecondLayer(StackItem layer) {
        // mBottomMainView is updated only when a sleeve view exists for the next layer; otherwise
        // it keeps its earlier value.
        HnSleeveVhView sleeveView = mHnStackView.getSleeveViewAtIndex(mAdapter.getNextLayer());
        if (sleeveView != null) {
            mBottomMainView = sleeveView.getMainContainerView();
        }
    }

    @Override
    public void initItemTouchListener() {
        mOnItemTouchListener = new StackViewTouchHelper.OnSleeveItemTouchListener();
    }

    /**
     * 设置动画完成后的回调函数
     *
     * @param layerPosition 图层位置
     */
    @Override
    public void setVerticalRollingUpCallback(int layerPosition) {
        HnStackViewAdapter adapter = mAdapter;
        if (adapter == null || mHnStackView == null) {
            HnLogger.error(TAG2, "setVerticalRollingUpCallback: mAdapter or mHnStackView is null");
            return;
        }
        // With one layer or fewer, nothing is reported and mIsInitHandleMoveDir is not reset.
        if (adapter.getLayerCount() <= 1) {
            HnLogger.info(TAG2, "setVerticalRollingUpCallback: getLayerCount is one");
            return;
        }
        int curLayer = mAdapter.getCurrentLayer();
        // Direction 1 with layerPosition 2 reports the previous layer, and direction 2 with
        // layerPosition 2 reports the next layer; every other combination reports the current
        // layer.
        if (mIsInitHandleMoveDir == 1) {
            curLayer = (layerPosition == 2)
                    ? mAdapter.getPreLayer() : mAdapter.getCurrentLayer();
        } else if (mIsInitHandleMoveDir == 2) {
            curLayer = (layerPosition == 2)
                    ? mAdapter.getNextLayer() : mAdapter.getCurrentLayer();
        }
        if (mHnStackView.getListener() != null) {
            mHnStackView.getListener().verticalRollingUp(curLayer);
        }
        // Resetting to -1 makes the next callback report the current layer unless a direction is
        // set again.
        mIsInitHandleMoveDir = -1;
    }
}
