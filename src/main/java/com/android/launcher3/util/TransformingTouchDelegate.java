package com.android.launcher3.util;

import android.graphics.Rect;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.TouchDelegate;
import android.view.View;

/**
 * This class differs from the framework {@link TouchDelegate} in that it transforms the
 * coordinates of the motion event to the provided bounds.
 *
 * You can also modify the bounds post construction. Since the bounds are available during layout,
 * this avoids new object creation during every layout.
 */
public class TransformingTouchDelegate extends TouchDelegate {
    private static final Rect sTempRect = new Rect();

    public final RectF mBounds;
    public final RectF mTouchCheckBounds;
    public float mTouchExtension;
    public boolean mWasTouchOutsideBounds;

    public View mDelegateView;
    public boolean mDelegateTargeted;

    public TransformingTouchDelegate(View delegateView) {
        super(sTempRect, delegateView);
        mDelegateView = delegateView;
        mBounds = new RectF();
        mTouchCheckBounds = new RectF();
    }

    /**
     * Sets the bounds of the delegate in the parent's coordinates.
     */
    public void setBounds(int left, int top, int right, int bottom) {
        mBounds.set(left, top, right, bottom);
        updateTouchBounds();
    }

    /**
     * Lets the touch target reach further than the bounds on every side.
     *
     * @param touchExtension the extension in pixels
     */
    public void extendTouchBounds(float touchExtension) {
        mTouchExtension = touchExtension;
        updateTouchBounds();
    }

    private void updateTouchBounds() {
        mTouchCheckBounds.set(mBounds);
        mTouchCheckBounds.inset(-mTouchExtension, -mTouchExtension);
    }

    public void setDelegateView(View view) {
        mDelegateView = view;
    }

    /**
     * Will forward touch events to the delegate view if the event is within the bounds
     * specified in the constructor.
     *
     * @param event The touch event to forward
     * @return True if the event was forwarded to the delegate, false otherwise.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean sendToDelegate = false;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mDelegateTargeted = mTouchCheckBounds.contains(event.getX(), event.getY());
                if (mDelegateTargeted) {
                    mWasTouchOutsideBounds = !mBounds.contains(event.getX(), event.getY());
                    sendToDelegate = true;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                sendToDelegate = mDelegateTargeted;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                sendToDelegate = mDelegateTargeted;
                mDelegateTargeted = false;
                break;
            default:
                break;
        }
        boolean handled = false;
        if (sendToDelegate) {
            float x = event.getX();
            float y = event.getY();
            if (mWasTouchOutsideBounds) {
                event.setLocation(mBounds.centerX(), mBounds.centerY());
            } else {
                event.offsetLocation(-mBounds.left, -mBounds.top);
            }
            handled = mDelegateView.dispatchTouchEvent(event);
            event.setLocation(x, y);
        }
        return handled;
    }
}
