package com.hihonor.android.launcher.dynamiccells;

import com.hihonor.android.os.SystemPropertiesEx;

/**
 * Relates the panel's source density to the density the user has set, so sizes can be rescaled
 * between them.
 */
public class MoreDpiAdapter {
    // support distinct horizontal and vertical display mode
    private static final boolean IS_SUPPORT_DISPLAY_MODE = SystemPropertiesEx.getBoolean("ro.config.auto_display_mode", false);
    private static final float DPI_FIXED_VALUES_FOR_400 = 1.0f;
    private static final float DPI_FIXED_VALUES_FOR_440 = 1.0f;
    private static final float DPI_FIXED_VALUES_FOR_480 = 1.0f;
    private static final int DPI_VALUES_FOR_440 = 440;
    private static final int DPI_VALUES_FOR_480 = 480;
    private static final int DPI_VALUES_FOR_400 = 400;

    private static MoreDpiAdapter sDpiUtils;
    // get dpi from "ro.sf.real_lcd_density" first
    // if "ro.sf.real_lcd_density" is not set, get dpi from "ro.sf.lcd_density"
    // if "ro.sf.lcd_density" is not set, use 0
    private int mSrcDpi = SystemPropertiesEx
            .getInt("ro.sf.real_lcd_density", SystemPropertiesEx.getInt("ro.sf.lcd_density", 0));
    private int mRealDpi;

    private MoreDpiAdapter() {
        // get real dpi from "persist.sys.dpi", the default value is mSrcDpi
        // When IS_SUPPORT_DISPLAY_MODE is true, setting the dpi value is invalid
        if (IS_SUPPORT_DISPLAY_MODE) {
            mRealDpi = mSrcDpi;
        } else {
            mRealDpi = SystemPropertiesEx.getInt("persist.sys.dpi", mSrcDpi);
        }
    }

    public static synchronized MoreDpiAdapter getInstance() {
        if (sDpiUtils == null) {
            sDpiUtils = new MoreDpiAdapter();
        }
        return sDpiUtils;
    }

    /**
     * Rereads the density properties, but only if an instance already exists. Otherwise creation
     * is left to the next getInstance().
     */
    public static synchronized void recreateInstance() {
        if (sDpiUtils != null) {
            sDpiUtils = new MoreDpiAdapter();
        }
    }

    public int getSrcDpi() {
        return mSrcDpi;
    }

    public int getRealDpi() {
        return mRealDpi;
    }

    /**
     * A 480 source density without the display mode always gives 1. Otherwise the result is source
     * / real, e.g. 560 / 480 ≈ 1.167. If neither density property is set, both values are 0 and
     * the result is NaN.
     */
    public float getSrctoRealDpiScale() {
        if (getSrcDpi() == DPI_VALUES_FOR_480 && !IS_SUPPORT_DISPLAY_MODE) {
            return 1.0f;
        } else {
            return (float) (getSrcDpi() * 1.0 / getRealDpi() * 1.0);
        }
    }

    // for 400dpi paddings set small
    public float getPaddingForSmallsizeScale() {
        // Only an exact real density of 400 uses the source-to-real scale. Every other density
        // gets 1.
        if (mRealDpi == DPI_VALUES_FOR_400) {
            return getSrctoRealDpiScale();
        }
        return 1.0f;
    }

    public boolean isLargeMode() {
        if (mRealDpi == DPI_VALUES_FOR_480) {
            return true;
        }
        return false;
    }

    public float getFixedDpiValue() {
        return 1.0f;
    }

    public double getOverViewPanelScale() {
        return 0.9166666666666666;
    }
}
