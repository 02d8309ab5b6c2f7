package com.hihonor.android.launcher.resizeview;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Outline;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;
import android.view.ViewParent;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.hihonor.android.launcher.BubbleTextView;
import com.hihonor.android.launcher.CellLayout;
import com.hihonor.android.launcher.DragLayer;
import com.hihonor.android.launcher.FastBitmapDrawable;
import com.hihonor.android.launcher.FolderIcon;
import com.hihonor.android.launcher.FolderInfo;
import com.hihonor.android.launcher.GridPagedWorkspace;
import com.hihonor.android.launcher.ItemInfo;
import com.hihonor.android.launcher.Launcher;
import com.hihonor.android.launcher.Logger;
import com.hihonor.android.launcher.PagedView;
import com.hihonor.android.launcher.RestrictedAppUtilities;
import com.hihonor.android.launcher.ShortcutInfo;
import com.hihonor.android.launcher.Utilities;
import com.hihonor.android.launcher.ability.IViewSupportManualResize;
import com.hihonor.android.launcher.card.utils.CardBlurBackgroundUpdateHelper;
import com.hihonor.android.launcher.cardstyle.cardfolder.CardFolder;
import com.hihonor.android.launcher.cardstyle.cardfolder.CardFolderCalculator;
import com.hihonor.android.launcher.cardstyle.cardfolder.CardFolderUtils;
import com.hihonor.android.launcher.cardstyle.cardfolder.anim.CardFolderAnimUtils;
import com.hihonor.android.launcher.dynamiccells.CellNumCalculator;
import com.hihonor.android.launcher.layout.LayoutConfigFactory;
import com.hihonor.android.launcher.layout.model.Spans;
import com.hihonor.android.launcher.model.bean.GridCell;
import com.hihonor.android.launcher.resizeview.animation.CardFolderResizeAnimation;
import com.hihonor.android.launcher.resizeview.animation.ResizeReverseAnimation;
import com.hihonor.android.launcher.utils.CollectionUtil;
import com.hihonor.android.launcher.utils.FindSpaceUtil;
import com.hihonor.android.launcher.utils.GraphicUtil;
import com.hihonor.android.launcher.utils.RoPropConstant;
import com.hihonor.android.launcher.utils.ViewUtils;
import com.hihonor.android.launcher.utils.system.RtlUtil;
import com.hihonor.android.launcher.views.BaseDragLayer;
import com.hihonor.uikit.hnbubble.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

/**
 * description:wrapped sizable FolderIcon, CardFolder, and ShortCut
 */
public class FolderAndShortcutResizeFrame extends BaseResizeFrame {
    private static final String TAG = "FolderAndShortcutResizeFrame ";

    /**
     * Typed views of mResizeView. The constructor sets only the one matching the view's class, and
     * resetResizeView sets one and nulls the other two, so the null checks throughout pick the
     * branch for the wrapped kind.
     */
    public CardFolder mCardFolder = null;
    public FolderIcon mFolderIcon = null;
    public BubbleTextView mBubbleTextView = null;
    /**
     * Background container for the blurred image, inflated by initResizeViewBg and detached by
     * clearBackgroundAnimationView; its bounds follow the frame minus mDrawablePadding on every
     * move.
     */
    public LinearLayout mResizeViewBgLayout;
    public ImageView mResizeViewBg;
    /**
     * Corner radius of the rounded outline that clips the background layout; set in
     * initResizeSpanAndMode from the theme or a dimension resource.
     */
    public float mRadius;
    public final List<ResizeAnimItem> mResizeAnimItemList = new ArrayList<>();
    /**
     * Measured frame size at touch-down. The finger-size methods add the drag layer's raw delta to
     * it, so thresholds are compared against the undamped finger movement rather than the damped
     * frame size.
     */
    public int mFrameInitWidth;
    public int mFrameInitHeight;
    /**
     * Supplies the minimum frame size and the Two/Three/Four limit thresholds that every span
     * decision below compares against; built once with the edit scale current at construction.
     */
    public ExpandRangeCalculator mExpandRangeCalculator;

    public FolderAndShortcutResizeFrame(Context context, ItemInfo itemInfo, View resizeView,
        CellLayout cellLayout, DragLayer dragLayer) {
        super(context, itemInfo, resizeView, cellLayout, dragLayer);

        // CardFolder is tested first, so a card folder is stored only in mCardFolder and never
        // also reaches the FolderIcon branch.
        if (resizeView instanceof CardFolder) {
            mCardFolder = (CardFolder) resizeView;
        } else if (resizeView instanceof FolderIcon) {
            mFolderIcon = (FolderIcon) resizeView;
        } else if (resizeView instanceof BubbleTextView) {
            mBubbleTextView = (BubbleTextView) resizeView;
        }
        mExpandRangeCalculator = new ExpandRangeCalculator(Launcher.getLauncher(), mEditScale);
    }

    @Override
    public void initResizeSpanAndMode() {
        // Without a wrapped view nothing is initialised, leaving the minimum spans, mode and
        // radius at their previous values.
        if (mResizeView == null) {
            return;
        }
        // Any wrapped item may shrink down to one cell in each direction; the mode value is passed
        // through to the base class as is.
        mMinHSpan = 1;
        mMinVSpan = 1;
        mResizeMode = 3;
        Launcher launcher = Launcher.getLauncher();
        // Large-corner themes take the radius from the launcher; otherwise a fixed large-corner
        // dimension is used, so the background outline matches the item's corners.
        if (launcher != null && launcher.isNeedBigCorner()) {
            mRadius = Launcher.getLauncher().getNewThemeCornerRadius();
        } else {
            mRadius = getResources().getDimension(R.dimen.magic_corner_radius_large);
        }
    }

    @Override
    public void calculatorLocationAndNewSize(float scale) {
        // Computes where the visible content sits inside mResizeView and how large the frame must
        // be at the given scale, writing mResizeViewPaddingTop/Left and mNewWidth/mNewHeight for
        // calculateLayoutParams.
        if (mResizeView == null) {
            return;
        }
        if (mResizeView instanceof CardFolder) {
            // A card folder's visible body is its workspace, centred horizontally. For example, a
            // 400 px wide card with a 360 px workspace gives a left offset of 20; at scale 0.9
            // with 10 px padding on each side the new width is 324 + 20 = 344.
            CardFolder cardFolder = (CardFolder) mResizeView;
            mResizeViewPaddingTop = cardFolder.getPaddingTop();
            mResizeViewPaddingLeft = (cardFolder.getWidth()
                - cardFolder.getCardFolderWorkspace().getWidth()) / 2;
            mNewWidth = (int) (cardFolder.getCardFolderWorkspace().getWidth()
                * scale) + mDrawablePadding.left + mDrawablePadding.right;
            mNewHeight = (int) (cardFolder.getCardFolderWorkspace().getHeight()
                * scale) + mDrawablePadding.top + mDrawablePadding.bottom;
        } else {
            // For single-cell items the icon display rect from ResizeManager defines the visible
            // area; its top is added to the view's own top padding, and its width is centred
            // within the view's width.
            Rect displayRect = ResizeManager.getIconDisplayRect(getContext());
            mResizeViewPaddingTop = displayRect.top + mResizeView.getPaddingTop();
            mResizeViewPaddingLeft = (mResizeView.getWidth() - (displayRect.right - displayRect.left)) / 2;
            mNewWidth = (int) ((displayRect.right - displayRect.left) * scale)
                + mDrawablePadding.left + mDrawablePadding.right;
            mNewHeight = (int) ((displayRect.bottom - displayRect.top) * scale)
                + mDrawablePadding.top + mDrawablePadding.bottom;
        }
    }

    @Override
    public void visualizeResizeForDelta(int deltaX, int deltaY) {
        if (CardFolderResizeAnimation.getInstance().getIsInResizeAnimation()
            || ResizeReverseAnimation.getInstance().getIsInReverseAnimation()) {
            return;
        }
        // The order matters: deltas first, then the RTL-aware border roles that initScaleX and
        // refreshCardFolderItemLayout read, then the frame params, then the background that copies
        // those params, and last the item layout and the span check.
        updateDeltas(deltaX, deltaY);
        ViewGroup.LayoutParams lp = getLayoutParams();
        if (lp instanceof DragLayer.LayoutParams) {
            DragLayer.LayoutParams parent = (DragLayer.LayoutParams) lp;
            // In right-to-left layouts the right border is the start border, so start and end are
            // swapped against left and right.
            mIsStartBorderActive = RtlUtil.isLayoutRtl(this) ? mRightBorderActive : mLeftBorderActive;
            mIsEndBorderActive = RtlUtil.isLayoutRtl(this) ? mLeftBorderActive : mRightBorderActive;
            for (ResizeAnimItem animItem : mResizeAnimItemList) {
                ImageView itemImageView = animItem.getImageView();
                if (itemImageView != null) {
                    itemImageView.setAlpha(1.0f);
                }
            }
            setResizeViewAlpha(0.0f);
            // init item scale
            float itemLastColScale = initScaleX();
            float itemLastRowScale = initScaleY();
            // The width and height must be applied to parent before refreshBackgroundParams, which
            // derives the background bounds from parent.x, parent.width and so on.
            int newFingerWidth = refreshLayoutParamsAndGetFingerWidth(itemLastColScale, parent);
            int newFingerHeight = refreshLayoutParamsAndGetFingerHeight(itemLastRowScale, parent);
            refreshBackgroundParams(parent);
            refreshLayoutFollowFinger(itemLastColScale, itemLastRowScale, newFingerWidth, newFingerHeight);
        }
    }

    /**
     * Whether it is to hide resizeView
     *
     * @param alpha 0.0 invisible, 1.0 visible
     */
    public void setResizeViewAlpha(float alpha) {
        // For a card folder only the workspace and the name label are hidden, and only when both
        // exist; for the other kinds the whole view is faded.
        if (mCardFolder != null && mCardFolder.getCardFolderWorkspace() != null
            && mCardFolder.mFolderName != null) {
            mCardFolder.getCardFolderWorkspace().setAlpha(alpha);
            mCardFolder.mFolderName.setAlpha(alpha);
        }
        if (mFolderIcon != null) {
            mFolderIcon.setAlpha(alpha);
        }
        if (mBubbleTextView != null) {
            mBubbleTextView.setAlpha(alpha);
        }
    }

    public final int refreshLayoutParamsAndGetFingerWidth(float itemLastColScale, DragLayer.LayoutParams parent) {
        // Returns the undamped finger width and, as a side effect, moves the frame's own width and
        // x by the damped delta. With no horizontal border active, the baseline width minus
        // padding is returned and parent is left untouched.
        int newFingerWidth = mBaselineWidth - mDrawablePadding.left - mDrawablePadding.right;
        if (parent == null) {
            return newFingerWidth;
        }
        // Dragging the left border keeps the right edge fixed. For example, baseline 300, mDeltaX
        // -40 and scale 0.5 give width 320 and x = baselineX - 20. Changes that would go below the
        // minimum width plus padding are dropped, so the frame stops at its minimum instead of
        // inverting.
        if (mLeftBorderActive) {
            int newWidth = (int) (mBaselineWidth - mDeltaX
                * itemLastColScale);
            if (newWidth >= mExpandRangeCalculator.getMinWith() + mDrawablePadding.left
                + mDrawablePadding.right) {
                parent.x = (int) (mBaselineX + mDeltaX
                    * itemLastColScale);
                parent.width = newWidth;
            }
            // The finger width uses the drag layer's raw delta, not the damped mDeltaX, and is not
            // clamped; leftward movement (negative delta) therefore increases it, matching the
            // left-border frame growth.
            newFingerWidth = mFrameInitWidth - mDrawablePadding.left - mDrawablePadding.right
                - mDragLayer.getDeltaX();
        } else if (mRightBorderActive) {
            // On the right border only the width changes, since the left edge stays at its current
            // x; the same minimum check applies.
            int newWidth = (int) (mBaselineWidth + mDeltaX
                * itemLastColScale);
            if (newWidth >= mExpandRangeCalculator.getMinWith() + mDrawablePadding.left
                + mDrawablePadding.right) {
                parent.width = newWidth;
            }
            newFingerWidth = mFrameInitWidth - mDrawablePadding.left - mDrawablePadding.right
                + mDragLayer.getDeltaX();
        }
        return newFingerWidth;
    }

