/*
 * Tints the top compound drawable while the view is pressed. ACTION_DOWN applies a SRC_ATOP colour
 * filter. A move that leaves the hot area, padded by the touch slop, removes the filter, as do
 * ACTION_UP, ACTION_CANCEL and ACTION_OUTSIDE. Each event is then passed on to HwTextView so
 * normal click handling continues.
 */
package com.hihonor.android.launcher.hifolder;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import com.hihonor.android.launcher.utils.ViewUtils;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;

public class HiFolderTextView extends HwTextView {
    public int mColorFilter;

    public PorterDuffColorFilter mPorterDuffColorFilter;

    /**
     * Read from ViewConfiguration on attach; until then it is 0.
     */
    public int mSlop;

    public HiFolderTextView(Context context) {
        this(context, null, 0);
    }

    public HiFolderTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HiFolderTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public final void init() {
        // The filter is built once from a colour resource and reused on every press.
        mColorFilter = getContext().getResources().getColor(2131100155);
        mPorterDuffColorFilter = new PorterDuffColorFilter(mColorFilter, PorterDuff.Mode.SRC_ATOP);
        setFocusable(true);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                clickColorFilter();
                break;
            case MotionEvent.ACTION_MOVE:
                // Adding getLeft() and getTop() converts the view-local touch point into the
                // parent's coordinates before the hot-area check.
                if (!ViewUtils.isPointInHotArea(this, getLeft() + event.getX(), getTop() + event.getY(), mSlop,
                        event)) {
                    cancelColorFilter();
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_OUTSIDE:
                cancelColorFilter();
                break;
            default:
                break;
        }
        // Always forwarding the event keeps click and long-press behaviour intact, and the
        // superclass decides the return value.
        return super.onTouchEvent(event);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        mSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
    }

    public void clickColorFilter() {
        // Index 1 of getCompoundDrawables() is the top drawable. When there is none, nothing is
        // tinted or redrawn.
        Drawable drawable = getCompoundDrawables()[1];
        if (drawable != null) {
            drawable.setColorFilter(mPorterDuffColorFilter);
            invalidate();
        }
    }

    public void cancelColorFilter() {
        Drawable drawable = getCompoundDrawables()[1];
        if (drawable != null) {
            drawable.setColorFilter(null);
            invalidate();
        }
    }
}
