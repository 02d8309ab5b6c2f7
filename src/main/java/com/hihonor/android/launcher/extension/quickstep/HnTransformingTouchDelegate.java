/*
 * Forwards touches to a delegate view in that view's local coordinates, using the inherited bounds
 * and target flags, and corrects the mapping for a 90 or 270 degree rotation set through
 * setmRotation. A gesture goes to the delegate only if its ACTION_DOWN lands inside the check
 * bounds, and the event's location is restored after dispatch.
 */
package com.hihonor.android.launcher.extension.quickstep;

import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.View;

import com.android.launcher3.util.TransformingTouchDelegate;

/**
 * HnTransformingTouchDelegate 仅仅修改父类的onTouchEvent方法，增加旋转矫正逻辑
 *
 */
public class HnTransformingTouchDelegate extends TransformingTouchDelegate {
    public int mRotation = 0;

    public HnTransformingTouchDelegate(View forwardView) {
        super(forwardView);
    }

    public void setmRotation(int rotation){
        mRotation = rotation;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean sendToDelegate = false;
        boolean handled = false;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mDelegateTargeted = mTouchCheckBounds.contains(event.getX(), event.getY());
                if (mDelegateTargeted) {
                    // A down inside the check bounds but outside mBounds is remembered, so every
                    // event of that gesture is pinned to the centre of mBounds.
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
        }
        if (sendToDelegate) {
            float eventX = event.getX();
            float eventY = event.getY();
            RectF bounds = mBounds;
            // If the down was outside mBounds, the finger position is ignored and the centre of
            // mBounds is sent instead.
            float touchX = mWasTouchOutsideBounds ? bounds.centerX() : eventX;
            float touchY = mWasTouchOutsideBounds ? bounds.centerY() : eventY;
            if (mRotation == Surface.ROTATION_90) {
                // At 90 degrees the axes swap, so with left 100, top 200 and a touch at (150, 260)
                // the delegate sees (60, 50).
                event.setLocation(touchY - bounds.top, touchX - bounds.left);
            } else if (mRotation == Surface.ROTATION_270) {
                // At 270 degrees, x is measured up from the bottom edge instead of down from the
                // top.
                event.setLocation(bounds.bottom - touchY, touchX - bounds.left);
            } else {
                event.setLocation(touchX - bounds.left, touchY - bounds.top);
            }
            handled = mDelegateView.dispatchTouchEvent(event);
            // Restores the original coordinates so the caller's later handling of the same event
            // is unaffected.
            event.setLocation(eventX, eventY);
        }
        return handled;
    }
}
