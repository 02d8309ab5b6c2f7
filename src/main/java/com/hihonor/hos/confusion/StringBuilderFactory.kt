package com.hihonor.hos.confusion

/**
 * Starts a builder with the given text, for log tags built piece by piece.
 */
object StringBuilderFactory {
    fun create(start: String): StringBuilder = StringBuilder(start)
}
