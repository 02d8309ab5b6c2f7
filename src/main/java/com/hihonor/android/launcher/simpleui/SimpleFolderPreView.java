/*
 * Draws up to three app icons as a perspective stack on top of this layout's children. setContent
 * stores the app list and derives the stack geometry from the icon width and a default cell width,
 * then redraws. dispatchDraw walks slots 2 down to 0, fills one reused params object per slot, and
 * paints each slot that has an app. The two static size fields are shared by all instances and
 * rewritten by every constructor.
 */
package com.hihonor.android.launcher.simpleui;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.hihonor.android.launcher.Logger;
import com.hihonor.android.launcher.R;

import java.util.ArrayList;

public class SimpleFolderPreView extends LinearLayout {
    /**
     * Stays -1 until the first instance runs init, and each later instance writes it again.
     */
    public static int sPreviewPadding = -1;

    public static int sPreviewSize = -1;

    public ArrayList<SimpleApplicationInfo> mContentApps;

    public int mAvailableSpaceInPreview;

    public float mBaselineIconScale;

    public int mBaselineIconSize;

    public int mIntrinsicIconSize;

    public float mMaxPerspectiveShift;

    public int mPreviewOffsetX;

    public int mPreviewOffsetY;

    /**
     * Starts at -1 so the first computePreviewDrawingParams call recomputes unless totalSize is
     * also -1.
     */
    public int mTotalWidth = -1;

    public int mDefaultWidth = -1;

    /**
     * Reused by dispatchDraw on every frame rather than allocating new params for each icon.
     */
    public PreviewItemDrawingParams mParams = new PreviewItemDrawingParams(0, 0, 0, 0);

    public SimpleFolderPreView(Context context) {
        super(context);
        init(context);
    }

    public SimpleFolderPreView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public final void init(Context context) {
        Resources res = context.getResources();
        sPreviewSize = res.getDimensionPixelSize(R.dimen.folder_preview_size);
        sPreviewPadding = res.getDimensionPixelSize(R.dimen.folder_preview_padding);
        mDefaultWidth = res.getDimensionPixelSize(R.dimen.folder_preview_def_workspace_cell_width);
    }

    public final void computePreviewDrawingParams(int drawableSize, int totalSize) {
        Logger.info("SimpleFolderPreView drawableSize = " + drawableSize + " drawableSize = " + drawableSize
                + " totalSize= " + totalSize + "sPreviewSize = " + sPreviewSize + " sPreviewPadding = " + sPreviewPadding);
        // If neither input changed, the geometry from the previous call is kept.
        if (mIntrinsicIconSize != drawableSize || mTotalWidth != totalSize) {
            mIntrinsicIconSize = drawableSize;
            mTotalWidth = totalSize;
            final int previewSize = sPreviewSize - sPreviewPadding * 2;
            mAvailableSpaceInPreview = previewSize;
            // Example: sPreviewSize 100 and padding 10 give previewSize 80, so size = 80 / 2 * 1.8
            // = 72.
            int size = (int) (mAvailableSpaceInPreview / 2.0f * (1 + 0.8f));
            // The scaled icon size is 1.24f times the item size.
            int newSize = (int) (drawableSize * 1.24f);

            // Continuing the example with drawableSize 50: newSize = 62 and the scale is 72 / 62 ≈
            // 1.161. The baseline icon is then (int) 58.06 = 58 and the maximum shift is 13.92.
            mBaselineIconScale = size * 1.0f / newSize;

            mBaselineIconSize = (int) (drawableSize * mBaselineIconScale);
            mMaxPerspectiveShift = mBaselineIconSize * 0.24f;

            // Centers the preview area horizontally, e.g. totalSize 120 gives (120 - 80) / 2 = 20.
            mPreviewOffsetX = (totalSize - mAvailableSpaceInPreview) / 2;
            mPreviewOffsetY = sPreviewPadding;
        }
    }

