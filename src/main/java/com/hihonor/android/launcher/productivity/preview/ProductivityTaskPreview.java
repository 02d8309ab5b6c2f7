/*
 * One task card in the productivity preview, holding a recents Task and filling a title text view
 * and a thumbnail from its layout. setThumbnailSize, setHoverListener and setClickListener should
 * be called before setTitle and setThumbnail, because those read the stored sizes and listeners at
 * call time. setThumbnail shows either the bitmap in an image view or, when isNull is set, a plain
 * colored, rounded placeholder layout. It sizes both views by the thumbnail's orientation.
 */
package com.hihonor.android.launcher.productivity.preview;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.android.systemui.shared.recents.model.Task;
import com.hihonor.android.launcher.R;
import com.hihonor.android.launcher.productivity.utilities.ProductivityUtilities;
import com.hihonor.uikit.phone.hwimageview.widget.HwImageView;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;

public class ProductivityTaskPreview extends LinearLayout {
    public Task mTask = null;
    public int mPreviewSizeMax = 0;
    public int mPreviewSizeMin = 0;
    public View.OnGenericMotionListener mThumbnailHoverListener = null;
    public View.OnClickListener mTaskClickListener = null;

    public ProductivityTaskPreview(Context context) {
        this(context, null);
    }

    public ProductivityTaskPreview(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ProductivityTaskPreview(Context context, AttributeSet attrs,
            int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * set task preview title
     */
    public void setTitle(CharSequence title) {
        // Assumes the inflated layout contains productivity_preview_title; the click listener is
        // attached only for a non-null title.
        HwTextView titleTextView = (HwTextView) findViewById(R.id.productivity_preview_title);
        titleTextView.setText(title);

        if (title != null && mTaskClickListener!=null) {
            titleTextView.setOnClickListener(mTaskClickListener);
        }
    }

    public final void setWidthAndHeight(View view, int width, int height) {
        // Only LinearLayout.LayoutParams are changed; a view with any other params keeps its size.
        if (view != null && view.getLayoutParams() instanceof LinearLayout.LayoutParams) {
            LinearLayout.LayoutParams layoutParam = (LinearLayout.LayoutParams) view.getLayoutParams();
            layoutParam.width = width;
            layoutParam.height = height;
            view.setLayoutParams(layoutParam);
        }
    }

    /**
     * set task preview bitmap
     */
    public void setThumbnail(Bitmap thumbnail, boolean isNull, boolean isNeedListener) {
        HwImageView imageView = (HwImageView) findViewById(R.id.productivity_preview_bitmap);
        LinearLayout bitmapLayout = findViewById(R.id.productivity_preview_layout);
        // Sizes are applied only when isNeedListener is set; otherwise both views keep their
        // current params.
        if (isNeedListener) {
            // 宽度大于高度的是横屏，否则是竖屏
            if (thumbnail != null && thumbnail.getWidth() <= thumbnail.getHeight()) {
                // A 300x600 bitmap with sizes 400 and 200 gets 200 wide and 400 high; a null
                // thumbnail takes the else branch and gets the landscape size.
                setWidthAndHeight(imageView, mPreviewSizeMin, mPreviewSizeMax);
                setWidthAndHeight(bitmapLayout, mPreviewSizeMin, mPreviewSizeMax);
            } else {
                setWidthAndHeight(imageView, mPreviewSizeMax, mPreviewSizeMin);
                setWidthAndHeight(bitmapLayout, mPreviewSizeMax, mPreviewSizeMin);
            }
        }
        // isNull alone decides which view is shown, whether or not thumbnail is null; the
        // placeholder gets the background color and corner clipping instead of the image view.
        if (isNull) {
            imageView.setImageBitmap(null);
            imageView.setVisibility(View.GONE);
            bitmapLayout.setBackgroundColor(getContext().getResources().getColor(R.color.productivity_preview_icon_bg_color));
            bitmapLayout.setVisibility(View.VISIBLE);
            ProductivityUtilities.setClipViewCornerRadius(bitmapLayout, getContext().getResources().getDimensionPixelSize(R.dimen.productivity_preview_thumbnail_radius));
            setListener(bitmapLayout, isNeedListener);
        } else {
            bitmapLayout.setVisibility(View.GONE);
            imageView.setVisibility(View.VISIBLE);
            imageView.setBackgroundColor(getContext().getResources().getColor(R.color.productivity_preview_icon_bg_color));
            imageView.setImageBitmap(thumbnail);
            ProductivityUtilities.setClipViewCornerRadius(imageView, getContext().getResources().getDimensionPixelSize(R.dimen.productivity_preview_thumbnail_radius));
            setListener(imageView, isNeedListener);
        }
    }

    public final void setListener(View view, boolean isNeedListener) {
        // Listeners are only attached, never cleared, so a view keeps any earlier listeners when
        // isNeedListener is false.
        if (mThumbnailHoverListener != null && isNeedListener) {
            view.setOnGenericMotionListener(mThumbnailHoverListener);
        }

        if (mTaskClickListener != null && isNeedListener) {
            view.setOnClickListener(mTaskClickListener);
        }
    }

    public void setThumbnailSize(int max, int min) {
        // Orders the pair so the larger value is the max; equal values take the else branch with
        // the same result.
        if (max > min) {
            mPreviewSizeMax = max;
            mPreviewSizeMin = min;
        } else {
            mPreviewSizeMax = min;
            mPreviewSizeMin = max;
        }
    }

    public void setTask(Task task) {
        mTask = task;
    }

    /**
     * get task's id
     */
    public int getTaskId() {
        // Returns -1 when no task is set or the task has no key.
        return mTask != null && mTask.key != null ? mTask.key.id : -1;
    }

    public Task getTask() {
        return mTask;
    }

    /**
     * register hover listener
     */
    public void setHoverListener(View.OnGenericMotionListener onGenericMotionListener) {
        mThumbnailHoverListener = onGenericMotionListener;
    }

    /**
     * register click listener
     */
    public void setClickListener(View.OnClickListener onClickListener) {
        mTaskClickListener = onClickListener;
    }
}
