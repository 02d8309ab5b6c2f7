/*
 * Stand-in for the UI kit's HnShadowLayout (com.hihonor.uikit.hweffect.engine): a FrameLayout
 * that casts the platform's elevation shadow, with rounded corners, at one of the kit's shadow
 * levels. The shadow type picks the ambient (bit 0) and spot (bit 1) parts; the base type tells
 * whether the layout sits on a light (0) or a dark surface, where the shadow is fainter.
 */
package com.hihonor.uikit.hweffect.engine;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Outline;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.widget.FrameLayout;

public class HnShadowLayout extends FrameLayout {
    private static final float[] LEVEL_ELEVATION_DP = {0.0f, 2.0f, 4.0f, 8.0f, 12.0f, 16.0f};
    private static final int TYPE_AMBIENT = 1;
    private static final int TYPE_SPOT = 2;
    private static final int BASE_LIGHT = 0;
    private static final int DARK_BASE_SHADOW_ALPHA = 0x80;

    private int mShadowType = TYPE_AMBIENT | TYPE_SPOT;
    private int mShadowBaseType = BASE_LIGHT;
    private int mCornerRadius;
    private boolean mIsLocationDependOnChild;

    public HnShadowLayout(Context context) {
        this(context, null);
    }

    public HnShadowLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HnShadowLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                View child = mIsLocationDependOnChild && getChildCount() > 0 ? getChildAt(0) : null;
                if (child != null) {
                    outline.setRoundRect(child.getLeft(), child.getTop(), child.getRight(), child.getBottom(),
                            mCornerRadius);
                    return;
                }
                outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), mCornerRadius);
            }
        });
    }

    public void setShadowLevel(int level) {
        int index = Math.max(0, Math.min(level, LEVEL_ELEVATION_DP.length - 1));
        setElevation(LEVEL_ELEVATION_DP[index] * getResources().getDisplayMetrics().density);
    }

    public void setShadowType(int shadowType) {
        mShadowType = shadowType;
        updateShadowColours();
    }

    public void setShadowBaseType(int shadowBaseType) {
        mShadowBaseType = shadowBaseType;
        updateShadowColours();
    }

    public void setCornerRadius(int cornerRadius) {
        mCornerRadius = Math.max(0, cornerRadius);
        invalidateOutline();
    }

    /**
     * When set, the shadow follows the bounds of the first child instead of the whole layout.
     */
    public void setLocationDependOnChild(boolean isDependOnChild) {
        mIsLocationDependOnChild = isDependOnChild;
        invalidateOutline();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (mIsLocationDependOnChild) {
            invalidateOutline();
        }
    }

    private void updateShadowColours() {
        int shadow = mShadowBaseType == BASE_LIGHT ? Color.BLACK
                : Color.argb(DARK_BASE_SHADOW_ALPHA, 0, 0, 0);
        setOutlineAmbientShadowColor((mShadowType & TYPE_AMBIENT) != 0 ? shadow : Color.TRANSPARENT);
        setOutlineSpotShadowColor((mShadowType & TYPE_SPOT) != 0 ? shadow : Color.TRANSPARENT);
    }
}
