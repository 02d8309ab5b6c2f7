package com.hihonor.hos.confusion

import java.util.concurrent.atomic.AtomicBoolean

/**
 * Decides whether delivered resources are kept. While filterEnable is true (the default) every
 * resource is handed to the caller; when it is switched off, resources are dropped and reported
 * as failed exposures.
 */
class IconPathResolver private constructor() {
    companion object {
        val instance: IconPathResolver by lazy { IconPathResolver() }

        val filterEnable = AtomicBoolean(true)
    }
}
