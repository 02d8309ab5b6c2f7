/*
 * Connects the drawer's SearchView to the app list. onInitialize registers this object as the
 * query listener. After that, each typed or submitted query is trimmed, run through AllAppsSearch
 * over the apps in mApps, and turned into ComponentKeys for the callback mCb. mCb and mApps come
 * from the parent class, so no query is handled until both are set. The focus methods move focus
 * and the soft keyboard together.
 */
package com.hihonor.android.launcher.drawer;

import android.content.Context;
import android.text.TextUtils;
import android.view.inputmethod.InputMethodManager;
import androidx.appcompat.widget.SearchView;

import com.hihonor.android.launcher.ShortcutInfo;
import com.hihonor.android.launcher.utils.search.AllAppsSearch;

import java.util.ArrayList;
import java.util.List;

/**
 * Search of the drawer's search bar: each change of the query searches the drawer's apps (titles
 * and pinyin) and hands the matches, in their order, to the container; an empty query clears the
 * result.
 */
public class DefaultAppSearchController extends AllAppsSearchBarController
        implements SearchView.OnQueryTextListener {
    public final Context mContext;
    public final AllAppsContainerView mContainerView;
    public final AllAppsRecyclerView mRecyclerView;

    public DefaultAppSearchController(Context context, AllAppsContainerView containerView,
            AllAppsRecyclerView recyclerView) {
        mContext = context;
        mContainerView = containerView;
        mRecyclerView = recyclerView;
    }

    @Override
    public void onInitialize() {
        SearchView searchView = mContainerView.getSearchBarView();
        if (searchView != null) {
            // Without a search bar view nothing is registered, and queries never reach this
            // controller.
            searchView.setOnQueryTextListener(this);
        }
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        // A submit is handled like a change, so pressing enter runs the same search again.
        return onQueryTextChange(query);
    }

    @Override
    public boolean onQueryTextChange(String query) {
        // Returning false leaves the event to the SearchView's own default handling.
        if (mCb == null || mApps == null) {
            return false;
        }
        // Trimming first makes a whitespace-only query such as "  " count as empty and clear the
        // result.
        String trimmed = query == null ? "" : query.trim();
        if (TextUtils.isEmpty(trimmed)) {
            mCb.clearSearchResult();
            return true;
        }
        List<ComponentKey> keys = new ArrayList<>();
        for (ShortcutInfo info : AllAppsSearch.query(trimmed, mApps.getApps(), Integer.MAX_VALUE)) {
            // Each key pairs the target component with its user, so the same app in the personal
            // and work profiles gives two distinct results.
            keys.add(new ComponentKey(info.getTargetComponent(), info.getUser()));
        }
        mCb.onSearchResult(trimmed, keys);
        return true;
    }

    @Override
    public void focusSearchField(boolean shouldFocus) {
        SearchView searchView = mContainerView.getSearchBarView();
        if (searchView == null) {
            return;
        }
        InputMethodManager imm = mContext.getSystemService(InputMethodManager.class);
        if (shouldFocus) {
            searchView.requestFocus();
            if (imm != null) {
                // findFocus gives the view inside the SearchView that actually took focus, which
                // is the one the keyboard attaches to.
                imm.showSoftInput(searchView.findFocus(), InputMethodManager.SHOW_IMPLICIT);
            }
        } else {
            searchView.clearFocus();
            if (imm != null) {
                // Hiding goes through the window token, so it works even though focus was just
                // cleared.
                imm.hideSoftInputFromWindow(searchView.getWindowToken(), 0);
            }
        }
    }

    @Override
    public boolean isSearchFieldFocused() {
        SearchView searchView = mContainerView.getSearchBarView();
        // hasFocus is true when the SearchView itself or any view inside it holds focus.
        return searchView != null && searchView.hasFocus();
    }
}
