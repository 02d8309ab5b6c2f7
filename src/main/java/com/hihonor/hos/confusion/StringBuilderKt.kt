/*
 * Appends prefix, name and suffix, then returns the builder's entire contents.
 */
package com.hihonor.hos.confusion

fun StringBuilder.appendAll(prefix: String, name: String, suffix: Char): String {
    append(prefix)
    append(name)
    append(suffix)
    return toString()
}
