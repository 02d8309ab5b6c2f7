/*
 * Converts colors to relative luminance with the sRGB/WCAG formula, builds contrast ratios from
 * two luminances, and converts RGB to an integer gray value with Rec. 601 weights. color2Luminance
 * and avgWhiteContrast feed into rgb2Luminance and avgContrast, and no state is kept.
 */
package com.hihonor.launcher.wallpaper

import android.graphics.Color
import kotlin.math.pow

class ColorUtils private constructor() {
    companion object {
        /**
         * Rec. 601 luma weights; they sum to 1, so rgb2Gray stays in 0..255 for 0..255 channels.
         */
        private const val GRAY_RATIO_RED = 0.299f
        private const val GRAY_RATIO_GREEN = 0.587f
        private const val GRAY_RATIO_BLUE = 0.114f

        private const val LUMINANCE_RATIO_RED = 0.2126
        private const val LUMINANCE_RATIO_GREEN = 0.7152
        private const val LUMINANCE_RATIO_BLUE = 0.0722

        fun color2Luminance(color: Int): Double {
            val r = Color.red(color)
            val g = Color.green(color)
            val b = Color.blue(color)
            return rgb2Luminance(r.toFloat(), g.toFloat(), b.toFloat())
        }

        fun rgb2Luminance(red: Float, green: Float, blue: Float): Double {
            // Each channel is scaled to 0..1 and linearized, so white gives 1.0 and black gives
            // 0.0.
            return normalization(red / 255.0) * LUMINANCE_RATIO_RED +
                normalization(green / 255.0) * LUMINANCE_RATIO_GREEN +
                normalization(blue / 255.0) * LUMINANCE_RATIO_BLUE
        }

        private fun normalization(colorValue: Double): Double {
            // Values at or below this threshold use the linear segment; above it, the 2.4 power
            // curve applies.
            if (colorValue <= 0.03928) {
                return colorValue / 12.92
            }
            return ((colorValue + 0.055) / 1.055).pow(2.4)
        }

        fun avgWhiteContrast(luminance: Double): Double {
            // White's luminance is 1.0, so the result is 1.05 / (luminance + 0.05); for example,
            // 21 for black.
            return avgContrast(rgb2Luminance(255f, 255f, 255f), luminance)
        }

        fun avgContrast(luminance1: Double, luminance2: Double): Double {
            // The arguments are not reordered, so the result is below 1 when luminance1 is the
            // darker one.
            return (luminance1 + 0.05) / (luminance2 + 0.05)
        }

        fun rgb2Gray(red: Int, green: Int, blue: Int): Int {
            // toInt truncates toward zero, so a weighted sum of 127.9 becomes 127.
            return (red * GRAY_RATIO_RED + green * GRAY_RATIO_GREEN + blue * GRAY_RATIO_BLUE).toInt()
        }
    }
}
