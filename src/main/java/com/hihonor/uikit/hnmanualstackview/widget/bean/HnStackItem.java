/*
 * Pairs one stack item view with its index in the stack's data list. The index starts at 0 and
 * changes through setPosition, or by a delta through notifyPositionChange.
 */
package com.hihonor.uikit.hnmanualstackview.widget.bean;

import android.text.TextUtils;
import android.util.Log;

import com.hihonor.uikit.hnmanualstackview.widget.HnStackViewItemView;

/**
 * 堆叠卡片列表中的数据类
 *
 */
public class HnStackItem {
    private static final String TAG = "StackItem";

    HnStackViewItemView manualCardView;

    int position;

    public HnStackItem(HnStackViewItemView manualCardView) {
        this.manualCardView = manualCardView;
    }

    public HnStackViewItemView getManualCardView() {
        return manualCardView;
    }

    public int getPosition() {
        return position;
    }

    /**
     * Compares the two item view ids with TextUtils.equals. Returns false when the other item is
     * null, when this view or its id is null, when the other view is null, or when the other id is
     * null. The cases before the last are also logged.
     */
    public boolean isMasterCardViewIdEquals(HnStackItem compareManualCard) {
        if (compareManualCard == null) {
            return false;
        }
        if (this.manualCardView != null && this.manualCardView.getHnStackViewItemViewId() != null
            && compareManualCard.getManualCardView() != null) {
            return TextUtils.equals(this.manualCardView.getHnStackViewItemViewId(),
                compareManualCard.getManualCardView().getHnStackViewItemViewId());
        }

        Log.i(TAG, "isMasterCardViewIdEquals: getHnStackViewItemViewId() may null");
        return false;
    }

    /**
     * 更新在列表中数据位置
     *
     * @param addIndex 位置的增量
     */
    public void notifyPositionChange(int addIndex) {
        // Example: position 3 with addIndex -1 becomes 2.
        position += addIndex;
    }

    public void setPosition(int position) {
        this.position = position;
    }
}
