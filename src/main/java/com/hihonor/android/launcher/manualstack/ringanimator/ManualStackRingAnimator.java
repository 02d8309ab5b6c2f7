/*
 * Supplies the size and drawable of the highlight ring drawn around a cell while a dragged card is
 * about to form a manual stack. initData derives the ring's base size from the card type's preview
 * size, paints a solid drawable in the day or night theme colour, and computes the card's grid
 * span. The accept animation grows the ring by a fixed margin over 300 ms. The neutral animation
 * shrinks it back and then asks the layout to hide it. On each frame the cell layout is
 * invalidated and, when redrawing, reads the ring's size and drawable through the RingAnimator
 * getters.
 */
package com.hihonor.android.launcher.manualstack.ringanimator;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

import com.hihonor.android.launcher.CellLayout;
import com.hihonor.android.launcher.Launcher;
import com.hihonor.android.launcher.anim.RingAnimator;
import com.hihonor.android.launcher.cardstyle.cardpreview.CardPreviewHelper;
import com.hihonor.android.launcher.cardstyle.utils.CardItemInfoUtils;
import com.hihonor.android.launcher.dynamiccells.CellNumCalculator;
import com.hihonor.android.launcher.layout.LayoutUtil;
import com.hihonor.uikit.hnbubble.R;

/**
 * manual stack ring animator
 */
public class ManualStackRingAnimator implements RingAnimator {
    /**
     * The layout that is invalidated on each animation frame and told to hide the ring when the
     * neutral animation ends.
     */
    public CellLayout mCellLayout;
    public ValueAnimator mAcceptAnimator;
    public ValueAnimator mNeutralAnimator;
    public int mManualStackWidth;
    public int mManualStackHeight;
    public int mCellX;
    public int mCellY;
    public int mSpanX;
    public int mSpanY;
    /**
     * Current ring size in pixels: the card's width or height plus up to mRingMarginPx. Both stay
     * 0 until the first animation frame runs.
     */
    public float mInnerRingWidth;
    public float mInnerRingHeight;
    public float mRingMarginPx;
    public int mPreviewSize;
    /**
     * Replaced on every initData call so its bitmap matches the current card size.
     */
    public Drawable sSharedInnerRingDrawable;

    public ManualStackRingAnimator(int cardType) {
        initData(cardType);
    }

    /**
     * Width and height must be set before createRingDrawable, because the bitmap is sized from
     * them. Bitmap.createBitmap throws if either is zero or negative. Calling this again replaces
     * the size, drawable, margin and spans.
     */
    public final void initData(int cardType) {
        int[] previewBaseSize = CardPreviewHelper.getViewSize(cardType, CardPreviewHelper.OriginCard.FROM_DESK_CARD);
        mManualStackWidth = previewBaseSize[0];
        mManualStackHeight = previewBaseSize[1];

        sSharedInnerRingDrawable = createRingDrawable();
        mPreviewSize = mManualStackHeight;
        // The number of pixels the ring grows on each axis when fully accepted.
        mRingMarginPx = LayoutUtil.dpToPx(Launcher.getLauncher(), 8F);

        // The span is worked out for the launcher's current column count: index 0 is columns and
        // index 1 is rows.
        int[] spans = CardItemInfoUtils.buildSpan(cardType,
                CellNumCalculator.getInstance(Launcher.getLauncher()).getCellNumX());
        mSpanX = spans[0];
        mSpanY = spans[1];
    }

    /**
     * create ring drawable
     *
     * @return drawable
     */
    public final Drawable createRingDrawable() {
        // A flat bitmap filled with one colour, the size of the card preview, used as the ring's
        // fill.
        Bitmap bitmap = Bitmap.createBitmap(mManualStackWidth, mManualStackHeight, Bitmap.Config.ARGB_4444);
        Canvas canvas = new Canvas(bitmap);

        Resources res = Launcher.getLauncher().getResources();
        // Uses the dark colour resource when the night-mode bits of the UI mode are set, and the
        // light one otherwise.
        int borderColor = (res.getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK)
                == Configuration.UI_MODE_NIGHT_YES
                ? R.color.magic_launchercard_public_blur_1_dark : R.color.magic_launchercard_public_blur_1;
        int color = ContextCompat.getColor(Launcher.getLauncher(), borderColor);

        canvas.drawColor(color);
        return new BitmapDrawable(res, bitmap);
    }

