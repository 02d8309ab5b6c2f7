package com.hihonor.servicecore.iconview.utils

import android.content.res.Resources

/**
 * iconView -- DensityUtils.
 *
 * @description Utils for convert density.
 */
object DensityUtils {
    // count for half
    private const val HALF = 0.5f

    /**
     * dp convert to px
     *
     * @param dpValue the value in dp
     * @return value in px
     */
    fun dp2px(dpValue: Float): Int {
        // Adding 0.5 before truncating rounds positive values to the nearest pixel. For example,
        // 10dp at density 2.75 gives 27.5 + 0.5 = 28px.
        return (dpValue * Resources.getSystem().displayMetrics.density + HALF).toInt()
    }

    /**
     * px convert to dp
     *
     * @param pxValue the value in px
     * @return value in dp
     */
    fun px2dp(pxValue: Int): Float {
        return pxValue / Resources.getSystem().displayMetrics.density
    }
}
