package com.hihonor.hos.confusion

import java.util.concurrent.ConcurrentHashMap

/**
 * Preloaded apps seen in recall entries, sorted by PreloadAppCollector: recallSet holds apps that
 * are not installed but can be recalled (real preloads), neitherSet apps that are neither
 * installed nor recallable (fake preloads), existingSet installed apps. recallMap keeps each
 * package's recall flag.
 */
object PreloadAppRegistry {
    val recallMap: MutableMap<String, Boolean> = ConcurrentHashMap()

    val recallSet: MutableSet<String> = ConcurrentHashMap.newKeySet()

    val neitherSet: MutableSet<String> = ConcurrentHashMap.newKeySet()

    val existingSet: MutableSet<String> = ConcurrentHashMap.newKeySet()

    /**
     * Whether each collected package can be recalled.
     */
    val preloadAppStates: Map<String, Boolean>
        get() = recallMap

    fun realPreApps(): Set<String> = recallSet

    fun fakePreApps(): Set<String> = neitherSet
}
