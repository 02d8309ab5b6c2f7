/*
 * Fits an app icon and its title into a launcher cell of a given height by choosing one or two
 * title lines, an icon-to-title padding, a real height and an icon scale, all written into the
 * layout's IconLayoutInfo. The constructor records the cell height, the screen height, a dock cell
 * height and a resource offset. calculateIcon picks the single-line or two-line path. Each path
 * compares the content height with the cell height and falls back to doScaleDown against the
 * smaller of the cell and dock heights. It then hands the result to the in-cell policy for
 * vertical padding.
 */
package com.hihonor.android.launcher.dynamiccells;

import android.content.Context;
import android.content.res.Resources;

import com.hihonor.android.launcher.BaseActivity;
import com.hihonor.android.launcher.HwCustManager;
import com.hihonor.android.launcher.HwCustUtilities;
import com.hihonor.android.launcher.LauncherApplication;
import com.hihonor.android.launcher.Logger;
import com.hihonor.android.launcher.R;
import com.hihonor.android.launcher.layout.IconUtil;
import com.hihonor.android.launcher.layout.LauncherLayoutManager;
import com.hihonor.android.launcher.layout.LayoutConfig;
import com.hihonor.android.launcher.layout.LayoutUtil;
import com.hihonor.android.launcher.layout.model.IconLayoutInfo;
import com.hihonor.android.launcher.layout.model.LauncherLayoutInfo;
import com.hihonor.android.launcher.layout.policy.incell.CellInnerPolicyFactory;
import com.hihonor.android.launcher.res.DeviceResourceManager;

public class BubbleTextLayoutCalculator {
    private static final String TAG = "LL.BubbleTextLayoutCalculator ";
    private float mCellHeight;
    private float mDockCellHeight;
    private LayoutConfig mLayoutConfig;
    private HwCustUtilities mHwCustUtilities;
    private float mScreenHeight;
    private int mOffsetY;

    /**
     * mLayoutConfig and mScreenHeight must be set before calculateDockHeight runs, because that
     * method reads both.
     */
    public BubbleTextLayoutCalculator(Context context, float height, LayoutConfig layoutConfig) {
        mCellHeight = height;
        mLayoutConfig = layoutConfig;
        mScreenHeight = mLayoutConfig.getDisplayInfo().getScreenHeight();

        Resources res = context.getResources();
        calculateDockHeight(res);

        mHwCustUtilities = HwCustManager.getInstance().getHwCustObj(HwCustUtilities.class);
        if (mHwCustUtilities != null) {
            mHwCustUtilities.setContext(context);
        }
        mOffsetY = res.getDimensionPixelSize(R.dimen.icon_bg_offset_y);
    }

    /**
     * Outside landscape the dock cell height stays at the device resource value. In landscape it
     * is shrunk so that all dock icons fit into the screen height left after the scaled status
     * bar. Example: screen 1080, status bar 80 at scale 1.0, 5 icons of 220 need 1100, which is
     * more than 1000, so the height becomes 1000 / 5 = 200.
     */
    private void calculateDockHeight(Resources res) {
        mDockCellHeight = DeviceResourceManager.getDeviceResource(LauncherApplication.getActiveInstance())
                .getDockCellHeight(1.0f, true);
        float dockHeight = 0.0f;
        if (mLayoutConfig.isLand()) {
            // Holds the status bar height scaled by the source-to-real dpi ratio and truncated to
            // an int, not a dock height.
            dockHeight = (int) (BaseActivity.getStatusBarHeight() * MoreDpiAdapter.getInstance().getSrctoRealDpiScale());
            int dockIconNum = LauncherApplication.getDockMaxIconNum();
            if (dockIconNum * mDockCellHeight > mScreenHeight - dockHeight) {
                int newDockHeight = (int) (mScreenHeight - dockHeight);
                // Integer division drops any remainder, so the shrunk cells never overrun the
                // available height.
                int newCellHeight = newDockHeight / dockIconNum;
                Logger.dbg(TAG + " Height not enough, dock cell height reset:" + mDockCellHeight + " to :" + newCellHeight);
                mDockCellHeight = newCellHeight;
            }
        }
    }

    /**
     * isAutoCutIn selects a one-line title; otherwise two lines are reserved. A null layout is
     * only logged, and the icon layout is left untouched.
     */
    public void calculateIcon(LauncherLayoutInfo layoutInfo, boolean isAutoCutIn) {
        if (layoutInfo == null) {
            Logger.warn(TAG + "Icon layout is null.");
            return;
        }

        if (isAutoCutIn) {
            calcTitleSingleLine(layoutInfo);
        } else {
            calcTitleMultipleLine(layoutInfo);
        }
    }

    /**
     * Content height without the icon-to-title padding: font height times the line count, plus
     * icon size, extra mark icon size and the vertical offset from resources.
     */
    private float calculateRealHeight(int lineNum, IconLayoutInfo iconLayout) {
        return IconUtil.getFontHeight(iconLayout.getFontSize()) * lineNum + iconLayout.getIconSize()
                + iconLayout.getExtraMarkIconSize() + mOffsetY;
    }

