package com.hihonor.android.launcher.simpleui;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.Gravity;

import com.hihonor.android.launcher.FastBitmapDrawable;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;

/**
 * Cell view of an app on the simple UI workspace: its icon above its title, tagged with the
 * SimpleItemInfo it shows.
 */
public class SimpleBubbleView extends HwTextView {

    public SimpleBubbleView(Context context) {
        this(context, null);
    }

    public SimpleBubbleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SimpleBubbleView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setGravity(Gravity.CENTER);
        SimpleUtilities.setTextViewMaxLines(this, 2);
    }

    /**
     * Shows the item's icon and title and tags the view with it.
     */
    public void applyFromItemInfo(SimpleItemInfo info) {
        setTag(info);
        setAppIcon(info.mIcon);
        setAppTitle(info.title != null ? info.title.toString() : null);
    }

    public void setAppIcon(Bitmap icon) {
        setCompoundDrawablesWithIntrinsicBounds(null, icon != null ? new FastBitmapDrawable(icon) : null, null, null);
    }

    public void setAppTitle(String title) {
        setText(title);
        setContentDescription(title);
    }
}
