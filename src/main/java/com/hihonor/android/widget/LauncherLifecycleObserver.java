package com.hihonor.android.widget;

/**
 * A business that follows the home screen's life: the desk becoming visible, being paged and
 * pausing. Registered by key with LauncherLifecycleObserverMgr.
 */
public interface LauncherLifecycleObserver {
    /**
     * Called when the home screen becomes visible.
     */
    void onDeskVisible();

    /**
     * Called when the home screen is swiped to another page.
     *
     * @param currentPage index of the page now shown
     */
    void swipeDesk(int currentPage);

    /**
     * Called when the home screen pauses.
     */
    void onPause();
}
