/*
 * Chooses between two children of this layout. onFinishInflate finds the navigation and search
 * children, creates the navigation view if the layout has none, and starts the search entry
 * invisible. Instant switches go through show, which restores full alpha and scale on both views
 * before swapping their visibility. Animated switches are handed to the search entry's
 * animateAlpha. A delayed switch to search is posted on the main handler as mShowSearchRunnable;
 * toggleToNavigation, a new post, and detaching from the window each remove it.
 */
package com.hihonor.android.launcher.drawer;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.android.launcher3.util.Executors;
import com.hihonor.android.launcher.Launcher;
import com.hihonor.android.launcher.Logger;
import com.hihonor.android.launcher.UserSearchEnter;
import com.hihonor.android.launcher.globalsearch.GlobalSearchUtils;

/**
 * The bottom slot of the drawer user guide: it holds the guide's quick navigation view and the
 * desktop search entry on top of each other and shows one of them, switching at once or with the
 * search entry's fade and scale toggle.
 */
public class GuideFlipperView extends FrameLayout {
    private static final String TAG = "GuideFlipperView";

    // same wait as the desktop search entry before navigation turns into search
    private static final long SHOW_SEARCH_DELAY = 1000L;

    private UserGuideNavigationView mNavigationView;

    private UserSearchEnter mSearchView;

    /**
     * The conditions are checked when it runs, not when it is posted. The switch is skipped if the
     * search icon is off, the launcher is in edit mode, or the drawer is visible at that moment.
     */
    private final Runnable mShowSearchRunnable = () -> {
        Launcher launcher = Launcher.getLauncher();
        if (launcher == null || !GlobalSearchUtils.isEnableSearchIcon() || launcher.isInEditMode()
                || launcher.isAppsViewVisible()) {
            return;
        }
        animateToggleToSearch(launcher);
    };

    public GuideFlipperView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        // If the layout holds several children of one type, the last one found wins.
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof UserGuideNavigationView) {
                mNavigationView = (UserGuideNavigationView) child;
            } else if (child instanceof UserSearchEnter) {
                mSearchView = (UserSearchEnter) child;
            }
        }
        if (mNavigationView == null) {
            // Created in code so getFlipperNavigationView returns a view after inflation; the
            // search view, by contrast, can stay null.
            mNavigationView = new UserGuideNavigationView(getContext(), null);
            addView(mNavigationView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
        if (mSearchView != null) {
            // Navigation is what shows first; the search entry waits for a toggle.
            mSearchView.setVisibility(View.INVISIBLE);
        }
    }

    public UserGuideNavigationView getFlipperNavigationView() {
        return mNavigationView;
    }

    public UserSearchEnter getFlipperSearchView() {
        return mSearchView;
    }

    /**
     * An interrupted animation can leave a view faded or scaled. Resetting both views keeps an
     * instant switch from showing a half-visible view.
     */
    private static void resetLook(View view) {
        view.setAlpha(1f);
        view.setScaleX(1f);
        view.setScaleY(1f);
    }

    private void show(View showView, View hideView) {
        if (showView == null || hideView == null) {
            return;
        }
        resetLook(showView);
        resetLook(hideView);
        showView.setVisibility(View.VISIBLE);
        // INVISIBLE rather than GONE keeps both views in the layout, so the slot keeps its size
        // when they swap.
        hideView.setVisibility(View.INVISIBLE);
    }

    /**
     * Shows the search entry at once.
     */
    public void toggleToSearch() {
        // With no search view in the layout, show returns early and nothing changes.
        show(mSearchView, mNavigationView);
    }

    /**
     * Shows the navigation view at once, dropping a queued switch to search.
     */
    public void toggleToNavigation() {
        Executors.MAIN_EXECUTOR.getHandler().removeCallbacks(mShowSearchRunnable);
        show(mNavigationView, mSearchView);
    }

    public void animateToggleToSearch(Launcher launcher) {
        if (mSearchView == null || mNavigationView == null) {
            Logger.warn(TAG, "animateToggleToSearch without search view");
            return;
        }
        // Only the argument order differs from animateToggleToNavigation, which passes the same
        // two views swapped.
        mSearchView.animateAlpha(mNavigationView, mSearchView, launcher);
    }

    public void animateToggleToNavigation(Launcher launcher) {
        if (mSearchView == null || mNavigationView == null) {
            Logger.warn(TAG, "animateToggleToNavigation without search view");
            return;
        }
        mSearchView.animateAlpha(mSearchView, mNavigationView, launcher);
    }

    /**
     * Switches to search after the usual wait; a new call restarts the wait.
     */
    public void postMessageToShowSearchView() {
        // Removing first keeps at most one switch pending. For example, calls at 0 ms and 600 ms
        // give a single switch at 1600 ms.
        Executors.MAIN_EXECUTOR.getHandler().removeCallbacks(mShowSearchRunnable);
        Executors.MAIN_EXECUTOR.getHandler().postDelayed(mShowSearchRunnable, SHOW_SEARCH_DELAY);
    }

    public void updateDrawerSearchViewBg() {
        if (mSearchView != null) {
            mSearchView.updateSearchViewBg();
        }
    }

    public void updateDrawerSearchViewTextColor() {
        if (mSearchView != null) {
            mSearchView.changeTextColorIfNeeded();
        }
    }

    public void updateDrawerSearchBgAndTextColor() {
        updateDrawerSearchViewBg();
        updateDrawerSearchViewTextColor();
    }

    @Override
    public void onDetachedFromWindow() {
        // Drops a pending switch so the runnable cannot act after the view has left the window.
        Executors.MAIN_EXECUTOR.getHandler().removeCallbacks(mShowSearchRunnable);
        super.onDetachedFromWindow();
    }
}
