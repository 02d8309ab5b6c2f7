package com.hihonor.android.launcher.drawer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;

import com.hihonor.android.launcher.BubbleTextView;

/**
 * Shadow drawn behind a pressed drawer icon: a bitmap that is put over the icon (centred, grown by
 * the extra size on each side) and faded in.
 */
public class ClickShadowView extends View {
    private static final int SHADOW_SIZE_FACTOR = 3;
    private static final float PRESSED_ALPHA = 1f;
    private static final long ANIM_DURATION = 120L;

    public final Paint mPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    public final float mShadowOffset;
    public final float mShadowPadding;
    public Bitmap mBitmap;

    public ClickShadowView(Context context) {
        super(context);
        float density = context.getResources().getDisplayMetrics().density;
        mShadowPadding = 2 * density;
        mShadowOffset = density;
    }

    /**
     * Extra size the shadow has compared to the icon.
     */
    public int getExtraSize() {
        return (int) (SHADOW_SIZE_FACTOR * mShadowPadding);
    }

    /**
     * Sets the bitmap to draw; returns whether it changed.
     */
    public boolean setBitmap(Bitmap b) {
        if (b != mBitmap) {
            mBitmap = b;
            invalidate();
            return true;
        }
        return false;
    }

    @Override
    public void onDraw(Canvas canvas) {
        if (mBitmap != null) {
            mPaint.setColor(0xFF000000);
            canvas.drawBitmap(mBitmap, mShadowPadding, mShadowPadding + mShadowOffset, mPaint);
        }
    }

    public void animateShadow() {
        setAlpha(0f);
        animate().alpha(PRESSED_ALPHA).setDuration(ANIM_DURATION).start();
    }

    /**
     * Puts this view over the icon of view, which lies in viewParent (a child of this view's
     * parent).
     */
    public void alignWithIconView(BubbleTextView view, ViewGroup viewParent) {
        float leftShift = view.getLeft() + viewParent.getLeft() - getLeft();
        float topShift = view.getTop() + viewParent.getTop() - getTop();
        int iconWidth = view.getRight() - view.getLeft();
        int iconHSpace = iconWidth - view.getCompoundPaddingRight() - view.getCompoundPaddingLeft();
        float drawableWidth = view.getIcon() == null ? iconHSpace : view.getIcon().getBounds().width();
        setTranslationX(leftShift + viewParent.getTranslationX() + view.getCompoundPaddingLeft()
                + (iconHSpace - drawableWidth) / 2 - mShadowPadding);
        setTranslationY(topShift + viewParent.getTranslationY() + view.getPaddingTop() - mShadowPadding);
    }
}
