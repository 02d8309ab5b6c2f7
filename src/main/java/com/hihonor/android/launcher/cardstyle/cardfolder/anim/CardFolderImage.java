/*
 * Draws one preview slot of a folder icon during the folder open and close animation. It paints an
 * inset background, a scaled copy of the icon bitmap and a translucent mask beneath the normal
 * ImageView image. The constructor uses the slot index and the folder's preview capacity to choose
 * whether the slot draws its own image, which background it uses and which mask color applies.
 * setIconDrawable supplies the bitmap and scale, and setDownLoadInfo links the icon view. Callers
 * set progress through setAnimProgress before each redraw.
 */
package com.hihonor.android.launcher.cardstyle.cardfolder.anim;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;

import com.hihonor.android.launcher.BubbleTextView;
import com.hihonor.android.launcher.FastBitmapDrawable;
import com.hihonor.android.launcher.FolderAddButton;
import com.hihonor.android.launcher.FolderIcon;
import com.hihonor.android.launcher.Launcher;
import com.hihonor.android.launcher.Logger;
import com.hihonor.android.launcher.ShortcutInfo;
import com.hihonor.android.launcher.animutils.Curves;
import com.hihonor.android.launcher.cardstyle.cardfolder.CardFolder;
import com.hihonor.android.launcher.cardstyle.cardfolder.CardFolderUtils;
import com.hihonor.android.launcher.utils.GraphicUtil;
import com.hihonor.android.widget.ImageView;

public class CardFolderImage extends ImageView {
    /**
     * Values for mShowingType, which this class only stores and returns.
     */
    public static final int TYPE_ONE_PAGE_FOLDER = 0;

    public static final int TYPE_MORE_PAGE_FOLDER_HIDE = 1;

    public static final int TYPE_MORE_PAGE_FOLDER_SHOW = 2;

    private static final int PARAMETER_ONE = 1;

    private static final int PARAMETER_TWO = 2;

    private static final int PARAMETER_FIFTY = 50;

    private static final float PARAMETER_TWENTY_FIVE = 25.5f;

    private static final float PARAMETER_FLOAT_FIFTY = 255f;

    /**
     * In scene 0 the mask starts at 80% of its color's alpha and reaches zero at progress 0.8.
     * Negative values after that make drawMaskLayer skip the mask.
     */
    private static final float PARAMETER_ZOOM = 0.8f;

    /**
     * Set to SRC_ATOP in the base constructor, so the mask rectangle only tints pixels that are
     * already drawn.
     */
    private Paint mMaskPaint = new Paint();
    private Paint mImageDrawPaint = new Paint();
    private Paint mContentPaint = new Paint();
    /**
     * Stays -1 unless the full constructor sets it, and any value other than 0 or 1 disables the
     * animation layers.
     */
    private int mScenesType = -1;
    /**
     * Holds a full ARGB color, not a bare alpha: its alpha channel caps maskAlpha and the whole
     * value becomes the mask paint color. It is zero unless the slot is above capacity and has no
     * background layer.
     */
    private int mInitMaskAlpha;
    private Bitmap mContentBitmap;
    private Drawable mEmptyPreviewBackground;
    /**
     * Preview capacity: slots below it show their own icon, and slots above it are placeholder
     * layers.
     */
    private int mCardFolderItemCount;
    private float mAnimProgress;
    private Matrix mContentMatrix = new Matrix();
    private int mViewIndexInFolder;
    private BubbleTextView mBubbleTextView;
    private PorterDuffColorFilter studentModeColorFilter;
    private int color;
    private int mShowingType;
    private boolean mIsNeedDrawSelf;
    private int mPreViewIndex;
    private int mPreViewIconSize;

