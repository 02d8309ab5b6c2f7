package com.hihonor.android.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * The system's list view with a translucent card look: with it on, the list draws no opaque
 * background, so a themed or blurred window background shows through its cards.
 */
public class ListView extends android.widget.ListView {
    private boolean mIsTranslucentCardEffect;

    public ListView(@NonNull Context context) {
        this(context, null);
    }

    public ListView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public ListView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Turns the translucent card look on or off.
     *
     * @param enable true for translucent cards
     */
    public void setTranslucentCardEffetEnable(boolean enable) {
        if (mIsTranslucentCardEffect == enable) {
            return;
        }
        mIsTranslucentCardEffect = enable;
        if (enable) {
            setBackgroundColor(Color.TRANSPARENT);
            setCacheColorHint(Color.TRANSPARENT);
        }
        invalidate();
    }
}
