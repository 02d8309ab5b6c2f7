/*
 * Toolbar of the icon-size preview: once a context is stored, its top padding comes from the
 * preview_toolbar_padding_top dimension, and the other three paddings pass through unchanged.
 */
package com.hihonor.android.launcher.iconsize;

import android.content.Context;
import android.util.AttributeSet;

import com.hihonor.android.launcher.R;
import com.hihonor.android.widget.HwToolbar;

/**
 * PreviewIconSizeToolbar
 *
 */
public class PreviewIconSizeToolbar extends HwToolbar {
    public Context mContext;

    public PreviewIconSizeToolbar(Context context) {
        super(context);
        this.mContext = context;
    }

    public PreviewIconSizeToolbar(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
    }

    public PreviewIconSizeToolbar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.mContext = context;
    }

    /**
     * set preview activity padding
     *
     * @param left left size
     * @param top top size
     * @param right right size
     * @param bottom bottom size
     */
    @Override
    public void setPadding(int left, int top, int right, int bottom) {
        // mContext is assigned only after super returns. Padding set while the superclass
        // constructor runs therefore keeps the given top value, while later calls replace it with
        // the dimension.
        super.setPadding(left,
                mContext != null ? mContext.getResources()
                        .getDimensionPixelSize(R.dimen.preview_toolbar_padding_top) : top,
                right, bottom);
    }
}