    private void calcTitleSingleLine(LauncherLayoutInfo layoutInfo) {
        IconLayoutInfo iconLayout = layoutInfo.getIcon();
        iconLayout.setTitleLines(1);
        float height1Line = calculateRealHeight(1, iconLayout);
        float allHeight1LineNormal = height1Line + mLayoutConfig.getIconLayoutConfig().getTitle2IconPaddingNormal();

        Logger.dbg(TAG + "singleLineInfo mCellHeight = " + mCellHeight + " mDockCellHeight = " + mDockCellHeight
                + " iconHeightWithNormalPadding = " + allHeight1LineNormal);
        // The one-line layout fits when the height including the normal padding is at most the
        // cell height; the comparison includes equality.
        if (allHeight1LineNormal <= mCellHeight) {
            iconLayout.setIconToTitlePadding(mLayoutConfig.getIconLayoutConfig().getTitle2IconPaddingNormal());
            iconLayout.setRealHeight(allHeight1LineNormal);
            iconLayout.setIconScale(LayoutUtil.getSuitableIconScale(1.0f));
            // In landscape the icon must also fit the dock cell, so it is scaled again when the
            // fitted height exceeds min(cell, dock).
            if (mLayoutConfig.isLand()) {
                float minCellHeight = getMinCellHeight();
                if (allHeight1LineNormal > minCellHeight) {
                    doScaleDown(minCellHeight, height1Line, iconLayout);
                }
            }
        } else {
            // The height passed here excludes the padding, unlike the two-line path, which passes
            // its height including the minimum padding.
            doScaleDown(getMinCellHeight(), height1Line, iconLayout);
        }
        calcVerticalPadding(layoutInfo);

        if (LauncherLayoutManager.ENABLE_DEBUG) {
            Logger.info(TAG + "singleLineInfo iconLayout: " + iconLayout.toString());
        }
    }

    /**
     * The scale ratio maps the given height onto the target height, so the real height equals
     * minCellHeight up to float rounding. Example: target 200 and height 250 give a ratio of 0.8,
     * a real height of 200 and a padding of (200 - 200) / 2 = 0.
     */
    private void doScaleDown(float minCellHeight, float height1Line, IconLayoutInfo iconLayout) {
        float scaleRatio = minCellHeight / height1Line;
        float realIconHeight = height1Line * scaleRatio;
        float bottomPadding = (minCellHeight - realIconHeight) / 2;
        iconLayout.setIconToTitlePadding(bottomPadding);
        iconLayout.setRealHeight(realIconHeight);
        iconLayout.setIconScale(LayoutUtil.getSuitableIconScale(scaleRatio));
    }

    /**
     * Uses the smaller of the grid cell height and the (possibly shrunk) dock cell height, so a
     * scaled icon fits both places.
     */
    private float getMinCellHeight() {
        return (mCellHeight < mDockCellHeight) ? mCellHeight : mDockCellHeight;
    }

    private void calcTitleMultipleLine(LauncherLayoutInfo layoutInfo) {
        IconLayoutInfo iconLayout = layoutInfo.getIcon();
        iconLayout.setTitleLines(2);
        float height2Lines = calculateRealHeight(2, iconLayout);
        float allHeight2LinesNormal = height2Lines + mLayoutConfig.getIconLayoutConfig().getTitle2IconPaddingNormal();
        float allHeight2LinesMin = height2Lines + mLayoutConfig.getIconLayoutConfig().getTitle2IconPaddingMin();

        // There are three tiers: normal padding if strictly smaller than the cell, then minimum
        // padding if it fits including equality, otherwise scale down from the minimum-padding
        // height.
        if (allHeight2LinesNormal < mCellHeight) {
            Logger.info(TAG + " 2 line, cell height enough");
            iconLayout.setIconToTitlePadding(mLayoutConfig.getIconLayoutConfig().getTitle2IconPaddingNormal());
            iconLayout.setRealHeight(allHeight2LinesNormal);
        } else if (allHeight2LinesMin <= mCellHeight) {
            Logger.info(TAG + " 2 line, cell height enough for min padding");
            iconLayout.setIconToTitlePadding(mLayoutConfig.getIconLayoutConfig().getTitle2IconPaddingMin());
            iconLayout.setRealHeight(allHeight2LinesMin);
        } else {
            Logger.info(TAG + " 2 line, cell height NOT enough");
            doScaleDown(getMinCellHeight(), allHeight2LinesMin, iconLayout);
        }
        calcVerticalPadding(layoutInfo);

        if (LauncherLayoutManager.ENABLE_DEBUG) {
            Logger.info(TAG + " 2 line iconLayout: " + iconLayout.toString());
        }
    }

    /**
     * Runs after the padding and real height are set, since the policy works from the finished
     * icon layout.
     */
    private void calcVerticalPadding(LauncherLayoutInfo layoutInfo) {
        CellInnerPolicyFactory.createPolicy().calcInnerLayout(layoutInfo, null, null);
    }
}
