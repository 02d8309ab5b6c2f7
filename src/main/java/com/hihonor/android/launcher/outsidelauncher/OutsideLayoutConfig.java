package com.hihonor.android.launcher.outsidelauncher;

import com.hihonor.android.launcher.layout.LauncherDisplayInfo;
import com.hihonor.android.launcher.layout.config.SystemViewLayout;

/**
 * The system desktop layout parameters
 *
 */
public class OutsideLayoutConfig {

    /**
     * Parameters of interface elements on the exterior screen of the desktop
     */
    public LauncherDisplayInfo mDisplayInfo;

    public SystemViewLayout mSystemViewLayout;

    /**
     * Column and row counts stay 0 until buildCellNum sets them.
     */
    public int mCellNumX;

    public int mCellNumY;

    public static int OUTSIDE_WIDGET_DEFAULT_COUNT = 8;

    public static int OUTSIDE_WIDGET_MAX_COUNT = 15;

    /**
     * Both holders are created here, so the getters return non-null objects unless the public
     * fields are reassigned.
     */
    public OutsideLayoutConfig() {
        mDisplayInfo = new LauncherDisplayInfo();
        mSystemViewLayout = new SystemViewLayout();
    }

    /**
     * Set the screen size related params of desktop config.
     *
     * @param x screen width
     * @param y screen height
     * @return desktop config after build
     */
    public OutsideLayoutConfig buildDisplayInfo(int x, int y) {
        // Returns this so the call can be chained with buildCellNum.
        mDisplayInfo.setScreenWidth(x);
        mDisplayInfo.setScreenHeight(y);
        return this;
    }

    public LauncherDisplayInfo getDisplayInfo() {
        return mDisplayInfo;
    }

    public SystemViewLayout getSystemViewLayout() {
        return mSystemViewLayout;
    }

    /**
     * Set the default number of cells of desktop
     *
     * @param x default x number
     * @param y default y number
     * @return OutsideLayoutConfig after build
     */
    public OutsideLayoutConfig buildCellNum(int x, int y) {
        mCellNumX = x;
        mCellNumY = y;
        return this;
    }

    /**
     * Get the number of cell columns on the desktop
     *
     * @return the default number
     */
    public int getCellNumX() {
        return mCellNumX;
    }

    /**
     * Get the number of cell rows on the desktop
     *
     * @return the default number
     */
    public int getCellNumY() {
        return mCellNumY;
    }
}