    /**
     * Computes the translation, scale and overlay alpha of the preview item at the given index.
     */
    public final PreviewItemDrawingParams computePreviewItemDrawingParams(int index,
            PreviewItemDrawingParams params) {
        // Slot 2 gives progress 1, slot 1 gives 0.5 and slot 0 gives 0. Slot 0 therefore keeps
        // scale 1, no shift and no shade, while slot 2 shrinks to 0.65 and gets alpha 80.
        float progress = 1.0f - (3 - index - 1) * 1.0f / 2;
        float scale = 1 - 0.35f * progress;
        float offset = mMaxPerspectiveShift * progress;
        float trans = offset + ((1 - scale) * mBaselineIconSize);
        // The two baseline terms add up to mBaselineIconSize, so ty equals available space minus
        // baseline minus offset. With the numbers above, slot 0 gives ty = 22 and tx = 0, and slot
        // 2 gives ty ≈ 8.08 and tx ≈ 34.22, up and to the right.
        float ty = mAvailableSpaceInPreview - (scale * mBaselineIconSize + offset + ((1 - scale) * mBaselineIconSize));
        float tx = trans;
        float sTotal = scale * mBaselineIconScale;
        int overlayAlpha = (int) (80 * progress);

        // A null argument allocates new params. Otherwise the object is changed in place and its
        // bitmap and drawable fields are left alone.
        if (params == null) {
            params = new PreviewItemDrawingParams(tx, ty, sTotal, overlayAlpha);
        } else {
            params.transX = tx;
            params.transY = ty;
            params.scale = sTotal;
            params.overlayAlpha = overlayAlpha;
        }
        return params;
    }

    public final void drawPreviewItem(Canvas canvas, PreviewItemDrawingParams params) {
        canvas.save();
        canvas.translate(params.transX + mPreviewOffsetX, params.transY + mPreviewOffsetY);
        // Scaling after the translate makes the item shrink about its own top-left corner at the
        // translated position.
        canvas.scale(params.scale, params.scale);
        Drawable d = params.drawable;
        if (d != null) {
            Logger.info("SimpleFolderPreView d = " + d + "params.scale = " + params.scale + " params.transX = "
                    + params.transX + "mPreviewOffsetX " + mPreviewOffsetX + "params.transY = "
                    + params.transY + "mPreviewOffsetY = " + mPreviewOffsetY);
            Logger.info("SimpleFolderPreView d.getIntrinsicWidth() = " + d.getIntrinsicWidth()
                    + " = d.getIntrinsicHeight()" + d.getIntrinsicHeight());

            // Bounds use the unscaled icon size. The canvas scale then brings the drawn size to
            // mIntrinsicIconSize * scale * mBaselineIconScale.
            d.setBounds(0, 0, mIntrinsicIconSize, mIntrinsicIconSize);

            // Turn on the filter.
            d.setFilterBitmap(true);

            // Draw a semi-transparent overlay for the last 2 icons.
            d.setColorFilter(Color.argb(params.overlayAlpha, 0, 0, 0),
                    PorterDuff.Mode.SRC_ATOP);

            d.draw(canvas);

            // Clear the filter.
            d.clearColorFilter();
            d.setFilterBitmap(false);
        }
        canvas.restore();
        Logger.info("SimpleFolderPreView ", "drawPreviewItem() bitmap = " + params.bitmap);
    }

    @Override
    public void dispatchDraw(Canvas canvas) {
        // Children are drawn first, so the icon stack paints over them.
        super.dispatchDraw(canvas);
        if (mContentApps == null) {
            return;
        }

        final int currentSize = mContentApps.size();
        final int last = 2;
        // Going from slot 2 to slot 0 paints back to front, so the full-size, unshaded slot 0 ends
        // on top.
        for (int i = last; i >= 0; i--) {
            mParams = computePreviewItemDrawingParams(i, mParams);
            // Icons map to fixed slots by list position, so a single app draws only in front slot
            // 0 and the missing back slots stay empty.
            if (i < currentSize) {
                mParams.bitmap = mContentApps.get(i).mIcon;
                mParams.drawable = new BitmapDrawable(mParams.bitmap);
                drawPreviewItem(canvas, mParams);
            }
        }
    }

    /**
     * The list is kept by reference, so later changes to it show up on the next draw.
     */
    public void setContent(ArrayList<SimpleApplicationInfo> contentApps) {
        mContentApps = contentApps;
        // The geometry is based on the fixed default cell width rather than this view's measured
        // width.
        computePreviewDrawingParams(SimpleUtilities.getIconWidth(getContext()), mDefaultWidth);
        invalidate();
    }

    /**
     * Used for drawing shortcut previews.
     */
    public static class PreviewItemDrawingParams {
        public PreviewItemDrawingParams(float transX, float transY, float scale, int overlayAlpha) {
            this.transX = transX;
            this.transY = transY;
            this.scale = scale;
            this.overlayAlpha = overlayAlpha;
        }

        public float transX;

        public float transY;

        public float scale;

        public int overlayAlpha;

        /**
         * Filled by dispatchDraw just before drawPreviewItem. Only the drawable is painted; the
         * bitmap is only logged.
         */
        public Bitmap bitmap;

        public Drawable drawable;
    }
}
