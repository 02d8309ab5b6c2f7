/*
 * Drag geometry helpers for the launcher's drag layer. getIntersectAreaPercent scores how much the
 * dragged view overlaps an opened card or manual stack, both measured in drag-layer coordinates.
 * isLayoutParamsValid rejects views whose cell layout params hold an uncommitted temporary
 * position.
 */
package com.hihonor.android.launcher;

import android.graphics.Rect;
import android.view.View;

import com.hihonor.android.launcher.cardstyle.cardpreview.CardPreviewHelper;
import com.hihonor.android.launcher.cardstyle.model.CardstyleItemInfo;
import com.hihonor.android.launcher.cardstyle.view.AppCardRootView;
import com.hihonor.android.launcher.manualstack.view.ManualStackGroup;
import com.hihonor.android.launcher.utils.ViewUtils;
import com.hihonor.android.launcher.utils.define.Location2D;

/**
 * drag helper class.
 */
public class DragUtils {
    /**
     * Returns a fraction from 0 to 1, or 0 when the launcher, drag layer, either view or the drag
     * view's location is absent.
     */
    public static float getIntersectAreaPercent(DragView dragView, View mOpenDetailView) {
        Launcher launcher = Launcher.getLauncher();
        if (launcher == null || launcher.getDragLayer() == null) {
            return 0.0f;
        }
        if (dragView == null || mOpenDetailView == null) {
            return 0.0f;
        }

        // Only card and manual stack views get an overlap score; any other view type counts as no
        // overlap.
        if (!(mOpenDetailView instanceof AppCardRootView) && !(mOpenDetailView instanceof ManualStackGroup)) {
            // mOpenDetailView不是卡片和叠加卡时，直接返回0
            return 0.0f;
        }

        Location2D mOpenDetailViewLocation =
                ViewUtils.getChildLocation(launcher.getDragLayer(), mOpenDetailView);
        Rect openDetailRect;
        // For a card, the target rect starts inside the padding and takes the preview size for a
        // desktop card rather than the view's own width and height.
        if (mOpenDetailView instanceof AppCardRootView) {
            int paddingLeft = mOpenDetailView.getPaddingLeft();
            int paddingTop = mOpenDetailView.getPaddingTop();
            int[] openDestSize;
            if (mOpenDetailView.getTag() instanceof CardstyleItemInfo) {
                openDestSize = CardPreviewHelper.getViewSize(((CardstyleItemInfo) mOpenDetailView.getTag()).getCardSize(),
                        CardPreviewHelper.OriginCard.FROM_DESK_CARD);
            } else {
                // With no card info the size is 0 by 0, so the rect is empty and the area check
                // further down returns 0.
                openDestSize = new int[] {0, 0};
            }
            openDetailRect = new Rect(mOpenDetailViewLocation.getX() + paddingLeft,
                    mOpenDetailViewLocation.getY() + paddingTop,
                    openDestSize[0] + mOpenDetailViewLocation.getX() + paddingLeft,
                    openDestSize[1] + mOpenDetailViewLocation.getY() + paddingTop);
        } else {
            openDetailRect = new Rect(
                    mOpenDetailViewLocation.getX(),
                    mOpenDetailViewLocation.getY(),
                    mOpenDetailViewLocation.getX() + mOpenDetailView.getWidth(),
                    mOpenDetailViewLocation.getY() + mOpenDetailView.getHeight());
        }

        Rect currentLocation = dragView.getCurrentLocation();
        if (currentLocation == null) {
            return 0.0f;
        }
        // Full containment in either direction counts as complete overlap, whatever the size
        // ratio.
        if (!openDetailRect.isEmpty()
                && (currentLocation.contains(openDetailRect) || openDetailRect.contains(currentLocation))) {
            return 1.0f;
        }

        float openDetailArea = openDetailRect.width() * openDetailRect.height();
        float draggedArea = currentLocation.width() * currentLocation.height();
        if (openDetailArea <= 0.0f || draggedArea <= 0.0f) {
            return 0.0f;
        }
        Rect intersectRect = new Rect();
        if (!intersectRect.setIntersect(openDetailRect, currentLocation)) {
            return 0.0f;
        }
        float intersectArea = intersectRect.width() * intersectRect.height();
        // Taking the larger ratio means a small drag view over a big card still scores high: a
        // 200x200 card and a 100x100 drag view overlapping by 50x100 give 5000/40000 = 0.125 and
        // 5000/10000 = 0.5, so the result is 0.5.
        return Math.max(intersectArea / openDetailArea, intersectArea / draggedArea);
    }

    /**
     * 检测View的LayoutParams
     * @param view 要检测的View
     * @return LayoutParams 是否有效
     */
    public static boolean isLayoutParamsValid(View view) {
        if (view == null) {
            return false;
        }
        if (!(view.getLayoutParams() instanceof CellLayout.LayoutParams)) {
            return false;
        }
        CellLayout.LayoutParams layoutParams = (CellLayout.LayoutParams) view.getLayoutParams();
        // A view that is being shown at a temporary cell different from its committed cellX/cellY
        // is treated as invalid.
        if (layoutParams.useTmpCoords && (layoutParams.tmpCellX != layoutParams.cellX
                || layoutParams.tmpCellY != layoutParams.cellY)) {
            return false;
        }
        return true;
    }
}
