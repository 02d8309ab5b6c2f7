package com.hihonor.android.launcher.iconsize;

import android.content.Context;
import android.util.AttributeSet;

import com.hihonor.uikit.hwbottomsheet.widget.HwBottomSheet;

/**
 * Bottom sheet of the icon size preview, holding the size controls. The activity keeps it
 * expanded and not draggable.
 */
public class PreviewBottomSheet extends HwBottomSheet {
    public PreviewBottomSheet(Context context) {
        super(context);
    }

    public PreviewBottomSheet(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PreviewBottomSheet(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
