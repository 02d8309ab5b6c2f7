package com.hihonor.android.launcher.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.android.launcher3.AbstractFloatingView;

/**
 * An invisible floating view that runs a callback when it is closed: by a touch anywhere, by
 * closing the floating views, or by being taken off the window.
 */
public class ListenerView extends AbstractFloatingView {
    /**
     * The floating view type of a listener view.
     */
    public static final int TYPE_LISTENER = 1 << 11;

    private Runnable mCloseListener;

    public ListenerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setVisibility(INVISIBLE);
    }

    /**
     * Sets the callback run on close; null removes it.
     *
     * @param listener the callback
     */
    public void setListener(Runnable listener) {
        mCloseListener = listener;
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        mIsOpen = true;
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        mIsOpen = false;
    }

    @Override
    public void handleClose(boolean animate) {
        if (mIsOpen) {
            if (mCloseListener != null) {
                mCloseListener.run();
            } else if (getParent() instanceof android.view.ViewGroup) {
                ((android.view.ViewGroup) getParent()).removeView(this);
            }
        }
        mIsOpen = false;
    }

    @Override
    public boolean isOfType(int type) {
        return (type & TYPE_LISTENER) != 0;
    }

    @Override
    public boolean onControllerInterceptTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            close(false);
        }
        return false;
    }
}
