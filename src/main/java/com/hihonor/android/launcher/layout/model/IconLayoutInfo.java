/*
 * Gathers the layout numbers for one icon. The constructor computes title font size, icon size,
 * horizontal padding and an extra size derived from a mark drawable. Title lines, icon-to-title
 * padding, top padding, real height and scale are set later by callers. Font size depends on the
 * context: the split-screen list uses a stored setting, multi-window launch uses 0, and otherwise
 * the size is refreshed from settings. Icon size starts from the current layout config, is adapted
 * to screen density and is scaled again for two-column layouts.
 */
package com.hihonor.android.launcher.layout.model;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;

import com.hihonor.android.launcher.Logger;
import com.hihonor.android.launcher.R;
import com.hihonor.android.launcher.Settings;
import com.hihonor.android.launcher.layout.IconUtil;
import com.hihonor.android.launcher.layout.LauncherLayoutManager;
import com.hihonor.android.launcher.layout.LayoutUtil;
import com.hihonor.android.launcher.splitscreen.SplitScreenAppActivity;

public class IconLayoutInfo {
    /**
     * One title line until setTitleLines changes it.
     */
    public int mTitleLines = 1;

    public float mIconToTitlePadding = 0;

    public float mHorizontalPadding;

    public int mExtraMarkIconSize;

    public float mIconSize;

    /**
     * A scale of 1.0 leaves icons at mIconSize, and getScaleIconSize multiplies by this value.
     */
    public float mIconScale = 1.0f;

    public float mFontSize;

    public float mPaddingTop;

    /**
     * Stays 0 until a caller sets it through setRealHeight.
     */
    public float mRealHeight;

    /**
     * Creates icon layout properties for the given context.
     *
     * @param context Context
     * @param isInMwLaunch whether in multi-window mode
     */
    public IconLayoutInfo(@NonNull Context context, boolean isInMwLaunch) {
        Resources res = context.getResources();
        // The split-screen check comes first, so the multi-window flag has no effect for that
        // activity.
        if (context instanceof SplitScreenAppActivity) {
            Logger.info("LL.IconLayoutInfo Create IconLayoutInfo for Split-List.");
            mFontSize = Settings.getFloatIconTitleSize();
        } else {
            Logger.dbg("LL.IconLayoutInfo Create IconLayoutInfo for launcher.");
            if (isInMwLaunch) {
                // Font size is forced to 0 while launching in multi-window mode.
                mFontSize = 0;
                Logger.info("LL.IconLayoutInfo In multi-window mode, Font size:" + mFontSize);
            } else {
                mFontSize = IconUtil.refreshIconTitleSizeSetting(context, res);
            }
        }
        Logger.dbg("LL.IconLayoutInfo Font size:" + mFontSize);
        // getDimensionPixelSize returns whole pixels, which are stored here as a float.
        mHorizontalPadding = res.getDimensionPixelSize(R.dimen.icon_padding_horizontal);
        // The order matters because each step scales the previous result: config size, then
        // density adaptation, then the two-column ratio.
        mIconSize = LauncherLayoutManager.getInstance().getCurrentUsedConfig().getIconSize();
        Logger.dbg("LL.IconLayoutInfo Icon size:" + mIconSize);
        mIconSize = LayoutUtil.getDpiAdaptedIconSize(mIconSize, context);
        Logger.ii("LL.IconLayoutInfo Adapted icon size:" + mIconSize);
        if (LayoutUtil.isTwoColumnLayout()) {
            mIconSize = mIconSize * LayoutUtil.getTwoColumnLayoutIconSizeRatio();
            Logger.ii("LL.IconLayoutInfo TwoColumnLayout Adapted icon size:" + mIconSize);
        }
        mExtraMarkIconSize = getStandardMarkExtraHeight(res);
    }

    /**
     * Reads the mark drawable's minimum height and keeps one third of it, truncated. For example,
     * 48 px gives (int)(48 * 0.33333334f) = 16. If the drawable is missing, an error is logged and
     * the result is 0. After reading, the drawable's callback is cleared.
     */
    public final int getStandardMarkExtraHeight(Resources res) {
        int realMarkHeight;
        Drawable dr = res.getDrawable(R.drawable.ic_mark);
        if (dr != null) {
            realMarkHeight = dr.getMinimumHeight();
            dr.setCallback(null);
        } else {
            Logger.err("TAG the drawable is not exist at getStandardMarkExtraHeight !");
            realMarkHeight = 0;
        }
        return (int) (realMarkHeight * 0.33333334f);
    }

    public int getTitleLines() {
        return mTitleLines;
    }

    public void setTitleLines(int mTitleLines) {
        this.mTitleLines = mTitleLines;
    }

    public float getIconToTitlePadding() {
        return mIconToTitlePadding;
    }

    public void setIconToTitlePadding(float mIconToTitlePadding) {
        this.mIconToTitlePadding = mIconToTitlePadding;
    }

    public float getPaddingTop() {
        return mPaddingTop;
    }

    public void setPaddingTop(float mPaddingTop) {
        this.mPaddingTop = mPaddingTop;
    }

    public float getHorizontalPadding() {
        return mHorizontalPadding;
    }

    public float getRealHeight() {
        return mRealHeight;
    }

    public void setRealHeight(float realHeight) {
        this.mRealHeight = realHeight;
    }

    public int getExtraMarkIconSize() {
        return this.mExtraMarkIconSize;
    }

    public float getFontSize() {
        return mFontSize;
    }

    public float getIconSize() {
        return mIconSize;
    }

    /**
     * Multiplies the icon size by the scale, e.g. 144 * 0.9 = 129.6.
     */
    public float getScaleIconSize() {
        return mIconScale * mIconSize;
    }

    public float getIconScale() {
        return mIconScale;
    }

    public void setIconScale(float iconScale) {
        mIconScale = iconScale;
    }

    /**
     * The margin is icon size times 0.052083332, truncated to an int and taken off both sides. For
     * example, 144 gives an offset of (int) 7.49... = 7, so the visible size is 144 - 14 = 130.
     */
    public float getIconVisibleSize() {
        // transparent margin on each side of the icon
        int offset = (int) (getIconSize() * 0.052083332f);
        return getIconSize() - offset * 2;
    }

    @Override
    public String toString() {
        return new StringBuilder(128).append("[FontSize:").append(mFontSize)
                .append(", IconSize:").append(mIconSize).append(", IconScale:")
                .append(mIconScale).append(']').append("[TitleLine:").append(mTitleLines)
                .append(", IconToTitlePadding:").append(mIconToTitlePadding)
                .append(", HorizontalPadding:").append(mHorizontalPadding)
                .append(", PaddingTop:").append(mPaddingTop).append(", RealHeight:")
                .append(mRealHeight).append(", ExtraMarkIconSize:")
                .append(mExtraMarkIconSize).append(']').toString();
    }
}
