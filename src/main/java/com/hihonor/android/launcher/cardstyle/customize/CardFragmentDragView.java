/*
 * FrameLayout used as a drag container that keeps only vertical padding.
 */
package com.hihonor.android.launcher.cardstyle.customize;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Card fragment drag view
 */
public class CardFragmentDragView extends FrameLayout {
    public CardFragmentDragView(@NonNull Context context) {
        super(context);
    }

    public CardFragmentDragView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public CardFragmentDragView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public CardFragmentDragView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr,
                                int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public void setPadding(int left, int top, int right, int bottom) {
        // Each setPadding call replaces left and right with 0, so only top and bottom padding
        // reach the layout through this method. For example, setPadding(16, 8, 16, 8) becomes (0,
        // 8, 0, 8).
        super.setPadding(0, top, 0, bottom);
    }
}
