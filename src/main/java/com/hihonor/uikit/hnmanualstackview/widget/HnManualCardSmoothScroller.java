/*
 * Adjusts smooth-scroll distances for stacked cards by adding to the base LinearSmoothScroller fit
 * distance a multiple of the manager's single-card scroll length, chosen by how near the target
 * sits to the folded top or bottom of the stack; other layout managers get the plain base result.
 */
package com.hihonor.uikit.hnmanualstackview.widget;

import android.content.Context;

import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

public class HnManualCardSmoothScroller extends LinearSmoothScroller {

    public HnManualCardSmoothScroller(Context context) {
        super(context);
    }

    @Override
    public int calculateDtToFit(int viewStart, int viewEnd, int boxStart, int boxEnd,
        int snapPreference) {
        // 卡片只需滚动 第几张*被折叠长度 的滚动距离
        RecyclerView.LayoutManager layoutManager = getLayoutManager();
        if (!(layoutManager instanceof HnManualStackViewLayoutManager)) {
            return super.calculateDtToFit(viewStart, viewEnd, boxStart, boxEnd, snapPreference);
        }
        HnManualStackViewLayoutManager manager = (HnManualStackViewLayoutManager) layoutManager;
        int targetPosition = getTargetPosition();
        int mStackLayerNum = manager.getMaxLayerCount();
        int appendTopDist = 0;
        // A negative target is treated as the first card before both fold checks.
        if (targetPosition < 0) {
            targetPosition = 0;
        }
        if (targetPosition < mStackLayerNum) { // 上方折叠的
            // Example: 3 layers, length 100, target 1 gives (3-1)*100 = 200 extra pixels.
            int offset = (int) ((mStackLayerNum - targetPosition) * manager.getOnceCompleteScrollLength());
            appendTopDist = offset;
        }
        int itemCount = layoutManager.getItemCount();
        if (targetPosition >= itemCount && itemCount > 0) { // 下方折叠的
            targetPosition = itemCount - 1;
        }
        int appendDist;
        int residue = itemCount - targetPosition;
        // When more than twice the layer count remains below the target, only the top offset
        // applies; otherwise the bottom offset below replaces it.
        if (residue > mStackLayerNum * 2) { // 底部折叠的卡片多
            appendDist = appendTopDist;
        } else { // 底部折叠的卡片少
            // Example: 3 layers, 10 items, target 8 gives residue 2, so (6-2)*100 = 400 and the
            // result shifts by -400.
            int offset = (int) ((mStackLayerNum * 2 - residue) * manager.getOnceCompleteScrollLength());
            appendDist = -offset;
        }
        return appendDist
            + super.calculateDtToFit(viewStart, viewEnd, boxStart, boxEnd, snapPreference);
    }
}