    public final int refreshLayoutParamsAndGetFingerHeight(float itemLastRowScale, DragLayer.LayoutParams parent) {
        // The vertical counterpart of the width method: the top border moves y and height together
        // so the bottom edge stays fixed, the bottom border changes height only, and the minimum
        // height plus padding bounds both.
        int newFingerHeight = mBaselineHeight - mDrawablePadding.top - mDrawablePadding.bottom;
        if (parent == null) {
            return newFingerHeight;
        }
        if (mTopBorderActive) {
            int newHeight = (int) (mBaselineHeight - mDeltaY
                * itemLastRowScale);
            if (newHeight >= mExpandRangeCalculator.getMinHeight() + mDrawablePadding.top
                + mDrawablePadding.bottom) {
                parent.y = (int) (mBaselineY
                    + mDeltaY * itemLastRowScale);
                parent.height = newHeight;
            }
            // Dragging up gives a negative raw delta, so subtracting it makes the finger height
            // grow when the top border is pulled outward.
            newFingerHeight = mFrameInitHeight - mDrawablePadding.top - mDrawablePadding.bottom
                - mDragLayer.getDeltaY();
        } else if (mBottomBorderActive) {
            int newHeight = (int) (mBaselineHeight + mDeltaY
                * itemLastRowScale);
            if (newHeight >= mExpandRangeCalculator.getMinHeight() + mDrawablePadding.top
                + mDrawablePadding.bottom) {
                parent.height = newHeight;
            }
            newFingerHeight = mFrameInitHeight - mDrawablePadding.top - mDrawablePadding.bottom
                + mDragLayer.getDeltaY();
        }
        return newFingerHeight;
    }

    // the frame follows the finger faster when it is being enlarged
    public final float initScaleX() {
        // Returns 0.5 when the active start/end border moves outward and 0.25 otherwise. For
        // example, the end border with mDeltaX 80 moves the frame by 40 px, and dragging it back
        // by 80 moves it by 20.
        return (mIsEndBorderActive && mDeltaX > 0) || (mIsStartBorderActive && mDeltaX < 0) ? 0.5f : 0.25f;
    }

    public final float initScaleY() {
        // The same rule for rows: pulling the top border up (negative delta) or the bottom border
        // down (positive delta) uses 0.5, any other movement 0.25.
        return (mTopBorderActive && mDeltaY < 0) || (mBottomBorderActive && mDeltaY > 0) ? 0.5f : 0.25f;
    }

    public final void refreshLayoutFollowFinger(float itemLastColScale, float itemLastRowScale,
        int newFingerWidth, int newFingerHeight) {
        // The card folder icon copies are repositioned before the span check, since
        // resizeViewIfNeeded may start an animation that takes over from this point; requestLayout
        // then applies the frame's changed layout params.
        if (mResizeView instanceof CardFolder) {
            refreshCardFolderItemLayout(itemLastColScale, itemLastRowScale);
        }
        resizeViewIfNeeded(newFingerWidth, newFingerHeight);
        requestLayout();
    }

    public final void refreshCardFolderItemLayout(float itemLastColScale, float itemLastRowScale) {
        // Spreads the damped delta across the copies by their cell. Next to a start or top border
        // a copy moves by the full amount; on the far side it stays put. Cells between move by a
        // linear share.
        if (mCardFolder == null || mCardFolder.getCalculator() == null) {
            return;
        }
        CardFolderCalculator cardCalculator = mCardFolder.getCalculator();
        for (ResizeAnimItem animItem : mResizeAnimItemList) {
            ImageView itemImageView = animItem.mImageView;
            // Background entries have no ImageView and are skipped here; their size is driven
            // through refreshBackgroundParams instead.
            if (itemImageView == null) {
                continue;
            }
            ViewGroup.LayoutParams lp = itemImageView.getLayoutParams();
            if (lp instanceof DragLayer.LayoutParams) {
                DragLayer.LayoutParams layoutParams = (DragLayer.LayoutParams) lp;
                float itemX = animItem.getInitX();
                int maxColumn = cardCalculator.getCardFolderMaxColumns();
                // A single column or row is skipped, both because maxColumn - 1 would be a zero
                // divisor and because one column has nothing to spread. For example, 4 columns,
                // mDeltaX 60 and scale 0.5 give 30 px; with the end border active, columns 0 to 3
                // move 0, 10, 20 and 30 px.
                if (maxColumn != 1) {
                    if (mIsStartBorderActive) {
                        itemX = animItem.getInitX() + mDeltaX * itemLastColScale
                            * (maxColumn - 1 - animItem.getCellX()) / (maxColumn - 1);
                    }
                    if (mIsEndBorderActive) {
                        itemX = animItem.getInitX()
                            + mDeltaX * itemLastColScale * animItem.getCellX() / (maxColumn - 1);
                    }
                }
                // Both positions are truncated to whole pixels, and both start from the init
                // position rather than the last position, so repeated moves do not accumulate
                // rounding.
                layoutParams.setX((int) itemX);
                float itemY = animItem.getInitY();
                int maxRow = cardCalculator.getCardFolderMaxRows();
                if (maxRow != 1) {
                    if (mTopBorderActive) {
                        itemY = animItem.getInitY() + mDeltaY * itemLastRowScale
                            * (maxRow - 1 - animItem.getCellY()) / (maxRow - 1);
                    }
                    if (mBottomBorderActive) {
                        itemY = animItem.getInitY()
                            + mDeltaY * itemLastRowScale * animItem.getCellY() / (maxRow - 1);
                    }
                }
                layoutParams.setY((int) itemY);
            }
        }
    }

    @Override
    public boolean beginResizeIfPointInRegion(int inX, int inY) {
        // Any running reverse or resize animation is cancelled first, so that a new touch starts
        // from the frame's current state instead of competing with an animation.
        Logger.info(TAG, "beginResizeIfPointInRegion");
        ResizeReverseAnimation.getInstance().cancelAnimation();
        CardFolderResizeAnimation.getInstance().cancelAnimation();
        initBorderActiveAndBaseLine(inX, inY, true, true);
        boolean result = mLeftBorderActive || mRightBorderActive || mTopBorderActive || mBottomBorderActive;
        // Reset the info of resize view's Width、Height
        mFrameInitWidth = getMeasuredWidth();
        mFrameInitHeight = getMeasuredHeight();
        if (result) {
            setHandleAlpha();
            initResizeItemList();
        }
        return result;
    }

    /**
     * init border
     *
     * @param inX finger x
     * @param inY finger y
     * @param horizontalActive whether the left and right borders may become active
     * @param verticalActive whether the top and bottom borders may become active
     */
    @Override
    public void initBorderActiveAndBaseLine(int inX, int inY, boolean horizontalActive, boolean verticalActive) {
        // Picks one axis by which pair of edges is closer to the touch. For example, on a 200 x
        // 300 frame a touch at (10, 150) is 10 px from a side edge and 150 px from top or bottom,
        // so only the horizontal borders can become active. Ties go to the vertical axis.
        int offset = 0;
        final int width = getWidth();
        final int height = getHeight();
        int mind = Math.min(inX, width - inX);
        int minDelta = Math.min(inY, height - inY);
        if (mind < minDelta) {
            offset = 1;
        }
        // A border becomes active only when the touch lies within mTouchTargetWidth of it, on the
        // chosen axis, and when the caller allows that axis.
        mLeftBorderActive = inX < mTouchTargetWidth && offset != 0 && horizontalActive;
        mRightBorderActive = inX > width - mTouchTargetWidth && offset != 0 && horizontalActive;
        mTopBorderActive = inY < mTouchTargetWidth && offset == 0 && verticalActive;
        mBottomBorderActive = inY > height - mTouchTargetWidth && offset == 0 && verticalActive;
        // The baselines are the frame's measured size and its current left/top; the damped deltas
        // in the refresh methods are applied relative to these.
        mBaselineWidth = getMeasuredWidth();
        mBaselineHeight = getMeasuredHeight();
        mBaselineX = getLeft();
        mBaselineY = getTop();
    }

    public void initResizeItemList() {
        removeAllView();
        initCarFolderIconItems(mCardFolder);
        initFolderIconItem(mFolderIcon);
        initBubbleTextItem(mBubbleTextView);
    }

    // init single item mask
    public final void initBubbleTextItem(BubbleTextView textView) {
        // Maps the icon's cell into drag layer coordinates and centres the icon horizontally in
        // the cell at edit scale. For example, cell width 100, icon 60 and edit scale 0.9 give an
        // x offset of 18 px; the top padding is scaled the same way.
        if (textView == null || mLauncher == null || mDragLayer == null || mCellLayout == null) {
            return;
        }
        Logger.info(TAG, "initBubbleTextItem");
        final int[] pos = new int[] {textView.getLeft(), textView.getTop()};
        mDragLayer.getDescendantCoordRelativeToSelf(mCellLayout.getShortcutsAndWidgets(), pos);
        CellNumCalculator cellNumCalculator = CellNumCalculator.getInstance(mLauncher);
        float cellWidth = cellNumCalculator.getCellWidth();
        int iconSize = (int) cellNumCalculator.getIconSize(true);
        float itemX = pos[0] + (cellWidth - iconSize) / 2.0f * mEditScale;
        float itemY = pos[1] + textView.getPaddingTop() * mEditScale;
        // The background is inset from the icon square by a fixed fraction of the icon size on
        // every side.
        initBackgroundItemForSingleCell(itemX, itemY, iconSize, (int) (iconSize * 0.052083332f));
        addResizeAnimItem4BubbleTextView(textView, new Point((int) itemX, (int) itemY),
            cellWidth, iconSize);
    }

    public final void addResizeAnimItem4BubbleTextView(BubbleTextView bubbleTextView,
        Point androidUItemLT, float itemCellWidth, int iconSize) {
        if (bubbleTextView == null) {
            return;
        }
        // The copy is laid out at full icon size at the computed point. initImageView then scales
        // it by the edit scale about its top-left pivot, so its visible top-left stays on that
        // point.
        ResizeAnimItem animItem = new ResizeAnimItem();
        animItem.setInitX(androidUItemLT.x);
        animItem.setInitY(androidUItemLT.y);
        animItem.setInitScale(mEditScale);
        animItem.setIsSingleCell(true);
        // The icon drawable is rendered into a square bitmap of iconSize, so the copy does not
        // share drawable state with the live view.
        final Bitmap bmp = GraphicUtil.drawableToBitmap(bubbleTextView.getIcon(), iconSize, iconSize);
        ImageView resizeItemIcon = new ImageView(mLauncher);
        BaseDragLayer.LayoutParams layoutParams = new DragLayer.LayoutParams(iconSize, iconSize);
        layoutParams.x = (int) animItem.getInitX();
        layoutParams.y = (int) animItem.getInitY();
        layoutParams.isCustomPosition = true;
        mDragLayer.addView(resizeItemIcon, layoutParams);
        resizeItemIcon.setImageBitmap(bmp);
        initImageView(resizeItemIcon, animItem);
    }

