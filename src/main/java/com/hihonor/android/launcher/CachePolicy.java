package com.hihonor.android.launcher;

/**
 * [Function]:
 *     Define cache policies of launcher.
 */
public class CachePolicy {
    /**
     * Test whether cache is still valid.
     * The cache is still valid if the last CacheSystemState is same or similar as the current one.
     * @param cacheState cache state
     * @param currentState current system state
     * @return true if the cache is still valid, otherwise false
     */
    public static boolean isSystemStateValid(CacheSystemState cacheState,
                                             CacheSystemState currentState) {
        // A missing state on either side always makes the cache invalid.
        if (cacheState == null || currentState == null) {
            return false;
        }

        if (cacheState.equals(currentState)) {
            return true;
        } else {
            // Ignore uimode changing
            CacheSystemState newLastState = cacheState.copyMyself()
                    .setUiMode(currentState.getUiMode());
            return newLastState.equals(currentState);
        }
    }
}
