package com.hihonor.launcher.wallpaper

/**
 * What the analysis of a wallpaper found: its color and texture measurements, and from them the
 * wallpaper type that decides the desktop text color (see [WallpaperConstants]).
 */
class AnalyseResult(val colorInfo: ColorInfo) {
    /**
     * Texture measurements of a gray-level co-occurrence matrix.
     */
    data class GlcmResult(val entropy: Double,
                          val energy: Double,
                          val contrast: Double,
                          val homogenity: Double,
                          val correlation: Double)

    /**
     * Light wallpapers, on which white text is hard to read, take dark text when they are plain
     * (type 1) and white text with shadow when they are busy (type 5). Dark plain wallpapers take
     * plain white text (type 3), dark busy ones white text with a light shadow (type 2), and those
     * in between the default white text with shadow (type 4).
     */
    fun calculateWallpaperType(): Int {
        val isLight = colorInfo.avgContrast < WHITE_TEXT_MIN_CONTRAST
        val isPlain = colorInfo.edgeRadio < PLAIN_MAX_EDGE_RATIO &&
            colorInfo.grayMsd < PLAIN_MAX_GRAY_MSD &&
            colorInfo.infoEntropy < PLAIN_MAX_ENTROPY
        return when {
            isLight && isPlain -> WallpaperConstants.WALLPAPER_TYPE_ONE
            isLight -> WallpaperConstants.WALLPAPER_TYPE_FIVE
            isPlain && colorInfo.avgContrast >= WHITE_TEXT_GOOD_CONTRAST -> WallpaperConstants.WALLPAPER_TYPE_THREE
            colorInfo.avgContrast < WHITE_TEXT_GOOD_CONTRAST -> WallpaperConstants.WALLPAPER_TYPE_FOUR
            else -> WallpaperConstants.WALLPAPER_TYPE_TWO
        }
    }

    override fun toString(): String {
        return "AnalyseResult(type=${calculateWallpaperType()}, $colorInfo)"
    }

    private companion object {
        /**
         * Below this contrast ratio against white, white text is hard to read.
         */
        const val WHITE_TEXT_MIN_CONTRAST = 3.0

        /**
         * From this contrast ratio against white, white text reads well.
         */
        const val WHITE_TEXT_GOOD_CONTRAST = 4.5

        const val PLAIN_MAX_EDGE_RATIO = 0.1f

        const val PLAIN_MAX_GRAY_MSD = 40

        const val PLAIN_MAX_ENTROPY = 1.0
    }
}
