/*
 * Stand-in for the UI kit's HwGenericEventDetector
 * (com.hihonor.uikit.phone.hwunifiedinteract.widget): turns mouse-wheel and rotary scroll events
 * into scroll callbacks.
 */
package com.hihonor.uikit.phone.hwunifiedinteract.widget;

import android.content.Context;
import android.view.InputDevice;
import android.view.MotionEvent;

public class HwGenericEventDetector {
    /**
     * Told of each scroll step; returns whether it used it.
     */
    public interface OnScrollListener {
        boolean onScrollBy(float deltaX, float deltaY, MotionEvent event);
    }

    private final Context mContext;
    private OnScrollListener mOnScrollListener;

    public HwGenericEventDetector(Context context) {
        mContext = context;
    }

    public Context getContext() {
        return mContext;
    }

    public void setOnScrollListener(OnScrollListener listener) {
        mOnScrollListener = listener;
    }

    /**
     * @return whether the event was a scroll step that the listener used
     */
    public boolean onGenericMotionEvent(MotionEvent event) {
        if (mOnScrollListener == null || event == null || event.getAction() != MotionEvent.ACTION_SCROLL) {
            return false;
        }
        float deltaX;
        float deltaY;
        if (event.isFromSource(InputDevice.SOURCE_ROTARY_ENCODER)) {
            deltaX = 0.0f;
            deltaY = event.getAxisValue(MotionEvent.AXIS_SCROLL);
        } else if (event.isFromSource(InputDevice.SOURCE_CLASS_POINTER)) {
            deltaX = event.getAxisValue(MotionEvent.AXIS_HSCROLL);
            deltaY = event.getAxisValue(MotionEvent.AXIS_VSCROLL);
        } else {
            return false;
        }
        if (deltaX == 0.0f && deltaY == 0.0f) {
            return false;
        }
        return mOnScrollListener.onScrollBy(deltaX, deltaY, event);
    }
}
