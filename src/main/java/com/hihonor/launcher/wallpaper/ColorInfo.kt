/*
 * Holds seven mutable color and gray measurements, with equality, hashing and copy generated by
 * the data class.
 */
package com.hihonor.launcher.wallpaper

data class ColorInfo(var colorMsd: Int,
                     var grayMsd: Int,
                     var edgeRadio: Float,
                     var infoEntropy: Double,
                     var consistency: Double,
                     var avgContrast: Double,
                     var avgGray: Double)
