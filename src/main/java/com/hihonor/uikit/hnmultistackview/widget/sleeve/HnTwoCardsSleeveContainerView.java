/*
 * Sleeve container that holds two cards in a horizontal row, with the secondary card at child
 * index 0 and the main card at index 1. Each getter returns null and logs an error when its slot
 * is empty or holds a view of another type. In a left-to-right layout, the secondary card sits
 * left of the main card.
 */
package com.hihonor.uikit.hnmultistackview.widget.sleeve;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import androidx.annotation.Nullable;

import com.hihonor.uikit.hnmultistackview.widget.HnStackItemContainerView;

/**
 * 卡套内容纳主副卡的容器，横向排布副卡和主卡
 */
public class HnTwoCardsSleeveContainerView extends HnSleeveContainerView {
    private static final String TAG = "HnTwoCardsSleeveContainerView";

    public HnTwoCardsSleeveContainerView(Context context) {
        super(context);
    }

    public HnTwoCardsSleeveContainerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setHorizontalOrientation();
    }

    public HnTwoCardsSleeveContainerView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setHorizontalOrientation();
    }

    public HnTwoCardsSleeveContainerView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        setHorizontalOrientation();
    }

    private void setHorizontalOrientation() {
        setOrientation(HORIZONTAL);
    }

    @Override
    public HnStackItemContainerView getMainContainerView() {
        // The main card is the second child, so it follows the secondary card in the horizontal
        // row.
        View containerView = getChildAt(1);
        if (containerView instanceof HnStackItemContainerView) {
            return (HnStackItemContainerView) containerView;
        }
        Log.e(TAG, "getMainContainerView is null!");
        return null;
    }

    @Override
    public HnStackItemContainerView getSecondaryContainerView() {
        // The secondary card is the first child.
        View containerView = getChildAt(0);
        if (containerView instanceof HnStackItemContainerView) {
            return (HnStackItemContainerView) containerView;
        }
        Log.e(TAG, "getMainContainerView is null!");
        return null;
    }

    @Override
    public String toString() {
        // Builds the description from both getters, so a missing card shows as null and logs an
        // error.
        return "双卡卡套@"
                + "主卡@" + getMainContainerView()
                + " 副卡@" + getSecondaryContainerView();
    }
}
