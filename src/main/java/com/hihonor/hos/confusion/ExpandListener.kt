package com.hihonor.hos.confusion

/**
 * Takes over the start and end of an exposure. Returning true means the event was handled and
 * the default exposure report is skipped.
 */
interface ExpandListener {
    fun onStart(): Boolean

    fun onEnd(): Boolean
}
