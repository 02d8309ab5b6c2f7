package com.hihonor.android.launcher.hifolder.recommendapplist;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.hihonor.android.launcher.Logger;

/**
 * Linear layout manager for the recommended-app list. The list's data can change from the
 * download side between a notify and the next layout; such a layout pass is dropped instead of
 * crashing on the stale positions, and the next pass lays out the new data.
 */
public class WrapperLinearLayoutManager extends LinearLayoutManager {
    private static final String TAG = "WrapperLinearLayoutManager";

    public WrapperLinearLayoutManager(Context context) {
        super(context);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        try {
            super.onLayoutChildren(recycler, state);
        } catch (IndexOutOfBoundsException e) {
            Logger.err(TAG, "onLayoutChildren inconsistent data", e);
        }
    }
}
