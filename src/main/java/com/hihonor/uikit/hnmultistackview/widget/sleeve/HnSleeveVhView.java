/*
 * Acts as the RecyclerView item view for a sleeve, and expects its first child to be the sleeve
 * container; main and secondary card lookups are forwarded to that container. Every lookup returns
 * null when the first child is missing or of another type. onMeasure turns both incoming specs
 * into EXACTLY with the same sizes, so the view always takes the full size it is offered.
 */
package com.hihonor.uikit.hnmultistackview.widget.sleeve;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.hihonor.uikit.hnlogger.widget.HnLogger;
import com.hihonor.uikit.hnmultistackview.widget.HnStackItemContainerView;

/**
 * 卡套在RecyclerView上的条目容器，第一个子view为卡套容器HnSleeveContainerView
 */
public class HnSleeveVhView extends LinearLayout {
    private static final String TAG = "HnSleeveVhContainerView";

    public HnSleeveVhView(Context context) {
        super(context);
    }

    public HnSleeveVhView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public HnSleeveVhView(Context context, @Nullable AttributeSet attrs, int defAttr) {
        super(context, attrs, defAttr);
    }

    /**
     * 获取主卡
     *
     * @return 主卡
     */
    public HnStackItemContainerView getMainContainerView() {
        // Each getSleeveContainerView call re-reads child 0, so when it is missing the warning is
        // logged on each call.
        return getSleeveContainerView() == null ? null : getSleeveContainerView().getMainContainerView();
    }

    /**
     * 获取副卡
     *
     * @return 副卡
     */
    public HnStackItemContainerView getSecondaryContainerView() {
        return getSleeveContainerView() == null ? null : getSleeveContainerView().getSecondaryContainerView();
    }

    /**
     * 获取卡套
     *
     * @return 卡套
     */
    public HnSleeveContainerView getSleeveContainerView() {
        // getChildAt returns null when there are no children, and instanceof is false for null, so
        // an empty view yields null.
        View containerView = getChildAt(0);
        if (containerView instanceof HnSleeveContainerView) {
            return (HnSleeveContainerView) containerView;
        }
        HnLogger.warning(TAG, "getSleeveContainerView is null!");
        return null;
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // For example, an AT_MOST 1000 width becomes EXACTLY 1000, and an UNSPECIFIED spec with
        // size 0 becomes EXACTLY 0.
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
    }

    @Override
    public String toString() {
        // Falls back to the default description when there is no sleeve container.
        return getSleeveContainerView() != null ? "HnSleeveVhView " + getSleeveContainerView().toString()
                : super.toString();
    }
}
