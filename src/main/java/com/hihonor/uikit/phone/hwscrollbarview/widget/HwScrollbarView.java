/*
 * Phone-package scrollbar view that adds no behaviour of its own: each of its three constructors
 * passes its arguments straight to the matching base-class constructor.
 */
package com.hihonor.uikit.phone.hwscrollbarview.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;

public class HwScrollbarView extends com.hihonor.uikit.hwscrollbarview.widget.HwScrollbarView {

    public HwScrollbarView(@NonNull Context context) {
        super(context);
    }

    public HwScrollbarView(@NonNull Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The default style attribute is forwarded unchanged, so theme styling is resolved entirely by
     * the base class.
     */
    public HwScrollbarView(@NonNull Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
