package com.hihonor.android.launcher.simpleui;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.Gravity;

import com.hihonor.android.launcher.FastBitmapDrawable;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;

/**
 * Icon-and-title cell of the simple UI app lists (add application, download folder).
 */
public class SimpleBubbleTextView extends HwTextView {

    public SimpleBubbleTextView(Context context) {
        this(context, null);
    }

    public SimpleBubbleTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SimpleBubbleTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Shows the app's icon, and its title when showTitle is set, and tags the view with the app.
     * A null app leaves the view unchanged.
     */
    public void applyFolderIconFromBubbleTextView(SimpleApplicationInfo info, SimpleIconCache iconCache,
            boolean showTitle) {
        if (info == null) {
            return;
        }
        Bitmap icon = info.getIcon(iconCache);
        setCompoundDrawablesWithIntrinsicBounds(null, icon != null ? new FastBitmapDrawable(icon) : null, null, null);
        setText(showTitle ? info.title : null);
        setContentDescription(info.title);
        setTag(info);
        setGravity(Gravity.CENTER_HORIZONTAL);
    }
}
