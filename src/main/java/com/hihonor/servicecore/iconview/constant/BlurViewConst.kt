/*
 * Holds default radius, scale, frame-skip, saturation and light/dark mask color values matching
 * RealTimeBlurUtil.blurView's parameters.
 */
package com.hihonor.servicecore.iconview.constant

object BlurViewConst {
    const val MASK_COLOR_LIGHT = "#99FFFFFF"

    const val MASK_COLOR_DARK = "#99000000"

    const val RADIUS_X = 8f

    const val RADIUS_Y = 8f

    const val SCALE_X = 1f

    const val SCALE_Y = 1f

    const val SKIP_FRAME_NUM = 1

    const val SATURATION = 2f
}
