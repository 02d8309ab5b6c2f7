package com.hihonor.uikit.hnblurbasepattern.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/**
 * A page frame whose top (under the toolbar) and bottom container blur what scrolls under
 * them. While an area has nothing under it, it shows its original background; once content
 * scrolls under it, the area turns blurred and the callback is told. HnPatternHelper reports the
 * scroll state of the page's list.
 */
public class HnBlurBasePattern extends FrameLayout {
    private final HnBlurController mTopController;

    private HnBlurController mBottomController;

    private HnBlurBottomContainer mBottomContainer;

    private Drawable mTopOriginalBackground;

    private Drawable mBottomOriginalBackground;

    private HnBlurCallBack mBlurCallBack;

    public HnBlurBasePattern(Context context) {
        this(context, null);
    }

    public HnBlurBasePattern(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HnBlurBasePattern(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mTopController = new HnBlurController(this);
    }

    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        if (child instanceof HnBlurBottomContainer && mBottomContainer == null) {
            mBottomContainer = (HnBlurBottomContainer) child;
            mBottomController = new HnBlurController(child);
            mBottomContainer.setBlurControllers(mBottomController, null);
            if (mBottomOriginalBackground != null) {
                mBottomContainer.setBackground(mBottomOriginalBackground);
            }
        }
    }

    public void setBlurCallBack(HnBlurCallBack callBack) {
        mBlurCallBack = callBack;
    }

    /**
     * Sets the background the top shows while nothing lies under it.
     *
     * @param background background
     */
    public void setTopOriginalBackground(Drawable background) {
        mTopOriginalBackground = background;
        if (!mTopController.isBlurEnabled()) {
            setBackground(background);
        }
    }

    /**
     * Sets the background the bottom container shows while nothing lies under it.
     *
     * @param background background
     */
    public void setBottomOriginalBackground(Drawable background) {
        mBottomOriginalBackground = background;
        if (mBottomContainer != null && (mBottomController == null || !mBottomController.isBlurEnabled())) {
            mBottomContainer.setBackground(background);
        }
    }

    /**
     * Updates the blur of both areas from the scroll state of the page's content.
     *
     * @param isContentUnderTop whether content lies under the top area
     * @param isContentUnderBottom whether content lies under the bottom area
     */
    public void updateBlurState(boolean isContentUnderTop, boolean isContentUnderBottom) {
        if (mTopController.setBlurEnabled(isContentUnderTop)) {
            setBackground(isContentUnderTop ? new ColorDrawable(0) : mTopOriginalBackground);
            if (mBlurCallBack != null) {
                if (isContentUnderTop) {
                    mBlurCallBack.topBlurEnabled();
                } else {
                    mBlurCallBack.topBlurDisabled();
                }
            }
        }
        if (mBottomController != null && mBottomController.setBlurEnabled(isContentUnderBottom)) {
            mBottomContainer.setBackground(isContentUnderBottom ? new ColorDrawable(0) : mBottomOriginalBackground);
            if (mBlurCallBack != null) {
                if (isContentUnderBottom) {
                    mBlurCallBack.bottomBlurEnabled();
                } else {
                    mBlurCallBack.bottomBlurDisabled();
                }
            }
        }
    }
}
