package com.hihonor.android.widget;

import android.view.View;
import android.widget.PopupWindow;

/**
 * The system's popup window; it adds no behaviour of its own.
 */
public class HwPopupWindow extends PopupWindow {
    public HwPopupWindow(View contentView, int width, int height) {
        super(contentView, width, height);
    }

    public HwPopupWindow(View contentView, int width, int height, boolean focusable) {
        super(contentView, width, height, focusable);
    }
}
