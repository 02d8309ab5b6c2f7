/*
 * Grid view that, when its layout height is wrap_content, swaps the height spec for a very large
 * AT_MOST bound, so the grid measures to its full content height instead of being limited by the
 * parent.
 */
package com.hihonor.android.launcher.powersavemode;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.hihonor.android.widget.HwGridView;

/**
 * PowerSave add GridView
 */
public class PowerSaveAddGridView extends HwGridView {
    /**
     * 536870911; paired with AT_MOST, it lets the grid take as much height as its rows need.
     */
    private static final int MEASURESPEC_MAX = (1 << 29) - 1;

    public PowerSaveAddGridView(Context context) {
        super(context);
    }

    public PowerSaveAddGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public PowerSaveAddGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int heightForAdapt = heightMeasureSpec;
        ViewGroup.LayoutParams params = ((View) this).getLayoutParams();
        if (params.height == ViewGroup.LayoutParams.WRAP_CONTENT) {
            // wrap content: measure with the largest possible height so all rows are shown
            heightForAdapt = View.MeasureSpec.makeMeasureSpec(MEASURESPEC_MAX, View.MeasureSpec.AT_MOST);
        }
        // Any other layout height passes the parent's spec through unchanged.
        super.onMeasure(widthMeasureSpec, heightForAdapt);
    }
}
