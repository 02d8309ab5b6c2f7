package com.hihonor.android.launcher.animutils;

import android.graphics.Outline;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewOutlineProvider;

/**
 * A pill-shaped outline that grows from a point (centerX, centerY) to the full pill rect as the
 * progress goes from 0 to 1. A view using it is clipped to the outline.
 */
public class PillRevealOutlineProvider extends ViewOutlineProvider {
    public final Rect mPillRect;

    public final Rect mOutline = new Rect();

    public final int mCenterX;

    public final int mCenterY;

    public float mOutlineRadius;

    public PillRevealOutlineProvider(int centerX, int centerY, Rect pillRect, float roundedCornerRadius) {
        mCenterX = centerX;
        mCenterY = centerY;
        mPillRect = pillRect;
        mOutlineRadius = roundedCornerRadius;
    }

    /**
     * At 0 the outline is the point (centerX, centerY), at 1 the whole pill.
     */
    public void setProgress(float progress) {
        int left = mPillRect.left + (int) ((mCenterX - mPillRect.left) * (1 - progress));
        int top = mPillRect.top + (int) ((mCenterY - mPillRect.top) * (1 - progress));
        int right = mPillRect.right - (int) ((mPillRect.right - mCenterX) * (1 - progress));
        int bottom = mPillRect.bottom - (int) ((mPillRect.bottom - mCenterY) * (1 - progress));
        mOutline.set(left, top, right, bottom);
    }

    @Override
    public void getOutline(View view, Outline outline) {
        outline.setRoundRect(mOutline, mOutlineRadius);
    }
}
