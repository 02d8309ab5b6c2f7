package com.hihonor.android.launcher.dynamicicon;

/**
 * Notify DynamicIcon to updates
 *
 */
public interface DynamicBindIcon {

    /**
     * Bind all dynamic icon items
     */
    void bindItems();

    /**
     * Clear all dynamic icon items
     */
    void clearItems();

}
