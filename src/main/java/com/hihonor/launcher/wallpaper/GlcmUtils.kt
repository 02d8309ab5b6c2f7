/*
 * Builds a gray-level co-occurrence matrix from a 2D gray array and derives texture features from
 * it. getGlcm quantizes every value into GLCM_CLASS levels. One of four direction routines then
 * fills a flat count array by pairing each cell with the cell GLCM_DIS steps away, in both senses
 * of the chosen direction. getGlcmResult turns the counts into probabilities and computes entropy,
 * energy, contrast, homogenity and correlation. Each call allocates its own arrays, and nothing is
 * shared between calls.
 */
package com.hihonor.launcher.wallpaper

import com.hihonor.launcher.wallpaper.AnalyseResult.GlcmResult
import kotlin.math.log10
import kotlin.math.sqrt

class GlcmUtils private constructor() {
    companion object {
        /**
         * The matrix is GLCM_CLASS by GLCM_CLASS, stored row-major so that cell (a, b) sits at
         * index a * GLCM_CLASS + b.
         */
        private const val GLCM_CLASS = 8//灰度共生矩阵分类
        /**
         * Pixel step between the two cells of each counted pair.
         */
        private const val GLCM_DIS = 2
        /**
         * The values 0 to 3 select the direction routine in getGlcm.
         */
        const val GLCM_ANGLE_HORIZATION = 0
        const val GLCM_ANGLE_VERTICAL = 1
        const val GLCM_ANGLE_DIGONAL_45 = 2
        const val GLCM_ANGLE_DIGONAL_135 = 3

        /**
         * 采用带有方向和步长做出的灰度共生矩阵
         */
        fun getGlcm(srcArr: Array<IntArray>, angleDirection: Int): GlcmResult {
            // srcArr must have at least one row, and every row must be at least as long as the
            // first.
            val m = srcArr.size
            val n = srcArr[0].size
            //新建的数组用来存放压缩后的数据
            val newArr = Array(m) { IntArray(n) }
            //数据遍历完出将数据压缩
            for (i in 0..<m) {
                for (j in 0..<n) {
                    // Maps 0..255 onto levels 0..7, for example 200 * 8 / 256 = 6; values outside
                    // 0..255 produce indices outside the matrix.
                    newArr[i][j] = srcArr[i][j] * GLCM_CLASS / 256
                }
            }
            //将二维数据变成矩阵，利于后面的计算
            val glcm = IntArray(GLCM_CLASS * GLCM_CLASS)
            // Any other angle value leaves the matrix all zero, so the sum becomes 0 and the
            // probabilities are 0 divided by 0.
            when (angleDirection) {
                GLCM_ANGLE_HORIZATION -> calculateForHorizontal(glcm, newArr)
                GLCM_ANGLE_VERTICAL -> calculateForVertical(glcm, newArr)
                GLCM_ANGLE_DIGONAL_45 -> calculateFor45(glcm, newArr)
                GLCM_ANGLE_DIGONAL_135 -> calculateFor135(glcm, newArr)
            }

            return getGlcmResult(glcm)
        }

        /**
         * The direction routines count every pair both ways, so the matrix is symmetric and the
         * row and column statistics come out equal.
         */
        private fun getGlcmResult(glcm: IntArray): GlcmResult {
            val probs = DoubleArray(GLCM_CLASS * GLCM_CLASS)

            var sum = 0
            for (i in 0..<GLCM_CLASS) { // 计算共生次数总和
                for (j in 0..<GLCM_CLASS) {
                    sum += glcm[i * GLCM_CLASS + j]
                }
            }
            var mu1 = 0.0 // 行均值
            var mu2 = 0.0 // 列均值
            for (i in 0..<GLCM_CLASS) {
                for (j in 0..<GLCM_CLASS) {
                    val index = i * GLCM_CLASS + j
                    // Dividing by the total turns the counts into a joint probability distribution
                    // that sums to 1.
                    probs[index] = glcm[i * GLCM_CLASS + j].toDouble() / sum
                    mu1 += i * probs[index]
                    mu2 += j * probs[index]
                }
            }

            var glcmVar1 = 0.0 // 行方差
            var glcmVar2 = 0.0 // 列方差
            var entropy = 0.0 // 熵
            var energy = 0.0 // 能量
            var contrast = 0.0 // 对比度
            var homogenity = 0.0 // 逆差距
            var correlation = 0.0 // 相关性
            for (i in 0..<GLCM_CLASS) {
                for (j in 0..<GLCM_CLASS) {
                    val index = i * GLCM_CLASS + j
                    // Zero cells are skipped because log10(0) is negative infinity and 0 times
                    // that is NaN.
                    if (probs[index] > 0.0) {
                        entropy -= probs[index] * log10(probs[index])
                    }
                    energy += probs[index] * probs[index]
                    val diff = (i - j) * (i - j)
                    contrast += diff * probs[index]
                    // The weight is 1 on the diagonal and falls to 1/50 for a level difference of
                    // 7.
                    homogenity += 1.0 / (diff + 1) * probs[index]

                    glcmVar1 += probs[index] * (i - mu1) * (i - mu1)
                    glcmVar2 += probs[index] * (j - mu2) * (j - mu2)
                }
            }
            // A variance of zero means all mass lies in one level, as in a uniform image. In that
            // case the division below would be by zero, so correlation is fixed at 1.0.
            if (glcmVar1 == 0.0 || glcmVar2 == 0.0) {
                correlation = 1.0
            } else {
                for (i in 0..<GLCM_CLASS) {
                    for (j in 0..<GLCM_CLASS) {
                        // Pearson correlation between the row level and the column level, weighted
                        // by the probabilities.
                        correlation += probs[i * GLCM_CLASS + j] * (i - mu1) * (j - mu2) / sqrt(glcmVar1 * glcmVar2)
                    }
                }
            }

            // For a uniform image with value 100, only cell (3, 3) is filled. That gives entropy
            // 0, energy 1, contrast 0, homogenity 1 and correlation 1.
            return GlcmResult(entropy, energy, contrast, homogenity, correlation)
        }

        /**
         * 水平方向
         */
        private fun calculateForHorizontal(glcm: IntArray, newArr: Array<IntArray>) {
            val m = newArr.size
            val n = newArr[0].size
            // Columns 2 to the right and 2 to the left are both counted. A 3x4 array therefore
            // yields 3 rows * 2 pairs * 2 senses = 12 counts, and widths of 2 or less yield none.
            for (i in 0..<m) {
                for (j in 0..<n) {
                    val rows = newArr[i][j] // 行
                    var col_ij = j + GLCM_DIS // 水平向右平移后的列号记作 col_ij
                    if (col_ij >= 0 && col_ij < n) {
                        // 判断平移后的元素 newArr[i][col_ij]是否越界
                        val cols = newArr[i][col_ij] // 列
                        glcm[rows * GLCM_CLASS + cols]++
                    }
                    col_ij = j - GLCM_DIS // 水平向左平移后的列号记作 col_ij
                    if (col_ij >= 0 && col_ij < n) {
                        val cols = newArr[i][col_ij]
                        glcm[rows * GLCM_CLASS + cols]++
                    }
                }
            }
        }

        /**
         * 垂直方向
         */
        private fun calculateForVertical(glcm: IntArray, newArr: Array<IntArray>) {
            val m = newArr.size
            val n = newArr[0].size
            // Pairs each cell with the rows GLCM_DIS above and below it, so heights of GLCM_DIS or
            // less add nothing.
            for (i in 0..<m) {
                for (j in 0..<n) {
                    val rows = newArr[i][j] // 行
                    var rows_ij = i + GLCM_DIS // 垂直向下平移后的行号记作 rows_ij
                    if (rows_ij >= 0 && rows_ij < m) {
                        // 判断平移后的元素 newArr[rows_ij][j]是否越界
                        val cols = newArr[rows_ij][j] // 列
                        glcm[rows * GLCM_CLASS + cols]++
                    }
                    rows_ij = i - GLCM_DIS // 垂直向上平移后的行号记作 rows_ij
                    if (rows_ij >= 0 && rows_ij < m) {
                        val cols = newArr[rows_ij][j]
                        glcm[rows * GLCM_CLASS + cols]++
                    }
                }
            }
        }

        /**
         * 45°方向
         */
        private fun calculateFor45(glcm: IntArray, newArr: Array<IntArray>) {
            val m = newArr.size
            val n = newArr[0].size
            // Pairs each cell with the cell up-right (row - 2, col + 2) and the cell down-left
            // (row + 2, col - 2).
            for (i in 0..<m) {
                for (j in 0..<n) {
                    val rows = newArr[i][j] // 行
                    var col_ij = j + GLCM_DIS // 向右侧平移得到的列号记作 col_ij
                    var rows_ij = i - GLCM_DIS // 向上平移得到的行号记作 rows_ij
                    if (col_ij >= 0 && col_ij < n && rows_ij >= 0 && rows_ij < m) {
                        // 判断平移后的元素 newArr[rows_ij][col_ij] 是否越界
                        val cols = newArr[rows_ij][col_ij] // 列
                        glcm[rows * GLCM_CLASS + cols]++
                    }
                    col_ij = j - GLCM_DIS // 向左侧平移得到的列号记作 col_ij
                    rows_ij = i + GLCM_DIS // 向下平移得到的行号记作 rows_ij
                    if (col_ij >= 0 && col_ij < n && rows_ij >= 0 && rows_ij < m) {
                        val cols = newArr[rows_ij][col_ij]
                        glcm[rows * GLCM_CLASS + cols]++
                    }
                }
            }
        }

        /**
         * 135°方向
         */
        private fun calculateFor135(glcm: IntArray, newArr: Array<IntArray>) {
            val m = newArr.size
            val n = newArr[0].size
            // Pairs each cell with the cell down-right (row + 2, col + 2) and the cell up-left
            // (row - 2, col - 2).
            for (i in 0..<m) {
                for (j in 0..<n) {
                    val rows = newArr[i][j] // 行
                    var col_ij = j + GLCM_DIS // 向右侧平移得到的列号记作 col_ij
                    var rows_ij = i + GLCM_DIS // 向下平移得到的行号记作 rows_ij
                    if (col_ij >= 0 && col_ij < n && rows_ij >= 0 && rows_ij < m) {
                        // 判断平移后的元素 newArr[rows_ij][col_ij] 是否越界
                        val cols = newArr[rows_ij][col_ij] // 列
                        glcm[rows * GLCM_CLASS + cols]++
                    }
                    col_ij = j - GLCM_DIS // 向左侧平移得到的列号记作 col_ij
                    rows_ij = i - GLCM_DIS // 向上平移得到的行号记作 rows_ij
                    if (col_ij >= 0 && col_ij < n && rows_ij >= 0 && rows_ij < m) {
                        val cols = newArr[rows_ij][col_ij]
                        glcm[rows * GLCM_CLASS + cols]++
                    }
                }
            }
        }
    }
}
