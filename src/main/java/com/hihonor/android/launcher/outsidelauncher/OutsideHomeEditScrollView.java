/*
 * A HwScrollView whose measuring runs the parent's pass and then replaces the result by handing
 * the incoming width and height spec values straight to setMeasuredDimension; layout is passed to
 * the parent unchanged.
 */
package com.hihonor.android.launcher.outsidelauncher;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;

import com.hihonor.uikit.hwscrollview.widget.HwScrollView;

public class OutsideHomeEditScrollView extends HwScrollView {

    public OutsideHomeEditScrollView(@NonNull Context context) {
        this(context, null);
    }

    public OutsideHomeEditScrollView(@NonNull Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public OutsideHomeEditScrollView(@NonNull Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // This overrides the size super.onMeasure set, while children keep the measurements it
        // gave them.
        setMeasuredDimension(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
    }
}