    public CardFolderImage(Context context) {
        super(context);
        mMaskPaint.setAntiAlias(true);
        mMaskPaint.setFilterBitmap(true);
        mMaskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP));
        mContentPaint.setAntiAlias(true);
        mContentPaint.setFilterBitmap(true);
    }

    /**
     * For a CardFolder, placeholder slots above capacity draw in a software layer. With
     * needBackgroundLayer they get an empty-preview background for their distance above capacity;
     * for example, index 10 with capacity 8 uses layer 2. Without it they get the plain icon
     * background and a mask color for that distance.
     */
    public CardFolderImage(@NonNull Launcher launcher, int scenesType, int previewSize, int viewIndex,
        boolean needBackgroundLayer,
        FolderIcon folderIcon) {
        this(launcher);
        mScenesType = scenesType;
        mPreViewIconSize = previewSize;
        mViewIndexInFolder = viewIndex;
        if (folderIcon instanceof CardFolder) {
            mCardFolderItemCount = ((CardFolder) folderIcon).getCalculator().getCardFolderMaxNormalIconCount();
        } else {
            mCardFolderItemCount = folderIcon.getNumItemsInPreview();
        }
        // The slot at capacity still draws its own ImageView image; only higher slots draw nothing
        // but the animation layers.
        mIsNeedDrawSelf = viewIndex <= mCardFolderItemCount;
        if (folderIcon instanceof CardFolder) {
            if (viewIndex > mCardFolderItemCount) {
                setLayerType(LAYER_TYPE_SOFTWARE, null);
                if (needBackgroundLayer) {
                    mEmptyPreviewBackground = CardFolderUtils.getEmptyPreviewBackground(
                        viewIndex - mCardFolderItemCount);
                } else {
                    mEmptyPreviewBackground = CardFolderUtils.getIconBackground();
                    mInitMaskAlpha = CardFolderUtils.getEmptyPreviewForeground(
                        viewIndex - mCardFolderItemCount);
                }
            } else if (viewIndex == mCardFolderItemCount && !needBackgroundLayer) {
                mEmptyPreviewBackground = CardFolderUtils.getIconBackground();
            }
        }
    }

    /**
     * The linked view controls drawing: a shortcut tag skips the background, a FolderAddButton
     * skips every animation layer, and stateOfColorFilter turns on the red tint.
     */
    public void setDownLoadInfo(BubbleTextView bubbleTextView) {
        mBubbleTextView = bubbleTextView;
        mImageDrawPaint.setFilterBitmap(false);
        mImageDrawPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP));
    }

    /**
     * Only stores the value; the caller must invalidate the view for it to show.
     */
    public void setAnimProgress(float progress) {
        mAnimProgress = progress;
    }

    @Override
    public void onDraw(Canvas canvas) {
        if (canvas == null) {
            Logger.warn("CardFolderImage ", "onDraw param is null");
            return;
        }
        canvas.save();
        // Animation layers are drawn first so the view's own image lands on top of them.
        drawForOpenOrCloseAnim(canvas);
        if (mIsNeedDrawSelf) {
            super.onDraw(canvas);
        }
        canvas.restore();
    }

    private void drawForOpenOrCloseAnim(Canvas canvas) {
        if (mViewIndexInFolder < mCardFolderItemCount
            || (mScenesType != 0
            && mScenesType != 1)
                || mBubbleTextView instanceof FolderAddButton) {
            return;
        }
        float interpolate = Curves.FRICTION_CURVES.getInterpolation(mAnimProgress);
        int maskAlpha = 0;
        int backgroundAlpha = 0;
        // Scene 0 fades out. With a mask alpha of 200 at progress 0.5, maskAlpha is (int)(200 *
        // 0.3) = 60, and the background alpha is (1 - curve) times 255.
        if (mScenesType == 0) {
            maskAlpha = (int) (Color.alpha(mInitMaskAlpha) * (PARAMETER_ZOOM - mAnimProgress));
            backgroundAlpha = (int) ((1 - interpolate) * PARAMETER_FLOAT_FIFTY);
        } else {
            backgroundAlpha = PARAMETER_FIFTY;
        }
        // Scene 1 fades in: the same color at progress 0.5 gives maskAlpha 100, and the background
        // alpha is the curve value times 255.
        if (mScenesType == 1) {
            maskAlpha = (int) (Color.alpha(mInitMaskAlpha) * mAnimProgress);
            backgroundAlpha = (int) (interpolate * PARAMETER_FLOAT_FIFTY);
        }
        drawBackground(canvas, backgroundAlpha);
        // The mask is drawn only when a valid content bitmap was drawn.
        if (drawContent(canvas)) {
            drawMaskLayer(canvas, maskAlpha);
        }
    }

    private void drawBackground(Canvas canvas, int bgAlpha) {
        if (mBubbleTextView != null && mBubbleTextView.getTag() instanceof ShortcutInfo) {
            ShortcutInfo tag = (ShortcutInfo) mBubbleTextView.getTag();
            if (CardFolderAnimUtils.isShortCutIcon(tag)) {
                return;
            }
        }
        if (mEmptyPreviewBackground == null || bgAlpha <= 0) {
            return;
        }
        mEmptyPreviewBackground.setAlpha(bgAlpha);
        // Insets the background by 2 px on each side, giving 2..46 for a 48 px preview.
        mEmptyPreviewBackground.setBounds(PARAMETER_TWO, PARAMETER_TWO, mPreViewIconSize - PARAMETER_TWO,
            mPreViewIconSize - PARAMETER_TWO);
        mEmptyPreviewBackground.draw(canvas);
    }

    private boolean drawContent(Canvas canvas) {
        if (!GraphicUtil.isBitmapLegal(mContentBitmap)) {
            return false;
        }
        // The paint is reused across draws, so the cached red filter is applied or explicitly
        // cleared on every draw.
        if (mBubbleTextView != null
            && mBubbleTextView.stateOfColorFilter()) {
            if (studentModeColorFilter == null) {
                studentModeColorFilter = new PorterDuffColorFilter(getResources().getColor(hnshow.R.color.ap_red),
                    PorterDuff.Mode.SRC_ATOP);
            }
            mContentPaint.setColorFilter(studentModeColorFilter);
        } else {
            mContentPaint.setColorFilter(null);
        }
        canvas.drawBitmap(mContentBitmap, mContentMatrix, mContentPaint);
        return true;
    }

    private void drawMaskLayer(Canvas canvas, int maskAlpha) {
        if (maskAlpha <= 0) {
            return;
        }
        // setColor also sets the paint alpha, so setAlpha must come after it to apply the animated
        // value.
        mMaskPaint.setColor(mInitMaskAlpha);
        mMaskPaint.setAlpha(maskAlpha);
        canvas.drawRect(0, 0, mPreViewIconSize, mPreViewIconSize, mMaskPaint);
    }

    /**
     * For a CardFolder, the bitmap of a FastBitmapDrawable is kept for drawContent and scaled to
     * fill the preview square; for example, a 96x96 bitmap in a 48 px preview gets a 0.5 scale on
     * both axes. Bitmaps with a non-positive size return before any division.
     */
    public void setIconDrawable(Drawable iconDrawable, FolderIcon folderIcon) {
        if (folderIcon instanceof CardFolder) {
            if (mViewIndexInFolder < mCardFolderItemCount) {
                setImageDrawable(iconDrawable);
            }
            if (!(iconDrawable instanceof FastBitmapDrawable)) {
                return;
            }
            mContentBitmap = ((FastBitmapDrawable) iconDrawable).getBitmap();
            if (!GraphicUtil.isBitmapLegal(mContentBitmap)
                || mContentBitmap.getWidth() <= 0
                || mContentBitmap.getHeight() <= 0) {
                return;
            }
            mContentMatrix.setScale((float) mPreViewIconSize / mContentBitmap.getWidth(),
                (float) mPreViewIconSize / mContentBitmap.getHeight());
        } else {
            // Other folder icons only set the image and keep no content bitmap or matrix.
            if (mViewIndexInFolder < folderIcon.getNumItemsInPreview()) {
                setImageDrawable(iconDrawable);
            }
        }
    }

    public void setShowingType(int showingType) {
        this.mShowingType = showingType;
    }

    public int getShowingType() {
        return mShowingType;
    }
}
