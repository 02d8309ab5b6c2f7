package com.hihonor.android.launcher.drawer;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Moves the drawer's floating header (title, suggested apps and tabs) up with the active list's
 * scroll, by at most mMaxTranslation, and back down when the list scrolls back.
 */
public class FloatingHeaderHandler extends RecyclerView.OnScrollListener {
    public final View mHeaderView;
    public final AllAppsRecyclerView mMainRv;
    public final AllAppsRecyclerView mWorkRv;
    public final int mMaxTranslation;
    public final int mMarginTop;
    public boolean mMainRvActive = true;
    public int mTranslationY;

    public FloatingHeaderHandler(View header, AllAppsRecyclerView personalRv, AllAppsRecyclerView workRv,
            int maxTranslation, int marginTop) {
        mHeaderView = header;
        mMainRv = personalRv;
        mWorkRv = workRv;
        mMaxTranslation = maxTranslation;
        mMarginTop = marginTop;
        if (mMainRv != null) {
            mMainRv.addOnScrollListener(this);
        }
        if (mWorkRv != null) {
            mWorkRv.addOnScrollListener(this);
        }
    }

    public void setMainActive(boolean active) {
        mMainRvActive = active;
    }

    @Override
    public void onScrolled(@NonNull RecyclerView rv, int dx, int dy) {
        // Only the list on the current page moves the header.
        if (rv != (mMainRvActive ? mMainRv : mWorkRv)) {
            return;
        }
        int translation = Math.max(0, Math.min(mMaxTranslation - mMarginTop, mTranslationY + dy));
        if (translation != mTranslationY) {
            mTranslationY = translation;
            apply();
        }
    }

    /**
     * Puts the header back to its resting place.
     */
    public void reset() {
        mTranslationY = 0;
        apply();
    }

    public final void apply() {
        if (mHeaderView != null) {
            mHeaderView.setTranslationY(-mTranslationY);
        }
    }
}
