/*
 * An image view for the wallpaper selection screen that gives touch feedback: it overlays a gray
 * tint while pressed and removes it on release or cancel. Each constructor loads the tint color
 * once. The touch handler changes only the color filter and leaves event handling to the base
 * class.
 */
package com.hihonor.android.launcher;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.hihonor.uikit.phone.hwimageview.widget.HwImageView;

/**
 * The thumbnail is in the wallpaper selection interface
 *
 */
public class WallpaperThumbnail extends HwImageView {
    public int mColor;

    public WallpaperThumbnail(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initPaint();
    }

    public WallpaperThumbnail(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    public WallpaperThumbnail(Context context) {
        super(context);
        initPaint();
    }

    /**
     * The tint color is read once at construction, so a later theme or resource change does not
     * update it.
     */
    public final void initPaint() {
        mColor = getResources().getColor(R.color.gray_B8B8B8);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // ACTION_DOWN tints the image with SRC_ATOP, which applies the gray only where the image
        // has pixels. ACTION_UP and ACTION_CANCEL clear the filter, so a cancelled press does not
        // leave the tint on.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                setColorFilter(new PorterDuffColorFilter(mColor, PorterDuff.Mode.SRC_ATOP));
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                setColorFilter(null);
                break;
        }
        // The base class still gets every event, so click handling is unchanged.
        return super.onTouchEvent(event);
    }
}
