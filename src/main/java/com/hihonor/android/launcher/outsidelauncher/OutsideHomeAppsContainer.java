package com.hihonor.android.launcher.outsidelauncher;

/**
 * A container of the outside screen that shows the outside app list through an
 * {@link AllAppsGridAdapter}; the app editor reaches the list through it.
 */
public interface OutsideHomeAppsContainer {
    /**
     * The adapter of the shown app grid, which holds the app list.
     *
     * @return the adapter, or null before the container is inflated
     */
    AllAppsGridAdapter getAppsAdapter();
}
