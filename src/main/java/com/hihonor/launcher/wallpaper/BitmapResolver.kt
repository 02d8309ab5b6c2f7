package com.hihonor.launcher.wallpaper

import android.graphics.Bitmap
import android.graphics.Color
import com.hihonor.android.launcher.model.ModelWriter
import kotlin.math.abs
import kotlin.math.sqrt

/**
 * Measures a wallpaper bitmap for the choice of the desktop text color.
 */
object BitmapResolver {
    /**
     * A pixel whose gray level differs from its right and lower neighbours by more than this in
     * sum is an edge pixel.
     */
    private const val EDGE_THRESHOLD = 30

    /**
     * Below this contrast ratio between text and background, the text of a cell is inverted.
     */
    private const val MIN_TEXT_CONTRAST = 3.0

    /**
     * Part of a cell's height, from its bottom, taken by the label.
     */
    private const val LABEL_HEIGHT_RATIO = 0.3f

    /**
     * Measures the colors and texture of a (small) bitmap.
     */
    @JvmStatic
    fun analyse(bitmap: Bitmap): AnalyseResult {
        val width = bitmap.width
        val height = bitmap.height
        val pixels = IntArray(width * height)
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height)
        val count = pixels.size.toDouble()
        val gray = Array(height) { IntArray(width) }
        var sumR = 0.0
        var sumG = 0.0
        var sumB = 0.0
        var sumGray = 0.0
        var sumLuminance = 0.0
        for (y in 0..<height) {
            for (x in 0..<width) {
                val color = pixels[y * width + x]
                val r = Color.red(color)
                val g = Color.green(color)
                val b = Color.blue(color)
                gray[y][x] = ColorUtils.rgb2Gray(r, g, b)
                sumR += r
                sumG += g
                sumB += b
                sumGray += gray[y][x]
                sumLuminance += ColorUtils.color2Luminance(color)
            }
        }
        val avgR = sumR / count
        val avgG = sumG / count
        val avgB = sumB / count
        val avgGray = sumGray / count
        var colorVar = 0.0
        var grayVar = 0.0
        var edges = 0
        for (y in 0..<height) {
            for (x in 0..<width) {
                val color = pixels[y * width + x]
                val dr = Color.red(color) - avgR
                val dg = Color.green(color) - avgG
                val db = Color.blue(color) - avgB
                colorVar += dr * dr + dg * dg + db * db
                val dGray = gray[y][x] - avgGray
                grayVar += dGray * dGray
                val right = if (x + 1 < width) abs(gray[y][x] - gray[y][x + 1]) else 0
                val down = if (y + 1 < height) abs(gray[y][x] - gray[y + 1][x]) else 0
                if (right + down > EDGE_THRESHOLD) {
                    edges++
                }
            }
        }
        val glcm = GlcmUtils.getGlcm(gray, GlcmUtils.GLCM_ANGLE_HORIZATION)
        val colorInfo = ColorInfo(
            sqrt(colorVar / count).toInt(),
            sqrt(grayVar / count).toInt(),
            (edges / count).toFloat(),
            glcm.entropy,
            glcm.energy,
            ColorUtils.avgWhiteContrast(sumLuminance / count),
            avgGray)
        return AnalyseResult(colorInfo)
    }

    /**
     * Desktop cells, as (cellX, cellY), whose label area has too little contrast with the text
     * color, so that their text must be drawn inverted. The bitmap is taken as the desktop grid.
     */
    @JvmStatic
    fun resolvePartialInvertedMap(bitmap: Bitmap, textColor: Int): MutableSet<Pair<Int, Int>> {
        val result = HashSet<Pair<Int, Int>>()
        val countX = ModelWriter.getCellCountX()
        val countY = ModelWriter.getCellCountY()
        if (countX <= 0 || countY <= 0) {
            return result
        }
        val cellWidth = bitmap.width / countX
        val cellHeight = bitmap.height / countY
        if (cellWidth <= 0 || cellHeight <= 0) {
            return result
        }
        val textLuminance = ColorUtils.color2Luminance(textColor)
        val labelHeight = (cellHeight * LABEL_HEIGHT_RATIO).toInt().coerceAtLeast(1)
        val pixels = IntArray(cellWidth * labelHeight)
        for (cellY in 0..<countY) {
            for (cellX in 0..<countX) {
                val top = (cellY + 1) * cellHeight - labelHeight
                bitmap.getPixels(pixels, 0, cellWidth, cellX * cellWidth, top, cellWidth, labelHeight)
                val luminance = pixels.sumOf { ColorUtils.color2Luminance(it) } / pixels.size
                val contrast = if (luminance > textLuminance) {
                    ColorUtils.avgContrast(luminance, textLuminance)
                } else {
                    ColorUtils.avgContrast(textLuminance, luminance)
                }
                if (contrast < MIN_TEXT_CONTRAST) {
                    result.add(Pair(cellX, cellY))
                }
            }
        }
        return result
    }
}