    /**
     * animate to accept state
     */
    @Override
    public void animateToAcceptState() {
        if (mNeutralAnimator != null) {
            mNeutralAnimator.cancel();
        }
        // A fresh animator is built on each call. The progress runs from 0 to 1.
        mAcceptAnimator = ValueAnimator.ofFloat(0f, 1f);
        mAcceptAnimator.setDuration(300L);
        mAcceptAnimator.addUpdateListener(animation -> {
            if (animation == null) {
                return;
            }
            final float percentage = (float) animation.getAnimatedValue();
            // For example, with a 400x200 card and a 24 px margin, progress 0.5 gives a ring of
            // 412x212 and progress 1 gives 424x224.
            mInnerRingWidth = mManualStackWidth + mRingMarginPx * percentage;
            mInnerRingHeight = mManualStackHeight + mRingMarginPx * percentage;
            if (mCellLayout != null) {
                mCellLayout.invalidate();
            }
        });
        mAcceptAnimator.start();
    }

    /**
     * animate to natural state
     */
    @Override
    public void animateToNaturalState() {
        if (mAcceptAnimator != null) {
            mAcceptAnimator.cancel();
        }
        // Cancelling the accept animator first stops its frames from writing ring sizes at the
        // same time as this animator.
        mNeutralAnimator = ValueAnimator.ofFloat(0f, 1f);
        mNeutralAnimator.setDuration(300L);
        mNeutralAnimator.addUpdateListener(animation -> {
            Object animatedValue = animation.getAnimatedValue();
            if (!(animatedValue instanceof Float)) {
                return;
            }
            final float percentage = (float) animatedValue;
            // The inverse of the accept formula: progress 0 gives card size plus the full margin,
            // and progress 1 gives the bare card size.
            mInnerRingWidth = mManualStackWidth + (1f - percentage) * mRingMarginPx;
            mInnerRingHeight = mManualStackHeight + (1f - percentage) * mRingMarginPx;
            if (mCellLayout != null) {
                mCellLayout.invalidate();
            }
        });
        // Android also calls onAnimationEnd after a cancel, so if animateToAcceptState cancels
        // this animator, the layout is still asked to hide the ring.
        mNeutralAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                if (mCellLayout != null) {
                    mCellLayout.hideManualStackAccept(ManualStackRingAnimator.this);
                }
            }
        });
        mNeutralAnimator.start();
    }

    @Override
    public int getPreviewSize() {
        return mPreviewSize;
    }

    @Override
    public int getRingHeight(int cellY) {
        // The cell argument is ignored, and the float size is truncated toward zero.
        return (int) (mInnerRingHeight);
    }

    @Override
    public int getRingWidth(int cellX) {
        return (int) (mInnerRingWidth);
    }

    @Override
    public Drawable getInnerRingDrawable() {
        return sSharedInnerRingDrawable;
    }

    /**
     * When the animator moves to a different layout, the old layout's outer rings are cleared and
     * redrawn so no leftover ring stays visible there.
     */
    public void setCellLayout(CellLayout layout) {
        if (mCellLayout != layout) {
            if (mCellLayout != null) {
                mCellLayout.clearManualStackOuterRings();
                mCellLayout.invalidate();
            }
        }
        mCellLayout = layout;
    }

    public void setCell(int cellX, int cellY) {
        mCellX = cellX;
        mCellY = cellY;
    }

    /**
     * Recomputes size, drawable, margin and span for a new card type. The current ring size only
     * changes on the next animation frame.
     */
    public void relayoutSize(int cardType) {
        initData(cardType);
    }
}