    // init single item mask
    public final void initFolderIconItem(FolderIcon folderIcon) {
        Logger.info(TAG, "initFolderIconItem");
        // Follows the same geometry as the shortcut case, but the background inset comes from the
        // current layout config's folder icon padding scale instead of the fixed fraction.
        if (folderIcon == null || mLauncher == null || mDragLayer == null || mCellLayout == null) {
            return;
        }
        final int[] pos = new int[] {folderIcon.getLeft(), folderIcon.getTop()};
        mDragLayer.getDescendantCoordRelativeToSelf(mCellLayout.getShortcutsAndWidgets(), pos);
        float paddingPercentage = LayoutConfigFactory.readCurrentConfig(mLauncher).getFolderIconPaddingScale();
        CellNumCalculator cellNumCalculator = CellNumCalculator.getInstance(mLauncher);
        float cellWidth = cellNumCalculator.getCellWidth();
        int iconSize = (int) cellNumCalculator.getIconSize(true);
        float itemX = pos[0] + (cellWidth - iconSize) / 2.0f * mEditScale;
        float itemY = pos[1] + folderIcon.getPaddingTop() * mEditScale;
        initBackgroundItemForSingleCell(itemX, itemY, iconSize, (int) (iconSize * paddingPercentage));
        addResizeAnimItem4FolderIcon(folderIcon, new Point((int) itemX, (int) itemY), cellWidth, iconSize);
    }

