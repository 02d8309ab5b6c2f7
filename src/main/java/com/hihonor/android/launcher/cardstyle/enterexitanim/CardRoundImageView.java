/*
 * Draws the attached RoundImageView's icon bitmap clipped to its round rect, scaled to fill one
 * axis and centered on the other. drawIcon returns false without drawing when the view, bitmap,
 * rect, icon sizes, paint or radius array are unusable, so setRoundImageView must be called first.
 * setIsVertical picks which axis is filled.
 */
package com.hihonor.android.launcher.cardstyle.enterexitanim;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;

import com.hihonor.android.launcher.Launcher;
import com.hihonor.android.launcher.Logger;
import com.hihonor.android.launcher.quickstep.views.RoundImageView;

/**
 * round image view
 */
public class CardRoundImageView implements RoundImageViewObserver {
    private static final String TAG = "CardRoundImageView";

    private static final int MATRIX_ARRAY_LENGTH = 9;

    private boolean mIsVertical = true;

    private RoundImageView mImageView;

    @Override
    public boolean drawIcon(Canvas canvas) {
        if (mImageView == null) {
            Logger.warn(TAG, "mImageView or icon bitmap is null");
            return false;
        }
        Bitmap iconBitmap = mImageView.getIconBitmap();
        if (iconBitmap == null || iconBitmap.isRecycled()) {
            Logger.warn(TAG, "mImageView or icon bitmap is null");
            return false;
        }
        RectF roundRect = mImageView.getRoundRect();
        float iconHeight = mImageView.getIconHeight();
        float iconWidth = mImageView.getIconWidth();
        if (roundRect == null
                || Float.compare(iconHeight, 0.0f) <= 0
                || Float.compare(iconWidth, 0.0f) <= 0) {
            Logger.warn(TAG, "roundRect or icon size is error");
            return false;
        }
        Paint iconPaint = mImageView.getIconPaint();
        float[] radius = mImageView.getRadius();
        if (iconPaint == null || radius == null || radius.length < 2) {
            Logger.warn(TAG, "iconPaint or radius is error");
            return false;
        }
        float scaleX;
        float scaleY;
        float translateX;
        float translateY;
        Launcher launcher = Launcher.getLauncher();
        // && binds tighter than ||, so the height-fit branch runs when the launcher is transposed
        // or the view is not vertical. Example for the width-fit branch: rect 100x200, icon width
        // 50 gives scale 2; a bitmap 80 high becomes 160, so translateY is top + 20.
        if (launcher != null && launcher.getRotationMode().isTransposed || !mIsVertical) {
            scaleY = roundRect.height() / iconHeight;
            scaleX = scaleY;
            translateX = roundRect.left + (roundRect.width() - iconBitmap.getWidth()
                    * scaleX) / 2.0f;
            translateY = roundRect.top;
        } else {
            scaleX = roundRect.width() / iconWidth;
            scaleY = scaleX;
            translateX = roundRect.left;
            translateY = roundRect.top + (roundRect.height() - iconBitmap
                    .getHeight() * scaleY) / 2.0f;
        }
        // The image matrix is copied so other entries are kept; only scale (indices 0 and 4) and
        // translation (2 and 5) are overwritten.
        float[] fs = new float[MATRIX_ARRAY_LENGTH];
        mImageView.getImageMatrix().getValues(fs);
        fs[0] = scaleX;
        fs[4] = scaleY;
        fs[2] = translateX;
        fs[5] = translateY;
        Matrix matrix = new Matrix();
        matrix.setValues(fs);
        // The matrix only takes effect through the paint's shader; with no shader the round rect
        // is drawn with the paint unchanged.
        if (iconPaint.getShader() != null) {
            iconPaint.getShader().setLocalMatrix(matrix);
        }
        canvas.clipRect(roundRect);
        // The smaller of the first two radius entries is used for both corner axes.
        float iconRadius = Math.min(radius[0], radius[1]);
        canvas.drawRoundRect(roundRect, iconRadius, iconRadius, iconPaint);
        return true;
    }

    @Override
    public void setRoundImageView(RoundImageView roundImageView) {
        mImageView = roundImageView;
    }

    @Override
    public void setIsVertical(boolean isVertical) {
        mIsVertical = isVertical;
    }
}
