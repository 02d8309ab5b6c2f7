/*
 * Hosts the two one-step icons and sets them up once inflation is done. The split icon is anchored
 * top-left and the floating-window icon top-right, and each gets a bitmap rasterized from a vector
 * resource. Afterwards only the split icon's bitmap changes, switching between a landscape variant
 * and a portrait variant.
 */
package com.hihonor.android.launcher.onestep;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.hihonor.android.launcher.R;

public class HnOneStepWindow extends RelativeLayout {
    public OneStepIconView mFloatIcon;
    public OneStepIconView mSplitIcon;

    public HnOneStepWindow(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HnOneStepWindow(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        // Both ids must exist in the inflated layout, or the setter calls that follow would throw
        // on a null view.
        mSplitIcon = findViewById(R.id.hi_one_step_split_window);
        Bitmap splitBitmap = Utils.getBitmapFromVectorDrawable(getContext(), R.drawable.ic_honor_multi_window);
        mSplitIcon.setIconBitmap(splitBitmap);
        mSplitIcon.setLayoutType(OneStepIconView.LayoutType.TOP_LEFT);

        mFloatIcon = findViewById(R.id.hi_one_step_float_window);
        Bitmap floatBitmap = Utils.getBitmapFromVectorDrawable(getContext(), R.drawable.ic_honor_floating_window);
        mFloatIcon.setIconBitmap(floatBitmap);
        mFloatIcon.setLayoutType(OneStepIconView.LayoutType.TOP_RIGHT);
    }

    public OneStepIconView getSplitView() {
        return mSplitIcon;
    }

    /**
     * 切换为横屏竖分类型的左侧分屏图标
     */
    public void setLandSplitView() {
        // The field is null until onFinishInflate has run, so an earlier call does nothing. No
        // redraw is requested here, so the new bitmap appears on the icon's next draw.
        if (mSplitIcon != null) {
            mSplitIcon.setIconBitmap(Utils.getBitmapFromVectorDrawable(getContext(), R.drawable.ic_honor_recent_split_land));
        }
    }

    /**
     * 切换为竖屏横分类型的上侧分屏图标
     */
    public void setPortSplitView() {
        if (mSplitIcon != null) {
            mSplitIcon.setIconBitmap(Utils.getBitmapFromVectorDrawable(getContext(), R.drawable.ic_honor_multi_window));
        }
    }

    public OneStepIconView getFloatView() {
        return mFloatIcon;
    }
}
