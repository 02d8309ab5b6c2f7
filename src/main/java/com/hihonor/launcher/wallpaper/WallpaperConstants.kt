/*
 * Holds integer codes for the light and dark wallpaper color types and five numbered wallpaper
 * types; the private constructor blocks instances.
 */
package com.hihonor.launcher.wallpaper

class WallpaperConstants private constructor() {
    companion object {
        // 亮色壁纸
        const val WALLPAPER_COLOR_TYPE_LIGHT = 1

        // 暗色壁纸
        const val WALLPAPER_COLOR_TYPE_DARK = 2

        const val WALLPAPER_TYPE_ONE = 1

        const val WALLPAPER_TYPE_TWO = 2
        const val WALLPAPER_TYPE_THREE = 3

        const val WALLPAPER_TYPE_FOUR = 4

        const val WALLPAPER_TYPE_FIVE = 5
    }
}
