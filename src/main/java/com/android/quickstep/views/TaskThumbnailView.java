/*
 * Draws a task snapshot as a rounded rectangle filled by a BitmapShader whose local matrix scales
 * the bitmap to cover the whole view. setThumbnail replaces the shader and recomputes that matrix,
 * and onSizeChanged recomputes it again because the scale depends on the view size. onDraw stacks
 * a background, the snapshot, an optional dim overlay and then the extension's drawing, all with
 * the same corner radius.
 */
package com.android.quickstep.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

import com.android.systemui.shared.recents.model.Task;
import com.android.systemui.shared.recents.model.ThumbnailData;
import com.hihonor.android.launcher.extension.quickstep.views.TaskThumbnailViewEx;

/**
 * The snapshot of a task in recents, scaled to fill the view, with rounded corners.
 */
public class TaskThumbnailView extends View {
    /**
     * Its shader is null whenever there is no bitmap, and onDraw uses that to skip the snapshot
     * layer.
     */
    public final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);

    public final Paint mBackgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public final TaskThumbnailViewEx mTaskThumbnailViewEx;

    private final Matrix mMatrix = new Matrix();

    private Task mTask;

    private ThumbnailData mThumbnailData;

    private float mCornerRadius;

    private boolean mOverlayEnabled;

    private final Paint mOverlayPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public TaskThumbnailView(Context context) {
        this(context, null);
    }

    public TaskThumbnailView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TaskThumbnailView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mBackgroundPaint.setColor(Color.BLACK);
        // ARGB with alpha 0x66, which is 102 of 255, so roughly 40% black over the snapshot.
        mOverlayPaint.setColor(0x66000000);
        mTaskThumbnailViewEx = new TaskThumbnailViewEx(this);
    }

    /**
     * Shows the snapshot of the task.
     *
     * @param task the task
     * @param thumbnailData its snapshot; may hold no picture
     */
    public void setThumbnail(Task task, ThumbnailData thumbnailData) {
        mTask = task;
        mThumbnailData = thumbnailData;
        // The background paint is passed to the extension with the task, before the new shader is
        // built.
        mTaskThumbnailViewEx.drawEmptyTaskBackground(task, mBackgroundPaint);
        Bitmap bitmap = getThumbnail();
        // A fresh shader starts with an identity local matrix, so the matrix must be applied again
        // on the next line.
        mPaint.setShader(bitmap == null ? null
                : new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        updateThumbnailMatrix();
        invalidate();
    }

    /**
     * The picture shown, or null.
     *
     * @return the bitmap
     */
    public Bitmap getThumbnail() {
        return mThumbnailData == null ? null : mThumbnailData.thumbnail;
    }

    public void setCornerRadius(float cornerRadius) {
        mCornerRadius = cornerRadius;
        invalidate();
    }

    /**
     * Whether a dim overlay is drawn over the snapshot.
     *
     * @param overlayEnabled true to dim
     */
    public void setOverlayEnabled(boolean overlayEnabled) {
        mOverlayEnabled = overlayEnabled;
        invalidate();
    }

    public void setQuickSwitchAnimFraction(float fraction) {
        // Maps fraction 0..1 to alpha 127..255; for example, 0.5 gives (int)(255 * 0.75) = 191.
        mPaint.setAlpha((int) (255 * (0.5f + 0.5f * fraction)));
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        updateThumbnailMatrix();
    }

    private void updateThumbnailMatrix() {
        Bitmap bitmap = getThumbnail();
        // Avoids dividing by zero and skips work before layout, when the width is still 0;
        // onSizeChanged runs this again once a size is known.
        if (bitmap == null || bitmap.getWidth() == 0 || getWidth() == 0) {
            return;
        }
        // The larger ratio makes the bitmap cover the view. For a 300x600 view and a 1080x2400
        // bitmap, the scale is max(0.278, 0.25) = 0.278, giving a 300x667 image. With no
        // translation, the bottom 67 pixels are cut off.
        float scale = Math.max((float) getWidth() / bitmap.getWidth(),
                (float) getHeight() / bitmap.getHeight());
        mMatrix.setScale(scale, scale);
        if (mPaint.getShader() != null) {
            mPaint.getShader().setLocalMatrix(mMatrix);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float width = getWidth();
        float height = getHeight();
        canvas.drawRoundRect(0, 0, width, height, mCornerRadius, mCornerRadius, mBackgroundPaint);
        if (mPaint.getShader() != null) {
            canvas.drawRoundRect(0, 0, width, height, mCornerRadius, mCornerRadius, mPaint);
        }
        if (mOverlayEnabled) {
            canvas.drawRoundRect(0, 0, width, height, mCornerRadius, mCornerRadius, mOverlayPaint);
        }
        // Runs last so its drawing lands above the snapshot and the overlay; it gets the same size
        // and radius as the layers beneath.
        mTaskThumbnailViewEx.drawAppLock(mTask, canvas, width, height, mCornerRadius);
    }
}
