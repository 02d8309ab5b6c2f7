package com.hihonor.android.launcher.drawer;

import java.util.List;

/**
 * Controller for the search bar UI in all apps.
 *
 */
public abstract class AllAppsSearchBarController {

    public AlphabeticalAppsList mApps;

    public Callbacks mCb;

    public interface Callbacks {

        void onSearchResult(String query, List<ComponentKey> apps);

        void clearSearchResult();
    }

    public abstract void onInitialize();

    public abstract void focusSearchField(boolean shouldFocus);

    public abstract boolean isSearchFieldFocused();

    /**
     * Initializes the controller with the searchable apps list and callbacks.
     */
    public final void initialize(AlphabeticalAppsList apps, Callbacks cb) {
        mApps = apps;
        mCb = cb;
        onInitialize();
    }
}