    public final void addResizeAnimItem4FolderIcon(FolderIcon folderIcon, Point androidUItemLT,
        float itemCellWidth, int iconSize) {
        ResizeAnimItem animItem = new ResizeAnimItem();
        animItem.setInitX(androidUItemLT.x);
        animItem.setInitY(androidUItemLT.y);
        animItem.setInitScale(mEditScale);
        animItem.setIsSingleCell(true);
        // The folder's preview items are drawn from the origin into an empty square bitmap of the
        // icon size, giving a static snapshot for the copy.
        final Bitmap bmp = Bitmap.createBitmap(iconSize, iconSize, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(bmp);
        folderIcon.drawAllPreviewItems(c, 0, 0);
        ImageView resizeItemIcon = new ImageView(mLauncher);
        BaseDragLayer.LayoutParams layoutParams = new DragLayer.LayoutParams(iconSize, iconSize);
        layoutParams.x = (int) animItem.getInitX();
        layoutParams.y = (int) animItem.getInitY();
        layoutParams.isCustomPosition = true;
        mDragLayer.addView(resizeItemIcon, layoutParams);
        resizeItemIcon.setImageBitmap(bmp);
        initImageView(resizeItemIcon, animItem);
    }

    public final void initBackgroundItemForSingleCell(float itemX, float itemY, int iconSize, int cellMargin) {
        if (mFolderIcon == null && mBubbleTextView == null && mDragLayer == null) {
            return;
        }
        ResizeAnimItem animItem = new ResizeAnimItem();
        animItem.setIsBackground(true);
        // The background's top-left is inset by the scaled margin and moved out by the drawable
        // padding, so its bounds are in frame coordinates. For example, icon 60, margin 3 and edit
        // scale 0.9 give a background of (int)(54 x 0.9) = 48 px plus padding.
        animItem.setInitX(itemX + cellMargin * mEditScale - mDrawablePadding.left);
        animItem.setInitY(itemY + cellMargin * mEditScale - mDrawablePadding.top);
        int backgroundSize = (int) ((iconSize - cellMargin * 2) * mEditScale);
        animItem.setInitWidth(backgroundSize + mDrawablePadding.left + mDrawablePadding.right);
        animItem.setInitHeight(backgroundSize + mDrawablePadding.top + mDrawablePadding.bottom);
        // Builds the on-screen background view as a side effect; this entry itself only records
        // the initial bounds and gets no ImageView.
        initResizeViewBg();
        mResizeAnimItemList.add(animItem);
    }

    /**
     * The background entry for a card folder starts at the given top-left, which the caller has
     * already shifted by the padding. Its size is the calculator's workspace size at edit scale
     * plus the padding on both sides.
     */
    public final void initBackgroundItemForCardFolder(float cardFolderInitLeft, float cardFolderInitTop) {
        if (mCardFolder == null || mCardFolder.getCalculator() == null
            || mCardFolder.getCardFolderWorkspace() == null || mDragLayer == null) {
            return;
        }
        ResizeAnimItem animItem = new ResizeAnimItem();
        animItem.setIsBackground(true);
        animItem.setInitX(cardFolderInitLeft);
        animItem.setInitY(cardFolderInitTop);
        CardFolderCalculator calculator = mCardFolder.getCalculator();
        // initial width of the resizing view's background
        float initWidth = calculator.getCardFolderWorkSpaceWidth() * mEditScale;
        animItem.setInitWidth((int) (initWidth + mDrawablePadding.left + mDrawablePadding.right));
        // initial height of the resizing view's background
        float initHeight = calculator.getCardFolderWorkSpaceHeight() * mEditScale;
        animItem.setInitHeight((int) (initHeight + mDrawablePadding.top + mDrawablePadding.bottom));
        initResizeViewBg();
        mResizeAnimItemList.add(animItem);
    }

    // remove every view added for mResizeAnimItemList, if there is any
    public final void removeAllView() {
        Logger.info(TAG, "remove all add ImageVie and BackgroundLayout");
        // Each copy is detached from whatever parent holds it, then the list is cleared and the
        // background removed. Skipping this before a rebuild would leave stale ImageViews on the
        // drag layer.
        for (ResizeAnimItem animItem : mResizeAnimItemList) {
            ImageView imageView = animItem.getImageView();
            if (imageView != null) {
                ViewParent viewParent = imageView.getParent();
                if (viewParent instanceof ViewGroup) {
                    ((ViewGroup) viewParent).removeView(imageView);
                }
            }
        }
        mResizeAnimItemList.clear();
        clearBackgroundAnimationView();
    }

    public final void initCarFolderIconItems(CardFolder cardFolder) {
        if (mLauncher == null || cardFolder == null || mDragLayer == null) {
            return;
        }
        Logger.info(TAG, "initCarFolderIconItems");
        CardFolderCalculator calculator = cardFolder.getCalculator();
        float cardCellWidth = CellNumCalculator.getInstance(getContext()).getCellWidth();
        int[] pos = new int[] {cardFolder.getLeft(), cardFolder.getTop()};
        mDragLayer.getDescendantCoordRelativeToSelf(mCellLayout.getShortcutsAndWidgets(), pos);
        // The card body is the workspace centred within its spanX cells. For example, span 2, cell
        // width 100, workspace 180 and edit scale 0.9 put it (200 - 180) x 0.9 / 2 = 9 px from the
        // cell edge, before the padding is subtracted.
        float cardFolderInitLeft = pos[0]
            + (calculator.getCardFolderSpanX() * cardCellWidth
            - calculator.getCardFolderWorkSpaceWidth()) * mEditScale / 2.0f - mDrawablePadding.left;
        float cardFolderInitTop = pos[1] + cardFolder.getPaddingTop() * mEditScale - mDrawablePadding.top;
        initBackgroundItemForCardFolder(cardFolderInitLeft, cardFolderInitTop);
        List<ShortcutInfo> folderShortcuts = cardFolder.getInfo().getFolderShortcutList();
        int iconMax = calculator.getCardFolderMaxTotalIconCount();
        // The shortcut list is sorted in place before slots are read from it, so absolute slot
        // indexes match the order in which the card lays out its icons.
        CardFolderUtils.sortFolderShortcuts(folderShortcuts);
        PagedView workspace = cardFolder.getCardFolderWorkspace();
        int currentPage;
        // In right-to-left layouts the page index is counted from the last page, so the slot range
        // below maps to the page actually on screen.
        if (RtlUtil.isRtl(getResources())) {
            currentPage = workspace.getPageCount() - 1 - workspace.getCurrentPage();
        } else {
            currentPage = workspace.getCurrentPage();
        }
        // Absolute index of the first slot on the visible page. For example, 8 normal slots on
        // page 1 start at 8, and with 9 total slots the loop below runs from 16 down to 8.
        int currentPageIconStartPosition = calculator.getCardFolderMaxNormalIconCount() * currentPage;
        int realCount = cardFolder.getFolderInfo().getFolderShortcutCount();
        //add icons from bottom to top,because,when the card expands a certain distance,
        // the lower icon will overlap theHigh level icon
        for (int i = iconMax - 1 + currentPageIconStartPosition; i >= currentPageIconStartPosition; i--) {
            // A slot gets a copy when it holds a shortcut, or when it is one of the extra slots
            // past the normal capacity and the page's normal slots are all filled. Because &&
            // binds tighter than ||, the second test is the whole right-hand side.
            if (i < realCount || (i - currentPageIconStartPosition)
                >= calculator.getCardFolderMaxNormalIconCount()
                && currentPageIconStartPosition + calculator.getCardFolderMaxNormalIconCount()
                <= realCount) {
                addResizeAnimItem(cardFolder, new Point((int) cardFolderInitLeft, (int) cardFolderInitTop),
                        i, currentPageIconStartPosition, folderShortcuts);
            }
        }
    }

    public final void addResizeAnimItem(CardFolder cardFolder, Point cardFolderInitPoint, int index,
        int pageIndex, List<ShortcutInfo> checkedFolderItems) {
        // index is the absolute slot and pageIndex the first slot of the page, so the preview
        // parameters are asked for the position within the page; when none exist the slot gets no
        // copy.
        FolderIcon.PreviewItemDrawingParams previewInitParams =
            cardFolder.computeAllPreviewItemDrawingParams(index - pageIndex, null, 0);
        if (previewInitParams == null) {
            return;
        }
        // get anim item data
        ResizeAnimItem animItem = new ResizeAnimItem();
        // The copy's position is the card's top-left plus padding plus the preview translation at
        // edit scale, and its scale combines the preview scale with the edit scale.
        animItem.setInitX(cardFolderInitPoint.x + mDrawablePadding.left
                + previewInitParams.transX * mEditScale);
        animItem.setInitY(cardFolderInitPoint.y + mDrawablePadding.top
                + previewInitParams.transY * mEditScale);
        animItem.setInitScale(previewInitParams.scale * mEditScale);
        animItem.setPosition(index);
        CardFolderCalculator calculator = cardFolder.getCalculator();
        int normalIconCapacity = calculator.getCardFolderMaxNormalIconCount();
        // Slots past the normal capacity are pinned to the last column and row, so they move with
        // the bottom-end corner. Other slots are row-major: for example, 3 columns, capacity 9 and
        // index 13 give 13 % 9 = 4, so column 1 and row 1.
        if (index - pageIndex >= normalIconCapacity) { // In the area'+'Whole grid position
            animItem.setCellX(calculator.getCardFolderMaxColumns() - 1);
            animItem.setCellY(calculator.getCardFolderMaxRows() - 1);
        } else {
            int cellX = (index % normalIconCapacity)
                % calculator.getCardFolderMaxColumns();
            animItem.setCellX(cellX);
            int cellY = (index % normalIconCapacity)
                / calculator.getCardFolderMaxColumns();
            animItem.setCellY(cellY);
        }
        // A slot strictly past the normal capacity that still has a shortcut gets the alpha of
        // CardFolderUtils' empty-preview foreground for that overflow position, which
        // initImageView applies as a dark tint.
        if (index - pageIndex > normalIconCapacity && index < checkedFolderItems.size()) {
            animItem.initMaskAlpha = Color.alpha(
                CardFolderUtils.getEmptyPreviewForeground(index - pageIndex - normalIconCapacity));
        }
        int iconSize = (int) CellNumCalculator.getInstance(getContext()).getIconSize(true);
        BaseDragLayer.LayoutParams layoutParams = new DragLayer.LayoutParams(iconSize, iconSize);
        layoutParams.x = (int) animItem.getInitX();
        layoutParams.y = (int) animItem.getInitY();
        layoutParams.isCustomPosition = true;
        ImageView resizeItemIcon = new ImageView(getContext());
        resizeItemIcon.setAlpha(1F);
        resizeItemIcon.setPivotX(0f);
        resizeItemIcon.setPivotY(0f);
        mDragLayer.addView(resizeItemIcon, layoutParams);
        Optional<Bitmap> bitmapOpt = Optional.empty();
        // Only slots holding a shortcut get a bitmap; other slots keep an empty ImageView that is
        // still added and tracked, so the list always has one entry per laid-out slot.
        if (index < checkedFolderItems.size()) {
            ShortcutInfo shortcutInfo = checkedFolderItems.get(index);
            FastBitmapDrawable fastBitmapDrawable = Utilities.createIconDrawable(shortcutInfo.getIcon());
            // The restriction tint is applied to the drawable before masking, so it ends up in the
            // bitmap the copy shows.
            checkMarkByParentControl(Launcher.getLauncher(), shortcutInfo, fastBitmapDrawable);
            bitmapOpt = CardFolderAnimUtils.maskBitmapForPreView(fastBitmapDrawable, iconSize);
        }
        bitmapOpt.ifPresent(resizeItemIcon::setImageBitmap);
        initImageView(resizeItemIcon, animItem);
    }

    public final void initImageView(ImageView resizeItemIcon, ResizeAnimItem animItem) {
        if (resizeItemIcon == null || animItem == null) {
            return;
        }
        // The top-left pivot lets scaling shrink the copy towards its laid-out x/y rather than its
        // centre, which the position maths above relies on.
        resizeItemIcon.setPivotX(0f);
        resizeItemIcon.setPivotY(0f);
        resizeItemIcon.setScaleX(animItem.getInitScale());
        resizeItemIcon.setScaleY(animItem.getInitScale());
        // The tint is black with initMaskAlpha drawn SRC_ATOP. With the default alpha of 0 the
        // source is transparent and the icon is unchanged.
        PorterDuffColorFilter porterDuffColorFilter =
            new PorterDuffColorFilter(Color.argb(animItem.initMaskAlpha, 0, 0, 0), PorterDuff.Mode.SRC_ATOP);
        resizeItemIcon.setColorFilter(porterDuffColorFilter);
        // The ImageView is linked before the entry is added, so every icon entry in the list
        // carries its view.
        animItem.setImageView(resizeItemIcon);
        mResizeAnimItemList.add(animItem);
    }

    public final void checkMarkByParentControl(Launcher launcher, ShortcutInfo shortcutInfo, Drawable drawable) {
        if (launcher == null || shortcutInfo == null || drawable == null) {
            return;
        }
        String packageName = shortcutInfo.getInfoPackageName();
        // The icon is tinted only when student mode is on and the package is restricted; otherwise
        // the drawable is left untouched.
        final boolean shouldRestrict = RestrictedAppUtilities.isStudentMode()
                && RestrictedAppUtilities.checkIsRestricted(packageName);
        if (shouldRestrict) {
            drawable.setColorFilter(launcher.getResources().getColor(R.color.filter_color),
                    PorterDuff.Mode.SRC_ATOP);
        }
    }

    public void resizeViewIfNeeded(int newFingerWidth, int newFingerHeight) {
        // Card folders can change to any supported span or collapse to one cell; single-cell items
        // can only grow into a 2x1 or 1x2 card.
        if (mResizeView instanceof CardFolder) {
            resizeCardFolderIfNeeded(newFingerWidth, newFingerHeight);
        } else {
            if (mResizeView instanceof FolderIcon) {
                resizeFolderIconIfNeed(newFingerWidth, newFingerHeight);
            } else if (mResizeView instanceof BubbleTextView) {
                resizeBubbleTextViewIfNeed(newFingerWidth, newFingerHeight);
            }
        }
    }

    public final void resizeBubbleTextViewIfNeed(int newFingerWidth, int newFingerHeight) {
        if (mBubbleTextView == null) {
            return;
        }
        // A fresh GridCell receives the target cell and span; the transform animation starts only
        // when the check filled it with a placeable target.
        ShortcutInfo itemInfo = mBubbleTextView.getInfo();
        GridCell gridCell = new GridCell();
        if (transformSingleCellToCardFolder(itemInfo, newFingerWidth, newFingerHeight, gridCell)) {
            transFormBubbleTextViewToCardFolderWithAnimation(gridCell);
        }
    }

    public final void transFormBubbleTextViewToCardFolderWithAnimation(GridCell gridCell) {
        if (mBubbleTextView != null && gridCell != null) {
            CardFolderResizeAnimation.getInstance().startResizeAnimationFromBubbleTextView(
                mBubbleTextView, gridCell, mResizeAnimItemList, this);
        }
    }

    public final void resizeFolderIconIfNeed(int newFingerWidth, int newFingerHeight) {
        if (mFolderIcon == null) {
            return;
        }
        FolderInfo itemInfo = mFolderIcon.getInfo();
        GridCell gridCell = new GridCell();
        if (transformSingleCellToCardFolder(itemInfo, newFingerWidth, newFingerHeight, gridCell)) {
            transformFolderIconToCardFolderWithAnimation(gridCell);
        }
    }

    public final void transformFolderIconToCardFolderWithAnimation(GridCell gridCell) {
        if (mFolderIcon != null && gridCell != null) {
            CardFolderResizeAnimation.getInstance().startResizeAnimationFromFolderIcon(
                mFolderIcon, gridCell, mResizeAnimItemList, this);
        }
    }

    public final boolean transformSingleCellToCardFolder(ItemInfo itemInfo, int newFingerWidth,
        int newFingerHeight, GridCell gridCell) {
        // 2X1
        if (newFingerWidth > mExpandRangeCalculator.getTwoLimitX()
            && newFingerHeight < mExpandRangeCalculator.getTwoLimitY()) {
            return isNeedResize(itemInfo, gridCell, 2, 1);
        }
        // 1X2
        if (newFingerWidth < mExpandRangeCalculator.getTwoLimitX()
            && newFingerHeight > mExpandRangeCalculator.getTwoLimitY()) {
            return isNeedResize(itemInfo, gridCell, 1, 2);
        }
        return false;
    }

    public final void resizeCardFolderIfNeeded(int nowFrameWidth, int nowFrameHeight) {
        if (mCardFolder == null || mCardFolder.getCalculator() == null) {
            return;
        }
        FolderInfo folderInfo = mCardFolder.getFolderInfo();
        if (folderInfo == null) {
            return;
        }
        GridCell gridCell = new GridCell();
        // Item type 15 is what the code names a short card folder; the maximum limits also depend
        // on the current spans and the real shortcut count.
        boolean isShortCardFolder = folderInfo.getItemType() == 15;
        int cardSpanX = folderInfo.getSpanX();
        int cardSpanY = folderInfo.getSpanY();
        int shortcutCount = folderInfo.getRealShortcutCount();
        // A finger size past either maximum starts the reverse animation, unless some animation is
        // already running, and stops the checks, so no larger target is ever tried.
        if (nowFrameWidth > mExpandRangeCalculator.getMaxLimitX(isShortCardFolder, cardSpanX,
            cardSpanY, shortcutCount) || nowFrameHeight > mExpandRangeCalculator.getMaxLimitY(
                isShortCardFolder, cardSpanX, cardSpanY, shortcutCount)) {
            if (!ResizeReverseAnimation.getInstance().getIsInReverseAnimation()
                && !CardFolderResizeAnimation.getInstance().getIsInResizeAnimation()) {
                ResizeReverseAnimation.getInstance().startResizeReverseAnimation(mResizeAnimItemList, this);
            }
            return;
        }
        // Once supportResize returns true, the collapse to a single cell is never tried, even when
        // the target spans are zero and nothing is animated.
        if (supportResize(nowFrameWidth, nowFrameHeight, gridCell)) {
            if (gridCell.getSpanX() != 0 && gridCell.getSpanY() != 0) {
                resizeCardFolderWithAnimation(gridCell);
            }
            return;
        }
        // Collapsing is tried only after no multi-cell target matched.
        if (transformToSingleCell(nowFrameWidth, nowFrameHeight, gridCell)) {
            transformToSingleCellWidthAnimation(mCardFolder, gridCell);
        }
    }

    public final void transformToSingleCellWidthAnimation(CardFolder cardFolder, GridCell gridCell) {
        // Collapsing to one cell uses the same card folder animation entry as a resize; the 1x1
        // GridCell is what tells them apart.
        CardFolderResizeAnimation.getInstance().startResizeAnimationFromCardFolder(
            cardFolder, gridCell, mResizeAnimItemList, this);
    }

    public final boolean transformToSingleCell(int newWidth, int newHeight, GridCell gridCell) {
        // Only 1x2 and 2x1 cards collapse, and only when both finger dimensions are below the
        // two-cell limits. The cell kept is the one away from the dragged border.
        if (mCardFolder == null) {
            return false;
        }
        ItemInfo info = mCardFolder.getFolderInfo();
        final int spanX = info.getSpanX();
        final int spanY = info.getSpanY();
        if (newWidth < mExpandRangeCalculator.getTwoLimitX() && newHeight < mExpandRangeCalculator.getTwoLimitY()) {
            if (spanX == 1 && spanY == 2) {
                // Pulling the top border of a 1x2 keeps its lower cell. For example, a card at (1,
                // 2) becomes 1x1 at (1, 3); the bottom border keeps (1, 2).
                if (mTopBorderActive) {
                    gridCell.setCellX(info.getCellX());
                    gridCell.setCellY(info.getCellY() + spanY - 1);
                    gridCell.setSpanX(1).setSpanY(1);
                    return true;
                }
                if (mBottomBorderActive) {
                    gridCell.setCellX(info.getCellX());
                    gridCell.setCellY(info.getCellY());
                    gridCell.setSpanX(1).setSpanY(1);
                    return true;
                }
            } else if (spanX == 2 && spanY == 1) {
                // For a 2x1 the start border keeps cellX + 1 and the end border keeps cellX. With
                // no relevant border active the method returns false and gridCell is left
                // unchanged.
                if (mIsStartBorderActive) {
                    gridCell.setCellX(info.getCellX() + spanX - 1);
                    gridCell.setCellY(info.getCellY());
                    gridCell.setSpanX(1).setSpanY(1);
                    return true;
                }
                if (mIsEndBorderActive) {
                    gridCell.setCellX(info.getCellX());
                    gridCell.setCellY(info.getCellY());
                    gridCell.setSpanX(1).setSpanY(1);
                    return true;
                }
            }
        }
        return false;
    }

    public final void resizeCardFolderWithAnimation(GridCell gridCell) {
        if (mCardFolder != null && gridCell != null) {
            CardFolderResizeAnimation.getInstance().startResizeAnimationFromCardFolder(
                mCardFolder, gridCell, mResizeAnimItemList, this);
        }
    }

    public final boolean supportResize(int newWidth, int newHeight, GridCell gridCell) {
        if (mCardFolder == null || mCardFolder.getCalculator() == null
            || mCardFolder.getFolderInfo() == null) {
            return false;
        }
        FolderInfo folderInfo = mCardFolder.getFolderInfo();
        // Tablets and phones share most handlers; the phone variant also sends cards five cells
        // wide to the 4xN handlers.
        return RoPropConstant.IS_TABLET ? supportResizeCardFolder4Pad(newWidth, newHeight, folderInfo, gridCell) :
            supportResizeCardFolder4Phone(newWidth, newHeight, folderInfo, gridCell);
    }

    /**
     * resize CardFolder to whole grid,Used to realize whether to support fingerprint(position)
     *
     * @param newWidth finger width
     * @param newHeight finger height
     * @param folderInfo info of the card folder
     * @param gridCell receives the target cell
     * @return whether the card folder can be resized
     */
    public final boolean supportResizeCardFolder4Pad(int newWidth, int newHeight, FolderInfo folderInfo,
        GridCell gridCell) {
        // Dispatches on the card's current span to a handler that lists the targets reachable from
        // it. Spans not listed, such as 3x3 or 5x1, cannot resize on a tablet.
        int cardSpanX = folderInfo.getSpanX();
        int cardSpanY = folderInfo.getSpanY();
        if (cardSpanX == 1 && cardSpanY == 2) {
            return dealWith1X2Span(folderInfo, newWidth, newHeight, gridCell);
        }
        if (cardSpanX == 1 && cardSpanY == 3) {
            return dealWith1X3Span(folderInfo, newWidth, newHeight, gridCell);
        }
        if (cardSpanX == 1 && cardSpanY == 4) {
            return dealWith1X4Span(folderInfo, newWidth, newHeight, gridCell);
        }
        if (cardSpanX == 2 && cardSpanY == 1) {
            return dealWith2X1Span(folderInfo, newWidth, newHeight, gridCell);
        }
        if (cardSpanX == 2 && cardSpanY == 2) {
            return dealWith2X2Span(folderInfo, newWidth, newHeight, gridCell);
        }
        if (cardSpanX == 2 && cardSpanY == 3) {
            return dealWith2X3Span(folderInfo, newWidth, newHeight, gridCell);
        }
        if (cardSpanX == 2 && cardSpanY == 4) {
            return dealWith2X4Span(folderInfo, newWidth, newHeight, gridCell);
        }
        if (cardSpanX == 3 && cardSpanY == 1) {
            return dealWith3X1Span(folderInfo, newWidth, newHeight, gridCell);
        }
        if (cardSpanX == 3 && cardSpanY == 2) {
            return dealWith3X2Span(folderInfo, newWidth, newHeight, gridCell);
        }
        if (cardSpanX == 4 && cardSpanY == 1) {
            return dealWith4X1Span(folderInfo, newWidth, newHeight, gridCell);
        }
        if (cardSpanX == 4 && cardSpanY == 2) {
            return dealWith4X2Span(folderInfo, newWidth, newHeight, gridCell);
        }
        return false;
    }

    /**
     * resize CardFolder to whole grid,Used to realize whether to support fingerprint(position)
     *
     * @param newWidth finger width
     * @param newHeight finger height
     * @param folderInfo info of the card folder
     * @param gridCell receives the target cell
     * @return whether the card folder can be resized
     */
    public final boolean supportResizeCardFolder4Phone(int newWidth, int newHeight, FolderInfo folderInfo,
                                                  GridCell gridCell) {
        int cardSpanX = folderInfo.getSpanX();
        int cardSpanY = folderInfo.getSpanY();
        if (cardSpanX == 1 && cardSpanY == 2) {
            return dealWith1X2Span(folderInfo, newWidth, newHeight, gridCell);
        }
        if (cardSpanX == 1 && cardSpanY == 3) {
            return dealWith1X3Span(folderInfo, newWidth, newHeight, gridCell);
        }
        if (cardSpanX == 1 && cardSpanY == 4) {
            return dealWith1X4Span(folderInfo, newWidth, newHeight, gridCell);
        }
        if (cardSpanX == 2 && cardSpanY == 1) {
            return dealWith2X1Span(folderInfo, newWidth, newHeight, gridCell);
        }
        if (cardSpanX == 2 && cardSpanY == 2) {
            return dealWith2X2Span(folderInfo, newWidth, newHeight, gridCell);
        }
        if (cardSpanX == 2 && cardSpanY == 3) {
            return dealWith2X3Span(folderInfo, newWidth, newHeight, gridCell);
        }
        if (cardSpanX == 2 && cardSpanY == 4) {
            return dealWith2X4Span(folderInfo, newWidth, newHeight, gridCell);
        }
        if (cardSpanX == 3 && cardSpanY == 1) {
            return dealWith3X1Span(folderInfo, newWidth, newHeight, gridCell);
        }
        if (cardSpanX == 3 && cardSpanY == 2) {
            return dealWith3X2Span(folderInfo, newWidth, newHeight, gridCell);
        }
        // Five-wide cards are handled like four-wide ones here; supportResizeMaxSize then picks 4
        // or 5 columns from the grid's column count.
        if ((cardSpanX == 4 || cardSpanX == 5) && cardSpanY == 1) {
            return dealWith4X1Span(folderInfo, newWidth, newHeight, gridCell);
        }
        if ((cardSpanX == 4 || cardSpanX == 5) && cardSpanY == 2) {
            return dealWith4X2Span(folderInfo, newWidth, newHeight, gridCell);
        }
        return false;
    }

    public final boolean dealWith4X2Span(FolderInfo folderInfo, int newWidth, int newHeight, GridCell gridCell) {
        // handle4X2 -> 2X1/1X2/2X2/3X2/full width X1
        // 2X1
        if (newWidth < mExpandRangeCalculator.getFourLimitX()
            && newHeight < mExpandRangeCalculator.getTwoLimitY()) {
            // The branches are tested in order and the first match wins; here short finger heights
            // under the four-cell width become 2x1 before any wider target is considered.
            return isNeedResize(folderInfo, gridCell, 2, 1);
        }
        // 1X2
        if (newWidth < mExpandRangeCalculator.getTwoLimitX()
            && newHeight > mExpandRangeCalculator.getTwoLimitY()) {
            // A narrow, tall finger size also falls in the 2x2 range below, so listing 1x2 first
            // makes it win.
            return isNeedResize(folderInfo, gridCell, 1, 2);
        }
        // 2X2
        if (newWidth < mExpandRangeCalculator.getThreeLimitX()
            && newHeight > mExpandRangeCalculator.getTwoLimitY()) {
            return isNeedResize(folderInfo, gridCell, 2, 2);
        }
        // 3x2
        if (newWidth > mExpandRangeCalculator.getThreeLimitX()
            && newWidth < mExpandRangeCalculator.getFourLimitX()
            && newHeight > mExpandRangeCalculator.getTwoLimitY()) {
            return isNeedResize(folderInfo, gridCell, 3, 2);
        }
        // full width X1
        if (newWidth > mExpandRangeCalculator.getFourLimitX() && newHeight < mExpandRangeCalculator.getTwoLimitY()) {
            // Widths past FourLimitX with a short height become full width with one row;
            // supportResizeMaxSize decides how many columns that is.
            return supportResizeMaxSize(folderInfo, gridCell, 1);
        }
        return false;
    }

    public final boolean dealWith2X2Span(FolderInfo folderInfo, int newWidth, int newHeight, GridCell gridCell) {
        int itemType = folderInfo.getItemType();
        // Short card folders, item type 15, are kept out of the full-width, 2x3 and 3x2 targets.
        boolean isShortCardFolder = itemType == 15;
        // handle2X2 -> full width X2/1X2/2X1/2X3/3X2
        // full width X2
        if (newWidth > mExpandRangeCalculator.getFourLimitX()
            && newHeight > mExpandRangeCalculator.getTwoLimitY() && !isShortCardFolder) {
            return supportResizeMaxSize(folderInfo, gridCell, 2);
        }
        // 1X2
        if (newWidth < mExpandRangeCalculator.getTwoLimitX()
            && newHeight > mExpandRangeCalculator.getTwoLimitY()) {
            return isNeedResize(folderInfo, gridCell, 1, 2);
        }
        // 2X1
        if (newWidth > mExpandRangeCalculator.getTwoLimitX()
            && newHeight < mExpandRangeCalculator.getTwoLimitY()) {
            // This branch has no upper width bound, so any wide-and-short finger, even past
            // FourLimitX, becomes 2x1.
            return isNeedResize(folderInfo, gridCell, 2, 1);
        }
        // 2X3
        if (newWidth > mExpandRangeCalculator.getTwoLimitX()
            && newWidth < mExpandRangeCalculator.getThreeLimitX()
            && newHeight > mExpandRangeCalculator.getThreeLimitY() && !isShortCardFolder) {
            // 2x3 needs a width between the two- and three-cell limits and a height past
            // ThreeLimitY; a taller height with more width falls through to the 3x2 test, which
            // caps height below ThreeLimitY.
            return isNeedResize(folderInfo, gridCell, 2, 3);
        }
        // 3X2
        if (newWidth > mExpandRangeCalculator.getThreeLimitX()
            && newWidth < mExpandRangeCalculator.getFourLimitX()
            && newHeight > mExpandRangeCalculator.getTwoLimitY()
            && newHeight < mExpandRangeCalculator.getThreeLimitY() && !isShortCardFolder) {
            return isNeedResize(folderInfo, gridCell, 3, 2);
        }
        return false;
    }

    public final boolean dealWith2X3Span(FolderInfo folderInfo, int newWidth, int newHeight, GridCell gridCell) {
        // handle2X3 -> 2X2/2X4/1X3
        // 1X3
        if (newWidth < mExpandRangeCalculator.getTwoLimitX()
            && newHeight > mExpandRangeCalculator.getThreeLimitY()) {
            // A narrow finger keeps three rows; a wide finger with the height below the three-row
            // limit drops to 2x2; growing to 2x4 needs the height past FourLimitY.
            return isNeedResize(folderInfo, gridCell, 1, 3);
        }
        // 2X2
        if (newWidth > mExpandRangeCalculator.getTwoLimitX()
            && newHeight < mExpandRangeCalculator.getThreeLimitY()) {
            return isNeedResize(folderInfo, gridCell, 2, 2);
        }
        // 2X4
        if (newWidth > mExpandRangeCalculator.getTwoLimitX()
            && newHeight > mExpandRangeCalculator.getFourLimitY()) {
            return isNeedResize(folderInfo, gridCell, 2, 4);
        }
        return false;
    }

    public final boolean dealWith2X4Span(FolderInfo folderInfo, int newWidth, int newHeight, GridCell gridCell) {
        // handle2X4 -> 2X3/1X4
        // 1X4
        if (newWidth < mExpandRangeCalculator.getTwoLimitX()
            && newHeight > mExpandRangeCalculator.getFourLimitY()) {
            // From 2x4, a narrow finger at full height becomes 1x4, and a wide one below
            // FourLimitY becomes 2x3; anything else, including narrow and short, returns false.
            return isNeedResize(folderInfo, gridCell, 1, 4);
        }
        // 2X3
        if (newWidth > mExpandRangeCalculator.getTwoLimitX()
            && newHeight < mExpandRangeCalculator.getFourLimitY()) {
            return isNeedResize(folderInfo, gridCell, 2, 3);
        }
        return false;
    }

    public final boolean isNeedResize(ItemInfo folderInfo, GridCell gridCell, int expectSpanX, int expectSpanY) {
        // Fills gridCell with a target position and span, then checks it. The start and top
        // borders anchor the far edge: x = cellX + spanX - expectSpanX and y = cellY + spanY -
        // expectSpanY. For example, a 2x2 at (1, 1) grown to 3x2 from the start border goes to (0,
        // 1).
        if (folderInfo == null) {
            return false;
        }
        final int maxCountX = CellNumCalculator.getInstance(getContext()).getCellNumX();
        if (mIsStartBorderActive || mTopBorderActive) {
            // A target as wide as the grid always starts at column 0, whatever the anchor.
            int x = maxCountX == expectSpanX ? 0 : folderInfo.getCellX() + folderInfo.getSpanX() - expectSpanX;
            int y = folderInfo.getCellY() + folderInfo.getSpanY() - expectSpanY;
            gridCell.setCellX(x).setCellY(y);
        } else if (mIsEndBorderActive || mBottomBorderActive) {
            int x = maxCountX == expectSpanX ? 0 : folderInfo.getCellX();
            int y = folderInfo.getCellY();
            gridCell.setCellX(x).setCellY(y);
        }
        // The screen and container are copied from the item, so the space check runs on the same
        // page and container.
        gridCell.setSpanX(expectSpanX).setSpanY(expectSpanY).setScreenId(folderInfo.getScreenId())
            .setContainer(folderInfo.getContainer());
        boolean shortCard = folderInfo.getItemType() == 15;
        // The checks run in order (short-card capacity, grid bounds, free space). Each failure
        // starts the reverse animation and returns false, so true means gridCell holds a placeable
        // target.
        if (shortCard && !supportResizeForShortCard(folderInfo, gridCell)) {
            doReverseAnimation();
            return false;
        }
        String msg = "itemInfo:" + folderInfo + "; gridCell:" + gridCell + "; spanX:" + expectSpanX
            + "; spanY:" + expectSpanY;
        Logger.info(TAG, msg);
        // exceed workspace case
        if (isExceedWorkspace(gridCell)) {
            doReverseAnimation();
            Logger.info(TAG, "exceed workspace!");
            return false;
        }
        // Whether it can be placed
        if (!FindSpaceUtil.getInstance().isShortcutFindSpace(folderInfo, gridCell)) {
            Logger.info(TAG, "Failed to find vacant space");
            doReverseAnimation();
            return false;
        }
        return true;
    }

    public final boolean isExceedWorkspace(GridCell gridCell) {
        // True when the target starts before the grid or runs past its last cell. For example, 4
        // columns with cellX 2 and spanX 3 reach 5 > 4.
        final int countX = mCellLayout.getCountX();
        final int countY = mCellLayout.getCountY();
        return gridCell.getCellX() < 0 || gridCell.getCellX() + gridCell.getSpanX() > countX
            || gridCell.getCellY() < 0 || gridCell.getCellY() + gridCell.getSpanY() > countY;
    }

    public final void doReverseAnimation() {
        // Guarded so that a reverse animation is not started while either animation is already
        // running; many callers may request it on the same move.
        if (!ResizeReverseAnimation.getInstance().getIsInReverseAnimation()
            && !CardFolderResizeAnimation.getInstance().getIsInResizeAnimation()) {
            ResizeReverseAnimation.getInstance().startResizeReverseAnimation(mResizeAnimItemList, this);
        }
    }

    public final boolean dealWith2X1Span(FolderInfo folderInfo, int newWidth, int newHeight, GridCell gridCell) {
        // handle2X1 -> 2X2/1X1/3X2
        int itemType = folderInfo.getItemType();
        // The tests run in order: full width x2, 3x2 on tablets only, 3x1, 2x2, then a collapse to
        // 1x1 when both dimensions are small.
        boolean isShortCardFolder = itemType == 15;
        // 4X2
        if (newWidth > mExpandRangeCalculator.getFourLimitX() && newHeight > mExpandRangeCalculator.getTwoLimitY()
            && !isShortCardFolder) {
            // Past FourLimitX and TwoLimitY a normal card tries the full grid width with two rows.
            return supportResizeMaxSize(folderInfo, gridCell, 2);
        }
        // 3X2
        if (newWidth > mExpandRangeCalculator.getThreeLimitX()
            && newWidth < mExpandRangeCalculator.getFourLimitX()
            && newHeight > mExpandRangeCalculator.getTwoLimitY()
            && RoPropConstant.IS_TABLET && !isShortCardFolder) {
            return isNeedResize(folderInfo, gridCell, 3, 2);
        }
        // 3X1
        if (newWidth > mExpandRangeCalculator.getThreeLimitX() && newHeight < mExpandRangeCalculator.getTwoLimitY()) {
            // This 3x1 test has no upper width bound, so a short finger past ThreeLimitX becomes
            // 3x1 rather than full width.
            return isNeedResize(folderInfo, gridCell, 3, 1);
        }
        // 2X2
        if (newHeight > mExpandRangeCalculator.getTwoLimitY() && newWidth > mExpandRangeCalculator.getTwoLimitX()) {
            return isNeedResize(folderInfo, gridCell, 2, 2);
        }
        if (newWidth < mExpandRangeCalculator.getTwoLimitX()
            && newHeight < mExpandRangeCalculator.getTwoLimitY()) {
            // toSingleCell
            Logger.info(TAG, "transform to FolderIcon");
            // The 1x1 target still goes through isNeedResize, so it is checked for placement like
            // any other span.
            return isNeedResize(folderInfo, gridCell, 1, 1);
        }
        return false;
    }

    public final boolean dealWith3X1Span(FolderInfo folderInfo, int newWidth, int newHeight, GridCell gridCell) {
        // handle3X1 -> 3X2/2X1/4X1
        int itemType = folderInfo.getItemType();
        // From 3x1, full width is tested first; 3x2 is refused for short cards; any short finger
        // under ThreeLimitX becomes 2x1.
        boolean isShortCardFolder = itemType == 15;
        // 4X1
        if (newWidth > mExpandRangeCalculator.getFourLimitX() && newHeight < mExpandRangeCalculator.getTwoLimitY()) {
            return supportResizeMaxSize(folderInfo, gridCell, 1);
        }
        // 3X2
        if (newWidth > mExpandRangeCalculator.getThreeLimitX()
            && newWidth < mExpandRangeCalculator.getFourLimitX()
            && newHeight > mExpandRangeCalculator.getTwoLimitY() && !isShortCardFolder) {
            return isNeedResize(folderInfo, gridCell, 3, 2);
        }
        // 2X1
        if (newWidth < mExpandRangeCalculator.getThreeLimitX() && newHeight < mExpandRangeCalculator.getTwoLimitY()) {
            return isNeedResize(folderInfo, gridCell, 2, 1);
        }
        return false;
    }

    public final boolean dealWith3X2Span(FolderInfo folderInfo, int newWidth, int newHeight, GridCell gridCell) {
        // handle3X2 -> 2X2/3X1/4X2/2X1/1X2
        // 2X2
        if (newWidth < mExpandRangeCalculator.getThreeLimitX() && newHeight > mExpandRangeCalculator.getTwoLimitY()) {
            // Any width under ThreeLimitX with a tall finger shrinks to 2x2, before the full-width
            // x2 test.
            return isNeedResize(folderInfo, gridCell, 2, 2);
        }
        // 3X1
        if (newWidth > mExpandRangeCalculator.getThreeLimitX()
            && newWidth < mExpandRangeCalculator.getFourLimitX()
            && newHeight < mExpandRangeCalculator.getTwoLimitY()) {
            return isNeedResize(folderInfo, gridCell, 3, 1);
        }
        // 4X2
        if (newWidth > mExpandRangeCalculator.getFourLimitX() && newHeight > mExpandRangeCalculator.getTwoLimitY()) {
            return supportResizeMaxSize(folderInfo, gridCell, 2);
        }
        // 2X1
        if (newWidth > mExpandRangeCalculator.getTwoLimitX()
            && newWidth < mExpandRangeCalculator.getThreeLimitX()
            && newHeight < mExpandRangeCalculator.getTwoLimitY()
            && RoPropConstant.IS_TABLET) {
            // The 2x1 target is offered only on tablets.
            return isNeedResize(folderInfo, gridCell, 2, 1);
        }
        // 1X2
        if (newWidth < mExpandRangeCalculator.getTwoLimitX()
            && newWidth > mExpandRangeCalculator.getTwoLimitX() && RoPropConstant.IS_TABLET) {
            return isNeedResize(folderInfo, gridCell, 1, 2);
        }
        return false;
    }

    /**
     * From 4x1, a short finger under FourLimitX becomes 3x1 with no lower width bound; growing to
     * two rows is refused for short cards.
     */
    public final boolean dealWith4X1Span(FolderInfo folderInfo, int newWidth, int newHeight, GridCell gridCell) {
        // handle4X1 -> 3X1/4X2
        int itemType = folderInfo.getItemType();
        boolean isShortCardFolder = itemType == 15;
        // 4X2
        if (newWidth > mExpandRangeCalculator.getFourLimitX() && newHeight > mExpandRangeCalculator.getTwoLimitY()
            && !isShortCardFolder) {
            return supportResizeMaxSize(folderInfo, gridCell, 2);
        }
        // 3X1
        if (newWidth < mExpandRangeCalculator.getFourLimitX() && newHeight < mExpandRangeCalculator.getTwoLimitY()) {
            return isNeedResize(folderInfo, gridCell, 3, 1);
        }
        return false;
    }

    public final boolean dealWith1X2Span(FolderInfo folderInfo, int newWidth, int newHeight, GridCell gridCell) {
        // handle1X2 -> 1X1/1X3/2X2
        int itemType = folderInfo.getItemType();
        // Full width and the tablet-only 3x2 are tried first; 1x3 is refused for short cards; then
        // 2x2, then a collapse to one cell.
        boolean isShortCardFolder = itemType == 15;
        // 4X2
        if (newWidth > mExpandRangeCalculator.getFourLimitX()
            && newHeight > mExpandRangeCalculator.getTwoLimitY() && !isShortCardFolder) {
            return supportResizeMaxSize(folderInfo, gridCell, 2);
        }
        // 3X2
        if (newWidth > mExpandRangeCalculator.getThreeLimitX()
            && newWidth < mExpandRangeCalculator.getFourLimitX()
            && newHeight > mExpandRangeCalculator.getTwoLimitY()
            && RoPropConstant.IS_TABLET && !isShortCardFolder) {
            return isNeedResize(folderInfo, gridCell, 3, 2);
        }
        // 1X3
        if (newWidth < mExpandRangeCalculator.getTwoLimitX()
            && newHeight > mExpandRangeCalculator.getThreeLimitY() && !isShortCardFolder) {
            return isNeedResize(folderInfo, gridCell, 1, 3);
        }
        // 2X2
        if (newWidth > mExpandRangeCalculator.getTwoLimitX()
            && newHeight < mExpandRangeCalculator.getThreeLimitY()) {
            // Any width past TwoLimitX with a height under ThreeLimitY becomes 2x2, including
            // widths past ThreeLimitX on phones, where the 3x2 test above is skipped.
            return isNeedResize(folderInfo, gridCell, 2, 2);
        }
        // 1X1
        if (newHeight < mExpandRangeCalculator.getTwoLimitY() && newWidth < mExpandRangeCalculator.getTwoLimitX()) {
            // toSingleCell
            Logger.info(TAG, "transform to SingleCell");
            return isNeedResize(folderInfo, gridCell, 1, 1);
        }
        return false;
    }

    public final boolean dealWith1X3Span(FolderInfo folderInfo, int newWidth, int newHeight, GridCell gridCell) {
        // handle1X3 -> 1X2/1X4/2X3
        // 1X4
        if (newWidth < mExpandRangeCalculator.getTwoLimitX()
            && newHeight > mExpandRangeCalculator.getFourLimitY()) {
            // From 1x3, 1x4 needs the height past FourLimitY; because 2x3 only checks ThreeLimitY,
            // a wide and very tall finger becomes 2x3, not 2x4.
            return isNeedResize(folderInfo, gridCell, 1, 4);
        }
        // 2X3
        if (newWidth > mExpandRangeCalculator.getTwoLimitX()
            && newHeight > mExpandRangeCalculator.getThreeLimitY()) {
            return isNeedResize(folderInfo, gridCell, 2, 3);
        }
        // 1X2
        if (newWidth < mExpandRangeCalculator.getTwoLimitX()
            && newHeight < mExpandRangeCalculator.getThreeLimitY()) {
            return isNeedResize(folderInfo, gridCell, 1, 2);
        }
        return false;
    }

    public final boolean dealWith1X4Span(FolderInfo folderInfo, int newWidth, int newHeight, GridCell gridCell) {
        // handle1X4 -> 1X3/2X4
        // 1X3
        if (newWidth < mExpandRangeCalculator.getTwoLimitX()
            && newHeight < mExpandRangeCalculator.getFourLimitY()) {
            // From 1x4, a narrow finger below FourLimitY becomes 1x3, and a wide one past it
            // becomes 2x4.
            return isNeedResize(folderInfo, gridCell, 1, 3);
        }
        // 2X4
        if (newWidth > mExpandRangeCalculator.getTwoLimitX() && newHeight > mExpandRangeCalculator.getFourLimitY()) {
            return isNeedResize(folderInfo, gridCell, 2, 4);
        }
        return false;
    }

    public final boolean supportResizeMaxSize(FolderInfo folderInfo, GridCell gridCell, int spanY) {
        // Chooses the full-width column count: 4 on tablets for normal cards; on phones 4 for a
        // one-row short card, otherwise the grid's column count when that is 4 or 5.
        int itemType = folderInfo.getItemType();
        boolean isShortCardFolder = itemType == 15;
        if (RoPropConstant.IS_TABLET) {
            if (!isShortCardFolder) {
                return isNeedResize(folderInfo, gridCell, 4, spanY);
            }
        } else {
            // Phone short cards reach full width only with one row; with two rows they fall
            // through to the column-count tests.
            if (isShortCardFolder && spanY == 1) {
                return isNeedResize(folderInfo, gridCell, 4, spanY);
            }
            int maxCountX = CellNumCalculator.getInstance(getContext()).getCellNumX();
            if (maxCountX == 4
                && isNeedResize(folderInfo, gridCell, 4, spanY)) {
                return true;
            } else if (maxCountX == 5 && isNeedResize(folderInfo, gridCell,
                5, spanY)) {
                return true;
            }
        }
        // Any case without a placeable target ends here with the reverse animation; isNeedResize
        // may already have started one, and the guard keeps it from starting twice.
        doReverseAnimation();
        return false;
    }

    public final boolean supportResizeForShortCard(ItemInfo itemInfo, GridCell gridCell) {
        // Only growth is checked. A target that is not larger returns true, and a non-folder item
        // or a null gridCell returns false.
        if (itemInfo instanceof FolderInfo && gridCell != null) {
            FolderInfo srcInfo = (FolderInfo) itemInfo;
            Spans srcSpan = new Spans(srcInfo.getSpanX(), srcInfo.getSpanY());
            Spans desSpan = new Spans(gridCell.getSpanX(), gridCell.getSpanY());
            if (IViewSupportManualResize.isSizeLarger(srcSpan, desSpan)) {
                int realShortCutCount = CardFolderUtils.getRealShortCutCount(srcInfo, true);
                // The rows and columns for the target span come from CardFolderUtils; -1 in either
                // means the target layout is not available for this shortcut count.
                Point rows = CardFolderUtils.getRowsAndColumns(getContext(), gridCell.getSpanX(),
                    gridCell.getSpanY(), realShortCutCount);
                if (rows.x == -1 || rows.y == -1) {
                    return false;
                }
                List<ShortcutInfo> oldCardShortcuts = srcInfo.getShortcutInfoList();
                List<ShortcutInfo> newCardShortcuts = CardFolderUtils
                    .getListAfterRemovingDuplicates(oldCardShortcuts);
                if (CollectionUtil.isListEmpty(oldCardShortcuts)
                    || CollectionUtil.isListEmpty(newCardShortcuts)) {
                    return false;
                }
                // The de-duplicated list must cover the extra slots. For example, a 2 x 4 target
                // needs 8 - 5 = 3 more items when the card holds 5, so a de-duplicated list of 4
                // passes.
                if (newCardShortcuts.size() < rows.x * rows.y - oldCardShortcuts.size()) {
                    return false;
                }
            }
            return true;
        }
        return false;
    }

    @Override
    public void commitResizeForDelta(int deltaX, int deltaY) {
        Logger.info(TAG, "commitResizeForDelta");
        // When a reverse animation ended while the finger was still down, lifting only clears that
        // flag. Otherwise, with no animation running, the frame is animated back.
        if (ResizeReverseAnimation.getInstance().getIsReverseAnimationEndAndFingerDown()) {
            ResizeReverseAnimation.getInstance().setIsReverseAnimationEndAndFingerDown(false);
        } else if (!CardFolderResizeAnimation.getInstance().getIsInResizeAnimation()
            && !ResizeReverseAnimation.getInstance().getIsInReverseAnimation()) {
            ResizeReverseAnimation.getInstance().startResizeReverseAnimation(mResizeAnimItemList, this);
        }
    }

    @Override
    public void snapToView(boolean snapToCenter) {
        // Animates the frame to the wrapped view's bounds when asked and always shows the handles
        // again.
        if (mResizeView != null) {
            snapToView(mResizeView, snapToCenter, true);
        }
    }

    /**
     * adjust newView's border
     *
     * @param newView FolderAndShortcutResizeFrame inner view
     * @param snapToCenter whether to animate the frame to its new bounds
     * @param updateHandle whether to show the handles again
     */
    public void snapToView(View newView, boolean snapToCenter, boolean updateHandle) {
        if (newView == null) {
            return;
        }
        ViewGroup.LayoutParams lp = getLayoutParams();
        if (lp instanceof DragLayer.LayoutParams) {
            DragLayer.LayoutParams layoutParams = (DragLayer.LayoutParams) lp;
            // The target bounds come from the frame's own wrapped view and the current edit scale;
            // newView is only checked for null.
            DragLayer.LayoutParams newLayoutParams = getResetLayoutParams(newView);
            if (snapToCenter) {
                doSnapToViewAnimation(layoutParams, newLayoutParams, updateHandle);
            } else {
                snapToViewWithoutAnimation(layoutParams, newLayoutParams, updateHandle);
            }
        }
    }

    public final DragLayer.LayoutParams getResetLayoutParams(View newView) {
        if (newView == null) {
            return null;
        }
        // Outside edit mode the workspace scale is 1. calculatorLocationAndNewSize sets
        // mNewWidth/mNewHeight and calculateLayoutParams sets mNewX/mNewY, so the call order
        // matters.
        float finalEditScale = 1.0f;
        if (mWorkspace.getState() == GridPagedWorkspace.State.EDIT_MODE) {
            finalEditScale = mWorkspace.getFinalScaleFactor();
        }
        calculatorLocationAndNewSize(finalEditScale);
        calculateLayoutParams(finalEditScale);
        DragLayer.LayoutParams newLayoutParams = new DragLayer.LayoutParams(mNewWidth, mNewHeight);
        newLayoutParams.setX(mNewX);
        newLayoutParams.setY(mNewY);
        return newLayoutParams;
    }

    public final void snapToViewWithoutAnimation(DragLayer.LayoutParams layoutParams,
        DragLayer.LayoutParams newLayoutParams, boolean updateHandle) {
        if (layoutParams == null || newLayoutParams == null) {
            return;
        }
        // The frame's own params object is mutated in place and then relaid out, so the jump takes
        // effect on the next layout pass.
        layoutParams.width = newLayoutParams.width;
        layoutParams.height = newLayoutParams.height;
        layoutParams.setX(newLayoutParams.getX());
        layoutParams.setY(newLayoutParams.getY());
        if (updateHandle) {
            mLeftHandle.setAlpha(1);
            mRightHandle.setAlpha(1);
            mTopHandle.setAlpha(1);
            mBottomHandle.setAlpha(1);
        }
        requestLayout();
    }

    public final void doSnapToViewAnimation(DragLayer.LayoutParams layoutParams,
        DragLayer.LayoutParams newLayoutParams, boolean updateHandle) {
        if (layoutParams == null || newLayoutParams == null) {
            return;
        }
        // The animator writes the width, height, x and y properties of the layout params object
        // directly. Because changing params does not relayout by itself, each frame calls
        // requestLayout.
        PropertyValuesHolder pvhWidth =
            PropertyValuesHolder.ofInt("width", layoutParams.width, newLayoutParams.width);
        PropertyValuesHolder pvhHeight =
            PropertyValuesHolder.ofInt("height", layoutParams.height, newLayoutParams.height);
        PropertyValuesHolder pvhLeft =
            PropertyValuesHolder.ofInt("x", layoutParams.x, newLayoutParams.x);
        PropertyValuesHolder pvhTop =
            PropertyValuesHolder.ofInt("y", layoutParams.y, newLayoutParams.y);
        ObjectAnimator newViewAnim = ObjectAnimator.ofPropertyValuesHolder(layoutParams, pvhWidth, pvhHeight,
            pvhLeft, pvhTop);
        newViewAnim.addUpdateListener(animation -> requestLayout());

        AnimatorSet snapAnimSet = new AnimatorSet();
        // When handles are shown, their fade-in runs in the same set as the bounds animation; both
        // share the 300 ms duration.
        if (updateHandle) {
            snapAnimSet.playTogether(newViewAnim, ObjectAnimator.ofFloat(mLeftHandle, View.ALPHA, 1),
                    ObjectAnimator.ofFloat(mRightHandle, View.ALPHA, 1),
                    ObjectAnimator.ofFloat(mTopHandle, View.ALPHA, 1),
                    ObjectAnimator.ofFloat(mBottomHandle, View.ALPHA, 1));
        } else {
            snapAnimSet.playTogether(newViewAnim);
        }
        snapAnimSet.setDuration(300L);
        snapAnimSet.start();
    }

    /**
     *  Release animation of resize frame
     */
    public void clearBackgroundAnimationView() {
        // Detaches the background layout if one was built and turns off the drag layer clipping
        // that initResizeViewBg enabled; the field keeps its reference.
        if (mResizeViewBgLayout != null) {
            mDragLayer.removeView(mResizeViewBgLayout);
        }
        mDragLayer.setClipChildren(false);
    }

    public final void initResizeViewBg() {
        // Builds the blurred background. An inner image the size of the screen shows the blur
        // bitmap, while the outer layout is sized to the frame minus padding and clipped to a
        // rounded outline.
        mResizeViewBgLayout = (LinearLayout) mLauncher.getLayoutInflater().inflate(R.layout.resize_view_bg_layout,
            mDragLayer, false);
        mResizeViewBgLayout.setBackgroundResource(R.color.resize_frame_bg_color);
        mResizeViewBg = mResizeViewBgLayout.findViewById(R.id.resize_view_bg);
        ViewGroup.LayoutParams lp = mResizeViewBg.getLayoutParams();
        lp.width = ViewUtils.getScreenWidth();
        lp.height = ViewUtils.getScreenHeight();
        Bitmap blurBitmap = CardBlurBackgroundUpdateHelper.instance().getUnsureBlurBitmap(false);
        mResizeViewBg.setBackground(new BitmapDrawable(getResources(), blurBitmap));
        // The frame must already sit in the drag layer, since its layout params are cast to
        // DragLayer.LayoutParams here.
        DragLayer.LayoutParams layoutParams = (DragLayer.LayoutParams) getLayoutParams();
        int width = layoutParams.width - (mDrawablePadding.left + mDrawablePadding.right);
        int height = layoutParams.height - (mDrawablePadding.top + mDrawablePadding.bottom);
        setResizeFrameOutlineProvider(mResizeViewBgLayout, new Rect(0, 0, width, height));
        DragLayer.LayoutParams lpBg = new DragLayer.LayoutParams(width, height);
        mDragLayer.addView(mResizeViewBgLayout, lpBg);
        mDragLayer.setClipChildren(true);
        // The position is set after addView on the same params object, so the values take effect
        // in the next layout pass.
        lpBg.x = layoutParams.x + mDrawablePadding.left;
        lpBg.y = layoutParams.y + mDrawablePadding.top;
        lpBg.isCustomPosition = true;
        // The inner image is shifted opposite to the layout's offset so the blur stays fixed to
        // the screen while only the part under the frame shows. In right-to-left layouts the
        // offset is measured from the right edge: screenWidth - x - width.
        if (RtlUtil.isRtl(getResources())) {
            int translationX = ViewUtils.getScreenWidth() - lpBg.x - lpBg.width;
            mResizeViewBg.setTranslationX(translationX);
        } else {
            mResizeViewBg.setTranslationX(-lpBg.x);
        }
        mResizeViewBg.setTranslationY(-lpBg.y);
        mResizeViewBgLayout.requestLayout();
        // Keeps the frame above the background just added to the drag layer.
        bringToFront();
    }

    public final void setResizeFrameOutlineProvider(View resizeFrameBackgroundLayout, Rect backgroundRect) {
        // An empty rectangle is ignored, so a zero-size frame keeps its previous outline instead
        // of clipping everything.
        if (resizeFrameBackgroundLayout == null || backgroundRect == null || backgroundRect.isEmpty()) {
            return;
        }
        resizeFrameBackgroundLayout.setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                outline.setRoundRect(backgroundRect, mRadius);
            }
        });
        resizeFrameBackgroundLayout.setClipToOutline(true);
    }

    /**
     * Replaces the wrapped resize view and updates the typed references to it
     */
    public void resetResizeView(View newResizeView) {
        // The base class updates mResizeView first; a view of any other type leaves the three
        // typed references unchanged.
        super.setResizeView(newResizeView);
        if (newResizeView instanceof CardFolder) {
            mCardFolder = (CardFolder) newResizeView;
            mFolderIcon = null;
            mBubbleTextView = null;
        } else if (newResizeView instanceof FolderIcon) {
            mFolderIcon = (FolderIcon) newResizeView;
            mCardFolder = null;
            mBubbleTextView = null;
        } else if (newResizeView instanceof BubbleTextView) {
            mBubbleTextView = (BubbleTextView) newResizeView;
            mCardFolder = null;
            mFolderIcon = null;
        }
    }

    public void refreshBackgroundParams(DragLayer.LayoutParams parent) {
        // Called on each move to keep the background under the frame. For example, frame x 100,
        // width 300 and 10 px padding give a background at x 110, 280 wide, with the image shifted
        // by -110 in left-to-right layouts.
        if (mResizeViewBgLayout != null && mResizeViewBg != null) {
            DragLayer.LayoutParams layoutParams = (DragLayer.LayoutParams) mResizeViewBgLayout.getLayoutParams();
            layoutParams.width = parent.width - (mDrawablePadding.left + mDrawablePadding.right);
            layoutParams.height = parent.height - (mDrawablePadding.top + mDrawablePadding.bottom);
            layoutParams.x = parent.x + mDrawablePadding.left;
            layoutParams.y = parent.y + mDrawablePadding.top;
            if (RtlUtil.isRtl(getResources())) {
                int translationX = ViewUtils.getScreenWidth() - layoutParams.x - layoutParams.width;
                mResizeViewBg.setTranslationX(translationX);
            } else {
                mResizeViewBg.setTranslationX(-layoutParams.x);
            }
            mResizeViewBg.setTranslationY(-layoutParams.y);
            // The outline is rebuilt with the new size, since the provider holds a fixed
            // rectangle.
            setResizeFrameOutlineProvider(mResizeViewBgLayout,
                new Rect(0, 0, layoutParams.width, layoutParams.height));
        }
    }

    /**
     * Returns the frame's own Rect, not a copy, so changes made by callers affect every padding
     * calculation here.
     */
    public Rect getDrawablePadding() {
        return mDrawablePadding;
    }

    public final void refreshBaseLine(CardFolder cardFolder) {
        if (cardFolder == null) {
            return;
        }
        CardFolderCalculator calculator = cardFolder.getCalculator();
        if (calculator == null) {
            return;
        }
        // Resets the baselines to the card's workspace size at edit scale plus padding and to the
        // frame's current position, so later deltas are measured from this size.
        float cardFolderWidth = calculator.getCardFolderWorkSpaceWidth() * mEditScale;
        mBaselineWidth = (int) (cardFolderWidth + mDrawablePadding.left + mDrawablePadding.right);
        float cardFolderHeight = calculator.getCardFolderWorkSpaceHeight() * mEditScale;
        mBaselineHeight = (int) (cardFolderHeight + mDrawablePadding.top + mDrawablePadding.bottom);
        mBaselineX = getLeft();
        mBaselineY = getTop();
    }

    public void refreshBaseLine(View resizeView) {
        // Chooses the baseline rule by the view kind; any other view only logs a warning and
        // leaves the baselines unchanged.
        if (resizeView instanceof CardFolder) {
            refreshBaseLine((CardFolder) resizeView);
        } else if (resizeView instanceof FolderIcon || resizeView instanceof BubbleTextView) {
            refreshBaseLineForSingleCell();
        } else {
            Logger.warn(TAG, "bad resizeView");
        }
    }

    public final void refreshBaseLineForSingleCell() {
        CellNumCalculator cellNumCalculator = CellNumCalculator.getInstance(mLauncher);
        // The icon size at edit scale minus the fixed inset fraction on both sides. For example, a
        // 60 px icon at scale 1 gives 60 - 6.25 = 53.75, truncated to 53, plus padding.
        float pointSize = cellNumCalculator.getIconSize(true) * mEditScale;
        int iconSize = (int) (pointSize - 0.052083332f * pointSize * 2.0f);
        mBaselineWidth = iconSize + mDrawablePadding.left + mDrawablePadding.right;
        mBaselineHeight = iconSize + mDrawablePadding.top + mDrawablePadding.bottom;
        mBaselineX = getLeft();
        mBaselineY = getTop();
    }

    public void showResizeIconBadge() {
        // Restores the marks hidden during the resize: a shortcut shows its badge and resumes
        // dynamic icon updates, and a plain folder icon, though not a card folder, clears its hide
        // flag and refreshes its unread scale.
        if (mResizeView instanceof BubbleTextView) {
            BubbleTextView bubbleTextView = (BubbleTextView) mResizeView;
            bubbleTextView.setNeedHideBadge(false);
            bubbleTextView.setDynamicIconSuspendUpdate(false);
            bubbleTextView.showBubbleTextAllMark();
        }
        if (mResizeView instanceof FolderIcon) {
            FolderIcon folderIcon = (FolderIcon) mResizeView;
            if (!(folderIcon instanceof CardFolder)) {
                folderIcon.setHideMarkFlag(false);
                folderIcon.updateUnReadScale(true);
            }
        }
    }

    public static final class ResizeAnimItem {
        public float mInitX;
        public float mInitY;
        public float mInitScale;
        public ImageView mImageView;
        public float mTargetX;
        public float mTargetY;
        public boolean mIsBackground;
        public int mTargetWidth;
        public int mTargetHeight;
        public int mInitWidth;
        public int mInitHeight;

        /**
         * Column and row within the card, used by refreshCardFolderItemLayout to weight each
         * copy's share of the delta; overflow slots use the last column and row.
         */
        public int mCellX;
        public int mCellY;
        public boolean mIsSingleCell;
        /**
         * Absolute slot index in the sorted shortcut list, including the page offset.
         */
        public int mPosition;
        /**
         * Alpha of the black tint applied by initImageView; the default of 0 leaves the icon
         * untinted.
         */
        public int initMaskAlpha;

        public float getInitX() {
            return mInitX;
        }

        public void setInitX(float initX) {
            mInitX = initX;
        }

        public float getInitY() {
            return mInitY;
        }

        public void setInitY(float initY) {
            mInitY = initY;
        }

        public float getInitScale() {
            return mInitScale;
        }

        public void setInitScale(float scale) {
            mInitScale = scale;
        }

        public void setPosition(int position) {
            mPosition = position;
        }

        public int getPosition() {
            return mPosition;
        }

        public int getCellX() {
            return mCellX;
        }

        public void setCellX(int cellX) {
            this.mCellX = cellX;
        }

        public int getCellY() {
            return mCellY;
        }

        public void setCellY(int cellY) {
            this.mCellY = cellY;
        }

        public void setImageView(ImageView view) {
            mImageView = view;
        }

        public ImageView getImageView() {
            return mImageView;
        }

        public float getTargetX() {
            return mTargetX;
        }

        public void setTargetX(float targetX) {
            mTargetX = targetX;
        }

        public float getTargetY() {
            return mTargetY;
        }

        public void setTargetY(float targetY) {
            mTargetY = targetY;
        }

        public void setIsBackground(boolean background) {
            this.mIsBackground = background;
        }

        public boolean getIsBackground() {
            return mIsBackground;
        }

        public void setTargetHeight(int targetHeight) {
            mTargetHeight = targetHeight;
        }

        public void setTargetWidth(int targetWidth) {
            mTargetWidth = targetWidth;
        }

        public int getTargetWidth() {
            return mTargetWidth;
        }

        public int getTargetHeight() {
            return mTargetHeight;
        }

        public void setInitWidth(int width) {
            mInitWidth = width;
        }

        public void setInitHeight(int height) {
            mInitHeight = height;
        }

        public int getInitWidth() {
            return mInitWidth;
        }

        public int getInitHeight() {
            return mInitHeight;
        }

        public boolean isIsSingleCell() {
            return mIsSingleCell;
        }

        public void setIsSingleCell(boolean singleCell) {
            mIsSingleCell = singleCell;
        }
    }
}
