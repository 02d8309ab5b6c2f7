/*
 * A horizontal scroll view that drives a pair of previous and next image buttons. One touch
 * listener, shared by both buttons, pages the view left or right on release and tints the touched
 * button from a color resource. On every scroll change, each button is enabled or disabled by
 * whether the view sits at its left or right end, with a matching tint. setPreNextButton attaches
 * the buttons; until it is called, the scroll callbacks pass null and setButtonState returns
 * early.
 */
package com.hihonor.android.launcher.productivity.preview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.core.graphics.drawable.DrawableCompat;

import com.hihonor.uikit.phone.hwhorizontalscrollview.widget.HwHorizontalScrollView;
import com.hihonor.uikit.phone.hwimageview.widget.HwImageView;

public class ProductivityHorizontalScrollView extends HwHorizontalScrollView {
    public Context mContext = null;
    public HwImageView mPreButton = null;
    public HwImageView mNextButton = null;
    public OnTouchListener mTouchListener = new OnTouchListener() {
        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            if (view == null || motionEvent == null) {
                // Returning true consumes the event even on null input, so the button's own touch
                // handling never runs.
                return true;
            }
            switch (motionEvent.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // The numbers passed here and below are color resource ids that
                    // setButtonColorChange hands to getColor; UP and CANCEL apply the same id that
                    // setButtonState uses for an enabled button.
                    setButtonColorChange(view, 2131101505);
                    break;
                case MotionEvent.ACTION_UP:
                    // Any view other than mPreButton pages right, so this listener suits only the
                    // two registered buttons.
                    if (view == mPreButton) {
                        pageScroll(HwHorizontalScrollView.FOCUS_LEFT);
                    } else {
                        pageScroll(HwHorizontalScrollView.FOCUS_RIGHT);
                    }
                    setButtonColorChange(view, 2131101504);
                    break;
                case MotionEvent.ACTION_CANCEL:
                    setButtonColorChange(view, 2131101504);
                    break;
                default:
                    break;
            }
            return true;
        }
    };


    public ProductivityHorizontalScrollView(@Nullable Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }

    public final void setButtonColorChange(View view, int resId) {
        if (!(view instanceof HwImageView)) {
            return;
        }
        HwImageView button = (HwImageView) view;
        Drawable drawable = button.getDrawable();
        if (drawable == null) {
            return;
        }
        // The drawable is wrapped so DrawableCompat can tint it, and the wrapped instance is then
        // put back on the button.
        drawable = DrawableCompat.wrap(drawable);
        DrawableCompat.setTint(drawable, mContext.getResources().getColor(resId));
        button.setImageDrawable(drawable);
    }

    public final void setButtonState(HwImageView button, boolean enabled) {
        if (button == null) {
            return;
        }
        button.setEnabled(enabled);
        // A disabled button gets a third color id.
        setButtonColorChange(button, enabled ? 2131101504 : 2131101503);
    }

    @Override
    public void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        View child = this.getChildAt(0);
        if (child == null) {
            return;
        }
        // The largest scrollX is the child width minus the viewport width; a child of 1500 in a
        // 1000-wide view gives 500, and the next button is disabled only when scrollX equals 500.
        int lowerLeftX = child.getMeasuredWidth() - this.getMeasuredWidth();
        setButtonState(mPreButton, this.getScrollX() != 0);
        setButtonState(mNextButton, this.getScrollX() != lowerLeftX);
    }

    public void setPreNextButton(HwImageView pre, HwImageView next) {
        mPreButton = pre;
        mNextButton = next;
        if (mPreButton != null) {
            mPreButton.setOnTouchListener(mTouchListener);
        }
        if (mNextButton != null) {
            mNextButton.setOnTouchListener(mTouchListener);
        }
    }
}
