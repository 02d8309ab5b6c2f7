/*
 * A frame layout root for the icon-size preview that logs each insets update and passes it
 * unchanged to InsettableFrameLayout.
 */
package com.hihonor.android.launcher.iconsize;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;

import com.hihonor.android.launcher.InsettableFrameLayout;
import com.hihonor.android.launcher.Logger;

public class PreviewIconSizeDragLayer extends InsettableFrameLayout {
    public PreviewIconSizeDragLayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PreviewIconSizeDragLayer(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void setInsets(Rect insets) {
        Logger.info("PreviewIconSizeDragLayer", "setInsets:" + insets);
        super.setInsets(insets);
    }
}
