package com.hihonor.android.launcher.badge;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.view.View;

import com.hihonor.android.launcher.graphics.IconPalette;

/**
 * Draws the dot that marks an icon (a folder) whose apps have notifications. The dot's size and
 * its distance from the icon's corner follow the icon size.
 */
public class BadgeRenderer {
    /**
     * Dot diameter as a part of the icon size.
     */
    private static final float SIZE_PERCENTAGE = 0.228f;

    /**
     * How far the dot is moved out of the icon's top right corner, as a part of the icon size.
     */
    private static final float OFFSET_PERCENTAGE = 0.02f;

    private final int mSize;

    private final int mOffset;

    private final Paint mCirclePaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);

    /**
     * A dark rim around the dot, so a dot in the icon's own colour still shows on the icon.
     */
    private final Paint mRimPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private float mBadgeScale = 1f;

    public BadgeRenderer(Context context, int iconSizePx) {
        mSize = (int) (SIZE_PERCENTAGE * iconSizePx);
        mOffset = (int) (OFFSET_PERCENTAGE * iconSizePx);
        mRimPaint.setColor(0x99000000);
    }

    /**
     * How far the dot reaches out of the icon bounds.
     */
    public int getOffset() {
        return mOffset;
    }

    /**
     * Scale of the next drawn dot, for the grow and shrink animations; 0 draws nothing.
     */
    public void setBadgeScale(float badgeScale) {
        mBadgeScale = badgeScale;
    }

    /**
     * Draws the dot at the top right of iconBounds, moved by spaceForOffset (x to the right, y up).
     */
    public void draw(Canvas canvas, IconPalette palette, BadgeInfo badgeInfo, Rect iconBounds,
            Point spaceForOffset, View view) {
        if (canvas == null || palette == null || iconBounds == null || mBadgeScale <= 0f) {
            return;
        }
        float radius = mSize * mBadgeScale / 2f;
        boolean isRtl = view != null && view.getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
        int offsetX = spaceForOffset == null ? 0 : spaceForOffset.x;
        int offsetY = spaceForOffset == null ? 0 : spaceForOffset.y;
        float centerX = isRtl ? iconBounds.left - offsetX + mSize / 2f : iconBounds.right + offsetX - mSize / 2f;
        float centerY = iconBounds.top - offsetY + mSize / 2f;
        canvas.drawCircle(centerX, centerY, radius * 1.25f, mRimPaint);
        mCirclePaint.setColor(palette.dominantColor);
        canvas.drawCircle(centerX, centerY, radius, mCirclePaint);
    }
}
